/*
 * Plays the opening of the story. The dialogue spans several pages, and the first question
 * answered right earns 50, which is saved. The second question pages with right and left, and a
 * wrong answer there scores nothing and moves on to chapter 4's page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class StoryTest {
    @Test
    public void dialoguePagesAndQuestionsAreJudgedScoredAndSaved() throws Exception {
        Phone.toMenu();
        Phone.newStory();
        assertTrue("the opening dialogue spans pages", ResultScreen.pages.length > 1);
        Phone.press(Phone.FIVE);
        assertEquals(1, ResultScreen.pageIndex);
        Phone.toQuestion();
        assertEquals("一年有几个月？", GameCanvas.assets.altText);

        Phone.choose(Phone.rightOption());
        assertTrue(ResultScreen.passed);
        Phone.press(Phone.FIVE);
        assertEquals(1, QuizStats.rightCount);
        // bonus(50) at difficulty 0 is 50 * 1 = 50.
        assertEquals(50, QuizStats.money);
        assertEquals(0, GameCanvas.assets.mode);
        DataInputStream record = Phone.saved();
        assertEquals(1, record.readInt());
        assertEquals(50, record.readInt());
        // Skipping the third int and the two booleans, 6 bytes, reaches the chapter, which is 2
        // after the first question.
        record.skipBytes(6);
        assertEquals(2, record.readInt());

        Phone.toQuestion();
        Phone.waitFlag(ResultScreen.class, "animDone");
        Phone.press(Phone.RIGHT);
        // Right and left move through the screens of a question too long for one.
        assertEquals("a long question pages on", 1, ResultScreen.altPageIndex);
        Phone.press(Phone.LEFT);
        assertEquals(0, ResultScreen.altPageIndex);
        Phone.choose((Phone.rightOption() + 1) % 3);
        assertFalse("a wrong answer shows the fail stamp", ResultScreen.passed);
        Phone.press(Phone.FIVE);
        assertEquals(1, QuizStats.rightCount);
        assertEquals(50, QuizStats.money);
        assertEquals("第3站到了。答对这道题，才能走向下一站。", GameCanvas.assets.text);
        record = Phone.saved();
        // Skipping 14 bytes, three ints and two booleans, reaches the chapter, expected to be 4
        // after the second question.
        record.skipBytes(14);
        assertEquals(4, record.readInt());
    }
}
