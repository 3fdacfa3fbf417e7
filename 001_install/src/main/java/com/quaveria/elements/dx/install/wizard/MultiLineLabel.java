/*
 * Opaque Swing label that draws text with simple markup over one or more lines. setText turns <b>,
 * </b> and <p> tags into a list of plain and bold runs. paintComponent draws those runs on a
 * single line when they fit and contain no line break, and otherwise lays out the wrapped runs
 * from TextUtilities.getWrappedText. The wrapped result is cached in wrappedRuns and cleared
 * whenever the text, font, size or bounds change, so the next paint wraps again.
 */
package com.quaveria.elements.dx.install.wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MultiLineLabel extends JPanel {
	protected String text;
	/**
	 * Runs parsed by setText, holding the text without tags; every paint reuses them.
	 */
	protected ArrayList runs = new ArrayList();
	/**
	 * Cache of runs wrapped to the current width; null means the next paint must rebuild it.
	 */
	protected ArrayList wrappedRuns = null;
	/**
	 * Set when any run contains a line break, which forces the wrapped path even when the text
	 * would fit on one line.
	 */
	protected boolean hasNewline = false;
	/**
	 * Bold counterpart of the current font, with the same name and size.
	 */
	protected Font bold;
	
	public MultiLineLabel() {
		super();
		
		this.setOpaque(true);
	}
	
	public MultiLineLabel(String _text) {
		super();
		
		this.setText(_text);
		this.setOpaque(true);
	}

	public void setBounds(int x, int y, int width, int height){
		wrappedRuns = null;
		super.setBounds(x,y,width,height);
	}
	
	/**
	 * A bold font is split: the component keeps a plain copy and the given font becomes the bold
	 * one, while a plain font gets a bold copy made.
	 */
	public void setFont(Font font){
		wrappedRuns = null;
		if(font.isBold()){
			super.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
			bold = font;
		} else{
			super.setFont(font);
			bold = new Font(font.getName(), Font.BOLD, font.getSize());
		}
	}
	
	public void setSize(int width, int height){
		wrappedRuns = null;
		super.setSize(width,height);
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * For example, "Hi <b>there</b><p>x" yields PLAIN "Hi ", BOLD "there" and PLAIN "\nx". Tags
	 * match in either letter case, a '<' that does not start a complete tag is kept as text, and a
	 * null argument throws at text.length().
	 */
	public void setText(String _text) {
		if(runs.size() > 0)
			runs.clear();
		
		text = _text;
		
		StringBuffer sb = new StringBuffer();
		int style = TextUtilities.Run.PLAIN;
		
		int length = text.length();
		for(int i = 0; i < length; i++){
			
			char ch = text.charAt(i);
			if(ch == '<'){
				if((i + 2 < text.length()) && (text.charAt(i + 2) == '>') &&
					((text.charAt(i + 1) == 'b') || (text.charAt(i + 1) == 'B'))){
					if(sb.length() > 0){
						runs.add(new TextUtilities.Run(style, sb.toString()));
						sb = new StringBuffer();
					}
					style = TextUtilities.Run.BOLD;
					// Skipping two characters here, plus the loop's own increment, moves past the
					// whole three-character tag.
					i+=2;
					continue;
				} else
				if((i + 2 < text.length()) && (text.charAt(i + 2) == '>') &&
					((text.charAt(i + 1) == 'p') || (text.charAt(i + 1) == 'P'))){
					// <p> becomes a newline inside the current run rather than starting a new run.
					sb.append("\n");
					i+=2;
					continue;
				} else 
				if((i + 3 < text.length()) && (text.charAt(i + 1) == '/') &&
					(text.charAt(i + 3) == '>') &&
					((text.charAt(i + 2) == 'b') || (text.charAt(i + 2) == 'B'))){
					if(sb.length() > 0){
						runs.add(new TextUtilities.Run(style, sb.toString()));
						sb = new StringBuffer();
					}
					style = TextUtilities.Run.PLAIN;
					i+=3;
					continue;
				}
			}
			
			sb.append(ch);
		}
		
		if(sb.length() > 0)
			runs.add(new TextUtilities.Run(style, sb.toString()));
		
		if(runs.size() > 0){
			int count = runs.size();
			for(int i = 0; i < count; i++){
				TextUtilities.Run r = (TextUtilities.Run)runs.get(i);
				if(r.hasNewline()){
					hasNewline = true;
					break;
				}
			}
		}

		wrappedRuns = null;
		
		repaint();
	}
	
	public void paintComponent(Graphics g) {
		Dimension size = getSize();
		
		if (isOpaque()) {
			// Fill the component bounds with the background color
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
		}
		
		// Return now if no text to render
		if ((text == null) || (text.length() == 0)) {
			return;
		}
			
		Font plainFont = getFont();
			
		g.setFont(plainFont);
		g.setColor(getForeground());
			
		FontMetrics fm = g.getFontMetrics(getFont());
				
		// bold is still null when setFont was never called, so it is built from the current font
		// on the first paint.
		if(bold == null)
			bold = new Font(getFont().getName(), Font.BOLD, getFont().getSize());
		FontMetrics boldfm = g.getFontMetrics(bold);
		
		// Retrieve the label panel's padding values
		Insets insets = getInsets();
		
		// Calculate the text panel's new bounds
		int newWidth = size.width - Math.max(4, insets.left + insets.right);
		// At least 2 pixels are kept on each side even with empty insets; a 200-pixel-wide label
		// with no insets leaves 196 pixels for text, starting at x 2.
		int x = Math.max(2, insets.left);
		int y = Math.max(2, insets.top);
			
		// Do a single line render if there is no wrapping
		if ((hasNewline == false) && (getUnwrappedWidth(fm, boldfm) <= newWidth)) {
			
			// Runs are drawn left to right on one baseline, and x advances by each run's width in
			// its own font.
			int count = runs.size();
			for(int i = 0; i < count; i++){
				TextUtilities.Run run = (TextUtilities.Run)runs.get(i);
				
				if(run.style == TextUtilities.Run.PLAIN){
					g.setFont(plainFont);
					g.drawString(run.value, x, y + fm.getHeight() - fm.getDescent());
					
					x += fm.stringWidth(run.value);
				} else{
					g.setFont(bold);
					g.drawString(run.value, x, y + boldfm.getHeight() - fm.getDescent());
					
					x += boldfm.stringWidth(run.value);
				}
			}
				
			return;
		}
		
		int endIdx;
			
		// Otherwise we have a bit more work to do
		if(wrappedRuns == null)
			wrappedRuns = TextUtilities.getWrappedText(runs, fm, boldfm, newWidth, "\n", 2);
			
		// Every wrapped line restarts at this left edge.
		int startX = x;				
		int count = wrappedRuns.size();
		for(int i = 0; i < count; i++){
			TextUtilities.Run run = (TextUtilities.Run)wrappedRuns.get(i);
			
			// A run that starts with a newline begins at the left edge; its empty first token moves
			// it to the next line.
			if(run.value.indexOf("\n") == 0){
				x = startX;
			}
			endIdx = 0;
			
			if(run.style == TextUtilities.Run.PLAIN){
				g.setFont(plainFont);
				TextTokenizer st = new TextTokenizer(run.value, new char[]{'\n'});
				
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					// An empty token stands for a line break, so y advances by one plain-font line
					// height.
					if((token == null) || (token.length() == 0)){
						y+=fm.getHeight();
						x = startX;
						continue;
					}
					
					g.drawString(token, x, y + fm.getHeight() - fm.getDescent());
					// endIdx locates this token's end in the run, searching from the previous end
					// so a repeated word maps to the right place; a newline right after it starts
					// the next token on a new line.
					endIdx = run.value.indexOf(token, endIdx) + token.length();
					
					if(endIdx < run.value.length() && (run.value.charAt(endIdx) == '\n')){
						y+=fm.getHeight();
						x = startX;
						continue;
					}
					
					x += fm.stringWidth(token);
				}
			} else{
				g.setFont(bold);
				TextTokenizer st = new TextTokenizer(run.value, new char[]{'\n'});
				
				// Same layout as the plain branch, but x advances by the bold font's widths.
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					if((token == null) || (token.length() == 0)){
						y+=fm.getHeight();
						x = startX;
						continue;
					}
					
					g.drawString(token, x, y + fm.getHeight() - fm.getDescent());
					endIdx = run.value.indexOf(token, endIdx) + token.length();

					if((endIdx < run.value.length()) && (run.value.charAt(endIdx) == '\n')){
						y+=fm.getHeight();
						x = startX;
						continue;
					}
					
					x += boldfm.stringWidth(token);
				}
			}
		}
	}
	
	/**
	 * Total width of all runs laid on one line, each run measured with its own font's metrics.
	 */
	public int getUnwrappedWidth(FontMetrics normalfm, FontMetrics boldfm) {
		return(TextUtilities.getUnwrappedWidth(runs, normalfm, boldfm));
	}	
}
