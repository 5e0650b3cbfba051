/*
 * Stand-in for part of the Transform 2.x SWF library (not served by any registry), written for this
 * project from its callers. Every object of an FSMovie is encoded as a tag of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

public abstract class FSMovieObject {
    /** The 3.0.2 tag that this object is encoded as. */
    public abstract MovieTag toTag();
}
