/*
 * Applet that reads session, broker and user settings from applet parameters and falls back to
 * built-in defaults. It builds the same kind of connection properties as the frame version and
 * puts a Textchat into its content pane.
 */
package cgl.globalmmcs.textchat;

import java.awt.Container;
import java.util.Properties;

import javax.swing.JApplet;

public class TextChatApplet extends JApplet
{
  private String sessionID;
  private String brokerAddr;
  private String userID;
  private String firstName;
  private String lastName;

  /**
   * Returns the named applet parameter, or def when the parameter is absent.
   */
  public String getParameter(String key, String def)
  {
    return getParameter(key) != null ? getParameter(key) : def;
  }

  public void init()
  {
    try
    {

      sessionID = getParameter("sessionID", "ourtestroom");
      brokerAddr = getParameter("brokerAddr", "203.0.113.10");

      userID = getParameter("userID", "jdoe");
      firstName = getParameter("firstName", "Jane");
      lastName = getParameter("lastname", "Doe");

      Properties props = new Properties();
      props.put("hostname", brokerAddr);
      props.put("portnum", "5045");
      props.put("TCPServerPort", "0");
      props.put("UDPListenerPort", "3046");
      props.put("MulticastHost", "224.224.224.224");
      props.put("MulticastPort", "3045");

      Textchat tmp =
              new Textchat(props, "tcp", userID, firstName, lastName, sessionID);


      Container paneContainer = getContentPane();
      paneContainer.add(tmp);
    }
    catch (Exception e)
    {
      // Any failure while building the panel is only printed, which leaves the applet with an
      // empty pane.
      e.printStackTrace();
    }
  }

}
