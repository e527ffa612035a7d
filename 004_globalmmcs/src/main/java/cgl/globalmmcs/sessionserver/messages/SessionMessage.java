package cgl.globalmmcs.sessionserver.messages;

import java.util.Date;

/********************************************
 * Description of SessionMessage: wraps a message object together with
 * its message type and timestamp
 ********************************************/

public class SessionMessage extends MessageInterface
{
  private Object msgObject = null;
  /**
   * This object serves only as the monitor shared by onWait and onNotify.
   */
  private Object obj = null;
  private int msgType = 0;
  private long timestamp = 0;
  private String jmsMsgType = null;
  private boolean isWaiting = false;

  public SessionMessage()
  {
    // Defaults to wall-clock milliseconds at construction.
    timestamp = getMsgTime();
    msgObject = new Object();
    obj = new Object();
  }

  public void setMsgObject(Object obj){ msgObject = obj; }
  public Object getMsgObject(){ return msgObject; }

  public static long getMsgTime()
  {
    Date d = new Date();
    long time = d.getTime();

    return time;
  }

  public void setMsgType(int msgType){ this.msgType = msgType; }
  public int getMsgType(){ return msgType; }

  public void setTimestamp(long timestamp){ this.timestamp = timestamp; }
  public long getTimestamp(){ return timestamp; }

  /**
   * This method waits until a waiter is registered and then calls notifyAll
   */
  public void onNotify()
  {
    boolean tempB = false;
    // This polls once a second until a waiter has registered. The sleep runs while holding obj's
    // monitor, so an onWait caller arriving in that second blocks until the sleep ends. onWait
    // never clears isWaiting, so later calls notify at once.
    while(!tempB){
      synchronized(obj) {
        tempB = isWaiting;
        if( !isWaiting ){
          try{
            Thread.currentThread().sleep(1000);
          }catch( Exception ex ){
            ex.printStackTrace();
          }
          continue;
        }
        obj.notifyAll();
      }
      return;
    }
  }//end of notify

  public void onWait(long t0)
  {
    synchronized( obj ) {
      try{
        // The flag is set before waiting so onNotify can see a waiter. wait releases the monitor.
        // A t0 of 0 waits with no timeout. An interrupt ends the wait silently.
        isWaiting = true;
        obj.wait(t0);
      }catch( InterruptedException ex ){}
    }
  }


  /**
   * This method produces a XML representation of this message object
   * @param delimiter A string of delimiter
   * @return String a XML representation
   */
  public String toXML(String delimiter)
  {
    // Unlike the other message classes, this output starts with the delimiter.
    String sessionmsg = delimiter;

    sessionmsg += "<Message>";
    sessionmsg += delimiter;

    sessionmsg += "  <MessageType>" + msgType + "</MessageType>";
    sessionmsg += delimiter;

    sessionmsg += "  <JMSMessageType>" + jmsMsgType + "</JMSMessageType>";
    sessionmsg += delimiter;

    sessionmsg += "  <TimeStamp>" + timestamp + "</TimeStamp>";
    sessionmsg += delimiter+"  ";
    // msgObject must implement MessageInterface. The constructor default is a plain Object, so
    // calling toXML before setMsgObject throws ClassCastException.
    sessionmsg += ((MessageInterface)msgObject).toXML(delimiter+"  ");

    sessionmsg += delimiter;
    sessionmsg += "</Message>";

    return sessionmsg;
  }

  /**
   * This method produces a XML representation of this message object preceded by an XML declaration
   * @return String a XML representation
   */
  public String toXML()
  {
    String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    str += toXML("");

    return str;
  }


  public String getJmsMsgType() {
    return jmsMsgType;
  }

  public void setJmsMsgType(String jmsMsgType) {
    this.jmsMsgType = jmsMsgType;
  }

  public boolean isIsWaiting() {
    return isWaiting;
  }

  public void setIsWaiting(boolean isWaiting) {
    this.isWaiting = isWaiting;
  }

}
