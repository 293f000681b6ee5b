/*
 * Holds two tests. The first runs one long, ordered sequence of moves in a single match against
 * wrestler 3. Energy values carry from phase to phase, so each expected number depends on the ones
 * before it. The second restages one walk to check that movement across a depth gap still
 * finishes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 4: the human's keypad controls in an exhibition match. Each key goes through readInput into
 * the human's EventQueue and Fighter.processEvents; the test checks the states and the energy and
 * stamina the moves move. Where a move needs the CPU dazed (12), lying (14) or stunned (41), the
 * test puts it in that state with setState, as Fighter does.
 */
public class HumanControlsTest extends MatchHarness {

    /**
     * These are the MIDP key codes of the digit keys and #, equal to the characters' codes.
     */
    static final int K1 = 49, K2 = 50, K3 = 51, K4 = 52, K5 = 53, K6 = 54, K9 = 57, HASH = 35;

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    /** Puts the CPU next to the human in the given state. */
    static void placeCpu(Fighter h, Fighter c, int dx, int st) throws Exception {
        // Waits for the human to be idle so that a running move cannot undo the placement. The
        // extra frame lets the new CPU state act before the next key.
        until(h, 0, 60);
        c.posX = h.posX + dx;
        c.posY = h.posY;
        c.setState((byte) st);
        frames(1);
    }

    /** Starts an exhibition, wrestler 10 against wrestler 3, with a passive CPU. */
    static void startAgainstAPassiveCpu() throws Exception {
        canvas.config.exhibitionWrestler = 10;
        canvas.config.opponentWrestler = 3;
        enterMatch(5);
        // Eight zero weights replace the scene's AI weights, giving no behaviour any weight.
        setField(scene(), "aiWeights", new int[8]);
    }

    static void grabDazedCpu(Fighter h, Fighter c) throws Exception {
        placeCpu(h, c, 60, 12);
        press(K5);
        assertTrue("grab leads to the lock-up", until(h, 8, 10));
        assertEquals("the CPU is held", 9, c.state);
    }

    @Test
    public void keysDriveTheHuman() throws Exception {
        startAgainstAPassiveCpu();
        Fighter h = human();
        Fighter c = cpu();

        // Holding 6 for three frames walks the human right of his start (state 1). Releasing it
        // returns him to idle within two frames.
        canvas.keyPressed(K6);
        frames(3);
        assertEquals("6 walks", 1, h.state);
        assertTrue(h.posX > -120);
        canvas.keyReleased(K6);
        frames(2);
        assertEquals("release stops", 0, h.state);
        canvas.keyPressed(K2);
        frames(3);
        assertTrue("2 walks in depth", h.posY > 380);
        canvas.keyReleased(K2);
        frames(2);

        // Two taps of 4 start a leftward run at 20 units a frame (state 6), and a third tap stops
        // it.
        press(K4);
        press(K4);
        assertEquals("a double tap runs", 6, h.state);
        assertEquals(-20, h.velX);
        press(K4);
        assertEquals("a tap while running stops", 0, h.state);

        int stamina = h.stamina;
        press(K3);
        assertEquals("front top key punches", 2, h.state);
        assertEquals("a strike costs stamina", stamina - 1, h.stamina);
        until(h, 0, 20);
        stamina = h.stamina;
        press(K9);
        assertEquals("front bottom key kicks", 3, h.state);
        assertEquals(stamina - 1, h.stamina);
        until(h, 0, 20);
        canvas.keyPressed(K1);
        frames(3);
        assertEquals("back key blocks while held", 4, h.state);
        canvas.keyReleased(K1);
        frames(2);
        assertEquals(0, h.state);

        // Three punches, each started once the human is idle again, make a combo. The third is 38,
        // and the landed punches earn 15 energy. Energy is reset to 0 so the later sums start
        // clean.
        placeCpu(h, c, 60, 0);
        int cpuStamina = c.stamina;
        press(K3);
        until(h, 0, 10);
        press(K3);
        until(h, 0, 10);
        press(K3);
        assertEquals("the third quick punch is the combo finisher", 38, h.state);
        assertTrue("it dazes the CPU", until(c, 12, 6));
        assertTrue("landed punches wear the CPU down", c.stamina < cpuStamina);
        assertEquals("and give the human energy", 15, h.energy);
        h.energy = 0;

        grabDazedCpu(h, c);
        cpuStamina = c.stamina;
        press(K3);
        assertTrue("front key strikes in the lock-up", until(h, 10, 5));
        frames(4);
        // The lock-up strike adds 10 energy (0 to 10) and takes 7 stamina.
        assertEquals("the strike takes energy", 10, h.energy);
        assertEquals(cpuStamina - 7, c.stamina);

        grabDazedCpu(h, c);
        // The lift on 5 needs reachedEnd, so the test waits up to 80 frames for it. The slam then
        // adds 15 energy (10 to 25) and takes 7 stamina.
        for (int i = 0; i < 80 && !h.reachedEnd; i++) {
            frames(1);
        }
        cpuStamina = c.stamina;
        press(K5);
        assertEquals("5 at the end of the lock-up lifts", 19, h.state);
        assertTrue("the CPU is slammed", until(c, 20, 5));
        assertTrue(until(c, 15, 30));
        assertEquals(25, h.energy);
        assertEquals(cpuStamina - 7, c.stamina);

        until(c, 0, 30);
        // The CPU is idle, not dazed, so the grab misses and costs 10 energy (25 to 15).
        press(K5);
        assertTrue("a grab that misses costs energy", until(h, 0, 10));
        assertEquals(15, h.energy);

        grabDazedCpu(h, c);
        press(HASH);
        assertEquals("# whips", 25, h.state);
        assertTrue("the CPU is sent into the ropes", until(c, 26, 10));
        int x = c.posX;
        frames(2);
        assertTrue(c.posX != x);

        placeCpu(h, c, 40, 14);
        cpuStamina = c.stamina;
        press(K3);
        assertTrue("front key stomps a lying CPU", until(h, 30, 5));
        until(h, 0, 20);
        // The stomp takes 5 stamina and adds 5 energy (15 to 20). The elbow is tried only once the
        // cooldown runs out, and it adds 10 (to 30).
        assertEquals(cpuStamina - 5, c.stamina);
        assertEquals(20, h.energy);
        for (int i = 0; i < 40 && h.cooldown > 0; i++) {
            frames(1);
        }
        press(K1);
        assertTrue("back key drops an elbow", until(h, 22, 5));
        until(h, 0, 20);
        assertEquals(30, h.energy);
        press(K5);
        assertTrue("5 pins a lying CPU", until(h, 17, 15));
        assertEquals(18, c.state);
        // The pin starts its count at 0; pressing 5 again releases it and sets the count to -1.
        assertEquals(0, c.pinCount);
        press(K5);
        assertEquals("5 lets go of the pin", -1, c.pinCount);

        until(h, 0, 30);
        // The human is placed in the corner at x -290, depth 500, with the CPU lying 90 away, so #
        // climbs (28) instead of whipping.
        h.posX = -290;
        h.posY = 500;
        placeCpu(h, c, 90, 14);
        press(HASH);
        assertTrue("# climbs the corner", until(h, 28, 30));
        cpuStamina = c.stamina;
        // a quick tap: a 5 still held on the next frame asks for a pin and ends the dive
        canvas.keyPressed(K5);
        canvas.keyReleased(K5);
        assertTrue("5 dives onto the lying CPU and pins", until(h, 17, 20));
        // The dive adds 20 energy (30 to 50). It also takes at least 18 stamina, since the CPU
        // regains up to 2 while lying.
        assertEquals(50, h.energy);
        assertTrue("less the 2 it regains lying", cpuStamina - c.stamina >= 18);
        press(K5);

        until(h, 0, 30);
        c.setState((byte) 0);
        // With the CPU sent far off and the human at the left rope, # takes the human over the
        // ropes (35). He walks right for 12 frames to the apron, then # climbs back in (36) and
        // must end inside the ring line.
        c.posX = 200;
        h.posX = -300;
        h.posY = 400;
        press(HASH);
        assertEquals("# at the ropes goes over them", 35, h.state);
        for (int i = 0; i < 40 && h.onGround; i++) {
            frames(1);
        }
        assertFalse("and out of the ring", h.onGround);
        until(h, 0, 20);
        canvas.keyPressed(K6);
        frames(12);
        canvas.keyReleased(K6);
        frames(2);
        press(HASH);
        assertEquals("# at the apron climbs back in", 36, h.state);
        assertTrue(until(h, 0, 40));
        assertTrue(h.posX > FightScene.trackPoints[5][0][0]);

        // # on a stunned CPU (41) starts wrestler 10's finisher, state 44, which sends the CPU
        // through 45 to 42.
        placeCpu(h, c, 60, 41);
        press(K5);
        assertTrue("5 on a stunned CPU starts wrestler 10's finisher", until(h, 44, 10));
        assertTrue(until(c, 45, 5));
        assertTrue(until(c, 42, 40));
    }

    /**
     * The human walks at the CPU from 100 away with a depth gap of 29: after one step the fighters'
     * collision takes the square root of 270465, which the Newton steps reach by alternating.
     */
    @Test(timeout = 20000)
    public void walkingAtTheCpuAcrossADepthGapGoesOn() throws Exception {
        startAgainstAPassiveCpu();
        Fighter h = human();
        Fighter c = cpu();
        // The human starts 100 to the CPU's left and 29 shallower, and walks right for four
        // frames. The timeout fails the test if a frame never returns.
        until(h, 0, 60);
        h.posX = c.posX - 100;
        h.posY = c.posY - 29;
        canvas.keyPressed(K6);
        frames(4);
        canvas.keyReleased(K6);
        frames(2);
        assertTrue("the human walked on", h.posX > c.posX - 100);
    }
}
