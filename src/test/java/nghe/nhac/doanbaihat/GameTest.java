/*
 * Robolectric tests that play MainMusic through its views and dialogs, setting "max" (level) and
 * "rupy" (rubies) in the preferences before start. The helpers build on GameTestBase: type taps
 * keyboard cells for each letter, solve types the stored answer and waits for the result dialog,
 * next continues until the new level is open, and help opens the hint dialog and presses a row.
 * Fixed makes the game's Random pick predictable letters and ads, and ad reads or swaps
 * AdmobMannager's ad fields by reflection.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import nghe.nhac.general.AdmobMannager;

/**
 * A round, its hints, ads, sharing, leaving and pausing, and the rules they rest on, played through
 * the game's own views.
 */
public class GameTest extends GameTestBase {

    /** A Random whose every draw is v (mod the bound). */
    static class Fixed extends Random {
        /**
         * v can be changed mid-test, as the level-end ad test does to switch the ad on.
         */
        int v;
        Fixed(int v) { this.v = v; }
        /**
         * Only nextInt(int) is overridden: Fixed(1) gives 1 for a bound of 5 and 0 for a bound of
         * 1.
         */
        @Override public int nextInt(int bound) { return v % bound; }
    }

    static String[] slots(String... s) { return s; }

    void type(String letters) {
        // Dashes are word gaps with no key and are dropped; each letter taps the first cell whose
        // string is exactly that letter, so keys already placed, marked "+x", are passed over.
        for (char c : letters.replace("-", "").toCharArray())
            tapCell(game.gv_keyboard, Arrays.asList(game.arrayItemKeyBorad).indexOf("" + c));
    }

    void solve() {
        type(game.mResult);
        // The result dialog appears only after the answer is checked, so this polls for it.
        until(() -> dialog() != null && dialog().isShowing());
    }

    void next() {
        press(R.id.tv_dialog_game_continute);
        // The next level is ready once the status is back to OPEN.
        until(() -> MainMusic.currentStatus == MainMusic.Status.OPEN);
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    void press(int id) {
        // Acts on the most recent dialog, so the wanted dialog must be the latest one shown.
        dialog().findViewById(id).performClick();
        idle(0);
    }

    void help(int row) {
        tap(game.findViewById(R.id.tv_help));
        press(row);
    }

    static Field ad(String name) throws Exception {
        // The ad fields are static and not public, so they are reached by reflection and read or
        // set with a null instance.
        Field f = AdmobMannager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void playFillsSlotsChecksTheAnswerAndSavesProgress() throws Exception {
        // Saved level 1 is the one whose answer is "beo-dat-may-troi".
        prefs().edit().putInt("max", 1).commit();
        start();
        play();
        assertEquals(1, game.viewFliper.getDisplayedChild());
        assertEquals("beo-dat-may-troi", game.mResult);
        assertEquals(View.VISIBLE, game.tv_question.getVisibility());
        assertTrue(game.tv_question.getText().toString().contains("Bèo dạt mây trôi, chốn xa xôi"));
        // An empty slot keeps its answer letter after the "+", here "b"; slot 3 is the gap after
        // "beo".
        assertEquals("+b -", game.arrayItemResult[0] + " " + game.arrayItemResult[3]);
        // Only bounds are checked: 15 to 17 keys for the 13 letters of the answer.
        assertTrue(game.arrayItemKeyBorad.length >= 15 && game.arrayItemKeyBorad.length <= 17);
        type("o");
        assertEquals("o", game.arrayItemResult[0]);
        // Tapping a filled slot empties it to a bare "+" and returns its key, so no key stays
        // marked as placed.
        tapCell(game.gv_result, 0);
        assertEquals("+", game.arrayItemResult[0]);
        assertFalse(String.join("", game.arrayItemKeyBorad).contains("+"));
        solve();
        // The dialog title is the song's name with its diacritics.
        assertEquals("Bèo dạt mây trôi", ((TextView) dialog().findViewById(R.id.tvTitleNextGame)).getText().toString());
        next();
        assertEquals("trong-com", game.mResult);
        // Solving level 1 raised the saved max to 2.
        assertEquals(2, prefs().getInt("max", 0));
    }

    @Test
    public void lastLevelLeadsToTheEndScreenThenTheMenu() throws Exception {
        // Max 9 is the last level: continuing shows the end screen (child 2) instead of a new
        // level, and the saved max stays 9.
        prefs().edit().putInt("max", 9).commit();
        start();
        play();
        solve();
        press(R.id.tv_dialog_game_continute);
        assertEquals(2, game.viewFliper.getDisplayedChild());
        tap(byText(game.viewFliper.getChildAt(2), "Tiếp tục"));
        assertEquals(0, game.viewFliper.getDisplayedChild());
        assertEquals(MainMusic.Status.MAIN, MainMusic.currentStatus);
        assertEquals(9, prefs().getInt("max", 0));
    }

    @Test
    public void helpSellsSingerWordsAndTheWholeAnswer() throws Exception {
        start();
        play();
        help(R.id.ll_help_viewsinger);
        idle(CLIP);
        // The singer hint shows the singer's line.
        assertEquals("Dân ca Quan họ Bắc Ninh", game.tv_name_singer.getText().toString());
        help(R.id.ll_help_view1);
        idle(CLIP);
        // The first-word hint fills "ly".
        assertArrayEquals(slots("l", "y", "-", "+c", "+a", "+y", "-", "+d", "+a"), game.arrayItemResult);
        help(R.id.ll_help_view2);
        idle(CLIP);
        // The second-word hint fills "cay" and empties "ly" again, so a reveal drops what an
        // earlier one placed.
        assertArrayEquals(slots("+l", "+y", "-", "c", "a", "y", "-", "+d", "+a"), game.arrayItemResult);
        help(R.id.iv_help_close);
        assertFalse(dialog().isShowing());
        assertEquals(MainMusic.Status.OPEN, MainMusic.currentStatus);
        // 20 rubies are left after three paid hints; the whole answer then spends them all, leaves
        // 0 and counts the level as solved (mMax 1).
        assertEquals("20", game.tv_rupy_ingame.getText().toString());
        help(R.id.ll_help_viewall);
        until(() -> dialog().isShowing());
        assertEquals(0, prefs().getInt("rupy", -1));
        assertEquals(1, game.mMax);
        assertEquals("Lý cây đa", ((TextView) dialog().findViewById(R.id.tvTitleNextGame)).getText().toString());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void freeHintPlaysTheAdThenRevealsLetters() throws Exception {
        prefs().edit().putInt("max", 2).commit();
        start();
        assertEquals("vi_vn", game.DeviceLang);
        game.rd = new Fixed(1);
        play();
        help(R.id.ll_help_view0);
        // The hint's ad has been shown and no longer reports loaded; the letters come only after
        // CLIP.
        assertFalse(((InterstitialAd) ad("mHelpFull").get(null)).isLoaded());
        idle(CLIP);
        // With draws of 1 the free hint reveals "t" and "n" of "trong".
        assertArrayEquals(slots("t", "+r", "+o", "n", "+g", "-", "+c", "+o", "+m"), game.arrayItemResult);
        tap(game.findViewById(R.id.tv_help));
        // A fresh ad that never loads makes showing throw, so the game falls back to the noads
        // toast and stays OPEN.
        ad("mHelpFull").set(null, new InterstitialAd(game));
        press(R.id.ll_help_view0);
        assertEquals(game.getString(R.string.noads), ShadowToast.getTextOfLatestToast());
        assertEquals(MainMusic.Status.OPEN, MainMusic.currentStatus);
        game.mResult = "a-bc"; // a one-letter first word: two back from its "-" is before the answer
        // Calls the reveal directly, as the ad's close listener does.
        game.doClickOpen(0);
        idle(CLIP);
        assertArrayEquals(slots("a", "-", "+b", "+c"), game.arrayItemResult);
    }

    @Test
    public void levelEndAdLoadsWithEachLevelAndShowsOneInAlowAdsExit() throws Exception {
        start();
        Fixed rd = new Fixed(1);
        game.rd = rd;
        play();
        // Each level start loads a new ad into mExitFull.
        InterstitialAd first = (InterstitialAd) ad("mExitFull").get(null);
        assertTrue(first.isLoaded());
        solve();
        // With draws of 1 the level end does not show the ad, so it stays loaded.
        assertTrue(first.isLoaded());
        next();
        InterstitialAd second = (InterstitialAd) ad("mExitFull").get(null);
        assertNotSame(first, second);
        assertTrue(second.isLoaded());
        // A draw of 0 makes the level end show the ad, after which it no longer reports loaded.
        rd.v = 0;
        solve();
        assertFalse(second.isLoaded());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void askAFriendSharesTheSoundLink() throws Exception {
        prefs().edit().putInt("max", 1).commit();
        start();
        play();
        assertEquals(View.VISIBLE, game.iv_question_friend.getVisibility());
        tap(game.iv_question_friend);
        press(R.id.btn_okay_friend);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is wrapped in a chooser; its text carries the sound for the saved
        // level, here 2.mp3 for max 1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://sounds.example/sounds/tudo/2.mp3"));
    }

    @Test
    public void leavingAGameByButtonBackKeyAndFromTheRanking() throws Exception {
        start();
        game.rd = new Fixed(0);
        play();
        tap(game.iv_back_main);
        press(R.id.btn_okay_Exit);
        assertEquals(0, game.viewFliper.getDisplayedChild());
        // Leaving a game brings up the rating dialog.
        Dialog rate = dialog();
        press(R.id.btn_okay);
        assertEquals("http://play.google.com/store/apps/details?id=nghe.nhac.doanbaihat",
                shadowOf(game).getNextStartedActivity().getDataString());
        // Accepting opens the store page and stores that the player rated.
        assertEquals(1, prefs().getInt("rateapp", 0));
        idle(CLIP);
        play();
        game.onBackPressed();
        assertEquals(game.getString(R.string.doubleclick), ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the first back press lapse, so the second press counts as a first
        // one again and the game stays open (child 1); the third, right after it, leaves.
        idle(2100);
        game.onBackPressed();
        assertEquals(1, game.viewFliper.getDisplayedChild());
        game.onBackPressed();
        idle(0);
        assertEquals(0, game.viewFliper.getDisplayedChild());
        // The latest dialog is still the rating one: leaving the second time showed no new dialog.
        assertSame(rate, dialog());
        idle(CLIP);
        tap(game.iv_rank_main);
        // Child 3 is the ranking screen; back from it returns to the menu.
        assertEquals(3, game.viewFliper.getDisplayedChild());
        game.onBackPressed();
        assertEquals(0, game.viewFliper.getDisplayedChild());
        assertEquals(MainMusic.Status.MAIN, MainMusic.currentStatus);
    }

    @Test
    public void musicPausesWithTheActivityAndResumesInTheGame() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sounds/tudo");
        dir.mkdirs();
        // An empty file is enough, since the base gives any sound under sounds/tudo an endless
        // length.
        new FileWriter(new File(dir, "1.mp3")).close();
        prefs().edit().putString("modeurl", dir.getPath()).commit();
        start();
        play();
        // With the sound on disk the text question is hidden, where without it the question shows.
        assertEquals(View.GONE, game.tv_question.getVisibility());
        assertTrue(game.playerMusic.isPlaying());
        controller.pause();
        assertFalse(game.playerMusic.isPlaying());
        controller.resume();
        assertTrue(game.playerMusic.isPlaying());
        controller.pause().stop().destroy();
        // Registers a decode failure for that path, so setting it as the data source on the next
        // start throws.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(dir, "1.mp3").getPath()), new IOException("not audio"));
        start();
        // EMULATE makes calls in the wrong state act as on a device, so the state shows whether
        // start was ever reached.
        shadowOf(game.playerMusic).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        play();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(game.playerMusic).getState()); // not started undecoded
    }

    @Test
    public void wrongAnswerShakesKeepsLettersAndRefusesMoreKeys() throws Exception {
        start();
        play();
        // Seven letters fill all seven slots of "ly-cay-da" in the wrong order.
        type("adyacyl");
        idle(500);
        String[] wrong = slots("a", "d", "-", "y", "a", "c", "-", "y", "l");
        assertArrayEquals(wrong, game.arrayItemResult);
        // A wrong answer leaves the level unsolved.
        assertEquals(0, game.mMax);
        idle(1000);
        assertEquals(MainMusic.Status.OPEN, MainMusic.currentStatus);
        assertNull(dialog());
        int spare = -1;
        // Picks the last key not yet placed; with every slot full, tapping it must change neither
        // the key nor the slots.
        for (int i = 0; i < game.arrayItemKeyBorad.length; i++) if (!game.arrayItemKeyBorad[i].startsWith("+")) spare = i;
        String key = game.arrayItemKeyBorad[spare];
        tapCell(game.gv_keyboard, spare);
        assertEquals(key, game.arrayItemKeyBorad[spare]);
        assertArrayEquals(wrong, game.arrayItemResult);
    }

    @Test
    public void tooFewRubiesKeepTheHelpDialogOpen() throws Exception {
        prefs().edit().putInt("rupy", 2).commit();
        start();
        play();
        help(R.id.ll_help_view1);
        // Two rubies are too few for the first-word hint, which only shows the no_enough toast.
        assertEquals(game.getString(R.string.no_enough), ShadowToast.getTextOfLatestToast());
        press(R.id.ll_help_viewall);
        assertTrue(dialog().isShowing());
        // The help dialog stays open with the status LOCK and the rubies untouched.
        assertEquals(MainMusic.Status.LOCK, MainMusic.currentStatus);
        assertEquals(2, MainMusic.mRupy);
        press(R.id.ll_help_viewsinger);
        idle(CLIP);
        // Two rubies still buy the singer hint, which leaves 0.
        assertEquals(0, prefs().getInt("rupy", -1));
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void revealsDropPlacedLettersAndShowTheirExactSlots() throws Exception {
        // Saved level 3 is "qua-cau-gio-bay".
        prefs().edit().putInt("max", 3).commit();
        start();
        game.rd = new Fixed(0);
        play();
        type("qu");
        help(R.id.ll_help_view1);
        idle(CLIP);
        assertArrayEquals(slots("q", "u", "a", "-", "+c", "+a", "+u", "-", "+g", "+i", "+o", "-", "+b", "+a", "+y"), game.arrayItemResult);
        // The typed "q" and "u" are taken into the reveal, and no key is left marked as placed.
        assertFalse(String.join("", game.arrayItemKeyBorad).contains("+"));
        help(R.id.ll_help_view0);
        idle(CLIP);
        // After the free hint with draws of 0, "q" and "a" of "qua", "u" of "cau" and "o" of "gio"
        // are shown, each in its own answer slot, while the earlier "u" of "qua" is emptied.
        assertArrayEquals(slots("q", "+u", "a", "-", "+c", "+a", "u", "-", "+g", "+i", "o", "-", "+b", "+a", "+y"), game.arrayItemResult);
    }

    @Test
    public void dataFileNeeds21RecordsAndEachRecordSixFields() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.txt");
        // Record 0 has six caret-separated fields and record 99 only five; with records 1 to 19
        // that makes 20 six-field records.
        StringBuilder records = new StringBuilder("0^ab^Bai^Loi^s^Ca si}99^x^y^z^w}");
        for (int i = 1; i < 20; i++) records.append(i).append("^ly-cay-da^Ten^Loi^s^Ca si}");
        try (FileWriter w = new FileWriter(data)) { w.write(records.toString()); }
        prefs().edit().putString("storagedata", data.getPath()).commit();
        start();
        // Twenty six-field records are too few: the file is not used and the game keeps 10 levels.
        assertEquals(10, game.lstArena.size());
        try (FileWriter w = new FileWriter(data, true)) { w.write("20^ly-cay-da^Ten^Loi^s^Ca si}"); }
        controller.pause().stop().destroy();
        start();
        // The appended record makes 21 six-field records, all loaded; the five-field one is not
        // counted.
        assertEquals(21, game.lstArena.size());
        assertEquals("ab", game.lstArena.get(0).getResult());
        play();
        help(R.id.ll_help_view1);
        assertTrue(dialog().isShowing());
        // With the one-word answer "ab", the first-word hint leaves the dialog open and both slots
        // empty.
        assertEquals("+a +b", game.arrayItemResult[0] + " " + game.arrayItemResult[1]);
    }
}
