// Stand-in for the maker's design studio (not in this repository): the studio's command strings,
// read from LocaleBundle.properties beside this class. A value holds fields parted by '|': the
// label (field 0), the description (1) and the mnemonic (2).
package com.quaveria.elements.designer.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocaleBundle {
	protected static ResourceBundle bundle;

	/**
	 * The label of key, or null when the key is missing.
	 */
	public static String getString(String key) {
		return getString(key, 0);
	}

	/**
	 * Field index of key's value, or null when the key or the field is missing.
	 */
	public static String getString(String key, int index) {
		if(bundle == null)
			bundle = ResourceBundle.getBundle("com.quaveria.elements.designer.resources.LocaleBundle");
		String[] fields;
		try {
			fields = bundle.getString(key).split("\\|", -1);
		}
		catch(MissingResourceException e) {
			return null;
		}
		return (index >= 0 && index < fields.length) ? fields[index] : null;
	}
}
