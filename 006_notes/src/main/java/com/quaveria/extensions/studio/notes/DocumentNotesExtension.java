/*
 * Shows and edits the notes text of the active page of the frame's current document, as a tab in
 * the desktop palette. initialize adds a menu item to the Window menu and registers the panel with
 * the palette. execute adds or reveals the tab and loads the active page's note. Each edit in the
 * text area goes back through updateNote, which stores it on the page and marks the document
 * dirty. The shared ignoreEvents flag is raised while the code replaces the text itself, so that
 * loading or clearing text is not stored as an edit; pageActivated, documentActivated, openPanel
 * and closePanel reload or clear the editor when the context changes.
 */
package com.quaveria.extensions.studio.notes;

import com.quaveria.common.Environment;
import com.quaveria.common.ui.MessageBox;
import com.quaveria.elements.Document;
import com.quaveria.elements.designer.AppMenu;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.DesktopPalette;
import com.quaveria.elements.designer.DesktopPalettePanel;
import com.quaveria.elements.open.designer.ExtensionCheckMenuItem;
import com.quaveria.elements.open.designer.ExtensionRadioMenuItem;
import com.quaveria.elements.open.designer.StudioExtension;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 *    Page Notes palette extension.
 */

public class DocumentNotesExtension
	extends DesktopPalettePanel
	implements DocumentListener, StudioExtension
{

	protected DesignFrame designFrame;
	protected JTextArea textArea;
	/**
	 * While true, updateNote returns at once; execute, hideEditor and showEditor raise it around
	 * their own setText calls.
	 */
	protected boolean ignoreEvents = false;

	
    public DocumentNotesExtension() {
    	setBorder(new EmptyBorder(0, 0, 2, 0));
        setLayout(new BorderLayout());
        setName("Page Notes");
        setDescription("Enter free-form notes about the document.");
                
        textArea = new JTextArea();
        textArea.setMargin(new Insets(3,3,3,3));
        // The panel listens to its own text area, so every insert, remove or attribute change
        // reaches updateNote.
        textArea.getDocument().addDocumentListener(this);        
        add(new JScrollPane(textArea));       
        
        // getIcon returns null on failure instead of throwing, so the icon may end up null; the
        // catch covers anything else thrown here.
        try {
        	super.icon = getIcon("Notes.gif");
        } catch(Exception e) {
        }
    }
    
    
    protected ImageIcon getIcon(String name) {
    	try {
	        // The code source location is either a jar file or a directory of classes.
	        URL url = DocumentNotesExtension.class.getProtectionDomain().getCodeSource().getLocation();
	        
	        // For a jar such as file:/ext/notes.jar the result is
	        // jar:file:/ext/notes.jar!/com/quaveria/extensions/studio/notes/Notes.gif; otherwise
	        // the package path is appended directly to the directory URL.
	        if(url.toString().endsWith("jar"))
	        	url = new URL("jar:"+url.toString()+"!/com/quaveria/extensions/studio/notes/"+name);
	        else
	        	url = new URL(url.toString()+"com/quaveria/extensions/studio/notes/"+name);
	        
	        return new ImageIcon(url);
	    } catch(Exception ex) {
	    	// Any failure, such as a null code source or a malformed URL, yields null rather than
	    	// an exception.
	    	return null;
	    }
    }
    
    
       
    //---------------------------------------------------------------------------------------
	// DocumentListener methods
    //---------------------------------------------------------------------------------------

    public void insertUpdate(DocumentEvent e) {
        updateNote();
    }

    public void removeUpdate(DocumentEvent e) {
        updateNote();    
    }

    public void changedUpdate(DocumentEvent e) {
        updateNote();
    }
    

    public void updateNote() {
    	if(ignoreEvents)
    		return;
    		
    	if(designFrame == null)
        	return;
        	
        Document document = designFrame.getDocument();	

		if(document == null)
			return;
			
		String text = textArea.getText();
		
		// Empty text is stored as null, so clearing the area removes the note rather than saving
		// an empty string; the loaders treat null as empty.
		if(text.length() == 0)
			text = null;
				
		document.getActivePage().setNotes(text);	
		// Every accepted change marks the document dirty, which is why text set by the code itself
		// must be suppressed through ignoreEvents.
		document.setDirty(true);
    }


	//---------------------------------------------------------------------------------------
	// StudioExtension methods
	//---------------------------------------------------------------------------------------

	/**	Returns <code>true</code> if the extension can be loaded, <code>false</code> otherwise */
	public boolean isValid(DesignFrame designFrame, String productID, String productVersion) {
		// Only the product ID "NES" is accepted; any other ID shows an information box and refuses
		// loading.
		if(productID.equals("NES"))
			return true;
		
		MessageBox.showInformation(designFrame, "Page Notes", "The Page Notes extension requires Quaveria Elements Studio 1.0 or greater");	
		return false;
	}

	/** Called once when the extension is started. */
	public void initialize(DesignFrame designFrame) {
		this.designFrame = designFrame;

		AppMenu menu = designFrame.getWindowMenu();
		
		// create the specific menu item for this extension
		
		try {
			// Any exception from this call with a null event is swallowed, so the menu item is
			// still added.
			menu.menuSelected(null);
		} catch(Exception ex) {
		}
		
		// Where check-box menu items are reported to fire twice, a radio item is used instead;
		// both carry this extension and the same label.
		if(Environment.hasCheckBoxMenuItemDoubleFire()) {
			ExtensionRadioMenuItem item = new ExtensionRadioMenuItem(this, "Page Notes");
			menu.add(item);				
		} else {
			ExtensionCheckMenuItem item = new ExtensionCheckMenuItem(this, "Page Notes");
			menu.add(item);		
		}			
		
		designFrame.getDesktopPalette().initialize(this);		
	}

	/** Returns <code>true</code> if the extension can be used in the frame, <code>false</code> otherwise */
	public boolean isAvailable(DesignFrame designFrame) {
		if(designFrame.getDocument() != null)
			return true;
		
		return false;
	}

	/** Used to cancel an execute. */
	public void abort(DesignFrame designFrame)
	{		
	}
	
	/** Used if the extension has automatic executes and <code>true</code> is returned. */
	public boolean isAutoExecute()
	{
		return false;		
	}
	
	/** Called when the option is selected. */
	public void execute(DesignFrame designFrame) {
		DesktopPalette palette = designFrame.getDesktopPalette();
		
		// With no parent the panel is not yet a tab, so it is added; otherwise the palette is only
		// shown if hidden.
		if(getParent() == null)
			palette.addTab(this);
		else if(!palette.isVisible())
			palette.setVisible(true);
			
		palette.setActiveTab(this);
		
		// Suppression covers both clearing and reloading the text, so neither rewrites the note
		// nor dirties the document.
		ignoreEvents = true;
		
        textArea.setText("");
        textArea.setEditable(true);
        
        if(!textArea.isVisible())
        	textArea.setVisible(true);
        
        Document document = designFrame.getDocument();
        
        if(document != null) {
        	String note = document.getActivePage().getNotes();
        	if(note != null) {
        		textArea.setText(note);
        		textArea.setCaretPosition(0);
        	}
        } else {
        	// Without a document the area stays empty and read-only.
        	textArea.setEditable(false);
        }			        
        	        
        ignoreEvents = false;        
	}
	
	
	/**
	 * Clears and hides the editor with events suppressed, so the active page's note is left
	 * unchanged.
	 */
	protected void hideEditor() {
		if(textArea == null)
			return;	
					
		ignoreEvents = true;
		
        textArea.setEditable(false);
		textArea.setText("");
		textArea.setVisible(false);
			
		ignoreEvents = false;
	}
	
	protected void showEditor() {
		if(textArea == null)
			return;	
					
		ignoreEvents = true;
		
        textArea.setEditable(true);
        textArea.setVisible(true);
        
        // Unlike execute, this path does no null check on the document; pageActivated and
        // documentActivated call it only when getDocument is non-null.
        Document document = designFrame.getDocument();
        String note = document.getActivePage().getNotes();
        
        if(note != null) {
        	textArea.setText(note);
        	textArea.setCaretPosition(0);
        } else {
        	textArea.setText("");
        }
			
		ignoreEvents = false;
	}
	
	public void pageActivated() {
		Document document = designFrame.getDocument();	
		
		if(document == null)
			hideEditor();
		else
			showEditor();
	}
	
	public void documentActivated() {
		Document document = designFrame.getDocument();
		
		if(document == null) {
			hideEditor();
			// Once no frames remain, the tab is taken out of the palette; execute adds it again
			// when getParent is null.
			if(designFrame.getFrameCount() == 0) {
				DesktopPalette palette = designFrame.getDesktopPalette();
				palette.removeTab(this);	
			}						
		} else {
			showEditor();
		}	
	}

	/**
	 * Transient and full closes are handled the same way: the flag is ignored.
	 */
	public void closePanel(boolean transientClose) {
		hideEditor();
	}
	
	/**
	 * Reopening follows the document-switch path, so it can also remove the tab when no frame is
	 * open.
	 */
	public void openPanel() {
		documentActivated();
	}
	
}
