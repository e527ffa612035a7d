/*
 * Creates an empty, default-sized Swing frame and shows it.
 */
package cgl.globalmmcs.avportlet;

import javax.swing.JFrame;

public class ButtonTest 
{
	public static void main( String[] args )
	{
		JFrame frame = new JFrame();
		frame.show();
	}
}
