/*
 * Stand-in for the Transform 2.x class FSMovie (not served by any registry), written for this project
 * from its callers: a movie as a list of objects. SWF is read and written by the served
 * com.flagstone:transform:3.0.2 library; lossless image tags read from a file are presented as
 * FSDefineImage/FSDefineImage2, every other tag passes through unchanged.
 */
package com.flagstone.transform;

import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.image.DefineImage;
import com.flagstone.transform.image.DefineImage2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class FSMovie {
    private MovieHeader header = new MovieHeader();
    private final ArrayList<Object> objects = new ArrayList<Object>();
    private int nextIdentifier = 1;

    public FSMovie() {
        header.setVersion(8);
        header.setFrameRate(12.0f);
        header.setFrameSize(new Bounds(0, 0, 0, 0));
    }

    /** Reads the SWF file at the path. */
    public FSMovie(String path) throws Exception {
        Movie movie = new Movie();
        movie.decodeFromFile(new File(path));
        for (MovieTag tag : movie.getObjects()) {
            if (tag instanceof MovieHeader) {
                header = (MovieHeader) tag;
            } else if (tag instanceof DefineImage) {
                objects.add(new FSDefineImage((DefineImage) tag));
            } else if (tag instanceof DefineImage2) {
                objects.add(new FSDefineImage2((DefineImage2) tag));
            } else {
                objects.add(tag);
            }
            if (tag instanceof DefineTag) {
                nextIdentifier = Math.max(nextIdentifier, ((DefineTag) tag).getIdentifier() + 1);
            }
        }
    }

    /** The objects of the movie, in order: FSMovieObjects and 3.0.2 tags. */
    public ArrayList<Object> getObjects() {
        return objects;
    }

    /** The next free character identifier. */
    public int newIdentifier() {
        return nextIdentifier++;
    }

    /** Sets the frame size. */
    public void setFrameSize(FSBounds bounds) {
        header.setFrameSize(bounds.toBounds());
    }

    /** Adds an object. */
    public void add(FSMovieObject object) {
        objects.add(object);
    }

    /** Sets the frame rate. */
    public void setFrameRate(float rate) {
        header.setFrameRate(rate);
    }

    /** The encoded movie. */
    public byte[] encode() throws Exception {
        Movie movie = new Movie();
        int frames = 0;
        movie.add(header);
        for (Object object : objects) {
            MovieTag tag = object instanceof FSMovieObject ? ((FSMovieObject) object).toTag() : (MovieTag) object;
            if (tag instanceof ShowFrame) {
                frames++;
            }
            movie.add(tag);
        }
        header.setFrameCount(frames);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        movie.encodeToStream(out);
        return out.toByteArray();
    }
}
