/*
 * Plays an exhibition of wrestler 0 against wrestler 3 in which only the CPU acts on its own, and
 * checks each AI behaviour in turn. Between frames the test rewrites positions, states, cooldown
 * and the CPU's event queue to stage each situation. Each phase waits for the fighters to be idle
 * (0) before restaging, so a move still running cannot overwrite the setup. The phases share one
 * match, so later ones inherit stamina and positions from earlier ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 5: the CPU wrestler acts by itself from its weight row, through the same events as the
 * human. Where the human must be dazed (12) or lying (14), the test puts him in that state.
 */
public class CpuOpponentTest extends MatchHarness {

    /**
     * These are the MIDP key codes of the 3, 5 and # keys, which equal the characters' codes.
     */
    static final int K3 = 51, K5 = 53, HASH = 35;

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    /** A one-frame tap, as when a player mashes the keys. */
    static void tap() {
        // Both calls come before any frame, and a released key is still seen by the next frame, so
        // the 5 reaches only that one frame.
        canvas.keyPressed(K5);
        canvas.keyReleased(K5);
    }

    @Test
    public void cpuWalksAttacksBlocksGrabsPinsAndClimbsBackIn() throws Exception {
        canvas.config.exhibitionWrestler = 0;
        canvas.config.opponentWrestler = 3;
        enterMatch(5);
        FightScene scene = scene();
        Fighter h = human();
        Fighter c = cpu();

        int startX = c.posX;
        boolean moved = false;
        boolean attacked = false;
        // The loop runs up to 900 frames and stops at the first attack state: punch 2, kick 3, run
        // 24 or 33. Movement counts only in walk (1) or run (6) with a changed x.
        for (int i = 0; i < 900 && !attacked; i++) {
            frames(1);
            moved |= (c.state == 1 || c.state == 6) && c.posX != startX;
            attacked = c.state == 2 || c.state == 3 || c.state == 24 || c.state == 33;
        }
        assertTrue("with no key pressed the CPU walks or runs", moved);
        assertTrue("and attacks", attacked);
        until(c, 0, 30);
        assertTrue("its blows land", h.stamina < 100);

        boolean blocked = false;
        // Each of up to 40 tries resets the CPU 100 to the human's right and presses 3, the punch
        // key, then watches 6 frames for a block state (4 or 40).
        for (int i = 0; i < 40 && !blocked; i++) {
            until(h, 0, 20);
            c.setState((byte) 0);
            c.posX = h.posX + 100;
            c.posY = h.posY;
            c.cooldown = 30; // it has just struck, so the human strikes first
            press(K3);
            for (int j = 0; j < 6 && !blocked; j++) {
                frames(1);
                blocked = c.state == 4 || c.state == 40;
            }
        }
        assertTrue("it blocks the human's strikes", blocked);

        until(h, 0, 30);
        h.stamina = 100; // rested, the human's escape meter is short
        c.setState((byte) 0);
        c.posX = h.posX + 200;
        c.posY = h.posY;
        int stops = 0;
        for (int i = 0; i < 300 && c.state != 8; i++) {
            // The human is pushed back into the dazed state whenever he recovers, so the CPU keeps
            // a reason to grab.
            if (h.state == 0) {
                h.setState((byte) 12);
            }
            if (c.state == 2 || c.state == 3) {
                // It struck instead of grabbing; let it come again.
                c.setState((byte) 0);
                c.eventQueue.clear();
                c.posX = h.posX + 200;
            }
            // Captured before the frame, so a stop is a frame that ends a leftward walk while
            // still right of the human. With the men's reach of 60 the CPU must stop at least 115
            // away.
            boolean walkingLeft = c.state == 1 && c.velX < 0;
            frames(1);
            if (walkingLeft && c.state == 0 && c.posX > h.posX) {
                stops++;
                assertTrue("it stops at its approach distance, not past it",
                        c.posX - h.posX >= (FightScene.fighterReach << 1) - 5);
            }
        }
        assertTrue("it walks up to the dazed human", stops > 0);
        assertEquals("and grabs him", 8, c.state);
        assertTrue(until(h, 9, 3));
        boolean struck = false;
        // A tap on every fourth frame mashes against the hold; lock-up strike states 10 or 11 must
        // show before the human leaves 9.
        for (int i = 0; i < 120 && h.state == 9; i++) {
            if (i % 4 == 0) {
                tap();
            }
            frames(1);
            struck |= c.state == 10 || c.state == 11;
        }
        assertTrue("a human about to break the hold gets a lock-up strike", struck);

        until(h, 0, 30);
        until(c, 0, 30);
        // The CPU stands on the human 40 deeper while he is forced lying (14); the pin puts the
        // human in 18 and the CPU in 17.
        c.posX = h.posX;
        c.posY = h.posY + 40;
        h.setState((byte) 14);
        assertTrue("it pins the lying human", until(h, 18, 100));
        assertEquals(17, c.state);
        frames(16);
        assertTrue("the count runs", h.pinCount >= 1);
        // A tap on every other frame for 30 frames; a pin count of -1 means the human kicked out.
        for (int i = 0; i < 30; i++) {
            if (i % 2 == 0) {
                tap();
            }
            frames(1);
        }
        assertEquals("mashing kicks out before three", -1, h.pinCount);
        assertTrue(c.state != 17);

        until(c, 0, 60);
        until(h, 0, 30);
        // The human is moved near the left rope; after two frames the CPU is set dazed 60 to his
        // right so that 5 grabs it.
        h.posX = -300;
        frames(2);
        c.posX = h.posX + 60;
        c.posY = h.posY;
        c.setState((byte) 12);
        frames(1);
        press(K5);
        assertTrue(until(h, 8, 10));
        // Its last command was the walk it will need outside, so the AI has to send it again.
        int[] last = (int[]) field(scene, "lastCommand");
        last[0] = 1;
        last[1] = 10;
        last[2] = 0;
        // # whips the held CPU; the loop waits up to 30 frames for it to leave the ground over the
        // ropes.
        press(HASH);
        for (int i = 0; i < 30 && c.onGround; i++) {
            frames(1);
        }
        assertFalse("the whip sends the CPU over the ropes", c.onGround);
        assertTrue("it walks to the apron and climbs back in", until(c, 36, 60));
        assertTrue(until(c, 0, 40));
        // The x bound is the same one the human's climb back in must pass, and the count-out
        // counter must still be under 10.
        assertTrue(c.onGround && c.posX > FightScene.trackPoints[5][0][0]);
        assertTrue(scene.cpuCountOut < 10);
    }
}
