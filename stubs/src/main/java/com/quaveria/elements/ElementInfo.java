// Stand-in for the maker's document model (not in this repository): facts about an element type, here
// its help topic id.
package com.quaveria.elements;

public class ElementInfo {
	protected String helpID;

	public ElementInfo(String helpID) {
		this.helpID = helpID;
	}

	/**
	 * The help topic id, e.g. "element.image", or null when there is none.
	 */
	public String getHelpIDString() {
		return helpID;
	}
}
