// Stand-in for the maker's player engine (not in this repository): the player's tool bar, with
// the explorer button, the toggle button and the wait indicator.
package com.quaveria.elements.player;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class PlayerHeaderPanel extends JPanel {
	protected PlayerPanel panel;

	public PlayerHeaderPanel(PlayerPanel panel) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		this.panel = panel;
		add(panel.controls.getExplorerButton());
		add(panel.controls.getToggleButton());
		add(panel.controls.getWaitIndicator());
	}
}
