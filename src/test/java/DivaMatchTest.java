import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 8: a diva match (wrestlers 11-13) uses the diva bodies and the smaller reach, and a men's
 * match played after it in the same run has the full reach again.
 */
public class DivaMatchTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    /** Puts the two wrestlers the given distance apart and asks the scene if they are in reach. */
    static boolean inReachAt(int distance) throws Exception {
        // Both fighters are at the same depth, so only the x distance decides.
        human().posX = cpu().posX - distance;
        human().posY = cpu().posY;
        return scene().isNearOpponent();
    }

    @Test
    public void divaReachDoesNotCarryIntoTheNextMatch() throws Exception {
        canvas.config.exhibitionWrestler = 11;
        canvas.config.opponentWrestler = 12;
        enterMatch(5);
        frames(200);
        assertEquals(5, state());
        assertEquals("diva bodies", 25, human().sprites.length);
        assertEquals(14, cpu().parts.length);
        assertEquals(55, FightScene.fighterReach);
        assertEquals(4000, FightScene.scaledFighterReach);
        assertFalse("divas reach less", inReachAt(115));

        // Right soft held for two frames, then left soft, leaves the match for the menus (state
        // 2).
        canvas.keyPressed(RIGHT_SOFT);
        frames(2);
        canvas.keyReleased(RIGHT_SOFT);
        press(LEFT_SOFT);
        frames(5);
        assertEquals("quit to the menus", 2, state());

        canvas.config.exhibitionWrestler = 0;
        canvas.config.opponentWrestler = 3;
        enterMatch(5);
        assertEquals(32, human().sprites.length);
        // fighterReach is static, so building the men's match must set it back to 60.
        assertEquals(60, FightScene.fighterReach);
        assertEquals(4608, FightScene.scaledFighterReach);
        assertTrue("the men's match has the full reach", inReachAt(115));
    }
}
