/*
 * Fans one JMF push stream out to several ClonedStream targets. The constructor registers itself
 * as the source's transfer handler; each transferData call reads one buffer into readBuffer and
 * then calls transferData on every target in list order, and each target is expected to call read
 * to copy that buffer out. The synch lock guards the target list across adding, removing and
 * dispatch, while the method lock keeps reads from overlapping a refill of readBuffer. The
 * SourceStream methods pass through to the source stream.
 */
package cgl.globalmmcs.avportlet;

class StreamCloner implements javax.media.protocol.BufferTransferHandler {

	private java.util.ArrayList targetStreams;

	private javax.media.Buffer readBuffer;

	private java.lang.Object synch = new Object();

	private javax.media.protocol.PushBufferStream sourceStream;

	public StreamCloner(javax.media.protocol.PushBufferStream pbs) {
		sourceStream = pbs;
		sourceStream.setTransferHandler(this);
		readBuffer = new javax.media.Buffer();
		targetStreams = new java.util.ArrayList();
	}

	public void addTargetStream(ClonedStream cs) {
		if (cs == null)
			return;
		if (targetStreams.contains(cs))
			return;
		synchronized (synch) {
			targetStreams.add(cs);
		}
	}

	public void removeTargetStream(ClonedStream cs) {
		if (cs == null)
			return;
		synchronized (synch) {
			targetStreams.remove(cs);
		}
	}

	// this method is supposed to be called by the ClonedStream
	// when it is time to supply data
	public synchronized void read(
		javax.media.Buffer buffer,
		boolean swapData) {
		buffer.copy(readBuffer, swapData);
	}

	// trigger this when main stream has content for transfer
	public synchronized void transferData(
		javax.media.protocol.PushBufferStream stream) {
		try {
			stream.read(readBuffer);

		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		}
		// invoke transferData on targets, under the lock that adding and removing them take
		synchronized (synch) {
			int size = targetStreams.size();
			boolean swapData = false;
			for (int i = 0; i < size; i++) {
				ClonedStream bth = (ClonedStream) targetStreams.get(i);
				// Only the last target gets swapData true; with three targets, indices 0 and 1 get
				// false and index 2 gets true.
				if (i == size - 1)
					swapData = true;
				bth.transferData(this, swapData);
			}
		}

	}
	// SourceStream methods //

	public javax.media.Format getFormat() {
		return sourceStream.getFormat();
	}

	public long getContentLength() {
		return ((javax.media.protocol.SourceStream) sourceStream).getContentLength();
	}

	public javax.media.protocol.ContentDescriptor getContentDescriptor() {
		return ((javax.media.protocol.SourceStream) sourceStream).getContentDescriptor();
	}

	public boolean endOfStream() {
		return ((javax.media.protocol.SourceStream) sourceStream).endOfStream();
	}

	public Object[] getControls() {
		return null;
	}

	public Object getControl(String name) {
		return null;
	}

}
