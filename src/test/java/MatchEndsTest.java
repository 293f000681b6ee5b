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

    /** Starts an exhibition match and runs frames until both fighters stand idle (0). */
    static void startWithBothStanding(int mine, int theirs) throws Exception {
        startMatch(5, mine, theirs);
        until(human(), 0, 60);
        until(cpu(), 0, 60);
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
        // With fighterReach 60, the human lands 120 to the CPU's right.
        assertEquals("the slam lands him beside the CPU, on its other side", FightScene.fighterReach << 1,
                h.posX - c.posX);
    }

    @Test
    public void cpuBlowsLandFromTheHumansOwnSpot() throws Exception {
        for (int[] match : new int[][] {{0, 1}, {11, 13}}) {
            startMatch(5, match[0], match[1]);
            Fighter h = human(), c = cpu();
            until(h, 0, 60);
            // The CPU is placed exactly on the human, at distance 0.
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
            startWithBothStanding(match[0], match[1]);
            Fighter h = human(), c = cpu();
            c.finisherUsed = true; // its finisher is spent, so it goes for the pin
            // 62 ahead and 40 deeper: at the edge of the CPU's pin reach.
            c.posX = h.posX + 62;
            c.posY = h.posY + 40;
            h.setState((byte) 42);
            // The loop runs while gameState is 1. A pin ends the match as 8.
            for (int i = 0; i < 600 && gameState() == 1; i++) {
                frames(1);
            }
            assertEquals("kind " + c.kind + " pins the groggy human", 8, gameState());
        }
    }

    /**
     * A lock-up leaves the human off the CPU's 10-unit steps (fighterReach + 32 from the grabber). The
     * CPU's approach must still stop within its strike reach, on either side of him.
     */
    @Test
    public void theCpuApproachEndsWithinStrikeReachFromEitherSide() throws Exception {
        // The human at -172 with the CPU at -10 makes an approach from the right; 42 with -140
        // makes one from the left.
        for (int[] spot : new int[][] {{-172, -10}, {42, -140}}) {
            startMatch(5, 0, 1);
            setField(scene(), "aiWeights", new int[] {0, 0, -1, 100, 100, 0, 0, -1}); // approach and strike only
            Fighter h = human(), c = cpu();
            until(h, 0, 60);
            until(c, 0, 60);
            h.posX = spot[0];
            h.posY = 520;
            c.posX = spot[1];
            c.posY = 520;
            assertTrue("the CPU walks up from x=" + spot[1] + " and strikes the human at x=" + spot[0],
                    blowLands(h, h.stamina, 600));
        }
    }

    /**
     * The human's get-up meter may fill in the very frame the CPU's pin dive lands (16 to 17); he
     * gets up, and the CPU must not stay pinning nobody.
     */
    @Test
    public void aPinWhoseManGetsUpAsItLandsEnds() throws Exception {
        startWithBothStanding(0, 1);
        Fighter h = human(), c = cpu();
        c.posX = h.posX;
        c.posY = h.posY + 40;
        h.setState((byte) 14);
        boolean landing = false;
        for (int i = 0; i < 200 && h.state == 14; i++) {
            landing = c.state == 16 && (canvas.frameCount + 1 - c.stateStartTime) % 4 == 0;
            if (landing) {
                h.meterValue = h.meterMax; // full in the frame whose dive reaches frame 1
            }
            frames(1);
        }
        assertTrue("the human gets up as the dive lands", landing);
        frames(60);
        assertTrue("the CPU gets off the pin", c.state != 17);
    }

    /**
     * A lunge (38, 39) can carry the CPU past the human. Its next strike, which the AI sends while
     * the last one runs and which starts in the frame that one ends, must turn to him.
     */
    @Test
    public void theCpuStrikesAHumanItHasPassed() throws Exception {
        startWithBothStanding(0, 1);
        Fighter h = human(), c = cpu();
        c.posX = h.posX - 20;
        c.posY = h.posY;
        if (canvas.frameCount % 2 == 1) {
            frames(1); // the AI strikes on even frames
        }
        c.facing = 0; // its back to the human
        c.eventQueue.clear();
        // A strike event pushed as the AI would send one, with the CPU facing away.
        c.eventQueue.push(new int[] {3, 1, 0});
        assertTrue("a blow lands", blowLands(h, h.stamina, 300));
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
        // 300 frames in a row in states 24, 21 or 31 stop the loop and fail the test.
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
     * where the thrower can still reach him: inside the ropes, as the walking limit (one fighterReach
     * inside a rope) plus the pin reach (one fighterReach) allows.
     */
    static int cpuThrows(int kind, int humanX, int cpuX) throws Exception {
        startWithBothStanding(1, kind);
        Fighter h = human(), c = cpu();
        h.posX = humanX;
        c.posX = cpuX;
        c.posY = h.posY;
        // Cleared so no event queued before this setup acts on the new states.
        h.eventQueue.clear();
        c.eventQueue.clear();
        h.setState((byte) 41);
        assertTrue("the CPU throws the stunned human", until(h, 42, 120));
        int landed = h.posX;
        // Up to 600 frames for the CPU to pin the thrown human.
        for (int i = 0; i < 600 && gameState() == 1; i++) {
            frames(1);
        }
        assertEquals("the CPU pins him, thrown at x=" + landed, 8, gameState());
        return landed;
    }

    @Test
    public void throwTowardTheRopesLandsWithinReach() throws Exception {
        // Wrestler 1 (52/53) throws twice fighterReach ahead; the landing keeps off the right rope.
        assertTrue(cpuThrows(1, 290, 242) <= FightScene.trackPoints[7][0][0]);
        // Wrestler 4 (46/47) throws over himself, one fighterReach beyond.
        assertTrue(cpuThrows(4, 220, 280) <= FightScene.trackPoints[7][0][0]);
    }

    @Test
    public void finisherSixtyThreeLandsWithinReach() throws Exception {
        // Wrestler 0 (63/64) carries the human towards the left rope.
        assertTrue(cpuThrows(0, -300, -252) >= FightScene.trackPoints[5][0][0]);
    }
}
