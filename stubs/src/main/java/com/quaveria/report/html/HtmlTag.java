// Stand-in for the maker's HTML report library (not in this repository): an HTML element whose
// items (markup Strings or other HtmlTags, not escaped) are the list itself. The name may carry
// attributes after the tag name ("td class=h"); more come as raw text or as HtmlAttributes.
package com.quaveria.report.html;

import java.util.LinkedList;

public class HtmlTag extends LinkedList {
	protected String name;
	protected String rawAttributes;
	protected HtmlAttributes attributes = new HtmlAttributes(new HtmlAttribute[0]);
	protected boolean hasEndTag = true;

	public HtmlTag(String name) {
		this.name = name;
	}

	/**
	 * @param rawAttributes attribute text written as it is, e.g. "border=0 width=100%"
	 */
	public HtmlTag(String name, String rawAttributes) {
		this.name = name;
		this.rawAttributes = rawAttributes;
	}

	/**
	 * @param hasEndTag false for an element without content or end tag, such as meta
	 */
	public HtmlTag(String name, HtmlAttributes attributes, boolean hasEndTag) {
		this.name = name;
		this.attributes = attributes;
		this.hasEndTag = hasEndTag;
	}

	public HtmlTag(String name, HtmlAttribute attribute) {
		this.name = name;
		addAttribute(attribute);
	}

	/**
	 * Adds an item and returns this tag.
	 */
	public HtmlTag addItem(Object item) {
		add(item);
		return this;
	}

	public void addAttribute(HtmlAttribute attribute) {
		attributes.add(attribute);
	}

	/**
	 * The element's markup: the start tag, the items, and the end tag (named by the first word of
	 * the name).
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("<").append(name);
		if(rawAttributes != null && rawAttributes.length() > 0)
			sb.append(' ').append(rawAttributes);
		sb.append(attributes).append('>');
		if(!hasEndTag)
			return sb.toString();
		for(int i = 0; i < size(); i++)
			sb.append(get(i));
		return sb.append("</").append(name.trim().split("\\s+")[0]).append('>').toString();
	}
}
