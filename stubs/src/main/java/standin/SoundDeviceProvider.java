/*
 * Sound device stand-in. This machine has no sound card, so Java Sound finds no mixer at all; this
 * MixerProvider (registered in META-INF/services) gives it one device, shown as two mixers the way
 * Java Sound shows a real card: a data-line mixer whose capture line (TargetDataLine) delivers a
 * 440 Hz tone in real time at the requested PCM format and whose playback line (SourceDataLine)
 * takes the bytes at the rate of its format (with a master gain control), and a port mixer with the
 * source port MICROPHONE ("Select" and "Volume"; the volume sets the loudness of the tone).
 * The line, control and mixer plumbing comes from tritonus-share.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

import org.tritonus.share.sampled.mixer.TBaseDataLine;
import org.tritonus.share.sampled.mixer.TBooleanControl;
import org.tritonus.share.sampled.mixer.TFloatControl;
import org.tritonus.share.sampled.mixer.TMixer;
import org.tritonus.share.sampled.mixer.TMixerInfo;
import org.tritonus.share.sampled.mixer.TPort;

public class SoundDeviceProvider extends MixerProvider {

	static final FloatControl MIC_VOLUME = new TFloatControl(FloatControl.Type.VOLUME, 0f, 1f, 0.01f, -1, 0.75f, "");
	static final Device[] MIXERS = { new Device(false), new Device(true) };

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXERS[0].getMixerInfo(), MIXERS[1].getMixerInfo() };
	}

	public Mixer getMixer(Mixer.Info info) {
		for (Device d : MIXERS)
			if (d.getMixerInfo().equals(info))
				return d;
		throw new IllegalArgumentException("no such mixer: " + info);
	}

	/** One mixer of the device: the data lines, or the MICROPHONE port. */
	static final class Device extends TMixer {
		private Port microphone;

		Device(boolean ports) {
			super(new TMixerInfo(ports ? "Port Stand-in Sound Device" : "Stand-in Sound Device", "stand-in",
					ports ? "ports of the stand-in sound device" : "tone capture and timed playback", "1.0"),
					new Line.Info(Mixer.class));
			List<AudioFormat> pcm = new ArrayList<AudioFormat>();
			for (int i = 0; i < 8; i++)
				pcm.add(new AudioFormat(i < 4 ? AudioFormat.Encoding.PCM_SIGNED : AudioFormat.Encoding.PCM_UNSIGNED,
						AudioSystem.NOT_SPECIFIED, 8 + 8 * (i & 1), AudioSystem.NOT_SPECIFIED,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, (i & 2) != 0));
			AudioFormat[] formats = pcm.toArray(new AudioFormat[0]);
			if (ports) {
				BooleanControl select = new TBooleanControl(new BooleanControl.Type("Select") { }, false);
				microphone = new TPort(this, Port.Info.MICROPHONE, List.<Control>of(select, MIC_VOLUME));
				setSupportInformation(List.of(), List.of(), List.<Line.Info>of(Port.Info.MICROPHONE), List.of());
			} else
				setSupportInformation(pcm, pcm, List.<Line.Info>of(new DataLine.Info(SourceDataLine.class, formats, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)),
						List.<Line.Info>of(new DataLine.Info(TargetDataLine.class, formats, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)));
		}

		/** A requested (specific) info matches a supported (general) one, as Java Sound's own mixers test it. */
		public boolean isLineSupported(Line.Info info) {
			for (Line.Info s : getSourceLineInfo())
				if (info.matches(s))
					return true;
			for (Line.Info t : getTargetLineInfo())
				if (info.matches(t))
					return true;
			return false;
		}

		public int getMaxLines(Line.Info info) {
			return !isLineSupported(info) ? 0 : microphone != null ? 1 : AudioSystem.NOT_SPECIFIED;
		}

		public Line getLine(Line.Info info) {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("not supported: " + info);
			if (microphone != null)
				return microphone;
			AudioFormat[] formats = info instanceof DataLine.Info ? ((DataLine.Info) info).getFormats() : new AudioFormat[0];
			DataLine.Info lineInfo = new DataLine.Info(info.getLineClass(),
					formats.length > 0 ? formats[0] : new AudioFormat(44100f, 16, 2, true, false));
			return info.getLineClass() == TargetDataLine.class ? new Capture(this, lineInfo) : new Playback(this, lineInfo);
		}
	}

	/** A data line that runs on the clock: while started, frames fall due at the frame rate. */
	abstract static class Timed extends TBaseDataLine {
		volatile boolean on;
		volatile boolean live;
		long held;
		private long base;

		Timed(TMixer mixer, DataLine.Info info, List<Control> controls) {
			super(mixer, info, controls);
			setFormat(info.getFormats()[0]);
		}

		abstract long position();

		void rebase(long frame) {
			base = System.nanoTime() - (long) (frame * 1e9 / getFormat().getFrameRate());
		}

		long clock() {
			return on ? (long) ((System.nanoTime() - base) * 1e-9 * getFormat().getFrameRate()) : held;
		}

		protected void openImpl() {
			held = 0;
			live = true;
		}

		protected void closeImpl() {
			live = false;
			setRunning(false);
		}

		protected void startImpl() {
			rebase(held);
			on = true;
		}

		protected void stopImpl() {
			long frame = position();
			on = false;
			held = frame;
		}

		public int getBufferSize() {
			int size = super.getBufferSize();
			return size > 0 ? size : Math.max(1, (int) getFormat().getFrameRate() / 2) * getFormat().getFrameSize();
		}

		int bufferFrames() {
			return getBufferSize() / getFormat().getFrameSize();
		}

		public int getFramePosition() {
			return (int) position();
		}

		public long getLongFramePosition() {
			return position();
		}

		public long getMicrosecondPosition() {
			return (long) (position() * 1e6 / getFormat().getFrameRate());
		}

		static boolean pause() {
			try {
				Thread.sleep(2);
				return true;
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Capture line: read blocks until the asked frames of the tone have fallen due, or the line stops. */
	static final class Capture extends Timed implements TargetDataLine {
		private long frames;

		Capture(TMixer mixer, DataLine.Info info) {
			super(mixer, info, List.of());
		}

		long position() {
			return frames;
		}

		protected void openImpl() {
			super.openImpl();
			frames = 0;
		}

		public int read(byte[] b, int off, int len) {
			int size = getFormat().getFrameSize(), done = 0;
			len -= len % size;
			while (done < len && on && live) {
				long n = Math.min(clock() - frames, (len - done) / size);
				if (n <= 0 && !pause())
					break;
				for (; n > 0; n--, frames++)
					done += tone(b, off + done, frames);
			}
			return done;
		}

		/** Writes frame n of the tone into b at the line's format; returns the frame size. */
		private int tone(byte[] b, int at, long n) {
			AudioFormat format = getFormat();
			int bytes = (format.getSampleSizeInBits() + 7) / 8;
			long max = (1L << (8 * bytes - 1)) - 1;
			long sample = Math.round(Math.sin(2 * Math.PI * 440 * n / format.getSampleRate()) * 0.5 * MIC_VOLUME.getValue() * max);
			if (AudioFormat.Encoding.PCM_UNSIGNED.equals(format.getEncoding()))
				sample += max + 1;
			for (int c = 0; c < format.getChannels(); c++)
				for (int i = 0; i < bytes; i++)
					b[at++] = (byte) (sample >> 8 * (format.isBigEndian() ? bytes - 1 - i : i));
			return bytes * format.getChannels();
		}

		public int available() {
			return (int) Math.min(clock() - frames, bufferFrames()) * getFormat().getFrameSize();
		}

		public void drain() {
		}

		public void flush() {
			frames = Math.max(frames, clock());
		}
	}

	/** Playback line: write blocks while the buffer is full; the buffer empties at the frame rate while started. */
	static final class Playback extends Timed implements SourceDataLine {
		private long written;

		Playback(TMixer mixer, DataLine.Info info) {
			super(mixer, info, List.<Control>of(new TFloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB")));
		}

		long position() {
			return Math.min(clock(), written);
		}

		protected void openImpl() {
			super.openImpl();
			written = 0;
		}

		public int write(byte[] b, int off, int len) {
			int size = getFormat().getFrameSize(), done = 0;
			len -= len % size;
			while (done < len && live) {
				if (on && clock() > written)
					rebase(written); // the buffer ran empty: playing goes on from the new bytes
				long n = Math.min((len - done) / size, bufferFrames() - (written - position()));
				if (n <= 0 && !pause())
					break;
				if (n > 0) {
					written += n;
					done += n * size;
				}
			}
			return done;
		}

		public int available() {
			return (int) (bufferFrames() - (written - position())) * getFormat().getFrameSize();
		}

		public void drain() {
			while (on && live && position() < written && pause())
				;
		}

		public void flush() {
			written = position();
		}
	}
}
