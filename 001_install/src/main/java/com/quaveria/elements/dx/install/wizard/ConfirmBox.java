package com.quaveria.elements.dx.install.wizard;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Modal questions and messages for the wizard, shown through JOptionPane.
 */
public class ConfirmBox {

	/**
	 * Returns the index of the option chosen, or -1 when the box is closed.
	 */
	public static int showOptionDialog(Component parent, Object message, String title,
		int optionType, int messageType, Object[] options, Object initialValue)
	{
		// A null icon makes the pane show the message type's own icon.
		return showOptionDialog(parent, message, title, optionType, messageType, null, options,
			initialValue);
	}

	/**
	 * The same with an icon; a null icon gives the message type's own.
	 */
	public static int showOptionDialog(Component parent, Object message, String title,
		int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
	{
		// The dialog is modal: this returns only once the user answers or closes the box, and then
		// gives -1.
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType,
			icon, options, initialValue);
	}

	/**
	 * Asks a question with the given option type; 0 is the first ("Yes") answer.
	 */
	public static int showQuestion(Component parent, String message, String title, int optionType) {
		// Returns JOptionPane's constant for the answer: YES_OPTION and OK_OPTION are 0, and
		// CLOSED_OPTION is -1.
		return JOptionPane.showConfirmDialog(parent, message, title, optionType,
			JOptionPane.QUESTION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, String message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}
}
