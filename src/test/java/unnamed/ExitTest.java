/*
 * The sixth menu entry opens the confirm screen, state 98, where right soft cancels. Left soft
 * there leads on to the channel prompt, state 97. Right soft on that prompt ends the MIDlet
 * without making the channel request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitAsksThenShowsTheChannelPromptWhoseBackQuitsWithoutTheRequest() throws Exception {
        ChannelRequests requests = new ChannelRequests();
        Phone.toMenu();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.FIVE);
        Phone.waitState(98);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(2);
        Phone.press(Phone.FIVE);
        Phone.waitState(98);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitState(97);
        // The same MIDlet is still current, which shows that state 98 does not quit by itself.
        assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.RIGHT_SOFT);
        // Gives the emulator time to finish destroying the MIDlet before the checks.
        Thread.sleep(500);
        assertEquals(0, requests.messages.size());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
