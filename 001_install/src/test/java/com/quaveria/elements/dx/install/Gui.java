package com.quaveria.elements.dx.install;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the wizard as a user does: it finds the showing controls and presses them. */
final class Gui {

	/** Waits for a showing, enabled component of the type, a button only with that text. */
	static <T extends Component> T find(Class<T> type, String text) throws Exception {
		Component[] found = new Component[1];
		// This makes up to 400 rounds, 50 ms apart, so about 20 s before giving up; the first
		// round does not wait.
		for (int i = 0; i < 400 && found[0] == null; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			// Components are searched on the event thread only.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					search(w, type, text, found);
			});
		}
		if (found[0] == null)
			throw new AssertionError("no " + type.getSimpleName() + " " + text);
		return type.cast(found[0]);
	}

	private static void search(Component c, Class<?> type, String text, Component[] found) {
		// text is compared only when it is given, and then the type must be a button class or the
		// cast fails. The last match in tree order wins.
		if (type.isInstance(c) && c.isShowing() && c.isEnabled()
				&& (text == null || text.equals(((AbstractButton) c).getText())))
			found[0] = c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				search(child, type, text, found);
	}

	/** Presses the button later on the event thread, since it may open a modal dialog. */
	static void click(String text) throws Exception {
		// find runs on the calling thread, while doClick is queued so that this returns even when
		// the click opens a modal dialog.
		SwingUtilities.invokeLater(find(AbstractButton.class, text)::doClick);
	}

	/** Picks the folder through LocationPanel's Change... chooser. */
	static void choose(File folder) throws Exception {
		click("Change...");
		JFileChooser chooser = find(JFileChooser.class, null);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(folder);
			chooser.approveSelection();
		});
	}

	/** Answers the showing option pane with its option at index (or that value); returns "title: message". */
	static String answer(int index) throws Exception {
		JOptionPane pane = find(JOptionPane.class, null);
		String shown = ((Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle() + ": " + pane.getMessage();
		Object[] options = pane.getOptions();
		// A pane without custom options takes the index itself as its value, as with YES_OPTION;
		// otherwise it takes the option object at that index.
		SwingUtilities.invokeAndWait(() -> pane.setValue(options == null ? Integer.valueOf(index) : options[index]));
		return shown;
	}

	/** Answers from another thread, for a prompt that blocks the caller. */
	static void answerLater(int index) {
		new Thread(() -> {
			try {
				answer(index);
			} catch (Exception e) {
				// The failure ends only this thread, and the test never sees the exception.
				throw new RuntimeException(e);
			}
		}).start();
	}

	static void closeAll() throws Exception {
		// Disposed on the event thread, so that the next test's find cannot pick up a window left
		// from this one.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
