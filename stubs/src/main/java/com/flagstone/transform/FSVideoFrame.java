/*
 * Stand-in for the SWF library class FSVideoFrame (not served by any registry), written for this
 * project from its callers: one encoded frame of a video character, as a SWF VideoFrame tag. It is
 * encoded here for the served com.flagstone:transform:3.0.2 library, whose own VideoFrame refuses
 * frame number 0, the first frame of every video.
 */
package com.flagstone.transform;

import com.flagstone.transform.coder.Coder;
import com.flagstone.transform.coder.Context;
import com.flagstone.transform.coder.SWFEncoder;

import java.io.IOException;

public class FSVideoFrame extends FSMovieObject implements MovieTag {
    private final int identifier;
    private final int frameNumber;
    private final byte[] data;

    public FSVideoFrame(int identifier, int frameNumber, byte[] data) {
        this.identifier = identifier;
        this.frameNumber = frameNumber;
        this.data = data;
    }

    public MovieTag toTag() {
        return this;
    }

    /** The length of the tag: long header, identifier, frame number, data. */
    public int prepareToEncode(Context context) {
        return Coder.LONG_HEADER + 4 + data.length;
    }

    public void encode(SWFEncoder coder, Context context) throws IOException {
        coder.writeShort((MovieTypes.VIDEO_FRAME << Coder.LENGTH_FIELD_SIZE) | Coder.IS_EXTENDED);
        coder.writeInt(4 + data.length);
        coder.writeShort(identifier);
        coder.writeShort(frameNumber);
        coder.writeBytes(data);
    }

    public MovieTag copy() {
        return this;
    }
}
