/*
 * Runs the first start-up in two ordered tests that share one canvas. The first waits out the
 * first splash, passes three more splashes with fire, and picks a language with no way back. It
 * then checks that the choice is saved and that its texts load. The second opens the exit prompt
 * from the main menu and answers yes. It then checks that the MIDlet ends, that its frame thread
 * is cleared, and that the host is told.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    @Test
    public void a_firstRunPassesTheSplashesAndAsksForTheLanguage() throws Exception {
        assertEquals(2, state());
        assertEquals("language not chosen yet", 99, canvas.config.language);
        frames(3);
        assertEquals(2, screenId());
        // Running frames alone does not pass the first splash, so the test sleeps 3.1 seconds of
        // wall-clock time first.
        Thread.sleep(3100);
        frames(3);
        assertEquals("first splash passed by its timeout", 3, screenId());
        for (int splash : new int[] {3, 4, 44}) {
            assertEquals(splash, screenId());
            pressAction(FIRE);
        }
        waitFor(15);
        assertNull("no way back on the first run", field(canvas, "rightText"));
        pressAction(DOWN);
        assertEquals(2, canvas.config.language);
        assertEquals("text bank switched at once", 2, intField(canvas, "textBankIndex"));
        pressAction(FIRE);
        waitFor(5);
        assertEquals(2, new SaveData(canvas).language);
        for (int id : new int[] {0, 1, 12, 13, 14, 15, 16, 17, 18}) {
            assertNotNull("text " + id, canvas.getText(id));
        }
    }

    @Test
    public void b_exitAsksToConfirmAndYesEndsTheMidlet() throws Exception {
        press(RIGHT_SOFT);
        waitFor(21);
        press(RIGHT_SOFT);
        waitFor(5);
        choose(6);
        waitFor(21);
        // gameThread is set to the test thread first, so a null afterwards can only come from the
        // exit path.
        canvas.gameThread = Thread.currentThread();
        canvas.keyPressed(LEFT_SOFT);
        for (int i = 0; i < 10 && state() != 4; i++) {
            frames(1);
        }
        assertEquals(4, state());
        assertNull("exitApp dropped the MIDlet", WWERaw_MIDlet.instance);
        assertNull("destroyApp stopped the frame thread", canvas.gameThread);
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue("notifyDestroyed reached the host", (Boolean) destroyed.get(midlet));
    }
}
