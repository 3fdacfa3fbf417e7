// Stand-in for the maker's player engine (not in this repository): the panel that plays projects,
// documents and media inside a Player. The constructor calls initialize(stand, false), in which
// the subclass builds the panel: the controls, and contentPane (null layout) holding the content,
// header and control panels, which this panel lays out (tool bar on top, status bar at the
// bottom). closeDocument() goes through closeDocument(boolean); "explorerHome" opens the
// project's home item. Escape leaves kiosk mode through endKiosk. Document and kiosk passwords
// are kept encoded with encodeAmbient and read with getAmbient, a reversible pair of the
// stand-in's own. Documents are read with DocumentReader (files ending .ned).
package com.quaveria.elements.player;

import com.quaveria.common.ErrorReporter;
import com.quaveria.common.TaskMonitor;
import com.quaveria.elements.Document;
import com.quaveria.elements.DocumentReader;
import com.quaveria.elements.player.open.PluginHandler;
import com.quaveria.elements.project.Project;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class PlayerPanel extends JPanel implements ActionListener {
	public static final String DOCUMENT_EXTENSION = ".ned";
	public static final String[] MEDIA_EXTENSIONS = {".gif", ".jpg", ".jpeg", ".png", ".wav", ".mp3", ".mid", ".mov", ".mpg", ".avi"};

	// the look and feel theme's name
	public static String theme;

	protected boolean appletMode;
	protected PlayerState playerState;
	protected Hashtable helpTable;
	protected PlayerStore propertyStore;
	protected PlayerControls controls;
	protected JPanel contentPane;
	protected PlayerContentPanel contentPanel;
	protected PlayerExplorerPanel explorerPanel;
	protected PlayerViewPanel viewPanel;
	protected PlayerMediaPanel mediaPanel;
	protected PlayerTitlePanel titlePanel;
	protected PlayerHtmlPanel htmlPanel;
	protected PlayerHeaderPanel headerPanel;
	protected PlayerControlPanel controlPanel;
	protected KeyHandler keyHandler;
	protected PluginHandler pluginHandler;
	protected Player player;
	protected boolean autoReload;
	// the state of the open session, dropped when the session ends
	protected Hashtable session;
	// passwords given in this session, by document location or project id
	protected HashMap cache;
	protected boolean kioskMode;
	protected String kioskPassword;
	protected boolean kioskLockLayout;
	// the document a media file was opened from, or null
	protected Document baseDocument;
	// whether the explorer's width has been set since it was shown
	protected boolean explorerPlaced;

	public PlayerPanel(boolean stand) {
		initialize(stand, false);
	}

	public abstract void initialize(boolean stand, boolean modal);

	public abstract void openProject(String location, TaskMonitor monitor);

	public abstract void openDocument(String location, String altLocation, boolean isolated, boolean retainSession, TaskMonitor monitor);

	public abstract void closeDocument(boolean retainSession);

	public abstract void closeProject();

	public abstract void showPreferences();

	public abstract void showRuntimeAbout();

	public abstract void showHelpAbout();

	public abstract void endKiosk();

	public void setPlayer(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public void closeDocument() {
		closeDocument(false);
	}

	/**
	 * Opens a project (.nxp) or else a document or media file, closing an open project.
	 */
	public void openFile(String location) {
		TaskMonitor monitor = (player instanceof TaskMonitor) ? (TaskMonitor)player : null;
		if(location.toLowerCase().endsWith(".nxp"))
			openProject(location, monitor);
		else
			openDocument(location, null, true, false, monitor);
	}

	public boolean isDocument(String location) {
		return location.toLowerCase().endsWith(DOCUMENT_EXTENSION);
	}

	public boolean isMedia(String location) {
		for(int i = 0; i < MEDIA_EXTENSIONS.length; i++) {
			if(location.toLowerCase().endsWith(MEDIA_EXTENSIONS[i]))
				return true;
		}
		return false;
	}

	/**
	 * The document read from the file, or null when it cannot be read.
	 *
	 * @param orphan whether no alternate file is tried after this one
	 */
	public Object parseDocument(String location, boolean orphan) {
		try {
			return new DocumentReader(new File(location)).parse();
		}
		catch(Exception e) {
			ErrorReporter.debug(e.getMessage());
			return null;
		}
	}

	public String getMissingDocumentText(String location) {
		return "The application is unable to open the document " + location + ".";
	}

	public Project getProject() {
		return explorerPanel.getProject();
	}

	public Document getDocument() {
		return viewPanel.getDocument();
	}

	/**
	 * Whether the player runs inside the studio; the studio is not here, so never.
	 */
	public boolean isStudioRunning() {
		return false;
	}

	public void stopIndicator() {
		controls.getWaitIndicator().stop();
	}

	public void enableMenus(boolean enabled) {
		JMenuBar menuBar = (player instanceof JFrame) ? ((JFrame)player).getJMenuBar() : null;
		for(int i = 0; menuBar != null && i < menuBar.getMenuCount(); i++) {
			if(menuBar.getMenu(i) != null)
				menuBar.getMenu(i).setEnabled(enabled);
		}
	}

	public void showViewPanel() {
		contentPanel.showPanel("view");
	}

	public void showMediaPanel() {
		contentPanel.showPanel("media");
	}

	public void showTitlePanel() {
		contentPanel.showPanel("title");
	}

	public void setMediaLocation(String location) throws Exception {
		mediaPanel.setMedia(location);
	}

	/**
	 * Sets the window's title from what is open: the project's title, else the document's title
	 * or file name.
	 */
	public void updateTitle() {
		String title = "Player";
		Document document = getDocument();
		if(getProject() != null)
			title = getProject().getTitle();
		else if(document != null && document.getDescriptor().getTitle() != null)
			title = document.getDescriptor().getTitle();
		else if(document != null)
			title = new File(document.getLocation()).getName();
		if(player instanceof Frame)
			((Frame)player).setTitle(title);
	}

	/**
	 * The plain text of a property a document keeps encoded (see getAmbient(String)).
	 */
	public String getAmbient(Document document, String key) {
		Object value = document.getProperty(key);
		return (value instanceof String) ? getAmbient((String)value) : null;
	}

	/**
	 * The plain text of what encodeAmbient made; null gives null, and text that encodeAmbient
	 * cannot have made is taken as it is.
	 */
	public String getAmbient(String encoded) {
		if(encoded == null)
			return null;
		try {
			return new String(mask(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e) {
			return encoded;
		}
	}

	public String encodeAmbient(String text) {
		if(text == null)
			return null;
		return Base64.getEncoder().encodeToString(mask(text.getBytes(StandardCharsets.UTF_8)));
	}

	protected static byte[] mask(byte[] bytes) {
		for(int i = 0; i < bytes.length; i++)
			bytes[i] ^= (byte)(0x5A + 7 * i);
		return bytes;
	}

	public boolean isKioskMode() {
		return kioskMode;
	}

	public void setKioskMode(boolean kioskMode) {
		this.kioskMode = kioskMode;
	}

	/**
	 * @param floating the floating control bar, which the stand-in does not have
	 * @param menu the window's menu bar
	 */
	public void showComponents(boolean explorer, boolean toolbar, boolean statusbar, boolean floating, boolean menu) {
		explorerPanel.setVisible(explorer);
		controls.getExplorerButton().setSelectedNoEvent(explorer);
		headerPanel.setVisible(toolbar);
		controlPanel.setVisible(statusbar);
		if(player instanceof JFrame && ((JFrame)player).getJMenuBar() != null)
			((JFrame)player).getJMenuBar().setVisible(menu);
		explorerPlaced = false;
		revalidate();
		repaint();
	}

	/**
	 * Places the divider so the explorer gets its preferred width.
	 */
	public void initializeExplorerLocation() {
		int width = contentPanel.getWidth();
		if(width > 0)
			contentPanel.setDividerLocation(Math.min(1f, explorerPanel.getPreferredSize().width / (float)width));
	}

	public void initializeAccelerators() {
		registerKeyboardAction(keyHandler, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Plugin code is not loaded by the stand-in; pluginHandler only lists the extensions found.
	 */
	public void loadPlugins() {
	}

	public void uiChanged() {
		SwingUtilities.updateComponentTreeUI(this);
	}

	public void actionPerformed(ActionEvent event) {
		if("explorerHome".equals(event.getActionCommand()))
			explorerPanel.openHome();
	}

	public void doLayout() {
		super.doLayout();
		if(contentPane == null || contentPanel == null)
			return;
		int width = contentPane.getWidth();
		int top = 0;
		int bottom = contentPane.getHeight();
		if(headerPanel != null && headerPanel.isVisible()) {
			top = headerPanel.getPreferredSize().height;
			headerPanel.setBounds(0, 0, width, top);
		}
		if(controlPanel != null && controlPanel.isVisible()) {
			bottom -= controlPanel.getPreferredSize().height;
			controlPanel.setBounds(0, bottom, width, contentPane.getHeight() - bottom);
		}
		contentPanel.setBounds(0, top, width, Math.max(0, bottom - top));
		contentPanel.validate();
		if(explorerPanel.isVisible() && !explorerPlaced && width > 0) {
			explorerPlaced = true;
			SwingUtilities.invokeLater(() -> initializeExplorerLocation());
		}
	}

	public void dispose() {
		resetKeyboardActions();
		removeAll();
		player = null;
	}

	/**
	 * The keys of the player: Escape leaves kiosk mode (asking for its password).
	 */
	public static class KeyHandler implements ActionListener {
		protected PlayerPanel panel;

		public KeyHandler(PlayerPanel panel) {
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent event) {
			if(panel.isKioskMode())
				panel.endKiosk();
		}
	}
}
