import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartupTest extends GameHarness {

    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    @Test
    public void splashesPassAndMainMenuShows() throws Exception {
        assertEquals(2, state());
        for (int splash : new int[] {2, 3, 4, 44}) {
            frames(3);
            assertEquals(splash, screenId());
            pressAction(FIRE);
        }
        frames(30);
        assertEquals(5, screenId());
        for (int id : new int[] {0, 1, 12, 13, 14, 15, 16, 17, 18}) {
            assertNotNull("text " + id, canvas.getText(id));
        }
    }
}
