// Stand-in for the web browser that hosts the project's applets: it loads an applet class, hands it
// its page parameters from name=value arguments, calls init() and start(), and shows it in a frame.
// Usage: AppletHost <applet class> [name=value ...]
package stubs.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private Applet applet;

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        final Applet applet = (Applet) Class.forName(args[0]).newInstance();
        host.applet = applet;
        applet.setStub(host);
        JFrame frame = new JFrame(args[0]);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.getContentPane().add(applet);
        frame.setSize(Integer.parseInt(host.getParameter("width", "640")), Integer.parseInt(host.getParameter("height", "480")));
        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    private String getParameter(String name, String dflt) {
        String value = getParameter(name);
        return value == null ? dflt : value;
    }

    /**
     * Always true here, even before start() and after stop(), unlike a browser's applet stub,
     * which reports an applet as active only between those calls.
     */
    public boolean isActive() { return true; }

    public URL getDocumentBase() {
        try {
            return new File(".").getCanonicalFile().toURI().toURL();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public URL getCodeBase() { return getDocumentBase(); }

    public String getParameter(String name) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey().equalsIgnoreCase(name)) return p.getValue();
        }
        return null;
    }

    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) { applet.setSize(width, height); }

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

    /**
     * The name is ignored and the one hosted applet is returned, unlike a browser, which returns
     * the page's applet of that name or null.
     */
    public Applet getApplet(String name) { return applet; }

    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }

    /**
     * Only prints the URL, where a browser would show the document.
     */
    public void showDocument(URL url) { System.out.println("showDocument " + url); }

    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " in " + target); }

    public void showStatus(String status) { System.out.println("status: " + status); }

    public void setStream(String key, InputStream stream) { streams.put(key, stream); }

    public InputStream getStream(String key) { return streams.get(key); }

    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}
