package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public final class Mid extends MIDlet {
    public static boolean visitChannel;
    private GameCanvas canvas;

    public void startApp() {
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Screens 97 and 99 set visitChannel first; the device is then asked to open the channel
     * address that screen 97 shows.
     */
    public void quit() {
        if (visitChannel) {
            try {
                this.platformRequest("http://wap.gamechannel.example");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
