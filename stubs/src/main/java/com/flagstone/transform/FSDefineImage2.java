/*
 * Stand-in for the Transform 2.x class FSDefineImage2 (not served by any registry): a lossless image
 * read from a movie, held as the DefineImage2 tag of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.image.DefineImage2;

public class FSDefineImage2 extends FSDefineObject {
    public FSDefineImage2(DefineImage2 image) {
        super(image);
    }

    public int getWidth() {
        return ((DefineImage2) tag).getWidth();
    }

    public int getHeight() {
        return ((DefineImage2) tag).getHeight();
    }

    public int getTableSize() {
        return ((DefineImage2) tag).getTableSize();
    }

    public byte[] getCompressedData() {
        return ((DefineImage2) tag).getImage();
    }
}
