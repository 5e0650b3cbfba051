/*
 * Stand-in for the SWF library class FSDefineShape3 (not served by any registry), written for this
 * project from its callers: a shape, held as the DefineShape3 of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.shape.DefineShape3;

public class FSDefineShape3 extends FSDefineObject {
    public FSDefineShape3(DefineShape3 shape) {
        super(shape);
    }

    /** The bounds of the shape. */
    public FSBounds getBounds() {
        return new FSBounds(((DefineShape3) tag).getBounds());
    }
}
