/*
 * Receives StreamBean checkbox changes: StreamSelected when checked, StreamUnselect when cleared.
 */
package cgl.globalmmcs.avportlet;

import java.util.EventListener;

public interface StreamSelectionListener extends EventListener{

	public void StreamSelected(StreamSelectionEvent evt);
	public void StreamUnselect(StreamSelectionEvent evt);

}
