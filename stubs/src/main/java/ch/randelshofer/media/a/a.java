/*
 * Stand-in for the MP3 audio input stream that AnimationExporter imports (not served by any registry),
 * written for this project from its callers: the sound of an MP3 file decoded to 16-bit big-endian PCM
 * by the served com.googlecode.soundlibs:mp3spi:1.9.5.4 (through javax.sound.sampled). A read fills
 * the buffer up to the end of the sound, where the decoder gives one MP3 frame at a time and a last
 * read of no bytes.
 */
package ch.randelshofer.media.a;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class a extends AudioInputStream {
    public a(File file) throws IOException, UnsupportedAudioFileException {
        this(decode(file));
    }

    private a(AudioInputStream pcm) {
        super(pcm, pcm.getFormat(), pcm.getFrameLength());
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        length -= length % getFormat().getFrameSize();
        while (total < length) {
            int count = super.read(buffer, offset + total, length - total);
            if (count < 0) {
                return total > 0 ? total : -1;
            }
            total += count;
        }
        return total;
    }

    private static AudioInputStream decode(File file) throws IOException, UnsupportedAudioFileException {
        AudioInputStream mp3 = AudioSystem.getAudioInputStream(file);
        AudioFormat format = mp3.getFormat();
        return AudioSystem.getAudioInputStream(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(),
                16, format.getChannels(), format.getChannels() * 2, format.getSampleRate(), true), mp3);
    }
}
