package unnamed;

import static unnamed.RaidTestSupport.findButton;
import static unnamed.RaidTestSupport.onEdt;
import static unnamed.RaidTestSupport.waitFor;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.video.VideoFrame;

/**
 * What the playback tests share (run under xvfb-run): each starts on a picture with one stroked
 * dot and a folder to save in, and ends back in Linear mode; and the helpers that press the
 * toolbar, save, and read the saved files back.
 */
abstract class PlaybackFixture {

  RaidN raid;
  /** The picture after one stroke of the dot at (100, 40) to (110, 40). */
  int[] working;
  File dir;
  private int[] margins;

  /** In Linear mode at 20 frames a second and 4 steps, a dot stroked from (100, 40) to (110, 40). */
  @BeforeEach
  void start() throws Exception {
    raid = RaidTestSupport.start();
    margins = SizePresets.margins.clone();
    SizePresets.flags[4] = 0;
    UiConstants.stateFlags[0] = 0;
    SizePresets.margins[2] = 20;
    SizePresets.margins[3] = 4;
    SizePresets.margins[5] = 20;
    RaidTestSupport.open(raid, EditingJobsTest.stripes());
    EditingJobsTest.addDot(100, 40);
    EditingJobsTest.drag(100, 40, 110, 40);
    working = picture();
    dir = Files.createTempDirectory("raidsave").toFile();
  }

  /** Back in Linear mode without dots, sound or licence, at the speeds the test found. */
  @AfterEach
  void back() throws Exception {
    mode("Linear");
    UiConstants.stateFlags[0] = 0;
    UiConstants.stateFlags[4] = 0;
    UiConstants.enabledFlags[0] = false;
    UiConstants.options[0] = 0;
    UiConstants.options[2] = 0;
    SizePresets.defaults[0][6] = 0;
    System.arraycopy(margins, 0, SizePresets.margins, 0, margins.length);
    onEdt(() -> {
      SizePresets.buffer1.clear();
      RaidN.controlPanel.updateControls(0);
    });
  }

  static int[] picture() {
    return SizePresets.images[0].getRGB(0, 0, 300, 200, null, 0, 300);
  }

  /** A press on toolbar icon i: 0 Open, 1 Save, 5 Play, 7 Mode, 8 Record. */
  static void tool(int i) throws Exception {
    JLabel l = RaidN.controlPanel.toolLabels[i];
    JPanel p = RaidN.controlPanel.panels[0];
    onEdt(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
        l.getX() + 2, l.getY() + 2, 1, false, 1)));
  }

  static void mode(String name) throws Exception {
    tool(7);
    onEdt(() -> findButton(name).doClick());
    onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
  }

  /** Save, the format, Save (past the trial warning too), the file. */
  static void startSave(RaidN raid, String format, File f) throws Exception {
    RaidTestSupport.answerFileDialog(raid, "saveDialog", f);
    tool(1);
    onEdt(() -> {
      findButton(format).doClick();
      findButton("Save").doClick();
      if (findButton("Save") != null)
        findButton("Save").doClick();
    });
  }

  /** As startSave; returns once the file is written. */
  static File save(RaidN raid, String format, File f) throws Exception {
    startSave(raid, format, f);
    // finishExport leaves the busy state before it closes the file: the whole of it runs first
    waitFor(() -> RaidTestSupport.onEdtGet(() -> !RaidN.watermarkHidden));
    return f;
  }

  static BufferedImage[] gif(File f) throws Exception {
    ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
    r.setInput(ImageIO.createImageInputStream(f));
    BufferedImage[] frames = new BufferedImage[r.getNumImages(true)];
    for (int i = 0; i < frames.length; i++)
      frames[i] = r.read(i);
    return frames;
  }

  /** How many tags of each kind the SWF holds. */
  static Map<String, Integer> swfTags(File f) throws Exception {
    Movie m = new Movie();
    m.decodeFromFile(f);
    Map<String, Integer> tags = new TreeMap<String, Integer>();
    for (MovieTag t : m.getObjects())
      tags.merge(t.getClass().getSimpleName(), 1, Integer::sum);
    return tags;
  }

  /** The GIF's frame delays, in hundredths of a second. */
  static int[] gifDelays(File f) throws Exception {
    ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
    r.setInput(ImageIO.createImageInputStream(f));
    int[] delays = new int[r.getNumImages(true)];
    for (int i = 0; i < delays.length; i++) {
      IIOMetadataNode root = (IIOMetadataNode) r.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
      delays[i] = Integer.parseInt(((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0))
          .getAttribute("delayTime"));
    }
    return delays;
  }

  /**
   * The SWF's screen video frames, decoded as the format says: blocks from the bottom left, rows
   * upwards, pixels BGR from the bottom row; an empty block keeps the frame before.
   */
  static List<int[]> screenVideo(File f) throws Exception {
    Movie m = new Movie();
    m.decodeFromFile(f);
    List<int[]> frames = new ArrayList<int[]>();
    for (MovieTag t : m.getObjects()) {
      if (!(t instanceof VideoFrame))
        continue;
      byte[] data = ((VideoFrame) t).getData();
      ByteBuffer b = ByteBuffer.wrap(data);
      int bw = 16 * ((data[1] >> 4 & 15) + 1), w = b.getShort(1) & 0xfff;
      int bh = 16 * ((data[3] >> 4 & 15) + 1), h = b.getShort(3) & 0xfff;
      int[] rgb = frames.isEmpty() ? new int[w * h] : frames.get(frames.size() - 1).clone();
      int at = 5;
      for (int y0 = 0; y0 < h; y0 += bh)
        for (int x0 = 0; x0 < w; x0 += bw) {
          int n = b.getShort(at) & 0xffff, cw = Math.min(bw, w - x0);
          Inflater z = new Inflater();
          z.setInput(data, at + 2, n);
          at += 2 + n;
          byte[] px = new byte[cw * Math.min(bh, h - y0) * 3];
          for (int i = 0, end = n > 0 ? z.inflate(px) / 3 : 0; i < end; i++)
            rgb[(h - 1 - y0 - i / cw) * w + x0 + i % cw] = (px[3 * i + 2] & 255) << 16 | (px[3 * i + 1] & 255) << 8 | px[3 * i] & 255;
        }
      frames.add(rgb);
    }
    return frames;
  }

  /** The colour depth of the MOV's last track (its video track), from its sample description. */
  static int movDepth(File f) throws Exception {
    byte[] b = Files.readAllBytes(f.toPath());
    return ByteBuffer.wrap(b).getShort(new String(b, StandardCharsets.ISO_8859_1).lastIndexOf("stsd") + 94);
  }

  /** For each track of the MOV: its edit list durations, then its media type. */
  static List<String> movTracks(File f) throws Exception {
    List<String> out = new ArrayList<String>();
    walk(ByteBuffer.wrap(Files.readAllBytes(f.toPath())), 0, (int) f.length(), out);
    return out;
  }

  private static void walk(ByteBuffer b, int off, int end, List<String> out) {
    while (off + 8 <= end && b.getInt(off) >= 8) {
      String type = new String(b.array(), off + 4, 4, StandardCharsets.ISO_8859_1);
      if (type.matches("moov|trak|edts|mdia"))
        walk(b, off + 8, off + b.getInt(off), out);
      if (type.equals("elst"))
        for (int i = 0; i < b.getInt(off + 12); i++)
          out.add("" + b.getInt(off + 16 + 12 * i));
      if (type.equals("hdlr"))
        out.add(new String(b.array(), off + 16, 4, StandardCharsets.ISO_8859_1));
      off += b.getInt(off);
    }
  }
}
