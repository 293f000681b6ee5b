/*
 * Drives a full career through the real menus in one ordered test, each step starting from the
 * screen the previous one left. It plays ladder fights and reads the ladder cursor and scroll
 * fields by reflection. It checks that energy and the saved match count change only as expected.
 * It then checks that finishing the ladder resets the save, and that a new created-wrestler career
 * is overwritten only after the confirmation screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class CareerTest extends MatchHarness {

    /**
     * Runs once for the class, so the single test starts on main menu screen 5.
     */
    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    /** Fights the selected ladder opponent and wins or loses it by pinfall. */
    static int fight(boolean win) throws Exception {
        key(KEY_5, 85);
        // Career fights run in canvas state 3, one of the two states whose opening frame the
        // harness fixes so the CPU plays the same on every run.
        assertEquals(3, state());
        pin(win);
        return toResult();
    }

    static int selection() throws Exception {
        // The ladder cursor row, read from the editor's private field.
        return intField(editor(), "selection");
    }

    @Test
    public void newCareerLadderResultsSavesAndCompletion() throws Exception {
        // From a fresh save the path goes through screens 23 and 13 to the ladder at 11, with
        // wrestler 0 as the career wrestler.
        key(KEY_8, 2);
        key(KEY_5, 30);
        assertEquals(23, screenId());
        key(KEY_5, 30);
        assertEquals(13, screenId());
        key(KEY_5, 30);
        assertEquals(11, screenId());
        assertEquals(0, canvas.config.careerWrestler);
        key(KEY_2, 2);
        assertEquals("tier 1 is closed at 100 energy", 0, selection());

        // A win shows result 27 and gains 50 energy, so the saved energy goes from 100 to 150 and
        // one match is recorded.
        assertEquals(27, fight(true));
        assertEquals(50, canvas.config.lastEnergyGain);
        SaveData saved = saved();
        assertEquals(150, saved.energy);
        assertEquals(1, saved.matchesPlayed);
        key(KEY_5, 30);
        assertEquals(11, screenId());

        assertEquals(28, fight(false));
        assertEquals("no gain replayed after a loss", 0, intField(editor(), "scrollPos"));
        key(KEY_5, 30);
        key(KEY_5, 85);
        // A count-out win shows 45 and adds no energy: energy stays 150 while the match count
        // reaches 3 (win, loss, count-out).
        countOut(true);
        assertEquals(45, toResult());
        assertEquals(0, intField(editor(), "scrollPos"));
        saved = saved();
        assertEquals(150, saved.energy);
        assertEquals(3, saved.matchesPlayed);
        key(KEY_5, 30);

        // continue from the main menu
        press(RIGHT_SOFT);
        frames(30);
        assertEquals(5, screenId());
        // With a career already saved, the same path reaches 25 instead of 23.
        key(KEY_8, 2);
        key(KEY_5, 30);
        assertEquals(25, screenId());
        key(KEY_5, 30);
        assertEquals(11, screenId());

        // Every win returns to the ladder at 11 before the next fight, until energy reaches 400.
        while (canvas.config.energy < 400) {
            assertEquals(27, fight(true));
            key(KEY_5, 30);
        }
        key(KEY_2, 2);
        key(KEY_2, 2);
        key(KEY_2, 2);
        // At 400 energy the higher tiers are open, so three presses of 2 reach row 9, where at 100
        // energy the cursor stayed on row 0.
        assertEquals(9, selection());
        assertEquals(27, fight(true));
        key(KEY_5, 30);
        assertEquals(43, screenId());
        key(KEY_5, 30);
        assertEquals(29, screenId());
        key(KEY_5, 30);
        assertEquals(5, screenId());
        // After screens 43 and 29 the save is reset to 100 energy and 0 matches with career
        // wrestler 99, and wrestler 10 is left unlocked.
        saved = saved();
        assertEquals(100, saved.energy);
        assertEquals(0, saved.matchesPlayed);
        assertEquals(99, saved.careerWrestler);
        assertFalse(saved.wrestlerLocked[10]);

        // a new career with the created wrestler, then overwritten after the confirmation
        key(KEY_8, 2);
        key(KEY_5, 30);
        assertEquals(23, screenId());
        key(KEY_8, 2);
        key(KEY_5, 30);
        // The second row of screen 23 leads through 31, the created-wrestler path, and the career
        // starts with item id 1 in the first slot.
        assertEquals(31, screenId());
        key(KEY_5, 30);
        assertEquals(11, screenId());
        assertTrue(saved().customWrestler);
        assertEquals(1, ((int[]) field(editor(), "itemIds"))[0]);
        press(RIGHT_SOFT);
        frames(30);
        key(KEY_8, 2);
        key(KEY_5, 30);
        assertEquals(25, screenId());
        key(KEY_8, 2);
        key(KEY_5, 30);
        // A new career over a saved one asks for confirmation on 24. The right soft key backs out
        // to 25 and keeps the created wrestler; the left soft key goes on to 23 and clears it.
        assertEquals(24, screenId());
        press(RIGHT_SOFT);
        frames(30);
        assertEquals(25, screenId());
        assertTrue(saved().customWrestler);
        key(KEY_8, 2);
        key(KEY_5, 30);
        press(LEFT_SOFT);
        frames(30);
        assertEquals(23, screenId());
        assertFalse(saved().customWrestler);
    }
}
