/*
 * Shows a modal tip-of-the-day dialog when the design frame runs this extension, unless the
 * frame's show-at-startup property is false. execute keeps the frame and queues run() on the Swing
 * event thread. showTipDialog then loads one tip per line from a text resource beside the class,
 * builds the dialog and blocks until it closes. The next tip's index and the show-at-startup flag
 * are read from and written to the design frame's properties as strings. Button and checkbox
 * clicks come back through actionPerformed.
 */
package com.quaveria.extensions.studio.tips;

import com.quaveria.common.Environment;
import com.quaveria.common.ui.MessageBox;
import com.quaveria.elements.designer.DesignFrame;
import com.quaveria.elements.open.designer.StudioExtension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Tips of the Day extension for Elements Studio
 */

public class TipsExtension
    extends JPanel
    implements ActionListener, Runnable, StudioExtension {
    /**
     * The owning design frame
     */
    protected DesignFrame designFrame;
    /**
     * One String per line of the tip file, with paragraph markers already turned into line breaks;
     * rebuilt each time the dialog opens.
     */
    protected ArrayList tipList;
    /**
     * Set only while showTipDialog is running, so actionPerformed can hide the dialog that is
     * showing.
     */
    protected JDialog dialog;
    protected JButton nextButton;
    protected JButton closeButton;
    protected JCheckBox showBox;
    protected JTextArea tipField;

    /**
     * Check for the validity of the extension
     *
     * @param designFrame The owner design frame
     * @param productID The product ID
     * @param version The product version
     *
     * @return true if the extension is valid
     */

    public boolean isValid( DesignFrame designFrame, String productID, String version ) {
        // Any product ID other than "NES" is rejected, and the user is told why before false is
        // returned.
        if ( !productID.equals( "NES" ) ) {
            MessageBox.showInformation( designFrame, "Tips", 
                                        "The Tips extension requires Quaveria Elements Studio 1.0 or greater" );
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Initialize the plugin.  
     * @param designFrame the design frame.
     */

    public void initialize( DesignFrame designFrame ) {
    }

    /**
     * Returns if the extension is available
     *  @param designFrame The owner design frame
     *
      * @return true if the extension is available
     */

    public boolean isAvailable( DesignFrame designFrame ) {
        return true;
    }

    /**
     * Execute.
     *  Check if the user wants to see tips at startup.  If they do
     *  then show the dialog later on the event dispatch thread.
     */

    public void execute( DesignFrame designFrame ) {
        // The flag defaults to true when the property is absent, so tips show on first use.
        boolean showTips = designFrame.getBooleanProperty( "Plugins.Tip of the Day.Show at Startup", true );
        if ( !showTips ) {
            return;
        }
        // The frame is stored only when tips will be shown; the later property reads and writes
        // all go through this field.
        this.designFrame = designFrame;
        // The dialog is built later on the event dispatch thread, because Swing components should
        // be created and shown there; run() calls showTipDialog.
        SwingUtilities.invokeLater( this );
    }

    /**
     * Not used by this Extension.  
     * @param designFrame the design frame.
     */
    public void abort( DesignFrame designFrame ) {
    }

    /**
     * Identifies if the extension should be automatically run
     */

    public boolean isAutoExecute() {
        return true;
    }

    public void showTipDialog() {
        // Modal, so setVisible below blocks until the dialog is closed or hidden.
        dialog = new JDialog( designFrame, "Tip of the Day", true );
        dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        // tipList must exist before readTipFile, which clears and fills it.
        tipList = new ArrayList();
        readTipFile();

        dialog.getContentPane().setLayout( new BorderLayout( 0, 10 ) );
        ( ( JComponent )dialog.getContentPane() ).setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        JPanel cPanel = new JPanel();
        cPanel.setLayout( new BorderLayout( 5, 0 ) );
        JPanel iconPanel = new JPanel();
        iconPanel.setLayout( new BorderLayout() );
        iconPanel.setBackground( Color.gray );
        iconPanel.setPreferredSize( new Dimension( 53, 53 ) );
        ImageIcon imageIcon;

        try {
            // The icon is found relative to where this class was loaded from: inside a jar it
            // needs a "jar:...!/" URL, and in a class directory the resource path is appended
            // directly.
            URL url = TipsExtension.class.getProtectionDomain().getCodeSource().getLocation();
            if ( url.toString().endsWith( "jar" ) ) {
                url = new URL( "jar:" + url.toString() + "!/com/quaveria/extensions/studio/tips/tips.gif" );
            }
            else {
                url = new URL( url.toString() + "com/quaveria/extensions/studio/tips/tips.gif" );
            }
            imageIcon = new ImageIcon( url );

            if ( imageIcon != null ) {
                iconPanel.add( new JLabel( imageIcon ), BorderLayout.NORTH );
            }
        }
        catch ( Exception e ) {
        }
        cPanel.add( iconPanel, BorderLayout.WEST );

        JPanel centerPanel = new JPanel();
        centerPanel.setBackground( Color.white );
        centerPanel.setBorder( new CompoundBorder( new BevelBorder( BevelBorder.LOWERED, new Color( 230, 230, 230 ),
                                                                    Color.gray ), new EmptyBorder( 5, 5, 5, 5 ) ) );
        centerPanel.setLayout( new BorderLayout() );

        JPanel titlePanel = new JPanel();
        titlePanel.setBackground( Color.white );
        titlePanel.setLayout( new BorderLayout() );
        titlePanel.setPreferredSize( new Dimension( 30, 30 ) );
        JLabel title = new JLabel( "Did you know..." );
        title.setFont( new Font( "Dialog", Font.PLAIN, 18 ) );
        titlePanel.add( title, BorderLayout.CENTER );
        centerPanel.add( titlePanel, BorderLayout.NORTH );
        tipField = new JTextArea();
        tipField.setBorder( new EmptyBorder( 5, 10, 10, 10 ) );
        tipField.setEditable( false );
        tipField.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
        tipField.setLineWrap( true );
        tipField.setWrapStyleWord( true );
        centerPanel.add( tipField, BorderLayout.CENTER );

        cPanel.add( centerPanel, BorderLayout.CENTER );
        dialog.getContentPane().add( cPanel, BorderLayout.CENTER );

        JPanel bPanel = new JPanel();
        bPanel.setLayout( new BorderLayout() );
        bPanel.add( showBox = new JCheckBox( " Show tips at startup", true ), BorderLayout.WEST );
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );

        nextButton = new JButton( "Next Tip" );
        nextButton.addActionListener( this );
        buttonPanel.add( nextButton );

        closeButton = new JButton( "Close" );
        closeButton.addActionListener( this );
        buttonPanel.add( closeButton );
        bPanel.add( buttonPanel, BorderLayout.CENTER );
        dialog.getContentPane().add( bPanel, BorderLayout.SOUTH );
        showBox.addActionListener( this );

        // Fills the text area with the current tip and advances the stored index before the dialog
        // appears.
        nextTip();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // Linux gets 50 extra pixels of height.
        int height = 300;
        if ( Environment.isLinux() ) {
            height = 350;
        }

        // Centres a 450-wide dialog. For example, on a 1920x1080 screen with height 300 it is
        // placed at x = (1920-450)/2 = 735, y = (1080-300)/2 = 390.
        dialog.setBounds( ( screen.width - 450 ) / 2, ( screen.height - height ) / 2, 450, height );
        dialog.toFront();

        // Blocks here until Close hides the dialog or the window is closed; then the dialog is
        // released and the field cleared.
        dialog.setVisible( true );
        dialog.dispose();
        dialog = null;
    }

    /**
     * Moves the stored index forward by one and wraps to 0 past the last tip. With 3 tips, index 2
     * becomes 3, which is reset to 0.
     */
    private void incrementTip() {
        int current = getNext();
        current++;

        if ( current >= tipList.size() ) {
            current = 0;
        }
        setNext( current );
    }

    /**
     * Shows the tip at the stored index, then advances it, so the next Next Tip click or the next
     * opening shows the following tip.
     */
    private void nextTip() {
        tipField.setText( ( String )tipList.get( getNext() ) );
        incrementTip();
    }

    private int getNext() {
        // The index is kept as a decimal string in the frame's properties.
        String prop = designFrame.getProperty( "System.TipsExtension.TipIndex" );
        if ( prop == null ) {
            // With no stored value, 0 is written back so the property exists from then on.
            setNext( 0 );
            return 0;
        }
        int next = Integer.parseInt( prop );

        // A stored index past the end, for example after the tip file shrank, falls back to the
        // first tip.
        if ( next > tipList.size() - 1 ) {
            next = 0;
        }
        return next;
    }

    private void setNext( int next ) {
        designFrame.getProperties().put( "System.TipsExtension.TipIndex", "" + next );
    }

    public void setShow( boolean show ) {
        // Stores "true" or "false", the same key that execute reads at startup.
        designFrame.getProperties().put( "Plugins.Tip of the Day.Show at Startup", "" + show );
        // Marks the property as a boolean field so it is handled as a checkbox value.
        designFrame.setPropertyTemplate( "Plugins.Tip of the Day.Show at Startup",
                                         "com.quaveria.common.ui.field.BooleanField" );
    }

    public void readTipFile() {
        tipList.clear();
        try {
            URL url = TipsExtension.class.getProtectionDomain().getCodeSource().getLocation();
            BufferedReader reader = null;
            if ( url.toString().endsWith( "jar" ) ) {
                // Same jar versus directory choice as for the icon. Inside a jar the entry is read
                // through a JarURLConnection.
                url = new URL( "jar:" + url.toString() + "!/com/quaveria/extensions/studio/tips/tips.txt" );
                JarURLConnection juc = ( JarURLConnection )url.openConnection();
                reader = new BufferedReader( new InputStreamReader( juc.getInputStream() ) );
            }
            else {
                url = new URL( url.toString() + "com/quaveria/extensions/studio/tips/tips.txt" );
                reader = new BufferedReader( new InputStreamReader( url.openStream() ) );
            }

            String line;

            // Each line of the file becomes one tip.
            while ( ( line = reader.readLine() ) != null ) {
                line = replaceParagraphMarkers( line );
                tipList.add( line );
            }
            reader.close();
        }
        catch ( FileNotFoundException fnfe ) {
            tipList.add( "Tip file not found!" );
        }
        catch ( IOException ioe ) {
            tipList.add( "Error reading tip file" );
        }
    }

    public String replaceParagraphMarkers( String line ) {
        int pos;
        StringBuffer buffer = new StringBuffer( line );
        // Each "\p" pair becomes two newlines, making a blank line between paragraphs. The search
        // repeats on the updated text until none are left. For example, "A\pB" becomes "A",
        // newline, newline, "B".
        while ( ( pos = line.indexOf( "\\p" ) ) > -1 ) {
            buffer.setCharAt( pos, '\n' );
            buffer.setCharAt( pos + 1, '\n' );
            line = buffer.toString();
        }
        return line;
    }

    public void actionPerformed( ActionEvent event ) {
        Object source = event.getSource();
        // Close only hides the dialog. That ends the blocking setVisible call in showTipDialog,
        // which then disposes it.
        if ( source == closeButton ) {
            dialog.setVisible( false );
        }
        else if ( source == nextButton ) {
            nextTip();
        }
        else if ( source == showBox ) {
            // Saves the checkbox state at once, so unticking it stops the dialog at the next
            // startup.
            setShow( showBox.isSelected() );
        }
    }

    public void run() {
        showTipDialog();
    }

}
