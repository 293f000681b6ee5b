import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A finisher throw near the ropes lands its victim in state 42, where he stays until he is
 * pinned, so he must land where the thrower can still reach him: inside the ropes, as the
 * walking limit (one Y_BOUND inside a rope) plus the pin reach (one Y_BOUND) allows. The human
 * is stunned (41) next to the ropes with the CPU beside him, and the CPU plays from there.
 */
public class ThrownOutOfReachTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    /** The CPU wrestler of the given kind throws the stunned human; returns the landing x. */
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
