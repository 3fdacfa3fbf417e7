/*
 * Builds an uninstaller in the audit folder from the jar this class runs from. On Windows it first
 * extracts neuninstall.exe and uninstall.dll from the jar's _uninstall folder. It then copies
 * selected entries of the running jar into a new uninstall.jar, stores install.xml under the name
 * uninstall.xml, and adds the handler's audit text as uninstall.log plus a manifest naming
 * NEUninstall as main class, which is the layout Uninstall.main reads. setAuditFolder must be
 * called before generateUninstall, since every output path is built from it. When the Windows
 * files were extracted, the uninstaller is also entered in the registry.
 */
package com.quaveria.elements.dx.install;

import com.quaveria.elements.dx.install.actions.ActionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

public class UninstallWriter {

	protected String auditFolder;
	protected String scriptFilename;
	
	/**
	 * Sets the audit folder.
	 */
	public void setAuditFolder(String auditFolder) {
		this.auditFolder = auditFolder;
	}
	
	/**
	 * Sets the install script filename.
	 */
	public void setScriptFilename(String scriptFilename) {
		this.scriptFilename = scriptFilename;
	}

	
	/**
	 * Writes out uninstall.jar to the audit folder.
	 */
	public boolean generateUninstall(ActionHandler handler) {				
		// create folder for audit log
		File auditFolderFile = new File(auditFolder);
		if (!auditFolderFile.exists()) {
			auditFolderFile.mkdirs();
		}
		
		// copy uninstall files
		boolean uninstDLLFailed = false;
		URL url = getClass().getProtectionDomain().getCodeSource().getLocation();
		// For a jar at file:/tmp/setup.jar this is "jar:file:/tmp/setup.jar!/_uninstall".
		String uninstallFolderURL = "jar:"+url.toString()+"!/_uninstall";		
		if (InstallUtilities.isWindows()) {
			try {
				URL exeURL = new URL(uninstallFolderURL + "/neuninstall.exe");
				File exeFile = new File(auditFolder + File.separator + "neuninstall.exe");
				copyFile(exeURL.openStream(), exeFile);
				
				URL dllURL = new URL(uninstallFolderURL + "/uninstall.dll");
				File dllFile = new File(auditFolder + File.separator + "uninstall.dll");
				copyFile(dllURL.openStream(), dllFile);				
			} catch (Exception exc) {
				// A failure here still lets uninstall.jar be built but skips registry registration
				// below.
				uninstDLLFailed = true;
			}
		} 
		
		try {		
			String jarFileName = url.getPath();
			// getPath keeps URL escapes; only %20 is turned back into a space, so
			// "/C:/My%20Apps/setup.jar" becomes "/C:/My Apps/setup.jar" and other escapes stay as
			// they are.
			int index = jarFileName.indexOf("%20");
			while (index != -1) {
				jarFileName = jarFileName.substring(0, index) + " " + jarFileName.substring(index + 3);
				index = jarFileName.indexOf("%20");
			}				
			
			JarInputStream jis = new JarInputStream(new FileInputStream(jarFileName));
						
			JarOutputStream jos = new JarOutputStream(new FileOutputStream(auditFolder + 
					File.separator + "uninstall.jar"));
			byte[] buffer = new byte[1024];
			JarEntry entry;
			// JarInputStream reads the source manifest itself and does not return it here, so the
			// manifest written below is the only one in the output.
			while ((entry = (JarEntry) jis.getNextEntry()) != null) {
				if (entry.getName().startsWith("com/") || entry.getName().startsWith("nelocal/")
						|| entry.getName().startsWith("resources/") || entry.getName().startsWith("images/")
						|| entry.getName().equals("nemgr.exe") || entry.getName().equals("NEUninstall.class")) {
					// Copying from the entry keeps its name and attributes such as the time.
					JarEntry outputEntry = new JarEntry(entry);					
					jos.putNextEntry(outputEntry);
					int r;
					// read stops at the end of the current entry, so each loop copies one entry's
					// bytes.
					while ((r = jis.read(buffer)) > 0) {
						jos.write(buffer, 0, r);
					}
					jos.flush();
					jos.closeEntry();
				} else if (entry.getName().equals("install.xml")) {
					// Renamed so Uninstall.main finds the script under the name it opens.
					JarEntry outputEntry = new JarEntry("uninstall.xml");
					jos.putNextEntry(outputEntry);
					int r;
					while ((r = jis.read(buffer)) > 0) {
						jos.write(buffer, 0, r);
					}					
					jos.flush();
					jos.closeEntry();					
				}
			}
								
			// write out audit file
			JarEntry auditEntry = new JarEntry("uninstall.log");
			jos.putNextEntry(auditEntry);						
			// Uninstall.main expects each line of this text as code|filename|timestamp.
			String auditLog = handler.getAudit().toString();
			byte[] auditBytes = auditLog.getBytes();
			jos.write(auditBytes, 0, auditBytes.length);			
			jos.flush();
			jos.closeEntry();
						
			// write in manifest
			JarEntry manifestEntry = new JarEntry("META-INF/MANIFEST.MF");
			jos.putNextEntry(manifestEntry);
			String manifest = "Main-Class: NEUninstall\n";
			// The manifest is ASCII, so its character count equals its byte count.
			jos.write(manifest.getBytes(), 0, manifest.length());
			jos.closeEntry();
					
			// Closing the output writes the jar's central directory; without it uninstall.jar is
			// not a readable archive.
			jos.close();
			jis.close();
		} catch (Exception exc) {
			return false;
		}
		 
		// register the uninstall
		if (InstallUtilities.isWindows() && !uninstDLLFailed) {
			InstallUtilities utilities = new InstallUtilities();
			String appName = handler.resolveString("${APPNAME}");
			String uninstallString = handler.resolveString("${INSTALL}\\_uninstall\\neuninstall.exe");
			// For an application name "Demo" the key ends in
			// "...\\CurrentVersion\\Uninstall\\Demo".
			String uninstallKey = handler.resolveString("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + appName);
	
			// Return values are ignored; if the install library did not load, these calls write
			// nothing and return 0.
			utilities.setRegistryString(uninstallKey, "DisplayName", appName);
			utilities.setRegistryString(uninstallKey, "UninstallString", uninstallString);
			try {
				// install.log is written only on this Windows path, and write errors are ignored.
				FileWriter writer = new FileWriter(auditFolder + File.separator + "install.log");
				writer.write("Installed: "+new Date()+"\n");
				writer.flush();
				writer.close();
			} catch (Exception exc) { }
		}
		
		// True means uninstall.jar was written, whether or not the registry entry was made.
		return true;		
	}
	
	/**
	 * Copies a file from the source to the destination file.
	 */
	public void copyFile(InputStream input, File outputFile) throws IOException {				
		// Closes both streams, also when an exception is thrown while copying.
		try (input; FileOutputStream output = new FileOutputStream(outputFile)) {
			byte[] buffer = new byte[1024]; 
			int c = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((c = input.read(buffer)) != -1) {
				output.write(buffer, 0, c);
			}
		}
	}
	
}
