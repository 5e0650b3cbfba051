/*
 * Stand-in for the SWF library class FSScreenVideoPacket (not served by any registry), written for
 * this project from its callers: one frame of screen video as the data of a SWF VideoFrame: frame type
 * and codec, block size, image size and the blocks. The served com.flagstone:transform:3.0.2
 * ScreenPacket would do this, but its encode() returns no bytes.
 */
package com.flagstone.transform;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class FSScreenVideoPacket {
    private final boolean keyFrame;
    private final int codec;
    private final int width;
    private final int height;
    private final int blockWidth;
    private final int blockHeight;
    private final List<FSImageBlock> blocks;

    /** codec is the SWF codec id, 3 for screen video. */
    public FSScreenVideoPacket(boolean keyFrame, int codec, int width, int height, int blockWidth,
            int blockHeight, List<FSImageBlock> blocks) {
        this.keyFrame = keyFrame;
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.blocks = blocks;
    }

    /** The encoded packet. */
    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((keyFrame ? 0x10 : 0x20) | codec);
        int value = ((blockWidth / 16 - 1) << 12) | (width & 0xFFF);
        out.write(value >> 8);
        out.write(value);
        value = ((blockHeight / 16 - 1) << 12) | (height & 0xFFF);
        out.write(value >> 8);
        out.write(value);
        for (FSImageBlock block : blocks) {
            int length = block.data == null ? 0 : block.data.length;
            out.write(length >> 8);
            out.write(length);
            if (length > 0) {
                out.write(block.data, 0, length);
            }
        }
        return out.toByteArray();
    }
}
