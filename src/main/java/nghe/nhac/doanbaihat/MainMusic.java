/*
 * Runs a song-guessing game in a single activity whose ViewFlipper shows the menu (child 0), the
 * game board (1), the end-of-list screen (2), the ranking (3) or a one-off template question (4).
 * onCreate reads saved progress from the preferences file, parses the song list on a worker
 * thread, reads remote config and starts the menu jingle. From the menu the path runs
 * timerPlayMain, timerNextGame, doSugetData, where the answer slots and a shuffled keyboard are
 * built for lstArena at index mMax. Taps move letters between arrayItemResult and
 * arrayItemKeyBorad, and doXuLy checks the joined slots once none is hidden. The static
 * currentStatus gates the board's taps, and the steps are chained through Runnables on one static
 * handler that doOpenSoundMain clears.
 */
package nghe.nhac.doanbaihat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

import nghe.nhac.adapter.KeyBoardAdapter;
import nghe.nhac.adapter.ResultAdapter;
import nghe.nhac.adapter.UserAdapter;
import nghe.nhac.general.AdmobMannager;
import nghe.nhac.general.CircleTransform;
import nghe.nhac.general.DownloadFileFromURL;
import nghe.nhac.general.clsThaoTac;
import nghe.nhac.model.Arena;
import nghe.nhac.model.Question;
import nghe.nhac.model.User;

/**
 * All game state sits in fields shared by click handlers, posted Runnables, database listeners and
 * worker threads; the download threads below write mModeUrlQuestion, mLinkDataBase, mLinkAvata and
 * the shared preferences editor, which the UI thread also uses.
 */
public class MainMusic extends AppCompatActivity {

    /*===== Danh sách khai báo */
    public static String mModeUrlQuestion;
    /**
     * Public static flag, set to false in onCreate and again in doMoveItemRuby once the reward
     * overlay starts.
     */
    public static Boolean mRewadSussesfull;
    /**
     * Ruby balance, read from key "rupy" with 28 for a fresh install; hints subtract 3, 20 or 2
     * and doAddRupyAds adds, each change being committed back to the same key. Being static, it is
     * shared with any other instance of this activity.
     */
    public static int mRupy;
    /**
     * Static so other classes can read the same config; the values read in onCreate are the ones
     * active when the read happens, since fetchAndActivate completes later.
     */
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * The default locale as a lowercase string, e.g. "vi_vn"; the promotion row, the
     * question-friend button, sharing and some ad and help rules only apply when it equals
     * "vi_vn".
     */
    public String DeviceLang;
    /**
     * Set by onPause and cleared by onResume, so onResume knows the song was paused by the
     * lifecycle and not by game flow.
     */
    public Boolean checkOnPause;
    /**
     * The chained assignment sets checkOnPause to false and gives doubleBackToExitPressedOnce the
     * same false value during field initialisation.
     */
    Boolean doubleBackToExitPressedOnce = checkOnPause = false;
    /*===== Danh sách khai báo */
    /*===== Layout game */
    ImageView iv_back_main;
    TextView tv_ads_fim;
    /**
     * Reward-video button; doCheckEnableVideoAds shows it unless today's day of month is already
     * stored as "day_rupy", and doAddRupyAds(15) hides it.
     */
    RelativeLayout rl_rewad_video;
    ImageView iv_light_left;
    ImageView iv_light_right;
    ImageView iv_ruby_top;
    ImageView iv_logo_main;
    TextView tv_rupy_ingame;
    TextView tv_rupy_item;
    /**
     * Overlay with five ruby images and a "+n" label; doMoveItemRuby shows it and the end listener
     * of aniOut_Up hides it again.
     */
    RelativeLayout rl_item_ruby;
    ImageView iv_item_ruby1;
    ImageView iv_item_ruby2;
    ImageView iv_item_ruby3;
    ImageView iv_item_ruby4;
    ImageView iv_item_ruby5;
    /*===== Layout game */

    /*===== Anim Object in game */
    public static Status currentStatus = Status.MAIN;

    /**
     * MAIN means the menu is idle and play may start; OPEN lets the board take letter and hint
     * taps; LOCK blocks them while a check, reveal, dialog or jingle runs. OPEN_TEMP and LOCK_TEMP
     * are the same pair for the template screen.
     */
    public enum Status {MAIN, OPEN, LOCK, OPEN_TEMP, LOCK_TEMP}
    LottieAnimationView animation_view_lightning;
    LottieAnimationView animation_view_firework;
    Animation anim_shake_main;
    Animation anim_shake_rupy;
    /**
     * Loaded from assets in onCreate and public so other classes can reuse them.
     */
    public Typeface typeRoboto, typeBubble;
    /*===== Anim Object in game */
    /*===== Handle Data EXTERNAL*/
    private SharedPreferences pref;
    /**
     * Entry for the level being played, set to lstArena.get(mMax) in doSugetData and handed to the
     * help, next-game and question-friend dialogs.
     */
    Arena mArena;
    /**
     * 0 until doLoadTemp first runs, then 1 for the rest of this activity; a second doLoadTemp
     * call sees 1 and just shows the menu, and the error paths of the template listener only
     * return to the menu when it is 1.
     */
    public int checkOpenTemplate = 0;
    /*===== Handle Data EXTERNAL*/
    /*===== Layout Template */
    LottieAnimationView animation_view_firework_temp;
    /**
     * The template-screen views below are looked up in doLoadTemp, so they stay null until the
     * template screen has been opened once.
     */
    ImageView iv_halo_help_temp;
    ImageView iv_ruby_top_temp;
    TextView tv_rupy_ingame_temp;
    RelativeLayout rl_item_ruby_temp;
    TextView tv_rupy_item_temp;
    ImageView iv_item_ruby1_temp;
    ImageView iv_item_ruby2_temp;
    ImageView iv_item_ruby3_temp;
    ImageView iv_item_ruby4_temp;
    ImageView iv_item_ruby5_temp;
    /*===== Layout Template */
    /*===== Anim Object Template */
    Animation anim_result;
    /**
     * One shake shared by the five ruby images and the "+n" label while a reward overlay is on
     * screen.
     */
    Animation aninGitbox;
    /**
     * Its end listener tidies the template reward overlay and then calls doOpenSoundMain, so a
     * correct template answer leaves the template screen only after this animation has finished.
     */
    Animation aniOut_Up_Temp;
    Animation anim_shake_light_left;
    Animation anim_shake_name_singer;
    Animation anim_shake_light_right;
    TextView tv_name_singer;
    private SharedPreferences.Editor editor;
    /**
     * Static handler for every delayed step of the game; doOpenSoundMain calls
     * removeCallbacksAndMessages(null) on it, which drops any pending step, so going back to the
     * menu stops a level mid-sequence.
     */
    public static Handler handler = new Handler();
    /*===== Anim Object */
    /*===== Layout Object */
    MediaPlayer player, playerMusic;
    /**
     * Children used here: 0 menu, 1 board, 2 end of the song list, 3 ranking, 4 template question.
     */
    ViewFlipper viewFliper;
    ImageView iv_question_friend;
    ImageView iv_playMain;
    ImageView iv_rank_main;
    ImageView iv_exit_app;
    RelativeLayout rl_link_main;
    TextView tv_link_main;
    ImageView iv_logo_link_main;
    TextView txtCountQuestion;
    ImageView iv_help_avata;
    ImageView iv_halo_help;
    TextView tv_question;
    /**
     * Template question last read from the database node "question"; each change of that node
     * replaces it.
     */
    Question question = new Question();
    GridView gv_result;
    GridView gv_keyboard;
    /**
     * One entry per answer character: "-" for a separator, "+x" for a hidden letter x, a bare
     * letter for a filled or revealed slot, or a bare "+" after the player has emptied a slot.
     */
    String[] arrayItemResult;
    /**
     * Lower-cased answer of the current level, set in doSugetData; the hint Runnables rebuild the
     * slots from it and doXuLy compares the joined slots with it.
     */
    String mResult;
    /**
     * Keys in shuffled order; a key placed into a slot gets a "+" prefix and emptying that slot
     * strips the prefix again.
     */
    String[] arrayItemKeyBorad;
    ResultAdapter resultAdapter;
    KeyBoardAdapter keyBoardAdapter;
    /**
     * Scratch string that doXuLy and doXuLyTemp build by joining every slot, separators included.
     */
    String mKeyBoard;
    /**
     * Index of the current level in lstArena, read from "max"; a solved level increments it and
     * doNextGame saves it.
     */
    int mMax;
    Calendar calendar;
    ArrayList<Arena> lstArena;
    Random rd;
    /**
     * Pool of 27 filler keys (23 letters and 4 digits) that doAddExtend draws from, filled on the
     * worker thread after the song list.
     */
    ArrayList<String> lstExtend;
    /**
     * Keys of the level before they are shuffled and copied into arrayItemKeyBorad.
     */
    ArrayList<String> lstItemKeyBorad;
    /**
     * True until the ranking screen is first opened, so the profile and the ranking listener are
     * set up once per activity.
     */
    Boolean mCheckLoadRank;
    ImageView iv_avata_profile;
    TextView tv_name_profile;
    TextView tv_top_profile;
    TextView tv_score_profile;
    /**
     * Reference to "users", assigned by doLoadRank or doLoadRankAdd just before mRankListener,
     * which onDestroy relies on.
     */
    DatabaseReference mDatabase;
    /** The ranking's listener on users/vannien, removed in onDestroy. */
    ChildEventListener mRankListener;
    /**
     * Push key under users/vannien that identifies this player, kept in preferences as "keyname".
     */
    String mKeyName;
    private UserAdapter mUserAdapter;
    /**
     * Ranking rows, sorted by level and then by review, both descending.
     */
    ArrayList<User> lstUserMax;
    RecyclerView recyclerUser;
    /**
     * Separator counter used by timerOpenOne and timerOpenTwo to know which word they are in.
     */
    int mCheckOne;
    /*===== Layout Temp */
    TextView tv_question_temp;
    GridView gv_result_temp;
    GridView gv_keyboard_temp;
    /**
     * Keyboard container; timerShowNextGame hides it when a level ends and doLoadResult shows it
     * again.
     */
    ConstraintLayout rl_keyborad;
    TextView txtTime_temp;
    ResultAdapter resultAdapterTmp;
    KeyBoardAdapter keyBoardAdapterTemp;
    LinearLayout ll_bg_ingame;
    /*===== Layout Temp */
    /*===== LINK PROMOTION */
    String mLinkAvata;
    /**
     * Path of the downloaded song list, stored as "storagedata"; empty until
     * doDownLoadFileDataBlog has run on some launch.
     */
    String mLinkDataBase;
    /**
     * Profile image URL and player name from preferences; an empty name makes the ranking screen
     * ask for a profile before publishing.
     */
    String mLinkAvtaFabook;
    String mMyNameFabook;
    /*===== LINK PROMOTION */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rd = new Random();
        // Every persisted value lives in the private preferences file "baihat"; the single editor
        // is reused and committed right after each change.
        pref = getApplicationContext().getSharedPreferences("baihat", MODE_PRIVATE);
        this.editor = pref.edit();
        mMax = pref.getInt("max", 0);
        mModeUrlQuestion = pref.getString("modeurl", "");
        // A fresh install starts with 28 rubies.
        mRupy = pref.getInt("rupy", 28);
        mMyNameFabook = pref.getString("namefabook", "");
        mLinkAvtaFabook = pref.getString("linkfabook", "");
        // mRateApp is declared further down; a stored 1 stops doBackMain from offering the rating
        // dialog.
        mRateApp = pref.getInt("rateapp", 0);

        mLinkAvata = pref.getString("link", "");
        mLinkDataBase = pref.getString("storagedata", "");
        // playerMusic carries the song and the long jingles whose durations time the next step;
        // player carries short effects whose durations time the hint and result steps.
        playerMusic = new MediaPlayer();
        player = new MediaPlayer();

        viewFliper = (ViewFlipper) findViewById(R.id.viewFliper);
        rl_link_main = (RelativeLayout) findViewById(R.id.rl_link_main);
        tv_link_main = (TextView) findViewById(R.id.tv_link_main);
        iv_logo_link_main = (ImageView) findViewById(R.id.iv_logo_link_main);
        txtCountQuestion = (TextView) findViewById(R.id.txtCountQuestion);
        iv_help_avata = (ImageView) findViewById(R.id.iv_help_avata);
        gv_result = (GridView) findViewById(R.id.gv_result);
        gv_keyboard = (GridView) findViewById(R.id.gv_keyboard);
        iv_halo_help = (ImageView) findViewById(R.id.iv_halo_help);
        tv_question = (TextView) findViewById(R.id.tv_question);
        rl_keyborad = (ConstraintLayout) findViewById(R.id.rl_keyborad);
        tv_name_singer = (TextView) findViewById(R.id.tv_name_singer);

        iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
        tv_rupy_ingame = (TextView) findViewById(R.id.tv_rupy_ingame);
        iv_ruby_top = (ImageView) findViewById(R.id.iv_ruby_top);

        rl_rewad_video = (RelativeLayout) findViewById(R.id.rl_rewad_video);
        rl_item_ruby = (RelativeLayout) findViewById(R.id.rl_item_ruby);
        iv_item_ruby1 = (ImageView) findViewById(R.id.iv_item_ruby1);
        iv_item_ruby2 = (ImageView) findViewById(R.id.iv_item_ruby2);
        iv_item_ruby3 = (ImageView) findViewById(R.id.iv_item_ruby3);
        iv_item_ruby4 = (ImageView) findViewById(R.id.iv_item_ruby4);
        iv_item_ruby5 = (ImageView) findViewById(R.id.iv_item_ruby5);
        tv_rupy_item = (TextView) findViewById(R.id.tv_rupy_item);

        iv_light_left = (ImageView) findViewById(R.id.iv_light_left);
        iv_light_right = (ImageView) findViewById(R.id.iv_light_right);
        iv_playMain = (ImageView) findViewById(R.id.iv_playMain);
        iv_logo_main = (ImageView) findViewById(R.id.iv_logo_main);
        iv_avata_profile = (ImageView) findViewById(R.id.iv_avata_profile);
        tv_name_profile = (TextView) findViewById(R.id.tv_name_profile);
        tv_top_profile = (TextView) findViewById(R.id.tv_top_profile);
        tv_score_profile = (TextView) findViewById(R.id.tv_score_profile);
        iv_rank_main = (ImageView) findViewById(R.id.iv_rank_main);
        iv_exit_app = (ImageView) findViewById(R.id.iv_exit_app);
        ll_bg_ingame = (LinearLayout) findViewById(R.id.ll_bg_ingame);
        tv_ads_fim = (TextView) findViewById(R.id.tv_ads_fim);

        iv_question_friend = (ImageView) findViewById(R.id.iv_question_friend);
        recyclerUser = (RecyclerView) findViewById(R.id.recyclerUser);
        animation_view_lightning = (LottieAnimationView) findViewById(R.id.animation_view_lightning);
        animation_view_firework = (LottieAnimationView) findViewById(R.id.animation_view_firework);
        /*===== Main Anim */

        anim_shake_main = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_main);
        // Separate Animation instances of the same shake resource, one per view that uses it.
        anim_shake_rupy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_main);
        anim_shake_name_singer = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_main);
        anim_result = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_result);
        // Shake played on the answer grid after a wrong answer.
        anim_result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a wrong main answer the board reopens when the shake ends; on the template
                // screen the status is LOCK_TEMP at that moment, so timerLoadTemp reopens it
                // instead.
                if (currentStatus != Status.LOCK_TEMP)
                    currentStatus = Status.OPEN;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        aninGitbox = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_gitbox);
        aniOut_Up_Temp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_up);
        // Runs when the template reward overlay has flown out.
        aniOut_Up_Temp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The try covers the template views still being null if doLoadTemp never bound
                // them.
                try {
                    rl_item_ruby_temp.clearAnimation();
                    iv_item_ruby1_temp.clearAnimation();
                    iv_item_ruby2_temp.clearAnimation();
                    iv_item_ruby3_temp.clearAnimation();
                    iv_item_ruby4_temp.clearAnimation();
                    iv_item_ruby5_temp.clearAnimation();
                    tv_rupy_item_temp.clearAnimation();

                    // Hiding the overlay after clearing the gift shakes, then going back to the
                    // menu, which also ends the template screen.
                    rl_item_ruby_temp.setVisibility(View.GONE);
                    doOpenSoundMain();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Same tidy-up for the board's reward overlay, but the game stays where it is.
        aniOut_Up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_up);
        aniOut_Up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The rubies and label are still shaking with aninGitbox, so their animations
                    // are cleared before the overlay is hidden.
                    rl_item_ruby.clearAnimation();
                    iv_item_ruby1.clearAnimation();
                    iv_item_ruby2.clearAnimation();
                    iv_item_ruby3.clearAnimation();
                    iv_item_ruby4.clearAnimation();
                    iv_item_ruby5.clearAnimation();
                    tv_rupy_item.clearAnimation();

                    rl_item_ruby.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim_blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        anim_shake_light_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_left);
        anim_shake_light_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_right);

        // typeRoboto loads fonts/VFATSO.TTF and typeBubble fonts/Bubble.ttf.
        typeRoboto = Typeface.createFromAsset(getAssets(), "fonts/VFATSO.TTF");
        typeBubble = Typeface.createFromAsset(getAssets(), "fonts/Bubble.ttf");
        tv_rupy_ingame.setTypeface(typeRoboto);
        tv_rupy_item.setTypeface(typeBubble);
        tv_ads_fim.setTypeface(typeBubble);


        DeviceLang = Locale.getDefault().toString().toLowerCase();
        calendar = Calendar.getInstance();

        tv_rupy_ingame.setText(mRupy + "");
        // The worker thread fills lstArena and then lstExtend, which doSugetData and doAddExtend
        // read later on the UI thread.
        ThreaddoLoadData();
        /*==================== Chứa tham số */
        if (getIntent().getExtras() != null && checkOpenTemplate == 0 && currentStatus == Status.MAIN) {
            doLoadTemp();
        } else {
            doOpenSoundMain();
        }
        /*==================== Chứa tham số */


        /*==================== Tạo Quảng Cao */
        AdmobMannager.doMobileAdsInitialize(this);
        mRewadSussesfull = false;
        /*==================== Tạo Quảng Cao */

        mCheckLoadRank = true;

        /*===== LINK PROMOTION */
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 3600 seconds lets the library fetch from the server at most
        // once an hour and serve cached values in between.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The result of this fetch is not awaited; the reads right below use whatever values are
        // active at this moment.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(MainMusic.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                    }
                });
        // When the remote number b_vs_logo_link differs from the saved "vslogolink", the new
        // number is stored first and the promotion image is downloaded again; e.g. saved 2 and
        // remote 3 stores 3 and starts one download, after which both sides match.
        if ((int) mFirebaseRemoteConfig.getValue("b_vs_logo_link").asDouble() != pref.getInt("vslogolink", 0)) {
            this.editor.putInt("vslogolink", (int) mFirebaseRemoteConfig.getValue("b_vs_logo_link").asDouble());
            this.editor.commit();
            doDowloadLinkAvata();
        }
        // Same rule for the song list with "update_data_vs", except that the download thread
        // starts before the new number is saved.
        if ((int) mFirebaseRemoteConfig.getValue("update_data_vs").asDouble() != pref.getInt("update_data_vs", 0)) {
            doDownLoadFileDataBlog();
            this.editor.putInt("update_data_vs", (int) mFirebaseRemoteConfig.getValue("update_data_vs").asDouble());
            this.editor.commit();
        }
        /*===== LINK PROMOTION */
        doDownloadQuestion(mFirebaseRemoteConfig.getString("update_notifi_vs") + "");
        // Registers the notification channel whose id comes from the string resource
        // default_notification_channel_id.
        createNotificationChannel(getString(R.string.default_notification_channel_id));
    }

    /**
     * Deferred template check, posted 500 ms after the last template slot is filled.
     */
    Runnable timerXuLyTemp = new Runnable() {
        @Override
        public void run() {
            doXuLyTemp();
        }
    };

    /**
     * Rebinds the template answer grid with a fresh adapter over arrayItemResult and a tap handler
     * that hands a filled slot's letter back to the keyboard.
     */
    void doLoadResultTemp() {
        try {
            resultAdapterTmp = new ResultAdapter(this, arrayItemResult);
            gv_result_temp.setAdapter(resultAdapterTmp);
            gv_result_temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Separators, hidden or empty slots and any status but OPEN_TEMP ignore the
                    // tap.
                    if (arrayItemResult[position].contains("-") ||
                            arrayItemResult[position].contains("+") ||
                            (currentStatus != Status.OPEN_TEMP)) {
                        return;
                    }
                    clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, MainMusic.this);
                    // Finds the first used key "+x" matching the slot's letter and frees it; e.g.
                    // slot "a" with "+a" at key index 3 turns that key back into "a". With
                    // duplicates only one key is freed per tap.
                    for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                        if (("+" + arrayItemResult[position]).equals(arrayItemKeyBorad[i])) {
                            arrayItemKeyBorad[i] = arrayItemResult[position];
                            doLoadKeyBoardTemp();
                            break;
                        }
                    }
                    // The slot keeps just "+", not "+x", so it no longer remembers its hidden
                    // letter; the next key goes into the first slot holding any "+". Its view is
                    // blanked in place instead of rebinding the grid.
                    arrayItemResult[position] = "+";
                    ((TextView) view.findViewById(R.id.tv_item_result)).setText("");
                    ((TextView) view.findViewById(R.id.tv_item_result)).setBackgroundResource(R.drawable.bt_item_result);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebinds the template keyboard with a fresh adapter and a tap handler that moves a key into
     * the answer.
     */
    void doLoadKeyBoardTemp() {
        try {
            keyBoardAdapterTemp = new KeyBoardAdapter(this, arrayItemKeyBorad);
            gv_keyboard_temp.setAdapter(keyBoardAdapterTemp);
            gv_keyboard_temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Used keys, a status other than OPEN_TEMP and a full answer all ignore the
                    // tap without sound.
                    if (arrayItemKeyBorad[position].contains("+") ||
                            (currentStatus != Status.OPEN_TEMP) ||
                            doCheckResult()) {
                        return;
                    }
                    clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, MainMusic.this);
                    // The tapped view is hidden directly; the grid is not rebound until a slot
                    // gives its letter back.
                    view.setVisibility(View.GONE);
                    doSelectKeyBoradTemp(arrayItemKeyBorad[position]);
                    // The key is marked used only after doSelectKeyBoradTemp has copied its bare
                    // letter into the slot.
                    arrayItemKeyBorad[position] = "+" + arrayItemKeyBorad[position];
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts mKeyBoard into the first slot that is not a separator and still holds "+", then starts
     * the check when no "+" is left.
     */
    void doSelectKeyBoradTemp(String mKeyBoard) {
        try {
            for (int i = 0; i < arrayItemResult.length; i++) {
                // E.g. slots ["a", "+", "-", "+c"] with key "b" fill index 1, giving ["a", "b",
                // "-", "+c"].
                if (!arrayItemResult[i].contains("-") && arrayItemResult[i].contains("+")) {
                    arrayItemResult[i] = mKeyBoard;
                    break;
                }
            }
            doLoadResultTemp();
            // Locking before the 500 ms delay keeps taps out while the check is pending.
            if (doCheckResult()) {
                currentStatus = Status.LOCK_TEMP;
                handler.postDelayed(timerXuLyTemp, 500);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Joins the template slots and compares them with the question's answer, ignoring case on the
     * answer side.
     */
    void doXuLyTemp() {
        try {
            mKeyBoard = "";
            for (int i = 0; i < arrayItemResult.length; i++) {
                // Separators are joined as well, so slots a, b, -, c give "ab-c", which matches an
                // answer "AB-C" once lower-cased.
                mKeyBoard = mKeyBoard + arrayItemResult[i];
            }
            // On success the song stops, the firework plays and 2 rubies are added and shown
            // through the template reward overlay.
            if (mKeyBoard.toLowerCase().equals(question.getResult().toLowerCase())) {
                playerMusic.stop();
                clsThaoTac.doPlaySoundAssets("sounds/chinhxac" + rd.nextInt(3) + ".mp3", player, false, this);
                animation_view_firework_temp.playAnimation();
                // doAddRupyAds commits the new balance; with a count of 2 it leaves "day_rupy" and
                // the reward button alone.
                doAddRupyAds(2);
                tv_rupy_ingame.setText(mRupy + "");
                doMoveItemRubyTemp(2);
                // The template listener compares a question's sound id with "idsound", so a
                // question answered here no longer opens the template screen.
                editor.putInt("idsound", question.getSound());
                editor.commit();
            } else {
                clsThaoTac.doPlaySoundAssets("sounds/khongchinhxac" + rd.nextInt(3) + ".mp3", player, false, this);
                gv_result_temp.startAnimation(anim_result);
                // A wrong answer shakes the grid and, one second later, timerLoadTemp rebuilds the
                // same question with a newly shuffled keyboard.
                handler.postDelayed(timerLoadTemp, 1000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Template version of doMoveItemRuby; it shows mRupy as it stands, so the balance must already
     * be updated, and aniOut_Up_Temp ends the template screen when the overlay has flown out.
     */
    public void doMoveItemRubyTemp(int m) {
        try {
            tv_rupy_item_temp.setText("+" + m);
            tv_rupy_ingame_temp.setText(mRupy + "");
            tv_rupy_ingame.setText(mRupy + "");
            iv_ruby_top_temp.startAnimation(anim_blink);
            tv_rupy_ingame_temp.startAnimation(anim_blink);

            rl_item_ruby_temp.setVisibility(View.VISIBLE);
            iv_item_ruby1_temp.startAnimation(aninGitbox);
            iv_item_ruby2_temp.startAnimation(aninGitbox);
            iv_item_ruby3_temp.startAnimation(aninGitbox);
            iv_item_ruby4_temp.startAnimation(aninGitbox);
            iv_item_ruby5_temp.startAnimation(aninGitbox);
            tv_rupy_item_temp.startAnimation(aninGitbox);

            // aniOut_Up_Temp's end listener hides this overlay and returns to the menu.
            rl_item_ruby_temp.startAnimation(aniOut_Up_Temp);
        } catch (Exception ignored) {
        }
    }

    public void doLoadTemp() {
        try {
            // The first call opens the template screen and registers the question listener; any
            // later call only shows the menu.
            if (checkOpenTemplate == 0) {
                checkOpenTemplate = 1;
                // Child 4 is the template screen.
                viewFliper.setDisplayedChild(4);
                currentStatus = Status.OPEN_TEMP;
                // The template views are bound here rather than in onCreate, so they exist only
                // after this first call.
                iv_halo_help_temp = (ImageView) findViewById(R.id.iv_halo_help_temp);
                txtTime_temp = (TextView) findViewById(R.id.txtTime_temp);
                iv_ruby_top_temp = (ImageView) findViewById(R.id.iv_ruby_top_temp);
                tv_rupy_ingame_temp = (TextView) findViewById(R.id.tv_rupy_ingame_temp);
                tv_question_temp = (TextView) findViewById(R.id.tv_question_temp);
                gv_result_temp = (GridView) findViewById(R.id.gv_result_temp);
                gv_keyboard_temp = (GridView) findViewById(R.id.gv_keyboard_temp);
                animation_view_firework_temp = (LottieAnimationView) findViewById(R.id.animation_view_firework_temp);
                rl_item_ruby_temp = (RelativeLayout) findViewById(R.id.rl_item_ruby_temp);
                tv_rupy_item_temp = (TextView) findViewById(R.id.tv_rupy_item_temp);
                iv_item_ruby1_temp = (ImageView) findViewById(R.id.iv_item_ruby1_temp);
                iv_item_ruby2_temp = (ImageView) findViewById(R.id.iv_item_ruby2_temp);
                iv_item_ruby3_temp = (ImageView) findViewById(R.id.iv_item_ruby3_temp);
                iv_item_ruby4_temp = (ImageView) findViewById(R.id.iv_item_ruby4_temp);
                iv_item_ruby5_temp = (ImageView) findViewById(R.id.iv_item_ruby5_temp);
                clsThaoTac.RotateImage(iv_halo_help_temp, 15000);
                tv_rupy_ingame_temp.setText(mRupy + "");
                tv_rupy_ingame_temp.setTypeface(typeRoboto);
                // This listener stays registered. Every later change of the question node runs it
                // again, which acts only while the template screen is up (OPEN_TEMP or LOCK_TEMP).
                // In LOCK_TEMP such a change returns the user to the main menu.
                FirebaseDatabase.getInstance().getReference().child("question").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            if (currentStatus != Status.OPEN_TEMP && currentStatus != Status.LOCK_TEMP) return;
                            question = dataSnapshot.getValue(Question.class);
                            // Only a question not yet answered opens the template screen
                            if (currentStatus == Status.OPEN_TEMP && question.getSound() != pref.getInt("idsound", 0)) {
                                // Without a local mp3 for this sound the lyrics are shown as the
                                // clue; with one, the text is hidden and the song alone is the
                                // clue.
                                if (!clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/" + question.getSound() + ".mp3")) {
                                    tv_question_temp.setVisibility(View.VISIBLE);
                                    tv_question_temp.setText(getString(R.string.lyrics) + "\"" + question.getLyrics() + "\"");
                                } else {
                                    tv_question_temp.setVisibility(View.GONE);
                                }
                                clsThaoTac.doPlaySoundUrlLocal(mModeUrlQuestion + "/" + question.getSound() + ".mp3", playerMusic, MainMusic.this);
                                // The answer is lower-cased and turned into slots, e.g. "ab-c"
                                // gives ["+a", "+b", "-", "+c"].
                                String tmpResult = question.getResult().toLowerCase();
                                char mTemp[] = tmpResult.toCharArray();
                                arrayItemResult = new String[mTemp.length];
                                for (int i = 0; i < mTemp.length; i++) {
                                    if (("" + mTemp[i]).equals("-")) {
                                        arrayItemResult[i] = "" + mTemp[i];
                                    } else {
                                        arrayItemResult[i] = "+" + mTemp[i];
                                    }
                                }
                                doLoadResultTemp();
                                // Keys are the answer letters without separators, so "ab-c" gives
                                // a, b, c.
                                lstItemKeyBorad = new ArrayList<>();
                                tmpResult = tmpResult.replace("-", "");
                                mTemp = tmpResult.toCharArray();
                                for (int i = 0; i < mTemp.length; i++) {
                                    lstItemKeyBorad.add(mTemp[i] + "");
                                }
                                // Asks for 2 to 4 fillers, but doAddExtend overrides that by
                                // length: 3 letters take 6 fillers for 9 keys in all.
                                doAddExtend(lstItemKeyBorad, rd.nextInt(3) + 2);
                                Collections.shuffle(lstItemKeyBorad);
                                arrayItemKeyBorad = new String[lstItemKeyBorad.size()];
                                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                                    arrayItemKeyBorad[i] = lstItemKeyBorad.get(i);
                                }
                                doLoadKeyBoardTemp();
                                // Returning here keeps the template screen up; every other path
                                // through this callback ends on the menu.
                                return;
                            }
                            // Reached when the question has already been answered, or on any
                            // change while in LOCK_TEMP.
                            doOpenSoundMain();
                        } catch (Exception e) {
                            // A failure here, such as a snapshot that does not map to a Question,
                            // sends the user back to the menu when the template screen has been
                            // opened.
                            if (checkOpenTemplate == 1) {
                                doOpenSoundMain();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled read is handled the same way.
                        if (checkOpenTemplate == 1) {
                            doOpenSoundMain();
                        }
                    }
                });
            } else if (checkOpenTemplate == 1) {
                // A second doLoadTemp call just shows the menu.
                doOpenSoundMain();
            }
        } catch (Exception e) {
            if (checkOpenTemplate == 1) {
                doOpenSoundMain();
            }
        }
    }

    /**
     * Posted by doOpenSoundMain at half the menu jingle's duration.
     */
    Runnable timerPlayLightning = new Runnable() {
        @Override
        public void run() {
            try {
                animation_view_lightning.playAnimation();
                iv_logo_main.startAnimation(anim_shake_main);
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Posted at two thirds of the menu jingle; it reveals the menu buttons and decides on the
     * promotion row.
     */
    Runnable timerPlayShowPlayMain = new Runnable() {
        @Override
        public void run() {
            try {
                iv_playMain.setVisibility(View.VISIBLE);
                iv_rank_main.setVisibility(View.VISIBLE);
                iv_exit_app.setVisibility(View.VISIBLE);
                // The promotion row needs a remote link_type above 0 and the vi_vn locale; other
                // cases hide it.
                if (((int) mFirebaseRemoteConfig.getValue("link_type").asDouble()) > 0 && DeviceLang.equals("vi_vn")) {
                    try {
                        rl_link_main.setVisibility(View.VISIBLE);
                        if (!mLinkAvata.equals("")) {
                            // With a stored image path the downloaded image and the remote title
                            // are shown; with no path a built-in avatar and an empty title are
                            // used, and a decode exception hides the row.
                            Bitmap bitmap = BitmapFactory.decodeFile(mLinkAvata);
                            iv_logo_link_main.setImageBitmap(bitmap);
                            tv_link_main.setText(mFirebaseRemoteConfig.getString("link_title"));
                        } else {
                            tv_link_main.setText("");
                            iv_logo_link_main.setImageResource(R.drawable.game_avata);
                        }
                    } catch (Exception e) {
                        rl_link_main.setVisibility(View.GONE);
                    }
                } else {
                    rl_link_main.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * After a wrong template answer, rebuilds the same question's slots and a freshly shuffled
     * keyboard (with newly drawn fillers) and reopens the template screen.
     */
    Runnable timerLoadTemp = new Runnable() {
        @Override
        public void run() {
            try {
                String tmpResult = question.getResult().toLowerCase();
                char mTemp[] = tmpResult.toCharArray();
                arrayItemResult = new String[mTemp.length];
                for (int i = 0; i < mTemp.length; i++) {
                    if (("" + mTemp[i]).equals("-")) {
                        arrayItemResult[i] = "" + mTemp[i];
                    } else {
                        arrayItemResult[i] = "+" + mTemp[i];
                    }
                }
                doLoadResultTemp();
                lstItemKeyBorad = new ArrayList();
                tmpResult = tmpResult.replace("-", "");
                mTemp = tmpResult.toCharArray();
                for (int i = 0; i < mTemp.length; i++) {
                    lstItemKeyBorad.add(mTemp[i] + "");
                }
                doAddExtend(lstItemKeyBorad, rd.nextInt(3) + 2);
                Collections.shuffle(lstItemKeyBorad);
                arrayItemKeyBorad = new String[lstItemKeyBorad.size()];
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = lstItemKeyBorad.get(i);
                }
                doLoadKeyBoardTemp();
                // Reopening only after both grids are rebuilt keeps taps from hitting the old
                // arrays.
                currentStatus = Status.OPEN_TEMP;
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Reward sound, posted 500 ms after the ruby overlay starts.
     */
    Runnable timerMonQua = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.doPlaySoundAssets("sounds/monqua.mp3", player, false, MainMusic.this);
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Runs after the play jingle: shows the board, plays one of xinmoi0 to xinmoi5 and schedules
     * timerNextGame for when it ends.
     */
    Runnable timerPlayMain = new Runnable() {
        @Override
        public void run() {
            try {
                viewFliper.setDisplayedChild(1);
                clsThaoTac.doPlaySoundAssets("sounds/xinmoi" + rd.nextInt(6) + ".mp3", playerMusic, false, MainMusic.this);
                // The delay is playerMusic.getDuration() read right after the jingle was started,
                // plus 100 ms.
                handler.postDelayed(timerNextGame, playerMusic.getDuration() + 100);
                iv_playMain.setVisibility(View.GONE);
                // The question-friend button stays only when alow_question_friend is non-zero, the
                // locale is vi_vn and at least one level has been passed.
                if (((int) mFirebaseRemoteConfig.getValue("alow_question_friend").asDouble()) == 0 ||
                        !DeviceLang.equals("vi_vn") || mMax == 0) {
                    iv_question_friend.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Read from "rateapp" in onCreate and set to 1 once doBackMain has offered the rating dialog,
     * which stops further offers in this activity.
     */
    int mRateApp = 0;

    /**
     * The free hint reveals the first letter plus one letter before each "-". With a 1 in 3 chance
     * that is the letter right before it, otherwise the one two back, unless that one is itself a
     * separator or before the answer. Example: "abc-de" reveals a, then c or b.
     */
    Runnable timerOpenZero = new Runnable() {
        @Override
        public void run() {
            try {

                // Works from mResult, not from the current slots, so any letters the player had
                // placed are dropped.
                String tmpResult2 = mResult;
                char mTemp[] = tmpResult2.toCharArray();
                arrayItemResult = new String[mTemp.length];
                for (int i = 0; i < mTemp.length; i++) {
                    if (("" + mTemp[i]).equals("-")) {
                        arrayItemResult[i] = "" + mTemp[i];
                        // Only answers longer than two characters get the extra reveal next to
                        // each separator.
                        if (arrayItemResult.length > 2) {
                            if (rd.nextInt(3) == 0) {
                                arrayItemResult[i - 1] = "" + mTemp[i - 1];
                            } else {
                                if (i < 2 || ("" + mTemp[i - 2]).equals("-")) {
                                    arrayItemResult[i - 1] = "" + mTemp[i - 1];
                                } else {
                                    arrayItemResult[i - 2] = "" + mTemp[i - 2];
                                }
                            }
                        }
                    } else {
                        // The first character is always shown, e.g. "abc-de" starts as ["a", "+b",
                        // "+c", "-", "+d", "+e"] before the separator adds its letter.
                        if ((i == 0) && !(("" + mTemp[i]).equals("-"))) {
                            arrayItemResult[i] = "" + mTemp[i];
                        } else {
                            arrayItemResult[i] = "+" + mTemp[i];
                        }
                    }
                }
                // Rebinds the board with the new slots.
                doLoadResult();
                // The slots were rebuilt from scratch and hold no placed keys, so every key is
                // marked unused again.
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = arrayItemKeyBorad[i].replace("+", "");
                }
                doLoadKeyBoard();
                currentStatus = Status.OPEN;
                clsThaoTac.doPlaySoundAssets("sounds/win.mp3", player, false, MainMusic.this);
                // Unlike the other hints, this one costs nothing, plays win.mp3 and restarts the
                // song.
                playerMusic.start();
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Hint that reveals every letter before the first separator and costs 3 rubies.
     */
    Runnable timerOpenOne = new Runnable() {
        @Override
        public void run() {
            try {
                mCheckOne = 0;
                String tmpResult2 = mResult;
                char mTemp[] = tmpResult2.toCharArray();
                arrayItemResult = new String[mTemp.length];
                for (int i = 0; i < mTemp.length; i++) {
                    if (("" + mTemp[i]).equals("-")) {
                        // From the first separator on, letters stay hidden; e.g. "abc-de" gives
                        // ["a", "b", "c", "-", "+d", "+e"].
                        mCheckOne = 1;
                        arrayItemResult[i] = "" + mTemp[i];
                    } else {
                        if (mCheckOne == 0) {
                            arrayItemResult[i] = "" + mTemp[i];
                        } else {
                            arrayItemResult[i] = "+" + mTemp[i];
                        }
                    }
                }
                doLoadResult();
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = arrayItemKeyBorad[i].replace("+", "");
                }
                doLoadKeyBoard();
                currentStatus = Status.OPEN;
                // The charge is committed straight away, so the balance survives even if the level
                // is left.
                mRupy = mRupy - 3;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame.setText(mRupy + "");
                tv_rupy_ingame.startAnimation(anim_shake_rupy);
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Hint that reveals the word between the first and second separators and costs 3 rubies.
     */
    Runnable timerOpenTwo = new Runnable() {
        @Override
        public void run() {
            try {
                mCheckOne = 0;
                String tmpResult2 = mResult;
                char mTemp[] = tmpResult2.toCharArray();
                arrayItemResult = new String[mTemp.length];
                for (int i = 0; i < mTemp.length; i++) {
                    if (("" + mTemp[i]).equals("-")) {
                        mCheckOne++;
                        arrayItemResult[i] = "" + mTemp[i];
                    } else {
                        // mCheckOne is 1 only between the first and second separator; e.g.
                        // "ab-cd-e" gives ["+a", "+b", "-", "c", "d", "-", "+e"].
                        if (mCheckOne == 1) {
                            arrayItemResult[i] = "" + mTemp[i];
                        } else {
                            arrayItemResult[i] = "+" + mTemp[i];
                        }
                    }
                }
                doLoadResult();
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = arrayItemKeyBorad[i].replace("+", "");
                }
                doLoadKeyBoard();
                currentStatus = Status.OPEN;
                mRupy = mRupy - 3;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame.setText(mRupy + "");
                tv_rupy_ingame.startAnimation(anim_shake_rupy);
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Hint that reveals the whole answer, counts the level as solved and costs 20 rubies.
     */
    Runnable timerOpenAll = new Runnable() {
        @Override
        public void run() {
            try {
                // Locks first so no key or slot tap can land while the answer is shown.
                currentStatus = Status.LOCK;
                String tmpResult2 = mResult;
                char mTemp[] = tmpResult2.toCharArray();
                arrayItemResult = new String[mTemp.length];
                for (int i = 0; i < mTemp.length; i++) {
                    if (("" + mTemp[i]).equals("-")) {
                        arrayItemResult[i] = "" + mTemp[i];
                    } else {
                        arrayItemResult[i] = "" + mTemp[i];
                    }
                }
                doLoadResult();
                playerMusic.stop();
                // mMax moves to the next level here, as in doXuLy, and doNextGame saves it.
                mMax++;
                clsThaoTac.doPlaySoundAssets("sounds/chinhxac" + rd.nextInt(3) + ".mp3", player, false, MainMusic.this);
                // The next-game dialog appears when the effect sound has played out.
                handler.postDelayed(timerShowNextGame, player.getDuration());
                animation_view_firework.playAnimation();
                mRupy = mRupy - 20;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame.startAnimation(anim_shake_rupy);
                tv_rupy_ingame.setText(mRupy + "");
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Posted after the xinmoi2 sound: charges 2 rubies, shows the singer name and reopens the
     * board.
     */
    Runnable timerViewSinger = new Runnable() {
        @Override
        public void run() {
            try {
                mRupy = mRupy - 2;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame.setText(mRupy + "");
                tv_rupy_ingame.startAnimation(anim_shake_main);
                tv_name_singer.setText(mArena.getSingerName());
                tv_name_singer.startAnimation(anim_shake_name_singer);
                currentStatus = Status.OPEN;
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Pauses both players only when the song is playing and records the pause for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            checkOnPause = true;
            // The effect player is paused only together with the song.
            if (playerMusic.isPlaying()) {
                playerMusic.pause();
                player.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The song resumes only on an open board; in any other status it stays paused.
            if (checkOnPause && currentStatus == Status.OPEN) {
                playerMusic.start();
            }
            checkOnPause = false;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // mDatabase is assigned before mRankListener in both ranking methods, so it is set
        // whenever a listener exists.
        if (mRankListener != null) mDatabase.child("vannien").removeEventListener(mRankListener);
        super.onDestroy();
    }

    /**
     * Replaces lstArena with the songs parsed from sData: records are split on "}" and fields on
     * "^", in the order sound, result, name, lyrics, singer, singer name.
     */
    void doPaseData(String sData) {
        try {
            lstArena = new ArrayList<>();
            // Empty input, or text with no "}", leaves lstArena empty.
            if (!sData.equals("") && sData.contains("}")) {
                String mTmp[] = sData.split("\\}");
                for (int i = 0; i < mTmp.length; i++) {
                    // Pieces without "^", such as trailing whitespace after the last "}", are
                    // skipped.
                    if (mTmp[i].contains("^")) {
                        String ss[] = mTmp[i].split("\\^");
                        // A record with fewer than six fields throws on the missing index and is
                        // dropped alone; extra fields are ignored. E.g. "7^ab-c^t^l^s^n}" yields
                        // one entry with sound "7" and result "ab-c".
                        try {
                            Arena arena = new Arena();
                            arena.setSound(ss[0]);
                            arena.setResult(ss[1]);
                            arena.setName(ss[2]);
                            arena.setLyrics(ss[3]);
                            arena.setSinger(ss[4]);
                            arena.setSingerName(ss[5]);
                            lstArena.add(arena);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void onClickQuestion(View view) {
        try {
            // Only an open board offers the question-friend dialog, which gets the current sound
            // and the remote domain_forekey.
            if (currentStatus == Status.OPEN) {
                clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
                clsThaoTac.showDialogQuestionFriend(this, mArena.getSound(), mFirebaseRemoteConfig.getString("domain_forekey") + "");
            }
        } catch (Exception ignored) {
        }
    }

    public void onClickShareGame(View view) {
        try {
            // Sharing is only offered for the vi_vn locale.
            if (DeviceLang.equals("vi_vn")) {
                clsThaoTac.doClickShare(getString(R.string.share_game) + "\n" + "#BaiHatGiauTen" + "\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), getString(R.string.share_app), this);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns to the menu without restarting the menu jingle.
     */
    public void onClickBackRank(View view) {
        clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
        viewFliper.setDisplayedChild(0);
        currentStatus = Status.MAIN;
    }

    /**
     * Opens the ranking screen; the profile and the ranking listener are only set up on the first
     * visit.
     */
    public void onClickRankMain(View view) {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
            viewFliper.setDisplayedChild(3);
            if (mCheckLoadRank) {
                mCheckLoadRank = false;
                tv_name_profile.setText(mMyNameFabook);
                tv_score_profile.setText("Level " + mMax);
                // The profile picture is loaded as a circle, with logo0 as placeholder and on
                // error.
                if (!mLinkAvtaFabook.equals("")) {
                    Picasso.get().load(mLinkAvtaFabook)
                            .placeholder(R.drawable.logo0)
                            .transform(new CircleTransform())
                            .error(R.drawable.logo0)
                            .fit()
                            .centerCrop()
                            .into(iv_avata_profile);
                }
                // With a stored name the player is published and ranked straight away; without one
                // the profile dialog asks for a name, and doLoadRankNewUser does the rest once a
                // name is supplied.
                if (!mMyNameFabook.equals("")) {
                    doLoadRankAdd();
                } else {
                    clsThaoTac.showDialog_Profile(this);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Listens to users/vannien and shows the sorted list, without publishing this player's record
     * or computing its place.
     */
    public void doLoadRank() {
        try {
            lstUserMax = new ArrayList<>();
            mDatabase = FirebaseDatabase.getInstance().getReference("users");
            mRankListener = mDatabase.child("vannien").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    // The database calls onChildAdded once for every existing child and then for
                    // each new one, so the list is appended, fully re-sorted and rebound every
                    // time.
                    User dt = dataSnapshot.getValue(User.class);
                    lstUserMax.add(dt);
                    // Higher level first, ties broken by higher review; e.g. (level 5, review 2)
                    // comes before (5, 1), which comes before (4, 9).
                    Collections.sort(lstUserMax, new Comparator<User>() {
                        @Override
                        public int compare(User u1, User u2) {

                            if (u1.getLevel() > u2.getLevel())
                                return -1;
                            if (u1.getLevel() < u2.getLevel())
                                return 1;
                            if (u1.getReview() > u2.getReview())
                                return -1;
                            if (u1.getReview() < u2.getReview())
                                return 1;
                            return 0;
                        }
                    });
                    // Once the list holds more than 101 rows it is cut to the first 100, e.g. 102
                    // rows become 100.
                    if (lstUserMax.size() > 101) {
                        lstUserMax = new ArrayList<>(lstUserMax.subList(0, 100));
                    }
                    // A new adapter and layout manager are set on every added child.
                    mUserAdapter = new UserAdapter(MainMusic.this, lstUserMax);
                    recyclerUser.setAdapter(mUserAdapter);
                    recyclerUser.setLayoutManager(new LinearLayoutManager(MainMusic.this));
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Stores the name given for the profile, shows it and then publishes the player to the
     * ranking.
     */
    public void doLoadRankNewUser(String sData) {
        this.mMyNameFabook = sData;
        tv_name_profile.setText(mMyNameFabook);
        editor.putString("namefabook", this.mMyNameFabook);
        editor.commit();
        /*====Add User to Vannien */
        doLoadRankAdd();
    }

    /**
     * Publishes this player's record under a push key, created once and kept in preferences. Each
     * call also adds a new child listener, kept in mRankListener.
     */
    public void doLoadRankAdd() {
        try {
            // Starts an empty list that the new listener fills with every existing player.
            lstUserMax = new ArrayList<>();
            mDatabase = FirebaseDatabase.getInstance().getReference("users");
            mKeyName = pref.getString("keyname", "");

            // The push key is made on first use and kept, so each later call overwrites the same
            // record.
            if (mKeyName.equals("")) {
                mKeyName = mDatabase.push().getKey();
                editor.putString("keyname", mKeyName);
                editor.commit();
            }

            // Writes this player's key, name, level mMax, balance mRupy and image URL under
            // users/vannien/<key>, replacing what was there.
            User user = new User(mKeyName, mMyNameFabook, mMax, mRupy, mLinkAvtaFabook);
            mDatabase.child("vannien").child(mKeyName).setValue(user);
            mRankListener = mDatabase.child("vannien").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    User dt = dataSnapshot.getValue(User.class);
                    lstUserMax.add(dt);

                    // sắp xếp lại rank
                    Collections.sort(lstUserMax, new Comparator<User>() {
                        @Override
                        public int compare(User u1, User u2) {

                            if (u1.getLevel() > u2.getLevel())
                                return -1;
                            if (u1.getLevel() < u2.getLevel())
                                return 1;
                            if (u1.getReview() > u2.getReview())
                                return -1;
                            if (u1.getReview() < u2.getReview())
                                return 1;
                            return 0;
                        }
                    });
                    // load rank của mình
                    if (!mKeyName.equals("") && lstUserMax.size() > 0) {
                        // The first row with this player's key gives the place shown, 1-based:
                        // index 0 shows "Top:1". It is computed on the full sorted list before the
                        // cut below.
                        for (int i = 0; i < lstUserMax.size(); i++) {
                            if (lstUserMax.get(i).getKey().equals(mKeyName)) {
                                tv_top_profile.setText("Top:" + (i + 1));
                                break;
                            }
                        }
                    }

                    if (lstUserMax.size() > 101) {
                        lstUserMax = new ArrayList<>(lstUserMax.subList(0, 100));
                    }
                    mUserAdapter = new UserAdapter(MainMusic.this, lstUserMax);
                    recyclerUser.setAdapter(mUserAdapter);
                    recyclerUser.setLayoutManager(new LinearLayoutManager(MainMusic.this));
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /*============= Animation Temple Main ============*/

    public void onClickPlayMain(View view) {
        try {
            // Only from MAIN: locks the menu, plays win.mp3 and opens the board 200 ms after it
            // ends. E.g. with number_max_show_video_ads at 5, a vi_vn player at level 6 gets a
            // rewarded video loaded ahead.
            if (currentStatus == Status.MAIN) {
                currentStatus = Status.LOCK;
                clsThaoTac.doPlaySoundAssets("sounds/win.mp3", playerMusic, false, this);
                view.startAnimation(anim_shake_main);
                handler.postDelayed(timerPlayMain, playerMusic.getDuration() + 200);
                if (mMax > (int) mFirebaseRemoteConfig.getValue("number_max_show_video_ads").asDouble() && DeviceLang.equals("vi_vn")) {
                    AdmobMannager.doLoadRewad_Video(this);
                }
            }
        } catch (Exception ignored) {
        }
    }
    /*================ Animation GIT too  ================*/

    Animation aniOut_Up, anim_blink;

    /**
     * Compares only the day of month, taken from the Calendar created in onCreate; e.g. a stored
     * 14 and a calendar day of 15 show the button.
     */
    public void doCheckEnableVideoAds() {
        if (pref.getInt("day_rupy", 0) != calendar.get(Calendar.DAY_OF_MONTH)) {
            rl_rewad_video.setVisibility(View.VISIBLE);
        } else {
            rl_rewad_video.setVisibility(View.GONE);
        }
    }

    public void onClickViewRewad(View view) {
        try {

            // The reward dialog decides whether doViewRewad runs.
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
            clsThaoTac.showVideoRewad(this);

        } catch (Exception e) {
        }
    }

    /**
     * Registers the reward callback before showing the video; if either call throws, the button is
     * hidden.
     */
    public void doViewRewad() {
        try {
            AdmobMannager.doCallBackRewad_Video(this);
            AdmobMannager.doShow_Rewad_Video(this);
        } catch (Exception e) {
            rl_rewad_video.setVisibility(View.GONE);
        }
    }

    public void doHideRewad() {
        try {
            rl_rewad_video.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds count rubies and commits them; 15 is the reward-video amount, which also records
     * today's day of month and hides the button. E.g. 28 + 15 stores 43 and the day.
     */
    public void doAddRupyAds(int count) {
        try {
            mRupy = mRupy + count;
            editor.putInt("rupy", mRupy);
            if (count == 15) {
                editor.putInt("day_rupy", calendar.get(Calendar.DAY_OF_MONTH));
                rl_rewad_video.setVisibility(View.GONE);
            }
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Plays the ruby reward overlay; it only shows mRupy as it stands, so callers update the
     * balance first.
     */
    public void doMoveItemRuby(int m) {
        try {
            tv_rupy_item.setText("+" + m);
            tv_rupy_ingame.setText(mRupy + "");
            iv_ruby_top.startAnimation(anim_blink);
            tv_rupy_ingame.startAnimation(anim_blink);

            rl_item_ruby.setVisibility(View.VISIBLE);
            iv_item_ruby1.startAnimation(aninGitbox);
            iv_item_ruby2.startAnimation(aninGitbox);
            iv_item_ruby3.startAnimation(aninGitbox);
            iv_item_ruby4.startAnimation(aninGitbox);
            iv_item_ruby5.startAnimation(aninGitbox);
            tv_rupy_item.startAnimation(aninGitbox);

            // aniOut_Up's end listener hides the overlay once it has flown out.
            rl_item_ruby.startAnimation(aniOut_Up);
            mRewadSussesfull = false;
            handler.postDelayed(timerMonQua, 500);
        } catch (Exception ignored) {
        }
    }

    /*============= Animation Temple Main ============*/

    @Override
    public void onBackPressed() {
        // A second back press within two seconds of the first leaves the board or template screen
        // through doBackMain.
        if (doubleBackToExitPressedOnce) {
            try {
                doBackMain();
            } catch (Exception ignored) {
            }
            return;
        }
        try {
            // The menu (0) and the end screen (2) ignore back; the ranking (3) returns to the
            // menu.
            if (viewFliper.getDisplayedChild() == 0) {
            } else if (viewFliper.getDisplayedChild() == 2) {

            } else if (viewFliper.getDisplayedChild() == 3) {
                viewFliper.setDisplayedChild(0);
                currentStatus = Status.MAIN;
                clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, MainMusic.this);
            } else {
                // Any other screen arms the two-second window and shakes the back button.
                if (!doubleBackToExitPressedOnce)
                    iv_back_main.startAnimation(anim_shake_main);
                doubleBackToExitPressedOnce = true;
                clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
                Toast.makeText(this, getString(R.string.doubleclick), Toast.LENGTH_SHORT).show();
                // A new Handler is used here, not the static one, so doOpenSoundMain's
                // removeCallbacksAndMessages cannot cancel this reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } catch (Exception ignored) {
        }
    }

    public void onClickBackMain(View view) {
        try {
            clsThaoTac.showDialogExit(this);

        } catch (Exception e) {
        }
    }

    /**
     * Leaves any screen for the menu, stops both players and restarts the menu jingle.
     */
    public void doBackMain() {
        try {
            viewFliper.setDisplayedChild(0);
            currentStatus = Status.MAIN;
            playerMusic.stop();
            player.stop();
            doOpenSoundMain();
            if (mRateApp != 1) {
                // Unless already offered or stored as rated, each return has a 1 in 8 chance of
                // the rating dialog, offered at most once per activity.
                if (rd.nextInt(8) == 0) {
                    clsThaoTac.showDialogRate(this, getString(R.string.app_name), getString(R.string.rate), "", "", editor);
                    mRateApp = 1;
                }
            }

        } catch (Exception ignored) {
        }
    }

    public void onClickExit_Game(View view) {
        try {
            // System.exit(0) ends the whole process without the usual activity callbacks.
            System.exit(0);
        } catch (Exception e) {
        }
    }

    public void onClickLinkApp(View view) {
        try {
            // link_type 2 opens a dialog with the remote title, text and link and the downloaded
            // image; 3 opens link_link in a browser; other values do nothing on tap, though
            // timerPlayShowPlayMain shows the row for any value above 0.
            if (((int) mFirebaseRemoteConfig.getValue("link_type").asDouble()) == 2) {
                clsThaoTac.showDialogRate(this,
                        mFirebaseRemoteConfig.getString("link_title"),
                        mFirebaseRemoteConfig.getString("link_content"),
                        mFirebaseRemoteConfig.getString("link_link"),
                        mLinkAvata,
                        editor
                );
            } else if (((int) mFirebaseRemoteConfig.getValue("link_type").asDouble()) == 3) {
                Intent browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFirebaseRemoteConfig.getString("link_link")));
                startActivity(browserintent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reopens the board that onClickHelpSinger locked, once the help dialog is closed.
     */
    public void doClickCloseHelp() {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
            currentStatus = Status.OPEN;
        } catch (Exception ignored) {

        }
    }

    /**
     * Locks an open board, preloads a full-screen help ad and shows the help dialog.
     */
    public void onClickHelpSinger(View view) {
        try {
            if (currentStatus == Status.OPEN) {
                currentStatus = Status.LOCK;
                AdmobMannager.doLoad_help_full(this);
                // vi_vn players past alow_ads_help levels get that number passed to showHelp;
                // everyone else gets 0.
                if (DeviceLang.equals("vi_vn") && mMax > (int) mFirebaseRemoteConfig.getValue("alow_ads_help").asDouble()) {
                    clsThaoTac.showHelp(this, mArena, (int) mFirebaseRemoteConfig.getValue("alow_ads_help").asDouble());
                } else {
                    clsThaoTac.showHelp(this, mArena, 0);
                }
                clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, this);
            }
        } catch (Exception e) {
        }
    }

    public void onClickEndGameContinue(View view) {
        try {
            doOpenSoundMain();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sound and centred toast shown when the ruby balance is not enough.
     */
    public void doPlayToaNoEnough() {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/over.mp3", player, false, this);
            doShowToas(getString(R.string.no_enough));
        } catch (Exception ignored) {
        }
    }

    /**
     * Centred toast, shifted 20 pixels up.
     */
    public void doShowToas(String sMessage) {
        try {
            Toast aToast = Toast.makeText(this, sMessage, Toast.LENGTH_SHORT);
            aToast.setGravity(Gravity.CENTER, 0, -20);
            aToast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The singer name appears via timerViewSinger once xinmoi2.mp3 has played out.
     */
    public void doClickViewSinger() {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/xinmoi2.mp3", player, false, this);
            iv_ruby_top.startAnimation(anim_blink);
            handler.postDelayed(timerViewSinger, player.getDuration());
        } catch (Exception ignored) {
        }
    }

    /**
     * Reopens the board first, so it is open whether the ad shows or not; if showing throws, a
     * no-ads toast follows.
     */
    public void doClickHeplAdFull() {
        try {
            currentStatus = Status.OPEN;
            AdmobMannager.doFullCallback_help_full(this);
            AdmobMannager.doShowAdsHelp_full(this);
        } catch (Exception ex) {
            currentStatus = Status.OPEN;
            doShowToas(getString(R.string.noads));
        }
    }

    /**
     * n picks the hint: 0 is the free first-letters reveal, 1 the first word, 2 the second word,
     * and any other value the whole answer. All slots are hidden again first, so placed letters
     * are dropped.
     */
    public void doClickOpen(int n) {
        try {
            String tmpResult = mResult;
            char mTemp[] = tmpResult.toCharArray();
            arrayItemResult = new String[mTemp.length];
            for (int i = 0; i < mTemp.length; i++) {
                if (("" + mTemp[i]).equals("-")) {
                    arrayItemResult[i] = "" + mTemp[i];
                } else {
                    arrayItemResult[i] = "+" + mTemp[i];
                }
            }
            resultAdapter = new ResultAdapter(this, arrayItemResult);
            gv_result.setAdapter(resultAdapter);
            // Each hint waits for its own sound to finish; the whole-answer hint waits 600 ms
            // more.
            if (n == 0) {
                clsThaoTac.doPlaySoundAssets("sounds/mochuthu1.mp3", player, false, this);
                handler.postDelayed(timerOpenZero, player.getDuration());
            } else if (n == 1) {
                iv_ruby_top.startAnimation(anim_blink);
                clsThaoTac.doPlaySoundAssets("sounds/mochuthu1.mp3", player, false, this);
                handler.postDelayed(timerOpenOne, player.getDuration());
            } else if (n == 2) {
                iv_ruby_top.startAnimation(anim_blink);
                clsThaoTac.doPlaySoundAssets("sounds/mochuthu2.mp3", player, false, this);
                handler.postDelayed(timerOpenTwo, player.getDuration());
            } else {
                iv_ruby_top.startAnimation(anim_blink);
                clsThaoTac.doPlaySoundAssets("sounds/mochuthu3.mp3", player, false, this);
                handler.postDelayed(timerOpenAll, player.getDuration() + 600);
            }
        } catch (Exception e) {
        }
    }

    /*================ Animation GIT too  ================*/

    /*======== Play Music xử lý  ------------------ */

    public void onClickBackMainTemp(View view) {
        // Only an open template screen can be left this way; LOCK_TEMP ignores the tap.
        try {
            if (currentStatus == Status.OPEN_TEMP)
                doOpenSoundMain();
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a high-importance channel with the given id for question notifications.
     */
    private void createNotificationChannel(String CHANNEL_ID) {
        try {
            // The NotificationChannel exists only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Câu hỏi";
                String description = "Câu hỏi thăng hạng";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                // Register the channel with the system
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Central reset to the menu: it shows child 0, sets MAIN, cancels every pending step on the
     * static handler, plays the menu jingle and schedules the menu animations.
     */
    void doOpenSoundMain() {
        try {
            viewFliper.setDisplayedChild(0);
            currentStatus = Status.MAIN;
            handler.removeCallbacksAndMessages(null);
            clsThaoTac.doPlaySoundAssets("sounds/nhanhnhuchop.mp3", playerMusic, false, this);
            // Clearing first restarts the light shakes even while they are still running.
            iv_light_left.clearAnimation();
            iv_light_right.clearAnimation();
            iv_light_left.startAnimation(anim_shake_light_left);
            iv_light_right.startAnimation(anim_shake_light_right);
            // E.g. a 3000 ms jingle plays the lightning at 1500 ms and shows the buttons at 3000 -
            // 1000 = 2000 ms.
            handler.postDelayed(timerPlayLightning, (long)playerMusic.getDuration() / 2);
            handler.postDelayed(timerPlayShowPlayMain, (long)playerMusic.getDuration() - (playerMusic.getDuration() / 3));
            // Background odds: hinhnen1 1 in 5; hinhnen3 when a second draw of 0 to 3 gives 1,
            // i.e. 4/5 × 1/4 = 1 in 5; hinhnen2 the other 3 in 5.
            if(rd.nextInt(5) == 0) {
                ll_bg_ingame.setBackgroundResource(R.drawable.hinhnen1);
            }else if(rd.nextInt(4) == 1) {
                ll_bg_ingame.setBackgroundResource(R.drawable.hinhnen3);
            }else{
                ll_bg_ingame.setBackgroundResource(R.drawable.hinhnen2);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves on after a solved level: while levels remain it saves mMax, plays a jingle and loads
     * the next level; otherwise it shows the end screen.
     */
    public void doNextGame() {
        try {
            playerMusic.stop();
            if (mMax < lstArena.size()) {
                editor.putInt("max", mMax);
                editor.commit();
                // E.g. mMax 12 in a list of 50 shows "12/50".
                txtCountQuestion.setText(mMax + "/" + (lstArena.size()));
                clsThaoTac.doPlaySoundAssets("sounds/xinmoi" + rd.nextInt(6) + ".mp3", playerMusic, false, this);
                handler.postDelayed(timerNextGame, playerMusic.getDuration() + 100);
                iv_halo_help.clearAnimation();
            } else {
                // Past the last level mMax steps back to the last index and child 2, the end
                // screen, is shown.
                mMax--;
                viewFliper.setDisplayedChild(2);
                clsThaoTac.doPlaySoundAssets("sounds/win.mp3", playerMusic, false, this);
            }
        } catch (Exception e) {
        }
    }

    void doSugetData() {
        try {
            // Label rule: if "n/size" is longer than 11 characters only n is shown; with more than
            // three levels still beyond it, "Level n"; otherwise "n/size". E.g. size 50: mMax 10
            // shows "Level 11", mMax 48 shows "49/50".
            if ((mMax + 1 + "/" + (lstArena.size())).length() > 11) {
                txtCountQuestion.setText((mMax + 1) + "");
            } else if (mMax < (lstArena.size() - 3)) {
                txtCountQuestion.setText("Level " + (mMax + 1));
            } else {
                txtCountQuestion.setText((mMax + 1) + "/" + (lstArena.size()));
            }
            iv_help_avata.startAnimation(anim_shake_main);
            // An index past the list, or a list not yet filled, lands in the catch below and
            // returns to the menu.
            mArena = lstArena.get(mMax);
            tv_name_singer.setText("");
            String tmpResult = lstArena.get(mMax).getResult().toLowerCase();
            mResult = tmpResult;
            // Prefetches this level's sound and the next two.
            doDownloadNext(mMax);
            // With a local mp3 the song is the clue and the halo spins; without one the lyrics are
            // shown instead.
            if (clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/" + mArena.getSound() + ".mp3")) {
                tv_question.setVisibility(View.GONE);
                clsThaoTac.doPlaySoundUrlLocal(mModeUrlQuestion + "/" + lstArena.get(mMax).getSound() + ".mp3", playerMusic, this);
                clsThaoTac.RotateImage(iv_halo_help, 15000);
            } else {
                tv_question.setVisibility(View.VISIBLE);
                tv_question.setText(getString(R.string.lyrics) + "\"" + mArena.getLyrics() + "\"");
            }
            // "+" marks a letter that is still hidden
            char mTemp[] = tmpResult.toCharArray();
            // E.g. "ab-c" gives ["+a", "+b", "-", "+c"].
            arrayItemResult = new String[mTemp.length];
            for (int i = 0; i < mTemp.length; i++) {
                if (("" + mTemp[i]).equals("-")) {
                    arrayItemResult[i] = "" + mTemp[i];
                } else {
                    arrayItemResult[i] = "+" + mTemp[i];
                }
            }
            doLoadResult();
            lstItemKeyBorad = new ArrayList();
            tmpResult = tmpResult.replace("-", "");
            mTemp = tmpResult.toCharArray();
            for (int i = 0; i < mTemp.length; i++) {
                lstItemKeyBorad.add(mTemp[i] + "");
            }
            // 2 to 4 fillers are requested; doAddExtend overrides that by answer length.
            doAddExtend(lstItemKeyBorad, rd.nextInt(3) + 2);
            Collections.shuffle(lstItemKeyBorad);
            arrayItemKeyBorad = new String[lstItemKeyBorad.size()];
            for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                arrayItemKeyBorad[i] = lstItemKeyBorad.get(i);
            }
            doLoadKeyBoard();
            currentStatus = Status.OPEN;
            // Preloads the full-screen ad that timerShowNextGame may show.
            AdmobMannager.doLoad_help_full_exit(this);
        } catch (Exception ex) {
            viewFliper.setDisplayedChild(0);
            currentStatus = Status.MAIN;
        }
    }

    /**
     * True when no slot holds "+", i.e. every non-separator slot is filled; an empty array also
     * gives true.
     */
    Boolean doCheckResult() {
        for (int i = 0; i < arrayItemResult.length; i++) {
            if (arrayItemResult[i].contains("+")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts mKeyBoard into the first slot that is not a separator and still holds "+", and locks
     * the board and starts the check when none is left.
     */
    void doSelectKeyBorad(String mKeyBoard) {
        try {
            for (int i = 0; i < arrayItemResult.length; i++) {
                if (!arrayItemResult[i].contains("-") && arrayItemResult[i].contains("+")) {
                    arrayItemResult[i] = mKeyBoard;
                    break;
                }
            }
            doLoadResult();
            if (doCheckResult()) {
                currentStatus = Status.LOCK;
                // The check runs 500 ms later, once the last letter is visible.
                handler.postDelayed(timerXuLy, 500);
            }
        } catch (Exception ignored) {
        }
    }

    Runnable timerXuLy = new Runnable() {
        @Override
        public void run() {
            doXuLy();
        }
    };


    /**
     * Joins the slots and compares them with mResult without changing case; mResult is already
     * lower-cased and the keys come from it or from lower-case fillers.
     */
    void doXuLy() {
        try {
            mKeyBoard = "";
            for (int i = 0; i < arrayItemResult.length; i++) {
                mKeyBoard = mKeyBoard + arrayItemResult[i];
            }
            // E.g. slots a, b, -, c join to "ab-c" and match an answer "ab-c".
            if (mKeyBoard.equals(mResult)) {
                playerMusic.stop();
                mMax++;
                txtCountQuestion.startAnimation(anim_shake_main);
                clsThaoTac.doPlaySoundAssets("sounds/chinhxac" + rd.nextInt(3) + ".mp3", player, false, this);
                handler.postDelayed(timerShowNextGame, player.getDuration());
                animation_view_firework.playAnimation();
            } else {
                // A wrong answer leaves the slots filled; the shake's end listener reopens the
                // board so the player can tap slots to empty them.
                clsThaoTac.doPlaySoundAssets("sounds/khongchinhxac" + rd.nextInt(3) + ".mp3", player, false, this);
                gv_result.startAnimation(anim_result);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the next-game dialog for the solved level and hides the board behind it.
     */
    Runnable timerShowNextGame = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.showNextGame(MainMusic.this, mArena);
                gv_result.setVisibility(View.GONE);
                rl_keyborad.setVisibility(View.GONE);
                tv_question.setVisibility(View.GONE);
                if (((int) mFirebaseRemoteConfig.getValue("alow_ads_exit").asDouble()) != 0) {
                    // With alow_ads_exit N above 0 the exit ad shows with a 1 in N chance, e.g. 1
                    // in 3 for N = 3; 0 never shows it.
                    if (rd.nextInt((int) mFirebaseRemoteConfig.getValue("alow_ads_exit").asDouble()) == 0) {
                        AdmobMannager.doShowAds_full_exit(MainMusic.this);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Posted after the level-start jingle so the song starts only once the jingle has ended.
     */
    Runnable timerNextGame = new Runnable() {
        @Override
        public void run() {
            doSugetData();
        }
    };


    /**
     * Shows the board again and rebinds the answer grid with a fresh adapter and the same
     * slot-emptying handler as doLoadResultTemp, but for OPEN.
     */
    void doLoadResult() {
        try {
            gv_result.setVisibility(View.VISIBLE);
            rl_keyborad.setVisibility(View.VISIBLE);
            resultAdapter = new ResultAdapter(this, arrayItemResult);
            gv_result.setAdapter(resultAdapter);
            gv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (arrayItemResult[position].contains("-") ||
                            arrayItemResult[position].contains("+") ||
                            (currentStatus != Status.OPEN)) {
                        return;
                    }
                    clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, MainMusic.this);
                    for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                        if (("+" + arrayItemResult[position]).equals(arrayItemKeyBorad[i])) {
                            arrayItemKeyBorad[i] = arrayItemResult[position];
                            doLoadKeyBoard();
                            break;
                        }
                    }
                    arrayItemResult[position] = "+";
                    ((TextView) view.findViewById(R.id.tv_item_result)).setText("");
                    ((TextView) view.findViewById(R.id.tv_item_result)).setBackgroundResource(R.drawable.bt_item_result);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Same key handler as doLoadKeyBoardTemp, but for OPEN, and a rejected tap plays over.mp3.
     */
    void doLoadKeyBoard() {
        try {
            keyBoardAdapter = new KeyBoardAdapter(this, arrayItemKeyBorad);
            gv_keyboard.setAdapter(keyBoardAdapter);
            gv_keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (arrayItemKeyBorad[position].contains("+") ||
                            (currentStatus != Status.OPEN) ||
                            doCheckResult()) {
                        clsThaoTac.doPlaySoundAssets("sounds/over.mp3", player, false, MainMusic.this);
                        return;
                    }
                    clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", player, false, MainMusic.this);
                    view.setVisibility(View.GONE);
                    doSelectKeyBorad(arrayItemKeyBorad[position]);
                    arrayItemKeyBorad[position] = "+" + arrayItemKeyBorad[position];
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The requested filler count sl is overridden by answer length: fewer than 10 letters always
     * get 6, more than 20 get none, and 10 to 20 keep sl. E.g. 12 letters with sl 3 give 15 keys.
     */
    void doAddExtend(ArrayList<String> mTemp, int sl) {
        try {
            if (mTemp.size() < 10) {
                sl = 6;
            }
            if (mTemp.size() > 20)
                sl = 0;
            // Fillers are drawn with replacement, so they may repeat or match answer letters; an
            // empty or missing lstExtend throws and leaves the list without fillers.
            for (int i = 0; i < sl; i++) {
                mTemp.add(lstExtend.get(rd.nextInt(lstExtend.size())));
            }
        } catch (Exception ignored) {
        }
    }
    /*======== Play Music xử lý  ------------------ */

    /*======== Handle Data ------------------ */

    // Thread LoadData
    void ThreaddoLoadData() {
        try {
            // One worker thread loads the song list and then the filler pool, in that order.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        doLoadData();
                        doLoadDataExtend();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        } catch (Exception ignored) {
        }
    }

    void doLoadDataExtend() {
        try {
            lstExtend = new ArrayList<>();
            lstExtend.add("q");
            lstExtend.add("e");
            lstExtend.add("r");
            lstExtend.add("t");
            lstExtend.add("y");
            lstExtend.add("u");
            lstExtend.add("i");
            lstExtend.add("o");
            lstExtend.add("p");
            lstExtend.add("a");
            lstExtend.add("s");
            lstExtend.add("d");
            lstExtend.add("f");
            lstExtend.add("g");
            lstExtend.add("h");
            lstExtend.add("k");
            lstExtend.add("l");
            lstExtend.add("x");
            lstExtend.add("c");
            lstExtend.add("v");
            lstExtend.add("b");
            lstExtend.add("n");
            lstExtend.add("m");
            lstExtend.add("5");
            lstExtend.add("2");
            lstExtend.add("3");
            lstExtend.add("8");
        } catch (Exception ignored) {
        }
    }

    /**
     * Downloads sound s when its file is missing, on a worker thread from Firebase Storage under
     * sounds/tudo into filesDir/sounds/tudo, and falls back to doDownloadQuestionAPI on any
     * failure.
     */
    public void doDownloadQuestion(String s) {
        try {
            if (!clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/" + s + ".mp3")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // A storage instance for an explicitly given bucket is used here, not
                            // the default one.
                            FirebaseStorage storage = FirebaseStorage.getInstance("gs://storage-bucket.example");
                            StorageReference storageRef = storage.getReference().child("sounds/tudo/" + s + ".mp3");
                            File rootPath = new File(getApplicationContext().getFilesDir().getPath(), "sounds/tudo");
                            if (!rootPath.exists()) {
                                rootPath.mkdirs();
                            }
                            // The first download fixes the sounds folder path and saves it as
                            // "modeurl".
                            if (mModeUrlQuestion.trim().equals("")) {
                                mModeUrlQuestion = rootPath.getPath();
                                editor.putString("modeurl", mModeUrlQuestion);
                                editor.commit();
                            }
                            File localFile = new File(rootPath, s + ".mp3");
                            storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // A reported success with no file on disk also falls back to
                                    // the HTTP download.
                                    if (!localFile.exists()) {
                                        doDownloadQuestionAPI(s);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    doDownloadQuestionAPI(s);
                                }
                            });
                        } catch (Exception ex) {
                            doDownloadQuestionAPI(s);
                        }
                    }
                }).start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fallback download of sound s over HTTP from the host in domain_key, into the same folder,
     * also setting the folder path when none is stored yet.
     */
    public void doDownloadQuestionAPI(String s) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String sUrl = "http://" + mFirebaseRemoteConfig.getString("domain_key") + "/sounds/tudo/" + s + ".mp3";
                        File rootPath = new File(getApplicationContext().getFilesDir().getPath(), "sounds/tudo");
                        if (!rootPath.exists()) {
                            rootPath.mkdirs();
                        }
                        DownloadFileFromURL.downloadFile(sUrl, rootPath.toString(), "");
                        if (mModeUrlQuestion.trim().equals("")) {
                            mModeUrlQuestion = rootPath.getPath();
                            editor.putString("modeurl", mModeUrlQuestion);
                            editor.commit();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the downloaded song list, falling back to the bundled music.txt, and prefetches a few
     * sounds.
     */
    void doLoadData() {
        try {
            String sDownLoad = "";
            File file = new File(mLinkDataBase);
            // Up to three reads of the stored file while it exists, stopping at the first
            // non-empty text.
            for (int i = 0; i < 3; i++) {
                if (file.exists()) {
                    try {
                        sDownLoad = clsThaoTac.loadDataApp(new File(mLinkDataBase));
                    } catch (Exception e) {
                    }
                }
                if (!sDownLoad.isEmpty())
                    break;
            }
            doPaseData(sDownLoad);
            // Fewer than 21 parsed songs replace the list with the bundled asset.
            if (lstArena.size() < 21) {
                sDownLoad = clsThaoTac.LoadDataAssets("music.txt", this);
                doPaseData(sDownLoad);
            }
            // With more than 10 songs the first two are prefetched; e.g. 50 songs and mMax 10 also
            // fetch songs 10 and 11, since 10 < 46.
            if (lstArena.size() > 10) {
                doDownloadQuestion(lstArena.get(0).getSound() + "");
                doDownloadQuestion(lstArena.get(1).getSound() + "");
            }
            if (mMax < (lstArena.size() - 4)) {
                doDownloadQuestion(lstArena.get(mMax).getSound() + "");
                doDownloadQuestion(lstArena.get(mMax + 1).getSound() + "");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Downloads the song list into filesDir/databases/music.txt on a worker thread and records its
     * path, which the next doLoadData run reads.
     */
    public void doDownLoadFileDataBlog() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        File rootPath = new File(getApplicationContext().getFilesDir().getPath(), "databases");
                        if (!rootPath.exists()) {
                            rootPath.mkdirs();
                        }
                        DownloadFileFromURL.downloadFileDataBlog("https://data-blog.example/music-data.html", rootPath.toString(), "music.txt");
                        File mMediaFile = new File(rootPath,
                                "music.txt");
                        mLinkDataBase = mMediaFile.toString();
                        editor.putString("storagedata", mMediaFile.toString());
                        editor.commit();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each prefetch has its own try, so an index past the list end skips only that one.
     */
    public void doDownloadNext(int max) {
        try {
            doDownloadQuestion(lstArena.get(max).getSound() + "");
        } catch (Exception ignored) {
        }
        try {
            doDownloadQuestion(lstArena.get(max + 1).getSound() + "");
        } catch (Exception ignored) {
        }
        try {
            doDownloadQuestion(lstArena.get(max + 2).getSound() + "");
        } catch (Exception ignored) {
        }
    }

    /**
     * HTTP fallback for the promotion image from the host in domain_key, saved as
     * avatalink/avata.png and recorded as the image path.
     */
    public void doDowloadLinkAvataAPI() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String sUrl = "http://" + mFirebaseRemoteConfig.getString("domain_key") + "/link/avata.png";
                        File rootPath = new File(getApplicationContext().getFilesDir().getPath(), "avatalink");
                        if (!rootPath.exists()) {
                            rootPath.mkdirs();
                        }
                        DownloadFileFromURL.downloadFile(sUrl, rootPath.toString(), "");
                        File mMediaFile = new File(rootPath,
                                "avata.png");
                        mLinkAvata = mMediaFile.toString();
                        editor.putString("link", mMediaFile.toString());
                        editor.commit();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Downloads the promotion image from the default bucket's link/avata.png into
     * filesDir/avatalink, using doDowloadLinkAvataAPI when that fails.
     */
    public void doDowloadLinkAvata() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        FirebaseStorage storage = FirebaseStorage.getInstance();
                        // Create a storage reference
                        StorageReference storageRef = storage.getReference().child("link/avata.png");
                        File rootPath = new File(getApplicationContext().getFilesDir().getPath(), "avatalink");
                        if (!rootPath.exists()) {
                            rootPath.mkdirs();
                        }
                        File localFile = new File(rootPath, "avata.png");
                        storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                // The path is only recorded when none is stored; both downloads
                                // write avatalink/avata.png, so a stored path already points at
                                // the new file.
                                if (localFile.exists() && mLinkAvata.trim().equals("")) {
                                    mLinkAvata = localFile.toString();
                                    editor.putString("link", localFile.toString());
                                    editor.commit();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                doDowloadLinkAvataAPI();
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            }).start();
        } catch (Exception ignored) {
        }
    }
    /*======== Handle Data ------------------ */

}
