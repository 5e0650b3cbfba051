/*
 * Stand-in for the Transform 2.x class FSDefineImage (not served by any registry): a lossless image
 * read from a movie, held as the DefineImage tag of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.image.DefineImage;

public class FSDefineImage extends FSDefineObject {
    public FSDefineImage(DefineImage image) {
        super(image);
    }

    public int getWidth() {
        return ((DefineImage) tag).getWidth();
    }

    public int getHeight() {
        return ((DefineImage) tag).getHeight();
    }

    public int getTableSize() {
        return ((DefineImage) tag).getTableSize();
    }

    public byte[] getCompressedData() {
        return ((DefineImage) tag).getImage();
    }
}
