/*
 * Reads a .nex XML file into an Application. The constructor opens the file as an InputSource.
 * parse then sets the version and a numeric id from the root element's attributes before walking
 * its children. Property elements under properties or viewer become application properties, and
 * item elements under content become items added in document order. The constructor and parse both
 * report failures as unchecked ApplicationReaderException.
 */
package com.quaveria.elements.viewer;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.zip.CRC32;

import nelocal.org.apache.crimson.parser.Resolver;
import nelocal.org.apache.crimson.tree.ElementNode;
import nelocal.org.apache.crimson.tree.ElementNode2;
import nelocal.org.apache.crimson.tree.XmlDocument;
import nelocal.org.w3c.dom.Element;
import nelocal.org.w3c.dom.Node;
import nelocal.org.w3c.dom.NodeList;
import nelocal.org.xml.sax.InputSource;

/**
 * @FQCN       com.quaveria.elements.viewer.ApplicationReader
 */
public class ApplicationReader {

	//********************************************************
	// Attributes
	//********************************************************
	protected File file;
	protected InputSource inputSource;

	/**
	 * Target set by parse and used by the read methods, so they only work after parse has begun.
	 */
	protected Application application;


	//********************************************************
	// Constructor
	//********************************************************
	public ApplicationReader(File file) {
		this.file = file;
		try {
			// An IOException here becomes an unchecked exception, so a reader is never built
			// without an input source.
			inputSource = Resolver.createInputSource(file);
		} catch (IOException e) {
			throw new ApplicationReaderException("Unable to open: "+file.getName()+": "+e.getMessage(), ApplicationReaderException.FILE_NOT_FOUND);
		}
	}

	//********************************************************
	// Parse
	//********************************************************
	public boolean parse(Application application) throws ApplicationReaderException {

		if (inputSource == null) {
			return false;
		}

		this.application = application;
		try {
			// Any later failure, such as malformed XML or an id too short or not numeric, is
			// rethrown below as ApplicationReaderException.
			XmlDocument document = XmlDocument.createXmlDocument(inputSource, false);

			ElementNode documentElement = (ElementNode)document.getDocumentElement();
			// Application.setVersion always returns true, so this check does not stop parsing.
			if (!application.setVersion(documentElement.getAttribute("version"))) {
				return false;
			}

			String id = ((ElementNode2)documentElement).getAttribute("id");
			if ((id == null) || (id.length() == 0)) {
				application.setID(0);
			} else {
				// The id is read as project, dash, two digits each for year, month and hour, then
				// a decimal checksum, with the last two characters as day. For "12345678-250614"
				// followed by the checksum and "09", that gives year 25, month 06, hour 14 and day
				// 09.
				int dash = id.indexOf('-');
				if (dash == -1) {
					application.setID(0);
				} else {
					String project = id.substring(0,dash);
					String year  = id.substring(dash+1,dash+3);
					String month = id.substring(dash+3,dash+5);
					String hour = id.substring(dash+5,dash+7);

					String checksum = id.substring(dash+7,id.length()-2);
					String day      = id.substring(id.length()-2);

					CRC32 crc = new CRC32();
					// The checksum is a CRC32 of the project, dash, year, month and day; the hour
					// is not included. A mismatch gives id 0.
					crc.update((project+"-"+year+month+day).getBytes());
					long cs = crc.getValue();
					long test = (new Long(checksum)).longValue();
					if (cs != test) {
						application.setID(0);
					} else {
						if (project.length() == 7) {
							application.setID((long)Long.MAX_VALUE); // over-ride 7-digit id's as do not expire
						} else if (((project.length() == 8) && project.endsWith("2")) || project.endsWith("3")) {
							application.setID((long)Long.MAX_VALUE); // these id's do not expire
							application.getProperties().put("mode", project.substring(project.length()-1));
						} else {
							int y = 100+(new Integer(year)).intValue(); // 2000=100, 2001=101, etc.
							int m    = (new Integer(month)).intValue();
							int d      = (new Integer(day)).intValue();
							int h     = (new Integer(hour)).intValue();
							// Otherwise the id is the time built from those fields in the local
							// time zone, in milliseconds.
							Date date = new Date(y,m,d,h,0);
							application.setID(date.getTime());
						}
					}
				}
			}

			// Merges adjacent text nodes so that getTextValue, which reads only the first child,
			// sees the whole text.
			documentElement.normalize();

			NodeList children = documentElement.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// properties and viewer sections feed the same map, so a name repeated later in
				// the file overwrites the earlier value.
				if (child.getNodeName().equals("properties")) {
					readProperties(child);
				} else if (child.getNodeName().equals("viewer")) {
					readProperties(child);
				} else if (child.getNodeName().equals("content")) {
					readContent(child);
				}
			}

			return true;
		} catch (Exception e) {
			throw new ApplicationReaderException("Unable to parse: "+file.getName()+": "+e.getMessage(), ApplicationReaderException.FILE_NOT_FOUND);
		}		
	}

	//*****************
	// Properties
	//*****************
	protected void readProperties(Node parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("property")) {
				Element element = (Element)child;
				String name = element.getAttribute("name");
				application.setProperty(name, getTextValue(element));
			}
		}
	}

	//*****************
	// Content
	//*****************
	public void readContent(Node parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("item")) {
				readItem(child);
			}
		}
	}

	/**
	 * Properties not present keep the defaults below: null text, false flags and visible true.
	 * Unknown property names are ignored.
	 */
	public void readItem(Node node) {
		String name = ((Element)node).getAttribute("name");
		String title = null;
		String desc = null;
		String filename = null;
		boolean start = false;
		boolean reg = false;
		boolean help = false;
		boolean vis = true;

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("property")) {
				Element element = (Element)child;
				String propertyName = element.getAttribute("name");
				if (propertyName.equals("title")) {
					title = getTextValue(element);
				} else if (propertyName.equals("description")) {
					desc = getTextValue(element);
				} else if (propertyName.equals("filename")) {
					filename = getTextValue(element);
				} else if (propertyName.equals("home")) {
					start = getBooleanValue(element);
				} else if (propertyName.equals("registration")) {
					reg = getBooleanValue(element);
				} else if (propertyName.equals("help")) {
					help = getBooleanValue(element);
				} else if (propertyName.equals("visible")) {
					vis = getBooleanValue(element);
				}
			}
		}
		application.addItem(name, title, desc, filename, start, reg, help, vis);
	}

	//*****************
	// Utility Methods
	//*****************
	protected String getTextValue(Element el) {
		// Only the first child is read; an element with no children gives null.
		Node child = el.getFirstChild();
		if (child == null) {
			return null;
		}
		String value = child.getNodeValue();
		// A backslash followed by n, t or another backslash becomes a newline, tab or single
		// backslash; any other backslash, including one at the end, is copied unchanged and the
		// next character is handled normally.
		if (value.indexOf('\\') == -1) {
			return value;
		} else {
			StringBuffer buffer = new StringBuffer(value.length());
			int length = value.length();
			for (int i = 0; i < length; i++) {
				char character = value.charAt(i);
				if ((character == '\\') && (i+1 < length)) {
					char next = value.charAt(i+1);
					if (next == '\\') {
						buffer.append('\\');
						i++;
					} else if (next == 'n') {
						buffer.append('\n');
						i++;
					} else if (next == 't') {
						buffer.append('\t');
						i++;
					} else {
						buffer.append(character);
					}
				} else {
					buffer.append(character);
				}
			}
			return buffer.toString();
		}
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" ignoring case, and false for null, so an
	 * empty element reads as false.
	 */
	protected boolean getBooleanValue(Element el) {
		String text = getTextValue(el);
		return Boolean.parseBoolean(text);
	}

}
