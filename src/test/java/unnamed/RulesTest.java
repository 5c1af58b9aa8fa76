/*
 * Checks single rules on a phone started only as far as its splash: text wrapping, the mapping of
 * key codes to bits, line parsing, the contents of the story and question files, and the bonus
 * formula.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
    /**
     * Starting once and waiting for state 1 is enough to give GameCanvas.font and charWidth values
     * and to set Phone.game for every test here.
     */
    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
        Phone.waitState(1);
    }

    @Test
    public void wrapTextBreaksAtTheSeparatorAndBeforeTheCharacterThatOverflows() {
        // '^' forces a break even when 208 pixels would fit the whole text.
        assertArrayEquals(new String[]{"ab", "cd"}, ResultScreen.wrapText("ab^cd", GameCanvas.font, 208, '^'));
        int three = 3 * GameCanvas.charWidth;
        // A width of exactly three characters holds three, so the fourth starts a new line.
        assertArrayEquals(new String[]{"中中中", "中"}, ResultScreen.wrapText("中中中中", GameCanvas.font, three, '^'));
    }

    @Test
    public void keyPressedMapsThePhoneCodesToTheBitsTheGameTests() {
        // Each code is expected to set its own bit alone; releasing each key before the next press
        // keeps bits from adding up.
        int[] codes = new int[]{50, 56, 52, 54, 53, 35, 42, -6, -7, -5};
        int[] bits = new int[]{256, 2048, 512, 1024, 128, 1048576, 524288, 32, 64, 16};
        for (int i = 0; i < codes.length; ++i) {
            Phone.game.keyPressed(codes[i]);
            assertEquals("key " + codes[i], bits[i], GameCanvas.rawKeys);
            Phone.game.keyReleased(codes[i]);
        }
    }

    @Test
    public void aDataLineSplitsIntoAPageOrAQuestionWithTheIndexOfItsAnswer() {
        Slide page = new Slide();
        // The empty fourth field is kept as "", answer C gives index 2, and field 7 gives 7.
        page.loadPage(fields("1|第7题|问^题|甲||丙|C|7"));
        assertEquals("问^题", page.altText);
        assertArrayEquals(new String[]{"甲", "", "丙"}, page.options);
        assertEquals(2, Slide.answerIndex(page.answer));
        assertEquals(7, page.savedValue);

        page.loadPage(fields("0|博士|你好"));
        // A wenti.txt line has its number first, and the label "博士" is kept from the dialogue page
        // loaded just before.
        page.loadQuestion(fields("12|几?|1|2|3|A"), 12);
        assertEquals("几?", page.altText);
        assertEquals("博士", page.label);
        assertEquals(1, page.mode);
        assertEquals(12, page.caption);
    }

    /**
     * Builds the Vector that loadPage and loadQuestion take.
     */
    private static Vector fields(String line) {
        Vector fields = new Vector();
        String[] parts = Slide.splitLine(line);
        for (int i = 0; i < parts.length; ++i) {
            fields.addElement(parts[i]);
        }
        return fields;
    }

    @Test
    public void theStoryHasFortyQuestionsEachAfterADialogueAndEveryQuestionLineParses() {
        String[] story = Slide.readLines("/Image/juqing.txt");
        int questions = 0;
        for (int i = 0; i < story.length; ++i) {
            if (Slide.splitLine(story[i])[0].equals("1")) {
                ++questions;
                // Every question must follow a dialogue line; a question on the first line would
                // make i - 1 negative and throw.
                assertEquals("0", Slide.splitLine(story[i - 1])[0]);
            }
        }
        assertEquals(40, questions);
        String[] lines = Slide.readLines("/Image/wenti.txt");
        assertEquals(140, lines.length);
        for (int i = 0; i < lines.length; ++i) {
            String[] question = Slide.splitLine(lines[i]);
            // The 140 questions are expected to be numbered 1 to 140 in file order, each answer
            // being A, B or C.
            assertEquals(i + 1, Integer.parseInt(question[0]));
            int answer = Slide.answerIndex(question[5]);
            assertTrue(lines[i], answer >= 0 && answer <= 2);
        }
    }

    @Test
    public void aRightAnswerEarnsMoreAtEachDifficulty() {
        for (int difficulty = 0; difficulty < 3; ++difficulty) {
            GameCanvas.difficultyIndex = difficulty;
            assertEquals(50 * (difficulty + 1), QuizStats.bonus(50));
        }
        // difficultyIndex is static, so it is put back to 0 for the tests that follow.
        GameCanvas.difficultyIndex = 0;
    }
}
