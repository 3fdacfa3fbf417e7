// Stand-in for the maker's HTML report library (not in this repository): the attributes of an
// HtmlTag.
package com.quaveria.report.html;

import java.util.ArrayList;
import java.util.Arrays;

public class HtmlAttributes {
	protected ArrayList attributes;

	public HtmlAttributes(HtmlAttribute[] attributes) {
		this.attributes = new ArrayList(Arrays.asList(attributes));
	}

	public void add(HtmlAttribute attribute) {
		attributes.add(attribute);
	}

	/**
	 * Each attribute after a blank: ` name="value" name="value"`, or "" for none.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < attributes.size(); i++)
			sb.append(' ').append(attributes.get(i));
		return sb.toString();
	}
}
