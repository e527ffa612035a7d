/*
 * Builds and runs the panel for one chat room. The constructor lays out a GridBag panel. For any
 * room ID other than "0" it adds a participant list and a leave button. It also opens a publisher
 * and a subscriber on the room's topic, using the public TopicSession from the shared Textchat,
 * with Textchat as the message listener. Room "0" gets only the text area. sendMessage publishes
 * outgoing lines; addTextItem, addUser and removeUser update the display; toggleTimeStamps redraws
 * the history from the stored items. Display names and scrolling decisions come from Textchat's
 * getUserName, testpause and scrollUp.
 */
package cgl.globalmmcs.textchat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class chat
{
  public JTextArea text;
  private JScrollPane textPane;
  JScrollPane userPane;
  /**
   * Holds every TextItem shown since the last clear, so that toggleTimeStamps can rebuild the
   * whole text.
   */
  private Vector textItems;
  private boolean timeStamps;
  private JButton leaveButton;
  /**
   * ChatUser entries kept in step with the name strings in userDisplayModel; addUser and
   * removeUser change both.
   */
  private Vector userList;
  private String chatID, label;
  private JPanel tabPanel;
  private JList userDisplay;
  private DefaultListModel userDisplayModel = new DefaultListModel();

  private JTextArea m_chatLabelInstructions = new JTextArea(
          "You may enter a new chat room name or an existing one below:");
  private Textchat m_textchat;
  /**
   * Sender identity copied into the properties of every outgoing message.
   */
  private User m_myUser;
  // public session used to publish and receive the chat messages
  private TopicSession m_session;
  private TopicPublisher publisher;
  private TopicSubscriber subscriber;

  public chat(String label, String ID, boolean timestamp, Textchat m_textchat)
  {
    m_myUser = m_textchat.getUserObj();
    Font defaultFont = new Font("Arial", Font.PLAIN, 12);
    this.label = label;
    tabPanel = new JPanel(new GridBagLayout());
    m_chatLabelInstructions.setOpaque(false);
    m_chatLabelInstructions.setLineWrap(true);
    m_chatLabelInstructions.setWrapStyleWord(true);
    m_chatLabelInstructions.setEditable(false);
    this.m_textchat = m_textchat;
    userList = new Vector();
    text = new JTextArea();
    textPane = new JScrollPane(text);
    textItems = new Vector();
    timeStamps = timestamp;
    userDisplay = new JList();
    userDisplay.setAutoscrolls(false);
    userDisplay.setBackground(Color.white);
    userDisplay.setOpaque(true);
    userDisplay.setModel(userDisplayModel);

    String leave = "Leave Room";
    String participant = "Room Participants:";
    String chatBoard = "Text Chat Board: ";
    leaveButton = new JButton(leave);
    leaveButton.setFont(defaultFont);
    leaveButton.setActionCommand("leave");

    chatID = ID;
    userPane = new JScrollPane();
    userPane.setViewportView(userDisplay);
    userPane.setBackground(Color.white);
    userPane.setMinimumSize(new Dimension(25, 5));
    userPane.setHorizontalScrollBarPolicy(
            userPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Room "0" skips the participant column and the topic setup, so m_session, publisher and
    // subscriber stay null for it.
    if (!chatID.equalsIgnoreCase("0"))
    {
      leaveButton.setPreferredSize(new Dimension(125, 25));
      JLabel mlabel = new JLabel(participant);
      mlabel.setFont(defaultFont);
      mlabel.setForeground(Color.black);
      mlabel.setHorizontalAlignment(SwingConstants.LEFT);

      // Column 0 stacks the label, the user list in rows 1 to 4 and the leave button in row 6. The
      // text pane spans from column 1 onward, and the weights .9 against .1 give it most of any
      // extra width.
      constrain(tabPanel, mlabel, 0, 0, 1, 1,
              GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
              .1, 0, 2, 2, 2, 3);
      constrain(tabPanel, userPane, 0, 1, 1, 4,
              GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
              .1, 1, 2, 2, 2, 3);
      constrain(tabPanel, leaveButton, 0, 6, 1, 1,
              GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
              .1, 0, 0, 2, 2, 3);
      constrain(tabPanel, textPane, 1, 0, 10, 7,
              GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
              .9, 1, 2, 0, 2, 2);

      try
      {
        // subscribe to and publish on this room's topic of the public session
        m_session = m_textchat.getPublicSession();
        // The topic name is the prefix followed directly by the ID; for example, ID "7" gives
        // "/streams/private7".
        String topicName = "/streams/private" + chatID;
        Topic chatTopic = m_session.createTopic(topicName);
        publisher = m_session.createPublisher(chatTopic);
        // createSubscriber without a noLocal flag also delivers this session's own published
        // messages.
        subscriber = m_session.createSubscriber(chatTopic);
        // Every room registers the same Textchat listener; each message carries the chatid
        // property set in sendMessage.
        subscriber.setMessageListener(m_textchat);
      }
      catch (Exception e)
      {
        // On failure the publisher or subscriber may stay null, and the panel is still built.
        e.printStackTrace();
      }
    }
    else
    {
      constrain(tabPanel, textPane, 0, 0, 1, 1,
              GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 1, 2, 2, 2, 2);
    }

    text.setText(chatBoard);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setEditable(false);
    text.setBackground(Color.white);
    text.setOpaque(true);
    // Both resize listeners keep the view scrolled to the end unless Textchat reports a pause.
    text.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (!testpause())
        {
          scrollUp();
        }
      }
    });

    textPane.setBackground(Color.white);
    textPane.setHorizontalScrollBarPolicy(textPane.HORIZONTAL_SCROLLBAR_NEVER);
    textPane.setAutoscrolls(true);
    textPane.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (!testpause())
        {
          scrollUp();
          userPane.revalidate();
          userPane.repaint();
        }
      }
    });
  }

  final boolean testpause()
  {
    return m_textchat.testpause();
  }

  final void scrollUp()
  {
    m_textchat.scrollUp();
  }

  /**
   * Also drops the stored history, so a later toggleTimeStamps cannot bring back the cleared
   * lines.
   */
  public void clearTextChat()
  {
    textItems.removeAllElements();

    String chatBoard = "Text Chat Board: ";
    text.setText(chatBoard);
  }

  /**
   * Closes this room's subscriber and publisher, when the user leaves the room.
   */
  public void close()
  {
    try
    {
      // Both are null in room "0" or after a failed setup, and the exception is then printed; if
      // closing the subscriber throws, the publisher is not closed.
      subscriber.close();
      publisher.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void addActionListener(ActionListener l)
  {
    leaveButton.addActionListener(l);
  }

  public void sendMessage(String messageText)
  {

    /* publish the message on this room's topic */
    try
    {

      // The sender's names, user ID and room ID go into string properties and the line goes into
      // the body; the text is not added to this panel here.
      TextMessage msg = m_session.createTextMessage();
      msg.setStringProperty("messagetype", "instantmessage");
      msg.setStringProperty("firstname", m_myUser.getFirstName());
      msg.setStringProperty("lastname", m_myUser.getLastName());
      msg.setStringProperty("userid", m_myUser.getUserID().toString());
      msg.setStringProperty("chatid", chatID);
      msg.setText(messageText);

      publisher.publish(msg);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Vector getUsers()
  {
    return userList;
  }

  public String getLabel()
  {
    return label;
  }

  public String getID()
  {
    return chatID;
  }

  public void removeUser(ChatUser u)
  {
    // Removal matches through ChatUser.equals, that is by user ID; trimToSize only shrinks the
    // capacity.
    userList.removeElement(u);
    userList.trimToSize();
    String userName = m_textchat.getUserName(u);
    // Removes the first list entry with the same display name, which may belong to another user
    // with that name.
    userDisplayModel.removeElement(userName);
  }

  public void addUser(ChatUser u)
  {
    // A user whose ID is already listed is ignored, so repeated joins add nothing.
    if (!userList.contains(u))
    {
      userList.addElement(u);
      String userName = m_textchat.getUserName(u);
      userDisplayModel.addElement(userName);
    }
  }

  public JTextArea getTextArea()
  {
    return text;
  }

  public JScrollPane getTextPane()
  {
    return textPane;
  }

  public JPanel getTabPanel()
  {
    return tabPanel;
  }

  public Vector getTextItems()
  {
    return textItems;
  }

  public void addTextItem(TextItem textItem)
  {
    textItems.addElement(textItem);
    // If getUserName gives "A B" and the message is "hi", this appends "\nA B: hi", or "\n<stamp>
    // A B: hi" when timestamps are on.
    String name = m_textchat.getUserName(textItem).trim();
    if (timeStamps)
    {
      String temp = "<" + textItem.getTimeStamp() + "> " + name + ": " + textItem.getMessage();
      text.append("\n" + temp);
    }
    else
    {
      String temp = m_textchat.getUserName(textItem).trim() + ": " + textItem.getMessage();
      text.append("\n" + temp);
    }
  }

  public void toggleTimeStamps()
  {
    timeStamps = !timeStamps;
    Enumeration enumeration = textItems.elements();

    // Rebuilds the full text from the header and every stored item in the new mode.
    String temp = "Text Chat Board: ";
    while (enumeration.hasMoreElements())
    {
      TextItem textItem = (TextItem) enumeration.nextElement();
      String name = m_textchat.getUserName(textItem).trim();
      if (timeStamps)
        temp += "\n<" + textItem.getTimeStamp() + "> " + name + ": " + textItem.getMessage();
      else
        temp += "\n" + m_textchat.getUserName(textItem).trim() + ": " + textItem.getMessage();
    }
    // selectAll followed by replaceSelection swaps the entire contents in one edit.
    text.selectAll();
    text.replaceSelection(temp);
  }

  /**
   * adds a component to a GridBagLayout container with the given constraints
   */
  public void constrain(Container container, Component component,
                        int grid_x, int grid_y,
                        int grid_width, int grid_height,
                        int fill, int anchor,
                        double weight_x, double weight_y,
                        int top, int left, int bottom, int right)
  {
    // A fresh constraints object per call keeps settings from leaking between components. The
    // insets stay at the zero default when the four margins sum to 0. The container must use
    // GridBagLayout, or the cast throws ClassCastException.
    GridBagConstraints c = new GridBagConstraints();

    // Initialisiere die GridBagConstraints
    c.gridx = grid_x;
    c.gridy = grid_y;
    c.gridwidth = grid_width;
    c.gridheight = grid_height;
    c.fill = fill;          // GridBagConstraints.NONE, .HORIZONTAL .BOTH (Grid)
    c.anchor = anchor;        // NORTH EAST SOUTH etc
    c.weightx = weight_x;
    c.weighty = weight_y;
    // setze die Zwischenraeume;
    if (top + bottom + left + right > 0)
      c.insets = new Insets(top, left, bottom, right);
    // Weise jeder Komponente ihren Raum zu
    ( (GridBagLayout) container.getLayout()).setConstraints(component, c);

    // Fuege die Komponente dem Container hinzu
    container.add(component);
  } // constrain
}
