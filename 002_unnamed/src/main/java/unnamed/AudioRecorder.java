package unnamed;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

/**
 * Records from a TargetDataLine to outputFile in WAVE format through WriterThread. Mixer indexes
 * refer to ListHolder.items.
 */
public final class AudioRecorder implements ListHolder {

	String portName = "MICROPHONE";
	private long startTime;
	private float volume = 1.0f;
	TargetDataLine line = null;
	AudioInputStream inputStream;
	File outputFile;
	AudioFileFormat.Type fileType = AudioFileFormat.Type.WAVE;
	/**
	 * Static, so the most recent constructor call sets the format for every instance.
	 */
	private static AudioFormat format;
	private WriterThread writerThread;

	public AudioRecorder(float rate, int sizeInBits, int channels,
			boolean signed, boolean bigEndian, String fileName, int bufferSize) {
		// always mono, signed, big-endian
		format = new AudioFormat(rate, sizeInBits, 1, true, true);
		outputFile = new File(fileName);
	}

	/**
	 * A negative index uses the default capture line; otherwise the line comes from
	 * items.get(index). If an indexed open fails, the default line is tried, and false is returned
	 * only when that also fails.
	 */
	protected final boolean openLine(int index) {
		boolean failed = false;
		try {
			if (index < 0)
				line = AudioSystem
						.getTargetDataLine(format);
			else
				line = AudioSystem.getTargetDataLine(
						format, (Mixer.Info) items.get(index));
			line.open(format);
		} catch (Exception ex) {
			failed = true;
		}
		if (failed) // fall back to the default target line
		 {
			if (index >= 0) {
				try {
					if ((line = AudioSystem
							.getTargetDataLine(format)) == null)
						return false;
					line.open(format);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			else
				return false;
		}
		// Wraps the line as a stream so AudioSystem.write can pull from it.
		inputStream = new AudioInputStream(line);
		if (inputStream == null) {
			System.out.println("error");
			return false;
		}
		// Port setup errors are printed but do not fail the open.
		try {
			this.setVolume(1.0f);
			this.selectMicrophone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	protected final void setVolume(float v) {
		volume = 1.0f;
	}

	public final void selectMicrophone() throws LineUnavailableException {
		// Looks up the source port named by portName, "MICROPHONE" by default.
		Port.Info portInfo = new Port.Info(Port.class, portName, true);
		Port port = (Port) AudioSystem.getLine(portInfo);
		applyPortControls(port);
	}

	/**
	 * Opens the port, applies every control, including members of compound controls, and closes
	 * it. The first exception silently skips the remaining controls.
	 */
	private void applyPortControls(Port port) {
		try {
			port.open();
			Control[] controls = port.getControls();
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] instanceof CompoundControl) {
					Control[] subcontrols = ((CompoundControl) controls[i])
							.getMemberControls();
					for (int j = 0; j < subcontrols.length; j++)
						applyControl(subcontrols[j]);
				} else {
					applyControl(controls[i]);
				}
			}
			port.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Controls are matched by type name. "Select" set to true picks the port as input. "Volume"
	 * becomes min + (max - min) * volume; for example, a 0..1 range at volume 1.0 gives 1.0.
	 */
	private void applyControl(Control control) {
		if (control.getType().toString().equals("Select")) {
			((BooleanControl) control).setValue(true);
		}
		if (control.getType().toString().equals("Volume")) {
			FloatControl floatControl = (FloatControl) control;
			float value = floatControl.getMinimum()
					+ (floatControl.getMaximum() - floatControl.getMinimum())
					* volume;
			floatControl.setValue(value);
		}
	}

	/**
	 * The line is started inside WriterThread, not here.
	 */
	public final void startRecording() {
		try {
			startTime = System.currentTimeMillis();
			writerThread = new WriterThread(this);
			line.getMicrosecondPosition();
			writerThread.start();
		} catch (Exception ex) {
		}
	}

	/**
	 * Stopping and closing the line ends inputStream, which lets AudioSystem.write in WriterThread
	 * return.
	 */
	public final void stopRecording() {
		if (line != null)
			line.stop();
		line.close();
		try {
			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
