// Stand-in for the maker's project model (not in this repository): the attributes the player
// sets on an open project (such as "showExpPages"), by name.
package com.quaveria.elements.project;

import java.util.Hashtable;

public class ProjectProperties {
	protected Hashtable attributes = new Hashtable();

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public void setAttribute(String name, Object value) {
		if(value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	/**
	 * An attribute's value, or null when it is not set.
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
