package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void opensOnTheSplashThenTheMenuWhoseCursorMovesWithTwoAndEight() throws Exception {
        GameCanvas game = Phone.start();
        Phone.waitState(1);
        Phone.waitState(2);
        // Down three times to help, up once to more games: confirming there opens its prompt.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIVE);
        Phone.waitState(99);
        assertEquals(99, game.state);
    }
}
