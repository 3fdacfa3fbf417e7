/*
 * On systems other than Windows and Mac, writes a shell script next to the first .jar found in the
 * install folder; the script changes into that folder and runs the jar with the java binary of the
 * running JVM. The script is named after the jar without its extension, audited and made
 * executable. An existing script is never overwritten, and every failure still reports success.
 */
package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;
import com.quaveria.elements.dx.install.InstallUtilities;

import java.io.File;
import java.io.FileWriter;

public class LaunchScriptAction extends BaseAction {

	public LaunchScriptAction() { }

	public void setProperty(String key, String value) {
		if(key.equals("name"))
			setName(value);
		else if(key.equals("description"))
			setDescription(value);
	}	

	public boolean installAction(ActionHandler handler) {
		
		if(InstallUtilities.isWindows() || InstallUtilities.isMac())
			return true;

		String jarLocation = null;
		String jarFilename = null;
		String jarFolder = null;

		String scriptFolder = handler.resolveString("${INSTALL}");
		File folder = new File(scriptFolder);
		if(folder.exists()) {
			File[] files = folder.listFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					// Takes the first match in listFiles order, which the platform does not
					// guarantee.
					if(files[i].getName().endsWith(".jar")) {
						jarLocation = files[i].getAbsolutePath();
						jarFilename = files[i].getName();
						jarFolder = files[i].getParentFile().getAbsolutePath();
						break;
					}
				}
			}
		}
		
		// No jar means no script, but still success.
		if(jarLocation == null)
			return true;
			
		// Example: "/opt/app/setup.jar" gives the script "/opt/app/setup".
		int pos = jarLocation.lastIndexOf(".");
		if(pos == -1) return true;
		String scriptFilename = jarLocation.substring(0, pos);

		File file = new File(scriptFilename);
		if(file.exists())
			return true;
		
		try (FileWriter fw = new FileWriter(file)) {
			fw.write("#!/bin/sh\n\n");
			
			String javaLocation = System.getProperty("java.home") + 
				File.separator + "bin" + File.separator + "java";
			File javaFile = new File(javaLocation);
			// Without java no script is left, so a later run can write it.
			if(!javaFile.exists()) { file.delete(); return true; }
			
			fw.write("cd \"" + jarFolder + "\"\n");			
			fw.write("\"" + javaLocation + "\" -jar \"" + jarFilename + "\"\n");
			fw.flush();
		} catch(Exception ex) { }
		
		if(file.exists()) {
			// Audited under the current group, whose file actions remove it on uninstall.
			handler.getAudit().audit(handler.getCurrentGroup().getID(), "0," + file.getAbsolutePath(), file.lastModified());
			try {
				String[] cmdArray = new String[3];
				cmdArray[0] = "/bin/chmod";
				cmdArray[1] = "+x";
				cmdArray[2] = file.getAbsolutePath();
				// chmod runs without waiting for it or checking its result.
				Runtime.getRuntime().exec(cmdArray);
			} catch(Exception ex) { }
		}
		
		return true;	
	}

	public boolean uninstallAction(ActionHandler handler, InstallAudit audit) {
		return true;
	}

}
