/*
 * A player frame specialised for a standalone viewer. Its factory overrides supply a viewer menu
 * bar and viewer panel, and it opens files or projects by their suffix. While an Application is
 * attached, that object decides the title, the display flags passed to the panel and the defaults
 * copied into each loaded project. closeApplication drops the Application, after which the getters
 * fall back to fixed defaults and setTitle works again. Window closing ends kiosk mode if it can,
 * then tears down the document, menu and panel and releases NEViewer.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.TaskMonitor;
import com.quaveria.elements.player.PlayerFrame;
import com.quaveria.elements.player.PlayerMenu;
import com.quaveria.elements.player.PlayerPanel;
import com.quaveria.elements.player.PlayerStore;
import com.quaveria.elements.project.Project;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class ViewerFrame extends PlayerFrame implements TaskMonitor
{
    protected Application application;
    
    public ViewerFrame(Application application)
    {
        super(false);
        
        this.application = application;
        // updateUI resets the root pane's UI delegate from the current look and feel.
        getRootPane().updateUI();
        
        // The frame icon is only set when the resource is found.
        ImageIcon icon = PlayerStore.getImageIcon("NERIcon16x16.gif");
        if (icon != null)
            setIconImage(icon.getImage());
    }
    
    public void initializeDisplayStates()
    {
        // Does nothing until the player panel exists, so call this after the panel is created;
        // without an application the panel keeps the player's defaults.
        if (playerPanel != null && application != null)
            playerPanel.showComponents(application.isDisplayExplorer(), application.isDisplayToolbar(), application.isDisplayStatusbar(), false, application.isDisplayMenu());
    }
    
    /**
     * Factory override returning a ViewerMenuBar bound to the given panel instead of the player's
     * default menu.
     */
    protected JMenuBar createPlayerMenuBar(PlayerPanel panel)
    {
        return new ViewerMenuBar(panel);
    }
    
    public JMenuBar getPlayerMenuBar()
    {
        return playerMenu;
    }
    
    public void setPlayerMenuBar(JMenuBar menu)
    {
        // Storing the bar in playerMenu lets getPlayerMenuBar and the window-closing teardown find
        // and dispose the same instance.
        playerMenu = menu;
        
        setJMenuBar(playerMenu);
    }
    
    public PlayerPanel createPlayerPanel(boolean appletMode)
    {
        return new ViewerPanel(appletMode);
    }
    
    public void setPreviewMode(boolean mode)
    {
        // previewMode keeps closeApplication from exiting the JVM.
        previewMode = mode;
    }
    
    public void open(String filename)
    {
        // The suffix check ignores case, so "Tour.NXP" is opened as a project; every other name is
        // opened as a single file.
        if (filename.toLowerCase().endsWith("nxp"))
            openProject(filename, this);
        else
            openFile(filename, false, this);
    }
    
    public boolean closeApplication()
    {
        // Clearing application makes the title and display getters revert to their defaults. Every
        // path returns true.
        if (playerPanel != null && playerPanel.getDocument() != null)
            playerPanel.closeDocument();
        
        application = null;
        
        setVisible(false);
        
        if (!appletMode && !previewMode && exitOnClose)
            System.exit(0);
        
        return true;
    }
    
    public String getTitle()
    {
        String title = null;
        
        if (application != null)
        {
            // Any ID other than Long.MAX_VALUE gets the trial notice regardless of the mode
            // property.
            if (application.getID() != Long.MAX_VALUE)
            {
                title = application.getTitle() + " - Created with a trial version of Quaveria Elements Studio";
            }
            else
            {
            	String mode = (String) application.getProperties().get("mode");
				// A mode other than null, "2" or "3" leaves title null, so the inherited title is
				// used. Example: title "Atlas" with mode "2" gives "Atlas - For Educational Use
				// Only".
				if (mode == null)
				{
					title = application.getTitle();
				}
				else if (mode.equals("2"))
				{
					title = application.getTitle() + " - For Educational Use Only";
				}
				else if (mode.equals("3"))
				{
					title = application.getTitle() + " - Quaveria Elements (Not For Resale Evaluation Use Only)";
				}
            }
                
        }
        
        if (title == null)
            title = super.getTitle();
        
        return title;
    }
    
    public void setTitle(String text)
    {
        // Ignored while an application is attached, so the derived title in getTitle is not
        // overridden.
        if (application == null)
            super.setTitle(text);
    }
    
    public boolean getProjectPagesDisplayed()
    {
        // Without an application, pages, actions and single pages default to shown, and expansion
        // defaults to off.
        if (application != null)
            return application.isDisplayProjectPages();
        return true;
    }
    
    public boolean getProjectActionsDisplayed()
    {
        if (application != null)
            return application.isDisplayProjectActions();
        return true;
    }
    
    public boolean getProjectDisplaySinglePages()
    {
        if (application != null)
            return application.isDisplaySinglePages();
        return true;
    }
    
    public boolean getProjectExpandPages()
    {
        if (application != null)
            return application.isDisplayExpanded();
        return false;
    }
    
    public void taskCompleted(Object result)
    {
        // Copies the application's explorer flags into the loaded project's properties as Boolean
        // values. This assumes playerPanel already exists whenever an application is attached.
        if (application != null)
        {
            Project project;
            
            project = playerPanel.getProject();
            if (project != null)
            {
                project.getProperties().setAttribute("showExpPages", new Boolean(application.isDisplayProjectPages()));
                project.getProperties().setAttribute("showExpCommon", new Boolean(application.isDisplayProjectActions()));
            }
        }
    }
    
    public void taskAborted()
    { }
    
    protected WindowAdapter createWindowListener()
    {
        return new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // In kiosk mode the close is cancelled if endKiosk leaves the panel still in kiosk
                // mode.
                if (exitOnClose && playerPanel.isKioskMode())
                {
                    playerPanel.endKiosk();
                    if (playerPanel.isKioskMode())
                    {
                        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                        return;
                    }
                }

                if (closeApplication() == false)
                {
                    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                    return;
                }

                // The content pane is swapped out first, so the panel is detached before its
                // project or document is closed and it is disposed.
                setContentPane(new JPanel());

                if (playerPanel.getProject() != null)
                    playerPanel.closeProject();
                else
                    playerPanel.closeDocument();

                // The menu is removed from the frame before disposal, and the fields are nulled so
                // later calls see no stale menu or panel.
                setJMenuBar(null);
                if (playerMenu != null)
                    ((PlayerMenu) playerMenu).dispose();
                playerMenu = null;
                
                if (playerPanel != null)
                    playerPanel.dispose();
                playerPanel = null;
                
                // NEViewer is released before a garbage collection is requested, so the collection
                // can reclaim what was just released.
                NEViewer.release();
                Runtime.getRuntime().gc();
            }
        };
    }
}
