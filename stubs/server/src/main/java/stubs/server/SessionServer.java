// Stand-in for the audio/video session server (part of StandInServer). On TCP 10002, in the
// "<message N>...</message>" framing of the clients' xml_msg, it answers a connection's first
// JoinSession with the session's media (settings stubs.media.host, stubs.media.audioPort,
// stubs.media.videoPort), takes the client's media joins as its streams and removes them on
// LeaveSession; a client that joins or leaves a session joins or leaves its conference too. Over
// JMS it answers RequestAllStreams with the session's streams, announces streams coming and going
// with StreamEvent, and prints the VideoSourceSelection it gets.
package stubs.server;

import cgl.globalmmcs.avportlet.StreamInfo;
import cgl.globalmmcs.sessionserver.messages.JoinSession;
import cgl.globalmmcs.sessionserver.messages.LeaveSession;
import cgl.globalmmcs.sessionserver.messages.MediaDescription;
import cgl.globalmmcs.sessionserver.messages.SessionSignalResponse;
import cgl.globalmmcs.sessionserver.messages.Transport;
import cgl.globalmmcs.sessionserver.util.SessionParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.jdom.Element;

public class SessionServer implements MessageListener {
    private static final Pattern FRAME = Pattern.compile("<message [^>]*>(.*?)</message>", Pattern.DOTALL);

    private final ConferenceServer conference;
    private final ServerSocket server;
    private final String mediaHost = System.getProperty("stubs.media.host", "127.0.0.1");
    private final String thumbnail = String.valueOf(SessionServer.class.getResource("thumbnail.png"));
    // session ID -> client ID -> the client's streams
    private final Map<String, Map<String, List<StreamInfo>>> sessions = new HashMap<String, Map<String, List<StreamInfo>>>();
    private final TopicSession session;
    private final TopicPublisher publisher;
    private long nextSSRC = 1;

    public SessionServer(TopicConnection connection, ConferenceServer conference, String host) throws Exception {
        this.conference = conference;
        session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        publisher = session.createPublisher(null);
        session.createSubscriber(session.createTopic("/xgsp/av/client-ss")).setMessageListener(this);
        server = new ServerSocket(10002, 50, InetAddress.getByName(host));
        Thread accept = new Thread("session server 10002") {
            public void run() {
                try {
                    while (true) serve(server.accept());
                } catch (IOException closed) {
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(final Socket socket) {
        Thread t = new Thread("session client " + socket.getRemoteSocketAddress()) {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    boolean replied = false;
                    StringBuilder pending = new StringBuilder();
                    for (String line; (line = in.readLine()) != null;) {
                        pending.append(line).append('\n');
                        if (!line.trim().endsWith("</message>")) continue;
                        Matcher m = FRAME.matcher(pending);
                        while (m.find()) replied = handle(m.group(1), out, replied);
                        pending.setLength(0);
                    }
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Handles one message from a client connection; returns whether the join was answered. */
    private boolean handle(String body, PrintWriter out, boolean replied) {
        System.out.println("session server got: " + body);
        SessionParser parser = new SessionParser();
        parser.parse(body);
        String type = parser.getRootElementName();
        if (type.equalsIgnoreCase("JoinSession")) {
            JoinSession join = (JoinSession) new JoinSession().setClass(parser.getRootElement());
            if (!replied) {
                out.println(frame(reply(join.getClientID())));
                conference.join(join.getSessionID(), join.getClientID());
                return true;
            }
            addStream(join.getSessionID(), join.getClientID(), join.getAudioDesc(), 1);
            addStream(join.getSessionID(), join.getClientID(), join.getVideoDesc(), 0);
        } else if (type.equalsIgnoreCase("LeaveSession")) {
            LeaveSession leave = (LeaveSession) new LeaveSession().setClass(parser.getRootElement());
            leave(leave.getSessionID(), leave.getClientID());
        }
        return replied;
    }

    private static String frame(String body) {
        return "<message " + body.length() + ">" + body + "</message>";
    }

    private String reply(String clientID) {
        SessionSignalResponse reply = new SessionSignalResponse();
        reply.setParams(clientID, "JoinSession", "ok");
        reply.setAudioDesc(media("audio", Integer.getInteger("stubs.media.audioPort", 10000), "PCMU"));
        reply.setVideoDesc(media("video", Integer.getInteger("stubs.media.videoPort", 11000), "H261"));
        return reply.toXML();
    }

    private MediaDescription media(String type, int port, String format) {
        MediaDescription media = new MediaDescription();
        media.setMediaType(type);
        media.setTransport(new Transport(mediaHost, port));
        media.addMediaFormat(format);
        return media;
    }

    /** A media join with a port makes a stream of the session, announced to its clients. */
    private synchronized void addStream(String sessionID, String clientID, MediaDescription media, int streamType) {
        if (media.getTransport() == null || media.getTransport().getPortNo() <= 0) return;
        StreamInfo stream = new StreamInfo(nextSSRC++);
        stream.setUserName(clientID);
        stream.setStreamtype(streamType);
        stream.setDescription(media.getMediaType() + " of " + clientID);
        stream.setIP(media.getTransport().getIPAddress());
        stream.setImagePath(thumbnail);
        List<StreamInfo> streams = clients(sessionID).get(clientID);
        if (streams == null) clients(sessionID).put(clientID, streams = new ArrayList<StreamInfo>());
        streams.add(stream);
        publishStreamEvent(sessionID, "NewStreamEvent", stream);
    }

    private synchronized void leave(String sessionID, String clientID) {
        List<StreamInfo> streams = clients(sessionID).remove(clientID);
        if (streams != null) {
            for (StreamInfo stream : streams) publishStreamEvent(sessionID, "BYEEvent", stream);
        }
        conference.leave(sessionID, clientID);
    }

    private Map<String, List<StreamInfo>> clients(String sessionID) {
        Map<String, List<StreamInfo>> clients = sessions.get(sessionID);
        if (clients == null) sessions.put(sessionID, clients = new LinkedHashMap<String, List<StreamInfo>>());
        return clients;
    }

    private void publishStreamEvent(String sessionID, String eventType, StreamInfo stream) {
        try {
            TextMessage msg = session.createTextMessage(stream.toXML());
            msg.setStringProperty("messagetype", "StreamEvent");
            msg.setStringProperty("eventtype", eventType);
            publisher.publish(session.createTopic("/xgsp/av/" + sessionID + "/ss-client"), msg);
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }

    public synchronized void onMessage(Message message) {
        try {
            String type = message.getStringProperty("messagetype");
            String text = ((TextMessage) message).getText();
            if ("VideoSourceSelection".equalsIgnoreCase(type)) {
                System.out.println("session server got: " + text);
            } else if ("RequestAllStreams".equalsIgnoreCase(type)) {
                SessionParser parser = new SessionParser();
                parser.parse(text);
                Element request = parser.getRootElement();
                String sessionID = request.getChildTextTrim("SessionID");
                StringBuilder video = new StringBuilder(), audio = new StringBuilder();
                for (List<StreamInfo> streams : clients(sessionID).values()) {
                    for (StreamInfo stream : streams) {
                        ("video".equals(stream.getStreamtype()) ? video : audio).append(stream.toXML());
                    }
                }
                TextMessage reply = session.createTextMessage("<RequestAllStreamsReply><SessionID>" + sessionID
                        + "</SessionID><ClientID>" + request.getChildTextTrim("ClientID") + "</ClientID><StreamList><VideoList>"
                        + video + "</VideoList><AudioList>" + audio + "</AudioList></StreamList></RequestAllStreamsReply>");
                reply.setStringProperty("messagetype", "RequestAllStreamsReply");
                publisher.publish(session.createTopic("/xgsp/av/" + sessionID + "/ss-client"), reply);
            }
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }
}
