/*
 * Stand-in for the SWF library class FSRemoveObject2 (not served by any registry), written for this
 * project from its callers: removes the object on a layer, encoded as the Remove2 of the served
 * com.flagstone:transform:3.0.2 library (layer n as layer n + 1, as in FSPlaceObject2).
 */
package com.flagstone.transform;

public class FSRemoveObject2 extends FSMovieObject {
    private final Remove2 tag;

    public FSRemoveObject2(int layer) {
        tag = new Remove2(layer + 1);
    }

    public MovieTag toTag() {
        return tag;
    }
}
