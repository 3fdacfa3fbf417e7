// Stand-in for the maker's design studio (not in this repository): a panel that can be a tab of
// the studio's DesktopPalette. Its name is the tab's title, icon the tab's icon and description
// the tab's tool tip. The palette tells it of page and document changes and of its tab closing
// and opening; these do nothing unless overridden.
package com.quaveria.elements.designer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DesktopPalettePanel extends JPanel {
	protected ImageIcon icon;
	protected String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Another page of the document became the active page.
	 */
	public void pageActivated() {
	}

	/**
	 * A document was opened or closed (the frame's document may be null).
	 */
	public void documentActivated() {
	}

	/**
	 * The panel's tab was closed.
	 *
	 * @param transientClose whether the tab will come back by itself
	 */
	public void closePanel(boolean transientClose) {
	}

	/**
	 * The panel's tab was opened.
	 */
	public void openPanel() {
	}
}
