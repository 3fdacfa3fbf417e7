/*
 * Shows the help page for a designer element in a tab of the desktop palette. initialize adds a
 * Shift-F1 item to the Window menu and binds the same keystroke on the status pane; either one
 * reaches actionPerformed, which calls execute to show the tab and pass the first selected element
 * to setElement. setElement loads a URL from the element's plugin or else from the help broker,
 * then restarts the history that is shared through history and historyIndex. Followed links, the
 * previous and next buttons, and elements dropped on the HelpPane all go through that same history
 * or through setElement.
 */
package com.quaveria.extensions.studio.elementhelp;

import com.quaveria.common.Environment;
import com.quaveria.common.ui.MessageBox;
import com.quaveria.common.ui.QuaveriaHelpBroker;
import com.quaveria.common.ui.ToolButton;
import com.quaveria.elements.Document;
import com.quaveria.elements.Element;
import com.quaveria.elements.ElementInfo;
import com.quaveria.elements.InfoHandler;
import com.quaveria.elements.PropertyStore;
import com.quaveria.elements.SelectionHandler;
import com.quaveria.elements.designer.AppMenu;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.DesktopPalette;
import com.quaveria.elements.designer.DesktopPalettePanel;
import com.quaveria.elements.designer.ElementDropTarget;
import com.quaveria.elements.dx.install.wizard.VerticalFlowLayout;
import com.quaveria.elements.open.ElementPlugin;
import com.quaveria.elements.open.designer.DefaultExtension;
import com.quaveria.elements.open.designer.ExtensionCheckMenuItem;
import com.quaveria.elements.open.designer.ExtensionRadioMenuItem;
import com.quaveria.elements.open.designer.StudioExtension;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * One object is the palette tab content and also the listener for its own buttons, its hyperlinks,
 * the menu item and the keystroke.
 */
public class ElementHelpExtension extends DesktopPalettePanel
        implements ActionListener, DefaultExtension, HyperlinkListener, StudioExtension {

    /**
     * Set by initialize; setElement reads it to look up an element's plugin.
     */
    protected DesignFrame designFrame;
    protected HelpPane editPane;
    protected ToolButton previousButton;
    protected ToolButton nextButton;
    /**
     * Holds the URLs visited since the last setElement; historyIndex is the shown entry, or -1
     * when empty. After topic A and then link B, history is [A, B] with index 1, so previous is
     * enabled and next is disabled.
     */
    protected ArrayList history = new ArrayList();
    protected int historyIndex = -1;

    public ElementHelpExtension() {
        setBorder(new EmptyBorder(0, 0, 2, 0));
        setLayout(new BorderLayout());
        setName("Element Help");
        setDescription("Select an element and hit Shift-F1 to view its help.");

        editPane = new HelpPane(this);
        editPane.setContentType("text/html");
        editPane.setEditable(false);
        editPane.setMargin(new Insets(3, 3, 3, 3));
        editPane.addHyperlinkListener(this);

        add(new JScrollPane(editPane), BorderLayout.CENTER);

        // getIcon already returns null on any failure, so the inherited icon may end up null.
        try {
            icon = getIcon("ElementHelp.gif");
        } catch (Exception e) {
            // not available
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 2));

        // Both buttons start disabled because historyIndex is -1 and there is nothing to go back
        // or forward to.
        previousButton = new ToolButton(getIcon("PreviousPage.gif"));
        previousButton.addActionListener(this);
        previousButton.setToolTipText("Goto previous topic");
        previousButton.setEnabled(false);
        buttonPanel.add(previousButton);

        nextButton = new ToolButton(getIcon("NextPage.gif"));
        nextButton.addActionListener(this);
        nextButton.setToolTipText("Goto next topic");
        nextButton.setEnabled(false);
        buttonPanel.add(nextButton);

        add(buttonPanel, BorderLayout.WEST);
    }

    /**
     * Only the product ID "NES" is accepted; productVersion is not checked. Any other ID shows a
     * message and returns false.
     */
    public boolean isValid(DesignFrame designFrame, String productID, String productVersion) {
        if (!productID.equals("NES")) {
            MessageBox.showInformation(designFrame,
                                       "Element Help",
                                       "The Element Help extension requires Quaveria Elements Studio 1.0 or greater");
            return false;
        }
        return true;
    }


    /**
     * Builds the URL from where this class was loaded. A location ending in "jar" becomes a jar:
     * URL with "!/" before the package path. A directory location has the path appended. Any
     * exception yields null instead of an icon.
     */
    protected ImageIcon getIcon(String name) {
        try {
            URL url = ElementHelpExtension.class.getProtectionDomain().getCodeSource().getLocation();
            if (url.toString().endsWith("jar")) {
                url = new URL("jar:" + url.toString() + "!/com/quaveria/extensions/studio/elementhelp/" + name);
            } else {
                url = new URL(url.toString() + "com/quaveria/extensions/studio/elementhelp/" + name);
            }
            return new ImageIcon(url);
        } catch (Exception ignore) {}
        return null;
    }

    public void initialize(DesignFrame designFrame) {
        this.designFrame = designFrame;

        // The menu is found by its visible text, so this needs a top-level menu titled exactly
        // "Window". Exceptions from menuSelected are ignored.
        AppMenu menu = (AppMenu) getNamedMenu(designFrame, "Window");
        try {
            menu.menuSelected(null);
        } catch (Exception ignore) {
        }

        // add a menu item with the Shift-F1 accelerator to the Window menu
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK, false);
        // When the environment reports that checkbox menu items fire twice, a radio item is used
        // instead. Both kinds carry the same Shift-F1 accelerator.
        if (Environment.hasCheckBoxMenuItemDoubleFire()) {
            ExtensionRadioMenuItem item = new ExtensionRadioMenuItem(this, "Element Help");
            item.setAccelerator(stroke);
            menu.add(item);
        } else {
            ExtensionCheckMenuItem item = new ExtensionCheckMenuItem(this, "Element Help");
            item.setAccelerator(stroke);
            menu.add(item);
        }
        designFrame.getDesktopPalette().initialize(this, true);

        // register the shortcut on the status pane
        ((JComponent) designFrame.getStatusPane()).registerKeyboardAction(this,
                                                                          stroke,
                                                                          JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Help can only be shown while a document is open.
     */
    public boolean isAvailable(DesignFrame designFrame) {
        if (designFrame.getDocument() != null) {
            return true;
        }
        return false;
    }

    public void execute(DesignFrame designFrame) {
        DesktopPalette palette = designFrame.getDesktopPalette();
        // A panel with no parent has not yet been added to the palette, so it is added as a tab
        // the first time. Later calls only make the palette visible again.
        if (getParent() == null) {
            palette.addTab(this);
        } else {
            if (!palette.isVisible()) {
                palette.setVisible(true);
            }
        }

        palette.setActiveTab(this);

        Document document = designFrame.getDocument();
        if (document == null) {
            editPane.setText("");
            return;
        }

        SelectionHandler sh = document.getActivePage().getSelectionHandler();
        // With no selection the text is cleared, but setElement still receives whatever
        // getElement(0) returns. A null element makes it show the selection prompt.
        if (sh.getSelections().size() == 0) {
            editPane.setText("");
        }

        setElement(sh.getElement(0));
    }

    public boolean isAutoExecute() {
        return false;
    }

    public void abort(DesignFrame designFrame) {
    }

    /**
     * Tries the plugin's help topic first. If loading that URL fails, the message is shown and
     * control falls through to the help broker lookup, which may replace it. Every successful load
     * resets history to the single new URL, with index 0, so both buttons end up disabled.
     */
    public void setElement(Element element) {
        if (element == null) {
            editPane.setText(getHtml("Select an element and hit Shift-F1 to view it's help."));
            return;
        }

        editPane.setText("Loading help...");

        //
        // check for a help topic provided by the element's plugin
        String plugin = (String) element.getProperty("plugin");
        if (plugin != null) {
            ElementPlugin elementPlugin = (ElementPlugin) designFrame.getPluginHandler().getPluginByName(plugin);
            if (elementPlugin != null && elementPlugin.getHelpFilename() != null) {
                URL url = elementPlugin.getHelpTopic();
                if (url != null) {
                    // The wait cursor is reset to the default on both the success and the failure
                    // path.
                    Designer.getDesignFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        editPane.setPage(url);
                        discardHistory();
                        history.add(url);
                        historyIndex = history.size() - 1;
                        enableHistoryButtons();
                        Designer.getDesignFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    } catch (Exception ignore) {
                        editPane.setText(getHtml("Help topic not found."));
                        Designer.getDesignFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        }

        // The broker path maps the element's help ID to a URL. A null ID shows the not-found
        // message and returns before the cursor is changed.
        QuaveriaHelpBroker helpBroker = (QuaveriaHelpBroker) DesignFrame.getHelpBroker();

        ElementInfo info = InfoHandler.getElementInfo(element);
        String helpID = info.getHelpIDString();
        if (helpID == null) {
            editPane.setText(getHtml("Help topic not found."));
            return;
        }

        Designer.getDesignFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            helpBroker.setCurrentID(helpID);
            URL url = helpBroker.getCurrentURL();
            editPane.setPage(url);
            discardHistory();
            history.add(url);
            historyIndex = history.size() - 1;
            enableHistoryButtons();
        } catch (Exception ignore) {
            editPane.setText(getHtml("Help topic not found."));
        }

        Designer.getDesignFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Wraps a status message in a small HTML document with an inline font style. The pane's
     * content type is text/html, so plain text alone would render in its default font.
     */
    protected String getHtml(String text) {
        StringBuffer sb = new StringBuffer("<html>");
        sb.append("<head><style>body, p { font-family: Verdana,Arial,Helvetica,san-serif; font-size: 11pt; }</style></head>");
        sb.append("<body>");
        sb.append(text);
        sb.append("</body></html>");
        return sb.toString();
    }

    //
    // implementation of interface ActionListener
    //

    public void actionPerformed(ActionEvent e) {
        // Each button moves one step; gotoHistoryEntry handles an index that falls outside the
        // list.
        if (e.getSource() == previousButton) {
            gotoHistoryEntry(historyIndex - 1);
        } else if (e.getSource() == nextButton) {
            gotoHistoryEntry(historyIndex + 1);
        } else {
            execute(Designer.getDesignFrame());
        }
    }

    //
    // overrides of DesktopPalettePanel
    //

    public void pageActivated() {
        // Only the text is cleared. History and the button states are kept, so previous and next
        // can still reload entries.
        editPane.setText("");
    }

    public void documentActivated() {
        editPane.setText("");
    }

    //
    // implementation of javax.swing.event.HyperlinkListener interface
    //

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks are handled; entering or leaving a link does nothing. The page is loaded
        // before history changes, so a failed load leaves history as it was. With [A, B, C], index
        // 0, and a click on D, entries 1 to 2 are removed, giving [A, D] with index 1.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            if (url != null) {
                try {
                    editPane.setPage(url);
                    // Entries after the current one are cut; the followed link becomes the newest.
                    history.subList(historyIndex + 1, history.size()).clear();
                    history.add(url);
                    historyIndex = history.size() - 1;
                    enableHistoryButtons();
                } catch (Exception ignore) {
                    // URL probably not found
                }
            }
        }
    }

    //
    // internal methods
    //

    protected void enableHistoryButtons() {
        // With three entries and index 1, both are enabled. At index 0 of one entry, both are
        // disabled.
        previousButton.setEnabled(historyIndex > 0);
        nextButton.setEnabled(historyIndex < history.size() - 1);
    }

    protected void discardHistory() {
        history.clear();
        historyIndex = -1;
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    /**
     * An index outside the list clears the whole history rather than being ignored. historyIndex
     * is set before loading, and a null entry or a failed load also discards everything.
     */
    protected void gotoHistoryEntry(int index) {
        if (index < 0 || index >= history.size()) {
            discardHistory();
            return;
        }

        URL url = (URL) history.get(index);
        historyIndex = index;
        if (url != null) {
            try {
                editPane.setPage(url);
                enableHistoryButtons();
                return;
            } catch (Exception ignore) {
                // URL probably not found
            }
        }

        discardHistory();
    }

    protected JMenu getNamedMenu(DesignFrame designFrame, String name) {
        // Only top-level menus are scanned. The text must match exactly, and the first match wins;
        // null means none matched.
        MenuElement[] elements = designFrame.getJMenuBar().getSubElements();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JMenu) {
                JMenu menu = (JMenu) elements[i];
                if (menu.getText().equals(name)) {
                    return menu;
                }
            }
        }
        return null;
    }

    /**
     * Editor pane that also accepts elements dragged onto it, so dropping an element shows that
     * element's help.
     */
    static class HelpPane extends JEditorPane implements ElementDropTarget {
        /**
         * Starts false and is set by every setPage call; nothing here sets it back.
         */
        protected boolean cleared;

        final ElementHelpExtension extension;
        protected Cursor dropCursor;

        public HelpPane(ElementHelpExtension extension) {
            this.extension = extension;
            cleared = false;
        }

        /**
         * Once any page has been set this reports null. JEditorPane.setPage skips reloading a URL
         * equal to the current page, so reporting null makes it load the requested URL every time.
         */
        public URL getPage() {
            if (cleared) {
                return null;
            } else {
                return super.getPage();
            }
        }

        public void setPage(URL page) throws IOException {
            cleared = true;
            super.setPage(page);
        }


        //
        // implementation of com.quaveria.elements.designer.ElementDropTarget interface
        //

        public void abortDrop() {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Only the first dropped element is shown; a null or empty selection is ignored.
         */
        public void dropSelection(ArrayList selection) {
            // can only handle one element
            if (selection != null && selection.size() > 0) {
                extension.setElement((Element) selection.get(0));
            }
        }

        public void showDropAt(int x, int y) {
            // The drop cursor is built once from the stored image, with its hotspot at the
            // top-left corner, and reused. abortDrop puts back the default cursor.
            if (dropCursor == null) {
                ImageIcon icon = PropertyStore.getImageIcon("MoveDrop32x32.gif");
                dropCursor = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(),
                                                                            new Point(0, 0),
                                                                            "DropCursor");
            }
            setCursor(dropCursor);
        }
    }
}
