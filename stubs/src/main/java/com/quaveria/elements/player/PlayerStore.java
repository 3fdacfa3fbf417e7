// Stand-in for the maker's player engine (not in this repository): the player's settings, one
// table shared by every player in the process (values are Strings, or Colors for colour
// settings), and the player's images, read from the class path under images/.
package com.quaveria.elements.player;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class PlayerStore {
	// the setting naming the folder that holds the player's extensions (plugins)
	public static final String EXTENSIONS_PATH = "System.Extensions Path";

	protected static Hashtable properties = new Hashtable();

	public PlayerStore() {
	}

	/**
	 * The table itself; changes to it are the settings.
	 */
	public static Hashtable getProperties() {
		return properties;
	}

	/**
	 * A setting's text, or null when it is not set or not text.
	 */
	public static String getProperty(String key) {
		Object value = properties.get(key);
		return (value instanceof String) ? (String)value : null;
	}

	/**
	 * The extensions folder, or null when the settings name none.
	 */
	public static String getExtensionsPath() {
		return getProperty(EXTENSIONS_PATH);
	}

	/**
	 * The image images/<name> from the class path, or null when there is none.
	 */
	public static ImageIcon getImageIcon(String name) {
		URL url = PlayerStore.class.getResource("/images/" + name);
		return (url == null) ? null : new ImageIcon(url);
	}
}
