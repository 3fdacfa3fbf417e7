/*
 * Builds the installer's Swing look by writing fonts, margins, icons and colours into a UIDefaults
 * table, with most colours derived from SystemColor values so the wizard follows the platform
 * palette. initComponentDefaults does the writing and relies on getOptionIcon, getAdjusted and
 * getMidPoint. The nested StandardTheme reuses getMidPoint through its owner to give a Metal theme
 * in matching greys. The two static fonts are shared through static getters and also fill the
 * table's general font entries.
 */
package com.quaveria.elements.dx.install.wizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class WizardDefaults 
{
    /**
     * Shared 11-point fonts; applicationFont is also the font written into each general font key,
     * so changing it changes both the getter's result and the table.
     */
    protected static Font applicationFont = new Font("Dialog", Font.PLAIN, 11);
    protected static Font applicationBoldFont = new Font("Dialog", Font.BOLD, 11);


    public void initClassDefaults(UIDefaults table) 
    {
    }

    public static Font getAppFont()
    {
        return applicationFont;
    }
    
    public static Font getAppBoldFont()
    {
        return applicationBoldFont;
    }
    
    /**
     * The table must already hold the look and feel's defaults, because the font loop only
     * rewrites keys already present and Desktop.background is read before it is replaced. Most
     * values are wrapped in UIResource types, which Swing treats as look-and-feel defaults that a
     * later look-and-feel install may replace; plain Color entries such as ComboBox.background are
     * not wrapped.
     */
    public void initComponentDefaults(UIDefaults table)
    {
        Font font = applicationFont;
        Font smallFont = new Font("Dialog", Font.PLAIN, 10);
        
        Object fontUI = new FontUIResource(font);
        Object smallFontUI = new FontUIResource(smallFont);
        
        // Only String keys ending in lowercase "font" are touched, and the tests run in order:
        // "TabbedPane.font" gets the 10-point font, "Menu.font" keeps its value, and "Label.font"
        // gets the 11-point font. A key holding both "Tab" and "Menu" takes the Tab branch.
        for(Enumeration keys = table.keys(); keys.hasMoreElements();)
        {
            Object key = keys.nextElement();
            if(!(key instanceof String))
                continue;
            String keyStr = (String)key;
            
            if(!keyStr.endsWith("font"))
                continue;
                
            if(keyStr.indexOf("Tab") != -1)
                table.put(key, smallFontUI);
            else if(keyStr.indexOf("Menu") != -1)
                continue;
            else
                table.put(key, fontUI);
        }
        
        table.put("Button.margin", new InsetsUIResource(2, 12, 2, 12));
        table.put("Label.margin", new InsetsUIResource(0, 1, 0, 1));
        table.put("ProgressBar.cellLength", new Integer(7));
        table.put("ProgressBar.cellSpacing", new Integer(2));
        table.put("ProgressBar.foreground", new ColorUIResource(SystemColor.activeCaption));
        
        table.put("TextField.margin", new InsetsUIResource(1, 1, 1, 1));
        table.put("TextArea.margin", new InsetsUIResource(1, 1, 1, 1));
        
        // These entries use 10-point fonts, one point smaller than the fonts returned by
        // getAppFont and getAppBoldFont.
        table.put("Application.font", new FontUIResource("Dialog", Font.PLAIN, 10));
        table.put("Application.boldFont", new FontUIResource("Dialog", Font.BOLD, 10));

        // When no class loader finds the image, getOptionIcon returns null, and UIDefaults.put
        // with a null value removes the key.
        table.put("OptionPane.errorIcon", getOptionIcon("OptionError.png")); 
        table.put("OptionPane.informationIcon", getOptionIcon("OptionInform.png"));
        table.put("OptionPane.warningIcon", getOptionIcon("OptionWarn.png"));
        table.put("OptionPane.questionIcon", getOptionIcon("OptionQuestion.png"));        

        table.put("JFileChooser.packageIsTraversable", "never");
        table.put("JFileChooser.appBundleIsTraversable", "never");
        
        table.put("ComboBox.background", Color.white);

        // getColor returns null when the key is absent or not a Color, so a colour must be present
        // here. Black becomes dark grey (64,64,64), since darker() leaves black unchanged. Any
        // other colour has each channel scaled by 0.7, so (200,200,200) becomes (140,140,140).
        Color desktopBackground = table.getColor("Desktop.background");
        if(desktopBackground.equals(Color.black))
            table.put("Desktop.background", new Color(64, 64, 64));
        else
            table.put("Desktop.background", desktopBackground.darker());

        table.put("Label.foreground", Color.black);        

        ColorUIResource selectionBackground = new ColorUIResource(SystemColor.textHighlight);
        ColorUIResource selectionForeground = new ColorUIResource(SystemColor.textHighlightText);
        
        table.put("ComboBox.selectionBackground", selectionBackground);
        table.put("ComboBox.selectionForeground", selectionForeground);

        table.put("List.selectionBackground", selectionBackground);
        table.put("List.selectionForeground", selectionForeground);

        table.put("Tree.selectionBackground", selectionBackground);
        table.put("Tree.selectionForeground", selectionForeground);

        table.put("Ruler.background", new ColorUIResource(SystemColor.control));

        // Thumb colours are the system colours shifted 15 steps darker per channel, so a control
        // colour of (240,240,240) gives a thumb of (225,225,225). The track and background keep
        // the unshifted control colour.
        table.put("ScrollBar.thumb", getAdjusted(SystemColor.control, -15));
        table.put("ScrollBar.thumbShadow", getAdjusted(SystemColor.controlShadow, -15));
        table.put("ScrollBar.thumbHighlight", getAdjusted(SystemColor.controlLtHighlight, -15));
        table.put("ScrollBar.highlight", new ColorUIResource(SystemColor.controlLtHighlight));
        table.put("ScrollBar.shadow", new ColorUIResource(SystemColor.controlShadow));
        table.put("ScrollBar.darkShadow", new ColorUIResource(SystemColor.controlDkShadow));
        table.put("ScrollBar.track", new ColorUIResource(SystemColor.control));
        table.put("ScrollBar.background", new ColorUIResource(SystemColor.control));
        table.put("ScrollBar.foreground", new ColorUIResource(Color.black));

        table.put("SplitPane.background", getAdjusted(SystemColor.control, -25));
        // Shifting up by 15 is clamped at 255, so a highlight of (250,250,250) becomes
        // (255,255,255).
        table.put("SplitPane.highlight", getAdjusted(SystemColor.controlLtHighlight, 15));
        table.put("SplitPane.shadow", new ColorUIResource(SystemColor.controlDkShadow));

        table.put("StatusPane.background", new ColorUIResource(SystemColor.control));
        table.put("StatusPane.labelBackground", new ColorUIResource(SystemColor.control));
        table.put("StatusPane.labelForeground", new ColorUIResource(SystemColor.controlText));
        table.put("StatusPane.recordDisabled", new ColorUIResource(SystemColor.textInactiveText));
        table.put("StatusPane.recordEdit", new ColorUIResource(0x2b, 0xc3, 0x05));
        table.put("StatusPane.recordEnabled", new ColorUIResource(0xc3, 0x2b, 0x05));
                
        table.put("TabbedPane.areaBackground", getAdjusted(SystemColor.control, -15));
        table.put("TabbedPane.background", new ColorUIResource(SystemColor.control));
        table.put("TabbedPane.focus", new ColorUIResource(SystemColor.control));
        table.put("TabbedPane.inactiveBackground", getAdjusted(SystemColor.control, -35));
        table.put("TabbedPane.lightHighlight", new ColorUIResource(SystemColor.controlLtHighlight));
        table.put("TabbedPane.shadow", new ColorUIResource(SystemColor.controlShadow));

        table.put("Table.gridColor", getAdjusted(SystemColor.control, -15));
        
        table.put("TitledBorder.titleColor", Color.black);

        table.put("TitledPanel.background", new ColorUIResource(0xba, 0xbb, 0xc0));
        table.put("TitledPanel.foreground", Color.black);

        table.put("ToolButton.pressedBackground", getAdjusted(SystemColor.control, -10));

        table.put("ToolTip.background", new ColorUIResource(0xff, 0xff, 0xe1));
    }

    
    /**
     * Returns null for an empty name. It also returns null when the class's own loader, the
     * thread's context loader and the system loader all fail to find images/<name>. The first
     * loader that finds the resource wins.
     */
    protected ImageIcon getOptionIcon(String name)
    {
        if(name.length() == 0)
            return null;

        URL url = WizardDefaults.class.getClassLoader().getResource("images/" + name);
        if(url == null)
            url = Thread.currentThread().getContextClassLoader().getResource("images/" + name);
        if(url == null)
            url = ClassLoader.getSystemClassLoader().getResource("images/" + name);
        if(url == null)
            return null;
        return new ImageIcon(url);
    }
    
    /**
     * Averages each channel with integer division, so (240,240,240) and (160,160,160) give
     * (200,200,200), and 255 with 0 gives 127.
     */
    protected ColorUIResource getMidPoint(Color c1, Color c2)
    {
        int r = Math.max(0, Math.min(255, (c1.getRed() + c2.getRed())/2));
        int g = Math.max(0, Math.min(255, (c1.getGreen() + c2.getGreen())/2));
        int b = Math.max(0, Math.min(255, (c1.getBlue() + c2.getBlue())/2));
        return new ColorUIResource(r, g, b);
    }

    /**
     * Adds amount to each channel and clamps the result to 0..255. For example, (240,240,240) with
     * -15 gives (225,225,225), and (10,5,0) with -15 gives (0,0,0).
     */
    protected ColorUIResource getAdjusted(Color color, int amount)
    {
        int r = Math.max(0, Math.min(255, color.getRed() + amount));
        int g = Math.max(0, Math.min(255, color.getGreen() + amount));
        int b = Math.max(0, Math.min(255, color.getBlue() + amount));
        return new ColorUIResource(r, g, b);
    }
    

    /**
     * Metal theme whose primary and secondary palettes are the same: 1 is the control shadow, 2 is
     * the midpoint of control and control shadow, and 3 is the control colour. With control
     * (240,240,240) and shadow (160,160,160), these come to greys of 160, 200 and 240. The class
     * is static, so it needs the owner instance to reach getMidPoint.
     */
    static class StandardTheme extends DefaultMetalTheme
    {
        private final WizardDefaults owner;
        StandardTheme(WizardDefaults owner)
        {
            this.owner = owner;
        }
        
        public String getName()
        {
            return "Standard";
        }

        protected ColorUIResource getPrimary1()
        {
            return new ColorUIResource(SystemColor.controlShadow);
        }

        protected ColorUIResource getPrimary2()
        {
            return new ColorUIResource(owner.getMidPoint(SystemColor.control, SystemColor.controlShadow));
        }

        protected ColorUIResource getPrimary3()
        {
            return new ColorUIResource(SystemColor.control);
        }

        protected ColorUIResource getSecondary1()
        {
            return new ColorUIResource(SystemColor.controlShadow);
        }

        protected ColorUIResource getSecondary2()
        {
            return new ColorUIResource(owner.getMidPoint(SystemColor.control, SystemColor.controlShadow));
        }

        protected ColorUIResource getSecondary3()
        {
            return new ColorUIResource(SystemColor.control);
        }
    }
}
