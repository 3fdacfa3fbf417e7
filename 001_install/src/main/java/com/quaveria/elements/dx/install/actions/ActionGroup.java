/*
 * Holds an ordered list of actions that are installed, uninstalled and sized as one unit, along
 * with per-group options for failure handling, replacing, removing and install location.
 * Installing and uninstalling walk the list in order, skip inactive actions, and use failureOption
 * to decide whether one failed action stops the whole group. Each added action gets a
 * back-reference to this group, and FileAction size queries also receive the group.
 */
package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;
import com.quaveria.elements.dx.install.InstallUtilities;

import java.util.ArrayList;

public class ActionGroup extends BaseAction implements Locateable {
  protected ArrayList actions = null;
  protected int failureOption = FAIL_CANCEL;
  protected String location;
  protected int replaceOption = REPLACE_PROMPT;
  protected int removeOption = REMOVE_PROMPT_IF_MODIFIED;

  /**
   * The back-reference is set before the action is stored, so every action added here can reach
   * the group that holds it.
   */
  public void addAction(BaseAction action) {
    if (actions == null) {
      actions = new ArrayList();
    }
    action.setActionGroup(this);
    actions.add(action);
  }

  /**
   * Removes the action from the action group.
   */
  public void removeAction(BaseAction action) {
    if (actions == null) {
      return;
    }
    actions.remove(action);
  }

  public ArrayList getActions() {
    return actions;
  }

  public int getInstallFailureOption() {
    return failureOption;
  }

  public void setInstallFailureOption(int failureOption) {
    this.failureOption = failureOption;
  }

  public String getInstallLocation() {
    return location;
  }

  public void setInstallLocation(String location) {
    this.location = location;
  }

  public int getReplaceOption() {
    return replaceOption;
  }

  public void setReplaceOption(int replaceOption) {
    this.replaceOption = replaceOption;
  }

  public int getRemoveOption() {
    return removeOption;
  }

  public void setRemoveOption(int removeOption) {
    this.removeOption = removeOption;
  }

  /**
   * Maps the named properties onto their setters and ignores unknown names. The three option
   * values must parse as integers; otherwise Integer.parseInt throws NumberFormatException.
   */
  public void setProperty(String name, String value) {
    if (name.equals("installFailureOption")) {
      setInstallFailureOption(Integer.parseInt(value));
    } else if (name.equals("installLocation")) {
      setInstallLocation(value);

    } else if (name.equals("name")) {
      setName(value);

    } else if (name.equals("description")) {
      setDescription(value);

    } else if (name.equals("replaceOption")) {
      setReplaceOption(Integer.parseInt(value));

    } else if (name.equals("removeOption")) {
      setRemoveOption(Integer.parseInt(value));
    }
  }

  /**
   * Sums only active FileActions. Other action types add nothing, and a group with no actions
   * reports 0.
   */
  public long getTotalBytes(ActionHandler handler) {
    if (actions == null) {
      return 0;
    }
    long total = 0;
    BaseAction action;
    int c = actions.size();
    for (int i = 0; i < c; i++) {
      action = (BaseAction) actions.get(i);
      if (!action.isActive()) {
        continue;
      }
      if (action instanceof FileAction) {
        total += ((FileAction) action).getTotalBytes(handler, this);
      }
    }
    return total;
  }

  /**
   * An empty group counts as success. Under FAIL_CANCEL a failed action returns false at once,
   * before any later action runs. FAIL_CONTINUE logs the failure and goes on, and any other option
   * value goes on without logging.
   */
  public boolean installAction(ActionHandler handler) {
    if (actions == null) {
      return true;
    }
    BaseAction action;
    boolean first = true;
    int c = actions.size();
    for (int i = 0; i < c; i++) {
      action = (BaseAction) actions.get(i);
      if (!action.isActive()) {
        handler.debugln("  skipping "+action.getID()+" because it is marked inactive");
        continue;
      }
      if (!action.installAction(handler)) {
        switch (failureOption) {
          case FAIL_CONTINUE:
            handler.debugln("  continuing on failure of "+action.getID());
            break;
          case FAIL_CANCEL:
            handler.debugln("  aborting on failure of "+action.getID());
            return false;
          default:
            break;
        }
      }
      
      // after the first active action, fix permissions on Mac or set up launch scripts on other non-Windows systems
      if (first) {
        first = false;
        // These extra actions run after the first active action whether or not it succeeded, as
        // long as the group did not abort. Their own results are ignored.
        if (InstallUtilities.isMac()) {
          new PermissionsAction().installAction(handler);
        } else if (!InstallUtilities.isWindows()) {
          new LaunchScriptAction().installAction(handler);
        }
      }
    }
    return true;
  }
  
  /**
   * Uses the same failure rules as installAction. Every active action receives the same audit
   * entry, and no platform-specific follow-up runs.
   */
  public boolean uninstallAction(ActionHandler handler, InstallAudit audit) {
    if (actions == null) {
      return true;
    }
    BaseAction action;
    int c = actions.size();
    for (int i = 0; i < c; i++) {
      action = (BaseAction) actions.get(i);
      if (!action.isActive()) {
        continue;
      }
      if (!action.uninstallAction(handler, audit)) {
        switch (failureOption) {
          case FAIL_CONTINUE:
            handler.debugln("  continuing on failure of "+action.getID());
            break;
          case FAIL_CANCEL:
            handler.debugln("  aborting on failure of "+action.getID());
            return false;
          default:
            break;
        }
      }
    }
    return true;
  }
}
