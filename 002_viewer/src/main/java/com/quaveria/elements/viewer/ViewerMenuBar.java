/*
 * Builds the viewer's two menus from the current application's item list and routes each choice.
 * Content items open their file in the viewer frame, help and registration items show the
 * application's help or registration document in a centred dialog, and Exit sends the window a
 * close request. The constructor reads NEViewer.application, so the application must be loaded
 * before the menu bar is made. The topic click handlers read it again when clicked.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.ui.MessageBox;
import com.quaveria.elements.Document;
import com.quaveria.elements.DocumentReader;
import com.quaveria.elements.player.PlayerMenu;
import com.quaveria.elements.player.PlayerPanel;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The viewer's menu bar: the application's content items that are not hidden, Preferences and
 * Exit; its help and registration topics, and the About dialogs.
 */
public class ViewerMenuBar extends PlayerMenu {

  public ViewerMenuBar(PlayerPanel panel) {
    super(panel);
    Application application = NEViewer.application;

    JMenu fileMenu = new JMenu("File");
    JMenu helpMenu = new JMenu("Help");
    ArrayList items = application.getItems();
    // A null item list is allowed and leaves only the fixed entries.
    for (int i = 0; items != null && i < items.size(); i++) {
      final Application.Item item = (Application.Item)items.get(i);
      // Fills a missing render title once, from the title or else the name, so the menu text and
      // the dialog title passed to showTopic agree.
      if (item.getRenderTitle() == null)
        item.setRenderTitle((item.getTitle() != null) ? item.getTitle() : item.name);
      // One item can land in both menus: a registration topic that is not hidden shows under File
      // and under Help.
      if (!item.isHidden())
        fileMenu.add(new JMenuItem(item.getRenderTitle())).addActionListener(e -> openItem(item));
      if (item.isHelpTopic())
        helpMenu.add(new JMenuItem(item.getRenderTitle())).addActionListener(e -> showTopic(item.getRenderTitle(), NEViewer.application.getHelpFilename()));
      if (item.isRegistrationTopic())
        helpMenu.add(new JMenuItem(item.getRenderTitle())).addActionListener(e -> showTopic(item.getRenderTitle(), NEViewer.application.getRegistrationFilename()));
    }
    // The separator is added only when items precede it, so an empty list gives no leading
    // separator.
    if (fileMenu.getItemCount() > 0)
      fileMenu.addSeparator();
    fileMenu.add(new JMenuItem("Preferences...")).addActionListener(e -> panel.showPreferences());
    fileMenu.addSeparator();
    fileMenu.add(new JMenuItem("Exit")).addActionListener(e -> exit());
    add(fileMenu);

    if (helpMenu.getItemCount() > 0)
      helpMenu.addSeparator();
    helpMenu.add(new JMenuItem("About " + application.getTitle() + "...")).addActionListener(e -> panel.showHelpAbout());
    helpMenu.add(new JMenuItem("About Quaveria Elements Runtime...")).addActionListener(e -> panel.showRuntimeAbout());
    add(helpMenu);
  }

  /**
   * Opens a content item's file, found in the application's _files folder or beside it.
   */
  protected void openItem(Application.Item item) {
    Application application = NEViewer.application;
    // The folder comes from the application's file name without its last extension: "Sample.nex"
    // gives "Sample_files", and a name with no dot is kept whole, so "Sample" also gives
    // "Sample_files".
    String name = new File(application.filename).getName();
    int index = name.lastIndexOf(".");
    String folder = ((index != -1) ? name.substring(0, index) : name) + "_files";
    String filename = application.getFilename(folder + File.separator + item.getFilename());
    // When the _files lookup gives null, the item's file is looked up beside the application
    // instead.
    if (filename == null)
      filename = application.getFilename(item.getFilename());
    if (filename == null)
      MessageBox.showError(panel, "Open", "The file " + item.getFilename() + " cannot be found.");
    else
      ((ViewerFrame)panel.getPlayer()).open(filename);
  }

  /**
   * Shows a help or registration topic, a document, in the one-page document dialog.
   */
  protected void showTopic(String title, String filename) {
    Document document;
    try {
      // Any parse failure, not only an I/O one, ends in the error box and shows no dialog.
      document = new DocumentReader(new File(filename)).parse();
    } catch (Exception e) {
      MessageBox.showError(panel, title, "The topic " + title + " cannot be opened.");
      return;
    }
    JFrame frame = (JFrame)panel.getPlayer();
    DocumentFrame dialog = new DocumentFrame(frame, title, document);
    // Packed before centring, since the dialog's size is needed for the offset.
    dialog.pack();
    Rectangle rect = frame.getBounds();
    // Centres over the frame, clamped at zero on each axis: frame x 20, width 600 and dialog width
    // 700 give 20 + (-100)/2 = -30, placed at 0.
    dialog.setLocation(Math.max(0, rect.x + (rect.width - dialog.getWidth()) / 2), Math.max(0, rect.y + (rect.height - dialog.getHeight()) / 2));
    dialog.setVisible(true);
  }

  /**
   * Closes the window as its close button does.
   */
  protected void exit() {
    if (panel.getPlayer() instanceof Window) {
      Window window = (Window)panel.getPlayer();
      // Sends a closing event rather than disposing, so the window's own close handling decides
      // what happens; a player that is not a Window ignores Exit.
      window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
  }

}
