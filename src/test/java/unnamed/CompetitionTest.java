/*
 * Plays one normal-difficulty competition round from difficulty select to the results. The round
 * passes two intro pages, then ten questions, each answered right. The test checks the totals, the
 * result mode and the money.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompetitionTest {
    @Test
    public void aRoundOpensOnItsPagesThenAsksTenQuestionsOfItsDifficulty() throws Exception {
        GameCanvas game = Phone.toMenu();
        Phone.toDifficultySelect();
        // Right soft goes back to mode select, where the cursor is still on the second mode, so
        // five returns to difficulty select. Down then picks the second difficulty, index 1.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(3);
        Phone.press(Phone.FIVE);
        Phone.waitState(52);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIVE);
        Phone.waitState(5);
        assertEquals(1, GameCanvas.difficultyIndex);
        assertEquals("欢迎参加普通竞赛！^一轮十道题，限时十二分钟。", GameCanvas.assets.text);
        Phone.press(Phone.FIVE);
        assertEquals(0, GameCanvas.assets.text.indexOf("每答对一题得一百金钱"));
        Phone.press(Phone.FIVE);
        assertTrue(game.jsDone);

        for (int i = 0; i < 10; ++i) {
            assertEquals(1, GameCanvas.assets.mode);
            // Competition questions at this difficulty are expected to carry captions from 42 to
            // 91.
            assertTrue("question " + GameCanvas.assets.caption, GameCanvas.assets.caption > 41 && GameCanvas.assets.caption <= 91);
            Phone.choose(Phone.rightOption());
            Phone.press(Phone.FIVE);
        }
        Phone.waitState(12);
        assertEquals(10, QuizStats.totalQuestions);
        assertEquals(10, QuizStats.correctAnswers);
        assertEquals(2, QuizStats.mode);
        // Ten right answers pay bonus(50) at index 1, which is 50 * 2 = 100 each, so the total is
        // 1000.
        assertEquals(1000, QuizStats.money);
    }
}
