package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;

/**
 * The common part of groups and actions: an ID, the active flag, a name, a description and the
 * owning group. A new action takes the next ID; one read from a script keeps the script's ID, so
 * the uninstaller can match the audit log back to it.
 */
public abstract class BaseAction {
	protected int id;
	protected boolean active = true;
	protected String name;
	protected String description;
	protected ActionGroup actionGroup;

	public BaseAction() {
		// Every new action draws the next ID here; setID replaces it when the ID has to match one
		// already written to the audit log.
		id = ActionHandler.getNextID();
	}

	public int getID() {
		return id;
	}

	/**
	 * Replaces the ID drawn in the constructor, for example with the script's own, which the
	 * uninstaller uses to match audit entries.
	 */
	public void setID(int id) {
		this.id = id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActionGroup(ActionGroup actionGroup) {
		this.actionGroup = actionGroup;
	}

	public abstract void setProperty(String key, String value);

	public abstract boolean installAction(ActionHandler handler);

	public abstract boolean uninstallAction(ActionHandler handler, InstallAudit audit);
}
