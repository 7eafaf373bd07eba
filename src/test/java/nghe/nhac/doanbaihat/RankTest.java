/*
 * Tests the ranking screen (flipper child 3) against three seeded players under users/vannien.
 * Registering a name longer than three letters writes the player's record, stores its key in the
 * "keyname" preference and lists the player in order; a later visit reuses that key without asking
 * again. A three-letter name is refused with a toast, and Cancel lists the others without writing
 * anything. read works only because the in-memory database calls a new value listener before
 * addValueEventListener returns.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nghe.nhac.model.User;

/** The ranking, its profile dialog and the player's published record. */
public class RankTest extends GameTestBase {

    /**
     * The listener stays registered after the read; the map holds the value as it stood at
     * registration, or null if nothing is there.
     */
    static Map<?, ?> read(String path) {
        Map<?, ?>[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                value[0] = s.getValue(Map.class);
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        return value[0];
    }

    void rankWithOthers() throws InterruptedException {
        DatabaseReference users = FirebaseDatabase.getInstance().getReference("users/vannien");
        // The expected order ranks by the third constructor value and then the fourth, both
        // descending: Binh (5, 9), An (5, 1), Minh (3, 28), Cuc (1, 99).
        users.child("a").setValue(new User("a", "An", 5, 1, ""));
        users.child("b").setValue(new User("b", "Binh", 5, 9, ""));
        users.child("c").setValue(new User("c", "Cuc", 1, 99, ""));
        start();
        tap(game.iv_rank_main);
        assertEquals(3, game.viewFliper.getDisplayedChild());
    }

    /**
     * Fills the latest dialog's name field and presses OK, then idles 20 ms so the outcome shows
     * before the caller checks the dialog.
     */
    Dialog profile(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_profile_name)).setText(name);
        d.findViewById(R.id.btn_profile_ok).performClick();
        idle(20);
        return d;
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, which covers all four entries
     * here.
     */
    List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < game.recyclerUser.getChildCount(); i++)
            names.add(((TextView) game.recyclerUser.getChildAt(i).findViewById(R.id.tv_item_user_name)).getText().toString());
        return names;
    }

    @Test
    public void rankRegistersTheNamedPlayerAndSortsByLevelThenRubies() throws Exception {
        prefs().edit().putInt("max", 3).commit();
        rankWithOthers();
        Dialog d = profile("Minh");
        assertFalse(d.isShowing());
        // "keyname" holds the key of the player's own node under users/vannien.
        String key = prefs().getString("keyname", "");
        Map<?, ?> me = read("users/vannien/" + key);
        assertEquals("Minh", me.get("name"));
        // Level 3 comes from the seeded max, and 28 is what the game publishes as review for this
        // player.
        assertEquals(3, me.get("level"));
        assertEquals(28, me.get("review"));
        assertEquals(Arrays.asList("Binh", "An", "Minh", "Cuc"), rows());
        // Minh is third of four in the sorted list, so the profile shows Top:3.
        assertEquals("Top:3", game.tv_top_profile.getText().toString());
        tap(byText(game.viewFliper.getChildAt(3), "Quay lại"));
        assertEquals(0, game.viewFliper.getDisplayedChild());
        assertEquals(MainMusic.Status.MAIN, MainMusic.currentStatus);

        controller.pause().stop().destroy();
        start();
        tap(game.iv_rank_main);
        idle(20);
        // No new dialog appears on the second visit: the latest one is still the first, so a
        // registered player skips the name prompt.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(key, prefs().getString("keyname", ""));
        // Still four players, so the second visit neither duplicates the record nor changes the
        // key.
        assertEquals(4, read("users/vannien").size());
        assertEquals(4, rows().size());
    }

    @Test // rules: a three-letter name is refused; Cancel shows the ranking unregistered
    public void threeLetterNameIsRefusedAndCancelListsWithoutRegistering() throws Exception {
        rankWithOthers();
        // "Lan" has exactly three letters, so it is refused; the dialog stays open and a toast
        // explains the rule.
        Dialog d = profile("Lan");
        assertTrue(d.isShowing());
        assertEquals("Tên ứng viên phải lớn hơn 3 ký tự", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.btn_profile_cancel).performClick();
        idle(20);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("Binh", "An", "Cuc"), rows());
        // An empty "keyname" and only the three seeded nodes show that Cancel registers nothing.
        assertEquals("", prefs().getString("keyname", ""));
        assertEquals(3, read("users/vannien").size());
    }
}
