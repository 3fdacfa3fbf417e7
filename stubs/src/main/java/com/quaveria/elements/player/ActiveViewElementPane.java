// Stand-in for the maker's player engine (not in this repository): the pane a document's page is
// drawn on. The stand-in draws the page's background colour and lists the page's name
// and its elements; it draws nothing until it is made renderable.
package com.quaveria.elements.player;

import com.quaveria.elements.Document;
import com.quaveria.elements.Element;
import com.quaveria.elements.ElementIterator;
import com.quaveria.elements.Page;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ActiveViewElementPane extends JComponent {
	protected Document document;
	protected Page page;
	protected boolean renderable;

	public ActiveViewElementPane(Document document, Page page) {
		this.document = document;
		this.page = page;
		setPreferredSize(new Dimension(480, 360));
		setFocusable(true);
	}

	public void setRenderable(boolean renderable) {
		this.renderable = renderable;
	}

	protected void paintComponent(Graphics g) {
		if(!renderable || page == null)
			return;
		g.setColor((page.getBackground() instanceof Color) ? (Color)page.getBackground() : Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.black);
		int line = g.getFontMetrics().getHeight();
		int y = 2 * line;
		String title = document.getDescriptor().getTitle();
		g.drawString(((title == null) ? "" : title + " - ") + page.getName(), 20, y);
		ElementIterator elements = new ElementIterator(page.getElementHandler().getElements().iterator());
		while(elements.hasNext()) {
			Element element = (Element)elements.next();
			y += line;
			g.drawString(element.getName() + ": " + element.getElementDescription(), 40, y);
		}
	}
}
