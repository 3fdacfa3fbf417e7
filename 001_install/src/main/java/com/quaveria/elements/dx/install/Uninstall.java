/*
 * Runs the uninstall from inside the jar that holds this class, using two entries stored in that
 * jar: uninstall.log, parsed line by line into InstallAudit records, and uninstall.xml, parsed by
 * InstallReader into an InstallHandler. The handler's action handler is given the install
 * location, derived from the jar's own path, and the audit list, and only then is uninstall()
 * called. The static uninstallFolder is set during main to the folder holding the jar.
 */
package com.quaveria.elements.dx.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The Uninstall utility.
 * 
 * 
 */
public class Uninstall {
	
	public static String uninstallFolder = null;
	
	public static void main(String[] args) {
		String os = System.getProperty("os.name").toLowerCase();
		if ((os.indexOf("mac") != -1) || (os.indexOf("apple") != -1)) { // Mac-only property
			System.setProperty("com.apple.macos.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Quaveria Elements");
		}
		
		try {	
			// determine jar url
			URL location = Uninstall.class.getProtectionDomain().getCodeSource().getLocation();
			String jarFileName = null;
			// The file URL keeps its scheme, so "file:/opt/app/_uninstall/uninstall.jar" becomes
			// the entry URL "jar:file:/opt/app/_uninstall/uninstall.jar!/uninstall.log".
			if (location.getProtocol().equalsIgnoreCase("file")) jarFileName = location.toString();
					
			// fetch uninstall log from jar
			JarURLConnection connection = (JarURLConnection) new URL("jar:"+jarFileName+"!/uninstall.log").openConnection();
						
			ArrayList audit = new ArrayList();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					
			
			String auditLine = null;
            while ((auditLine = reader.readLine()) != null) {
				// Lines have the form code|filename|timestamp; using the first and last separator
				// lets the filename itself contain "|", so "1|/opt/app/a.txt|1000" gives code 1,
				// filename "/opt/app/a.txt" and timestamp 1000.
				int firstSep = auditLine.indexOf("|");
				int secondSep = auditLine.lastIndexOf("|");
				
				int code = Integer.parseInt(auditLine.substring(0, firstSep));				
				String filename = auditLine.substring(firstSep + 1, secondSep);
				long timestamp = Long.parseLong(auditLine.substring(secondSep + 1));				
				InstallAudit entry = new InstallAudit(code, filename, timestamp);
				audit.add(entry);				
			}
			reader.close();		
						
			InstallHandler handler = new InstallReader(false).parse(new URL("jar:"+jarFileName+"!/uninstall.xml"));
			// This jar runs from <install>/_uninstall, so the install folder is the one the user
			// chose, not the script's default.
			uninstallFolder = new File(location.toURI()).getParent();
			// For a jar at /opt/app/_uninstall/uninstall.jar, uninstallFolder is
			// /opt/app/_uninstall and the install location is /opt/app.
			handler.getActionHandler().setInstallLocation(new File(uninstallFolder).getParent());
			handler.getActionHandler().setInstallLog(audit);
			handler.uninstall();	
			
		} catch (Exception exc) {
			// A malformed log line, a missing entry or a parse error ends main here with nothing
			// uninstalled.
			exc.printStackTrace();
		}
	}
}
