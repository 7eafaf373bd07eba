/*
 * Tests the question of the day, which the activity opens when it is launched with a push's
 * message id. publish writes a Question under "question"; here the database calls its listeners
 * before setValue returns, so a publish while the game runs reacts at once. type taps each
 * letter's cell on the question-screen keyboard. A wrong answer locks the screen and then reopens
 * it, a right one pays rubies, records the sound id and returns to the menu, and an already
 * answered id goes straight to the menu.
 */
package nghe.nhac.doanbaihat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

import nghe.nhac.model.Question;

/** The question of the day, opened by a tap on a push. */
public class QuestionTest extends GameTestBase {
    /**
     * The google.message_id extra is what makes this launch count as opened from a push.
     */
    final Intent push = new Intent(Intent.ACTION_MAIN).putExtra("google.message_id", "1");

    @Before // frames must not move the clock; Robolectric then draws the floating overlay once, so the test runs out its 600 ms
    public void realFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The sound value is the id that is later stored as idsound once the question is answered.
     */
    void publish(int sound) {
        Question q = new Question();
        q.setSound(sound);
        q.setResult("Ly-con-sao");
        q.setName("Lý con sáo");
        q.setLyrics("Ai đem con sáo sang sông");
        FirebaseDatabase.getInstance().getReference("question").setValue(q);
    }

    void type(String letters) {
        for (char c : letters.toCharArray())
            tapCell(game.gv_keyboard_temp, Arrays.asList(game.arrayItemKeyBorad).indexOf("" + c));
        // The 500 ms idle lets the game handle the completed word before the next assertion.
        idle(500);
    }

    void assertScreen(int child, MainMusic.Status status) {
        assertEquals(child, game.viewFliper.getDisplayedChild());
        assertEquals(status, MainMusic.currentStatus);
    }

    @Test
    public void pushOpensTheQuestionWhoseRightAnswerPaysTwoRubies() throws Exception {
        publish(42);
        start(push);
        assertScreen(4, MainMusic.Status.OPEN_TEMP);
        assertTrue(game.tv_question_temp.getText().toString().endsWith("\"Ai đem con sáo sang sông\""));
        // These are the eight letters of "lyconsao" in the wrong order; they fill the eight
        // non-hyphen cells of "Ly-con-sao", so the answer is judged and rejected.
        type("oasnocyl");
        assertScreen(4, MainMusic.Status.LOCK_TEMP);
        idle(1000);
        assertScreen(4, MainMusic.Status.OPEN_TEMP);
        // The ten cells mirror "Ly-con-sao" in lower case, with "-" at the two hyphen positions.
        assertEquals("[+l, +y, -, +c, +o, +n, -, +s, +a, +o]", Arrays.toString(game.arrayItemResult));
        type("lyconsao");
        // 30 is the seeded balance plus the two rubies for the right answer.
        assertEquals(30, prefs().getInt("rupy", 0));
        assertEquals("30", game.tv_rupy_ingame_temp.getText().toString());
        assertEquals(42, prefs().getInt("idsound", 0));
        assertEquals(View.VISIBLE, game.rl_item_ruby_temp.getVisibility());
        // The 100 ms idle lets the float-up animation start; the animation is then driven to 600
        // ms past its start so it ends, and idle(0) runs what follows its end.
        idle(100);
        Animation floatUp = game.rl_item_ruby_temp.getAnimation();
        floatUp.getTransformation(floatUp.getStartTime() + 600, new Transformation());
        idle(0);
        assertScreen(0, MainMusic.Status.MAIN);
    }

    @Test // rules: an answered question (idsound) and the back button both lead to the menu; a later one does not
    public void answeredQuestionOrBackButtonReturnsToTheMenu() throws Exception {
        // idsound 42 equals the published sound 42, so this question counts as already answered.
        prefs().edit().putInt("idsound", 42).commit();
        publish(42);
        start(push);
        assertScreen(0, MainMusic.Status.MAIN);
        controller.pause().stop().destroy();
        publish(43);
        start(push);
        assertScreen(4, MainMusic.Status.OPEN_TEMP);
        // "Quay lại" is the back button on the question screen, flipper child 4.
        tap(byText(game.viewFliper.getChildAt(4), "Quay lại"));
        assertScreen(0, MainMusic.Status.MAIN);
        play();
        publish(44); // a later question leaves a round alone
        // The round screen and the OPEN status survive the new question.
        assertScreen(1, MainMusic.Status.OPEN);
    }
}
