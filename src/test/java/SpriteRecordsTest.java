/*
 * Loads plain sprites by index through loadSprite. For each of the 14 wrestler kinds it builds an
 * exhibition FightScene to reach both fighters' head, torso and leg sprites. assertShape then
 * checks that each has an image, at least a minimum number of frames, and enough offset points per
 * frame.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every sprite record that the code loads builds through the canvas's own loaders, with the
 * frames and offset points that its callers read.
 */
public class SpriteRecordsTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    /**
     * frames is a lower bound on frameCount, and points is a lower bound on the length of each
     * frame's offsetsX row.
     */
    private static void assertShape(String what, SpriteAnimation sprite, int frames, int points) {
        assertNotNull(what, sprite);
        assertNotNull(what + " image", sprite.image);
        assertTrue(what + " frames", sprite.frameCount >= frames);
        for (int f = 0; f < sprite.frameCount; f++) {
            assertTrue(what + " frame " + f + " points", sprite.offsetsX[f].length >= points);
        }
    }

    @Test
    public void plainSpritesBuild() {
        // frame counts the callers index: posts 4, portraits 15, arrows 4, knob 2, sliders 3,
        // locked portraits 14, key hints 12
        int[][] needs = {{7, 4}, {10, 15}, {15, 4}, {16, 2}, {17, 3}, {24, 15}, {25, 14}, {30, 12}};
        // Indexes 0 to 37 are tried, except 2, 4 and 12. An index missing from needs must still
        // have one frame: index 10 needs 15 frames, index 8 needs only 1.
        for (int index = 0; index <= 37; index++) {
            if (index == 2 || index == 4 || index == 12) {
                continue;
            }
            int frames = 1;
            for (int[] need : needs) {
                if (need[0] == index) {
                    frames = need[1];
                }
            }
            assertShape("sprite " + index, canvas.loadSprite(index), frames, 1);
        }
    }

    @Test
    public void everyFightersPackedSpritesBuild() throws Exception {
        for (byte kind = 0; kind < 14; kind++) {
            canvas.config.opponentWrestler = kind;
            canvas.config.exhibitionWrestler = kind;
            // Both the opponent and the exhibition wrestler are set to kind, so both sides get it;
            // each scene is disposed before the next kind is built.
            FightScene scene = new FightScene(canvas, true);
            for (String side : new String[] {"cpu", "human"}) {
                Fighter fighter = (Fighter) field(scene, side);
                String what = "kind " + kind + " " + side;
                assertShape(what + " head", fighter.head, 4, 1);
                for (int i = 0; i < fighter.sprites.length; i++) {
                    assertShape(what + " torso " + i, fighter.sprites[i], 2, 2);
                }
                for (int i = 0; i < fighter.parts.length; i++) {
                    assertShape(what + " legs " + i, fighter.parts[i], 2, 2);
                }
            }
            scene.dispose();
        }
    }
}
