import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A match must always be able to end by play: the CPU, left to itself from where a test places
 * the fighters, never gets into a spot from which nothing it does can reach the human.
 */
public class MatchEndsTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    /** Runs frames until the human's stamina drops below the given value; false if it never did. */
    static boolean blowLands(Fighter h, int stamina, int maxFrames) {
        for (int i = 0; i < maxFrames && h.stamina >= stamina; i++) {
            frames(1);
        }
        return h.stamina < stamina;
    }

    @Test
    public void theCpuSlamThrowsTheHumanOverToItsOtherSide() throws Exception {
        startMatch(5, 0, 1);
        Fighter h = human(), c = cpu();
        until(h, 0, 60);
        c.posX = h.posX + 60;
        c.posY = h.posY;
        h.setState((byte) 12);
        assertTrue("the CPU grabs the dazed human and lifts him", until(h, 20, 200));
        assertTrue(until(h, 15, 60));
        assertEquals("the slam lands him beside the CPU, on its other side", FightScene.Y_BOUND << 1,
                h.posX - c.posX);
    }

    @Test
    public void cpuBlowsLandFromTheHumansOwnSpot() throws Exception {
        for (int[] match : new int[][] {{0, 1}, {11, 13}}) {
            startMatch(5, match[0], match[1]);
            Fighter h = human(), c = cpu();
            until(h, 0, 60);
            c.posX = h.posX;
            c.posY = h.posY;
            assertTrue("kind " + c.kind + " strikes the human it stands on", blowLands(h, h.stamina, 200));
        }
    }
}
