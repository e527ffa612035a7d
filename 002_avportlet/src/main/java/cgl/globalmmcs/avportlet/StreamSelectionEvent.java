/*
 * Copies the source StreamBean's ssrc and user name when created; a source that is not a
 * StreamBean fails the cast.
 */
package cgl.globalmmcs.avportlet;

import java.util.EventObject;

public class StreamSelectionEvent extends EventObject{

	private String ssrc;
	private String username;

	public StreamSelectionEvent(Object source){
		super(source);
		ssrc = ((StreamBean)source).getSsrc();
		username =((StreamBean)source).getUsername();

	}

	public String getSsrc(){
		return ssrc;
	}

	public String getUsername(){
		return username;
	}
}
