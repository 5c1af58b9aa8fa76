/*
 * Checks the Continue entry in two cases. Without a save it starts a fresh story and clears the
 * money. With a save it resumes the saved chapter's page and restores the score and money.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void continueStartsANewGameWithoutASaveAndResumesTheSavedPageWithOne() throws Exception {
        Phone.toMenu();
        // Money is set beforehand so the test can show that the fresh start clears it.
        QuizStats.money = 70;
        Phone.press(Phone.DOWN);
        Phone.newStory();
        assertEquals(0, QuizStats.money);
        assertEquals("博士", GameCanvas.assets.label);
        assertEquals(0, GameCanvas.assets.text.indexOf("欢迎来到知识岛"));

        // The record holds 5 right answers, 300 money and chapter 4, and the page expected
        // afterwards is chapter 4's.
        Phone.save(5, 300, false, 4);
        Phone.backToMenu();
        Phone.press(Phone.UP, 5);
        Phone.press(Phone.DOWN);
        Phone.newStory();
        assertEquals("第3站到了。答对这道题，才能走向下一站。", GameCanvas.assets.text);
        assertEquals(5, QuizStats.rightCount);
        assertEquals(300, QuizStats.money);

        // Continue, back out of mode select, then New Game starts at the first page.
        Phone.backToMenu();
        Phone.press(Phone.FIVE);
        Phone.waitState(3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(2);
        Phone.press(Phone.UP);
        Phone.newStory();
        assertEquals(0, GameCanvas.assets.text.indexOf("欢迎来到知识岛"));
    }
}
