/*
 * Stand-in for the SWF library class FSSound (not served by any registry), written for this project
 * from its callers: how an event sound is played, held as the SoundInfo of the served
 * com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform;

import com.flagstone.transform.sound.SoundInfo;

public class FSSound {
    final SoundInfo info;

    /** mode 0 starts the sound, 1 starts it unless it is already playing; it plays once. */
    public FSSound(int identifier, int mode) {
        info = new SoundInfo(identifier, mode == 0 ? SoundInfo.Mode.START : SoundInfo.Mode.CONTINUE, 1, null);
    }
}
