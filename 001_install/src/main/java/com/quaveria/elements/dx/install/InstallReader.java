/*
 * Turns an install script in XML into an InstallHandler, and reads install log files into
 * InstallAudit records. parse walks the root element's children. The product element yields an
 * ActionHandler with its groups and their file and link actions. Either the install or the
 * uninstall element, chosen by the constructor's flag, yields wizard panels and install
 * properties. Each parse starts a fresh InstallHandler in a field that all the read methods add
 * to, so they work only during a parse.
 */
package com.quaveria.elements.dx.install;

import com.quaveria.elements.dx.install.actions.ActionGroup;
import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.actions.FileAction;
import com.quaveria.elements.dx.install.actions.FileSource;
import com.quaveria.elements.dx.install.actions.LinkAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.ArrayList;

import nelocal.org.apache.crimson.parser.Resolver;
import nelocal.org.apache.crimson.tree.ElementNode;
import nelocal.org.apache.crimson.tree.XmlDocument;
import nelocal.org.w3c.dom.Node;
import nelocal.org.w3c.dom.NodeList;
import nelocal.org.xml.sax.InputSource;

public class InstallReader {

    protected InstallHandler installHandler;
    protected boolean install = true;

    /**
     * The flag chooses whether parse reads the install or the uninstall element; the other one is
     * skipped.
     */
    public InstallReader(boolean install) {
        this.install = install;
    }

    /**
     * Each line must hold at least one '|'; a line without one or with non-numeric id or time
     * throws, and the reader is closed.
     */
    public ArrayList parseLog(String logFile) throws Exception {
        ArrayList list = new ArrayList();
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // The id ends at the first '|' and the time starts after the last, so the data may
                // itself hold '|': 7|a|b.jar|1200 gives id 7, data a|b.jar, time 1200. A line with
                // a single '|' also throws, because the data start then passes its end.
                int pos = line.indexOf("|");
                int pos2 = line.lastIndexOf("|");
                list.add(new InstallAudit(Integer.parseInt(line.substring(0,
                    pos)), line.substring(pos + 1, pos2), Long
                        .parseLong(line.substring(pos2 + 1))));
            }
        }
        return list;
    }

    /**
     * Returns null when the file does not exist or no input source could be made for it.
     */
    public InstallHandler parse(String filename) throws Exception {
        File file = new File(filename);
        if (file.exists()) {
            InputSource source = Resolver.createInputSource(file);

            if (source != null)
                return parse(source, filename);
        }

        return null;
    }

    /**
     * Returns null when no input source could be made; the URL's text becomes the script name on
     * the handler.
     */
    public InstallHandler parse(URL url) throws Exception {
        InputSource source = Resolver.createInputSource(url, false);

        if (source != null)
            return parse(source, url.toString());

        return null;
    }

    public InstallHandler parse(InputSource source, String fileOrURL)
        throws Exception {
        // Replaces any handler from an earlier parse; the read methods below all add to this one.
        installHandler = new InstallHandler();
        XmlDocument xmlDoc = XmlDocument.createXmlDocument(source, false);
        ElementNode root = (ElementNode) xmlDoc.getDocumentElement();
        // Normalizing merges adjacent text nodes, so getTextValue finds an element's whole text in
        // its first child.
        root.normalize();

        NodeList childNodes = root.getChildNodes();
        // Only direct children of the root are examined, in document order; other tags are
        // ignored, and so is whichever of install or uninstall is not selected.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;
                if (install && child.getTagName().equals("install")) {
                    readInstall(child);
                } else if (!install && child.getTagName().equals("uninstall")) {
                    readInstall(child);
                } else if (child.getTagName().equals("product")) {
                    readProduct(child);
                }
            }
        }

        // The action handler exists only when a product element was read; without one the script
        // name is not recorded.
        ActionHandler handler = installHandler.getActionHandler();
        if (handler != null) {
            handler.setScriptFilename(fileOrURL);
        }

        return installHandler;
    }

    /**
     * Properties found here and those inside panels all go into one shared map, so a repeated name
     * keeps the last value read.
     */
    protected void readInstall(ElementNode element) {
        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;
                if (child.getTagName().equals("property")) {
                    installHandler.setInstallProperty(child
                        .getAttribute("name"), getTextValue(child));
                } else if (child.getTagName().equals("panels")) {
                    NodeList panels = child.getChildNodes();
                    int count = panels.getLength();
                    for (int j = 0; j < count; j++) {
                        Node panelNode = panels.item(j);
                        if (panelNode instanceof ElementNode) {
                            ElementNode panelChild = (ElementNode) panelNode;
                            // Tags other than panel inside panels are skipped.
                            if (panelChild.getTagName().equals("panel"))
                                readInstallPanel(panelChild);
                        }
                    }
                }
            }
        }
    }

    protected void readInstallPanel(ElementNode element) {
        String name = element.getAttribute("name");
        // A panel with no name is skipped together with its properties.
        if (name == null || name.length() == 0)
            return;

        // Panel class names are kept in document order.
        installHandler.addInstallPanel(name);

        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;

                if (child.getTagName().equals("property")) {
                    installHandler.setInstallProperty(child
                        .getAttribute("name"), getTextValue(child));
                }
            }
        }
    }

    /**
     * The new handler is stored before the groups are read, because readGroup adds each group
     * through installHandler.getActionHandler().
     */
    protected void readProduct(ElementNode element) {
        ActionHandler handler = new ActionHandler();
        installHandler.setActionHandler(handler);

        NodeList childNodes = element.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;
                if (child.getTagName().equals("property")) {
                    // Product properties go to the ActionHandler, not to the install property map.
                    handler.setProperty(child.getAttribute("name"),
                        getTextValue(child));
                } else if (child.getTagName().equals("groups")) {
                    NodeList groups = child.getChildNodes();
                    int count = groups.getLength();
                    for (int j = 0; j < count; j++) {
                        Node groupNode = groups.item(j);
                        if (groupNode instanceof ElementNode) {
                            ElementNode groupChild = (ElementNode) groupNode;
                            if (groupChild.getTagName().equals("group"))
                                readGroup(groupChild);
                        }
                    }
                }
            }
        }
    }

    protected void readGroup(ElementNode element) {
        ActionGroup group = new ActionGroup();

        String id = element.getAttribute("id");
        // A non-numeric id throws NumberFormatException, which ends the whole parse.
        if (id != null && id.length() > 0)
            group.setID(Integer.parseInt(id));

        String active = element.getAttribute("active");
        // Only the value true, in any letter case, activates the group; a missing or other value
        // leaves it inactive.
        if (active != null && active.equalsIgnoreCase("true")) {
            group.setActive(true);
        } else {
            group.setActive(false);
        }

        String name = element.getAttribute("name");
        if (name != null && name.length() > 0)
            group.setName(name);

        String desc = element.getAttribute("description");
        if (desc != null && desc.length() > 0)
            group.setDescription(desc);

        NodeList childNodes = element.getChildNodes();
        int count = childNodes.getLength();
        for (int i = 0; i < count; i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;
                if (child.getTagName().equals("property")) {
                    group.setProperty(child.getAttribute("name"),
                        getTextValue(child));
                } else if (child.getTagName().equals("actions")) {
                    NodeList actions = child.getChildNodes();
                    int total = actions.getLength();
                    for (int j = 0; j < total; j++) {
                        Node actionNode = actions.item(j);
                        if (actionNode instanceof ElementNode) {
                            ElementNode actionChild = (ElementNode) actionNode;
                            // Actions are added to the group in document order; tags other than
                            // fileAction and linkAction are ignored.
                            if (actionChild.getTagName().equals("fileAction"))
                                readFileAction(group, actionChild);
                            else if (actionChild.getTagName()
                                .equals("linkAction"))
                                readLinkAction(group, actionChild);
                        }
                    }
                }
            }
        }

        // The group is added only after all its actions are read, so groups reach the handler in
        // document order.
        installHandler.getActionHandler().addActionGroup(group);
    }

    /**
     * Reads the same id, active, name and description attributes as readGroup, under the same
     * rules, plus properties and a list of sources.
     */
    protected void readFileAction(ActionGroup group, ElementNode element) {
        FileAction action = new FileAction();

        String id = element.getAttribute("id");
        if (id != null && id.length() > 0)
            action.setID(Integer.parseInt(id));

        String active = element.getAttribute("active");
        if (active != null && active.equalsIgnoreCase("true")) {
            action.setActive(true);
        } else {
            action.setActive(false);
        }

        String name = element.getAttribute("name");
        if (name != null && name.length() > 0)
            action.setName(name);

        String desc = element.getAttribute("description");
        if (desc != null && desc.length() > 0)
            action.setDescription(desc);

        NodeList childNodes = element.getChildNodes();
        int count = childNodes.getLength();
        for (int i = 0; i < count; i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;
                if (child.getTagName().equals("property")) {
                    action.setProperty(child.getAttribute("name"),
                        getTextValue(child));
                } else if (child.getTagName().equals("sources")) {
                    NodeList sources = child.getChildNodes();
                    int total = sources.getLength();
                    for (int j = 0; j < total; j++) {
                        Node sourceNode = sources.item(j);
                        if (sourceNode instanceof ElementNode) {
                            ElementNode sourceChild = (ElementNode) sourceNode;
                            if (sourceChild.getTagName().equals("source")) {
                                FileSource source = new FileSource();

                                String attrs = sourceChild
                                    .getAttribute("attributes");
                                if (attrs != null && attrs.length() > 0) {
                                }

                                String folder = sourceChild
                                    .getAttribute("folder");
                                // folder and includeSubfolders are each true only for the text
                                // true in any case, and false otherwise.
                                if (folder != null
                                    && folder.equalsIgnoreCase("true")) {
                                    source.setFolder(true);
                                } else {
                                    source.setFolder(false);
                                }

                                String subfolders = sourceChild
                                    .getAttribute("includeSubfolders");
                                if (subfolders != null
                                    && subfolders.equalsIgnoreCase("true")) {
                                    source.setIncludeSubfolders(true);
                                } else {
                                    source.setIncludeSubfolders(false);
                                }

                                // The path is the source element's text, or null for an empty
                                // element.
                                String filepath = getTextValue(sourceChild);
                                source.setPath(filepath);
                                action.addSource(source);
                            }
                        }
                    }
                }
            }
        }
        // The action is added to the group once all its sources are read.
        group.addAction(action);
    }

    /**
     * A link action carries only the common attributes and its properties.
     */
    protected void readLinkAction(ActionGroup group, ElementNode element) {
        LinkAction action = new LinkAction();

        String id = element.getAttribute("id");
        if (id != null && id.length() > 0)
            action.setID(Integer.parseInt(id));

        String active = element.getAttribute("active");
        if (active != null && active.equalsIgnoreCase("true")) {
            action.setActive(true);
        } else {
            action.setActive(false);
        }

        String name = element.getAttribute("name");
        if (name != null && name.length() > 0)
            action.setName(name);

        String desc = element.getAttribute("description");
        if (desc != null && desc.length() > 0)
            action.setDescription(desc);

        NodeList childNodes = element.getChildNodes();
        int total = childNodes.getLength();
        for (int i = 0; i < total; i++) {
            Node childNode = childNodes.item(i);
            if (childNode instanceof ElementNode) {
                ElementNode child = (ElementNode) childNode;
                if (child.getTagName().equals("property")) {
                    action.setProperty(child.getAttribute("name"),
                        getTextValue(child));
                }
            }
        }
        group.addAction(action);
    }

    /**
     * Returns the first child's node value, so <property name="a">x</property> gives x. An empty
     * element gives null, and so does an element whose first child is another element, because DOM
     * element nodes have no value.
     */
    protected String getTextValue(ElementNode ele) {
        Node child = ele.getFirstChild();
        if (child == null)
            return null;
        return child.getNodeValue();
    }
}
