// Stand-in for the maker's common UI library (not in this repository): modal message boxes.
// The argument order is (parent, title, message).
package com.quaveria.common.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageBox {
	public static void showInformation(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showWarning(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showError(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
