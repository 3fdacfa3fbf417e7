package com.quaveria.elements.dx.install.wizard;

/**
 * Provides navigation controls for wizards.  Wizard panels and handlers may implement
 * these to manage panels entered and exited.
 */
public interface WizardNavigation {
	
	/**
	 * Determine if the panel can be entered by the wizard.  
	 * @param handler is the WizardHandler object managing this panel
	 * @return true to indicate panel can be entered, else false
	 */
	public boolean canEnterPanel(WizardHandler handler);

	/**
	 * Notification that the panel has just been entered by the wizard
	 * and is being displayed.
	 * @param handler is the WizardHandler object managing this panel
	 */
	public void panelEntered(WizardHandler handler);

	/**
	 * Invoked from the wizard execute method to do work or processing for the panel.
	 * @param handler is the WizardHandler object managing this panel
	 */
	public void panelExecute(WizardHandler handler);
	
	/**
	 * Determines if the wizard can exit the panel.
	 * @param handler is the WizardHandler object managing this panel
	 * @return true to indicate the panel can be exited, else false
	 */
	public boolean canExitPanel(WizardHandler handler);
	
	/** 
	 * Notification that the wizard has exited the panel.
	 * @param handler is the WizardHandler object managing this panel
	 */
	public void panelExited(WizardHandler handler);
	
}
