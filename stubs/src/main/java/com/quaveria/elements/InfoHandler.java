// Stand-in for the maker's document model (not in this repository): looks up the ElementInfo of an
// element from its type.
package com.quaveria.elements;

public class InfoHandler {
	/**
	 * Never null. The help id is "element." followed by the element's type ("element.text",
	 * "element.image", "element.group", "element.component", ...); an element without a type (or
	 * a null element) gives an info whose help id is null.
	 */
	public static ElementInfo getElementInfo(Element element) {
		if(element == null || element.getType() == null || element.getType().length() == 0)
			return new ElementInfo(null);
		return new ElementInfo("element." + element.getType());
	}
}
