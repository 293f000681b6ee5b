import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class RefereeTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    @Test
    public void pinfallCountOutAndDoubleCountOutEndTheMatch() throws Exception {
        // pinfall at a count of 3, then the winner walks his outro before the result comes
        startMatch(5, 0, 1);
        pin(true);
        // gameState 7 is the pinfall end; the victim's count stopped at 3.
        assertEquals(7, gameState());
        assertEquals(3, cpu().pinCount);
        assertEquals(37, human().state);
        int x = human().posX;
        // For 10 frames the canvas stays in the fight (state 5) while the winner walks.
        frames(10);
        assertEquals(5, state());
        assertNotEquals(x, human().posX);
        assertEquals(16, toResult());
        // Leaves the result screen so the next startMatch begins from the menu.
        key(KEY_5, 30);

        // the human stays outside: counted out at 10, the CPU wins
        startMatch(5, 0, 1);
        countOut(false);
        assertEquals(8, gameState());
        assertEquals(10, intField(scene(), "humanCountOut"));
        // -1 shows the CPU was never counted.
        assertEquals(-1, intField(scene(), "cpuCountOut"));
        assertEquals(37, cpu().state);
        assertEquals(17, toResult());
        key(KEY_5, 30);

        // both stay outside: a draw
        startMatch(5, 0, 1);
        countOut(true);
        assertEquals(9, gameState());
        assertEquals(10, intField(scene(), "humanCountOut"));
        assertEquals(10, intField(scene(), "cpuCountOut"));
        assertEquals(46, toResult());
        key(KEY_5, 30);
        // All three results return to the main menu.
        assertEquals(5, screenId());
    }
}
