package com.quaveria.elements.dx.install.panels;

import com.quaveria.elements.dx.install.InstallUtilities;
import com.quaveria.elements.dx.install.wizard.WizardHandler;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Allows the user to accept or reject the displayed text, such as a license
 */
public class AcceptTextPanel extends WizardPanel implements ActionListener {

	protected JRadioButton acceptButton;
	protected JRadioButton rejectButton;
	protected ActionListener buttonListener;


	// Constructors ------------------------------------------------------------

	/**
	 * Constructor
	 */
	public AcceptTextPanel() {
		super();
	}

	/**
	 * Constructor
	 */
	public AcceptTextPanel(int id) {
		super(id);
	}


    // Protected Methods ------------------------------------------------------

    /**
     * To process <p> and <t> into new lines and tabs
     */
    protected String pToNewline(String string) {
        // Each pass rebuilds the string, so the cost grows with the number of markers times the
        // text length.
        int index = -1;

        // All "<p>" markers are replaced before any "<t>", so the two kinds never affect each
        // other.
        while ((index = string.indexOf("<p>")) != -1) {
            string = string.substring(0, index) + "\n" + string.substring(index + 3);
        }

        while ((index = string.indexOf("<t>")) != -1) {
            string = string.substring(0, index) + "\t" + string.substring(index + 3);
        }

        return string;
    }

	/**
	 * Method to initialize the panel
	 *
	 * @param handler an instance of WizardHandler
	 */
	public void initializePanel(WizardHandler handler) {

		initializePanel(
			handler.getTextResource(id, "text", true),
			handler.getTextResource(id, "acceptText"),
			handler.getTextResource(id, "rejectText"),
			handler.getTextResource(id, "default"));
	}

	/**
	 * Method to initialize the panel
	 *
	 * @param text the text that should appear on the panel
	 * @param acceptText the text that should appear next to the accept radio button
	 * @param rejectText the text that should appear next to the reject radio button
	 * @param defaultButton the name of the default radio button
	 */
	public void initializePanel(
        String text, String acceptText, String rejectText, String defaultButton)
    {
		this.getContentPane().setLayout(new BorderLayout(0, 2));
		JTextArea textArea = null;
		JScrollPane scrollPane = null;

		Font font = UIManager.getFont("Installer.contentFont");

		if (text == null) {
			text = "";
		}

		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setTabSize(4);

		if (font != null) {
			textArea.setFont(font);
		}

        // Markers are turned into newlines and tabs before setText, so the text area shows them as
        // breaks rather than literal tags.
        text = pToNewline(text);

		textArea.setText(text);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(
			textArea,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		// The caret is moved back to the start so the scroll pane opens at the top of the text.
		textArea.setCaretPosition(0);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(2, 0));
		buttonPanel.setOpaque(false);

		this.acceptButton = new JRadioButton("Accept");
		this.acceptButton.setForeground(this.getForeground());
		this.acceptButton.setMargin(new Insets(0, 1, 0, 1));
		this.acceptButton.setOpaque(false);
		this.acceptButton.addActionListener(this);
		if (acceptText != null)
			acceptButton.setText(acceptText);
		buttonPanel.add(this.acceptButton);

		this.rejectButton = new JRadioButton("Reject");
		this.rejectButton.setForeground(this.getForeground());
		this.rejectButton.setMargin(new Insets(0, 1, 0, 1));
		this.rejectButton.setOpaque(false);
		this.rejectButton.addActionListener(this);
		if (rejectText != null)
			rejectButton.setText(rejectText);
		buttonPanel.add(this.rejectButton);

		// The custom radio icons and the hidden focus ring are applied only off the Mac, where the
		// native look is kept.
		if (!InstallUtilities.isMac()) {
			this.acceptButton.setFocusPainted(false);
			this.rejectButton.setFocusPainted(false);

			ImageIcon selectedIcon = (ImageIcon) UIManager.getIcon("Installer.optionSelectedImage");
			ImageIcon normalIcon = (ImageIcon) UIManager.getIcon("Installer.optionNormalImage");

			if (selectedIcon != null) {
				this.acceptButton.setSelectedIcon(selectedIcon);
				this.rejectButton.setSelectedIcon(selectedIcon);
			}

			if (normalIcon != null) {
				this.acceptButton.setIcon(normalIcon);
				this.rejectButton.setIcon(normalIcon);
			}
		}

		if (font != null) {
			this.acceptButton.setFont(font);
			this.rejectButton.setFont(font);
		}

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(this.acceptButton);
		buttonGroup.add(this.rejectButton);

		// Anything other than "accept", ignoring case, and a null value both select Reject, so the
		// user must choose Accept on purpose.
		if (defaultButton != null && defaultButton.equalsIgnoreCase("accept"))
			this.acceptButton.setSelected(true);
		else
			this.rejectButton.setSelected(true);

		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.getContentPane().invalidate();
		this.getContentPane().validate();
	}

	/**
	 * Method to process actions from the radio buttons
	 *
	 * @param event the event to handle
	 */
	public void actionPerformed(ActionEvent event) {
		// Next is enabled only while Accept is selected; canExitPanel checks the same condition as
		// a second guard.
		if (this.nextButton != null)
			this.nextButton.setEnabled(this.acceptButton.isSelected());
	}

	/**
	 * Method to determine whether the panel can be entered
	 *
	 * @see WizardPanel#canEnterPanel
	 */
	public boolean canEnterPanel(WizardHandler handler) {
		return true;
	}

	/**
	 * Method to enable/disable the next button based on the status
	 *
	 * @see WizardPanel#panelEntered
	 */
	public void panelEntered(WizardHandler handler) {
		super.panelEntered(handler);

		if (this.nextButton != null)
			this.nextButton.setEnabled(this.acceptButton.isSelected());
	}

	/**
	 * Method to allow leaving the panel only when accepted
	 *
	 * @see WizardPanel#canExitPanel
	 */
	public boolean canExitPanel(WizardHandler handler) {
		return this.acceptButton.isSelected();
	}

	/**
	 * Method called when the panel is exited
	 *
	 * @see WizardPanel#panelExited
	 */
	public void panelExited(WizardHandler handler) {
	}
}
