/*
 * Detects the host platform from the os.name property and, on Windows, loads a native library that
 * can delete registry keys. Each platform answer except isWindows9X is computed once and cached in
 * a static Boolean. The constructor tries the library path first, then a DLL beside the running
 * jar; registered records whether either load worked, and deleteRegistryKey reaches native code
 * only when it did.
 */
package com.quaveria.elements.dx.install;

/**
 * Utilities for use by uninstaller.
 * 
 * 
 */
public class UninstallUtilities {

	/**
	 * A null value means the answer has not been computed yet; the matching method fills it on
	 * first call.
	 */
	protected static Boolean windows = null;
	protected static Boolean mac = null;
	protected static Boolean linux = null;
	protected static Boolean solaris = null;
	
	protected boolean registered = false;
	
	public UninstallUtilities() {
		if (isWindows()) {
			try {
				System.loadLibrary("uninstall");
				registered = true;
			} catch (Throwable t) { registered = false; }
			// Fallback: load a DLL with the jar's base name from the jar's folder.
			if (!registered) {
				// For "/opt/app/_uninstall/uninstall.jar" this gives
				// "/opt/app/_uninstall/uninstall.dll".
				String jarPath = getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
				int lastDot = jarPath.lastIndexOf(".");		
				String dllPath = jarPath.substring(0, lastDot) + ".dll";
				try {
					// Runtime.load takes a full path, unlike loadLibrary, which searches the
					// library path by name.
					java.lang.Runtime.getRuntime().load(dllPath);
					registered = true;
				} catch (Throwable t) { registered = false; }
			}
		}
	}
	
	public boolean isRegistered() {
		return registered;
	}
	
	/**
	 * Determines if this platform is Windows.
	 */
	public static boolean isWindows() {
		if (windows == null) {
			String osName = System.getProperty("os.name");
			
			windows = osName.toLowerCase().startsWith("win") ? Boolean.TRUE : Boolean.FALSE;
		}
		
        return windows.booleanValue();
	}
	
	public static boolean isWindows9X() {
		if (isWindows()) {
			String name = System.getProperty("os.name");
			// Not cached; "Windows 98" gives true, "Windows XP" gives false, and "me" is matched
			// anywhere in the lowercased name.
			return (name.indexOf("95") != -1) || (name.indexOf("98") != -1) || (name.toLowerCase().indexOf("me") != -1);
		}
		return false;
	}
	
	/**
	 * Determines if this platform is Solaris.
	 */
	public static boolean isSolaris() {
		if (solaris == null) {
			String osName = System.getProperty("os.name").toLowerCase();
			
			// Matches only names that begin with "sunos" or "solaris" after lowercasing.
			solaris = osName.startsWith("sunos") || osName.startsWith("solaris") ? Boolean.TRUE : Boolean.FALSE;
		}
		
		return solaris.booleanValue();
	}
	
	/**
	 * Determines if this platform is Linux.
	 */
	public static boolean isLinux() {
		if (linux == null) {
			String osName = System.getProperty("os.name");
			
			linux = osName.toLowerCase().indexOf("linux") != -1 ? Boolean.TRUE : Boolean.FALSE;
		}
		
		return linux.booleanValue();
	}
	
	
	/**
	 * Determines if this platform is Mac OS.
	 */
	public static boolean isMac() {
		if (mac == null) {
			String osName = System.getProperty("os.name").toLowerCase();
			
			// Matches "mac" or "apple" anywhere in the lowercased name.
			mac = osName.indexOf("mac") != -1 || osName.indexOf("apple") != -1 ? Boolean.TRUE : Boolean.FALSE;
		}
		
		return mac.booleanValue();
	}
	
	/**
	 * Deletes a key from the registry
	 */
	public int deleteRegistryKey(String key) {
		// Without a loaded library it returns 0 and leaves the registry untouched.
		if (registered) {
			return deleteKey(key);
		} else return 0;
	}

	/**
	 * Deletes a key from the registry.
	 */
	public native int deleteKey(String key);		

}
