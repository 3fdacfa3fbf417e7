/*
 * Customizes Swing's Metal look and feel for the install wizard. It registers a wizard button UI
 * delegate and installs a theme whose colors come from the platform's system control colors. It
 * also overwrites many UI defaults: fonts, margins, menu, list and scrollbar colors, and option
 * pane icons. getAdjusted and getMidPoint derive colors with clamped per-channel arithmetic and
 * are shared by the defaults and the nested theme. The two static fonts let other code match the
 * wizard's 11-point text.
 */
package com.quaveria.elements.dx.install.wizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal Look and Feel customized for the install wizard.
 */
public class WizardLookAndFeel extends MetalLookAndFeel {
	
	/**
	 * Shared by getAppFont and by initComponentDefaults, which puts this same object under every
	 * lower-case "font" key whose name lacks "Tab".
	 */
	protected static Font applicationFont= new Font("Dialog", Font.PLAIN, 11);
	protected static Font applicationBoldFont= new Font("Dialog", Font.BOLD, 11);

	/** Install custom class defaults */
	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		
		try {
			String buttonUIName = "com.quaveria.elements.dx.install.wizard.WizardButtonUI";
			// If the class cannot be loaded, the exception is swallowed and the Metal ButtonUI
			// mapping set by super stays in place.
			Class buttonUIClass = Class.forName(buttonUIName);
			// UIDefaults resolves "ButtonUI" to this class name, then checks the table for a Class
			// stored under that name before loading it, so both entries are needed.
			table.put("ButtonUI", buttonUIName);
			table.put(buttonUIName, buttonUIClass);
		} catch (Exception ignore) {
		}
	}
	
	public static Font getAppFont() {
		return applicationFont;
	}
	
	public static Font getAppBoldFont() {
		return applicationBoldFont;
	}

	/** Create a new theme for the look and feel */
	protected void createDefaultTheme() {
		// setCurrentTheme is static on MetalLookAndFeel, so the theme applies process-wide; the
		// theme gets this instance so it can call getMidPoint.
		setCurrentTheme(new StandardTheme(this));
	}


	/**
	 * Add component defaults.
	 * @param table the UI defaults.
	 */
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);


		Object font = applicationFont;
		Font smallFont = new Font("Dialog", Font.PLAIN, 10);

		// Only String keys are looked at. The match is case-sensitive, so keys ending in "Font" are
		// left alone.
		for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (key instanceof String && ((String) key).endsWith("font")) {
				// Any matching key containing "Tab", such as "TabbedPane.font", gets the 10-point
				// font instead of the 11-point one.
				if (((String) key).indexOf("Tab") != -1) {
					table.put(key, smallFont);
				} else {
					table.put(key, font);
				}
			}
		}

		// These are for buttons
		table.put("Button.margin", new InsetsUIResource(2, 12, 2, 12));

		// These are for labels
		table.put("Label.margin", new InsetsUIResource(0, 1, 0, 1));

		// Progress Bars
		table.put("ProgressBar.cellLength", new Integer(7));
		table.put("ProgressBar.cellSpacing", new Integer(2));
		// Filled progress cells take the system's active caption color.
		table.put("ProgressBar.foreground", new ColorUIResource(SystemColor.activeCaption));

		// These are for text components
		String osName = System.getProperty("os.name");
		// On Windows, text fields and areas get no vertical margin; on other systems they get one
		// pixel on every side.
		if (osName.toLowerCase().startsWith("win")) {
			table.put("TextField.margin", new InsetsUIResource(0, 1, 0, 1));
			table.put("TextArea.margin", new InsetsUIResource(0, 1, 0, 1));
		} else {
			table.put("TextField.margin", new InsetsUIResource(1, 1, 1, 1));
			table.put("TextArea.margin", new InsetsUIResource(1, 1, 1, 1));
		}

		// These are for the application
		table.put("Application.font", new FontUIResource("Dialog", Font.PLAIN, 10));
		table.put("Application.boldFont", new FontUIResource("Dialog", Font.BOLD, 10));

		// Default icons
		table.put("OptionPane.errorIcon", getOptionIcon("OptionError.png"));
		// getOptionIcon returns null when the image is not found, and UIDefaults.put with a null
		// value removes the key, which drops Metal's icon for that slot.
		table.put("OptionPane.informationIcon", getOptionIcon("OptionInform.png"));
		table.put("OptionPane.warningIcon", getOptionIcon("OptionWarn.png"));
		table.put("OptionPane.questionIcon", getOptionIcon("OptionQuestion.png"));

		// Misc
		// Combobox background is white
		table.put("ComboBox.background", Color.white);

		// We need to fix the desktop background
		Color background = table.getColor("Desktop.background");
		// Color.darker scales each channel by 0.7, so black would stay black; it is replaced with
		// a fixed dark gray instead. Any other color darkens, e.g. (100,120,140) becomes
		// (70,84,98).
		if (background.equals(Color.black)) {
			table.put("Desktop.background", new Color(64, 64, 64));
		} else {
			table.put("Desktop.background", background.darker());
		}

		// Label foreground is black
		table.put("Label.foreground", Color.black);

		// Improve selection colors
		ColorUIResource focusBackground = new ColorUIResource(SystemColor.textHighlight);
		ColorUIResource focusForeground = new ColorUIResource(SystemColor.textHighlightText);
		// The focus and selection pairs hold the same system colors; menus use the selection pair,
		// and combo boxes, lists and trees use the focus pair.
		ColorUIResource selectionBackground = new ColorUIResource(SystemColor.textHighlight);
		ColorUIResource selectionForeground = new ColorUIResource(SystemColor.textHighlightText);
		table.put("Menu.selectionBackground", selectionBackground);
		table.put("Menu.selectionForeground", selectionForeground);
		table.put("MenuItem.selectionBackground", selectionBackground);
		table.put("MenuItem.selectionForeground", selectionForeground);
		table.put("MenuItem.acceleratorForeground", new ColorUIResource(SystemColor.menuText));
		table.put("MenuItem.acceleratorSelectionForeground", selectionForeground);
		table.put("CheckBoxMenuItem.selectionBackground", selectionBackground);
		table.put("CheckBoxMenuItem.selectionForeground", selectionForeground);
		table.put("RadioButtonMenuItem.selectionBackground", selectionBackground);
		table.put("RadioButtonMenuItem.selectionForeground", selectionForeground);

		table.put("ComboBox.selectionBackground", focusBackground);
		table.put("ComboBox.selectionForeground", focusForeground);
		table.put("List.selectionBackground", focusBackground);
		table.put("List.selectionForeground", focusForeground);
		table.put("Tree.selectionBackground", focusBackground);
		table.put("Tree.selectionForeground", focusForeground);

		// Scrollbar
		table.put("ScrollBar.thumb", getAdjusted(SystemColor.control, -15));
		// A negative amount darkens every channel, e.g. a control color of (212,208,200) at -15
		// gives (197,193,185).
		table.put("ScrollBar.thumbShadow", getAdjusted(SystemColor.controlShadow, -15));
		table.put("ScrollBar.thumbHighlight", getAdjusted(SystemColor.controlLtHighlight, -15));

		table.put("ScrollBar.highlight", new ColorUIResource(SystemColor.controlLtHighlight));
		table.put("ScrollBar.shadow", new ColorUIResource(SystemColor.controlShadow));
		table.put("ScrollBar.darkShadow", new ColorUIResource(SystemColor.controlDkShadow));
		table.put("ScrollBar.track", new ColorUIResource(SystemColor.control));
		table.put("ScrollBar.background", new ColorUIResource(SystemColor.control));
		table.put("ScrollBar.foreground", new ColorUIResource(Color.black));

		// Splitpane
		table.put("SplitPane.background", new ColorUIResource(SystemColor.controlShadow));
		table.put("SplitPane.highlight", new ColorUIResource(SystemColor.controlHighlight));
		table.put("SplitPane.shadow", new ColorUIResource(SystemColor.controlDkShadow));

		// StatusPane
		table.put("StatusPane.background", new ColorUIResource(SystemColor.control));
		table.put("StatusPane.labelBackground", getAdjusted(SystemColor.control, -15));
		table.put("StatusPane.labelForeground", new ColorUIResource(SystemColor.controlText));
		table.put("StatusPane.recordDisabled", new ColorUIResource(SystemColor.textInactiveText));
		// Fixed RGB values that do not follow the system palette.
		table.put("StatusPane.recordEdit", new ColorUIResource(43, 195, 5));
		table.put("StatusPane.recordEnabled", new ColorUIResource(195, 43, 5));

		// Tabbed Pane
		table.put("TabbedPane.areaBackground", getAdjusted(SystemColor.control, -15));
		table.put("TabbedPane.background", new ColorUIResource(SystemColor.control));
		table.put("TabbedPane.focus", new ColorUIResource(SystemColor.control));
		// Inactive tabs are darkened by 25, ten more than the tab area, so they read darker than
		// the area around them.
		table.put("TabbedPane.inactiveBackground", getAdjusted(SystemColor.control, -25));
		table.put("TabbedPane.lightHighlight", new ColorUIResource(SystemColor.controlLtHighlight));
		table.put("TabbedPane.shadow", new ColorUIResource(SystemColor.controlShadow));

		// TitledBorder/TitledPanel
		table.put("TitledBorder.titleColor", Color.black);
		table.put("TitledPanel.background", new ColorUIResource(186, 187, 192));
		table.put("TitledPanel.foreground", Color.black);

		// ToolButton
		table.put("ToolButton.pressedBackground", getAdjusted(SystemColor.control, -10));

		// Tooltip
		table.put("ToolTip.background", new ColorUIResource(255, 255, 225));
	}

	/** Return the requested ImageIcon */
	protected ImageIcon getOptionIcon(String name) {
		// An empty name returns null before any class loader is asked.
		if (name.length() == 0)
			return null;

		// Three loaders are tried in turn: this class's loader, the thread context loader, then
		// the system loader. The first non-null URL wins. The path is resolved from the classpath
		// root.
		URL url = WizardLookAndFeel.class.getClassLoader().getResource("images/" + name);
		
		if (url == null)
			url = Thread.currentThread().getContextClassLoader().getResource("images/" + name);

		if (url == null)
			url = ClassLoader.getSystemClassLoader().getResource("images/" + name);

		// Reached only when no loader finds the resource; callers then store null in the defaults.
		if (url == null)
			return null;

		return new ImageIcon(url);
	}
	
	/** Return the midpoint between two colors */
	protected ColorUIResource getMidPoint(Color one, Color two) {
		// Each channel is averaged with integer division, so (200,200,200) and (100,100,101) give
		// (150,150,150); for valid colors the clamp below never changes the result.
		int r = (one.getRed() + two.getRed()) / 2;
		int g = (one.getGreen() + two.getGreen()) / 2;
		int b = (one.getBlue() + two.getBlue()) / 2;
		
		// Clamp colors
		r = Math.max(0, Math.min(255, r));
		g = Math.max(0, Math.min(255, g));
		b = Math.max(0, Math.min(255, b));
		
		return new ColorUIResource(r, g, b);
	}

	/** Return the adjust value for the specified color */
	protected ColorUIResource getAdjusted(Color c, int amount) {
		// amount may be negative to darken. Each channel is clamped on its own, so (20,120,250) with
		// +15 gives (35,135,255).
		int r = c.getRed() + amount;
		int g = c.getGreen() + amount;
		int b = c.getBlue() + amount;
		
		// Clamp colors
		r = Math.max(0, Math.min(255, r));
		g = Math.max(0, Math.min(255, g));
		b = Math.max(0, Math.min(255, b));
		
		return new ColorUIResource(r, g, b);
	}
	
	/** Our default theme */
	static class StandardTheme extends DefaultMetalTheme {
		/**
		 * Kept only so the Primary2 and Secondary2 colors can call getMidPoint.
		 */
		private final WizardLookAndFeel lookAndFeel;

		StandardTheme(WizardLookAndFeel lookAndFeel) {
			super();
			this.lookAndFeel = lookAndFeel;
		}

		/** Return the theme name */
		public String getName() {
			// Metal shows this name for the current theme.
			return "Standard";
		}

		/** Return Primary1 color */
		protected ColorUIResource getPrimary1() {
			// Primary and secondary palettes are identical: 1 is the shadow color, 2 is the
			// midpoint between shadow and control, and 3 is the control color.
			return new ColorUIResource(SystemColor.controlShadow);
		}

		/** Return Primary2 color */
		protected ColorUIResource getPrimary2() {
			// The midpoint is computed again on each call, so it follows the current system
			// colors.
			return new ColorUIResource(lookAndFeel.getMidPoint(SystemColor.control, SystemColor.controlShadow));
		}

		/** Return Primary3 color */
		protected ColorUIResource getPrimary3() {
			return new ColorUIResource(SystemColor.control);
		}

		/** Return Secondary1 color */
		protected ColorUIResource getSecondary1() {
			return new ColorUIResource(SystemColor.controlShadow);
		}

		/** Return Secondary2 color */
		protected ColorUIResource getSecondary2() {
			return new ColorUIResource(lookAndFeel.getMidPoint(SystemColor.control, SystemColor.controlShadow));
		}

		/** Return Secondary3 color */
		protected ColorUIResource getSecondary3() {
			return new ColorUIResource(SystemColor.control);
		}
	}
}
