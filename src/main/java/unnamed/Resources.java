package unnamed;

/**
 * The image table: GameCanvas.getImage(i) loads imagePaths[i], and the groups below hold the
 * indices that each screen loads and releases together.
 */
public final class Resources {
    public static final String[] imagePaths = new String[]{
        "/Image/logo/logo0.png", "/Image/logo/logo1.png", "/Image/logo/logo2.png", "/Image/logo/logo3.png",
        "/Image/loading/load0.png", "/Image/loading/load1.png", "/Image/loading/load2.png", "/Image/loading/load3.png",
        "/Image/menu/menubg.png", "/Image/menu/menuitems.png", "/Image/menu/cursor.png",
        "/Image/mode/story.png", "/Image/mode/contest.png", "/Image/mode/storytip.png", "/Image/mode/contesttip.png",
        "/Image/mode/story_on.png", "/Image/mode/contest_on.png",
        "/Image/mode/storytip_on.png", "/Image/mode/contesttip_on.png",
        "/Image/level/levels.png", "/Image/level/levels_on.png",
        "/Image/game/pass.png", "/Image/game/fail.png",
        "/Image/game/contestbg.png", "/Image/game/storybg.png",
        "/Image/pause/items.png", "/Image/pause/items_on.png",
        "/Image/game/arrow.png", "/Image/ui/buttons.png",
        "/Image/result/mode0.png", "/Image/result/mode1.png", "/Image/result/mode2.png", "/Image/result/mode3.png",
        "/Image/result/slide.png", "/Image/result/title.png",
        "/Image/result/frame0.png", "/Image/result/frame1.png", "/Image/result/frame2.png",
        "/Image/mode/modebg.png"};

    public static final int[] loadingImages = new int[]{4, 5, 6, 7};
    // background, the strip of six labels, the cursor
    public static final int[] menuImages = new int[]{8, 9, 10};
    // two titles, then their two captions
    public static final int[] modeImages = new int[]{11, 12, 13, 14};
    public static final int[] modeHighlightImages = new int[]{15, 16};
    public static final int[] modeCaptionImages = new int[]{17, 18};
    // the strip of three difficulties and its highlighted copy
    public static final int[] difficultyImages = new int[]{19, 20};
    // pass, fail
    public static final int[] stampImages = new int[]{21, 22};
    public static final int[] quizBackgroundImages = new int[]{23};
    public static final int[] sceneImages = new int[]{24};
    public static final int[] competitionImages = new int[]{23, 27};
    public static final int[] gameImages = new int[]{27};
    public static final int[] pauseMenuImages = new int[]{25, 26};
    // 0 to 3 one per result mode, 4 the sliding image, 5 the title, 6 to 8 the frames it cycles
    public static final int[] resultImages = new int[]{29, 30, 31, 32, 33, 34, 35, 36, 37};
}
