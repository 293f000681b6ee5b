/**
 * Shared steps for the match tests: enter a match the way the menus do (SaveData choices, then
 * the canvas state the menu returns), reach the fighters, and end a match the way the game does
 * (a knock-down and a pin, or a fall over the ropes), then run the outro to the result screen.
 */
public class MatchHarness extends GameHarness {

    /**
     * Phone key codes are the character codes of '2', '4', '5', '6', '8' and '#', the same values
     * as the MIDP KEY_NUM and KEY_POUND constants.
     */
    static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, KEY_HASH = 35;

    /** Taps a phone key (see press), then runs frames for menu slides; frames is at least 2. */
    static void key(int keyCode, int frames) {
        press(keyCode);
        // frames counts the whole tap, so two are taken off for press; key(k, 2) runs no extra
        // frames, and less than 2 would pass a negative count.
        frames(frames - 2);
    }

    /** Sets the choices the menus set and enters the fight state they return (3 career, 5 exhibition). */
    static void startMatch(int fightState, int mine, int theirs) throws Exception {
        // Only state 5 sets the exhibition choice; any other state sets the career choice.
        if (fightState == 5) {
            canvas.config.exhibitionWrestler = (byte) mine;
        } else {
            canvas.config.careerWrestler = (byte) mine;
        }
        canvas.config.opponentWrestler = (byte) theirs;
        enterMatch(fightState);
    }

    /**
     * Enters canvas state 5 (exhibition) or 3 (career) and runs the start hold; frames fixes the
     * frame count and the scene's random numbers.
     */
    static void enterMatch(int canvasState) throws Exception {
        // Sets the state the menu would return, so the canvas enters the fight through its own
        // switch on the next frame.
        setField(canvas, "nextState", (byte) canvasState);
        frames(30);
    }

    static SaveData saved() {
        return new SaveData(canvas);
    }

    static FightScene scene() throws Exception {
        return (FightScene) field(canvas, "scene");
    }

    /** The human wrestler. */
    static Fighter human() throws Exception {
        return (Fighter) field(scene(), "human");
    }

    /** The CPU wrestler. */
    static Fighter cpu() throws Exception {
        return (Fighter) field(scene(), "cpu");
    }

    static int gameState() throws Exception {
        return intField(scene(), "gameState");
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

    /**
     * Knocks the victim down and has the other pin it (key 5 for the human, command 13 for the
     * CPU); pins again after a kick-out, until the referee ends the match.
     */
    static void pin(boolean humanPins) throws Exception {
        // At most 10 pin attempts, and it stops as soon as gameState leaves 1, so a finished match
        // is never pinned again.
        for (int i = 0; i < 10 && gameState() == 1; i++) {
            Fighter pinner = humanPins ? human() : cpu();
            // Forces the knock-down (state 14) instead of fighting for it.
            pinner.opponent.setState((byte) 14);
            // Places the pinner 50 to the victim's left on the same row, so the pin starts from
            // beside the body.
            pinner.posX = pinner.opponent.posX - 50;
            pinner.posY = pinner.opponent.posY;
            if (humanPins) {
                press(KEY_5);
            } else {
                pinner.eventQueue.push(new int[] {13, 0, 0});
            }
            // 60 frames let the count run to a fall or a kick-out before the next attempt.
            frames(60);
        }
    }

    /**
     * Sends the human over the ropes with '#' and, with cpuToo, the CPU in the same frame with
     * command 20; the CPU's stale commands are dropped while it crosses and it is kept down
     * outside, until the referee ends the match.
     */
    static void countOut(boolean cpuToo) throws Exception {
        Fighter human = human(), cpu = cpu();
        // Dropping queued commands and resetting to state 0 makes the '#' move start from a known
        // state at x -300; the CPU mirrors this at x 300.
        human.eventQueue.clear();
        human.setState((byte) 0);
        human.posX = -300;
        if (cpuToo) {
            cpu.eventQueue.clear();
            cpu.setState((byte) 0);
            cpu.posX = 300;
            cpu.eventQueue.push(new int[] {20, 0, 0});
        }
        canvas.keyPressed(KEY_HASH);
        for (int i = 0; i < 400 && gameState() == 1; i++) {
            // '#' stays held for the first two frames, then it is released so it does not repeat.
            if (i == 2) {
                canvas.keyReleased(KEY_HASH);
            }
            // While the CPU is in state 35 its queue is emptied every frame, so stale commands
            // cannot bring it back.
            if (cpuToo && cpu.state == 35) {
                cpu.eventQueue.clear();
            }
            frames(1);
            // Checked after the frame: whenever the CPU is off the ground and not down, it is put
            // back into state 14.
            if (cpuToo && !cpu.onGround && cpu.state != 14) {
                cpu.setState((byte) 14);
            }
        }
    }

    /** Runs the outro until the canvas leaves the fight; returns the screen it opened. */
    static int toResult() throws Exception {
        // States 3 and 5 are the two fight states; 600 frames caps a stuck outro.
        for (int i = 0; i < 600 && (state() == 3 || state() == 5); i++) {
            frames(1);
        }
        // Two more frames let the result screen set up before its id is read.
        frames(2);
        return screenId();
    }
}
