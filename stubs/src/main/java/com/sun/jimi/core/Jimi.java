/*
 * Stand-in for the image library class com.sun.jimi.core.Jimi (not served by any registry), written for
 * this project from its callers: makes writers by file-name extension and reads images, handing on to
 * javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Jimi {
    /** A writer for the format named by the extension of the file name, e.g. ".jpg". */
    public static JimiWriter createJimiWriter(String fileName) throws IOException {
        return new JimiWriter(fileName.substring(fileName.lastIndexOf('.') + 1));
    }

    /** Reads an image from the stream; it is fully loaded on return, whatever the flags. */
    public static Image getImage(InputStream in, int flags) throws IOException {
        Image image = ImageIO.read(in);
        if (image == null) throw new IOException("Unknown image format");
        return image;
    }
}
