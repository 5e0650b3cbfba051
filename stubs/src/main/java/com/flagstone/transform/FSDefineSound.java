/*
 * Stand-in for the SWF library class FSDefineSound (not served by any registry), written for this
 * project from its callers: an event sound, held as the DefineSound of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.sound.DefineSound;

public class FSDefineSound extends FSDefineObject {
    public FSDefineSound(DefineSound sound) {
        super(sound);
    }
}
