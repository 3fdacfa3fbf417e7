/*
 * Shows a closing message chosen by whether the install actions finished. On success it uses the
 * panel's "text" resource; otherwise it shows a fixed heading followed by the action handler's
 * error text. Both paths end in initializePanel(String), which puts a multi-line label in the
 * centre of the content pane.
 */
package com.quaveria.elements.dx.install.panels;

import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.wizard.MultiLineLabel;
import com.quaveria.elements.dx.install.wizard.WizardHandler;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.UIManager;

public class SummaryPanel extends TextPanel
{
	public SummaryPanel()
	{
		// The no-argument constructor uses panel id 4.
		super(4);
	}

	public SummaryPanel(int id)
	{
		super(id);
	}

	public void initializePanel(WizardHandler wizard)
	{
		String text = wizard.getTextResource(id, "text", true);

		ActionHandler actionHandler = wizard.getInstallHandler().getActionHandler();
		if (actionHandler.getActionComplete())
		{
			initializePanel(text);
		}
		else
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("The setup program has completed with the following error(s):");
			// The two newlines put a blank line between the heading and the error text.
			buffer.append("\n\n").append(actionHandler.getActionError());

			initializePanel(buffer.toString());
		}
	}

	public void initializePanel(String text)
	{
		MultiLineLabel label = new MultiLineLabel();
		label.setForeground(getForeground());
		label.setOpaque(false);

		// Set the label font.
		Font labelFont = UIManager.getFont("Installer.contentFont");
		if (labelFont != null)
			label.setFont(labelFont);

		label.setText(text);

		// Place the label in the center of the content pane.
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().invalidate();
		getContentPane().validate();
	}
}
