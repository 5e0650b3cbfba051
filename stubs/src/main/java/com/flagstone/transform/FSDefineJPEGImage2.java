/*
 * Stand-in for the Transform 2.x class FSDefineJPEGImage2 (not served by any registry): a JPEG image
 * with its encoding tables, held as the DefineJPEGImage2 tag of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.image.DefineJPEGImage2;

public class FSDefineJPEGImage2 extends FSDefineObject {
    public FSDefineJPEGImage2(int identifier, byte[] jpeg) {
        super(new DefineJPEGImage2(identifier, jpeg));
    }
}
