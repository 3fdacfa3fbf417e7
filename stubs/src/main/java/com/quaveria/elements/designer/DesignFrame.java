// Stand-in for the maker's design studio (not in this repository): the studio's main window. It
// has a Tools and a Window menu, the list of the open document's pages (choosing one makes it the
// active page), the palette of tabs, a status pane, and the studio's preferences: the frame's
// properties are PropertyStore's store, saved when the window closes.
package com.quaveria.elements.designer;

import com.quaveria.common.ErrorReporter;
import com.quaveria.elements.Document;
import com.quaveria.elements.Page;
import com.quaveria.elements.PropertyStore;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DesignFrame extends JFrame implements ListSelectionListener {
	protected Document document;
	protected AppMenu toolMenu;
	protected AppMenu windowMenu;
	protected DesktopPalette desktopPalette;
	protected JLabel statusPane;
	protected JList pageList;
	protected DefaultListModel pageNames = new DefaultListModel();
	protected boolean ignoreEvents;
	// preference key -> the editor field class the preferences dialog uses for it
	protected Hashtable propertyTemplates = new Hashtable();

	/**
	 * @param document the open document, or null
	 */
	public DesignFrame(Document document) {
		super("Studio");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(toolMenu = new AppMenu("Tools", this));
		menuBar.add(windowMenu = new AppMenu("Window", this));
		setJMenuBar(menuBar);

		pageList = new JList(pageNames);
		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pageList.addListSelectionListener(this);
		desktopPalette = new DesktopPalette();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(pageList), desktopPalette);
		split.setDividerLocation(220);
		getContentPane().add(split, BorderLayout.CENTER);

		statusPane = new JLabel(" ");
		statusPane.setBorder(new EmptyBorder(2, 4, 2, 4));
		getContentPane().add(statusPane, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					PropertyStore.save();
				}
				catch(Exception x) {
					ErrorReporter.debug("Unable to save the preferences: " + x);
				}
			}
		});
		setDocument(document);
		setSize(900, 600);
		setLocationRelativeTo(null);
	}

	public AppMenu getToolMenu() {
		return toolMenu;
	}

	public AppMenu getWindowMenu() {
		return windowMenu;
	}

	public DesktopPalette getDesktopPalette() {
		return desktopPalette;
	}

	public JComponent getStatusPane() {
		return statusPane;
	}

	/**
	 * Shows text in the status pane; null clears it.
	 */
	public void setStatusText(String text) {
		statusPane.setText((text == null || text.length() == 0) ? " " : text);
	}

	/**
	 * The open document, or null.
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * The number of documents open in the studio (it holds one at most).
	 */
	public int getFrameCount() {
		return (document != null) ? 1 : 0;
	}

	/**
	 * Opens document (null closes the open one) and tells the palette's panels.
	 */
	public void setDocument(Document document) {
		this.document = document;
		setTitle((document == null) ? "Studio" : "Studio - " + document.getLocation());
		ignoreEvents = true;
		pageNames.clear();
		if(document != null) {
			ArrayList pages = document.getPageHandler().getPages();
			for(int i = 0; i < pages.size(); i++)
				pageNames.addElement(((Page)pages.get(i)).getName());
			pageList.setSelectedIndex(pages.indexOf(document.getActivePage()));
		}
		ignoreEvents = false;
		desktopPalette.documentActivated();
	}

	/**
	 * Makes page (one of the document's pages) the active page and tells the palette's panels.
	 */
	public void setActivePage(Page page) {
		document.setActivePage(page);
		ignoreEvents = true;
		pageList.setSelectedIndex(document.getPageHandler().getPages().indexOf(page));
		ignoreEvents = false;
		desktopPalette.pageActivated();
	}

	public void valueChanged(ListSelectionEvent e) {
		int index = pageList.getSelectedIndex();
		if(ignoreEvents || e.getValueIsAdjusting() || index == -1)
			return;
		Page page = (Page)document.getPageHandler().getPages().get(index);
		if(page != document.getActivePage())
			setActivePage(page);
	}

	//---------------------------------------------------------------------------------------
	// the studio's preferences
	//---------------------------------------------------------------------------------------

	/**
	 * The preferences, the same store as PropertyStore's; changes last once the frame closes.
	 */
	public Hashtable getProperties() {
		return PropertyStore.getProperties();
	}

	/**
	 * A preference, or null when it is not set.
	 */
	public String getProperty(String key) {
		return PropertyStore.getProperties().getProperty(key);
	}

	/**
	 * A preference stored as "true" or "false" (in any case); defaultValue when it is not set or
	 * is something else.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		if("true".equalsIgnoreCase(value))
			return true;
		if("false".equalsIgnoreCase(value))
			return false;
		return defaultValue;
	}

	/**
	 * Names the editor field class for a preference in the preferences dialog (which the
	 * stand-in does not have).
	 */
	public void setPropertyTemplate(String key, String fieldClassName) {
		propertyTemplates.put(key, fieldClassName);
	}
}
