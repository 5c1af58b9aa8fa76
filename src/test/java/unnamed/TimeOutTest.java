/*
 * Forces the question timer to run out by writing ResultScreen.seconds and minutes. In the story,
 * a question times out as failed even with the right option selected. In a competition, running
 * out of time on the first question ends the round back at difficulty select, with jsDone false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TimeOutTest {
    @Test
    public void timeRunningOutFailsAStoryQuestionAndEndsACompetitionRound() throws Exception {
        GameCanvas game = Phone.toMenu();
        Phone.newStory();
        Phone.toQuestion();
        Phone.waitFlag(ResultScreen.class, "animDone");
        Phone.press(Phone.DOWN, Phone.rightOption());
        // One second left makes the timeout come within the wait below.
        ResultScreen.seconds = 1;
        Phone.waitFlag(ResultScreen.class, "stampShown");
        assertFalse(ResultScreen.passed);

        // Confirming after the time ran out moves on without scoring the selected right option.
        Phone.press(Phone.FIVE);
        assertEquals(0, QuizStats.rightCount);
        Phone.backToMenu();
        Phone.toDifficultySelect();
        Phone.press(Phone.FIVE);
        Phone.waitState(5);
        // Two fives pass the round's two intro pages to the first question.
        Phone.press(Phone.FIVE, 2);
        Phone.waitFlag(ResultScreen.class, "animDone");
        // Minutes are zeroed too, so only the one second remains on the round's clock.
        ResultScreen.minutes = 0;
        ResultScreen.seconds = 1;
        Phone.waitState(52);
        assertFalse(game.jsDone);
    }
}
