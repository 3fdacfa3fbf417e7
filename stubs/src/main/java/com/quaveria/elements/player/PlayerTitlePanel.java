// Stand-in for the maker's player engine (not in this repository): the title page of the open
// project: its title, description, author and company.
package com.quaveria.elements.player;

import com.quaveria.elements.project.Project;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlayerTitlePanel extends JPanel {
	protected PlayerPanel panel;
	protected JLabel label = new JLabel("", JLabel.CENTER);

	public PlayerTitlePanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
		add(label, BorderLayout.CENTER);
	}

	/**
	 * @param project the project to show, or null to show nothing
	 */
	public void setProject(Project project) {
		if(project == null)
			label.setText("");
		else
			label.setText("<html><center><h1>" + project.getTitle() + "</h1>" + text(project.getDescription())
				+ "<p>" + text(project.getAuthorName()) + "<br>" + text(project.getCompanyName()) + "</center></html>");
	}

	protected static String text(String value) {
		return (value == null) ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
	}
}
