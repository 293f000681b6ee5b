import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextPagesTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
        toMainMenu();
    }

    @Test
    public void helpAboutAndControlsScrollAndGoBack() throws Exception {
        int[][] pages = {{3, 10, FIRE}, {4, 7, RIGHT_SOFT}, {5, 20, FIRE}};
        for (int[] page : pages) {
            choose(page[0]);
            waitFor(page[1]);
            int lines = ((String[]) field(editor(), "items")).length;
            int last = lines - intField(editor(), "visibleCount");
            assertTrue("page " + page[1] + " longer than the screen", last > 0);
            pressAction(DOWN);
            assertEquals(1, intField(editor(), "scrollOffset"));
            pressAction(UP);
            pressAction(UP);
            assertEquals(0, intField(editor(), "scrollOffset"));
            for (int i = 0; i <= last; i++) {
                pressAction(DOWN);
            }
            assertEquals("stops at the last line", last, intField(editor(), "scrollOffset"));
            if (page[1] == 7) {
                assertNotNull(midlet.getAppProperty("MIDlet-Version"));
                assertEquals(canvas.getText(92) + " " + midlet.getAppProperty("MIDlet-Version"),
                        field(editor(), "subtitle"));
            }
            press(page[2] == FIRE ? canvas.getKeyCode(FIRE) : RIGHT_SOFT);
            waitFor(5);
        }
    }
}
