/*
 * The third menu entry opens confirm screen 99, and right soft returns from it. Left soft there
 * quits with exactly one channel request recorded, after which the original MIDlet is no longer
 * current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MoreGamesTest {
    @Test
    public void moreGamesAsksThenBackReturnsAndConfirmQuitsWithTheChannelRequest() throws Exception {
        ChannelRequests requests = new ChannelRequests();
        Phone.toMenu();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIVE);
        Phone.waitState(99);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(2);
        Phone.press(Phone.FIVE);
        Phone.waitState(99);
        Phone.press(Phone.LEFT_SOFT);
        Thread.sleep(500);
        // Confirming at 99 is expected to set visitChannel, so quit issues the request exactly
        // once.
        assertEquals(1, requests.messages.size());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
