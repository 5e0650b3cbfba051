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

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** Play in each mode, record a movie, frames, and save each format (run under xvfb-run). */
class PlaybackJobsTest extends PlaybackFixture {

  @Test
  void linearPlayRunsToItsEndAndStopReturnsToEditing() throws Exception {
    SizePresets.margins[3] = 40;
    tool(5);
    assertTrue(raid.playing);
    assertFalse(raid.drawPanel.isVisible());
    waitFor(() -> !Arrays.equals(working, picture()));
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
    onEdt(() -> {
      RaidTestSupport.find(JSpinner.class, "Step").setValue(7);
      findButton("Save Settings").doClick();
      findButton("Play").doClick();
    });
    assertTrue(raid.playing);
    onEdt(() -> findButton("Close").doClick());
    assertTrue(raid.drawPanel.isVisible());
    // Close keeps the Step that Save Settings kept
    assertEquals(7, SizePresets.margins[3]);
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
    // jpg and bmp hold no alpha: the picture flattened onto white
    still = ImageIO.read(save(raid, "bmp", new File(dir, "a.bmp")));
    assertArrayEquals(working, still.getRGB(0, 0, 300, 200, null, 0, 300));
    assertEquals(200, ImageIO.read(save(raid, "jpg", new File(dir, "a.jpg"))).getHeight());
    // "MOV keeps transparency": the run-length track keeps the alpha
    UiConstants.options[0] = 1;
    assertEquals(32, movDepth(save(raid, "mov", new File(dir, "t.mov"))));
    // screen video: a block back at frame 0's state is sent again, so the last frame is the first
    UiConstants.options[2] = 1;
    List<int[]> video = screenVideo(save(raid, "swf", new File(dir, "v.swf")));
    assertEquals(9, video.size());
    assertFalse(Arrays.equals(video.get(0), video.get(4)));
    assertArrayEquals(video.get(0), video.get(8));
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
    waitFor(() -> !Arrays.equals(working, picture())); // the frame after the drag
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
    SizePresets.margins[2] = 5;
    tool(5);
    assertTrue(raid.playing);
    waitFor(() -> !Arrays.equals(working, picture())); // the first frame, the picture as opened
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
