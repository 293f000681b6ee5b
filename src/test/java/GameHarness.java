import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator without a window, stops the canvas's
 * own frame thread and lets a test run frames itself through paint on an offscreen image.
 */
public class GameHarness {

    static WWERaw_MIDlet midlet;
    static WrestlerCanvas canvas;
    static Image screen;

    static synchronized void start() throws Exception {
        // One MIDlet per JVM; every later test class reuses it and its state.
        if (midlet != null) {
            return;
        }
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "WWERaw_MIDlet",
                "--propertiesjad", manifestAsJad()});
        // Polls for up to 200 × 50 ms = 10 s for the MIDlet, its canvas and its frame thread.
        for (int i = 0; i < 200 && (WWERaw_MIDlet.instance == null || WWERaw_MIDlet.instance.screen == null
                || WWERaw_MIDlet.instance.screen.gameThread == null); i++) {
            Thread.sleep(50);
        }
        midlet = WWERaw_MIDlet.instance;
        canvas = midlet.screen;
        canvas.stopThread();
        // Gives the stopped frame thread time to leave its loop before tests call paint
        // themselves.
        Thread.sleep(300);
        // showNotify rebuilds the sound players on the event thread, which takes seconds when the
        // host has no MIDI device; audio is null meanwhile and a fight start would fail.
        for (int i = 0; i < 400 && canvas.audio == null; i++) {
            Thread.sleep(50);
        }
        // A repaint the frame thread asked for may still be queued; callSerially runs after it,
        // so no paint from the event thread can land in the middle of a test.
        CountDownLatch drained = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        // Offscreen 240x320, the device size handed to Headless.
        screen = Image.createImage(240, 320);
    }

    /**
     * Headless started with a class name reads no manifest, so the packed jar's manifest attributes
     * (MIDlet-Version and the others) are handed to it as a properties JAD.
     */
    static String manifestAsJad() throws Exception {
        File jad = File.createTempFile("midlet", ".jad");
        jad.deleteOnExit();
        Attributes attributes;
        // The location the MIDlet class was loaded from. JarFile fails unless this is the packed
        // jar.
        File jar = new File(WWERaw_MIDlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (JarFile jarFile = new JarFile(jar)) {
            attributes = jarFile.getManifest().getMainAttributes();
        }
        try (PrintWriter out = new PrintWriter(jad, "UTF-8")) {
            for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
                // One "Key: value" line per attribute, as a JAD is written.
                out.println(entry.getKey() + ": " + entry.getValue());
            }
        }
        return jad.getPath();
    }

    /**
     * Runs n frames through the canvas's paint. The frame that builds a match's scene starts at a
     * fixed frame count, and the scene then gets fixed random numbers, so that the CPU plays the
     * same way on every run whichever menu opened the match.
     */
    static void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            try {
                int next = intField(canvas, "nextState");
                // Next states 3 and 5 are the ones whose paint builds a scene.
                boolean opening = next == 3 || next == 5;
                if (opening) {
                    canvas.frameCount = 1000;
                }
                canvas.paint(g);
                if (opening) {
                    ((FightScene) field(canvas, "scene")).random = new Random(3);
                }
            } catch (Exception e) {
                // Reflection failures are rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Presses and releases a key between frames, as a player would. A released key is still seen by
     * the next frame, so holding it for one frame shows it to exactly two frames, one of them even:
     * a direction key moves once whatever the frame parity.
     */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
        // Three more frames let the move begin before the test looks at it.
        frames(3);
    }

    static void pressAction(int gameAction) {
        press(canvas.getKeyCode(gameAction));
    }

    /** Runs frames until the editor shows the given screen id (menu plates take some frames). */
    static void waitFor(int id) throws Exception {
        for (int i = 0; i < 300 && screenId() != id; i++) {
            frames(1);
        }
        assertEquals("screen", id, screenId());
    }

    /** Moves a list's cursor to the given row and selects it. */
    static void choose(int row) throws Exception {
        for (int i = 0; i < 20 && intField(editor(), "selection") != row; i++) {
            // At most 20 presses, so an unreachable row fails the assert below instead of looping.
            pressAction(intField(editor(), "selection") < row ? DOWN : UP);
        }
        assertEquals("row", row, intField(editor(), "selection"));
        pressAction(FIRE);
    }

    /** Opens Options, then its language list, from the main menu. */
    static void openLanguageList() throws Exception {
        choose(2);
        waitFor(9);
        choose(0);
        waitFor(15);
    }

    /** Passes the splashes with fire, takes the first language if asked and waits for the main menu. */
    static void toMainMenu() throws Exception {
        start();
        for (int i = 0; i < 300 && screenId() != 5 && screenId() != 15; i++) {
            // Screens 2, 3, 4 and 44 wait for fire; the others advance by themselves.
            if (screenId() == 2 || screenId() == 3 || screenId() == 4 || screenId() == 44) {
                pressAction(FIRE);
            } else {
                frames(1);
            }
        }
        // Screen 15 is the language list; fire takes its first row.
        if (screenId() == 15) {
            pressAction(FIRE);
        }
        waitFor(5);
    }

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only the target's own class, not its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static int intField(Object target, String name) throws Exception {
        return ((Number) field(target, name)).intValue();
    }

    static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static CharacterEditorScreen editor() throws Exception {
        return (CharacterEditorScreen) field(canvas, "stateScreen");
    }

    static int screenId() throws Exception {
        return intField(editor(), "screenId");
    }

    static int state() throws Exception {
        return intField(canvas, "state");
    }
}
