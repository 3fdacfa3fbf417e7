// Stand-in for the maker's player engine (not in this repository): the player's main area, the
// explorer on the left of a movable divider and, on the right, one of the named panels ("view",
// "media", "title", "html") at a time. Disabled, the divider cannot be moved.
package com.quaveria.elements.player;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class PlayerContentPanel extends JPanel {
	protected PlayerPanel panel;
	protected JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	protected JPanel cards = new JPanel(new CardLayout());

	public PlayerContentPanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
		split.setRightComponent(cards);
		add(split, BorderLayout.CENTER);
	}

	public void setFirstComponent(Component component) {
		split.setLeftComponent(component);
	}

	/**
	 * Adds a named panel; the first one added shows until showPanel picks another.
	 */
	public void setSecondComponent(String name, Component component) {
		cards.add(component, name);
	}

	public void showPanel(String name) {
		((CardLayout)cards.getLayout()).show(cards, name);
	}

	/**
	 * The divider's place as a share (0 to 1) of the width; 0 before the panel has a width.
	 */
	public float getDividerLocation() {
		int width = split.getWidth();
		return (width == 0) ? 0 : split.getDividerLocation() / (float)width;
	}

	public void setDividerLocation(float proportion) {
		split.setDividerLocation((double)proportion);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		split.setEnabled(enabled);
	}
}
