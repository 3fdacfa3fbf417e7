// Stand-in for the maker's player engine (not in this repository): the menu bar of a player
// window, built for its PlayerPanel.
package com.quaveria.elements.player;

import javax.swing.JMenuBar;

public class PlayerMenu extends JMenuBar {
	protected PlayerPanel panel;

	public PlayerMenu(PlayerPanel panel) {
		this.panel = panel;
	}

	/**
	 * Drops the menus and the panel when the window closes.
	 */
	public void dispose() {
		removeAll();
		panel = null;
	}
}
