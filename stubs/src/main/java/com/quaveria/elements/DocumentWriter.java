// Stand-in for the maker's document model (not in this repository): writes a document in the
// stand-ins' text format (described in DocumentReader), for Document.save. Only String property
// values are written; a page background that is neither a Color nor an ImageTexturePaint is left
// out. An element of a class the format does not know makes write() throw.
package com.quaveria.elements;

import com.quaveria.elements.components.ComponentElement;
import com.quaveria.elements.shapes.ImageElement;

import java.awt.Color;
import java.awt.Paint;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

class DocumentWriter {
	protected File file;

	DocumentWriter(File file) {
		this.file = file;
	}

	/**
	 * The whole text is built first, so a document that cannot be written leaves the file as it was.
	 */
	void write(Document document) throws IOException {
		StringBuffer out = new StringBuffer();
		out.append("# Quaveria document (stand-in text format, see DocumentReader)\n");
		out.append("version ").append(escape(document.getVersion())).append('\n');
		writeProperties(out, "property", document.getProperties());

		DocumentDescriptor descriptor = document.getDescriptor();
		for(int i = 0; i < DocumentDescriptor.FIELDS.length; i++) {
			String value = descriptor.get(DocumentDescriptor.FIELDS[i]);
			if(value != null)
				out.append("descriptor ").append(DocumentDescriptor.FIELDS[i]).append(' ').append(escape(value)).append('\n');
		}

		ArrayList pages = document.getPageHandler().getPages();
		for(int i = 0; i < pages.size(); i++) {
			Page page = (Page)pages.get(i);
			out.append('\n');
			out.append("page ").append(word(page.getName())).append(' ').append(page.getPageType());
			if(page.isPrintable())
				out.append(" printable");
			out.append('\n');

			Paint background = page.getBackground();
			if(background instanceof ImageTexturePaint) {
				ExternalFilename filename = ((ImageTexturePaint)background).getFilename();
				if(filename != null && filename.getFilename() != null)
					out.append("background ").append(word(filename.getFilename())).append('\n');
			}
			else if(background instanceof Color && !Color.white.equals(background)) {
				String hex = Integer.toHexString(((Color)background).getRGB() & 0xFFFFFF).toUpperCase();
				while(hex.length() < 6)
					hex = "0" + hex;
				out.append("background #").append(hex).append('\n');
			}

			if(page.getNotes() != null)
				out.append("notes ").append(escape(page.getNotes())).append('\n');

			Iterator it = page.getElementHandler().getElements().iterator();
			while(it.hasNext())
				writeElement(out, "element", (Element)it.next(), "");
		}

		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
			writer.print(out.toString());
			if(writer.checkError())
				throw new IOException("unable to write " + file.getPath());
		}
	}

	protected void writeElement(StringBuffer out, String keyword, Element element, String indent) throws IOException {
		out.append(indent).append(keyword).append(' ');
		if(element instanceof GroupElement)
			out.append("group ").append(word(element.getName()));
		else if(element instanceof ImageElement)
			out.append("image ").append(word(element.getName())).append(' ').append(word(((ImageElement)element).getFilename()));
		else if(element instanceof ComponentElement) {
			Object component = ((ComponentElement)element).getComponent();
			if(component == null)
				throw new IOException("component element " + element.getName() + " has no component");
			out.append("component ").append(word(element.getName())).append(' ').append(component.getClass().getName());
		}
		else if(element.getClass() == Element.class && element.getType() != null && isBareWord(element.getType()))
			out.append(element.getType()).append(' ').append(word(element.getName()));
		else
			throw new IOException("element " + element.getName() + " (" + element.getClass().getName() + ") cannot be saved in this format");
		if(element.description != null)
			out.append(' ').append(word(element.description));
		out.append('\n');

		writeProperties(out, indent + "set", element.getProperties());

		if(element instanceof GroupElement) {
			Iterator it = ((GroupElement)element).getElements().iterator();
			while(it.hasNext())
				writeElement(out, "child", (Element)it.next(), indent + "\t");
			out.append(indent).append("end\n");
		}
	}

	/**
	 * String values only, sorted by key so that saving twice gives the same file.
	 */
	protected void writeProperties(StringBuffer out, String keyword, Hashtable properties) {
		TreeMap sorted = new TreeMap();
		Iterator it = properties.keySet().iterator();
		while(it.hasNext()) {
			Object key = it.next();
			Object value = properties.get(key);
			if(key instanceof String && value instanceof String)
				sorted.put(key, value);
		}
		it = sorted.keySet().iterator();
		while(it.hasNext()) {
			String key = (String)it.next();
			out.append(keyword).append(' ').append(word(key)).append(' ').append(escape((String)sorted.get(key))).append('\n');
		}
	}

	protected static boolean isBareWord(String text) {
		if(text.length() == 0 || text.startsWith("#") || text.startsWith("\""))
			return false;
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(Character.isWhitespace(c) || c == '\\')
				return false;
		}
		return true;
	}

	/**
	 * A word as the reader reads it: bare when possible, otherwise quoted.
	 */
	protected static String word(String text) {
		if(text == null)
			text = "";
		if(isBareWord(text))
			return text;
		return "\"" + escape(text).replace("\"", "\\\"") + "\"";
	}

	/**
	 * Escapes backslashes and line breaks (for rest-of-line values and, with quotes, words).
	 */
	protected static String escape(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(c == '\\')
				sb.append("\\\\");
			else if(c == '\n')
				sb.append("\\n");
			else if(c == '\r')
				sb.append("\\r");
			else if(c == '\t')
				sb.append("\\t");
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
