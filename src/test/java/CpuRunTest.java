import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CPU's running clothesline (24) steers to the human's depth + 40. With the human at the
 * deepest row (y=520) that depth lies past the ring limit; the run has to end there, not bounce
 * from rope to rope (24, 21) for good.
 */
public class CpuRunTest extends MatchHarness {

    @BeforeClass
    public static void boot() throws Exception {
        toMainMenu();
    }

    @Test
    public void cpuRunAtAHumanOnTheDeepestRowEnds() throws Exception {
        startMatch(5, 0, 7);
        Fighter h = human();
        Fighter c = cpu();
        h.posY = 520;
        boolean ranAtDeepest = false;
        int run = 0;
        int longest = 0;
        for (int i = 0; i < 1500 && gameState() == 1 && run < 300; i++) {
            frames(1);
            ranAtDeepest |= c.state == 24 && h.posY == 520;
            run = c.state == 24 || c.state == 21 || c.state == 31 ? run + 1 : 0;
            longest = Math.max(longest, run);
        }
        assertTrue("the CPU runs at the still human on the deepest row", ranAtDeepest);
        assertTrue("and each run ends (longest " + longest + " frames)", longest < 300);
    }
}
