package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Options panel (Tools, Options): the settings the program reads and no other page sets. Each is
 * shown with its current value by loadSettings(true) and written back only on OK.
 */
public final class OptionsPanel extends JPanel implements UiConstants, ActionListener {
    private static final long serialVersionUID = 42L;
    private RaidN raid;
    private int[] size = {430, 190};

    // Each check box stands for one int slot: 1 checked, 0 not.
    private static final String[] boxLabels = {"Keep dots on Reset", "Confirm Reset", "Show dots",
            "New dots lock radius", "Level badge", "Radius", "Mirror copies", "Radius of every dot",
            "Brush cursor", "Record sound while previewing", "MOV keeps transparency",
            "SWF reuses first image", "SWF screen video", "No stop at SWF end",
            "Read empty frame files", "Repeat shorter MOV track"};
    private static final int[][] boxArrays = {flags, flags, flags, flags, viewOptions, viewOptions,
            viewOptions, viewOptions, viewOptions, stateFlags, options, options, options, options,
            options, options};
    private static final int[] boxIndexes = {5, 7, 10, 12, 1, 2, 3, 4, 5, 6, 0, 1, 2, 4, 6, 7};
    private static final int[] boxTabs = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 3, 3, 3, 3, 3, 3};
    JCheckBox[] boxes = new JCheckBox[boxLabels.length];
    // flags[6]: dots on a new picture; stateFlags[1]: SWF start sound (any other value: none).
    JComboBox<String> dotsCombo = new JComboBox<>(new String[] {"Removed", "Kept inside", "Kept if target inside"});
    JComboBox<String> soundCombo = new JComboBox<>(new String[] {"Start unless playing", "Start", "None"});
    JComboBox<String> sizeCombo = new JComboBox<>(sizeLabels);
    RangeSpinner qualitySpinner = new RangeSpinner(0, 0, 100, 1);
    RangeSpinner holdSpinner = new RangeSpinner(0, 0, 60000, 1);
    IconButton[] buttons = new IconButton[2];

    public OptionsPanel(RaidN application) {
        raid = application;
        setSize(size[0], size[1]);
        setLocation(100, 100);
        setOpaque(false);
        setLayout(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.setUI(new OptionsTabbedPaneUI(this));
        tabs.setOpaque(false);
        String[] tabNames = {"Editing", "View", "Sound", "Saving", "Canvas"};
        JPanel[] pages = new JPanel[tabNames.length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new JPanel(new GridLayout(0, 2));
            pages[i].setOpaque(false);
            tabs.addTab(tabNames[i], pages[i]);
        }
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new JCheckBox(boxLabels[i]);
            boxes[i].setOpaque(false);
            pages[boxTabs[i]].add(boxes[i]);
        }
        pages[0].add(row("Dots on new picture", dotsCombo));
        pages[2].add(row("SWF sound", soundCombo));
        pages[3].add(row("JPEG quality", qualitySpinner));
        pages[3].add(row("Hold last frame (ms)", holdSpinner));
        pages[4].add(row("Canvas size", sizeCombo));
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        bottomPanel.setOpaque(false);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        String[] tips = {"OK", "Cancel"};
        for (int i = 0; i < 2; i++) {
            buttons[i] = new IconButton(icons[i + 11]);
            buttons[i].setToolTipText(tips[i]);
            buttons[i].addActionListener(this);
            bottomPanel.add(buttons[i]);
        }
        add(new DraggableLabel(this, icons[17]), BorderLayout.WEST);
        add(tabs, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    private static JPanel row(String label, javax.swing.JComponent control) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        row.setOpaque(false);
        row.add(new JLabel(label));
        row.add(control);
        return row;
    }

    /**
     * Fills the controls from the current settings and shows the panel (false only hides it).
     */
    protected final void loadSettings(boolean show) {
        if (show) {
            for (int i = 0; i < boxes.length; i++) {
                boxes[i].setSelected(boxArrays[i][boxIndexes[i]] == 1);
            }
            dotsCombo.setSelectedIndex(flags[6]);
            soundCombo.setSelectedIndex(stateFlags[1] == 0 || stateFlags[1] == 1 ? stateFlags[1] : 2);
            qualitySpinner.setValue(options[3]);
            holdSpinner.setValue(defaults[0][6]);
            // The entry that matches the canvas as it is now, or none.
            sizeCombo.setSelectedIndex(-1);
            for (int i = 0; i < sizePairs.length; i++) {
                if (sizePairs[i][0] == raid.drawPanel.getWidth() && sizePairs[i][1] == raid.drawPanel.getHeight()) {
                    sizeCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
        setVisible(show);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == buttons[0]) {
            for (int i = 0; i < boxes.length; i++) {
                boxArrays[i][boxIndexes[i]] = boxes[i].isSelected() ? 1 : 0;
            }
            flags[6] = dotsCombo.getSelectedIndex();
            stateFlags[1] = soundCombo.getSelectedIndex();
            options[3] = (Integer) qualitySpinner.getValue();
            defaults[0][6] = (Integer) holdSpinner.getValue();
            int sizeIndex = sizeCombo.getSelectedIndex();
            if (sizeIndex >= 0) {
                raid.setCanvasSize(sizePairs[sizeIndex][0], sizePairs[sizeIndex][1]);
            }
            raid.drawPanel.repaint();
        }
        setVisible(false);
        RaidN.setBusy(false);
    }

    /**
     * Derives the gradient the panels paint from themeColors[0]: at fraction 0 it is 60% toward
     * white, at fraction 1 it is the panel colour itself.
     */
    static void deriveColors() {
        Color baseColor = themeColors[0];
        for (int i = 0; i < gradientColors.length; i++) {
            float w = 0.6f * (1 - gradientFractions[i]);
            gradientColors[i] = new Color((int) (baseColor.getRed() + (255 - baseColor.getRed()) * w),
                    (int) (baseColor.getGreen() + (255 - baseColor.getGreen()) * w), (int) (baseColor.getBlue() + (255 - baseColor.getBlue()) * w));
        }
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(new LinearGradientPaint(0.0F, 0.0F, 0.0F, size[1], gradientFractions, gradientColors, gradientCycles[0]));
        g2.fillRoundRect(0, 0, size[0], size[1], 25, 25);
        g2.setColor(themeColors[0].darker().darker());
        for (int i = 0; i < 5; i++) {
            g2.drawRoundRect(-6, -6, size[0] + 6 - i, size[1] + 6 - i, 35, 35);
        }
    }
}
