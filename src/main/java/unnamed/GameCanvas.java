/*
 * Runs a 208 by 208 MIDP quiz game as a state machine keyed by a byte code and driven by one game
 * thread. Each tick, run() latches key edges in updateKeyState and lets handleInput call the
 * current state's update method, then either advances a pending transition or repaints and waits
 * 50 ms. State changes normally go through enterState, whose flag bits pick the loading bar (1),
 * exitState for the old state (2) and handleAction for the new one (4); updateTransition runs
 * those steps once and switches when the bar, filled by a second thread, reaches 208, or at once
 * without a bar. Images load lazily into a static cache indexed like Resources.imagePaths and are
 * dropped by exitState, resetGame and the release helpers. Story play walks pages parsed from
 * juqing.txt and saves after each page, while competition play shows a js file's scripted pages
 * and then up to 10 random questions from a slice of wenti.txt; both end on the scoreboard state
 * 12.
 */
package unnamed;

import Game.Mid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so its own run() is the game loop started by the constructor; paint and the
 * key callbacks arrive on the UI thread and share state with that loop through these fields.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Mid midlet;
    public static GameCanvas instance;
    /**
     * Page data shared by the dialogue and question painters and by the input handlers (mode,
     * options, answer, caption); loadPage, startPage and loadQuestion replace what it holds.
     */
    public static Slide assets = new Slide();
    /**
     * Rebuilt by handleAction(12) each time the scoreboard is entered.
     */
    public static QuizStats stats;
    /**
     * True while the pause menu's images are loaded; help (states 8 and 9) checks it to send back
     * to the pause menu (11) instead of the main menu (2).
     */
    private boolean pauseMenuOpen;
    /**
     * While set, paint and handleInput show and answer a yes/no prompt in place of the current
     * state; they only act on it in states 2 and 11.
     */
    private boolean exitPrompt = false;
    /**
     * Set by hideNotify and by key 64 in play; while it holds, paint shows the pause text and
     * handleInput only waits for 64 to resume.
     */
    private boolean paused;
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font font;
    /**
     * Width of one CJK glyph and the line step used for text layout, both fixed in the static
     * block.
     */
    public static final int charWidth;
    public static final int lineHeight;
    /**
     * Current state code that paintState and handleInput switch on; it changes when
     * updateTransition completes, and directly in updateModeSelect's back branch.
     */
    public byte state;
    /**
     * State that was current when enterState last ran; updateTransition passes it to exitState,
     * and difficulty select uses it as its back target.
     */
    private byte prevState;
    private byte nextState;
    /**
     * State the pause menu resumes to, set to 13 or 5 when play starts.
     */
    private byte pendingState;
    /**
     * Frames painted since the last enterState; only the splash reads it.
     */
    public static int stateTimer;
    /**
     * Transition bits from enterState: 1 shows the bar, 2 runs exitState on the old state, 4 runs
     * handleAction on the new one. For example 7 does all three and 2 only releases.
     */
    public int flags;
    /**
     * New-game marker: while true, enterStory and enterCompetition reset scores and progress, then
     * clear it.
     */
    public boolean loading;
    /**
     * Set once updateTransition has run the exit and action steps; the progress thread stops
     * holding the bar when it sees it.
     */
    public boolean transitionDone;
    /**
     * True from enterState until the switch; handleInput skips the state handlers and paint draws
     * only the loading screen meanwhile.
     */
    public boolean inTransition;
    public boolean showProgress;
    public int frameIndex;
    /**
     * Bar length in pixels from 0 to 208, the screen width; reaching 208 also lets the transition
     * finish.
     */
    public int progress = 0;
    /**
     * Pixels added per progress step: 1 while the state loads, 10 once it is done.
     */
    public int progressStep = 1;
    /**
     * Only the length is used, as the number of rows cut from the menu strip image and the bound
     * on mainMenuIndex; the screen itself is drawn from images.
     */
    private String[] mainMenuItems = new String[]{"开始游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出游戏"};
    private int mainMenuIndex;
    /**
     * Wrapped help or about lines shown in states 8 and 9, set by showText.
     */
    public static String[] textLines;
    public static int textTotalHeight;
    /**
     * Vertical offset added to every text line; updateText and the up and down keys change it.
     */
    public static int textScroll;
    /**
     * Counts the updateText calls that moved the text, for auto-advancing text.
     */
    public static int textTimer;
    public static boolean textCenter;
    public static Image textBackground;
    public static boolean textAutoAdvance;
    /**
     * Index 0 leads to story state 13 and 1 to difficulty select 52; handleAction(12) also uses it
     * to pick the QuizStats arguments.
     */
    public int modeIndex;
    /**
     * Only its length is used, to bound modeIndex.
     */
    private String[] modeNames;
    private String[] storyTexts;
    /**
     * One Vector per line of juqing.txt holding the parts Slide.splitLine returns; each line is
     * one page.
     */
    private Vector[] storyPages;
    /**
     * Index into storyPages of the page on screen; saved by saveGame and clamped on entry.
     */
    private int chapterIndex;
    private String[] questionTexts;
    /**
     * One Vector per line of wenti.txt, parsed like storyPages; queueQuestions copies a slice of
     * these per difficulty.
     */
    public Vector[] questionPages;
    /**
     * Questions still available this round; pickRandomQuestion removes each one it uses, so none
     * repeats within a round.
     */
    public Vector questionQueue;
    /**
     * Set when a story run ends with more than 13 right answers; saved and restored with the game.
     */
    public static boolean endingUnlocked;
    private static Random random;
    /**
     * 0 to 2, chosen in state 52; selects the question slice and the js file, and difficultyIndex
     * + 1 is passed as the time-limit level.
     */
    public static int difficultyIndex;
    /**
     * Random questions drawn this round; pickRandomQuestion ends the round once 10 have been
     * drawn.
     */
    public static int questionCount;
    private String[][] wentiTexts;
    /**
     * Scripted competition pages for the chosen difficulty, one per line of its js file.
     */
    public Vector[] jsPages;
    public int pageIndex;
    /**
     * True once the last scripted page is passed; state 5 then paints and handles random questions
     * instead of dialogue.
     */
    public boolean jsDone;
    /**
     * Only its length is used, to bound difficultyIndex.
     */
    private String[] difficultyNames;
    public static int animTicks;
    /**
     * Only its length is used, as the row count of both pause-menu strips and the bound on
     * pauseMenuIndex.
     */
    private String[] pauseMenuItems;
    private int pauseMenuIndex;
    /**
     * One slot per entry of Resources.imagePaths; a null slot means not loaded, and getImage fills
     * it on demand.
     */
    public static final Object[] imageCache;
    /**
     * Message box state: setPendingMessage queues text, paint turns it into messageText with
     * messageActive set, and messageX centres it.
     */
    public static boolean messageActive;
    public static String messageText;
    public static String pendingMessage;
    public static int messageX;

    /**
     * Starts a transition rather than switching at once. Input is cleared so the press that
     * triggered the change is not seen by the next state, the old state goes to prevState for
     * exitState, and startLoading sets inTransition so the run loop calls updateTransition. For
     * example, enterState(13, 7) shows the bar, runs exitState on the state being left, and loads
     * the story through handleAction(13).
     */
    public final void enterState(byte newState, int newFlags) {
        resetInput();
        this.flags = newFlags;
        stateTimer = 0;
        this.nextState = newState;
        prevState = this.state;
        this.showProgress = (newFlags & 1) != 0;
        this.startLoading();
    }

    /**
     * Starts on the splash with flags 5, so a bar runs and handleAction(1) loads nothing; the game
     * thread is started last, after every field it reads has been set.
     */
    public GameCanvas(Mid owner) {
        this.modeIndex = 0;
        this.modeNames = new String[]{"故事模式", "竞赛模式"};
        this.chapterIndex = 0;
        this.questionQueue = new Vector();
        this.difficultyNames = new String[]{"简单", "普通", "困难"};
        this.pauseMenuItems = new String[]{"返回游戏", "帮助", "回主菜单"};
        this.commandLog = "";
        this.gameThread = new Thread(this);
        this.midlet = owner;
        this.setFullScreenMode(true);
        this.enterState((byte) 1, 5);
        instance = this;
        this.gameThread.start();
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /**
     * Reports a save only if the store exists and holds a record; opening with create set to false
     * throws when it is missing, which the catch turns into false.
     */
    private static boolean hasSavedGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("Spongebob", false);
            boolean saved = store.getNumRecords() > 0;
            store.closeRecordStore();
            return saved;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes six values in a fixed order that loadGame reads back in the same order, so adding or
     * moving a field means changing both. An existing record 1 is overwritten; otherwise addRecord
     * creates it, and a fresh store numbers its first record 1. Exceptions are caught and nothing
     * is reported.
     */
    private void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(QuizStats.rightCount);
            out.writeInt(QuizStats.money);
            out.writeInt(assets.savedValue);
            out.writeBoolean(ResultScreen.animDone);
            out.writeBoolean(endingUnlocked);
            out.writeInt(this.chapterIndex);
            // Create set to true, so the first save also creates the store.
            RecordStore store = RecordStore.openRecordStore("Spongebob", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bytes.toByteArray(), 0, bytes.toByteArray().length);
            } else {
                store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
            }

            out.close();
            store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    /**
     * Restores the values saveGame wrote, in the same order. Opening with create set to true means
     * a missing store is created empty and nothing is read; if a read throws, the fields read
     * before it keep their new values and the rest stay as they were.
     */
    private void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("Spongebob", true);
            if (store.getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(bytes);
                QuizStats.rightCount = in.readInt();
                QuizStats.money = in.readInt();
                assets.savedValue = in.readInt();
                System.out.println("read=" + assets.savedValue);
                ResultScreen.animDone = in.readBoolean();
                endingUnlocked = in.readBoolean();
                this.chapterIndex = in.readInt();
                in.close();
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }

        // Debug output of the restored values.
        System.out.println("logic.tRightNum=" + QuizStats.rightCount);
        System.out.println("logic.iMoney=" + QuizStats.money);
        System.out.println("Index_V=" + this.chapterIndex);
    }

    /**
     * Resets the bar. Only when the bar is shown does it preload the bar's frames and start a
     * thread that advances progress every 30 ms and repaints; without a bar, updateTransition
     * switches state on its first call.
     */
    private void startLoading() {
        this.transitionDone = false;
        this.inTransition = true;
        this.progress = 0;
        this.progressStep = 1;
        if (this.showProgress) {
            for (int i = 0; i < Resources.loadingImages.length; ++i) {
                getImage(Resources.loadingImages[i]);
            }

            (new Thread() {
                private final GameCanvas owner = GameCanvas.this;

                public final void run() {
                    while (owner.progress != 208) {
                        owner.progress += owner.progressStep;
                        if (owner.transitionDone) {
                            if (owner.showProgress) {
                                // Adding 10 and then capping at 10 sets the step to 10 on the
                                // first pass after loading ends, from 1 or from 10 alike.
                                owner.progressStep += 10;
                                if (owner.progressStep > 10) {
                                    owner.progressStep = 10;
                                }
                            } else {
                                // showProgress changes only in enterState, so this catches a newer
                                // transition without a bar and finishes at once.
                                owner.progress = 208;
                            }
                        }

                        // hold the bar at 80% until the state has finished loading
                        while (owner.progress * 100 / 208 > 80 && !owner.transitionDone) {
                            Thread.yield();
                        }

                        // Without this cap an overshoot such as 210 would never equal 208 and the
                        // loop would not end.
                        if (owner.progress > 208) {
                            owner.progress = 208;
                        }

                        try {
                            owner.repaint();
                            owner.serviceRepaints();
                            Thread.sleep(30L);
                            System.gc();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
            // Gives the new progress thread a chance to run before the caller goes on.
            Thread.yield();
        }

    }

    /**
     * Drops the bar's frames from the cache once the transition has switched state.
     */
    private static void releaseLoadingImages() {
        releaseImages(Resources.loadingImages);
    }

    /**
     * Called by the run loop on every tick of a transition. The first call runs the exit and
     * action steps chosen by flags and marks transitionDone; the switch to nextState comes once
     * the bar reaches 208, or on that same first call when no bar is shown.
     */
    private void updateTransition() {
        if (!this.transitionDone) {
            // Exit runs before the action, so the old state's images are released before the new
            // state's are loaded; an index both states use, such as 28, is simply reloaded by
            // getImage on its next draw.
            if ((this.flags & 2) != 0) {
                this.exitState(this.prevState);
            }

            if ((this.flags & 4) != 0) {
                this.handleAction(this.nextState);
            }

            if (!this.showProgress) {
                this.progress = 206;
            }

            this.transitionDone = true;
        }

        // Groups as (transitionDone && progress >= 208) || !showProgress.
        if (this.transitionDone && this.progress >= 208 || !this.showProgress) {
            this.inTransition = false;
            // Clears keys pressed during the loading screen so they do not act in the new state.
            resetInput();
            this.state = this.nextState;
            this.progress = 208;
            releaseLoadingImages();
        }

    }

    /**
     * Draws the 12 px bar at y 143 with the current frame anchored at x = progress with anchor 36
     * (BOTTOM | LEFT), so the frame rides the bar's leading edge. frameIndex is compared before
     * its increment and wraps after the last frame: with three frames the sequence is 0, 1, 2, 0.
     */
    private void paintLoading(Graphics graphics) {
        if (this.showProgress) {
            clearScreen(graphics, 9623267);
            graphics.drawImage(getImage(Resources.loadingImages[this.frameIndex]), this.progress, 143, 36);
            graphics.setColor(0);
            graphics.fillRect(0, 143, 208, 12);
            graphics.setColor(5484246);
            graphics.fillRect(1, 144, this.progress, 10);
            if (this.frameIndex++ >= Resources.loadingImages.length - 1) {
                this.frameIndex = 0;
            }

        }
    }

    /**
     * Loads what the new state needs when its transition carries flag 4; called from
     * updateTransition after exitState. States without a case, such as the splash, rely on
     * getImage loading each image the first time it is drawn.
     */
    private void handleAction(byte action) {
        switch (action) {
            case 1:
            default:
                break;
            case 2:
                this.enterMainMenu();
                break;
            case 3:
                loadModeImages();
                break;
            // The order matters: enterCompetition runs loadDialogues, which fills questionPages,
            // and queueQuestions needs them. pageIndex is 0 here because resetGame ran before
            // state 52.
            case 5:
                this.enterCompetition();
                ResultScreen.setTimeLimit(5, difficultyIndex + 1);
                this.queueQuestions(difficultyIndex);
                this.loadQuestionSet(difficultyIndex);
                assets.loadPage(this.jsPages[this.pageIndex]);
                break;
            // Help (8) and about (9) show the first and second lines of help.txt.
            case 8:
                showText(Slide.readLines("/Image/help.txt")[0], false, false, null);
                break;
            case 9:
                showText(Slide.readLines("/Image/help.txt")[1], false, false, null);
                break;
            case 11:
                this.enterPauseMenu();
                break;
            case 12:
                ResultScreen.preloadImages();
                // modeIndex 0 is the first entry of modeNames. The two modes build the scoreboard
                // with different arguments.
                if (this.modeIndex == 0) {
                    stats = new QuizStats(40, QuizStats.rightCount, difficultyIndex);
                } else {
                    stats = new QuizStats(10, QuizStats.rightCount, difficultyIndex + 1);
                }
                break;
            // Story entry: builds the pages, then sets the time limit for state 13 at level 0.
            case 13:
                this.enterStory();
                ResultScreen.setTimeLimit(13, 0);
                break;
            case 52:
                loadDifficultyImages();
                break;
            // The three exit screens share this logo; if loading fails, the error is printed and
            // logoImage keeps its previous value.
            case 97:
            case 98:
            case 99:
                try {
                    this.logoImage = Image.createImage("/Image/logo/last.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Releases what the old state loaded when the transition carries flag 2; most cases undo a
     * handleAction case. Leaving the scoreboard (12) or the story (13) also resets game progress.
     * The closing System.gc asks the VM to reclaim dropped images before the next state loads its
     * own.
     */
    private void exitState(int oldState) {
        switch (oldState) {
            case 2:
                this.setMenuLoaded(false);
                break;
            case 3:
                releaseModeImages();
                this.setMenuLoaded(false);
                break;
            case 5:
                releaseDifficultyImages();
                break;
            case 8:
            case 9:
                // Image 28 is the sheet that drawButtonRight draws from on these screens.
                releaseImageAt(28);
                break;
            case 11:
                this.exitPauseMenu();
                break;
            case 12:
                this.resetGame();
                ResultScreen.resetAll();
                break;
            case 13:
                this.resetGame();
                break;
            case 52:
                releaseDifficultyImages();
        }

        System.gc();
    }

    /**
     * Timed by paint calls, not by the clock: each paint advances stateTimer, and images 0 to 3
     * each show for 30 frames. With the run loop's 50 ms wait that is about 1.5 s or more per
     * image. Past frame 120 it requests the main menu, and since paint then sees inTransition,
     * this method is not called again for the splash.
     */
    private void paintSplash(Graphics graphics) {
        ++stateTimer;
        if (stateTimer > 120) {
            this.enterState((byte) 2, 7);
        } else {
            clearScreen(graphics, 16777215);
            if (stateTimer < 30) {
                graphics.drawImage(getImage(0), 104, 104, 3);
            } else if (stateTimer < 60) {
                clearScreen(graphics, 0);
                graphics.drawImage(getImage(1), 104, 104, 3);
            } else if (stateTimer < 90) {
                graphics.drawImage(getImage(2), 104, 104, 3);
            } else {
                clearScreen(graphics, 16777215);
                graphics.drawImage(getImage(3), 104, 104, 3);
            }
        }

    }

    /**
     * True loads every menu image; false releases them together with the button sheet (28) and the
     * logo used by the exit screens.
     */
    private void setMenuLoaded(boolean loaded) {
        if (loaded) {
            for (int i = 0; i < Resources.menuImages.length; ++i) {
                getImage(Resources.menuImages[i]);
            }
        } else {
            releaseImages(Resources.menuImages);
            releaseImageAt(28);
            this.logoImage = null;
        }

    }

    private void enterMainMenu() {
        this.setMenuLoaded(true);
    }

    /**
     * menuImages[0] is the full background, menuImages[1] a vertical strip with one row per menu
     * entry drawn at x 120, y 70, and menuImages[2] the cursor placed right of the strip.
     */
    private void paintMainMenu(Graphics graphics) {
        int itemWidth = getImage(Resources.menuImages[1]).getWidth();
        int top = 70;
        // A 120 px strip with six entries gives 20 px rows, so row 3 is drawn at y 70 + 60 = 130.
        int itemHeight = getImage(Resources.menuImages[1]).getHeight() / this.mainMenuItems.length;
        int left = 120;
        int cursorX = left + itemWidth;
        graphics.drawImage(getImage(Resources.menuImages[0]), 0, 0, 20);

        for (int i = 0; i < this.mainMenuItems.length; ++i) {
            drawClippedImage(graphics, getImage(Resources.menuImages[1]), left, top + i * itemHeight, 0, i * itemHeight, itemWidth, itemHeight);
        }

        graphics.drawImage(getImage(Resources.menuImages[2]), cursorX, top + this.mainMenuIndex * itemHeight, 0);
    }

    /**
     * Up (260 is key 2 or UP) and down (2056 is key 8 or DOWN) move the selection and stop at the
     * ends instead of wrapping; 176 (key 5, or bit 32 or bit 16) activates the entry.
     */
    private void updateMainMenu() {
        if (isPressed(260)) {
            if (this.mainMenuIndex > 0) {
                --this.mainMenuIndex;
            }

        } else if (isPressed(2056)) {
            if (this.mainMenuIndex < this.mainMenuItems.length - 1) {
                ++this.mainMenuIndex;
            }

        } else if (isPressed(176)) {
            switch (this.mainMenuIndex) {
                case 0:
                    // loading makes enterStory and enterCompetition clear ResultScreen progress and
                    // QuizStats.
                    this.loading = true;
                    this.enterState((byte) 3, 5);
                    break;
                // With a save, loadGame restores the chapter and scores and loading stays false,
                // so story entry keeps them; without a save this behaves like a new game.
                case 1:
                    if (hasSavedGame()) {
                        this.loadGame();
                    } else {
                        this.loading = true;
                    }
                    this.enterState((byte) 3, 5);
                    break;
                // Entries 2 to 5 use flags 4: no bar and no exitState(2), so the menu images stay
                // cached for the way back.
                case 2:
                    this.enterState((byte) 99, 4);
                    break;
                case 3:
                    this.enterState((byte) 8, 4);
                    break;
                case 4:
                    this.enterState((byte) 9, 4);
                    break;
                case 5:
                    this.enterState((byte) 98, 4);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Wraps the text to the 208 px width with '^' passed to ResultScreen.wrapText, records its
     * total height and restarts scrolling at the top.
     */
    private static void showText(String text, boolean center, boolean autoAdvance, Image background) {
        textLines = ResultScreen.wrapText(text, font, 208, '^');
        textTotalHeight = textLines.length * lineHeight;
        textScroll = 0;
        textTimer = 0;
        textCenter = center;
        textBackground = background;
        textAutoAdvance = autoAdvance;
    }

    /**
     * Whenever the text's bottom (textScroll + textTotalHeight) is above y 145, moves it down 2
     * px. Five 14 px lines (70 px) drift from 0 to 76 over 38 calls and stop there, since 76 + 70
     * = 146; an up-key scroll past that point is undone by the same rule.
     */
    private static void updateText() {
        if (textScroll + textTotalHeight < 145) {
            textScroll += 2;
            if (textAutoAdvance && textTimer++ > 40) {
                finishText();
            }
        }

    }

    /**
     * Drops the lines and removes the background image from the cache.
     */
    private static void finishText() {
        textLines = null;
        releaseImage(textBackground);
        textBackground = null;
    }

    /**
     * Lines are centred at x 104 with anchor 17 (HCENTER | TOP) and stacked lineHeight apart below
     * textScroll.
     */
    private static void paintText(Graphics graphics) {
        if (textCenter) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 208, 208);
        }

        if (textBackground != null) {
            graphics.drawImage(textBackground, 104, 104, 3);
        }

        for (int i = 0; i < textLines.length; ++i) {
            graphics.setColor(16777215);
            graphics.drawString(textLines[i], 104, i * lineHeight + textScroll, 17);
        }

    }

    /**
     * Preloads, during the loading screen, the three image groups that paintModeSelect draws.
     */
    private static void loadModeImages() {
        for (int i = 0; i < Resources.modeImages.length; ++i) {
            getImage(Resources.modeImages[i]);
        }

        for (int i = 0; i < Resources.modeHighlightImages.length; ++i) {
            getImage(Resources.modeHighlightImages[i]);
        }

        for (int i = 0; i < Resources.modeCaptionImages.length; ++i) {
            getImage(Resources.modeCaptionImages[i]);
        }

    }

    /**
     * Also drops image 38, the background that difficulty select shares, and the button sheet 28.
     */
    private static void releaseModeImages() {
        releaseImages(Resources.modeImages);
        releaseImages(Resources.modeHighlightImages);
        releaseImages(Resources.modeCaptionImages);
        releaseImageAt(38);
        releaseImageAt(28);
    }

    /**
     * Centres each image horizontally with 104 - width / 2. Titles sit at y 10 and at the bottom
     * edge; captions sit below the first title and above the second.
     */
    private void paintModeSelect(Graphics graphics) {
        int[][] titlePositions = new int[2][];
        titlePositions[0] = new int[]{104 - (getImage(Resources.modeImages[0]).getWidth() >> 1), 10};
        titlePositions[1] = new int[]{104 - (getImage(Resources.modeImages[1]).getWidth() >> 1), 208 - getImage(Resources.modeImages[1]).getHeight() - 2};
        int[][] captionPositions = new int[2][];
        // + binds tighter than >>, so y = (15 + height) >> 1; a 40 px title gives 27.
        captionPositions[0] = new int[]{104 - (getImage(Resources.modeImages[2]).getWidth() >> 1), 15 + getImage(Resources.modeImages[0]).getHeight() >> 1};
        captionPositions[1] = new int[]{104 - (getImage(Resources.modeImages[3]).getWidth() >> 1), 208 - 2 * getImage(Resources.modeImages[3]).getHeight() - 2};
        graphics.drawImage(getImage(38), 0, 0, 20);

        // Entries 0 and 1 go to title positions and entries 2 and 3 to caption positions;
        // captionPositions has two rows, so a fifth mode image would index past it.
        for (int i = 0; i < Resources.modeImages.length; ++i) {
            if (i < 2) {
                graphics.drawImage(getImage(Resources.modeImages[i]), titlePositions[i][0], titlePositions[i][1], 0);
            } else {
                graphics.drawImage(getImage(Resources.modeImages[i]), captionPositions[i - 2][0], captionPositions[i - 2][1], 0);
            }
        }

        // The highlight and caption of the selected mode are drawn over the plain images at that
        // mode's positions.
        graphics.drawImage(getImage(Resources.modeHighlightImages[this.modeIndex]), titlePositions[this.modeIndex][0], titlePositions[this.modeIndex][1], 0);
        graphics.drawImage(getImage(Resources.modeCaptionImages[this.modeIndex]), captionPositions[this.modeIndex][0], captionPositions[this.modeIndex][1], 0);
    }

    /**
     * Up and down use the same masks as the main menu; confirm starts the chosen mode, and 64 goes
     * back.
     */
    private void updateModeSelect() {
        if (isPressed(260)) {
            if (this.modeIndex > 0) {
                --this.modeIndex;
            }
        } else if (isPressed(2056)) {
            if (this.modeIndex < this.modeNames.length - 1) {
                ++this.modeIndex;
            }
        } else if (isPressed(176)) {
            switch (this.modeIndex) {
                case 0:
                    // Remembered so the pause menu can resume story play.
                    this.pendingState = 13;
                    this.enterState((byte) 13, 7);
                    break;
                case 1:
                    // Runs here rather than on exit, so competition starts at chapter 0 even after
                    // Continue restored a later one.
                    this.resetGame();
                    this.enterState((byte) 52, 7);
            }
        } else if (isPressed(64)) {
            // Switches without enterState: no loading screen, no exitState(3) and no
            // handleAction(2). The menu still draws because entering state 3 used flags 5, which
            // never released the menu images, and getImage reloads any missing one.
            this.state = 2;
        }

    }

    /**
     * Rebuilt on each story or competition entry: every line of each file becomes a Vector of its
     * Slide.splitLine parts.
     */
    private void loadDialogues() {
        this.storyTexts = Slide.readLines("/Image/juqing.txt");
        this.storyPages = new Vector[this.storyTexts.length];

        int i;
        String[] parts;
        int j;
        for (i = 0; i < this.storyPages.length; ++i) {
            this.storyPages[i] = new Vector();
            parts = Slide.splitLine(this.storyTexts[i]);

            for (j = 0; j < parts.length; ++j) {
                this.storyPages[i].addElement(parts[j]);
            }
        }

        this.questionTexts = Slide.readLines("/Image/wenti.txt");
        this.questionPages = new Vector[this.questionTexts.length];

        for (i = 0; i < this.questionPages.length; ++i) {
            this.questionPages[i] = new Vector();
            parts = Slide.splitLine(this.questionTexts[i]);

            for (j = 0; j < parts.length; ++j) {
                this.questionPages[i].addElement(parts[j]);
            }
        }

    }

    /**
     * Input for dialogue and question pages, chosen by the mode of the page held in assets; used
     * by story state 13 and by state 5 before jsDone.
     */
    private void updateGame() {
        switch (assets.mode) {
            // Key 144 (key 5 or bit 16) pages through ResultScreen.pages; after the last page,
            // state 5 moves to its next js page and the story to its next chapter.
            case 0:
                if (isPressed(144)) {
                    if (ResultScreen.pageIndex < ResultScreen.pages.length - 1) {
                        ++ResultScreen.pageIndex;
                        return;
                    }

                    if (this.state == 5) {
                        this.nextQuestion();
                    } else {
                        this.advanceStory();
                    }

                    ResultScreen.pageIndex = 0;
                    ResultScreen.altPageIndex = 0;
                    return;
                }
                break;
            // Question page: nothing is handled until ResultScreen.animDone. Left and right (513
            // is key 4 or LEFT, 1026 is key 6 or RIGHT) page the question text; up and down move
            // the answer cursor until the answer has been judged.
            case 1:
                if (!ResultScreen.animDone) {
                    return;
                }

                if (isPressed(513)) {
                    if (ResultScreen.altPageIndex > 0) {
                        --ResultScreen.altPageIndex;
                    }
                } else if (isPressed(1026)) {
                    if (ResultScreen.altPageIndex < ResultScreen.altPages.length - 1) {
                        ++ResultScreen.altPageIndex;
                    }
                } else if (isPressed(260) && !ResultScreen.timeUp) {
                    if (ResultScreen.selectedIndex > 0) {
                        --ResultScreen.selectedIndex;
                    }
                } else if (isPressed(2056) && !ResultScreen.timeUp) {
                    if (ResultScreen.selectedIndex < assets.options.length - 1) {
                        ++ResultScreen.selectedIndex;
                    }
                } else if (isPressed(176)) {
                    ResultScreen.timeUp = true;
                    ResultScreen.timerRunning = false;
                    // A latched time-out fails the answer even when the cursor is on the right
                    // option.
                    if (!ResultScreen.timeUpLatched && ResultScreen.selectedIndex == Slide.answerIndex(assets.answer)) {
                        ResultScreen.passed = true;
                    } else {
                        ResultScreen.passed = false;
                    }

                    // Scoring also needs stampShown. paintRandomQuestion sets it only while drawing
                    // the stamp, and advanceStory and the retry purchase clear it. So a confirm
                    // that has just set timeUp advances only if a stamp is already up; otherwise
                    // the first press only judges and a later press scores. Up and down are ignored
                    // once timeUp is set, so the judged choice cannot change between the two
                    // presses.
                    if (ResultScreen.stampShown && ResultScreen.timeUp && isPressed(176)) {
                        if (ResultScreen.passed) {
                            ++QuizStats.rightCount;
                            QuizStats.money += QuizStats.bonus(50);
                        }

                        this.advanceStory();
                        ResultScreen.altPageIndex = 0;
                    }
                } else if (isPressed(1048576)) {
                    // buy the answer
                    if (!ResultScreen.timeUp) {
                        // Buying only moves the cursor onto the right option; the player still has
                        // to confirm, and after judging the key does nothing.
                        if (QuizStats.money >= 400) {
                            QuizStats.money -= 400;
                            ResultScreen.selectedIndex = Slide.answerIndex(assets.answer);
                        } else {
                            setPendingMessage("金钱不足");
                        }
                    }
                } else if (isPressed(524288)) {
                    // buy another try after a wrong answer
                    if (!ResultScreen.passed && ResultScreen.timeUp) {
                        // Restarts the timer with this state's limit and clears every judged flag,
                        // so the same question can be answered again, with the cursor where it
                        // was.
                        if (QuizStats.money >= 600) {
                            QuizStats.money -= 600;
                            ResultScreen.setTimeLimit(this.state, difficultyIndex + 1);
                            ResultScreen.timerRunning = true;
                            ResultScreen.timeUpLatched = false;
                            ResultScreen.timeUp = false;
                            ResultScreen.stampShown = false;
                        } else {
                            setPendingMessage("金钱不足");
                        }
                    }
                }
                break;
            // Like mode 0, but it always advances the story and leaves altPageIndex as it is.
            case 2:
                if (isPressed(144)) {
                    if (ResultScreen.pageIndex < ResultScreen.pages.length - 1) {
                        ++ResultScreen.pageIndex;
                        return;
                    }

                    this.advanceStory();
                    ResultScreen.pageIndex = 0;
                    return;
                }
                break;
            case 3:
                // Advances on the first tick it is reached, without waiting for a key.
                this.advanceStory();
                break;
            default:
                break;
        }

    }

    /**
     * A new game resets flags, scores and the chapter. The clamp covers a save made after the last
     * page: with 30 pages such a save holds 30 and play resumes at page 29.
     */
    private void enterStory() {
        if (this.loading) {
            ResultScreen.resetFlags();
            QuizStats.reset();
            this.chapterIndex = 0;
        }

        this.loadDialogues();
        if (this.chapterIndex >= this.storyPages.length) {
            this.chapterIndex = this.storyPages.length - 1;
        }

        assets.startPage(this.storyPages[this.chapterIndex]);
        this.loading = false;
    }

    /**
     * Drops every play image group and zeroes the chapter, page and question counters, so the next
     * story or competition run starts from the beginning; scores in QuizStats are left alone.
     */
    public final void resetGame() {
        releaseImages(Resources.stampImages);
        releaseImages(Resources.competitionImages);
        releaseImages(Resources.sceneImages);
        releaseImages(Resources.quizBackgroundImages);
        releaseImages(Resources.gameImages);
        this.chapterIndex = 0;
        this.pageIndex = 0;
        questionCount = 0;
        this.jsDone = false;
        ResultScreen.animDone = false;
        System.gc();
    }

    /**
     * Color -1 keeps the low 24 bits set, which MIDP draws as white.
     */
    private static void paintDialogue(Graphics graphics) {
        graphics.setColor(-1);
        ResultScreen.drawPage(graphics, assets);
    }

    /**
     * 32 opens the pause menu with flags 4, so nothing of the story is released; 64 pauses in
     * place.
     */
    private void updateInGame() {
        if (isPressed(32)) {
            this.enterState((byte) 11, 4);
        } else if (isPressed(64)) {
            this.paused = true;
            resetInput();
        } else {
            this.updateGame();
        }

    }

    /**
     * Clears every judgement flag, resets ResultScreen and the story time limit, then moves to the
     * next chapter.
     */
    private void advanceStory() {
        ResultScreen.stampShown = false;
        ResultScreen.timeUp = false;
        ResultScreen.timerRunning = false;
        ResultScreen.passed = false;
        ResultScreen.timeUpLatched = false;
        ResultScreen.selectedIndex = 0;
        ResultScreen.resetState();
        ResultScreen.setTimeLimit(13, 0);
        ++this.chapterIndex;
        if (this.chapterIndex < this.storyPages.length) {
            // displayMode keeps the old page's mode; if the new page's mode differs, animDone is
            // cleared, and mode 1 input waits on it.
            ResultScreen.displayMode = assets.mode;
            assets.loadPage(this.storyPages[this.chapterIndex]);
            ResultScreen.layoutPage(assets);
            ResultScreen.releaseQuestionImages(assets);
            if (ResultScreen.displayMode != assets.mode) {
                ResultScreen.animDone = false;
            }

            // Saving after every page lets Continue resume at this chapter.
            this.saveGame();
        } else {
            // More than 13 means at least 14 right answers over the whole run.
            if (QuizStats.rightCount > 13) {
                endingUnlocked = true;
            }

            // Saved before the switch, so the save holds chapterIndex equal to storyPages.length;
            // the scoreboard transition's exitState(13) zeroes the field only afterwards.
            this.saveGame();
            this.enterState((byte) 12, 7);
        }
    }

    /**
     * Each difficulty reads its own js file into jsPages in the same per-line form as
     * loadDialogues, filling only that slot of wentiTexts; values outside 0 to 2 leave jsPages as
     * it was.
     */
    private void loadQuestionSet(int difficulty) {
        this.wentiTexts = new String[3][];
        switch (difficulty) {
            case 0:
                this.wentiTexts[0] = Slide.readLines("/Image/Wenti/js/js01.txt");
                this.jsPages = new Vector[this.wentiTexts[0].length];

                for (int i = 0; i < this.jsPages.length; ++i) {
                    this.jsPages[i] = new Vector();
                    String[] parts = Slide.splitLine(this.wentiTexts[0][i]);

                    for (int j = 0; j < parts.length; ++j) {
                        this.jsPages[i].addElement(parts[j]);
                    }
                }
                break;
            case 1:
                this.wentiTexts[1] = Slide.readLines("/Image/Wenti/js/js02.txt");
                this.jsPages = new Vector[this.wentiTexts[1].length];

                for (int i = 0; i < this.jsPages.length; ++i) {
                    this.jsPages[i] = new Vector();
                    String[] parts = Slide.splitLine(this.wentiTexts[1][i]);

                    for (int j = 0; j < parts.length; ++j) {
                        this.jsPages[i].addElement(parts[j]);
                    }
                }
                break;
            case 2:
                this.wentiTexts[2] = Slide.readLines("/Image/Wenti/js/js03.txt");
                this.jsPages = new Vector[this.wentiTexts[2].length];

                for (int i = 0; i < this.jsPages.length; ++i) {
                    this.jsPages[i] = new Vector();
                    String[] parts = Slide.splitLine(this.wentiTexts[2][i]);

                    for (int j = 0; j < parts.length; ++j) {
                        this.jsPages[i].addElement(parts[j]);
                    }
                }
        }

    }

    /**
     * The scripted pages of jsPages are shown in order first. After the last one, jsDone switches
     * state 5 over to random questions drawn with paintRandomQuestion and updateRandomQuestion.
     */
    private void nextQuestion() {
        // pageIndex is 0 while js page 0 is on screen, so the first call loads page 1.
        ++this.pageIndex;
        if (this.pageIndex < this.jsPages.length) {
            assets.loadPage(this.jsPages[this.pageIndex]);
        } else {
            this.jsDone = true;
            this.pickRandomQuestion();
        }
    }

    /**
     * The unsigned shift clears the sign bit, so the modulus is never negative; the result lies in
     * [min, max] and needs max >= min, since equal bounds minus one would make the divisor 0.
     * Example: min 0, max 40 gives remainders 0 to 40.
     */
    private static int randomInRange(int min, int max) {
        return (random.nextInt() >>> 1) % (max + 1 - min) + min;
    }

    private void pickRandomQuestion() {
        // Post-increment: counts 0 to 9 draw a question, so a round has 10, and the call that sees
        // 10 ends on the scoreboard.
        if (questionCount++ < 10) {
            ResultScreen.stampShown = false;
            ResultScreen.timeUp = false;
            ResultScreen.selectedIndex = 0;
            ResultScreen.timeUpLatched = false;
            ResultScreen.passed = false;
            ResultScreen.resetState();
            // Picks from the questions left in the queue; the queue must not be empty here.
            int index = randomInRange(0, this.questionQueue.size() - 1);
            Vector question = (Vector) this.questionQueue.elementAt(index);
            // The first part of the question's line is parsed as an int for loadQuestion; a
            // non-numeric part throws NumberFormatException, which the run loop catches.
            assets.loadQuestion(question, Integer.parseInt((String) question.elementAt(0)));
            this.questionQueue.removeElement(question);
        } else {
            this.enterState((byte) 12, 7);
        }
    }

    private static void loadDifficultyImages() {
        for (int i = 0; i < Resources.difficultyImages.length; ++i) {
            getImage(Resources.difficultyImages[i]);
        }

    }

    /**
     * Also drops the button sheet 28 and the background 38 shared with mode select.
     */
    private static void releaseDifficultyImages() {
        releaseImages(Resources.difficultyImages);
        releaseImageAt(28);
        releaseImageAt(38);
    }

    /**
     * Centres difficultyImages[0], a three-row strip, then overlays the matching row of
     * difficultyImages[1] at the selected index; a 90 px strip gives 30 px rows, so index 2 draws
     * at top + 60.
     */
    private void paintDifficultySelect(Graphics graphics) {
        int left = 104 - (getImage(Resources.difficultyImages[0]).getWidth() >> 1);
        int top = 104 - (getImage(Resources.difficultyImages[0]).getHeight() >> 1);
        int itemWidth = getImage(Resources.difficultyImages[0]).getWidth();
        int itemHeight = getImage(Resources.difficultyImages[0]).getHeight() / 3;
        graphics.drawImage(getImage(38), 0, 0, 20);

        for (int i = 0; i < 3; ++i) {
            drawClippedImage(graphics, getImage(Resources.difficultyImages[0]), left, top + i * itemHeight, 0, i * itemHeight, itemWidth, itemHeight);
        }

        drawTiledImage(graphics, getImage(Resources.difficultyImages[1]), left, top + difficultyIndex * itemHeight, itemWidth, getImage(Resources.difficultyImages[1]).getHeight(), 3, difficultyIndex);
        drawButtonLeft(graphics, 0, 208);
        drawButtonRight(graphics, 208, 208);
    }

    private void updateDifficultySelect() {
        if (isPressed(260)) {
            if (difficultyIndex > 0) {
                --difficultyIndex;
            }
        } else if (isPressed(2056)) {
            if (difficultyIndex < this.difficultyNames.length - 1) {
                ++difficultyIndex;
            }
        } else if (isPressed(176)) {
            this.pendingState = 5;
            this.enterState((byte) 5, 7);
        } else if (isPressed(64)) {
            // The argument reads prevState (3) before enterState overwrites it with 52, so
            // exitState(52) releases these images and handleAction(3) reloads mode select.
            this.enterState(this.prevState, 6);
        }

    }

    /**
     * Easy takes questionPages 0 to 40 (41 questions), normal 41 to 90 (50) and hard 91 to 139
     * (49), so wenti.txt needs at least 140 lines; each call empties the queue first.
     */
    private void queueQuestions(int difficulty) {
        switch (difficulty) {
            case 0:
                this.questionQueue.removeAllElements();

                for (int i = 0; i <= 40; ++i) {
                    this.questionQueue.addElement(this.questionPages[i]);
                }
                break;
            case 1:
                this.questionQueue.removeAllElements();

                for (int i = 41; i <= 90; ++i) {
                    this.questionQueue.addElement(this.questionPages[i]);
                }
                break;
            case 2:
                this.questionQueue.removeAllElements();

                for (int i = 91; i < 140; ++i) {
                    this.questionQueue.addElement(this.questionPages[i]);
                }
        }

    }

    /**
     * Like enterStory, but chapterIndex is not reset here because resetGame already zeroed it on
     * the way to state 52, and the competition images are preloaded.
     */
    private void enterCompetition() {
        if (this.loading) {
            ResultScreen.resetFlags();
            QuizStats.reset();
        }

        this.loadDialogues();
        if (this.chapterIndex >= this.storyPages.length) {
            this.chapterIndex = this.storyPages.length - 1;
        }

        assets.startPage(this.storyPages[this.chapterIndex]);

        for (int i = 0; i < Resources.competitionImages.length; ++i) {
            getImage(Resources.competitionImages[i]);
        }

        this.loading = false;
    }

    /**
     * Layout depends on the font: a 14 px font gives a 38 px header, a 34 px panel, options
     * starting at y 41, and three 32 px option rows ending at 137.
     */
    private static void paintRandomQuestion(Graphics graphics) {
        graphics.setClip(0, 0, 208, 208);
        graphics.drawImage(getImage(Resources.quizBackgroundImages[0]), 0, 0, 0);
        int headerHeight = 2 * font.getHeight() + 10;
        int panelHeight = headerHeight - 4;
        int optionsY = headerHeight + 3;
        int arrowY = (headerHeight >> 1) - (getImage(27).getHeight() >> 1);
        int arrowWidth = getImage(27).getWidth();
        int arrowHeight = getImage(27).getHeight();
        int timerWidth = 4 * charWidth;
        int timerHeight = lineHeight;
        if (ResultScreen.displayMode == 0) {
            ResultScreen.drawAnimatedPanel(graphics, assets);
        } else {
            graphics.drawString("" + assets.caption, 0, 30, 0);
            fillFramed(graphics, 0, 0, 208, panelHeight + 4, 0, 16367104);
            ResultScreen.drawAltTextPage(graphics, 0, 5, 4, 202, panelHeight - 2);
            // Image 27 is drawn mirrored (transform 2) at the left edge and unchanged at the
            // right, centred vertically in the header.
            drawRegion(graphics, getImage(27), arrowWidth, arrowHeight, 0, arrowY, 2);
            drawRegion(graphics, getImage(27), arrowWidth, arrowHeight, 208 - arrowWidth, arrowY, 0);
            fillFramed(graphics, 208 - timerWidth - 5, 208 - timerHeight - 5, timerWidth, timerHeight + 2, 0, 16367104);
            graphics.setColor(0);
            ResultScreen.drawTimer(graphics, 198, 203, Graphics.RIGHT | Graphics.BOTTOM);
            // The selected option gets a framed box over the left 103 px of its row.
            fillFramed(graphics, 0, optionsY + ResultScreen.selectedIndex * 32, 103, 32, 0, 16367104);

            // Exactly three options are drawn, whatever the length of assets.options.
            for (int i = 0; i < 3; ++i) {
                ResultScreen.drawWrappedText(graphics, assets.options[i], font, 2829181, 5242864, 10, optionsY + i * 32 + 5, 135, 100);
            }
        }

        // Setting stampShown here, during paint, is what lets a later confirm score; stamp 0 marks
        // a pass and stamp 1 a fail.
        if (ResultScreen.timeUp || ResultScreen.timeUpLatched) {
            if (ResultScreen.passed) {
                ResultScreen.stampShown = true;
                graphics.drawImage(getImage(Resources.stampImages[0]), 104, 104, 3);
            } else {
                ResultScreen.stampShown = true;
                graphics.drawImage(getImage(Resources.stampImages[1]), 104, 104, 3);
            }
        }

    }

    /**
     * Differs from mode 1 of updateGame: it judges on 144, ignores timeUpLatched, has no buy or
     * retry keys, and scores by drawing the next random question.
     */
    private void updateRandomQuestion() {
        if (!ResultScreen.animDone) {
            return;
        }

        if (isPressed(513)) {
            if (ResultScreen.altPageIndex > 0) {
                --ResultScreen.altPageIndex;
                return;
            }
        } else if (isPressed(1026)) {
            if (ResultScreen.altPageIndex < ResultScreen.altPages.length - 1) {
                ++ResultScreen.altPageIndex;
            }

        } else if (isPressed(260) && !ResultScreen.timeUp) {
            if (ResultScreen.selectedIndex > 0) {
                --ResultScreen.selectedIndex;
            }

        } else if (isPressed(2056) && !ResultScreen.timeUp) {
            if (ResultScreen.selectedIndex < assets.options.length - 1) {
                ++ResultScreen.selectedIndex;
            }

        } else if (isPressed(144)) {
            ResultScreen.timeUp = true;
            if (ResultScreen.selectedIndex == Slide.answerIndex(assets.answer)) {
                ResultScreen.passed = true;
            } else {
                ResultScreen.passed = false;
            }

            // This is the same two-press rule. The first confirm judges, and stampShown turns true
            // only after paintRandomQuestion draws the stamp, so scoring and drawing the next
            // question happen on a later press. One press of key 5 satisfies both 144 and 176,
            // because both masks contain bits 128 and 16.
            if (ResultScreen.stampShown && ResultScreen.timeUp && isPressed(176)) {
                // Keeps later questions in the plain layout of paintRandomQuestion rather than the
                // animated panel.
                ResultScreen.displayMode = 1;
                if (ResultScreen.passed) {
                    ++QuizStats.rightCount;
                    QuizStats.money += QuizStats.bonus(50);
                }

                this.pickRandomQuestion();
                ResultScreen.layoutPage(assets);
                ResultScreen.altPageIndex = 0;
            }

        } else if (isPressed(32)) {
            // Flags 6 also runs exitState(5), which releases the difficulty images and images 28
            // and 38; the question on screen stays loaded for resuming.
            this.enterState((byte) 11, 6);
        } else if (isPressed(64)) {
            this.paused = true;
            resetInput();
        }

    }

    private void enterPauseMenu() {
        this.pauseMenuOpen = true;

        for (int i = 0; i < Resources.pauseMenuImages.length; ++i) {
            getImage(Resources.pauseMenuImages[i]);
        }

    }

    private void exitPauseMenu() {
        this.pauseMenuOpen = false;
        releaseImages(Resources.pauseMenuImages);
        releaseImageAt(28);
    }

    /**
     * Rows come from pauseMenuImages[0], but the row height comes from pauseMenuImages[1], so both
     * strips need the same row height; the highlight row is cut from image 1 at the selected
     * index.
     */
    private void paintPauseMenu(Graphics graphics) {
        clearScreen(graphics, 0);
        graphics.setColor(-1);
        int top = 44;
        int itemWidth = getImage(Resources.pauseMenuImages[1]).getWidth();
        int itemHeight = getImage(Resources.pauseMenuImages[1]).getHeight() / this.pauseMenuItems.length;

        for (int i = 0; i < this.pauseMenuItems.length; ++i) {
            drawClippedImage(graphics, getImage(Resources.pauseMenuImages[0]), 56, top + i * itemHeight, 0, i * itemHeight, itemWidth, itemHeight);
        }

        drawTiledImage(graphics, getImage(Resources.pauseMenuImages[1]), 56, top + this.pauseMenuIndex * itemHeight, itemWidth, itemHeight * this.pauseMenuItems.length, this.pauseMenuItems.length, this.pauseMenuIndex);
    }

    /**
     * Up and down are ignored while ResultScreen.timeUp is set. Resuming (entry 0 or key 64) uses
     * flags 2, so only exitPauseMenu runs and the paused story or competition continues from its
     * current page instead of being rebuilt.
     */
    private void updatePauseMenu() {
        if (isPressed(260) && !ResultScreen.timeUp) {
            if (this.pauseMenuIndex > 0) {
                --this.pauseMenuIndex;
            }
        } else if (isPressed(2056) && !ResultScreen.timeUp) {
            if (this.pauseMenuIndex < this.pauseMenuItems.length - 1) {
                ++this.pauseMenuIndex;
            }
        } else if (isPressed(176)) {
            switch (this.pauseMenuIndex) {
                case 0:
                    this.enterState(this.pendingState, 2);
                    break;
                case 1:
                    // Help opens with flags 4, so the pause-menu images stay cached for the way
                    // back. pauseMenuOpen makes back from help return to state 11.
                    this.enterState((byte) 8, 4);
                    break;
                case 2:
                    // Only raises the yes/no prompt; paint and handleInput answer it for state 11.
                    this.exitPrompt = true;
            }
        } else if (isPressed(64)) {
            this.enterState(this.pendingState, 2);
        }

    }

    /**
     * Full-width box centred on y 104 with two 2 px rings, text drawn outlined at the precomputed
     * position.
     */
    private static void paintMessage(Graphics graphics) {
        fillBorder(graphics, 0, boxY, 208, boxHeight, 16448361, 15248673, 6118319);
        drawOutlinedText(graphics, messageText, messageX, messageY, 2108462, 16777215);
    }

    private static void clearMessage() {
        messageActive = false;
        messageText = null;
        pendingMessage = null;
    }

    /**
     * Only 144 dismisses. Clearing pendingMessage as well stops paint from reopening the box, and
     * resetInput drops the held key so it does not register again.
     */
    private static void updateMessage() {
        if (isPressed(144)) {
            clearMessage();
            resetInput();
        }

    }

    /**
     * Frame 1 of the 20 px button sheet, placed in the bottom-left corner above y.
     */
    private static void drawButtonLeft(Graphics graphics, int x, int y) {
        drawGridSprite(graphics, 1, getImage(28), x, y - 20, 0, 20, 20, 20);
    }

    /**
     * Frame 4, placed with its right edge at x.
     */
    private static void drawButtonRight(Graphics graphics, int x, int y) {
        drawGridSprite(graphics, 4, getImage(28), x - 20, y - 20, 0, 20, 20, 20);
    }

    /**
     * Frame 5, centred on the screen by anchor 3 (HCENTER | VCENTER).
     */
    private static void drawButtonCenter(Graphics graphics) {
        drawGridSprite(graphics, 5, getImage(28), 104, 104, 0, 3, 20, 20);
    }

    /**
     * Pauses when the canvas is hidden; showNotify does nothing, so play stays paused until key
     * 64.
     */
    public final void hideNotify() {
        if (!this.paused) {
            this.paused = true;
        }

    }

    public final void showNotify() {
    }

    /**
     * One thing is drawn per frame, in priority order: loading screen, pause text, exit prompt,
     * then the state with any message on top.
     */
    public final void paint(Graphics graphics) {
        clearScreen(graphics, 0);
        graphics.setClip(0, 0, 208, 208);
        graphics.setFont(font);
        if (this.inTransition) {
            this.paintLoading(graphics);
        } else if (this.paused) {
            clearScreen(graphics, 0);
            graphics.setColor(16777215);
            // - binds tighter than >>, so x = (208 - width) >> 1; a 48 px word starts at x 80.
            graphics.drawString("暂停", 208 - graphics.getFont().stringWidth("暂停") >> 1, 104, 0);
            drawButtonRight(graphics, 208, 208);
        } else if (this.exitPrompt) {
            switch (this.state) {
                case 2:
                    clearScreen(graphics, 0);
                    graphics.setColor(-1);
                    graphics.drawString("是", 0, 208 - font.getHeight(), 0);
                    graphics.drawString("否", 208 - font.stringWidth("否"), 208 - font.getHeight(), 0);
                    graphics.drawString("是否退出？", 208 - font.stringWidth("是否退出？") >> 1, 104, 0);
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                default:
                    break;
                case 11:
                    clearScreen(graphics, 0);
                    graphics.setColor(-1);
                    graphics.drawString("是", 0, 208 - font.getHeight(), 0);
                    graphics.drawString("否", 208 - font.stringWidth("否"), 208 - font.getHeight(), 0);
                    graphics.drawString("是否返回主菜单？", 208 - font.stringWidth("是否返回主菜单？") >> 1, 104, 0);
            }
        } else {
            // The first paint that sees a queued message only opens it over the cleared screen;
            // the state and the box appear from the next paint.
            if (pendingMessage != null && !messageActive) {
                showMessage(pendingMessage);
            } else {
                this.paintState(graphics);
                if (messageActive) {
                    paintMessage(graphics);
                }

            }
        }
    }

    /**
     * Dispatches drawing by state; codes not listed draw nothing beyond the black screen paint has
     * already cleared.
     */
    private void paintState(Graphics graphics) {
        switch (this.state) {
            case 1:
                this.paintSplash(graphics);
                return;
            case 2:
                this.paintMainMenu(graphics);
                return;
            case 3:
                this.paintModeSelect(graphics);
                drawButtonLeft(graphics, 0, 208);
                drawButtonRight(graphics, 208, 208);
                return;
            case 4:
            case 6:
            case 7:
            case 10:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            default:
                return;
            case 5:
                if (this.jsDone) {
                    paintRandomQuestion(graphics);
                    return;
                }

                paintDialogue(graphics);
                return;
            case 8:
            case 9:
                clearScreen(graphics, 0);
                // Also called from paint, so short texts keep sliding down every frame until their
                // bottom reaches y 145.
                updateText();
                paintText(graphics);
                drawButtonRight(graphics, 208, 208);
                return;
            case 11:
                this.paintPauseMenu(graphics);
                return;
            case 12:
                ResultScreen.drawScoreboard(graphics);
                break;
            case 13:
                paintDialogue(graphics);
                return;
            case 15:
                clearScreen(graphics, 0);
                drawButtonCenter(graphics);
                drawButtonLeft(graphics, 0, 208);
                drawButtonRight(graphics, 208, 208);
                return;
            case 52:
                this.paintDifficultySelect(graphics);
                return;
            case 97:
                this.paintFinalScreen(graphics);
                return;
            case 98:
                this.paintFinalScreen(graphics);
                return;
            case 99:
                this.paintFinalScreen(graphics);
        }

    }

    /**
     * Forgets every key, including rawKeys, so a key still held is treated as up until the
     * platform reports a new press; keys pressed this tick are added to keysReleased first.
     */
    private static void resetInput() {
        keysReleased |= keysPressed;
        lastPressed = 0;
        tapKeys = 0;
        keysPressed = 0;
        keyState = 0;
        pressCount = 0;
        rawKeys = 0;
        for (int i = 0; i < 32; ++i) {
            keyHoldFrames[i] = 0;
        }
    }

    private static int readRawKeys() {
        return rawKeys;
    }

    /**
     * Edge detection once per tick: keysPressed holds bits that went down since the last tick,
     * keysReleased bits that went up. A press of 128 at tick 0 stores lastPressed; pressing 128
     * again two ticks later, with pressCount at 2, sets tapKeys to 128 for one tick only.
     */
    private static void updateKeyState() {
        int current = readRawKeys();
        keysPressed = ~keyState & current;
        keysReleased = keyState & ~current;
        keyState = current;
        ++pressCount;
        if (keysPressed != 0) {
            // a second press of the same key within 4 ticks counts as a double tap
            if (lastPressed == 0 || pressCount >= 4 || lastPressed != keysPressed) {
                pressCount = 0;
                tapKeys = 0;
                lastPressed = keysPressed;
                return;
            }

            tapKeys = keysPressed;
            lastPressed = 0;
        } else if (tapKeys != 0) {
            tapKeys = 0;
            return;
        }

    }

    /**
     * Level test against keys down at the last tick, used for continuous scrolling.
     */
    private static boolean isHeld(int mask) {
        if ((keyState & mask) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Edge test: true only on the tick a key went down, so repeated calls in the same tick give
     * the same answer.
     */
    private static boolean isPressed(int mask) {
        if ((keysPressed & mask) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on the UI thread and only changes rawKeys; the game thread reads it once per tick in
     * updateKeyState.
     */
    public final void keyPressed(int keyCode) {
        pressKey(this.mapKeyCode(keyCode));
    }

    public final void keyReleased(int keyCode) {
        releaseKey(this.mapKeyCode(keyCode));
    }

    private static void pressKey(int mask) {
        rawKeys |= mask;
    }

    private static void releaseKey(int mask) {
        rawKeys &= ~mask;
    }

    /**
     * Digit, star and pound keys each get their own bit; other codes are tried as game actions (UP
     * 4, LEFT 1, RIGHT 2, DOWN 8).
     */
    private int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case KEY_POUND:
                return 1048576;
            case KEY_STAR:
                return 524288;
            case KEY_NUM0:
                return 65536;
            case KEY_NUM1:
                return 4096;
            case KEY_NUM2:
                return 256;
            case KEY_NUM3:
                return 8192;
            case KEY_NUM4:
                return 512;
            case KEY_NUM5:
                return 128;
            case KEY_NUM6:
                return 1024;
            case KEY_NUM7:
                return 16384;
            case KEY_NUM8:
                return 2048;
            case KEY_NUM9:
                return 32768;
            default:
                try {
                    switch (this.getGameAction(keyCode)) {
                        case UP:
                            return 4;
                        case LEFT:
                            return 1;
                        case RIGHT:
                            return 2;
                        case DOWN:
                            return 8;
                    }
                } catch (Exception e) {
                }

                // Codes with no game action fall back to their magnitude, so a code and its
                // negative map to the same bit.
                switch (Math.abs(keyCode)) {
                    case 5:
                    case 20:
                        return 16;
                    case 6:
                    case 22:
                        return 32;
                    case 7:
                    case 21:
                        return 64;
                    default:
                        return 0;
                }
        }
    }

    /**
     * Priority: pause, then exit prompt, then message box, and only outside a transition the
     * state's own handler.
     */
    private void handleInput() {
        if (this.paused) {
            if (isPressed(64)) {
                this.paused = false;
                this.commandLog = this.commandLog + "1";
                resetInput();
                return;
            }
        } else if (this.exitPrompt) {
            switch (this.state) {
                case 2:
                    if (isPressed(32)) {
                        // Ends the run loop, which then calls midlet.quit().
                        exitRequested = true;
                    } else if (isPressed(64)) {
                        this.exitPrompt = false;
                    }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                default:
                    break;
                case 11:
                    if (isPressed(32)) {
                        // Needed because exitState only sees state 11 and would not release the
                        // story or competition images.
                        this.resetGame();
                        this.enterState((byte) 2, 7);
                        this.exitPrompt = false;
                    } else if (isPressed(64)) {
                        this.exitPrompt = false;
                    }
                    break;
            }
        } else if (messageActive) {
            updateMessage();
        } else if (!this.inTransition) {
            switch (this.state) {
                case 2:
                    this.updateMainMenu();
                    break;
                case 3:
                    this.updateModeSelect();
                    break;
                case 4:
                case 6:
                case 7:
                case 10:
                case 14:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 96:
                default:
                    break;
                case 5:
                    if (this.jsDone) {
                        this.updateRandomQuestion();
                        return;
                    }

                    this.updateGame();
                    break;
                case 8:
                case 9:
                    if (isPressed(64)) {
                        if (this.pauseMenuOpen) {
                            this.enterState((byte) 11, 2);
                        } else {
                            this.enterState((byte) 2, 2);
                        }
                    } else if (isHeld(260)) {
                        textScroll -= 2;
                        updateText();
                    } else if (isHeld(2056)) {
                        textScroll += 2;
                        updateText();
                    }
                    break;
                case 11:
                    this.updatePauseMenu();
                    break;
                case 12:
                    // Key 144 is accepted only after ResultScreen.moveFinished.
                    if (ResultScreen.moveFinished && isPressed(144)) {
                        this.resetGame();
                        this.enterState((byte) 2, 7);
                        resetInput();
                        return;
                    }

                    return;
                case 13:
                    this.updateInGame();
                    break;
                case 52:
                    this.updateDifficultySelect();
                    break;
                case 97:
                    this.handleExitKey(97);
                    break;
                case 98:
                    this.handleExitKey(98);
                    break;
                case 99:
                    this.handleExitKey(99);
            }

        }
    }

    /**
     * Busy-waits with Thread.yield until the given milliseconds have passed.
     */
    private static void waitMillis(int millis) {
        long start = System.currentTimeMillis();

        do {
            Thread.yield();
        } while (System.currentTimeMillis() - start < millis);

    }

    /**
     * Each tick reads keys, handles input, then either steps a transition or repaints
     * synchronously and waits 50 ms.
     */
    public final void run() {
        while (!exitRequested) {
            try {
                updateKeyState();
                this.handleInput();
                // A transition tick neither repaints nor sleeps; the progress thread does the
                // repainting, and without a bar the switch happens on this tick.
                if (this.inTransition) {
                    this.updateTransition();
                } else {
                    this.repaint();
                    this.serviceRepaints();
                    waitMillis(50);
                }
            } catch (Exception e) {
                // An exception ends only the current tick; the loop keeps running.
                e.printStackTrace();
            }
        }

        this.midlet.quit();
    }

    private static void logMessage(String message) {
        System.out.println(message);
    }

    private void paintFinalScreen(Graphics graphics) {
        switch (this.state) {
            case 97:
                this.paintMorePrompt(graphics);
                return;
            case 98:
                paintQuitConfirm(graphics);
                return;
            case 99:
                this.paintVisitConfirm(graphics);
            default:
        }
    }

    /**
     * The left label answers key 32 and the right label key 64 in handleExitKey.
     */
    private void paintVisitConfirm(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 208, 208);
        graphics.drawImage(this.logoImage, 104, 104, 3);
        graphics.setColor(255, 255, 255);
        graphics.drawString("你确定访问游戏频道", 104, 69, 17);
        graphics.drawString("并退出游戏吗？", 104, 89, 17);
        graphics.drawString("确定", 0, 183, 0);
        graphics.drawString("返回", 208 - graphics.getFont().stringWidth("返回"), 183, 0);
    }

    private static void paintQuitConfirm(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 208, 208);
        graphics.setColor(255, 255, 255);
        graphics.drawString("确认退出", 104, 104, 17);
        graphics.drawString("是", 0, 183, 0);
        graphics.drawString("否", 208 - graphics.getFont().stringWidth("否"), 183, 0);
    }

    private void paintMorePrompt(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 208, 208);
        graphics.drawImage(this.logoImage, 104, 104, 3);
        graphics.setColor(255, 255, 255);
        graphics.drawString("更多精彩游戏", 104, 69, 17);
        graphics.drawString("尽在游戏频道", 104, 89, 17);
        graphics.drawString("wap.gamechannel.example", 104, 109, 17);
        graphics.drawString("确定", 0, 183, 0);
        graphics.drawString("退出", 208 - graphics.getFont().stringWidth("退出"), 183, 0);
    }

    /**
     * State 97 quits either way, with Mid.visitChannel set by the key; 98 yes leads to 97 and no
     * to the menu; 99 yes quits with visitChannel set, no goes to the menu.
     */
    private void handleExitKey(int screen) {
        if (isPressed(32)) {
            switch (screen) {
                case 97:
                    Mid.visitChannel = true;
                    this.midlet.quit();
                    break;
                case 98:
                    // Flags 2 skip handleAction(97), but logoImage is already loaded by
                    // handleAction(98).
                    this.enterState((byte) 97, 2);
                    break;
                case 99:
                    Mid.visitChannel = true;
                    this.midlet.quit();
            }
        } else if (isPressed(64)) {
            switch (screen) {
                case 97:
                    Mid.visitChannel = false;
                    this.midlet.quit();
                    return;
                case 98:
                    this.enterState((byte) 2, 2);
                    break;
                case 99:
                    this.enterState((byte) 2, 2);
            }
        }

    }

    /**
     * Outer colour fills the rectangle, the inner colour fills it again inset 3 px, leaving a 3 px
     * frame.
     */
    public static void fillFramed(Graphics graphics, int x, int y, int width, int height, int outerColor, int innerColor) {
        graphics.setColor(outerColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(innerColor);
        graphics.fillRect(x + 3, y + 3, width - 6, height - 6);
    }

    /**
     * Three nested fills inset 0, 2 and 4 px, giving two 2 px rings around the inner colour.
     */
    private static void fillBorder(Graphics graphics, int x, int y, int width, int height, int outerColor, int middleColor, int innerColor) {
        graphics.setColor(outerColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(middleColor);
        graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
        graphics.setColor(innerColor);
        graphics.fillRect(x + 4, y + 4, width - 8, height - 8);
    }

    public static void clearScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 208, 208);
    }

    /**
     * Draws the text four times shifted 1 px left, right, up and down in the outline colour, then
     * once on top in the text colour.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * Draws the image's top-left width by height region with a Sprite transform, anchored at its
     * top-left.
     */
    public static void drawRegion(Graphics graphics, Image image, int width, int height, int x, int y, int transform) {
        graphics.drawRegion(image, 0, 0, width, height, transform, x, y, 20);
    }

    /**
     * Clips to the destination rectangle and offsets the whole image so its (srcX, srcY) lands at
     * (x, y), then resets the clip to the full screen and replaces any clip the caller had set.
     */
    private static void drawClippedImage(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(0, 0, 208, 208);
    }

    /**
     * Cuts a strip of count equal rows and draws row index; a 60 px strip with count 3 and index 2
     * reads from y 40.
     */
    private void drawTiledImage(Graphics graphics, Image image, int x, int y, int width, int totalHeight, int count, int index) {
        drawClippedImage(graphics, image, x, y, 0, index * (totalHeight / count), width, totalHeight / count);
    }

    /**
     * Subtracts the anchor offset from computeAnchor, then draws with TOP | LEFT, so the anchor is
     * applied after any axis swap of the transform.
     */
    private static void drawSpriteFrame(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        int offset = computeAnchor(anchor, transform, width, height);
        graphics.drawRegion(image, srcX, srcY, width, height, transform, x - ((short) (offset >> 16) & 0xffff), y - (short) (offset & 0xffff), 20);
    }

    /**
     * Frames are laid out row by row; columns = image width / frame width, and frame -1 draws
     * nothing. On a 60 px wide sheet of 20 px frames, frame 4 is read from (20, 20) and frame 5
     * from (40, 20).
     */
    private static void drawGridSprite(Graphics graphics, int frame, Image image, int x, int y, int transform, int anchor, int frameWidth, int frameHeight) {
        if (frame == -1) {
            return;
        }

        int columns = image.getWidth() / frameWidth;
        drawSpriteFrame(graphics, image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }

    // packs the anchor offset as (dx << 16 | dy)
    private static int computeAnchor(int anchor, int transform, int width, int height) {
        int dx = 0;
        int dy = 0;
        if ((transform & 4) != 0) {
            int swap = width;
            width = height;
            height = swap;
        }

        if ((anchor & 64) != 0) {
            throw new IllegalArgumentException();
        } else {
            if ((anchor & 1) != 0) {
                dx = width >> 1;
            } else if ((anchor & 8) != 0) {
                dx = width;
            }

            if ((anchor & 2) != 0) {
                dy = height >> 1;
            } else if ((anchor & 32) != 0) {
                dy = height;
            }

            return dx << 16 | dy;
        }
    }

    /**
     * Loads on first use; if loading fails the path is logged, null is returned and the slot stays
     * empty, so the next call tries again.
     */
    public static Image getImage(int index) {
        if (imageCache[index] == null) {
            try {
                imageCache[index] = Image.createImage(Resources.imagePaths[index]);
            } catch (IOException e) {
                logMessage("!!! " + Resources.imagePaths[index]);
            }
        }

        return (Image) imageCache[index];
    }

    /**
     * Finds the image by equality and clears only the first matching slot; a null image or one not
     * in the cache changes nothing.
     */
    private static void releaseImage(Image image) {
        if (image != null) {
            for (int i = 0; i < imageCache.length; ++i) {
                if (image.equals(imageCache[i])) {
                    imageCache[i] = null;
                    return;
                }
            }
        }

    }

    /**
     * Clears the listed slots; the images are only dropped from the cache, and any other reference
     * to them keeps them alive.
     */
    public static void releaseImages(int[] indices) {
        for (int i = 0; i < indices.length; ++i) {
            imageCache[indices[i]] = null;
        }

    }

    public static void releaseImageAt(int index) {
        imageCache[index] = null;
    }

    /**
     * Centres the text horizontally and clears input so no press already recorded reaches
     * updateMessage.
     */
    private static void showMessage(String text) {
        messageActive = true;
        messageText = text;
        messageX = (208 - font.stringWidth(text)) / 2;
        resetInput();
    }

    public static void setPendingMessage(String text) {
        pendingMessage = text;
    }

    /**
     * Per-bit counters; resetInput clears all 32.
     */
    public static int[] keyHoldFrames = new int[32];

    public Thread gameThread;
    public static boolean exitRequested;
    /**
     * Gets "1" appended each time the pause is lifted.
     */
    public String commandLog;
    /**
     * Keys down at the last tick.
     */
    public static int keyState;
    public static int keysPressed;
    public static int keysReleased;
    /**
     * Bits of a repeated press seen within 4 ticks, kept for one tick.
     */
    public static int tapKeys;
    /**
     * Last single press, compared against the next press for repeat detection.
     */
    public static int lastPressed;
    /**
     * Ticks since the last press, reset when a new press starts a sequence.
     */
    public static int pressCount;
    /**
     * Keys down as reported by keyPressed and keyReleased, read each tick.
     */
    public static int rawKeys;
    public Image logoImage;
    /**
     * Message box geometry, fixed in the static block from lineHeight.
     */
    public static final int messageY;

    public static final int boxY;

    public static final int boxHeight;

    static {
        // smallFont comes earlier in textual order, so it is already set here. The order below
        // matters: charWidth before lineHeight, lineHeight before the box values, and the cache
        // sized from Resources.imagePaths.
        font = smallFont;
        charWidth = font.charWidth('中');
        // Adds 2 px of spacing when a CJK glyph is as wide as the font is high: 12 and 12 give 14,
        // so boxHeight is 24, boxY 92 and messageY 97.
        lineHeight = charWidth == font.getHeight() ? charWidth + 2 : font.getHeight();
        random = new Random();
        imageCache = new Object[Resources.imagePaths.length];
        boxHeight = lineHeight + 10;
        boxY = 104 - boxHeight / 2;
        messageY = boxY + 5;
    }
}
