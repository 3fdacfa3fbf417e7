// Stand-in for the maker's document model (not in this repository): a document: its version,
// location, properties, descriptor and pages, the active page, and whether it has unsaved
// changes. Documents are read with DocumentReader.
package com.quaveria.elements;

import java.util.Hashtable;

public class Document {
	protected String location;
	protected String version = "";
	protected Hashtable properties = new Hashtable();
	protected DocumentDescriptor descriptor = new DocumentDescriptor();
	protected PageHandler pageHandler;
	protected Page activePage;
	protected boolean inProject;
	protected boolean dirty;

	/**
	 * An empty document (no pages yet).
	 *
	 * @param location the absolute path of its file, or null for a document not yet saved
	 */
	public Document(String location) {
		this.location = location;
		pageHandler = new PageHandler(this);
	}

	/**
	 * The absolute path of the document's file, or null.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * The version the document was written with; never null ("" when unknown).
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = (version == null) ? "" : version;
	}

	/**
	 * A document property ("ambientOpen", "ambientID", ...), or null when it is not set.
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Sets a document property; a null value removes it.
	 */
	public void setProperty(String key, Object value) {
		if(value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	public DocumentDescriptor getDescriptor() {
		return descriptor;
	}

	public PageHandler getPageHandler() {
		return pageHandler;
	}

	/**
	 * The page being shown or edited; not null once the document has a page.
	 */
	public Page getActivePage() {
		if(activePage == null && pageHandler.getPages().size() > 0)
			activePage = (Page)pageHandler.getPages().get(0);
		return activePage;
	}

	/**
	 * @param page one of this document's pages
	 */
	public void setActivePage(Page page) {
		if(!pageHandler.getPages().contains(page))
			throw new IllegalArgumentException("not a page of this document: " + (page == null ? null : page.getName()));
		activePage = page;
	}

	public void setInProject(boolean inProject) {
		this.inProject = inProject;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
