/*
 * Right soft in story play pauses in place. While paused, five does not advance the page, so the
 * index stays 0. After a second right soft, five moves on to page 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseInPlaceTest {
    @Test
    public void theRightSoftKeyPausesPlayUntilItIsPressedAgain() throws Exception {
        Phone.toMenu();
        Phone.newStory();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.FIVE);
        assertEquals(0, ResultScreen.pageIndex);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.FIVE);
        assertEquals(1, ResultScreen.pageIndex);
    }
}
