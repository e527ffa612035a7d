package cgl.globalmmcs.textchat;

import cgl.narada.jms.GesJmsInitializer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The text chat panel of one session: the board (room "0") and the chat rooms as tabs, an input
 * line, and the room entry. Board text, joins, leaves and invites travel on the session's public
 * topic; a room's text on the room's own topic (see chat).
 */
public class Textchat extends JPanel implements MessageListener {
    private User m_myUser;
    private String m_sessionID;
    private TopicSession m_publicSession;
    private msgEngine m_engine;
    private Vector m_chats = new Vector();
    private Vector m_listeners = new Vector();
    // users seen on the board and in rooms, whom an invite can be sent to
    private Vector m_seenUsers = new Vector();
    private JTabbedPane m_tabs = new JTabbedPane();
    private JTextField m_input = new JTextField();
    private JTextField m_roomName = new JTextField(10);
    private JCheckBox m_pause = new JCheckBox("Pause scrolling");

    public Textchat(Properties props, String transport, String userID, String firstName, String lastName) {
        this(props, transport, userID, firstName, lastName, "ourtestroom");
    }

    public Textchat(Properties props, String transport, String userID, String firstName, String lastName,
                    String sessionID) {
        super(new BorderLayout());
        m_myUser = new User(firstName, lastName, new UserID(userID));
        m_sessionID = sessionID;
        addChatPane("Board", "0");
        try {
            TopicConnection connection = new GesJmsInitializer(props, transport).lookup()
                    .createTopicConnection("guest", "password");
            m_publicSession = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            // the session's public topic, named like the rooms' "/streams/private<ID>"
            Topic publicTopic = m_publicSession.createTopic("/streams/public" + sessionID);
            TopicPublisher publisher = m_publicSession.createPublisher(publicTopic);
            m_publicSession.createSubscriber(publicTopic).setMessageListener(this);
            m_engine = new msgEngine(m_myUser, m_publicSession, publisher, this);
            connection.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JPanel rooms = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rooms.add(m_roomName);
        rooms.add(button("Join Room", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                joinRoom(m_roomName.getText().trim());
                m_roomName.setText("");
            }
        }));
        rooms.add(button("Invite...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseInvitees();
            }
        }));
        rooms.add(m_pause);

        JPanel input = new JPanel(new BorderLayout());
        ActionListener send = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                send(m_tabs.getSelectedIndex(), m_input.getText());
                m_input.setText("");
            }
        };
        m_input.addActionListener(send);
        input.add(m_input, BorderLayout.CENTER);
        input.add(button("Send", send), BorderLayout.EAST);

        JPanel north = new JPanel(new BorderLayout());
        north.add(new JLabel("You may enter a new chat room name or an existing one below:"), BorderLayout.NORTH);
        north.add(rooms, BorderLayout.CENTER);
        add(north, BorderLayout.NORTH);
        add(m_tabs, BorderLayout.CENTER);
        add(input, BorderLayout.SOUTH);
    }

    private static JButton button(String label, ActionListener l) {
        JButton b = new JButton(label);
        b.addActionListener(l);
        return b;
    }

    public void onMessage(Message msg) {
        try {
            String type = msg.getStringProperty("messagetype");
            String userID = msg.getStringProperty("userid");
            if (userID != null && !userID.equals(m_myUser.getUserID().getID())) {
                ChatUser sender = new ChatUser(msg.getStringProperty("firstname"), msg.getStringProperty("lastname"), userID);
                if (!m_seenUsers.contains(sender)) m_seenUsers.addElement(sender);
            }
            if ("textchat".equals(type)) m_engine.revTextChat(msg);
            else if ("instantmessage".equals(type)) m_engine.revInstantMsg(msg);
            else if ("joinchat".equals(type)) m_engine.revJoinMsg(msg);
            else if ("leavechat".equals(type)) m_engine.revLeaveMsg(msg);
            else if ("chatinvite".equals(type) && isInvited(msg)) m_engine.revChatInvite(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInvited(Message msg) throws Exception {
        int count = Integer.parseInt(msg.getStringProperty("count"));
        for (int i = 0; i < count; i++) {
            if (m_myUser.getUserID().getID().equals(msg.getStringProperty("userid" + i))) return true;
        }
        return false;
    }

    /** Sends a line to a room (pane 0: the board) and shows it there. */
    void send(int pane, String text) {
        if (text.length() == 0) return;
        if (pane == 0) m_engine.broadcastMessage("textchat", text);
        else m_engine.sendInstantMessage(pane, text);
        // neither receive path shows the sender's own echo
        ((chat) m_chats.elementAt(pane)).addTextItem(new TextItem(m_myUser.getFirstName(), m_myUser.getLastName(), text));
        fireNewTextChatEvent();
    }

    /**
     * Opens (or selects) the room of that name and tells the session this user joined it. The
     * room's ID is the session's: a room of that name in another session is another room.
     */
    void joinRoom(String name) {
        if (name.length() == 0) return;
        String ID = m_sessionID + "/" + name;
        m_tabs.setSelectedIndex(addChatPane(name, ID));
        m_engine.sendJoinMessage(ID);
    }

    /**
     * Invites users to a room. The invite names the room's members too, this user first (even
     * before its own join has come back), so that the invited know who is there.
     */
    void invite(chat room, Vector users) {
        Vector members = new Vector();
        members.addElement(new ChatUser(m_myUser.getFirstName(), m_myUser.getLastName(), m_myUser.getUserID().getID()));
        Vector candidates = new Vector(room.getUsers());
        candidates.addAll(users);
        for (Enumeration e = candidates.elements(); e.hasMoreElements();) {
            Object u = e.nextElement();
            if (!members.contains(u)) members.addElement(u);
        }
        m_engine.sendChatInvite(m_myUser.getUserID().getID(), room.getID(), room.getLabel(), members);
    }

    private void chooseInvitees() {
        int pane = m_tabs.getSelectedIndex();
        if (pane <= 0) {
            JOptionPane.showMessageDialog(this, "Select a chat room to invite to.");
            return;
        }
        JList users = new JList(m_seenUsers);
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(users), "Invite to the room",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            invite((chat) m_chats.elementAt(pane), new Vector(users.getSelectedValuesList()));
        }
    }

    void leaveRoom(chat room) {
        m_engine.sendLeaveMessage(room.getID());
        room.close();
        m_tabs.remove(room.getTabPanel());
        m_chats.removeElement(room);
    }

    /** Adds a room as a tab and returns its index in getChats(); a room already open keeps its tab. */
    public int addChatPane(String label, String ID) {
        for (int i = 0; i < m_chats.size(); i++) {
            if (((chat) m_chats.elementAt(i)).getID().equals(ID)) return i;
        }
        final chat room = new chat(label, ID, false, this);
        room.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leaveRoom(room);
            }
        });
        m_chats.addElement(room);
        m_tabs.addTab(label, room.getTabPanel());
        return m_chats.size() - 1;
    }

    public Vector getChats() {
        return m_chats;
    }

    public User getUserObj() {
        return m_myUser;
    }

    public TopicSession getPublicSession() {
        return m_publicSession;
    }

    public String getUserName(ChatUser u) {
        return u.getFirstName() + " " + u.getLastName();
    }

    public String getUserName(TextItem t) {
        return t.getFirstName() + " " + t.getLastName();
    }

    public boolean testpause() {
        return m_pause.isSelected();
    }

    /** Scrolls each room's text to its newest line. */
    public void scrollUp() {
        for (Enumeration e = m_chats.elements(); e.hasMoreElements();) {
            JTextArea text = ((chat) e.nextElement()).getTextArea();
            text.scrollRectToVisible(new Rectangle(0, text.getHeight() - 1, 1, 1));
        }
    }

    public void addTextchatListener(TextchatListener l) {
        m_listeners.addElement(l);
    }

    public void fireNewTextChatEvent() {
        repaint();
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();) {
            ((TextchatListener) e.nextElement()).newTextchatComing();
        }
    }
}
