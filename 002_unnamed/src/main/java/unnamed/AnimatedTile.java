package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * <p>Animated tile with position, transition values and frames.</p>
 *
 */
final class AnimatedTile implements UiConstants, Constants, Cloneable, Filter {
    Point2D.Double position;
    Point2D.Double target;
    boolean active;
    boolean showOriginal;
    boolean inUse;
    boolean flipped;
    boolean ready;
    boolean hovered;
    boolean picked;
    boolean loop;
    boolean hasSprite;
    boolean spriteEnabled;
    boolean sticky;
    boolean backToOriginal;
    boolean warpWithSprite;
    boolean radiusLocked;
    boolean locked;
    int level;
    int phaseStep;
    /**
     * Every effect here reads source pixels from rgb, a row-major array with row stride width, and
     * writes into bi in place. A pixel whose source falls outside the checked bounds keeps its
     * current value. This table holds the rounded distance of each cell from cell (2,2): cell
     * (0,0) is sqrt(8) = 2.83, stored as 3.
     */
    int repeatCount;
    int brushType;
    int radius;
    int index;
    int frameCursor;
    int frameCount = 0;
    double angle;
    double x;
    double y;
    double stepX;
    double stepY;
    int gridX;
    int gridY;
    int[] params;
    int[][] startValues;
    int[][] currentValues;
    int[][] endValues;
    int[][] stepValues;
    boolean[][] rangeModes;
    boolean[][] loopFlags;
    int[] channelScales;
    float alpha;
    BufferedImage[] frames;
    ImageIcon icon;
    BufferedImage buffer;
    Graphics2D graphics2;
    int spriteBackDirection;
    int spriteStartDirection;
    int scaleX;
    int scaleY;
    float spriteAlpha;


    /**
     * <p>Creates a new tile at the specified x,y location.</p>
     *
     * @param x X coordinate
     * @param y Y coordinate
     * @param id Not used
     * @param initialLevel Initial level
     */
    public AnimatedTile(double x, double y, int id, int initialLevel) {

        params = new int[] {
            0, 0, 0, 0
        };

        // Each table has three rows and one column per entry of defaultStart[0]. setEffect
        // writes column index, so index must stay below that length.
        startValues = new int[3][defaultStart[0].length];
        currentValues = new int[3][defaultStart[0].length];
        endValues = new int[3][defaultStart[0].length];
        stepValues = new int[3][defaultStart[0].length];
        rangeModes = new boolean[3][defaultStart[0].length];
        loopFlags = new boolean[3][defaultStart[0].length];
        channelScales = new int[] {
            1, 1, 1
        };
        alpha = 1.0f;

        // Every tile owns a 50x50 ARGB buffer and a Graphics2D created once for it here.
        buffer = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        graphics2 = buffer.createGraphics();

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < defaultStart[0].length; j++) {
                startValues[i][j] = defaultStart[i][j];
                currentValues[i][j] = defaultCurrent[i][j];
                endValues[i][j] = defaultEnd[i][j];
                rangeModes[i][j] = defaultRangeModes[i][j];
                loopFlags[i][j] = true;
                stepValues[i][j] = 0;
            }
        }

        target = new Point2D.Double(x, y);
        position = new Point2D.Double(x, y);
        this.x = x;
        this.y = y;
        scaleX = 1;
        scaleY = 1;
        // Grid coordinates are offsets from bounds, truncated toward zero by the int cast, so an
        // offset of -0.5 becomes 0 rather than -1.
        gridX = (int) (this.x - bounds[0]);
        gridY = (int) (this.y - bounds[1]);
        level = initialLevel;
        picked = false;
        hovered = false;
        inUse = true;
        active = true;
        backToOriginal = true;
        sticky = false;
        showOriginal = false;
        loop = true;
        warpWithSprite = true;
        hasSprite = false;
        this.flipped = false;

        if (flags[12] == 1) {
            radiusLocked = true;
        } else {
            radiusLocked = false;
        }

        locked = false;
        spriteEnabled = false;
        ready = true;
        spriteBackDirection = 0;
        spriteStartDirection = 0;
        spriteAlpha = 1.0f;
        repeatCount = 0;
        // margins[4] is the default phase type; an flags[4] of 1 or 2 replaces it with 2 or 3.
        brushType = margins[4];

        if (flags[4] == 1) {
            brushType = 2;
        }

        if (flags[4] == 2) {
            brushType = 3;
        }

        radius = margins[0];
        index = 0;
    }


    /**
     * @param index Index
     * @param mode Mode; 1 locks the tile
     */
    protected final void setEffect(int index, int mode) {
        // Once the tile is locked, mode 0 requests are ignored; in this class only the constructor
        // clears locked.
        if ((locked) &&
                (mode == 0)) return;
        this.index = index;

        for (int i = 0; i < 3; i++) {
            rangeModes[i][this.index] = defaultRangeModes[i][this.index];
            loopFlags[i][this.index] = loopDefaults[i][this.index];
            startValues[i][this.index] = defaultStart[i][this.index];
            currentValues[i][this.index] = defaultCurrent[i][this.index];
            endValues[i][this.index] = defaultEnd[i][this.index];
            // Integer division truncates toward zero. A change of 10 over margins[3] = 20 gives 0,
            // which the block below turns into 1 so the value still moves. A margins[3] of 0 throws
            // ArithmeticException.
            stepValues[i][this.index] = (endValues[i][this.index] -
                    startValues[i][this.index]) / margins[3];

            if (stepValues[i][this.index] == 0) {
                if (endValues[i][this.index] > startValues[i][this.index]) {
                    stepValues[i][this.index] = 1;
                }

                if (endValues[i][this.index] < startValues[i][this.index]) {
                    stepValues[i][this.index] = -1;
                }
            }
        }

        // Mode 1 uses alphas[0] and locks the tile. Every other mode uses alphas[1]
        // and leaves locked as it was.
        if (mode == 1) {
            alpha = alphas[0];
            locked = true;
        } else {
            alpha = alphas[1];
        }
    }


    /**
     * @param lock Whether the radius is locked
     */
    protected final void setRadiusLocked(boolean lock) {
        // Locking when already locked returns early, so radius is reset to margins[0]
        // only on an off-to-on change.
        if (lock) {
            if (radiusLocked) return;
            radius = margins[0];
            radiusLocked = true;
        } else {
            radiusLocked = false;
        }
    }

    /**
     * @return BufferedImage
     */
    protected final BufferedImage nextFrame() {
        // The cursor wraps to 0 on reaching frameCount, so frames must hold at least frameCount
        // images. A single frame is returned without touching the cursor.
        if (frameCount == 1) return frames[0];
        BufferedImage bufferedFrame = frames[frameCursor];
        frameCursor++;

        if (frameCursor == frameCount) {
            frameCursor = 0;
        }

        return bufferedFrame;
    }



    /**
     * @param params Parameters
     */
    protected final void applyParams(int[] params) {
        // params needs at least 11 entries. Entries 1 and 2 are not read, and entries 5 to 8 are
        // copied into this.params.
        level = params[0];
        repeatCount = params[3];

        // A positive repeat count makes the tile sticky; zero or a negative count clears it.
        if (params[3] > 0) {
            sticky = true; 
        } else {
            sticky = false;
        }

        phaseStep = params[4];
        for (int i = 0; i < 4; i++) {
            this.params[i] = params[5 + i];
        }

        if (params[9] == 1) {
            loop = true;
        } else {
            loop = false;
        }

        if (params[10] == 1) {
            backToOriginal = true;
        } else {
            backToOriginal = false;
        }
    }


    /**
     * @param speed Speed
     */
    protected final void computeSteps(int speed) {
        // The division is in double, so a speed of 0 gives infinity or NaN instead of an
        // exception.
        stepX = (target.x - position.x) / speed;
        stepY = (target.y - position.y) / speed;

        // Steps smaller than one unit are widened to ±1 so movement never stalls: a distance of 3
        // over speed 10 gives 0.3, stepped as 1. A zero distance keeps a step of 0.
        if ((stepX > 0) &&
                (stepX < 1)) stepX = 1;
        if ((stepX < 0) &&
                (stepX > -1)) stepX = -1;
        if ((stepY > 0) &&
                (stepY < 1)) stepY = 1;
        if ((stepY < 0) &&
                (stepY > -1)) stepY = -1;
    }


    /**
     * @param x X location
     * @param y Y location
     */
    protected final void setOrigin(double x, double y) {
        // Only the current location and grid cell change; position and target keep their values.
        this.x = x;
        this.y = y;
        gridX = (int) (this.x - bounds[0]);
        gridY = (int) (this.y - bounds[1]);
    }


    /**
     * Moves the tile back to its stored position.
     */
    protected final void resetPosition() {
        // This restores the stored position and recomputes the grid cell. scaleY is set to 0 while
        // scaleX is left as it is.
        x = position.x;
        y = position.y;
        scaleY = 0;
        gridX = (int) (this.x - bounds[0]);
        gridY = (int) (this.y - bounds[1]);
    }


    /**
     * @param x X point
     * @param y Y point
     */
    protected final void setTarget(double x, double y) {
        // This changes the existing target in place, and computeSteps reads it for the next step
        // values.
        target.x = x;
        target.y = y;
    }

    /**
     * @return Object
     * @throws java.lang.CloneNotSupportedException
     *  If the cloning is not supported
     */
    @Override
    protected final Object clone()
    throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: the clone shares arrays, points, frames, buffer and
        // graphics2 with this tile.
        return super.clone();
    }
}
