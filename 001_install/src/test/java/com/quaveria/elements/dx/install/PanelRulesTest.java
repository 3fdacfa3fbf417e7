package com.quaveria.elements.dx.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.dx.install.wizard.Installer;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.io.File;
import java.nio.file.Files;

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
	 * Licence, password and location panels in a running wizard: Next stays off until Accept,
	 * a wrong password warns and keeps the user on the panel, the one whose CRC32 the script
	 * holds lets them on, and the folder picked on LocationPanel becomes the install location.
	 */
	@Test
	public void licencePasswordAndLocationPanels() throws Exception {
		String panels = panel("l", "AcceptTextPanel", "<property name=\"l.acceptText\">Accept it</property>")
			+ panel("p", "PasswordPanel", "<property name=\"p.password\">1554180325</property>"
				+ "<property name=\"p.promptTitle\">Wrong</property>")
			+ panel("w", "LocationPanel", "") + panel("e", "TextPanel", "");
		File script = tmp.newFile("install.xml");
		Files.write(script.toPath(), ("<installer><product><property name=\"installLocation\">"
			+ tmp.getRoot() + "/default</property></product><install><panels>" + panels
			+ "</panels></install></installer>").getBytes());
		InstallHandler handler = new InstallReader(true).parse(script.toURI().toURL());
		Installer installer = new Installer();
		assertTrue(installer.initialize(handler, handler.installPanelList, handler.installMap));
		SwingUtilities.invokeAndWait(installer::start);

		WizardPanel licence = installer.getCurrentPanel();
		assertFalse(licence.getNextButton().isEnabled());
		Gui.click("Accept it");
		Gui.click("Next");

		JPasswordField password = Gui.find(JPasswordField.class, null);
		SwingUtilities.invokeAndWait(() -> password.setText("guess"));
		Gui.click("Next");
		assertEquals("Wrong: A valid password must be entered before you can continue.", Gui.answer(0));
		SwingUtilities.invokeAndWait(() -> password.setText("secret"));
		assertTrue(password.isShowing());
		Gui.click("Next");

		File chosen = tmp.newFolder("chosen");
		Gui.choose(chosen);
		Gui.click("Next");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(chosen.getPath(), handler.getActionHandler().getInstallLocation());
	}

	private static String panel(String id, String className, String properties) {
		return "<panel name=\"" + id + "\"><property name=\"" + id + ".className\">"
			+ "com.quaveria.elements.dx.install.panels." + className + "</property>" + properties + "</panel>";
	}
}
