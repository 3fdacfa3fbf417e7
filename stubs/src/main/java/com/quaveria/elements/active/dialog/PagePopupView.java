// Stand-in for the maker's active elements (not in this repository): a view of one document page
// in a dialog: the page drawn as the player's element pane draws it, with the components of its
// component elements below.
package com.quaveria.elements.active.dialog;

import com.quaveria.elements.Document;
import com.quaveria.elements.ElementIterator;
import com.quaveria.elements.Page;
import com.quaveria.elements.components.ComponentElement;
import com.quaveria.elements.player.ActiveViewElementPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PagePopupView extends JPanel {
	protected ActiveViewElementPane pane;
	protected JPanel componentPanel = new JPanel(new FlowLayout());

	public PagePopupView(Document document, Page page) {
		super(new BorderLayout());
		pane = new ActiveViewElementPane(document, page);
		pane.setRenderable(true);
		add(pane, BorderLayout.CENTER);
		ElementIterator elements = new ElementIterator(page.getElementHandler().getElements().iterator());
		while(elements.hasNext()) {
			Object element = elements.next();
			if(element instanceof ComponentElement)
				componentPanel.add(((ComponentElement)element).getComponent());
		}
		add(componentPanel, BorderLayout.SOUTH);
	}

	/**
	 * Where the page's top left corner sits in the view.
	 */
	public void setPageOrigin(Point origin) {
		setBorder(new EmptyBorder(origin.y, origin.x, 0, 0));
	}

	/**
	 * Stops drawing the page.
	 */
	public void uninitializeView() {
		pane.setRenderable(false);
		repaint();
	}

	public void removeComponentElements() {
		componentPanel.removeAll();
	}
}
