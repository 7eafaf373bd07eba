/*
 * Tests the menu's extras on a vi-VN device. The daily rewarded video pays 15 rubies and then
 * hides its button. The share button opens a chooser whose text ends in the store link. The
 * promotion banner shows an image read from disk and a title from Remote Config, and opens its
 * link either through a dialog (link_type 2) or directly in a browser (link_type 3). playAt seeds
 * the level and claim-day preferences before start() and then enters the round screen, so every
 * check there sees the state that was seeded first.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The daily rewarded video, sharing the game and the promotion banner, on a vi_VN device. */
@Config(qualifiers = "vi-rVN")
public class MenuTest extends GameTestBase {

    @Before // frames must not move the clock, so the ruby overlay floats for its 600 ms
    public void realFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Preferences are committed before start() so the activity reads them as it opens; after the
     * play tap, it idles twice CLIP plus 300 ms and then requires the flipper on child 1, the
     * round screen.
     */
    void playAt(int max, int dayRupy) throws InterruptedException {
        prefs().edit().putInt("max", max).putInt("day_rupy", dayRupy).commit();
        start();
        tap(game.iv_playMain);
        idle(2 * CLIP + 300);
        assertEquals(1, game.viewFliper.getDisplayedChild());
    }

    /**
     * Only the day of the month is returned, and that is the form the game stores in day_rupy, as
     * the last assertion of the first test shows.
     */
    int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void rewardedVideoPaysFifteenRubiesAndHidesItsButton() throws Exception {
        // max 3 with day_rupy 0 means the button is past the level threshold and not yet claimed
        // today.
        playAt(3, 0);
        assertEquals("vi_vn", game.DeviceLang);
        assertEquals(View.VISIBLE, game.rl_rewad_video.getVisibility());
        tap(game.rl_rewad_video);
        // In this build's rewarded ad, show() reports the reward and then the close before
        // returning, so idle(0) is enough to flush the resulting UI work.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_rewad_viewvideo).performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The stored 43 and the shown +15 imply a balance of 28 before the reward, and 28 + 15 =
        // 43.
        assertEquals(43, prefs().getInt("rupy", 0));
        assertEquals("43", game.tv_rupy_ingame.getText().toString());
        assertEquals(View.VISIBLE, game.rl_item_ruby.getVisibility());
        assertEquals("+15", game.tv_rupy_item.getText().toString());
        assertEquals(View.GONE, game.rl_rewad_video.getVisibility());
        assertEquals(today(), prefs().getInt("day_rupy", 0));
    }

    @Test // rules: no video up to number_max_show_video_ads, none again on the day it was claimed
    public void rewardButtonStaysHiddenAtTheThresholdAndOnceClaimedToday() throws Exception {
        // max 2 hides the button while max 3 showed it in the other test, so the two cases sit on
        // either side of the threshold.
        playAt(2, 0);
        assertEquals(View.GONE, game.rl_rewad_video.getVisibility());
        // The first activity is torn down before playAt starts a new one with different
        // preferences.
        controller.pause().stop().destroy();
        // Setting day_rupy to today's day marks the reward as already claimed, so even max 3 keeps
        // the button hidden.
        playAt(3, today());
        assertEquals(View.GONE, game.rl_rewad_video.getVisibility());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        start();
        // "Chia sẻ" is the vi-VN text of the share button on the menu, flipper child 0.
        tap(byText(game.viewFliper.getChildAt(0), "Chia sẻ"));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with a newline followed by the store page for this package,
        // whatever text comes before it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=nghe.nhac.doanbaihat"));
    }

    @Test // native graphics: the downloaded image is really decoded
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promotionBannerOpensItsLinkByDialogOrBrowser() throws Exception {
        // A real 7×5 PNG is written to the files dir, and its path goes under "link", so the
        // banner has a file to decode.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avata.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().edit().putString("link", png.getPath()).commit();
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        // link_type 2 makes a tap open a confirmation dialog, and btn_okay then starts an activity
        // with the link as its data.
        rc.setFetchedValue("link_type", "2");
        rc.setFetchedValue("link_title", "Game mới");
        rc.setFetchedValue("link_link", "https://promo.example/moi");
        start();
        assertEquals(View.VISIBLE, game.rl_link_main.getVisibility());
        assertEquals("Game mới", game.tv_link_main.getText().toString());
        // A width of 7 proves that the written file itself was decoded into the logo.
        assertEquals(7, ((BitmapDrawable) game.iv_logo_link_main.getDrawable()).getBitmap().getWidth());
        tap(game.rl_link_main);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        assertEquals("https://promo.example/moi", shadowOf(game).getNextStartedActivity().getDataString());
        // Remote Config is changed after start, and the next tap follows the new type, so the type
        // is read at tap time; with type 3 the tap goes straight to an ACTION_VIEW intent.
        rc.setFetchedValue("link_type", "3");
        tap(game.rl_link_main);
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://promo.example/moi", web.getDataString());
    }
}
