// Stand-in for the maker's player engine (not in this repository): the player's tool bar
// controls: the explorer button (shows or hides the explorer), the wait indicator, and the
// toggle button, which leaves kiosk mode (asking for its password) or else switches between
// full view and the normal window.
package com.quaveria.elements.player;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public class PlayerControls {
	protected PlayerPanel panel;
	protected ExplorerButton explorerButton;
	protected PlayerWaitIndicator waitIndicator;
	protected JButton toggleButton;

	public PlayerControls(PlayerPanel panel) {
		this.panel = panel;
		explorerButton = new ExplorerButton();
		waitIndicator = new PlayerWaitIndicator();
		toggleButton = new JButton("Full View");
		toggleButton.addActionListener(e -> toggle());
	}

	public ExplorerButton getExplorerButton() {
		return explorerButton;
	}

	public PlayerWaitIndicator getWaitIndicator() {
		return waitIndicator;
	}

	public JButton getToggleButton() {
		return toggleButton;
	}

	protected void toggle() {
		if(panel.isKioskMode())
			panel.endKiosk();
		else if(panel.getPlayer() instanceof PlayerFrame) {
			PlayerFrame frame = (PlayerFrame)panel.getPlayer();
			if(frame.isFullView())
				frame.gotoNormalScreen();
			else
				frame.gotoFullView();
		}
	}

	public class ExplorerButton extends JToggleButton {
		public ExplorerButton() {
			super("Explorer");
			addActionListener(e -> {
				panel.explorerPanel.setVisible(isSelected());
				panel.revalidate();
			});
		}

		/**
		 * Shows the button selected or not without showing or hiding the explorer (only a click
		 * fires the action).
		 */
		public void setSelectedNoEvent(boolean selected) {
			setSelected(selected);
		}
	}
}
