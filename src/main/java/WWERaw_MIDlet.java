/*
 * Starts the game on first activation by showing the WrestlerCanvas and starting its thread; later
 * activations clear paused and reset the canvas instead. pauseApp sets paused and calls the
 * canvas's hideNotify, and exitApp reaches the running MIDlet through the static instance set in
 * the constructor.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WWERaw_MIDlet extends MIDlet {

    WrestlerCanvas screen;
    boolean firstStart = true;
    volatile boolean paused = false;

    public WWERaw_MIDlet() {
        instance = this;
        //create a new instance "screen" of the class "WrestlerCanvas"
        screen = new WrestlerCanvas(this);
    }

    public final void startApp() {
        if (firstStart) {
            //set the external canvas containing the game as current display
            Display.getDisplay(this).setCurrent(screen);
            screen.startThread();
            firstStart = false;
        } else {
            paused = false;
            screen.reset();
        }
    }


    public final void pauseApp() {
        paused = true;
        screen.hideNotify();
    }

    public final void destroyApp(boolean unconditional) {
        screen.stopThread();
    }

    public static void exitApp() {
        instance.destroyApp(false);
        instance.notifyDestroyed();
        instance = null;
    }

    static WWERaw_MIDlet instance;
}
