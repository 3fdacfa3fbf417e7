package com.quaveria.elements.dx.install.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 *	WizardBorders is a class that contains some generic methods
 *	used for painting borders of various types for the
 *	wizard interface.
 */

public class WizardBorders {
	/**	Brightest white for use with buttons and whatnot.  */
	public static final Color WHITE_BRIGHTER = new Color(200, 200, 200);

	/**	darker white for use with buttons and whatnot.  */
	public static final Color WHITE_DARKER = new Color(140, 140, 140);

	/**	brightest black for use with buttons and whatnot.  */
	public static final Color BLACK_BRIGHTER = new Color(125, 125, 125);

	/**	darker black for use with buttons and whatnot.  */
	public static final Color BLACK_DARKER = new Color(75, 75, 75);

	/**
	 *	This border is used primarily for the soft coloring of buttons
	 *	around the border of the button.  The default insets for this border are
	 *	one pixel on the left and right and two on the top and bottom.
	 */

	static public class SoftButtonBorder extends AbstractBorder implements UIResource {
		/**	The default background */
		protected Color control;

		/**	Default border for use around default button.  */
		protected Color controlDefault;

		/**	Default border for use around dark shadow button.  */
		protected Color controlDarkShadow;

		/**	Default border for use around shadow button.  */
		protected Color controlShadow;

		/**	Default border for use around highlight button.  */
		protected Color controlHighlight;

		/**	Default border for use around disabled button.  */
		protected Color controlDisabled;

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if( c instanceof AbstractButton ) {
				AbstractButton b = (AbstractButton)c;
				ButtonModel model = b.getModel();
				// get the default colors
				// if the background changed, then recolor all of the colors.
				if( (control == null) || (!control.equals(b.getBackground())) ) {
					// set the colors... there is a drawback here.  The color must
					// always remain the same and this may not always be the case
					// in larger applications.  Also, it would be best to create
					// color timed fading for change from one color to another
					// but for this, that is beyond the scope so just use opaque
					// colors.
					control = b.getBackground();
					controlDefault = Color.black;
					// Each factor derives a shade from the background: 0.5 for the outline, 0.7
					// for the disabled state and 0.9 for the shadow line, with 1.2 for the
					// highlight.
					controlDarkShadow = UIUtilities.getDarker(control, 0.5f);
					controlDisabled = UIUtilities.getDarker(control, 0.7f);
					controlShadow = UIUtilities.getDarker(control, 0.9f);
					controlHighlight = UIUtilities.getBrighter(control, 1.2f);
				}
				// default button, or one that can be the default button?
				boolean isDefault = false;
				if( c instanceof JButton ) {
					isDefault = ((JButton)c).isDefaultButton();
				}
				// is the button enabled
				if( model.isEnabled() ) {
					// The pressed look needs both pressed and armed, so dragging off the button
					// while holding the mouse restores the normal look.
					if( model.isPressed() && model.isArmed() ) {
						// if the button is being pressed down, show it.
						g.setColor( controlDarkShadow );
						// The width - 1 and height - 1 keep the rectangle inside the component;
						// the inner lines sit one pixel in, within the insets of 2 and 1.
						g.drawRect(x, y, width - 1, height - 1);
						g.setColor( controlShadow );
						g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
						g.setColor( controlHighlight );
						g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
					} else if( isDefault ) {
						// if the button is the default button, show it.
						g.setColor( controlDefault );
						g.drawRect(x, y, width - 1, height - 1);
						g.setColor( controlHighlight );
						g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
						g.setColor( controlShadow );
						g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
					} else {
						// otherwise just draw the border normal.
						g.setColor( controlDarkShadow );
						g.drawRect(x, y, width - 1, height - 1);
						g.setColor( controlHighlight );
						g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
						g.setColor( controlShadow );
						g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
					}
				} else {
					// if not enabled
					g.setColor( controlDisabled );
					g.drawRect(x, y, width - 1, height - 1);
				}
			}
		}

		// We want to label the insets of the Component itself.
		// this way the coloring works nice and the inset is
		// around the entire border.
		public Insets getBorderInsets( Component c ) {
			// A 2-pixel top and bottom inset leaves room for the outline plus the inner highlight
			// or shadow line; 1 on the sides covers only the outline.
			return new Insets( 2, 1, 2, 1 );
		}
	}

	static public class InsetBorder extends AbstractBorder implements UIResource
	{
		protected Color background;
		protected Color shadow;
		protected Color highlight;

		/**
		 * The colours passed in are only a starting point; the first paint replaces them with
		 * shades based on the component's background.
		 */
		public InsetBorder(Color shadow, Color highlight) {
			this.shadow = shadow;
			this.highlight = highlight;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			Color bg = c.getBackground();
			if (this.background == null || !this.background.equals(bg))
			{
				this.background = bg;

				// A non-opaque component uses the fixed white shades whatever its background is.
				if (this.background.equals(Color.white) || !c.isOpaque())
				{
					shadow = WHITE_DARKER;
					highlight = WHITE_BRIGHTER;
				}
				else if (this.background.equals(Color.black))
				{
					shadow = BLACK_DARKER;
					highlight = BLACK_BRIGHTER;
				}
				else
				{
					shadow = background.darker();
					highlight = background.brighter();
				}
			}
			// The bevel is drawn sunken, shadow on the top and left and highlight on the bottom
			// and right.
			drawBevel(g, highlight, shadow, true, x, y, width, height);

		}

		public Insets getBorderInsets(Component c)
		{
			return new Insets(1, 1, 1, 1);
		}
	}

	/**
	 *	Returns a compound border that surrounds the button with
	 *	the default soft border and a margin around the button.
	 *	The compound border is a UIResource.
	 */

	static public Border getSoftButtonBorder() {
		SoftButtonBorder softBorder = new SoftButtonBorder();
		// The soft border goes outside and the component margin inside it, so the margin adds to
		// the 2/1/2/1 insets.
		return new BorderUIResource.CompoundBorderUIResource(softBorder, new MarginBorder());
	}

	/**
		Gets a progressbar border
	*/
	public static Border getProgressBarBorder()
	{
		InsetBorder b = new InsetBorder(UIManager.getColor("controlShadow"), UIManager.getColor("controlHighlight"));
	   	return new BorderUIResource.CompoundBorderUIResource(b, new MarginBorder());
	}


	public static void drawBevel(Graphics g, Color highlight, Color shadow, boolean sunken, int x, int y, int width, int height) {
		if (sunken)
			g.setColor(shadow);
		else
			g.setColor(highlight);

		g.drawLine(x, y, x+width-1, y);
		g.drawLine(x, y, x, y+height-1);

		if (sunken)
			g.setColor(highlight);
		else
			g.setColor(shadow);

		g.drawLine(x+width-1, y+1, x+width-1, y+height-1);
		g.drawLine(x, y+height-1, x+width-1, y+height-1);
	}


	/**
	 *	This border is used primarily for margins around buttons
	 *	and toolbars.  This may be used in association with other
	 *	borders to achieve a specific alignment for a component inside
	 *	another component.
	 */

	static public class MarginBorder extends AbstractBorder implements UIResource {
		public Insets getBorderInsets( Component c ) {
			Insets margin = null;
			// get the margin for the specific usage
			if( c instanceof AbstractButton ) {
				margin = ((AbstractButton)c).getMargin();
			} else if( c instanceof JToolBar ) {
				margin = ((JToolBar)c).getMargin();
			} else if( c instanceof JTextComponent ) {
				margin = ((JTextComponent)c).getMargin();
			}
			// incase the user didn't specify your own
			// return a set of blank insets.
			return margin != null? margin : new Insets( 0, 0, 0, 0 );
		}
	}
}
