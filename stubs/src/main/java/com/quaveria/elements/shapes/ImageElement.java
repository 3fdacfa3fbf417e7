// Stand-in for the maker's document model (not in this repository): an element that shows an image
// file.
package com.quaveria.elements.shapes;

import com.quaveria.elements.Element;

public class ImageElement extends Element {
	protected String filename;

	/**
	 * @param filename the image file as the document names it
	 */
	public ImageElement(String name, String filename) {
		super("image", name);
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
