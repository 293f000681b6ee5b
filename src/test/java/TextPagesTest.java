/*
 * After a language is chosen and saved, opens three text pages in turn. Each page must have no
 * line that runs one paragraph's last word into the next one's first, and must be longer than the
 * screen. Scrolling must stop at 0 and at the last line. Page 7 must also show the MIDlet version
 * in its subtitle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // in German, whose controls page has a forced break right after a wrapped word
        openLanguageList();
        pressAction(DOWN);
        pressAction(DOWN);
        pressAction(FIRE);
        waitFor(9);
        press(RIGHT_SOFT);
        waitFor(5);
        // Each row holds the menu choice, the value passed to waitFor, the key that leaves the
        // page, and the text id whose paragraphs are split on carriage returns.
        int[][] pages = {{3, 10, FIRE, 45}, {4, 7, RIGHT_SOFT, 44}, {5, 20, FIRE, 46}};
        for (int[] page : pages) {
            choose(page[0]);
            waitFor(page[1]);
            String[] items = (String[]) field(editor(), "items");
            String[] paragraphs = canvas.getText(page[3]).split("\r");
            for (int p = 1; p < paragraphs.length; p++) {
                String before = paragraphs[p - 1], after = paragraphs[p];
                if (before.length() > 0 && after.length() > 0) {
                    // joined is one paragraph's last word, a space, and the next paragraph's first
                    // word: for "a b" then "c d" it is "b c", which no wrapped line may contain.
                    String joined = before.substring(before.lastIndexOf(' ') + 1) + " " + after.split(" ")[0];
                    for (String line : items) {
                        assertFalse("a forced break runs on: " + line, line.contains(joined));
                    }
                }
            }
            int lines = items.length;
            // last is the highest scroll offset: with 12 lines and 9 visible it is 3, and last + 1
            // presses down must still leave the offset at 3.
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
