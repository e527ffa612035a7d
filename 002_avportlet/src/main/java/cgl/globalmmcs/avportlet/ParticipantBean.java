/*
 * A Swing panel for one participant, holding a check box labelled Audio, a user-name label and an
 * ssrc label for each added stream. Clicking the box builds a ParticipantSelEvent from the current
 * SSRC list and name and sends it to the single registered ParticipantSelListener. setSelection
 * and UnsetSelection change the box from code without telling the listener.
 */
package cgl.globalmmcs.avportlet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ParticipantBean extends JPanel implements Serializable, ActionListener {
    private String UserName;
    private Vector Description;
    /**
     * StreamInfo records in the order they were added; getSSRC reads them in that order.
     */
    private ArrayList streamList;
    private boolean AudioEnable;
    private JLabel tstlabel;
    private JCheckBox selection;
    /**
     * Only the most recently added ssrc label is kept here, so remStream removes that one label
     * whichever stream is passed.
     */
    private JLabel ssrclabel;
    private ParticipantSelListener listener = null;

    public ParticipantBean() {

    }


    public ParticipantBean(String userName) {
        this.UserName = userName;
        this.streamList = new ArrayList();
        // the box starts unchecked, and so does the flag
        AudioEnable = false;
        selection = new JCheckBox("Audio");
        selection.addActionListener(this);
        add(selection);
        tstlabel = new JLabel("user name: " + userName);
        add(tstlabel);
    }

    public void addStream(StreamInfo newStream) {
        streamList.add(newStream);
        String sStr = newStream.getSSRCStr();
        ssrclabel = new JLabel("ssrc:" + sStr);
        add(ssrclabel);
        //add ssrc label into the gui panel.
    }

    public void remStream(StreamInfo oldStream) {
        streamList.remove(oldStream);
        if (ssrclabel != null) {
            remove(ssrclabel);
        }
        //rem ssrc label from the gui.
    }

    public String getUserName() {
        return UserName;
    }

    public ArrayList getSSRC() {
        ArrayList tmp = new ArrayList();
        for (int i = 0; i < streamList.size(); i++) {
            StreamInfo info = (StreamInfo)streamList.get(i);
            tmp.add(info.getSSRCStr());
        }
        return tmp;
    }


    /**
     * Runs on user clicks; AudioEnable is brought in line with the box before the listener is told
     * which way it changed.
     */
    public void actionPerformed(ActionEvent evt) {
        ParticipantSelEvent tmpEvt = new ParticipantSelEvent(this);
        AudioEnable = selection.isSelected();
        if (selection.isSelected()) {
            if (listener != null) {
                listener.ParticipantSelected(tmpEvt);
            } else {
                System.out.println("no listener for this event");
            }
        } else {
            System.out.println("unselected");
            if (listener != null) {
                listener.ParticipantUnselect(tmpEvt);
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public synchronized void addStreamListener(ParticipantSelListener l) {
        listener = l;
    }

    public synchronized void remvStreamListener() {
        listener = null;
    }

    public void UnsetSelection() {
        // setSelected fires no ActionEvent, so the flag is set here by hand and no listener hears
        // of the change.
        selection.setSelected(false);
        this.AudioEnable = false;
    }

    public void setSelection() {
        selection.setSelected(true);
        this.AudioEnable = true;
    }

    public boolean getSelection() {
        return AudioEnable;
    }
}
