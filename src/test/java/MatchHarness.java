import java.util.Random;

import javax.microedition.lcdui.Display;

/**
 * Shared steps for the match tests: boot to the main menu, enter a match the way the menus do
 * (SaveData choices, then the canvas state the menu returns) and reach the two fighters.
 */
public class MatchHarness extends GameHarness {

    static void bootToMainMenu() throws Exception {
        start();
        // Lets the event thread finish what is queued (showNotify rebuilds the audio, a pending
        // repaint would paint a frame) before the test runs frames itself.
        final boolean[] flushed = {false};
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                flushed[0] = true;
            }
        });
        while (!flushed[0] || canvas.screenManager == null) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 4; i++) {
            frames(3);
            pressAction(FIRE);
        }
        frames(30);
    }

    /**
     * Enters canvas state 5 (exhibition) or 3 (career) and runs the start hold. The frame count
     * and the scene's random numbers are fixed so that the CPU plays the same way on every run.
     */
    static void enterMatch(int canvasState) throws Exception {
        canvas.frameCount = 1000;
        setField(canvas, "nextState", (byte) canvasState);
        frames(1);
        scene().random = new Random(3);
        frames(29);
    }

    static FightScene scene() throws Exception {
        return (FightScene) field(canvas, "scene");
    }

    /** The human wrestler (FightScene's opponent field). */
    static Fighter human() throws Exception {
        return (Fighter) field(scene(), "opponent");
    }

    /** The CPU wrestler (FightScene's player field). */
    static Fighter cpu() throws Exception {
        return (Fighter) field(scene(), "player");
    }

    /** Runs frames until the fighter is in the state; false if it never got there. */
    static boolean until(Fighter f, int st, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (f.state == st) {
                return true;
            }
            frames(1);
        }
        return f.state == st;
    }
}
