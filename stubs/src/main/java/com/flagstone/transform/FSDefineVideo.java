/*
 * Stand-in for the SWF library class FSDefineVideo (not served by any registry), written for this
 * project from its callers: a video character, held as the DefineVideo of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.video.Deblocking;
import com.flagstone.transform.video.DefineVideo;
import com.flagstone.transform.video.VideoFormat;

public class FSDefineVideo extends FSDefineObject {
    /** The SWF deblocking values 0 to 5. */
    private static final Deblocking[] DEBLOCKING = {Deblocking.VIDEO, Deblocking.OFF, Deblocking.ON,
        Deblocking.LEVEL2, Deblocking.LEVEL3, Deblocking.LEVEL4};

    /** codec is the SWF codec id: 2 H.263, 3 screen video, 4 VP6, 5 VP6 with alpha. */
    public FSDefineVideo(int identifier, int frameCount, int width, int height, int deblocking,
            boolean smoothing, int codec) {
        super(new DefineVideo(identifier, frameCount, width, height, DEBLOCKING[deblocking], smoothing,
                VideoFormat.values()[codec - 2]));
    }
}
