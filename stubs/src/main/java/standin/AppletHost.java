// Stand-in for a browser's Java plug-in, the host of the applet unnamed.RaidN: gives it an
// AppletStub whose document base is the first argument (default a page on studio.example), places
// it in a frame, calls init() and start(), and stop() and destroy() when the frame closes.
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost implements AppletStub {

    private final Applet applet;
    private final URL documentBase;
    private boolean active;

    AppletHost(Applet applet, URL documentBase) {
        this.applet = applet;
        this.documentBase = documentBase;
    }

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        try {
            return new URL(documentBase, ".");
        } catch (java.net.MalformedURLException e) {
            return documentBase;
        }
    }

    // the page gives the applet no <param> entries
    public String getParameter(String name) {
        return null;
    }

    // no page, status bar or other applets here
    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    public static void main(String[] args) throws Exception {
        URL documentBase = new URL(args.length > 0 ? args[0] : "http://studio.example/raid/index.html");
        // loaded by name: stubs is built before the applet's module
        Applet applet = (Applet) Class.forName("unnamed.RaidN").getDeclaredConstructor().newInstance();
        AppletHost host = new AppletHost(applet, documentBase);
        applet.setStub(host);
        JFrame frame = new JFrame(documentBase.toString());
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                host.active = false;
                applet.stop();
                applet.destroy();
                frame.dispose();
                System.exit(0);
            }
        });
        frame.getContentPane().add(applet);
        applet.init();
        // the page gives the applet the whole window; RaidN lays its tool panel out from the screen height
        frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        frame.setVisible(true);
        host.active = true;
        applet.start();
    }
}
