// Stand-in for the maker's document model (not in this repository): the descriptive fields of a
// document (title, author, ...). A field that is not set is null.
package com.quaveria.elements;

public class DocumentDescriptor {
	// the field names, as the document file writes them
	public static final String[] FIELDS = {"title", "subject", "author", "website", "company", "category", "keywords", "description", "summary", "copyright"};

	protected String[] values = new String[FIELDS.length];

	public String getTitle() {
		return get("title");
	}

	public String getSubject() {
		return get("subject");
	}

	public String getAuthor() {
		return get("author");
	}

	public String getWebsite() {
		return get("website");
	}

	public String getCompany() {
		return get("company");
	}

	public String getCategory() {
		return get("category");
	}

	public String getKeywords() {
		return get("keywords");
	}

	public String getDescription() {
		return get("description");
	}

	public String getSummary() {
		return get("summary");
	}

	public String getCopyright() {
		return get("copyright");
	}

	/**
	 * The value of one of FIELDS, or null when it is not set.
	 */
	public String get(String field) {
		return values[indexOf(field)];
	}

	/**
	 * Sets one of FIELDS; null clears it.
	 */
	public void set(String field, String value) {
		values[indexOf(field)] = value;
	}

	protected static int indexOf(String field) {
		for(int i = 0; i < FIELDS.length; i++) {
			if(FIELDS[i].equals(field))
				return i;
		}
		throw new IllegalArgumentException("unknown descriptor field: " + field);
	}
}
