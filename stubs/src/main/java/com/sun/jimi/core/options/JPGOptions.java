/*
 * Stand-in for the image library class com.sun.jimi.core.options.JPGOptions (not served by any
 * registry), written for this project from its callers: the JPEG quality, 0 (smallest) to 100 (best).
 */
package com.sun.jimi.core.options;

public class JPGOptions {
    private int quality = 75;

    /** Refuses a quality outside 0..100. */
    public void setQuality(int quality) {
        if (quality < 0 || quality > 100) throw new IllegalArgumentException("JPEG quality not in 0..100: " + quality);
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
