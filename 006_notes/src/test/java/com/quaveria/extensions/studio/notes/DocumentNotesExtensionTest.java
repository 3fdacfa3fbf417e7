/*
 * Tests the page notes extension. Each test starts the designer on the sample document with the
 * extension, keeps the document and its page list, and opens the Page Notes tab from the Window
 * menu. Tests type into the text area and read back the page's notes and the document's dirty
 * flag. They also switch the active page and close the document. Page 1 is the Welcome page,
 * active after start, and page 2 is the Contact page.
 */
package com.quaveria.extensions.studio.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.Document;
import com.quaveria.elements.Page;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.StudioDialogs;

import java.util.ArrayList;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentNotesExtensionTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	DesignFrame frame;
	DocumentNotesExtension notes;
	Document document;
	ArrayList pages;

	@Before
	public void start() throws Exception {
		System.setProperty("user.home", temp.getRoot().getPath());
		frame = Designer.start(new String[] {"../stubs/sample-document/sample.txt", DocumentNotesExtension.class.getName()});
		notes = (DocumentNotesExtension)Designer.getExtensions().get(0);
		document = frame.getDocument();
		pages = document.getPageHandler().getPages();
		JMenuItem item = frame.getWindowMenu().getItem(0);
		assertEquals("Page Notes", item.getText());
		// Opened in setup, so every test begins with the tab showing.
		StudioDialogs.click(item);
	}

	@After
	public void close() {
		frame.dispose();
	}

	/**
	 * The tab shows the active page's notes; typing stores them; another page's notes show when
	 * it becomes active.
	 */
	@Test
	public void editsTheActivePagesNotes() {
		Page welcome = (Page)pages.get(1);
		Page contact = (Page)pages.get(2);
		assertTrue(frame.getDesktopPalette().hasTab(notes));
		assertEquals(welcome.getNotes(), notes.textArea.getText());
		assertFalse(document.isDirty());

		// Inserts at the caret, here the start, so the stored notes begin with the typed text. The
		// edit also marks the document dirty.
		notes.textArea.replaceSelection("New: ");
		assertTrue(welcome.getNotes().startsWith("New: Check the welcome text"));
		assertTrue(document.isDirty());

		// Changing page loads that page's notes into the area. Changing back shows the edited
		// Welcome notes.
		frame.setActivePage(contact);
		assertEquals("Phone number still to come.", notes.textArea.getText());
		frame.setActivePage(welcome);
		assertEquals(welcome.getNotes(), notes.textArea.getText());
	}

	@Test
	public void storesEmptyNotesAsNone() {
		// Clearing the area stores null rather than an empty string on the active page.
		notes.textArea.setText("");
		assertNull(((Page)pages.get(1)).getNotes());
	}

	/**
	 * With the document closed the editor hides and the tab goes; the item is unavailable.
	 */
	@Test
	public void closesWithTheDocument() {
		// Closing the document hides the editor and removes the tab. menuSelected refreshes the
		// item, which is then disabled.
		frame.setDocument(null);
		assertFalse(notes.textArea.isVisible());
		assertFalse(frame.getDesktopPalette().hasTab(notes));
		frame.getWindowMenu().menuSelected(null);
		assertFalse(frame.getWindowMenu().getItem(0).isEnabled());
	}

	@Test
	public void refusesOtherProducts() throws Exception {
		String[] message = StudioDialogs.answerMessage();
		assertFalse((Boolean)StudioDialogs.call(() -> notes.isValid(frame, "XYZ", "100")));
		assertEquals("The Page Notes extension requires Quaveria Elements Studio 1.0 or greater", message[0]);
	}
}
