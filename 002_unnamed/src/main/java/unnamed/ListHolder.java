package unnamed;

import java.util.Vector;

public interface ListHolder {
	
	/**
	 * Constant shared by every implementer. AudioDevices fills it and AudioRecorder reads it by
	 * index.
	 */
	public static Vector items = new Vector();
	public boolean initialized = initialize();
	
	public static boolean initialize() {
		new Vector();
		return true;
	}
}
