/*
 * Stand-in for the Transform 2.x class FSBounds (not served by any registry): a rectangle in twips,
 * encoded as the Bounds of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.datatype.Bounds;

public class FSBounds {
    private final Bounds bounds;

    public FSBounds(int minX, int minY, int maxX, int maxY) {
        bounds = new Bounds(minX, minY, maxX, maxY);
    }

    FSBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    Bounds toBounds() {
        return bounds;
    }
}
