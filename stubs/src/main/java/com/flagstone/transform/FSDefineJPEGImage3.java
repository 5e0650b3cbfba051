/*
 * Stand-in for the Transform 2.x class FSDefineJPEGImage3 (not served by any registry): a JPEG image with
 * a zlib-compressed alpha channel (one byte a pixel), held as the DefineJPEGImage3 tag of the served
 * com.flagstone:transform:3.0.2 library. Encoding tables given apart are put in front of the image data.
 */
package com.flagstone.transform;

import com.flagstone.transform.image.DefineJPEGImage3;

public class FSDefineJPEGImage3 extends FSDefineObject {
    public FSDefineJPEGImage3(int identifier, byte[] jpeg, byte[] table, byte[] compressedAlpha) {
        super(new DefineJPEGImage3(identifier, join(table, jpeg), compressedAlpha));
    }

    private static byte[] join(byte[] table, byte[] jpeg) {
        byte[] all = java.util.Arrays.copyOf(table, table.length + jpeg.length);
        System.arraycopy(jpeg, 0, all, table.length, jpeg.length);
        return all;
    }
}
