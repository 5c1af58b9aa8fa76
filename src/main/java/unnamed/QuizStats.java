package unnamed;

/**
 * The score of the game in play, and what the results screen shows of the game just played.
 */
public final class QuizStats {
    public static int rightCount;
    public static int money;
    public static int totalQuestions;
    public static int correctAnswers;
    public static int mode;

    public QuizStats(int total, int right, int resultMode) {
        totalQuestions = total;
        correctAnswers = right;
        mode = resultMode;
    }

    /**
     * A right answer earns the base once per difficulty step: x1 easy, x2 normal, x3 hard.
     */
    public static int bonus(int base) {
        return base * (GameCanvas.difficultyIndex + 1);
    }

    public static void reset() {
        rightCount = 0;
        money = 0;
    }
}
