import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The shared sprite is mirrored once at construction, so every draw other than TRANS_NONE comes
 * out mirrored.
 */
public final class SpriteAnimation {
    /*
     * Class implementing an animation containing of single or several sprites of the same dimension.
     * The animation must be coded in a single image containing all the frames,
     * organized in a parallelpiped arrangement,so, the size of it must be:
     * (frameWidth * frameCount) x (frameHeight * sheetRows).
     * When creating an animation, you must pass as argument the image (image),
     * the total number of frames (frameCount), the number of rows in the sheet of the
     * animation (sheetRows), the width of each frame (frameWidth), the height of each frame
     * (frameHeight), the per-frame offsets (offset_x, offset_y) and the canvas used for drawing.
     */


    public SpriteAnimation(Image image, int frameCount, int sheetRows, int frameWidth, int frameHeight, int[][] offset_x, int[][] offset_y, WrestlerCanvas screen) {

        this.image = image;
        sprite = new Sprite(this.image);
        sprite.setTransform(Sprite.TRANS_MIRROR);

        this.frameCount = frameCount;
        this.sheetRows = sheetRows;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.screen = screen;

        // The offsets are copied into new arrays; the rows are indexed by frame and the columns by
        // offset index.
        this.offsetsX = new int[offset_x.length][];

        for (int i = 0; i < this.offsetsX.length; i++) {
            this.offsetsX[i] = new int[offset_x[i].length];

            for (int j = 0; j < this.offsetsX[i].length; j++) {
                this.offsetsX[i][j] = offset_x[i][j];
            }

        }

        this.offsetsY = new int[offset_y.length][];

        for (int i = 0; i < this.offsetsY.length; i++) {
            this.offsetsY[i] = new int[offset_y[i].length];

            for (int j = 0; j < this.offsetsY[i].length; j++) {
                this.offsetsY[i][j] = offset_y[i][j];
            }

        }

        frameIndex = 0;



    }

    public final void release() {
        image = null;
        offsetsX = null;
        offsetsY = null;
    }

    /**
     * frameIndex is a byte, so frameCount must stay at 127 or below for the wrap to land on the
     * last frame.
     */
    public final boolean prevFrame() {
        /*
         * Goes to the previous frame; returns true when it wraps around to the last frame.
         */

        frameIndex--;

        if (frameIndex < 0) {
            frameIndex = (byte) (frameCount - 1);
            return true;
        }
        return false;
    }

    /**
     * *********************************************************
     * Returns the horizontal or vertical pixel difference between the start
     * pixel position of the drawing (x,y) and the top left corner of the frame
     * (depending on mirroring), such as:
     * x = (x - spriteX) se utiliza TRANS_* del 0 al 3
     * x = (x + spriteX - frameWidth) se utiliza TRANS_MIRROR_* del 0 al 3
     *
     * @param index
     * @param transform
     * @return x
     */
    public final int getOffsetX(int index, int transform) {
        // A mirrored frame measures its offset from the other edge, so an offset of 10 in a 40
        // pixel frame becomes 30.
        switch (transform) {
            case Sprite.TRANS_MIRROR:

                return frameWidth - offsetsX[frameIndex][index];
            default:
                return offsetsX[frameIndex][index];
        }

    }

    public final int getOffsetY(int index, int transform) {
        return offsetsY[frameIndex][index];
    }

    public final boolean nextFrame() {
        /*
         * Goes to the next frame; returns true when it wraps around to the first frame.
         */

        frameIndex++;

        if (frameIndex >= frameCount) {
            frameIndex = 0;
            return true;
        }
        return false;
    }

    /**
     * This draws the current frame.
     */
    public final void drawFrame(int origin_x, int origin_y, int transform) {
        drawFrameWithTransform(origin_x, origin_y, frameIndex, transform);
    }

    public final void drawFrameWithTransform(int origin_x, int origin_y, int frameIndex, int transform) {
        /*
         *   Draws a selected frame of the animation, either directly from the image or,
         *   for a transformed frame, through the sprite.
         * Parameters:
         *   origin_x:  x pixel position of the animation.
         *   origin_y:  y pixel position of the animation.
         *   frameIndex: the frame number to be drawn.
         *   transform: transformation with which the frame will be drawn on the screen.
         */

        Graphics g = screen.getGraphics(); //asignamos el objeto grafico
        // The offsets are read through the frameIndex field, so it holds the selected frame while
        // this one is drawn.
        byte current = this.frameIndex;
        this.frameIndex = (byte) frameIndex;

        /*
         *    clipping is only applied to animations with many frames (in which case we have animations
         *    containing a section of the screen) or something much irregular.
         */
        if (frameCount > 1 || sheetRows > 1) {
            // The clip is one frame wide, so only the selected frame of the sheet shows.
            g.setClip((origin_x - getOffsetX(0, transform)), (origin_y - getOffsetY(0, transform)), frameWidth, frameHeight);
        }

        // The sheet is shifted left by frameIndex frame widths, so the wanted frame lands inside
        // the clip; frame 2 at width 32 shifts it 64 pixels.
        if (transform == Sprite.TRANS_NONE) {
            g.drawImage(image, (origin_x - getOffsetX(0, transform) - (frameIndex * frameWidth)), origin_y - getOffsetY(0, transform), Graphics.TOP | Graphics.LEFT);
        } else {
            // Mirroring reverses the sheet, so frames count from the other end: with 4 frames,
            // frame 0 is drawn from slot 3.
            int slot = frameCount - frameIndex - 1;
            sprite.setPosition((origin_x - getOffsetX(0, transform) - (slot * frameWidth)), origin_y - getOffsetY(0, transform));
            sprite.paint(g);
        }
        /*
         *   Cancelamos la posible ventana clipping previa.
         */
        if (frameCount > 1 || sheetRows > 1) {
            // Restores the full screen clip so later drawing is not confined to this frame.
            g.setClip(0, 0, screen.screenWidth, screen.screenHeight);
        }
        this.frameIndex = current;


    }
    public Image image;
    public Sprite sprite;
    public int frameCount;
    public int sheetRows;
    public int frameWidth;
    public int frameHeight;
    public int[][] offsetsX;
    public int[][] offsetsY;
    public byte frameIndex;
    private WrestlerCanvas screen;
}
