/*
 * Callbacks a ParticipantBean calls when its Audio box is checked or cleared.
 */
package cgl.globalmmcs.avportlet;

import java.util.EventListener;

public interface ParticipantSelListener extends EventListener{
	public void ParticipantSelected(ParticipantSelEvent evt);
	
	public void ParticipantUnselect(ParticipantSelEvent evt);
}
