package com.quaveria.elements.dx.install.panels;

import com.quaveria.elements.dx.install.InstallUtilities;
import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.wizard.ConfirmBox;
import com.quaveria.elements.dx.install.wizard.VerticalFlowLayout;
import com.quaveria.elements.dx.install.wizard.WizardFileChooser;
import com.quaveria.elements.dx.install.wizard.WizardHandler;
import com.quaveria.elements.dx.install.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This panel allows the user to select the install location
 *
 */
public class LocationPanel extends WizardPanel implements ActionListener
{
	protected JLabel locationField;
	protected JButton changeButton;

	// Constructors ------------------------------------------------------------

	/**
	 * Constructor
	 */
	public LocationPanel() {
		super();
	}

	/**
	 * Constructor
	 */
	public LocationPanel(int id) {
		super(id);
	}


	// Implementation ----------------------------------------------------------

	/**
	 * Method to initialize the panel
	 *
	 * @param handler an instance of WizardHandler
	 */
	public void initializePanel(WizardHandler handler) {
		ActionHandler actionHandler = handler.getInstallHandler().getActionHandler();
		this.initializePanel(
			InstallUtilities.createValidFilename(
				actionHandler.resolveString(actionHandler.getInstallLocation())));
	}

	/**
	 * Method to initialize the panel
	 *
	 * @param location the initial location for the install
	 */
	public void initializePanel(String location)
	{
		this.getContentPane().setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE, 0, 2));

		this.locationField = new JLabel();
		CompoundBorder border = new CompoundBorder(new LineBorder(this.getBackground().darker()),
			new EmptyBorder(0, 3, 0, 0));

		this.locationField.setBorder(border);
		this.locationField.setForeground(this.getForeground());
		this.locationField.setText(location);
		this.locationField.setPreferredSize(new Dimension(100, 18));

		Font font = UIManager.getFont("Installer.contentFont");

		if (font != null)
			this.locationField.setFont(font);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(3, 0));
		panel.setOpaque(false);
		panel.add(this.locationField, BorderLayout.CENTER);

		this.changeButton = new JButton("Change...");
		// The "wizard" client property is set before updateUI, so the button's UI can read it when
		// it is styled.
		this.changeButton.putClientProperty("wizard", Boolean.TRUE);
		this.changeButton.addActionListener(this);
		panel.add(this.changeButton, BorderLayout.EAST);
		this.changeButton.updateUI();

		this.getContentPane().add(panel);

		this.getContentPane().invalidate();
		this.getContentPane().validate();
	}

	/**
	 * Method to retrieve the getChangeButton()
	 * @return The getChangeButton()
	 */
	public JButton getChangeButton() {
		return changeButton;
	}

	/**
	 * Method to process actions from the change button
	 *
	 * @param event the event to handle
	 */
	public void actionPerformed(ActionEvent event) {

		WizardFileChooser chooser = new WizardFileChooser();
		chooser.setSelectedFile(new File(this.locationField.getText()));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			this.locationField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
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
	 * Method called when the panel is entered
	 *
	 * @see WizardPanel#panelEntered
	 */
	public void panelEntered(WizardHandler handler) {
		super.panelEntered(handler);
	}

	/**
	 * Method to verify that the selected folder exists, offering to create it
	 *
	 * @see WizardPanel#canExitPanel
	 */
	public boolean canExitPanel(WizardHandler handler) {

		ActionHandler actionHandler = handler.getInstallHandler().getActionHandler();
		String fileName = this.locationField.getText();

		// An empty field falls back to the resolved default location, the same as panelExited
		// does, so the check and the saved value agree.
		if (fileName == null || fileName.length() == 0) {
			fileName = InstallUtilities.createValidFilename(
				actionHandler.resolveString(
					actionHandler.getDefaultInstallLocation()));
		}

		File dir = new File(fileName);

 		if (!dir.exists()) {
			// Any answer other than Yes leaves the user on this panel.
			if (ConfirmBox.showQuestion(this, "The folder " + fileName + " does not exist.\n"
				+ "Do you wish to create it?", "Create Folder", JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION)
			{
				// -1 records the folders without tying them to any action. Success is checked by
				// looking at the folder again afterwards.
				actionHandler.auditMkdirs(fileName, -1);

				if (!dir.exists()) {
					ConfirmBox.showMessageDialog(this,
						"The folder " + fileName + " could not be created. Please ensure that you\n"
						+ "have permission to create this folder.", "Create Folder", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Method to store the selected install location
	 *
	 * @see WizardPanel#panelExited
	 */
	public void panelExited(WizardHandler handler)
	{
		ActionHandler actionHandler = handler.getInstallHandler().getActionHandler();
		String fileName = this.locationField.getText();

		if (fileName == null || fileName.length() == 0) {
			fileName = InstallUtilities.createValidFilename(
				actionHandler.resolveString(
					actionHandler.getDefaultInstallLocation()));
		}

		actionHandler.setInstallLocation(fileName);
	}
}
