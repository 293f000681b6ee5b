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

    /**
     * The CPU pins once it counts itself in line with the lying human (half his body's width
     * away); from there the pin must reach him.
     */
    @Test
    public void theCpuPinsAGroggyHumanItStandsAtTheEdgeOfReachFrom() throws Exception {
        for (int[] match : new int[][] {{0, 1}, {11, 13}}) {
            startMatch(5, match[0], match[1]);
            Fighter h = human(), c = cpu();
            until(h, 0, 60);
            until(c, 0, 60);
            c.hitLatch = true; // its finisher is spent, so it goes for the pin
            c.posX = h.posX + 62;
            c.posY = h.posY + 40;
            h.setState((byte) 42);
            for (int i = 0; i < 600 && gameState() == 1; i++) {
                frames(1);
            }
            assertEquals("kind " + c.kind + " pins the groggy human", 8, gameState());
        }
    }

    /**
     * The CPU's running clothesline (24) steers to the human's depth + 40. With the human at the
     * deepest row (y=520) that depth lies past the ring limit; the run has to end there, not
     * bounce from rope to rope (24, 21) for good.
     */
    @Test
    public void cpuRunAtAHumanOnTheDeepestRowEnds() throws Exception {
        startMatch(5, 0, 1);
        setField(scene(), "aiWeights", new int[] {0, 0, 0, 0, 100, 0, 0, 200}); // a CPU that runs and clotheslines
        Fighter h = human();
        Fighter c = cpu();
        h.posY = 520;
        h.posX = -110; // off the CPU's 20-unit running steps, so it never bumps into him
        boolean ranAtDeepest = false;
        int run = 0;
        int longest = 0;
        for (int i = 0; i < 1500 && gameState() == 1 && run < 300; i++) {
            frames(1);
            ranAtDeepest |= c.state == 24 && h.posY == 520;
            run = c.state == 24 || c.state == 21 || c.state == 31 ? run + 1 : 0;
            longest = Math.max(longest, run);
        }
        assertTrue("the CPU runs at the still human on the deepest row", ranAtDeepest);
        assertTrue("and each run ends (longest " + longest + " frames)", longest < 300);
    }

    /**
     * The CPU wrestler of the given kind throws the human, stunned (41) next to the ropes, and
     * plays on; returns the landing x. The victim stays in 42 until he is pinned, so he must land
     * where the thrower can still reach him: inside the ropes, as the walking limit (one Y_BOUND
     * inside a rope) plus the pin reach (one Y_BOUND) allows.
     */
    static int cpuThrows(int kind, int humanX, int cpuX) throws Exception {
        startMatch(5, 1, kind);
        Fighter h = human(), c = cpu();
        until(h, 0, 60);
        until(c, 0, 60);
        h.posX = humanX;
        c.posX = cpuX;
        c.posY = h.posY;
        h.eventQueue.clear();
        c.eventQueue.clear();
        h.setState((byte) 41);
        assertTrue("the CPU throws the stunned human", until(h, 42, 120));
        int landed = h.posX;
        for (int i = 0; i < 600 && gameState() == 1; i++) {
            frames(1);
        }
        assertEquals("the CPU pins him, thrown at x=" + landed, 8, gameState());
        return landed;
    }

    @Test
    public void throwTowardTheRopesLandsWithinReach() throws Exception {
        // Wrestler 1 (52/53) throws two Y_BOUNDs ahead; the landing keeps off the right rope.
        assertTrue(cpuThrows(1, 290, 242) <= FightScene.trackPoints[7][0][0]);
        // Wrestler 4 (46/47) throws over himself, one Y_BOUND beyond.
        assertTrue(cpuThrows(4, 220, 280) <= FightScene.trackPoints[7][0][0]);
    }

    @Test
    public void finisherSixtyThreeLandsWithinReach() throws Exception {
        // Wrestler 0 (63/64) carries the human towards the left rope.
        assertTrue(cpuThrows(0, -300, -252) >= FightScene.trackPoints[5][0][0]);
    }
}
