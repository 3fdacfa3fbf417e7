// Stand-in for the maker's studio extension API (not in this repository): a menu item that runs
// an extension's execute when the extension is available; it is enabled to match.
package com.quaveria.elements.open.designer;

import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ExtensionMenuItem extends JMenuItem implements ActionListener, ExtensionItem {
	protected StudioExtension extension;

	public ExtensionMenuItem(StudioExtension extension, String text) {
		super(text);
		this.extension = extension;
		addActionListener(this);
	}

	public void update(DesignFrame designFrame) {
		setEnabled(extension.isAvailable(designFrame));
	}

	public void actionPerformed(ActionEvent e) {
		run(extension, Designer.getDesignFrame());
	}

	static void run(StudioExtension extension, DesignFrame designFrame) {
		if(extension.isAvailable(designFrame))
			extension.execute(designFrame);
	}
}
