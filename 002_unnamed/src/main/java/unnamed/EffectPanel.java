/*
 * Floating control panel that edits the parameters of one image effect at a time and shows the
 * result on a 50x50 preview of the logo. Three parameter rows each hold a slider, a value label,
 * three endpoint buttons (mode toggle, set start, set end) and a loop checkbox. Edits go into
 * per-row, per-effect working arrays, refreshControls reloads them from the shared default arrays
 * of the implemented interfaces, and the save button copies them back. The updating flag must be
 * true while controls are set from code, so stateChanged does not treat those changes as user
 * edits. Twelve popup choices map onto effect indices 0 to 15, because choices 3 to 6 each pick
 * one of two indices through the vertical[0] checkbox.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class EffectPanel extends JPanel implements UiConstants,
		Constants, ActionListener, ChangeListener,
		Filter {

	private RaidN raid;

	private static final long serialVersionUID = 42L;

	private DraggableLabel dragHandle;
	/**
	 * One horizontal row panel per effect parameter; row 2 is shown only for effects that use a
	 * third parameter.
	 */
	private JPanel[] rowPanels = new JPanel[3];
	private JCheckBox[] vertical = new JCheckBox[3];
	JCheckBox[] loopChecks = new JCheckBox[3];
	private JSlider[] sliders = new JSlider[3];
	/**
	 * Indexed [row][kind]: kind 0 toggles single or range mode, 1 stores the current value as
	 * start, 2 stores it as end.
	 */
	IconButton[][] endpointButtons = new IconButton[3][3];
	private JLabel[] valueLabels = new JLabel[3];

	private JLabel preview;
	IconButton[] actionButtons = new IconButton[2];
	private RangeSpinner alphaSlider;
	
	/**
	 * [0] and [1] give the panel width minus 30 and its height; [2] and [3] give the effect popup
	 * width and height.
	 */
	int[] sizes = new int[] { 340, 100, 60, 280 };
	private JPopupMenu popup;
	private JPanel effectGrid;
	/**
	 * Starts true, so slider and spinner events fired before the first refresh are ignored.
	 */
	private boolean updating = true;
	
	// start, current and end values
	private int[][] startValues = new int[3][defaultStart[0].length];
	
	private int[][] currentValues = new int[3][defaultStart[0].length];
	private int[][] endValues = new int[3][defaultStart[0].length];

	private boolean[][] rangeModes = new boolean[3][defaultStart[0].length];

	private int selected = 0;
	/**
	 * Side length of the preview; image, pixels and the preview label size all assume 50.
	 */
	int size = 50; 
	BufferedImage image = new BufferedImage(this.size, this.size,
			BufferedImage.TYPE_INT_ARGB);
	Graphics2D imageGraphics;
	
	/**
	 * Unfiltered logo pixels, captured once in the constructor and reused as the source for each
	 * preview.
	 */
	int[] pixels = new int[this.size * this.size];
	private String[] effectNames = new String[] { "Blade", "ZigZag",
			"Water Ripple", "Lake Wave", "Wave Ripple", "Flag Wave",
			"Displacement", "Twirl", "Pinch", "Punch", "Pull", "Push" };
	private IconButton[] effectChoices = new IconButton[effectNames.length];
	/**
	 * Per effect index; true marks unsaved edits, and every entry starts true.
	 */
	private boolean[] modified = new boolean[defaultStart[0].length];

	private ImageIcon[] smallIcons = new ImageIcon[4];
	private ImageIcon[] effectIcons = new ImageIcon[effectNames.length];

	
	/**
	 * Working arrays are filled and icons loaded before buildUi, because buildUi reads smallIcons
	 * and effectIcons.
	 */
	public EffectPanel(RaidN owner) {

		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < defaultStart[0].length; i++) {
				 this.startValues[j][i] = defaultStart[j][i];
				 this.currentValues[j][i] = defaultCurrent[j][i];
				 this.endValues[j][i] = defaultEnd[j][i]; 
				 this.rangeModes[j][i] = defaultRangeModes[j][i];
			}
		}
		
		for (int i = 0; i < defaultStart[0].length; i++) {
			this.modified[i] = true;
		}

		
		this.raid = owner;
		
		this.imageGraphics = this.image.createGraphics();
		imageGraphics.drawImage(RaidN.logoIcon.getImage(), 0, 0, this.size, this.size, 
				null);
		// Snapshot of the scaled logo, taken before any filter touches image.
		image.getRGB(0, 0, this.size, this.size, this.pixels, 0, this.size);

		this.setLocation(40, 100);
		this.setOpaque(false);

		for (int i = 0; i < 4; i++)
		this.smallIcons[i] =
		AnimationExporter.loadIcon("icon", "xdot" + i + ".gif", this);

		for (int i = 0; i < this.effectNames.length; i++)
		this.effectIcons[i] =
		AnimationExporter.loadIcon("icon", "effect" + i + ".gif", this);

		buildUi();
	}

	/**
	 * Builds all child components once. Sizes are chosen first because the popup and panel
	 * dimensions are read from sizes later in the method.
	 */
	private void buildUi() {
		// osFlags[0] > 0 selects the larger panel. A value of 1 also makes the effect popup
		// 420 tall instead of 280.
		if (osFlags[0] > 0) {
			sizes[0] = 360;
			sizes[1] = 140;
			if (osFlags[0] == 1) {
				sizes[3] = 420;
			} else {
				sizes[3] = 280;
			}
		}

		this.dragHandle = new DraggableLabel(this, icons[17]);

		for (int i = 0; i < 3; i++) {
			this.rowPanels[i] = new JPanel();
			this.rowPanels[i].setLayout(new BoxLayout(this.rowPanels[i],
					BoxLayout.X_AXIS));
			this.rowPanels[i].setOpaque(false);
		}
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.setOpaque(false);

		// For the committed effect, each row's shared current, start and end defaults are reset to
		// its default, minimum and maximum values. The working arrays were copied before this
		// step, so they keep the earlier values until refreshControls runs.
		for (int i = 0; i < 3; i++) {
			// Initialize from the default, minimum and maximum values
			defaultCurrent[i][committed[0]] =   defaultValues[i][committed[0]];
			defaultStart[i][committed[0]] = minValues[i][committed[0]];
			defaultEnd[i][committed[0]] = maxValues[i][committed[0]];

			this.sliders[i] = new JSlider();
			this.sliders[i].addChangeListener(this);
			this.sliders[i].setOpaque(false);
			this.sliders[i].setPreferredSize(new Dimension(150, 20));
			this.sliders[i].setMaximumSize(new Dimension(150, 20));
			this.rowPanels[i].add(this.sliders[i]);

			this.rowPanels[i].add(Box.createRigidArea(new Dimension(5, 0)));
			this.valueLabels[i] = new JLabel(defaultCurrent[i][committed[0]]
					+ "");
			this.valueLabels[i].setOpaque(false);
			this.rowPanels[i].add(this.valueLabels[i]);

			this.rowPanels[i].add(Box.createRigidArea(new Dimension(5, 0)));

			// The mode button starts with smallIcons[3], the icon refreshControls uses for
			// single-value mode.
			for (int j = 0; j < 3; j++) {
				if (j == 0)
					this.endpointButtons[i][0] = new IconButton(
							this.smallIcons[3]);
				if (j == 1)
					this.endpointButtons[i][1] = new IconButton(
							this.smallIcons[0]);
				if (j == 2)
					this.endpointButtons[i][2] = new IconButton(
							this.smallIcons[1]);

				this.endpointButtons[i][j].clearsOnRelease = false;

				this.endpointButtons[i][j].setPreferredSize(new Dimension(16,
						16));
				this.endpointButtons[i][j]
						.setMaximumSize(new Dimension(16, 16));

				this.endpointButtons[i][j]
						.setAlignmentX(Component.CENTER_ALIGNMENT);
				this.endpointButtons[i][j].addActionListener(this);
				this.rowPanels[i].add(this.endpointButtons[i][j]);
			}

			this.loopChecks[i] = new JCheckBox();
			this.loopChecks[i].setSelected(true);
			this.loopChecks[i].setToolTipText("Loop");
			this.loopChecks[i].setOpaque(false);
			this.loopChecks[i].addActionListener(this);
			this.rowPanels[i].add(this.loopChecks[i]);

			centerPanel.add(this.rowPanels[i]);
			centerPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		}
		// Hidden at first; refreshControls decides whether the third row is visible.
		this.loopChecks[2].setVisible(false);
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(this.dragHandle);
		this.add(Box.createRigidArea(new Dimension(5, 0)));
		this.add(centerPanel);
		this.add(Box.createRigidArea(new Dimension(5, 0)));

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.setOpaque(false);

		String[] checkboxLabels = new String[] { "vertical", "Cumulative",
				"Loop" };
		rightPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		// Only two of these checkboxes are built: [0] picks the variant of a two-variant effect,
		// [1] sets the Cumulative flag.
		for (int i = 0; i < 2; i++) {
			this.vertical[i] = new JCheckBox();
			this.vertical[i].setOpaque(false);
			this.vertical[i].setToolTipText(checkboxLabels[i]);
			this.vertical[i].addActionListener(this);
			rightPanel.add(this.vertical[i]);
		}		
		// Shown only after one of the choices 3 to 6 is picked.
		this.vertical[0].setVisible(false);
		
		this.actionButtons[0] = new IconButton(icons[11]);
		this.actionButtons[1] = new IconButton(this.effectIcons[0]);
		for (int i = 0; i < 2; i++) {
			this.actionButtons[i].addActionListener(this);
			rightPanel.add(this.actionButtons[i]);
		}
		this.actionButtons[0].setToolTipText("Save Settings");
		this.actionButtons[1].setToolTipText("Effect selection");
		this.add(rightPanel);

		this.preview = new PreviewLabel(this);
		this.preview.setOpaque(false);
		this.preview.setMaximumSize(new Dimension(50, 50));

		
		JPanel previewPanel = new JPanel();
		previewPanel.setOpaque(false);
		// Null layout, so the preview at (5,10) and the alpha spinner at (5,70) keep absolute
		// positions.
		previewPanel.setLayout(null);
		this.preview.setSize(50, 50);
		this.preview.setToolTipText("Blade");
		
		this.preview.setLocation(5, 10);
		previewPanel.add(this.preview);

	   this.alphaSlider = new RangeSpinner(100, 10, 100, 1);
		
	    this.alphaSlider.addChangeListener(this);
		this.alphaSlider.setToolTipText("Alpha");
		this.alphaSlider.setSize(40, 20);
		if (osFlags[0] > 0) {
			this.alphaSlider.setSize(60, 30);
			this.alphaSlider.setMaximumSize(new Dimension(60, 30));
		}
		this.alphaSlider.setLocation(5, 70);
		previewPanel.add(this.alphaSlider);
		this.add(previewPanel);

		this.popup = new JPopupMenu();
		this.popup.setBorderPainted(false);
		this.popup.setSize(sizes[2], sizes[3]);
		
		
		this.effectGrid = new GradientBackgroundPanel(this);
		this.effectGrid.setPreferredSize(new Dimension(sizes[2], sizes[3]));
		this.effectGrid.setMaximumSize(new Dimension(sizes[2], sizes[3]));
		
		
		Border paneEdge = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		popup.setBorder(paneEdge);
		this.effectGrid.setBorder(paneEdge);

		this.effectGrid.setLayout(new BoxLayout(this.effectGrid,
				BoxLayout.Y_AXIS));
		this.effectGrid.add(Box.createRigidArea(new Dimension(0, 10)));
		for (int i = 0; i < this.effectChoices.length; i++) {
			this.effectChoices[i] = new IconButton(this.effectIcons[i]);
			this.effectChoices[i].addActionListener(this);
			this.effectChoices[i].setAlignmentX(Component.CENTER_ALIGNMENT);
			this.effectChoices[i].setToolTipText(this.effectNames[i]);
			this.effectGrid.add(this.effectChoices[i]);
			this.effectGrid.add(Box.createRigidArea(new Dimension(0, 5)));
		}
		this.popup.add(this.effectGrid);

		// Default size is 370 x 100, or 390 x 140 when osFlags[0] > 0.
		this.setSize(sizes[0] + 30, sizes[1]);
	}

	
	/**
	 * Reloads the committed effect and discards unsaved alpha by resetting alphas[0] from alphas[1].
	 * An alpha of 0.75 sets the spinner to 75.
	 */
	protected final void showPanel(boolean show) {
		if (show) {
			this.selected = committed[0];
			this.refreshControls();
			alphas[0] = alphas[1];
			int currentAlpha = (int) (100 * alphas[1]);
			// Guarded so the programmatic setValue does not mark the effect modified or overwrite
			// alphas[0].
			this.updating = true;
			this.alphaSlider.setValue(currentAlpha);
			this.updating = false;
			this.updatePreview();
		}
		this.setVisible(show);
	}

	/**
	 * Loads the selected effect into the controls and working arrays. Any unsaved edits for that
	 * effect are dropped, because each working value is overwritten from its shared default.
	 */
	private void refreshControls() {
		this.updating = true;
		for (int i = 0; i < 3; i++) {
			this.sliders[i].setMinimum(minValues[i][selected]);
			this.sliders[i].setToolTipText(tooltips[i][selected]);
			
			// The value is set after both bounds, so the slider clamps it against the new effect's
			// range rather than the previous one.
			this.sliders[i].setMaximum(maxValues[i][selected]);
			this.sliders[i].setValue(defaultCurrent[i][selected]);
		}
		this.updating = false;

		for (int i = 0; i < 3; i++) {
			this.rangeModes[i][selected] = defaultRangeModes[i][selected];
			if (this.rangeModes[i][selected]) {
				this.endpointButtons[i][0].replaceIcon(this.smallIcons[2]);
				this.endpointButtons[i][0].setToolTipText("Range Values");
			} else {
				this.endpointButtons[i][0].replaceIcon(this.smallIcons[3]);
				this.endpointButtons[i][0].setToolTipText("Single Value");
			}
			
			this.startValues[i][selected] =  defaultStart[i][selected];
			this.endpointButtons[i][1]
					.setToolTipText("Start value: " + startValues[i][selected] + "");
			this.currentValues[i][selected] =  defaultCurrent[i][selected];
			this.valueLabels[i]
					.setText(this.currentValues[i][selected] + "");
			this.valueLabels[i].repaint();
			this.endValues[i][selected] = defaultEnd[i][selected];

			this.endpointButtons[i][2]
					.setToolTipText("End value: " + endValues[i][selected] + "");
			this.loopChecks[i].setSelected(loopDefaults[i][selected]);
		}
		// The third parameter row appears only when the effect has more than two parameters and
		// flags[4] is 1.
		if (paramCounts[selected] > 2 && flags[4] == 1) {
			for (int i = 0; i < 3; i++) {
				this.endpointButtons[2][i].setVisible(true);
			}
			this.sliders[2].setVisible(true);
			this.valueLabels[2].setVisible(true);
			this.loopChecks[2].setVisible(true);
		} else {
			for (int i = 0; i < 3; i++) {
				this.endpointButtons[2][i].setVisible(false);
			}
			this.sliders[2].setVisible(false);
			this.loopChecks[2].setVisible(false);
			this.valueLabels[2].setVisible(false);
		}
		
		
	}

	/**
	 * Fills a rounded rectangle with a vertical gradient as tall as the panel, then draws five
	 * darker outlines. Each outline starts at (-6,-6) and is one pixel smaller than the one
	 * before, so the top and left edges fall outside the panel and only the right and bottom edges
	 * show, as a band several pixels wide.
	 */
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setPaint(new LinearGradientPaint(0, 0, 0, this.sizes[1],
				gradientFractions, gradientColors, gradientCycles[0]));

		g2d.fillRoundRect(0, 0, this.sizes[0] + 30, this.sizes[1], 25, 25);
		g2d.setColor(themeColors[0].darker().darker());
		for (int i = 0; i < 5; i++) {
			g2d.drawRoundRect(0 - 6, 0 - 6, this.sizes[0] + 30 + 6 - i,
					this.sizes[1] + 6 - i, 35, 35);
		}

	}

	/**
	 * Each slider event updates only the matching row, then the loop stops. Events that arrive
	 * while updating is true are dropped, but the loop still breaks.
	 */
	public final void stateChanged(ChangeEvent e) {
		for (int i = 0; i < 3; i++) {

			if (e.getSource() == this.sliders[i]) {
				if (!this.updating) {
					this.currentValues[i][this.selected] = this.sliders[i]
							.getValue();
					this.valueLabels[i].setText(""
							+ this.currentValues[i][this.selected]);
					this.valueLabels[i].repaint();
					this.modified[selected] = true;
					// The save button icon is swapped to signal unsaved changes; saving restores
					// icons[11].
					this.actionButtons[0].replaceIcon(icons[58]);

					this.updatePreview();
				}
				break;
			}

		}
		if (e.getSource() == this.alphaSlider && !this.updating) {
			Integer value = (Integer) (this.alphaSlider.getValue());
			// The spinner works in percent: 75 becomes alpha 0.75. alphas[0] is the live alpha the
			// preview paints with, and alphas[1] holds the saved one.
			alphas[0] = value.intValue() / (float) 100;
			this.modified[selected] = true;
			this.actionButtons[0].replaceIcon(icons[58]);

			this.updatePreview();
		}
	}

	/**
	 * Rewrites image from the saved logo pixels before the filter runs, so the filter gets the
	 * unfiltered logo as input each time. It then filters with the selected effect and the three
	 * current row values.
	 */
	private void updatePreview() {
		this.image.setRGB(0, 0, this.size, this.size, this.pixels, 0, this.size);

		ImageFilterDispatcher.applyFilter(this.image, this.selected,
				this.size,
				this.currentValues[0][this.selected],
				this.currentValues[1][this.selected],
				this.currentValues[2][this.selected], 
				this.pixels);
		this.preview.repaint();

	}
	/**
	 * Copies the selected effect's working range modes, loop states and start, current and end
	 * values into the shared defaults, and marks that effect as committed.
	 */
	protected final void commitValues() {
		committed[0] = this.selected;
		for (int i = 0; i < 3; i++) {
			defaultRangeModes[i][this.selected] = this.rangeModes[i][this.selected];
			
			if (this.loopChecks[i].isSelected())
			{
			loopDefaults[i][this.selected] = true;	
			}
			else
			{
				loopDefaults[i][this.selected] = false;
			}
			
			defaultStart[i][this.selected] = this.startValues[i][this.selected];
			defaultCurrent[i][this.selected] = this.currentValues[i][this.selected];
			defaultEnd[i][this.selected] = this.endValues[i][this.selected];
		}
		
	}

	/**
	 * Each source is checked in turn with separate ifs, so one event runs only the block whose
	 * component fired it.
	 */
	public final void actionPerformed(ActionEvent e) {
		for (int i = 0; i < 3; i++) {
			if (e.getSource() == loopChecks[i]) {
				this.actionButtons[0].replaceIcon(icons[58]);
			}

		}
		
		// Moves between the two members of a pair: 3↔4, 5↔6, 7↔8 and 9↔10. For example, selected 5
		// with the box ticked becomes 6, and unticking it returns to 5. Indices outside 3 to 10
		// are not changed.
		if (e.getSource() == this.vertical[0]) {
			if (this.selected > 2 && this.selected < 11) {
				if ( vertical[0].isSelected() ) {
					if ( this.selected == 3 || this.selected == 5 || this.selected == 7 || this.selected == 9) {
						this.selected++;
					}
						
				}
				else
				{
					if (this.selected == 4 || this.selected == 6 || this.selected == 8 || this.selected == 10)
					{
						this.selected --;
					}
				}

				if (this.modified[selected]) {
					this.actionButtons[0].replaceIcon(icons[58]);
				} else {
					this.actionButtons[0].replaceIcon(icons[11]);
				}

				this.refreshControls();
				this.updatePreview();

			}
		}

		// Writes flags[9] as soon as the box changes, without waiting for save.
		if (e.getSource() == this.vertical[1]) {

			if (this.vertical[1].isSelected()) {

				flags[9] = 1;
			} else {
				flags[9] = 0;
			}

		}

		// Save. With flags[4] == 2 only current values are stored and the window is notified;
		// otherwise everything is committed and the style reapplied.
		if (e.getSource() == this.actionButtons[0]) {
			// Saving makes the live alpha the saved alpha, so a later showPanel keeps it.
			alphas[1] = alphas[0];
			
			this.committed[0] = this.selected;
			this.modified[selected] = false;
			this.actionButtons[0].replaceIcon(icons[11]);
			
			if (flags[4] == 2)
			{
				for (int i = 0; i < 3; i++)
				{
					defaultCurrent[i][this.selected] = this.currentValues[i][this.selected];
				}
					raid.handleEvent(1);
			}
			else
			{
				this.commitValues();
					raid.requestReset();
			}
			
		}
		
		// Clears the highlight states of all choices, then marks the choice that matches the
		// selected effect index before opening the popup.
		if (e.getSource() == this.actionButtons[1]) {
			for (int i = 0; i < this.effectChoices.length; i++) {
				this.effectChoices[i].states[1] = false;
				this.effectChoices[i].states[0] = false;
			}
			
			// Converts an effect index back to a choice index: 0 to 2 stay the same, each pair 3/4
			// to 9/10 maps to 3 to 6, and 11 to 15 map to 7 to 11. For example, selected 8 gives 5
			// and selected 13 gives 9.
			int idx = 0;
			if ( selected < 3)
				idx = selected;
			if ( selected == 3 || selected == 4)
			{
				idx = 3;
			}
			if ( selected == 5 || selected == 6)
			{
				idx = 4;
			}
			if ( selected == 7 || selected == 8)
			{
				idx = 5;
			}
			if ( selected == 9 || selected == 10)
			{
				idx = 6;
			}
			if ( selected > 10)
			{
				idx = selected - 4;
			}
			
			this.effectChoices[idx].states[1] = true;

			// Loop checkboxes are reset from the saved loopDefaults, so unsaved loop changes are
			// lost when the popup opens.
			for (int i = 0; i < 3; i++) {
				if (this.loopDefaults[i][this.selected])
					this.loopChecks[i].setSelected(true);
				else
					this.loopChecks[i].setSelected(false);				
			}

			this.popup.show(this.actionButtons[1], this.actionButtons[1]
					.getWidth(), this.actionButtons[1].getHeight());

		}
		// Handles a click on a popup choice. It sets the selected effect index, updates the effect
		// button icon and the save state, reloads the controls and the preview, then closes the
		// popup.
		for (int i = 0; i < this.effectChoices.length; i++) {
			if (e.getSource() == this.effectChoices[i]) {

			if (i != committed[0])
			{
				this.preview.setToolTipText(effectNames[i]);
				for (int j = 0; j < 3; j++) {
					for (int k = 0; k < 3; k++) {
						this.endpointButtons[j][k].states[0] = false;
						this.endpointButtons[j][k].states[1] = false;

					}
				}
			}
				
				if ( i < 3)
				{
					selected = i;
				}
				// Choices 3 to 6 each have two effect indices, and vertical[0] picks the higher
				// one. For example, choice 4 with the box ticked gives 6, and unticked gives 5.
				// For choice 6 the checkbox is titled Sin instead of Vertical.
				if ( i == 3 || i == 4|| i == 5|| i == 6)
				{
					if ( i == 6)
						this.vertical[0].setToolTipText("Sin");
					else
						this.vertical[0].setToolTipText("Vertical");
					this.vertical[0].setVisible(true);
					
					if ( i == 3)
					{
						if ( vertical[0].isSelected() )
						{
							selected = 4;
						}
						else
						{
							selected = 3; 
						}
						
					}
					if ( i == 4)
					{
						if ( vertical[0].isSelected() )
						{
							selected = 6;
						}
						else
						{
							selected = 5; 
						}
					
					}
					if ( i == 5)
					{
						if ( vertical[0].isSelected() )
						{
							selected = 8;
						}
						else
						{
							selected = 7; 
						}
						
					}
					if ( i == 6)
					{
						if ( vertical[0].isSelected() )
						{
							selected = 10;
						}
						else
						{
							selected = 9; 
						}
						
					}
				}
				else
				{
					this.vertical[0].setVisible(false);
				}
				
				// Choices 7 to 11 map to effect indices 11 to 15; for example, choice 9 gives 13.
				if ( i > 6)
				{
					selected = i+4;
				}
				
				this.actionButtons[1].replaceIcon(this.effectIcons[i]);

				// The plain save icon is shown only when the new effect is the committed one and
				// has no unsaved edits.
				if ( this.selected == this.committed[0] && !this.modified[this.selected])
				{
					this.actionButtons[0].replaceIcon(icons[11]);
				}
				else
				{
					this.actionButtons[0].replaceIcon(icons[58]);
				}
				this.refreshControls();
				this.updatePreview();
				this.popup.setVisible(false);
				
				break;
			}
		}
		
		// Any endpoint button marks the effect modified. Kind 0 flips single or range mode. Kinds
		// 1 and 2 store the current value as start or end; for example, with the slider at 30,
		// clicking start sets startValues to 30 and the tooltip to "Start value: 30".
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (e.getSource() == this.endpointButtons[i][j]) {
					modified[this.selected] = true;
					this.endpointButtons[i][j].states[1] = true;
					this.actionButtons[0].replaceIcon(icons[58]);
					this.actionButtons[0].repaint();
					if (j == 0) {
						// Toggle mode
						this.rangeModes[i][selected] = !this.rangeModes[i][selected];

						if (this.rangeModes[i][selected]) {
							this.endpointButtons[i][0]
									.replaceIcon(this.smallIcons[2]);
							this.endpointButtons[i][0]
									.setToolTipText("Range Values");
						} else {
							this.endpointButtons[i][0]
									.replaceIcon(this.smallIcons[3]);
							this.endpointButtons[i][0]
									.setToolTipText("Single Value");
						}

					}
					if (j == 1) {
						this.startValues[i][selected] = this.currentValues[i][selected];
						this.endpointButtons[i][1]
								.setToolTipText("Start value: " + startValues[i][selected] + "");
					}
					if (j == 2) {
						this.endValues[i][selected] = this.currentValues[i][selected];
						this.endpointButtons[i][2].setToolTipText("End value: "
								+ endValues[i][selected] + "");
					}
					break;
				}
			}
		}
		
		

	}
}
