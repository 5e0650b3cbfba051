package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RaidTestSupport.findButton;
import static unnamed.RaidTestSupport.onEdt;
import static unnamed.RaidTestSupport.waitFor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The rules under saving: MOV edit lists, held movie frames, the trial watermark, cancel and failure. */
class PlaybackRulesTest extends PlaybackFixture {

  /** Pixels of the GIF's first frame that differ from the picture the export started from. */
  static int changed(BufferedImage frame, BufferedImage picture) {
    int n = 0;
    for (int x = 0; x < 300; x++)
      for (int y = 0; y < 200; y++)
        if (((frame.getRGB(x, y) ^ picture.getRGB(x, y)) & 0xffffff) != 0)
          n++;
    return n;
  }

  @Test
  void movEditsRepeatTheShorterTrack() throws Exception {
    File wav = new File(dir, "s.wav");
    AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[48000]), format, 24000),
        AudioFileFormat.Type.WAVE, wav);
    UiConstants.stateFlags[0] = 2;
    UiConstants.stateFlags[4] = 1;
    UiConstants.soundFormats[0] = 3;
    UiConstants.soundPaths[1] = wav.getPath();
    // 3 s of sound is 1800 in the movie's 600ths; 9 frames of 50 ms are 270, repeated to cover it
    List<String> tracks = movTracks(save(raid, "mov", new File(dir, "v.mov")));
    assertEquals("[1800, soun, 270, 270, 270, 270, 270, 270, 180, vide]", tracks.toString());
    // 81 frames are 2430: the sound repeats
    SizePresets.margins[3] = 40;
    tracks = movTracks(save(raid, "mov", new File(dir, "a.mov")));
    assertEquals("[1800, 630, soun, 2430, vide]", tracks.toString());
  }

  @Test
  void heldFramesLengthenOnlyTheirFrame() throws Exception {
    // Linear: "hold last frame" lengthens only the last frame
    SizePresets.defaults[0][6] = 1000;
    assertArrayEquals(new int[] { 5, 5, 5, 5, 5, 5, 5, 5, 105 }, gifDelays(save(raid, "gif", new File(dir, "l.gif"))));
    SizePresets.defaults[0][6] = 0;

    mode("Movie");
    onEdt(() -> {
      raid.toolPanel.stopPlayback(1);
      // three ticks on one picture: a frame held for two more
      for (int i = 0; i < 3; i++)
        raid.toolPanel.recordFrame();
    });
    EditingJobsTest.drag(110, 40, 120, 60);
    onEdt(() -> raid.toolPanel.recordFrame());
    assertEquals(SizePresets.buffer2.toString() + SizePresets.buffer3, "[0][2]");

    // 20 frames a second: 5 hundredths, three times that for the held frame
    assertArrayEquals(new int[] { 15, 5 }, gifDelays(save(raid, "gif", new File(dir, "h.gif"))));
    assertEquals(4, swfTags(save(raid, "swf", new File(dir, "h.swf"))).get("ShowFrame"));
  }

  @Test
  void onlyTrialFramesCarryTheWatermark() throws Exception {
    BufferedImage picture = EditingJobsTest.stripes();
    BufferedImage[] trial = gif(save(raid, "gif", new File(dir, "t.gif")));
    assertTrue(changed(trial[0], picture) > 100);
    // drawn on every frame, and not piled up: the last frame is back at the original too
    assertEquals(0, changed(trial[8], trial[0]));
    UiConstants.enabledFlags[0] = true;
    assertEquals(0, changed(gif(save(raid, "gif", new File(dir, "l.gif")))[0], picture));
  }

  @Test
  void cancelOrAFileThatCannotBeWrittenLeavesTheWorkUnsaved() throws Exception {
    // a SWF is written whole when the export closes it
    startSave(raid, "swf", new File(dir, "gone/x.swf"));
    assertNotNull(waitFor(() -> RaidTestSupport.find(JLabel.class, "Failed to save the animation.")));
    assertTrue(RaidN.frameModified);
    RaidTestSupport.answerFileDialog(raid, "saveDialog", null);
    onEdt(() -> findButton("OK").doClick());

    SizePresets.margins[3] = 400;
    startSave(raid, "gif", new File(dir, "c.gif"));
    AbstractButton cancel = waitFor(() -> findButton("Cancel"));
    onEdt(cancel::doClick);
    waitFor(() -> AnimationCanvas.worker.isDone());
    assertFalse(RaidN.watermarkHidden);
    // the export did not finish: the work still counts as unsaved
    assertTrue(RaidN.frameModified);
    assertTrue(RaidDialogPanel.progressBar.getValue() < 801);
    assertArrayEquals(working, picture());
  }
}
