// Stand-in for the maker's common UI library (not in this repository): a bevel border one
// pixel wide.
package com.quaveria.common.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ThinBevelBorder extends AbstractBorder {
	// the same values as javax.swing.border.BevelBorder
	public static final int RAISED = 0;
	public static final int LOWERED = 1;

	protected int bevelType;

	/**
	 * @param bevelType RAISED (0) or LOWERED (1)
	 */
	public ThinBevelBorder(int bevelType) {
		if(bevelType != RAISED && bevelType != LOWERED)
			throw new IllegalArgumentException("bevel type must be RAISED (0) or LOWERED (1): " + bevelType);
		this.bevelType = bevelType;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color background = c.getBackground();
		if(background == null)
			background = Color.lightGray;
		Color light = background.brighter();
		Color dark = background.darker();
		Color topLeft = (bevelType == RAISED) ? light : dark;
		Color bottomRight = (bevelType == RAISED) ? dark : light;

		Color old = g.getColor();
		g.setColor(topLeft);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(bottomRight);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}
}
