/*
 * Shows an optional read-only text block above a fixed-width password field, and checks what was
 * typed when the wizard tries to leave the panel. initializePanel(WizardHandler) fetches this
 * panel's "text" resource and passes it to initializePanel(String), which builds the layout and
 * creates passwordField; canExitPanel reads that field, so the panel must be initialized before it
 * can be left. The expected password is stored as the decimal form of a CRC32 checksum.
 */
package com.quaveria.elements.dx.install.panels;

import com.quaveria.elements.dx.install.wizard.VerticalFlowLayout;
import com.quaveria.elements.dx.install.wizard.WizardHandler;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.zip.CRC32;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

public class PasswordPanel extends WizardPanel
{
	/**
	 * Stays null until initializePanel(String) has run.
	 */
	protected JPasswordField passwordField;

	public PasswordPanel()
	{
	}

	public PasswordPanel(int id)
	{
		super(id);
	}

	public void initializePanel(WizardHandler wizard)
	{
		String text = wizard.getTextResource(id, "text", true);

		initializePanel(text);
	}

	public void initializePanel(String text)
	{
		// Lay out the contents vertically.
		getContentPane().setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, 0, 2));

		// Look up the label font.
		Font labelFont = UIManager.getFont("Installer.contentFont");

		// Add the text if available.
		if (text != null)
		{
			JEditorPane label = new JEditorPane();
			label.setContentType("text/plain");
			label.setEditable(false);
			label.setForeground(getForeground());
			label.setOpaque(false);
			label.setText(text);
			if (labelFont != null)
				label.setFont(labelFont);
			getContentPane().add(label);
		}

		// Add the panel holding the text field.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// Add the password field.
		passwordField = new JPasswordField();
		passwordField.setBorder(new LineBorder(getBackground().darker()));
		passwordField.setFont(new Font("Monospaced", Font.PLAIN, 12));

		// Fix the width of the password field, keeping its preferred height.
		Dimension size = passwordField.getPreferredSize();
		passwordField.setPreferredSize(new Dimension(200, size.height));

		panel.add(passwordField);

		getContentPane().add(panel);

		// Add a spacer below the text field.
		getContentPane().add(new JLabel(" "));

		getContentPane().invalidate();
		getContentPane().validate();
	}

	public boolean canEnterPanel(WizardHandler wizard)
	{
		return true;
	}

	public void panelEntered(WizardHandler wizard)
	{
		super.panelEntered(wizard);
	}

	public boolean canExitPanel(WizardHandler wizard)
	{
		// Test if we have a password.
		String password = wizard.getTextResource(id, "password");
		// Without a "password" resource there is nothing to check, so the panel can always be
		// left.
		if (password == null)
			return true;

		// Read the current password.
		String currentPassword = passwordField.getText();

		// Calculate the CRC and compare.
		CRC32 crc = new CRC32();
		// getBytes() uses the platform default charset, so non-ASCII input gives a checksum that
		// depends on that charset.
		crc.update(currentPassword.getBytes());
		// getValue() returns a non-negative long, which the string concatenation turns into plain
		// decimal digits, so the resource must hold exactly that form; for example, an empty field
		// has a CRC32 of 0 and would match a resource of "0".
		if (!password.equals("" + crc.getValue()))
		{
			String title = wizard.getTextResource(id, "promptTitle");
			// Both the dialog title and the message fall back to built-in English text when their
			// resources are missing.
			if (title == null)
				title = "Invalid Password";

			String text = wizard.getTextResource(id, "promptMessage");
			if (text == null)
				text = "A valid password must be entered before you can continue.";

			JOptionPane.showMessageDialog(this, text, title, JOptionPane.WARNING_MESSAGE);
			// The dialog is modal, so this returns only after the user dismisses the warning, and
			// false keeps the wizard on this panel.
			return false;
		}

		return true;
	}

	public void panelExited(WizardHandler wizard)
	{
	}
}
