package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;
import com.quaveria.elements.dx.install.InstallUtilities;

import java.io.File;

public class LinkAction extends BaseAction {

	protected String applicationFilename;
	protected String linkFilename;
	protected String folder;
	protected String description;
	protected String iconFilename;

	/**
	 * Method to retrieve the getApplicationFilename()
	 * @return The getApplicationFilename()
	 */
	public String getApplicationFilename() {
		return applicationFilename;
	}

	/**
	 * Method to set the getApplicationFilename()
	 * @param applicationFilename The getApplicationFilename()
	 */
	public void setApplicationFilename(String applicationFilename) {
		this.applicationFilename = applicationFilename;
	}


	/**
	 * Method to retrieve the getIconFilename()
	 * @return The getIconFilename()
	 */
	public String getIconFilename() {
		return iconFilename;
	}

	/**
	 * Method to set the getIconFilename()
	 * @param iconFilename The getIconFilename()
	 */
	public void setIconFilename(String iconFilename) {
		this.iconFilename = iconFilename;
	}

	/**
	 * Method to retrieve the getLinkFilename()
	 * @return The getLinkFilename()
	 */
	public String getLinkFilename() {
		return linkFilename;
	}

	/**
	 * Method to set the getLinkFilename()
	 * @param linkFilename The getLinkFilename()
	 */
	public void setLinkFilename(String linkFilename) {
		this.linkFilename = linkFilename;
	}

	/**
	 * Method to retrieve the getWorkingFolder()
	 * @return The getWorkingFolder()
	 */
	public String getWorkingFolder() {
		return folder;
	}

	/**
	 * Method to set the getWorkingFolder()
	 * @param folder The getWorkingFolder()
	 */
	public void setWorkingFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * Method to retrieve the getLinkDescription()
	 * @return The getLinkDescription()
	 */
	public String getLinkDescription() {
		return description;
	}

	/**
	 * Method to set the getLinkDescription()
	 * @param description The getLinkDescription()
	 */
	public void setLinkDescription(String description) {
		this.description = description;
	}

	/**
	 * Method to set and validate the specified property
	 *
	 * @param key the name of the property (required)
	 * @param value the new value for the property
	 */
	public void setProperty(String key, String value)
	{
		if (key.equals("applicationFilename")) {
			setApplicationFilename(value);
		} else if (key.equals("linkFilename")) {
			setLinkFilename(value);
		} else if (key.equals("workingFolder")) {
			setWorkingFolder(value);
		} else if (key.equals("linkDescription")) {
			setLinkDescription(value);
		} else if (key.equals("name")) {
			setName(value);
		} else if (key.equals("description")) {
			setDescription(value);
		} else if (key.equals("iconFilename")) {
			setIconFilename(value);
		}
	}

	/**
	 * Method to perform the install action.
	 *
	 * @param handler an instance of ActionHandler
	 *
	 * @return true if the action completed successfully, false otherwise
	 */
	public boolean installAction(ActionHandler handler)
	{
		// Both the target and the link path are needed, so a missing one fails the action before
		// any file system work is done.
		if (applicationFilename == null || linkFilename == null) {
			handler.setActionError("Shortcut not created [" + getName() + "].");
			return false;
		}

		InstallUtilities utilities = new InstallUtilities();
		// When the utilities report no registration the action does nothing but still counts as a
		// success.
		if (!utilities.isRegistered())
			return true;

		String appFilename = InstallUtilities.createValidFilename(handler.resolveString(applicationFilename));
		String linkFile = InstallUtilities.createValidFilename(handler.resolveString(linkFilename));
		String workingFolder = InstallUtilities.createValidFilename(handler.resolveString(folder));
		String localIcon = null;

		// An icon that does not exist after resolving is dropped, so the link is made with no icon
		// rather than failing.
		if (iconFilename != null && iconFilename.length() > 0) {
			localIcon = InstallUtilities.createValidFilename(handler.resolveString(iconFilename));
			File iconFile = new File(localIcon);
			if (!iconFile.exists()) {
				localIcon = null;
			}
		}

		// The link's parent folder is created through the handler, which records it against this
		// action's ID.
		File linkFolder = new File(linkFile).getParentFile();

		if (!linkFolder.exists()) {
			handler.auditMkdirs(linkFolder.getAbsolutePath(), getID());
		}

		File appFile = new File(appFilename);

		if (!appFile.exists()) {
			// The uninstaller is let through even when missing, so its shortcut can be made before
			// the file exists.
			if (!appFile.getName().equals("neuninstall.exe")) {
				handler.setActionError("Unable to create the shortcut " + getName() + ". The file " + appFile.getName() + " could not be located.");
				return false;
			}
		}

		// A description given by the caller is resolved in place, so the field keeps the resolved
		// text after this call.
		if (description != null && description.length() > 0) {
			description = handler.resolveString(description);
		}

		// With no description, the link file name without its last extension is used; "App.lnk"
		// gives "App", and "App" stays "App".
		if (description == null || description.length() == 0) {
			String linkName = new File(linkFile).getName();
			int period = linkName.lastIndexOf(".");
			if (period == -1) {
				description = linkName;
			} else {
				description = linkName.substring(0, period);
			}
		}

		File linkFileObj = new File(linkFile);

		if (linkFileObj.exists()) {
			// With no action group, an existing link is overwritten with no check; an unknown
			// replace option does the same.
			if (actionGroup != null) {
				switch (actionGroup.getReplaceOption()) {
					case Locateable.REPLACE_ALWAYS:
						break;

					case Locateable.REPLACE_NEVER:
						handler.setActionError("Shortcut not created [" + getName() + "].");
						return false;

					case Locateable.REPLACE_PROMPT:
						if (!handler.promptFileReplace("Create Link", linkFileObj.getName(), true)) {
							handler.setActionError("Shortcut not created [" + getName() + "].");
							return false;
						}
						break;
				}
			}
		}

		handler.updateProgress("Creating shortcuts...", 0L);

		if (workingFolder == null || workingFolder.length() == 0) {
			// An empty working folder falls back to the folder that holds the target application.
			workingFolder = appFile.getParentFile().getAbsolutePath();
		}

		utilities.shellCreateLink(appFilename, linkFile, workingFolder, description, localIcon);

		// Success is judged by whether the link file exists after the shell call. A missing link
		// records an error but still returns true.
		linkFileObj = new File(linkFile);

		if (linkFileObj.exists()) {
			// The audit entry is "0," plus the link path, with the link's timestamp, which
			// uninstall compares to spot later edits.
			handler.getAudit().audit(getID(), "0," + InstallUtilities.createSlashFilename(linkFile),
				linkFileObj.lastModified());
		} else {
			handler.setActionError("Shortcut not created [" + linkFileObj.getName() + " not found.]");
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
		if (info == null) {
			return true;
		}

		long currentModified;
		File linkFile;
		File uninstallFile;

		// Entries starting with "0," are links written by installAction and follow the group's
		// remove option. Entries starting with "1," are deleted with no check, and any other
		// prefix is ignored.
		if (info.data.startsWith("0,")) {
			linkFile = new File(info.data.substring(2));
			currentModified = linkFile.lastModified();

			if (linkFile.exists()) {
				long originalModified = info.lastModified;

				if (actionGroup != null) {
					switch (actionGroup.getRemoveOption()) {
						case Locateable.REMOVE_ALWAYS:
							linkFile.delete();
							handler.updateProgress("Removing links...", 1L);
							break;

						case Locateable.REMOVE_NEVER:
							return true;

						case Locateable.REMOVE_IF_UNMODIFIED:
							// An unchanged link is deleted here. A changed one falls through to
							// the next case and gets the same prompt.
							if (currentModified == originalModified) {
								linkFile.delete();
								handler.updateProgress("Removing links...", 1L);
								break;
							}
							// modified links are handled as with REMOVE_PROMPT_IF_MODIFIED

						case Locateable.REMOVE_PROMPT_IF_MODIFIED:
							if (currentModified != originalModified) {
								if (handler.promptFileDelete("Remove Link", linkFile.getName(), true)) {
									linkFile.delete();
									handler.updateProgress("Removing links...", 1L);
									break;
								} else {
									handler.setActionError("Shortcut not removed: " + linkFile.getAbsolutePath());
									return false;
								}
							} else {
								linkFile.delete();
								handler.updateProgress("Uninstalling...", 1L);
								break;
							}

						case Locateable.REMOVE_PROMPT:
							if (handler.promptFileDelete("Remove Link", linkFile.getName(), false)) {
								linkFile.delete();
								handler.updateProgress("Removing links...", 1L);
								break;
							} else {
								handler.setActionError("Shortcut not removed: " + linkFile.getAbsolutePath());
								return false;
							}
					}
				}
			}
		} else if (info.data.startsWith("1,")) {
			uninstallFile = new File(info.data.substring(2));
			if (uninstallFile.exists()) {
				uninstallFile.delete();
				handler.updateProgress("Removing links...", 1L);
			}
		}

		return true;
	}
}
