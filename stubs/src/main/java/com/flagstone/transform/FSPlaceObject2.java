/*
 * Stand-in for the SWF library class FSPlaceObject2 (not served by any registry), written for this
 * project from its callers: places or moves an object on a layer (coordinates in twips), encoded as
 * the Place2 of the served com.flagstone:transform:3.0.2 library. That library numbers layers from 1,
 * so layer n is written as layer n + 1 here and in FSRemoveObject2, which keeps their order.
 */
package com.flagstone.transform;

public class FSPlaceObject2 extends FSMovieObject {
    private final Place2 tag;

    /** Places object identifier on the layer. */
    public FSPlaceObject2(int identifier, int layer, int x, int y) {
        tag = Place2.show(identifier, layer + 1, x, y);
    }

    /** Moves the object on the layer, with the ratio given as a fraction of 65535. */
    public FSPlaceObject2(int layer, float ratio, int x, int y) {
        tag = Place2.move(layer + 1, x, y).setRatio(Math.round(ratio * 65535));
    }

    public MovieTag toTag() {
        return tag;
    }
}
