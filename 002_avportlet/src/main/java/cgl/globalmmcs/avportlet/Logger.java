/*
 * Logging state lives in static fields, so constructing a Logger sets the file, XML outputter and
 * debug flag used by every static logIt call. Logging a document before any constructor has run
 * fails on the null outputter. Documents go as indented XML to the file and, in debug mode, also
 * to standard output. Strings and exceptions are printed only when debug is on.
 */
package cgl.globalmmcs.avportlet;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/**
 * Implements a simple logging facility
 */
public class Logger {
  
  private static PrintWriter logger;
  private static String filename;
  private static XMLOutputter outputter;
  private static boolean debug = true;
  
  
  public Logger(String filename) {
    Logger.filename = filename;
    outputter = new XMLOutputter();
    outputter.setIndent(true);
    outputter.setNewlines(true);
    try {
      // FileWriter without append replaces any existing content in the file.
      logger = new PrintWriter(new FileWriter(new File(filename)));
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
  }
  
  public Logger(String filename, boolean debug) {
    this(filename);
    Logger.debug = debug;
  }
  
  public static void logIt(Document doc) {
    try {
      outputter.output(doc, logger);
      if(debug)
        outputter.output(doc, System.out);
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
  }
  
  public static void logIt(String msg) {
    if(debug)
      System.out.println(msg);
  }
  
  public static void logIt(Exception e) {
    if(debug) {
      e.printStackTrace();
    }
  }
}
