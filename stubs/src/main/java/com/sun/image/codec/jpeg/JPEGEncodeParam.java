/*
 * Stand-in for the JPEG encoding settings that the JDK no longer has, written for this project from
 * its callers: the quality of a JPEGImageEncoder.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    float quality = 0.75f;

    /**
     * Sets the quality, 0 to 1. The quantization tables that javax.imageio scales from it stay
     * baseline whatever forceBaseline says.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
