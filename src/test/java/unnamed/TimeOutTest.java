package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TimeOutTest {
    @Test
    public void timeRunningOutFailsAStoryQuestionAndEndsACompetitionRound() throws Exception {
        GameCanvas game = Phone.toMenu();
        Phone.newStory();
        Phone.toQuestion();
        Phone.waitFlag(ResultScreen.class, "animDone");
        ResultScreen.seconds = 1;
        Phone.waitFlag(ResultScreen.class, "stampShown");
        assertFalse(ResultScreen.passed);

        Phone.press(Phone.FIVE);
        Phone.backToMenu();
        Phone.toDifficultySelect();
        Phone.press(Phone.FIVE);
        Phone.waitState(5);
        Phone.press(Phone.FIVE, 2);
        Phone.waitFlag(ResultScreen.class, "animDone");
        ResultScreen.minutes = 0;
        ResultScreen.seconds = 1;
        Phone.waitState(52);
        assertFalse(game.jsDone);
    }
}
