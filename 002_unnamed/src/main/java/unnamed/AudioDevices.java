package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Static registry of capture mixers and ports. Each matching mixer's name goes into mixerNames and
 * its Mixer.Info into the shared ListHolder.items, both in the same order.
 */
public final class AudioDevices implements ListHolder, UiConstants {

	private static Vector mixerNames = new Vector();
	private static Vector portNames = new Vector();
	private static Vector ports = new Vector();
	static boolean hasMixers = true;
	static boolean hasPorts = true;

	/**
	 * Collects names of source ports on mixers that support Port lines. A name is added even when
	 * its line cannot be obtained, so portNames can hold more entries than ports. hasPorts is only
	 * ever cleared here, never set back to true.
	 */
	public static void scanPorts() {
		List mixerInfos = new ArrayList(Arrays.asList(AudioSystem
				.getMixerInfo()));
		Line.Info portInfo = new Line.Info(Port.class);
		Iterator itr;
		Iterator miter = mixerInfos.iterator();
		portNames.clear();
		while (miter.hasNext()) {
			Mixer mixer = AudioSystem.getMixer((Mixer.Info) miter.next());
			if (!mixer.isLineSupported(portInfo))
				continue;
			List sourceLineInfos = new ArrayList(Arrays.asList(mixer
					.getSourceLineInfo()));
			itr = sourceLineInfos.iterator();
			while (itr.hasNext()) {
				Line.Info lineInfo = (Line.Info) itr.next();
				// This cast relies on a mixer that supports Port lines reporting Port.Info for its
				// source lines.
				Port.Info sourcePortInfo = (Port.Info) lineInfo;
				if (sourcePortInfo.isSource()) {
					String portName = sourcePortInfo.getName();
					portNames.add(portName);
					try {
						Port portLine = (Port) AudioSystem.getLine(sourcePortInfo);
						ports.add(portLine);
					} catch (Exception e) {
					}
				}
			}
		}
		if (ports.size() == 0)
			hasPorts = false;
	}

	public static Vector getPortNames() {
		return portNames;
	}

	/**
	 * Lists mixers that can supply a TargetDataLine for capture, and skips any mixer that throws.
	 * hasMixers is only ever cleared here.
	 */
	protected static void scanMixers() {
		Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
		Mixer mixer;
		Line.Info lineInfo = new Line.Info(TargetDataLine.class);
		mixerNames.clear();
		for (int i = 0; i < mixerInfos.length; i++) {
			try {
				mixer = AudioSystem.getMixer(mixerInfos[i]);
				if (mixer != null) {
					if (mixer.isLineSupported(lineInfo)) {
						mixerNames.add(mixerInfos[i].getName());
						items.add(mixerInfos[i]);
					}
				}
			} catch (Exception e) {
			}
		}
		if (mixerNames.size() == 0)
			hasMixers = false;
	}

	public static Vector getMixerNames() {
		return mixerNames;
	}

	/**
	 * ID3v1 check: the tag occupies the last 128 bytes and starts with "TAG". Any error, including
	 * a file shorter than 128 bytes (negative seek), yields false.
	 */
	public static boolean hasId3Tag(String fileName) {
		boolean ret = false;
		byte[] trailer = new byte[3];
		try {
			RandomAccessFile file = new RandomAccessFile(fileName, "r");
			try {
				file.seek(file.length() - 128);
				file.read(trailer);
			} finally {
				file.close();
			}
			if ("TAG".equals(new String(trailer))) {
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Codes: 0 AIFC, 1 AIFF, 2 AU, 3 WAVE, 4 OGG, 5 SPEEX, and -1 for unknown or unreadable files.
	 * OGG and SPEEX are matched by type name because AudioFileFormat.Type has no constants for
	 * them.
	 */
	public static int getAudioFileType(String fileName) {
		int returnCode = -1;
		try {
			AudioFileFormat baseFileFormat = AudioSystem
					.getAudioFileFormat(new File(fileName));
			String fileType = baseFileFormat.getType().toString();
			if (fileType.equals("OGG"))
				return 4;
			if (fileType.equals("SPEEX"))
				return 5;
			if (baseFileFormat.getType() == AudioFileFormat.Type.AIFC)
				returnCode = 0;
			else if (baseFileFormat.getType() == AudioFileFormat.Type.AIFF)
				returnCode = 1;
			else if (baseFileFormat.getType() == AudioFileFormat.Type.AU)
				returnCode = 2;
			else if (baseFileFormat.getType() == AudioFileFormat.Type.WAVE)
				returnCode = 3;
			if (returnCode >= 0)
				baseFileFormat.getByteLength();
		} catch (MalformedURLException mex) {
		} catch (IOException ioe) {
		} catch (UnsupportedAudioFileException e) {
		}
		return returnCode;
	}
}
