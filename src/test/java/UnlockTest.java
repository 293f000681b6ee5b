import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class UnlockTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    static int selection() throws Exception {
        return intField(editor(), "selection");
    }

    @Test
    public void careerWinUnlocksWrestlerForExhibition() throws Exception {
        // exhibition select: only wrestlers 0 and 1 are open, and the cursor skips the rest
        key(KEY_5, 30);
        key(KEY_5, 30);
        assertEquals(12, screenId());
        key(KEY_6, 2);
        assertEquals(1, selection());
        // A second 6 from wrestler 1 wraps to 0, so locked wrestlers 2 and up are skipped.
        key(KEY_6, 2);
        assertEquals(0, selection());
        // opponent select lists ids 1..10: only position 0 (id 1) is open
        key(KEY_5, 10);
        assertEquals(14, screenId());
        key(KEY_6, 2);
        assertEquals(0, selection());
        // Key 2 moves the other way and still cannot leave position 0.
        key(KEY_2, 2);
        assertEquals(0, selection());
        press(RIGHT_SOFT);
        frames(10);
        press(RIGHT_SOFT);
        frames(30);
        // the divas cannot be won in the career, so they stay open
        key(KEY_8, 2);
        key(KEY_5, 30);
        assertEquals(47, screenId());
        key(KEY_6, 2);
        assertEquals(1, selection());
        press(RIGHT_SOFT);
        frames(30);
        press(RIGHT_SOFT);
        frames(30);
        assertEquals(5, screenId());

        // career as wrestler 0; beat id 2, who is locked
        key(KEY_8, 2);
        key(KEY_5, 30);
        key(KEY_5, 30);
        key(KEY_5, 30);
        assertEquals(11, screenId());
        key(KEY_6, 2);
        // 85 frames cover the move from the select into the match.
        key(KEY_5, 85);
        assertEquals(2, cpu().kind);
        pin(true);
        // 27 is the career win result; the next tap opens screen 29.
        assertEquals(27, toResult());
        key(KEY_5, 30);
        assertEquals(29, screenId());
        SaveData saved = saved();
        // Only the beaten opponent unlocks; the next one stays locked.
        assertFalse(saved.wrestlerLocked[2]);
        assertTrue(saved.wrestlerLocked[3]);
        key(KEY_5, 30);
        assertEquals(11, screenId());

        // back in the exhibition select, wrestler 2 can now be chosen
        press(RIGHT_SOFT);
        frames(30);
        key(KEY_5, 30);
        key(KEY_5, 30);
        assertEquals(12, screenId());
        key(KEY_6, 2);
        // From wrestler 0, two 6-taps now stop at 2 instead of wrapping.
        key(KEY_6, 2);
        assertEquals(2, selection());
    }
}
