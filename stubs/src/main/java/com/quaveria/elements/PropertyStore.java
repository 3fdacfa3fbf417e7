// Stand-in for the studio's preference store (the maker's code, not in this repository): the
// studio's preferences, kept in one properties file, <user.home>/.quaveria/studio.properties.
package com.quaveria.elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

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
}
