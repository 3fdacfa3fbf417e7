// Stand-in for the maker's design studio (not in this repository): the studio's main window. It
// has a Tools and a Window menu, the list of the open document's pages (choosing one makes it the
// active page), the tree of the active page's elements (choosing one selects it; dragging it onto
// an ElementDropTarget drops it there), the palette of tabs, a status pane, the element plugins,
// the help broker, and the studio's preferences: the frame's properties are PropertyStore's
// store, saved when the window closes.
package com.quaveria.elements.designer;

import com.quaveria.common.ErrorReporter;
import com.quaveria.common.ui.QuaveriaHelpBroker;
import com.quaveria.elements.Document;
import com.quaveria.elements.Element;
import com.quaveria.elements.GroupElement;
import com.quaveria.elements.Page;
import com.quaveria.elements.PropertyStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.help.HelpSet;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DesignFrame extends JFrame implements ListSelectionListener, TreeSelectionListener {
	// the studio's help set, a resource
	public static final String HELP_SET = "com/quaveria/elements/designer/help/Studio.hs";

	protected static QuaveriaHelpBroker helpBroker;

	protected Document document;
	protected AppMenu toolMenu;
	protected AppMenu windowMenu;
	protected DesktopPalette desktopPalette;
	protected JLabel statusPane;
	protected JList pageList;
	protected DefaultListModel pageNames = new DefaultListModel();
	protected JTree elementTree;
	protected DefaultTreeModel elementModel = new DefaultTreeModel(new DefaultMutableTreeNode());
	// the drop target under the element being dragged, or null
	protected ElementDropTarget dropTarget;
	protected PluginHandler pluginHandler = new PluginHandler();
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
		elementTree = new JTree(elementModel);
		elementTree.setRootVisible(false);
		elementTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		elementTree.addTreeSelectionListener(this);
		MouseAdapter dragger = new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				dragTo(e.getPoint());
			}

			public void mouseReleased(MouseEvent e) {
				drop();
			}
		};
		elementTree.addMouseListener(dragger);
		elementTree.addMouseMotionListener(dragger);
		desktopPalette = new DesktopPalette();
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(pageList), new JScrollPane(elementTree));
		left.setDividerLocation(150);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, desktopPalette);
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
		showElements();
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
		showElements();
		desktopPalette.pageActivated();
	}

	/**
	 * Fills the element tree from the active page, with its selection selected.
	 */
	protected void showElements() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		if(document != null)
			addNodes(root, document.getActivePage().getElementHandler().getElements());
		ignoreEvents = true;
		elementModel.setRoot(root);
		for(int i = 0; i < elementTree.getRowCount(); i++)
			elementTree.expandRow(i);
		Element selected = (document == null) ? null : document.getActivePage().getSelectionHandler().getElement(0);
		Enumeration nodes = root.depthFirstEnumeration();
		while(nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
			if(selected != null && node.getUserObject() == selected)
				elementTree.setSelectionPath(new TreePath(node.getPath()));
		}
		ignoreEvents = false;
	}

	protected void addNodes(DefaultMutableTreeNode parent, ArrayList elements) {
		for(int i = 0; i < elements.size(); i++) {
			final Element element = (Element)elements.get(i);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(element) {
				public String toString() {
					return element.getName() + " (" + element.getElementDescription() + ")";
				}
			};
			parent.add(node);
			if(element instanceof GroupElement)
				addNodes(node, ((GroupElement)element).getElements());
		}
	}

	/**
	 * Selects the element chosen in the tree on the active page.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if(ignoreEvents || document == null)
			return;
		TreePath path = elementTree.getSelectionPath();
		Object element = (path == null) ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		document.getActivePage().getSelectionHandler().select((Element)element);
	}

	/**
	 * An element dragged from the tree to point (tree coordinates): the ElementDropTarget there,
	 * if any, is shown the drop; one left is told the drop is off.
	 */
	protected void dragTo(Point point) {
		if(document == null || document.getActivePage().getSelectionHandler().getElement(0) == null)
			return;
		Point p = SwingUtilities.convertPoint(elementTree, point, getContentPane());
		Component c = SwingUtilities.getDeepestComponentAt(getContentPane(), p.x, p.y);
		while(c != null && !(c instanceof ElementDropTarget))
			c = c.getParent();
		if(dropTarget != null && dropTarget != c)
			dropTarget.abortDrop();
		dropTarget = (ElementDropTarget)c;
		if(dropTarget != null) {
			p = SwingUtilities.convertPoint(elementTree, point, c);
			dropTarget.showDropAt(p.x, p.y);
		}
	}

	protected void drop() {
		if(dropTarget != null)
			dropTarget.dropSelection(new ArrayList(document.getActivePage().getSelectionHandler().getSelections()));
		dropTarget = null;
	}

	/**
	 * The element plugins the studio was given.
	 */
	public PluginHandler getPluginHandler() {
		return pluginHandler;
	}

	/**
	 * The studio's help broker on its help set (HELP_SET), or null when the help set cannot be
	 * read.
	 */
	public static synchronized QuaveriaHelpBroker getHelpBroker() {
		if(helpBroker == null) {
			try {
				ClassLoader loader = DesignFrame.class.getClassLoader();
				helpBroker = new QuaveriaHelpBroker(new HelpSet(loader, HelpSet.findHelpSet(loader, HELP_SET)));
			}
			catch(Exception e) {
				ErrorReporter.debug("Unable to read the help set " + HELP_SET + ": " + e);
			}
		}
		return helpBroker;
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
