package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts MainMusic as Android does, after the Firebase init provider, with every game sound lasting
 * CLIP ms, and resets the game's static state and the stand-ins between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static final int CLIP = 300;
    ActivityController<MainMusic> controller;
    MainMusic game;

    @Before
    public void resetHost() {
        MainMusic.currentStatus = MainMusic.Status.MAIN;
        FirebaseDatabase.reset();
        FirebaseRemoteConfig.getInstance().clearFetchedValues();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // A downloaded song never ends: Robolectric's looping player may start it past its end and re-post that end forever.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                ReflectionHelpers.getField(source, "dataSource").toString().contains("sounds/tudo") ? Integer.MAX_VALUE : CLIP, 0));
    }

    @After
    public void stopGame() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Launches MainMusic, waits for its levels to load and lets the intro run. */
    MainMusic start(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(MainMusic.class, intent).setup();
        game = controller.get();
        for (int i = 0; i < 500 && (game.lstArena == null || game.lstExtend == null); i++) Thread.sleep(10);
        idle(CLIP);
        return game;
    }

    MainMusic start() throws InterruptedException {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Presses Play and waits for the level to take input. */
    void play() {
        tap(game.iv_playMain);
        until(() -> MainMusic.currentStatus == MainMusic.Status.OPEN);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tap(View view) {
        view.performClick();
        idle(0);
    }

    /** The grid's view for item i, or a fresh one when it is scrolled out. */
    View cell(GridView gv, int i) {
        idle(0);
        View v = gv.getChildAt(i - gv.getFirstVisiblePosition());
        return v != null ? v : gv.getAdapter().getView(i, null, gv);
    }

    void tapCell(GridView gv, int i) {
        gv.performItemClick(cell(gv, i), i, i);
        idle(0);
    }

    /** Lets time pass until done, at most 5 s: downloads run on threads, and a spinning halo can make Robolectric's clock leap past a step. */
    void until(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("baihat", 0);
    }

    static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
