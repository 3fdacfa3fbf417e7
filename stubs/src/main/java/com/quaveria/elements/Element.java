// Stand-in for the maker's document model (not in this repository): one element on a page. Every
// element has a type ("text", "image", "group", "component", ...), a name, an optional
// description, a parent group (null at the top of a page) and a table of properties.
package com.quaveria.elements;

import java.util.Hashtable;

public class Element {
	protected String type;
	protected String name;
	protected String description;
	protected Element parent;
	protected Hashtable properties = new Hashtable();

	/**
	 * @param type the element type in lower case, e.g. "text"; it names the help topic
	 */
	public Element(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The group this element sits in, or null for an element placed directly on a page.
	 */
	public Element getParent() {
		return parent;
	}

	protected void setParent(Element parent) {
		this.parent = parent;
	}

	/**
	 * The description the document gives, or else the type with a capital first letter
	 * ("Text", "Image", ...).
	 */
	public String getElementDescription() {
		if(description != null)
			return description;
		if(type == null || type.length() == 0)
			return null;
		return Character.toUpperCase(type.charAt(0)) + type.substring(1);
	}

	protected void setElementDescription(String description) {
		this.description = description;
	}

	/**
	 * The element type, as given to the constructor.
	 */
	protected String getType() {
		return type;
	}

	/**
	 * A property value, or null when it is not set.
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Sets a property; a null value removes it.
	 */
	public void setProperty(String key, Object value) {
		if(value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}
}
