// Stand-in for the maker's HTML report library (not in this repository): an HTML page made of
// three lists, the head, the style sheet and the body. Their items are markup Strings or
// HtmlTags, written in order by toString.
package com.quaveria.report.html;

import java.util.LinkedList;
import java.util.List;

public class HtmlReport {
	protected LinkedList head = new LinkedList();
	protected LinkedList style = new LinkedList();
	protected LinkedList body = new LinkedList();

	public List getHead() {
		return head;
	}

	/**
	 * The style sheet's rules, written in one style element in the head.
	 */
	public List getStyle() {
		return style;
	}

	public List getBody() {
		return body;
	}

	/**
	 * The whole page.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("<html>\n<head>\n");
		append(sb, head);
		if(!style.isEmpty()) {
			sb.append("<style type=\"text/css\">\n");
			append(sb, style);
			sb.append("</style>\n");
		}
		sb.append("</head>\n<body>\n");
		append(sb, body);
		sb.append("</body>\n</html>\n");
		return sb.toString();
	}

	protected static void append(StringBuffer sb, List items) {
		for(int i = 0; i < items.size(); i++)
			sb.append(items.get(i)).append('\n');
	}
}
