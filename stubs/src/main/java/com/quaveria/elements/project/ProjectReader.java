// Stand-in for the maker's project model (not in this repository): reads a project file (.nxp).
// The stand-ins use a plain text format of their own, one record a line, UTF-8:
//
//   # a comment                        lines starting with # and blank lines are skipped
//   title Sample Project               title, description, author, email, company, website and
//   description First\nSecond line       id: the rest of the line after one blank, with the
//   author A. Author                     escapes \n (line break) and \\ (backslash)
//   id SAMPLE-PROJECT                  the project id (a document locked to the project names
//                                        it in its ambientID property)
//   titlepage 2                        the title page type, a number (default 1); 2 opens the
//                                        home item even when no item opens on its own
//   viewer displayPages true           a viewer property: a name, then the rest of the line
//   item home Welcome.ned Welcome      an item: "home" (opens on its own) or "-", its file
//   item - Tour.ned The Tour             (relative to the project's folder, no blanks), then
//                                        its title (the rest of the line)
//
// A title record is required. A file that cannot be read or is not a valid project (unknown
// record, missing words, no title) makes parse() return null; the reason goes to
// ErrorReporter.debug.
package com.quaveria.elements.project;

import com.quaveria.common.ErrorReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProjectReader {
	protected File file;

	public ProjectReader(File file) {
		this.file = file;
	}

	/**
	 * Reads the file into a new Project whose location is the file's absolute path, or null.
	 */
	public Project parse() {
		Project project = new Project(file.getAbsolutePath());
		File folder = file.getAbsoluteFile().getParentFile();
		int lineNumber = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while((line = in.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if(line.length() == 0 || line.startsWith("#"))
					continue;
				String[] words = line.split(" ", 2);
				String keyword = words[0];
				String rest = (words.length > 1) ? unescape(words[1]) : "";
				if(keyword.equals("item")) {
					String[] item = rest.split(" ", 3);
					if(item.length < 3 || !(item[0].equals("home") || item[0].equals("-")))
						throw new IOException("item needs \"home\" or \"-\", a file and a title");
					project.addItem(new ProjectItem(item[2], new File(folder, item[1]).getAbsolutePath(), item[0].equals("home")));
				}
				else if(keyword.equals("viewer")) {
					String[] property = rest.split(" ", 2);
					project.getViewerProperties().put(property[0], (property.length > 1) ? property[1] : "");
				}
				else if(keyword.equals("titlepage"))
					project.titlePageType = Integer.parseInt(rest);
				else if(!project.setField(keyword, rest))
					throw new IOException("unknown record " + keyword);
			}
			if(project.getTitle() == null)
				throw new IOException("no title record");
		}
		catch(Exception e) {
			ErrorReporter.debug(file.getPath() + ":" + lineNumber + ": " + e.getMessage());
			return null;
		}
		return project;
	}

	protected static String unescape(String text) {
		return text.replace("\\\\", "\0").replace("\\n", "\n").replace('\0', '\\');
	}
}
