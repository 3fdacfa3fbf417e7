/*
 * Tests the tip of the day extension. The expected tips are read from its tips.txt resource, then
 * the designer is started with the extension and the dialog shown at start is driven. The stored
 * tip index and the start-up flag go through PropertyStore between two starts in one test, so the
 * second start shows that unticking the box was kept. The test closes its own frames.
 */
package com.quaveria.extensions.studio.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.PropertyStore;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.StudioDialogs;

import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TipsExtensionTest {
	/**
	 * The sample document and the extension's class name, used for both starts.
	 */
	static final String[] ARGS = {"../stubs/sample-document/sample.txt", TipsExtension.class.getName()};

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	ArrayList tips = new ArrayList();

	@Before
	public void readTips() throws Exception {
		System.setProperty("user.home", temp.getRoot().getPath());
		// Read as UTF-8, one tip per line. A \p marker becomes the blank line that the dialog
		// shows between paragraphs.
		BufferedReader in = new BufferedReader(new InputStreamReader(TipsExtension.class.getResourceAsStream("tips.txt"), "UTF-8"));
		String line;
		while((line = in.readLine()) != null)
			tips.add(line.replace("\\p", "\n\n"));
		in.close();
	}

	/**
	 * The dialog shows the stored tip and Next Tip wraps to the first; the index and an unticked
	 * "Show tips at startup" are kept, and the next start shows no dialog.
	 */
	@Test
	public void showsTipsAtStartUntilUnticked() throws Exception {
		// Storing and saving the last index before the start opens the dialog on the last tip.
		// Next Tip must therefore wrap to index 0.
		PropertyStore.getProperties().put("System.TipsExtension.TipIndex", "" + (tips.size() - 1));
		PropertyStore.save();
		DesignFrame frame = Designer.start(ARGS);
		JDialog dialog = StudioDialogs.waitForDialog();
		assertEquals("Tip of the Day", dialog.getTitle());
		JTextArea tip = (JTextArea)StudioDialogs.find(dialog, JTextArea.class, null);
		assertEquals(tips.get(tips.size() - 1), tip.getText());

		StudioDialogs.click(StudioDialogs.find(dialog, AbstractButton.class, "Next Tip"));
		assertEquals(tips.get(0), tip.getText());
		// Once Next Tip has shown tip 0, the stored index is 1, one past the tip on screen.
		assertEquals("1", frame.getProperty("System.TipsExtension.TipIndex"));

		// The caption begins with a space, and the lookup uses it exactly.
		StudioDialogs.click(StudioDialogs.find(dialog, JCheckBox.class, " Show tips at startup"));
		assertEquals("false", frame.getProperty("Plugins.Tip of the Day.Show at Startup"));
		StudioDialogs.click(StudioDialogs.find(dialog, AbstractButton.class, "Close"));
		assertFalse(dialog.isShowing());
		// Closes the frame through a window-closing event, as the user would.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));

		frame = Designer.start(ARGS);
		// An empty task on the event thread lets work queued by the start run before checking that
		// no dialog is showing.
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(StudioDialogs.showingDialog());
		frame.dispose();
	}

	@Test
	public void refusesOtherProducts() throws Exception {
		String[] message = StudioDialogs.answerMessage();
		// No frame is passed, since this test starts no designer.
		assertFalse((Boolean)StudioDialogs.call(() -> new TipsExtension().isValid(null, "XYZ", "100")));
		assertEquals("The Tips extension requires Quaveria Elements Studio 1.0 or greater", message[0]);
	}
}
