/*
 * Checks how pausing reaches the music and the frame loop; the tests run in method name order. The
 * first goes from a splash to the main menu and pauses through pauseApp and hideNotify. It expects
 * the track to stop and held keys to clear, and the menu track to return on startApp, on
 * showNotify, or on any key press. The second runs the canvas's own thread and counts frames
 * across a pause and a resume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    @Test
    public void pauseStopsTheMusicAndResumeRestartsIt() throws Exception {
        frames(3);
        canvas.hideNotify();
        canvas.showNotify();
        frames(2);
        assertEquals("a splash wants no music", -1, canvas.audio.currentTrack);

        toMainMenu();
        frames(2);
        assertEquals(0, canvas.audio.currentTrack);
        // A key is held before pauseApp, so a keyState of 0 afterwards shows that the pause
        // cleared it.
        canvas.keyPressed(canvas.getKeyCode(DOWN));
        midlet.pauseApp();
        assertTrue(midlet.paused);
        assertEquals("keys cleared", 0, canvas.keyState);
        assertEquals("music stopped", -1, canvas.audio.currentTrack);
        midlet.startApp();
        assertFalse(midlet.paused);
        assertEquals("menu track again", 0, canvas.audio.currentTrack);

        canvas.hideNotify();
        assertTrue(midlet.paused);
        assertEquals(-1, canvas.audio.currentTrack);
        canvas.showNotify();
        assertFalse(midlet.paused);
        assertEquals(0, canvas.audio.currentTrack);

        canvas.hideNotify();
        canvas.keyPressed('#');
        assertFalse("a key resumes", midlet.paused);
        assertEquals(0, canvas.audio.currentTrack);
        canvas.keyReleased('#');
        frames(2);
        assertEquals(5, screenId());
    }

    /** The host pauses and resumes the MIDlet while the canvas's own frame thread runs. */
    @Test
    public void theFrameThreadGoesOnAfterAResume() throws Exception {
        // The sleeps give the real thread wall-clock time; only more than five frames are required
        // after startApp, so small timing differences do not fail the test.
        canvas.startThread();
        Thread.sleep(500);
        midlet.pauseApp();
        Thread.sleep(1500);
        long pausedAt = canvas.frameCount;
        midlet.startApp();
        Thread.sleep(1500);
        long resumed = canvas.frameCount - pausedAt;
        canvas.stopThread();
        Thread.sleep(300);
        assertTrue("frames after the resume: " + resumed, resumed > 5);
    }
}
