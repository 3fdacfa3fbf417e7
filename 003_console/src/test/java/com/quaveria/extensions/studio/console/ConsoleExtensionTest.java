/*
 * Drives the console extension inside a real designer frame. The frame is started on the sample
 * document and the extension is taken from index 0 of the registered extensions. Tests click menu
 * items and tool buttons through StudioDialogs, and write to System.out and System.err while
 * capture is on. They then read the text area, the status label and the saved file. The original
 * System.out is kept in a field so close() can put it back before the frame is disposed.
 */
package com.quaveria.extensions.studio.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaveria.common.ui.ToolButton;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.designer.Designer;
import com.quaveria.elements.designer.StudioDialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsoleExtensionTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	DesignFrame frame;
	ConsoleExtension console;
	/**
	 * Read when each test instance is built, before capture can start. Tests compare System.out
	 * with it to prove capture has ended.
	 */
	PrintStream out = System.out;

	@Before
	public void start() throws Exception {
		// Sends anything the designer keeps under the user's home into the temporary folder of
		// this test.
		System.setProperty("user.home", temp.getRoot().getPath());
		// A document to open followed by the class name of the extension to load.
		frame = Designer.start(new String[] {"../stubs/sample-document/sample.txt", ConsoleExtension.class.getName()});
		console = (ConsoleExtension)Designer.getExtensions().get(0);
	}

	@After
	public void close() {
		// Restored first, so a test that fails while capturing does not leave later tests writing
		// to the extension's stream.
		System.setOut(out);
		frame.dispose();
	}

	/**
	 * Window > System Monitor shows the tab; Start, Stop, Clear, Clear Memory and Save As, which
	 * tells when the file cannot be written.
	 */
	@Test
	public void monitorsTheConsole() throws Exception {
		JMenuItem item = frame.getWindowMenu().getItem(0);
		assertEquals("System Monitor", item.getText());
		StudioDialogs.click(item);
		assertTrue(frame.getDesktopPalette().hasTab(console));

		// The first click starts capture and the second stops it. The line printed after the
		// second click must not reach the text area, which the exact comparison below checks.
		StudioDialogs.click(console.toggleButton);
		System.out.println("to out");
		System.err.print("to err");
		StudioDialogs.click(console.toggleButton);
		assertSame(out, System.out);
		System.out.println("not captured");
		// Separators are turned into \n so the expected text holds on any platform: println ends
		// "to out" with one, and print adds nothing after "to err".
		assertEquals("to out\nto err", console.textArea.getText().replace(System.lineSeparator(), "\n"));

		File file = temp.newFile("log.txt");
		// Text already in the target shows that Save As appends rather than overwrites.
		Files.write(file.toPath(), "before\n".getBytes());
		// The chosen name has no extension, and the file that grows is log.txt, so ".txt" is
		// added. The saved text ends with one newline after the area's text.
		saveAs(new File(temp.getRoot(), "log"), null);
		assertEquals("before\n" + console.textArea.getText() + "\n", new String(Files.readAllBytes(file.toPath())));
		File missing = new File(temp.getRoot(), "missing/log");
		// A one-slot holder that the dialog callback fills with the answered message box.
		String[][] message = {null};
		// The folder "missing" does not exist, so the write fails and the error text names the
		// path with ".txt" added.
		saveAs(missing, message);
		assertTrue(message[0][0], message[0][0].startsWith("The output cannot be saved to " + missing + ".txt: "));

		clickButton("Clear");
		assertEquals("", console.textArea.getText());
		// The heap figure varies, so only the fixed start and end of the status text are checked.
		clickButton("Clear Memory");
		String status = console.statusLabel.getText();
		assertTrue(status, status.startsWith(" Memory usage: ") && status.endsWith(" KB allocated."));
	}

	@Test
	public void keepsSingleByteWrites() {
		// Capture is switched on directly, not by the button. write(int) sends a single byte,
		// which must appear right after the printed text.
		console.setEnabled(true);
		System.out.print("ab");
		System.out.write('Z');
		console.setEnabled(false);
		assertEquals("abZ", console.textArea.getText());
	}

	/**
	 * Closing the tab while capturing stops the capture.
	 */
	@Test
	public void closingTheTabStopsCapture() throws Exception {
		JMenuItem item = frame.getWindowMenu().getItem(0);
		StudioDialogs.click(item);
		StudioDialogs.click(console.toggleButton);
		// While capturing, System.out is the extension's own stream.
		assertSame(console.printStream, System.out);
		// A second click on the item closes the tab. That must also stop capture and set the
		// button caption back to Start.
		StudioDialogs.click(item);
		assertFalse(frame.getDesktopPalette().hasTab(console));
		assertSame(out, System.out);
		assertEquals("Start", console.toggleButton.getCaption());
	}

	@Test
	public void refusesOtherProductsAndOldVersions() throws Exception {
		// An upper-case letter suffix is accepted. The refused pairs differ by product code, a
		// lower number, a dotted form and a lower-case suffix.
		assertTrue(console.isValid(frame, "NES", "120"));
		assertTrue(console.isValid(frame, "NES", "100B"));
		String[][] refused = {{"XYZ", "100"}, {"NES", "99"}, {"NES", "1.0"}, {"NES", "100b"}};
		for(int i = 0; i < refused.length; i++) {
			// The answer is set up before each call so the refusal box is dismissed and its text
			// recorded. call hands back isValid's boxed result, hence the cast.
			String[] message = StudioDialogs.answerMessage();
			final String[] pair = refused[i];
			assertFalse((Boolean)StudioDialogs.call(() -> console.isValid(frame, pair[0], pair[1])));
			assertEquals("The Debug Console plugin requires Quaveria Elements Studio 1.0 or greater", message[0]);
		}
	}

	/**
	 * Save As from the text area's menu, to file; with message, the message box that follows is
	 * answered and message[0][0] is its text.
	 */
	void saveAs(final File file, final String[][] message) throws Exception {
		// Registered before the action so it can fill in the chooser once it shows. The follow-up
		// message box is answered only when the caller asked for its text.
		StudioDialogs.whenDialogShows(dialog -> {
			JFileChooser chooser = (JFileChooser)dialog.getContentPane().getComponent(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			if(message != null)
				message[0] = StudioDialogs.answerMessage();
		});
		StudioDialogs.call(() -> {
			// Fires the text area menu's action with the FILESAVE command directly, with no popup
			// shown.
			new ConsoleExtension.Menu(console).actionPerformed(new ActionEvent(this, 0, "FILESAVE"));
			return null;
		});
	}

	void clickButton(String caption) throws Exception {
		// Looks inside the extension's component for the tool button with exactly this caption.
		StudioDialogs.click(StudioDialogs.find(console, ToolButton.class, caption));
	}
}
