// Stand-in for the maker's player engine (not in this repository): the busy sign in the
// player's tool bar, shown while a project or document loads.
package com.quaveria.elements.player;

import javax.swing.JLabel;

public class PlayerWaitIndicator extends JLabel {
	public PlayerWaitIndicator() {
		super(" ");
	}

	public void start() {
		setText("Loading...");
	}

	public void stop() {
		setText(" ");
	}
}
