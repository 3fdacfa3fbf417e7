/*
 * A modal "powered by" dialog that paints a fixed image and writes runtime information over it.
 * The text covers version and build, a platform suffix taken from the installer version property,
 * two notice lines, the Java vendor and version, and a licence-mode notice in the top-right
 * corner. initialize loads the image before building the panel, so pack() sizes the dialog to the
 * image. Pressing the mouse anywhere hides and disposes the dialog. The mode notice reads the
 * static NEViewer.application, so that field must be set before this dialog paints.
 */
package com.quaveria.elements.viewer;

import com.quaveria.common.Environment;
import com.quaveria.elements.player.PlayerStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ViewerRuntimeFrame extends JDialog
{
    /**
     * Set in initialize; if the resource is missing, the panel falls back to 300x200.
     */
    protected ImageIcon icon;
    
    protected JButton infoButton;
    
    public ViewerRuntimeFrame(JFrame parent)
    {
        super(parent, "Powered by Quaveria Elements", true);
        
        initialize();
    }
    
    public ViewerRuntimeFrame(JDialog parent)
    {
        super(parent, "Powered by Quaveria Elements", true);
        
        initialize();
    }
    
    static class IconPanel extends JPanel implements MouseListener
    {
        protected Font boldFont;
        protected Font plainFont;
        /**
         * Font metrics are created lazily on the first paint because they need a Graphics, and
         * they are then reused for every later paint.
         */
        protected FontMetrics fm;
        
        private final ViewerRuntimeFrame dialog;
        public IconPanel(ViewerRuntimeFrame dialog)
        {
            this.dialog = dialog;
            
            // Both fonts are 11 point and use the name Environment.getCleanFontName returns.
            boldFont = new Font(Environment.getCleanFontName(), Font.BOLD, 11);
            plainFont = new Font(Environment.getCleanFontName(), Font.PLAIN, 11);
            fm = null;
            
            addMouseListener(this);
        }
        
        public void paintComponent(Graphics g)
        {
            Dimension size = getSize();
            
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
            
            if (dialog.icon != null)
            {
                // Centred the same way as the about dialog: (panel size − icon size)/2 on each
                // axis.
                g.drawImage(dialog.icon.getImage(),
                    (size.width - dialog.icon.getIconWidth())/2,
                    (size.height - dialog.icon.getIconHeight())/2,
                    this);
            }
            
            g.setColor(Color.white);
            if (fm == null)
            {
                fm = g.getFontMetrics(plainFont);
            }
            
            // The first baseline sits half a line below y=128. With a height of 14 and an ascent
            // of 11, the lines fall at 146, 160 and 174, and the Java line at 146+49=195, leaving
            // half a line of space.
            int topY = 128+fm.getHeight()/2 + fm.getAscent();
            
            // the last character of the installer version names the target platform
            String installer = PlayerStore.getProperty("System.InstallerVersion");
        	String platform;
        	// A missing or empty property adds no suffix.
        	if (installer == null || installer.length() == 0)
            {
            	platform = "";
            }
            else
            {
            	char ch = installer.charAt(installer.length() - 1);
            	// For example, a value ending in 'M' adds " for Mac OS X"; an unlisted final
            	// character adds nothing.
            	switch (ch)
                {
                	case 'W':
                		platform = " for Windows";
                		break;
                	case 'M':
                		platform = " for Mac OS X";
                		break;
                	case 'L':
                		platform = " for Linux";
                		break;
                	case 'S':
                		platform = " for Solaris";
                		break;
					case 'J':
                		platform = " for Java";
						break;
					default:
                		platform = "";
                		break;
                }
            }

            g.setFont(boldFont);
            g.drawString("Quaveria Elements Runtime " + NEViewer.getSplashVersion() + platform + " [Build " + Version.getBuild() + "]", 10, topY);
            
            g.setFont(plainFont);
            g.drawString("Copyright (c) 2000-2003 Lumora Inc. All Rights Reserved. For more", 10, topY + fm.getHeight());
            g.drawString("information, please visit www.lumora.example.", 10, topY + 2*fm.getHeight());
            
            String version = "Java Version: " + System.getProperty("java.vendor") + ", " + System.getProperty("java.version");
            // On a Mac the mrj.version property is appended. If that property is unset, string
            // concatenation prints "null".
            if (Environment.isMac())
                version += " [MRJ " + System.getProperty("mrj.version") + "]";
                
            g.drawString(version, 10, topY + (int) (3.5*fm.getHeight()));

            // Mode "2" or "3" draws a notice right-aligned 10 pixels from the right edge, with its
            // baseline 10 pixels plus the ascent from the top. Any other mode draws nothing.
            String mode = (String) NEViewer.application.getProperties().get("mode");
			if (mode != null)
            {
            	g.setColor(Color.white);
				String value = null;
            	if (mode.equals("2"))
            	{
					value = "For educational use only.";
            	}
            	else if (mode.equals("3"))
            	{
					value = "Not For Resale - For evaluation purposes only.";
            	}
				if (value != null)
                {
                    g.drawString(value, getWidth() - fm.stringWidth(value) - 10, 10 + fm.getAscent());
                }
            }
        }
        
        public Dimension getPreferredSize()
        {
            Dimension size;
            
            // Without an icon the panel asks for 300x200; otherwise it asks for exactly the image
            // size.
            if (dialog.icon != null)
                size = new Dimension(dialog.icon.getIconWidth(), dialog.icon.getIconHeight());
            else
                size = new Dimension(300, 200);
            return size;
        }

        public void mouseClicked(MouseEvent event)
        { }
        public void mouseEntered(MouseEvent event)
        { }
        public void mouseExited(MouseEvent event)
        { }
        /**
         * Pressing anywhere hides and disposes the dialog, which ends the modal wait in the
         * caller.
         */
        public void mousePressed(MouseEvent event)
        {
            dialog.setVisible(false);
            dialog.dispose();
        }
        public void mouseReleased(MouseEvent event)
        { }
    }
    
    protected void initialize()
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // The image must be loaded before the panel is created and pack() runs, because the
        // preferred size depends on it.
        icon = PlayerStore.getImageIcon("NERAbout.gif");
        
        IconPanel panel = new IconPanel(this);
        
        panel.setOpaque(true);
        panel.setLayout(null);
        
        setContentPane(panel);
        pack();
    }
}
