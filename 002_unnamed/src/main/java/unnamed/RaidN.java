/*
 * Runs as an applet in a web page or, through main, as a standalone window, and edits a list of
 * animated dot tiles drawn over an opened picture. init builds every panel once and stacks them in
 * a layered pane. After that, mouse, key and panel handlers call back into this instance or its
 * static helpers. The items live in the shared static buffer1, and static fields such as flags,
 * stateFlags, frameModified and the panels let static methods like setBusy and showDialog work
 * without an instance. Export runs in three steps: exportTo starts a playback, a one-shot timer
 * opens the progress page, and finishExport closes the file. A per-run temporary folder and a
 * raid.ini file in the user's home are set up by createTempDir and written back on exit or
 * destroy.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Acts as the applet and as the controller the panels call back into; each panel built in init
 * receives this instance.
 */
public class RaidN extends JApplet implements Theme, SizePresets, ActionListener {
    /**
     * Set only in standalone mode, where the layered pane is wrapped for scrolling; syncSize reads
     * it only then.
     */
    private static JScrollPane scrollPane;
    AnimationCanvas toolPanel;
    DotCanvas drawPanel;
    /**
     * Static, so static helpers such as setBusy, showDialog and setPanelVisible can reach the tool
     * panel without an instance.
     */
    static RaidToolPanel controlPanel;
    private static RaidDialogPanel overlayPanel;
    private OptionsPanel layerPanel;
    ThumbnailPanel sourcePanel;
    ProgressPanel infoPanel;
    static EffectPanel controlBar;
    /**
     * Holds every panel at depths 0 to 9, set in init; its null layout means each child is placed
     * by its own setSize and setLocation.
     */
    static JLayeredPane layers;
    /**
     * cursorX and cursorY are the spot where addItem and pasteItem place a new item and where
     * handleAction(4) moves the selected one.
     */
    int cursorX;
    int cursorY;
    /**
     * Set by pickItem on a button-0 hit, and by addItem and pasteItem; most item actions here use
     * it without a null check.
     */
    AnimatedTile selectedItem;
    /**
     * Set by pickItem when a button-1 click hits an item.
     */
    AnimatedTile dragItem;
    /**
     * A clone made by copyItem; showPicture clears it, so nothing can be pasted across pictures.
     */
    AnimatedTile clipboardItem;
    // the picture as opened, before it is fitted to the canvas
    private BufferedImage picture;
    /**
     * Index 0 holds the buffer1 index of the last button-0 hit and index 1 that of the last
     * button-1 hit; -1 means none, as deselectItem resets them.
     */
    int[] dragIndexes = { -1, -1};
    /**
     * Read by applyStyle: 0 styles the selected item or its level, 1 styles every item.
     */
    int editMode = 0;
    /**
     * Both dialogs are made on first use and then reused; each opening resets them to
     * workingDirectory.
     */
    private FileDialog openDialog = null;
    private FileDialog saveDialog = null;
    /**
     * Becomes true the first time playback starts from handleMenu(5); requestExit commits the tool
     * panel's settings only after that.
     */
    static boolean started = false;
    /**
     * True from setPreviewMode(true) until setPreviewMode(false).
     */
    boolean inPreview = false;
    /**
     * The per-run folder made by createTempDir, named from the current time in milliseconds;
     * destroy and exitApp delete it with its contents.
     */
    private static String tempDirPath;
    /**
     * True only when started through main; it chooses the scroll pane, skips the host check and
     * lets the window title show the opened file.
     */
    static boolean standalone = false;
    /**
     * Marks unsaved changes: handleMode(0) and requestExit ask first when it is set; reset, a new
     * picture and a fully written export clear it.
     */
    static boolean frameModified = false;
    static boolean enabled = true;
    static boolean paused = false;
    int itemType = 0;
    /**
     * 0 means nothing waits on a save, 1 means a dialog follows the save (finishExport shows page
     * 0), 2 means the program exits once the file is written.
     */
    int pendingAction = 0;
    /**
     * setBusy(true) sets it and setBusy(false) clears it; showDialog clears it again for page 9.
     */
    static boolean watermarkHidden = false;
    private JLabel countdownLabel;
    boolean[] toolEnabled = {false, false, false};
    private SoundPlayer audioPlayer = null;
    /**
     * The mode last passed to openFile, so reopenFile can show the same kind of open dialog again.
     */
    private int dialogMode = 0;
    /**
     * True from handleMenu(5) until endPlayback; replaySound restarts sound only while it is set.
     */
    boolean playing = false;
    /**
     * Lets handleEvent(0) refresh the effects only the first time.
     */
    private boolean frameWarned = false;
    /**
     * A one-shot timer made by exportTo; its tick shows progress page 10, and finishExport stops
     * it.
     */
    private Timer soundTimer;
    /**
     * Ticks once a second during the countdown before preview; actionPerformed counts
     * countdownSeconds down on each tick.
     */
    private Timer countdownTimer;
    private JPanel recordBar;
    private JLabel[] recordLabels = new JLabel[2];
    /**
     * Seconds left before preview starts; startCountdown sets it back to 5.
     */
    int countdownSeconds = 5;
    Font titleFont = new Font("Serif", Font.BOLD, 40);
    Font labelFont = new Font("Serif", Font.BOLD, 15);
    /**
     * Index 0 is the side length of the square countdown label, 60 pixels.
     */
    int[] buttonSizes = {60, 30};
    private IconButton recordButton;
    int frameCount = 0;
    /**
     * The mode last passed to playTrack; replaySound plays the same mode again.
     */
    private int soundState = 0;
    /**
     * openFile with mode 0 uses it: 0 opens the file as the background picture, 2 loads it into
     * the selected item's frames.
     */
    int imageOpenMode = 0;
    private static String homeDir;
    /**
     * Starting folder for every file dialog; it is updated to each folder chosen and kept in the
     * config file between runs.
     */
    private static String workingDirectory;
    /**
     * The raid.ini path inside a raid folder in the user's home; it is set only when that folder
     * exists or can be made.
     */
    private static String configFile;
    static ImageIcon logoIcon;
    private static LicenseChecker license;
    static JFrame mainFrame;
    private static VersionChecker updateTask;
    int updateState = 0;
    /**
     * Null when no version was obtained, which showUpdateResult reports as a connection problem.
     */
    String latestVersion = null;
    private String host;
    /**
     * Chooses in main between a window sized to the screen and maximized, or a fixed-size window
     * guarded by MaximizeGuard.
     */
    private static boolean maximized = true;
    /**
     * cancelUpdateCheck clears it so showUpdateResult shows no message for a cancelled check.
     */
    boolean updateRunning;

    static {
        // Runs once when the class loads, before any Swing drawing; on Windows it turns off the
        // Java2D Direct3D pipeline.
        String os = System.getProperty("os.name");
        if (os.contains("Win")) {
            System.setProperty("sun.java2d.d3d", "false");
        }
    }

    /**
     * Builds the whole UI once. In applet mode it first exits the JVM unless the page's host
     * matches, and it makes the temporary folder. In every mode it sets the OS flag and look and
     * feel, loads icons, stacks the panels, samples dot colours, and in applet mode calls the
     * page's js_onload and checks the license. main calls init with standalone already true, then
     * runs createTempDir and checkLicense itself.
     */
    @Override
    public void init() {
        new JLog();
        MemoryMonitor.setThreshold(0.8);
        // Memory warnings go to a MemoryWarningHandler bound to this instance.
        MemoryMonitor monitor = new MemoryMonitor();
        monitor.addListener(new MemoryWarningHandler(this));
        this.audioPlayer = new SoundPlayer(this);
        RaidN raid = this;
        if (!standalone) {
            // buffer1 and frameModified are static, so a new instance in the same JVM would
            // otherwise start with the items and unsaved flag of an earlier one.
            if (buffer1.size() > 0)
                buffer1.removeAllElements();
            frameModified = false;
            if (raid.drawPanel != null)
                raid.drawPanel.repaint();
            raid.host = raid.getDocumentBase().getHost();
            // the applet only runs from the allowed host
            if (raid.host.indexOf("studio.example") >= 0) {
                System.out.println("OK");
            } else
                System.exit(1);
        }
        // Each test that matches overwrites osFlags[0], so a name matching none of the three keeps
        // the value it already had.
        String osString = osName.toLowerCase();
        if (osString.indexOf("window") >= 0)
            osFlags[0] = 0;
        if (osString.indexOf("mac") >= 0)
            osFlags[0] = 1;
        if (osString.indexOf("linux") >= 0)
            osFlags[0] = 2;
        // In standalone mode main calls createTempDir later, after the window is shown.
        if (!standalone)
            raid.createTempDir();
        // The OS flags 0 and 1 use the system look and feel; flag 2 tries Nimbus and records the
        // result in osFlags[1], 1 on success and 0 on failure.
        if (osFlags[0] < 2) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                // Only with OS flag 1 are the screen menu bar and the application menu name set.
                if (osFlags[0] == 1) {
                    System.setProperty("apple.laf.useScreenMenuBar", "true");
                    System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Raid");
                }
            } catch (Exception ex) {
                System.err.println("Oops!  Something went wrong!");
            }
        } else {
            try {
                osFlags[1] = 1;
                UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
            } catch (Exception e) {
                osFlags[1] = 0;
                System.err.println("Oops!  Something went wrong!");
            }
        }
        // icons follows the order of iconNames, and later code picks entries by position, such as
        // 0 for sound, 12 for stop and 15 or 24 for the preview sound icon.
        for (int i = 0; i < iconNames.length; i++) {
            icons[i] = AnimationExporter.loadIcon("icon", iconNames[i] + ".gif", raid);
        }
        logoIcon = AnimationExporter.loadIcon("icon", "raidlogo.png", raid);
        // margins[0] is the global radius that adjustSize steps and copies into items; it starts
        // at 30 for any OS flag except 0.
        if (osFlags[0] > 0) {
            margins[0] = 30;
        }
        layers = new GameLayeredPane(raid);
        layers.setLayout(null);
        // The mouse handlers sit on the layered pane and get this instance so they can call
        // pickItem and the item methods.
        raid.layers.addMouseListener(new GameMouseListener(raid));
        raid.layers.addMouseMotionListener(new GameMouseMotionListener(raid));
        raid.layerPanel = new OptionsPanel(raid);
        OptionsPanel.deriveColors();
        raid.drawPanel = new DotCanvas(raid);
        raid.drawPanel.setVisible(false);
        controlPanel = new RaidToolPanel(raid);
        overlayPanel = new RaidDialogPanel(raid);
        controlBar = new EffectPanel(raid);
        controlBar.setVisible(false);
        raid.sourcePanel = new ThumbnailPanel(raid);
        raid.sourcePanel.setVisible(false);
        raid.infoPanel = new ProgressPanel(raid);
        raid.infoPanel.setVisible(false);
        // The animation canvas takes the dot canvas, so drawPanel must be built first.
        raid.toolPanel = new AnimationCanvas(raid, raid.drawPanel);
        raid.toolPanel.setOpaque(false);
        raid.countdownLabel = new ScoreBadgeLabel(raid);
        raid.countdownLabel.setOpaque(false);
        raid.countdownLabel.setVisible(false);
        raid.countdownLabel.setSize(raid.buttonSizes[0], raid.buttonSizes[0]);
        // Centres the label in the sizeData[2] x sizeData[3] area; for 800 x 600 with a side of 60
        // it lands at (370, 270).
        raid.countdownLabel.setLocation(sizeData[2] / 2 - raid.buttonSizes[0] / 2, sizeData[3] / 2 - raid.buttonSizes[0] / 2);
        // A bar with the sound icon, the stop button and the frame-count label, shown only during
        // preview.
        raid.recordBar = new JPanel();
        raid.recordBar.setOpaque(false);
        raid.recordBar.setSize(150, 20);
        raid.recordBar.setLocation(0, 0);
        raid.recordBar.setLayout(new BoxLayout(raid.recordBar, BoxLayout.X_AXIS));
        raid.recordLabels[0] = new JLabel(icons[0]);
        raid.recordLabels[1] = new InfoLabel(raid);
        SoundPlayer.fixSize(raid.recordLabels[1], new Dimension(100, 20));
        raid.recordLabels[0].setToolTipText("Sound");
        raid.recordBar.add(raid.recordLabels[0]);
        raid.recordBar.add(Box.createRigidArea(new Dimension(5, 0)));
        // Clicks reach actionPerformed, which leaves preview.
        raid.recordButton = new IconButton(icons[12]);
        raid.recordButton.addActionListener(raid);
        raid.recordButton.setToolTipText("Stop recording");
        raid.recordBar.add(raid.recordButton);
        raid.recordBar.setVisible(false);
        raid.recordBar.add(Box.createRigidArea(new Dimension(5, 0)));
        raid.recordBar.add(raid.recordLabels[1]);
        raid.recordLabels[1].setToolTipText("Number of frames");
        // A higher depth paints above a lower one, so the animation canvas at 0 is at the bottom
        // and the progress panel at 9 is on top.
        layers.add(raid.toolPanel, new Integer(0));
        layers.add(raid.drawPanel, new Integer(1));
        layers.add(controlPanel, new Integer(2));
        layers.add(overlayPanel, new Integer(3));
        layers.add(raid.layerPanel, new Integer(4));
        layers.add(raid.countdownLabel, new Integer(5));
        layers.add(raid.recordBar, new Integer(6));
        layers.add(controlBar, new Integer(7));
        layers.add(raid.sourcePanel, new Integer(8));
        layers.add(raid.infoPanel, new Integer(9));
        layers.setPreferredSize(new Dimension(defaultSize[0], defaultSize[1]));
        overlayPanel.setVisible(false);
        raid.layerPanel.setVisible(false);
        layers.setPreferredSize(new Dimension(defaultSize[0], defaultSize[1]));
        // Standalone wraps the pane in a scroll pane so a window smaller than defaultSize can
        // scroll; the applet uses the pane directly.
        if (standalone) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(layers);
            raid.setContentPane(scrollPane);
        } else {
            raid.setContentPane(layers);
        }
        // enabledFlags[0] holds the license result that checkLicense stores; when it is already
        // true, the registration control stays hidden.
        if (enabledFlags[0]) {
            controlPanel.setRegistrationVisible(false);
        }
        // setPanelVisible only calls controlPanel.setIconEnabled; this disables tool icons 1 to 8
        // except 6.
        for (int i = 1; i < 9; i++) {
            if (i == 6) continue;
            setPanelVisible(i, false);
        }
        // Loads twelve dot images, dot0 to dot11; imageSize is taken from dot0 alone.
        for (int i = 0; i < 12; i++) {
            ImageIcon tmp = AnimationExporter.loadIcon("icon", "dot" + i + ".gif", raid);
            dotImages[i] = tmp.getImage();
        }
        imageSize[0] = dotImages[0].getWidth(null);
        imageSize[1] = dotImages[0].getHeight(null);
        // The sampling buffer is half the dot size. Dots must be at least 6x6 pixels for pixel (2,2)
        // to exist; a 20x20 dot gives a 10x10 buffer.
        BufferedImage tmpImage = new BufferedImage(imageSize[0] / 2, imageSize[1] / 2, BufferedImage.TYPE_INT_RGB);
        Graphics g = tmpImage.createGraphics();
        // Each dot is drawn at the buffer's corner, and dotColors[i] is the colour left at pixel
        // (2,2).
        for (int i = 0; i < 12; i++) {
            g.drawImage(dotImages[i], 0, 0, null);
            dotColors[i] = new Color(tmpImage.getRGB(2, 2));
        }
        g.dispose();
        raid = this;
        if (!standalone) {
            try {
                // Calls the page's JavaScript js_onload; any failure is only printed, so init
                // still goes on to the license check.
                JSObject window = JSObject.getWindow(raid);
                window.eval("js_onload();");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!standalone)
            checkLicense();
    }

    /**
     * Applet teardown: it marks the canvas stopped and drops the worker reference, then clears
     * items and panels with cleanup(1), deletes the temporary folder with its contents, saves the
     * config, hides the dot canvas and clears the thumbnail area of graphics[0].
     */
    @Override
    public void destroy() {
        toolPanel.stopped = true;
        if (AnimationCanvas.worker != null) {
            AnimationCanvas.worker = null;
        }
        this.cleanup(1);
        RaidN.deleteDir(tempDirPath);
        saveConfig();
        drawPanel.setVisible(false);
        AnimationExporter.clearArea(graphics[0], thumbSizeData[0], thumbSizeData[1]);
    }

    @Override
    public void stop() {
    }

    /**
     * File.delete removes the directory only when it is already empty. The recursive delete
     * happens in exitApp and destroy through deleteDir.
     */
    private void cleanup(int mode) {
        // Mode 1 also empties buffer1 through resetEditor; mode 0 keeps the items.
        resetEditor(mode);
        if (tempDirPath != null) {
            File dir = new File(tempDirPath);
            if (dir.exists()) {
                dir.delete();
            }
        }
    }

    /**
     * Does nothing when there is no audio player.
     */
    protected final void setVolume(float level) {
        if (this.audioPlayer != null) {
            this.audioPlayer.setVolume(level);
        }
    }

    /**
     * Mode 0 plays the temporary tmpSnd.wav at full volume when stateFlags[5] is 1. Mode 1 loads
     * the opened file soundPaths[1] when stateFlags[0] is 2, stateFlags[4] is 1 and the format is
     * 3, or tmpSnd.wav when stateFlags[0] is 1 and stateFlags[5] is 1. For example, after opening
     * a format-2 file, stateFlags[0] is 2 but the format test fails, so nothing new is loaded.
     * soundState is stored even without a player.
     */
    protected final void playTrack(int mode) {
        this.soundState = mode;
        if (this.audioPlayer != null) {
            if (mode == 0 && RaidN.stateFlags[5] == 1) {
                this.audioPlayer.setVolume(100.0f);
                this.audioPlayer.load(soundPaths[0]);
                this.audioPlayer.play(true);
            }
            if (mode == 1) {
                if (RaidN.stateFlags[0] == 2 && RaidN.stateFlags[4] == 1 && RaidN.soundFormats[0] == 3) {
                    this.audioPlayer.load(soundPaths[1]);
                }
                if (RaidN.stateFlags[0] == 1 && RaidN.stateFlags[5] == 1) {
                    this.audioPlayer.load(RaidN.soundPaths[0]);
                }
                // Mode 1 plays even when neither test loaded a file, so the player plays whatever
                // it last loaded.
                this.audioPlayer.play(true);
            }
        }
    }

    /**
     * Stops playback in a set order: it flags the play thread and drops it, then stops and closes
     * the line, then closes the stream. A failure while closing the stream is only printed.
     */
    protected final void stopSound() {
        if (this.audioPlayer != null) {
            SoundPlayer player = this.audioPlayer;
            if (player.playThread != null) {
                // The stop flag is set while holding the play thread object's monitor.
                synchronized (player.playThread) {
                    player.playThread.stopRequested = true;
                }
                player.playThread = null;
            }
            if (player.line != null) {
                player.line.stop();
                player.line.close();
            }
            if (player.audioStream != null) {
                try {
                    player.audioStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * While playing, it replays the last track mode. Mode 0 runs at full volume, and mode 1
     * follows the tool panel's sound switch. Any failure is logged rather than thrown. When not
     * playing, it only puts the overlay's record mode back to 0.
     */
    protected final void replaySound() {
        if (this.playing) {
            if (this.audioPlayer != null) {
                try {
                    this.playTrack(this.soundState);
                    if (this.soundState == 0) {
                        this.audioPlayer.setVolume(100.0f);
                    } else if (controlPanel.soundOn) {
                        this.audioPlayer.setVolume(100.0f);
                    } else {
                        this.audioPlayer.setVolume(0.0f);
                    }
                } catch (Exception ex) {
                    JLog.log("Failed to play sound", 1);
                    JLog.log(ex.toString(), 0);
                }
            }
        } else {
            overlayPanel.updateRecordMode(0);
        }
    }

    /**
     * Stops playback and clears undo history. Icons 1 to 5 are disabled and then 1, 5, 7 and 8
     * enabled, which leaves 2, 3 and 4 off. Global menu items 2 to 4 are disabled, and the unsaved
     * flag is cleared.
     */
    private void resetEditor(int mode) {
        if (mode == 1 && buffer1.size() > 0)
            buffer1.removeAllElements();
        toolPanel.stopPlayback(1);
        toolPanel.resetHistory();
        RaidN raid = this;
        for (int i = 1; i < 6; i++) {
            setPanelVisible(i, false);
        }
        setPanelVisible(1, true);
        setPanelVisible(5, true);
        setPanelVisible(7, true);
        setPanelVisible(8, true);
        controlPanel.buttons[5].setEnabled(true);
        raid.drawPanel.setGlobalItemEnabled(2, false);
        raid.drawPanel.setGlobalItemEnabled(3, false);
        raid.drawPanel.setGlobalItemEnabled(4, false);
        frameModified = false;
    }

    /**
     * Makes the per-run temporary folder and the paths inside it, finds or makes the config
     * folder, loads the config and registers the key dispatcher. Any failure to make the folder
     * ends the program.
     */
    private void createTempDir() {
        Date tmpDate;
        RaidN raid = this;
        tmpDate = new Date();
        // Only for OS flag 2 is a separator put between tmpRoot and the folder name; otherwise
        // they are joined directly, giving, for example, tmpRoot followed by raid12345.
        if (osFlags[0] == 2)
            tempDirPath = tmpRoot + fileSeparator + "raid" + tmpDate.getTime();
        else
            tempDirPath = tmpRoot + "raid" + tmpDate.getTime();
        File dir = new File(tempDirPath);
        // deleteOnExit removes the folder at JVM exit only if it is empty by then.
        dir.deleteOnExit();
        boolean result = dir.mkdir();
        // exitApp ends the JVM, so no path below is set when the folder cannot be made.
        if (!result) {
            JOptionPane.showMessageDialog(raid, "Failed to create temporary directory. Make sure have the correct permission", "Failed Creating Temporary Directory", JOptionPane.ERROR_MESSAGE);
            exitApp();
        }
        // The two paths may share a millisecond value; the A and B suffixes keep them distinct.
        tempPaths[0] = tempDirPath + fileSeparator + new Date().getTime() + "A";
        tempPaths[1] = tempDirPath + fileSeparator + new Date().getTime() + "B";
        soundPaths[0] = tempDirPath + fileSeparator + "tmpSnd.wav";
        homeDir = userHome;
        workingDirectory = homeDir;
        // When the folder neither exists nor can be made, configFile keeps its previous value.
        String configDir = userHome + fileSeparator + "raid";
        File configFolder = new File(configDir);
        if (configFolder.exists() && configFolder.isDirectory()) {
            configFile = configDir + fileSeparator + "raid.ini";
        } else if (configFolder.mkdir()) {
            configFile = configDir + fileSeparator + "raid.ini";
        }
        // loadConfig restores workingDirectory and removes leftover folders named by ptmpDir
        // lines.
        loadConfig();
        // Keys are handled only from here on; each call registers another dispatcher.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new GameKeyDispatcher(this));
    }

    protected final void adjustSize(int direction) {
        // The preview is hidden first and shown again only when the global radius is what changed.
        controlPanel.setPreviewVisible(false);
        for (int i = 0; i < buffer1.size(); i++) {
            AnimatedTile tmp;
            tmp = (AnimatedTile) buffer1.get(i);
            // An item picked by the last click takes the key instead of the global
            // radius. Only the first such item is changed.
            if (tmp.picked) {
                // The first press only copies the global margins[0] into the item's radius and
                // sets radiusLocked. Later presses step it by 1, within 5 and AnimatedTile.steps[4].
                if (tmp.radiusLocked) {
                    int n = direction;
                    AnimatedTile animatedTile = tmp;
                    if (n == 1 && animatedTile.radius < AnimatedTile.sizeData[4])
                        animatedTile.radius++;
                    if (n == -1 && animatedTile.radius > 5)
                        animatedTile.radius--;
                } else {
                    int n = margins[0];
                    AnimatedTile animatedTile = tmp;
                    tmp.radiusLocked = true;
                    animatedTile.radius = n;
                }
                controlPanel.setPreviewVisible(false);
                drawPanel.repaint();
                return;
            }
        }
        // With no picked item, the global radius steps within 5 to sizeData[4]: 5 with direction
        // -1 stays 5, and 20 with direction 1 becomes 21 when sizeData[4] is above 20. Directions
        // other than 1 and -1 change nothing.
        if (direction == 1 && margins[0] < sizeData[4]) {
            margins[0]++;
        }
        if (direction == -1 && margins[0] > 5) {
            margins[0]--;
        }
        // The tool panel redraws its radius display from margins[0].
        controlPanel.refreshRadius();
        controlPanel.setPreviewVisible(true);
    }

    protected final void changeThumbnail(int mode) {
        // 1 adds a thumbnail; any other mode removes one.
        if (mode == 1) {
            sourcePanel.addThumbnail();
        } else {
            sourcePanel.removeThumbnail();
        }
    }

    protected final void setFrameCount(int count) {
        // The frame-count label is repainted so it reflects the new count.
        frameCount = count;
        recordLabels[1].repaint();
    }

    private void setPreviewMode(boolean enabled) {
        // Preview exists only when flags[0] is 1; for any other value the call does nothing.
        if (flags[0] == 1) {
            if (enabled) {
                // stateFlags[6] set to 1 marks the overlay as recording and shows icon 15.
                // Otherwise icon 24 is shown and stateFlags[0] is zeroed, which stops
                // handleMenu(5) from starting sound later.
                if (stateFlags[6] == 1) {
                    overlayPanel.setRecording(true);
                    recordLabels[0].setIcon(icons[15]);
                } else {
                    recordLabels[0].setIcon(icons[24]);
                    stateFlags[0] = 0;
                }
                recordBar.setVisible(true);
                this.toolPanel.startPlayback(2);
                controlPanel.setVisible(false);
                RaidN.updateControls();
                inPreview = true;
            } else {
                // Leaving preview also stops a countdown still running, so its last tick cannot
                // start preview again.
                if (countdownTimer != null && countdownTimer.isRunning()) {
                    countdownTimer.stop();
                    countdownLabel.setVisible(false);
                }
                recordBar.setVisible(false);
                this.toolPanel.stopPlayback(0);
                controlPanel.setVisible(true);
                RaidN.updateControls();
                overlayPanel.setRecording(false);
                inPreview = false;
            }
        }
    }

    protected final void copyItem() {
        try {
            // If there is no selection or cloning fails, the exception is swallowed and the
            // clipboard keeps its previous item.
            clipboardItem = (AnimatedTile) selectedItem.clone();
        } catch (Exception ex) {
        }
    }

    protected final void pasteItem() {
        // Nothing happens on an empty clipboard; otherwise the new clone becomes the selection.
        if (clipboardItem != null) {
            int tmpId = 0;
            if (buffer1 != null && buffer1.size() > 0)
                tmpId = buffer1.size();
            try {
                selectedItem = (AnimatedTile) clipboardItem.clone();
            } catch (Exception ex) {
            }
            // The copy starts at rest on the cursor, with target and position equal, in use and
            // active, and not picked, hovered, sticky or flipped.
            selectedItem.target = new Point2D.Double(cursorX, cursorY);
            selectedItem.position = new Point2D.Double(cursorX, cursorY);
            selectedItem.picked = false;
            selectedItem.hovered = false;
            selectedItem.inUse = true;
            selectedItem.active = true;
            selectedItem.backToOriginal = true;
            selectedItem.sticky = false;
            selectedItem.flipped = false;
            selectedItem.ready = true;
            buffer1.add(selectedItem);
            drawPanel.repaint();
        }
    }

    protected final void addItem() {
        int tmpId = 0;
        if (buffer1 != null && buffer1.size() > 0)
            tmpId = buffer1.size();
        // The new id is the current list length, so with three items the new one gets id 3.
        selectedItem = new AnimatedTile(cursorX, cursorY, tmpId, itemType);
        // The new item takes the effect in committed[0], the same one reloadFrames gives every
        // item.
        selectedItem.setEffect(committed[0], 0);
        buffer1.add(selectedItem);
        drawPanel.setGlobalItemEnabled(5, true);
        drawPanel.repaint();
    }

    protected static boolean anySelected() {
        // True when at least one item has inUse set; an empty list gives false.
        for (int i = 0; i < buffer1.size(); i++) {
            AnimatedTile temp = (AnimatedTile) buffer1.get(i);
            if (temp.inUse) {
                return true;
            }
        }
        return false;
    }

    protected final void deselectItem() {
        // Needs a selected item. It clears both drag indexes and re-enables global item 5 only if
        // another item is still in use.
        AnimatedTile tmp = selectedItem;
        tmp.inUse = false;
        dragIndexes[1] = -1;
        dragIndexes[0] = -1;
        drawPanel.setGlobalItemEnabled(5, anySelected());
        drawPanel.repaint();
    }

    protected final void deselectAll() {
        // Clears inUse on every item and disables global item 5.
        for (int i = 0; i < buffer1.size(); i++) {
            AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
            tmp.inUse = false;
        }
        drawPanel.setGlobalItemEnabled(5, false);
        drawPanel.repaint();
    }

    protected final void setAllVisible(boolean value) {
        // Sets showOriginal on every item at once; handleAction(3) toggles it for the selected
        // item only.
        for (int i = 0; i < buffer1.size(); i++) {
            AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
            tmp.showOriginal = value;
        }
        drawPanel.repaint();
    }

    protected static void updateControls() {
        // The effect bar is shown when flags[0] is 0 or 2 and flags[4] is 1 or 2, and hidden when
        // flags[0] is 1 or flags[4] is 0. Any other pair leaves it as it was; for example flags[0]
        // 0 with flags[4] 3 changes nothing.
        if ((flags[0] == 0 || flags[0] == 2) && (flags[4] == 1 || flags[4] == 2)) {
            controlBar.showPanel(true);
        }
        if (flags[0] == 1) {
            controlBar.showPanel(false);
        }
        // Checked after the show rule, so flags[4] at 0 always ends hidden.
        if (flags[4] == 0) {
            controlBar.showPanel(false);
        }
    }

    protected final void handleEvent(int eventId) {
        // Only event 0 is limited to once; any other id refreshes the effects every time.
        if (eventId == 0) {
            if (this.frameWarned) return;
            frameWarned = true;
        }
        toolPanel.refreshEffects();
    }

    protected static void setGridVisible(int mode) {
        // 1 shows the three loop boxes and the 3 x 3 endpoint buttons, 2 hides them, and any other
        // mode leaves them.
        if (mode == 1) {
            for (int i = 0; i < 3; i++) {
                controlBar.loopChecks[i].setVisible(true);
                for (int j = 0; j < 3; j++) {
                    controlBar.endpointButtons[i][j].setVisible(true);
                }
            }
        }
        if (mode == 2) {
            for (int i = 0; i < 3; i++) {
                controlBar.loopChecks[i].setVisible(false);
                for (int j = 0; j < 3; j++) {
                    controlBar.endpointButtons[i][j].setVisible(false);
                }
            }
        }
    }

    protected static void setBusy(boolean busy) {
        // Busy hides the tool panel and the watermark. Leaving busy resets the tool panel's
        // controls to state 0 before showing it. Both paths then refresh the effect bar.
        if (busy) {
            controlPanel.setVisible(false);
            RaidN.updateControls();
            watermarkHidden = true;
        } else {
            watermarkHidden = false;
            controlPanel.updateControls(0);
            controlPanel.setVisible(true);
            RaidN.updateControls();
        }
        controlPanel.repaint();
    }

    protected final void requestReset() {
        // When flags[7] is 1 the user confirms on dialog page 4; otherwise the canvas clears at
        // once.
        if (flags[7] == 1)
            showDialog(true, 4);
        else {
            clearCanvas();
        }
    }

    protected final void clearCanvas() {
        // Displacement is cleared first; the picture is restored only after the items are handled.
        this.toolPanel.clearDisplacement();
        // With flags[5] above 0 the items stay, and clampItems(0) rests each at its position when
        // flags[5] is 1. Otherwise every item is removed and global item 5 is disabled.
        if (flags[5] > 0) {
            this.cleanup(0);
            RaidN.clampItems(0);
        } else {
            this.cleanup(1);
            drawPanel.globalMenuItems[5].setEnabled(false);
        }
        this.toolPanel.restorePicture();
        frameModified = false;
        drawPanel.repaint();
    }

    protected static void setPanelVisible(int id, boolean value) {
        // Sets the enabled state of the tool panel's icon with this id; no panel is shown or
        // hidden.
        controlPanel.setIconEnabled(id, value);
    }

    protected final void moveSelected(double x, double y) {
        // Only the target changes, so the item moves toward it rather than jumping; a selection is
        // required.
        selectedItem.setTarget(x, y);
    }

    protected final void endPlayback(int mode) {
        // Marks the canvas stopped and the worker cancelled before sound stops and the buffer is
        // restored. enabledFlags[2] is set true here, while handleMenu(5) copies the license flag
        // into it when playback starts.
        enabledFlags[2] = true;
        AnimationCanvas canvas = this.toolPanel;
        canvas.stopped = true;
        canvas.running = false;
        // cancel(true) asks the worker's thread to be interrupted.
        if (AnimationCanvas.worker != null) {
            AnimationCanvas.worker.cancel(true);
        }
        // The play timer is cancelled only for play mode 3 with the canvas flag at 1.
        if (AnimationCanvas.flags[0] == 1 && canvas.playTimer != null && canvas.playMode == 3) {
            canvas.playTimer.cancel();
        }
        playing = false;
        stopSound();
        canvas.restoreBuffer(0);
        // Mode 1 also brings back the dot canvas and puts the tool panel into state 0; other modes
        // leave the UI for the caller.
        if (mode == 1) {
            drawPanel.setVisible(true);
            controlPanel.updateControls(0);
            RaidN.updateControls();
        }
    }

    /**
     * With editMode 0, scope 0 styles the selected item and scope 1 styles every item sharing its
     * level. editMode 1 styles all items. The method always ends by leaving the busy state.
     */
    protected final void applyStyle(int[] style, int scope) {
        // The editMode tests are separate, so a value other than 0 or 1 styles nothing but still
        // repaints and leaves busy.
        if (editMode == 0) {
            if (scope == 0) {
                selectedItem.applyParams(style);
                int index = buffer1.indexOf(selectedItem);
                if (index >= 0) {
                    buffer1.set(index, selectedItem);
                }
            }
            if (scope == 1) {
                // apply to every item of the selected item's level, as it was before the change
                int level = selectedItem.level;
                for (int i = 0; i < buffer1.size(); i++) {
                    AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
                    if (tmp.level == level) {
                        tmp.applyParams(style);
                        buffer1.set(i, tmp);
                    }
                }
            }
        }
        if (editMode == 1) {
            for (int i = 0; i < buffer1.size(); i++) {
                AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
                tmp.applyParams(style);
                buffer1.set(i, tmp);
            }
        }
        drawPanel.repaint();
        RaidN.setBusy(false);
    }

    protected final void handleAction(int id) {
        // Ids 0, 3, 4 and 5 act on the selected item and ids 2, 6 and 7 open dialog pages 2, 16
        // and 19; any other id does nothing.
        if (id == 0) {
            deselectItem();
        }
        if (id == 2) {
            showDialog(true, 2);
        }
        if (id == 6) {
            showDialog(true, 16);
        }
        if (id == 3) {
            selectedItem.showOriginal = !selectedItem.showOriginal;
            drawPanel.repaint();
        }
        if (id == 4) {
            AnimatedTile tmp = selectedItem;
            // Target and position both go to the cursor, so the item is placed there at once,
            // unlike moveSelected, which sets only the target.
            double x = cursorX;
            double y = cursorY;
            tmp.target = new Point2D.Double(x, y);
            tmp.position = new Point2D.Double(x, y);
            tmp.x = x;
            tmp.y = y;
            // Grid coordinates are relative to bounds and truncated toward zero; cursor 120
            // with origin 20 gives 100.
            tmp.gridX = (int) (x - AnimatedTile.bounds[0]);
            tmp.gridY = (int) (y - AnimatedTile.bounds[1]);
            tmp.flipped = true;
        }
        if (id == 5) {
            selectedItem.active = !selectedItem.active;
            drawPanel.repaint();
        }
        if (id == 7) {
            showDialog(true, 19);
        }
    }

    protected final void handleMenu(int id) {
        // Ids 2 and 3 become undo and redo: undoOrRedo(0) and undoOrRedo(1).
        if (id == 2 || id == 3) {
            this.toolPanel.undoOrRedo(id - 2);
        }
        if (id == 4) {
            this.requestReset();
        }
        if (id == 5) {
            RaidN.updateControls();
            // In flags[0] mode 1 without frames, page 12 is shown and playback does not start.
            if (flags[0] == 1 && !this.toolPanel.hasFrames) {
                showDialog(true, 12);
                return;
            }
            RaidN raid = this;
            started = true;
            raid.playing = true;
            // This run's enabledFlags[2] takes the license result; endPlayback sets it back to
            // true.
            enabledFlags[2] = enabledFlags[0];
            raid.drawPanel.setVisible(false);
            if (flags[0] == 0) {
                raid.toolPanel.startPlayback(0);
            }
            if (flags[0] == 1) {
                raid.toolPanel.startPlayback(3);
            }
            if (flags[0] == 2) {
                raid.toolPanel.startPlayback(5);
            }
            // Sound starts only when stateFlags[0] is above 0, and its volume then follows the
            // tool panel's sound switch, 100 or 0.
            if (stateFlags[0] > 0) {
                raid.playTrack(1);
            }
            if (controlPanel.soundOn) {
                raid.audioPlayer.setVolume(100.0f);
            } else {
                raid.audioPlayer.setVolume(0.0f);
            }
            controlPanel.updateControls(1);
        }
        if (id == 6) {
            // Opens the options view: it hides the tool panel, loads the settings and enters busy.
            controlPanel.setVisible(false);
            RaidN.updateControls();
            layerPanel.loadSettings(true);
            RaidN.setBusy(true);
        }
    }

    protected final void setPlaybackFps(int fps) {
        // Passes the frame rate to the animation canvas.
        this.toolPanel.setFps(fps);
    }

    protected final void handleMode(int editId) {
        // Maps each edit id to a dialog page: 0 gives 3 with unsaved work and 0 without, 1 gives
        // 12 in mode 1 without frames and 1 otherwise, then 2 gives 8, 3 gives 9, 4 gives 12 and 5
        // gives 13. Id 2 also clears any pending action.
        if (editId == 0) {
            if (frameModified) {
                showDialog(true, 3);
            } else {
                showDialog(true, 0);
            }
        }
        if (editId == 1) {
            if (flags[0] == 1 && !this.toolPanel.hasFrames) {
                showDialog(true, 12);
            } else {
                showDialog(true, 1);
            }
        }
        if (editId == 2) {
            showDialog(true, 8);
            this.pendingAction = 0;
        }
        if (editId == 3)
            showDialog(true, 9);
        if (editId == 4) {
            showDialog(true, 12);
        }
        if (editId == 5) {
            showDialog(true, 13);
        }
    }

    protected final void clearThumbnails() {
        this.sourcePanel.clearThumbnails();
    }

    protected static void showDialog(boolean enabled, int page) {
        // Every page opens at (100, 100), and every page except 18 enters busy.
        overlayPanel.showPage(page);
        overlayPanel.setLocation(100, 100);
        if (page != 18) {
            RaidN.setBusy(true);
        }
        // Page 9 shows the watermark again, although setBusy just hid it.
        if (page == 9) {
            RaidN.watermarkHidden = false;
        }
    }

    protected final void reopenFile() {
        // Repeats the kind of open used last, image or sound.
        this.openFile(this.dialogMode);
    }

    protected final void openFile(int mode) {
        String fullPath;
        String fileName;
        // Mode 0 opens an image and mode 1 a sound. The program stays busy while the dialog is up,
        // and any ending that shows an error page stays busy.
        if (this.openDialog == null) {
            this.openDialog = new FileDialog(mainFrame, "Open", FileDialog.LOAD);
        }
        RaidN.setBusy(true);
        this.dialogMode = mode;
        // The filter is "*." followed by the chosen format name for this mode.
        String fileFilter = "*." + formatNames[mode][formatIndexes[mode]];
        this.openDialog.setFile(fileFilter);
        this.openDialog.setDirectory(workingDirectory);
        // A LOAD FileDialog is modal, so the lines below run only after it closes.
        this.openDialog.setVisible(true);
        fileName = this.openDialog.getFile();
        String directory = this.openDialog.getDirectory();
        fullPath = directory + fileName;
        // A cancelled dialog gives a null directory; busy ends and nothing changes.
        if (directory == null) {
            RaidN.setBusy(false);
            return;
        }
        // The chosen folder is remembered even if the file turns out to be missing.
        workingDirectory = directory;
        if (fileName != null) {
            File file = new File(fullPath);
            if (file.exists()) {
                if (mode == 0) {
                    loadTileImage: {
                        // With imageOpenMode 2 the file replaces the selected item's frames: all
                        // frames of a GIF, or one frame of any other accepted image. The first
                        // frame is drawn as a 50x50 preview into the item's buffer.
                        if (imageOpenMode == 2) {
                            String formatName;
                            try {
                                formatName = AnimationExporter.detectImageFormat(fullPath);
                                String lowerName = formatName.toLowerCase();
                                boolean supported = lowerName.equals("gif") || lowerName.equals("png") || lowerName.equals("jpeg") || lowerName.equals("jpg");
                                if (!supported) {
                                    RaidN.showDialog(true, 5);
                                    // This leaves the labeled block. imageOpenMode is 2 here, so the
                                    // imageOpenMode 0 branch below is skipped too.
                                    break loadTileImage;
                                }
                            } catch (Exception ex) {
                                RaidN.showDialog(true, 5);
                                break loadTileImage;
                            }
                            try {
                                if (formatName.equals("gif")) {
                                    BufferedImage[] frames = AnimationExporter.readGifFrames(fullPath);
                                    // a GIF cut before its first frame reads as no frames
                                    if (frames != null && frames.length > 0) {
                                        RaidN.setBusy(false);
                                        AnimatedTile temp = selectedItem;
                                        temp.frames = frames;
                                        temp.frameCount = frames.length;
                                        temp.hasSprite = true;
                                        temp.graphics2.drawImage(temp.frames[0], 0, 0, 50, 50, 0, 0, temp.frames[0].getWidth(), temp.frames[0].getHeight(), null);
                                        temp.icon = new ImageIcon(temp.buffer);
                                    } else {
                                        RaidN.showDialog(true, 5);
                                    }
                                } else {
                                    BufferedImage image = AnimationExporter.loadScaledImage(fullPath);
                                    if (image != null) {
                                        RaidN.setBusy(false);
                                        AnimatedTile temp = selectedItem;
                                        temp.frames = new BufferedImage[1];
                                        temp.frames[0] = image;
                                        temp.frameCount = 1;
                                        temp.hasSprite = true;
                                        temp.graphics2.drawImage(temp.frames[0], 0, 0, 50, 50, 0, 0, temp.frames[0].getWidth(), temp.frames[0].getHeight(), null);
                                        temp.icon = new ImageIcon(temp.buffer);
                                    } else {
                                        RaidN.showDialog(true, 5);
                                    }
                                }
                            } catch (IOException ex) {
                                RaidN.showDialog(true, 5);
                            }
                        }
                    }
                    if (imageOpenMode == 0) {
                        BufferedImage bufImage = AnimationExporter.readImage(fullPath);
                        if (bufImage != null) {
                            this.showPicture(bufImage);
                            if (standalone) {
                                mainFrame.setTitle(fullPath + " - Raid");
                            }
                        } else {
                            RaidN.showDialog(true, 5);
                        }
                    }
                }
                if (mode == 1) {
                    boolean accepted = false;
                    boolean recorded = false;
                    // A file with an ID3 tag is accepted and starts as format 1; it becomes format
                    // 2 only if its duration reads as a number. With a duration of -1 or NaN, page
                    // 14 is shown and busy stays on, but the file is still accepted.
                    if (AudioDevices.hasId3Tag(fullPath)) {
                        RaidN.soundFormats[0] = 1;
                        recorded = true;
                        accepted = true;
                        float duration = AnimationExporter.getSoundDuration(fullPath);
                        if (duration == -1.0f || Float.isNaN(duration)) {
                            recorded = false;
                            RaidN.showDialog(true, 14);
                        } else {
                            RaidN.soundFormats[0] = 2;
                        }
                    } else {
                        // A file without a tag is accepted only when its type is 3, and then it is
                        // format 3.
                        int fileType = AudioDevices.getAudioFileType(fullPath);
                        if (fileType == 3) {
                            accepted = true;
                            recorded = true;
                            RaidN.soundFormats[0] = 3;
                        }
                    }
                    // An accepted file becomes soundPaths[1] with stateFlags[4] at 1 and
                    // stateFlags[0] at 2, which playTrack(1) checks. A rejected file shows page 6.
                    if (accepted) {
                        RaidN.soundPaths[1] = fullPath;
                        RaidN.stateFlags[4] = 1;
                        RaidN.stateFlags[0] = 2;
                    } else {
                        RaidN.showDialog(true, 6);
                    }
                    // Busy ends only for a file fully read, so an error page shown above stays up.
                    if (recorded) {
                        RaidN.setBusy(false);
                    }
                    return;
                }
            } else {
                // A missing file shows page 5 for an image and page 6 for a sound.
                RaidN.showDialog(true, mode + 5);
            }
            return;
        }
        // Reached only when the dialog returned a folder but no file name.
        RaidN.setBusy(false);
    }

    protected final synchronized int setLevel(int id, int mode, int value) {
        // Mode 1 writes the value first; any mode returns what margins[id] now holds, so
        // setLevel(0, 0, x) just reads the global radius.
        if (mode == 1) {
            margins[id] = value;
        }
        return margins[id];
    }

    private static void clampItems(int id) {
        // Id 0 rests every item at its position when flags[5] is 1. Id 1 first removes any item
        // whose position lies outside bounds plus thumbSizeData, edges kept. With bounds (20, 20)
        // and a 400 x 300 area, x from 20 to 420 stays and x 421 is removed.
        for (int i = 0; i < RaidN.buffer1.size(); i++) {
            AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
            if (id == 0 && flags[5] == 1) {
                tmp.setTarget(tmp.position.x, tmp.position.y);
            }
            // After a removal, i-- makes the loop visit the item that moved into slot i.
            if (id == 1 && (tmp.position.x < (double) bounds[0] || tmp.position.x > (double) (bounds[0] + thumbSizeData[0]) || tmp.position.y < (double) bounds[1] || tmp.position.y > (double) (bounds[1] + thumbSizeData[1]))) {
                buffer1.remove(tmp);
                i--;
            }
        }
        // The second pass removes items whose target lies outside when flags[6] is 2; otherwise it
        // rests every item at its position.
        if (id == 1) {
            for (int i = 0; i < RaidN.buffer1.size(); i++) {
                AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
                if (flags[6] == 2) {
                    if (tmp.target.x < (double) bounds[0] || tmp.target.x > (double) (bounds[0] + thumbSizeData[0]) || tmp.target.y < (double) bounds[1] || tmp.target.y > (double) (bounds[1] + thumbSizeData[1])) {
                        buffer1.remove(tmp);
                        i--;
                    }
                } else {
                    tmp.setTarget(tmp.position.x, tmp.position.y);
                }
            }
        }
    }

    protected final void saveFile() {
        String fullPath;
        String fileName;
        // The filter uses the export format's name. Cancelling returns a null file and ends busy,
        // unless a dialog was waiting on the save. An existing file is deleted before writing; if
        // it cannot be deleted, page 13 opens through handleMode(5).
        if (this.saveDialog == null) {
            this.saveDialog = new FileDialog(mainFrame, "Save", FileDialog.SAVE);
        }
        String fileFilter = "*." + formatNames[2][formatIndexes[2]];
        this.saveDialog.setFile(fileFilter);
        this.saveDialog.setDirectory(workingDirectory);
        this.saveDialog.setVisible(true);
        fileName = this.saveDialog.getFile();
        String directory = this.saveDialog.getDirectory();
        // Cancelling the save that the exit question led to drops the exit.
        if (fileName == null && this.pendingAction == 2) {
            this.pendingAction = 0;
        }
        // A dialog closed without a folder ends busy and changes nothing.
        if (directory == null) {
            RaidN.setBusy(false);
            return;
        }
        workingDirectory = directory;
        // Busy is kept only when pendingAction is 1; the exit case was already turned into 0
        // above.
        if (fileName == null) {
            if (this.pendingAction == 0 || this.pendingAction == 2) {
                RaidN.setBusy(false);
            }
        } else {
            boolean success;
            fullPath = directory + fileName;
            File file = new File(fullPath);
            // The old file must be deleted before export writes a new one.
            if (file.exists()) {
                success = file.delete();
                if (success) {
                    this.exportTo(fullPath);
                } else {
                    this.handleMode(5);
                }
            } else {
                this.exportTo(fullPath);
            }
        }
    }

    protected static void setProgress(int value) {
        RaidDialogPanel.progressBar.setValue(value);
    }

    private void exportTo(String path) {
        // Format index 0 needs silent.mp3 in the temporary folder; it is copied out of the jar
        // only if it is not there yet.
        if (formatIndexes[2] == 0) {
            soundPaths[2] = tempDirPath + fileSeparator + "silent.mp3";
            File silentFile = new File(soundPaths[2]);
            if (!silentFile.exists()) {
                AnimationExporter.copyFromJar("silent.mp3", tempDirPath, this);
            }
        }
        // Format indexes above 3 are written as a single image right away, with no playback or
        // progress.
        if (formatIndexes[2] > 3) {
            AnimationExporter.saveImage(path);
            RaidN.setBusy(false);
            return;
        }
        // Frames are measured before the output is opened and playback starts.
        this.toolPanel.measureFrames();
        // a file that cannot be written to is told at once, and nothing is played for it
        if (!AnimationExporter.openOutput(path)) {
            RaidN.showDialog(true, 7);
            return;
        }
        // Export works by playing the animation: flags[0] values 0, 1 and 2 select play modes 1, 4
        // and 6, where handleMenu(5) uses 0, 3 and 5 to play on screen.
        if (flags[0] == 0) {
            this.toolPanel.startPlayback(1);
        }
        if (flags[0] == 1) {
            this.toolPanel.startPlayback(4);
        }
        if (flags[0] == 2) {
            this.toolPanel.startPlayback(6);
        }
        // The progress maximum comes from the dialog's defaults table for its current flags[0].
        RaidDialogPanel.progressBar.setMaximum(RaidDialogPanel.defaults[RaidDialogPanel.flags[0]][1]);
        RaidDialogPanel.progressBar.setValue(0);
        // With repeats off and an initial delay of 20 ms, the timer fires once about 20 ms after
        // start; actionPerformed then shows page 10.
        this.soundTimer = new Timer(1, this);
        this.soundTimer.setRepeats(false);
        this.soundTimer.setInitialDelay(20);
        this.soundTimer.addActionListener(this);
        this.soundTimer.start();
        RaidN.setBusy(true);
    }

    protected final void startCountdown() {
        // Always restarts from 5; a countdown already running is stopped first, so two never run
        // at once.
        this.countdownSeconds = 5;
        if (this.countdownTimer != null && this.countdownTimer.isRunning()) {
            this.countdownTimer.stop();
            this.countdownSeconds = 5;
        }
        // A one-second timer, so preview starts on the fifth tick, about five seconds later.
        this.countdownTimer = new Timer(1000, null);
        this.countdownTimer.addActionListener(this);
        this.countdownLabel.setVisible(true);
        this.countdownTimer.start();
    }

    protected static void repaintCanvas() {
        // Repaints the whole layered pane with every panel in it.
        layers.repaint();
    }

    /**
     * The picture, fitted into sizeData[0] x sizeData[1], as the new background; the dots follow
     * flags[6].
     */
    private void showPicture(BufferedImage bufImage) {
        RaidN raid = this;
        this.picture = bufImage;
        // With flags[6] at 0 every item is removed; otherwise items stay and clampItems(1) later
        // removes or rests them against the new area.
        if (flags[6] == 0) {
            raid.resetEditor(1);
        } else {
            raid.resetEditor(0);
        }
        frameModified = false;
        raid.toolPanel.setImage(bufImage);
        // buffer4 is emptied for each new picture.
        buffer4.clear();
        raid.clipboardItem = null;
        ThumbnailPanel thumbnails = raid.sourcePanel;
        // The thumbnail strip is emptied, both selection slots are set to -1, and then one
        // thumbnail is added for the new picture.
        thumbnails.thumbStrip.removeAll();
        int[] selection = thumbnails.selection;
        thumbnails.selection[1] = -1;
        selection[0] = -1;
        raid.sourcePanel.addThumbnail();
        EffectPanel effectPanel = controlBar;
        // The first effect image is scaled into a size x size image, and its pixels are copied row
        // by row into the pixels array, with the row stride equal to size.
        effectPanel.imageGraphics.drawImage(EffectPanel.images[0], 0, 0, effectPanel.size, effectPanel.size, 0, 0, EffectPanel.thumbSizeData[0], EffectPanel.thumbSizeData[1], null);
        effectPanel.image.getRGB(0, 0, effectPanel.size, effectPanel.size, effectPanel.pixels, 0, effectPanel.size);
        if (flags[6] > 0)
            RaidN.clampItems(1);
        RaidN.setBusy(false);
        raid.clipboardItem = null;
        // Global item 5 is disabled when no items were kept.
        if (flags[6] == 0) {
            raid.drawPanel.setGlobalItemEnabled(5, false);
        }
        raid.drawPanel.setVisible(true);
        raid.drawPanel.repaint();
    }

    protected final void setCanvasSize(int width, int height) {
        // The canvas is the size that pictures are fitted into; on a new size the picture now open is fitted again.
        boolean resized = width != sizeData[0] || height != sizeData[1];
        sizeData[0] = width;
        sizeData[1] = height;
        // sizeData is updated before showPicture runs, so the refit uses the new size; an
        // unchanged size is not refitted.
        toolPanel.setSize(width, height);
        if (resized && this.picture != null) {
            this.showPicture(this.picture);
        }
        drawPanel.setSize(width, height);
        layers.setPreferredSize(new Dimension(width, height));
        layers.revalidate();
    }

    protected static void reloadFrames() {
        // Gives every item the effect in committed[0] again, as addItem does for a new item.
        for (int i = 0; i < RaidN.buffer1.size(); i++) {
            AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
            tmp.setEffect(committed[0], 0);
        }
    }

    protected static void exitApp() {
        // Ends the JVM, so code after a call to exitApp never runs.
        RaidN.deleteDir(tempDirPath);
        RaidN.saveConfig();
        System.exit(0);
    }

    protected final void finishExport(boolean success) {
        RaidN raid = this;
        // Called once the export playback ends; success tells whether that playback completed.
        if (this.soundTimer != null) {
            raid.soundTimer.stop();
            raid.soundTimer = null;
        }
        RaidN.setBusy(false);
        // The file is finished here, a SWF written whole: one that cannot be written leaves the
        // work unsaved, keeps the program open and is told.
        boolean written = AnimationExporter.close();
        // The work counts as saved only when playback succeeded and the file was written;
        // otherwise playback is stopped.
        if (success && written) {
            frameModified = false;
        } else {
            this.toolPanel.stopPlayback(0);
        }
        if (this.pendingAction == 1) {
            overlayPanel.showPage(0);
        }
        // Exit happens only after a written file; if the write failed, the user stays with the
        // unsaved work and sees page 7.
        if (this.pendingAction == 2 && written) {
            RaidN.exitApp();
        }
        // The canvas buffer is restored and the dot canvas shown again before busy ends.
        this.toolPanel.restoreBuffer(0);
        drawPanel.setVisible(true);
        RaidN.setBusy(false);
        // an open asked for before the save follows it, once
        overlayPanel.setVisible(this.pendingAction == 1);
        this.pendingAction = 0;
        if (!written) {
            RaidN.showDialog(true, 7);
        }
    }

    protected final void undoOrRedo(int direction) {
        this.toolPanel.undoOrRedo(direction);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Three sources arrive here: the export timer shows page 10, the stop button leaves
        // preview, and each countdown tick counts down.
        if (ev.getSource() == this.soundTimer) {
            overlayPanel.showPage(10);
        }
        if (ev.getSource() == this.recordButton) {
            this.setPreviewMode(false);
        }
        // From 5 the ticks show 4, 3, 2, 1, 0; at 0 the timer stops, the label hides and preview
        // starts.
        if (ev.getSource() == this.countdownTimer) {
            this.countdownSeconds--;
            this.countdownLabel.repaint();
            if (this.countdownSeconds == 0) {
                this.countdownTimer.stop();
                this.countdownLabel.setVisible(false);
                this.setPreviewMode(true);
            }
        }
    }

    protected final void syncSize() {
        if (standalone) {
            // Only standalone: the scroll pane takes the applet's current size, while the pane
            // inside returns to defaultSize and scrolls if larger.
            scrollPane.setPreferredSize(new Dimension(this.getSize().width, this.getSize().height));
            layers.setPreferredSize(new Dimension(defaultSize[0], defaultSize[1]));
            layers.validate();
        }
    }

    private static void deleteDir(String dir) {
        File folder = new File(dir);
        // A folder that does not exist is skipped; an existing one is removed with its contents.
        if (!folder.exists()) {
            return;
        }
        AnimationExporter.deleteRecursively(folder);
    }

    private static void loadConfig() {
        String readLine = null;
        String name = null;
        String value = null;
        int index = 0;
        // Reads name=value lines split at the first '=', so "a=b=c" gives name a and value b=c.
        // Lines without '=' are skipped, and read errors are ignored. workingDirectory is
        // restored, and each ptmpDir value names a leftover folder that is deleted.
        File cFile = new File(configFile);
        if (!cFile.exists())
            return;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(configFile));
            while ((readLine = reader.readLine()) != null) {
                index = readLine.indexOf("=", 0);
                if (index == -1) continue;
                name = readLine.substring(0, index);
                value = readLine.substring(index + 1);
                if (name.equals("workingDirectory")) {
                    workingDirectory = value;
                }
                if (!name.equals("ptmpDir")) continue;
                RaidN.deleteDir(value);
            }
            reader.close();
        } catch (IOException e) {
        }
    }

    private static void saveConfig() {
        String line = null;
        try {
            // Rewrites the config file from scratch, once per key in configKeys. Only index 0
            // builds a line, configKeys[0] followed by workingDirectory, and each pass writes the
            // line held at that point. Write errors are logged.
            FileWriter fWriter = new FileWriter(configFile);
            for (int i = 0; i < configKeys.length; i++) {
                if (i == 0) {
                    line = configKeys[0] + workingDirectory;
                }
                fWriter.write(line + "\n");
            }
            fWriter.flush();
            fWriter.close();
        } catch (IOException ex) {
            JLog.log("set Property" + ex.toString(), 1);
        }
    }

    protected final void startUpdateCheck() {
        // Shows the progress panel and starts a VersionChecker kept in a static field so
        // cancelUpdateCheck can reach it.
        this.updateState = 0;
        RaidN raid = this;
        raid.updateRunning = true;
        raid.infoPanel.setVisible(true);
        updateTask = new VersionChecker(raid);
        updateTask.execute();
    }

    protected final void cancelUpdateCheck() {
        // Clearing updateRunning first means a result that still arrives shows no message.
        this.updateRunning = false;
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }

    public static void main(String[] args) {
        // Must be set before init, which reads it to choose the window layout and skip the host
        // check.
        standalone = true;
        JFrame frame = new JFrame("Raid ");
        frame.addWindowListener(new WindowCloseHandler());
        // Closing the window only runs WindowCloseHandler.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Maximized windows take the screen size minus 10 x 32; otherwise the default size grows
        // by 200 x 160.
        if (maximized) {
            sizeData[2] = screenWidth - 10;
            sizeData[3] = screenHeight - 32;
        } else {
            sizeData[2] = sizeData[2] + 200;
            sizeData[3] = sizeData[3] + 160;
        }
        frame.setSize(new Dimension(sizeData[2], sizeData[3]));
        RaidN game = new RaidN();
        RaidN.mainFrame = frame;
        game.init();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(game, BorderLayout.CENTER);
        if (logoIcon != null) {
            frame.setIconImage(logoIcon.getImage());
        }
        if (maximized) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            frame.addWindowStateListener(new MaximizeGuard(frame));
        }
        // Centres the window: a 1280-wide screen and a 1000-wide window give x = 140, and a
        // negative result is clamped to 0.
        int x = (screenSize.width - sizeData[2]) / 2;
        if (x < 0) {
            x = 0;
        }
        int y = (screenSize.height - sizeData[3]) / 2;
        if (y < 0) {
            y = 0;
        }
        frame.setLocation(x, y);
        if (!maximized) {
            frame.pack();
        }
        frame.setVisible(true);
        RaidN raid = game;
        int panelWidth = game.getWidth();
        int panelHeight = raid.getHeight();
        // Panels are placed only after the frame is visible, when the applet has a real size. For
        // 1200 x 800 the tool panel lands at (300, 700), the effect bar at (580, 700), and the
        // thumbnail panel at x 940.
        RaidN.controlPanel.setLocation(panelWidth / 2 - 300, panelHeight - 100);
        RaidN.controlBar.setLocation(RaidN.controlPanel.getX() + 280, panelHeight - 100);
        raid.sourcePanel.setLocation(RaidN.controlPanel.getX() + 640, 20 + (panelHeight - RaidN.defaultSize[1]) / 2);
        game.createTempDir();
        game.checkLicense();
    }

    private void checkLicense() {
        // Stores the license result in enabledFlags[0] and shows the registration control when it
        // is false.
        license = new LicenseChecker();
        if (license == null) {
            RaidN.exitApp();
        }
        boolean isValid = LicenseChecker.isValid();
        enabledFlags[0] = isValid;
        // In standalone mode the trial question repeats. Continue Trial (0) or closing the dialog
        // (-1) ends it, Cancel (2) exits the JVM, and Install License (1) runs promptLicense and
        // asks again unless that succeeds.
        if (!enabledFlags[0]) {
            controlPanel.setRegistrationVisible(true);
            controlPanel.repaint();
            if (standalone) {
                int response = 1;
                Object[] options = {"Continue Trial", "Install License", "Cancel"};
                while (response == 1) {
                    response = JOptionPane.showOptionDialog(mainFrame, "Animation will contain watermark with the trial version.", "Raid Trial Version", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                    if (response == 2) {
                        System.exit(0);
                    }
                    if (response == 1 && RaidN.promptLicense()) {
                        response = 0;
                    }
                }
            }
        }
    }

    protected static boolean promptLicense() {
        // Loops until a license is valid or the user declines. Each failed check asks whether to
        // browse; any answer but Yes returns false. A chosen file is installed and then checked
        // again. A valid license sets enabledFlags[0] and returns true.
        boolean result = false;
        while (!result) {
            String path;
            result = LicenseChecker.isValid();
            if (result) {
                JOptionPane.showMessageDialog(mainFrame, "You have successfully registered Raid.", "Thank You", JOptionPane.INFORMATION_MESSAGE, null);
                enabledFlags[0] = true;
                return result;
            }
            int response = JOptionPane.showConfirmDialog(mainFrame, "Can't find a valid license file. Do you want to browse for the license file ?", "Find license file ?", JOptionPane.YES_NO_OPTION);
            if (response != 0) {
                return result;
            }
            FileDialog openDLG = new FileDialog(mainFrame, "Open", FileDialog.LOAD);
            openDLG.setVisible(true);
            String fileName = openDLG.getFile();
            String directory = openDLG.getDirectory();
            path = directory + fileSeparator + fileName;
            LicenseChecker.installLicense(path);
        }
        return result;
    }

    static void stopPreview(RaidN raid, boolean enabled) {
        // Always leaves preview for the given instance.
        raid.setPreviewMode(false);
    }

    static void pickItem(RaidN raid, int button, int x, int y) {
        // Hit testing uses strict bounds around the target: with a 20 x 20 tile at (100, 100),
        // integer x from 91 to 109 hits. Items not in use are never picked. When tiles overlap,
        // the last hit in the list becomes the selection or drag item.
        for (int i = 0; i < buffer1.size(); i++) {
            AnimatedTile tmp = (AnimatedTile) buffer1.get(i);
            // Every click first clears hovered and picked on all items, so afterwards picked marks
            // only the items under this click.
            tmp.hovered = false;
            tmp.picked = false;
            if (tmp.inUse) {
                // hit test against the tile centred on its target point
                if (x < tmp.target.x + AnimatedTile.imageSize[0] / 2 && x > tmp.target.x - AnimatedTile.imageSize[0] / 2
                        && y < tmp.target.y + AnimatedTile.imageSize[1] / 2 && y > tmp.target.y - AnimatedTile.imageSize[1] / 2) {
                    tmp.hovered = false;
                    tmp.picked = true;
                    // Button 0 makes the hit the selection. Button 1 makes it the drag item and
                    // marks it hovered.
                    if (button == 0) {
                        raid.dragIndexes[0] = i;
                        raid.selectedItem = tmp;
                    }
                    if (button == 1) {
                        raid.dragIndexes[1] = i;
                        tmp.hovered = true;
                        raid.dragItem = tmp;
                    }
                }
            }
        }
    }

    static void showUpdateResult(RaidN raid) {
        // The progress panel always hides. No message appears for a cancelled check. A null
        // version reports a connection problem, and a version string containing the version
        // checked against here reports that this is the latest. Anything else announces a newer
        // version.
        raid.infoPanel.setVisible(false);
        if (raid.updateRunning) {
            if (raid.latestVersion == null) {
                JOptionPane.showMessageDialog(raid, "Problem connecting to Raid website.", "Unable To Make Connection ",
                        JOptionPane.INFORMATION_MESSAGE, null);
            } else if (raid.latestVersion.indexOf("1.0.6") >= 0) {
                JOptionPane.showMessageDialog(raid, "You are running the latest version.", "No Update Available",
                        JOptionPane.INFORMATION_MESSAGE, null);
            } else {
                JOptionPane.showMessageDialog(raid, "Version " + raid.latestVersion + " is available for download.",
                        "Update Available", JOptionPane.INFORMATION_MESSAGE, null);
            }
        }
    }

    static void requestExit() {
        // Settings are committed only if playback ever started. Unsaved work shows page 15 instead
        // of exiting; otherwise the window hides and the program exits.
        if (started) {
            controlPanel.commitSettings();
        }
        if (frameModified) {
            showDialog(true, 15);
            return;
        }
        mainFrame.setVisible(false);
        exitApp();
    }
}
