package com.quaveria.elements.dx.install.wizard;

import com.quaveria.elements.dx.install.InstallHandler;

/**
 * WizardHandler is provided as a handler for events that will modify WizardPanel
 * objects on the fly and provide a means of communicating additional data.
 *
 */
public class WizardHandler {
  protected Installer installer;
  protected InstallHandler installHandler;


  /**
   * Instantiate the handler with the installer.
   */
  public WizardHandler(Installer installer)
  {
    this.installer = installer;
  }

  /**
   * Get the InstallHandler for installation functionality.
   */
  public InstallHandler getInstallHandler()
  {
    return installHandler;
  }

  /**
   * Set the InstallHandler for installation functionality.
   */
  public void setInstallHandler(InstallHandler installHandler) {
    this.installHandler = installHandler;
  }

  public String getTextResource(String id, String name) {
    if(installer == null) { return null; }
    return installer.getTextResource(id, name);
  }

  /**
   * Resolves the text through the action handler, which needs the install handler to be set first.
   * The decode argument is not used.
   */
  public String getTextResource(String id, String name, boolean decode) {
    if(installer == null) { return null; }
    return installHandler.getActionHandler().
        resolveString(installer.getTextResource(id, name));
  }
}
