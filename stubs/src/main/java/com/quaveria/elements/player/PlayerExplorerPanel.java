// Stand-in for the maker's player engine (not in this repository): the explorer: the items of
// the open project (choosing one opens it), or else the pages of the open document.
package com.quaveria.elements.player;

import com.quaveria.common.TaskMonitor;
import com.quaveria.elements.Document;
import com.quaveria.elements.Page;
import com.quaveria.elements.project.Project;
import com.quaveria.elements.project.ProjectItem;
import com.quaveria.elements.project.ProjectReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PlayerExplorerPanel extends JPanel {
	protected PlayerPanel panel;
	protected Project project;
	protected Document document;
	protected ProjectItem currentItem;
	protected ItemList itemList = new ItemList();
	protected DefaultListModel model = new DefaultListModel();
	protected JList list = new JList(model);
	protected boolean filling;

	public PlayerExplorerPanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
		list.addListSelectionListener(e -> {
			if(!filling && !e.getValueIsAdjusting() && list.getSelectedValue() instanceof ProjectItem)
				openItem((ProjectItem)list.getSelectedValue());
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		setPreferredSize(new Dimension(180, 100));
	}

	public Project getProject() {
		return project;
	}

	/**
	 * Reads the project file, on the calling thread; when it cannot be read no project is open.
	 */
	public void openProject(String filename) {
		project = new ProjectReader(new File(filename)).parse();
		currentItem = null;
		fill();
	}

	public void closeProject() {
		project = null;
		currentItem = null;
		fill();
	}

	/**
	 * The document whose pages are listed while no project is open; null for none.
	 */
	public void setDocument(Document document) {
		this.document = document;
		fill();
	}

	/**
	 * The project item last opened, or null.
	 */
	public ProjectItem getCurrentItem() {
		return currentItem;
	}

	public ItemList getItemList() {
		return itemList;
	}

	/**
	 * Opens an item of the project in the player, keeping the project and its session.
	 */
	public void openItem(ProjectItem item) {
		currentItem = item;
		Player player = panel.getPlayer();
		panel.openDocument(item.getFilename(), null, false, true, (player instanceof TaskMonitor) ? (TaskMonitor)player : null);
	}

	/**
	 * Opens the home item: the first that opens on its own, else the first item.
	 */
	protected void openHome() {
		ArrayList items = itemList.getItems();
		if(items == null || items.size() == 0)
			return;
		ProjectItem home = (ProjectItem)items.get(0);
		for(int i = 0; i < items.size(); i++) {
			if(((ProjectItem)items.get(i)).isAutoOpen()) {
				home = (ProjectItem)items.get(i);
				break;
			}
		}
		openItem(home);
	}

	protected void fill() {
		final Project shownProject = project;
		final Document shownDocument = document;
		SwingUtilities.invokeLater(() -> {
			filling = true;
			model.clear();
			if(shownProject != null) {
				for(int i = 0; i < shownProject.getItems().size(); i++)
					model.addElement(shownProject.getItems().get(i));
			}
			else if(shownDocument != null) {
				ArrayList pages = shownDocument.getPageHandler().getPages();
				for(int i = 0; i < pages.size(); i++)
					model.addElement(((Page)pages.get(i)).getName());
			}
			filling = false;
		});
	}

	/**
	 * The open project's items.
	 */
	public class ItemList {
		/**
		 * The items (ProjectItem), or null when no project is open.
		 */
		public ArrayList getItems() {
			return (project == null) ? null : project.getItems();
		}
	}
}
