package com.quaveria.elements.dx.install.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 *	WizardButtonUI is a class that overrides the BasicButtonUI
 *	class in order to provide a more appealing UI.  Specifically
 *	the component will show using the right or default priority
 *	based on whether or not the component is a default button or not
 *	or if the button is highlighted (within the text)
 *
 */

public class WizardButtonUI extends BasicButtonUI {
	// set the UI to constant if it is a shared ui
	private static final WizardButtonUI wizardButtonUI = new WizardButtonUI();

	/**
	 *	Returns the shared UI instance.
	 */

	public static ComponentUI createUI(final JComponent c) {
		// One UI instance is shared by every button, so per-instance fields such as focusColor and
		// enterListener hold whatever the most recently installed button set.
		return wizardButtonUI;
	}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new WizardButtonListener(this, b);
	}

	/**
	 *	Set the correct color and coloring for the various states of the button.
	 */

	protected void installDefaults(AbstractButton b) {
		// get the default values.
		super.installDefaults(b);
		// if the defaults hasn't been install, then set the specific defaults
		// that are different for this UI.
		if (!defaults_initialized) {
			String pp = getPropertyPrefix();
			// this is the amount of space around the focus area.
			dashedRectGapX = 3;
			dashedRectGapY = 2;
			// color data
			focusColor = UIManager.getColor(pp + "focus");
			defaults_initialized = true;
		}

		// The soft border is always set here; for wizard buttons that have an up image it is then
		// cleared, so the image stands in place of the border.
		b.setBorder(WizardBorders.getSoftButtonBorder());

		// if we're a wizard button, use the installer's client properties
		if (b.getClientProperty("wizard") != null)
		{
			ImageIcon buttonUpImage = (ImageIcon) UIManager.getIcon("Installer.buttonUpImage");
			ImageIcon buttonDownImage = (ImageIcon) UIManager.getIcon("Installer.buttonDownImage");
			ImageIcon buttonDisabledImage = (ImageIcon) UIManager.getIcon("Installer.buttonDisabledImage");

			if (buttonUpImage != null)
			{
				// The casts to ImageIcon throw if the look and feel supplies an icon of another
				// type.
				b.setBorder(null);
				b.setIcon(buttonUpImage);
				b.setHorizontalAlignment(SwingConstants.CENTER);
				b.setHorizontalTextPosition(SwingConstants.CENTER);
				b.setVerticalAlignment(SwingConstants.CENTER);
				b.setVerticalTextPosition(SwingConstants.CENTER);
			}

			// default images from Installer.buttonUpImage and Installer.buttonDownImage
			if (buttonDownImage != null) b.setPressedIcon(buttonDownImage);
			if (buttonDisabledImage != null) b.setDisabledIcon(buttonDisabledImage);

			Font buttonFont = UIManager.getFont("Installer.contentFont");
			if (buttonFont != null) b.setFont(buttonFont);

			Color buttonForeground = UIManager.getColor("Installer.buttonForeground");
			if (buttonForeground != null) b.setForeground(buttonForeground);

			// The focus colour is made brighter than the text colour, so it stays visible on an
			// image button.
			if (buttonUpImage != null) focusColor = getBrighter(b.getForeground());
		}
	}

	public Color getBrighter(Color color) {
		// Null and white both map to grey 200, and black maps to grey 125, because brighter()
		// gives no visible change on white and black.
		if (color == null) return UIUtilities.WHITE_BRIGHTER;
		else if (color.equals(Color.white)) return UIUtilities.WHITE_BRIGHTER;
		else if (color.equals(Color.black)) return UIUtilities.BLACK_BRIGHTER;

		return color.brighter();
	}

	protected void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
		defaults_initialized = false;
	}

	private boolean defaults_initialized = false;

	/**
	 *	Returns the basic colors that need to be used for the focus area
	 */

	protected Color getFocusColor() {
		return focusColor;
	}

	/**
	 *	Install the defaults for the keyboard.
	 *	Here the return key is registered to click the focused button.
	 */

	protected void installKeyboardActions(AbstractButton b) {
		super.installKeyboardActions(b);
		// add special return support for keyboard
		enterListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				AbstractButton b = (AbstractButton)evt.getSource();
				// if the object is a button, click it.
				b.doClick();
			}
		};
		// Enter clicks the focused button through doClick, which also shows the pressed state
		// briefly.
		b.registerKeyboardAction(enterListener, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, false ), JComponent.WHEN_FOCUSED);
	}

	/**
	 *	Uninstall the keyboard exhanced support
	 */

	protected void uninstallKeyboardActions(AbstractButton b) {
		super.uninstallKeyboardActions(b);
		// remove special return support
		if (enterListener != null) b.unregisterKeyboardAction(KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, false ));
	}

	/**
	 *	When the button has focus.  Show a distinct focus area since this is the
	 *	distinct identifier when switching between buttons for keyboard related events.
	 */

	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {

		int w = b.getWidth();
		int h = b.getHeight();

		// draw the focus area inside the button
		g.setColor(getFocusColor());

		// With a gap of 3 and 2, an 80x24 button gets a dashed rectangle at (3,2) that is 74x20
		// pixels.
		BasicGraphicsUtils.drawDashedRect(g, dashedRectGapX, dashedRectGapY,
										  w - 2*dashedRectGapX, h - 2*dashedRectGapY);
	}

	/**
	 *	Nothing is painted for the pressed state; only the text
	 *	shift offset is applied.
	 */

	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		// Shifting the text offset is the only pressed feedback; the pressed look of the outline
		// comes from SoftButtonBorder.
		setTextShiftOffset();

	}

	protected ActionListener enterListener;
	protected int dashedRectGapX;
	protected int dashedRectGapY;
	protected int dashedRectGapWidth;
	protected int dashedRectGapHeight;
	protected Color focusColor;

	/**
	 *	Mouse and other method overrides.
	 *	This class is here so that problems can be fixed and not
	 *	requiring the entire class to be overridden.
	 *	It is also here so that we can make it package level only.
	 *	This way we don't affect other components that need superclass
	 *	functionality.
	 */

 	static class WizardButtonListener extends BasicButtonListener {
		private final WizardButtonUI ui;
		public WizardButtonListener(WizardButtonUI ui, AbstractButton b) {
			super(b);
			this.ui = ui;
		}

		/**
		 *	Force the focus area to be repainted in this component.
		 */

		public void focusGained(FocusEvent evt) {
			Component c = (Component)evt.getSource();
			// Only a repaint happens here; the base class focus handling is not run.
			c.repaint();
		}

		/**
		 *	Allow for a component to be selected with a left mouse click.  If the
		 *	component is under the mouse cursor.  This also defines the component as
		 *	armed.
		 */

		public void mousePressed(MouseEvent e) {
			if ( SwingUtilities.isLeftMouseButton(e) ) {
				AbstractButton b = (AbstractButton)e.getSource();
				// only react when the press is inside the button
				if ( !b.contains( e.getX(), e.getY() ) ) return;
				ButtonModel model = b.getModel();
				if (!model.isEnabled()) return;
				if (!model.isArmed()) model.setArmed(true);
				model.setPressed(true);
				// make sure the source has focus (so we will always see it)
				if (!b.hasFocus()) b.requestFocus();
			}
		}

		/**
		 *	The current component within the edit field was release.  We need
		 *	to reset the state of the editior to non-pressed state (not this will
		 *	not be done if the component is rolled over.
		 */

		public void mouseReleased(MouseEvent e) {
			AbstractButton b = (AbstractButton)e.getSource();
			ButtonModel model = b.getModel();
			// If the area of release is within the parent area,
			// tell the editor to ignore it.
			if ( b.contains( e.getX(), e.getY() ) ) {
				// but do remove the pressed... the creation
				// of the rollover would have been created here.
				if (model.isArmed()) model.setPressed(false);
			} else {
				// Disarming before clearing pressed keeps a release outside the button from firing
				// the action.
				model.setArmed(false);
				model.setPressed(false);
			}
		}

		/**
		 *	Mouse entered.  Set the mouse over state.
		 */

		public void mouseEntered(MouseEvent e) {
			AbstractButton b = (AbstractButton)e.getSource();
			b.getModel().setRollover(true);
		}

		/**
		 *	Mouse exited.  Reset the mouse over state so it won't
		 *	be shown as some future time.
		 */

		public void mouseExited(MouseEvent e) {
			AbstractButton b = (AbstractButton)e.getSource();
			b.getModel().setRollover(false);
		}
  	}
}
