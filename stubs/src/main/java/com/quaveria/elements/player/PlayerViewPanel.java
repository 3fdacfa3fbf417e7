// Stand-in for the maker's player engine (not in this repository): the panel that shows the
// open document: its active view, an element pane for the active page with a navigation strip
// below it. Closing the document aborts what plays on its active page.
package com.quaveria.elements.player;

import com.quaveria.elements.Document;
import com.quaveria.elements.ElementIterator;
import com.quaveria.elements.ElementRunnable;
import com.quaveria.elements.Page;
import com.quaveria.elements.PageView;
import com.quaveria.elements.components.ComponentElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlayerViewPanel extends JPanel {
	protected PlayerPanel panel;
	protected Document document;
	protected ActiveView activeView;

	public PlayerViewPanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
	}

	/**
	 * The open document, or null.
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * The open document's view, or null.
	 */
	public ActiveView getActiveView() {
		return activeView;
	}

	public void openDocument(Document document) {
		closeDocument();
		this.document = document;
		activeView = new ActiveView(document);
		document.getPageHandler().setView(activeView);
		add(activeView, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void closeDocument() {
		if(document == null)
			return;
		ArrayList runnables = getRunnables();
		for(int i = 0; i < runnables.size(); i++)
			((ElementRunnable)runnables.get(i)).abort();
		document.getPageHandler().setView(null);
		remove(activeView);
		activeView = null;
		document = null;
		revalidate();
		repaint();
	}

	/**
	 * The document is shown: the status bar follows it.
	 */
	public void documentLoaded() {
		panel.controlPanel.refresh();
	}

	/**
	 * Starts what plays on its own on the active page, from its start.
	 */
	public void autoPlay() {
		ArrayList runnables = getRunnables();
		for(int i = 0; i < runnables.size(); i++) {
			ElementRunnable runnable = (ElementRunnable)runnables.get(i);
			runnable.initialize();
			if(runnable.isAutoPlay()) {
				runnable.moveToStart();
				runnable.start();
			}
		}
	}

	/**
	 * The runnable elements (or element components) of the open document's active page.
	 */
	protected ArrayList getRunnables() {
		ArrayList runnables = new ArrayList();
		Page page = (document == null) ? null : document.getActivePage();
		if(page == null)
			return runnables;
		ElementIterator elements = new ElementIterator(page.getElementHandler().getElements().iterator());
		while(elements.hasNext()) {
			Object element = elements.next();
			if(element instanceof ComponentElement)
				element = ((ComponentElement)element).getComponent();
			if(element instanceof ElementRunnable)
				runnables.add(element);
		}
		return runnables;
	}

	public static class ActiveView extends JPanel implements PageView {
		protected ActiveViewElementPane elementPane;
		protected JLabel navigationPanel;

		public ActiveView(Document document) {
			super(new BorderLayout());
			Page page = document.getActivePage();
			elementPane = new ActiveViewElementPane(document, page);
			add(elementPane, BorderLayout.CENTER);
			int number = document.getPageHandler().getPages().indexOf(page) + 1;
			navigationPanel = new JLabel("Page " + number + " of " + document.getPageHandler().getPages().size() + ": " + page.getName());
			add(navigationPanel, BorderLayout.SOUTH);
		}

		public Component getElementPane() {
			return elementPane;
		}

		/**
		 * The component that takes the keys while the document plays.
		 */
		public Component getActionPane() {
			return elementPane;
		}

		public void setNavigationPanelVisible(boolean visible) {
			navigationPanel.setVisible(visible);
		}
	}
}
