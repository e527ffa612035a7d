/*
 * Downloads a file from a URL to a local path, picks a Windows system directory from the os.name
 * property, and registers a native H.261 encoder with the JMF plug-in registry. The main method
 * runs these steps in order: choose the directory, download the encoder DLL into it, then register
 * the codec. Only the static logger is shared between methods.
 */
package cgl.globalmmcs.avportlet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.PlugInManager;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;

/**
 * This program will download the h261 encoder to the windows system dir then add the codec into the JMF plug-in registry.
 */
public class addH261Codec  {
	private static Logger logger = Logger.getLogger(addH261Codec.class.getName());
	
	// Add codecs to the default codec database
	public void addCodec()  {
		// Register the encoder.
		PlugInManager PM = new PlugInManager();
		VideoFormat [] supportedInputs = new VideoFormat[1];
		VideoFormat [] supportedOutputs = new VideoFormat[2];
		Vector foundList;
		boolean Success;
		supportedInputs[0] = new YUVFormat(YUVFormat.YUV_420);
		supportedOutputs[0] = new VideoFormat(VideoFormat.H261);
		supportedOutputs[1] = new VideoFormat(VideoFormat.H261_RTP);

		// The lookup uses only the YUV 4:2:0 input and the H.261 RTP output, so a codec already
		// registered for that pair skips registration and repeat runs add no duplicate.
		foundList = PM.getPlugInList(supportedInputs[0], supportedOutputs[1], PlugInManager.CODEC);
		if (foundList.size() >= 1) {
			logger.info("The codec is already added. size: " + foundList.size());
		}
		else {
			// The encoder is registered for both output formats, and commit runs only when the add
			// succeeds.
			Success = PM.addPlugIn("h261.NativeEncoder", supportedInputs, supportedOutputs, PlugInManager.CODEC);
			if (!Success) {
				logger.warning("Codec could not be added......................");
			} else {
				logger.info("Codec is added successfully......................");

				try {
					PM.commit();			
				} catch (java.io.IOException e) {
					logger.log(Level.WARNING, "Problem when comminting the codec", e);
				}
			}
		}
	}
	
  public boolean downloadFile (String Source, String Destination) {
    boolean retValue = true;
    
    try {
      URL DLSouceFile = new URL(Source);
      URLConnection remoteFile = DLSouceFile.openConnection();
      // The last forward slash is searched first, with backslash as a fallback; for
      // "C:\\WINNT\\SYSTEM32\\h261encoder.dll" there is no slash, so the last backslash splits off
      // "C:\\WINNT\\SYSTEM32", which is created if absent.
      int dir = Destination.lastIndexOf("/");
      if (dir == -1) dir = Destination.lastIndexOf("\\");
      if (dir != -1) {
        String temp = Destination.substring(0, dir);
        File tempFile = new File(temp);
        if (!tempFile.exists()) tempFile.mkdirs();
      }      
      
      File target = new File(Destination);
      // An existing target is deleted before the output stream is opened.
      if (target.exists()) target.delete();
      FileOutputStream localFile = new FileOutputStream(Destination); 
      remoteFile.connect();
      InputStream stream = remoteFile.getInputStream();
      int dataSize = remoteFile.getContentLength();
      
      // Up to four more tries, 100 ms apart (about 400 ms in all); if the length is still unknown,
      // nothing is copied and false is returned.
      if (dataSize == -1) { // Sleep and retry getting the content length
        int counter = 1;
        while (dataSize == -1 && counter < 5) {
          Thread.currentThread().sleep(100);
          dataSize = remoteFile.getContentLength();
          counter++;
        }        
        if (dataSize == -1) {
          retValue = false;
        }
      }

      if (retValue) {
        int DataRead = 0;
        final int BUFFER_SIZE = 50 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE]; 
        int reading = 0;
        logger.info("InstallApplet Downloading : " + Destination);
        // The loop ends when the byte count reaches the reported content length.
        while (DataRead < dataSize) {
    
          reading = stream.available(); // Amount of data readable without blocking
          if (reading > 0) {
          	// A large backlog is capped at 51,100 bytes per read, and the count uses what read
          	// actually returned.
          	if (reading > BUFFER_SIZE) reading = (BUFFER_SIZE -100);
            reading = stream.read(buffer, 0, reading);
            DataRead += reading;
            localFile.write(buffer, 0, reading);
          } else {
            // nothing is buffered: a blocking read, which tells a closed connection by -1
            reading = stream.read();
            if (reading == -1) throw new IOException("download ended after " + DataRead + " of " + dataSize + " bytes");
            localFile.write(reading);
            DataRead++;
          }       
        }
        stream.close();
        localFile.close();
      }        
    }
    catch (Exception e) {
    	// Any failure, including a malformed URL, an I/O error or an interrupted sleep, gives
    	// false.
    	retValue = false;
      logger.warning("InstallApplet Unable to Download : " + Source);
    } 
    
    return retValue;
    
  }
  
  public String getSystemDir() {
  	String systemDir = "";
  	
  	Properties proList = System.getProperties();
  	String osName = proList.getProperty("os.name");
  	// Only "Windows XP", ignoring case, maps to the WINDOWS path; any other name, including
  	// non-Windows systems, gets the WINNT path.
  	if (osName.equalsIgnoreCase("Windows XP")) systemDir = "C:\\WINDOWS\\SYSTEM32";
  	else systemDir = "C:\\WINNT\\SYSTEM32";  	
  	return systemDir;
  }
  
  public static void main(String[] args) {
  	addH261Codec codecMgt = new addH261Codec();
  	String systemDir = codecMgt.getSystemDir();

  	System.out.println("put h261encodec into " + systemDir);
  	// addCodec runs whether or not the download succeeded.
  	codecMgt.downloadFile("http://downloads.example/software/h261encoder.dll", systemDir +"\\h261encoder.dll");
  	codecMgt.addCodec();
  }
}
