package unnamed;

import java.util.Random;

/**
 * <p>
 * Basic color filtering utilities.
 * </p>
 *
 */
public class ColorUtil implements UiConstants {
    static {
        new Random();
    }


    /**
     * @param c Component or color channel
     * @param type Not used
     * @return Component value
     */
    protected static int clampChannel(int c, int type) {
        // The value is clamped to the 0..255 channel range; type does not affect the result.
        if (c < 0) return 0;
        if (c > 255) return 255;
        return c;
    }


    /**
     * <p>Optimized getRed computation.</p>
     *
     * @param c1 Color
     * @return Color value
     */
    protected static int red(int c1) {
        // The unsigned shift and mask ignore the alpha byte: 0x80336699 gives 0x33 here, 0x66 from
        // green and 0x99 from blue.
        return (c1 >>> 16) & 0xFF;
    }


    /**
     * <p>Optimized getGreen computation.</p>
     *
     * @param c2 Color
     * @return Color value
     */
    protected static int green(int c2) {
        return (c2 >>> 8) & 0xFF;
    }


    /**
     * <p>Optimized getBlue computation.</p>
     *
     * @param c3 Color
     * @return Color value
     */
    protected static int blue(int c3) {
        return c3 & 0xFF;
    }
}
