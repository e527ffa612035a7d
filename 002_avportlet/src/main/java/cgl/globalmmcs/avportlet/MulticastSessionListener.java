/*
 * Receives RTP session and send-stream events from a JMF session manager and reports them by
 * logging. Session events cover local collisions and newly joined participants; send-stream events
 * cover streams that are created, become active or close. Both update methods synchronize on the
 * same instance, so their events are handled one at a time.
 */
package cgl.globalmmcs.avportlet;

import javax.media.rtp.Participant;
import javax.media.rtp.RTPStream;
import javax.media.rtp.SendStream;
import javax.media.rtp.SendStreamListener;
import javax.media.rtp.SessionListener;
import javax.media.rtp.event.ActiveSendStreamEvent;
import javax.media.rtp.event.LocalCollisionEvent;
import javax.media.rtp.event.NewParticipantEvent;
import javax.media.rtp.event.NewSendStreamEvent;
import javax.media.rtp.event.SendStreamEvent;
import javax.media.rtp.event.SessionEvent;
import javax.media.rtp.event.StreamClosedEvent;

public class MulticastSessionListener implements SendStreamListener,
		SessionListener
{
	/**
	 * Static, so one logger named after the class serves every instance.
	 */
	private static java.util.logging.Logger logger = java.util.logging.Logger
			.getLogger(MulticastSessionListener.class.getName());

	public synchronized void update(SessionEvent evt)
	{
		if (evt instanceof LocalCollisionEvent)
		{
			Logger.logIt("LocalCollisionEvent");
		}
		else if (evt instanceof NewParticipantEvent)
		{
			Participant newMem = ((NewParticipantEvent) evt).getParticipant();
			// The CNAME is the canonical name the participant announces over RTCP.
			String cName = newMem.getCNAME();
			logger.info("Video NewParticipantEvent " + cName);
		}
	}

	public synchronized void update(SendStreamEvent evt)
	{
		if (evt instanceof NewSendStreamEvent)
		{
			Participant par = evt.getParticipant(); // could be null.
			SendStream stream = evt.getSendStream();

			// The event may carry no participant; then there is no CNAME to report, so the event
			// is skipped silently.
			if (par != null)
			{
				// Casting to RTPStream exposes the stream's SSRC, from which the StreamInfo is
				// built.
				StreamInfo tmp = new StreamInfo(((RTPStream) stream)
						.getSSRC());
				tmp.setUserName(par.getCNAME());
				logger.info(": NewSendStrmEvent : "
						+ par.getCNAME());

			}
		}
		else if (evt instanceof ActiveSendStreamEvent)
		{
			Participant par = evt.getParticipant(); // could be null.
			SendStream stream = evt.getSendStream();

			if (par != null)
			{
				StreamInfo tmp = new StreamInfo(((RTPStream) stream)
						.getSSRC());
				tmp.setUserName(par.getCNAME());
				logger.info(": ActiveSendStrmEvent : "
						+ par.getCNAME());

			}
		}
		else if (evt instanceof StreamClosedEvent)
		{
			Participant par = evt.getParticipant(); // could be null.
			SendStream stream = evt.getSendStream();

			if (par != null)
			{
				StreamInfo tmp = new StreamInfo(((RTPStream) stream)
						.getSSRC());
				tmp.setUserName(par.getCNAME());
				logger.info(": CloseStreamEvent : "
						+ par.getCNAME());

			}
		}
	}
}
