/*
 * Opens a Swing window whose center panel holds two buttons; pressing "test" replaces them with a
 * panel drawing test.JPEG and starts a background thread. Each second that thread calls
 * updateImage with test01.JPEG or test02.JPEG in turn, swapping the drawn image and repainting.
 * The imageshow field links the click handler to the thread.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ValidateTest {
	JPanel p = new JPanel();
	imagePanel imageshow;

	private static Logger logger = Logger.getLogger(ValidateTest.class
			.getName());

	public ValidateTest() throws Exception {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		p.add(new JButton("1"));
		p.add(new JButton("2"));
		frame.getContentPane().add(p, BorderLayout.CENTER);

		JButton b = new JButton("test");
		frame.getContentPane().add(b, BorderLayout.SOUTH);

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				p.removeAll();
				Image tmpimage = Toolkit.getDefaultToolkit().createImage(
						"test.JPEG");
				MediaTracker tracker = new MediaTracker(p);
				tracker.addImage(tmpimage, 0);
				try {
					// Blocks until the image finishes loading or fails; failures are ignored, so
					// the panel shows whatever was loaded.
					tracker.waitForID(0);
				} catch (Exception ee) {
				}
				// Must be assigned before the thread starts, since updateImage dereferences
				// imageshow without a null check.
				imageshow = new imagePanel(tmpimage);
				imageshow.setPreferredSize(new Dimension(100, 100));
				imageshow.setMinimumSize(new Dimension(90, 90));

				p.add(imageshow);
				p.revalidate();
				p.repaint();

				// start a update thread
				UpdateImgTask task = new UpdateImgTask(ValidateTest.this);
				// Each click starts another thread, so repeated clicks leave several threads
				// reloading images at once.
				task.start();
			}
		});

		frame.setBounds(0, 0, 500, 500);
		frame.show();
	}

	public void updateImage(String imagePath) {
		if (imagePath == null)
			return;

		try {
			Image tmpimage = Toolkit.getDefaultToolkit().createImage(imagePath);
			MediaTracker tracker = new MediaTracker(p);
			tracker.addImage(tmpimage, 0);
			tracker.waitForID(0);
			imageshow.setImg(tmpimage);
			imageshow.repaint();

			logger.info("reload image");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) throws Exception {
		new ValidateTest();
	}

	class imagePanel extends JPanel {
		private Image image;

		public imagePanel(Image image) {
			this.image = image;
		}

		public void setImg(Image newImg) {
			image = newImg;
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// The null observer means partial loads trigger no repaint, which is why callers wait
			// on a MediaTracker first.
			g.drawImage(image, 0, 0, null);
			logger.info("repaint..");
		}
	}

	static class UpdateImgTask extends Thread {
		private final ValidateTest owner;

		UpdateImgTask(ValidateTest owner) {
			this.owner = owner;
		}

		public void run() {
			int count = 1;
			System.err.println("task started..");
			try {
				while (true) {
					Thread.sleep(1000);
					owner.updateImage("test0" + count + ".JPEG");
					// Alternates the suffix: the first pass loads test01.JPEG, the next
					// test02.JPEG, then test01.JPEG again.
					if (count == 1)
						count = 2;
					else
						count = 1;
					System.out.println("Update Image...");
				}
			} catch (Exception e) {
				// Only an interrupted sleep can land here, because updateImage catches its own
				// exceptions; this ends the loop.
				return;
			}
		}
	}
}
