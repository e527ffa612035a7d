/*
 * Holds the settings for one real-gateway media input: media type flags, the transcoder receiver's
 * address and port, and server and encoder settings for the broadcast stream, each starting from a
 * built-in default. setClass(Element) overwrites only six values: media type, receiver address,
 * receiver port, stream name, author and title. toXML writes the same six values, so the server
 * and encoder settings travel only through the public fields and through setClass(MessageObject),
 * which copies them from another Input.
 */
package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

public class Input extends MessageObject {
	/* media type features */
	public int isVideo             = 1;
	public int isAudio             = 0;

	/* jmf transcoder receiver information */
	public String jmfReceiverIP    = "127.0.0.1";
	public int jmfReceiverPort     = 5690;

	/* helix server information */
	public String broadcastAddress = "media.example";
	public String password 	= "PASSWORD_PLACEHOLDER";
	public int helixPortNo 	= 6060;
	public String username 	= "streamuser";
	public String streamName 	= "livemixedvideo.rm";

	/* helix encoder settings */
	public int audience 		= 3;
	public int audioMode 		= 1;
	public String author 		= "Example Author";
	public long duration 		= 7200000;
	public int uMaxStartupLatency 	= 4;
	public String title 		= "Broadcasting Stream";
	public int uMaxTimeBetweenKeyFrames = 10;
	public int videoMode 		= 1;

	public long maxJmfReceiverWaitTime = 60000;	

   public Input() {
     
   }
   /**
    * Walks the children, matching names case-insensitively. Unknown children are skipped, and a
    * repeated child overrides the earlier one.
    */
   public Object setClass(Element e) {
   	// The catch swallows any exception, including one from a non-numeric PortNumber, and that ends
   	// the loop. Children already handled stay applied, later ones are not read, and the instance
   	// is still returned.
   	try {
		Element et;
			for (Iterator it = e.getChildren().iterator(); it.hasNext() ;) {
    	                	et = (Element)it.next();

	                        // A MediaType of "audio" gives isVideo=0, isAudio=1, and "video" gives
	                        // the reverse. Any other text leaves both flags as they were.
	                        if(et.getName().equalsIgnoreCase("MediaType")) {
        	                	if (et.getTextTrim().equalsIgnoreCase("audio")) {
						isVideo = 0;
						isAudio = 1;
					} else if (et.getTextTrim().equalsIgnoreCase("video")) {
						isAudio = 0;
						isVideo = 1;
					}
				} else if(et.getName().equalsIgnoreCase("IPAddress")) {
                        	        jmfReceiverIP = et.getTextTrim();
				} else if(et.getName().equalsIgnoreCase("PortNumber")) {
                	                // The trimmed text must parse as an int; otherwise parsing
                	                // stops here as described above.
                	                jmfReceiverPort = Integer.parseInt(et.getTextTrim());
				} else if(et.getName().equalsIgnoreCase("StreamName")) {
                	                streamName = et.getTextTrim();
				} else if(et.getName().equalsIgnoreCase("Author")) {
                	                author = et.getTextTrim();
				} else if(et.getName().equalsIgnoreCase("Title")) {
					title = et.getTextTrim();
				}
      			}
	} catch (Exception exp) {
	}
      return this;
   }
   /**
    * Casts obj, so any other message type raises ClassCastException. This is the path that carries
    * the broadcast address, credentials and encoder settings, which setClass(Element) cannot
    * reach.
    */
   public Object setClass(MessageObject obj) {
      Input inp = (Input)obj;

      this.audience = inp.audience;
      this.audioMode = inp.audioMode;
      this.author = inp.author;
      this.broadcastAddress = inp.broadcastAddress;
      this.duration = inp.duration;
      this.helixPortNo = inp.helixPortNo;
      this.isAudio = inp.isAudio;
      this.isVideo = inp.isVideo;
      this.jmfReceiverIP = inp.jmfReceiverIP;
      this.jmfReceiverPort = inp.jmfReceiverPort;
      this.password = inp.password;
      this.streamName = inp.streamName;
      this.title = inp.title;
      this.uMaxStartupLatency = inp.uMaxStartupLatency;
      this.uMaxTimeBetweenKeyFrames = inp.uMaxTimeBetweenKeyFrames;
      this.username = inp.username;
      this.videoMode = inp.videoMode;
      return this;
   }
   public String getSample() {
      return null;
   }
   /**
    * Writes the media type as "audio" when isAudio is 1 and as "video" otherwise. If both flags
    * are 0, the output still parses back as video with isVideo=1. Each child line is followed by
    * delimiter.
    */
   public String toXML(String delimiter){
      String input = "";
 
      	 input += "<Input>";
                 input += delimiter;

		 input += "  <MediaType>" + ((isAudio == 1) ? "audio" : "video") + "</MediaType>";
                 input += delimiter;

		 input += "  <IPAddress>" + escapeText(jmfReceiverIP) + "</IPAddress>";
                 input += delimiter;

		 // The port is an int, so it is written directly without escaping.
		 input += "  <PortNumber>" + jmfReceiverPort + "</PortNumber>";
                 input += delimiter;

		 input += "  <StreamName>" + escapeText(streamName) + "</StreamName>";
                 input += delimiter;

		 input += "  <Author>" + escapeText(author) + "</Author>";
                 input += delimiter;

		 input += "  <Title>" + escapeText(title) + "</Title>";
                 input += delimiter;

      	 input += "</Input>";
      return input;
   }
   public String getJmfReceiverIP() {
      return jmfReceiverIP;
   }
   public int getJmfReceiverPort() {
      return jmfReceiverPort;
   }
   public void setJmfReceiverIP(String jmfReceiverIP) {
      this.jmfReceiverIP = jmfReceiverIP;
   }
   public void setJmfReceiverPort(int jmfReceiverPort) {
     this.jmfReceiverPort = jmfReceiverPort;
   }
   public String getStreamName() {
      return streamName;
   }
   public void setStreamName(String streamName) {
     this.streamName = streamName;
   }
   public String getTitle() {
      return title;
   }
   public void setTitle(String title) {
      this.title = title;
   }
   public int getIsAudio() {
      return isAudio;
   }
   public void setIsAudio(int isAudio) {
      this.isAudio = isAudio;
   }
   public int getIsVideo() {
      return isVideo;
   }
   public void setIsVideo(int isVideo) {
      this.isVideo = isVideo;
   }
   public String getBroadcastAddress() {
      return broadcastAddress;
   }
   public void setBroadcastAddress(String broadcastAddress) {
      this.broadcastAddress = broadcastAddress;
   }
   /**
    * Escapes only &, < and > for element text, so "x>y" becomes "x&gt;y". Quotes are kept as they
    * are, and null returns null.
    */
   private static String escapeText(String s) {
      if (s == null)
         return null;
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '&') sb.append("&amp;");
         else if (c == '<') sb.append("&lt;");
         else if (c == '>') sb.append("&gt;");
         else sb.append(c);
      }
      return sb.toString();
   }
}
