/*
 * Registers and prepares an H.261 video encoder for Java Media Framework inside an applet. On
 * start, init loads the native encoder library and initializes a NativeEncoder. Separately,
 * addCodec adds that encoder to the plug-in registry as a codec from YUV 4:2:0 to H.261 and H.261
 * over RTP.
 */
package cgl.globalmmcs.avportlet;

import h261.NativeEncoder;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.PlugInManager;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;
import javax.swing.JApplet;

public class TestH261Applet extends JApplet {
    private static Logger logger =
        Logger.getLogger(cgl.globalmmcs.avportlet.TestH261Applet.class.getName());

    public void init() {
        try {
            // The library is loaded before the encoder is constructed so that its native methods
            // can link.
            System.loadLibrary("h261encoder");
            NativeEncoder test = new NativeEncoder();

            test.initNativeEncoder(1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCodec() {
        PlugInManager manager = new PlugInManager();
        //add h261 codec
        VideoFormat[] inputFormatArray = new VideoFormat[1];

        inputFormatArray[0] = new YUVFormat(YUVFormat.YUV_420);

        VideoFormat[] outputFormatArray = new VideoFormat[2];

        outputFormatArray[0] = new VideoFormat("h261");
        outputFormatArray[1] = new VideoFormat("h261/rtp");
        // The lookup uses only the YUV input and the RTP output, so any codec already matching
        // that pair counts as present and nothing is added.
        Vector v = manager.getPlugInList(inputFormatArray[0], 
                                         outputFormatArray[1],
                                         manager.CODEC);

        if (v.size() >= 1) {
            logger.info("The codec is already added. size: " + v.size());
            return;
        }
        boolean ok = manager.addPlugIn("h261.NativeEncoder", inputFormatArray,
                                       outputFormatArray, manager.CODEC);

        if (ok == false) {
            logger.warning("Codec could not be added......................");
            return;
        }
        logger.info("Codec is added successfully......................");
        try {
            // Commit saves the registry; an IOException is only logged, and the method then
            // returns normally.
            manager.commit();

        }
        catch (IOException ie) {
            logger.log(Level.WARNING, 
                       "Problem when comminting the codec", ie);
        }


    }

    public void copyH261encoder() {
    }
}
