/*
 * Parses "id,filename,lastModified,storename" records and groups them by action id for FileAction,
 * which copies each storename to its filename.
 */
package com.quaveria.elements.dx.install.actions;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class FileMap {

	protected ArrayList entries;
	
	public FileMap() {
		entries = new ArrayList();
	}

	public void add(String entry) {
		Entry fileMap = new Entry();
		try {
			StringTokenizer st = new StringTokenizer(entry, ",");
			// Lines without exactly four fields, or with a bad number, are dropped silently;
			// StringTokenizer skips empty fields, so "3,,42,s1" yields three and is lost.
			if(st.countTokens() != 4) 
				return;
			fileMap.id = Integer.parseInt(st.nextToken());
			fileMap.filename = st.nextToken();
			fileMap.lastModified = Long.parseLong(st.nextToken());
			fileMap.storename = st.nextToken();
			entries.add(fileMap);
		} catch(Exception ex) { }
	}

	public ArrayList getEntries(int id) {
		ArrayList list = null;
		int size = entries.size();
		for(int i = 0; i < size; i++) {
			Entry entry = (Entry)entries.get(i);
			if(entry.id == id) {
				if(list == null)
					list = new ArrayList();
				list.add(entry);
			}
		}
		// Null, not an empty list, when no entry has this id; FileAction then falls back to its
		// sources.
		return list;
	}

	public static class Entry {
		public int id;
		public String filename;
		public long lastModified;
		public String storename;
	}
	
}
