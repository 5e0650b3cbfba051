/*
 * Stand-in for the SWF library class FSImageBlock (not served by any registry), written for this
 * project from its callers: one block of a screen video frame, its pixels zlib-compressed (no data:
 * a block left unchanged). Two blocks are equal when their size and data are.
 */
package com.flagstone.transform;

import java.util.Arrays;

public class FSImageBlock {
    final int width;
    final int height;
    final byte[] data;

    public FSImageBlock(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public boolean equals(Object other) {
        return other instanceof FSImageBlock && ((FSImageBlock) other).width == width
                && ((FSImageBlock) other).height == height && Arrays.equals(((FSImageBlock) other).data, data);
    }

    public int hashCode() {
        return Arrays.hashCode(data) * 31 + width * 7 + height;
    }
}
