/*
 * Base panel that shows its "text" resource as a multi-line label filling the content pane.
 * ReviewPanel and SummaryPanel replace initializePanel(String) with their own content. Entering
 * and exiting always return true and panelExited does nothing, so this panel never blocks
 * navigation.
 */
package com.quaveria.elements.dx.install.panels;

import com.quaveria.elements.dx.install.wizard.MultiLineLabel;
import com.quaveria.elements.dx.install.wizard.WizardHandler;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.UIManager;

public class TextPanel extends WizardPanel
{
	public TextPanel()
	{
	}

	public TextPanel(int id)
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
		// With null text nothing is added, and the content pane keeps whatever layout it already
		// had.
		if (text != null)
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
		return true;
	}

	public void panelExited(WizardHandler wizard)
	{
	}
}
