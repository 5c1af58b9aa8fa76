/*
 * Continues from a save at chapter 80, which reaches the results, state 12, after one five. Five
 * is ignored while the image still moves. Once moveFinished is set, five returns to the menu with
 * the score reset and the sliding image released.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResultsTest {
    @Test
    public void fiveLeavesTheResultsOnceTheImageHasStoppedAndTheGameStartsFromZero() throws Exception {
        GameCanvas game = Phone.toMenu();
        // The record holds 3 right answers, 150 money and chapter 80; one five from the resumed
        // page leads to the results.
        Phone.save(3, 150, false, 80);
        Phone.press(Phone.DOWN);
        Phone.newStory();
        Phone.press(Phone.FIVE);
        Phone.waitState(12);
        Phone.press(Phone.FIVE);
        assertEquals(12, game.state);
        Phone.waitFlag(ResultScreen.class, "moveFinished");
        Phone.press(Phone.FIVE);
        Phone.waitState(2);
        assertEquals(0, QuizStats.rightCount);
        assertEquals(0, QuizStats.money);
        // Slot 33 of the image cache is the sliding image of the results.
        assertNull(GameCanvas.imageCache[Resources.resultImages[4]]);
    }
}
