package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RaidTestSupport.find;
import static unnamed.RaidTestSupport.findButton;
import static unnamed.RaidTestSupport.onEdt;
import static unnamed.RaidTestSupport.waitFor;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RaidN's start and exit as main() runs them; the paths that end in System.exit run in a child JVM. */
class RaidStartExitTest {

  @Test
  void startOpensMaximisedWorkspaceWithToolPanelAsTrial(@TempDir Path home) throws Exception {
    runChild(home, "start");
    assertTrue(Files.isRegularFile(home.resolve("raid/raid.log")));
  }

  @Test
  void installLicenseInstallsTheFileAsksAgainAndCancelEnds(@TempDir Path home)
      throws Exception {
    Files.writeString(home.resolve("my.lic"), "key");
    runChild(home, "licence");
    assertEquals("key", Files.readString(home.resolve("raid/raid.lic")));
  }

  @Test
  void closingUnmodifiedSavesConfigAndDeletesTempFolder(@TempDir Path home)
      throws Exception {
    runChild(home, "close");
    assertEquals("workingDirectory=" + home + "\n", Files.readString(home.resolve("raid/raid.ini")));
    assertEquals(0, home.resolve("tmp").toFile().list().length, "temp folder left");
  }

  @Test
  void closingWithUnsavedWorkAsksToSaveAndNoQuits(@TempDir Path home) throws Exception {
    runChild(home, "unsaved");
    assertTrue(Files.exists(home.resolve("raid/raid.ini")));
  }

  /** Runs the scenario in a child JVM with that home and temp folder; it must reach its last step and exit 0. */
  private static void runChild(Path home, String scenario) throws Exception {
    Files.createDirectories(home.resolve("tmp"));
    File log = home.resolve("child.log").toFile();
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "--limit-modules", "java.se", "-Duser.home=" + home, "-Djava.io.tmpdir=" + home.resolve("tmp"),
        "-cp", System.getProperty("java.class.path"), RaidStartExitTest.class.getName(), scenario)
        .directory(home.toFile()).redirectErrorStream(true).redirectOutput(log).start();
    if (!p.waitFor(60, TimeUnit.SECONDS))
      p.destroyForcibly().waitFor();
    String out = Files.readString(log.toPath());
    assertTrue(p.exitValue() == 0 && out.contains("last step"), out);
  }

  /** The child: starts RaidN as main() and acts as the user would; any failure exits with 3. */
  public static void main(String[] args) throws Exception {
    Thread watchdog = new Thread(() -> {
      try {
        Thread.sleep(45000);
      } catch (InterruptedException e) {
        // ends anyway
      }
      System.exit(4);
    });
    watchdog.setDaemon(true);
    watchdog.start();
    try {
      Thread raid = new Thread(() -> RaidN.main(new String[0]));
      raid.start();
      if (args[0].equals("licence")) {
        click("Install License");
        click("Yes");
        FileDialog dialog = (FileDialog) waitFor(() -> {
          for (Window w : Window.getWindows())
            if (w instanceof FileDialog && w.isShowing() // and RaidN waits in its modal loop: a hide before is lost
                && raid.getState() == Thread.State.WAITING && raid.getStackTrace()[0].getMethodName().startsWith("wait"))
              return w;
          return null;
        });
        onEdt(() -> { // the AWT-drawn file dialog keeps the working folder, the GTK one takes this
          dialog.setDirectory(System.getProperty("user.home"));
          dialog.setFile("my.lic");
          dialog.setVisible(false);
        });
        click("No"); // asked again: the installed file is not valid either
        System.out.println("last step");
        click("Cancel");
      } else {
        click("Continue Trial");
        waitFor(() -> RaidN.controlPanel.isShowing() && findButton("Continue Trial") == null);
        File temp = new File(UiConstants.tempPaths[0]).getParentFile();
        assertTrue(temp.getName().matches("raid\\d+") && new File(temp, "work").createNewFile());
        if (args[0].equals("start")) {
          assertTrue(RaidN.mainFrame.getWidth() >= UiConstants.screenWidth - 10 && RaidN.layers.isShowing());
          assertTrue(RaidN.mainFrame.getExtendedState() == Frame.MAXIMIZED_BOTH
              || !Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)); // no window manager
          for (int i = 0; i < 8; i++) // Open .. Mode; Record shows only in the movie and frame modes
            assertTrue(RaidN.controlPanel.toolLabels[i].isShowing());
          assertNotNull(findButton("Brush Selection"));
          assertEquals(UiConstants.margins[0], find(JSpinner.class, "Radius").getValue());
          assertFalse(UiConstants.enabledFlags[0]);
          assertTrue(RaidN.controlPanel.popupMenus[3].getComponent(2).isVisible(), "Registration item");
          System.out.println("last step");
          System.exit(0);
        }
        if (args[0].equals("unsaved")) {
          RaidN panel = (RaidN) RaidN.mainFrame.getContentPane().getComponent(0);
          RaidTestSupport.open(panel, EditingJobsTest.stripes());
          EditingJobsTest.addDot(100, 40);
          EditingJobsTest.drag(100, 40, 110, 40);
          close();
          waitFor(() -> find(JLabel.class, "Save changes before exit ?"));
          click("Save");
          waitFor(() -> findButton("swf")); // the save page
          click("No");
          // the declined save, or a cancelled file dialog, drops the exit: a later save leaves RaidN running
          File swf = new File(System.getProperty("user.home"), "a.swf");
          PlaybackFixture.save(panel, "swf", swf);
          EditingJobsTest.drag(110, 40, 120, 40);
          close();
          click("Save");
          RaidTestSupport.answerFileDialog(panel, "saveDialog", null);
          onEdt(() -> {
            findButton("swf").doClick();
            findButton("Save").doClick();
            findButton("Save").doClick(); // past the trial warning
          });
          swf.delete();
          PlaybackFixture.save(panel, "swf", swf);
          Thread.sleep(500);
          assertTrue(swf.length() > 0 && RaidN.mainFrame.isShowing());
          EditingJobsTest.drag(120, 40, 130, 40);
          close();
          waitFor(() -> find(JLabel.class, "Save changes before exit ?"));
          System.out.println("last step");
          click("No");
        } else {
          System.out.println("last step");
          close();
        }
      }
      Thread.sleep(20000);
      System.out.println("did not end");
    } catch (Throwable t) {
      t.printStackTrace(System.out);
    }
    System.exit(3);
  }

  private static void click(String text) throws Exception {
    onEdt(RaidTestSupport.whenUp(waitFor(() -> findButton(text)))::doClick);
  }

  private static void close() throws Exception {
    onEdt(() -> RaidN.mainFrame.dispatchEvent(new WindowEvent(RaidN.mainFrame, WindowEvent.WINDOW_CLOSING)));
  }
}
