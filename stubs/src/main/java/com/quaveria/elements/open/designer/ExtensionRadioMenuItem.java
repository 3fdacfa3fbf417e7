// Stand-in for the maker's studio extension API (not in this repository): the radio button form
// of ExtensionCheckMenuItem, for platforms whose check box menu items fire twice; it works the
// same way.
package com.quaveria.elements.open.designer;

import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

public class ExtensionRadioMenuItem extends JRadioButtonMenuItem implements ActionListener, ExtensionItem {
	protected StudioExtension extension;

	public ExtensionRadioMenuItem(StudioExtension extension, String text) {
		super(text);
		this.extension = extension;
		addActionListener(this);
	}

	public void update(DesignFrame designFrame) {
		ExtensionCheckMenuItem.update(this, extension, designFrame);
	}

	public void actionPerformed(ActionEvent e) {
		ExtensionCheckMenuItem.toggle(extension, isSelected(), Designer.getDesignFrame());
	}
}
