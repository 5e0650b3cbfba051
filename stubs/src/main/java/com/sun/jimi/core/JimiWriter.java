/*
 * Stand-in for the image library class com.sun.jimi.core.JimiWriter (not served by any registry), written
 * for this project from its callers: encodes one image with an javax.imageio writer. The alpha channel is
 * dropped (JPEG has none); a JPGOptions quality 0..100 is handed on as the writer's compression quality.
 */
package com.sun.jimi.core;

import com.sun.jimi.core.options.JPGOptions;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JimiWriter {
    private final ImageWriter writer;
    private Image source;
    private JPGOptions options;

    JimiWriter(String suffix) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix(suffix);
        if (!writers.hasNext()) throw new IOException("No writer for " + suffix);
        writer = writers.next();
    }

    public void setSource(Image image) {
        source = image;
    }

    public void setOptions(JPGOptions options) {
        this.options = options;
    }

    public void putImage(OutputStream out) throws IOException {
        int w = source.getWidth(null), h = source.getHeight(null);
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        if (source instanceof BufferedImage) {
            rgb.setRGB(0, 0, w, h, ((BufferedImage) source).getRGB(0, 0, w, h, null, 0, w), 0, w);
        } else {
            rgb.getGraphics().drawImage(source, 0, 0, null);
        }
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (options != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(options.getQuality() / 100f);
        }
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
        }
    }
}
