package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RaidTestSupport.findButton;
import static unnamed.RaidTestSupport.key;
import static unnamed.RaidTestSupport.onEdt;
import static unnamed.RaidTestSupport.waitFor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieTag;

/** Play in each mode, record a movie, frames, and save each format (run under xvfb-run). */
class PlaybackJobsTest {

  RaidN raid;
  /** The picture after one stroke of the dot at (100, 40) to (110, 40). */
  int[] working;
  File dir;

  @BeforeEach
  void start() throws Exception {
    raid = RaidTestSupport.start();
    working = prepare(raid);
    dir = Files.createTempDirectory("raidsave").toFile();
  }

  @AfterEach
  void back() throws Exception {
    leave();
  }

  private static int[] margins;

  /** In Linear mode at 20 frames a second and 4 steps, a dot stroked from (100, 40) to (110, 40). */
  static int[] prepare(RaidN raid) throws Exception {
    margins = SizePresets.margins.clone();
    SizePresets.flags[4] = 0;
    UiConstants.stateFlags[0] = 0;
    SizePresets.margins[2] = 20;
    SizePresets.margins[3] = 4;
    SizePresets.margins[5] = 20;
    RaidTestSupport.open(raid, EditingJobsTest.stripes());
    EditingJobsTest.addDot(100, 40);
    EditingJobsTest.drag(100, 40, 110, 40);
    return picture();
  }

  /** Back in Linear mode without dots, sound or licence, at the speeds the test found. */
  static void leave() throws Exception {
    mode("Linear");
    UiConstants.stateFlags[0] = 0;
    UiConstants.stateFlags[4] = 0;
    UiConstants.enabledFlags[0] = false;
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

  /** Save, the format, Save (past the trial warning too), the file; returns once it is written. */
  static File save(RaidN raid, String format, File f) throws Exception {
    RaidTestSupport.answerFileDialog(raid, "saveDialog", f);
    tool(1);
    onEdt(() -> {
      findButton(format).doClick();
      findButton("Save").doClick();
      if (findButton("Save") != null)
        findButton("Save").doClick();
    });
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

  @Test
  void linearPlayRunsToItsEndAndStopReturnsToEditing() throws Exception {
    SizePresets.margins[3] = 40;
    tool(5);
    assertTrue(raid.playing);
    assertFalse(raid.drawPanel.isVisible());
    waitFor(() -> !java.util.Arrays.equals(working, picture()));
    onEdt(() -> findButton("Stop").doClick());
    waitFor(() -> AnimationCanvas.worker.isDone());
    assertFalse(raid.playing);
    assertTrue(raid.drawPanel.isVisible());
    assertArrayEquals(working, picture());

    SizePresets.margins[3] = 4;
    tool(5);
    waitFor(() -> findButton("Play"));
    assertFalse(raid.playing);
    assertArrayEquals(working, picture());
    onEdt(() -> findButton("Play").doClick());
    assertTrue(raid.playing);
    onEdt(() -> findButton("Close").doClick());
    assertTrue(raid.drawPanel.isVisible());
  }

  @Test
  void linearSavesAsGifSwfMovAndPicture() throws Exception {
    // the original, four steps to the target and four back
    BufferedImage[] frames = gif(save(raid, "gif", new File(dir, "a.gif")));
    assertEquals(9, frames.length);
    assertEquals(300, frames[0].getWidth());
    assertEquals(200, frames[0].getHeight());
    Map<String, Integer> tags = swfTags(save(raid, "swf", new File(dir, "a.swf")));
    assertEquals(9, tags.get("DefineJPEGImage2"));
    assertEquals(9, tags.get("ShowFrame"));
    assertEquals(1, tags.get("DoAction"));
    assertTrue(movTracks(save(raid, "mov", new File(dir, "a.mov"))).toString().endsWith(", vide]"));
    BufferedImage still = ImageIO.read(save(raid, "png", new File(dir, "a.png")));
    assertArrayEquals(working, still.getRGB(0, 0, 300, 200, null, 0, 300));
    assertArrayEquals(working, picture());

    // an existing file is replaced; one that cannot be deleted asks for another
    SizePresets.margins[3] = 2;
    assertEquals(5, gif(save(raid, "gif", new File(dir, "a.gif"))).length);
    File busy = new File(dir, "busy.gif");
    new File(busy, "inside").mkdirs();
    RaidTestSupport.answerFileDialog(raid, "saveDialog", busy);
    tool(1);
    onEdt(() -> findButton("gif").doClick());
    onEdt(() -> findButton("Save").doClick());
    onEdt(() -> findButton("Save").doClick());
    assertNotNull(RaidTestSupport.find(JLabel.class, "<HTML>File is being used and<BR>can't be overwriten.</HTML>"));
    RaidTestSupport.answerFileDialog(raid, "saveDialog", new File(dir, "b.gif"));
    onEdt(() -> findButton("OK").doClick());
    waitFor(() -> RaidTestSupport.onEdtGet(() -> !RaidN.watermarkHidden));
    assertEquals(5, gif(new File(dir, "b.gif")).length);
  }

  @Test
  void savingChangesBeforeOpenLeadsToTheOpenPage() throws Exception {
    File f = new File(dir, "o.gif");
    RaidTestSupport.answerFileDialog(raid, "saveDialog", f);
    tool(0);
    assertNotNull(RaidTestSupport.find(JLabel.class, "Save changes before open ?"));
    onEdt(() -> {
      findButton("Save").doClick();
      findButton("gif").doClick();
      findButton("Save").doClick();
      findButton("Save").doClick();
    });
    waitFor(() -> RaidTestSupport.onEdtGet(() -> !RaidN.watermarkHidden));
    assertEquals(9, gif(f).length);
    assertFalse(RaidN.frameModified);
    assertNotNull(findButton("Open"));
    onEdt(() -> findButton("Cancel").doClick());
  }

  @Test
  void movieIsRecordedPlayedAndSaved() throws Exception {
    mode("Movie");
    tool(5);
    assertNotNull(RaidTestSupport.find(JLabel.class, "<HTML>Movie mode is selected but<BR>no recorded movie found.</HTML>"));
    onEdt(() -> findButton("OK").doClick());

    tool(8);
    waitFor(() -> raid.inPreview);
    Thread.sleep(200);
    EditingJobsTest.drag(110, 40, 120, 60);
    Thread.sleep(200);
    key(KeyEvent.VK_SPACE);
    assertArrayEquals(working, picture());
    Thread.sleep(200);
    onEdt(() -> findButton("Stop recording").doClick());
    assertFalse(raid.inPreview);
    assertTrue(raid.toolPanel.hasFrames);
    // the picture at the start, after the drag, and after Space
    int recorded = raid.frameCount;
    assertTrue(recorded >= 3);

    tool(5);
    assertTrue(raid.playing);
    waitFor(() -> findButton("Play"));
    assertArrayEquals(working, picture());
    onEdt(() -> findButton("Close").doClick());
    assertEquals(recorded, gif(save(raid, "gif", new File(dir, "m.gif"))).length);
    assertTrue(movTracks(save(raid, "mov", new File(dir, "m.mov"))).contains("vide"));
  }

  @Test
  void framesAreAddedRemovedPlayedAndSaved() throws Exception {
    mode("Frame");
    assertTrue(raid.sourcePanel.isVisible());
    Field f = ThumbnailPanel.class.getDeclaredField("navButtons");
    f.setAccessible(true);
    IconButton[] nav = (IconButton[]) f.get(raid.sourcePanel);
    onEdt(() -> nav[0].doClick());
    onEdt(() -> nav[0].doClick());
    onEdt(() -> nav[1].doClick());
    assertEquals(2, SizePresets.buffer4.size());
    SizePresets.flags[4] = 2;
    key(KeyEvent.VK_A, KeyEvent.VK_ALT);
    key(KeyEvent.VK_A, KeyEvent.VK_ALT);
    key(KeyEvent.VK_D, KeyEvent.VK_ALT);
    SizePresets.flags[4] = 0;
    assertEquals(3, SizePresets.buffer4.size());

    SizePresets.flags[8] = 1;
    tool(5);
    assertTrue(raid.playing);
    waitFor(() -> findButton("Play"));
    onEdt(() -> findButton("Close").doClick());
    // forward, and back with Loop back
    BufferedImage[] frames = gif(save(raid, "gif", new File(dir, "f.gif")));
    assertEquals(4, frames.length);
    assertEquals(EditingJobsTest.stripes().getRGB(110, 40), frames[0].getRGB(110, 40) | 0xff000000);
    assertEquals(working[40 * 300 + 110], frames[1].getRGB(110, 40) | 0xff000000);

    onEdt(() -> nav[2].doClick());
    assertNotNull(RaidTestSupport.find(JLabel.class, "Remove all frames ?"));
    onEdt(() -> findButton("OK").doClick());
    assertEquals(1, SizePresets.buffer4.size());
  }
}
