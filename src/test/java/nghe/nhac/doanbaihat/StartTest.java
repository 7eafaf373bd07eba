/*
 * Starts MainMusic and checks the opening menu: flipper child 0 with status MAIN, the play, rank
 * and exit buttons visible, a background set and ten levels loaded, of which the first has the
 * result "ly-cay-da". It then draws the window's decor view into a bitmap, writes it to
 * target/menu.png and prints a one-line summary of the screen.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: MainMusic opens on the menu, shows it as target/menu.png and
 * prints what the screen holds.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends GameTestBase {

    @Test
    public void opensOnTheMenuWithItsButtonsAndLevels() throws Exception {
        start();
        assertEquals(0, game.viewFliper.getDisplayedChild());
        assertEquals(MainMusic.Status.MAIN, MainMusic.currentStatus);
        assertEquals(View.VISIBLE, game.iv_playMain.getVisibility());
        assertEquals(View.VISIBLE, game.iv_rank_main.getVisibility());
        assertEquals(View.VISIBLE, game.iv_exit_app.getVisibility());
        assertNotNull(game.ll_bg_ingame.getBackground());
        assertEquals(10, game.lstArena.size());
        assertEquals("ly-cay-da", game.lstArena.get(0).getResult());

        View root = game.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // target is relative to the working directory, and mkdirs returning false because it
        // already exists is ignored.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + game.viewFliper.getDisplayedChild() + " (menu), rubies " + game.tv_rupy_ingame.getText()
                + ", " + game.lstArena.size() + " levels; Play, Rank, Exit shown; picture: target/menu.png");
    }
}
