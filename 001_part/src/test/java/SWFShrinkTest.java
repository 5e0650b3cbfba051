import static org.junit.jupiter.api.Assertions.*;

import com.flagstone.transform.FSDefineImage;
import com.flagstone.transform.FSDefineJPEGImage2;
import com.flagstone.transform.FSDefineJPEGImage3;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.image.DefineImage;
import com.flagstone.transform.image.DefineImage2;
import com.flagstone.transform.image.DefineJPEGImage2;
import com.flagstone.transform.image.DefineJPEGImage3;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs of SWFShrink over SWFAnalyzer, driven through the window (run under Xvfb). */
class SWFShrinkTest {
    @TempDir File dir;
    SWFShrink w;

    /** Pixels A,R,G,B (A = i*7 with alpha, else the reserved 0), zlib-compressed, padded with zeros to pad bytes. */
    static byte[] pixels(int wd, int ht, boolean alpha, int pad) {
        byte[] b = new byte[wd * ht * 4];
        java.util.Random r = new java.util.Random(wd);
        for (int i = 0; i < wd * ht; i++) {
            b[4 * i] = (byte) (alpha ? i * 7 : 0);
            b[4 * i + 1] = (byte) r.nextInt(256);
            b[4 * i + 2] = (byte) i;
        }
        return zip(b, pad);
    }

    /** b zlib-compressed, padded with zeros to pad bytes. */
    static byte[] zip(byte[] b, int pad) {
        Deflater d = new Deflater();
        d.setInput(b);
        d.finish();
        byte[] z = new byte[b.length * 2 + 64];
        int n = d.deflate(z);
        assertTrue(n <= pad || pad == 0);
        return Arrays.copyOf(z, pad > 0 ? pad : n);
    }

    /** Objects: 0 small 24-bit, 1 24-bit of exactly 1 KiB, 2 small alpha, 3 indexed, 4 big alpha, 5 frame. */
    File movie() throws Exception {
        Movie m = new Movie();
        MovieHeader h = new MovieHeader();
        h.setVersion(8);
        h.setFrameRate(12);
        h.setFrameSize(new Bounds(0, 0, 4000, 4000));
        m.add(h).add(new DefineImage(1, 8, 8, pixels(8, 8, false, 1023), 24)).add(new DefineImage(2, 16, 16, pixels(16, 16, false, 1024), 24))
            .add(new DefineImage2(3, 8, 8, pixels(8, 8, true, 1023))).add(new DefineImage(4, 2, 2, 2, new byte[16]))
            .add(new DefineImage2(5, 32, 32, pixels(32, 32, true, 0))).add(ShowFrame.getInstance());
        File f = new File(dir, "movie.swf");
        m.encodeToFile(f);
        return f;
    }

    static <T> T find(Container c, Class<T> k) {
        for (Component x : c.getComponents()) {
            T y = k.isInstance(x) ? k.cast(x) : x instanceof Container ? find((Container) x, k) : null;
            if (y != null) return y;
        }
        return null;
    }

    /** Answers the next modal dialog: a file chooser picks f (cancels if null), a message is noted and closed. */
    static AtomicReference<Object> answer(File f) {
        AtomicReference<Object> seen = new AtomicReference<>();
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200 && seen.get() == null; i++) {
                for (Window d : Window.getWindows()) {
                    if (!(d instanceof JDialog) || !d.isShowing() || seen.get() != null) continue;
                    JFileChooser c = find(d, JFileChooser.class);
                    // a dialog hidden before show() has entered its modal loop leaves show() waiting for ever
                    try { Thread.sleep(250); } catch (InterruptedException e) { return; }
                    seen.set(c != null ? c : find(d, JOptionPane.class).getMessage());
                    SwingUtilities.invokeLater(() -> {
                        if (c == null) d.dispose();
                        else if (f == null) c.cancelSelection();
                        else { c.setSelectedFile(f); c.approveSelection(); }
                    });
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return seen;
    }

    void open(File f) throws Exception {
        AtomicReference<Object> seen = answer(f);
        w = new SWFShrink(new String[0]);
        assertTrue(seen.get() instanceof JFileChooser);
    }

    static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    void quality(String q) throws Exception {
        SwingUtilities.invokeAndWait(() -> w.jpgQualityTF.setText(q));
    }

    @AfterEach
    void close() {
        if (w != null) w.dispose();
    }

    @Test
    void loadShowsFirstPictureOf1KiBAndCancelKeepsIt() throws Exception {
        open(movie());
        SWFAnalyzer a = w.swfa;
        // 1023 stored bytes are too small, 1024 are shown
        assertEquals(1, a.currentIndex);
        assertEquals(1024, a.storedSize);
        assertTrue(w.logTA.getText().contains("Object : 0 / 3 Size : 0K Too small no interest !"));
        assertSame(a.currentBI, w.currentImage);
        assertNotNull(w.currentCompressed);
        assertTrue(w.wobble);
        assertEquals(0xff, a.currentBI.getRGB(3, 3) >>> 24);
        SwingUtilities.invokeAndWait(w::report);
        assertEquals("Image 1 / 3", w.imageIndexL.getText());
        assertEquals(" Size : 1K / " + a.compressedSize / 1024 + "K", w.imageSizeL.getText());
        assertEquals("Compression rate : " + a.currentRate + "%", w.compressionRateL.getText());

        answer(null);
        click(w.loadB);
        assertSame(a, w.swfa);
        assertEquals(1, a.currentIndex);
    }

    @Test
    void buttonsDoNothingBeforeAMovieIsLoaded() throws Exception {
        open(null);
        for (AbstractButton b : new AbstractButton[] {w.evalB, w.nextB, w.prevB, w.compressCB, w.saveB}) click(b);
        assertNull(w.swfa);
    }

    @Test
    void evalRecodesAtFieldQuality() throws Exception {
        open(movie());
        quality("5");
        click(w.evalB);
        long low = w.swfa.compressedSize;
        quality("95");
        click(w.evalB);
        assertTrue(w.swfa.compressedSize > low);
        assertEquals(100 * w.swfa.compressedSize / 1024, w.swfa.currentRate);
        assertEquals(w.backgroundLightC, w.jpgQualityTF.getBackground());
    }

    @Test
    void qualityOutside0To100TurnsFieldRed() throws Exception {
        open(movie());
        for (String q : new String[] {"0", "100", "-1", "101", "7.5", "x"}) {
            quality(q);
            click(w.evalB);
            assertEquals(q.equals("0") || q.equals("100") ? w.backgroundLightC : java.awt.Color.RED, w.jpgQualityTF.getBackground(), q);
        }
        assertEquals(100, w.swfa.jpgOptions.getQuality());
    }

    @Test
    void prevAndNextSkipSmallPictures() throws Exception {
        open(movie());
        click(w.nextB);
        assertEquals(3, w.swfa.currentIndex);
        assertSame(w.swfa.currentBI, w.currentImage);
        click(w.prevB);
        assertEquals(1, w.swfa.currentIndex);
        assertTrue(w.logTA.getText().split("Object : 2 / 3 Size : 0K Too small", -1).length == 3);
    }

    @Test
    void compressMarksAndUnmarks() throws Exception {
        open(movie());
        quality("60");
        click(w.evalB);
        click(w.compressCB);
        SWFImageDescription d = (SWFImageDescription) w.swfa.descriptions.get(1);
        assertEquals(60, d.jpgQuality);
        assertEquals(3, w.swfa.currentIndex);
        click(w.prevB);
        assertTrue(w.compressCB.isSelected());
        click(w.compressCB);
        assertEquals(-1, d.jpgQuality);
        assertEquals(3, w.swfa.currentIndex);
    }

    @Test
    void saveWritesJpegPicturesAndLocks() throws Exception {
        open(movie());
        click(w.compressCB);
        click(w.compressCB);
        click(w.saveB);
        File out = new File(dir, "movie" + File.separator + "movie.swf");
        Movie m = new Movie();
        m.decodeFromFile(out);
        List<MovieTag> tags = m.getObjects();
        assertEquals(2, ((DefineJPEGImage2) tags.get(2)).getIdentifier());
        assertEquals(5, ((DefineJPEGImage3) tags.get(5)).getIdentifier());
        assertTrue(tags.get(1) instanceof DefineImage && tags.get(3) instanceof DefineImage2);

        AtomicReference<Object> seen = answer(null);
        click(w.nextB);
        assertTrue(seen.get().toString().startsWith("The movie was recoded"));
        answer(null);
        click(w.loadB);
        seen = answer(null);
        click(w.evalB);
        assertTrue(seen.get().toString().startsWith("The movie was recoded"));

        answer(out);
        click(w.loadB);
        assertEquals(2, w.swfa.descriptions.size());
        assertTrue(w.swfa.objectList.get(4) instanceof DefineJPEGImage3);
        assertNull(w.currentImage);
    }

    @Test
    void tableSizeCheckLeavesOutIndexedPictures() throws Exception {
        SWFAnalyzer a = new SWFAnalyzer(new String[] {movie().getPath()});
        a.readFile();
        List<Integer> at = new ArrayList<>();
        for (Object d : a.descriptions) at.add(((SWFImageDescription) d).index);
        assertEquals(List.of(0, 1, 2, 4), at);
    }

    @Test
    void compressCurrentKeepsAlphaAndSkipsQuality0() throws Exception {
        SWFAnalyzer a = new SWFAnalyzer(new String[] {movie().getPath()});
        a.readFile();
        a.next();
        a.setCurrent(1);
        a.getCurrent();
        a.jpgOptions.setQuality(0);
        a.evalCurrent();
        a.takeCurrent();
        a.compressCurrent();
        assertTrue(a.objectList.get(1) instanceof FSDefineImage);
        a.jpgOptions.setQuality(50);
        a.takeCurrent();
        a.compressCurrent();
        assertEquals(2, ((FSDefineJPEGImage2) a.objectList.get(1)).getIdentifier());
        assertEquals(50, ((SWFImageDescription) a.descriptions.get(1)).jpgQuality);

        a.next();
        a.next();
        a.getCurrent();
        a.evalCurrent();
        a.takeCurrent();
        a.compressCurrent();
        DefineJPEGImage3 j = (DefineJPEGImage3) ((FSDefineJPEGImage3) a.objectList.get(4)).toTag();
        assertEquals(5, j.getIdentifier());
        assertArrayEquals(a.imgBytes, j.getImage());
        Inflater inf = new Inflater();
        inf.setInput(j.getAlpha());
        byte[] alpha = new byte[32 * 32];
        assertEquals(alpha.length, inf.inflate(alpha));
        for (int i = 0; i < alpha.length; i++) assertEquals((byte) (i * 7), alpha[i]);
    }

    @Test
    void saveKeepsAlphaThatDoesNotCompress() throws Exception {
        byte[] b = new byte[120 * 90 * 4];
        new java.util.Random(3).nextBytes(b);
        Movie m = new Movie();
        MovieHeader h = new MovieHeader();
        h.setVersion(8);
        h.setFrameSize(new Bounds(0, 0, 2400, 1800));
        m.add(h).add(new DefineImage2(1, 120, 90, zip(b, 0))).add(ShowFrame.getInstance());
        File f = new File(dir, "noise.swf");
        m.encodeToFile(f);
        open(f);
        click(w.compressCB);
        click(w.saveB);
        m = new Movie();
        m.decodeFromFile(new File(dir, "noise" + File.separator + "noise.swf"));
        Inflater inf = new Inflater();
        inf.setInput(((DefineJPEGImage3) m.getObjects().get(1)).getAlpha());
        byte[] alpha = new byte[120 * 90];
        assertEquals(alpha.length, inf.inflate(alpha));
        assertTrue(inf.finished());
        for (int i = 0; i < alpha.length; i++) assertEquals(b[4 * i], alpha[i]);
    }
}
