package unnamed;

import javax.swing.SwingWorker;

/** 
 * Asynchronously checks for a new version of the program.
 */
final class VersionChecker extends SwingWorker {

	private RaidN owner;
	
	VersionChecker(RaidN owner)
	{
		this.owner = owner;
	}
	
	
	/**
	 * Runs on the event thread after doInBackground. Info is shown only while updateRunning is
	 * set.
	 */
	protected final void done() {
		if (owner.updateRunning)
			RaidN.showUpdateResult(owner);

	}

	public final Object doInBackground() {

		// Collect the version information from the web page		
		owner.latestVersion = AnimationExporter.fetchUrlLine(System.getProperty("raid.versionUrl", "http://www.vendor.example/raid/raidversion.html"));

		return "ok";
	}
}
