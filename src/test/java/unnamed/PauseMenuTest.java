/*
 * Opens the pause menu, state 11, with left soft and uses each of its entries. The first resumes,
 * the second shows help and returns to 11, and the third asks before going to the menu. Afterwards
 * the story restarts from its first page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void thePauseMenuResumesShowsHelpAndAsksBeforeGoingBackToTheMenu() throws Exception {
        GameCanvas game = Phone.toMenu();
        Phone.newStory();
        Phone.press(Phone.FIVE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitState(11);
        Phone.press(Phone.FIVE);
        Phone.waitState(13);
        // Resuming keeps the page reached before the pause: one five made it page 1.
        assertEquals(1, ResultScreen.pageIndex);
        assertEquals(0, GameCanvas.assets.text.indexOf("欢迎来到知识岛"));

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitState(11);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIVE);
        Phone.waitState(8);
        assertEquals("操作说明", GameCanvas.textLines[0]);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(11);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIVE);
        // The confirmation appears without leaving state 11.
        Thread.sleep(300);
        assertEquals(11, game.state);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitState(2);
        Phone.newStory();
        assertEquals(0, GameCanvas.assets.text.indexOf("欢迎来到知识岛"));
    }
}
