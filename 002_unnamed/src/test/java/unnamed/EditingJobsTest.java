package unnamed;

import static java.awt.event.KeyEvent.KEY_PRESSED;
import static java.awt.event.KeyEvent.KEY_RELEASED;
import static java.awt.event.KeyEvent.VK_ALT;
import static java.awt.event.KeyEvent.VK_CONTROL;
import static java.awt.event.KeyEvent.VK_SHIFT;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RaidTestSupport.findButton;
import static unnamed.RaidTestSupport.key;
import static unnamed.RaidTestSupport.keyEvent;
import static unnamed.RaidTestSupport.mouse;
import static unnamed.RaidTestSupport.onEdt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The editing jobs, driven through the workspace as a user does (run under xvfb-run). */
class EditingJobsTest {

  RaidN raid;

  /** 300 x 200, vertical stripes of 10 red and 10 white pixels, a blue disc in the middle. */
  static BufferedImage stripes() {
    BufferedImage p = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = p.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 300, 200);
    g.setColor(Color.red);
    for (int x = 0; x < 300; x += 20)
      g.fillRect(x, 0, 10, 200);
    g.setColor(Color.blue);
    g.fillOval(120, 70, 60, 60);
    return p;
  }

  static int px(int x, int y) {
    return SizePresets.images[0].getRGB(x, y);
  }

  /** Ctrl+click: a dot at the pointer. */
  static AnimatedTile addDot(int x, int y) throws Exception {
    keyEvent(KEY_PRESSED, VK_CONTROL, KeyEvent.CTRL_DOWN_MASK);
    mouse(MOUSE_PRESSED, x, y, 1);
    mouse(MOUSE_RELEASED, x, y, 1);
    keyEvent(KEY_RELEASED, VK_CONTROL, 0);
    return (AnimatedTile) SizePresets.buffer1.lastElement();
  }

  static void drag(int x0, int y0, int x1, int y1) throws Exception {
    mouse(MOUSE_PRESSED, x0, y0, 1);
    mouse(MOUSE_DRAGGED, x1, y1, 1);
    mouse(MOUSE_RELEASED, x1, y1, 1);
  }

  /** Right-click at (x, y), then the menu item with that text. */
  static void menu(int x, int y, String item) throws Exception {
    mouse(MOUSE_PRESSED, x, y, 3);
    mouse(MOUSE_RELEASED, x, y, 3);
    onEdt(() -> findButton(item).doClick());
    onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
  }

  @BeforeEach
  void start() throws Exception {
    raid = RaidTestSupport.start();
    SizePresets.flags[4] = 0;
    SizePresets.margins[4] = 1;
    RaidTestSupport.open(raid, stripes());
  }

  @AfterEach
  void clearDots() throws Exception {
    onEdt(() -> SizePresets.buffer1.clear());
  }

  @Test
  void openShowsThePictureAndANonPictureAsksAgain() throws Exception {
    assertEquals(300, SizePresets.thumbSizeData[0]);
    assertEquals(200, SizePresets.thumbSizeData[1]);
    assertEquals(Color.red.getRGB(), px(5, 5));
    assertTrue(RaidN.mainFrame.getTitle().endsWith(".png - Raid"));
    assertEquals(Color.blue.getRGB(), RaidN.controlBar.image.getRGB(25, 25));

    File bad = File.createTempFile("bad", ".png");
    bad.deleteOnExit();
    RaidTestSupport.answerFileDialog(raid, "openDialog", bad);
    onEdt(() -> raid.handleMode(0));
    onEdt(() -> findButton("Open").doClick());
    assertNotNull(RaidTestSupport.find(JLabel.class, "Failed to open the image file."));
    RaidTestSupport.answerFileDialog(raid, "openDialog", new File(RaidN.mainFrame.getTitle().replace(" - Raid", "")));
    onEdt(() -> findButton("OK").doClick());
    assertEquals(Color.red.getRGB(), px(5, 5));
  }

  @Test
  void dotsAreAddedPickedLevelledResizedAndRemoved() throws Exception {
    onEdt(() -> RaidTestSupport.find(JSpinner.class, "Default Dot Level").setValue(3));
    AnimatedTile dot = addDot(60, 50);
    assertEquals(60, dot.target.x);
    assertEquals(3, dot.level);

    mouse(MOUSE_PRESSED, 62, 52, 1);
    mouse(MOUSE_RELEASED, 62, 52, 1);
    assertSame(dot, raid.selectedItem);

    mouse(MOUSE_MOVED, 61, 51, 0);
    key(KeyEvent.VK_EQUALS, VK_SHIFT);
    key(KeyEvent.VK_MINUS);
    key(KeyEvent.VK_MINUS);
    assertEquals(2, dot.level);
    key(KeyEvent.VK_UP);
    assertTrue(dot.radiusLocked);
    key(KeyEvent.VK_UP);
    assertEquals(SizePresets.margins[0] + 1, dot.radius);

    int smear = SizePresets.margins[4];
    key(KeyEvent.VK_Z, VK_ALT);
    assertEquals(1 - smear, SizePresets.margins[4]);
    key(KeyEvent.VK_Z, VK_ALT);

    mouse(MOUSE_PRESSED, 60, 50, 3);
    mouse(MOUSE_RELEASED, 60, 50, 3);
    assertNotNull(findButton("Set Dot Properties"));
    onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

    keyEvent(KEY_PRESSED, VK_SHIFT, KeyEvent.SHIFT_DOWN_MASK);
    mouse(MOUSE_PRESSED, 60, 50, 1);
    keyEvent(KEY_RELEASED, VK_SHIFT, 0);
    assertFalse(dot.inUse);

    // Ctrl still held after Shift is pressed and let go: the click adds a dot
    int ctrlShift = KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK;
    keyEvent(KEY_PRESSED, VK_CONTROL, KeyEvent.CTRL_DOWN_MASK);
    keyEvent(KEY_PRESSED, VK_SHIFT, ctrlShift);
    keyEvent(KEY_RELEASED, VK_SHIFT, KeyEvent.CTRL_DOWN_MASK);
    mouse(MOUSE_PRESSED, 200, 150, 1);
    keyEvent(KEY_RELEASED, VK_CONTROL, 0);
    assertEquals(200, ((AnimatedTile) SizePresets.buffer1.lastElement()).target.x);
  }

  @Test
  void draggingADotWarpsThePictureAlongWithMirrorsAndDistort() throws Exception {
    AnimatedTile dot = addDot(100, 40);
    assertEquals(Color.white.getRGB(), px(110, 40));
    drag(100, 40, 110, 40);
    assertEquals(110, dot.target.x);
    assertEquals(Color.red.getRGB(), px(110, 40));
    assertEquals(Color.red.getRGB(), px(5, 40));

    dot.params[0] = 1;
    assertEquals(Color.white.getRGB(), px(175, 40));
    drag(110, 40, 125, 40);
    assertEquals(Color.red.getRGB(), px(175, 40));

    RaidTestSupport.open(raid, stripes());
    SizePresets.flags[4] = 1;
    AnimatedTile distort = addDot(60, 40);
    assertEquals(2, distort.brushType);
    drag(60, 40, 90, 40);
    assertTrue(changed(60, 110, 40));

    SizePresets.flags[4] = 2;
    addDot(200, 150);
    drag(200, 150, 240, 150);
    assertTrue(changed(225, 255, 150));
  }

  static boolean changed(int x0, int x1, int y) {
    boolean changed = false;
    for (int x = x0; x < x1; x++)
      changed |= px(x, y) != stripes().getRGB(x, y);
    return changed;
  }

  @Test
  void dotMenuAndGlobalMenuActOnTheDots() throws Exception {
    AnimatedTile dot = addDot(100, 100);
    menu(100, 100, "Lock Radius");
    assertTrue(dot.radiusLocked);
    menu(100, 100, "Disable");
    assertFalse(dot.active);
    AnimatedTile same = addDot(160, 60); // the same level, after the picked dot
    menu(100, 100, "Set Dot Properties");
    Field panel = RaidN.class.getDeclaredField("overlayPanel");
    Field f = RaidDialogPanel.class.getDeclaredField("spinners");
    panel.setAccessible(true);
    f.setAccessible(true);
    RangeSpinner level = ((RangeSpinner[]) f.get(panel.get(null)))[0];
    onEdt(() -> level.setValue(5));
    onEdt(() -> findButton("Mirror Horizontal").doClick());
    onEdt(() -> findButton("Apply All Dots At This Level").doClick());
    onEdt(() -> findButton("OK").doClick());
    assertEquals(1, dot.params[0]);
    assertEquals(5, same.level);
    assertEquals(1, same.params[0]);
    menu(100, 100, "Copy Dot");
    menu(200, 150, "Paste Dot");
    AnimatedTile copy = (AnimatedTile) SizePresets.buffer1.lastElement();
    assertNotEquals(dot, copy);
    assertEquals(200, copy.target.x);
    menu(250, 20, "Sel Level Properties");
    assertNotNull(RaidTestSupport.find(JLabel.class, "Leval"));
    onEdt(() -> findButton("OK").doClick());

    File gif = File.createTempFile("sprite", ".gif");
    gif.deleteOnExit();
    ImageIO.write(stripes(), "gif", gif);
    RaidTestSupport.answerFileDialog(raid, "openDialog", gif);
    menu(100, 100, "Load Sprite");
    onEdt(() -> findButton("Open").doClick());
    raid.imageOpenMode = 0; // as the toolbar's Open does
    assertTrue(dot.hasSprite);
    assertEquals(1, dot.frameCount);
    // a sprite picture that cannot be read is told: a GIF cut in its header or before its frame, a PNG
    for (String cutAt : new String[] { "gif10", "gif40", "png40" }) {
      File cut = File.createTempFile("cut", "." + cutAt.substring(0, 3));
      cut.deleteOnExit();
      ImageIO.write(stripes(), cutAt.substring(0, 3), cut);
      byte[] whole = java.nio.file.Files.readAllBytes(cut.toPath());
      java.nio.file.Files.write(cut.toPath(), Arrays.copyOf(whole, Integer.parseInt(cutAt.substring(3))));
      RaidTestSupport.answerFileDialog(raid, "openDialog", cut);
      menu(100, 100, "Load Sprite");
      onEdt(() -> findButton("Open").doClick());
      assertNotNull(RaidTestSupport.find(JLabel.class, "Failed to open the image file."));
      RaidTestSupport.answerFileDialog(raid, "openDialog", null);
      onEdt(() -> findButton("OK").doClick());
    }
    raid.imageOpenMode = 0;
    menu(250, 20, "Remove All Dots");
    assertFalse(dot.inUse || copy.inUse);
  }

  @Test
  void undoRedoAndResetStepThroughStrokes() throws Exception {
    AnimatedTile dot = addDot(100, 40);
    drag(100, 40, 110, 40);
    menu(250, 20, "Undo");
    assertEquals(Color.white.getRGB(), px(110, 40));
    assertEquals(100, dot.target.x);
    menu(250, 20, "Redo");
    assertEquals(Color.red.getRGB(), px(110, 40));
    assertEquals(110, dot.target.x);

    key(KeyEvent.VK_R, VK_CONTROL);
    assertNotNull(findButton("OK"));
    onEdt(() -> findButton("OK").doClick());
    assertEquals(Color.white.getRGB(), px(110, 40));
    assertEquals(0, SizePresets.buffer1.size());
    assertFalse(RaidN.controlPanel.toolLabels[2].isEnabled());
  }

  @Test
  void effectPanelPicksAnEffectAndSavesIt() throws Exception {
    onEdt(() -> findButton("Brush Selection").doClick());
    onEdt(() -> findButton("Distort Brush").doClick());
    assertTrue(RaidN.controlBar.isVisible());
    onEdt(() -> findButton("Effect selection").doClick());
    onEdt(() -> findButton("Twirl").doClick());
    int[] preview = RaidN.controlBar.image.getRGB(0, 0, 50, 50, null, 0, 50);
    JSlider slider = RaidTestSupport.onEdtGet(() -> RaidTestSupport.find(JSlider.class, "Radius"));
    onEdt(() -> slider.setValue(slider.getValue() + 50));
    assertFalse(Arrays.equals(preview, RaidN.controlBar.image.getRGB(0, 0, 50, 50, null, 0, 50)));
    assertSame(UiConstants.icons[58], RaidN.controlBar.actionButtons[0].getIcon());

    onEdt(() -> findButton("Save Settings").doClick());
    onEdt(() -> findButton("OK").doClick());
    assertEquals(11, UiConstants.committed[0]);
    assertEquals(slider.getValue(), UiConstants.defaultCurrent[0][11]);
    assertSame(UiConstants.icons[11], RaidN.controlBar.actionButtons[0].getIcon());
    assertEquals(11, addDot(150, 100).index);
    onEdt(() -> findButton("Brush Selection").doClick());
    onEdt(() -> findButton("Warp Brush").doClick());
    assertFalse(RaidN.controlBar.isVisible());
  }
}
