/*
 * Runs the document structure report extension end to end. The designer starts on the sample
 * document, the browser preference points at a shell script, and the Tools menu item is clicked.
 * The script copies the generated page to a known file, which the test polls for and reads. It
 * then checks the title, the properties table, the page table, one page's element rows and the
 * external file list. Other tests cover the disabled item with no document and the refusal of
 * another product.
 */
package com.quaveria.extensions.studio.docreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.PropertyStore;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.StudioDialogs;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentStructureExtensionTest {
	/**
	 * Written in front of the name of an element that sits inside a group, in the report's element
	 * rows.
	 */
	static final String PAD = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-&nbsp;";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	DesignFrame frame;

	@Before
	public void start() throws Exception {
		System.setProperty("user.home", temp.getRoot().getPath());
		frame = Designer.start(new String[] {"../stubs/sample-document/sample.txt", DocumentStructureExtension.class.getName()});
	}

	@After
	public void close() {
		frame.dispose();
	}

	/**
	 * Tools > Document Structure Report writes the report and opens it in the browser that the
	 * preferences name (here a script that copies the page it is given).
	 */
	@Test
	public void reportsTheStructureInTheBrowser() throws Exception {
		File opened = new File(temp.getRoot(), "opened.html");
		File browser = temp.newFile("browser.sh");
		// The script copies to a .part file and then renames it, so exists() becomes true only
		// once the page is complete.
		Files.write(browser.toPath(), ("#!/bin/sh\ncp \"$1\" '" + opened + ".part' && mv '" + opened + ".part' '" + opened + "'\n").getBytes());
		browser.setExecutable(true);
		// Set before the click so the report goes to the script and not to the system browser.
		PropertyStore.getProperties().put("Options.Browser.Browser Location", browser.getPath());

		JMenuItem item = frame.getToolMenu().getItem(0);
		assertEquals("Document Structure Report...", item.getText());
		StudioDialogs.click(item);
		// Polls up to 100 times at 50 ms, about five seconds, because the script runs apart from
		// the test thread.
		for(int i = 0; i < 100 && !opened.exists(); i++)
			Thread.sleep(50);
		String html = new String(Files.readAllBytes(opened.toPath()));

		assertTrue(html.contains("<title>Document Structure: Sample Brochure</title>"));
		assertTrue(html.contains("<p><h1>Quaveria Elements Document Structure Report</h1>"));
		assertTrue(html.contains("<tr><td width=\"30%\" valign=\"top\">Author</td><td width=\"70%\">Sample Author</td></tr>"));
		assertTrue(html.contains(">Location</td><td width=\"70%\">" + frame.getDocument().getLocation() + "</td>"));
		// Each page row holds an index, a linked name, a kind, two Yes/No columns and a number.
		// The master page is row 1.
		assertTrue(html.contains("<tr><td>1</td><td><a class=page href=#Master>Master</a></td><td>Master</td><td>No</td><td>No</td><td>2</td></tr>"));
		assertTrue(html.contains("<tr><td>2</td><td><a class=page href=#Welcome>Welcome</a></td><td>Normal</td><td>Yes</td><td>Yes</td><td>4</td></tr>"));
		assertTrue(html.contains("<tr><td>3</td><td><a class=page href=#Contact>Contact</a></td><td>Normal</td><td>Yes</td><td>No</td><td>2</td></tr>"));
		// Cuts from the Welcome anchor to the next page's anchor, so rows() sees only that page's
		// elements.
		String welcome = html.substring(html.indexOf("<a name=Welcome>"), html.indexOf("<a name=Contact>"));
		// A group's children follow it and carry the PAD prefix.
		assertEquals(Arrays.asList("Body|Text", "Buttons|Group", PAD + "Next Button|Component", PAD + "Next Label|Text", "Logo|Image", "Title|Text"), rows(welcome));
		String files = html.substring(html.indexOf("<b>External Files</b>"));
		// rows() sorted the file rows. Only the first three are compared, and the third has an
		// empty second cell.
		assertEquals(Arrays.asList("banner.png|Banner", "logo.png|Logo", "paper.png|"), rows(files).subList(0, 3));
		// The footer date comes from the default locale's date format for today.
		assertTrue(html.contains("<font size=\"1\"><b>Document Structure Generated:</b> " + DateFormat.getDateInstance().format(new Date()) + "</font>\n</body>"));
	}

	@Test
	public void isUnavailableWithoutADocument() {
		// With no document, menuSelected refreshes the item states. It is called directly with
		// null in place of a menu event.
		frame.setDocument(null);
		frame.getToolMenu().menuSelected(null);
		assertFalse(frame.getToolMenu().getItem(0).isEnabled());
	}

	@Test
	public void refusesOtherProducts() throws Exception {
		String[] message = StudioDialogs.answerMessage();
		// The refusal message box is answered, and isValid's boxed result is read back.
		assertFalse((Boolean)StudioDialogs.call(() -> new DocumentStructureExtension().isValid(frame, "XYZ", "100")));
		assertEquals("The Document Structure Report extension requires Quaveria Elements Studio 1.0 or greater", message[0]);
	}

	/**
	 * The two-cell rows of a report table, "cell|cell", sorted when they are external files.
	 */
	static ArrayList rows(String html) {
		ArrayList rows = new ArrayList();
		// [^<]* keeps cells free of tags, so only rows of exactly two plain cells match. For
		// example, a page row fails on its <a> link and a property row on its width attributes.
		Matcher m = Pattern.compile("<tr><td>([^<]*)</td><td>([^<]*)</td></tr>").matcher(html);
		while(m.find())
			rows.add(m.group(1) + "|" + m.group(2));
		// Only a slice that starts at the External Files heading is sorted, as in
		// reportsTheStructureInTheBrowser.
		if(html.startsWith("<b>External Files</b>"))
			java.util.Collections.sort(rows);
		return rows;
	}
}
