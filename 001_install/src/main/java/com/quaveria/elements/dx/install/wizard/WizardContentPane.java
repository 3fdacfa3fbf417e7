/*
 * Lays out a wizard window as a banner strip at the top, a content panel filling the middle, and
 * an optional right-aligned button row at the bottom, with an optional 10 by 10 resize grip in the
 * bottom-right corner. The inner Layout reads the pane's fields directly to place these children.
 * The pane's banner setters forward to Banner, which draws a title with either newline-separated
 * description lines or a single row of plain and bold runs parsed from "<b>" tags. BannerBorder
 * draws a two-line etched edge along the banner's bottom, using the banner's shadow and highlight
 * colours.
 */
package com.quaveria.elements.dx.install.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A container which provides support for swing Wizard implementations.<p>
 *
 * This container provides an banner area for use in dialogs and frames.
 * The banner can be used to display a title, description (text and rich
 * text), an icon and a background.<p>
 *
 * Under normal circumstances, the banner area is drawn above the main
 * content of the container.<p>
 *
 * This container also and edge area used to layout and paint buttons.
 * The button area can be shown, but by default it is hidden.
 *
 */
public class WizardContentPane extends JComponent
{
    /**
     * Read by BannerBorder when it paints, so it must be assigned before the first paint; the
     * Banner constructor itself runs while this is still null.
     */
    protected Banner bannerArea;
    protected JPanel contentArea;
    protected JPanel buttonArea;
    protected Resizer resizer;
	
    /**
     * Children are created in a fixed set, and Layout reaches them through these fields rather
     * than through the container's child list.
     */
    public WizardContentPane ()
    {
        super();

        setLayout(new Layout ());

        bannerArea = new Banner(this);
        add(bannerArea);

        contentArea = new JPanel();
        contentArea.setLayout(new BorderLayout());
        contentArea.setOpaque(true);
        add(contentArea);

        buttonArea = new JPanel();
        // Buttons sit at the right edge with a 3 pixel gap between them and no vertical gap.
        buttonArea.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 0));
        // Hidden rows report zero height to Layout, so the content panel takes the space until
        // callers show this panel through getButtonPane().
        buttonArea.setVisible(false);
        add(buttonArea);

        resizer = new Resizer (this);
        // Hidden by default; setResizerVisible shows the grip, and Layout then narrows the button
        // row by the grip's width.
        resizer.setVisible(false);
        add(resizer);
    }
	
    public void setResizerVisible (boolean visible)
    {
        resizer.setVisible(visible);
    }
	
    public Banner getBannerPane ()
    {
        return bannerArea;
    }

    public void setBannerGradientPainted (boolean painted)
    {
        bannerArea.setGradientPainted (painted);
    }

    /**
     * Setting an icon also resets the banner height to fit the icon, replacing any value given
     * earlier to setBannerHeight.
     */
    public void setBannerIcon (ImageIcon icon)
    {
        bannerArea.setIcon (icon);
    }

    public void setBannerIconLocation (int location)
    {
        // Only 3 is passed through. Every other value is stored as 2, which puts the icon at the
        // left edge; any location other than 2 puts it at the right edge.
        if (location == 3)
            bannerArea.setIconLocation(3);
        else
            bannerArea.setIconLocation(2);
    }

    public void setBannerTitle (String title)
    {
        bannerArea.setTitle (title);
    }

    /**
     * The offset is measured from the title inset, so the description starts at 10 plus the
     * offset; an offset of 20 gives the default 30.
     */
    public void setBannerDescriptionOffset (int offset)
    {
        bannerArea.setDescriptionOffset(offset);
    }

    public void setBannerDescription (String description)
    {
        bannerArea.setDescription (description);
    }

    /**
     * Call this after setBannerIcon if a custom height should survive, because setIcon recomputes
     * the height.
     */
    public void setBannerHeight (int height)
    {
        bannerArea.setBannerHeight (height);
    }

    public Container getContentPane ()
    {
        return contentArea;
    }

    public Container getButtonPane ()
    {
        return buttonArea;
    }

    /**
     * The etched lines always follow the bottom edge. The left and right values shorten them; for
     * example, insets (0, 10, 2, 10) on a 300-wide component draw from x 10 to x 290.
     */
    public Border getBannerBorder (int top, int left, int bottom, int right)
    {
        return new BannerBorder (top, left, bottom, right);
    }

    /**
     * An inner class, so each instance needs a WizardContentPane. It reads bannerArea's colours on
     * every paint, so later calls to setBannerShadow or setBannerHighlight change every border
     * built here.
     */
    class BannerBorder implements Border
    {
        protected int top = 0;
        protected int left = 0;
        /**
         * The default 2 pixel bottom inset leaves room for the two one-pixel lines drawn in
         * paintBorder.
         */
        protected int bottom = 2;
        protected int right = 0;
	    
        public BannerBorder ()
        {
        }

        public BannerBorder (int top, int left, int bottom, int right)
        {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        public void paintBorder (Component c, Graphics g, int x, int y, int w, int h)
        {
	    	g.setColor(bannerArea.shadow);
	    	// A shadow line on the second-to-last row over a highlight line on the last row gives
	    	// a sunken groove.
	    	g.drawLine(x+left, (y+h)-2, (x+w)-right, (y+h)-2);
	    	g.setColor(bannerArea.highlight);
	    	g.drawLine(x+left, (y+h)-1, (x+w)-right, (y+h)-1);
        }

        public Insets getBorderInsets (Component c)
        {
    		return new Insets(top, left, bottom, right);
        }

        public boolean isBorderOpaque ()
        {
            return false;
        }
    }

    /**
     * Draws only the grip marks; the shown code gives it no mouse handling.
     */
    static class Resizer extends JComponent
    {
        private final WizardContentPane owner;
		
        public Resizer (WizardContentPane owner)
        {
            super();
            this.owner = owner;
        }
		
        public Dimension getMinimumSize ()
        {
            return getPreferredSize ();
        }

        /**
         * A fixed 10 by 10 size, which Layout uses for both the grip's width and its height.
         */
        public Dimension getPreferredSize ()
        {
            return new Dimension (10, 10);
        }

        /**
         * Colours come from the system palette at each paint, pushed darker and brighter so the
         * marks contrast.
         */
        public void paintComponent (Graphics g)
        {
            Color shadow = SystemColor.controlDkShadow.darker();
            Color highlight = SystemColor.controlLtHighlight.brighter();

            Dimension size = getSize ();
            g.setColor(highlight);
            // Each line runs diagonally from the bottom edge to the right edge. Highlight lines at
            // offsets 2, 5 and 8 sit next to shadow lines at offsets 3, 6 and 9, forming three
            // ridges.
            g.drawLine(size.width - 2, size.height - 1, size.width - 1, size.height - 2);
            g.drawLine(size.width - 5, size.height - 1, size.width - 1, size.height - 5);
            g.drawLine(size.width - 8, size.height - 1, size.width - 1, size.height - 8);
            g.setColor(shadow);
            g.drawLine(size.width - 3, size.height - 1, size.width - 1, size.height - 3);
            g.drawLine(size.width - 6, size.height - 1, size.width - 1, size.height - 6);
            g.drawLine(size.width - 9, size.height - 1, size.width - 1, size.height - 9);
        }
    }
	
    /**
     * Holds both description layouts. In the plain layout, lines holds the end index of each
     * newline-separated line. In the rich layout, runs holds plain and bold pieces, and a non-null
     * wrappedRuns selects that layout in paintComponent.
     */
    public static class Banner extends JComponent implements ComponentListener
    {
        protected Image gradient;
        protected boolean useGradient;
        
        /**
         * Also the banner's preferred height, which Layout uses for the strip, so this value alone
         * sets how tall the strip is.
         */
        protected int bannerHeight;
        
        protected String title;
        protected String description;
        /**
         * Exclusive end index of each description line, with the description's length as the final
         * entry; "ab\ncd" gives {2, 5}.
         */
        protected int[] lines;

        protected Font titleFont;
        protected FontMetrics titleFm;
        protected Font descriptionFont;
        protected FontMetrics descriptionFm;

        protected Font rowFont;
        protected FontMetrics rowFm;
        protected Font rowBoldFont;
        protected FontMetrics rowBoldFm;

        protected ImageIcon icon;
        /**
         * 2 places the icon at the left and shifts the text right; any other value places it at
         * the right edge.
         */
        protected int iconLocation;
        
        protected int titleInset;
        protected int titleGap;
        /**
         * Left x of the description. It starts at 30, so the description begins indented from the
         * title's 10.
         */
        protected int descriptionInset;
        
        protected Color shadow;
        protected Color highlight;

        /**
         * Elements are TextUtilities.Run objects, rebuilt on each call to parseRichText.
         */
        protected ArrayList runs;
        protected ArrayList wrappedRuns;
        protected String text;

	    private final WizardContentPane owner;
	    
        /**
         * The font metrics fields start null and are filled lazily from the default toolkit or
         * from the Graphics passed to paint.
         */
        public Banner (WizardContentPane owner)
        {
            super();
		    this.owner = owner;
            
		    useGradient = false;

            bannerHeight = 50;
            lines = null;
            
            titleFont = new Font("Dialog", Font.BOLD, 12);
            descriptionFont = new Font("Dialog", Font.PLAIN, 11);
            rowFont = new Font ("Dialog", Font.PLAIN, 11);
            rowBoldFont = new Font ("Dialog", Font.BOLD, 11);

            iconLocation = 2;
            
            titleInset = 10;
            titleGap = 2;
            descriptionInset = 30;
            
            shadow = SystemColor.controlShadow;
            highlight = SystemColor.controlHighlight;

            runs = null;
            wrappedRuns = null;
            text = null;
            
		    setBackground(Color.white);
		    setOpaque (true);
		    // The border needs the owning pane instance because BannerBorder is an inner class.
		    setBorder(owner.new BannerBorder ());
            addComponentListener(this);
        }

        public void setTitle (String title)
        {
            this.title = title;
            repaint();
        }

        /**
         * Picks the layout by whether the text contains a lowercase "<b>". Without one, the text
         * is split on newlines into lines. With one, it is parsed into runs. A null description
         * clears both layouts and only repaints.
         */
        public void setDescription (String description)
        {
            this.description = description;
            if (description == null || description.indexOf("<b>") == -1) {
                lines = null;
                wrappedRuns = null;
                if (description == null) {
                    repaint();
                    return;
                }
                
                // The first loop counts newlines; there are count+1 lines. The second loop records
                // each newline's index, and after the last newline it writes the text length.
                // "a\nb\nc" gives {1, 3, 5}.
                if (description.indexOf('\n') > -1) {
                    int count = 0, pos = description.indexOf('\n');
                    
                    for (; pos != -1; count++) {
                        pos = description.indexOf('\n', pos+1);
                    }
                    
                    lines = new int[count+1];
                    pos = description.indexOf('\n');
                    
                    // The array is sized so that lines[i+1] at the last newline is always in
                    // range.
                    for (int i=0; pos != -1; i++) {
                        lines[i] = pos;
                        pos = description.indexOf('\n', pos+1);
                        if (pos == -1)
                            lines[i+1] = description.length();
                    }

                } else {
                    lines = new int[1];
                    lines[0] = description.length();
                }
            } else {
                parseRichText(description);
            }
            
            repaint();
        }

        /**
         * Does not repaint or recompute preferred size; set it before the banner is laid out and
         * painted.
         */
        public void setDescriptionOffset (int offset)
        {
            descriptionInset = titleInset+offset;
        }
        
        /**
         * Height stays at least 50 and otherwise fits the icon with 4 pixels to spare; a 64-pixel
         * icon gives 68. No repaint or revalidate is triggered here.
         */
        public void setIcon (ImageIcon icon)
        {
            this.icon = icon;
            
            if (icon == null) {
                bannerHeight = 50;
            } else {
                bannerHeight = Math.max(50, icon.getIconHeight()+4);
            }
        }
        
        public void setIconLocation (int location)
        {
            this.iconLocation = location;
        }

        public void setBannerHeight (int height)
        {
            this.bannerHeight = height;
            repaint();
        }

        public void setBannerShadow (Color shadow)
        {
            this.shadow = shadow;
        }

        public void setBannerHighlight (Color highlight)
        {
            this.highlight = highlight;
        }

        /**
         * Clears every cached metrics object so they are measured again with the new fonts. The
         * row metrics are rebuilt only inside parseRichText, so set a rich description after
         * changing the font.
         */
        public void setBannerFont (Font font)
        {
            // Title is the bold form of the given font, one point larger; an 11 point font gives a
            // 12 point bold title.
            titleFont = font.deriveFont (Font.BOLD, font.getSize()+1);
            titleFm = null;

            descriptionFont = font;
            descriptionFm = null;

            rowFont = font;
            rowBoldFont = font.deriveFont (Font.BOLD);
            rowFm = null;
            rowBoldFm = null;
        }

        public void setGradientPainted (boolean painted)
        {
            useGradient = painted;
        }
        
        /**
         * Height is always bannerHeight. Width starts at bannerHeight, grows to the widest plain
         * description line, then adds descriptionInset plus 10. With lines measuring 120 and 80
         * and the default inset, the result is 160 by 50.
         */
        public Dimension getPreferredSize ()
        {
            int width = bannerHeight;
            
            if (lines != null) {
                if (descriptionFm == null)
                        descriptionFm = Toolkit.getDefaultToolkit().getFontMetrics(descriptionFont);
                
                int index = 0;
                for (int i=0; i<lines.length; i++) {
                    // Each segment starts at the previous line's end index and stops at the next
                    // one.
                    int lineWidth = descriptionFm.stringWidth(description.substring (index, lines[i]));

                    index = lines[i];

                    width = Math.max (width, lineWidth);
                }
            }
            
            return new Dimension((width+descriptionInset)+10, bannerHeight);
        }
        
        /**
         * Turns the description into runs and then asks TextUtilities to wrap them. The available
         * width is the banner's current width minus descriptionInset, less 4, so the result
         * depends on the size the banner has when the description is set.
         */
        protected void parseRichText (String richText)
        {
            // Both row metrics are filled together because the bold metrics are needed alongside
            // the plain ones.
            if (rowFm == null) {
                rowFm = Toolkit.getDefaultToolkit().getFontMetrics(rowFont);
                rowBoldFm = Toolkit.getDefaultToolkit().getFontMetrics (rowBoldFont);
            }
            
            int w = getWidth()-descriptionInset;

            if (runs == null) {
                runs = new ArrayList();
            } else if (runs.size() > 0) {
                runs.clear();
            }

            StringBuffer sb = new StringBuffer();
            int style = TextUtilities.Run.PLAIN;

            // Split the text into plain and bold runs at <b> and </b> tags
            for (int i=0; i<richText.length(); i++) {
                char current = richText.charAt(i);

                if (current == '<') {
                    // "<b>" and "<B>" switch to bold, and "</b>" and "</B>" switch back. Any other
                    // '<' falls through and is kept as text. "Go <b>now</b>!" gives plain "Go ",
                    // bold "now" and plain "!".
                    if ((i+2) < richText.length() && richText.charAt(i+2) == '>') {
                        if ((richText.charAt(i+1) == 'b') || (richText.charAt(i+1) == 'B')) {
                            if (sb.length() > 0) {
                                runs.add(new TextUtilities.Run(style, sb.toString()));
                                sb = new StringBuffer();
                            }
                            
                            style = TextUtilities.Run.BOLD;
                            // Skips the tag's remaining two characters; the loop increment then
                            // moves past '>'.
                            i += 2;
                            continue;
                        }
                    } else if (((i+3) < richText.length()) && (richText.charAt(i+1) == '/') &&
                        (richText.charAt(i+3) == '>')) {
                        
                        // Text collected so far is flushed only when non-empty, so adjacent tags
                        // never create empty runs.
                        if ((richText.charAt(i+2) == 'b') || (richText.charAt(i+2) == 'B')) {
                            if (sb.length() > 0) {
                                runs.add(new TextUtilities.Run(style, sb.toString()));
                                sb = new StringBuffer();
                            }

                            style = TextUtilities.Run.PLAIN;
                            i += 3;
                            continue;
                        }
                    }
                }
                
                sb.append(current);
            }
            
            // Flushes the trailing text in whatever style the last tag left active.
            if (sb.length() > 0) {
                runs.add(new TextUtilities.Run(style, sb.toString()));
            }
            
            wrappedRuns = TextUtilities.getWrappedText (runs, rowFm, rowBoldFm, w-4, "\n", 2);
        }
        
        /**
         * Draws the rich layout and returns if wrappedRuns is set. Otherwise it draws the plain
         * title and lines, with the optional icon.
         */
        public void paintComponent (Graphics g)
        {
            Dimension size = getSize();
            
            // With gradient painting on, this method leaves the background unfilled.
            if (!useGradient) {
                g.setColor(getBackground());
                g.fillRect(0, 0, size.width, size.height);
            }

            // Metrics are taken from the Graphics only when no cached value exists, so
            // setBannerFont's reset is what forces a new measurement.
            if (titleFm == null)
                titleFm = g.getFontMetrics(titleFont);
            if (descriptionFm == null)
                descriptionFm = g.getFontMetrics(descriptionFont);
                
            // The rich layout draws runs on a single row and returns before the icon code below,
            // so no icon appears in this mode.
            if (wrappedRuns != null) {
                int x, y;
                int runWidth = 0;

                g.setColor(getForeground());

                x = titleInset;
                
                if (title != null) {
                    // Centres the title plus one row as a block. With height 50, title height 15,
                    // row height 14 and title descent 3: (50+15+14)/2 = 39, minus 14, minus 3
                    // gives a baseline of 22.
                    y = ((size.height + titleFm.getHeight() + rowFm.getHeight()) / 2) - rowFm.getHeight() - titleFm.getDescent();
                } else {
                    y = 0;
                }
                
                if (title != null) {
                    g.setFont(titleFont);
                    g.drawString(title, x, y);
                }

                // The row starts just below the title's descent. In the example above, y becomes
                // 25, and the row baseline is 25+14-descent-1.
                y += titleFm.getDescent();
                // The row starts 2 pixels inside the description inset. x then grows by each run's
                // full width, so later runs start after earlier ones even when those were cut
                // short.
                x = descriptionInset + 2;

                for (int i=0, cc=runs.size(); i<cc; i++) {
                    TextUtilities.Run run = (TextUtilities.Run) runs.get(i);

                    // PLAIN marks a plain run and any other value a bold run, matching the style
                    // values set while parsing.
                    if (run.style == TextUtilities.Run.PLAIN) {
                        g.setFont(rowFont);
                        runWidth = rowFm.stringWidth(run.value);

                        // Runs must end before 25 pixels from the right edge; a 200-wide banner
                        // allows text up to x 175.
                        if (((x + runWidth) < (size.width-25)))
                        {
                            g.drawString(run.value, x, y+rowFm.getHeight()-rowFm.getDescent()-1);
                        } else {

                            String ellipsis = "...";
                            int ellipsisWidth = rowFm.stringWidth(ellipsis);

                            // Finds the first prefix length c whose width plus "..." passes the
                            // limit. It then draws c-1 characters with "...", or just "..." when
                            // even one character is too wide.
                            for (int c=1, length=run.value.length(); c<length; c++) {
                                if ((x + rowFm.stringWidth(run.value.substring(0, c))+ellipsisWidth)	>  (size.width-25))
                                {
                                    if (c == 1) {
                                        g.drawString(ellipsis, x, y+rowFm.getHeight()-rowFm.getDescent()-1);
                                    } else {
                                        g.drawString(run.value.substring(0, c-1)+ellipsis, x, y+rowFm.getHeight()-rowFm.getDescent()-1);
                                    }

                                    break;
                                }
                            }

                        }

                        x += runWidth;

                    } else {
                        g.setFont(rowBoldFont);
                        runWidth = rowBoldFm.stringWidth(run.value);

                        // The bold branch applies the same 25 pixel limit and truncation, measured
                        // with the bold metrics.
                        if (((x + runWidth) < (size.width-25)) )
                        {
                            g.drawString(run.value, x, y+rowBoldFm.getHeight()-rowBoldFm.getDescent()-1);
                        } else {

                            String ellipsis = "...";
                            int ellipsisWidth = rowBoldFm.stringWidth(ellipsis);

                            for (int c=1, length=run.value.length(); c<length; c++) {
                                if ((x + rowBoldFm.stringWidth(run.value.substring(0, c))+ellipsisWidth )
                                > (size.width-25)) {

                                    if (c == 1) {
                                        g.drawString(ellipsis, x, y+rowBoldFm.getHeight()-rowBoldFm.getDescent()-1);
                                    } else {
                                        g.drawString(run.value.substring(0, c-1)+ellipsis, x, y+rowBoldFm.getHeight()-rowBoldFm.getDescent()-1);
                                    }
                                    break;
                                }
                            }

                        }

                        x += runWidth;

                    }
                }
                
                return;
            }
            
            
            // Both parts null leaves only the background fill.
            if (title == null && description == null)
                return;
        
            int titleY = 0;
            int descriptionY = 0;
            int titleX = titleInset;
            int descriptionX = descriptionInset;

            // Either the title is centred alone or the line index array is prepared. lines is
            // rebuilt here with the same end-index scheme as setDescription when nothing set it.
            if (description == null) {
                // Centres one title row. Height 50, title height 15 and descent 3 give (65/2)-3 =
                // 29.
                titleY = (((size.height+titleFm.getHeight()) / 2)-titleFm.getDescent());
            } else {
                if (lines == null) {
                    if (description.indexOf('\n') > -1) {
                        int count = 0, pos = description.indexOf('\n');
                
                        for (; pos != -1; count++) {
                            pos = description.indexOf('\n', pos+1);
                        }
                
                        lines = new int[count+1];
                        pos = description.indexOf('\n');
                    
                        for (int i=0; pos != -1; i++) {
                            lines[i] = pos;
                            pos = description.indexOf('\n', pos+1);
                            if (pos == -1)
                                lines[i+1] = description.length();
                        }
                
                    } else {
                        lines = new int[1];
                        lines[0] = description.length();
                    }
                }
            }
            
            if (title == null) {
                // Centres the whole description block. Two lines of height 14 with descent 3 in
                // height 50 give (78/2)-3 = 36 for the first baseline.
                descriptionY = (((size.height+(descriptionFm.getHeight()*lines.length))/2)-descriptionFm.getDescent());
            }
    
            // Both values stay 0 when title and description are both set, and this branch then
            // stacks them together.
            if (titleY == descriptionY) {
                // Centres title height plus all description lines plus titleGap. Height 50, title
                // height 15 and descent 3, one line of height 14, gap 2: (50-15-14-2)/2 = 9, plus
                // 15, minus 3, gives 21.
                titleY = ((size.height - titleFm.getHeight()-(descriptionFm.getHeight()*lines.length)-titleGap)/2)+titleFm.getHeight()-titleFm.getDescent();
                // The first description baseline sits one description ascent plus the gap below
                // the title; in the example, 21+11+2 = 34.
                descriptionY = titleY+(descriptionFm.getHeight()-descriptionFm.getDescent())+titleGap;
            }

            // Paint the icon
            Rectangle renderRect = new Rectangle(0, 0, size.width, size.height);

            if (icon != null) {
        
                // Paint the icon to the left of the title and description
                if (iconLocation == 2) {
                    // With the icon on the left, it sits 4 pixels from the edge and is centred
                    // vertically. The title and description are then shifted right by the icon
                    // width plus 8 pixels.
                    int iWidth = icon.getIconWidth();
                    int iHeight = icon.getIconHeight();
                
                    int y = (size.height-iHeight)/2;
                    icon.paintIcon(this, g, 4, y);
                    
                    titleX += (iWidth + 8);
                    descriptionX += (iWidth+8);
                } else {
                    // On the right, the icon is placed 4 pixels from the right edge and vertically
                    // centred; the text positions are left unchanged.
                    int iWidth = icon.getIconWidth();
                    int iHeight = icon.getIconHeight();
                
                    int y = (size.height-iHeight)/2;
                    icon.paintIcon(this, g, size.width-iWidth-4, y);
                }
            }
    
            // The caller's clip is saved and widened to the whole banner while text is drawn, then
            // restored at the end.
            Rectangle clip = g.getClipBounds();
            g.setClip(renderRect);
            g.setColor(getForeground());

            if (title != null) {
                g.setFont(titleFont);
                g.drawString(title, titleX, titleY);
            }
    
            if (description != null) {
    
                g.setFont(descriptionFont);
                int base = 0;
                
                for (int i=0; i<lines.length; i++) {
                    // lines holds exclusive ends, and base skips each newline by starting one past
                    // the previous end.
                    String line = description.substring(base, lines[i]);
                    g.drawString(line, descriptionX, descriptionY);
                    base = lines[i]+1;
                    descriptionY += descriptionFm.getHeight();
                }
            }
    
            g.setClip(clip);
        }

        /**
         * Only the cached gradient image is dropped on resize; the other listener methods do
         * nothing.
         */
        public void componentResized(ComponentEvent e)
        {
            gradient = null;
        }
        public void componentMoved(ComponentEvent e) {}
        public void componentShown(ComponentEvent e) {}
        public void componentHidden(ComponentEvent e) {}
    }

    /**
     * Reads the pane's fields directly, so it ignores the add and remove calls. It only supports
     * the four children created in the constructor.
     */
    class Layout implements LayoutManager
    {
        /**
         * Returns the minimum dimensions needed to layout the <i>visible</i>
         * components contained in the specified target container.
         * @param target the container which needs to be laid out
         * @see #preferredLayoutSize
         */
        public Dimension minimumLayoutSize (Container target)
        {
            // The banner's minimum width is not counted. The width comes from the content and,
            // when visible, the buttons, while the heights of the visible rows are summed.
            if (buttonArea.isVisible()) {
                int width = Math.max (contentArea.getMinimumSize ().width, buttonArea.getMinimumSize ().width);
                return new Dimension (width, contentArea.getMinimumSize ().height+bannerArea.getMinimumSize ().height+buttonArea.getMinimumSize().height);
            } else {
                return new Dimension (contentArea.getMinimumSize ().width, contentArea.getMinimumSize ().height+bannerArea.getMinimumSize ().height);
            }
        }

        /**
         * Returns the preferred dimensions for this layout given the <i>visible</i>
         * components in the specified target container.
         * @param target the container that needs to be laid out
         * @see #minimumLayoutSize
         */
        public Dimension preferredLayoutSize (Container target)
        {
            // Preferred width is the widest of the visible rows, including the banner's text-based
            // width, and the heights are stacked.
            if (buttonArea.isVisible()) {
                int width = Math.max (contentArea.getPreferredSize ().width, buttonArea.getPreferredSize().width);
                width = Math.max (bannerArea.getPreferredSize ().width, width);
                return new Dimension (width, contentArea.getPreferredSize ().height+bannerArea.getPreferredSize ().height+buttonArea.getPreferredSize ().height);
            } else {
                int width = Math.max (contentArea.getPreferredSize ().width, bannerArea.getPreferredSize ().width);
                return new Dimension (width, contentArea.getPreferredSize ().height+bannerArea.getPreferredSize ().height);
            }
        }

        /**
         * Adds the specified component with the specified name to the layout.
         * @param name the component name
         * @param comp the component to be added
         */
        public void addLayoutComponent (String name, Component comp)
        {
        }

        /**
         * Removes the specified component from the layout.
         * @param comp the component to be removed
         */
        public void removeLayoutComponent (Component comp)
        {
        }

        /**
         * Lays out the container in the specified panel.
         * @param parent the container which needs to be laid out
         */
        public void layoutContainer (Container parent)
        {
            // Visibility decides space: a hidden button row or grip gets zero size here and keeps
            // its old bounds.
            Dimension size = parent.getSize ();
            int buttonHeight = 0;
            if (buttonArea.isVisible()) {
                buttonHeight = buttonArea.getPreferredSize().height;
            }

            int resizerWidth = 0, resizerHeight = 0;
            if (resizer.isVisible()) {
                resizerWidth = resizer.getPreferredSize().width;
                resizerHeight = resizer.getPreferredSize().height;
            }

            // The banner's preferred height is bannerHeight, so setBannerHeight and setIcon
            // directly control this strip.
            int bannerHeight = bannerArea.getPreferredSize ().height;
            bannerArea.setBounds(0, 0, size.width, bannerHeight);
            // The content panel gets whatever height is left after the banner and the button row.
            contentArea.setBounds(0, bannerHeight, size.width ,size.height-bannerHeight-buttonHeight);

            // When the grip is visible, the button row ends at the grip's left edge so the two do
            // not overlap.
            if (buttonHeight > 0)
                buttonArea.setBounds(0, size.height-buttonHeight, size.width-resizerWidth, buttonHeight);
            // The grip sits flush in the bottom-right corner. Without a button row, it overlaps
            // the content panel's corner.
            if (resizerWidth > 0)
                resizer.setBounds(size.width-resizerWidth, size.height-resizerHeight, resizerWidth, resizerHeight);
        }
    }
}
