/*
 * Opens Help from the fourth menu entry and About from the fifth, checking each first text line.
 * The test also checks that Help scrolls and that right soft returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpAndAboutShowTheirTextWhichScrollsAndBackReturns() throws Exception {
        GameCanvas game = Phone.toMenu();
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIVE);
        Phone.waitState(8);
        assertEquals("操作说明", GameCanvas.textLines[0]);
        // Up is held for half a second rather than tapped, and the scroll is expected to pass
        // below -4.
        game.keyPressed(Phone.UP);
        Thread.sleep(500);
        game.keyReleased(Phone.UP);
        assertTrue("scrolled to " + GameCanvas.textScroll, GameCanvas.textScroll < -4);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(2);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIVE);
        Phone.waitState(9);
        assertEquals("关于", GameCanvas.textLines[0]);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(2);
    }
}
