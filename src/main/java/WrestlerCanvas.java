/*
 * Loads the game's packed resources at construction, then drives a state machine from a game
 * thread that calls repaint about every 92 ms. Each paint advances frameCount, applies any switch
 * queued by setState, and hands the frame to the current CharacterEditorScreen or FightScene,
 * whose update result becomes the next state. Key events become bit masks in keyState, which
 * screens test with checkKey; releases are applied only after the frame's update, so a press and
 * release between two paints is still seen once. Sprite records in Data.bin, text banks and packed
 * images are parsed here, and text helpers wrap strings by pixel width.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class WrestlerCanvas extends GameCanvas implements Runnable {
    public DDGAudio audio;
    /**
     * Current state: 0 before start-up, 2 for an editor screen, 3 and 5 for the two fight scenes,
     * 4 to exit the app.
     */
    private byte state;
    public Thread currentThread;
    public Font font;
    public byte[] divaLegs;
    public byte[] divaTorsos;
    /**
     * Counts paint calls; keyPressed compares it with lastKeyTime so the same key is recorded at
     * most once per frame.
     */
    long frameCount;
    long frameStartTime;
    long frameTime;
    Graphics graphics;
    private FightScene scene;
    public SaveData config;
    public boolean suspended;
    public Thread gameThread;
    public boolean menuPending;
    public boolean scenePaused;
    /**
     * Bit mask of keys pressed and not yet released or consumed, built from keyToMask values.
     */
    public char keyState;
    public boolean pending;
    /**
     * Zero means no hold; entering state 3 or 5 sets it to 1 and paint raises it each frame until
     * it passes 25, then clears it.
     */
    public int pauseTimer;
    public SpriteAnimation introImage;
    public SpriteAnimation selectBackground;
    /**
     * Scratch space for decodeImage; loadPackedSprite drops it after each use and makes a
     * 4096-byte one when it is null.
     */
    private byte[] decodeBuffer;
    /**
     * Length of the last chunk read by readChunk or loadResource, which decodeImage reads back
     * after each readChunk call.
     */
    public int decodedLength;
    private CharacterEditorScreen stateScreen;
    /**
     * A value of 1 means no switch is queued; any other value is passed to setState at the start
     * of the next paint.
     */
    private byte nextState;
    public byte[] palette;
    public WWERaw_MIDlet midlet;
    public SpriteAnimation portraits;
    public SpriteAnimation lockedPortraits;
    public char lastKey;
    public long lastKeyTime;
    /**
     * Number of the text bank now held in textData, compared with config.language by getText.
     */
    private byte textBankIndex;
    private byte previousState;
    /**
     * Masks of keys released since the last paint, removed from keyState only at the end of paint.
     */
    int releasedKeys;
    int screenWidth;
    int screenHeight;
    /**
     * Screen height above the bottom banner strip.
     */
    int contentHeight;
    private Font smallFont;
    private int bannerTextColor;
    private int bannerColor;
    private int bannerHeight;
    private String leftText;
    private String rightText;
    private boolean bannerVisible;
    public byte[] dataBin;
    public byte[] textData;
    /**
     * Code of the last state set, with all editor variants 16 to 46 recorded as 16; reset only
     * plays its sound when this is 2.
     */
    int stateCode;
    public SpriteAnimation vsBackground;
    public byte[] headsData;
    public byte[] wrestlerLegs;
    public byte[] wrestlerTorsos;

    public WrestlerCanvas(WWERaw_MIDlet midlet) {
        super(false);
        this.decodeBuffer = new byte[10240];
        this.menuPending = false;
        this.scenePaused = false;
        this.suspended = false;
        this.pauseTimer = 0;
        this.releasedKeys = 0;
        this.setFullScreenMode(true);
        // With state still 0 this leaves previousState at 0, so the setState(2) at the end of the
        // constructor builds the editor in mode 2.
        this.setState((byte) 0);

        try {
            InputStream inputStream = this.getClass().getResourceAsStream("/Data.bin");
            // The stream cannot rewind, so skip measures the resource size and the resource is
            // opened again to read it.
            int dataSize = (int) inputStream.skip(Integer.MAX_VALUE);
            inputStream.close();
            inputStream = this.getClass().getResourceAsStream("/Data.bin");
            this.dataBin = new byte[dataSize];
            int totalRead = 0;
            // read may return fewer bytes than asked, so this repeats until all dataSize bytes are
            // in.
            while (totalRead < dataSize) {
                int bytesRead = inputStream.read(this.dataBin, totalRead, dataSize - totalRead);
                totalRead += bytesRead;
            }
            inputStream.close();
        } catch (Exception e) {
        }

        // Settings are read before the text bank because config.language picks which bank file to
        // open.
        this.config = new SaveData(this);
        try {
            InputStream inputStream;
            int length;
            if (this.config.language == 99) {
                inputStream = this.getClass().getResourceAsStream("/t001.bin");
                this.textBankIndex = 1;
            } else {
                // The file name is built from the language number, so language 3 opens
                // "/t003.bin".
                inputStream = this.getClass().getResourceAsStream("/t00" + this.config.language + ".bin");
                this.textBankIndex = this.config.language;
            }
            // Same measure-then-reopen pattern as for Data.bin, since skip consumes the stream.
            length = (int) inputStream.skip(Integer.MAX_VALUE);
            inputStream.close();
            if (this.config.language == 99) {
                inputStream = this.getClass().getResourceAsStream("/t001.bin");
                this.textBankIndex = 1;
            } else {
                inputStream = this.getClass().getResourceAsStream("/t00" + this.config.language + ".bin");
                this.textBankIndex = this.config.language;
            }
            this.textData = new byte[length];
            int totalRead = 0;
            while (totalRead < length) {
                totalRead += inputStream.read(this.textData, totalRead, length - totalRead);
            }
            inputStream.close();
        } catch (Exception e) {
        }

        this.audio = new DDGAudio(this);
        this.midlet = midlet;
        // The banner uses the same font.
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The banner strip is one font line high, so with a 208-pixel screen and a 13-pixel font
        // contentHeight becomes 195.
        this.bannerHeight = this.getFontHeight();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.contentHeight = this.screenHeight - this.bannerHeight;
        this.frameStartTime = 0L;
        this.frameTime = 0L;
        this.frameCount = 0L;
        this.palette = new byte[12344];
        // readResource fills the array up to its length and returns it, or null if the resource
        // cannot be opened, which replaces the field.
        this.palette = readResource(this.palette, "/WWE_PAL.spg");
        this.headsData = new byte[3033];
        this.headsData = readResource(this.headsData, "/WRESTLER_HEADS.spg");
        this.wrestlerTorsos = new byte[11639];
        this.wrestlerLegs = new byte[7579];
        this.wrestlerTorsos = readResource(this.wrestlerTorsos, "/WRESTLER_TORSOS.spg");
        this.wrestlerLegs = readResource(this.wrestlerLegs, "/WRESTLER_LEGS.spg");
        this.divaTorsos = new byte[8590];
        this.divaLegs = new byte[5210];
        this.divaTorsos = readResource(this.divaTorsos, "/DIVA_TORSOS.spg");
        this.divaLegs = readResource(this.divaLegs, "/DIVA_LEGS.spg");
        // The index names both the PNG file and the record in Data.bin, so 24 loads "/s024.png"
        // with the 25th sprite record.
        this.portraits = this.loadSprite(24);
        this.lockedPortraits = this.loadSprite(25);
        this.introImage = this.loadSprite(28);
        this.selectBackground = this.loadSprite(27);
        this.vsBackground = this.loadSprite(26);
        new EventQueue(5, 1);
        // Starts with no banner labels and no soft-key bits until setText is called.
        this.clearText();
        // Leaves start-up state 0 for the first editor screen.
        this.setState((byte) 2);
    }

    /**
     * Releases what the old state owns, builds what the new state needs, then records the switch
     * and clears the queued state.
     */
    private void setState(byte newState) {
        switch (this.state) {
            case 2:
                // The editor screen is kept when moving into a fight state because paint draws it
                // while the fight is paused or waiting for a key.
                if (this.stateScreen != null && newState != 3 && newState != 5) {
                    this.stateScreen.release();
                    this.stateScreen = null;
                }
                break;
            case 3:
            case 5:
                if (this.scene != null) {
                    this.scene.dispose();
                    this.scene = null;
                }
                break;
            default:
                break;
        }

        // Entering a fight state stops all audio, builds a new FightScene and starts the 25-frame
        // start-up hold.
        switch (newState) {
            case 0:
                this.stateCode = 0;
                break;
            case 2:
                this.stateCode = 2;
                if (this.previousState == 0) {
                    this.stateScreen = new CharacterEditorScreen(this, (byte) 2);
                } else {
                    this.stateScreen = new CharacterEditorScreen(this, (byte) 5);
                }
                break;
            case 3:
                this.stateCode = 3;
                this.audio.stopAll();
                this.scene = new FightScene(this, false);
                this.pauseTimer = 1;
                break;
            case 4:
                this.stateCode = 4;
                this.audio.stopAll();
                break;
            case 5:
                this.stateCode = 5;
                this.audio.stopAll();
                this.scene = new FightScene(this, true);
                this.pauseTimer = 1;
                break;
            case 16:
            case 17:
            case 27:
            case 28:
            case 45:
            case 46:
                // Editor variants pass their own number to the screen as its mode, but are stored
                // as state 2 so paint treats them as an editor.
                this.stateCode = 16;
                this.stateScreen = new CharacterEditorScreen(this, newState);
                newState = 2;
                break;
            default:
                break;
        }

        // previousState must be taken before state is overwritten; the next entry to state 2 uses
        // it to choose editor mode 2 after start-up and 5 otherwise.
        this.previousState = this.state;
        this.state = newState;
        // The switch is done, so paint does not call setState again until an update returns
        // another state.
        this.nextState = 1;
    }

    /**
     * The clip is widened to the whole screen first so a clip left by earlier drawing does not cut
     * the fill.
     */
    public final void fillScreen(int color) {
        this.graphics.setColor(color);
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Draws stripeCount + 1 bands, each 5 pixels high, from the top; the color rises by colorStep
     * per band up to the middle and falls back the same way below it.
     */
    public final void drawStripes(int baseColor, int stripeCount, int unused) {
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        int colorStep = 263172;

        int stripe;
        for (stripe = 0; stripe <= stripeCount >> 1; ++stripe) {
            this.graphics.setColor(baseColor + stripe * colorStep);
            this.graphics.fillRect(0, stripe * 5, this.screenWidth, 5);
        }

        // For stripeCount 4, bands 0 to 2 get base plus 0, 1 and 2 steps, and bands 3 and 4 get 1
        // and 0 steps.
        for (stripe = (stripeCount >> 1) + 1; stripe <= stripeCount; ++stripe) {
            this.graphics.setColor(baseColor + (stripeCount - stripe) * colorStep);
            this.graphics.fillRect(0, stripe * 5, this.screenWidth, 5);
        }

    }

    /**
     * Each Data.bin record is a 4-byte header of frame count, sheet rows, frame width and frame
     * height, then per frame a point-count byte followed by that many x,y byte pairs.
     */
    private SpriteAnimation buildSprite(int index, Image image) {
        SpriteAnimation result = null;
        char frameCount = 0;
        char sheetRows = 0;
        char frameWidth = 0;
        char frameHeight = 0;
        int pos = 0;
        int[][] offsetsX = null;
        int[][] offsetsY = null;
        int skipped = 0;

        int i;
        int j;
        // Skip the records of all sprites before the requested one
        for (i = 0; skipped != index; ++skipped) {
            try {
                frameCount = (char) (this.dataBin[pos] & 255);
                // Skipping one record moves past its 4-byte header and, per frame, 1 + 2 × points
                // bytes; two frames of three points each take 4 + 2 × 7 = 18 bytes.
                pos += 4;

                for (j = 0; j < frameCount; ++j) {
                    char entryLength = (char) (this.dataBin[pos] & 255);
                    ++pos;
                    pos += entryLength * 2;
                }
            } catch (Exception e) {
            }
        }

        try {
            // pos now points at the requested record's header.
            frameCount = (char) (this.dataBin[pos] & 255);
            ++pos;
            sheetRows = (char) (this.dataBin[pos] & 255);
            ++pos;
            frameWidth = (char) (this.dataBin[pos] & 255);
            ++pos;
            frameHeight = (char) (this.dataBin[pos] & 255);
            ++pos;
            // sheetRows, frameWidth and frameHeight are single unsigned bytes, so each is 0 to 255.
            offsetsX = new int[frameCount][];
            offsetsY = new int[frameCount][];

            for (i = 0; i < frameCount; ++i) {
                byte pointCount = this.dataBin[pos];
                ++pos;
                offsetsX[i] = new int[pointCount];
                offsetsY[i] = new int[pointCount];

                for (j = 0; j < pointCount; ++j) {
                    offsetsX[i][j] = (char) (this.dataBin[pos] & 255);
                    ++pos;
                    offsetsY[i][j] = (char) (this.dataBin[pos] & 255);
                    ++pos;
                }
            }
        } catch (Exception e) {
        }

        // Without an image no SpriteAnimation is built and null is returned, though the point data
        // has been parsed.
        if (image != null) {
            result = new SpriteAnimation(image, frameCount, sheetRows, frameWidth, frameHeight, offsetsX, offsetsY, this);
        }

        for (i = 0; i < offsetsX.length; ++i) {
            offsetsX[i] = null;
        }

        for (i = 0; i < offsetsY.length; ++i) {
            offsetsY[i] = null;
        }

        return result;
    }

    /**
     * Returns true only when every bit in key is set; with consume true those bits are cleared so
     * the press is acted on once.
     */
    public final boolean checkKey(char key, boolean consume) {
        if ((this.keyState & key) == key) {
            if (consume) {
                this.keyState &= ~key;
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps to the full screen width and spaces lines by the font height plus 2 pixels, passing
     * the anchor straight to drawString.
     */
    public final void drawCenteredLines(String text, int x, int y, int anchor, int color) {
        String[] lines = this.wrapText(text, 0, this.screenWidth);
        this.graphics.setFont(this.font);
        this.graphics.setColor(color);

        for (int i = 0; i < lines.length; ++i) {
            this.graphics.drawString(lines[i], x, y + (this.getFontHeight() + 2) * i, anchor);
        }

    }

    /**
     * The box is sized to the widest wrapped line, with ties going to the later line, and centred
     * on x and y with a 2-pixel margin.
     */
    public final void drawBox(String text, int x, int y, int fillColor, int borderColor, int startIndex, int endIndex) {
        int lineHeight = this.getFontHeight();
        int widest = 0;
        String[] lines = this.wrapText(text, startIndex, endIndex);

        int boxWidth;
        for (int i = 0; i < lines.length; ++i) {
            if (this.font.stringWidth(lines[i]) >= this.font.stringWidth(lines[widest])) {
                widest = i;
            }
        }

        boxWidth = this.font.stringWidth(lines[widest]);
        int left = x - (boxWidth >> 1);
        int top = y - (lineHeight * lines.length >> 1);
        this.graphics.setColor(fillColor);
        this.graphics.fillRect(left - 2, top - 2, boxWidth + 4, lineHeight * lines.length + 4);
        this.graphics.setColor(borderColor);
        this.graphics.drawRect(left - 2, top - 2, boxWidth + 4, lineHeight * lines.length + 4);
        this.drawWrappedTextScaled(text, false, x + 1, false, y - 1, 16777215, startIndex, endIndex, 3);
    }

    public final void drawWrappedText(String text, boolean centerX, int x, boolean centerY, int y, int color, int startIndex, int endIndex) {
        if (text.equals("YOU WIN!")) {
            System.out.print(' ');
        }

        String[] lines = this.wrapText(text, startIndex, endIndex);
        this.graphics.setFont(this.font);
        this.graphics.setColor(color);

        int top;
        if (centerY) {
            // Subtraction binds tighter than the shift, so this is (screenHeight - fontHeight) /
            // 2; a 208-pixel screen and 12-pixel font give 98.
            top = this.screenHeight - this.getFontHeight() >> 1;
        } else {
            top = y;
        }

        // Fixed-point form of fontHeight × lineCount / 2 with 8 fractional bits; for 12-pixel
        // lines and 3 lines, 3072 × 384 >> 16 is 18, which lifts the block so it centres on top.
        top -= (this.getFontHeight() << 8) * ((lines.length << 8) >> 1) >> 16;

        for (int i = 0; i < lines.length; ++i) {
            int lineX;
            if (centerX) {
                // centerX centres each line on the screen; otherwise each line is centred on x.
                lineX = this.screenWidth - this.font.stringWidth(lines[i]) >> 1;
            } else {
                lineX = x - (this.font.stringWidth(lines[i]) >> 1);
            }

            // Lines are placed 8 pixels closer together than the font height.
            this.graphics.drawString(lines[i], lineX, top + i * (this.getFontHeight() - 8), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Same layout as drawWrappedText, but the caller sets how many pixels each line overlaps the
     * one above through lineOverlap.
     */
    public final void drawWrappedTextScaled(String text, boolean centerX, int x, boolean centerY, int y, int color, int startIndex, int endIndex, int lineOverlap) {
        if (text.equals("YOU WIN!")) {
            System.out.print(' ');
        }

        String[] lines = this.wrapText(text, startIndex, endIndex);
        this.graphics.setFont(this.font);
        this.graphics.setColor(color);

        int top;
        if (centerY) {
            top = this.screenHeight - this.getFontHeight() >> 1;
        } else {
            top = y;
        }

        top -= (this.getFontHeight() << 8) * ((lines.length << 8) >> 1) >> 16;

        for (int i = 0; i < lines.length; ++i) {
            int lineX;
            if (centerX) {
                lineX = this.screenWidth - this.font.stringWidth(lines[i]) >> 1;
            } else {
                lineX = x - (this.font.stringWidth(lines[i]) >> 1);
            }

            this.graphics.drawString(lines[i], lineX, top + i * (this.getFontHeight() - lineOverlap), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int getFontHeight() {
        return this.font.getHeight();
    }

    public final String getAppProperty(String key) {
        return this.midlet.getAppProperty(key);
    }

    /**
     * Replaces GameCanvas's own getGraphics, so callers get the Graphics passed to the current
     * paint, which is null until the first paint.
     */
    public final Graphics getGraphics() {
        return this.graphics;
    }

    /**
     * Digits 1 to 9 map to bits 1 to 256 in order, 0 to 1024, star to 512 and pound to 2048; codes
     * -6 and -7 give 4096 and 8192 only while the left or right banner label is set.
     */
    private char keyToMask(int keyCode) {
        boolean found = true;
        int result = 0;
        switch (keyCode) {
            case KEY_POUND:
                result = 2048;
                break;
            case KEY_STAR:
                result = 512;
                break;
            case KEY_NUM0:
                result = 1024;
                break;
            case KEY_NUM1:
                result = 1;
                break;
            case KEY_NUM2:
                result = 2;
                break;
            case KEY_NUM3:
                result = 4;
                break;
            case KEY_NUM4:
                result = 8;
                break;
            case KEY_NUM5:
                result = 16;
                break;
            case KEY_NUM6:
                result = 32;
                break;
            case KEY_NUM7:
                result = 64;
                break;
            case KEY_NUM8:
                result = 128;
                break;
            case KEY_NUM9:
                result = 256;
                break;
            case -7:
                if (this.rightText != null) {
                    result = 8192;
                }
                break;
            case -6:
                if (this.leftText != null) {
                    result = 4096;
                }
                break;
            default:
                found = false;
        }

        // Other codes fall back to game actions that reuse the digit bits, so UP reads as 2, LEFT
        // as 4, FIRE as 5, RIGHT as 6 and DOWN as 8.
        if (!found) {
            switch (this.getGameAction(keyCode)) {
                case UP:
                    result = 2;
                    break;
                case LEFT:
                    result = 8;
                    break;
                case RIGHT:
                    result = 32;
                    break;
                case DOWN:
                    result = 128;
                    break;
                case FIRE:
                    result = 16;
            }
        }

        // A -6 or -7 with no matching label counts as found, so it returns 0 without the
        // game-action fallback.
        return (char) result;
    }

    protected final void hideNotify() {
        // Setting paused stops the run loop from repainting, and clearing keys means no key stays
        // held while hidden.
        this.midlet.paused = true;
        this.clearKeys();
        this.audio.stopAll();
        // A scene past its start-up hold pauses when the canvas is hidden.
        if (this.scene != null && this.pauseTimer == 0) {
            this.scene.togglePause(true);
        }

    }

    public final void keyPressed(int keyCode) {
        char key = this.keyToMask(keyCode);
        // The same key pressed again in the same frame is ignored; pressing 5 twice in frame 40
        // records it once, and again in frame 41.
        if (this.frameCount - this.lastKeyTime >= 1L || key != this.lastKey) {
            this.keyState |= key;
            this.lastKey = key;
            this.lastKeyTime = this.frameCount;
        }

        // A key press while paused resumes the game and rebuilds the audio through reset.
        if (this.midlet.paused) {
            this.midlet.paused = false;
            this.reset();
        }

        // Any key but star clears the pending-menu hold, which lets a paused fight scene update
        // again.
        if (this.menuPending && keyCode != KEY_STAR) {
            this.menuPending = false;
            if (this.scene != null) {
                this.scenePaused = false;
            }
        }

    }

    public final void keyReleased(int keyCode) {
        // Clearing is left to the end of paint so the current frame's update still sees the key.
        this.releasedKeys |= this.keyToMask(keyCode);
    }

    /**
     * A negative index returns null without decoding; otherwise the packed image is decoded and
     * joined with sprite record index from Data.bin.
     */
    public final SpriteAnimation loadPackedSprite(int index, int imageOffset, int paletteOffset, byte[] imageData, byte[] paletteData) {
        SpriteAnimation sprite = null;
        if (this.decodeBuffer == null) {
            this.decodeBuffer = new byte[4096];
        }

        if (index >= 0) {
            sprite = this.buildSprite(index, this.decodeImage(imageData, imageOffset, paletteData, paletteOffset));
        }

        this.decodeBuffer = null;
        return sprite;
    }

    /**
     * The number is zero-padded to three digits: 7 gives "/s007.png", 42 gives "/s042.png" and 123
     * gives "/s123.png".
     */
    public final SpriteAnimation loadSprite(int index) {
        Image image = null;
        if (index >= 0) {
            try {
                if (index < 10) {
                    image = Image.createImage("/s00" + index + ".png");
                } else if (index < 100) {
                    image = Image.createImage("/s0" + index + ".png");
                } else {
                    image = Image.createImage("/s" + index + ".png");
                }
            } catch (Exception e) {
            }

            // If the image cannot be loaded it stays null and buildSprite returns null.
            return this.buildSprite(index, image);
        } else {
            return null;
        }
    }

    /**
     * Builds a new animation from the same image and offset tables that source holds.
     */
    public final SpriteAnimation copySprite(SpriteAnimation source) {
        return new SpriteAnimation(source.image, source.frameCount, source.sheetRows, source.frameWidth, source.frameHeight, source.offsetsX, source.offsetsY, this);
    }

    public final String getText(int index) {
        if (index >= 0) {
            // The text bank is reloaded lazily when the language has changed since the last load;
            // language 99 (not chosen yet) shares bank 1, so textBankIndex records 1 for it.
            if (this.textBankIndex != this.config.language) {
                try {
                    InputStream inputStream = null;
                    int length;
                    if (this.config.language == 99) {
                        inputStream = this.getClass().getResourceAsStream("/t001.bin");
                        this.textBankIndex = 1;
                    } else {
                        inputStream = this.getClass().getResourceAsStream("/t00" + this.config.language + ".bin");
                        this.textBankIndex = this.config.language;
                    }

                    length = (int) inputStream.skip(Integer.MAX_VALUE);
                    inputStream.close();
                    if (this.config.language == 99) {
                        inputStream = this.getClass().getResourceAsStream("/t001.bin");
                        this.textBankIndex = 1;
                    } else {
                        inputStream = this.getClass().getResourceAsStream("/t00" + this.config.language + ".bin");
                        this.textBankIndex = this.config.language;
                    }

                    this.textData = new byte[length];
                    int totalRead = 0;

                    while (totalRead < length) {
                        totalRead += inputStream.read(this.textData, totalRead, length - totalRead);
                    }

                    inputStream.close();
                } catch (Exception e) {
                }
            }

            // A bank starts with 2 bytes that are skipped, a 4-byte little-endian count, then a
            // table of 4-byte offsets; entry index runs from offset index to offset index + 1.
            StringBuffer sb = new StringBuffer();
            int pos = 0;

            try {
                ++pos;
                ++pos;
                int totalEntries = 0;

                for (int b = 0; b < 4; ++b) {
                    totalEntries += (this.textData[pos] & 255) << b * 8;
                    ++pos;
                }

                --totalEntries;
                int offsetPos = pos + 4 * index;
                int start = 0;

                for (int b = 0; b < 4; ++b) {
                    start += (this.textData[offsetPos] & 255) << b * 8;
                    ++offsetPos;
                }

                int end = 0;

                for (int b = 0; b < 4; ++b) {
                    end += (this.textData[offsetPos] & 255) << b * 8;
                    ++offsetPos;
                }

                // After both offsets are read this works out to the count plus start, independent
                // of index; a count of 100 and a start of 20 put the first character at byte 120.
                int charPos = offsetPos + (totalEntries - 4 * (index + 3) + start - 1);

                while (start != end) {
                    // Each byte becomes one char in the range 0 to 255, and any out-of-range read
                    // ends in the catch and returns null.
                    sb.append((char) (this.textData[charPos] & 255));
                    ++start;
                    ++charPos;
                }

                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public final String[] getWrappedText(int index, int startIndex, int endIndex) {
        return this.wrapText(this.getText(index), startIndex, endIndex);
    }

    private Image decodeImage(byte[] imageData, int imageOffset, byte[] paletteData, int paletteOffset) {
        int pos = 0;
        this.readChunk(paletteData, this.decodeBuffer, paletteOffset, 33);

        for (pos = 0; pos < 33; ++pos) {
            this.decodeBuffer[pos] = this.decodeBuffer[33 + pos];
        }

        // The image chunk is placed straight after the palette chunk; with P = 40 and I = 500 the
        // chunks fill bytes 33 to 572 and pos becomes 540.
        pos = 33 + this.decodedLength;
        this.readChunk(imageData, this.decodeBuffer, imageOffset, pos);
        pos += this.decodedLength - 33;

        for (int i = 0; i < 33; ++i) {
            this.decodeBuffer[i] = this.decodeBuffer[pos + i];
        }

        return Image.createImage(this.decodeBuffer, 0, pos);
    }

    /**
     * A chunk is a 4-byte little-endian length followed by that many bytes, copied to target at
     * dstOffset; the length is left in decodedLength for the caller.
     */
    private byte[] readChunk(byte[] source, byte[] target, int offset, int dstOffset) {
        byte[] lengthBytes = new byte[4];

        int i;
        for (i = 0; i < 4; ++i) {
            lengthBytes[i] = source[offset + i];
        }

        this.decodedLength = readInt(lengthBytes, 0);

        for (i = 0; i < this.decodedLength; ++i) {
            target[dstOffset + i] = source[offset + 4 + i];
        }

        return target;
    }

    /**
     * The file must begin with "SPNG"; any other header, a missing file or a read error returns
     * null.
     */
    public final byte[] loadResource(byte[] buffer, boolean allocate, int offset, int dstOffset, String path) {
        byte[] local = new byte[4];

        try {
            InputStream is = this.getClass().getResourceAsStream(path);
            if (null == is) {
                return null;
            } else {
                DataInputStream dis = new DataInputStream(is);
                if (null == dis) {
                    return null;
                } else {
                    try {
                        dis.read(local, 0, 4);
                        String magic = new String(local, 0, 4);
                        if (!magic.equals("SPNG")) {
                            return null;
                        }

                        // Four bytes are already read, so skipping offset - 4 lands at byte offset
                        // of the file; with offset 100 the skip is 96.
                        dis.skip(offset - 4);
                        dis.read(local, 0, 4);
                        this.decodedLength = readInt(local, 0);
                        // With allocate true a new array of exactly the chunk length is made;
                        // otherwise buffer must have room from dstOffset on.
                        if (allocate) {
                            buffer = new byte[this.decodedLength];
                        }

                        dis.readFully(buffer, dstOffset, this.decodedLength);
                        dis.close();
                        return buffer;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The array's length sets how many bytes are read, so callers size it to the resource; a
     * shorter resource leaves the tail as it was.
     */
    public final byte[] readResource(byte[] data, String path) {
        try {
            InputStream is = this.getClass().getResourceAsStream(path);
            if (null == is) {
                return null;
            } else {
                DataInputStream dis = new DataInputStream(is);
                if (null == dis) {
                    return null;
                } else {
                    try {
                        // read may return fewer bytes than asked, so this loops until data is
                        // full or the resource ends; a missing resource gives null rather than the
                        // passed array.
                        int totalRead = 0;
                        int bytesRead;
                        while (totalRead < data.length && (bytesRead = dis.read(data, totalRead, data.length - totalRead)) > 0) {
                            totalRead += bytesRead;
                        }
                        dis.close();
                        return data;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    public final void paint(Graphics graphics) {
        // Steps run in a fixed order: count the frame, apply any queued state, advance the
        // start-up hold, update the screen, then apply key releases.
        ++this.frameCount;
        if (this.nextState != 1) {
            this.setState(this.nextState);
        }

        if (this.pauseTimer > 0) {
            ++this.pauseTimer;
            // From 1 the timer passes 25 after 25 paints; the hold then ends and any pending-menu
            // wait is cleared.
            if (this.pauseTimer > 25) {
                this.pauseTimer = 0;
                this.menuPending = false;
                if (this.scene != null) {
                    this.scenePaused = false;
                }
            }
        }

        this.graphics = graphics;
        switch (this.state) {
            case 2:
                if (this.stateScreen != null) {
                    this.nextState = this.stateScreen.update();
                }

                this.drawBanner(this.graphics);
                break;
            case 3:
            case 5:
                // While suspended the scene updates but its result is ignored and no banner is
                // drawn.
                if (this.suspended) {
                    this.scene.update();
                } else if (this.scene != null && !this.scenePaused && !this.menuPending) {
                    this.nextState = this.scene.update();
                    this.drawBanner(this.graphics);
                } else if (this.stateScreen != null) {
                    this.stateScreen.update();
                }
                break;
            case 4:
                WWERaw_MIDlet.exitApp();
                this.drawBanner(this.graphics);
                break;
            default:
                break;
        }

        // Releases are applied after the update so a key pressed and released between two paints
        // is still seen by this frame.
        if (this.releasedKeys > 0) {
            this.keyState &= ~this.releasedKeys;
            this.releasedKeys = 0;
        }

    }

    /**
     * The audio object is always rebuilt; sound 0 then plays only on an editor screen whose layout
     * is neither 0 nor 4 and with no key wait pending.
     */
    public final void reset() {
        if (this.audio != null) {
            this.audio.stopAll();
            this.audio = null;
            this.audio = new DDGAudio(this);
        } else {
            this.audio = new DDGAudio(this);
        }

        System.gc();
        System.gc();
        if (2 == this.stateCode && this.stateScreen != null && this.stateScreen.layout != 0 && this.stateScreen.layout != 4) {
            if (this.menuPending) {
                return;
            }

            this.audio.playSound((byte) 0);
        }

    }

    public final void clearKeys() {
        this.keyState = 0;
        this.lastKey = 0;
        this.lastKeyTime = 0L;
    }

    public final void clearText() {
        this.bannerVisible = false;
        this.leftText = null;
        this.rightText = null;
    }

    public final void run() {
        try {
            this.currentThread = Thread.currentThread();

            // The loop ends once stopThread clears gameThread or another thread replaces it.
            while (this.currentThread == this.gameThread) {
                if (!this.midlet.paused) {
                    this.frameStartTime = System.currentTimeMillis();
                    this.repaint();
                    // In MIDP repaint only queues a paint, so frameTime measures the request; a 30
                    // ms frame sleeps 62 ms to keep about 92 ms per frame.
                    this.frameTime = System.currentTimeMillis() - this.frameStartTime;
                    if (this.frameTime < 92L) {
                        Thread.sleep(92L - this.frameTime);
                    } else {
                        Thread.yield();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * A negative or unknown text index gives null, which leaves that side empty; the banner shows
     * if either side has text.
     */
    public final void setText(int leftIndex, int rightIndex, int bannerColor, int textColor) {
        this.clearText();
        this.leftText = this.getText(leftIndex);
        if (null != this.leftText) {
            this.bannerVisible = true;
        }

        this.rightText = this.getText(rightIndex);
        if (null != this.rightText) {
            this.bannerVisible = true;
        }

        this.bannerColor = bannerColor;
        this.bannerTextColor = textColor;
    }

    protected final void showNotify() {
        this.midlet.paused = false;
        // A scene still in its start-up hold waits for a key press after the canvas comes back.
        if (this.scene != null && this.pauseTimer != 0) {
            this.menuPending = true;
        }

        this.reset();
    }

    private void drawBanner(Graphics g) {
        if (this.bannerVisible) {
            g.setFont(this.smallFont);
            // A color of 0 or less skips the fill, leaving only the labels drawn.
            if (this.bannerColor > 0) {
                g.setColor(this.bannerColor);
                g.fillRect(0, this.contentHeight, this.screenWidth, this.bannerHeight);
            }

            g.setColor(this.bannerTextColor);
            if (null != this.leftText) {
                // The soft-key labels sit on the bottom edge.
                g.drawString(this.leftText, 1, this.screenHeight + 1, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (null != this.rightText) {
                // The y of screenHeight + 1 with a bottom anchor puts the baseline one pixel below
                // the screen edge.
                g.drawString(this.rightText, this.screenWidth - 1, this.screenHeight + 1, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

    }

    public final void startThread() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    public final void stopThread() {
        // The run loop sees the change on its next check and returns, ending the thread after the
        // current frame.
        this.gameThread = null;
    }

    // Lines are collected into one buffer separated by '\r' and split again at the end
    private String[] wrapText(String source, int startIndex, int endIndex) {
        // Words break at spaces and '\r'; a word joins the current line if "line word" fits within
        // endIndex - startIndex pixels, so 0 and 176 give a 176-pixel limit.
        int maxLineWidth = endIndex - startIndex;
        StringBuffer word = null;
        StringBuffer line = null;
        StringBuffer result = null;

        for (int i = 0; i <= source.length(); ++i) {
            if (i < source.length() && source.charAt(i) != ' ' && source.charAt(i) != '\r') {
                if (word == null) {
                    word = new StringBuffer();
                }

                word.append(source.charAt(i));
            } else if (word != null) {
                // When the word does not fit, the current line is flushed and the word starts a
                // new line.
                if (line != null && this.font.stringWidth(line + " " + word) > maxLineWidth) {
                    if (result == null) {
                        result = new StringBuffer();
                    } else {
                        result.append('\r');
                    }

                    if (line != null) {
                        result.append(line);
                    }

                    line = new StringBuffer();
                    line.append(word);
                    word = null;
                    // At the end of the text or before a '\r', the overflowing word is emitted as
                    // its own line at once.
                    if (i == source.length() || source.charAt(i) == '\r') {
                        result.append('\r');
                        result.append(line);
                        line = null;
                    }
                } else {
                    if (line == null) {
                        line = new StringBuffer();
                    } else {
                        line.append(' ');
                    }

                    line.append(word);
                    word = null;
                    // A '\r' after a word that fits flushes the line, forcing a break.
                    if (i < source.length() && source.charAt(i) == '\r') {
                        if (result == null) {
                            result = new StringBuffer();
                        } else {
                            result.append('\r');
                        }

                        if (line != null) {
                            result.append(line);
                        }

                        line = null;
                        word = null;
                    } else if (i == source.length()) {
                        if (result == null) {
                            result = new StringBuffer();
                        } else {
                            result.append('\r');
                        }

                        result.append(line);
                        line = null;
                    }
                }
            } else {
                // A separator with no word before it, such as a second space in a row, a leading
                // space or the end of text after a trailing space, flushes the line and adds an
                // empty one; an empty source gives two empty lines.
                if (result == null) {
                    result = new StringBuffer();
                } else {
                    result.append('\r');
                }

                if (line != null) {
                    result.append(line);
                }

                result.append('\r');
                line = null;
                word = null;
            }
        }

        int lineCount = 0;

        // n separators in the buffer give n + 1 lines.
        for (int i = 0; i < result.length(); ++i) {
            if (result.charAt(i) == '\r') {
                ++lineCount;
            }
        }

        String[] lines = new String[lineCount + 1];
        StringBuffer current = new StringBuffer();
        int lineIndex = 0;

        for (int i = 0; i < result.length(); ++i) {
            if (result.charAt(i) == '\r') {
                lines[lineIndex] = current.toString();
                current = new StringBuffer();
                ++lineIndex;
            } else {
                current.append(result.charAt(i));
            }
        }

        lines[lineIndex] = current.toString();
        return lines;
    }

    /**
     * Little-endian 32-bit read; bytes 0x10, 0x02, 0, 0 give 16 + 512 = 528.
     */
    private static int readInt(byte[] array, int offset) {
        return (array[offset] & 255) + ((array[offset + 1] & 255) << 8) + ((array[offset + 2] & 255) << 16) + ((array[offset + 3] & 255) << 24);
    }
}
