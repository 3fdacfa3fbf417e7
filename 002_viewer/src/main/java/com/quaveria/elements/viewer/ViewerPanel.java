/*
 * Builds and drives the viewer's player panel. initialize installs settings, the look and feel and
 * the sub-panels. openDocument and openProject then pass the actual loading to LoadDocumentTask or
 * LoadProjectTask, which run on a daemon timer 250 ms later. Those tasks read and change the
 * panel's shared state (session, password cache, autoReload, kiosk fields) and call back into it
 * to switch the visible content panel, update the title and re-enable menus. Kiosk mode is chosen
 * through the modal KioskPrompt before a project opens, and endKiosk leaves it, asking for the
 * stored password when one is set.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.Environment;
import com.quaveria.common.TaskMonitor;
import com.quaveria.common.ui.BaseDialog;
import com.quaveria.common.ui.MessageBox;
import com.quaveria.elements.Document;
import com.quaveria.elements.dx.install.wizard.ConfirmBox;
import com.quaveria.elements.player.ActiveViewElementPane;
import com.quaveria.elements.player.ExternalDocument;
import com.quaveria.elements.player.Player;
import com.quaveria.elements.player.PlayerContentPanel;
import com.quaveria.elements.player.PlayerControlPanel;
import com.quaveria.elements.player.PlayerControls;
import com.quaveria.elements.player.PlayerExplorerPanel;
import com.quaveria.elements.player.PlayerHeaderPanel;
import com.quaveria.elements.player.PlayerHtmlPanel;
import com.quaveria.elements.player.PlayerMediaPanel;
import com.quaveria.elements.player.PlayerPanel;
import com.quaveria.elements.player.PlayerProperties;
import com.quaveria.elements.player.PlayerState;
import com.quaveria.elements.player.PlayerStore;
import com.quaveria.elements.player.PlayerTitlePanel;
import com.quaveria.elements.player.PlayerViewPanel;
import com.quaveria.elements.player.PlayerWaitIndicator;
import com.quaveria.elements.player.open.PluginHandler;
import com.quaveria.elements.player.plaf.grane.GraneDefaults;
import com.quaveria.elements.project.Project;
import com.quaveria.elements.project.ProjectItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * the default player panel implementation used by the viewer
 */
public class ViewerPanel extends PlayerPanel {

  //################################################################################
  // CONSTRUCTORS
  //################################################################################
  /**
   * create viewer panel
   */
  public ViewerPanel(boolean stand) {
    // Only passes the flag on to PlayerPanel; no sub-panel exists until initialize runs, so calls
    // such as setPlayer, which refreshes controlPanel, need initialize to have been called first.
    super(stand);
  }

  //################################################################################
  // INITIALIZATION METHODS
  //################################################################################
  /**
   * initialize this panel
   */
  public void initialize(boolean stand, boolean modal) {
    super.appletMode = false;

    // A fresh PlayerState replaces any earlier one, so a repeated initialize starts from a clean
    // state.
    super.playerState = new PlayerState();
    super.helpTable = null;

    //### create default settings
    super.propertyStore = new PlayerStore();
    // Must run before the theme lookup below, because initializeStore writes Appearance.Theme.Name
    // into the same property table that is read there.
    this.initializeStore();

    //### init look and feel
    String theme = PlayerStore.getProperty("Appearance.Theme.Name");
    // PlayerPanel.theme is static, so the value chosen here is shared by every panel; a missing or
    // empty name falls back to Desktop.
    if (theme == null || theme.length() == 0)
      PlayerPanel.theme = "Desktop";
    else
      PlayerPanel.theme = theme;

    try {
      // Everywhere except the Mac, the Grane look and feel replaces the current one. On the Mac
      // only its class and component defaults are merged into the existing UIManager defaults, so
      // the platform look and feel stays. Any failure is swallowed and the look and feel already
      // installed is kept. This runs before any sub-panel is built, so the new components pick up
      // these UI defaults.
      if (!Environment.isMac())
        UIManager.setLookAndFeel("com.quaveria.elements.player.plaf.grane.GranePlayerLookAndFeel");
      else {
        GraneDefaults grane = new GraneDefaults();

        grane.initClassDefaults(UIManager.getDefaults());
        grane.initComponentDefaults(UIManager.getDefaults());
      }
    } catch (Exception ignore) { }

    // Setting the standard http.agent system property changes, for the whole JVM, the User-Agent
    // header that Java's built-in HTTP connections send; the os.name value is appended in
    // brackets.
    System.getProperties().put("http.agent", "NEP/2.0.1 [" + System.getProperty("os.name") + "]");

    super.controls = new PlayerControls(this);

    // A content pane set earlier is reused. A new one gets a null layout, so its children are
    // placed only by explicit bounds and not by a layout manager.
    if (super.contentPane == null) {
      super.contentPane = new JPanel();
      super.contentPane.setLayout(null);
    }

    //### main content panel
    super.contentPane.add(super.contentPanel = new PlayerContentPanel(this));
    // The explorer is the content panel's fixed first component. The four second components are
    // registered under the keys view, media, title and html, and showPanel and the show*Panel
    // calls switch between them.
    super.contentPanel.setFirstComponent(super.explorerPanel = new PlayerExplorerPanel(this));
    super.contentPanel.setSecondComponent("view",  super.viewPanel  = new PlayerViewPanel(this));
    super.contentPanel.setSecondComponent("media", super.mediaPanel = new PlayerMediaPanel(this));
    super.contentPanel.setSecondComponent("title", super.titlePanel = new PlayerTitlePanel(this));
    super.contentPanel.setSecondComponent("html" , super.htmlPanel  = new PlayerHtmlPanel(this));

    //### header panel
    super.contentPane.add(super.headerPanel = new PlayerHeaderPanel(this));

    //### control panel
    super.contentPane.add(super.controlPanel = new PlayerControlPanel(this));

    //### add panels
    this.setLayout(new BorderLayout());
    // Only the content pane is added to this panel, filling the BorderLayout centre; the header
    // and control panels are children of that pane.
    this.add(super.contentPane, BorderLayout.CENTER);

    //### set default views
    super.explorerPanel.setVisible(false);
    // Start with the explorer hidden and the document view as the visible second component.
    super.contentPanel.showPanel("view");

    //### initialize key handlers
    super.keyHandler = new PlayerPanel.KeyHandler(this);
    // keyHandler is assigned just before initializeAccelerators runs.
    this.initializeAccelerators();

    //### show components
    if (stand) {
      // In standalone mode the explorer button is deselected without firing its event, so the
      // explorer stays hidden and no toggle handler runs.
      super.controls.getExplorerButton().setSelectedNoEvent(false);
      super.explorerPanel.setVisible(false);
    }

    //### initialize plugins
    String extensionsPath = PlayerStore.getExtensionsPath();
    // Plugins load only when the store reports an extensions path; otherwise pluginHandler is not
    // assigned here.
    if (extensionsPath != null) {
      super.pluginHandler = new PluginHandler(this, extensionsPath);
      this.loadPlugins();
    }

    //### perform gui changes
    this.uiChanged();

    //### update information
    this.setAutoReload(false);
  }

  /**
   * initialize player settings store
   */
  protected void initializeStore() {
    // Writes defaults straight into the shared PlayerStore table, replacing any value already
    // stored under these keys each time initialize runs.
    Hashtable store = PlayerStore.getProperties();

    // set theme name
    String themeName = NEViewer.application.getThemeFilename();
    // The application's theme file name takes priority; without one the theme is Desktop, the same
    // fallback initialize uses.
    if (themeName != null)
      store.put("Appearance.Theme.Name", themeName);
    else
      store.put("Appearance.Theme.Name", "Desktop");

    //### set default color scheme
    store.put("Appearance.Media/Image.Page Background", new Color(0x000000));
    // Image pages default to a black background (0x000000) and a white foreground (0xFFFFFF).
    store.put("Appearance.Media/Image.Page Foreground", new Color(0xFFFFFF));

    //### security options
    store.put("Options.Security.Level", "Low");

    //### system properties
    store.put("System.Application.On-Page Control Visible", "false");
  }

  //################################################################################
  // PARENT CONTAINER METHODS
  //################################################################################
  /**
   * set this panel's parent player
   * @param parent parent to associate
   */
  public void setPlayer(Player parent) {
    // Passing null detaches the panel from its window and hides the explorer and header, each
    // guarded in case it was never created; the control panel is refreshed in every case, so it
    // must already exist.
    super.player = parent;
    if (super.player == null) {
      if (super.explorerPanel != null)
        super.explorerPanel.setVisible(false);
      if (super.headerPanel != null)
        super.headerPanel.setVisible(false);
    }

    // refresh controls
    super.controlPanel.refresh();
  }

  //################################################################################
  // DOCUMENT LOADING METHODS
  //################################################################################
  /**
   * set auto reload state
   * @param state requested auto reload state
   */
  public void setAutoReload(boolean state) {
    // autoReload marks the next load as a reload. While it is set, LoadDocumentTask skips the
    // trial notice, the password prompt and the project-ID check, and it clears the flag again on
    // each of its return paths.
    super.autoReload = state;
  }

  /**
   * determine player menu bar visibility
   * @return menu bar visible
   */
  public boolean isMenuVisible() {
    // Only a ViewerFrame owner has a menu bar to check; any other owner, or none, counts as no
    // visible menu.
    if (super.player == null || !(super.player instanceof ViewerFrame))
      return false;

    ViewerFrame frame = (ViewerFrame)super.player;
    return frame.getJMenuBar() != null && frame.getJMenuBar().isVisible();
  }

  /**
   * open project
   * @param location project filename or URL
   * @param monitor task monitor
   */
  public void openProject(String location, TaskMonitor monitor) {
    // A null location only refreshes the title and starts no load.
    if (location == null) {
      this.updateTitle();
      return;
    }

    //### pre-load
    if (super.viewPanel.isVisible())
      super.viewPanel.paintImmediately(0, 0, super.viewPanel.getWidth(), super.viewPanel.getHeight());

    // The view is painted at once before the current document closes, so the screen is current
    // while the load waits; the no-argument closeDocument is inherited, not the overload declared
    // below.
    this.closeDocument();
    PlayerWaitIndicator wait = super.controls.getWaitIndicator();
    // The wait indicator starts only when it sits in a visible container; LoadProjectTask stops it
    // once the project open returns.
    if (wait != null && wait.getParent() != null && wait.getParent().isVisible())
      wait.start();

    // Each call creates a new daemon Timer, whose thread does not keep the JVM alive. The load
    // runs on that thread 250 ms later, not on the Swing event thread, and this method returns at
    // once.
    new java.util.Timer(true).schedule(new LoadProjectTask(this, location, monitor), 250);
  }

  /**
   * close project and restore initial application state
   */
  public void closeProject() {
    //### close current build
    super.session = null;
    // Dropping the cache also drops the stored open passwords, so documents protected by
    // ambientOpen ask again after the project closes.
    super.cache   = null;

    //### close document
    super.viewPanel.closeDocument();

    //### close media
    if (super.titlePanel.isVisible()) {
      // Only the first visible panel among title, html and media is reset, then the view panel is
      // shown again. Failures while clearing the page or stopping the media are ignored so the
      // close carries on.
      super.titlePanel.setProject(null);
      this.showViewPanel();
    } else if (super.htmlPanel.isVisible()) {
      try {
        super.htmlPanel.setPage(null);
      } catch (Exception ignore) { }
      this.showViewPanel();
    } else if (super.mediaPanel.isVisible()) {
      try {
        super.mediaPanel.stop();
      } catch (Exception ignore) { }
      this.showViewPanel();
    }

    //### close explorer
    super.explorerPanel.closeProject();

    //### reset
    this.updateTitle();
  }

  /**
   * open document
   * @param location preferred document filename or URL
   * @param altLocation alternate document filename or URL
   * @param isolated close an open project first?
   * @param retainSession leave session in tact?
   * @param monitor task monitor
   */
  public void openDocument(String location, String altLocation, boolean isolated, boolean retainSession, final TaskMonitor monitor) {
    // With no location, the startup project or document named in the store is opened instead, if
    // one is configured; an empty value opens nothing.
    if (location == null) {
      this.updateTitle();
      String autoProjectPath = PlayerStore.getProperty("Startup.Application.Startup Project/Document");
      if (autoProjectPath != null && autoProjectPath.length() > 0)
        this.openFile(autoProjectPath);
      return;
    }

    if (super.viewPanel.isVisible() && super.viewPanel != null)
      super.viewPanel.paintImmediately(0, 0, super.viewPanel.getWidth(), super.viewPanel.getHeight());

    //### close document
    if (!this.isExternal(location))
      this.closeDocument(retainSession);
    PlayerWaitIndicator wait = super.controls.getWaitIndicator();
    if (wait != null && wait.getParent() != null && wait.getParent().isVisible())
      wait.start();
    // Menus stay disabled until LoadDocumentTask finishes; each return path in its run method
    // calls enableMenus(true). An external location leaves the current document open at this
    // point, because run may pass the file to another program instead of replacing the view.
    this.enableMenus(false);

    // isolated reaches the task as its closeProject flag; retainSession is used only for the
    // closeDocument call above and is not passed on.
    new java.util.Timer(true).schedule(new LoadDocumentTask(this, location, altLocation, isolated, monitor), 250);
  }

  /**
   * determine if document is external
   * @param location document filename or URL
   * @return is external
   */
  public boolean isExternal(String location) {
    // Anything that is neither a document nor a media file counts as external, so this test rests
    // entirely on isDocument and isMedia.
    return !this.isDocument(location) && !this.isMedia(location);
  }

  /**
   * close current document
   * @param retainSession leave session in tact?
   */
  public void closeDocument(boolean retainSession) {
    // Session and password cache are kept while a project is open or when the caller asks to
    // retain them; only a standalone close without retainSession clears them.
    if (super.explorerPanel.getProject() == null && !retainSession) {
      super.session = null;
      super.cache = null;
    }

    // Restricted loading is switched off on every document close.
    super.controlPanel.setRestrictedLoad(false);

    //### reset document
    if (super.explorerPanel.getProject() == null)
      super.explorerPanel.setDocument(null);
    super.viewPanel.closeDocument();

    //### close media
    if (super.titlePanel.isVisible()) {
      // Same reset as in closeProject: the first visible panel among title, html and media is
      // cleared and replaced by the view panel.
      super.titlePanel.setProject(null);
      this.showViewPanel();
    } else if (super.htmlPanel.isVisible()) {
      try {
        super.htmlPanel.setPage(null);
      } catch (Exception ignore) { }
      this.showViewPanel();
    } else if (super.mediaPanel.isVisible()) {
      try {
        super.mediaPanel.stop();
      } catch (Exception ignore) { }
      this.showViewPanel();
    }

    //### reset
    this.updateTitle();
  }

  /**
   * set recent file
   * @param file file to remember
   */
  public void setMostRecentFile(String file) {
    // method stubbed out
  }

  //################################################################################
  // PROPERTIES
  //################################################################################
  /**
   * create viewer properties file
   */
  public void createPropertiesFile() {
    // method stubbed out
  }

  /**
   * create viewer properties file
   * @param overwrite overwrite existing file?
   */
  public void createPropertiesFile(boolean overwrite) {
    // method stubbed out
  }

  /**
   * create user related directories
   * @param path path to user directory
   */
  protected static void createUserDirectories(String path) {
    // method stubbed out
  }

  /**
   * get viewer properties filename
   * @return viewer properties filename
   */
  public String getPropertiesFile() {
    return null;
  }

  //################################################################################
  // USER INTERFACE METHODS
  //################################################################################
  /**
   * initialize explorer size and location
   */
  public void initializeExplorerLocation() {
    // Without an application object, the inherited placement is used. Otherwise the width comes
    // from the explorerWidth property; a missing or non-numeric value becomes -1, and -1 means the
    // explorer's preferred width.
    if (NEViewer.application == null) {
      super.initializeExplorerLocation();
      return;
    }

    String propWidth = (String)NEViewer.application.getProperties().get("explorerWidth");
    if (propWidth == null)
      propWidth = "-1";

    int explorerWidth = -1;
    try {
      explorerWidth = Integer.parseInt(propWidth);
    } catch (Exception ignore) {
      explorerWidth = -1;
    }

    if (explorerWidth == -1)
      explorerWidth = super.explorerPanel.getPreferredSize().width;

    // Nothing changes if the explorer already has that width, or if the content panel has no width
    // yet (totalWidth 0), which also keeps the division below from dividing by zero.
    if (super.explorerPanel.getSize().width != explorerWidth) {
      //### set viewer width
      int totalWidth = super.contentPanel.getWidth();
      if (totalWidth == 0)
        return;

      float contentDivider = super.contentPanel.getDividerLocation();
      // The width becomes a fraction of the content panel: 200 pixels in an 800 pixel panel gives
      // 0.25. The divider only ever moves right, so a current value of 0.2 becomes 0.25, while
      // 0.3, set wider by the user, is kept.
      float explorerDivider = (float)explorerWidth / (float)totalWidth;

      //### adjust explorer size (user may have already adjusted it)
      if (contentDivider < explorerDivider)
        super.contentPanel.setDividerLocation(explorerDivider);
    }
  }

  //################################################################################
  // DIALOG QUEUE METHODS
  //################################################################################
  /**
   * show preferences
   */
  public void showPreferences() {
    // Preferences open only for a JFrame owner; a dialog owner, or none, shows nothing.
    Player player = this.getPlayer();
    PreferencesFrame preferences = null;
    if (player != null && (player instanceof JFrame))
      preferences = new PreferencesFrame((JFrame)player, NEViewer.properties, NEViewer.propertiesFilename);

    if (preferences != null) {
      Rectangle rect = player.getBounds();
      Dimension size = preferences.getPreferredSize();

      // The dialog is centred on its owner and clamped at 0. An owner at x 100 and 800 wide with a
      // 400 wide dialog gives 100 + (800 - 400) / 2 = 300. An owner at 0 that is narrower than the
      // dialog gives a negative value, which Math.max raises to 0.
      preferences.setBounds(
        Math.max(0, rect.x + (rect.width  - size.width ) / 2),
        Math.max(0, rect.y + (rect.height - size.height) / 2),
        size.width,
        size.height
      );
      preferences.setResizable(false);
      preferences.setVisible(true);
    }
  }

  /**
   * show runtime about box
   */
  public void showRuntimeAbout() {
    Player player = this.getPlayer();
    ViewerRuntimeFrame about = null;
    // The runtime box accepts a JFrame or a JDialog owner; with any other owner, or none, nothing
    // is shown.
    if (player != null) {
      if (player instanceof JFrame)
        about = new ViewerRuntimeFrame((JFrame)player);
      else if (player instanceof JDialog)
        about = new ViewerRuntimeFrame((JDialog)player);
    }

    if (about != null) {
      Rectangle rect = player.getBounds();
      Dimension size = about.getPreferredSize();

      // Uses the same centring and clamping at 0 as the preferences dialog.
      about.setBounds(
        Math.max(0, rect.x + (rect.width  - size.width ) / 2),
        Math.max(0, rect.y + (rect.height - size.height) / 2),
        size.width,
        size.height
      );
      about.setResizable(false);
      about.setVisible(true);
    }
  }

  /**
   * show help about box
   */
  public void showHelpAbout() {
    Player player = this.getPlayer();
    ViewerAboutFrame about = null;
    // Title and splash image are read from NEViewer.application before the owner is checked.
    String title = "About " + NEViewer.application.getTitle() + "...";
    ImageIcon image = NEViewer.application.getSplashImage();
    if (player != null) {
      if (player instanceof JFrame)
        about = new ViewerAboutFrame((JFrame)player, title, image);
      else if (player instanceof JDialog)
        about = new ViewerAboutFrame((JDialog)player, title, image);
    }

    if (about != null) {
      Rectangle rect = player.getBounds();
      Dimension size = about.getPreferredSize();

      // Uses the same centring and clamping at 0 as the other dialogs.
      about.setBounds(
        Math.max(0, rect.x + (rect.width  - size.width ) / 2),
        Math.max(0, rect.y + (rect.height - size.height) / 2),
        size.width,
        size.height
      );
      about.setResizable(false);
      about.setVisible(true);
    }
  }

  //################################################################################
  // CLASS LoadDocumentTask
  //################################################################################
  static class LoadDocumentTask extends TimerTask {
    /**
     * filename is the preferred location and altFilename the fallback, tried when the first cannot
     * be parsed or found; closeProject carries openDocument's isolated flag.
     */
    protected String filename;
    protected String altFilename;
    protected boolean closeProject;
    protected TaskMonitor taskMonitor;
    /**
     * The class is static, so it holds the panel explicitly and calls back into it for every
     * user-interface change.
     */
    private final ViewerPanel panel;

    public LoadDocumentTask(ViewerPanel panel, String filename, String altFilename, boolean closeProject, TaskMonitor taskMonitor) {
      super();
      this.panel = panel;
      this.filename = filename;
      this.altFilename = altFilename;
      this.closeProject = closeProject;
      this.taskMonitor = taskMonitor;
    }

    @Override
    public void run() {
      // Runs once on the timer thread. Every exit path restores the default cursor and calls
      // setAutoReload(false). Every path that gives up on a document reports taskAborted when a
      // monitor is given; the media branch reports neither result.
      panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // With no fallback, the first parse is done as an orphan. With a fallback, the first parse
      // is not an orphan and the fallback is parsed with orphan set to true.
      boolean orphan = (this.altFilename == null);
      Object    document = null;
      if (panel.isDocument(this.filename)) {
        document = panel.parseDocument(this.filename, orphan);
        if (document == null && this.altFilename != null)
          document = panel.parseDocument(this.altFilename, true);
        if (document == null) {
          panel.stopIndicator();
          panel.enableMenus(true);
          panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          if (this.taskMonitor != null)
            this.taskMonitor.taskAborted();
          panel.setAutoReload(false);
          return;
        }

        //### note documents published with a trial version
        if (((Document)document).getVersion().endsWith("_1") && !panel.isStudioRunning() && !panel.autoReload) {
          String message = "This document was created with a trial version of Quillmark Studio.\n"
            + "To remove this message, republish the document with a licensed version.";
          ConfirmBox.showOptionDialog(panel, message, "Quillmark Studio Runtime", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new String[] {"Continue"}, "Continue");
        }
      } else if (panel.isMedia(this.filename)) {
        // An isolated open closes the current project before the media file is shown.
        if (panel.explorerPanel.getProject() != null && this.closeProject)
          panel.closeProject();
        try {
          // The preferred path is used if it exists on disk, else the fallback. If neither exists,
          // the media panel is shown without a new location. Any exception here ends in a warning,
          // not a failure report.
          if (new File(this.filename).exists())
            panel.setMediaLocation(this.filename);
          else if (new File(this.altFilename).exists())
            panel.setMediaLocation(this.altFilename);
          panel.showMediaPanel();
        } catch (Exception ignore) {
          MessageBox.showWarning(panel, "Open Media File...", "The application is unable to open the requested media file.");
        }

        panel.stopIndicator();
        panel.enableMenus(true);
        // Outside a project the explorer drops its document. The file is remembered as recent only
        // when there is no base document and the open was isolated or no project is loaded.
        if (panel.getProject() == null) {
          panel.explorerPanel.setDocument(null);
        }
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        if (panel.baseDocument == null && (this.closeProject || panel.explorerPanel.getProject() == null))
          panel.setMostRecentFile(this.filename);
        panel.setAutoReload(false);
        return;
      } else {
        ExternalDocument external = null;
        if (!this.filename.toLowerCase().matches("https?:.*")) {
          if (new File(this.filename).exists())
            external = new ExternalDocument(this.filename);
          else if (this.altFilename != null && new File(this.altFilename).exists())
            external = new ExternalDocument(this.altFilename);
          else {
            panel.stopIndicator();
            panel.enableMenus(true);
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            MessageBox.showError(panel, "Document Open Error", "The application is unable to locate the file " + this.filename + '.');
            if (this.taskMonitor != null)
              this.taskMonitor.taskAborted();
            panel.setAutoReload(false);
            return;
          }
        }

        // A valid ExternalDocument is displayed like any parsed document. Otherwise the location
        // goes to Environment.runProgram: the preferred path, or the fallback when the preferred
        // local file is missing. shell is null only when neither file exists, and the code then
        // falls through to the missing-document error.
        if (external != null && external.isValid()) {
          document = external;
        } else {
          String shell = this.filename;
          if (!shell.toLowerCase().matches("https?:.*") && this.altFilename != null && !new File(shell).exists()) {
            if (new File(this.altFilename).exists())
              shell = this.altFilename;
            else
              shell = null;
          }
          if (shell != null) {
            panel.stopIndicator();
            panel.enableMenus(true);
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (this.taskMonitor != null)
              this.taskMonitor.taskAborted();
            panel.setAutoReload(false);

            Environment.runProgram(panel, shell);
            return;
          }
        }
      }

      // Reached with no document only from the external branch, when there was neither a valid
      // external document nor a location to run.
      if (document == null) {
        panel.stopIndicator();
        panel.enableMenus(true);
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        MessageBox.showError(panel, "Document Open Error", panel.getMissingDocumentText(this.filename));

        if (this.taskMonitor != null)
          this.taskMonitor.taskAborted();
        panel.setAutoReload(false);
        return;
      }

      //### check ambient open property
      String ambientOpen = panel.getAmbient((Document)document, "ambientOpen");
      // A non-empty ambientOpen property means the document needs a password; the check is skipped
      // during an auto reload.
      if (ambientOpen != null && ambientOpen.length() > 0 && !panel.autoReload) {
        panel.stopIndicator();

        String password = null;
        // A cached password is looked up first by the document's location and then, when the open
        // is not isolated, by the open project's ID. A password stored under the project ID
        // therefore unlocks its documents without a prompt.
        if (panel.cache != null)
          password = (String)panel.cache.get(((Document)document).getLocation());
        if (password == null && !this.closeProject) {
          Project project = panel.explorerPanel.getProject();
          if (project != null && panel.cache != null)
            password = (String)panel.cache.get(project.getProjectID());
        }

        // The prompt appears only when no cached password matches exactly. Cancel and a wrong
        // entry both abort the load. A correct entry is cached under the document location, with
        // the cache created on first use, so the next open of that location skips the prompt until
        // closeDocument or closeProject drops the cache.
        if (password == null || !password.equals(ambientOpen)) {
          JPasswordField pwd = new JPasswordField(20);
          pwd.setFont(new Font("DialogInput", Font.PLAIN, 11));
          Object[] msgs = new Object[] {"Enter the password required to open this document:", pwd};

          if (ConfirmBox.showOptionDialog(panel, msgs, "Open Document Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.OK_OPTION) {
            panel.enableMenus(true);
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (this.taskMonitor != null)
              this.taskMonitor.taskAborted();
            panel.setAutoReload(false);
            return;
          }

          if (!pwd.getText().equals(ambientOpen)) {
            panel.enableMenus(true);
            MessageBox.showWarning(panel, "Open Document Password", "The password you have entered does not match the password required to open this document.");
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            if (this.taskMonitor != null)
              this.taskMonitor.taskAborted();
            panel.setAutoReload(false);
            return;
          }

          if (panel.cache == null)
            panel.cache = new HashMap<>();
          panel.cache.put(((Document)document).getLocation(), pwd.getText());
        }
      }

      //### check ambient ID property
      Project project = panel.explorerPanel.getProject();
      // An ambientID ties the document to one project: it opens only while a project whose ID
      // equals it is loaded, and with no project open it is always refused. Auto reloads skip the
      // check. project is read once here, before any isolated close below, and that same value
      // later decides the full-view switch.
      String ambientID = (String)((Document)document).getProperty("ambientID");

      if (ambientID != null && !panel.autoReload) {
        boolean isValidID = false;
        if (project != null) {
          if (ambientID.equals(project.getProjectID()))
            isValidID = true;
        }

        if (!isValidID) {
          panel.stopIndicator();
          panel.enableMenus(true);
          panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          if (this.taskMonitor != null)
            this.taskMonitor.taskAborted();
          MessageBox.showWarning(panel, "Open Document Error", "You are not authorized to open this document outside of its original project.");
          panel.setAutoReload(false);
          return;
        }
      }

      //### continue open process
      if (panel.explorerPanel.getProject() != null && this.closeProject)
        panel.closeProject();

      //### set document if in project
      if (panel.explorerPanel.getProject() != null)
        ((Document)document).setInProject(true);

      //### display document
      panel.viewPanel.openDocument((Document)document);
      // The on-page navigation panel follows the application's isDisplayOnPageIcon setting.
      panel.viewPanel.getActiveView().setNavigationPanelVisible(
        NEViewer.application.isDisplayOnPageIcon()
      );

      //### update user interface
      panel.stopIndicator();
      panel.updateTitle();

      //### set player settings
      PlayerProperties settings = (PlayerProperties)((Document)document).getProperty("playerSettings");
      // Documents without stored player settings get a fresh PlayerProperties, so settings is
      // never null below.
      if (settings == null)
        settings = new PlayerProperties();

      panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (panel.explorerPanel.getProject() == null) {
        panel.explorerPanel.setDocument((Document)document);
      }
      // Full view is entered only outside kiosk mode, for a ViewerFrame owner, when no project was
      // open before the load and the document's settings select fullView; a view already in full
      // view is left as it is.
      if (!panel.kioskMode && settings != null && (panel.player instanceof ViewerFrame) && (project == null) && settings.getSelected("fullView")) {
        ViewerFrame    player = (ViewerFrame)panel.player;

        if (!player.isFullView())
          player.gotoFullView();
      }

      //### enable element pane
      ActiveViewElementPane elementPane = (ActiveViewElementPane)(((Document)document).getPageHandler().getView().getElementPane());
      // The element pane becomes renderable and is repainted only after the view, title and
      // explorer have been updated.
      elementPane.setRenderable(true);
      elementPane.repaint();

      //### note task completes
      if (this.taskMonitor != null)
        this.taskMonitor.taskCompleted(document);

      //### notify view of the loaded document
      panel.viewPanel.documentLoaded();

      //### initiate auto play
      panel.viewPanel.autoPlay();
      // Completion is reported to the monitor before documentLoaded and autoPlay run, and menus
      // are re-enabled last.
      panel.enableMenus(true);
      panel.setAutoReload(false);
    }

  }

  //################################################################################
  // CLASS LoadProjectTask
  //################################################################################
  static class LoadProjectTask extends TimerTask {
    protected String filename;
    protected TaskMonitor taskMonitor;

    public LoadProjectTask(ViewerPanel panel, String filename, TaskMonitor taskMonitor) {
      super();
      this.panel       = panel;
      this.filename    = filename;
      this.taskMonitor = taskMonitor;
    }

    @Override
    public void run() {
      //### start Viewer in kiosk mode
      boolean startKiosk = false;
      String  startKioskPassword = null;
      // In kiosk builds the modal KioskPrompt comes first, centred on the owner, which is cast to
      // ViewerFrame. setVisible(true) blocks until a button hides the dialog, and getMode then
      // gives the choice.
      if (NEViewer.application.isKiosk()) {
        KioskPrompt kp = new KioskPrompt(panel, (ViewerFrame)panel.player, "Open in Kiosk Mode");
        kp.pack();

        Rectangle playerRect = panel.player.getBounds();
        Dimension size  = kp.getSize();
        kp.setBounds(playerRect.x + (playerRect.width  - size.width ) / 2, playerRect.y + (playerRect.height - size.height) / 2, size.width, size.height);
        kp.setVisible(true);
        int ret = kp.getMode();
        // CANCEL closes the whole application instead of opening the project.
        if (ret == KioskPrompt.CANCEL) {
          kp.dispose();
          kp = null;

          ((ViewerFrame)panel.player).closeApplication();
          return;
        } else if (ret == KioskPrompt.START) {
          startKiosk         = true;
          startKioskPassword = kp.getPassword();

          //### write kiosk password if none was provided
          String pwd = NEViewer.application.getKioskPassword();
          // When the application supplies no kiosk password, the one just entered is stored under
          // kiosk.password, encoded with encodeAmbient, and the properties file is rewritten. Any
          // failure while saving is ignored and kiosk mode still starts.
          if (pwd == null || pwd.length() == 0) {
            NEViewer.properties.put("kiosk.password", panel.encodeAmbient(startKioskPassword));
            try {
              File dir = new File(NEViewer.propertiesFilename);
              // If the file is missing, dir is replaced by its parent inside the test itself, and
              // that parent is created when it is missing too. For a missing file whose folder
              // already exists, nothing is created here and the output stream creates the file.
              if (!dir.exists() && !(dir = dir.getParentFile()).exists())
                dir.mkdirs();
              try (FileOutputStream out = new FileOutputStream(NEViewer.propertiesFilename)) {
                NEViewer.properties.save(out, "Runtime Settings");
              }
            } catch (Exception ignore) {

            }
          }
        } else if (ret == KioskPrompt.CONTINUE)
          startKiosk = false;

        kp.dispose();
        kp = null;
      }

      //### import project
      panel.explorerPanel.openProject(this.filename);
      // The wait indicator is stopped whether or not the project opened.
      PlayerWaitIndicator wait = panel.controls.getWaitIndicator();
      if (wait != null)
        wait.stop();

      //### view title
      final Project project = panel.explorerPanel.getProject();
      // A failed open leaves project null and reports an abort; kiosk mode is not started in that
      // case.
      if (project == null) {
        if (this.taskMonitor != null)
          this.taskMonitor.taskAborted();
        return;
      }

      if (startKiosk)
        panel.startKiosk(startKioskPassword);

      // A start page is chosen only when the explorer has no current item, and the choice runs
      // later on the Swing event thread. The first item flagged auto-open, or a title page type of
      // 2, triggers the explorerHome action; otherwise the title panel shows the project.
      if (panel.explorerPanel.getCurrentItem() == null) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            ProjectItem autoItem = null;

            // Items are scanned in list order and the loop stops at the first auto-open one; a
            // null list counts as having none.
            ArrayList items = panel.explorerPanel.getItemList().getItems();
            if (items != null) {
              int size = items.size();
              for (int i = 0; i < size; i++) {
                ProjectItem item = (ProjectItem)items.get(i);
                if (item.isAutoOpen()) {
                  autoItem = item;
                  break;
                }
              }
            }

            // show the title page unless an item opens automatically or the title page type is 2
            if (autoItem != null || panel.getProject().getTitlePageType() == 2) {
              ActionEvent event = new ActionEvent(panel, 0, "explorerHome");
              panel.actionPerformed(event);
            } else {
              panel.titlePanel.setProject(panel.getProject());
              panel.showTitlePanel();
            }
          }
        });
      }
      // The title update and the completion report happen at once, before the queued start-page
      // choice runs.
      panel.updateTitle();
      if (this.taskMonitor != null)
        this.taskMonitor.taskCompleted(project);
    }

    private final ViewerPanel panel;
  }

  //################################################################################
  // KIOSK MODE METHODS
  //################################################################################
  /**
   * start kiosk mode
   * @param pwd kiosk password
   * @return success
   */
  public boolean startKiosk(String pwd) {
    // Kiosk mode is switched on and the password stored before the owner, which must be a
    // ViewerFrame, goes to full view. Explorer, toolbar and status bar follow the application
    // settings, and the last two flags are passed as false. When the application locks the kiosk
    // layout, the content panel is disabled.
    this.setKioskMode(true);
    super.kioskPassword = pwd;

    //### ensure we're in full view mode
    ViewerFrame player = (ViewerFrame)super.player;
    if (!player.isFullView())
      player.gotoFullView();

    //### lock out player components
    super.kioskLockLayout = NEViewer.application.isKioskLayoutLocked();
    this.showComponents(
      NEViewer.application.isDisplayExplorer(),
      NEViewer.application.isDisplayToolbar(),
      NEViewer.application.isDisplayStatusbar(),
      false,
      false
    );
    super.contentPanel.setEnabled(!super.kioskLockLayout);

    // Focus is requested later on the event thread, trying in order the active view's action pane,
    // the visible title panel, then this panel.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (viewPanel.isVisible() && viewPanel.getActiveView() != null)
          viewPanel.getActiveView().getActionPane().requestFocus();
        else if (titlePanel.isVisible())
          ((JComponent)titlePanel).requestFocus();
        else
          requestFocus();
      }
    });
    // Returns what isKioskMode reports after the switch.
    return this.isKioskMode();
  }

  /**
   * end kiosk mode
   */
  public void endKiosk() {
    // Outside kiosk mode this does nothing. With a non-empty kiosk password, leaving needs that
    // password, and cancel or a wrong entry keeps kiosk mode on; with no password there is no
    // prompt.
    if (!this.isKioskMode())
      return;

    if (super.kioskPassword != null && super.kioskPassword.length() > 0) {
      JPasswordField pwd = new JPasswordField(20);
      pwd.setFont(new Font("DialogInput", Font.PLAIN, 11));
      Object[] params = new Object[] {"Enter unlock password:", pwd};

      if (ConfirmBox.showOptionDialog(this, params, "Unlock Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.OK_OPTION) {
        return;
      }

      if (!pwd.getText().equals(super.kioskPassword)) {
        MessageBox.showWarning(this, "Unlock Password", "The password you have entered does not match the password set for kiosk mode");
        return;
      }
    }

    // leave full screen
    ViewerFrame frame = (ViewerFrame)super.player;
    // Full screen is left before the components are restored. Unlike startKiosk, the menu flag
    // here follows isDisplayMenu, and the menu bar is created on first use or set again if it
    // already exists.
    if (frame != null && frame.isFullScreen())
      frame.gotoNormalScreen();

    //### set components
    this.showComponents(
      NEViewer.application.isDisplayExplorer(),
      NEViewer.application.isDisplayToolbar(),
      NEViewer.application.isDisplayStatusbar(),
      false,
      NEViewer.application.isDisplayMenu()
    );
    if (NEViewer.application.isDisplayMenu()) {
      if (frame.getPlayerMenuBar() == null)
        frame.setPlayerMenuBar(frame.createPlayerMenuBar(this));
      else
        frame.setPlayerMenuBar(frame.getPlayerMenuBar());
    }
    // The toggle button is shown again and the content panel re-enabled, undoing the kiosk layout
    // lock.
    super.controls.getToggleButton().setVisible(true);

    //### finish
    this.setKioskMode(false);
    super.contentPanel.setEnabled(true);

    // refresh controls
    super.controlPanel.refresh();
  }

  //################################################################################
  // CLASS KioskPrompt
  //################################################################################
  static class KioskPrompt extends BaseDialog implements ActionListener {
    /**
     * password1 holds the expected or newly chosen password and password2 the confirming entry;
     * the kiosk button compares the two in both layouts.
     */
    protected JPasswordField password1;
    protected JPasswordField password2;
    protected JButton        kioskButton;
    protected JButton        continueButton;
    protected JButton        cancelButton;
    /**
     * mode is the result LoadProjectTask reads after the modal dialog closes; it starts as CANCEL
     * and changes only when a button is pressed.
     */
    protected int            mode;

    public static final int START    =  0;
    public static final int CONTINUE =  1;
    public static final int CANCEL   = -1;
    private final ViewerPanel panel;

    /**
     * prompt for the kiosk mode password
     * @param parent parent to associate
     */
    public KioskPrompt(ViewerPanel panel, JFrame parent, String title) {
      // Modal, so showing it blocks the caller until actionPerformed hides it.
      super(parent, title, true);
      this.panel = panel;

      this.mode = CANCEL;

      //### determine configuration
      // get set password and restrict access
      String  pwd1 = NEViewer.application.getKioskPassword();
      // The application's kiosk password takes priority; the one saved in the properties file is
      // used only when it is missing or empty.
      if (pwd1 == null || pwd1.length() == 0)
        pwd1 = NEViewer.properties.getProperty("kiosk.password");

      // get prompt text and set required
      String  prompt = (String)NEViewer.application.getProperties().get("kioskPrompt");
      String  required = (String)NEViewer.application.getProperties().get("kioskRequired");
      // kioskRequired equal to true, in any letter case, replaces the Continue button with Quit.
      boolean setRequired = (required != null && required.equalsIgnoreCase("true"));

      // set prompt if none is set
      if (prompt == null || prompt.length() == 0)
        prompt = "Enter the password to start kiosk mode.";

      //### create user interface
      this.getContentPane().setLayout(new GridBagLayout());

      JLabel label;
      JTextArea text = new JTextArea();
      text.setEditable(false);
      text.setOpaque(false);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      // The selection colours match the normal colours, so selecting the read-only prompt text
      // shows no highlight.
      text.setSelectionColor(this.getBackground());
      text.setSelectedTextColor(text.getForeground());
      text.setText(prompt);
      text.setColumns(35);

      // The prompt spans columns 1 and 2 of row 0, and the icon sits in column 0 from row 0. Each
      // password row puts its label in column 1 and its field in column 2. c++ and c-- step
      // between those columns: c goes from 1 to 2 for the field and back to 1 for the next label,
      // while r++ moves down one row after each field.
      int c = 0, r = 0;
      this.getContentPane().add(text, new GridBagConstraints(1, r++, 2, 1, 10, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));

      // With a password already known, password1 is hidden and filled with the value getAmbient
      // returns for it. The user types only into password2, the handler compares the two, and the
      // icon spans rows 0 and 1.
      if (pwd1 != null && pwd1.length() != 0) {
        //### password already set
        label = new JLabel(PlayerStore.getImageIcon("OptionInform.png"));
        label.setVerticalAlignment(JLabel.TOP);
        this.getContentPane().add(label, new GridBagConstraints(c, 0, 1, 2, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 10), 0, 0));
        c++;

        //### enter password
        password1 = new JPasswordField();
        password1.setVisible(false);
        password1.setText(panel.getAmbient(pwd1));
        this.getContentPane().add(new JLabel(" Enter Password: "), new GridBagConstraints(c++, r, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // confirm
        password2 = new JPasswordField();
        this.getContentPane().add(password2, new GridBagConstraints(c--, r++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        password2.setFont(new Font("DialogInput", Font.PLAIN, 10));
        password2.setColumns(20);
      } else {
        //### define password
        label = new JLabel(PlayerStore.getImageIcon("OptionInform.png"));
        label.setVerticalAlignment(JLabel.TOP);
        // With no stored password, both visible fields must match, and the icon spans three rows
        // to cover the prompt and both password rows.
        this.getContentPane().add(label, new GridBagConstraints(c, 0, 1, 3, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 10), 0, 0));
        c++;

        //### enter password
        this.getContentPane().add(new JLabel(" Enter Password: "), new GridBagConstraints(c++, r, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        password1 = new JPasswordField();
        this.getContentPane().add(password1, new GridBagConstraints(c--, r++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        password1.setFont(new Font("DialogInput", Font.PLAIN, 10));
        password1.setColumns(20);

        this.getContentPane().add(new JLabel(" Confirm Password: "), new GridBagConstraints(c++, r, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        password2 = new JPasswordField();
        this.getContentPane().add(password2, new GridBagConstraints(c--, r++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        password2.setFont(new Font("DialogInput", Font.PLAIN, 10));
        password2.setColumns(20);
      }

      //### buttons
      this.getButtonPane().setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
      // Both variants put the kiosk button first and size the second button to match it.
      if (setRequired) {
        this.getButtonPane().add(kioskButton = new JButton("Start Kiosk Mode"));
        kioskButton.addActionListener(this);
        this.getButtonPane().add(cancelButton = new JButton("Quit"));
        cancelButton.addActionListener(this);
        cancelButton.setPreferredSize(kioskButton.getPreferredSize());
      } else {
        this.getButtonPane().add(kioskButton = new JButton("Start Kiosk Mode"));
        kioskButton.addActionListener(this);
        this.getButtonPane().add(continueButton = new JButton("Continue"));
        continueButton.addActionListener(this);
        continueButton.setPreferredSize(kioskButton.getPreferredSize());
      }
    }

    public int getMode() {
      return this.mode;
    }

    public String getPassword() {
      // In both layouts password2 is the field the user typed into; LoadProjectTask encodes this
      // value before saving it.
      return this.password2.getText();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      //### start kiosk, require a password, and check
      if (e.getSource() == kioskButton) {
        // Both fields empty means no password was given. A mismatch keeps the dialog open with a
        // message that depends on whether password1 is visible, that is, whether a new password is
        // being set or an existing one checked.
        String pwd1 = password1.getText() + "";
        String pwd2 = password2.getText() + "";
        if (pwd1.length() == 0 && pwd2.length() == 0) {
          MessageBox.showInformation(this, "Set Kiosk Password", "A password is required to start kiosk mode.");
          return;
        } else if (!pwd1.equals(pwd2)) {
          if (password1.isVisible())
            MessageBox.showInformation(this, "Set Kiosk Password", "The passwords you have entered do not match.");
          else
            MessageBox.showInformation(this, "Set Kiosk Password", "The password you have entered does not match the password set\nfor the application.");
          return;
        }

        // Only a matching, non-empty pair reaches START. Every press that gets past the checks
        // hides the dialog, which releases the blocked setVisible call in LoadProjectTask.
        this.mode = START;
      }

      //### continue
      else if (e.getSource() == continueButton)
        this.mode = CONTINUE;

      //### quit
      else if (e.getSource() == cancelButton)
        this.mode = CANCEL;

      //### dispose dialog
      this.setVisible(false);
    }
  }

}
