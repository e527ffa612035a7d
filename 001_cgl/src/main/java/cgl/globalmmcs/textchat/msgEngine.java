package cgl.globalmmcs.textchat;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * This class is used to parsing the messages incoming and outcoming.
 * It will broadcast messages when user info changes and handles
 * incoming messages.
 */
public class msgEngine {
    private TopicSession m_sessionForPublic;
    private TopicPublisher m_publisherForPublic;
    private Textchat m_textchat; //used for adding the new chat to the GUI
    private User m_myUser;

    public msgEngine (User m_myUser,TopicSession m_sessionForPublic,
                      TopicPublisher m_publisherForPublic, Textchat m_textchat) {

        this.m_myUser=m_myUser;
        this.m_publisherForPublic=m_publisherForPublic;
        this.m_textchat=m_textchat;
        this.m_sessionForPublic=m_sessionForPublic;
    }

    //broadcast the message. It has a messagetype property and a stuff
    public void broadcastMessage (String messageType, String stuff) {
        try {
            TextMessage msg = m_sessionForPublic.createTextMessage();
            msg.setStringProperty("messagetype",messageType);
            msg.setStringProperty("firstname", m_myUser.getFirstName());
            msg.setStringProperty("lastname", m_myUser.getLastName()	);
            msg.setStringProperty("userid",m_myUser.getUserID().getID());
            msg.setText(stuff);
            m_publisherForPublic.publish(msg);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendInstantMessage(int pane, String instantMsg) {
        Vector m_Chats=m_textchat.getChats();
        chat target=(chat)m_Chats.elementAt(pane);
        target.sendMessage(instantMsg);
    }

    //this is a invoked when the user wants to join a new TempChat
    //or when you get an invitation and accept it
    public void sendJoinMessage (String chatID) {
        try {
            TextMessage msg = m_sessionForPublic.createTextMessage();
            msg.setStringProperty("messagetype", "joinchat");
            msg.setStringProperty("firstname", m_myUser.getFirstName());
            msg.setStringProperty("lastname", m_myUser.getLastName());
            msg.setStringProperty("userid", m_myUser.getUserID().getID());
            msg.setStringProperty("chatid", chatID);
            m_publisherForPublic.publish(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //in response to notify chat room exit
    public void sendLeaveMessage (String chatID) {
        try {
            TextMessage msg = m_sessionForPublic.createTextMessage();
            msg.setStringProperty("messagetype", "leavechat");
            msg.setStringProperty("firstname", m_myUser.getFirstName());
            msg.setStringProperty("lastname", m_myUser.getLastName());
            msg.setStringProperty("userid", m_myUser.getUserID().getID());
            msg.setStringProperty("chatid", chatID);
            m_publisherForPublic.publish(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //sending chat invites to a vector of chatUser objects
    public void sendChatInvite (String userID, String chatID, String chatLabel, Vector chatUsers) {

        try {
            TextMessage msg = m_sessionForPublic.createTextMessage();
            msg.setStringProperty("messagetype", "chatinvite");
            msg.setStringProperty("chatid", chatID);
            msg.setStringProperty("chatlabel", chatLabel);
            //iterate over chatUsers and put the data in the message properties
            int count=chatUsers.size();
            msg.setStringProperty("count", Integer.toString(count) );

            for (int i=0; i<count; i++) {
                ChatUser chatUser=(ChatUser)chatUsers.elementAt(i);
                msg.setStringProperty("firstname"+Integer.toString(i), chatUser.getFirstName());
                msg.setStringProperty("lastname"+Integer.toString(i), chatUser.getLastName());
                msg.setStringProperty("userid"+Integer.toString(i), chatUser.getUserID());
            }

            m_publisherForPublic.publish(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void revChatInvite(Message msg) {
        try {
            //retrieve the info: chatID and Label
            String ID=msg.getStringProperty("chatid");
            String Label=msg.getStringProperty("chatlabel");
            //now add a new chat pane to the textchat
            int pane=m_textchat.addChatPane(Label,ID);
            //now call addUser to parse the properties and add new users
            Vector m_Chats=m_textchat.getChats();
            chat newChat=(chat)m_Chats.elementAt(pane);
            int count=Integer.parseInt(msg.getStringProperty("count"));

            for (int i=0; i<count; i++) {
                String firstName=msg.getStringProperty("firstname"+Integer.toString(i));
                String lastName=msg.getStringProperty("lastname"+Integer.toString(i));
                String userID=msg.getStringProperty("userid"+Integer.toString(i));
                ChatUser chatUser=new ChatUser(firstName,lastName,userID);
                newChat.addUser(chatUser);
            }

            //add myself as a user
            newChat.addUser(new ChatUser(m_myUser.getFirstName(),m_myUser.getLastName(),m_myUser.getUserID().toString()));
            //now broadcast a message to all within the system that I got the invite and I am ready
            sendJoinMessage(ID);
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //treats incoming messages of type textchat as group textchat
    public void revTextChat(Message msg) {
        try {
            String firstName=null;
            String lastName=null;
            firstName=msg.getStringProperty("firstname");
            lastName=msg.getStringProperty("lastname");

            if(firstName==null || lastName==null) {
                firstName=msg.getStringProperty("username");
                lastName="";
            }

            String userID=msg.getStringProperty("userid");

            //---make sure you are not echo'ing your own textchat messages
            if (!userID.equals(m_myUser.getUserID().getID())) {
                Vector m_Chats=m_textchat.getChats();
                //add to the global chat window
                ( (chat)m_Chats.elementAt(0) ).addTextItem(new TextItem(firstName,lastName,((TextMessage)msg).getText()));
                //now just call a repaint on the GUI
                m_textchat.fireNewTextChatEvent();
            }
        }

        catch (Exception ge) {
            ge.printStackTrace();
        }

    }

    //instant message received.
    public void revInstantMsg(Message msg) {

        try {
            String firstName=msg.getStringProperty("firstname");
            String lastName=msg.getStringProperty("lastname");
            String userID=msg.getStringProperty("userid");
            String chatID=msg.getStringProperty("chatid");

            //---make sure you are not echo'ing your own textchat messages
            if (!userID.equals(m_myUser.getUserID().getID())) {

                Vector m_Chats=m_textchat.getChats();

                //find out the pane ID
                Enumeration enumeration=m_Chats.elements();
                int paneNumber=0;

                while (enumeration.hasMoreElements()) {
                    chat test=(chat)enumeration.nextElement();

                    if (test.getID().equalsIgnoreCase(chatID)) {
                        break;
                    }

                    paneNumber++;
                }

                //add to the chat window
                ((chat)m_Chats.elementAt(paneNumber)).addTextItem(new TextItem(firstName,lastName,((TextMessage)msg).getText()));
                //now just call a repaint on the GUI
                m_textchat.fireNewTextChatEvent();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //join a chat pane: globally or in a new pane
    public void revJoinMsg(Message msg) {
        try {
            String ID=msg.getStringProperty("chatid");
            String firstName=msg.getStringProperty("firstname");
            String lastName=msg.getStringProperty("lastname");
            String userID=msg.getStringProperty("userid");
            Vector m_Chats=m_textchat.getChats();
            Enumeration enumeration=m_Chats.elements();

            while (enumeration.hasMoreElements()) {
                chat temp=(chat)enumeration.nextElement();

                if (temp.getID().equalsIgnoreCase(ID)) {
                    temp.addUser(new ChatUser(firstName,lastName,userID));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void revLeaveMsg (Message msg) {
        try {
            String ID=msg.getStringProperty("chatid");
            String firstName=msg.getStringProperty("firstname");
            String lastName=msg.getStringProperty("lastname");
            String userID=msg.getStringProperty("userid");
            Vector m_Chats=m_textchat.getChats();
            Enumeration enumeration=m_Chats.elements();

            while (enumeration.hasMoreElements()) {
                chat temp=(chat)enumeration.nextElement();

                if (temp.getID().equalsIgnoreCase(ID)) {
                    temp.removeUser(new ChatUser(firstName,lastName,userID));
                    String userName=firstName+" "+lastName;
                    String systemStr="System";
                    String leftStr="has left.";
                    temp.addTextItem(new TextItem(systemStr, "", ("***** "+userName+" "+leftStr+" *****")));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
