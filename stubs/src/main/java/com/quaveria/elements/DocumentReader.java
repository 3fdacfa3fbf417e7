// Stand-in for the maker's document model (not in this repository): reads a document file.
// The stand-ins use a plain text format of their own, one record a line, UTF-8:
//
//   # a comment                           lines starting with # and blank lines are skipped;
//                                         records may be indented
//   version 2.0                           required, once; the rest of the line
//   property ambientOpen <text>           a document property (ambientOpen, ambientID, any other)
//   descriptor title My Doc               a descriptor field: title subject author website
//                                         company category keywords description summary copyright
//   page Home 1 printable                 starts a page: name, page type (0 master, 1 visible,
//                                         any other number allowed), optional word "printable"
//   background picture.png                background of the current page: an image file (relative
//   background #FFEECC                    to the document's folder, or absolute) or a colour
//                                         #RRGGBB; without the record the background is white
//   notes First line\nSecond line         notes of the current page
//   element text Heading "A description"  an element on the current page: type, name, then
//   element image Logo logo.png              image: the image file
//   element component Clock my.Clock         component: a JComponent class with a public
//   element group G1                         no-argument constructor
//                                         then an optional description; any other type word
//                                         ("text", "shape", ...) gives a plain element of that type
//   child text Inside                     the same, but a child of the innermost open group
//   child group G2                        a group opened by element or child stays open for child
//   end                                   records until "end" (or the next element or page record)
//   set plugin MyPlugin                   an element property on the last element or child read
//
// Words (names, files, classes, descriptions, keys, types) are either bare words without blanks
// or "quoted text". The rest-of-line values (version, property, descriptor, set, notes) start
// after the one blank that follows the keyword (or key) and run to the end of the line. Both
// know the escapes \n (line break), \t (tab), \r and \\ (backslash); quoted words also \".
//
// The active page is the first page of type 1, else the first page. A bad file (unknown record,
// wrong number of words, no version, no page, unreadable component class, ...) makes parse()
// throw an IOException naming the file and line; parse() never returns null.
package com.quaveria.elements;

import com.quaveria.elements.components.ComponentElement;
import com.quaveria.elements.shapes.ImageElement;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JComponent;

public class DocumentReader {
	protected File file;

	// parse state
	protected int lineNumber;
	protected Document document;
	protected Page page;
	protected Element element;
	protected Stack groups = new Stack();

	public DocumentReader(File file) {
		this.file = file;
	}

	/**
	 * Reads the file into a new Document whose location is the file's absolute path.
	 *
	 * @throws IOException when the file cannot be read or is not a valid document
	 */
	public Document parse() throws IOException {
		document = new Document(file.getAbsolutePath());
		page = null;
		element = null;
		groups.clear();
		lineNumber = 0;
		boolean hasVersion = false;

		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while((line = in.readLine()) != null) {
				lineNumber++;
				int start = 0;
				while(start < line.length() && Character.isWhitespace(line.charAt(start)))
					start++;
				if(start == line.length() || line.charAt(start) == '#')
					continue;
				int end = start;
				while(end < line.length() && !Character.isWhitespace(line.charAt(end)))
					end++;
				String keyword = line.substring(start, end);

				if(keyword.equals("version")) {
					if(hasVersion)
						throw error("a second version record");
					document.setVersion(getRest(line, end));
					hasVersion = true;
				}
				else if(keyword.equals("property")) {
					int[] pos = {end};
					String key = nextWord(line, pos, true);
					document.setProperty(key, getRest(line, pos[0]));
				}
				else if(keyword.equals("descriptor")) {
					int[] pos = {end};
					String field = nextWord(line, pos, true);
					if(!isDescriptorField(field))
						throw error("unknown descriptor field " + field);
					document.getDescriptor().set(field, getRest(line, pos[0]));
				}
				else if(keyword.equals("page"))
					readPage(splitWords(line, end));
				else if(keyword.equals("background"))
					readBackground(line, end);
				else if(keyword.equals("notes"))
					getPage("notes").setNotes(getRest(line, end));
				else if(keyword.equals("element") || keyword.equals("child"))
					readElement(keyword, splitWords(line, end));
				else if(keyword.equals("end")) {
					if(splitWords(line, end).size() != 0)
						throw error("end takes no words");
					if(groups.isEmpty())
						throw error("end without an open group");
					groups.pop();
				}
				else if(keyword.equals("set")) {
					if(element == null)
						throw error("set before any element");
					int[] pos = {end};
					String key = nextWord(line, pos, true);
					element.setProperty(key, getRest(line, pos[0]));
				}
				else
					throw error("unknown record " + keyword);
			}
		}

		if(!hasVersion)
			throw new IOException(file.getPath() + ": no version record");
		ArrayList pages = document.getPageHandler().getPages();
		if(pages.size() == 0)
			throw new IOException(file.getPath() + ": no page");
		Page active = (Page)pages.get(0);
		for(int i = 0; i < pages.size(); i++) {
			if(((Page)pages.get(i)).getPageType() == Page.VISIBLE) {
				active = (Page)pages.get(i);
				break;
			}
		}
		document.setActivePage(active);
		document.setDirty(false);

		Document result = document;
		document = null;
		page = null;
		element = null;
		groups.clear();
		return result;
	}

	protected void readPage(ArrayList words) throws IOException {
		if(words.size() < 2 || words.size() > 3)
			throw error("page needs a name, a type and optionally \"printable\"");
		int type;
		try {
			type = Integer.parseInt((String)words.get(1));
		}
		catch(NumberFormatException e) {
			throw error("page type is not a number: " + words.get(1));
		}
		boolean printable = false;
		if(words.size() == 3) {
			if(!"printable".equals(words.get(2)))
				throw error("expected \"printable\", found " + words.get(2));
			printable = true;
		}
		page = new Page((String)words.get(0), type, printable);
		document.getPageHandler().addPage(page);
		element = null;
		groups.clear();
	}

	protected void readBackground(String line, int end) throws IOException {
		Page current = getPage("background");
		int[] pos = {end};
		String value = nextWord(line, pos, true);
		boolean quoted = lastWordQuoted;
		if(nextWord(line, pos, false) != null)
			throw error("background needs one file or colour");
		// a bare word starting with # is a colour; a file of that name must be quoted
		if(value.startsWith("#") && !quoted) {
			if(value.length() != 7)
				throw error("colour must be #RRGGBB: " + value);
			try {
				current.setBackground(new Color(Integer.parseInt(value.substring(1), 16)));
			}
			catch(NumberFormatException e) {
				throw error("colour must be #RRGGBB: " + value);
			}
		}
		else
			current.setBackground(new ImageTexturePaint(new ExternalFilename(value), resolve(value)));
	}

	protected void readElement(String keyword, ArrayList words) throws IOException {
		Page current = getPage(keyword);
		if(keyword.equals("child") && groups.isEmpty())
			throw error("child without an open group");
		if(words.size() < 2)
			throw error(keyword + " needs a type and a name");
		String type = (String)words.get(0);
		String name = (String)words.get(1);
		int used = 2;
		Element created;
		if(type.equals("image")) {
			if(words.size() < 3)
				throw error("an image element needs a file");
			created = new ImageElement(name, (String)words.get(2));
			used = 3;
		}
		else if(type.equals("component")) {
			if(words.size() < 3)
				throw error("a component element needs a class name");
			created = new ComponentElement(name, createComponent((String)words.get(2)));
			used = 3;
		}
		else if(type.equals("group"))
			created = new GroupElement(name);
		else
			created = new Element(type, name);

		if(words.size() > used + 1)
			throw error("too many words");
		if(words.size() == used + 1)
			created.setElementDescription((String)words.get(used));

		if(keyword.equals("element")) {
			groups.clear();
			current.getElementHandler().addElement(created);
		}
		else
			((GroupElement)groups.peek()).addElement(created);
		if(created instanceof GroupElement)
			groups.push(created);
		element = created;
	}

	protected JComponent createComponent(String className) throws IOException {
		Object component;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if(loader == null)
				loader = DocumentReader.class.getClassLoader();
			component = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
		}
		catch(Exception e) {
			IOException failure = error("cannot create component " + className + ": " + e);
			failure.initCause(e);
			throw failure;
		}
		if(!(component instanceof JComponent))
			throw error(className + " is not a JComponent");
		return (JComponent)component;
	}

	protected Page getPage(String keyword) throws IOException {
		if(page == null)
			throw error(keyword + " before the first page");
		return page;
	}

	protected File resolve(String filename) {
		File f = new File(filename);
		if(f.isAbsolute())
			return f;
		return new File(file.getAbsoluteFile().getParentFile(), filename);
	}

	protected static boolean isDescriptorField(String field) {
		for(int i = 0; i < DocumentDescriptor.FIELDS.length; i++) {
			if(DocumentDescriptor.FIELDS[i].equals(field))
				return true;
		}
		return false;
	}

	protected IOException error(String message) {
		return new IOException(file.getPath() + ":" + lineNumber + ": " + message);
	}

	//---------------------------------------------------------------------------------------
	// words and escapes
	//---------------------------------------------------------------------------------------

	// whether the word last read by nextWord was quoted
	protected boolean lastWordQuoted;

	/**
	 * The text after the one blank that follows position pos (the end of the keyword or key),
	 * unescaped. Nothing there gives "".
	 */
	protected String getRest(String line, int pos) throws IOException {
		if(pos >= line.length())
			return "";
		return unescape(line.substring(pos + 1), false);
	}

	/**
	 * The next word starting at pos[0] (blanks before it are skipped); pos[0] is moved past it.
	 * Returns null at the end of the line, or throws when required.
	 */
	protected String nextWord(String line, int[] pos, boolean required) throws IOException {
		int i = pos[0];
		while(i < line.length() && Character.isWhitespace(line.charAt(i)))
			i++;
		if(i >= line.length()) {
			pos[0] = i;
			if(required)
				throw error("a word is missing");
			return null;
		}
		String word;
		if(line.charAt(i) == '"') {
			int j = i + 1;
			while(j < line.length() && line.charAt(j) != '"') {
				if(line.charAt(j) == '\\')
					j++;
				j++;
			}
			if(j >= line.length())
				throw error("a quote is not closed");
			word = unescape(line.substring(i + 1, j), true);
			i = j + 1;
			if(i < line.length() && !Character.isWhitespace(line.charAt(i)))
				throw error("a blank must follow a closing quote");
			lastWordQuoted = true;
		}
		else {
			int j = i;
			while(j < line.length() && !Character.isWhitespace(line.charAt(j)))
				j++;
			word = line.substring(i, j);
			i = j;
			lastWordQuoted = false;
		}
		pos[0] = i;
		return word;
	}

	protected ArrayList splitWords(String line, int pos) throws IOException {
		ArrayList words = new ArrayList();
		int[] p = {pos};
		String word;
		while((word = nextWord(line, p, false)) != null)
			words.add(word);
		return words;
	}

	protected String unescape(String text, boolean quoted) throws IOException {
		if(text.indexOf('\\') == -1)
			return text;
		StringBuffer sb = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(c != '\\') {
				sb.append(c);
				continue;
			}
			if(++i >= text.length())
				throw error("a backslash ends the line");
			c = text.charAt(i);
			if(c == 'n')
				sb.append('\n');
			else if(c == 't')
				sb.append('\t');
			else if(c == 'r')
				sb.append('\r');
			else if(c == '\\')
				sb.append('\\');
			else if(c == '"' && quoted)
				sb.append('"');
			else
				throw error("unknown escape \\" + c);
		}
		return sb.toString();
	}
}
