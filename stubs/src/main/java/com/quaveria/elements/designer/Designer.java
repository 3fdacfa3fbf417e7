// Stand-in for the maker's design studio (not in this repository): its start. It opens a
// DesignFrame on a document file and loads the studio extensions (and element plugins) named
// after it:
//
//   java com.quaveria.elements.designer.Designer <document file> <extension or plugin class>...
//
// Each class is created with its no-argument constructor. An ElementPlugin goes to the frame's
// PluginHandler. An extension is asked isValid(frame, "NES", "100"); a valid one is
// initialized, and once the frame shows, those whose isAutoExecute() is true are executed.
package com.quaveria.elements.designer;

import com.quaveria.common.ui.MessageBox;
import com.quaveria.elements.Document;
import com.quaveria.elements.DocumentReader;
import com.quaveria.elements.PropertyStore;
import com.quaveria.elements.open.ElementPlugin;
import com.quaveria.elements.open.designer.StudioExtension;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class Designer {
	public static final String PRODUCT_ID = "NES";
	// the studio's version as extensions are told it: 100 is 1.0
	public static final String PRODUCT_VERSION = "100";

	protected static DesignFrame designFrame;
	// the extensions loaded by start, in the order named
	protected static ArrayList extensions = new ArrayList();

	/**
	 * The studio's frame, or null before start.
	 */
	public static DesignFrame getDesignFrame() {
		return designFrame;
	}

	/**
	 * The extensions start loaded (those that were valid).
	 */
	public static ArrayList getExtensions() {
		return extensions;
	}

	public static void main(final String[] args) throws Exception {
		if(args.length < 1) {
			System.err.println("usage: java com.quaveria.elements.designer.Designer <document file> <extension or plugin class>...");
			System.exit(2);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					start(args).addWindowListener(new WindowAdapter() {
						public void windowClosed(WindowEvent e) {
							System.exit(0);
						}
					});
				}
				catch(Exception e) {
					MessageBox.showError(null, "Studio", "Unable to start: " + e);
					System.exit(1);
				}
			}
		});
	}

	/**
	 * Reads the preferences, opens a frame on the document file args[0] and loads the extensions
	 * and plugins that args[1...] name (see the top of this file).
	 *
	 * @return the frame, showing
	 */
	public static DesignFrame start(String[] args) throws Exception {
		PropertyStore.load();
		Document document = new DocumentReader(new File(args[0])).parse();
		designFrame = new DesignFrame(document);
		extensions = new ArrayList();
		for(int i = 1; i < args.length; i++) {
			Object created = Class.forName(args[i]).getDeclaredConstructor().newInstance();
			if(created instanceof ElementPlugin) {
				designFrame.getPluginHandler().addPlugin((ElementPlugin)created);
				continue;
			}
			StudioExtension extension = (StudioExtension)created;
			if(extension.isValid(designFrame, PRODUCT_ID, PRODUCT_VERSION)) {
				extension.initialize(designFrame);
				extensions.add(extension);
			}
		}
		designFrame.setVisible(true);
		for(int i = 0; i < extensions.size(); i++) {
			StudioExtension extension = (StudioExtension)extensions.get(i);
			if(extension.isAutoExecute())
				extension.execute(designFrame);
		}
		return designFrame;
	}
}
