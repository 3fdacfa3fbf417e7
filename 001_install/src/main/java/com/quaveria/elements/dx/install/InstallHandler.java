/*
 * Collects what InstallReader parses, namely the action handler, the wizard panel class names and
 * the install properties, and runs an Installer over them in install or uninstall mode. The panel
 * list and property map are created on first add, so they are still null when the script gave
 * none.
 */
package com.quaveria.elements.dx.install;

import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.wizard.Installer;

import java.util.ArrayList;
import java.util.HashMap;

public class InstallHandler {

    protected ActionHandler actionHandler;
    protected ArrayList installPanelList;
    protected HashMap installMap;
    protected boolean installing = true;

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(ActionHandler handler) {
        actionHandler = handler;
    }

    public void addInstallPanel(String className) {
        if (installPanelList == null)
            installPanelList = new ArrayList();
        installPanelList.add(className);
    }

    public void setInstallProperty(String name, String value) {
        if (installMap == null)
            installMap = new HashMap();
        installMap.put(name, value);
    }

    public boolean isInstalling() {
        return installing;
    }

    public void install() {
        // The flag is set before the Installer is built, so isInstalling already reports this mode
        // while it runs.
        installing = true;

        Installer ins = new Installer();
        if (ins.initialize(this, installPanelList, installMap))
            ins.start();
    }

    public void uninstall() {
        // Same flow as install, with isInstalling reporting false.
        installing = false;
        Installer ins = new Installer();
        if (ins.initialize(this, installPanelList, installMap))
            ins.start();
    }
}
