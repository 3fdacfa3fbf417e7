package com.quaveria.elements.dx.install;

/**
 * Provides access to registry functions.
 *
 *
 */
public class InstallUtilities {

	/**
	 * Each flag stays null until its isX() method first runs, then caches that answer for the life
	 * of the JVM.
	 */
	protected static Boolean windows = null;
	protected static Boolean mac = null;
	protected static Boolean linux = null;
	protected static Boolean solaris = null;
	
	/**
	 * True only when the native "install" library loaded, so the registry and shell wrappers below
	 * call native code only then.
	 */
	protected boolean registered = false;
	
	public InstallUtilities() {
		if (isWindows()) {
			try {
				// Any Throwable, including UnsatisfiedLinkError, leaves registered false, so
				// construction never fails off Windows or without the library.
				System.loadLibrary("install");
				registered = true;
			} catch (Throwable t) { registered = false; }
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
			
			// A prefix test on the lowercased os.name, so "Windows XP" and "Windows 10" both
			// match.
			windows = osName.toLowerCase().startsWith("win") ? Boolean.TRUE : Boolean.FALSE;
		}
		
        return windows.booleanValue();
	}
	
	/**
	 * Determines if this platform is Solaris.
	 */
	public static boolean isSolaris() {
		if (solaris == null) {
			String osName = System.getProperty("os.name").toLowerCase();
			
			// Accepts both the "SunOS" and "Solaris" spellings of os.name.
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
			
			// A substring test, so any os.name containing "mac" or "apple" counts, for example
			// "Mac OS X".
			mac = osName.indexOf("mac") != -1 || osName.indexOf("apple") != -1 ? Boolean.TRUE : Boolean.FALSE;
		}
		
		return mac.booleanValue();
	}
	
	/**
	 * Convenience method to create a valid filename.
	 */
	public static String createValidFilename(String name) {		
		if (name == null) return null;
		
		// Windows gets backslash separators, every other platform gets forward slashes; the Mac
		// branch does the same as the default branch.
		if (isWindows()) {
			return name.replace('/', '\\');
		} else if (isMac()) {
			return name.replace('\\', '/');
		} else {
			return name.replace('\\', '/');
		}
	}
	
	/**
	 * Convenience method to create a slash filename.
	 */
	public static String createSlashFilename(String name) {
		if (name == null) return null;
		
		// Unlike createValidFilename, this ignores the platform and always yields forward slashes.
		if (name.indexOf("\\") != -1) {
			return name.replace('\\', '/');
		} else return name;
	}
	
	
	/**
	 * Gets a registry string in the format KEYNAME\\SUBKEYNAME\\SUBKEYNAME
	 */
	public String getRegistryString(String key, String value) {
		// Returns null when the native library is absent, which callers cannot tell apart from a
		// missing value.
		if (registered) {
			return getString(key, value);
		} else return null;	
	}
	
	/**
	 * Sets a registry string in the format KEYNAME\\SUBKEYNAME\\SUBKEYNAME
	 */
	public int setRegistryString(String key, String valueName, String value) {
		// Returns 0 when the library is absent, the same value the native call may return.
		if (registered) {
			return setString(key, valueName, value);
		} else return 0;
	}
	
	/**
	 * Returns a long value from the registry.
	 */
	public long getRegistryDWord(String key, String value) {
		// Returns 0 when the library is absent, which cannot be told apart from a stored zero.
		if (registered) {
			return getDWord(key,value);
		} else return 0;	
	}
	
	/**
	 * Deletes a key from the registry
	 */
	public int deleteRegistryKey(String key) {
		if (registered) {
			return deleteKey(key);
		} else return 0;
	}
		
	/**
	 * Notifies Windows that shell icons have been changed (force refresh)
	 */
	public int shellAssociationChangeNotify() {
		if (registered) {
			return associationChangeNotify();
		} else return 0;
	}
	
	/**
	 * Creates a shell link.
	 */
	public long shellCreateLink(String destLinkFile, String target, 
			String netParams, String workingDir, String description) {
		// Returns -1 when the library is absent; a null description is passed to native code as
		// "".
		if (registered) {
			if (description == null) description = "";
			return createLink(destLinkFile, target, netParams, workingDir, description);
		} else return -1;
	}
	
	/**
	 * Gets the registry string value
	 */
	public native String getString(String key, String value);
	
	/**
	 * Sets the registry string value. 
	 */
	public native int setString(String key, String valueName, String value);	
	
	/**
	 * Gets a DWORD value
	 */
	public native long getDWord(String key, String value);
	
	/**
	 * Deletes a key from the registry.
	 */
	public native int deleteKey(String key);
	
	/**
	 * Notifies shell of association changed, which forces icon refresh
	 */
	public native int associationChangeNotify();
	
	/**
	 * Creates a shortcut
	 */
	public native long createLink(String destLinkFile, String target, 
			String netParams, String workingDir, String description);		
	
}
