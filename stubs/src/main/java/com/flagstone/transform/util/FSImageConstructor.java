/*
 * Stand-in for the SWF library class util.FSImageConstructor (not served by any registry), written
 * for this project from its callers: takes a JPEG or PNG image and makes the image definition and the
 * shape that shows it through the served com.flagstone:transform:3.0.2 library (util.image decoders,
 * ImageShape), and cuts the image into the blocks of a screen video frame.
 */
package com.flagstone.transform.util;

import com.flagstone.transform.FSDefineObject;
import com.flagstone.transform.FSDefineShape3;
import com.flagstone.transform.FSImageBlock;
import com.flagstone.transform.linestyle.LineStyle;
import com.flagstone.transform.shape.DefineShape3;
import com.flagstone.transform.util.image.ImageDecoder;
import com.flagstone.transform.util.image.ImageEncoding;
import com.flagstone.transform.util.image.ImageShape;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

public class FSImageConstructor {
    private byte[] image;
    private ImageDecoder decoder;

    /** Takes a JPEG or PNG image. */
    public void read(byte[] data) throws IOException, DataFormatException {
        ImageDecoder next = (data[0] == (byte) 0x89 ? ImageEncoding.PNG : ImageEncoding.JPEG).getProvider().newDecoder();
        next.read(new ByteArrayInputStream(data));
        decoder = next;
        image = data;
    }

    /** The width of the image in pixels. */
    public int getWidth() {
        return decoder.getWidth();
    }

    /** The height of the image in pixels. */
    public int getHeight() {
        return decoder.getHeight();
    }

    /** The definition of the image. */
    public FSDefineObject defineImage(int identifier) {
        return new FSDefineObject(decoder.defineImage(identifier));
    }

    /** The shape showing image imageId with its top left corner at (x, y) pixels; border may be null. */
    public FSDefineShape3 defineShape(int identifier, int imageId, int x, int y, LineStyle border) {
        return new FSDefineShape3((DefineShape3) new ImageShape().defineShape(identifier,
                decoder.defineImage(imageId), -x, -y, border));
    }

    /**
     * The image as screen video blocks: rows of blocks from the bottom left, each block's pixels as
     * BGR rows from its bottom, zlib-compressed.
     */
    public ArrayList<FSImageBlock> getImageAsBlocks(int blockWidth, int blockHeight) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        int width = picture.getWidth();
        int height = picture.getHeight();
        ArrayList<FSImageBlock> blocks = new ArrayList<FSImageBlock>();
        for (int top = 0; top < height; top += blockHeight) {
            for (int left = 0; left < width; left += blockWidth) {
                int w = Math.min(blockWidth, width - left);
                int h = Math.min(blockHeight, height - top);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DeflaterOutputStream out = new DeflaterOutputStream(bytes);
                for (int row = 0; row < h; row++) {
                    for (int x = left; x < left + w; x++) {
                        int rgb = picture.getRGB(x, height - 1 - top - row);
                        out.write(rgb);
                        out.write(rgb >> 8);
                        out.write(rgb >> 16);
                    }
                }
                out.close();
                blocks.add(new FSImageBlock(w, h, bytes.toByteArray()));
            }
        }
        return blocks;
    }
}
