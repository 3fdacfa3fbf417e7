/*
 * Tests the element help extension in a designer started with the sample document, a sample
 * element plugin and the extension. The extension is read from index 0 of the extensions, and the
 * active page's elements are kept for selecting and dropping. Tests open the help tab and fire the
 * Shift-F1 binding. They also follow links on the help pane, use Back and Forward, and drop a
 * group on the pane. Pages load in the background, so every check polls the pane's text through
 * waitFor instead of reading it once.
 */
package com.quaveria.extensions.studio.elementhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.Element;
import com.quaveria.elements.GroupElement;
import com.quaveria.elements.Page;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.StudioDialogs;
import com.quaveria.elements.open.ElementPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ElementHelpExtensionTest {
	/**
	 * An element plugin whose help is the help set's component page.
	 */
	public static class SamplePlugin implements ElementPlugin {
		/**
		 * The name that an element's plugin property refers to. showsThePluginsHelpForItsElements
		 * sets "Sample" on an element.
		 */
		public String getName() {
			return "Sample";
		}

		public String getHelpFilename() {
			return "component.html";
		}

		/**
		 * Resolved against DesignFrame's package, so this is the component page of the designer's
		 * own help folder.
		 */
		public URL getHelpTopic() {
			return DesignFrame.class.getResource("help/component.html");
		}
	}

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	DesignFrame frame;
	ElementHelpExtension help;
	ArrayList elements;

	@Before
	public void start() throws Exception {
		System.setProperty("user.home", temp.getRoot().getPath());
		// Both class names follow the document. The help extension is still the one found at index
		// 0.
		frame = Designer.start(new String[] {"../stubs/sample-document/sample.txt", SamplePlugin.class.getName(), ElementHelpExtension.class.getName()});
		help = (ElementHelpExtension)Designer.getExtensions().get(0);
		// Index 0 is used as the element to select, and index 2 is the group that the drop test
		// checks.
		elements = frame.getDocument().getActivePage().getElementHandler().getElements();
	}

	@After
	public void close() {
		frame.dispose();
	}

	/**
	 * Window > Element Help with nothing selected shows the instructions; Shift-F1 the selected
	 * element's help; a link followed after Back cuts the later pages; Back and Forward.
	 */
	@Test
	public void showsHelpAndFollowsLinks() throws Exception {
		StudioDialogs.click(frame.getWindowMenu().getItem(0));
		assertTrue(frame.getDesktopPalette().hasTab(help));
		// With nothing selected, the pane shows the instructions.
		waitFor("Select an element and hit Shift-F1");

		select((Element)elements.get(0));
		shiftF1();
		waitFor("formatted text");
		// The first history entry is the selected element's help page. It is the base for
		// resolving the sibling pages below.
		URL text = (URL)help.history.get(0);

		follow(new URL(text, "elements.html"));
		waitFor("A page is made of elements");
		StudioDialogs.click(help.previousButton);
		waitFor("formatted text");
		// Following a new link after Back replaces the later entry, so Forward is disabled on the
		// image page.
		follow(new URL(text, "image.html"));
		waitFor("shows a picture file");
		assertFalse(help.nextButton.isEnabled());
		StudioDialogs.click(help.previousButton);
		waitFor("formatted text");
		// Back is disabled at the first entry. Forward now reaches the image page, not the
		// elements page that was cut.
		assertFalse(help.previousButton.isEnabled());
		StudioDialogs.click(help.nextButton);
		waitFor("shows a picture file");
	}

	/**
	 * The host shows the drop, then drops a group on the help pane.
	 */
	@Test
	public void showsHelpForADroppedElement() throws Exception {
		// Sets the drop cursor, as the host does while a drag is over the pane.
		help.editPane.showDropAt(10, 10);
		assertEquals("DropCursor", help.editPane.getCursor().getName());
		ArrayList dropped = new ArrayList();
		dropped.add(elements.get(2));
		assertTrue(dropped.get(0) instanceof GroupElement);
		// A list holding one group element shows the help for groups.
		help.editPane.dropSelection(dropped);
		waitFor("holds other elements");
	}

	@Test
	public void showsThePluginsHelpForItsElements() throws Exception {
		Element title = (Element)elements.get(0);
		// With the plugin property set, Shift-F1 shows the plugin's help topic, the component
		// page.
		title.setProperty("plugin", "Sample");
		select(title);
		shiftF1();
		waitFor("ready-made control");
	}

	@Test
	public void refusesOtherProducts() throws Exception {
		String[] message = StudioDialogs.answerMessage();
		assertFalse((Boolean)StudioDialogs.call(() -> help.isValid(frame, "XYZ", "100")));
		assertEquals("The Element Help extension requires Quaveria Elements Studio 1.0 or greater", message[0]);
	}

	void select(Element element) {
		Page page = frame.getDocument().getActivePage();
		page.getSelectionHandler().select(element);
	}

	/**
	 * Shift-F1 as the status pane's key binding takes it.
	 */
	void shiftF1() {
		// Taken from the status pane's key bindings rather than sent as a key event, so keyboard
		// focus plays no part.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK);
		frame.getStatusPane().getActionForKeyStroke(stroke).actionPerformed(new ActionEvent(frame.getStatusPane(), 0, null));
	}

	void follow(URL url) {
		// An ACTIVATED event is the one a clicked link fires.
		help.editPane.fireHyperlinkUpdate(new HyperlinkEvent(help.editPane, HyperlinkEvent.EventType.ACTIVATED, url));
	}

	/**
	 * Waits for the help pane to show text. Pages load into the document in the background, so
	 * the text is read on the event thread under the document's read lock.
	 */
	void waitFor(String text) throws Exception {
		// An array slot so the lambda can hand the text back.
		final String[] shown = {null};
		for(int i = 0; i < 100; i++) {
			StudioDialogs.call(() -> {
				// render holds the document's read lock while the text is read on the event
				// thread.
				help.editPane.getDocument().render(() -> shown[0] = help.editPane.getText());
				return null;
			});
			// Up to 100 tries, 50 ms apart. A failure reports the last text seen.
			if(shown[0].indexOf(text) != -1)
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("not shown: " + text + " in " + shown[0]);
	}
}
