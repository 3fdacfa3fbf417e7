// Stand-in for the maker's player engine (not in this repository): the panel that shows an HTML
// page.
package com.quaveria.elements.player;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PlayerHtmlPanel extends JPanel {
	protected PlayerPanel panel;
	protected JEditorPane editor = new JEditorPane();

	public PlayerHtmlPanel(PlayerPanel panel) {
		super(new BorderLayout());
		this.panel = panel;
		editor.setEditable(false);
		add(new JScrollPane(editor), BorderLayout.CENTER);
	}

	/**
	 * @param url the page's URL, or null to show nothing
	 */
	public void setPage(String url) throws IOException {
		if(url == null)
			editor.setDocument(editor.getEditorKit().createDefaultDocument());
		else
			editor.setPage(url);
	}
}
