/*
 * Static helpers for the MainMusic screen: they read text from app assets or local files, play
 * audio through a MediaPlayer the caller owns, spin an image, and build modal dialogs for help,
 * reward video, next game, rating, sharing, profile and exit. Each dialog method first stores the
 * given activity in the shared static mActivity. It then builds a no-title, non-cancelable Dialog
 * with a transparent background and wires click listeners that call back into MainMusic before
 * closing. Listeners read mActivity when clicked, not when built, and cast it to MainMusic, so
 * callers must pass a MainMusic instance.
 */
package nghe.nhac.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import nghe.nhac.doanbaihat.MainMusic;
import nghe.nhac.doanbaihat.R;
import nghe.nhac.model.Arena;

public class clsThaoTac {
      /**
       * Shared by every dialog and share method. A later call replaces it, which changes the
       * activity that earlier, still-open dialogs call back into.
       */
      static Activity mActivity;
      /**
       * Sizes one buffer from available() and decodes the bytes with the platform default charset.
       * Any IOException, including a missing asset, yields "".
       */
      public static String LoadDataAssets(String path, Context ct) {
            String json = "";
            try {
                  InputStream is = ct.getAssets().open(path);
                  
                  int size = is.available();
                  
                  byte[] buffer = new byte[size];
                  
                  is.read(buffer);
                  
                  is.close();
                  
                  json = new String(buffer);
                  
            } catch (IOException ex) {
                  return "";
            }
            return json;
      }
      /**
       * Help options cost MainMusic.mRupy. Viewing the singer needs at least 2, opening option 1
       * or 2 needs 3, and opening all needs 20. A short balance calls doPlayToaNoEnough and leaves
       * the dialog open.
       */
      public static void showHelp(Activity ma,Arena lst,int mCountAdFull) {
        mActivity=ma;
        final Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_help);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The singer row is wired only for a non-empty singer name; otherwise it stays in the
        // layout with no click action. getSingerName must not return null.
        if(!lst.getSingerName().equals("")){
            LinearLayout llr=(LinearLayout)d.findViewById(R.id.ll_help_viewsinger);llr.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
                    if(MainMusic.mRupy>=2){
                        ((MainMusic)mActivity).doClickViewSinger();
                        d.cancel();
                    }else ((MainMusic)mActivity).doPlayToaNoEnough();
                    
            }});
        }
        // Options 1, 2 and the full-ad row are wired only when the result contains "-". For
        // example, "ab-cd" wires them, while "abcd" leaves them inert.
        if(lst.getResult().contains("-")) {
              LinearLayout llg=(LinearLayout)d.findViewById(R.id.ll_help_view1);llg.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
                    if(MainMusic.mRupy>=3){
                        ((MainMusic)mActivity).doClickOpen(1);
                        d.cancel();
                    }else ((MainMusic)mActivity).doPlayToaNoEnough();
            }});
              LinearLayout llc=(LinearLayout)d.findViewById(R.id.ll_help_view2);llc.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
                    if(MainMusic.mRupy>=3){
                        ((MainMusic)mActivity).doClickOpen(2);
                        d.cancel();
                    }else ((MainMusic)mActivity).doPlayToaNoEnough();
            }});
            LinearLayout llFull=(LinearLayout)d.findViewById(R.id.ll_help_view0);
            // With mCountAdFull at 0 the ad row is hidden. Otherwise clicking it calls
            // doClickHeplAdFull with no mRupy check.
            if(mCountAdFull==0) llFull.setVisibility(View.GONE);
            else llFull.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
                    ((MainMusic) mActivity).doClickHeplAdFull();
                    d.cancel();
            }});
        }
        LinearLayout llall=(LinearLayout)d.findViewById(R.id.ll_help_viewall);llall.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
                // For example, mRupy 19 triggers the not-enough path, while 20 calls
                // doClickOpen(3).
                if(MainMusic.mRupy>=20){
                    ((MainMusic)mActivity).doClickOpen(3);
                    d.cancel();
                }else ((MainMusic)mActivity).doPlayToaNoEnough();
       }});
         // The close icon notifies MainMusic before cancelling, so the activity can react to the
         // help dialog going away.
         ImageView ims=(ImageView)d.findViewById(R.id.iv_help_close);ims.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { ((MainMusic)mActivity).doClickCloseHelp();d.cancel();}});
       d.show();
    }
    /**
     * Cancel only dismisses. Watching calls doViewRewad first, then cancels.
     */
    public static void showVideoRewad(Activity ma) {
        mActivity=ma;
        final Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_video_ad_rewad);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView vieovideo=(TextView)d.findViewById(R.id.tv_dialog_rewad_viewvideo);
        TextView vieocancel=(TextView)d.findViewById(R.id.tv_dialog_rewad_cancel);
        vieocancel.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { d.dismiss();}});
        vieovideo.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { ((MainMusic)mActivity).doViewRewad();d.cancel(); }});
        d.show();
    }
    public static void showNextGame(Activity ma, Arena lst) {
        mActivity=ma;
        final Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_nextgame);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitleNextGame=(TextView)d.findViewById(R.id.tvTitleNextGame);
        // The halo makes one full turn every 15000 ms.
        RotateImage(((ImageView)d.findViewById(R.id.iv_halo_next)),15000);  
        tvTitleNextGame.setText(lst.getName());
        // A name longer than 26 characters, such as one of 30, drops to text size 20 so it fits.
        // Shorter names keep the layout's size.
        if(lst.getName().length()>26) tvTitleNextGame.setTextSize(20); 
        TextView cancel=(TextView)d.findViewById(R.id.tv_dialog_game_continute);
        cancel.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { 
            ((MainMusic)mActivity).doNextGame(); 
            d.cancel();
        }});
        d.show();
    }
    /**
     * Does nothing while MainMusic's checkOnPause is true, and ct must be a MainMusic. Any
     * exception, such as a missing asset or undecodable audio, is swallowed, leaving the player in
     * whatever state it had reached.
     */
    public static void doPlaySoundAssets(String dir, MediaPlayer mIntro,Boolean b,Context ct) {
        if ((((MainMusic) ct).checkOnPause == false)){
            try {
                // openFd only works for assets stored uncompressed in the package; otherwise it
                // throws and nothing plays.
                AssetFileDescriptor afd = ct.getAssets().openFd("" + dir);
                // Stop and reset return the player to the idle state, which setDataSource requires
                // even if it was already playing.
                mIntro.stop();
                mIntro.reset();
                mIntro.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mIntro.prepare();
                mIntro.start();
                // Looping is set only after start and only when b is true, so one-shot sounds keep
                // the player's default non-looping setting.
                if (b == true) mIntro.setLooping(true);
            } catch (Exception e) {}
        }
    }
    /**
     * Plays a local file and always loops it. Nothing happens if the file does not exist or
     * MainMusic is paused; a file that will not decode leaves the player reset and silent.
     */
    public static void doPlaySoundUrlLocal(String path,MediaPlayer mIntro,Context ct) {
        if (doCheckExistFile(path) && (((MainMusic) ct).checkOnPause == false)){
            // The same stop, reset, prepare, start sequence as the asset variant, but loading from
            // a file path.
            try {mIntro.stop();mIntro.reset(); 
                mIntro.setDataSource(path);
                mIntro.prepare();
                mIntro.start();mIntro.setLooping(true);
            } catch (Exception e) {}
        }
    }
    /**
     * Also returns true for an existing directory, not only for regular files.
     */
    public static boolean doCheckExistFile(String pathdir){
        return (new File(pathdir).exists())?true:false;
    }
    /**
     * Appends '\n' after every line, so a file holding "a\nb" with no trailing newline returns
     * "a\nb\n". A missing file returns "". A read error returns whatever was read before it.
     */
    public static String loadDataApp(File f) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }catch (Exception e) {}
        return text + "";
    }
    public static void RotateImage(ImageView image,long mTime) {
        // Pivots at the view's centre, with the linear interpolator giving constant speed. mTime
        // is the duration of one turn in milliseconds, repeated 999999 times.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(mTime);
        anim.setRepeatCount(999999);
        anim.setInterpolator(new LinearInterpolator());
        image.startAnimation(anim);
      }
      /**
       * A blank path means rating this app. In that case the rate image shows, the title view
       * hides, and OK opens the app's store page.
       */
      public static void showDialogRate(Activity ma,final String title,final String content,final String path,String imgPath, final SharedPreferences.Editor mEditor) {
          mActivity=ma;
        final Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_rate);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgRate=(ImageView)d.findViewById(R.id.ivLinkDialog);
        TextView tvFilePath=(TextView)d.findViewById(R.id.txt_file_path);
        TextView tvContentRate=(TextView)d.findViewById(R.id.txt_content_rate);
        ImageView img=(ImageView)d.findViewById(R.id.iv_rate_app);
        tvFilePath.setText(title);
        tvContentRate.setText(content);
        // A non-blank path shows the title instead, and OK opens that path as a URI.
        if(path.trim().equals("")){
            img.setVisibility(View.VISIBLE);
            tvFilePath.setVisibility(View.GONE);
        }else{
            img.setVisibility(View.GONE);
            tvFilePath.setVisibility(View.VISIBLE);
        }
        // Only a non-empty imgPath is decoded. An unreadable file makes decodeFile return null,
        // which leaves the image view empty.
        if(!imgPath.equals("")) imgRate.setImageBitmap(BitmapFactory.decodeFile(imgPath));
        Button cancel=(Button)d.findViewById(R.id.btn_cancel);cancel.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { d.dismiss();}});
        Button ok=(Button)d.findViewById(R.id.btn_okay);
        ok.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
              String cupdate="http://play.google.com/store/apps/details?id="+mActivity.getPackageName();
              Intent intent;
              if(path.trim().equals("")){
                  intent= new Intent(Intent.ACTION_VIEW,Uri.parse(""+ cupdate));
                  // Records rateapp=1 with a synchronous commit before leaving, so the preference
                  // is stored even if the app is then killed. It is written only for the
                  // store-rating case.
                  mEditor.putInt("rateapp", 1);mEditor.commit();
              }else  intent= new Intent(Intent.ACTION_VIEW,Uri.parse(""+ path));
              mActivity.startActivity(intent);
              d.cancel();
              }
        });
        d.show();
    }
    /**
     * OK shares the question_share text, a hashtag line and a link built as cDomain +
     * "/sounds/tudo/" + cMp3 + ".mp3". For example, domain D and file X give D/sounds/tudo/X.mp3.
     */
    public static void showDialogQuestionFriend(Activity ma,final String cMp3,final String cDomain) {
        mActivity=ma;
         final Dialog d = new Dialog(mActivity);
         d.requestWindowFeature(Window.FEATURE_NO_TITLE);
         d.setCancelable(false);
         d.setContentView(R.layout.dialog_question_friend);
         d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         Button cancel=(Button)d.findViewById(R.id.btn_cancel_friend);
         cancel.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { d.dismiss();}});
         Button ok=(Button)d.findViewById(R.id.btn_okay_friend);
         ok.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {
                 doClickShare(mActivity.getString(R.string.question_share) +"\n#BaiHatGiauTen\n" + cDomain+"/sounds/tudo/" + cMp3 +".mp3",mActivity.getString(R.string.question_share),mActivity);d.cancel();}});
         d.show();
     }
    /**
     * Also replaces mActivity. It sends plain text with the app name as subject through a chooser
     * titled cTitle. Any exception from starting it is swallowed.
     */
    public static void doClickShare( String cContent,String cTitle,Activity ac) {
        try {
            mActivity=ac;
            Intent ietShareGoogleplus = new Intent("android.intent.action.SEND");
            ietShareGoogleplus.setType("text/plain");
            // This flag keeps the chosen share target out of the app's task when the task is reset
            // from the launcher.
            ietShareGoogleplus.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            ietShareGoogleplus.putExtra("android.intent.extra.SUBJECT", ""+mActivity.getString(R.string.app_name));

            ietShareGoogleplus.putExtra("android.intent.extra.TEXT", cContent);
            mActivity.startActivity(Intent.createChooser(ietShareGoogleplus, cTitle));
        }catch(Exception e){}
    }
    public static void showDialog_Profile(Activity ma) {
        mActivity=ma;
        final Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_profile);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText name=(EditText)d.findViewById(R.id.et_profile_name);
        // Cancel still calls doLoadRank, so the rank screen loads without a new user.
        Button bcancel=(Button)d.findViewById(R.id.btn_profile_cancel);bcancel.setOnClickListener(new OnClickListener(){@Override public void onClick(View v) { ((MainMusic)mActivity).doLoadRank();d.dismiss();}});
        Button bok=(Button)d.findViewById(R.id.btn_profile_ok);bok.setOnClickListener(new OnClickListener(){@Override public void onClick(View v) {
            // Needs more than 3 characters: "abcd" is accepted, while "abc" shows a toast and
            // keeps the dialog open. The name is passed on untrimmed, so spaces count toward the
            // length.
            if (name.getText().length() > 3 ) {
                  ((MainMusic)mActivity).doLoadRankNewUser(name.getText().toString());
                  d.cancel();
            }else Toast.makeText(mActivity.getApplicationContext(), "Tên ứng viên phải lớn hơn 3 ký tự", Toast.LENGTH_LONG).show();
            }});
        d.show();
    }
    public static void showDialogExit(Activity ma) {
        mActivity=ma;
        final Dialog d = new Dialog(mActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_exit);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         Button cancel=(Button)d.findViewById(R.id.btn_cancel_Exit);cancel.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) { d.dismiss();}});
         // OK calls doBackMain before cancelling; cancel only dismisses.
         Button ok=(Button)d.findViewById(R.id.btn_okay_Exit);ok.setOnClickListener(new OnClickListener() {  @Override public void onClick(View v) {((MainMusic)mActivity).doBackMain();d.cancel();}});
         d.show();
    }
}
