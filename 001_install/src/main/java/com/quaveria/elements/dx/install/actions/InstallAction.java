/*
 * Placeholder action that accepts only a name and description and succeeds at both install and
 * uninstall without touching files or the audit.
 */
package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;

public class InstallAction extends BaseAction {

	public InstallAction() { }

	public void setProperty(String key, String value) {
		if(key.equals("name"))
			setName(value);
		else if(key.equals("description"))
			setDescription(value);
	}

	public boolean installAction(ActionHandler handler) {
		return true;	
	}

	public boolean uninstallAction(ActionHandler handler, InstallAudit audit) {
		return true;	
	}

}
