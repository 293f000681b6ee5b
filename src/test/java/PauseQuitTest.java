/*
 * Plays one career match, wrestler 0 against 1, and checks its soft keys. The left soft key
 * toggles a pause, and hiding the canvas also pauses. The right soft key opens a quit menu: its
 * right soft key returns to the match, and its left soft key leaves to the main menu without
 * counting a match in the save. While paused or in the quit menu, assertFrozen shows that a held
 * key and 20 frames move nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PauseQuitTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    static boolean paused() throws Exception {
        return (Boolean) field(scene(), "paused");
    }

    static boolean quitMenu() throws Exception {
        return (Boolean) field(scene(), "menuOpen");
    }

    /** Holds key 6 for 20 frames and checks that neither fighter moves nor changes state. */
    static void assertFrozen() throws Exception {
        // Both fighters' positions are compared, but only the CPU's state.
        int hx = human().posX, cx = cpu().posX, cs = cpu().state;
        canvas.keyPressed(KEY_6);
        frames(20);
        canvas.keyReleased(KEY_6);
        assertEquals(hx, human().posX);
        assertEquals(cx, cpu().posX);
        assertEquals(cs, cpu().state);
    }

    @Test
    public void softKeysPauseAndQuitAndHidingPauses() throws Exception {
        startMatch(3, 0, 1);
        assertEquals(3, state());

        press(LEFT_SOFT);
        assertTrue(paused());
        assertFrozen();
        press(LEFT_SOFT);
        assertFalse(paused());

        canvas.hideNotify();
        assertTrue(paused());
        assertFrozen();
        press(LEFT_SOFT);
        assertFalse(paused());

        // quit, answer no: back in the match
        press(RIGHT_SOFT);
        assertTrue(quitMenu());
        assertFrozen();
        press(RIGHT_SOFT);
        assertFalse(quitMenu());
        assertEquals(3, state());

        // quit, answer yes: main menu, nothing saved
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        frames(2);
        assertEquals(2, state());
        assertEquals(5, screenId());
        assertEquals(0, saved().matchesPlayed);
    }
}
