/*
 * Builds the recorder controls inside a parent panel as three rows: a mixer selector with a
 * checkbox, a port selector, and a row of record, stop and play labels followed by a timer
 * readout. The listeners on the last row read and write the package-private fields here, setting
 * hoverIndex and calling startRecording, stopRecording or the main window's playback.
 * pendingActions tells a later stop what to finish. While an action runs, a Swing Timer drives
 * ElapsedTimeListener, which reads startTime and pausedDuration and writes readoutLabels.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

final class RecorderPanel implements Theme {
	
	private String[] noMixerItems = {"No Mixer Detected"};
	private String[] noPortItems  = {"No Port Detected"};
	
	private Timer timer;
	
	/**
	 * ElapsedTimeListener shows now minus startTime minus pausedDuration as the elapsed time;
	 * startTimer sets startTime and resetTimer zeroes pausedDuration.
	 */
	long startTime = 0;
	boolean recording = false;
	long pausedDuration = 0;
	long offsetTime = 0;
	
	private AudioRecorder recorder = null;
	
	private float sampleRate = 11025;
	private int bitDepth = 16;
	
	/**
	 * Record, stop and play, in that order; their enabled flags decide which presses act.
	 */
	JLabel[] controlLabels = new JLabel[3];
	JLabel[] readoutLabels = new JLabel[3];
	
	private JComboBox[] deviceBoxes = new JComboBox[3];
	
	JPanel[] rows = new JPanel[3];
	/**
	 * Index of the control under the pointer, or -1; set by the motion listener and read by
	 * HighlightPanel.
	 */
	int hoverIndex = -1;
	ImageIcon[] icons = new ImageIcon[5];
	
	/**
	 * Index 0 is true while a recording must still be finished, index 1 while playback must still
	 * be stopped.
	 */
	boolean[] pendingActions = new boolean[] {false, false};
	
	JPanel container;
	int frameIndex = 0;
	
	RaidN mainWindow;
	
	JCheckBox[] checkBoxes = new JCheckBox[2];
	
	
	public RecorderPanel(RaidN playerBackRef, JPanel parentPanel) {
		mainWindow = playerBackRef;
		container = parentPanel;
		
		// A failed scan is ignored; hasPorts and hasMixers then decide whether the selectors get
		// placeholder items.
		try {
				AudioDevices.scanPorts();
				AudioDevices.scanMixers();
		}
		catch(Exception exception) { }
		
		buildLayout();
	}
	
	
	
	private void buildLayout() {
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		
		rows[0] = new JPanel();
		rows[1] = new JPanel();
		rows[2] = new HighlightPanel(this);
		
		for (int i = 0; i < 3; i++) {
			rows[i].setOpaque(false);
			rows[i].setPreferredSize(new Dimension(panelSize[0] - 30, 25));
			rows[i].setLayout(new BoxLayout(rows[i], BoxLayout.X_AXIS));
		}
		// load icons . . .
		for (int i = 0; i < 5; i++) {
			icons[i] = AnimationExporter.loadIcon("icon", "rrec" + i + ".gif", this);
		}
					
		// create the mixer and port selectors
		for (int i = 0; i < 3; i++) {
			if (i == 1) { 
				if (AudioDevices.hasPorts) deviceBoxes[1] = new JComboBox(AudioDevices.getPortNames());
				else deviceBoxes[1] = new JComboBox(noPortItems);
			}
			if (i == 0) {
				if (AudioDevices.hasMixers) deviceBoxes[0] = new JComboBox(AudioDevices.getMixerNames());
				else deviceBoxes[0] = new JComboBox(noMixerItems);
			}
		}
		
		deviceBoxes[0].setToolTipText("Mixer");
		deviceBoxes[1].setToolTipText("Port");
		deviceBoxes[0].setMaximumSize(new Dimension(180, 25));
		deviceBoxes[1].setMaximumSize(new Dimension(120, 25));

		rows[0].add(deviceBoxes[0]);
		rows[0].add(Box.createRigidArea(new Dimension(5, 0)));
		
		rows[1].add(deviceBoxes[1]);
		rows[1].add(Box.createRigidArea(new Dimension(5, 0)));
		rows[1].add(Box.createRigidArea(new Dimension(5, 0)));
		
		String[] checkBoxTips = new String[] {"Use OS Default", "2 Channels"};

		for (int i = 0; i <= 0; i++) {
			checkBoxes[0] = new JCheckBox();
			checkBoxes[0].setOpaque(false);
			checkBoxes[0].setToolTipText(checkBoxTips[0]);	
		}
		rows[0].add(checkBoxes[0]);
		// This leading spacer is component 0, so control label i sits at component 2i+1 and its
		// spacer at 2i+2; the listeners divide the hit index by 2.
		rows[2].add(Box.createRigidArea(new Dimension(5, 0)));
		
		for (int i = 0; i < 3; i++) {
			controlLabels[i] = new JLabel();
			rows[2].add(controlLabels[i]);
			controlLabels[i].setOpaque(false);
			controlLabels[i].setEnabled(false);
			rows[2].add(Box.createRigidArea(new Dimension(5, 0)));
		}
		controlLabels[0].setIcon(Theme.icons[25]);
		controlLabels[1].setIcon(Theme.icons[10]);
		controlLabels[2].setIcon(Theme.icons[5]);
		
		controlLabels[0].setEnabled(true);
		
		rows[2].add(Box.createRigidArea(new Dimension(5, 0)));
		
		for (int i = 0; i < 3; i++) {
			readoutLabels[i] = new JLabel();
			if (i == 1)
				SoundPlayer.fixSize(readoutLabels[1], new Dimension(40, 20));
			rows[2].add(readoutLabels[i]);
			rows[2].add(Box.createRigidArea(new Dimension(5, 0)));
			readoutLabels[i].setOpaque(false);
		}
		
		// width of the time unit label
        if (osFlags[0] == 0) {
        	// The unit label is 30 pixels wide when osFlags[0] is 0 and 60 otherwise.
        	SoundPlayer.fixSize(readoutLabels[2], new Dimension(30, 20));
        }
        else {
        	SoundPlayer.fixSize(readoutLabels[2], new Dimension(60, 20));
        }	
		
		// icons[4] is the idle frame; resetTimer restores it, while ElapsedTimeListener cycles
		// frames 0 to 3.
		readoutLabels[0].setIcon(icons[4]);
		
		for (int i = 0; i < 3; i++) {
			container.add(Box.createRigidArea(new Dimension(0, 5)));
			container.add(rows[i]);
		}
		rows[2].addMouseListener(new RecorderPressListener(this));
		rows[2].addMouseMotionListener(new RecorderMotionListener(this));
	}
	
	protected final void startRecording() {
		final RecorderPanel backReference = this;
		
		// A new AudioRecorder writing under soundPaths[0] replaces the previous one on every start;
		// nothing starts when its line cannot be opened.
		if (!beginCapture(soundPaths[0]))
			return;
		if (recorder != null) recorder.startRecording();
		backReference.startTimer();
		// Marks the recording as unfinished so stopRecording or setMode(1) stops it and checks the
		// file; only stop stays enabled.
		pendingActions[0] = true;
		controlLabels[1].setEnabled(true);
		controlLabels[0].setEnabled(false);
		controlLabels[2].setEnabled(false);
	}
	
	/**
	 * Ends whichever action is pending: it finishes a recording, stops playback, or both, and
	 * re-enables record and play.
	 */
	protected final void stopRecording() {
		controlLabels[1].setEnabled(false);
		controlLabels[0].setEnabled(true);
		controlLabels[2].setEnabled(true);
		resetTimer();
		if (pendingActions[0]) {
			finishRecording();
			pendingActions[0] = false;
		}
		if (pendingActions[1]) {
			mainWindow.stopSound();
			pendingActions[1] = false;
		}
	}
	
	/**
	 * Returns the index of the first child whose bounds strictly contain (x, y), or -1. A child at
	 * x 10 with width 16 matches x 11 to 25 but not 10 or 26.
	 */
	public static int componentIndexAt(JPanel panel, int x, int y) {
		for (int i = 0; i < panel.getComponentCount(); i++) {
			Component c = panel.getComponent(i);
			
			if ((x > c.getX()) && (x < c.getX() + c.getWidth()) && (y > c.getY()) && (y < c.getY() + c.getHeight()))
				return (i);
		}
		return (-1);
	}
	
	/**
	 * Status 0 resets the timer and drops pending playback without calling stopSound. Status 1
	 * finishes pending work like stopRecording but re-enables play only after a finished
	 * recording. Other values do nothing.
	 */
	protected final void setMode(int status) {
		if (status == 0) {
			resetTimer();
			pendingActions[1] = false;
			controlLabels[0].setEnabled(true);
			controlLabels[2].setEnabled(true);
		}
		if (status == 1) {
			resetTimer();
			if (pendingActions[0]) {
				finishRecording();
				pendingActions[0] = false;
				controlLabels[2].setEnabled(true);
			}
			if (pendingActions[1]) {
				mainWindow.stopSound();
				pendingActions[1] = false;
			}
			controlLabels[0].setEnabled(true);
		}
	}
	

	/**
	 * Returns true only when a line opened. A port selection failure returns false before any line
	 * is opened. With stateFlags[3] == 1 the default line (-1) is used whatever mixer is selected.
	 */
	private boolean beginCapture(String filePath) {
		recorder = new AudioRecorder(sampleRate, bitDepth, 1, true, true, filePath, 0);
		
		if (recorder != null) {
			String portName = null;
			int mixerIndex = -1;
			
			if (AudioDevices.hasPorts) {
				// The port is chosen before any line is opened; an exception while setting it
				// makes the capture fail.
				portName = (String) deviceBoxes[1].getSelectedItem();
				
				if (portName != null) {
					try {
						recorder.portName = portName;
						recorder.setVolume(1.0f);
						recorder.selectMicrophone();
					}
					catch (Exception e) { return (false);
					}				
				}
			}
				if (stateFlags[3] == 1) {
					return (recorder.openLine(-1) ? true : false);
				}
				else {
					if (AudioDevices.hasMixers) {
						// The mixer box was filled from getMixerNames, so its selected index is
						// passed straight to openLine.
						mixerIndex = deviceBoxes[0].getSelectedIndex();
						return (recorder.openLine(mixerIndex) ? true : false);
					}
					else {
						return (recorder.openLine(-1) ? true : false);
					}
				}
		}
		return (false);

	}
	
	/**
	 * Each call builds a new Timer that fires ElapsedTimeListener every 250 ms; the unit text
	 * restarts at sec and the animation at frame 0.
	 */
	public final void startTimer() {
		readoutLabels[2].setText("sec");
		frameIndex = 0;
		startTime = System.currentTimeMillis();
		ActionListener elapsedTimeListener = new ElapsedTimeListener(this);
				       
		timer = new Timer(250, elapsedTimeListener); // (delay, listener)
		timer.start();
	}
	
	/**
	 * Stops the timer if one was started and restores the idle icon; the last elapsed value stays
	 * in the readout.
	 */
	private void resetTimer() {
		controlLabels[1].setEnabled(false);
		readoutLabels[0].setIcon(icons[4]);
		if (timer != null) timer.stop();
		recording = false;
		pausedDuration = 0;
		offsetTime = 0;
	}
	
	 /**
	  * stateFlags[5] is set only when the output file exists. stateFlags[0] is also set then, but only if
	  * stateFlags[6] is 1.
	  */
	 private void finishRecording() {
		 recorder.stopRecording();
         // soundPaths[0] is the path startRecording passed to beginCapture, so this checks the
         // file just written.
         File fout = new File(soundPaths[0]);
         if (fout.exists()) {
        	 if (stateFlags[6] == 1) stateFlags[0] = 1;
        	 stateFlags[5] = 1;
         }
	 }

}
