/*
 * Plays a new story up to its first question and checks two paid keys. Pound reveals the answer
 * for 400, and star retries a wrong answer for 600. Each purchase is refused with a message when
 * the money is short.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuyTest {
    /**
     * Waits for the message to appear, checks its text and expects five to close it.
     */
    private static void expectShortOfMoney() throws Exception {
        Phone.waitFlag(GameCanvas.class, "messageActive");
        assertEquals("金钱不足", GameCanvas.messageText);
        Phone.press(Phone.FIVE);
        assertFalse(GameCanvas.messageActive);
    }

    @Test
    public void poundBuysTheAnswerForFourHundredAndStarARetryForSixHundred() throws Exception {
        Phone.toMenu();
        Phone.newStory();
        Phone.toQuestion();
        Phone.waitFlag(ResultScreen.class, "animDone");
        // A new story starts with zero money, so this first purchase must be refused.
        Phone.press(Phone.POUND);
        expectShortOfMoney();

        QuizStats.money = 1000;
        Phone.press(Phone.POUND);
        // 1000 minus 400 leaves 600, and the cursor is expected to be on the right option.
        assertEquals(600, QuizStats.money);
        assertEquals(Phone.rightOption(), ResultScreen.selectedIndex);

        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.UP, 2);
        Phone.choose((Phone.rightOption() + 1) % 3);
        assertFalse(ResultScreen.passed);
        Phone.press(Phone.STAR);
        // 600 minus 600 leaves 0, and the retry is expected to clear the timeout and restart the
        // timer.
        assertEquals(0, QuizStats.money);
        assertFalse(ResultScreen.timeUp);
        assertTrue(ResultScreen.timerRunning);

        Phone.choose((Phone.rightOption() + 1) % 3);
        Phone.press(Phone.STAR);
        expectShortOfMoney();
        // With 0 money the second retry is refused, and the question stays timed out.
        assertTrue(ResultScreen.timeUp);
    }
}
