// Stand-in for the maker's common library (not in this repository): platform tests and the
// hand-off of files, URLs and HTML pages to the operating system.
package com.quaveria.common;

import com.quaveria.common.ui.MessageBox;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URI;

public class Environment {
	protected static Boolean mac;
	protected static Boolean linux;
	protected static String cleanFontName;

	// font families tried in order by getCleanFontName
	protected static final String[] CLEAN_FONTS = {"Tahoma", "Verdana", "Arial", "Helvetica", "DejaVu Sans", "Liberation Sans"};

	public static boolean isMac() {
		if(mac == null) {
			String os = System.getProperty("os.name", "").toLowerCase();
			mac = (os.indexOf("mac") != -1) ? Boolean.TRUE : Boolean.FALSE;
		}
		return mac.booleanValue();
	}

	public static boolean isLinux() {
		if(linux == null) {
			String os = System.getProperty("os.name", "").toLowerCase();
			linux = (os.indexOf("linux") != -1) ? Boolean.TRUE : Boolean.FALSE;
		}
		return linux.booleanValue();
	}

	/**
	 * Whether check box menu items fire twice on this platform (callers then use radio items).
	 * No JDK the stand-ins run on has that fault, so this is false.
	 */
	public static boolean hasCheckBoxMenuItemDoubleFire() {
		return false;
	}

	/**
	 * A plain sans-serif font family that is installed here: the first of CLEAN_FONTS found,
	 * otherwise the logical family "SansSerif".
	 */
	public static String getCleanFontName() {
		if(cleanFontName == null) {
			String[] installed = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			String found = "SansSerif";
			for(int i = 0; i < CLEAN_FONTS.length && found.equals("SansSerif"); i++) {
				for(int j = 0; j < installed.length; j++) {
					if(installed[j].equalsIgnoreCase(CLEAN_FONTS[i])) {
						found = installed[j];
						break;
					}
				}
			}
			cleanFontName = found;
		}
		return cleanFontName;
	}

	/**
	 * Opens a file or a URL (anything starting with a scheme of two or more letters, such as
	 * "http:" or "mailto:") with the program the operating system has for it. A failure is shown
	 * to the user in a message box over parent (or reported to ErrorReporter when headless).
	 */
	public static void runProgram(Component parent, String target) {
		String problem = null;
		try {
			if(target == null || target.length() == 0)
				problem = "Nothing to open.";
			else if(!Desktop.isDesktopSupported())
				problem = "This system cannot hand files to other programs.";
			else if(isURL(target)) {
				Desktop desktop = Desktop.getDesktop();
				if(desktop.isSupported(Desktop.Action.BROWSE))
					desktop.browse(new URI(target));
				else
					problem = "This system has no browser to open " + target + ".";
			}
			else {
				Desktop desktop = Desktop.getDesktop();
				File file = new File(target);
				if(!file.exists())
					problem = "The file " + target + " does not exist.";
				else if(desktop.isSupported(Desktop.Action.OPEN))
					desktop.open(file);
				else
					problem = "This system has no program to open " + target + ".";
			}
		}
		catch(Exception e) {
			problem = "Unable to open " + target + ": " + e.getMessage();
		}
		if(problem != null) {
			if(GraphicsEnvironment.isHeadless())
				ErrorReporter.debug(problem);
			else
				MessageBox.showError(parent, "Open File", problem);
		}
	}

	/**
	 * Opens an HTML file in a browser: with the browser program at browserPath when that is not
	 * empty, otherwise (or when that program cannot be started) with the system's default browser.
	 * Returns false when neither works.
	 */
	public static boolean launchBrowser(String browserPath, String htmlFilePath) {
		File page = new File(htmlFilePath);
		if(browserPath != null && browserPath.length() > 0) {
			try {
				new ProcessBuilder(new String[] {browserPath, page.getAbsolutePath()}).start();
				return true;
			}
			catch(Exception e) {
				ErrorReporter.debug("Unable to start the browser " + browserPath + ": " + e.getMessage());
			}
		}
		try {
			if(Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if(desktop.isSupported(Desktop.Action.BROWSE)) {
					desktop.browse(page.getAbsoluteFile().toURI());
					return true;
				}
				if(desktop.isSupported(Desktop.Action.OPEN)) {
					desktop.open(page);
					return true;
				}
			}
		}
		catch(Exception e) {
			ErrorReporter.debug("Unable to open " + htmlFilePath + " in the default browser: " + e.getMessage());
		}
		return false;
	}

	/**
	 * A scheme of at least two characters, so a Windows drive letter ("C:\...") stays a file.
	 */
	protected static boolean isURL(String target) {
		int colon = target.indexOf(':');
		if(colon < 2)
			return false;
		for(int i = 0; i < colon; i++) {
			char c = target.charAt(i);
			if(!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.'))
				return false;
		}
		return Character.isLetter(target.charAt(0));
	}
}
