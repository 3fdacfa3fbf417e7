/*
 * Drives a whole install or uninstall. Install walks the registered action groups in order, tracks
 * byte progress against a total computed beforehand, and writes uninstall data through
 * UninstallWriter whether or not the groups succeed. Uninstall replays a list of InstallAudit
 * entries backwards and looks up each entry's action by ID. It then removes the _uninstall folder
 * and the install folder, and on Windows also the registry entries. The class also resolves ${...}
 * placeholders against the properties map, records created directories in an ActionAudit, and asks
 * the user about replacing or removing files, remembering "to all" answers in static fields shared
 * by every instance.
 */
package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.PropertyStore;
import com.quaveria.elements.dx.install.InstallAudit;
import com.quaveria.elements.dx.install.InstallUtilities;
import com.quaveria.elements.dx.install.ProgressMonitor;
import com.quaveria.elements.dx.install.UninstallUtilities;
import com.quaveria.elements.dx.install.UninstallWriter;
import com.quaveria.elements.dx.install.wizard.ConfirmBox;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class ActionHandler {
  protected Component component;
  protected HashMap properties = null;
  protected ArrayList groups = null;
  protected ActionGroup currentGroup;
  protected BaseAction currentAction;
  protected String sourceLocation = null;
  protected String filesLocation = null;
  protected FileMap fileMap = null;
  protected boolean jarSource = false;
  protected String defaultInstallLocation;
  protected String installLocation;
  protected ActionAudit audit;
  protected boolean uninstall = false;
  protected ArrayList uninstallList = null;
  protected boolean actionComplete = false;
  protected String actionError = null;
  protected ProgressMonitor progressMonitor = null;
  protected long totalBytes;
  protected long completeBytes;
  protected int completed = 0;
  protected String managerCommand = null;
  protected String scriptFilename;
  /**
   * Static, so IDs from getNextID are unique across all handlers until resetIDs sets the counter
   * back to 0.
   */
  protected static int id = 0;
  /**
   * Remembered answer for promptFileReplace: 0 asks again, 1 means "Yes to All", and -1 means "No
   * to All". Because it is static, it outlasts this handler.
   */
  protected static int replacePrompt = 0;
  /**
   * Uses the same encoding as replacePrompt and is read by promptFileDelete.
   */
  protected static int deletePrompt = 0;

  public ActionHandler() {
    audit = new ActionAudit();
    properties = new HashMap();
  }

  public boolean getActionComplete() {
    return actionComplete;
  }

  public void setActionComplete(boolean actionComplete) {
    this.actionComplete = actionComplete;
  }

  public String getActionError() {
    return actionError;
  }

  public void setActionError(String actionError) {
    this.actionError = actionError;
  }

  public ActionAudit getAudit() {
    return audit;
  }

  public void setComponent(Component c) {
    component = c;
  }

  /**
   * Resets the shared ID counter to 0 and marks every group and action with ID -1.
   */
  public void resetIDs() {
    id = 0;
    if (groups == null) {
      return;
    }
    int size = groups.size();
    for (int i = 0; i < size; i++) {
      ActionGroup group = (ActionGroup) groups.get(i);
      group.setID(-1);
      ArrayList actions = group.getActions();
      if (actions == null) {
        continue;
      }
      int size2 = actions.size();
      for (int ii = 0; ii < size2; ii++) {
        BaseAction action = (BaseAction) actions.get(ii);
        action.setID(-1);
      }
    }
  }

  /**
   * Returns the current value and then increments it, so the first call after a reset yields 0.
   */
  public static synchronized int getNextID() {
    return id++;
  }

  public void setProgressMonitor(ProgressMonitor m) {
    progressMonitor = m;
  }

  public void setScriptFilename(String s) {
    scriptFilename = s;
  }

  public void setInstallLog(ArrayList uninstallList) {
    this.uninstallList = uninstallList;
  }

  public boolean isJarSource() {
    return jarSource;
  }

  public String getSourceLocation() {
    return sourceLocation;
  }

  public void setSourceLocation(String sourceLocation) {
    // A "jar:" URL marks the source as inside a JAR. Nothing in this class sets the flag back to
    // false.
    if (sourceLocation.startsWith("jar:")) {
      jarSource = true;
    }
    this.sourceLocation = sourceLocation;
  }

  public String getFilesLocation() {
    return filesLocation;
  }

  /**
   * Reads filesLocation + "/files.dat" and adds each newline-separated line to the FileMap,
   * creating the map on the first line. On any failure filesLocation is set back to null, while
   * lines already added stay in the map.
   */
  public void setFilesLocation(String filesLocation) {
    this.filesLocation = filesLocation;
    if (filesLocation == null) {
      return;
    }
    try {
      URL url = new URL(filesLocation+"/files.dat");
      InputStream in = url.openStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int r;
      while ((r = in.read(buf)) > 0) {
        out.write(buf, 0, r);
      }
      in.close();
      StringTokenizer st = new StringTokenizer(out.toString(), "\n");
      while (st.hasMoreTokens()) {
        if (fileMap == null) {
          fileMap = new FileMap();
        }
        fileMap.add(st.nextToken());
      }
    } catch (Exception e) {
      this.filesLocation = null;
    }
  }
  
  /**
   * Returns null when no files.dat was loaded; otherwise FileMap supplies the entries for this
   * index.
   */
  public ArrayList getFileEntries(int index) {
    if (fileMap == null) {
      return null;
    }
    return fileMap.getEntries(index);
  }

  public void addActionGroup(ActionGroup group) {
    if (groups == null) {
      groups = new ArrayList();
    }
    groups.add(group);
  }
  
  public void removeActionGroup(ActionGroup group) {
    if (groups == null) {
      return;
    }
    groups.remove(group);
  }

  public ActionGroup getCurrentGroup() {
    return currentGroup;
  }

  public ArrayList getActionGroups() {
    return groups;
  }

  public String getDefaultInstallLocation() {
    return defaultInstallLocation;
  }

  public String getInstallLocation() {
    return installLocation;
  }

  /**
   * The first path set here also becomes the default. Later calls change only installLocation,
   * although updateInstallLocation overwrites both fields.
   */
  public void setInstallLocation(String path) {
    if (defaultInstallLocation == null) {
      defaultInstallLocation = path;
    }
    installLocation = path;
  }

  public String getUninstallTitle() {
    return (String) properties.get("uninstallTitle");
  }

  public HashMap getProperties() {
    return properties;
  }

  /**
   * Stores every property. Changing installLocation or appFolder also recomputes both location
   * fields.
   */
  public void setProperty(String name, String value) {
    properties.put(name, value);
    if (name.equals("installLocation")) {
      updateInstallLocation();
    } else if (name.equals("appFolder")) {
      updateInstallLocation();
    }
  }

  /**
   * Combines the two properties. If both are empty, both locations are cleared; if one is empty,
   * the other is used; if both are set, they are joined. For example, "/opt" and "MyApp" give
   * "/opt/MyApp" where the separator is "/".
   */
  protected void updateInstallLocation() {
    String installLocation = (String) properties.get("installLocation");
    String appFolder = (String) properties.get("appFolder");
    if (((installLocation == null) || (installLocation.length() == 0)) &&
        ((appFolder == null) || (appFolder.length() == 0))) {
      this.defaultInstallLocation = null;
      this.installLocation = null;
      return;
    }
    if ((appFolder == null) || (appFolder.length() == 0)) {
      this.defaultInstallLocation = installLocation;
      this.installLocation = installLocation;
      return;
    }
    if ((installLocation == null) || (installLocation.length() == 0)) {
      this.defaultInstallLocation = appFolder;
      this.installLocation = appFolder;
      return;
    }
    this.defaultInstallLocation = installLocation+File.separator+appFolder;
    this.installLocation = installLocation+File.separator+appFolder;
  }

  /**
   * Returns null for null or empty input. Each placeholder family is replaced in a fixed order
   * through substitute, which drops a placeholder whose value is missing or empty.
   */
  public String resolveString(String s) {
    if ((s == null) || (s.length() == 0)) {
      return null;
    }
    // ${INSTALL} goes first, so the placeholders the install location holds are resolved below.
    while (s.indexOf("${INSTALL}") != -1) {
      s = substitute(s, "${INSTALL}", getInstallLocation());
    }
    // ${PROGRAM} and ${USERHOME} use if rather than while, so only their first occurrence is
    // replaced.
    if (s.indexOf("${PROGRAM}") != -1) {
      if (InstallUtilities.isWindows()) {
        s = substitute(s, "${PROGRAM}", "C:\\Program Files");
      } else if (InstallUtilities.isMac()) {
        s = substitute(s, "${PROGRAM}", "/Applications");
      } else if (InstallUtilities.isLinux() || InstallUtilities.isSolaris()) {
        s = substitute(s, "${PROGRAM}", "/opt");
      } else {
        s = substitute(s, "${PROGRAM}", System.getProperty("user.dir"));
      }
    }
    if (s.indexOf("${USERHOME}") != -1) {
      s = substitute(s, "${USERHOME}", System.getProperty("user.home"));
    }
    while (s.indexOf("${APPFOLDER}") != -1) {
      s = substitute(s, "${APPFOLDER}", (String) properties.get("appFolder"));
    }
    // The name-and-version pair is handled before the separate placeholders so that an empty
    // version leaves no trailing space. For example, appName "Tool" with appVersion "2.1" gives
    // "Tool 2.1", and with an empty version gives just "Tool".
    while (s.indexOf("${APPNAME} ${APPVERSION}") != -1) {
      String nameVersion = (String) properties.get("appName");
      String version = (String) properties.get("appVersion");
      if ((version != null) && (version.length() > 0)) {
        nameVersion += " "+version;
      }
      s = substitute(s, "${APPNAME} ${APPVERSION}", nameVersion);
    }
    while (s.indexOf("${APPNAME}") != -1) {
      s = substitute(s, "${APPNAME}", (String) properties.get("appName"));
    }
    while (s.indexOf("${APPVERSION}") != -1) {
      s = substitute(s, "${APPVERSION}", (String) properties.get("appVersion"));
    }
    while (s.indexOf("${APPDESCRIPTION}") != -1) {
      s = substitute(s, "${APPDESCRIPTION}", (String) properties.get("appDescription"));
    }
    // Uses the builder output folder stored in PropertyStore, falling back to the user's home
    // directory.
    while (s.indexOf("${MYBUILDS}") != -1) {
      String defaultBuildFolder = System.getProperty("user.home");
      String buildFolder = PropertyStore.getTextProperty("File Locations.Builder.Build Output", defaultBuildFolder);
      s = substitute(s, "${MYBUILDS}", buildFolder);
    }
    return s;
  }
  
  /**
   * Replaces only the first occurrence of placeholder; a null or empty replacement deletes it.
   */
  public String substitute(String text, String placeholder, String replacement) {
    // Example: ("a${X}b${X}", "${X}", "c") gives "acb${X}", which is why resolveString repeats
    // most substitutions in while loops.
    int pos = text.indexOf(placeholder);
    if (pos == -1) {
      return text;
    }
    if (replacement == null || replacement.length() == 0) {
      return text.substring(0, pos)+text.substring(pos+placeholder.length());
    }
    return text.substring(0, pos)+replacement+text.substring(pos+placeholder.length());
  }
  
  /**
   * Creates every missing directory of path from the outermost down and audits each one under the
   * given action id as "1," plus a valid filename, with lastModified -1. Nothing is created or
   * audited when path already exists.
   */
  public void auditMkdirs(String path, int id) {
    File file = new File(path);
    if (file.exists()) {
      return;
    }
    ArrayList directories = new ArrayList();
    directories.add(file.getName());
    File dir = file.getParentFile();
    // Walks up to the nearest existing ancestor, collecting names innermost first. For /a/b/c with
    // only /a present, the list is c, b.
    while (dir != null && !dir.exists()) {
      directories.add(dir.getName());
      dir = dir.getParentFile();
    }
    String parentPath = dir.getAbsolutePath();
    // Iterating backwards creates parents before children: /a/b first, then /a/b/c.
    for (int i = directories.size()-1; i >= 0; i--) {
      parentPath += File.separator+directories.get(i);
      File newDir = new File(parentPath);
      newDir.mkdir();
      audit.audit(id, "1,"+InstallUtilities.createValidFilename(newDir.getAbsolutePath()), -1);
    }
  }

  /**
   * Sums the sizes of active groups only; install uses this total as the denominator for
   * updateProgress.
   */
  public long getTotalBytes() {
    if (groups == null) {
      return 0;
    }
    long total = 0;
    ActionGroup group;
    int c = groups.size();
    for (int i = 0; i < c; i++) {
      group = (ActionGroup) groups.get(i);
      if (!group.isActive()) {
        continue;
      }
      total += group.getTotalBytes(this);
    }
    return total;
  }

  /**
   * With no groups the install counts as complete. The total must be set before the first
   * updateProgress call, because that call divides by it.
   */
  public boolean install() {
    if (groups == null) {
      actionComplete = true;
      return actionComplete;
    }
    totalBytes = getTotalBytes();
    completeBytes = 0;
    updateProgress("", 0);
    int c = groups.size();
    for (int i = 0; i < c; i++) {
      currentGroup = (ActionGroup) groups.get(i);
      if (!currentGroup.isActive()) {
        continue;
      }
      // A failing group ends the install at once, but uninstall data is still generated before
      // returning false.
      if (!currentGroup.installAction(this)) {
        generateUninstall();
        actionComplete = false;
        return actionComplete;
      }
    }
    generateUninstall();
    actionComplete = true;
    return actionComplete;
  }

  /**
   * Adds bytes to the running count and reports the whole-number percentage. With no monitor set,
   * it returns false and counts nothing.
   */
  public boolean updateProgress(String message, long bytes) {
    if (progressMonitor == null) {
      return false;
    }
    completeBytes += bytes;
    // Percentage of files done, e.g. 25 of 100 gives 25; a zero totalBytes gives NaN or infinity
    // before the int cast.
    completed = (int) Math.floor((float)(completeBytes*100)/totalBytes);
    progressMonitor.updateProgress(message, completed);
    return true;
  }

  /**
   * Writes to the _uninstall folder under the install location; both that path and the script
   * filename pass through resolveString first.
   */
  public void generateUninstall() {
    UninstallWriter writer = new UninstallWriter();
    writer.setAuditFolder(resolveString(installLocation+File.separator+"_uninstall"));
    writer.setScriptFilename(resolveString(scriptFilename));
    writer.generateUninstall(this);
  }

  /**
   * Returns the cached currentAction when its ID matches. Otherwise it searches the groups and
   * then each group's actions, caching the match. Returns null when nothing matches or no groups
   * exist.
   */
  protected BaseAction getAction(int id) {
    if (groups == null) {
      return null;
    }
    if (currentAction != null) {
      if (currentAction.getID() == id) {
        return currentAction;
      }
    }
    currentAction = null;
    BaseAction action;
    ActionGroup group;
    ArrayList actions;
    int c = groups.size();
    for (int i = 0; i < c; i++) {
      group = (ActionGroup) groups.get(i);
      if (group.getID() == id) {
        currentAction = group;
        break;
      }
      actions = group.getActions();
      if ((actions == null) || (actions.size() == 0)) {
        continue;
      }
      int c2 = actions.size();
      for (int ii = 0; ii < c2; ii++) {
        action = (BaseAction) actions.get(ii);
        if (action.getID() == id) {
          currentAction = action;
          break;
        }
      }
    }
    return currentAction;
  }
  
  public boolean isUninstall() {
    return uninstall;
  }

  /**
   * With no audit list the uninstall succeeds at once. Here totalBytes is set to the entry count,
   * so progress is measured in entries rather than bytes.
   */
  public boolean uninstall() {
    if (uninstallList == null) {
      actionComplete = true;
      return true;
    }
    uninstall = true;
    totalBytes = uninstallList.size();
    completeBytes = 0;
    updateProgress("", 0);
    InstallAudit entry;
    BaseAction action;
    // Entries are undone in reverse order of recording. For example, auditMkdirs records /a/b
    // before /a/b/c, so /a/b/c is handled first.
    for (int i = uninstallList.size()-1; i >= 0; i--) {
      entry = (InstallAudit) uninstallList.get(i);
      // Entries with id -1 belong to no action and are handled by a fresh FileAction. An ID with
      // no matching action is skipped.
      if (entry.id == -1) {
        action = new FileAction();
      } else {
        action = getAction(entry.id);
      }
      // The first failing entry stops the uninstall and returns false, leaving the folder,
      // registry and manager steps below undone.
      if ((action != null) && !action.uninstallAction(this, entry)) {
        actionComplete = false;
        return false;
      }
    }
    if (InstallUtilities.isWindows()) {
      UninstallUtilities uninstallUtilities = new UninstallUtilities();
      if (uninstallUtilities.isRegistered()) {
        String appName = resolveString("${APPNAME}");
        if (appName == null) {
          appName = "App";
        }
        // The two value keys are deleted before their parent key.
        String uninstallKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"+
            appName;
        uninstallUtilities.deleteRegistryKey(uninstallKey+"\\DisplayName");
        uninstallUtilities.deleteRegistryKey(uninstallKey+"\\UninstallString");
        uninstallUtilities.deleteRegistryKey(uninstallKey);
      }
    }
    String uninstallFolder = resolveString(installLocation+File.separator+"_uninstall");
    File file = new File(uninstallFolder);
    if (file.exists()) {
      // The folder is emptied first, because File.delete removes only a directory that has no
      // entries.
      File[] files = file.listFiles();
      for (int i = 0; i < files.length; i++) {
        files[i].delete();
      }
      file.delete();
    }
    
    // delete the install dir if it is now empty
    File installFolder = new File(resolveString(installLocation));
    if (installFolder.exists()) {
      installFolder.delete();
    }
      
    // on Windows, extract nemgr.exe into a temp folder and build the command that launches it
    if (InstallUtilities.isWindows()) {
      try {
        // The manager executable is read from inside the JAR that this class was loaded from.
        URL codeBase = getClass().getProtectionDomain().getCodeSource().getLocation();
        URL mgrUrl = new URL("jar:"+codeBase.toString()+"!/nemgr.exe");
        // The temp file is created only to locate the system temp directory and is deleted right
        // after.
        File tempFile = File.createTempFile("nem", ".tmp");
        File mgrFolder = new File(tempFile.getParentFile().getAbsolutePath()+File.separator+"nere0001");
        if (!mgrFolder.exists()) {
          mgrFolder.mkdirs();
        }
        tempFile.delete();
        String mgrFilename = mgrFolder.getAbsolutePath()+File.separator+"nemgr.exe";
        copyFile(mgrUrl.openStream(), new File(mgrFilename));
        String installLocation = resolveString(this.installLocation);
        // A path containing spaces is quoted so that the command treats the install location as
        // one argument.
        if (installLocation.indexOf(" ") != -1) {
          installLocation = "\""+installLocation+"\"";
        }
        managerCommand = mgrFilename+" "+installLocation;
      } catch (Exception e) {}
    }
    actionComplete = true;
    return true;
  }

  public String getManagerCommand() {
    return managerCommand;
  }

  /**
   * Copies in 1 KB chunks until read returns -1, then closes both streams.
   */
  public void copyFile(InputStream in, File destFile) throws IOException {
    FileOutputStream out = null;
    out = new FileOutputStream(destFile);
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) != -1) {
      out.write(buf, 0, len);
    }
    in.close();
    out.close();
  }
  
  /**
   * When "Yes to All" or "No to All" was chosen before, returns that remembered answer without
   * asking. Otherwise it shows four options and the chosen index selects the result. Any index
   * outside 0 to 3, such as one from closing the dialog, counts as No.
   */
  public boolean promptFileReplace(String title, String filename, boolean isReplace) {
    if (replacePrompt == 1) {
      return true;
    }
    if (replacePrompt == -1) {
      return false;
    }
    String message = null;
    if (isReplace) {
      message = "The following file already exists. Do you wish to replace it?\n\n"+
          "File: "+filename;
    } else {
      message = "Do you wish to install the following file?\n\n"+
          "File: "+filename;
    }
    String[] options = {"Yes", "Yes to All", "No", "No to All"};
    int opt = ConfirmBox.showOptionDialog(component,
        message,
        title,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        options,
        options[0]);
    switch (opt) {
      case 0:
        return true;
      case 1:
        replacePrompt = 1;
        return true;
      case 2:
        return false;
      case 3:
        replacePrompt = -1;
        return false;
    }
    return false;
  }

  /**
   * Follows the same flow as promptFileReplace but keeps its own remembered answer, so a "Yes to
   * All" for replacing does not carry over to deleting.
   */
  public boolean promptFileDelete(String title, String filename, boolean isModified) {
    if (deletePrompt == 1) {
      return true;
    }
    if (deletePrompt == -1) {
      return false;
    }
    String message = null;
    if (isModified) {
      message = "The following file has been modified. Do you wish to uninstall it?\n\n"+
          "File: "+filename;
    } else {
      message = "Do you wish to uninstall the following file?\n\n"+
          "File: "+filename;
    }
    String[] options = {"Yes", "Yes to All", "No", "No to All"};
    int opt = ConfirmBox.showOptionDialog(component,
        message,
        title,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        options,
        options[0]);
    switch (opt) {
      case 0:
        return true;
      case 1:
        deletePrompt = 1;
        return true;
      case 2:
        return false;
      case 3:
        deletePrompt = -1;
        return false;
    }
    return false;
  }

  public static void debugln(String msg) {
    System.out.println(msg);
  }

  public static void debug(String msg) {
    System.out.print(msg);
  }
}
