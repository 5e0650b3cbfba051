/*
 * Stand-in for the QuickTime movie writer that AnimationExporter imports (not served by any registry),
 * written for this project from its callers: the members it calls, handed on to
 * org.monte.media.quicktime.QuickTimeWriter of the served
 * com.github.stephenc.monte:monte-screen-recorder:0.7.7.0.
 */
package ch.randelshofer.media.quicktime;

import org.monte.media.Format;
import org.monte.media.VideoFormatKeys;
import org.monte.media.quicktime.AbstractQuickTimeStream;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

public class QuickTimeWriter {
    /** Video encodings: JPEG, or the lossless run-length "animation" encoding. */
    public enum VideoFormat {
        JPG(org.monte.media.quicktime.QuickTimeWriter.VIDEO_JPEG),
        RLE(org.monte.media.quicktime.QuickTimeWriter.VIDEO_ANIMATION);

        final Format format;

        VideoFormat(Format format) {
            this.format = format;
        }
    }

    /** An entry of a track's edit list. */
    public static class Edit extends AbstractQuickTimeStream.Edit {
        public Edit(int trackDuration, int mediaTime, double mediaRate) {
            super(trackDuration, mediaTime, mediaRate);
        }
    }

    private final org.monte.media.quicktime.QuickTimeWriter out;

    public QuickTimeWriter(File file) throws IOException {
        out = new org.monte.media.quicktime.QuickTimeWriter(file);
    }

    /** Adds an audio track; returns its number. */
    public int a(AudioFormat format) throws IOException {
        return out.addAudioTrack(format);
    }

    /** The media time scale of the track. */
    public long a(int track) {
        return out.getMediaTimeScale(track);
    }

    /** The media duration of the track, in its media time scale. */
    public long b(int track) {
        return out.getMediaDuration(track);
    }

    /** The duration of the track, in the movie time scale. */
    public long c(int track) {
        return out.getTrackDuration(track);
    }

    /** Adds a video track (run-length at depth 32 with the frames' alpha, JPEG at 24); returns its number. */
    public int a(VideoFormat format, long timeScale, int width, int height) throws IOException {
        return out.addVideoTrack(format.format.get(VideoFormatKeys.EncodingKey), format.format.get(VideoFormatKeys.CompressorNameKey),
                timeScale, width, height, format == VideoFormat.RLE ? 32 : 24, 30);
    }

    /** Sets the compression quality (0 to 1) of the track. */
    public void a(int track, float quality) {
        out.setCompressionQuality(track, quality);
    }

    /** Writes count samples of sampleDuration each from data. */
    public void a(int track, int count, byte[] data, int offset, int length, long sampleDuration, boolean sync)
            throws IOException {
        out.writeSamples(track, count, data, offset, length, sampleDuration, sync);
    }

    /** Writes a video frame lasting duration in the track's time scale. */
    public void a(int track, BufferedImage image, long duration) throws IOException {
        out.write(track, image, duration);
    }

    /** Sets the edit list of the track. */
    public void a(int track, Edit[] edits) {
        out.setEditList(track, edits);
    }

    /** Finishes and closes the movie. */
    public void a() throws IOException {
        out.close();
    }
}
