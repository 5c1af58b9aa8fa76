/*
 * New Game opens mode select, and right soft returns to the menu. The story then opens on a
 * dialogue page, mode 0, in state 13.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameGoesThroughModeSelectIntoTheStoryAndBackReturnsToTheMenu() throws Exception {
        GameCanvas game = Phone.toMenu();
        Phone.press(Phone.FIVE);
        Phone.waitState(3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(2);
        Phone.newStory();
        assertEquals(0, GameCanvas.assets.mode);
        assertEquals("博士", GameCanvas.assets.label);
        assertEquals(13, game.state);
    }
}
