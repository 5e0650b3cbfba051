package unnamed;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * <p>
 * Displacement and transform map filtering algorithms library.
 * </p>
 *
 */
public final class ImageEffects extends ColorUtil
implements UiConstants, Constants {
    private static final int[][] distance = new int[4][4];
    /**
     * These tables are shared by all calls. displaceByPalette rewrites both on every call, so
     * concurrent calls overwrite each other's values.
     */
    private static float[] sinTable = new float[256];
    private static float[] cosTable = new float[256];


    static {
        new Random();

        for (int i = 0; i < distance.length; i++) {
            for (int j = 0; j < distance.length; j++) {
                distance[i][j] = (int) Math.round(Math.sqrt(((i - 2) * (i - 2)) +
                            ((j - 2) * (j - 2))));
            }
        }
    }


    /**
     * @param bi Image
     * @param width Width
     * @param amplitude Amplitude
     * @param yStep Y step
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage rippleRows(
        BufferedImage bi,
        int width,
        int amplitude,
        int yStep,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);

        // Returning early here also avoids dividing by a zero amplitude below.
        if ((amplitude == 0) ||
                (yStep == 0)) return bi;

        for (int y = 0; y < h; y++) {
            int row = y;
            // The sine completes one cycle every amplitude rows. With amplitude 40 the shift
            // repeats every 40 rows and peaks at ±yStep pixels.
            double ySine = (yStep * Math.sin((((y << 1) * Math.PI) / amplitude)));

            for (int x = 0; x < w; x++) {
                int xRipple;

                // Adding w keeps the modulo operand non-negative while ySine > -w. Output pixels
                // whose source column lies within 10 pixels of either edge are left unchanged.
                if (((xRipple = (int) ((x + w + ySine) % w)) >= 10) &&
                        (xRipple < w - 10) &&
                        (row >= 0) && (row < h)) bi.setRGB(x, y,
                            rgb[(row * width) + xRipple]);
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param amplitude Amplitude
     * @param xStep X step
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage rippleColumns(
        BufferedImage bi,
        int width,
        int amplitude,
        int xStep,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);

        if ((amplitude == 0) ||
                (xStep == 0)) return bi;

        for (int x = 0; x < w; x++) {
            int column = x;
            // This is the rippleRows pattern turned by 90 degrees: each column shifts vertically
            // by up to ±xStep pixels, one cycle every amplitude columns.
            double xSine = xStep * Math.sin((((x << 1) * Math.PI) / amplitude));

            for (int y = 0; y < h; y++) {
                int yRipple = (int) ((y + h + xSine) % h);

                // Column 0 is never resampled, and source rows within 10 pixels of the top or
                // bottom are skipped.
                if ((column > 0) &&
                        (column < w) && (yRipple >= 10) &&
                        (yRipple < h - 10)) bi.setRGB(x, y,
                            rgb[(yRipple * width) + column]);
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param amplitude Amplitude
     * @param zoom Zoom
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage wobble(
        BufferedImage bi,
        int width,
        int amplitude,
        int zoom,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        float amp = (float) amplitude;
        float zoomFactor = (float) zoom;

        for (int dx = 0; dx < w; dx++) {
            for (int dy = 0; dy < h; dy++) {
                int _x = dx - (w / 2);
                int _y = dy - (h / 2);

                // The shift depends on the distance from the centre, with x weighted by 0.6. x
                // moves by up to amp/5 and y by up to amp/8 pixels. A zoom of 100 makes the sine
                // argument 0, so nothing moves.
                int jx = dx +
                    ((int) (((amp / 5)) *
                            Math.sin(((1 - (zoomFactor / 100)) *
                                    Math.sqrt((0.6 * Math.pow(_x, 2)) +
                                        Math.pow(_y, 2))))));

                int jy = dy +
                    ((int) (((amp / 8)) *
                            Math.sin(((1 - (zoomFactor / 100)) *
                                    Math.sqrt((0.6 * Math.pow(_x, 2)) +
                                        Math.pow(_y, 2))))));

                if ((jx >= 0) &&
                        (jx < w) && (jy >= 0) &&
                        (jy < h)) bi.setRGB(dx, dy, rgb[jy * width + jx]);
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param frequency Frequency
     * @param amplitude Amplitude in percent of half the height
     * @param phase Phase
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage waveRows(
        BufferedImage bi,
        int width,
        int frequency,
        int amplitude,
        int phase,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);

        // phase is a percentage of a full turn: 25 becomes 90 degrees, or π/2 radians.
        double psi = (phase * 3.6) / (180 / Math.PI);
        // frequency is the number of full sine cycles over the image height.
        double dydx = 2 * Math.PI * frequency / h;
        // amplitude is a percentage of half the height: 10 on a 200-row image shifts by up to 10
        // rows.
        double maxX = (double) amplitude * h / 2.0 / 100.0;

        for (int y = 0; y < h; y++) {
            int xx = 0;
            // Each output row copies a whole source row, offset by the sine and clamped to 0..h-1,
            // so the top and bottom rows repeat at the peaks. rgb must hold h rows of width
            // entries.
            double O = Math.sin(psi) * maxX;
            double Oy = O + y;

            if (Oy > (h - 1)) {
                Oy = (h - 1);
            } else if (Oy < 0) {
                Oy = 0;
            }

            xx = (int) Oy;

            if (xx >= 0 && xx < h) {
                for (int x = 0; x < w; x++) {
                    bi.setRGB(x, y, rgb[width * xx + x]);
                }
            }

            psi += dydx;
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param frequency Frequency
     * @param amplitude Amplitude in percent of half the width
     * @param phase Phase
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage waveColumns(
        BufferedImage bi,
        int width,
        int frequency,
        int amplitude,
        int phase,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);

        // This uses the same mapping as waveRows, but cycles and amplitude are measured against
        // the width and whole columns are copied.
        double psi = (phase * 3.6) / (180 / Math.PI);
        double dydx = 2 * Math.PI * frequency / w;
        double maxX = (double) amplitude * w / 2.0 / 100.0;

        for (int x = 0; x < w; x++) {
            int xx = 0;
            double O = Math.sin(psi) * maxX;
            double Ox = O + x;

            if (Ox > (w - 1)) {
                Ox = (w - 1);
            } else if (Ox < 0) {
                Ox = 0;
            }

            xx = (int) Ox;

            if (xx >= 0 && xx < w) {
                for (int y = 0; y < h; y++) {
                    bi.setRGB(x, y, rgb[width * y + xx]);
                }
            }

            psi += dydx;
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param amplitude Amplitude
     * @param z Z step
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage twirl(
        BufferedImage bi,
        int width,
        int amplitude,
        int z,
        int[] rgb
    ) {
        // The zero checks also protect the division by amplitude inside the loop.
        if ((z == 0) ||
                (amplitude == 0)) return bi;

        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        int amplitude2 = amplitude * amplitude;
        float zTwirl = (float) z / 10.0F;
        float dx;
        float dy;
        float r;
        float theta;
        int sourceX;
        int sourceY;
        int cx = w / 2;
        int cy = h / 2;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dx = (float) (x - cx) * (x - cx);
                dy = (float) (y - cy) * (y - cy);

                // Only pixels inside the circle of radius amplitude around the centre move. The
                // added angle is z/10 radians at the centre and falls linearly to 0 at the rim: z
                // = 30 turns the centre by 3 radians and the rim not at all.
                if (((dx + dy)) < amplitude2) {
                    r = (float) Math.sqrt(dx + dy);
                    theta = (float) Math.atan2((y - cy), (x - cx)) +
                        (zTwirl * (amplitude - r) / (float) amplitude);
                    sourceX = (int) (cx + r * Math.cos(theta));
                    sourceY = (int) (cy + r * Math.sin(theta));

                    if (((sourceX >= 0) &&
                                (sourceX < w)) &&
                            ((sourceY >= 0) && (sourceY < h))) {
                        bi.setRGB(x, y, rgb[sourceY * width + sourceX]);
                    }
                }
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param yShear Y shear
     * @param xShear X shear
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage shearTiles(
        BufferedImage bi,
        int width,
        int yShear,
        int xShear,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        float fYShear = yShear;
        float fXShear = xShear;

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // For any int shear the divisor shear/5 + 0.1 is never zero; a shear of 0 gives
                // 0.1.
                int yTile = (int) (y / (fYShear / 5 + 0.1));
                int xTile = (int) (x / (fXShear / 5 + 0.1));
                // yShift is the source column and xShift the source row. With yShear 10 the
                // divisor is 2.1, so y = 5 lies in tile 2 and yShift = (int)(x + 5 - 4.2) = x.
                int yShift = (int) ((x + y) - yTile * (fYShear / 5 + 0.1f));
                int xShift = (int) ((x + y) - xTile * (fXShear / 5 + 0.1f));

                if ((yShift >= 0) && (yShift < w) && (xShift >= 0) &&
                        (xShift < h)) bi.setRGB(x, y, rgb[xShift * width + yShift]);
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param amount Amount of pinch
     * @param radius Pinch scale in tenths
     * @param whirl Pinch mode (0 or 1)
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage pinch(
        BufferedImage bi,
        int width,
        int amount,
        int radius,
        int whirl,
        int[] rgb
    ) {
        if (amount == 0) return bi;

        int w = bi.getWidth(null);
        int h = bi.getHeight(null);

        int distance2;
        // radius is in tenths. With whirl 0 the scale is inverted, so radius 3 gives 0.7.
        double xScale = radius / 10.0;

        if (whirl == 0) {
            xScale = 1.0 - xScale;
        }

        double yScale = xScale;
        // amount is in tenths: 15 gives a factor of 1.5.
        double factor = amount / 10.0;
        double xDistance;
        double yDistance;
        double pinchFactor;

        int sourceX;
        int sourceY;

        double gamma = factor;
        int centerX = w / 2;
        int centerY = h / 2;
        int max = centerX;

        // max ends as half of the shorter side. The longer axis is scaled by the exact aspect on
        // top of the radius-based scale, so 300 by 200 gives 1.5 times it.
        if (h > w) {
            yScale *= (double) h / w;
        } else if (h < w) {
            xScale *= (double) w / h;
            max = centerY;
        }

        if (whirl == 1) {
            // With whirl 1 the exponent is negated and divided by 10 again, so amount 15 gives
            // -0.15.
            gamma = -factor / 10.0;
        }

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                xDistance = (xScale * (x - centerX));
                yDistance = (yScale * (y - centerY));
                distance2 = (int) ((xDistance * xDistance) + (yDistance * yDistance));

                if (distance2 < (max * max)) {
                    // sin(π/2 · d/max) rises from 0 at the centre to 1 at the rim, so the rim
                    // stays in place. A positive exponent keeps the factor below 1 inside and
                    // samples nearer the centre; a negative one pushes it above 1.
                    pinchFactor = Math.pow(Math.sin(((Math.PI / 2 * Math.sqrt(distance2)) / max)),
                            gamma);
                    sourceX = (int) ((pinchFactor * xDistance) / xScale + centerX);
                    sourceY = (int) ((pinchFactor * yDistance) / yScale + centerY);

                    if (((sourceX >= 0) &&
                                (sourceX < w)) &&
                            ((sourceY >= 0) && (sourceY < h))) {
                        bi.setRGB(x, y, rgb[width * sourceY + sourceX]);
                    }
                }
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param innerX Horizontal stretch range
     * @param innerY Vertical stretch range
     * @param rgb Input array
     * @param type Render type: 1 divides the offset, otherwise it is multiplied
     * @return The modified image
     */
    protected static BufferedImage stretchCenter(
        BufferedImage bi,
        int width,
        int innerX,
        int innerY,
        int rgb[],
        int type
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        float deltaX;
        float deltaY;
        float dr;
        float unit = 1.0f;
        float twirlX = 0.0f;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int _x = x - w / 2;
                int _y = y - h / 2;
                int jx = x;
                int jy = y;
                deltaX = Math.abs(_x);
                deltaY = Math.abs(_y);

                // Inside the innerX band, dr falls from 2 at the centre to 1 at the band edge:
                // innerX 50 and deltaX 25 give 1.5. Type 1 divides the offset and samples nearer
                // the centre; other types multiply it. An innerX of 0 leaves x unchanged.
                if (deltaX < innerX) {
                    dr = 2.0f - (deltaX * unit) / innerX;

                    if (type == 1) {
                        jx = (int) (_x / dr + w / 2);
                    } else {
                        jx = (int) (_x * dr + w / 2);
                    }
                }

                if (deltaY < innerY) {
                    dr = 2.0f - (deltaY * unit) / innerY;

                    if (type == 1) {
                        jy = (int) (_y / dr + h / 2);
                    } else {
                        jy = (int) (_y * dr + h / 2);
                    }
                }

                if ((jx < w) && (jy < h) && (jx >= 0) && (jy >= 0)) {
                    bi.setRGB(x, y, rgb[width * jy + jx]);
                }
            }
        }

        return bi;
    }


    /**
     * @param bi Image
     * @param width Width
     * @param xJitter Jitter in x direction
     * @param yJitter Jitter in y direction
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage jitter(
        BufferedImage bi,
        int width,
        int xJitter,
        int yJitter,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        int distance;
        int angle;
        float jitterX = (float) xJitter;
        float jitterY = (float) yJitter;

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int sx = x;
                int sy = y;
                // Offsets come from GeometryUtils.distance and angle, measured against the centre.
                // The modulo keeps the term below the jitter, and subtracting half centres it:
                // jitter 8 gives offsets from -4 up to below 4 for non-negative terms.
                distance = GeometryUtils.distance(x, y, w / 2, h / 2);
                angle = GeometryUtils.angle(x, y, w / 2, h / 2);

                if (jitterX > 0) {
                    // x uses distance/10.0f, while y below uses the integer distance/10, so the
                    // two axes round differently.
                    sx = (int) (x + ((angle + (distance / 10.0f)) % jitterX) -
                            (jitterX / 2));
                }

                if (jitterY > 0) {
                    sy = (int) (y + ((angle + (distance / 10)) % jitterY) -
                            (jitterY / 2));
                }

                // Row 0 and column 0 are never used as sources because of the strict > 0 tests.
                if ((sx < w) && (sy < h) && (sx > 0) &&
                        (sy > 0)) bi.setRGB(x, y, rgb[sy * width + sx]);
            }
        }

        return bi;
    }


    /**
     * <p>A slide effect.</p>
     *
     * @param bi The image
     * @param width Width
     * @param frequency Frequency
     * @param amplitude Amplitude
     * @param direction Slide direction: 0 = vertical, 1 = horizontal
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage slide(
        BufferedImage bi,
        int width,
        int frequency,
        int amplitude,
        int direction,
        int[] rgb
    ) {
        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        // amplitude is a percentage of 75 percent of the height, in both directions: 100 on a
        // 200-row image gives 150.
        double amplitude2 = amplitude * h * 75.0 / 100.0 / 100.0;
        double xdx;
        int xx;
        int yy;

        // frequency 10 spans half a cosine cycle across the width: on 200 pixels the argument runs
        // from 0 to π.
        xdx = (frequency * Math.PI) / w / 10.0;

        for (int y = 0; y < h; y++) {
            int yW = (y * width);

            for (int x = 0; x < w; x++) {
                // The sampled row is y + amplitude2 minus a cosine term between 0 and amplitude2.
                // It is used only when it exceeds amplitude2, roughly when y is larger than that
                // term. Directions other than 0 and 1 leave the image unchanged.
                if ((direction == 0) &&
                        ((xx = (int) ((y + amplitude2) -
                                    (int) (((1.0 - Math.cos(x * xdx)) * amplitude2) / 2.0))) > amplitude2) &&
                        (xx > 0) && (xx < (h - 1))) {
                    bi.setRGB(x, y, rgb[xx * width + x]);
                }

                // The horizontal form puts y in the cosine with xdx, which is derived from the
                // width, together with the height-based amplitude2.
                if ((direction == 1) &&
                        ((yy = (int) ((x + amplitude2) -
                                    (int) (((1.0 - Math.cos(y * xdx)) * amplitude2) / 2.0))) > amplitude2) &&
                        (yy > 0) && (yy < (w - 1))) {
                    bi.setRGB(x, y, rgb[yW + yy]);
                }
            }
        }

        return bi;
    }


    /**
     * <p>A displacement effect by using an image.</p>
     *
     * @param t1 Image to displace
     * @param t2 Displacement map
     * @param width Width
     * @param xAmplitude Amplitude in x direction
     * @param yAmplitude Amplitude in y direction
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage displaceByImage(
        BufferedImage t1,
        BufferedImage t2,
        int width,
        int xAmplitude,
        int yAmplitude,
        int[] rgb
    ) {
        int h = t1.getHeight(null);
        int w = t1.getWidth(null);
        int sW = t2.getWidth(null);
        int sH = t2.getHeight(null);
        int[] tileRgb = new int[sW * sH];
        int tX = 0;
        int tY = 0;
        int dx = 0;
        int dy = 0;
        // The map's pixels are read once into tileRgb and tiled over the image.
        t2.getRGB(0, 0, sW, sH, tileRgb, 0, sW);

        for (int y = 0; y < h; y++) {
            tX = 0;

            for (int x = 0; x < w; x++) {
                // The 0.299, 0.587 and 0.114 luma weights sum to 1, so shade already lies in
                // 0..255 before the clamp.
                int shade = (int) (0.299 * red(tileRgb[(tY * sW) + tX]) +
                        0.587 * green(tileRgb[(tY * sW) + tX]) +
                        0.114 * blue(tileRgb[(tY * sW) + tX]));

                shade = clampChannel(shade, 255);

                // Mid grey 128 causes no shift. With xAmplitude 64, shade 255 shifts by 127·64/256
                // = 31 pixels and shade 0 by -32.
                dx = x + ((shade - 128) * xAmplitude) / 256;
                dy = y + ((shade - 128) * yAmplitude) / 256;
                tX++;

                if (tX == sW) {
                    tX = 0;
                }

                // tX wraps at whichever of the map width and the image width it reaches first.
                if (tX == w) {
                    tX = 0;
                }

                if ((dx < w) && (dx >= 0) && (dy < h) && (dy >= 0)) {
                    t1.setRGB(x, y, rgb[(dy * width) + dx]);
                }
            }

            tY++;

            if (tY == sH) {
                tY = 0;
            }
        }

        return t1;
    }


    /**
     * <p>A displacement effect by using an image and a sine function.</p>
     *
     * @param t1 Image to displace
     * @param t2 Displacement map
     * @param width Width
     * @param xAmplitude Amplitude in x direction
     * @param yAmplitude Amplitude in y direction
     * @param frequency Frequency
     * @param rgb Input array
     * @return The modified image
     */
    protected static BufferedImage displaceByPalette(
        BufferedImage t1,
        BufferedImage t2,
        int width,
        int xAmplitude,
        int yAmplitude,
        int frequency,
        int[] rgb
    ) {
        int w = t1.getWidth(null);
        int h = t1.getHeight(null);
        int tW = t2.getWidth(null);
        int tH = t2.getHeight(null);
        int[] tileRgb = new int[tW * tH];
        int tX = 0;
        int tY = 0;
        int dx = 0;
        int dy = 0;

        t2.getRGB(0, 0, tW, tH, tileRgb, 0, tW);

        float f;
        // A frequency of 0 is treated as 1 so that i / f stays finite.
        f = frequency;

        if (frequency == 0) {
            f = 1.0f;
        }

        for (int i = 0; i < 256; i++) {
            // Brightness 0..255 indexes the tables: dx = -xAmplitude·sin(shade/f) and dy =
            // yAmplitude·cos(shade/f). Shade 0 therefore shifts by 0 horizontally and by
            // yAmplitude vertically.
            sinTable[i] = (float) (-xAmplitude * Math.sin(i / f));
            cosTable[i] = (float) (yAmplitude * Math.cos(i / f));
        }

        for (int y = 0; y < h; y++) {
            tX = 0;

            for (int x = 0; x < w; x++) {
                int shade = (int) (0.299 * red(tileRgb[(tY * tW) + tX]) +
                        0.587 * green(tileRgb[(tY * tW) + tX]) +
                        0.114 * blue(tileRgb[(tY * tW) + tX]));

                // The clamp keeps shade a valid index into the 256-entry tables.
                shade = clampChannel(shade, 255);

                dx = (int) (x + sinTable[shade]);
                dy = (int) (y + cosTable[shade]);

                tX++;

                if (tX == tW) {
                    tX = 0;
                }

                if (tX == w) {
                    tX = 0;
                }

                if ((dx < w) && (dx >= 0) && (dy < h) && (dy >= 0)) {
                    t1.setRGB(x, y, rgb[(dy * width) + dx]);
                }
            }

            tY++;

            if (tY == tH) {
                tY = 0;
            }
        }

        return t1;
    }
}
