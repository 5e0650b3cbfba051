package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Plays one sound file through a SourceDataLine and also holds two static Swing layout helpers.
 */
public class SoundPlayer {
	public SoundPlayer()
	{
		
	}
	AudioInputStream audioStream = null;
	SourceDataLine line = null;
	byte[] buffer;
	int frameSize;
	private AudioFormat format;
	RaidN owner;
	
	
	AudioReaderThread playThread = null;
	private DataLine.Info lineInfo;
	
	public SoundPlayer(RaidN owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Opens the file and readies a line for its format. On failure the error is logged and no
	 * stream or line stays loaded, so play starts nothing.
	 */
	public final void load(String fileName) {

		try {
			this.audioStream = AudioSystem.getAudioInputStream(new File(
					fileName));
			
			
			format = audioStream.getFormat();
			lineInfo = new DataLine.Info(SourceDataLine.class, format);

			// When no line accepts the file's format, the stream is converted to 16-bit signed
			// little-endian PCM at the same rate and channel count. Frame size is channels << 1
			// bytes, so stereo gives 4 bytes per frame.
			if (!AudioSystem.isLineSupported(lineInfo)) {
				this.audioStream = AudioSystem
						.getAudioInputStream(new AudioFormat(
								AudioFormat.Encoding.PCM_SIGNED,
								format.getSampleRate(), 16, format
										.getChannels(), format.getChannels() << 1, 
								format.getSampleRate(), false),
								audioStream);

				this.format = audioStream.getFormat();
				lineInfo = new DataLine.Info(SourceDataLine.class,
						format);

			}
			line = AudioSystem.getSourceDataLine(format);
			line.open(format);
			frameSize = format.getFrameSize();
			// Holds 4096 frames, so 16384 bytes for 4-byte stereo frames.
			buffer = new byte[4096 * frameSize];
			

		} catch (Exception ex) {
			JLog.log(ex.toString(), 0);
			this.audioStream = null;
			this.line = null;
		}

	}


	
	
	public final void setVolume(float value)
	{
		// Does nothing until load has opened a line.
		if (lineInfo == null || line == null || !line.isOpen())
		return;
		
		try
		{
			if (AudioSystem.isLineSupported(lineInfo)) {
				
	      // value is a percentage. The VOLUME control takes it as a fraction, so 50 becomes 0.5.
	      if (line.isControlSupported(FloatControl.Type.VOLUME)) {
	      FloatControl control = (FloatControl) line.getControl(FloatControl.Type.VOLUME);
	      control.setValue(value/100f);
	      }else if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
	          FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
	          // MASTER_GAIN takes decibels, computed as 20*log10(value/100), so 50 gives about
	          // -6.02 dB. A value of 0 is replaced by 0.0001, about -80 dB, so the log never sees
	          // zero.
	          float dB = (float) (Math.log((value/100f)==0?0.0001:(value/100f)) / Math.log(10.0) * 20.0);
	          
	      control.setValue(dB);

	      }
	      
	   } 
			
		}
		catch (Exception ex)
		{
			
		}
		
	}

	public final void play(boolean treatAsLoop) {
		if (line == null)
			return;
		try {
			line.open(format);

		} catch (Exception ex) {
		}
		
		playThread = new AudioReaderThread(this);
		playThread.start();
		
	}

	

	/**
	 * Called by the reader thread at the end of the stream. The line is closed and the owner then
	 * loops the track during playback or resets the record page.
	 */
	final void stopPlayback() {
		if (line != null) {
			line.stop();
			line.close();
		}
		javax.swing.SwingUtilities.invokeLater(owner::replaySound);
	}

	/**
	 *  Sets the preferred size of the specified label, and also locks it via
	 * setMinimumSize and setMaximumSize.
	 * 
	 * @param lbl
	 *            The label to modify
	 * @param size
	 *            The preferred Dimension of the label
	 */
	public static void fixSize(JLabel lbl, Dimension size) {
		lbl.setPreferredSize(size);
		lbl.setMinimumSize(size);
		lbl.setMaximumSize(size);
		lbl.setSize(size);
		lbl.setLayout(null);
	}
	/**
	 *  Checks the specified JPanel to see whether a Component contains the
	 * specified x,y coordinates, and returns its index in the component array.
	 * Will return -1 if there is no Component at those coordinates.
	 * 
	 * @param pnl
	 *            The panel to check for components
	 * @param x
	 *            The x coordinate to look for
	 * @param y
	 *            The y coordinate to look for
	 */
	public static int componentAt(JPanel pnl, int x, int y) {
		for (int i = 0; i < pnl.getComponentCount(); i++) {
			Component c = pnl.getComponent(i);
			// The comparisons are strict, so points on a component's edge do not count. The first
			// match in component order wins.
			if ((x > c.getX())
					&& (x < c.getX() + c.getWidth()) 
					&& (y > c.getY())
					&& (y < c.getY() + c.getHeight())) {
				return i;
			}
		}
		return -1;
	}
}
