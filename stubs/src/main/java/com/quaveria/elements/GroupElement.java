// Stand-in for the maker's document model (not in this repository): an element that holds other
// elements.
package com.quaveria.elements;

import java.util.ArrayList;

public class GroupElement extends Element {
	protected ArrayList elements = new ArrayList();

	public GroupElement(String name) {
		super("group", name);
	}

	/**
	 * The direct children, in order.
	 */
	public ArrayList getElements() {
		return elements;
	}

	/**
	 * Adds a child and makes this group its parent.
	 */
	public void addElement(Element element) {
		element.setParent(this);
		elements.add(element);
	}
}
