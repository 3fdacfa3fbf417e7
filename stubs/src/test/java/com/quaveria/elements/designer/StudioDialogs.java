package com.quaveria.elements.designer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * For the extensions' tests (the stubs test jar): finding, answering and waiting for the studio's
 * dialogs and their parts.
 */
public class StudioDialogs {
	public interface Answer {
		void answer(JDialog dialog);
	}

	/**
	 * The dialog showing now, or null.
	 */
	public static JDialog showingDialog() {
		Window[] windows = Window.getWindows();
		for(int i = 0; i < windows.length; i++) {
			if(windows[i] instanceof JDialog && windows[i].isShowing())
				return (JDialog)windows[i];
		}
		return null;
	}

	public static JDialog waitForDialog() throws InterruptedException {
		for(int i = 0; i < 100; i++) {
			JDialog dialog = showingDialog();
			if(dialog != null)
				return dialog;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog showed");
	}

	/**
	 * Answers the next dialog that shows, on the event thread (so a modal dialog opened by the
	 * caller is answered while the caller waits in it).
	 */
	public static void whenDialogShows(final Answer answer) {
		final Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			JDialog dialog = showingDialog();
			if(dialog != null) {
				timer.stop();
				answer.answer(dialog);
			}
		});
		timer.start();
	}

	/**
	 * Answers the next message box with OK; message[0] is then its text.
	 */
	public static String[] answerMessage() {
		final String[] message = {null};
		whenDialogShows(dialog -> {
			JOptionPane pane = (JOptionPane)dialog.getContentPane().getComponent(0);
			message[0] = String.valueOf(pane.getMessage());
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		});
		return message;
	}

	/**
	 * The first component of the type below container, with this text when text is not null
	 * (the component is then a button).
	 */
	public static Component find(Container container, Class type, String text) {
		Component[] children = container.getComponents();
		for(int i = 0; i < children.length; i++) {
			if(type.isInstance(children[i]) && (text == null || text.equals(((AbstractButton)children[i]).getText())))
				return children[i];
			if(children[i] instanceof Container) {
				Component found = find((Container)children[i], type, text);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Runs call on the event thread and returns its result. A call that shows a modal dialog is
	 * made so: a dialog shown from another thread may be answered before its wait begins, and
	 * then the wait never ends.
	 */
	public static Object call(final Callable call) throws Exception {
		final Object[] result = {null};
		final Exception[] failure = {null};
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			}
			catch(Exception e) {
				failure[0] = e;
			}
		});
		if(failure[0] != null)
			throw failure[0];
		return result[0];
	}

	public static void click(final Component button) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((AbstractButton)button).doClick());
	}
}
