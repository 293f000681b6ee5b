/*
 * Drives the options menu from the main menu. Moving through the language list switches the text
 * bank at once, back restores the old language, and select keeps the new one and saves it. The
 * sound entry stops and restarts the menu track, and its setting is saved on leaving. Reset
 * answered no keeps the language; answered yes returns the language to 99 and sound to on, and
 * both are saved. Each step starts from the menu the step before it left open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionsTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
        toMainMenu();
    }

    @Test
    public void languageSoundAndResetEverything() throws Exception {
        openLanguageList();
        pressAction(DOWN);
        pressAction(DOWN);
        assertEquals("moving switches the bank at once", 3, intField(canvas, "textBankIndex"));
        press(RIGHT_SOFT);
        waitFor(9);
        assertEquals("back restores the old language", 1, canvas.config.language);
        choose(0);
        waitFor(15);
        pressAction(DOWN);
        pressAction(FIRE);
        waitFor(9);
        assertEquals(2, canvas.config.language);
        assertEquals("select saves", 2, new SaveData(canvas).language);

        frames(2);
        // The sound entry is chosen three times (off, on, off), so the value saved on leaving is
        // off.
        assertEquals("menu track plays", 0, canvas.audio.currentTrack);
        choose(1);
        frames(4);
        assertFalse(canvas.config.soundOn);
        assertEquals("sound off stops the music", -1, canvas.audio.currentTrack);
        choose(1);
        frames(2);
        assertEquals("sound on starts the menu track", 0, canvas.audio.currentTrack);
        choose(1);
        press(RIGHT_SOFT);
        waitFor(5);
        assertFalse("leaving the options saves the sound setting", new SaveData(canvas).soundOn);

        choose(2);
        waitFor(9);
        choose(2);
        waitFor(22);
        press(RIGHT_SOFT);
        waitFor(9);
        assertEquals("no keeps everything", 2, canvas.config.language);
        choose(2);
        waitFor(22);
        press(LEFT_SOFT);
        waitFor(9);
        SaveData saved = new SaveData(canvas);
        assertEquals(99, canvas.config.language);
        assertEquals("reset is saved", 99, saved.language);
        assertTrue(saved.soundOn);
    }
}
