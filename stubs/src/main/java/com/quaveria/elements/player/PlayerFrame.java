// Stand-in for the maker's player engine (not in this repository): the player window. Building
// it calls its subclass's hooks in this order: createPlayerPanel, then the panel's
// setPlayer(this), createPlayerMenuBar (set as the menu bar) and createWindowListener.
// openProject and openFile hand the file to the panel's openProject and openDocument. Full view
// (the window over the whole screen) and full screen are one state in the stand-in.
package com.quaveria.elements.player;

import com.quaveria.common.TaskMonitor;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public abstract class PlayerFrame extends JFrame implements Player {
	protected PlayerPanel playerPanel;
	protected JMenuBar playerMenu;
	protected boolean previewMode;
	protected boolean appletMode;
	protected boolean exitOnClose;
	// the window's bounds before full view, null while not in full view
	protected Rectangle normalBounds;

	public PlayerFrame(boolean appletMode) {
		this.appletMode = appletMode;
		playerPanel = createPlayerPanel(appletMode);
		playerPanel.setPlayer(this);
		getContentPane().add(playerPanel, BorderLayout.CENTER);
		playerMenu = createPlayerMenuBar(playerPanel);
		setJMenuBar(playerMenu);
		addWindowListener(createWindowListener());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public abstract PlayerPanel createPlayerPanel(boolean appletMode);

	protected abstract JMenuBar createPlayerMenuBar(PlayerPanel panel);

	protected abstract WindowAdapter createWindowListener();

	/**
	 * Whether closing the window ends the program (the stand-alone viewer).
	 */
	public void setExitOnClose(boolean exitOnClose) {
		this.exitOnClose = exitOnClose;
	}

	public void openProject(String location, TaskMonitor monitor) {
		playerPanel.openProject(location, monitor);
	}

	/**
	 * @param isolated whether an open project closes first
	 */
	public void openFile(String location, boolean isolated, TaskMonitor monitor) {
		playerPanel.openDocument(location, null, isolated, false, monitor);
	}

	public boolean isFullView() {
		return normalBounds != null;
	}

	public void gotoFullView() {
		if(normalBounds != null)
			return;
		normalBounds = getBounds();
		setBounds(getGraphicsConfiguration().getBounds());
	}

	public boolean isFullScreen() {
		return isFullView();
	}

	public void gotoNormalScreen() {
		if(normalBounds == null)
			return;
		setBounds(normalBounds);
		normalBounds = null;
	}
}
