package com.quaveria.elements.dx.install.wizard;

import com.quaveria.elements.dx.install.InstallUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Customized panel to be displayed within the {@link Wizard} container.  An 
 * image panel provides a graphic on the west side of the panel and an additional
 * panel provides a location for custom buttons in addition to the built-in
 * next, previous, finish, cancel, and help buttons.
 * The contents of the panel should not include large components. They should be
 * placed in a scroll pane container for best results.
 */
public class WizardPanel extends JPanel implements WizardNavigation {
	/**
	 * Bit flags for the constructor's buttons argument, combined with |. For example,
	 * DEFAULT_BUTTONS is 0x000B (Back, Next, Cancel).
	 */
	public static final int NO_BUTTON = 0x0000;
	public static final int PREVIOUS_BUTTON = 0x0001;
	public static final int NEXT_BUTTON = 0x0002;
	public static final int FINISH_BUTTON = 0x0004;
	public static final int CANCEL_BUTTON = 0x0008;
	public static final int HELP_BUTTON = 0x0010;
	public static final int CUSTOM_BUTTON = 0x0020;
	public static final int DEFAULT_BUTTONS = NEXT_BUTTON|PREVIOUS_BUTTON|CANCEL_BUTTON;

	protected JButton previousButton;		// Backs up to previous panel
	protected JButton nextButton;			// Advances to next panel
	protected JButton finishButton;			// Finishes wizard completion
	protected JButton cancelButton;			// Cancels wizard completion
	protected JButton helpButton;			// Help button
	protected JButton customButton;			// Custom button
	
	protected String description;			// Brief panel description
	protected String id;					// Panel ID
	protected String title;					// Panel title
	protected JPanel buttonPanel;			// Buttons list (does not float)
	/**
	 * -1 means no size has been computed yet, so the first Math.max in adjustButtonSizes takes the
	 * button's own size. These fields keep their values between calls, and ButtonLayout writes
	 * them too.
	 */
	protected int buttonWidth = -1;			// Button width
	protected int buttonHeight = -1;		// Button height
	protected ImagePanel imagePanel;		// Graphic to display in panel
	protected JPanel contentPane;			// Wizard content
	protected boolean initialized = false;	// Panel has been initialized
	
	/**
	 * Read by ImagePanel.paintComponent each time the image is painted.
	 */
	protected boolean centerIcon = true;	// Center icon vertically in panel
	
	/** Create a new Wizard Panel.  The buttons displayed are the defaults
     * defined by DEFAULT_BUTTONS for the panel.  */
	public WizardPanel() {
		this(DEFAULT_BUTTONS);
	}
	
	/** 
	 * Create a new Wizard Panel.  The specified buttons are displayed.
	 * @param buttons is a bitset of the buttons to be displayed
	 **/
	public WizardPanel(int buttons) {
		super();
		// The 10-pixel horizontal gap separates the WEST image from the CENTER content.
		setLayout(new BorderLayout(10, 0));

		/** Create panel used for content */
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		add(contentPane, BorderLayout.CENTER);
		
		/** Create the image display */
		imagePanel = new ImagePanel(this);
		imagePanel.setBorder(new EmptyBorder(10, 10, 10, 0));
		// Hidden until setImage receives a non-null icon. While hidden, BorderLayout gives the
		// WEST area no width.
		imagePanel.setVisible(false);
		
		add(imagePanel, BorderLayout.WEST);

		/** Create separator between content and buttons (not added to the panel) */
		Separator separator = new Separator();
		separator.setOrientation(Separator.VERTICAL);

		/** Create panel used for buttons */
		buttonPanel = new JPanel();
		buttonPanel.setBorder(new ButtonBorder(12, 10, 10, 10));
		buttonPanel.setLayout(new HorizontalFlowLayout(HorizontalFlowLayout.RIGHT, 3, 1));
		
		add(buttonPanel, BorderLayout.SOUTH);

		/** Add the standard buttons */
		if ((buttons & HELP_BUTTON) != 0) {
			// Buttons are added to buttonPanel in the order Help, Back, Next, Custom, Finish,
			// Cancel. A flag that is not set leaves its field null, so the matching getter returns
			// null.
			helpButton = new JButton("Help");
			helpButton.putClientProperty("wizard", Boolean.TRUE);
			helpButton.setMnemonic('H');
			buttonPanel.add(helpButton);
		}

		if ((buttons & PREVIOUS_BUTTON) != 0) {
			previousButton = new JButton("Back");
			previousButton.putClientProperty("wizard", Boolean.TRUE);
			previousButton.setMnemonic('B');
			buttonPanel.add(previousButton);
		}

		if ((buttons & NEXT_BUTTON) != 0) {
			nextButton = new JButton("Next");
			nextButton.putClientProperty("wizard", Boolean.TRUE);
			nextButton.setMnemonic('N');
			buttonPanel.add(nextButton);
		}
		
		if ((buttons & CUSTOM_BUTTON) != 0) {
			customButton = new JButton("Custom");
			customButton.putClientProperty("wizard", Boolean.TRUE);
			buttonPanel.add(customButton);
		}

		if ((buttons & FINISH_BUTTON) != 0) {
			finishButton = new JButton("Finish");
			finishButton.putClientProperty("wizard", Boolean.TRUE);
			finishButton.setMnemonic('F');
			buttonPanel.add(finishButton);
		}

		if ((buttons & CANCEL_BUTTON) != 0) {
			cancelButton = new JButton("Cancel");
			cancelButton.putClientProperty("wizard", Boolean.TRUE);
			cancelButton.setMnemonic('C');
			buttonPanel.add(cancelButton);
		}

		/** Make sure buttons all are the same size */
		adjustButtonSizes();
	}
	
	/** Initialize the panel with basic colors */
	public void initialize(Color bg, Color fg) {

		/** Ensure we have background and foreground */
		if (bg != null) {
			setBackground(bg);
			
			// On Mac the button panel keeps its own background, while the content and image areas
			// still take bg.
			if (!InstallUtilities.isMac()) {
				buttonPanel.setBackground(bg);
			}
			
			contentPane.setBackground(bg);
			imagePanel.setBackground(bg);
		}

		if (fg != null) {
			setForeground(fg);
			contentPane.setForeground(fg);
		}
	}
	
	/** Ensure all buttons are of equal size */
	public void adjustButtonSizes() {
		// Without icons the sizes come from Math.max against the previous field values, so
		// repeated calls never shrink them.
		Component [] list = buttonPanel.getComponents();
		
		/** No adjusting necessary if component list is empty */
		if (list.length == 0)
			return;

		/** Find the largest button in the list */
		for (int i = 0; i < list.length; i++) {
			// Only JButtons count. Other components in buttonPanel are neither measured nor
			// resized.
			if (list[i] instanceof JButton) {
				JButton button = (JButton) list[i];
				
				/** Got an image icon */
				if (button.getIcon() != null) {
					// The first button with an icon sets the size to that icon's size and ends the
					// search. This discards whatever earlier text buttons produced.
					Icon icon = button.getIcon();
					buttonWidth = icon.getIconWidth();
					buttonHeight = icon.getIconHeight();
					break;
				} else {
					// Text buttons get 4 extra pixels of width. For example, Back 60x23, Next
					// 58x23 and Cancel 70x23 give every button 74x23.
					buttonWidth = Math.max(buttonWidth, button.getPreferredSize().width + 4);
					buttonHeight = Math.max(buttonHeight, button.getPreferredSize().height);
				}
			}
		}
		
		/** Set the button's size to the largest button */
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof JButton) {
				list[i].setMinimumSize(new Dimension(buttonWidth, buttonHeight));
				list[i].setPreferredSize(new Dimension(buttonWidth, buttonHeight));
			}
		}
	}

	/**
	 * Create a finish button if one does not exist.
	 * Outside of the package, panels should call the getFinishButton() 
	 * method and make it visible.  We use this method to create the
	 * finish button for panels which did not request the button.
	 */
	public void showFinishButton() {
		if (finishButton == null) {
			finishButton = new JButton("Finish");
			finishButton.setMnemonic('F');
			buttonPanel.add(finishButton);
			// The new button takes the size last computed by adjustButtonSizes instead of being
			// measured.
			finishButton.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
		}
	}
	
	/** 
	 * Initialize the panel.  This method may be overridden to provide
	 * functionality required to setup the panel and its contents.
	 * This method is called the first time the panel is entered.
	 */
	public void initializePanel(WizardHandler handler) {
	}

	/** Return the panel description */
	public String getDescription() {
		return description;	
	}
	
	/** Set the panel description */
	public void setDescription(String description) {
		this.description = description;		
	}
	
	/** Return the panel ID */
	public String getID() {
		return id;
	}
	
	/** Set the panel ID */
	public void setID(String id) {
		this.id = id;
	}
	
	/** Return the Title of the Wizard Panel */
	public String getTitle() {
		return title;
	}
	
	/** Set the Title of the Wizard Panel */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Invoked to determine if we can enter the panel.  The default behavior
	 * is to return true to allow the panel to be entered.  Derived classes
	 * may override to prevent access to the panel.  
	 * @return true to indicate the wizard can enter the panel, else false
	 */
	public boolean canEnterPanel(WizardHandler handler) {
		return true;
	}

	/**
	 * Invoked after a panel is entered.  We intialize the panel here.
	 * @param handler is the Wizard handler
	 */
	public void panelEntered(WizardHandler handler) {
		// The flag is set before initializePanel runs. That way initializePanel runs only on the
		// first entry, even if it calls panelEntered again.
		if (!initialized) {
			initialized = true;
			initializePanel(handler);
		}
	}
	
	/**
	 * Invoked by the wizard to do work or processing for the panel.
	 * Default behavior simply returns.
	 * @param handler is the wizard handler managing the panel
	 */
	public void panelExecute(WizardHandler handler) {
	}

	/**
	 * Invoked to determine if we can exit the panel.  The default behavior
	 * is to return true to allow the panel to be exited.  Derived classes
	 * may override to prevent the panel from being exited.
	 * @return true to indicate the wizard can exit the panel, else false
	 */
	public boolean canExitPanel(WizardHandler handler) {
		return true;
	}

	/**
	 * Invoked when the wizard exits the panel.  This method should be 
	 * overridden by derived classes.  Default behavior simply returns.
	 * @param handler is the wizard handler managing the panel
	 */
	public void panelExited(WizardHandler handler) {
	}
	
	/** Center the icon vertically within the panel object */
	public void setCenterIcon(boolean center) {
		centerIcon = center;
	}
	
	/** Return the next button */
	public JButton getNextButton() {
		return nextButton;
	}

	/** Return the previous button */
	public JButton getPreviousButton() {
		return previousButton;
	}

	/** Return the custom button */
	public JButton getCustomButton() {
		return customButton;
	}

	/** Return the finish button */
	public JButton getFinishButton() {
		return finishButton;
	}

	/** Return the cancel button */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/** Return the help button */
	public JButton getHelpButton() {
		return helpButton;
	}

	/**
	 * Set the contentPane property. Must be an instance of JPanel.
	 * @param container  the Container to use as the contentPane.
	 * @exception NullPointerException if container is null
	 */
	public void setContentPane(Container container) {
		if (container == null) {
			throw new NullPointerException("Content pane cannot be null");
		}

		/** Remove the current content pane */
		remove(contentPane);
		// A container that is not a JPanel throws ClassCastException here.
		contentPane = (JPanel) container;
		
		add(contentPane, BorderLayout.CENTER);
	}

	/**
	 * Return the contentPane object for this wizard panel.
	 * @return the contentPane object for this wizard panel
	 */
	public Container getContentPane() {
		return contentPane;
	}

	/** Return the image panel */
	public ImagePanel getImagePanel() {
		return imagePanel;
	}
	
	/** Set the background color of the image panel */
	public void setImageBackground(Color c) {
		imagePanel.setBackground(c);
	}
	
	/** Set the image to be displayed on the side of the panel */
	public void setImage(ImageIcon icon) {
		imagePanel.setImage(icon);
		
		/** If no icon, discard image area space */
		if (icon == null) {
			imagePanel.setVisible(false);
		} else {
			imagePanel.setVisible(true);
		}
	}

	/**
	 * Simple layout manager that places the cancel button on the left
	 * and the remaining buttons on the right.
	 */
	class ButtonLayout implements LayoutManager {
		/** Do nothing */
		public void addLayoutComponent(String name, Component comp) {
		}
		
		/** Do nothing */
		public void removeLayoutComponent(Component comp) {
		}
		
		/** Return minimum size of container */
		public Dimension minimumLayoutSize(Container c) {
			return preferredLayoutSize(c);
		}
		
		/** Return preferred size of container */
		public Dimension preferredLayoutSize(Container c) {
			// The preferred width is fixed at 100. The height is the insets plus the tallest
			// button, or the first icon's height. Computing it also writes the enclosing panel's
			// buttonWidth and buttonHeight.
			Insets insets = c.getInsets();
			Component [] list = c.getComponents();
			if (list.length == 0)
				return new Dimension(0, 0);

			// Find the largest button in the list
			for (int i = 0; i < list.length; i++) {

				if (list[i] instanceof JButton) {
					JButton button = (JButton) list[i];
					if (button.getIcon() != null) {
						Icon icon = button.getIcon();
						buttonWidth = icon.getIconWidth();
						buttonHeight = icon.getIconHeight();
						break;
					} else {
						buttonWidth = Math.max(buttonWidth, button.getPreferredSize().width);
						buttonHeight = Math.max(buttonHeight, button.getPreferredSize().height);
					}
				}
			}
			
			return new Dimension(100, insets.top + insets.bottom + buttonHeight);
		}
		
		/** Layout the components within the container */
		public void layoutContainer(Container c) {
			/** Set bounds of components over the container's area */
			int width = c.getWidth();
			Insets insets = c.getInsets();
			
			/** Start after the left inset */
			int startX = insets.left;

			/** Place the cancel button on the left */
			JButton button = getCancelButton();
			// Cancel is pinned at the left inset. The rest are placed leftward from the right
			// inset with a 3-pixel gap, so the row reads Back, Next, Custom, Finish, Help from
			// left to right. Each button keeps its own preferred size.
			if (button != null && button.isVisible()) {
				Dimension d = button.getPreferredSize();
				button.setBounds(startX, insets.top, d.width, d.height);
				startX += d.width + 3;
			}
			
			/** Place the help button on the right */
			startX = width - insets.right;
			button = getHelpButton();
			if (button != null && button.isVisible()) {
				Dimension d = button.getPreferredSize();
				button.setBounds(startX - d.width, insets.top, d.width, d.height);
				startX -= d.width + 3;
			}

			/** Place the finish button on the right */
			button = getFinishButton();
			if (button != null && button.isVisible()) {
				Dimension d = button.getPreferredSize();
				button.setBounds(startX - d.width, insets.top, d.width, d.height);
				startX -= d.width + 3;
			}

			/** Place the custom button on the right */
			button = getCustomButton();
			if (button != null && button.isVisible()) {
				Dimension d = button.getPreferredSize();
				button.setBounds(startX - d.width, insets.top, d.width, d.height);
				startX -= d.width + 3;
			}

			/** Place the next button on the right */
			button = getNextButton();
			if (button != null && button.isVisible()) {
				Dimension d = button.getPreferredSize();
				button.setBounds(startX - d.width, insets.top, d.width, d.height);
				startX -= d.width + 3;
			}

			/** Place the previous button on the right */
			button = getPreviousButton();
			if (button != null && button.isVisible()) {
				Dimension d = button.getPreferredSize();
				button.setBounds(startX - d.width, insets.top, d.width, d.height);
				startX -= d.width + 3;
			}
		}
		
	}

	/**	Create the line appearing above the buttons */
	class ButtonBorder implements Border {
		protected Insets insets;
		protected Color highlight;
		protected Color shadow;
		
		/** Create a customize button border */
		public ButtonBorder(int top, int left, int bottom, int right) {
			super();
			// WizardPanel passes a top inset of 12, which leaves room for the two lines drawn
			// above the buttons.
			insets = new Insets(top, left, bottom, right);
		}
		
		/** Paint the border into the graphic context */
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// The colors are taken from the component's background on the first paint and kept.
			// Later background changes do not affect the line.
			if (highlight == null) {
				highlight = c.getBackground().brighter();
				shadow = c.getBackground().darker();
			}
			
			/** Write the line border */
			g.setColor(shadow);
			// Two one-pixel lines are drawn at the top edge, shadow then highlight, from the left
			// inset to the right inset.
			g.drawLine(x + insets.left, y, x + width - insets.right, y);

			g.setColor(highlight);
			g.drawLine(x + insets.left, y + 1, x + width - insets.right, y + 1);
		}
		
		/** Return the border insets */
		public Insets getBorderInsets(Component c) {
			return insets;
		}

		/** Border is transparent */
		public boolean isBorderOpaque() {
			return false;
		}
	}
	
	/** 
	 * Graphic panel used to paint an image 
	 * This panel paints the background before it does the 
	 * image.  Wizard panels may be shipped without an image
	 * in which case the background will appear.
	 */
	static class ImagePanel extends JComponent {
		protected ImageIcon imageIcon;
		private final WizardPanel wizardPanel;

		public ImagePanel(WizardPanel wizardPanel) {
			this.wizardPanel = wizardPanel;
		}
		
		/** Set the graphic rendered in the panel */
		public void setImage(ImageIcon icon) {
			imageIcon = icon;
		}
		
		/** Return the panel's preferred size */
		public Dimension getPreferredSize() {
			// Without an icon the panel asks for no space.
			if (imageIcon == null)
				return new Dimension(0, 0);
			
			// BorderLayout stretches a WEST component to the full height, so only the width here
			// matters.
			return new Dimension(imageIcon.getIconWidth(), 10);
		}
		
		/** Paint the panel's contents */
		public void paintComponent(Graphics g) {
			/** Clear the panel */
			Dimension d = getSize();
			// The background is filled first so that, with no icon, the panel color still shows.
			g.setColor(this.getBackground());
			g.fillRect(0, 0, d.width, d.height);
			
			if (imageIcon == null)
				return;
			
			// The icon is centered horizontally, and a panel narrower than the icon gives a
			// negative start that clips both sides. For example, a 180x400 panel with a 164x300
			// icon draws at (8,50) when centered and at (8,0) otherwise.
			int startX = (d.width - imageIcon.getIconWidth()) / 2;
			int startY = 0;
			
			/** Center the icon vertically? */
			if (wizardPanel.centerIcon) {
				startY = (d.height - imageIcon.getIconHeight()) / 2;
			}
			
			g.drawImage(imageIcon.getImage(), startX, startY, this);
		}
		
	}
}
