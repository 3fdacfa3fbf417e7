// Stand-in for the maker's common UI library (not in this repository): a small tool bar button
// with a caption that callers read back to tell buttons apart, and a "down" look that can be set
// without firing an action.
package com.quaveria.common.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ToolButton extends JButton {
	// caption placement relative to the icon, for setPlacement
	public static final int CAPTION_RIGHT = 0;
	public static final int CAPTION_BOTTOM = 1;
	public static final int CAPTION_LEFT = 2;
	public static final int CAPTION_TOP = 3;

	protected String caption;
	protected boolean down;
	protected Color upBackground;

	public ToolButton(String caption) {
		super(caption);
		this.caption = caption;
		initialize();
	}

	/**
	 * An icon-only button (the caption is null); icon may be null.
	 */
	public ToolButton(Icon icon) {
		super(icon);
		initialize();
	}

	protected void initialize() {
		setFocusPainted(false);
		setMargin(new Insets(2, 2, 2, 2));
	}

	/**
	 * The caption exactly as given to the constructor or to setCaption.
	 */
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
		setText(caption);
	}

	/**
	 * @param placement CAPTION_RIGHT (0), CAPTION_BOTTOM (1), CAPTION_LEFT (2) or CAPTION_TOP (3)
	 */
	public void setPlacement(int placement) {
		switch(placement) {
			case CAPTION_RIGHT:
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setVerticalTextPosition(SwingConstants.CENTER);
				break;
			case CAPTION_BOTTOM:
				setHorizontalTextPosition(SwingConstants.CENTER);
				setVerticalTextPosition(SwingConstants.BOTTOM);
				break;
			case CAPTION_LEFT:
				setHorizontalTextPosition(SwingConstants.LEFT);
				setVerticalTextPosition(SwingConstants.CENTER);
				break;
			case CAPTION_TOP:
				setHorizontalTextPosition(SwingConstants.CENTER);
				setVerticalTextPosition(SwingConstants.TOP);
				break;
			default:
				throw new IllegalArgumentException("unknown caption placement: " + placement);
		}
	}

	/**
	 * Shows the button pressed (true) or released (false) without firing an ActionEvent: the
	 * model's selected state is set and the button takes the pressed colour (the UI default
	 * "ToolButton.pressedBackground", else a darker shade of its own background).
	 */
	public void setDownNoEvent(boolean down) {
		if(down == this.down)
			return;
		this.down = down;
		getModel().setSelected(down);
		if(down) {
			upBackground = getBackground();
			Color pressed = UIManager.getColor("ToolButton.pressedBackground");
			if(pressed == null)
				pressed = (upBackground != null) ? upBackground.darker() : Color.gray;
			// a plain Color, not a UIResource, so the look and feel paints it as it is
			setBackground(new Color(pressed.getRGB()));
		}
		else
			setBackground(upBackground);
		repaint();
	}
}
