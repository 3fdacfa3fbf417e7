// Stand-in for the maker's project model (not in this repository): one item of a project, a
// document file with a title, which may open on its own when the project opens.
package com.quaveria.elements.project;

public class ProjectItem {
	protected String title;
	protected String filename;
	protected boolean autoOpen;

	/**
	 * @param filename the absolute path of the item's file
	 */
	public ProjectItem(String title, String filename, boolean autoOpen) {
		this.title = title;
		this.filename = filename;
		this.autoOpen = autoOpen;
	}

	public String getTitle() {
		return title;
	}

	public String getFilename() {
		return filename;
	}

	public boolean isAutoOpen() {
		return autoOpen;
	}

	public String toString() {
		return title;
	}
}
