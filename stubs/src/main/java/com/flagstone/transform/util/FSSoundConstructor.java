/*
 * Stand-in for the SWF library class util.FSSoundConstructor (not served by any registry), written for
 * this project from its callers: reads an MP3 or WAV file into an event sound through the SoundFactory
 * of the served com.flagstone:transform:3.0.2 library.
 */
package com.flagstone.transform.util;

import com.flagstone.transform.FSDefineSound;
import com.flagstone.transform.sound.DefineSound;
import com.flagstone.transform.util.sound.SoundFactory;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

public class FSSoundConstructor {
    private final DefineSound sound;

    public FSSoundConstructor(String path) throws IOException, DataFormatException {
        SoundFactory factory = new SoundFactory();
        factory.read(new File(path));
        // identifier 1 until defineSound(identifier) gives the definition its own
        sound = factory.defineSound(1);
    }

    /** The definition of the sound. */
    public FSDefineSound defineSound(int identifier) {
        DefineSound copy = new DefineSound(sound);
        copy.setIdentifier(identifier);
        return new FSDefineSound(copy);
    }

    /** The number of samples. */
    public int getSampleCount() {
        return sound.getSampleCount();
    }

    /** The sample rate in Hz. */
    public int getRate() {
        return sound.getRate();
    }
}
