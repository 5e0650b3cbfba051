package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RaidTestSupport.find;
import static unnamed.RaidTestSupport.findButton;
import static unnamed.RaidTestSupport.onEdt;
import static unnamed.RaidTestSupport.onEdtGet;
import static unnamed.RaidTestSupport.waitFor;
import static unnamed.UiConstants.soundFormats;
import static unnamed.UiConstants.soundPaths;
import static unnamed.UiConstants.stateFlags;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.flagstone.transform.Movie;
import com.flagstone.transform.sound.DefineSound;
import com.flagstone.transform.sound.StartSound;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Importing, recording and playing sound on the stand-in sound device (run under xvfb-run). */
class SoundJobsTest {

  @TempDir
  static File dir;
  static RaidN raid;
  static File mp3;

  @BeforeAll
  static void start() throws Exception {
    raid = RaidTestSupport.start();
    mp3 = new File(SoundJobsTest.class.getResource("tone.mp3").toURI()); // 0.3 s, ID3v1 tag
  }

  static Object field(Object o, String name) throws Exception {
    Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o instanceof Class ? null : o);
  }

  /** A 440 Hz tone, 16-bit mono at 11025 Hz, written in the given file type. */
  static File sound(String name, double seconds, AudioFileFormat.Type type) throws Exception {
    int n = (int) (11025 * seconds);
    byte[] b = new byte[2 * n];
    for (int i = 0; i < n; i++) {
      short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 11025));
      b[2 * i] = (byte) v;
      b[2 * i + 1] = (byte) (v >> 8);
    }
    File f = new File(dir, name);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(11025, 16, 1, true, false), n),
        type, f);
    return f;
  }

  static File file(String name, byte[] bytes) throws Exception {
    File f = new File(dir, name);
    Files.write(f.toPath(), bytes);
    return f;
  }

  /** Tools, Load External Sound, Open on the "Sound Format" page, the file. */
  static void importSound(File f) throws Exception {
    RaidTestSupport.answerFileDialog(raid, "openDialog", f);
    onEdt(() -> {
      raid.handleMode(2);
      findButton("Open").doClick();
    });
  }

  static float gain(SourceDataLine line) {
    return ((FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN)).getValue();
  }

  @Test
  void importTakesWaveAndTaggedMp3AndRefusesOtherFiles() throws Exception {
    importSound(file("notes.txt", "not a sound".getBytes()));
    assertNotNull(find(JLabel.class, "Unsupported sound format."));
    // OK opens the file dialog again; a tagged MP3 whose length cannot be read is taken for MOV only
    byte[] unreadable = new byte[400];
    System.arraycopy("TAG".getBytes(), 0, unreadable, 272, 3);
    RaidTestSupport.answerFileDialog(raid, "openDialog", file("unreadable.mp3", unreadable));
    onEdt(() -> findButton("OK").doClick());
    assertEquals(1, soundFormats[0]);
    assertTrue(soundPaths[1].endsWith("unreadable.mp3"));
    assertNotNull(find(JLabel.class, "<HTML>This MP3 format is not <BR>supported by SWF <BR>but is supported by MOV.</HTML>"));
    onEdt(() -> findButton("OK").doClick());

    importSound(sound("take.wav", 0.2, AudioFileFormat.Type.WAVE));
    assertEquals(2, stateFlags[0]);
    assertEquals(3, soundFormats[0]);
    assertTrue(RaidN.controlPanel.buttons[2].isVisible(), "Play Sound in the playback row");

    importSound(mp3);
    assertEquals(2, soundFormats[0], "the MP3's length is read");
    assertEquals(mp3.getPath(), soundPaths[1]);
    assertFalse(RaidN.controlPanel.buttons[2].isVisible());
  }

  /** A press on the record page's control row, over control 0 record, 1 stop or 2 play. */
  static void press(RecorderPanel rp, int control) throws Exception {
    onEdt(() -> {
      Rectangle b = rp.controlLabels[control].getBounds();
      rp.rows[2].dispatchEvent(new MouseEvent(rp.rows[2], MouseEvent.MOUSE_PRESSED, 0, 0, b.x + b.width / 2,
          b.y + b.height / 2, 1, false));
    });
  }

  @Test
  void recordStopAndPlayOnTheRecordPage() throws Exception {
    onEdt(() -> raid.handleMode(3)); // Tools, Record Sound
    RecorderPanel rp = (RecorderPanel) field(field(RaidN.class, "overlayPanel"), "recordPanel");
    assertEquals("Stand-in Sound Device", find(JComboBox.class, "Mixer").getSelectedItem());
    assertEquals("MICROPHONE", find(JComboBox.class, "Port").getSelectedItem());
    File out = new File(soundPaths[0]);
    out.delete();
    press(rp, 0);
    Thread.sleep(1200);
    assertEquals("sec", rp.readoutLabels[2].getText());
    assertTrue(Float.parseFloat(rp.readoutLabels[1].getText()) >= 0.75f);
    press(rp, 1);
    waitFor(() -> {
      try (AudioInputStream in = AudioSystem.getAudioInputStream(out)) {
        return in.getFormat().getSampleRate() == 11025 && in.getFrameLength() > 11025;
      } catch (Exception e) {
        return false;
      }
    });
    assertEquals(1, stateFlags[5]);
    assertTrue(rp.controlLabels[2].isEnabled());

    press(rp, 2);
    SoundPlayer player = (SoundPlayer) field(raid, "audioPlayer");
    waitFor(() -> player.line.isActive());
    assertTrue(rp.controlLabels[1].isEnabled());
    // the end of the recording closes the line and resets the page
    waitFor(() -> !player.line.isOpen() && rp.controlLabels[0].isEnabled() && !rp.controlLabels[1].isEnabled());

    onEdt(() -> {
      find(JCheckBox.class, "Use OS Default").setSelected(true);
      findButton("Close").doClick();
    });
    assertEquals(1, stateFlags[3]);
    onEdt(() -> raid.handleMode(3));
    assertTrue(find(JCheckBox.class, "Use OS Default").isSelected());
    // a line the device cannot open (24-bit): record starts nothing
    Field depth = RecorderPanel.class.getDeclaredField("bitDepth");
    depth.setAccessible(true);
    depth.set(rp, 24);
    press(rp, 0);
    depth.set(rp, 16);
    assertTrue(rp.controlLabels[0].isEnabled());
    assertFalse(rp.controlLabels[1].isEnabled());
    onEdt(() -> findButton("Close").doClick());
  }

  @Test
  void playRepeatsTheTrackAndPlaySoundMutesIt() throws Exception {
    UiConstants.flags[0] = 0;
    RaidTestSupport.open(raid, new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB));
    EditingJobsTest.addDot(60, 50);
    importSound(sound("loop.wav", 0.1, AudioFileFormat.Type.WAVE));
    onEdt(() -> raid.handleMenu(5)); // Play
    SoundPlayer player = (SoundPlayer) field(raid, "audioPlayer");
    SourceDataLine first = waitFor(() -> player.line.isActive() ? player.line : null);
    assertEquals(0f, gain(first));
    onEdt(() -> findButton("Play Sound").doClick());
    assertEquals(-80f, gain(first));
    waitFor(() -> player.line != first && player.line.isActive());
    assertEquals(-80f, gain(player.line), "the repeat stays muted");
    onEdt(() -> findButton("Play Sound").doClick());
    assertEquals(0f, gain(player.line));
    onEdt(() -> findButton("Close").doClick());
    assertFalse(player.line.isOpen());
    RaidTestSupport.open(raid, new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB)); // drops the dot
  }

  /** Save as the format, through the trial's watermark warning; the finished file. */
  static File save(String format, String name) throws Exception {
    return PlaybackFixture.save(raid, format, new File(dir, name));
  }

  static <T> T tag(File swf, Class<T> type) throws Exception {
    Movie movie = new Movie();
    movie.decodeFromFile(swf);
    return type.cast(movie.getObjects().stream().filter(type::isInstance).findFirst().orElse(null));
  }

  /** The entries of the sound track's edit list (-1 without a sound track). */
  static int soundEdits(File mov) throws Exception {
    return PlaybackFixture.movTracks(mov).indexOf("soun");
  }

  @Test
  void savedAnimationsCarryTheTrack() throws Exception {
    UiConstants.flags[0] = 0;
    RaidTestSupport.open(raid, new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB));
    EditingJobsTest.addDot(60, 50);
    stateFlags[0] = 0; // no track chosen
    File swf = save("swf", "silent.swf");
    assertEquals(tag(swf, DefineSound.class).getIdentifier(),
        tag(swf, StartSound.class).getSound().getIdentifier(), "silent.mp3 defined and started");

    importSound(sound("track.wav", 0.3, AudioFileFormat.Type.WAVE));
    swf = save("swf", "track.swf");
    assertEquals(3307, tag(swf, DefineSound.class).getSampleCount());
    assertNotNull(tag(swf, StartSound.class));
    UiConstants.options[7] = 0;
    assertEquals(1, soundEdits(save("mov", "once.mov")));
    UiConstants.options[7] = 1;

    importSound(mp3);
    assertTrue(soundEdits(save("mov", "mp3.mov")) > 1, "the shorter track repeats");
    RaidTestSupport.open(raid, new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB)); // drops the dot
  }

  @Test
  void audioFileTypeAndId3Tag() throws Exception {
    File wave = sound("t.wav", 0.1, AudioFileFormat.Type.WAVE);
    assertEquals(3, AudioDevices.getAudioFileType(wave.getPath()));
    assertEquals(2, AudioDevices.getAudioFileType(sound("t.au", 0.1, AudioFileFormat.Type.AU).getPath()));
    assertEquals(1, AudioDevices.getAudioFileType(sound("t.aif", 0.1, AudioFileFormat.Type.AIFF).getPath()));
    assertEquals(-1, AudioDevices.getAudioFileType(mp3.getPath()));
    assertEquals(-1, AudioDevices.getAudioFileType(new File(dir, "missing.wav").getPath()));

    assertTrue(AudioDevices.hasId3Tag(mp3.getPath()));
    assertFalse(AudioDevices.hasId3Tag(wave.getPath()));
    assertFalse(AudioDevices.hasId3Tag(file("short.mp3", "TAG".getBytes()).getPath()), "shorter than a tag");
  }

  @Test
  void elapsedTimeShowsSecondsMinutesAndHours() throws Exception {
    RecorderPanel rp = onEdtGet(() -> new RecorderPanel(raid, new JPanel()));
    ElapsedTimeListener timer = new ElapsedTimeListener(rp);
    long[][] cases = { { 4500, 0 }, { 95000, 5000 }, { 5400000, 0 } };
    float[] shownAs = { 4.5f, 1.5f, 1.5f };
    String[] units = { "sec", "min", "hour" };
    rp.readoutLabels[2].setText("sec");
    for (int i = 0; i < 3; i++) {
      rp.startTime = System.currentTimeMillis() - cases[i][0];
      rp.pausedDuration = cases[i][1];
      timer.actionPerformed(null);
      float shown = Float.parseFloat(rp.readoutLabels[1].getText());
      assertTrue(shown >= shownAs[i] && shown <= shownAs[i] + 0.02f, shown + " " + units[i]);
      assertEquals(units[i], rp.readoutLabels[2].getText());
    }
    rp.frameIndex = 4;
    timer.actionPerformed(null);
    assertEquals(rp.icons[0], rp.readoutLabels[0].getIcon(), "the frames wrap before the idle icon");
  }
}
