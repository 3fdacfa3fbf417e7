// Stand-in for the maker's document model (not in this repository): the pages of a document, in order.
package com.quaveria.elements;

import java.util.ArrayList;

public class PageHandler {
	protected Document document;
	protected ArrayList pages = new ArrayList();
	protected PageView view;

	public PageHandler(Document document) {
		this.document = document;
	}

	public ArrayList getPages() {
		return pages;
	}

	public void addPage(Page page) {
		pages.add(page);
	}

	/**
	 * The view showing the pages, or null while no player shows the document.
	 */
	public PageView getView() {
		return view;
	}

	public void setView(PageView view) {
		this.view = view;
	}
}
