/*
 * Builds an ActionHandler from the entries of a folder and writes a handler back out as an install
 * script in the XML form InstallReader reads. setSourceFolder must come first, since buildHandler
 * and write both build paths from that folder. write creates a fresh XML document in a field that
 * the node helpers use, so writeActionGroupProperties, writeActionGroups and the helpers work only
 * after write has set it. Text values holding backslashes, newlines or tabs are escaped on the way
 * out.
 */
package com.quaveria.elements.dx.install;

import com.quaveria.elements.dx.install.actions.ActionGroup;
import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.actions.BaseAction;
import com.quaveria.elements.dx.install.actions.FileAction;
import com.quaveria.elements.dx.install.actions.FileSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import nelocal.org.apache.crimson.tree.ElementNode;
import nelocal.org.apache.crimson.tree.XmlDocument;

public class InstallScript {

    protected ActionHandler actionHandler;
    protected String folder;
    protected XmlDocument doc;

    public InstallScript(ActionHandler handler) {
        actionHandler = handler;
    }

    public void setSourceFolder(String newFolder) {
        folder = newFolder;
    }

    public void buildHandler(String subfolder) {
        // The install location is set even when the folder below is missing or empty and no groups
        // are added.
        actionHandler.setInstallLocation("${PROGRAM}/App1");

        File sourceFolder = new File(folder + File.separator + subfolder);
        if (!sourceFolder.exists())
            return;

        // listFiles gives no set order, so group numbering can differ between runs or systems; it
        // returns null when the path is not a readable directory.
        File[] files = sourceFolder.listFiles();
        if (files == null || files.length == 0)
            return;

        // Each top-level entry becomes its own group, named Group1, Group2 and so on, holding one
        // file action with one source. A directory is marked as a folder that includes its
        // subfolders, and a plain file as neither. The source path is the bare entry name,
        // relative to the scanned folder.
        for (int i = 0; i < files.length; i++) {
            ActionGroup ag = new ActionGroup();
            ag.setName("Group" + (i + 1));

            FileSource fs = new FileSource();
            fs.setFolder(files[i].isDirectory());
            fs.setIncludeSubfolders(files[i].isDirectory());
            fs.setPath(files[i].getName());

            FileAction fa = new FileAction();
            fa.addSource(fs);

            ag.addAction(fa);
            actionHandler.addActionGroup(ag);
        }
    }

    public void write(String filename) throws Exception {
        // The document is fresh on each call, and the helpers create nodes from this field, so it
        // must be set before any of them run.
        doc = new XmlDocument();

        ElementNode root = (ElementNode) doc.createElement("installer");
        root.setAttribute("version", "1.0.0");
        doc.appendChild(root);

        // InstallReader reads the properties and groups only inside <product>.
        ElementNode product = (ElementNode) doc.createElement("product");
        root.appendChild(product);

        writeActionGroupProperties(product);
        writeActionGroups(product);

        // The output folder is created when missing, along with any missing parents.
        File installFolder = new File(folder);
        if (!installFolder.exists())
            installFolder.mkdirs();

        // The try block closes the stream even if writing fails.
        try (FileOutputStream fw = new FileOutputStream(folder + File.separator
            + filename)) {
            doc.write(fw);
            fw.flush();
        }
    }

    /**
     * A null location or title is written as an empty property.
     */
    public void writeActionGroupProperties(ElementNode parent) {
        parent.appendChild(createTextPropertyNode("property", "installLocation",
            actionHandler.getInstallLocation()));
        parent.appendChild(createTextPropertyNode("property", "uninstallTitle",
            actionHandler.getUninstallTitle()));
    }

    public void writeActionGroups(ElementNode parent) {
        ArrayList groups = actionHandler.getActionGroups();
        // With no groups, no groups element is written at all.
        if (groups == null || groups.size() == 0)
            return;

        ElementNode groupsNode = (ElementNode) doc.createElement("groups");
        parent.appendChild(groupsNode);

        int total = groups.size();
        for (int i = 0; i < total; i++) {
            ActionGroup ag = (ActionGroup) groups.get(i);

            ElementNode groupNode = (ElementNode) doc.createElement("group");
            // active and id become attributes, which InstallReader reads back; the name and the
            // three options are written as property children, each option as the text of "" +
            // value.
            groupNode.setAttribute("active", "" + ag.isActive());
            groupNode.setAttribute("id", "" + ag.getID());
            if (ag.getName() != null)
                groupNode.appendChild(createTextPropertyNode("property", "name",
                    ag.getName()));

            if (ag.getInstallLocation() != null) {
                groupNode.appendChild(createTextPropertyNode("property", "installLocation",
                    ag.getInstallLocation()));
            }

            groupNode.appendChild(createTextPropertyNode("property",
                "installFailureOption", "" +
                ag.getInstallFailureOption()));
            groupNode.appendChild(createTextPropertyNode("property",
                "replaceOption", "" + ag.getReplaceOption()));
            groupNode.appendChild(createTextPropertyNode("property",
                "removeOption", "" + ag.getRemoveOption()));

            groupsNode.appendChild(groupNode);

            ArrayList list = ag.getActions();
            // A group without actions is still written, just with no actions element.
            if (list == null || list.size() == 0)
                continue;

            ElementNode actionsNode = (ElementNode) doc.createElement("actions");
            groupNode.appendChild(actionsNode);

            int ltotal = list.size();
            for (int j = 0; j < ltotal; j++) {
                BaseAction action = (BaseAction) list.get(j);

                // Only FileAction entries produce elements; any other kind of action in the list
                // is left out of the script.
                if (action instanceof FileAction) {
                    FileAction fa = (FileAction) action;
                    ElementNode actionNode = (ElementNode) doc
                        .createElement("fileAction");
                    actionNode.setAttribute("active", "" + fa.isActive());
                    actionNode.setAttribute("id", "" + fa.getID());

                    // The action's own installLocation, below the group's.
                    if (fa.getInstallLocation() != null) {
                        actionNode.appendChild(createTextPropertyNode("property", "installLocation",
                            fa.getInstallLocation()));
                    }

                    ArrayList sources = fa.getSources();
                    // The sources element is added only when the action has at least one source.
                    if (sources != null && sources.size() > 0) {
                        ElementNode sourcesNode = (ElementNode) doc
                            .createElement("sources");
                        int stotal = sources.size();
                        for (int k = 0; k < stotal; k++) {
                            FileSource fs = (FileSource) sources.get(k);
                            // The path is the source element's text, and the two flags are
                            // attributes.
                            ElementNode sourceNode = createTextPropertyNode(
                                "source", fs.getPath());
                            sourceNode.setAttribute("folder", "" +
                                fs.isFolder());
                            sourceNode.setAttribute("includeSubfolders", "" +
                                fs.isIncludeSubfolders());
                            sourcesNode.appendChild(sourceNode);
                        }
                        actionNode.appendChild(sourcesNode);
                    }
                    actionsNode.appendChild(actionNode);
                }
            }
        }
    }

    /**
     * Same as the two-argument form with a name attribute added: property, installLocation,
     * ${PROGRAM}/App1 gives <property name="installLocation">${PROGRAM}/App1</property>.
     */
    protected ElementNode createTextPropertyNode(String name, String pname,
        String text) {
        ElementNode node = createTextPropertyNode(name, text);
        node.setAttribute("name", pname);
        return node;
    }

    protected ElementNode createTextPropertyNode(String name, String text) {
        ElementNode node = (ElementNode) doc.createElement(name);

        // A null text becomes an empty text node rather than no child at all.
        if (text == null) {
            node.appendChild(doc.createTextNode(""));
            return node;
        }

        // Text with no backslash, newline or tab is written unchanged; otherwise the escaping form
        // is used.
        if (text.indexOf('\\') == -1 && text.indexOf('\n') == -1 &&
            text.indexOf('\t') == -1) {
            node.appendChild(doc.createTextNode(text));
            return node;
        }

        return createTextPropertyNode(name, text, true);
    }

    /**
     * When escapeText is false, or the text holds none of the three characters, the text is
     * written unchanged.
     */
    protected ElementNode createTextPropertyNode(String name, String text,
        boolean escapeText) {
        ElementNode node = (ElementNode) doc.createElement(name);

        if (text == null) {
            node.appendChild(doc.createTextNode(""));
            return node;
        }

        if (escapeText) {
            if (text.indexOf('\\') != -1 || text.indexOf('\n') != -1 ||
                text.indexOf('\t') != -1) {
                // backslashes are doubled, newlines and tabs written as \n and \t
                StringBuffer sb = new StringBuffer();
                int len = text.length();
                for (int i = 0; i < len; i++) {
                    char c = text.charAt(i);
                    // A backslash gets one extra backslash here and then falls through to the
                    // final else, which appends the character itself. So a\b becomes a\\b, and x,
                    // newline, y becomes x\ny with a literal backslash and n.
                    if (c == '\\')
                        sb.append("\\");

                    if (c == '\n')
                        sb.append("\\n");
                    else if (c == '\t')
                        sb.append("\\t");
                    else
                        sb.append(c);
                }

                node.appendChild(doc.createTextNode(sb.toString()));
                return node;
            } else {
                node.appendChild(doc.createTextNode(text));
                return node;
            }
        }

        node.appendChild(doc.createTextNode(text));
        return node;
    }
}
