package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.RaidTestSupport.*;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.VersionServer;

/** The Help menu's update check and registration, and the applet start (run under Xvfb). */
class RegistrationUpdateAppletTest {

    @TempDir
    Path dir;

    /** Opens the Help menu and picks the item, later on the event thread as a user's click is. */
    static void helpItem(String item) throws Exception {
        onEdt(() -> find(IconButton.class, "Help").doClick());
        JMenuItem menuItem = waitFor(() -> find(JMenuItem.class, item));
        SwingUtilities.invokeLater(() -> {
            menuItem.doClick();
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    /** Waits for a message dialog, answers it with the value and returns its message. */
    static Object answer(Object value) throws Exception {
        JOptionPane pane = whenUp(waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            return null;
        }));
        onEdt(() -> pane.setValue(value));
        return pane.getMessage();
    }

    static boolean dialogShowing() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && (w instanceof JDialog || w instanceof FileDialog))
                return true;
        return false;
    }

    @Test
    void updateCheckAnswersFromTheVersionPageAndCancelGivesNoAnswer() throws Exception {
        RaidN raid = start();
        String[][] cases = {{"1.0.6", "You are running the latest version."},
                {"1.0.7", "Version 1.0.7 is available for download."}, {null, "Problem connecting to Raid website."}};
        try {
            for (String[] c : cases) {
                VersionServer server = new VersionServer(0, c[0]);
                System.setProperty("raid.versionUrl", server.getUrl());
                if (c[0] == null)
                    server.close(); // nothing answers there
                else
                    server.start();
                helpItem("Check Update");
                assertEquals(c[1], answer(JOptionPane.OK_OPTION));
                assertFalse(raid.infoPanel.isVisible());
                server.close();
            }
            // a page that never answers keeps the check running until Cancel
            try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("raid.versionUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
                helpItem("Check Update");
                waitFor(() -> raid.infoPanel.isVisible());
                onEdt(() -> {
                    for (java.awt.Component c : raid.infoPanel.getComponents())
                        if (c instanceof IconButton && "Cancel".equals(((IconButton) c).getToolTipText()))
                            ((IconButton) c).doClick();
                });
                assertFalse(raid.infoPanel.isVisible());
            }
            Thread.sleep(1000);
            assertFalse(dialogShowing(), "an answer after Cancel");
        } finally {
            System.clearProperty("raid.versionUrl");
        }
    }

    @Test
    void registrationInstallsTheChosenFileRefusesItAndAsksAgain() throws Exception {
        RaidN raid = start();
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            Files.writeString(dir.resolve("bought.lic"), "licence");
            helpItem("Registration");
            String ask = "Can't find a valid license file. Do you want to browse for the license file ?";
            assertEquals(ask, answer(JOptionPane.YES_OPTION));
            FileDialog chooser = waitFor(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof FileDialog && w.isShowing())
                        return (FileDialog) w;
                return null;
            });
            onEdt(() -> {
                chooser.setDirectory(dir.toString());
                chooser.setFile("bought.lic");
                chooser.setVisible(false);
            });
            assertEquals(ask, answer(JOptionPane.NO_OPTION)); // refused, so asked again
            assertEquals("licence", Files.readString(dir.resolve("raid").resolve("raid.lic")));
            Thread.sleep(500);
            assertFalse(dialogShowing());
            assertFalse(UiConstants.enabledFlags[0]);
            assertTrue(RaidN.controlPanel.popupMenus[3].getComponent(2).isVisible(), "Registration item");
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /** Runs the applet host on the document base in a child JVM until it ends or its init is through (60 s at most), then ends it. */
    Process applet(String documentBase, File out) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--limit-modules", "java.se",
                "-Duser.home=" + dir, "-Djava.io.tmpdir=" + dir, "-cp", System.getProperty("java.class.path"),
                "standin.AppletHost", documentBase).redirectErrorStream(true).redirectOutput(out).start();
        for (int i = 0; i < 600 && p.isAlive() && !Files.readString(out.toPath()).contains("js_onload();"); i++)
            Thread.sleep(100);
        p.destroyForcibly().waitFor();
        return p;
    }

    @Test
    void appletStartsOnlyOnTheAllowedHost() throws Exception {
        File out = dir.resolve("other.txt").toFile();
        assertEquals(1, applet("http://elsewhere.example/raid/index.html", out).exitValue(), Files.readString(out.toPath()));
        out = dir.resolve("allowed.txt").toFile();
        applet("http://studio.example/raid/index.html", out);
        String text = Files.readString(out.toPath());
        assertTrue(text.startsWith("OK") && text.contains("js_onload();"), text);
    }
}
