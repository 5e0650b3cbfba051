/*
 * Builds a floating toolbar: a drag handle on the west and a layered pane with two alternative
 * control rows, a radius preview label above them, and four popup menus for indicators, modes,
 * brushes and help. Spinner changes go through stateChanged and all other controls through
 * actionPerformed. Both write into the shared margins and flags arrays and call into the RaidN
 * owner. updateControls(row) shows one row, matches control visibility to the mode in flags[0] and
 * the brush in flags[4], and snapshots margins[2], margins[3] and flags[8] into savedValues.
 * commitSettings rolls back to that snapshot, and the save button takes a fresh one.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class RaidToolPanel extends JPanel implements UiConstants, Constants, ActionListener, ChangeListener {

	/**
	 * Owner whose playback, panels and settings methods the handlers drive.
	 */
	RaidN raid;
	private static final long serialVersionUID = 42L;
	/**
	 * One icon label per buttonNames entry, holding icons[i] in panels[0]; labels 2 to 4 start
	 * disabled, and label 8 starts hidden and is shown by mode 1.
	 */
	JLabel[] toolLabels;
	/**
	 * Three labels inside fpsBar[0]; IndicatorStrip paints its highlight behind the one that
	 * activeIndex picks.
	 */
	JLabel indicatorLabels[] = new JLabel[3];
	private DraggableLabel dragHandle;
	/**
	 * Within this class only its length (9) is used, to size toolLabels and choose their icons.
	 */
	static final String [] buttonNames = {"Open", "Save", "Undo(Ctrl+Z)", "Redo(Ctrl+Y)", "Reset(Ctrl+R)", "Play", "Tools", "Mode", "Record"};
	private JCheckBox[] checkBoxes;
	/**
	 * Three sub-panels stacked in rowPanels[0]: panels[0] holds the tool icons, panels[1] the
	 * brush button, spinners, smear box and help button, and panels[2] gets no children here.
	 */
	JPanel[] panels;
	/**
	 * Two layers of the layered pane; updateControls keeps exactly one of them visible.
	 */
	private JPanel[] rowPanels;
	/**
	 * [0] radius writes margins[0], [1] default dot level writes raid.itemType, [2] step writes
	 * margins[3], [3] brush spacing writes margins[6].
	 */
	private RangeSpinner[] sliders;
	/**
	 * [0] is the FPS spinner on rowPanels[1]; [1] is the movie FPS spinner on panels[1], shown
	 * only in mode 1.
	 */
	private RangeSpinner[] fpsSliders;
	/**
	 * [0] play/stop, [1] close, [2] sound toggle, [3] save settings, [4] help menu, [5] brush
	 * menu.
	 */
	IconButton[] buttons;
	/**
	 * Width and height of each row panel; the whole toolbar is size[0] + 30 wide, so 260 by 80, or
	 * 330 by 80 when osFlags[0] > 0.
	 */
	private int[] size = {230, 80};
	/**
	 * [0] shows fpsBar[0], [1] the mode items, [2] the brush items, [3] the help items.
	 */
	JGradientPopupMenu[] popupMenus = new JGradientPopupMenu[4];
	JPanel[] fpsBar = new JPanel[1];
	/**
	 * -1 means no indicator label is highlighted.
	 */
	int activeIndex = -1;
	boolean soundOn=true;
	private JLabel preview;
	/**
	 * -1 means no tool icon is highlighted by paintComponent.
	 */
	int hoverIndex = -1;
	private JCheckBoxMenuItem[] modeItems = new JCheckBoxMenuItem[3];
	private JCheckBoxMenuItem[] brushItems = new JCheckBoxMenuItem[3];
	private JMenuItem[] helpItems = new JMenuItem[4];
	/**
	 * Snapshot restored by commitSettings: [0] and [1] hold margins[2] and margins[3], and [2]
	 * holds flags[8].
	 */
	private int[] savedValues = {5, 5, 1};

	public RaidToolPanel(RaidN raid) {

		checkBoxes = new JCheckBox[2];
		panels = new JPanel[3];
		rowPanels = new JPanel[2];
		sliders = new RangeSpinner[4];
		fpsSliders = new RangeSpinner[2];
		buttons = new IconButton[6];
		this.raid = raid;
		// Places the toolbar 40 pixels from the left and 100 pixels above the bottom of the
		// screen.
		this.setLocation(40, screenSize.height - 100);
		
		
		this.setOpaque(false);
		// buildLayout must run after the arrays above are allocated, since it fills every one of
		// them.
		buildLayout();

	}

	protected final void setPreviewVisible(final boolean value) {
		preview.setVisible(value);
		if (value) {
			preview.repaint();
		}
	}

	protected final void refreshRadius() {
		sliders[0].setValue(margins[0]);
		preview.repaint();
		
	}

	/**
	 * Must be called with row 0 or 1; any other value makes rowPanels[row] throw an index
	 * exception.
	 */
	protected final void updateControls(final int row) {

		if (flags[0] == 1) {
			fpsSliders[0].setVisible(false);
			buttons[3].setVisible(false);
		} else {
			fpsSliders[0].setVisible(true);
			buttons[3].setVisible(true);
		}

		if (flags[0] == 1) {
			fpsSliders[1].setVisible(true);
			sliders[2].setVisible(false);
			sliders[3].setVisible(false);
		} else {
			sliders[2].setVisible(true);
			// sliders[3] is never hidden here when flags[4] is not 1, so its earlier
			// visibility is kept.
			if (flags[4] == 1) {
				sliders[3].setVisible(true);
			}
			fpsSliders[1].setVisible(false);
		}
		// The sound button appears only for the two flag combinations below; either one is enough.
		if ((stateFlags[0] == 1 && stateFlags[5] == 1)
				|| (stateFlags[0] == 2 && stateFlags[4] == 1 && soundFormats[0] == 3)) {
			buttons[2].setVisible(true);
		} else {
			buttons[2].setVisible(false);
		}

		// Row 1 reuses checkBoxes[1] with a tooltip and state taken from the current mode, and row
		// 0 shows the smear box instead.
		if (row == 1) {
			checkBoxes[1].setVisible(true);
			if (flags[0] == 2) {
				checkBoxes[1].setToolTipText("Loop back");
				sliders[2].setVisible(false);
				// Snapshots the loop flag so commitSettings can restore it in mode 2.
				savedValues[2] = flags[8];
				if (flags[8] == 1) {
					checkBoxes[1].setSelected(true);
				} else {
					checkBoxes[1].setSelected(false);
				}
			}

			if (flags[0] == 0) {
				checkBoxes[1].setToolTipText("Skip first frame");
				if (flags[11] == 1) {
					checkBoxes[1].setSelected(true);
				} else {
					checkBoxes[1].setSelected(false);
				}
				sliders[2].setVisible(true);
			}
			if (flags[0] == 1) {
				checkBoxes[1].setVisible(false);
			}
			checkBoxes[0].setVisible(false);
		} else {
			checkBoxes[0].setVisible(true);
		}

		for (int i = 0; i < 2; i++) {
			rowPanels[i].setVisible(false);
			// Snapshots FPS and step from margins[2] and margins[3]; edits made after this point
			// are undone by commitSettings unless the save button is pressed first.
			savedValues[i] = margins[i + 2];
		}
		rowPanels[row].setVisible(true);

		// Spinners are reloaded from margins so the visible values match the shared state,
		// whichever row was shown before.
		fpsSliders[0].setValue(margins[2]);
		fpsSliders[1].setValue(margins[5]);
		sliders[2].setValue(margins[3]);
		sliders[3].setValue(margins[6]);

	}

	/**
	 * setSelected fires no ActionEvent, so margins[4] is written here and applySmear is called
	 * directly.
	 */
	protected final void toggleSmear() {
		if (checkBoxes[0].isSelected()) {
			checkBoxes[0].setSelected(false);
			margins[4] = 0;
		} else {
			checkBoxes[0].setSelected(true);
			margins[4] = 1;
		}
		applySmear();
	}

	protected final void setRegistrationVisible(final boolean value) {
		helpItems[2].setVisible(value);
	}

	private void buildLayout() {

		// A positive osFlags[0] widens the rows to 300 and later enlarges every spinner to 30
		// pixels high.
		if (osFlags[0] > 0) {
			size[0] = 300;
		}

		String[] checkBoxTip = { "Smear", "Loop back" };
		for (int i = 0; i < 2; i++) {
			checkBoxes[i] = new JCheckBox();
			checkBoxes[i].setToolTipText(checkBoxTip[i]);
			checkBoxes[i].setOpaque(false);
			checkBoxes[i].addActionListener(this);
		}
		// Both boxes start checked; the loop-back box stays hidden until updateControls shows row
		// 1.
		checkBoxes[0].setSelected(true);
		checkBoxes[1].setSelected(true);
		checkBoxes[1].setVisible(false);

		buttons[0] = new IconButton(icons[10]);
		buttons[0].setToolTipText("Stop");
		buttons[0].addActionListener(this);
		buttons[1] = new IconButton(icons[12]);
		buttons[1].setToolTipText("Close");
		buttons[1].addActionListener(this);
		buttons[2] = new IconButton(icons[15]);
		buttons[2].setToolTipText("Play Sound");
		buttons[2].setVisible(false);
		buttons[2].addActionListener(this);
		buttons[3] = new IconButton(icons[11]);
		buttons[3].setToolTipText("Save Settings");
		buttons[3].addActionListener(this);
		buttons[4] = new IconButton(icons[9]);
		buttons[4].setToolTipText("Help");
		buttons[4].addActionListener(this);
		buttons[5] = new IconButton(icons[37]);
		buttons[5].setToolTipText("Brush Selection");
		buttons[5].addActionListener(this);

		// The brush button starts disabled here.
		buttons[5].setEnabled(false);

		if (RaidN.standalone) {
			buttons[4].setVisible(true);
		} else {
			buttons[4].setVisible(false);
		}

		for (int i = 0; i < 4; i++) {
			popupMenus[i] = new JGradientPopupMenu();
			popupMenus[i].setBorderPainted(false);
		}

		{
			String[] menuTip = { "Linear", "Movie", "Frame" };
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					// Mode item icons are icons[7], icons[35] and icons[36], the same icons the
					// mode handler puts on toolLabels[7].
					modeItems[0] = new JCheckBoxMenuItem(icons[7]);
				} else {
					modeItems[i] = new JCheckBoxMenuItem(icons[i + 34]);
				}
				modeItems[i].setOpaque(false);
				modeItems[i].setToolTipText(menuTip[i]);
				modeItems[i].addActionListener(this);
				popupMenus[1].add(modeItems[i]);
			}
			
			modeItems[0].setSelected(true);
		}
		

		{
			String[] brushTips = { "Warp Brush", "Distort Brush",
					"Distort Effect" };
			for (int i = 0; i < 3; i++) {
				brushItems[i] = new JCheckBoxMenuItem(icons[i + 37]);

				brushItems[i].setOpaque(false);
				brushItems[i].setToolTipText(brushTips[i]);
				brushItems[i].addActionListener(this);
				popupMenus[2].add(brushItems[i]);
	}
			brushItems[0].setSelected(true);
			
		// The third brush stays disabled until mode 2 enables it in actionPerformed.
		brushItems[2].setEnabled(false);
		}
		

		{

			String[] helpTips = { "Help", "Check Update", "Registration",
					"About" };

			for (int i = 0; i < 4; i++) {
				helpItems[i] = new JMenuItem();
				helpItems[i].setOpaque(false);
				helpItems[i].setToolTipText(helpTips[i]);
				helpItems[i].addActionListener(this);
				popupMenus[3].add(helpItems[i]);
			}
			helpItems[0].setIcon(icons[9]);
			helpItems[1].setIcon(icons[60]);
			helpItems[2].setIcon(icons[40]);
			helpItems[3].setIcon(icons[59]);
			helpItems[1].setSelected(false);
			
			// The registration item is shown only when RaidN.enabled is set.
			if (RaidN.enabled) {
				helpItems[2].setVisible(true);
			} else {
				helpItems[2].setVisible(false);
			}
			helpItems[1].setVisible(true);
			
		}
		
		
		
		// Pinned to 70 by 25 by setting equal preferred, minimum, maximum and current sizes; it is
		// shown only through popupMenus[0].
		fpsBar[0] = new IndicatorStrip(this);
		
		Dimension dimension = new Dimension(70, 25);
		fpsBar[0].setPreferredSize(dimension);
		fpsBar[0].setMinimumSize(dimension);
		fpsBar[0].setMaximumSize(dimension);
		fpsBar[0].setSize(dimension);
		fpsBar[0].setLayout(null);
		fpsBar[0].addMouseListener(new ToolbarPressListener(this));
		fpsBar[0].addMouseMotionListener(new ToolbarMotionListener(this));
		fpsBar[0].setLayout(new BoxLayout(fpsBar[0], BoxLayout.X_AXIS));
		fpsBar[0].setOpaque(false);
		fpsBar[0].add(Box.createRigidArea(new Dimension(5, 0)));
		for (int i = 0; i < 3; i++) {
			// The children alternate strut, label, strut, so indicator label i is child 2i + 1 of
			// the strip, e.g. label 2 is child 5.
			indicatorLabels[i] = new JLabel(icons[i + 21]);
			indicatorLabels[i].setAlignmentX(Component.CENTER_ALIGNMENT);
			fpsBar[0].add(indicatorLabels[i]);
			fpsBar[0].add(Box.createRigidArea(new Dimension(5, 0)));
		}
		
		popupMenus[0].add(fpsBar[0]);

		for (int i = 0; i < 2; i++) {
			rowPanels[i] = new JPanel();
			rowPanels[i].setOpaque(false);
			rowPanels[i].setSize(size[0], size[1]);
			rowPanels[i].setLocation(0, 0);
		}

		rowPanels[0].setLayout(new BoxLayout(rowPanels[0], BoxLayout.Y_AXIS));
		rowPanels[1].setLayout(new BoxLayout(rowPanels[1], BoxLayout.X_AXIS));

		for (int i = 0; i < 3; i++) {
			rowPanels[0].add(Box.createRigidArea(new Dimension(0, 10)));
			panels[i] = new JPanel();
			panels[i].setOpaque(false);
			rowPanels[0].add(panels[i]);
		}

		// Rows sit on layers 0 and 1 and the preview on layer 2, so the preview paints above both
		// rows.
		JLayeredPane panel = new JLayeredPane();
		panel.setPreferredSize(new Dimension(220, 80));
		for (int i = 0; i < 2; i++) {
			panel.add(rowPanels[i], new Integer(i));
		}

		preview = new IndicatorLabel(this);
		preview.setOpaque(false);
		preview.setVisible(false);
		preview.setSize(110, 110);
		preview.setLocation(20, 20);
		panel.add(preview, new Integer(2));
		preview.setVisible(false);
		rowPanels[1].setVisible(false);
		
		dragHandle = new DraggableLabel(this, icons[17]);

		this.setLayout(new BorderLayout());
		this.add(dragHandle, BorderLayout.WEST);
		this.add(panel, BorderLayout.CENTER);

		panels[0].setLayout(new BoxLayout(panels[0], BoxLayout.X_AXIS));
		RaidToolPanel temp = this;
		panels[0].addMouseListener(new ControlPressListener(temp));
		temp.panels[0].addMouseMotionListener(new ControlMotionListener(temp));
		
		// Each label is followed by a 10-pixel strut, so toolLabels[i] is child 2i of panels[0];
		// an even indexAt result k there means label k / 2, e.g. 6 means label 3.
		toolLabels = new JLabel[buttonNames.length];
		for (int i = 0; i < buttonNames.length; i++) {
			toolLabels[i] = new JLabel();
			toolLabels[i].setIcon(icons[i]);
			toolLabels[i].setOpaque(false);
			panels[0].add(toolLabels[i]);
			panels[0].add(Box.createRigidArea(new Dimension(10, 0)));
		}
		
		
		toolLabels[8].setVisible(false);
		// Undo, Redo and Reset start disabled.
		setIconEnabled(2, false);
		setIconEnabled(3, false);
		setIconEnabled(4, false);
		
		sliders[0] = new RangeSpinner(margins[0], 5, sizeData[4], 1);
		sliders[1] = new RangeSpinner(0, 0, 9, 1);
		sliders[2] = new RangeSpinner(5, 1, 100, 1);
		sliders[3] = new RangeSpinner(5, 1, 20, 1);
		// Step and brush-spacing spinners start hidden; updateControls and the mode and brush
		// handlers decide when they appear.
		sliders[2].setVisible(false);
		sliders[3].setVisible(false);
		sliders[3].setToolTipText("Brush Space 1/10th");
		sliders[0].setToolTipText("Radius");
		sliders[1].setToolTipText("Default Dot Level");
		

		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				// The radius spinner is 50 wide and the rest 35; the osFlags block below overrides
				// all four to 60 by 30.
				sliders[i].setPreferredSize(new Dimension(50, 20));
				sliders[i].setMaximumSize(new Dimension(50, 20));
			} else {
				sliders[i].setPreferredSize(new Dimension(35, 20));
				sliders[i].setMaximumSize(new Dimension(35, 20));

			}
			sliders[i].addChangeListener(this);
		}
		
		if (osFlags[0] > 0) {
			for (int i = 0; i < 4; i++) {
				sliders[i].setPreferredSize(new Dimension(60, 30));
				sliders[i].setMaximumSize(new Dimension(60, 30));
			}
		}
		

		// On a large layout the FPS spinner becomes 60 wide and the movie FPS spinner 50.
		fpsSliders[1] = new RangeSpinner(5, 1, 60, 1);
		fpsSliders[1].setToolTipText("Frames Per Second");
		fpsSliders[0] = new RangeSpinner(5, 1, 60, 1);
		for (int i = 0; i < 2; i++) {
			

			if (i == 0) {
				fpsSliders[0].setPreferredSize(new Dimension(40, 20));
				fpsSliders[0].setMaximumSize(new Dimension(40, 20));
				if (osFlags[0] > 0) {
					fpsSliders[0].setPreferredSize(new Dimension(60, 30));
					fpsSliders[0].setMaximumSize(new Dimension(60, 30));
				}
			} else {
				fpsSliders[1].setPreferredSize(new Dimension(40, 20));
				fpsSliders[1].setMaximumSize(new Dimension(40, 20));
				if (osFlags[0] > 0) {
					fpsSliders[1].setPreferredSize(new Dimension(50, 30));
					fpsSliders[1].setMaximumSize(new Dimension(50, 30));
				}

			}
			fpsSliders[i].addChangeListener(this);
		}
		

		panels[1].setLayout(new BoxLayout(panels[1], BoxLayout.X_AXIS));
		panels[1].add(buttons[5]);
		panels[1].add(Box.createRigidArea(new Dimension(10, 0)));

		for (int i = 0; i < 2; i++) {
			panels[1].add(sliders[i]);
			panels[1].add(Box.createRigidArea(new Dimension(5, 0)));
		}

		panels[1].add(sliders[3]);
		panels[1].add(fpsSliders[1]);
		fpsSliders[1].setVisible(false);
		panels[1].add(checkBoxes[0]);
		panels[1].add(buttons[4]);

		{

			// The loop adds, in order, a strut, the FPS spinner, two struts and the Step spinner.
			for (int i = 0; i < 2; i++) {
				rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
				if (i == 0) {
					rowPanels[1].add(fpsSliders[0]);
					rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
				}

				if (i == 1) {
					rowPanels[1].add(sliders[2]);
				}
			}

			fpsSliders[0].setToolTipText("FPS");
			sliders[2].setToolTipText("Step");

		}
		
		
		rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
		rowPanels[1].add(checkBoxes[1]);
		rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
		rowPanels[1].add(buttons[3]);
		rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
		rowPanels[1].add(buttons[0]);
		rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
		rowPanels[1].add(buttons[1]);
		rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));
		rowPanels[1].add(buttons[2]);
		

		
		// Sized to match the rounded background drawn in paintComponent.
		this.setSize(size[0] + 30, size[1]);
		
	}
	
	// Returns the index of the child component containing the point, or -1.
	public static int indexAt(JPanel panel, int x, int y) {
		for (int i = 0; i < panel.getComponentCount(); i++) {
			Component component = panel.getComponent(i);
			if(x> component.getX() && x<component.getX()+component.getWidth()){
				if(y> component.getY() && y<component.getY()+component.getHeight()){
					return i;
				}
			}	
		}
		
		return -1;
	}

	
	protected final void setIconEnabled(final int index, final boolean value) {
		toolLabels[index].setEnabled(value);
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {

		// An fpsSliders event is also handled by the later fpsSliders[0] and fpsSliders[1] checks.
		// fpsSliders[0] is the FPS of margins[2], fpsSliders[1] the movie FPS of margins[5].
		for (int i = 0; i < 2; i++) {
			if (e.getSource() == fpsSliders[i]) {
				if (fpsSliders[i].allowInvalid) {
					int out = (Integer) fpsSliders[i].getValue();
					raid.setLevel(i == 0 ? 2 : 5, 1, out);
					if (i == 0) {
						buttons[3].replaceIcon(icons[58]);
					}
				}
			}
		}
		
		// The radius is written without the allowInvalid check the other spinners use, and each
		// change shows the preview; drawPanel is repainted only when viewOptions[4] is 1.
		if (e.getSource() == sliders[0]) {
			int out = (Integer) sliders[0].getValue();
			margins[0] = out;
			setPreviewVisible(true);
			if (viewOptions[4] == 1) {
				raid.drawPanel.repaint();
			}
		}

		if (e.getSource() == sliders[1]) {
			if (sliders[1].allowInvalid) {
				Integer out = (Integer) sliders[1].getValue();
				raid.itemType = out;
			}
		}

		if (e.getSource() == sliders[3]) {
			if (sliders[3].allowInvalid) {
				int out = (Integer) sliders[3].getValue();
				margins[6] = out;
			}
		}

		// Swapping the save button to icons[58] marks a pending change; pressing the save button
		// restores icons[11].
		if (e.getSource() == sliders[2]) {
			int out = (Integer) sliders[2].getValue();
			margins[3] = out;
			buttons[3].replaceIcon(icons[58]);

		}

		// An accepted FPS change runs both raid.setLevel(2, 1, value) above and setPlaybackFps
		// here.
		if (e.getSource() == fpsSliders[0]) {
			if (fpsSliders[0].allowInvalid) {
				int out = (Integer) fpsSliders[0].getValue();
				raid.setPlaybackFps(out);
			}
		}

		// Writes margins[5] even when allowInvalid is false; the setLevel call above has that
		// check.
		if (e.getSource() == fpsSliders[1]) {
			int out = (Integer) fpsSliders[1].getValue();
			margins[5] = out;
		}

	}

	/**
	 * Stopping ends playback with argument 1 and returns to row 0. Starting calls handleMenu(5),
	 * the index of "Play" in buttonNames.
	 */
	protected final void togglePlay() {
		if (raid.playing) {
			buttons[0].replaceIcon(icons[5]);
			buttons[0].setToolTipText("Play");
			raid.endPlayback(1);
			updateControls(0);
		} else {
			buttons[0].setToolTipText("Stop");
			raid.handleMenu(5);
			buttons[0].replaceIcon(icons[10]);
		}
	}

	/**
	 * Wired to the close button. updateControls(0) snapshots again afterwards, but margins[2] and
	 * margins[3] then equal savedValues, so the snapshot stays the same.
	 */
	protected final void commitSettings() {
		margins[2] = savedValues[0];

		margins[3] = savedValues[1];
		// flags[8] is restored only in mode 2, the only mode that snapshots it in
		// updateControls.
		if (flags[0] == 2) {
			flags[8] = savedValues[2];
		}
		raid.endPlayback(1);
		updateControls(0);
	}

	/**
	 * The phase is margins[4] (0 or 1) unless a brush overrides it: brush 1 gives 2 and brush 2
	 * gives 3. With brush 0 and smear checked, every unlocked tile gets 1.
	 */
	private void applySmear() {
		
		
		int tempPhase = margins[4];
		if (flags[4] == 1) {
			tempPhase = 2;
		}
		if (flags[4] == 2) {
			tempPhase = 3;
		}
		
		for (int j = 0; j < buffer1.size(); j++) {
			AnimatedTile tile = (AnimatedTile) buffer1.get(j);
			if (!tile.locked) {
				tile.brushType = tempPhase;
			}
		}
		raid.drawPanel.repaint();
	}


	/**
	 * No branch returns early, so every event is tested against every control group in turn.
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The mode items act as a radio group. The chosen index (0 Linear, 1 Movie, 2 Frame) goes
		// to flags[0].
		for (int i = 0; i < 3; i++) {
			if (e.getSource() == modeItems[i]) {
				for (int j = 0; j < 3; j++) {
					modeItems[j].setSelected(false);
				}
				modeItems[i].setSelected(true);

				if (i == 0) {
					toolLabels[7].setIcon(icons[7]);
				}
				if (i == 1) {
					toolLabels[7].setIcon(icons[35]);
				}
				if (i == 2) {
					toolLabels[7].setIcon(icons[36]);
				}
				sliders[1].setVisible(true);
				flags[0] = i;

				if (i == 2) {
					// Only mode 2 shows the source panel.
					raid.sourcePanel.setVisible(true);
				} else {
					raid.sourcePanel.setVisible(false);
				}

				if (i == 0 || i == 2) {

					if (i == 0) {
						brushItems[0].setEnabled(true);
						brushItems[1].setEnabled(true);
						brushItems[2].setEnabled(false);
					}
					if (i == 2) {
						brushItems[0].setEnabled(true);
						brushItems[1].setEnabled(true);
						brushItems[2].setEnabled(true);
						sliders[1].setVisible(false);
					}

					toolLabels[8].setVisible(false);

					fpsSliders[0].setVisible(true);
					buttons[3].setVisible(true);
					fpsSliders[1].setVisible(false);
					if (flags[4] == 0) {
						checkBoxes[0].setVisible(true);
						sliders[3].setVisible(false);
						RaidN.updateControls();
					} else {
						checkBoxes[0].setVisible(false);
						sliders[3].setVisible(true);
						RaidN.updateControls();
					}
				}
				// Mode 1 forces brush 0 and clears flags[4], so the smear check box returns
				// and the brush spacing spinner hides.
				if (i == 1) {
					
					flags[4] = 0;
					checkBoxes[0].setVisible(true);
					sliders[3].setVisible(false);
					RaidN.controlBar.setVisible(false);
		
					brushItems[1].setEnabled(false);
					brushItems[1].setSelected(false);
					brushItems[2].setEnabled(false);
					brushItems[2].setSelected(false);
					brushItems[0].setSelected(true);
					
					buttons[5].replaceIcon(icons[37]);
					modeItems[1].setSelected(true);
					modeItems[0].setSelected(false);
					modeItems[2].setSelected(false);
					toolLabels[8].setVisible(true);
					
					fpsSliders[0].setVisible(false);
					buttons[3].setVisible(false);
					sliders[1].setVisible(false);
					fpsSliders[1].setVisible(true);
					
				}

			}

		}

		for (int i = 0; i < 3; i++) {
			if (e.getSource() == brushItems[i]) {
				for (int j = 0; j < 3; j++) {
					brushItems[j].setSelected(false);

				}
				brushItems[i].setSelected(true);

				buttons[5].replaceIcon(icons[i + 37]);
				
				// Marks the control bar's first action button only when switching between two
				// nonzero brushes, e.g. 1 to 2, but not 0 to 1.
				if (flags[4] > 0 && flags[4] != i) {
					RaidN.controlBar.actionButtons[0].replaceIcon(icons[58]);
				}
				flags[4] = i;
				if (i == 0) {
					RaidN.updateControls();
					checkBoxes[0].setVisible(true);
					sliders[3].setVisible(false);
				}
				if (i == 1 || i == 2) {
					checkBoxes[0].setVisible(false);
					sliders[3].setVisible(true);
					RaidN.setGridVisible(i);
					RaidN.updateControls();
					raid.handleEvent(0);
				}

				// Runs after flags[4] is updated, so tiles get the phase of the new brush.
				applySmear();
			}
		}

		
		if (e.getSource() == buttons[0]) {
			togglePlay();
		}
		if (e.getSource() == buttons[1]) {
			commitSettings();
		}

		if (e.getSource() == buttons[2]) {
			// Sound toggles between volume 100 and 0, with a matching icon.
			soundOn = !soundOn;

			if (soundOn) {
				buttons[2].replaceIcon(icons[15]);
				raid.setVolume(100.0F);
			} else {
				buttons[2].replaceIcon(icons[24]);
				raid.setVolume(0.0F);
			}
		}

		// Copies the FPS and Step values into both margins and savedValues, so a later
		// commitSettings keeps them, and clears the pending-change icon.
		if (e.getSource() == buttons[3]) {
			for (int i = 0; i < 2; i++) {
				// the FPS and the Step spinner
				int out = (Integer) (i == 0 ? fpsSliders[0] : sliders[2]).getValue();
				margins[i + 2] = out;
				savedValues[i] = out;
			}
			buttons[3].replaceIcon(icons[11]);
			savedValues[2] = flags[8];
		}

		if(e.getSource() == buttons[4]){
			popupMenus[3].show(buttons[4], buttons[4].getWidth(), buttons[4].getHeight());
		}
		
		
		// User clicks fire this event, unlike toggleSmear, which calls applySmear itself.
		if (e.getSource() == checkBoxes[0]) {
			if (checkBoxes[0].isSelected()) {
				margins[4] = 1;
			} else {
				margins[4] = 0;
			}
			applySmear();
		}

		// The same box stands for flags[11] in mode 0 and flags[8] in mode 2. It has
		// no effect in mode 1.
		if (e.getSource() == checkBoxes[1]) {

			if (checkBoxes[1].isSelected()) {
				if (flags[0] == 0) {
					flags[11] = 1;
				}
				if (flags[0] == 2) {
					flags[8] = 1;
				}

			} else {
				if (flags[0] == 0) {
					flags[11] = 0;
				}
				if (flags[0] == 2) {
					flags[8] = 0;
				}
			}

		}
		
		for (int i = 0; i < 4; i++) {
			if (e.getSource() == helpItems[i]) {
				// Item 0 opens the help page in the system browser.
				if (i == 0) {
					BrowserLauncher.openUrl("http://www.toolhelp.example/help/help.html");
				}
				if (i == 1) {
					raid.startUpdateCheck();
				}

				if (i == 2) {
					RaidN.promptLicense();
					// The registration item hides only if the prompt left enabledFlags[0] set.
					if (enabledFlags[0]) {
						helpItems[2].setVisible(false);
					}
				}
				if (i == 3) {
					RaidN.showDialog(true, 18);
				}
			}
		}
		
		if (e.getSource() == buttons[5]) {
			popupMenus[2].show(buttons[5], buttons[5].getWidth(),buttons[5].getHeight());
		}

	}

	@Override
	public final void paintComponent(final Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The vertical gradient spans the toolbar height, with stops and colours from the shared
		// gradient arrays.
		g2.setPaint(new LinearGradientPaint(0.0F, 0.0F, 0.0F, size[1], gradientFractions, gradientColors, gradientCycles[0]));
		g2.fillRoundRect(0, 0, size[0] + 30, size[1], 25, 25);
		g2.setColor(themeColors[0].darker().darker());

		// Five outlines from -6 that shrink by one pixel each form a thick border; with width 260
		// the outline widths run 266 to 262, and the parts past the top-left edge fall outside the
		// panel.
		for (int i = 0; i < 5; i++) {
			g2.drawRoundRect(-6, -6, size[0] + 30 + 6 - i, size[1] + 6 - i, 35,
					35);
		}

		// Highlight behind the tool icon under the mouse
		if (hoverIndex >= 0) {
			int x = panels[0].getX() + 15 + toolLabels[hoverIndex].getX();
			int y = panels[0].getY() + toolLabels[hoverIndex].getY() - 2;
			// Disabled tools get a translucent white square instead of the darker theme colour.
			if (toolLabels[hoverIndex].isEnabled()) {
				g2.setColor(themeColors[0].darker());
			} else {
				g2.setColor(new Color(255, 255, 255, 125));
			}
			g2.fillRoundRect(x, y, 20, 20, 5, 5);
		}
		
	}

}
