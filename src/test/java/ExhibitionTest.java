/*
 * Walks the exhibition menus twice, once for men and once for divas, plays a match each and
 * returns to main menu 5. It checks the screen ids, the VS screen's timing, both fighters' kinds
 * and the result screens. At the end the saved energy and match count must still hold the fresh
 * values 100 and 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExhibitionTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    @Test
    public void menusFightResultAndBackSaveNothing() throws Exception {
        // men: wrestler 0 against the first opponent offered (1), won by pinfall
        key(KEY_5, 30);
        assertEquals(49, screenId());
        key(KEY_5, 30);
        assertEquals(12, screenId());
        key(KEY_5, 10);
        assertEquals(14, screenId());
        key(KEY_5, 10);
        assertEquals(8, screenId());
        frames(30);
        // After 30 frames the VS screen (state 2) is still up, and 20 more frames take it past 45
        // into the match, state 5.
        assertEquals("the VS screen stays up for its 45 frames", 2, state());
        frames(20);
        assertEquals(5, state());
        assertTrue((Boolean) field(scene(), "exhibition"));
        assertEquals(0, human().kind);
        assertEquals(1, cpu().kind);
        pin(true);
        // An exhibition pinfall win shows 16 and a loss shows 17, where the career showed 27 and
        // 28.
        assertEquals(16, toResult());
        key(KEY_5, 30);
        assertEquals(2, state());
        assertEquals(5, screenId());

        // divas: the first diva (11) against the first one offered (13), lost by pinfall
        key(KEY_5, 30);
        key(KEY_8, 2);
        key(KEY_5, 30);
        assertEquals(47, screenId());
        key(KEY_5, 10);
        key(KEY_5, 85);
        assertEquals(5, state());
        assertEquals(11, human().kind);
        assertEquals(13, cpu().kind);
        pin(false);
        assertEquals(17, toResult());
        key(KEY_5, 30);
        assertEquals(5, screenId());

        // The save is read back after both matches, so neither the win nor the loss may have
        // changed it.
        SaveData saved = saved();
        assertEquals(0, saved.matchesPlayed);
        assertEquals(100, saved.energy);
    }
}
