// Stand-in for the studio's preference store (the maker's code, not in this repository): the
// studio's preferences, kept in one properties file, <user.home>/.quaveria/studio.properties.
package com.quaveria.elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;

public class PropertyStore {
	protected static Properties properties;

	protected static File getFile() {
		return new File(System.getProperty("user.home"), ".quaveria/studio.properties");
	}

	protected static synchronized Properties getStore() {
		if (properties == null) {
			properties = new Properties();
			File file = getFile();
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	public static String getTextProperty(String key, String defaultValue) {
		return getStore().getProperty(key, defaultValue);
	}

	/**
	 * The store itself, to read and change; changes reach the file with save().
	 */
	public static Properties getProperties() {
		return getStore();
	}

	/**
	 * Reads the file again, dropping changes not saved (the studio does so at start).
	 */
	public static synchronized void load() {
		properties = null;
		getStore();
	}

	/**
	 * Writes the store to the file, making its folder when needed.
	 */
	public static synchronized void save() throws IOException {
		File file = getFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			getStore().store(out, "studio preferences");
		}
	}

	/**
	 * One of the studio's images (images/ beside this class), or null when there is none of that
	 * name.
	 */
	public static ImageIcon getImageIcon(String name) {
		URL url = PropertyStore.class.getResource("images/" + name);
		return (url == null) ? null : new ImageIcon(url);
	}
}
