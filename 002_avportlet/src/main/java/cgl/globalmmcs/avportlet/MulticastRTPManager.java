/*
 * Holds one process-wide RTPManager, set through setMgr and read back through getInstance. It also
 * holds a lazily created shared instance that carries a loop-back data source.
 */
package cgl.globalmmcs.avportlet;

import javax.media.protocol.DataSource;
import javax.media.rtp.RTPManager;

/**
 * this class encapsulates the default session manager in jmf
 */


public class MulticastRTPManager {
	/**
	 * Null until setMgr is called. getInstance returns it unchanged, even when it is null.
	 */
	private static RTPManager mgr;
	private static MulticastRTPManager me;
    private DataSource loopBack;

	public static void setMgr(RTPManager manager) {
		mgr = manager;

	}

	public static RTPManager getInstance() {

		return mgr;

	}

	public static MulticastRTPManager getMe() {
		if (me == null)
			me = new MulticastRTPManager();
		return me;
	}

    public void setLoopBack(DataSource loop) {
        loopBack = loop;
    }

    public DataSource getLoopBack() {
        return loopBack;
    }
}
