// Stand-in for the maker's player engine (not in this repository): the player's status bar: what
// is open (project, document and page).
package com.quaveria.elements.player;

import com.quaveria.elements.Document;
import com.quaveria.elements.project.Project;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlayerControlPanel extends JPanel {
	protected PlayerPanel panel;
	protected JLabel status = new JLabel(" ");
	// whether only the open project's items may be loaded (shown in the status bar)
	protected boolean restrictedLoad;

	public PlayerControlPanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
		add(status, BorderLayout.CENTER);
	}

	public void setRestrictedLoad(boolean restricted) {
		restrictedLoad = restricted;
		refresh();
	}

	public void refresh() {
		Project project = panel.getProject();
		Document document = panel.getDocument();
		String text = (project == null) ? "" : project.getTitle();
		if(document != null && document.getActivePage() != null)
			text += ((text.length() == 0) ? "" : " - ") + new File(document.getLocation()).getName() + ", page " + document.getActivePage().getName();
		if(restrictedLoad)
			text += " (restricted)";
		status.setText((text.length() == 0) ? " " : text);
	}
}
