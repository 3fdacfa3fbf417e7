/*
 * Runs an install from the jar that holds this code. It finds where the running code was loaded
 * from and reads install.xml from inside that jar into an install handler. It points the handler's
 * actions at an installData folder, preferring one beside the jar over the copy packed inside it,
 * and at installFiles inside the jar. Then it installs, and any exception is printed.
 */
package com.quaveria.elements.dx.install;

import java.io.File;
import java.net.URL;

public class Install {

    public static void main(String[] args) {
        String osName = System.getProperty("os.name").toLowerCase();
        // On macOS these are set first, so they are in place before any user interface starts.
        if (osName.indexOf("mac") != -1 || osName.indexOf("apple") != -1) {
            System.setProperty("com.apple.macos.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Quaveria Elements");
        }

        try {
            InstallReader iReader = new InstallReader(true);

            URL codeSource = iReader.getClass().getProtectionDomain().getCodeSource().getLocation();
            String sourceFolder = null;
            String installPath = null;
            if (codeSource.getProtocol().equalsIgnoreCase("file")) {
                // The URL path keeps its leading slash and encoding: on Windows /C:/Apps/setup.jar
                // loses the slash to give C:/Apps/setup.jar, and on every platform the jar name is
                // then cut, giving C:/Apps.
                sourceFolder = codeSource.getPath();
                if (InstallUtilities.isWindows()) {
                	sourceFolder = sourceFolder.substring(1);
                	if (sourceFolder.endsWith(".jar")) {
                    	sourceFolder = sourceFolder.substring(0, sourceFolder.lastIndexOf("/"));
                	}
                } else if (InstallUtilities.isMac()) {
                	if (sourceFolder.endsWith(".jar")) {
                		sourceFolder = sourceFolder.substring(0, sourceFolder.lastIndexOf("/"));
                	}
                } else {
                	if (sourceFolder.endsWith(".jar")) {
                		sourceFolder = sourceFolder.substring(0, sourceFolder.lastIndexOf("/"));
                	}
                }
            }

            // Only %20 is decoded, so /My%20Apps becomes /My Apps; the jar: URLs below still use
            // the encoded location.
            int index = sourceFolder.indexOf("%20");
            while (index != -1) {
                sourceFolder = sourceFolder.substring(0, index) + " " + sourceFolder.substring(index + 3);
                index = sourceFolder.indexOf("%20");
            }

            URL source = new URL("jar:" + codeSource.toString() + "!/install.xml");
            installPath = sourceFolder + "/installData";
            File installDataFolder = new File(installPath);
            // Without a folder beside the jar, the installData copy packed inside the jar is used.
            if (!installDataFolder.exists()) {
                installPath = "jar:" + codeSource.toString() + "!/installData";
            }

            String filesPath = "jar:" + codeSource.toString() + "!/installFiles";

            InstallHandler iHandler = iReader.parse(source);
            iHandler.getActionHandler().setSourceLocation(installPath);
            iHandler.getActionHandler().setFilesLocation(filesPath);

            iHandler.install();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
