// Stand-in for the maker's document model (not in this repository): the view that shows a
// document's pages while a player has the document open (see PageHandler.getView).
package com.quaveria.elements;

import java.awt.Component;

public interface PageView {
	/**
	 * The component the page's elements are drawn on.
	 */
	public Component getElementPane();
}
