// Stand-in for the maker's studio extension API (not in this repository): a check box menu item
// for a palette extension. It is ticked while the extension's tab is in the palette; ticking runs
// the extension (which shows its tab), unticking closes the tab.
package com.quaveria.elements.open.designer;

import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.DesktopPalettePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

public class ExtensionCheckMenuItem extends JCheckBoxMenuItem implements ActionListener, ExtensionItem {
	protected StudioExtension extension;

	public ExtensionCheckMenuItem(StudioExtension extension, String text) {
		super(text);
		this.extension = extension;
		addActionListener(this);
	}

	public void update(DesignFrame designFrame) {
		update(this, extension, designFrame);
	}

	public void actionPerformed(ActionEvent e) {
		toggle(extension, isSelected(), Designer.getDesignFrame());
	}

	static void update(AbstractButton item, StudioExtension extension, DesignFrame designFrame) {
		item.setEnabled(extension.isAvailable(designFrame));
		item.setSelected(extension instanceof DesktopPalettePanel && designFrame.getDesktopPalette().hasTab((DesktopPalettePanel)extension));
	}

	static void toggle(StudioExtension extension, boolean selected, DesignFrame designFrame) {
		if(selected)
			ExtensionMenuItem.run(extension, designFrame);
		else if(extension instanceof DesktopPalettePanel)
			designFrame.getDesktopPalette().removeTab((DesktopPalettePanel)extension);
	}
}
