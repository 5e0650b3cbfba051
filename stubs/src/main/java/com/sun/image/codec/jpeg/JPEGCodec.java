/*
 * Stand-in for the JPEG codec entry point that the JDK no longer has, written for this project from
 * its callers: makes an encoder that writes through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream destination) {
        return new JPEGImageEncoder(destination);
    }
}
