// Stand-in for the maker's document model (not in this repository): one page of a document: its
// name, type, print flag, background, elements, selection and notes.
package com.quaveria.elements;

import java.awt.Color;
import java.awt.Paint;

public class Page {
	// page types
	public static final int MASTER = 0;
	public static final int VISIBLE = 1;

	protected String name;
	protected int pageType;
	protected boolean printable;
	protected Paint background = Color.white;
	protected String notes;
	protected ElementHandler elementHandler = new ElementHandler();
	protected SelectionHandler selectionHandler = new SelectionHandler();

	/**
	 * @param pageType MASTER (0), VISIBLE (1) or another type number
	 */
	public Page(String name, int pageType, boolean printable) {
		this.name = name;
		this.pageType = pageType;
		this.printable = printable;
	}

	public String getName() {
		return name;
	}

	public int getPageType() {
		return pageType;
	}

	public boolean isPrintable() {
		return printable;
	}

	public ElementHandler getElementHandler() {
		return elementHandler;
	}

	public SelectionHandler getSelectionHandler() {
		return selectionHandler;
	}

	/**
	 * A plain Color (white unless the document sets one) or an ImageTexturePaint.
	 */
	public Paint getBackground() {
		return background;
	}

	public void setBackground(Paint background) {
		this.background = background;
	}

	/**
	 * The page's notes, or null when it has none.
	 */
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
