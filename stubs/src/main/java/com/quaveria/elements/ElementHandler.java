// Stand-in for the maker's document model (not in this repository): the elements placed directly on
// one page (group children are held by their groups).
package com.quaveria.elements;

import java.util.ArrayList;

public class ElementHandler {
	protected ArrayList elements = new ArrayList();

	/**
	 * The page's direct elements, in order.
	 */
	public ArrayList getElements() {
		return elements;
	}

	/**
	 * Places an element directly on the page (it then has no parent).
	 */
	public void addElement(Element element) {
		element.setParent(null);
		elements.add(element);
	}
}
