// Stand-in for the maker's design studio (not in this repository): a component that takes
// elements dragged from the studio. While a drag is over it the studio calls showDropAt; on
// release there it calls dropSelection, and abortDrop when the drag leaves it.
package com.quaveria.elements.designer;

import java.util.ArrayList;

public interface ElementDropTarget {
	/**
	 * @param x, y the drag's place in the target's coordinates
	 */
	public void showDropAt(int x, int y);

	/**
	 * @param selection the dragged elements
	 */
	public void dropSelection(ArrayList selection);

	public void abortDrop();
}
