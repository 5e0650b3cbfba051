package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Utility wrapper around {@link java.awt.Desktop} for opening URLs in the default system browser.
 */
public final class BrowserLauncher {
    private static Desktop desktop;

    static {
        // Runs once at class load; where Desktop is unsupported, getDesktop throws and the class
        // cannot be used.
        desktop = Desktop.getDesktop();
    }

    /**
     * Opens the given URL in the platform's default browser.
     * 
     * @param address the URL to open
     */
    public static void openUrl(String address) {
        try {
            URI uri = new URI(address);
            // Syntax and browse failures only print a stack trace; the method still returns
            // normally.
            desktop.browse(uri);
        } catch (IOException e) {
            IOException e1 = e;
            e1.printStackTrace();
        } catch (URISyntaxException e) {
            URISyntaxException e2 = e;
            e2.printStackTrace();
        }

    }
}
