/*
 * Continues from a save at chapter 79 with 13 right answers, which lands on question 40. Answering
 * it right makes 14 and leads to results of 40 questions. The record's ending flag is then set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class StoryEndTest {
    @Test
    public void theLastPageLeadsToResultsOfFortyAndMoreThanThirteenRightSetTheEndingFlag() throws Exception {
        Phone.toMenu();
        Phone.save(13, 0, false, 79);
        Phone.press(Phone.DOWN);
        Phone.newStory();
        assertEquals(40, GameCanvas.assets.caption);
        Phone.choose(Phone.rightOption());
        Phone.press(Phone.FIVE);
        Phone.press(Phone.FIVE);
        Phone.waitState(12);
        assertEquals(40, QuizStats.totalQuestions);
        assertEquals(14, QuizStats.correctAnswers);
        DataInputStream record = Phone.saved();
        // Skipping 13 bytes, two ints, one int and one boolean, reaches the second boolean, the
        // ending flag in Phone.save's layout.
        record.skipBytes(13);
        assertTrue(record.readBoolean());
    }
}
