/*
 * Declares an empty public class with no fields or methods.
 */
package cgl.globalmmcs.avportlet;

public class VideoSender {
}
