package com.quaveria.elements.dx.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.dx.install.wizard.Installer;
import com.quaveria.elements.dx.install.wizard.MultiLineLabel;
import com.quaveria.elements.dx.install.wizard.WizardContentPane;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanelRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * Licence, password and location panels in a running wizard, after one whose class is
	 * missing and which is left out: Next stays off until Accept,
	 * a wrong password warns and keeps the user on the panel, the one whose CRC32 the script
	 * holds lets them on, and the folder picked on LocationPanel becomes the install location.
	 */
	@Test
	public void licencePasswordAndLocationPanels() throws Exception {
		// Panel "x" names a class that does not exist and is left out, so the licence panel comes
		// first.
		String panels = panel("x", "Missing", "") + panel("l", "AcceptTextPanel", "<property name=\"l.acceptText\">Accept it</property>")
			+ panel("p", "PasswordPanel", "<property name=\"p.password\">1554180325</property>"
				+ "<property name=\"p.promptTitle\">Wrong</property>")
			+ panel("w", "LocationPanel", "") + panel("e", "TextPanel", "");
		File script = tmp.newFile("install.xml");
		// A default location, so that the last check can see the chosen folder replace it.
		Files.write(script.toPath(), ("<installer><product><property name=\"installLocation\">"
			+ tmp.getRoot() + "/default</property></product><install><panels>" + panels
			+ "</panels></install></installer>").getBytes());
		InstallHandler handler = new InstallReader(true).parse(script.toURI().toURL());
		Installer installer = new Installer();
		assertTrue(installer.initialize(handler, handler.installPanelList, handler.installMap));
		SwingUtilities.invokeAndWait(installer::start);

		WizardPanel licence = installer.getCurrentPanel();
		// Next stays disabled until the accept button is pressed.
		assertFalse(licence.getNextButton().isEnabled());
		Gui.click("Accept it");
		Gui.click("Next");

		JPasswordField password = Gui.find(JPasswordField.class, null);
		SwingUtilities.invokeAndWait(() -> password.setText("guess"));
		Gui.click("Next");
		// The warning's title comes from p.promptTitle.
		assertEquals("Wrong: A valid password must be entered before you can continue.", Gui.answer(0));
		SwingUtilities.invokeAndWait(() -> password.setText("secret"));
		// The warning keeps the user on the password panel.
		assertTrue(password.isShowing());
		Gui.click("Next");

		File chosen = tmp.newFolder("chosen");
		Gui.choose(chosen);
		Gui.click("Next");
		// Lets the queued panel change finish before the location is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(chosen.getPath(), handler.getActionHandler().getInstallLocation());
	}

	/** Each <p> in a label starts one new line, after a bold run too and where a line comes again. */
	@Test
	public void labelParagraphs() {
		int twoLines = lowestInk("ab<p>cd");
		// Two lines give the same lowest row, also when the second repeats the first or follows a
		// bold run.
		assertEquals(twoLines, lowestInk("ab<p>ab"));
		assertEquals(twoLines, lowestInk("<b>ab</b><p>cd"));
	}

	/** The banner paints the description set last, and a plain one right of an icon on the left. */
	@Test
	public void bannerDescription() {
		// A later description replaces the earlier one, so the two images must match pixel for
		// pixel.
		assertArrayEquals(banner(null, "Plain"), banner(null, "<b>Rich</b>", "Plain"));
		int[] pixels = banner(new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)), "Plain");
		int left = 300;
		for (int i = 0; i < pixels.length; i++)
			if (pixels[i] == Color.black.getRGB())
				left = Math.min(left, i % 300);
		// Text must start at least 44 px in: 4, plus the 32 px icon, plus 8.
		assertTrue("drawn from " + left, left >= 4 + 32 + 8 && left < 300);
	}

	/** The pixels of a 300 by 50 banner with the icon, given the descriptions in turn. */
	private static int[] banner(ImageIcon icon, String... descriptions) {
		WizardContentPane pane = new WizardContentPane();
		pane.setBannerIcon(icon);
		for (String description : descriptions)
			pane.setBannerDescription(description);
		WizardContentPane.Banner banner = pane.getBannerPane();
		banner.setForeground(Color.black);
		banner.setSize(300, 50);
		BufferedImage image = new BufferedImage(300, 50, BufferedImage.TYPE_INT_RGB);
		banner.paintComponent(image.getGraphics());
		return image.getRGB(0, 0, 300, 50, null, 0, 300);
	}

	/** The lowest row that a label paints the text on. */
	private static int lowestInk(String text) {
		MultiLineLabel label = new MultiLineLabel(text);
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		label.setBackground(Color.white);
		label.setSize(200, 100);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		label.paintComponent(image.getGraphics());
		// Scans from the bottom row up, and the first non-white pixel gives the lowest row with
		// ink.
		for (int y = 99; y >= 0; y--)
			for (int x = 0; x < 200; x++)
				if (image.getRGB(x, y) != Color.white.getRGB())
					return y;
		return -1;
	}

	private static String panel(String id, String className, String properties) {
		// Each panel's properties carry its id as a prefix, and className names a class in the
		// panels package.
		return "<panel name=\"" + id + "\"><property name=\"" + id + ".className\">"
			+ "com.quaveria.elements.dx.install.panels." + className + "</property>" + properties + "</panel>";
	}
}
