package cgl.globalmmcs.textchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import stubs.server.WithStandInServer;

public class TextchatTest extends WithStandInServer {

    private static Textchat textchat(String userID, String first, String last, String sessionID) {
        Properties props = new Properties();
        props.put("hostname", "127.0.0.1");
        props.put("portnum", "5045");
        return new Textchat(props, "tcp", userID, first, last, sessionID);
    }

    private static chat room(Textchat t, int pane) {
        return (chat) t.getChats().elementAt(pane);
    }

    @Test
    public void boardRoomInviteInstantMessageAndLeave() throws Exception {
        final Textchat jane = textchat("jdoe", "Jane", "Doe", "chatroom");
        final Textchat ann = textchat("asmith", "Ann", "Smith", "chatroom");
        // a room of the same name in another session is another room
        final Textchat bob = textchat("bkim", "Bo", "Kim", "otherroom");
        bob.joinRoom("lounge");

        jane.send(0, "hello board");
        assertTrue(waitFor(() -> room(ann, 0).text.getText().endsWith("\nJane Doe: hello board")));
        assertEquals("Text Chat Board: \nJane Doe: hello board", room(jane, 0).text.getText());

        jane.joinRoom("lounge");
        Vector invitees = new Vector();
        invitees.add(new ChatUser("Ann", "Smith", "asmith"));
        jane.invite(room(jane, 1), invitees);
        assertTrue(waitFor(() -> ann.getChats().size() == 2));
        assertEquals("lounge", room(ann, 1).getLabel());
        assertEquals(room(jane, 1).getID(), room(ann, 1).getID());
        assertTrue(waitFor(() -> room(jane, 1).getUsers().contains(new ChatUser("", "", "asmith"))));
        assertTrue(waitFor(() -> room(ann, 1).getUsers().contains(new ChatUser("", "", "jdoe"))));

        ann.send(1, "hi lounge");
        assertTrue(waitFor(() -> room(jane, 1).text.getText().endsWith("\nAnn Smith: hi lounge")));

        ann.leaveRoom(room(ann, 1));
        assertTrue(waitFor(() -> room(jane, 1).text.getText().endsWith("***** Ann Smith has left. *****")));
        assertEquals(1, room(jane, 1).getUsers().size());
        assertEquals(1, ann.getChats().size());

        // back in the room, each line arrives once
        ann.joinRoom("lounge");
        jane.send(1, "one");
        jane.send(1, "two");
        assertTrue(waitFor(() -> room(ann, 1).text.getText().endsWith("\nJane Doe: two")));
        assertEquals("Text Chat Board: \nJane Doe: one\nJane Doe: two", room(ann, 1).text.getText());
        assertEquals("Text Chat Board: ", room(bob, 1).text.getText());
    }
}
