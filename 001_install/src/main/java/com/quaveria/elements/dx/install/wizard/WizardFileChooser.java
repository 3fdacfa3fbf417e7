package com.quaveria.elements.dx.install.wizard;

import com.quaveria.elements.dx.install.InstallUtilities;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ComponentUI;

/**
 * WizardFileChooser - extension of JFileChooser that allows forcing of filename and
 * directory.
 *
 */

public class WizardFileChooser extends JFileChooser
{
    /**
     * the filename to select;
     */
    protected String[] filename = null;
    /**
     * Shared map of folder ids to directory paths, created lazily on the first setFolder call.
     */
    protected static HashMap folders;

    /**
     * WizardFileChooser - creates a new WizardFileChooser instance with no initial
     * directory and the default file system view.
     */
    public WizardFileChooser()
    {
        this(null, null);
    }

    /**
     * WizardFileChooser - creates a new WizardFileChooser instance, using a specified
     * initial directory and a specified file system view.
     * 
     * @param dir File
     * @param fsv FileSystemView
     */
    public WizardFileChooser(File dir, FileSystemView fsv)
    {
        // Installs the file system view before the starting directory is set; a null dir falls
        // back to JFileChooser's default directory.
        setup(fsv);
        setCurrentDirectory(dir);
    }
    
    /**
     * Every UI change rebuilds the child components, so the Mac adjustments are applied again
     * here.
     */
    public void setUI(ComponentUI ui)
    {
        super.setUI(ui);
        reconfigureFields(this);
    }
    
    public static void setFolder(String id, String dir)
    {
        if(folders == null)
            folders = new HashMap();
        folders.put(id, dir);
    }
    
    /**
     * Returns dir when no folder was recorded for id.
     */
    public static String getFolder(String id, String dir)
    {
        if(folders == null)
            return dir;
        String folder = (String)folders.get(id);
        return folder == null ? dir : folder;
    }
    
    public void setFileSelectionMode(int fileSelectionMode)
    {
        super.setFileSelectionMode(fileSelectionMode);
        reconfigureFields(this);
    }
    
    /**
     * Only acts on Mac. Walks the component tree, hiding the List and Details view buttons and
     * relabeling "File name:" as "Folder name:" in directories-only mode. It also requests focus
     * on each text field found.
     */
    protected void reconfigureFields(Container container)
    {
        if(!InstallUtilities.isMac())
            return;
            
        if(container.countComponents() == 0)
            return;
                
        Component children[] = container.getComponents();
        for(int i = 0; i < children.length; i++)
        {
            if(children[i] instanceof AbstractButton)
            {
                String tip = ((AbstractButton)children[i]).getToolTipText();
                if(tip != null && (tip.equals("List") || tip.equals("Details")))
                    children[i].setVisible(false);
            }
            else if(getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY && children[i] instanceof JLabel)
            {
                if(((JLabel)children[i]).getText().equals("File name:"))
                    ((JLabel)children[i]).setText("Folder name:");
            }
            else if(children[i] instanceof JTextField)
            {
                children[i].requestFocus();
            }
            else if(children[i] instanceof Container)
                reconfigureFields((Container)children[i]);
        }
    }

    /**
     * setSelectedFilename - forces a filename to be applied to the dialog.
     * @param filename String
     */
    public void setSelectedFilename(String filename)
    {
        this.filename = new String[]{filename};
    }

    /**
     * True only when exactly one non-null forced name begins with "http:" or "file:", in any case.
     */
    protected boolean isURL()
    {
        if (filename == null || filename.length == 0) {
            return false;
        }
        if (filename.length != 1) {
            return false;
        }
        if (filename[0] == null) {
            return false;
        }
        if (filename[0].toLowerCase().startsWith("http:") ||
            filename[0].toLowerCase().startsWith("file:")) {
            return true;
        }
        return false;
    }
    
    public String [] getSelectedFilenames() { return null; }
    
    /**
     * getSelectedFilename - returns the selected filename.
     *
     * @return String
     */
    
    public String getSelectedFilename()
    {
        // Throws a NullPointerException when no file is selected.
        return getSelectedFile().getAbsolutePath();
    }

    /**
     * showOpenDialog - opens a file open dialog with any forced filename
     * preset.
     *
     * @param parent Component
     * @return int
     */
    public int showOpenDialog(Component parent)
    {
        // A forced name that looks like a URL is not preselected, since it would not map to a
        // local file.
        if(filename != null && filename.length > 0) {
            if(!isURL()) {
                setSelectedFile(new File(filename[0]));
            }
        }
        return super.showOpenDialog(parent);
    }

    /**
     * showSaveDialog - opens a file save dialog with any forced filename
     * preset.
     *
     * @param parent Component
     * @return int
     */
    public int showSaveDialog(Component parent)
    {
        if(filename != null && filename.length > 0 && !isURL()) {
            setSelectedFile(new File(filename[0]));
        }
        // Falls back to "Save" when no title or approve text was set; an empty approve text is
        // kept as it is.
        String title = getDialogTitle();
        if(title == null || title.length() == 0) {
            title = "Save";
        }
        String approveText = getApproveButtonText();
        if(approveText == null) {
            approveText = "Save";
        }
        setDialogType(JFileChooser.SAVE_DIALOG);
        setDialogTitle(title);
        return super.showDialog(parent, approveText);
    }
}
