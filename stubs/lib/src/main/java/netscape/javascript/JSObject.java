// Stand-in for the browser's JavaScript bridge: the web page that hosts an applet is not here, so
// a call on the page's window prints the function and its arguments instead of running a script.
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject {
    private final Applet applet;

    private JSObject(Applet applet) {
        this.applet = applet;
    }

    public static JSObject getWindow(Applet applet) {
        if (applet == null) throw new IllegalArgumentException("no applet, so no page window");
        return new JSObject(applet);
    }

    public Object call(String function, Object[] args) {
        String line = function + "(" + (args == null ? "" : Arrays.toString(args).replaceAll("^\\[|\\]$", "")) + ")";
        System.out.println("JSObject " + applet.getClass().getName() + ": " + line);
        return null;
    }
}
