package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;
import com.quaveria.elements.dx.install.InstallUtilities;

import java.io.File;

public class PermissionsAction extends BaseAction
{
	/**
	 * Method to set and validate the specified property
	 *
	 * @param key the name of the property (required)
	 * @param value the new value for the property
	 */
	public void setProperty(String key, String value)
	{
		if (key.equals("name")) {
			setName(value);
		} else if (key.equals("description")) {
			setDescription(value);
		}
	}

	/**
	 * Method to perform the install action.  On Mac OSX sets the JavaApplicationStub executable
	 * permissions, on other platforms this is a NOP
	 *
	 * @param handler an instance of ActionHandler
	 *
	 * @return true if the action completed successfully, false otherwise
	 */
	public boolean installAction(ActionHandler handler)
	{
		// On any other platform this action does nothing and always succeeds.
		if (InstallUtilities.isMac()) {
			String appPath = null;
			String installDir = handler.resolveString("${INSTALL}");
			File installFolder = new File(installDir);

			if (installFolder.exists()) {

				File[] files = installFolder.listFiles();

				if (files != null) {
					for (int i = 0; i < files.length; i++) {

						// Only the first ".app" bundle in the install folder is used, in whatever
						// order listFiles returns them.
						if (files[i].getName().endsWith(".app")) {
							appPath = files[i].getAbsolutePath();
							break;
						}
					}
				}
			}

			// With no bundle found the action still reports success.
			if (appPath == null) {
				return true;
			}

			String executableName = appPath + "/Contents/MacOS/JavaApplicationStub";

			if (new File(executableName).exists()) {
				try {
					// The command is run without waiting for it or checking its exit status, so a
					// chmod that fails is not seen.
					Runtime.getRuntime().exec(new String[] {"/bin/chmod", "+x", executableName});
				} catch (Exception e) {
					// failure to set permissions is ignored
				}
			}
		}

		return true;
	}

	/**
	 * Method to perform the uninstall action.
	 *
	 * @return true if the action completed successfully, false otherwise
	 */
	public boolean uninstallAction(ActionHandler handler, InstallAudit info)
	{
		// Nothing is recorded at install time, so there is nothing to undo here.
		return true;
	}
}
