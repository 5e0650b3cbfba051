/*
 * Stand-in for the Transform 2.x class FSDefineObject (not served by any registry): an object with a
 * character identifier, held as a tag of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

public class FSDefineObject extends FSMovieObject {
    protected final DefineTag tag;

    public FSDefineObject(DefineTag tag) {
        this.tag = tag;
    }

    public int getIdentifier() {
        return tag.getIdentifier();
    }

    public MovieTag toTag() {
        return tag;
    }
}
