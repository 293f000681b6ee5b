/*
 * Builds a custom wrestler in the editor and checks it in three ordered tests on one canvas. The
 * first edits colour slots, the head and the name. It then compares screen pixels and the saved
 * palette, head and name with values worked out from the starting palette. The second records a
 * won match by hand and checks that every saved field reads back unchanged. The third opens the
 * editor again and backs out, expecting the custom wrestler to be gone from the save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Objects;
import java.util.zip.CRC32;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WrestlerEditorTest extends GameHarness {

    /**
     * These are the palette entries where the seven colour slots begin; each slot spans ten
     * entries from there, as the final loop reads them.
     */
    static final int[] SLOT = {22, 54, 70, 86, 102, 118, 134};

    @BeforeClass
    public static void boot() throws Exception {
        start();
        toMainMenu();
    }

    /** The colour of a palette entry, as 0xRRGGBB. */
    static int colour(byte[] palette, int entry) {
        // Entries are three bytes each, counted from paletteOffset; & 255 turns a signed byte such
        // as -1 into 0xFF, not a negative value.
        int at = canvas.config.paletteOffset + entry * 3;
        return (palette[at] & 255) << 16 | (palette[at + 1] & 255) << 8 | palette[at + 2] & 255;
    }

    /**
     * Adds r, g and b to the channels of rgb and clamps each to 0..255: shifted(0x0AF000, -20, 10,
     * 0) gives 0x00FA00.
     */
    static int shifted(int rgb, int r, int g, int b) {
        return Math.min(255, Math.max(0, (rgb >> 16) + r)) << 16
                | Math.min(255, Math.max(0, (rgb >> 8 & 255) + g)) << 8 | Math.min(255, Math.max(0, (rgb & 255) + b));
    }

    static void times(int n, int action) {
        for (int i = 0; i < n; i++) {
            pressAction(action);
        }
    }

    /**
     * Returns true if any pixel on the whole screen has this colour, ignoring alpha; it shows that
     * the colour is drawn, not where.
     */
    static boolean shows(int rgb) {
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_createAWrestler() throws Exception {
        choose(1);
        waitFor(23);
        choose(1);
        waitFor(31);
        byte[] base = canvas.config.paletteData.clone();

        choose(2);
        waitFor(33);
        times(4, RIGHT);
        pressAction(FIRE);
        waitFor(31);

        choose(3);
        waitFor(34);
        times(4, LEFT);
        pressAction(FIRE);
        waitFor(31);

        choose(4);
        waitFor(35);
        choose(0);
        waitFor(36);
        pressAction(RIGHT);
        pressAction(DOWN);
        times(4, LEFT);
        pressAction(DOWN);
        times(2, RIGHT);
        pressAction(FIRE);
        waitFor(35);
        choose(2);
        waitFor(38);
        pressAction(RIGHT);
        press(RIGHT_SOFT);
        waitFor(35);
        press(RIGHT_SOFT);
        waitFor(31);

        choose(5);
        waitFor(39);
        pressAction(RIGHT);
        pressAction(DOWN);
        times(2, RIGHT);
        pressAction(FIRE);
        waitFor(31);

        choose(6);
        waitFor(40);
        frames(2);
        SpriteAnimation slider = (SpriteAnimation) field(editor(), "itemImage");
        SpriteAnimation plate = (SpriteAnimation) field(editor(), "titleImage");
        // The swatch row is half the content height, raised by the slider's frame height and
        // lowered by the plate's frame height; it is sampled at the horizontal centre.
        int swatchY = (canvas.contentHeight >> 1) - slider.frameHeight + plate.frameHeight;
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, canvas.screenWidth >> 1, swatchY, 1, 1);
        assertEquals("swatch after a skin change", colour(base, SLOT[5]), pixel[0] & 0xFFFFFF);
        times(2, RIGHT);
        pressAction(FIRE);
        waitFor(31);

        choose(7);
        waitFor(41);
        pressAction(UP);
        pressAction(RIGHT);
        pressAction(DOWN);
        pressAction(FIRE);
        waitFor(31);
        choose(7);
        waitFor(41);
        times(2, RIGHT);
        pressAction(DOWN);
        pressAction(FIRE);
        waitFor(31);
        // A blank is stored as a space but shown as '-' when the name is reopened; the last edit
        // turns that blank into 'A', which gives QKAYER.
        assertEquals("a blank is saved as a space", "QK YER", canvas.config.playerName);
        choose(7);
        waitFor(41);
        assertEquals("the blank re-opens as '-'", "QK-YER", ((String[]) field(editor(), "items"))[0]);
        times(2, RIGHT);
        pressAction(UP);
        pressAction(FIRE);
        waitFor(31);

        byte[] edited = (byte[]) field(editor(), "colorData");
        // Expected colours: skin gains 20 on every channel, top shifts by -20, +10 and 0, and legs
        // gain 10 in red only.
        int skin = shifted(colour(base, SLOT[0]), 20, 20, 20);
        int top = shifted(colour(base, SLOT[1]), -20, 10, 0);
        int legs = shifted(colour(base, SLOT[2]), 10, 0, 0);
        choose(1);
        waitFor(32);
        frames(2);
        assertTrue("preview shows the skin on the head", shows(skin));
        assertTrue("preview shows the top on the torso", shows(top));
        assertTrue("preview shows the legs", shows(legs));
        assertEquals(39, canvas.config.customHeadSprite);
        pressAction(FIRE);
        waitFor(31);

        choose(0);
        waitFor(11);
        SaveData saved = new SaveData(canvas);
        assertTrue(saved.customWrestler);
        assertEquals(14, saved.careerWrestler);
        assertEquals("head 1", 39, saved.customHeadSprite);
        assertEquals("head 1 offset", 1502, saved.customHeadOffset);
        assertEquals("QKAYER", saved.playerName);
        assertArrayEquals(edited, saved.paletteData);
        byte[] p = saved.paletteData;
        // Slots 2 and 3 both take the legs colour, slots 4 and 6 the skin colour, and slot 5 its
        // base colour plus 10 red.
        int[] expected = {skin, top, legs, legs, skin, shifted(colour(base, SLOT[5]), 10, 0, 0), skin};
        for (int slot = 0; slot < 7; slot++) {
            for (int shade = 0; shade < 10; shade++) {
                assertEquals("slot " + slot + (slot == 4 ? " (toggle cancelled)" : ""), expected[slot],
                        colour(p, SLOT[slot] + shade));
            }
            assertEquals(skin, colour(p, 182 + slot));
        }
        // The CRC covers 772 bytes, from 4 before paletteOffset up to the stored value at
        // paletteOffset + 768, which is read big-endian. The long shift on the first byte keeps
        // the result positive, like getValue.
        CRC32 crc = new CRC32();
        crc.update(p, canvas.config.paletteOffset - 4, 772);
        int at = canvas.config.paletteOffset + 768;
        assertEquals(crc.getValue(),
                ((p[at] & 255L) << 24) | (p[at + 1] & 255) << 16 | (p[at + 2] & 255) << 8 | p[at + 3] & 255);
    }

    @Test
    public void b_savedStateSurvivesARestart() throws Exception {
        press(RIGHT_SOFT);
        waitFor(5);
        openLanguageList();
        times(2, DOWN);
        pressAction(FIRE);
        waitFor(9);
        choose(1);
        press(RIGHT_SOFT);
        waitFor(5);
        // a won career match records its progress like this (FightScene)
        canvas.config.lastEnergyGain = '2';
        canvas.config.addEnergy(canvas.config.lastEnergyGain);
        canvas.config.matchesPlayed++;
        canvas.config.save();

        SaveData loaded = new SaveData(canvas);
        assertEquals(3, loaded.language);
        assertFalse(loaded.soundOn);
        assertEquals(150, loaded.energy);
        assertEquals(1, loaded.matchesPlayed);
        // Fields are read by reflection and compared with deepEquals, so arrays such as
        // wrestlerLocked and paletteData are compared element by element.
        for (String name : new String[] {"language", "soundOn", "tutorialDone", "wrestlerLocked", "tierLocked", "energy",
                "matchesPlayed", "careerWrestler", "customWrestler", "paletteData", "customHeadSprite", "customHeadOffset", "playerName"}) {
            assertTrue(name, Objects.deepEquals(SaveData.class.getField(name).get(canvas.config),
                    SaveData.class.getField(name).get(loaded)));
        }
    }

    @Test
    public void c_backDiscardsTheWrestler() throws Exception {
        choose(1);
        waitFor(25);
        choose(1);
        waitFor(24);
        press(LEFT_SOFT);
        waitFor(23);
        choose(1);
        waitFor(31);
        choose(7);
        waitFor(41);
        pressAction(UP);
        pressAction(FIRE);
        waitFor(31);
        press(RIGHT_SOFT);
        waitFor(23);
        // After backing out of a name edit, the save must still hold custom off, the name PLAYER
        // and head 99.
        assertFalse(canvas.config.customWrestler);
        SaveData saved = new SaveData(canvas);
        assertFalse(saved.customWrestler);
        assertEquals("PLAYER", saved.playerName);
        assertEquals(99, saved.customHeadSprite);
    }
}
