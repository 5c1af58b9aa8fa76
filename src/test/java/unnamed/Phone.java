package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Starts Game.Mid in MicroEmulator headless, in this JVM, and plays it through the canvas's own
 * key handling, with the codes a phone sends.
 */
public final class Phone {
    public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIVE = 53, POUND = 35, STAR = 42;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static GameCanvas game;

    public static GameCanvas start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "208", "208", "Game.Mid"});
        for (int i = 0; i < 200 && GameCanvas.getInstance() == null; ++i) {
            Thread.sleep(50);
        }
        game = GameCanvas.getInstance();
        Assert.assertNotNull("the MIDlet made no canvas", game);
        return game;
    }

    /** Starts the phone and waits through the splash for the main menu. */
    public static GameCanvas toMenu() throws Exception {
        start();
        waitState(2);
        return game;
    }

    public static void press(int keyCode) throws InterruptedException {
        game.keyPressed(keyCode);
        Thread.sleep(150);
        game.keyReleased(keyCode);
        Thread.sleep(150);
    }

    public static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; ++i) {
            press(keyCode);
        }
    }

    /** Waits until the state is entered and its transition has finished. */
    public static void waitState(int state) throws InterruptedException {
        for (int i = 0; i < 400; ++i) {
            if (game.state == state && !game.inTransition) {
                Thread.sleep(100);
                return;
            }
            Thread.sleep(50);
        }
        Assert.fail("state " + state + " not reached; state is " + game.state);
    }

    /** Waits until a static boolean of the class turns true. */
    public static void waitFlag(Class owner, String name) throws Exception {
        for (int i = 0; i < 400; ++i) {
            if (owner.getField(name).getBoolean(null)) {
                Thread.sleep(100);
                return;
            }
            Thread.sleep(50);
        }
        Assert.fail(name + " never set");
    }

    /** From the main menu, with the cursor on its first entry, into the story's first page. */
    public static void newStory() throws Exception {
        press(FIVE);
        waitState(3);
        press(FIVE);
        waitState(13);
    }

    /** From the main menu, with the cursor on its first entry, through mode select to difficulty select. */
    public static void toDifficultySelect() throws Exception {
        press(FIVE);
        waitState(3);
        press(DOWN);
        press(FIVE);
        waitState(52);
    }

    /** In play: the pause menu, its third entry, and yes. */
    public static void backToMenu() throws Exception {
        press(LEFT_SOFT);
        waitState(11);
        press(DOWN, 2);
        press(FIVE);
        press(LEFT_SOFT);
        waitState(2);
    }

    /** On a question, once it has slid in: moves the cursor to the option and confirms. */
    public static void choose(int option) throws Exception {
        waitFlag(ResultScreen.class, "animDone");
        press(UP, 2);
        press(DOWN, option);
        press(FIVE);
        waitFlag(ResultScreen.class, "stampShown");
    }

    public static int rightOption() {
        return Slide.answerIndex(GameCanvas.assets.answer);
    }

    /** Pages through dialogue until a question is up. */
    public static void toQuestion() throws Exception {
        for (int i = 0; i < 10 && GameCanvas.assets.mode != 1; ++i) {
            press(FIVE);
        }
        Assert.assertEquals(1, GameCanvas.assets.mode);
    }

    /** Writes the record in the layout saveGame writes. */
    public static void save(int right, int money, boolean ending, int chapter) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(right);
        out.writeInt(money);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeBoolean(ending);
        out.writeInt(chapter);
        RecordStore store = RecordStore.openRecordStore("Spongebob", true);
        byte[] record = bytes.toByteArray();
        if (store.getNumRecords() > 0) {
            store.setRecord(1, record, 0, record.length);
        } else {
            store.addRecord(record, 0, record.length);
        }
        store.closeRecordStore();
    }

    public static DataInputStream saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Spongebob", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(record));
    }
}
