/*
 * Registers itself as a MicroEmulator message listener when constructed. It keeps only the
 * messages that contain the channel address, so a test can count how often Mid.quit asked for it.
 */
package unnamed;

import java.util.Vector;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Collects what MicroEmulator reports of the MIDlet's platform requests. */
public final class ChannelRequests implements MessageListener {
    public final Vector messages = new Vector();

    public ChannelRequests() {
        Message.addListener(this);
    }

    public void showMessage(int level, String title, String text, Throwable throwable) {
        // Messages without text are ignored.
        if (text != null && text.indexOf("http://wap.gamechannel.example") >= 0) {
            this.messages.addElement(text);
        }
    }
}
