/*
 * Stand-in for the SWF library class FSStartSound (not served by any registry), written for this
 * project from its callers: starts an event sound, encoded as the StartSound of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.sound.StartSound;

public class FSStartSound extends FSMovieObject {
    private final StartSound tag;

    public FSStartSound(FSSound sound) {
        tag = new StartSound(sound.info);
    }

    public MovieTag toTag() {
        return tag;
    }
}
