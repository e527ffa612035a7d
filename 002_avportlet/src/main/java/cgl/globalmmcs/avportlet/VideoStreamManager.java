package cgl.globalmmcs.avportlet;

import java.util.ArrayList;

/**
 * What a MulticastVideoReceiver reports its streams to: each newly mapped stream, and every ten
 * seconds the current list.
 */
interface VideoStreamManager {
    void addStreamBean(StreamInfo strmInfo);

    void updateStreamBean(ArrayList newStreams);
}
