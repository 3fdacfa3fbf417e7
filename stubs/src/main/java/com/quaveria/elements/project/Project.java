// Stand-in for the maker's project model (not in this repository): a project: its descriptive
// fields, id, title page type, viewer properties, items (documents) and the properties the
// player sets on it. Projects are read with ProjectReader.
package com.quaveria.elements.project;

import java.util.ArrayList;
import java.util.HashMap;

public class Project {
	protected String location;
	protected String title;
	protected String description;
	protected String authorName;
	protected String authorEmail;
	protected String companyName;
	protected String companyWebsite;
	protected String projectID;
	protected int titlePageType = 1;
	protected HashMap viewerProperties = new HashMap();
	protected ArrayList items = new ArrayList();
	protected ProjectProperties properties = new ProjectProperties();

	/**
	 * @param location the absolute path of the project file
	 */
	public Project(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	/**
	 * The project id, or null when the file gives none.
	 */
	public String getProjectID() {
		return projectID;
	}

	public int getTitlePageType() {
		return titlePageType;
	}

	/**
	 * The viewer properties (String names and values) the project gives an application made
	 * from it.
	 */
	public HashMap getViewerProperties() {
		return viewerProperties;
	}

	/**
	 * The items (ProjectItem), in order.
	 */
	public ArrayList getItems() {
		return items;
	}

	public void addItem(ProjectItem item) {
		items.add(item);
	}

	public ProjectProperties getProperties() {
		return properties;
	}

	/**
	 * Sets a descriptive field by its record name in the project file; false for an unknown name.
	 */
	protected boolean setField(String name, String value) {
		if(name.equals("title"))
			title = value;
		else if(name.equals("description"))
			description = value;
		else if(name.equals("author"))
			authorName = value;
		else if(name.equals("email"))
			authorEmail = value;
		else if(name.equals("company"))
			companyName = value;
		else if(name.equals("website"))
			companyWebsite = value;
		else if(name.equals("id"))
			projectID = value;
		else
			return false;
		return true;
	}
}
