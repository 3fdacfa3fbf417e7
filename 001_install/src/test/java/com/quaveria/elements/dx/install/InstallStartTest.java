package com.quaveria.elements.dx.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.dx.install.panels.AcceptTextPanel;
import com.quaveria.elements.dx.install.panels.TextPanel;
import com.quaveria.elements.dx.install.wizard.Installer;
import com.quaveria.elements.dx.install.wizard.WizardFrame;
import com.quaveria.elements.dx.install.wizard.WizardLookAndFeel;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.RenderingHints;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;

import org.junit.Test;

/**
 * Starts the wizard from the sample script, and checks the wizard's look and feel.
 */
public class InstallStartTest {

	/**
	 * The sample script read and started as Install.main does: the wizard opens on its first
	 * panel and Next leads on to the next one.
	 */
	@Test
	public void sampleScriptStartsTheWizard() throws Exception {
		File script = new File("../stubs/sample-installer/install.xml");
		InstallHandler handler = new InstallReader(true).parse(script.toURI().toURL());
		Installer installer = new Installer();
		// The same handler, panel list and map that Install.main passes.
		assertTrue(installer.initialize(handler, handler.installPanelList, handler.installMap));
		// Started on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(installer::start);

		WizardPanel first = installer.getCurrentPanel();
		assertTrue(first instanceof TextPanel);
		assertEquals("Welcome", first.getTitle());
		WizardFrame frame = null;
		// Takes the visible WizardFrame, because frames from earlier tests may still be listed.
		for (Frame f : Frame.getFrames())
			if (f instanceof WizardFrame && f.isVisible())
				frame = (WizardFrame) f;
		assertEquals("Sample 1.0 Setup", frame.getTitle());

		SwingUtilities.invokeAndWait(() -> first.getNextButton().doClick());
		// This empty task runs after the panel switch that Next queued, so the check sees the new
		// panel.
		SwingUtilities.invokeAndWait(() -> { });
		Component shown = null;
		for (Component c : frame.getWizard().getComponents())
			if (c.isVisible())
				shown = c;
		assertTrue(shown instanceof AcceptTextPanel);
		frame.dispose();
	}

	/** The wizard's look and feel sets its fonts also beside a key that is not a name, as on a desktop. */
	@Test
	public void lookAndFeelBesideAnAntialiasingKey() {
		UIDefaults table = new UIDefaults();
		// A RenderingHints key rather than a String, as desktop defaults hold; the fonts must be
		// set despite it.
		table.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		new WizardLookAndFeel() {
			{
				initSystemColorDefaults(table);
				initComponentDefaults(table);
			}
		};
		assertEquals(WizardLookAndFeel.getAppFont(), table.get("Label.font"));
	}
}
