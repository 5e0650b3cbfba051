/*
 * Provides integer geometry helpers: a truncated Euclidean distance, and a whole-degree direction
 * from the second point to the first, built from a linear per-quadrant estimate. A static block
 * fills a 256-entry easing table once, at class load.
 */
package unnamed;

/**
 * Stateless geometry helpers: distance, approximate angle and a cosine easing table.
 */
public final class GeometryUtils {

    /**
     * Holds 256 values that rise along half a cosine wave, from 0 at index 0 to 128 at index 255.
     */
    private static int[] cosTable;

    public static int distance(int x1, int y1, int x2, int y2) {
        float dx = (float) (x1 - x2);
        float dy = (float) (y1 - y2);
        // Truncates rather than rounds; points 3,4 and 0,0 give 5.
        return (int) Math.sqrt((double) (dx * dx + dy * dy));
    }

    public static int angle(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int signedDx = dx;
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        if (signedDx >= 0 && dy >= 0) {
            return approxAngle(absDx, absDy);
        } else {
            // The other quadrants mirror the first-quadrant estimate: dx -2 with dy 2 gives 180 -
            // 45 = 135, and dx 2 with dy -2 gives 360 - 45 = 315.
            return signedDx < 0 && dy <= 0 ? 180 + approxAngle(absDx, absDy) : (signedDx < 0 && dy > 0 ? 180 - approxAngle(absDx, absDy) : 360 - approxAngle(absDx, absDy));
        }
    }

    private static int approxAngle(int adjacent, int opposite) {
        // Equal sides give 45, a zero adjacent side gives 90, and both sides zero give 0 without
        // dividing.
        return adjacent < opposite ? (int) (90L - 45L * (long) adjacent / (long) opposite) : (opposite == 0 ? 0 : (int) (45L * (long) opposite / (long) adjacent));
    }

    static {
        short[] angles = new short[]{10000, 9998, 9993, 9986, 9975, 9961, 9945, 9925, 9902, 9876, 9848, 9816, 9781, 9743, 9702, 9659, 9612, 9563, 9510, 9455, 9396, 9335, 9271, 9205, 9135, 9063, 8987, 8910, 8829, 8746, 8660, 8571, 8480, 8386, 8290, 8191, 8090, 7986, 7880, 7771, 7660, 7547, 7431, 7313, 7193, 7071, 6946, 6819, 6691, 6560, 6427, 6293, 6156, 6018, 5877, 5735, 5591, 5446, 5299, 5150, 5000, 4848, 4694, 4539, 4383, 4226, 4067, 3907, 3746, 3583, 3420, 3255, 3090, 2923, 2756, 2588, 2419, 2249, 2079, 1908, 1736, 1564, 1391, 1218, 1045, 871, 697, 523, 348, 174, 0};
        cosTable = new int[256];

        for (int i = 0; i < 256; i++) {
            cosTable[i] = (int) Math.round(64.0D - Math.cos(i * Math.PI / 255.0D) * 64.0D);
        }

    }
}
