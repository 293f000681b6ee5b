import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 9: the created wrestler fights in the career with the head chosen in the editor, his own
 * colours, his name and portrait frame 14 in the HUD.
 */
public class CreatedWrestlerTest extends MatchHarness {

    static final int SKIN = 0x123456;

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void createdWrestlerFightsWithHisHeadColoursNameAndPortrait() throws Exception {
        SaveData config = canvas.config;
        // As the editor saves him: head 42 (wrestler 4's), a new skin colour, a name.
        config.customWrestler = true;
        config.customHeadSprite = 42;
        config.customHeadOffset = 220;
        config.playerName = "ACE";
        byte[] palette = config.paletteData;
        // Entries 22 to 31, three bytes each, get SKIN's 0x12 0x34 0x56.
        for (int entry = 22; entry < 32; entry++) {
            int at = config.paletteOffset + entry * 3;
            palette[at] = 0x12;
            palette[at + 1] = 0x34;
            palette[at + 2] = 0x56;
        }
        // 772 bytes: the 4 before the entries plus 256 three-byte entries. The CRC is written
        // big-endian right after them, at paletteOffset + 768.
        CRC32 crc = new CRC32();
        crc.update(palette, config.paletteOffset - 4, 772);
        for (int i = 0; i < 4; i++) {
            palette[config.paletteOffset + 768 + i] = (byte) (crc.getValue() >> (24 - 8 * i));
        }
        config.opponentWrestler = 5;
        enterMatch(3);
        frames(5);

        Fighter h = human();
        assertEquals("he fights as the wrestler whose head he wears", 4, h.kind);
        assertEquals(SKIN, pixel(h.head.image, 8, 8));
        assertEquals("his colours on the body too", SKIN, pixel(h.sprites[1].image, 14, 2));
        assertTrue(pixel(cpu().head.image, 8, 8) != SKIN);
        assertEquals("ACE", h.label);
        assertEquals("portrait frame 14 in the HUD", 0xE08020, pixel(screen, 16, 17));
    }
}
