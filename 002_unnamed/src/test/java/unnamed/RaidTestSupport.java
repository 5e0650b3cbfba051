package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Starts RaidN once per test JVM as main() does (run under xvfb-run), with a fresh home folder,
 * and answers the trial dialog with "Continue Trial". Also helpers to act on the event thread.
 */
final class RaidTestSupport {

  private static RaidN raid;

  static synchronized RaidN start() throws Exception {
    if (raid != null)
      return raid;
    System.setProperty("user.home", Files.createTempDirectory("raidhome").toString());
    Thread main = new Thread(() -> RaidN.main(new String[0]));
    main.start();
    AbstractButton trial = waitFor(() -> findButton("Continue Trial"));
    onEdt(trial::doClick);
    main.join(20000);
    raid = waitFor(() -> (RaidN) RaidN.mainFrame.getContentPane().getComponent(0));
    return raid;
  }

  /** Runs the job on the event thread and hands back its result. */
  static <T> T onEdtGet(Callable<T> job) throws Exception {
    Object[] out = new Object[1];
    Exception[] err = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        out[0] = job.call();
      } catch (Exception e) {
        err[0] = e;
      }
    });
    if (err[0] != null)
      throw err[0];
    @SuppressWarnings("unchecked")
    T t = (T) out[0];
    return t;
  }

  static void onEdt(Runnable job) throws Exception {
    SwingUtilities.invokeAndWait(job);
  }

  /** Polls until the check gives a non-null value, at most 10 seconds. */
  static <T> T waitFor(Callable<T> check) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      T t = null;
      try {
        t = check.call();
      } catch (RuntimeException e) {
        // not there yet
      }
      if (t != null && !Boolean.FALSE.equals(t))
        return t;
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting");
      Thread.sleep(50);
    }
  }

  /**
   * The component once its window has the focus (at most 2 s): the window is mapped then, and a
   * JOptionPane sets its answer back when it is mapped, so an answer given before that is lost.
   */
  static <T extends Component> T whenUp(T c) throws Exception {
    for (int i = 0; i < 40 && !SwingUtilities.getWindowAncestor(c).isFocused(); i++)
      Thread.sleep(50);
    return c;
  }

  /** A showing button with that text or tooltip in any window. */
  static AbstractButton findButton(String text) {
    return find(AbstractButton.class, text);
  }

  /** A showing component of that type with that text or tooltip in any window. */
  static <T extends JComponent> T find(Class<T> type, String text) {
    for (Window w : Window.getWindows())
      if (w.isShowing()) {
        T t = find(w, type, text);
        if (t != null)
          return t;
      }
    return null;
  }

  private static <T extends JComponent> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && k.isShowing() && (text.equals(((JComponent) k).getToolTipText())
          || k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())
          || k instanceof JLabel && text.equals(((JLabel) k).getText())))
        return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type, text);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /**
   * The next file dialog RaidN opens through the named field ("openDialog" or "saveDialog")
   * answers with the file at once, as a user picking it would; null cancels it.
   */
  static void answerFileDialog(RaidN raid, String field, File file) throws Exception {
    FileDialog answer = new FileDialog(RaidN.mainFrame) {
      @Override
      public void setVisible(boolean b) {
        if (b) {
          setDirectory(file == null ? null : file.getParent() + File.separator);
          setFile(file == null ? null : file.getName());
        }
      }
    };
    Field f = RaidN.class.getDeclaredField(field);
    f.setAccessible(true);
    f.set(raid, answer);
  }

  /** Opens the picture as a user does: Open, "No" to saving changes if asked, Open, the file. */
  static void open(RaidN raid, BufferedImage picture) throws Exception {
    File f = File.createTempFile("picture", ".png");
    f.deleteOnExit();
    ImageIO.write(picture, "png", f);
    answerFileDialog(raid, "openDialog", f);
    onEdt(() -> {
      raid.handleMode(0);
      if (findButton("No") != null)
        findButton("No").doClick();
      findButton("Open").doClick();
    });
  }

  /** A mouse event on the workspace; button 3 is the right button. */
  static void mouse(int id, int x, int y, int button) throws Exception {
    int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
    onEdt(() -> RaidN.layers.dispatchEvent(new MouseEvent(RaidN.layers, id, System.currentTimeMillis(),
        id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_MOVED ? 0 : mask, x, y, 1, false,
        id == MouseEvent.MOUSE_MOVED ? 0 : button)));
  }

  /** A key pressed and released, with the modifier keys held around it as a user does. */
  static void key(int code, int... modifierKeys) throws Exception {
    int mods = 0;
    for (int m : modifierKeys) {
      mods |= m == KeyEvent.VK_CONTROL ? InputEvent.CTRL_DOWN_MASK
          : m == KeyEvent.VK_SHIFT ? InputEvent.SHIFT_DOWN_MASK : InputEvent.ALT_DOWN_MASK;
      keyEvent(KeyEvent.KEY_PRESSED, m, mods);
    }
    keyEvent(KeyEvent.KEY_PRESSED, code, mods);
    keyEvent(KeyEvent.KEY_RELEASED, code, mods);
    for (int m : modifierKeys)
      keyEvent(KeyEvent.KEY_RELEASED, m, 0);
  }

  static void keyEvent(int id, int code, int mods) throws Exception {
    onEdt(() -> RaidN.mainFrame.dispatchEvent(new KeyEvent(RaidN.mainFrame, id, System.currentTimeMillis(), mods, code,
        KeyEvent.CHAR_UNDEFINED)));
  }
}
