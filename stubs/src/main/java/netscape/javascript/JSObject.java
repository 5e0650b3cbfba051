// Stand-in for the browser page's JavaScript window object that an applet's host hands out (the
// JDK no longer provides getWindow(Applet)). No page runs here, so eval reports the script it is
// given on standard output.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

    private final Applet applet;

    private JSObject(Applet applet) {
        this.applet = applet;
    }

    public static JSObject getWindow(Applet applet) {
        return new JSObject(applet);
    }

    public Object eval(String script) {
        System.out.println("JSObject.eval on " + applet.getDocumentBase() + ": " + script);
        return null;
    }
}
