package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tools, Options (handleMenu(6)): OK writes the settings back, Cancel leaves them. */
class OptionsPanelTest implements UiConstants {

  private RaidN raid;
  private OptionsPanel panel;
  private Dimension canvas;
  private int[] fit;

  @BeforeEach
  void open() throws Exception {
    raid = RaidTestSupport.start();
    // Reset is reached only with a picture open, whose thumbnail frame keeps the temp folder in use;
    // a Reset on an empty temp folder deletes it and every later undo step fails to write.
    BufferedImage picture = new BufferedImage(640, 425, BufferedImage.TYPE_INT_RGB);
    picture.createGraphics().drawImage(EditingJobsTest.stripes(), 0, 0, 640, 425, null);
    RaidTestSupport.open(raid, picture);
    for (Component c : RaidN.layers.getComponents())
      if (c instanceof OptionsPanel)
        panel = (OptionsPanel) c;
    canvas = raid.drawPanel.getSize();
    fit = sizeData.clone();
  }

  @AfterEach
  void restore() throws Exception {
    RaidTestSupport.onEdt(() -> {
      flags[5] = 0;
      buffer1.clear();
      raid.setCanvasSize(canvas.width, canvas.height);
      System.arraycopy(fit, 0, sizeData, 0, fit.length);
    });
  }

  /** Opens the panel with "Keep dots on Reset" at the given value and toggles its box. */
  private void openAndToggle(int keepDots) {
    flags[5] = keepDots;
    raid.handleMenu(6);
    assertTrue(panel.isVisible());
    assertFalse(RaidN.controlPanel.isVisible());
    assertEquals(keepDots == 1, panel.boxes[0].isSelected());
    panel.boxes[0].doClick();
    panel.sizeCombo.setSelectedIndex(4);
  }

  /** A dot survives Reset only while "Keep dots on Reset" is on. */
  private boolean dotSurvivesReset() {
    buffer1.add(new AnimatedTile(50, 50, 0, 0));
    raid.clearCanvas();
    return buffer1.size() == 1;
  }

  @Test
  void okWritesTheSettingsBack() throws Exception {
    RaidTestSupport.onEdt(() -> {
      openAndToggle(0);
      panel.buttons[0].doClick();
      assertFalse(panel.isVisible());
      assertTrue(RaidN.controlPanel.isVisible());
      assertEquals(new Dimension(320, 240), raid.drawPanel.getSize());
      assertTrue(dotSurvivesReset());
    });
    // the picture now open is fitted to the new canvas, and so is what is saved
    assertArrayEquals(new int[] {320, 212}, thumbSizeData);
    BufferedImage still = ImageIO.read(PlaybackFixture.save(raid, "png", File.createTempFile("canvas", ".png")));
    assertEquals(new Dimension(320, 212), new Dimension(still.getWidth(), still.getHeight()));
    // a stroke stays through a later OK that leaves the canvas size as it is
    EditingJobsTest.addDot(100, 100);
    EditingJobsTest.drag(100, 100, 115, 100);
    int[] stroked = SizePresets.images[0].getRGB(0, 0, 320, 212, null, 0, 320);
    RaidTestSupport.onEdt(() -> {
      raid.handleMenu(6);
      panel.buttons[0].doClick();
    });
    assertArrayEquals(stroked, SizePresets.images[0].getRGB(0, 0, 320, 212, null, 0, 320));
  }

  @Test
  void cancelLeavesTheSettings() throws Exception {
    RaidTestSupport.onEdt(() -> {
      openAndToggle(1);
      panel.buttons[1].doClick();
      assertFalse(panel.isVisible());
      assertTrue(RaidN.controlPanel.isVisible());
      assertEquals(canvas, raid.drawPanel.getSize());
      assertTrue(dotSurvivesReset());
    });
  }
}
