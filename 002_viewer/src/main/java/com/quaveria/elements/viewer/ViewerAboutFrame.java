/*
 * A modal dialog that shows one image centred on a plain panel and closes itself as soon as the
 * mouse is pressed anywhere on it. The constructors store the icon before calling initialize. That
 * order matters because pack() asks the panel for its preferred size, which is read straight from
 * the stored icon.
 */
package com.quaveria.elements.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ViewerAboutFrame extends JDialog
{
    protected String splashFilename;
    /**
     * Read by IconPanel on every paint and size query, so a null icon yields an empty 300x200
     * panel.
     */
    protected ImageIcon icon;
    
    protected JButton infoButton;
    
    public ViewerAboutFrame(JFrame parent, String title, ImageIcon image)
    {
        // The third argument makes the dialog modal, so the parent window is blocked until the
        // dialog is dismissed.
        super(parent, title, true);
        
        icon = image;
        
        initialize();
    }
    
    public ViewerAboutFrame(JDialog parent, String title, ImageIcon image)
    {
        super(parent, title, true);
        
        icon = image;
        
        initialize();
    }
    
    protected void initialize()
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        IconPanel panel = new IconPanel(this);
        panel.setOpaque(true);
        // A null layout is enough because the panel has no child components and draws everything
        // itself.
        panel.setLayout(null);
        
        setContentPane(panel);
        // pack() sizes the dialog from IconPanel.getPreferredSize, which is the icon's own
        // dimensions.
        pack();
    }
    
    static class IconPanel extends JPanel implements MouseListener
    {
        private final ViewerAboutFrame dialog;

		public IconPanel(ViewerAboutFrame dialog)
        {
            this.dialog = dialog;
            
            addMouseListener(this);
        }
        
        public void paintComponent(Graphics g)
        {
            Dimension size = getSize();
            
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
            
            // Centring example: a 400x300 panel with a 300x200 icon draws the image at (50,50).
            if (dialog.icon != null)
            {
                g.drawImage(dialog.icon.getImage(),
                    (size.width - dialog.icon.getIconWidth())/2,
                    (size.height - dialog.icon.getIconHeight())/2,
                    this);
            }
        
        }
        
        public Dimension getPreferredSize()
        {
            Dimension size;
            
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
         * The dialog is dismissed on press rather than click, so a press followed by a drag still
         * closes it.
         */
        public void mousePressed(MouseEvent event)
        {
            dialog.setVisible(false);
            dialog.dispose();
        }
        public void mouseReleased(MouseEvent event)
        { }
    }
}
