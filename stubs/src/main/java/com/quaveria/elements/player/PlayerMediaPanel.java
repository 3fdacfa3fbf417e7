// Stand-in for the maker's player engine (not in this repository): the panel that plays a media
// file. The stand-in shows an image file; of sound and video it shows the file's name only.
package com.quaveria.elements.player;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlayerMediaPanel extends JPanel {
	protected PlayerPanel panel;
	protected JLabel label = new JLabel("", JLabel.CENTER);

	public PlayerMediaPanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
		add(label, BorderLayout.CENTER);
	}

	/**
	 * @throws FileNotFoundException when the file does not exist
	 */
	public void setMedia(String filename) throws FileNotFoundException {
		File file = new File(filename);
		if(!file.exists())
			throw new FileNotFoundException(filename);
		ImageIcon image = new ImageIcon(file.getAbsolutePath());
		if(image.getIconWidth() > 0) {
			label.setIcon(image);
			label.setText("");
		}
		else {
			label.setIcon(null);
			label.setText(file.getName());
		}
	}

	public void stop() {
		label.setIcon(null);
		label.setText("");
	}
}
