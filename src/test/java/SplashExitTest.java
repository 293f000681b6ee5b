/*
 * After one splash is passed with fire, the right soft key must reach state 4 and clear the MIDlet
 * instance within ten frames, and every frame on the way must show screen 3 or 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SplashExitTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    @Test
    public void rightSoftKeyOnASplashExitsWithoutAsking() throws Exception {
        frames(3);
        pressAction(FIRE);
        assertEquals(3, screenId());
        canvas.keyPressed(RIGHT_SOFT);
        for (int i = 0; i < 10 && state() != 4; i++) {
            assertTrue("no confirmation on the way out", screenId() == 3 || screenId() == 6);
            frames(1);
        }
        assertEquals(4, state());
        assertNull(WWERaw_MIDlet.instance);
    }
}
