package unnamed;

import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RaidTestSupport.key;
import static unnamed.RaidTestSupport.mouse;
import static unnamed.RaidTestSupport.onEdt;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the editing jobs rest on. */
class EditingRulesTest {

  RaidN raid;

  @BeforeEach
  void start() throws Exception {
    raid = RaidTestSupport.start();
    SizePresets.flags[4] = 0;
    RaidTestSupport.open(raid, EditingJobsTest.stripes());
  }

  @AfterEach
  void clearDots() throws Exception {
    onEdt(() -> SizePresets.buffer1.clear());
  }

  static AnimatedTile dot(double x, double y) {
    AnimatedTile t = new AnimatedTile(x, y, 0, 0);
    SizePresets.buffer1.add(t);
    return t;
  }

  @Test
  void pickHitsInsideTheStrictBoxAndTheLastEnabledDotWins() {
    int half = UiConstants.imageSize[0] / 2;
    AnimatedTile a = dot(100, 100);
    RaidN.pickItem(raid, 0, 100 + half - 1, 100 - half + 1);
    assertSame(a, raid.selectedItem);
    assertTrue(a.picked);

    raid.selectedItem = null;
    RaidN.pickItem(raid, 0, 100 + half, 100);
    assertEquals(null, raid.selectedItem);
    assertFalse(a.picked);

    AnimatedTile b = dot(102, 100);
    RaidN.pickItem(raid, 1, 101, 100);
    assertSame(b, raid.dragItem);
    assertTrue(b.hovered);
    b.inUse = false;
    RaidN.pickItem(raid, 1, 101, 100);
    assertSame(a, raid.dragItem);
  }

  @Test
  void aNewPictureDropsOrPullsInTheDotsAsFlag6Says() throws Exception {
    try {
      SizePresets.flags[6] = 1;
      AnimatedTile in = dot(50, 50);
      in.setTarget(250, 60);
      dot(250, 150);
      RaidTestSupport.open(raid, new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
      assertEquals(1, SizePresets.buffer1.size());
      assertEquals(50, in.target.x);

      SizePresets.flags[6] = 2;
      in.setTarget(250, 60);
      dot(20, 20);
      RaidTestSupport.open(raid, new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
      assertEquals(1, SizePresets.buffer1.size());
      assertEquals(20, ((AnimatedTile) SizePresets.buffer1.get(0)).target.x);
    } finally {
      SizePresets.flags[6] = 0;
    }
  }

  @Test
  void warpBrushStampsTheMirrorPassesTheDotAsksFor() throws Exception {
    onEdt(() -> raid.toolPanel.setImage(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB)));
    AnimatedTile t = new AnimatedTile(0, 0, 0, 0);
    t.radiusLocked = true;
    t.radius = 4;
    t.brushType = 1;
    double[] dx = SizePresets.doubleBuffers[0];

    t.params = new int[] { 1, 0, 0, 0 };
    WarpBrush.strokeMirrored(t, 20, 30, 5, 0);
    assertEquals(5, dx[30 * 100 + 20]);
    assertEquals(5, dx[30 * 100 + 80]);
    assertEquals(0, dx[50 * 100 + 80]);

    raid.toolPanel.clearDisplacement();
    t.params = new int[] { 1, 1, 1, 0 };
    WarpBrush.strokeMirrored(t, 20, 30, 5, 0);
    // both mirrors: each of the four places is pushed once, the x copies turned
    assertEquals(5, dx[30 * 100 + 20]);
    assertEquals(-5, dx[30 * 100 + 80]);
    assertEquals(5, dx[50 * 100 + 20]);
    assertEquals(-5, dx[50 * 100 + 80]);

    // alpha blends as 0..255: a pixel pulled three quarters of the way from opaque to clear
    BufferedImage half = new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB);
    half.getGraphics().fillRect(0, 0, 50, 80);
    onEdt(() -> raid.toolPanel.setImage(half));
    t.params = new int[] { 0, 0, 0, 0 };
    WarpBrush.strokeMirrored(t, 47, 30, 5, 0);
    assertEquals(63, SizePresets.images[0].getRGB(46, 30) >>> 24);
  }

  @Test
  void aDotStepsOnlyOnTheAxesItHasNotReached() {
    AnimatedTile t = new AnimatedTile(10, 10, 0, 0);
    t.setTarget(13, 10);
    t.computeSteps(10);
    assertEquals(1, t.stepX);
    assertEquals(0, t.stepY);
  }

  @Test
  void pinchScalesTheLongerAxisByTheExactAspect() {
    BufferedImage p = EditingJobsTest.stripes();
    int[] rgb = p.getRGB(0, 0, 300, 200, null, 0, 300);
    ImageEffects.pinch(p, 300, 15, 5, 0, rgb);
    // at half scale the pinch reaches past the shorter half side: 120 to the right is pulled in
    assertEquals(rgb[100 * 300 + 267], p.getRGB(270, 100));
    assertNotEquals(rgb[100 * 300 + 270], p.getRGB(270, 100));
  }

  @Test
  void undoAndRedoGoBackAndForthStrokeByStroke() throws Exception {
    AnimatedTile t = dot(100, 40);
    for (int x = 100; x < 120; x += 10) {
      mouse(MOUSE_PRESSED, x, 40, 1);
      mouse(MOUSE_DRAGGED, x + 10, 40, 1);
      mouse(MOUSE_RELEASED, x + 10, 40, 1);
    }
    int two = SizePresets.images[0].getRGB(115, 40);
    key(KeyEvent.VK_Z, KeyEvent.VK_CONTROL);
    assertEquals(110, t.target.x);
    assertNotEquals(two, SizePresets.images[0].getRGB(115, 40));
    key(KeyEvent.VK_Z, KeyEvent.VK_CONTROL);
    assertEquals(100, t.target.x);
    assertFalse(RaidN.controlPanel.toolLabels[2].isEnabled());
    key(KeyEvent.VK_Y, KeyEvent.VK_CONTROL);
    key(KeyEvent.VK_Y, KeyEvent.VK_CONTROL);
    assertEquals(120, t.target.x);
    assertEquals(two, SizePresets.images[0].getRGB(115, 40));

    key(KeyEvent.VK_Z, KeyEvent.VK_CONTROL);
    mouse(MOUSE_PRESSED, 110, 40, 1);
    mouse(MOUSE_DRAGGED, 105, 40, 1);
    mouse(MOUSE_RELEASED, 105, 40, 1);
    assertFalse(RaidN.controlPanel.toolLabels[3].isEnabled());
    key(KeyEvent.VK_Y, KeyEvent.VK_CONTROL);
    assertEquals(105, t.target.x);
  }

  @Test
  void anEffectColumnStepsFromStartToEndInMargins3Steps() {
    int[][] start = UiConstants.defaultStart, end = UiConstants.defaultEnd;
    int[] s = { start[0][0], start[1][0], start[2][0] }, e = { end[0][0], end[1][0], end[2][0] };
    int steps = SizePresets.margins[3];
    try {
      SizePresets.margins[3] = 5;
      int[][] set = { { 0, 50 }, { 10, 8 }, { 0, 3 } };
      for (int i = 0; i < 3; i++) {
        start[i][0] = set[i][0];
        end[i][0] = set[i][1];
      }
      AnimatedTile t = new AnimatedTile(0, 0, 0, 0);
      t.setEffect(0, 0);
      assertEquals(10, t.stepValues[0][0]);
      assertEquals(-1, t.stepValues[1][0]);
      assertEquals(1, t.stepValues[2][0]);
      assertEquals(SizePresets.alphas[1], t.alpha);

      t.setEffect(0, 1);
      assertTrue(t.locked);
      assertEquals(SizePresets.alphas[0], t.alpha);
      end[0][0] = 20;
      t.setEffect(0, 0);
      assertEquals(10, t.stepValues[0][0]);
    } finally {
      for (int i = 0; i < 3; i++) {
        start[i][0] = s[i];
        end[i][0] = e[i];
      }
      SizePresets.margins[3] = steps;
    }
  }
}
