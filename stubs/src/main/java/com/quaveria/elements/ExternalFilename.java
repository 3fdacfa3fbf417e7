// Stand-in for the maker's document model (not in this repository): the name of a file outside the
// document, as the document refers to it (relative to the document's folder, or absolute).
package com.quaveria.elements;

public class ExternalFilename {
	protected String filename;

	public ExternalFilename(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
