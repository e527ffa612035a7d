/*
 * Carries a copy of a ParticipantBean's SSRC strings and user name, taken when the event is built;
 * the source must be a ParticipantBean.
 */
package cgl.globalmmcs.avportlet;

import java.util.ArrayList;
import java.util.EventObject;

public class ParticipantSelEvent extends EventObject{
	private ArrayList ssrc;
	private String username;
	public ParticipantSelEvent(Object source){
		super(source);
		this.ssrc = ((ParticipantBean)source).getSSRC();
		this.username = ((ParticipantBean)source).getUserName();
	}

	public ArrayList getSsrc() {
		return ssrc;
	}

	public String getUsername() {
		return username;
	}
}
