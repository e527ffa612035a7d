package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.media.Manager;
import javax.media.Player;
import javax.media.Processor;
import javax.media.ProcessorModel;
import javax.media.format.AudioFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * <p>Description: this class has two parts. the upper part is the audio player for local hosts and remote hosts.
 * the lower part is a panel containing several participant beans. if a participant is selected, the audio streams
 * associated with that participant will be added into the audio mixer. If no audio stream is associated with a
 * participant, the participant's bean represents itself.
 * the streams in the mixer will be played on the local host.
 */

public class MulticastAGAudio extends JPanel implements ParticipantSelListener {
    /**
     * Streams are looked up here by SSRC. The mixer only receives a stream once it has been
     * decoded through decode.
     */
    private AudioReceiver mar;
    private AudioMixerDataSource mixer;
    private JPanel audioPlayer;

    private JPanel stream_panel;
    private int stream_panel_layout;
    private GridBagConstraints stream_panel_constr;
	private ArrayList strmArray;
    private Hashtable dataCloners = new Hashtable();
    // SSRC -> the decoded source that is in the mixer, so that it can be taken out again
    private Hashtable decodedStreams = new Hashtable();
    // decoded source -> the processor that decodes it
    private static Hashtable decoders = new Hashtable();

	private Hashtable streamIndex = new Hashtable();
	private ArrayList ParticipantArray;
	private Hashtable ParticipantIndex;

    private static Logger logger = Logger.getLogger(MulticastAGAudio.class.getName());

    /**
     * @param multicastAddr:  <mutlicast IP addr>/<port>
     */
    public MulticastAGAudio(String multicastAddr) {

		strmArray = new ArrayList();

		ParticipantArray = new ArrayList();
		ParticipantIndex = new Hashtable();
        // The mixer has to exist before the PlayerPanel, because that panel plays the mixer.
        // Selecting a participant then only adds or removes mixer inputs.
        mixer = new AudioMixerDataSource();
        mar = new AudioReceiver(new ClientLabel(multicastAddr));
        mar.setManager(this);
        mar.start();
        GridBagLayout layout = new GridBagLayout();
        stream_panel_constr = new GridBagConstraints();
        stream_panel = new JPanel();
        stream_panel.setPreferredSize(new Dimension(200, 200));
        stream_panel.setLayout(layout);
        stream_panel_layout = 0;

        audioPlayer = new JPanel();
        audioPlayer.setSize(200, 100);
        PlayerPanel audio = new PlayerPanel(mixer, audioPlayer);
        audioPlayer.setLayout(new BorderLayout());
        audioPlayer.add(audio, BorderLayout.NORTH);

        JScrollPane sp = new JScrollPane(stream_panel);
        JViewport vp = sp.getViewport();
        vp.setViewSize(new Dimension(300, 200));
        vp.setMaximumSize(new Dimension(400, 300));
        setLayout(new BorderLayout());
        add(sp, BorderLayout.CENTER);
        add(audioPlayer, BorderLayout.NORTH);
    }
    public void add(Container k, Component c, GridBagConstraints gbc, int x, int y,
                    int w, int h) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.weightx = 100;
        gbc.weighty = 100;
        gbc.fill = GridBagConstraints.BOTH;
        ((GridBagLayout) k.getLayout()).setConstraints(c, gbc);
        k.add(c, gbc);
    }

	    /**
	     * add the participant's streams to the mixer
	     */
	    public void ParticipantSelected(ParticipantSelEvent evt) {
	        String username = evt.getUsername();
			ArrayList SSRCList = evt.getSsrc();
	        System.out.println("selected: " + username);
			if (SSRCList == null)
				return;
	        DataSource ds = null;
			for (int i = 0; i < SSRCList.size(); i++) {
				String tmpssrc = (String) SSRCList.get(i);
				long ssrcV = Long.parseLong(tmpssrc);
				ds = mar.getDataSource(ssrcV);
				if (ds != null) {
					mixer.addDataSource(decoded(tmpssrc, ds));
					System.out.println(
						"add the data source to the mixer : " + tmpssrc);
				}
			}

	    }

	    /*
	     * remove the stream from the mixer
	     *
	     */
	    public void ParticipantUnselect(ParticipantSelEvent evt) {

	        String username = evt.getUsername();
			ArrayList SSRCList = evt.getSsrc();
	        System.out.println("Unselected: " + username);
			if (SSRCList == null)
				return;
			for (int i = 0; i < SSRCList.size(); i++) {
				String tmpssrc = (String) SSRCList.get(i);
				// the decoded source is kept: its processor still holds the RTP source
				mixer.removeDataSource((PushBufferDataSource) decodedStreams.get(tmpssrc));
			}
	    }

    //**********************************
    //  manage streams (audio)
    ///*******************************

	public synchronized void addParticipant(String userName,
											Vector description) {

		// ParticipantIndex maps a user name to its position in ParticipantArray. The position is
		// the size before the add, so the third participant gets index 2. A repeated name
		// overwrites the mapping, and the earlier bean stays in the array.
		ParticipantBean tmp = new ParticipantBean(userName);
		int size = ParticipantArray.size();
		ParticipantArray.add(tmp);
		ParticipantIndex.put(userName, new Integer(size));
		tmp.addStreamListener(this);

		// below the last row shown, as rows of participants who left stay empty
		add(stream_panel, tmp, stream_panel_constr, 0,
			GridBagConstraints.RELATIVE, 1, 1);
		// Each row gets 50 pixels of height, so four participants give a 400x200 preferred size
		// and the scroll pane can scroll.
		stream_panel_layout++;
		if (stream_panel_layout > 0) {
			stream_panel.setPreferredSize( new Dimension(400, stream_panel_layout * 50));
		}
		stream_panel.revalidate();
	}

	/**
	 * An unknown user name does nothing. The participant's streams leave the mixer before its bean
	 * leaves the panel.
	 */
	public synchronized void remParticipant(String userName) {

		Integer tmp_index = (Integer) ParticipantIndex.get(userName);
		if (tmp_index == null) {
            return;
        }
		int index = tmp_index.intValue();
		ParticipantBean tmp_part = (ParticipantBean) ParticipantArray.get(index);
		// First remove the streams
		ArrayList tmp_Streams = tmp_part.getSSRC();

		for (int i=0; i<tmp_Streams.size(); i++) {
			String tmp_ssrc = (String) tmp_Streams.get(i);
			remStreamBean(tmp_ssrc);

		}
		// forget the participant; the ones behind it move up one place
		ParticipantArray.remove(index);
		ParticipantIndex.remove(userName);
		for (int i = index; i < ParticipantArray.size(); i++)
			ParticipantIndex.put(((ParticipantBean) ParticipantArray.get(i)).getUserName(), new Integer(i));
		// remove the participant's bean from the panel
		stream_panel.remove(tmp_part);
		stream_panel.revalidate();

        stream_panel_layout--;

	}

	/**
	 * A stream with a user name is kept only if that participant is already known; otherwise it is
	 * dropped without being recorded. A stream with no user name is recorded as an orphan and
	 * never mixed here.
	 */
	public synchronized void addStreamBean(StreamInfo newStrm) {
		ParticipantBean tmp_part = null;
		long ssrc_long = newStrm.getSSRC();
		String ssrc = Long.toString(ssrc_long);
		boolean orphan_stream = true;
		if (newStrm.getUserName() != null) {
			Integer tmp_index = (Integer) ParticipantIndex.get(newStrm.getUserName());
			if (tmp_index == null) {
				return;
			}
			int index = tmp_index.intValue();
			tmp_part =  (ParticipantBean) ParticipantArray.get(index);
			tmp_part.addStream(newStrm);
			orphan_stream = false;
		}
		int last_ind = strmArray.size();
		strmArray.add(newStrm);
		streamIndex.put(ssrc, new Integer(last_ind));

		// A stream joins the mixer at once only when its owner is currently selected. Otherwise
		// ParticipantSelected adds it later.
		if ((!orphan_stream)&& tmp_part.getSelection()) {

			DataSource tmpsrc = mar.getDataSource(ssrc_long);
			if (tmpsrc != null) {
				mixer.addDataSource(decoded(ssrc, tmpsrc));
			}
				audioPlayer.revalidate();
				logger.info("add an audio stream into mixer: " +  ssrc );
		}


	}

	/**
	 * An unknown SSRC does nothing. The string must parse as a decimal long.
	 */
	public synchronized void remStreamBean(String ssrc) {

		Integer tmp_index = (Integer) streamIndex.get(ssrc);
		if (tmp_index == null)
			return;
		int index = tmp_index.intValue();
		StreamInfo tmp_strm = (StreamInfo) strmArray.get(index);
		strmArray.remove(tmp_strm);
		streamIndex.remove(ssrc);
		// the streams behind it move up one place
		for (int i = index; i < strmArray.size(); i++)
			streamIndex.put(((StreamInfo) strmArray.get(i)).getSSRCStr(), new Integer(i));

		PushBufferDataSource decodedStream = (PushBufferDataSource) decodedStreams.remove(ssrc);
		mixer.removeDataSource(decodedStream);
		// the processor that decoded it is closed with it
		if (decodedStream != null) ((Processor) decoders.remove(decodedStream)).close();
		logger.info("remove the audio stream from audio mixer " + ssrc);

	}

	/**
	 * The stored StreamInfo takes the new user name first. The incoming info is then attached to
	 * that participant's bean. The method stops early if the stream or the participant is unknown.
	 */
	public void updateStreamBean(StreamInfo strmInfo) {
		long ssrc_long = strmInfo.getSSRC();
		String ssrc = Long.toString(ssrc_long);
		Integer tmp_index = (Integer) streamIndex.get(ssrc);
		if (tmp_index == null) {
            return;
        }
		int index = tmp_index.intValue();
		StreamInfo tmp_strm = (StreamInfo) strmArray.get(index);

		String username = strmInfo.getUserName();
		tmp_strm.setUserName(username);
		String userName = strmInfo.getUserName();
		tmp_index = (Integer) ParticipantIndex.get(userName);
		if (tmp_index == null) {
            return;
        }
		index = tmp_index.intValue();
		ParticipantBean tmp_part = (ParticipantBean) ParticipantArray.get(index);
		tmp_part.addStream(strmInfo);

	}



    /**
     * This builds a realized processor that outputs linear, 8000 Hz, 8-bit, mono, signed audio.
     * The -1 leaves endianness unspecified. RAW output gives a data source of decoded buffers
     * rather than a multiplexed stream. Callers cast the result to PushBufferDataSource. A null
     * input or any processor failure returns null.
     */
    public static DataSource decode(DataSource ds) {
        // Take the RTP DataSource to build a processor to decode
        //  the data.
        if (ds == null) {
            System.out.println("datasource is null. could not create the decoder Processor");
            return null;
        }
        // Specify the desired format that we would like the Processor to decode into.
        AudioFormat decodedFormat = new AudioFormat(AudioFormat.LINEAR, 8000.0, 8, 1,
                -1, AudioFormat.SIGNED);

        // Construct a processor model for our Audio player.
        AudioFormat[] afarray = new AudioFormat[1];
        afarray[0] = decodedFormat;
        ContentDescriptor cd = new ContentDescriptor(ContentDescriptor.RAW);
        ProcessorModel pm = new ProcessorModel((DataSource) ds, afarray, cd);

        try {
            // This blocks until the processor is realized. The processor is started before its
            // output is returned so that data flows into the mixer.
            Processor p = Manager.createRealizedProcessor(pm);

            ((Player) p).start();

            DataSource decoded = p.getDataOutput();
            decoders.put(decoded, p);
            return decoded;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The stream decoded for the mixer, remembered under its SSRC: each stream is decoded once. */
    private PushBufferDataSource decoded(String ssrc, DataSource ds) {
        if (!decodedStreams.containsKey(ssrc)) {
            PushBufferDataSource decodedStream = (PushBufferDataSource) decode(ds);
            if (decodedStream != null) decodedStreams.put(ssrc, decodedStream);
        }
        return (PushBufferDataSource) decodedStreams.get(ssrc);
    }

    public void close() {
        mar.close();
    }

    public static void main(String[] args) {
        // Demo address, in "<multicast IP>/<port>" form.
        String AudioAddr = "224.10.10.10/5000";

        JFrame frame = new JFrame();
        frame.setSize(400, 300);
        frame.getContentPane().add(new MulticastAGAudio(AudioAddr));
        frame.show();
    }
}
