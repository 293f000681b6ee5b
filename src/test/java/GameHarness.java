import java.lang.reflect.Field;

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
        if (midlet != null) {
            return;
        }
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "WWERaw_MIDlet"});
        for (int i = 0; i < 200 && (WWERaw_MIDlet.instance == null || WWERaw_MIDlet.instance.screen == null
                || WWERaw_MIDlet.instance.screen.gameThread == null); i++) {
            Thread.sleep(50);
        }
        midlet = WWERaw_MIDlet.instance;
        canvas = midlet.screen;
        canvas.stopThread();
        Thread.sleep(300);
        // showNotify rebuilds the sound players on the event thread, which takes seconds when the
        // host has no MIDI device; screenManager is null meanwhile and a fight start would fail.
        for (int i = 0; i < 400 && canvas.screenManager == null; i++) {
            Thread.sleep(50);
        }
        // A repaint the frame thread asked for may still be queued; callSerially runs after it,
        // so no paint from the event thread can land in the middle of a test.
        final boolean[] drained = {false};
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                drained[0] = true;
            }
        });
        for (int i = 0; i < 200 && !drained[0]; i++) {
            Thread.sleep(50);
        }
        screen = Image.createImage(240, 320);
    }

    /** Runs n frames through the canvas's paint. */
    static void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            canvas.paint(g);
        }
    }

    /** Presses and releases a key between frames, as a player would. */
    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(2);
        canvas.keyReleased(keyCode);
        frames(2);
    }

    static void pressAction(int gameAction) {
        press(canvas.getKeyCode(gameAction));
    }

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;

    static Object field(Object target, String name) throws Exception {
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
