// Stand-in for the maker's design studio (not in this repository): the studio's palette of tabs.
// Panels are registered with initialize and are then told of page and document changes; addTab
// and removeTab open and close a panel's tab (telling the panel), setActiveTab selects it.
package com.quaveria.elements.designer;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DesktopPalette extends JPanel {
	protected JTabbedPane tabs = new JTabbedPane();
	protected ArrayList panels = new ArrayList();

	public DesktopPalette() {
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
	}

	public void initialize(DesktopPalettePanel panel) {
		if(!panels.contains(panel))
			panels.add(panel);
	}

	/**
	 * The same as initialize(panel); what the flag asks of the studio is not known here, so it is
	 * not used.
	 */
	public void initialize(DesktopPalettePanel panel, boolean flag) {
		initialize(panel);
	}

	public void addTab(DesktopPalettePanel panel) {
		if(hasTab(panel))
			return;
		tabs.addTab(panel.getName(), panel.icon, panel, panel.getDescription());
		panel.openPanel();
	}

	public void removeTab(DesktopPalettePanel panel) {
		if(!hasTab(panel))
			return;
		tabs.remove(panel);
		panel.closePanel(false);
	}

	public void setActiveTab(DesktopPalettePanel panel) {
		if(hasTab(panel))
			tabs.setSelectedComponent(panel);
	}

	public boolean hasTab(DesktopPalettePanel panel) {
		return tabs.indexOfComponent(panel) != -1;
	}

	/**
	 * Tells every registered panel that another page became active.
	 */
	public void pageActivated() {
		for(int i = 0; i < panels.size(); i++)
			((DesktopPalettePanel)panels.get(i)).pageActivated();
	}

	/**
	 * Tells every registered panel that a document was opened or closed.
	 */
	public void documentActivated() {
		for(int i = 0; i < panels.size(); i++)
			((DesktopPalettePanel)panels.get(i)).documentActivated();
	}
}
