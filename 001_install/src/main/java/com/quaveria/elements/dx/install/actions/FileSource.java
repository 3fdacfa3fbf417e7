/*
 * Describes one source for FileAction: a path relative to the handler's source location, whether
 * it names a folder, and whether that folder's nested folders are copied too. It also keeps named
 * permission flags.
 */
package com.quaveria.elements.dx.install.actions;

import java.util.HashMap;

public class FileSource {

    protected String path;
    
    protected HashMap attributes;
    /**
     * Only consulted when isFolder is true.
     */
    protected boolean includeSubfolders = false;
    protected boolean isFolder = false;

    /**
     * Indexes 0 to 8 for read, write and execute permission of owner, group and world.
     */
    public static final Integer OWNER_READABLE     = new Integer(0);
    public static final Integer OWNER_WRITABLE     = new Integer(1);
    public static final Integer OWNER_EXECUTABLE   = new Integer(2);
    public static final Integer GROUP_READABLE     = new Integer(3);
    public static final Integer GROUP_WRITABLE     = new Integer(4);
    public static final Integer GROUP_EXECUTABLE   = new Integer(5);
    public static final Integer WORLD_READABLE     = new Integer(6);
    public static final Integer WORLD_WRITABLE     = new Integer(7);
    public static final Integer WORLD_EXECUTABLE   = new Integer(8);

    public FileSource() { }

    public void addAttribute(String attribute, boolean add) {
    	if(attributes == null) 
    		attributes = new HashMap();
        // Adding with false stores Boolean.FALSE, so the attribute stays present with a false
        // value.
        if(add)
            attributes.put(attribute, Boolean.TRUE);
        else
            attributes.put(attribute, Boolean.FALSE);
    }

    public void clearAttributes() {
    	if(attributes != null)
    		attributes.clear();
    	// Drops the map entirely; the next addAttribute creates a fresh one.
    	attributes = null;
    }

    public String getAttributes() {
    	return "666";
    }

    public boolean isFolder() { return isFolder; }
    public void setFolder(boolean value) { isFolder = value; }

    public boolean isIncludeSubfolders() { return includeSubfolders; }
    public void setIncludeSubfolders(boolean value) { includeSubfolders = value; }

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}
	
}
