// Stand-in for the maker's common UI library (not in this repository): a file chooser filter
// that shows folders and the files with one of the given extensions.
package com.quaveria.common.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
	protected String[] extensions;
	protected String description;

	/**
	 * @param extensions extensions without the dot, compared without regard to case
	 */
	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File file) {
		if(file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for(int i = 0; i < extensions.length; i++) {
			if(name.endsWith("." + extensions[i].toLowerCase()))
				return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
