/*
 * Builds and drives a single floating dialog panel that swaps between eleven stacked pages: format
 * pickers, dot, level and sprite property editors, yes/no confirmations, error notices, a save
 * progress bar, a sound recorder and an about box. Callers pass a request code to showPage. It
 * maps the code to a page index, fills that page from RaidN's selected item or shared arrays, and
 * sets up the two bottom buttons. Clicks arrive in actionPerformed, which branches on currentPage
 * and messageType. It then writes the page's values back, calls into RaidN, or chains to another
 * page. The panel paints its own rounded gradient background because it is non-opaque.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Listens to its own two bottom buttons and to the loop check box, and paints a custom background
 * in place of the default one.
 */
public final class RaidDialogPanel
        extends JPanel
        implements
        UiConstants,
        Constants,
        ActionListener {
    /**
     * Owning application. Every action either reads its selectedItem or calls back into it to
     * open, save, clear or apply styles.
     */
    private RaidN raid;
    private static final long serialVersionUID = 42L;

    /**
     * Three groups of format radio buttons: index 0 for the open-image page, 1 for the
     * sound-format page and 2 for the save page. Each row is sized from the matching formatNames
     * row in initComponents.
     */
    private JRadioButton[][] radioButtons = new JRadioButton[3][];
    private JCheckBox[] dotCheckBoxes = new JCheckBox[3];
    private JCheckBox[] mirrorCheckBoxes = new JCheckBox[4];
    /**
     * Stacked pages, one per layer of the layered pane. showPage makes exactly one of them
     * visible.
     */
    private JPanel[] pages = new JPanel[11];
    /**
     * Horizontal strips that are nested inside pages. Rows 0 and 1 go to the dot page, 2 and 3 to
     * the save page, and 4 and 5 to the sprite page.
     */
    private JPanel[] rows = new JPanel[6];
    private JLayeredPane layers;
    /**
     * Index 0 is the affirmative button (Open, Save or OK) and index 1 is the negative one
     * (Cancel, No or Close). showPage re-labels and re-icons them on every call.
     */
    private IconButton[] buttons = new IconButton[2];
    /**
     * The page index last shown, not the request code. actionPerformed branches on it to decide
     * what a click means.
     */
    private int currentPage = 0;

    private DraggableLabel dragHandle;

    /**
     * Spinner 0 holds a dot's level, spinners 1 to 3 are read into the dot style, and spinners 4
     * and 5 hold the level and delay on the level page.
     */
    private RangeSpinner[] spinners = new RangeSpinner[6];
    private RangeSpinner spriteAlphaSpinner;
    private JLabel[] messageLabels = new JLabel[2];
    private JLabel iconLabel;
    private JCheckBox warpCheckBox;
    private JComboBox[] spriteCombos = new JComboBox[2];

    /**
     * Says which question or notice is on the shared confirmation page (3) or error page (4).
     * Values: 0 save before open, 1 reset, 2 to 4 open, sound or save failures, 5 movie or MP3
     * notices, 6 watermark warning, 7 save before exit, 8 remove frames.
     */
    private int messageType = 0;
    /**
     * Prompt texts for message types 0 and 1, shown on page 3.
     */
    private String[] messages = new String[] { "Save changes before open ?",
            "Reset, loss all undo history ?" };

    /**
     * The level last confirmed on the level page. It is kept across calls so the page reopens on
     * that level.
     */
    private int selectedLevel = 0;

    private RecorderPanel recordPanel;
    /**
     * Static so that export code elsewhere can advance it while page 7 is shown. Its range is 0 to
     * 200.
     */
    static JProgressBar progressBar;
    /**
     * Kept as a field so showPage can retitle the error page between "IO Error" and "IO Warning".
     */
    private TitledBorder errorBorder;

    public RaidDialogPanel(RaidN application) {
        raid = application;
        // panelSize is an array inherited from the implemented interfaces, so these writes resize
        // the panel for every reader of it. They must happen before initComponents, which sizes
        // pages from panelSize[0] and panelSize[3].
        if (osFlags[0] == 1) {
            panelSize[0] = 325;
            panelSize[1] = 160;
            panelSize[3] = 120;
        }
        if (osFlags[0] == 2) {
            panelSize[0] = 300;
            panelSize[1] = 160;
            panelSize[3] = 120;
        }
        // The explicit size and location matter because the panel is positioned by size rather
        // than laid out. paintComponent also draws with the same panelSize values.
        setSize(panelSize[0], panelSize[1]);
        setLocation(40, 120);
        setOpaque(false);
        // Builds every page once. showPage and actionPerformed only toggle, fill and read these
        // components afterwards.
        initComponents();
    }

    /**
     * Starts or stops recording on the recorder panel that page 6 hosts.
     */
    protected final void setRecording(boolean isRecording) {
        if (isRecording) {
            recordPanel.startRecording();
        } else {
            recordPanel.stopRecording();
        }
    }

    // Maps a request code to one of the stacked pages and sets up the two buttons for it.
    protected final void showPage(int pageIndex) {
        // Hides every page first, so that only the target page ends up visible whatever was shown
        // before.
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisible(false);
        }

        // Codes 0 to 3 show the page with the same index. Every higher code is remapped below, for
        // example 5, 6, 7, 11, 12, 13 and 14 all land on error page 4.
        int target = pageIndex;

        final RaidDialogPanel self = this;

        // Resets both buttons to Open/Cancel with default icons on each call, so the settings of a
        // previous page never carry over. The checks below then override them per code.
        self.buttons[0].setVisible(true);
        self.buttons[1].setVisible(true);

        self.buttons[0].setToolTipText("Open");
        self.buttons[1].setToolTipText("Cancel");

        self.buttons[0].setIcon(icons[0]);
        self.buttons[1].setIcon(icons[12]);

        if (pageIndex == 1) {
            self.buttons[0].setIcon(icons[1]);
            self.buttons[0].setToolTipText("Save");
            self.buttons[1].setToolTipText("No");
        }

        if (pageIndex == 9) {
            self.buttons[0].setVisible(false);
            self.buttons[1].setToolTipText("Close");
        }

        if (pageIndex == 10) {
            self.buttons[0].setVisible(false);
        }

        // Error notices and movie or MP3 notices only need acknowledging, so they show a single OK
        // button.
        if (pageIndex == 5 || pageIndex == 7 || pageIndex == 6
                || pageIndex == 12 || pageIndex == 13 || pageIndex == 14) {
            self.buttons[1].setVisible(false);
            self.buttons[0].setIcon(icons[11]);

            self.buttons[0].setToolTipText("OK");
        }

        if (pageIndex == 11) {
            self.buttons[0].setIcon(icons[11]);
            self.buttons[0].setToolTipText("Save");
            self.buttons[1].setToolTipText("Cancel");
        }

        if (pageIndex == 2 || pageIndex == 4 || pageIndex == 16
                || pageIndex == 17 || pageIndex == 18 || pageIndex == 19) {
            self.buttons[0].setIcon(icons[11]);
            self.buttons[0].setToolTipText("OK");
        }

        if (pageIndex == 3 || pageIndex == 15) {
            self.buttons[0].setIcon(icons[1]);
            self.buttons[0].setToolTipText("Save");
            self.buttons[1].setToolTipText("No");
        }

        if (pageIndex == 16) {
            // Fills the level page with the remembered level and that level's delay from
            // levelDelays[0]. The OK branch for page 8 writes the delay back to the same slot.
            self.spinners[4].setValue(selectedLevel);
            self.spinners[5].setValue(levelDelays[0][selectedLevel]);
        }

        if (pageIndex == 18) {
            self.buttons[1].setVisible(false);
        }

        // Loads the selected item into the dot page: its level, its loop and back-to-original
        // flags, and its four mirror flags.
        if (pageIndex == 2) {
            spinners[0].setValue(raid.selectedItem.level);
            if (raid.selectedItem.loop) {
                dotCheckBoxes[0].setSelected(true);
            } else {
                dotCheckBoxes[0].setSelected(false);
            }
            if (raid.selectedItem.backToOriginal) {
                dotCheckBoxes[1].setSelected(true);
            } else {
                dotCheckBoxes[1].setSelected(false);
            }

            // The back-to-original box is shown only when loop is off. The listener on
            // dotCheckBoxes[0] keeps to the same rule while the page is open.
            if (!dotCheckBoxes[0].isSelected()) {
                dotCheckBoxes[1].setVisible(true);
            } else {
                dotCheckBoxes[1].setVisible(false);
            }

            // The apply-to-all-dots box is offered only when RaidN's editMode is 0. If it stays
            // hidden it keeps its last state, which the OK branch still reads.
            if (raid.editMode == 0) {
                dotCheckBoxes[2].setVisible(true);
            } else {
                dotCheckBoxes[2].setVisible(false);
            }

            // A params entry counts as checked only if it equals exactly 1. Any other value clears
            // the box.
            for (int i = 0; i < 4; i++) {
                if (raid.selectedItem.params[i] == 1) {
                    mirrorCheckBoxes[i].setSelected(true);
                } else {
                    mirrorCheckBoxes[i].setSelected(false);
                }
            }
        }

        if (pageIndex == 3) {
            // Confirmation codes 3, 4, 15 and 17 all share page 3 and messageLabels[0]. Only
            // messageType tells actionPerformed which question was answered.
            Toolkit.getDefaultToolkit().beep();
            messageType = 0;
            messageLabels[0].setText(messages[0]);
        }

        if (pageIndex == 4) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 1;
            messageLabels[0].setText(messages[1]);
            target = 3;
        }

        // Error codes share page 4 and messageLabels[1]. For example, code 5 sets messageType 2,
        // which makes OK call reopenFile.
        if (pageIndex == 5) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 2;
            messageLabels[1].setText("Failed to open the image file.");
            target = 4;
        }

        if (pageIndex == 6) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 3;
            messageLabels[1].setText("Unsupported sound format.");
            target = 4;
        }

        if (pageIndex == 7) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 4;
            messageLabels[1].setText("Failed to save the animation.");
            target = 4;
        }

        if (pageIndex == 13) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 4;
            messageLabels[1].setText("<HTML>File is being used and<BR>can't be overwriten.</HTML>");
            target = 4;
        }

        if (pageIndex == 8) {
            target = 5;
        }

        if (pageIndex == 9) {
            RecorderPanel recorder = recordPanel;

            // Mirrors the recorder check box from stateFlags[3]. The Close branch for page 6
            // writes the box back into the same slot.
            if (RecorderPanel.stateFlags[3] == 1) {
                recorder.checkBoxes[0].setSelected(true);
            } else {
                recorder.checkBoxes[0].setSelected(false);
            }

            // This only ever enables the label. When stateFlags[5] is not 1, the label keeps
            // whatever state it already had.
            if (RecorderPanel.stateFlags[5] == 1) {
                recorder.controlLabels[2].setEnabled(true);
            }

            target = 6;
        }

        if (pageIndex == 10) {
            target = 7;
        }

        if (pageIndex == 11) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 6;
            messageLabels[1].setText("Trial version contains watermarks.");
            target = 4;
        }

        if (pageIndex == 12) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 5;
            messageLabels[1].setText("<HTML>Movie mode is selected but<BR>no recorded movie found.</HTML>");
            target = 4;
        }

        if (pageIndex == 14) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 5;
            messageLabels[1].setText("<HTML>This MP3 format is not <BR>supported by SWF <BR>but is supported by MOV.</HTML>");
            target = 4;
        }

        if (pageIndex == 15) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 7;
            target = 3;
            messageLabels[0].setText("Save changes before exit ?");
        }

        if (pageIndex == 16) {
            target = 8;
        }

        if (pageIndex == 17) {
            Toolkit.getDefaultToolkit().beep();
            messageType = 8;
            messageLabels[0].setText("Remove all frames ?");
            target = 3;
        }

        if (pageIndex == 18) {
            target = 9;
        }
        // Loads the selected item into the sprite page. The icon label is updated only when the
        // item has an icon, so a null icon leaves the previous image showing.
        if (pageIndex == 19) {
            target = 10;

            if (raid.selectedItem.icon != null) {
                iconLabel.setIcon(raid.selectedItem.icon);
            }

            // Combo indexes 0 to 2 stand for Normal, Reverse H and Reverse V. The item's direction
            // values must lie in that range.
            spriteCombos[0].setSelectedIndex(raid.selectedItem.spriteBackDirection);
            spriteCombos[1].setSelectedIndex(raid.selectedItem.spriteStartDirection);

            if (raid.selectedItem.warpWithSprite) {
                warpCheckBox.setSelected(true);
            } else {
                warpCheckBox.setSelected(false);
            }

            // Item spriteAlpha is a fraction shown as a percent, e.g. 0.5 shows as 50. The spinner is
            // built for 10 to 100.
            int alphaPercent = (int) (100 * raid.selectedItem.spriteAlpha);
            spriteAlphaSpinner.setValue(alphaPercent);
        }

        // The title is set again each time page 4 is shown, so a warning title does not stick to a
        // later error.
        if (target == 4) {
            errorBorder.setTitle("IO Error");
            if (messageType == 6) {
                errorBorder.setTitle("IO Warning");
            }
        }

        // currentPage is the page index, not the code. For example, code 15 leaves currentPage at
        // 3 with messageType 7.
        currentPage = target;
        pages[target].setVisible(true);
        // This restores the format last confirmed in actionPerformed. The formatIndexes values
        // must stay within the length of the matching formatNames row.
        if (currentPage == 1) {
            radioButtons[2][formatIndexes[2]].setSelected(true);
        }

        if (currentPage == 0) {
            radioButtons[0][formatIndexes[0]].setSelected(true);
        }

        if (currentPage == 5) {
            radioButtons[1][formatIndexes[1]].setSelected(true);
        }

        // Makes the dialog itself visible as well, since actions hide it when they finish.
        setVisible(true);
    }

    private void initComponents() {
        // Only the first three groups are filled. Each group makes its format row single-choice.
        ButtonGroup[] groups = new ButtonGroup[4];

        layers = new JLayeredPane();

        // Each radio row is sized to its formatNames row, so the indexes stored in formatIndexes
        // must stay below that length.
        for (int i = 0; i < 3; i++) {
            groups[i] = new ButtonGroup();
            radioButtons[i] = new JRadioButton[formatNames[i].length];
        }

        // JLayeredPane has no layout manager, so each page needs an explicit size and location.
        // All pages sit on top of each other at 0,0.
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new JPanel();
            pages[i].setOpaque(false);
            pages[i].setSize(panelSize[0] - 30, panelSize[3]);
            pages[i].setLocation(0, 0);
            layers.add(pages[i], Integer.valueOf(i));
        }

        // Row height comes from panelSize[2], which the constructor never changes.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new JPanel();
            rows[i].setOpaque(false);
            rows[i].setPreferredSize(new Dimension(panelSize[0] - 30, panelSize[2]));
            rows[i].setLayout(new BoxLayout(rows[i], BoxLayout.X_AXIS));
        }

        pages[0].setLayout(new BoxLayout(pages[0], BoxLayout.X_AXIS));
        pages[1].setLayout(new BoxLayout(pages[1], BoxLayout.Y_AXIS));
        pages[2].setLayout(new BoxLayout(pages[2], BoxLayout.Y_AXIS));
        pages[5].setLayout(new BoxLayout(pages[5], BoxLayout.X_AXIS));
        pages[6].setLayout(new BoxLayout(pages[6], BoxLayout.Y_AXIS));
        pages[7].setLayout(new BoxLayout(pages[7], BoxLayout.Y_AXIS));
        pages[8].setLayout(new BoxLayout(pages[8], BoxLayout.X_AXIS));
        pages[9].setLayout(new BoxLayout(pages[9], BoxLayout.X_AXIS));
        pages[10].setLayout(new BoxLayout(pages[10], BoxLayout.Y_AXIS));

        JLabel logoLabel = new JLabel(RaidN.logoIcon);
        pages[9].add(logoLabel);
        pages[9].add(Box.createRigidArea(new Dimension(15, 0)));

        JLabel versionLabel;
        (versionLabel = new JLabel(
                "<HTML>Raid Version 1.0.6 <BR>Copyright &copy; Example Studio Inc.</HTML>",
                SwingConstants.LEFT)).setFont(new Font("Tahoma", Font.BOLD, 12));
        versionLabel.setForeground(Color.blue);
        pages[9].add(versionLabel);

        // The progress bar goes on the saving page. Its fixed 160 by 16 maximum size keeps the
        // Y-axis BoxLayout from stretching it.
        RaidDialogPanel self = this;
        (progressBar = new JProgressBar(0, 200))
                .setPreferredSize(new Dimension(160, 16));
        progressBar.setMaximumSize(new Dimension(160, 16));
        self.pages[7].add(Box.createRigidArea(new Dimension(0, 25)));
        self.pages[7].add(progressBar);

        // The recorder panel builds its own controls into page 6, which showPage and
        // actionPerformed then read through recordPanel.
        recordPanel = new RecorderPanel(raid, pages[6]);

        // The save page is made of two titled rows: animation formats on top and image-export
        // formats below.
        pages[1].add(rows[2]);
        pages[1].add(rows[3]);

        // For example, with six save formats, indexes 0 to 3 go into the animation row and 4 and 5
        // into the export row, all in one group so that only one can be chosen.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < formatNames[i].length; j++) {
                radioButtons[i][j] = new JRadioButton(formatNames[i][j]);
                radioButtons[i][j].setOpaque(false);
                if (i == 0) {
                    groups[0].add(radioButtons[0][j]);
                    pages[0].add(Box.createRigidArea(new Dimension(5, 0)));
                    pages[0].add(radioButtons[0][j]);
                }
                if (i == 1) {
                    pages[5].add(radioButtons[1][j]);
                    pages[5].add(Box.createRigidArea(new Dimension(5, 0)));
                    groups[1].add(radioButtons[1][j]);
                }
                if (i == 2) {
                    groups[2].add(radioButtons[2][j]);

                    // This split at 4 is the same boundary that the trial check in actionPerformed
                    // uses to tell animation formats apart.
                    if (j < 4) {
                        rows[2].add(Box.createRigidArea(new Dimension(5, 0)));
                        rows[2].add(radioButtons[2][j]);
                    } else {
                        rows[3].add(Box.createRigidArea(new Dimension(5, 0)));
                        rows[3].add(radioButtons[2][j]);
                    }
                }
            }
        }

        radioButtons[2][2].setVisible(false);

        // The level spinners allow up to 9, following the value, minimum, maximum and step order
        // that the alpha spinner's comment relies on. levelDelays[0] therefore needs at least ten
        // slots.
        spinners[0] = new RangeSpinner(0, 0, 9, 1);
        spinners[1] = new RangeSpinner(0, 0, 100, 1);
        spinners[2] = new RangeSpinner(0, 0, 100, 1);
        spinners[3] = new RangeSpinner(0, 0, 30, 1);
        spinners[4] = new RangeSpinner(0, 0, 9, 1);
        spinners[5] = new RangeSpinner(0, 0, 20, 1);

        for (int i = 0; i < 6; i++) {
            spinners[i].setPreferredSize(new Dimension(40, 20));
            spinners[i].setMaximumSize(new Dimension(40, 20));

            // For any non-zero osFlags[0], the spinners get a taller 30-pixel box.
            if (osFlags[0] > 0) {
                spinners[i].setPreferredSize(new Dimension(40, 30));
                spinners[i].setMaximumSize(new Dimension(40, 30));
            }
        }

        JLabel levelLabel = new JLabel("Level");
        rows[0].add(Box.createRigidArea(new Dimension(5, 0)));
        rows[0].add(levelLabel);
        levelLabel.setToolTipText("Level");
        rows[0].add(Box.createRigidArea(new Dimension(5, 0)));
        rows[0].add(spinners[0]);

        String[] loopTips = { "Loop Back", "Back To Origianl",
                "Apply All Dots At This Level" };

        // These tooltips give the meaning of dotCheckBoxes 0, 1 and 2, which actionPerformed turns
        // into offsetMap[9], offsetMap[10] and the applyStyle mode.
        for (int i = 0; i < 3; i++) {
            dotCheckBoxes[i] = new JCheckBox();
            dotCheckBoxes[i].setToolTipText(loopTips[i]);
            dotCheckBoxes[i].setOpaque(false);
            rows[0].add(dotCheckBoxes[i]);
        }

        // Only the loop box has a listener, because only its state changes what else is visible on
        // the page.
        dotCheckBoxes[0].addActionListener(this);
        dotCheckBoxes[0].setSelected(true);
        dotCheckBoxes[1].setSelected(true);

        String[] mirrorTips = { "Mirror Horizontal", "Horizontal Opposite",
                "Mirror Vertical", "Vertical Opposite" };

        // Mirror boxes 0 to 3 line up with params[0..3] in showPage and with offsetMap[5..8] in
        // actionPerformed.
        for (int i = 0; i < 4; i++) {
            mirrorCheckBoxes[i] = new JCheckBox();
            mirrorCheckBoxes[i].setOpaque(false);
            rows[1].add(mirrorCheckBoxes[i]);
            mirrorCheckBoxes[i].setToolTipText(mirrorTips[i]);
            rows[1].add(Box.createRigidArea(new Dimension(5, 0)));

            // An extra 20-pixel gap after the second box separates the horizontal pair from the
            // vertical pair.
            if (i == 1) {
                rows[1].add(Box.createRigidArea(new Dimension(20, 0)));
            }
        }

        pages[2].add(rows[0]);
        pages[2].add(rows[1]);

        iconLabel = new JLabel();
        iconLabel.setMaximumSize(new Dimension(60, 60));
        rows[4].add(iconLabel);

        String[] directionItems = { "Normal", "Reverse H", "Reverse V" };
        String[] spriteTips = { "Sprite Goes Back", "Sprite Starts" };

        // Both combos share one item list, so a back direction and a start direction use the same
        // 0 to 2 indexes.
        for (int i = 0; i < 2; i++) {
            spriteCombos[i] = new JComboBox<String>(directionItems);
            spriteCombos[i].setToolTipText(spriteTips[i]);

            if (osFlags[0] > 0) {
                spriteCombos[i].setMaximumSize(new Dimension(120, 30));
            } else {
                spriteCombos[i].setMaximumSize(new Dimension(80, 20));
            }

            rows[5].add(spriteCombos[i]);
            rows[5].add(Box.createRigidArea(new Dimension(5, 0)));
        }

        // Starts at 100, the fully opaque percent. showPage overwrites it from the item's
        // spriteAlpha before the page is shown.
        spriteAlphaSpinner = new RangeSpinner(100, 10, 100, 1);
        spriteAlphaSpinner.setToolTipText("Sprite Alpha");
        spriteAlphaSpinner.setMaximumSize(new Dimension(40, 20));

        if (osFlags[0] > 0) {
            spriteAlphaSpinner.setSize(60, 30);
            spriteAlphaSpinner.setMaximumSize(new Dimension(60, 30));
        }

        rows[4].add(spriteAlphaSpinner);

        warpCheckBox = new JCheckBox();
        warpCheckBox.setOpaque(false);
        rows[5].add(warpCheckBox);
        warpCheckBox.setToolTipText("Warp With Sprite");

        pages[10].add(rows[4]);
        pages[10].add(rows[5]);

        for (int i = 0; i < 2; i++) {
            messageLabels[i] = new JLabel("", SwingConstants.CENTER);
            messageLabels[i].setFont(new Font("Tahoma", Font.BOLD, 12));
            messageLabels[i].setForeground(Color.blue);
        }

        messageLabels[0].setText("Save changes before open ?");
        messageLabels[1].setText("Cannot open the file.");

        // Page 3 gets messageLabels[0] and page 4 gets messageLabels[1], which is why showPage
        // writes questions to label 0 and errors to label 1.
        for (int i = 3; i < 5; i++) {
            pages[i].setLayout(new BorderLayout());
            pages[i].add(messageLabels[i - 3], BorderLayout.CENTER);
        }

        // The level page lays out a level spinner, a delay spinner and a seconds label in a single
        // horizontal line.
        pages[8].add(new JLabel("Leval"));
        pages[8].add(Box.createRigidArea(new Dimension(5, 0)));
        pages[8].add(spinners[4]);
        pages[8].add(Box.createRigidArea(new Dimension(5, 0)));
        pages[8].add(new JLabel("Delay"));
        pages[8].add(Box.createRigidArea(new Dimension(5, 0)));
        pages[8].add(spinners[5]);
        pages[8].add(Box.createRigidArea(new Dimension(5, 0)));
        pages[8].add(new JLabel("Secs"));
        pages[0].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Open Image"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[5].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Sound Format"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[6].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Record Sound"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        rows[2].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Save Animation As"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        rows[3].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Export Image As"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[2].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Dot Properties"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[3].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Confirm Action ?"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        // The error page's titled border is kept so that showPage can retitle it. The other
        // borders are never touched again.
        errorBorder = BorderFactory.createTitledBorder("IO Error ?");
        pages[4].setBorder(BorderFactory.createCompoundBorder(errorBorder,
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[7].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Saving,Please Wait...."),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[8].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Level Properties"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[9].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("About"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pages[10].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Sprite Properties"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        setLayout(new BorderLayout());

        JPanel bottomPanel;
        (bottomPanel = new JPanel(new BorderLayout())).setSize(panelSize[0], 20);
        bottomPanel.setOpaque(false);
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).fill = 10;
        bottomPanel.setLayout(new GridBagLayout());

        // Both buttons send their clicks to actionPerformed, which compares the event source with
        // buttons[0] and buttons[1].
        for (int i = 0; i < 2; i++) {
            buttons[i] = new IconButton(icons[i + 11]);
            buttons[i].setAlignmentX(Component.CENTER_ALIGNMENT);
            buttons[i].addActionListener(this);
        }

        bottomPanel.add(buttons[0], constraints);
        // Only the second button gets a 5-pixel left inset, which makes the gap between the pair.
        constraints.insets = new Insets(0, 5, 0, 0);
        bottomPanel.add(buttons[1], constraints);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        buttons[1].setToolTipText("Cancel");
        // The drag handle is given the panel itself so it can move the whole dialog.
        dragHandle = new DraggableLabel(this, icons[17]);
        add(dragHandle, BorderLayout.WEST);
        add(layers, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);

        // Only pages 0 to 5 are set here. showPage hides all eleven pages before showing one.
        pages[5].setVisible(false);
        pages[1].setVisible(false);
        pages[2].setVisible(false);
        pages[3].setVisible(false);
        pages[4].setVisible(false);
        pages[0].setVisible(true);
    }

    /**
     * Saves the file, then reopens the image-open page when the save came from the
     * save-before-open question.
     */
    private void returnToStart() {
        raid.saveFile();
        // pendingAction is set to 1 by a yes to messageType 0 and to 2 by a yes to messageType 7.
        if (raid.pendingAction == 1) {
            showPage(0);
            setVisible(true);
        }
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Keeps the back-to-original box hidden while loop is checked, the same rule that showPage
        // applies when the page is filled.
        if (event.getSource() == dotCheckBoxes[0]) {
            if (dotCheckBoxes[0].isSelected()) {
                dotCheckBoxes[1].setVisible(false);
            } else {
                dotCheckBoxes[1].setVisible(true);
            }
        }
        // The branches below are ordered so that a branch that calls showPage never lands on a
        // page whose branch runs later in the same click. For example, page 3 chains to page 1,
        // and the page-1 check sits earlier.
        if (event.getSource() == buttons[0]) {
            // On the error page, OK retries the failed operation. For example, messageType 4 saves
            // again and types 2 and 3 reopen the file.
            if (currentPage == 4) {
                if (messageType == 2 || messageType == 3 || messageType == 4) {
                    setVisible(false);
                    if (messageType == 4) {
                        raid.saveFile();
                    } else {
                        raid.reopenFile();
                    }
                    // reopenFile may show the MP3 notice (type 5), which is not this press's page
                    return;
                }

                // Movie and MP3 notices just close the dialog. With currentPage still 4, none of
                // the later branches match.
                if (messageType == 5) {
                    setVisible(false);
                    RaidN.setBusy(false);
                }

                // Accepting the watermark warning continues the save that the page-1 branch
                // deferred.
                if (messageType == 6) {
                    setVisible(false);
                    returnToStart();
                    // returnToStart may show page 0, which is not this press's page
                    return;
                }
            }
            // Stores the first selected radio index. If none is selected, formatIndexes[0] keeps
            // its previous value before openFile(0) runs.
            if (currentPage == 0) {
                setVisible(false);
                for (int i = 0; i < radioButtons[0].length; i++) {
                    if (radioButtons[0][i].isSelected()) {
                        formatIndexes[0] = i;
                        break;
                    }
                }
                raid.openFile(0);
            }
            if (currentPage == 5) {
                setVisible(false);
                for (int i = 0; i < radioButtons[1].length; i++) {
                    if (radioButtons[1][i].isSelected()) {
                        formatIndexes[1] = i;
                        break;
                    }
                }
                raid.openFile(1);
            }
            // This check comes before the page-3 branch, so that a yes on the save-before-open
            // question shows the save page without saving in the same click.
            if (currentPage == 1) {
                setVisible(false);
                for (int i = 0; i < radioButtons[2].length; i++) {
                    if (radioButtons[2][i].isSelected()) {
                        formatIndexes[2] = i;
                        break;
                    }
                }
                // Animation formats in the trial version first show the watermark warning.
                if (formatIndexes[2] < 4 && !enabledFlags[0]) {
                    showPage(11);
                } else {
                    returnToStart();
                }
            }
            // Writes the sprite page back to the selected item and releases the busy state.
            if (currentPage == 10) {
                setVisible(false);

                raid.selectedItem.spriteBackDirection = spriteCombos[0].getSelectedIndex();
                raid.selectedItem.spriteStartDirection = spriteCombos[1].getSelectedIndex();

                if (warpCheckBox.isSelected()) {
                    raid.selectedItem.warpWithSprite = true;

                } else {
                    raid.selectedItem.warpWithSprite = false;
                }

                RaidN.setBusy(false);
                // Converts the percent back to a fraction. For example, 50 becomes 0.5F, and the
                // minimum of 10 becomes 0.1F.
                Integer alphaPercent = (Integer) spriteAlphaSpinner.getValue();
                raid.selectedItem.spriteAlpha = alphaPercent.intValue() / 100.0F;
            }
            // Packs the dot page into an eleven-slot array for applyStyle. Slot 4 is never
            // written, so it stays 0.
            if (currentPage == 2) {
                setVisible(false);

                // For example, level 3 with loop on, back-to-original on and Mirror Horizontal
                // checked gives slots 0, 5, 9 and 10 the values 3, 1, 1 and 1. Slots 1 to 3 take
                // spinners 1 to 3 as they stand.
                int[] offsetMap = new int[11];

                for (int i = 0; i < 4; i++) {
                    offsetMap[i] = ((Integer) spinners[i].getValue())
                            .intValue();
                }

                for (int i = 0; i < 4; i++) {
                    if (mirrorCheckBoxes[i].isSelected()) {
                        offsetMap[i + 5] = 1;
                    } else {
                        offsetMap[i + 5] = 0;
                    }
                }

                if (dotCheckBoxes[0].isSelected()) {
                    offsetMap[9] = 1;
                } else {
                    offsetMap[9] = 0;
                }

                if (dotCheckBoxes[1].isSelected()) {
                    offsetMap[10] = 1;
                } else {
                    offsetMap[10] = 0;
                }

                // Mode 1 applies the style to all dots at this level and mode 0 only to the
                // selected dot.
                if (dotCheckBoxes[2].isSelected()) {
                    raid.applyStyle(offsetMap, 1);
                } else {
                    raid.applyStyle(offsetMap, 0);
                }
            }

            // A yes here either chains to the save page or performs the destructive action and
            // closes the dialog.
            if (currentPage == 3) {
                // Save before open: marks the pending action as open so that returnToStart returns
                // to page 0 after saving.
                if (messageType == 0) {
                    raid.pendingAction = 1;
                    showPage(1);
                }

                // Reset: clearCanvas runs only after the user has confirmed losing the undo
                // history.
                if (messageType == 1) {
                    raid.clearCanvas();
                    setVisible(false);
                    RaidN.setBusy(false);
                }

                if (messageType == 7) {
                    raid.pendingAction = 2;
                    showPage(1);
                }

                // Remove all frames: clearThumbnails runs only on this confirmation.
                if (messageType == 8) {
                    raid.clearThumbnails();
                    setVisible(false);
                    RaidN.setBusy(false);
                }
            }

            // The level read here indexes levelDelays[0] directly. For example, level 2 with delay
            // 5 stores 5 in levelDelays[0][2] and keeps 2 for the next time the page opens.
            if (currentPage == 8) {
                selectedLevel = ((Integer) spinners[4].getValue()).intValue();

                Integer delayValue = (Integer) spinners[5].getValue();

                levelDelays[0][selectedLevel] = delayValue.intValue();

                setVisible(false);
                RaidN.setBusy(false);
            }

            if (currentPage == 9) {
                setVisible(false);
                RaidN.setBusy(false);
            }
        }

        // Each negative branch ends by closing or switching pages. Pages without a branch fall
        // through to a plain close at the end.
        if (event.getSource() == buttons[1]) {
            // Cancelling the saving page ends the export with false after stopping playback.
            if (currentPage == 7) {
                setVisible(false);
                // the export's frames stop before finishExport closes the file they go to
                raid.toolPanel.stopPlayback(0);
                raid.finishExport(false);
            }

            // The record page keeps its checkbox in stateFlags[3], the same slot showPage
            // reads for code 9. It then sets the record mode to 1.
            if (currentPage == 6) {
                RecorderPanel recorder;
                if ((recorder = recordPanel).checkBoxes[0].isSelected()) {
                    RecorderPanel.stateFlags[3] = 1;
                } else {
                    RecorderPanel.stateFlags[3] = 0;
                }

                updateRecordMode(1);
                setVisible(false);
                RaidN.setBusy(false);
            }

            // A no to a confirmation. Exit still happens on a no to save-before-exit, and a no to
            // save-before-open goes straight to the open page.
            if (currentPage == 3) {
                if (messageType == 7) {
                    RaidN.exitApp();
                }

                if (messageType == 0) {
                    showPage(0);
                    return;
                } else {
                    setVisible(false);
                    RaidN.setBusy(false);
                    return;
                }
            }

            // A no on the save page, when it was reached from the open question, skips saving and
            // goes to the open page.
            if (currentPage == 1) {
                if (raid.pendingAction == 1) {
                    showPage(0);
                    return;
                }

                // Declining the save that the exit question led to drops the exit.
                raid.pendingAction = 0;
                setVisible(false);
                RaidN.setBusy(false);
                return;
            }

            // Any other page closes the dialog without applying its values, for example Cancel on
            // the dot or level page.
            setVisible(false);
            RaidN.setBusy(false);
        }
    }

    /**
     * Passes the mode to the recorder panel. It does nothing while recordPanel is null.
     */
    protected final void updateRecordMode(int mode) {
        if (recordPanel != null) {
            recordPanel.setMode(mode);
        }
    }

    /**
     * Paints a rounded gradient card with a darker bottom-right edge. The panel is non-opaque, so
     * the area outside the rounded corners shows whatever lies underneath.
     */
    @Override
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D g2;

        (g2 = (Graphics2D) graphics).setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // The gradient runs top to bottom over panelSize[1] pixels, using the shared
        // gradientFractions, gradientColors and the first gradientCycles entry.
        g2.setPaint(new LinearGradientPaint(0.0F, 0.0F, 0.0F, panelSize[1], gradientFractions, gradientColors,
                gradientCycles[0]));
        g2.fillRoundRect(0, 0, panelSize[0], panelSize[1], 25, 25);
        g2.setColor(themeColors[0].darker().darker());

        // Each outline starts at -6, so its top and left edges are clipped away. Its right edge
        // sits at panelSize[0] - i, so with a width of 300 the edges fall at x = 300 down to 296;
        // x = 300 is outside the panel, which leaves a four-pixel dark band on the right and, in
        // the same way, along the bottom.
        for (int i = 0; i < 5; i++) {
            g2.drawRoundRect(-6, -6, panelSize[0] + 6 - i, panelSize[1] + 6 - i, 35, 35);
        }
    }
}
