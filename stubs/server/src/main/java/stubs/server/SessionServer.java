// Stand-in for the audio/video session server (part of StandInServer). On TCP 10002, in the
// "<message N>...</message>" framing of the clients' xml_msg, it answers a connection's first
// JoinSession with the session's media (settings stubs.media.host, stubs.media.audioPort,
// stubs.media.videoPort), takes the client's media joins as its streams and removes them on
// LeaveSession; a client that joins or leaves a session joins or leaves its conference too. Over
// JMS it answers RequestAllStreams with the session's streams, announces streams coming and going
// with StreamEvent, and prints the VideoSourceSelection it gets. It also stands in for the
// streaming gateway: JoinStream converts a stream to a "Real" stream with an RTSP link on the
// media server of the setting stubs.rtsp (default rtsp://127.0.0.1:554), listed on RealStreams and
// announced with RealStreamEvent, LeaveStream deletes one, InitializeRealGateway all of a session.
// The stream messages carry both layouts their readers parse: the session server messages' own
// (the streaming clients) and flat UserName, SSRC and Description (the audio/video clients).
package stubs.server;

import cgl.globalmmcs.avportlet.xml_msg;
import cgl.globalmmcs.sessionserver.messages.Client;
import cgl.globalmmcs.sessionserver.messages.JoinSession;
import cgl.globalmmcs.sessionserver.messages.LeaveSession;
import cgl.globalmmcs.sessionserver.messages.MediaDescription;
import cgl.globalmmcs.sessionserver.messages.RequestAllStreams;
import cgl.globalmmcs.sessionserver.messages.SessionSignalResponse;
import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.Transport;
import cgl.globalmmcs.sessionserver.messages.realgateway.InitializeRealGateway;
import cgl.globalmmcs.sessionserver.messages.realgateway.JoinStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.LeaveStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.sessionserver.util.SessionParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

/**
 * Listens on a daemon accept thread and serves each client connection on its own daemon thread,
 * which buffers lines until one ends in "</message>" and then passes every framed body in the
 * buffer to handle; a per-connection replied flag makes only the first JoinSession get the media
 * reply while later ones add streams. The JMS listener and the stream-changing methods are
 * synchronized on this server, so the socket threads and the JMS topic share the session and Real
 * stream maps and the SSRC counter, which counts across all sessions. One publisher without a
 * fixed topic sends each event to its session's "/xgsp/av/<session>/ss-client" topic.
 */
public class SessionServer implements MessageListener {
    private static final Pattern FRAME = Pattern.compile("<message [^>]*>(.*?)</message>", Pattern.DOTALL);

    private final ConferenceServer conference;
    private final ServerSocket server;
    private final String mediaHost = System.getProperty("stubs.media.host", "127.0.0.1");
    private final String thumbnail = String.valueOf(SessionServer.class.getResource("thumbnail.png"));
    private final String rtsp = System.getProperty("stubs.rtsp", "rtsp://127.0.0.1:554");
    // session ID -> client ID -> the client's streams
    private final Map<String, Map<String, List<StreamEvent>>> sessions = new HashMap<String, Map<String, List<StreamEvent>>>();
    // session ID -> stream ID -> Real stream, in order of conversion
    private final Map<String, Map<String, RealStreamEvent>> realStreams = new HashMap<String, Map<String, RealStreamEvent>>();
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
                    OutputStream out = socket.getOutputStream();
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
    private boolean handle(String body, OutputStream out, boolean replied) {
        System.out.println("session server got: " + body);
        SessionParser parser = new SessionParser();
        parser.parse(body);
        String type = parser.getRootElementName();
        if (type.equalsIgnoreCase("JoinSession")) {
            JoinSession join = (JoinSession) new JoinSession().setClass(parser.getRootElement());
            if (!replied) {
                new xml_msg(reply(join.getClientID())).send_xml_msg(out);
                conference.join(join.getSessionID(), join.getClientID());
                return true;
            }
            addStream(join.getSessionID(), join.getClientID(), join.getAudioDesc(), "audio");
            addStream(join.getSessionID(), join.getClientID(), join.getVideoDesc(), "video");
        } else if (type.equalsIgnoreCase("LeaveSession")) {
            LeaveSession leave = (LeaveSession) new LeaveSession().setClass(parser.getRootElement());
            leave(leave.getSessionID(), leave.getClientID());
        }
        return replied;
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
    private synchronized void addStream(String sessionID, String clientID, MediaDescription media, String mediaType) {
        if (media.getTransport() == null || media.getTransport().getPortNo() <= 0) return;
        StreamEvent stream = new StreamEvent();
        stream.setSessionID(sessionID);
        stream.setMediaType(mediaType);
        stream.getClient().setUsername(clientID);
        stream.getClient().setSSRC(nextSSRC++);
        stream.getClient().setDescription(mediaType + " of " + clientID);
        stream.setImagePath(thumbnail);
        List<StreamEvent> streams = clients(sessionID).get(clientID);
        if (streams == null) clients(sessionID).put(clientID, streams = new ArrayList<StreamEvent>());
        streams.add(stream);
        publishStreamEvent(stream, "NewStreamEvent", "NewStreamEvent");
    }

    private synchronized void leave(String sessionID, String clientID) {
        List<StreamEvent> streams = clients(sessionID).remove(clientID);
        if (streams != null) {
            for (StreamEvent stream : streams) publishStreamEvent(stream, "ByeStreamEvent", "BYEEvent");
        }
        conference.leave(sessionID, clientID);
    }

    private Map<String, List<StreamEvent>> clients(String sessionID) {
        Map<String, List<StreamEvent>> clients = sessions.get(sessionID);
        if (clients == null) sessions.put(sessionID, clients = new LinkedHashMap<String, List<StreamEvent>>());
        return clients;
    }

    private Map<String, RealStreamEvent> realStreams(String sessionID) {
        Map<String, RealStreamEvent> streams = realStreams.get(sessionID);
        if (streams == null) realStreams.put(sessionID, streams = new LinkedHashMap<String, RealStreamEvent>());
        return streams;
    }

    /** A stream in both layouts: the StreamEvent message's, with UserName, SSRC, Description flat. */
    private static String streamXML(StreamEvent stream) {
        Client client = stream.getClient();
        return stream.toXML("").replace("</StreamEvent>", "<UserName>" + client.getUsername() + "</UserName><SSRC>"
                + client.getSSRC() + "</SSRC><Description>" + client.getDescription() + "</Description></StreamEvent>");
    }

    private void publishStreamEvent(StreamEvent stream, String eventType, String avEventType) {
        stream.setEventType(eventType);
        publish(stream.getSessionID(), "StreamEvent", streamXML(stream), avEventType);
    }

    /** Publishes on the session's server-to-client topic; avEventType, if any, as property eventtype. */
    private void publish(String sessionID, String type, String xml, String avEventType) {
        try {
            TextMessage msg = session.createTextMessage(xml);
            msg.setStringProperty("messagetype", type);
            if (avEventType != null) msg.setStringProperty("eventtype", avEventType);
            publisher.publish(session.createTopic("/xgsp/av/" + sessionID + "/ss-client"), msg);
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }

    public synchronized void onMessage(Message message) {
        try {
            String type = message.getStringProperty("messagetype");
            String text = ((TextMessage) message).getText();
            System.out.println("session server got: " + text);
            if ("RequestAllStreams".equalsIgnoreCase(type)) {
                RequestAllStreams request = (RequestAllStreams) new RequestAllStreams().setClass(text);
                StringBuilder video = new StringBuilder(), audio = new StringBuilder();
                for (List<StreamEvent> streams : clients(request.getSessionID()).values()) {
                    for (StreamEvent stream : streams) {
                        boolean isVideo = "video".equals(stream.getMediaType());
                        (isVideo ? request.getVideoList() : request.getAudioList()).addStream(stream);
                        (isVideo ? video : audio).append(streamXML(stream));
                    }
                }
                publish(request.getSessionID(), "RequestAllStreamsReply", request.toXMLReply().replace("</RequestAllStreamsReply>",
                        "<StreamList><VideoList>" + video + "</VideoList><AudioList>" + audio + "</AudioList></StreamList></RequestAllStreamsReply>"), null);
            } else if ("RealStreams".equalsIgnoreCase(type)) {
                RealStreams request = (RealStreams) new RealStreams().setClass(text);
                for (RealStreamEvent stream : realStreams(request.getSessionID()).values()) {
                    request.getStreamList().put(stream.getStreamID(), stream);
                    request.getStreamIDList().add(stream.getStreamID());
                }
                publish(request.getSessionID(), "RealStreamsReply", request.toXMLReply(), null);
            } else if ("JoinStream".equalsIgnoreCase(type)) {
                JoinStream join = (JoinStream) new JoinStream().setClass(text);
                RealStreamEvent stream = new RealStreamEvent();
                stream.setSessionID(join.getSessionID());
                stream.setStreamID(join.getStreamID());
                stream.setMediaType(join.getInp().isVideo == 1 ? "video" : "audio");
                stream.getClient().setClass(join.getClient());
                stream.setRtspLink(rtsp + "/" + join.getInp().streamName);
                stream.setImagePath(imageOf(join.getSessionID(), join.getClient()));
                realStreams(join.getSessionID()).put(join.getStreamID(), stream);
                publishRealStreamEvent(stream, "NewRealStream");
            } else if ("LeaveStream".equalsIgnoreCase(type)) {
                LeaveStream leave = (LeaveStream) new LeaveStream().setClass(text);
                RealStreamEvent stream = realStreams(leave.getSessionID()).remove(leave.getStreamID());
                if (stream != null) publishRealStreamEvent(stream, "ByeRealStream");
            } else if ("InitializeRealGateway".equalsIgnoreCase(type)) {
                InitializeRealGateway init = (InitializeRealGateway) new InitializeRealGateway().setClass(text);
                realStreams(init.getSessionID()).clear();
                RealStreamEvent all = new RealStreamEvent();
                all.setSessionID(init.getSessionID());
                publishRealStreamEvent(all, "RemoveAllStreams");
            }
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }

    private void publishRealStreamEvent(RealStreamEvent stream, String eventType) {
        stream.setEventType(eventType);
        publish(stream.getSessionID(), "RealStreamEvent", stream.toXML(""), null);
    }

    /** The image of the session's source that a Real stream converts, or the text null. */
    private String imageOf(String sessionID, Client source) {
        for (List<StreamEvent> streams : clients(sessionID).values()) {
            for (StreamEvent stream : streams) {
                if (stream.getClient().getUsername().equals(source.getUsername())
                        && stream.getClient().getSSRC() == source.getSSRC()) return stream.getImagePath();
            }
        }
        return "null";
    }
}
