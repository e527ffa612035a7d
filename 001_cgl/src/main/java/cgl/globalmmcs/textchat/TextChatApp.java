/*
 * Swing frame that hosts a Textchat panel. One constructor wraps a ready Textchat and ends the JVM
 * when the window closes. The other builds the connection properties from a broker address and
 * fixed ports, creates the Textchat over "tcp", and only disposes the window when it closes. main
 * builds a Textchat from five command-line arguments and shows it in the first kind of frame.
 */
package cgl.globalmmcs.textchat;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JFrame;

public class TextChatApp extends JFrame
{
  public TextChatApp(Textchat m_textchat)
  {
    setTitle("MBONE Caller");
    setSize(500, 500);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        System.exit(0);
      }
    });
    add(m_textchat);
  }

  public TextChatApp(String sessionID, String brokerAddr, String userID, String firstName, String lastName)
  {
    // set the title
    setTitle("Text Chat");
    setSize(500, 500);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        dispose();
      }
    });
    Properties props = new Properties();
    props.put("hostname", brokerAddr);
    props.put("portnum", "5045");
    props.put("TCPServerPort", "0");
    props.put("UDPListenerPort", "3046");
    props.put("MulticastHost", "224.224.224.224");
    props.put("MulticastPort", "5045");

    Textchat m_textchat = new Textchat(props, "tcp", userID, firstName, lastName, sessionID);
    Container paneContainer = getContentPane();
    paneContainer.add(m_textchat);
  }


  /**
   * The arguments are, in order, hostname, port, user ID, first name and last name; fewer than
   * five throw ArrayIndexOutOfBoundsException. The single port argument fills both portnum and
   * MulticastPort.
   */
  public static void main(String[] args)
  {
    Properties props = new Properties();
    props.put("hostname", args[0]);
    props.put("portnum", args[1]);
    props.put("TCPServerPort", "0");
    props.put("UDPListenerPort", "3046");
    props.put("MulticastHost", "224.224.224.224");
    props.put("MulticastPort", args[1]);
    String userID = args[2];
    String firstname = args[3];
    String lastname = args[4];
    Textchat tmp =
            new Textchat(props, "tcp", userID, firstname, lastname, "ourtestroom");
    TextChatApp chat_frame = new TextChatApp(tmp);

    // show it
    chat_frame.show();
  }
}
