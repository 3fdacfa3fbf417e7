/*
 * Serializes an Application into an XML file. write builds a fresh XmlDocument whose application
 * root carries a version and a generated id, then adds optional properties and viewer sections and
 * a content section with one item element per application item, and saves it to the file given at
 * construction. The six names in propertyList decide which application properties go under
 * properties; every other non-empty property goes under viewer. The helper methods all create
 * nodes through the doc field, so they only work while write is building a document.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.CRC32;

import nelocal.org.apache.crimson.tree.ElementNode;
import nelocal.org.apache.crimson.tree.XmlDocument;

public class ApplicationWriter
{
    /**
     * Kept for reference only; write uses the file field built from it.
     */
    protected String filename;
    /**
     * Target of write. It stays null with the no-argument constructor, so opening the stream then
     * throws, the exception is caught, and write returns false.
     */
    protected File file;
    /**
     * Replaced at the start of every write call; the create methods build their nodes in whichever
     * document is current here.
     */
    protected XmlDocument doc;
    /**
     * Names of the properties that belong in the properties section; any other key on the
     * application is treated as a viewer setting.
     */
    protected ArrayList propertyList;

    public ApplicationWriter()
    {
        propertyList = new ArrayList();
        propertyList.add("appTitle");
        propertyList.add("appDescription");
        propertyList.add("author");
        propertyList.add("email");
        propertyList.add("company");
        propertyList.add("website");
    }

    /**
     * Calls this() first so propertyList is filled before the target file is set.
     */
    public ApplicationWriter(String filename)
    {
        this();
        this.filename = filename;
        file = new File(filename);
    }

    /**
     * Any failure while building or writing is caught and passed to ErrorReporter.debug, and
     * write returns false; it returns true once the file is written.
     */
    public boolean write(Application application, String familyId, int countA)
    {
        try
        {
            // A new document is made on every call, so repeated writes never carry nodes over from
            // an earlier call.
            doc = new XmlDocument();

            ElementNode appNode = (ElementNode) doc.createElement("application");
            appNode.setAttribute("version", "1.0.0");
            doc.appendChild(appNode);

            // create id prefix
            String idBase = familyId;
            String idPrefix = "";
            String year = "";
            String month = "";
            // A positive countA goes between the family id and the dash: family id F with countA 3
            // gives "F3-", while 0 or a negative count gives "F-".
            if (countA > 0)
            {
                idPrefix = idBase + countA + "-";
            }
            else
                idPrefix = idBase + "-";

            Date date = new Date();

            // Date.getYear counts from 1900, so subtracting 100 gives the year relative to 2000; a
            // one-digit result is padded to two characters.
            year = "" + (date.getYear() - 100);
            if (year.length() == 1)
                year = "0" + year;
            // Date.getMonth is zero-based and is used as is, padded to two digits.
            month = "" + date.getMonth();
            if (month.length() == 1)
                month = "0" + month;

            String day = "" + date.getDate();
            if (day.length() == 1)
                day = "0" + day;
            String hour = "" + date.getHours();
            if (hour.length() == 1)
                hour = "0" + hour;

            // The checksum covers prefix, year, month and day but not the hour, so it is the same
            // for every write with the same family, count and day.
            CRC32 crcEngine = new CRC32();
            crcEngine.update((idPrefix + year + month + day).getBytes());

            // The id joins, in this order, the prefix, year, month, hour, the checksum as an
            // unsigned decimal number, and finally the day.
            appNode.setAttribute("id", idPrefix + year + month + hour + crcEngine.getValue() + day);


            // Sections are appended in the order properties, viewer, content; either of the first
            // two is left out when it has no children.
            ElementNode propertiesNode = createPropertiesNode(application);

            if (propertiesNode != null)
                appNode.appendChild(propertiesNode);

            ElementNode viewerNode = createViewerNode(application);
            if (viewerNode != null)
                appNode.appendChild(viewerNode);

            // The content element is attached to the root only after all items are added; an
            // application with no items still gets an empty content element.
            ElementNode contentNode = (ElementNode) doc.createElement("content");
            ArrayList items = application.getItems();

            int size = items.size();
            for (int i = 0; i < size; i++)
            {
                Application.Item item = (Application.Item) items.get(i);

                // Each item goes under its own item element named after the item, with seven
                // property children in a fixed order.
                ElementNode itemNode = (ElementNode) doc.createElement("item");
                itemNode.setAttribute("name", item.name);
                contentNode.appendChild(itemNode);

                ElementNode propertyNode;
                propertyNode = createTextPropertyNode("property", item.getTitle());
                propertyNode.setAttribute("name", "title");
                itemNode.appendChild(propertyNode);

                propertyNode = createTextPropertyNode("property", item.getDescription());
                propertyNode.setAttribute("name", "description");
                itemNode.appendChild(propertyNode);

                propertyNode = createTextPropertyNode("property", item.getFilename());
                propertyNode.setAttribute("name", "filename");
                itemNode.appendChild(propertyNode);

                // Booleans go through the String overload by concatenation, giving "true" or
                // "false"; the home flag comes from isAutoOpen.
                propertyNode = createTextPropertyNode("property", "" + item.isAutoOpen());
                propertyNode.setAttribute("name", "home");
                itemNode.appendChild(propertyNode);

                propertyNode = createTextPropertyNode("property", "" + item.isRegistrationTopic());
                propertyNode.setAttribute("name", "registration");
                itemNode.appendChild(propertyNode);

                propertyNode = createTextPropertyNode("property", "" + item.isHelpTopic());
                propertyNode.setAttribute("name", "help");
                itemNode.appendChild(propertyNode);

                // visible is stored as the negation of isHidden.
                propertyNode = createTextPropertyNode("property", "" + !item.isHidden());
                propertyNode.setAttribute("name", "visible");
                itemNode.appendChild(propertyNode);
            }

            appNode.appendChild(contentNode);

            // try-with-resources closes the stream even if writing fails, and any exception then
            // reaches the outer catch.
            try (FileOutputStream fout = new FileOutputStream(file))
            {
                doc.write(fout);
                fout.flush();
            }
            return true;
        }
        catch (Exception exc)
        {
            ErrorReporter.debug(exc.getMessage());
            return false;
        }
    }

    /**
     * Collects the non-empty values of keys listed in propertyList, each as a property element
     * named by its key. It returns null instead of an empty properties element when none qualify.
     * Child order follows the key iteration order of getProperties.
     */
    protected ElementNode createPropertiesNode(Application application)
    {

        ElementNode propertiesNode = (ElementNode) doc.createElement("properties");

        Iterator it = application.getProperties().keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();

            if (propertyList.contains(key))
            {
                String value = application.getTextProperty(key);
                // Null and empty values are both skipped, so a property set to "" produces no
                // element.
                if (value != null && value.length() > 0)
                {
                    ElementNode propertyNode = createTextPropertyNode("property", value);
                    propertyNode.setAttribute("name", key);
                    propertiesNode.appendChild(propertyNode);
                }
            }
        }
        if (propertiesNode.getChildNodes().getLength() > 0)
            return propertiesNode;
        else
            return null;
    }

    /**
     * Mirrors createPropertiesNode for every key not in propertyList, with the same empty-value
     * and null-return rules; together the two methods put each non-empty property in exactly one
     * section.
     */
    protected ElementNode createViewerNode(Application application)
    {

        ElementNode viewerNode = (ElementNode) doc.createElement("viewer");

        Iterator it = application.getProperties().keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();

            if (propertyList.contains(key))
                continue;

            String value = application.getTextProperty(key);
            if (value != null && value.length() > 0)
            {
                ElementNode propertyNode = createTextPropertyNode("property", value);
                propertyNode.setAttribute("name", key);
                viewerNode.appendChild(propertyNode);
            }
        }
        if (viewerNode.getChildNodes().getLength() > 0)
            return viewerNode;
        else
            return null;
    }

    /**
     * Stores the value unchanged unless it holds a backslash, newline or tab, in which case it
     * hands over to the escaping overload; null becomes an empty text node.
     */
    protected ElementNode createTextPropertyNode(String property, String value)
    {
        ElementNode propNode = (ElementNode) doc.createElement(property);
        if (value == null)
            propNode.appendChild(doc.createTextNode(""));
        else
        {
            if (value.indexOf('\\') == -1 && value.indexOf('\n') == -1 && value.indexOf('\t') == -1)
                propNode.appendChild(doc.createTextNode(value));
            else
                return createTextPropertyNode(property, value, true);
        }
        return propNode;
    }

    protected ElementNode createTextPropertyNode(String property, String value, boolean escapable)
    {
        ElementNode propNode = (ElementNode) doc.createElement(property);
        if (value == null)
            propNode.appendChild(doc.createTextNode(""));
        else
        {
            // With escapable false, the value is stored as is even if it holds special characters.
            if (escapable == false || value.indexOf('\\') == -1 && value.indexOf('\n') == -1 && value.indexOf('\t') == -1)
                propNode.appendChild(doc.createTextNode(value));
            else
            {
                StringBuffer escaped = new StringBuffer();
                int length = value.length();
                for (int i = 0; i < length; i++)
                {
                    char c = value.charAt(i);
                    // A backslash is not part of the else chain: one backslash is appended here
                    // and then the character itself, so a single backslash becomes two. A newline
                    // becomes a backslash followed by n, and a tab a backslash followed by t.
                    if (c == '\\')
                        escaped.append("\\");
                    if (c == '\n')
                        escaped.append("\\n");
                    else
                    if (c == '\t')
                        escaped.append("\\t");
                    else
                        escaped.append(c);
                }
                propNode.appendChild(doc.createTextNode(escaped.toString()));
            }
        }
        return propNode;
    }

    /**
     * Boolean variant that writes the literal text true or false without any escaping.
     */
    protected ElementNode createTextPropertyNode(String property, boolean value)
    {
        ElementNode propNode = (ElementNode) doc.createElement(property);
        propNode.appendChild(doc.createTextNode(value ? "true" : "false"));
        return propNode;
    }
}
