/*
 * Loads a movie file through SWFAnalyzer, walks its image objects one at a time, and previews each
 * one next to a recompressed JPEG copy. The user marks which images to recompress and at what
 * quality, then saves. All button and checkbox events go through actionPerformed, which calls
 * loadFile, eval, next, prev, the take and erase helpers, or saveFile; these read their results
 * from the analyzer's public fields. A background thread flips wobbleIndex every half second, so
 * paintPanel alternates the source and compressed images while wobble is set. Once recodeAll
 * finishes, the recoded flag blocks every action except Load.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Gui for SWFAnalyzer
 * It is just a GUI around the SWFAnalyzer class.
 *
 */

public class SWFShrink extends JFrame implements ActionListener { //--------------------------------

    static String _VERSION = "0.1";
    /**
     * Images whose stored size is under 1024 bytes are skipped by next() and prev().
     */
    static int _MINSIZE = 1024;

    /**
     * Replaced on every successful load; it stays null until the first file is chosen, and
     * actionPerformed ignores every non-Load action until then.
     */
    SWFAnalyzer                   swfa;               // To process the file
    /**
     * Source image on display; when null, paintPanel just fills the panel with black.
     */
    Image                         currentImage   = null;
    /**
     * Recompressed preview; it is only shown while wobble is true and wobbleIndex is 1.
     */
    Image                         currentCompressed = null;
    boolean                       wobble = false;     // If wobble is true, then current image is interchanged with compressed on set images.
    /**
     * Takes only the values 0 and 1: the wobble thread increments it modulo 2, and setImage(Image)
     * resets it to 0.
     */
    int                           wobbleIndex = 0;    // Index used to interchange compressed with current image
    Thread                        wobbleThread;

    // GUI Objects

    JPanel                        imagePanel;
    JButton                       loadB, evalB, prevB, nextB, saveB;
    JCheckBox                     compressCB;
    JTextField                    jpgQualityTF;
    JTextArea                     logTA;
    JLabel                        imageIndexL, imageSizeL, compressionRateL;
    JScrollPane                   logSP;

    Color                         backgroundC     = new Color(0xBBA489);
    Color                         backgroundLightC = new Color(0xFBDDB8);
    Color                         foregroundC     = new Color(0x875849);
    /**
     * Set only at the end of recodeAll and cleared by loadFile; while true, actionPerformed
     * refuses every action except Load.
     */
    boolean                       recoded  = false; // Whether or not the file was recompressed.

    //-----------------------------------------------------------------------------------------------------------

    SWFShrink(String aCmdLine[]) {

        setDefaultLookAndFeelDecorated(true);

        addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } public void windowDeiconified(WindowEvent e) {} public void windowIconified(WindowEvent e) {}});

        // The title becomes "swfShrink V0.1" for the current _VERSION.
        setTitle(new StringBuffer("swfShrink V").append(_VERSION).toString());

        // The icons are looked up on the classpath relative to this class; if a resource is
        // absent, getResource returns null and the ImageIcon construction fails here.
        setIconImage(new ImageIcon(getClass().getResource("Images/icon.png")).getImage());

        JPanel aMainP = new JPanel();

        aMainP.setOpaque(true);
        aMainP.setBackground(backgroundC);
        aMainP.setLayout(new BorderLayout());
        setContentPane(aMainP);

        JPanel aBP = new JPanel();

        aBP.setBackground(backgroundC);
        // Two rows: aBP1 holds the buttons and the quality field, and aBP2 holds the three status
        // labels filled by report().
        aBP.setLayout(new GridLayout(2, 0));
        aMainP.add(aBP, BorderLayout.NORTH);

        JPanel aBP1 = new JPanel();

        aBP1.setBackground(backgroundC);
        aBP1.setLayout(new GridLayout(1, 0));
        aBP.add(aBP1);

        JPanel aBP2 = new JPanel();

        aBP2.setBackground(backgroundC);
        aBP2.setLayout(new GridLayout(1, 0));
        aBP.add(aBP2);

        aBP1.add(loadB         = new JButton("Load",     new ImageIcon(getClass().getResource("Images/open.png"))));
                 loadB.setForeground(foregroundC);

        JLabel aQLabel;
        aBP1.add(aQLabel       = new JLabel("JPG Q="));
                 aQLabel.setForeground(foregroundC);
                 aQLabel.setBackground(backgroundC);
                 aQLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // The JPEG quality is typed here as an integer; it is parsed again each time it is needed,
        // and a value that does not parse turns the field red.
        aBP1.add(jpgQualityTF  = new JTextField("80"));
                 jpgQualityTF.setForeground(foregroundC);
                 jpgQualityTF.setBackground(backgroundLightC);

        aBP1.add(evalB         = new JButton("Eval",     new ImageIcon(getClass().getResource("Images/eval.png"))));
                 evalB.setForeground(foregroundC);

        aBP1.add(prevB         = new JButton("Prev",     new ImageIcon(getClass().getResource("Images/prev.png"))));
                 prevB.setForeground(foregroundC);

        aBP1.add(nextB         = new JButton("Next",     new ImageIcon(getClass().getResource("Images/next.png"))));
                 nextB.setForeground(foregroundC);

        aBP1.add(compressCB    = new JCheckBox("Compress", false));
                 compressCB.setForeground(foregroundC);

        aBP1.add(saveB         = new JButton("Save",     new ImageIcon(getClass().getResource("Images/save.png"))));
                 saveB.setForeground(foregroundC);

        aBP2.add(imageIndexL   = new JLabel(""));
                 imageIndexL.setForeground(foregroundC);
                 imageIndexL.setBackground(backgroundC);
                 imageIndexL.setHorizontalAlignment(SwingConstants.CENTER);

        aBP2.add(imageSizeL          = new JLabel(""));
                 imageSizeL.setForeground(foregroundC);
                 imageSizeL.setBackground(backgroundC);
                 imageSizeL.setHorizontalAlignment(SwingConstants.CENTER);

        aBP2.add(compressionRateL    = new JLabel(""));
                 compressionRateL.setForeground(foregroundC);
                 compressionRateL.setBackground(backgroundC);
                 compressionRateL.setHorizontalAlignment(SwingConstants.CENTER);

        // One listener, this frame, serves every control; actionPerformed tells them apart by
        // event source.
        loadB.addActionListener(this);
        evalB.addActionListener(this);
        prevB.addActionListener(this);
        nextB.addActionListener(this);
        compressCB.addActionListener(this);
        compressCB.setBackground(backgroundLightC);
        saveB.addActionListener(this);

        // Image

        aMainP.add(imagePanel = new JPanel(), BorderLayout.CENTER);

        // Log

        aMainP.add(logSP      = new JScrollPane(logTA = new JTextArea(5, 100)), BorderLayout.SOUTH);

        logTA.setForeground(foregroundC);
        logTA.setAutoscrolls(true);
        logTA.setBackground(backgroundC);
        logTA.setEditable(false);

        Dimension aScreenSize   = Toolkit.getDefaultToolkit().getScreenSize();

        this.pack();
        // The frame is resized to 80% of the screen in each direction after pack(), so this size
        // wins over the packed preferred size.
        this.setSize((int)(aScreenSize.width*0.8), (int)(aScreenSize.height*0.8));
        this.setLocationRelativeTo(null);
        this.setVisible(true);

        // thread that makes the preview image wobble.

        wobbleThread = new Thread() {
            public void run() {
                // The thread itself switches wobble on when it starts, before its first tick.
                wobble = true;
                while (true) {
                    try {
                        if (wobble) {
                            wobbleIndex++;
                            wobbleIndex %= 2;
                            // Runs every 500 ms from this thread, not the Swing event thread, and
                            // repaints the preview straight through imagePanel.getGraphics().
                            paintPanel();
                        }
                    } catch (Throwable aThrowable) {}
                    try {
                        sleep(500L); // Well let's take it easy !
                    } catch (Throwable aThrowable) {}
                }
            }
        };

        // Started before loadFile, so the preview loop is already running when the first image
        // appears.
        wobbleThread.start();

        // Ask the user for a file to load

        loadFile();

    }

    //-----------------------------------------------------------------------------------------------------------

    void log(String aString) {
        // Callers supply their own line breaks; eval writes its summary and its newline in
        // separate calls.
        logTA.append(aString);
        logTA.validate();
        logSP.validate();
        // Jumping the scrollbar to its maximum keeps the newest log line in view.
        logSP.getVerticalScrollBar().setValue(logSP.getVerticalScrollBar().getMaximum());
    }
    
    //-----------------------------------------------------------------------------------------------------------

    void report() {
        if ((swfa != null) && (swfa.descriptions != null)) {
            // The upper bound shown is descriptions.size()-1, so for 12 objects the label reads
            // from "Image 0 / 11" to "Image 11 / 11".
            imageIndexL.setText(new StringBuffer("Image ").append(swfa.currentIndex).append(" / ").append(swfa.descriptions.size()-1).toString());
            // Sizes use integer division by 1024: a storedSize of 5000 and a compressedSize of
            // 2000 display as "4K / 1K".
            imageSizeL.setText(new StringBuffer(" Size : ").append(swfa.storedSize/1024).append("K / ").append(swfa.compressedSize/1024).append("K").toString());
            compressionRateL.setText(new StringBuffer("Compression rate : ").append(swfa.currentRate).append("%").toString());
        } else {
            // With no analyzer or no descriptions yet, all three labels are blanked.
            imageIndexL.setText("");imageSizeL.setText("");compressionRateL.setText("");
        }
    }

    //-----------------------------------------------------------------------------------------------------------

    void loadFile() {
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(this);
        // The chosen path is wrapped as a one-element argument array to build the analyzer.
        String aCmdLine[] = new String[1];

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            aCmdLine[0] = chooser.getSelectedFile().getAbsolutePath();
            log(new StringBuffer("Loading file : ").append(aCmdLine[0]).append("...\n").toString());
            // A new analyzer replaces the old one, so marks made on a previously loaded movie are
            // discarded.
            swfa = new SWFAnalyzer(aCmdLine);

            swfa.readFile();

            log("Select slides !\n");
            // next(true) jumps to the first image worth showing; recoded is then cleared so the
            // new movie can be edited.
            next(true);
            recoded = false;
        }
    }

    //-----------------------------------------------------------------------------------------------------------

    void recodeAll() {
        // Sets the cursor to -1 before the loop steps through every object with swfa.next(),
        // whatever image the user was viewing.
        swfa.currentIndex = -1;
        while (swfa.next()) {
            swfa.getCurrent(); // Get current object

            // Quality is -1 after Eval and 0 or -1 when never marked; only objects with a positive
            // stored quality are recompressed.
            if (swfa.currentDescription.jpgQuality <= 0) { // = -1 or 0 means we don't recompress
                log(new StringBuffer("Object : ").append(swfa.currentIndex).append(" / ").append(swfa.descriptions.size()-1).append(" No recompression\n").toString());
                continue;
            }

            try {
                swfa.jpgOptions.setQuality(swfa.currentDescription.jpgQuality);
            } catch (Throwable aThrowable) {
                System.err.println("Error, can't set jpg quality ??");
                // If the quality cannot be set, the method returns before setting recoded, so
                // saveFile still goes on to writeFile.
                return;
            }

            // Each marked object is evaluated first and then compressed, with its own stored
            // quality applied just above.
            swfa.evalCurrent();
            swfa.compressCurrent();
            log(new StringBuffer("Object : ").append(swfa.currentIndex).append(" / ").append(swfa.descriptions.size()-1).append(" Compression rate : ").append(swfa.currentRate).append("%\n").toString());
        }
        recoded = true;
    }

    //-----------------------------------------------------------------------------------------------------------

    void saveFile() {
        log("Processing movie...\n");
        // Saving always recompresses the whole movie first; after that, recoded locks the editor.
        recodeAll();
        log("Saving recompressed movie...\n" );
        swfa.writeFile();
        log("Done !\n");
    }

    //-----------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent aEvent) {
        // Load is always allowed. Until a movie is loaded every other action does nothing, and after
        // recodeAll has run, every other action is refused until a new file is loaded.
        if (aEvent.getSource().equals(loadB)) {
            // After loadFile the if-chain below still runs, but no branch matches loadB, so
            // nothing more happens.
            loadFile();
        } else {
            if (swfa == null) return;
            if (recoded) {
                JOptionPane.showMessageDialog(this, "The movie was recoded, you can't work on it any more.\nLoad a new one...", "Recoding done !", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        if (aEvent.getSource().equals(evalB)) {
            // Evaluating a new quality unchecks Compress and resets the stored quality to -1, so
            // the image counts as unmarked until the box is checked again.
            compressCB.setSelected(false);                   // Switch off compress if it was down
            swfa.currentDescription.jpgQuality = -1;
            boolean aOk = true;
            try {
                // If the text does not parse, the analyzer keeps its previous quality, the field
                // turns red, and eval still runs with that older setting.
                swfa.jpgOptions.setQuality(Integer.parseInt(jpgQualityTF.getText()));
            } catch (Throwable aT) {
                aOk = false;
            }
            jpgQualityTF.setBackground(aOk?backgroundLightC:Color.RED);

            eval(true);
        } else if (aEvent.getSource().equals(prevB)) {

            prev(true);

        } else if (aEvent.getSource().equals(nextB)) {

            next(true);

        } else if (aEvent.getSource().equals(compressCB)) {
            if (compressCB.isSelected()) {
                // Checking the box stores the current quality through takeCurrent and unchecking
                // clears it with eraseCurrent; either way the view moves to the next image.
                takeJPGQuality();
            } else {
                eraseJPGQuality();
            }
        }  else if (aEvent.getSource().equals(saveB)) {
            saveFile();
        }
    }

    //-----------------------------------------------------------------------------------------------------------

    public void paint(Graphics g) {
        super.paint(g);
        // Clears the image area to the graphics' current colour before paintPanel redraws the
        // preview, since the panel's own painting does not show the image.
        Graphics aG = imagePanel.getGraphics();
        aG.fillRect(0, 0, imagePanel.getWidth(), imagePanel.getHeight());
        aG.dispose();
        paintPanel();
    }

    //-----------------------------------------------------------------------------------------------------------

    void paintPanel() { // Show image

        // The status labels are refreshed on every repaint, including each wobble tick.
        report();

        Graphics aG = imagePanel.getGraphics();

        aG.setColor(Color.BLACK);

        if (currentImage == null) {
            aG.fillRect(0, 0, imagePanel.getWidth(), imagePanel.getHeight());
        } else {
            Image aImg = currentCompressed;
            aG.setColor(backgroundLightC); // Light background => recompressed image
            // The source image is shown unless wobbling is on, the tick is odd (index 1) and a
            // compressed image exists; a dark frame marks the source and a light frame the
            // recompressed copy.
            if (!wobble || (wobbleIndex == 0) || (currentCompressed == null)) {
                aImg = currentImage;
                aG.setColor(Color.BLACK); // Dark background => source image
            }
            // The frame starts at (1,1) and the image at (3,3); for a 100×50 image the border
            // spans x 1–105 and y 1–55, leaving a two-pixel gap around the picture.
            aG.drawRect(1, 1, aImg.getWidth(null)+4, aImg.getHeight(null)+4);
            aG.drawImage(aImg, 3, 3, null);
        }
        aG.dispose();
    }

    //-----------------------------------------------------------------------------------------------------------

    void setImage(Image aImg) { // Don't need to wobble
        // Used both to clear the preview (null) and to show a single image without alternation,
        // such as the compressed one when eval is called with false.
        wobble         = false;
        wobbleIndex    = 0;
        currentImage    = aImg;
        currentCompressed = null;
        paintPanel();
    }

    //-----------------------------------------------------------------------------------------------------------

    void setImage(BufferedImage aImg, Image aCompressed) { // Must wobble
        wobble         = true;
        currentImage    = aImg;
        currentCompressed = aCompressed;
        // The thread is normally already alive from the constructor; isAlive guards against
        // starting it twice, which Thread does not allow.
        if (!wobbleThread.isAlive()) wobbleThread.start();
    }

    //-----------------------------------------------------------------------------------------------------------

    boolean eval(boolean aWobble) {

        // Uses whatever quality jpgOptions currently holds; callers set it from the field or the
        // stored description just before.
        swfa.evalCurrent();

        log(new StringBuffer("Object : ").append(swfa.currentIndex).append(" / ").append(swfa.descriptions.size()-1)
            .append(" Size : ").append(swfa.storedSize/1024).append("K ")
            .append("Compressed size : ").append(swfa.compressedSize/1024).append("K ")
            .append("Compression rate : ").append(swfa.currentRate).append("%")
            .toString());

        if (aWobble) {
            setImage(swfa.currentBI, swfa.currentCompressed);
        } else {
            // Without wobble, only the compressed image is displayed.
            setImage(swfa.currentCompressed);
        }

        log("\n");

        // A rate of 100% or more paints the Compress box red as a warning that recompressing would
        // not shrink this image.
        if (swfa.currentRate >= 100) {
            compressCB.setBackground(Color.red);
        } else {
            compressCB.setBackground(backgroundLightC);
        }

        // Always reports success, so next and prev stop at the first image that reaches this
        // point.
        return true;
    }

    //-----------------------------------------------------------------------------------------------------------

    boolean next(boolean aWobble) {

        boolean aFound = false;

        // The preview is cleared first; if no further image qualifies, the panel stays black and
        // false is returned.
        setImage(null);
        while (!aFound && swfa.next()) {
            swfa.getCurrent(); // Get current object

            // Objects that are not images leave currentBI null and are skipped silently, while
            // small images are logged before being skipped.
            if (swfa.currentBI == null) continue; // Not an image

            if (swfa.storedSize < _MINSIZE) {
                log(new StringBuffer("Object : ").append(swfa.currentIndex).append(" / ").append(swfa.descriptions.size()-1)
                    .append(" Size : ").append(swfa.storedSize/1024).append("K ")
                    .append("Too small no interest !\n")
                    .toString());
                continue; // if too small no interest
            }

            setImage(swfa.currentBI);

            // A previously marked image brings back its stored quality and a checked box;
            // otherwise the typed quality is applied and the box is unchecked.
            if (swfa.currentDescription.jpgQuality > 0) {
                jpgQualityTF.setText(""+swfa.currentDescription.jpgQuality);
                try {
                    swfa.jpgOptions.setQuality(swfa.currentDescription.jpgQuality);
                } catch (Throwable aT) {
                }
                compressCB.setSelected(true);
            } else {
                boolean aOk = true;
                try {
                    swfa.jpgOptions.setQuality(Integer.parseInt(jpgQualityTF.getText()));
                } catch (Throwable aT) {
                    aOk = false;
                }
                jpgQualityTF.setBackground(aOk?backgroundLightC:Color.RED);
                compressCB.setSelected(false);
            }

            aFound = eval(aWobble);
        }
        return aFound;
    }

    //-----------------------------------------------------------------------------------------------------------

    boolean prev(boolean aWobble) {

        boolean aFound = false;

        // Same selection rules as next(), but it walks backwards with swfa.prev().
        setImage(null);

        while (!aFound && swfa.prev()) {
            swfa.getCurrent(); // Get current object

            if (swfa.currentBI == null) continue; // Not an image

            if (swfa.storedSize < _MINSIZE) {
                log(new StringBuffer("Object : ").append(swfa.currentIndex).append(" / ").append(swfa.descriptions.size()-1)
                    .append(" Size : ").append(swfa.storedSize/1024).append("K ")
                    .append("Too small no interest !\n")
                    .toString());
                continue; // if too small no interest
            }
            
            setImage(swfa.currentBI);
            
            // Restores the marking state the same way as next(), so qualities taken earlier
            // survive navigation in either direction.
            if (swfa.currentDescription.jpgQuality > 0) {
                jpgQualityTF.setText(""+swfa.currentDescription.jpgQuality);
                try {
                    swfa.jpgOptions.setQuality(swfa.currentDescription.jpgQuality);
                } catch (Throwable aT) {
                }
                compressCB.setSelected(true);
            } else {
                boolean aOk = true;
                try {
                    swfa.jpgOptions.setQuality(Integer.parseInt(jpgQualityTF.getText()));
                } catch (Throwable aT) {
                    aOk = false;
                }
                jpgQualityTF.setBackground(aOk?backgroundLightC:Color.RED);
                compressCB.setSelected(false);
            }

            aFound = eval(aWobble);
        }

        return aFound;
    }

    //-----------------------------------------------------------------------------------------------------------

    void takeJPGQuality() {
        // Storing the quality is followed by automatic advance to the next qualifying image.
        swfa.takeCurrent();
        next(true);
    }

    //-----------------------------------------------------------------------------------------------------------

    void eraseJPGQuality() {
        // Clearing the mark also advances, so the user never re-sees the image just unmarked
        // without pressing Prev.
        swfa.eraseCurrent();
        next(true);
    }

    //-----------------------------------------------------------------------------------------------------------

    public static void main (String[] aArgs) { //-----------------------------------------------
        try {
            // Falls back to the default look and feel with a warning if the system one cannot be
            // loaded; the window is still created.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception exc) {
            System.err.println(new StringBuffer("Warning, can't load L&F: ").append(exc).toString());
        }

        new SWFShrink(aArgs);
    }

    //-----------------------------------------------------------------------------------------------------------
}
