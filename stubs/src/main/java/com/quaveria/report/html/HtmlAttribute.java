// Stand-in for the maker's HTML report library (not in this repository): one attribute of an
// HtmlTag, written name="value".
package com.quaveria.report.html;

public class HtmlAttribute {
	protected String name;
	protected String value;

	public HtmlAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * name="value", with &, < and " in the value escaped.
	 */
	public String toString() {
		return name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}
}
