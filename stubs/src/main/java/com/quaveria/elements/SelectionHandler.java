// Stand-in for the maker's document model (not in this repository): the elements selected on one page.
package com.quaveria.elements;

import java.util.ArrayList;

public class SelectionHandler {
	protected ArrayList selections = new ArrayList();

	/**
	 * The selected elements, in the order they were selected.
	 */
	public ArrayList getSelections() {
		return selections;
	}

	/**
	 * The selected element at index, or null when there is none there (so getElement(0) is null
	 * when nothing is selected).
	 */
	public Element getElement(int index) {
		if(index < 0 || index >= selections.size())
			return null;
		return (Element)selections.get(index);
	}

	/**
	 * Makes element the only selection; null clears the selection.
	 */
	public void select(Element element) {
		selections.clear();
		if(element != null)
			selections.add(element);
	}
}
