// Part of the JMF shim (see JmfShimAgent): what JDK 8's Component.getPeer() answered.
package stubs.jmfshim;

import java.awt.Component;

public class PeerCompat {
    private static final Object LIGHTWEIGHT = new Object();
    private static final Object HEAVYWEIGHT = new Object();

    /** No peer while the component is not displayable; else a lightweight or heavyweight one. */
    public static Object getPeer(Component c) {
        if (!c.isDisplayable()) return null;
        return c.isLightweight() ? LIGHTWEIGHT : HEAVYWEIGHT;
    }

    public static boolean isLightweightPeer(Object peer) {
        return peer == LIGHTWEIGHT;
    }
}
