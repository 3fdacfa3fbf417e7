/*
 * Swing component that paints a two-tone etched line: a lighter and a darker one-pixel line side
 * by side, in an order that flips with isRaised. Its preferred and minimum size are both
 * separatorWidth by separatorHeight, which is 4 by 20 unless set otherwise.
 */
package com.quaveria.elements.dx.install.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JComponent;

public class Separator extends JComponent {
	protected boolean isRaised = false;
	protected int orientation = HORIZONTAL;
	protected int separatorHeight = 20;
	protected int separatorWidth = 4;
	protected int marginTop = 0;
	protected int marginLeft = 0;
	protected int marginBottom = 0;
	protected int marginRight = 0;
	/**
	 * Shared by all instances, and computed from the system control colors on the first paint of
	 * any separator.
	 */
	protected static Color shadowColor;
	protected static Color highlightColor;
	
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	  
	public Separator() {
		this(false);
	}
	  
	/**
	 * Sets only the width; the height keeps its default of 20.
	 */
	public Separator(int w){
		this(false);
		separatorWidth = w;
	}

	public Separator(int w, int h){
		this(false, w, h);
	}
	
	public Separator(boolean raised) {
		isRaised = raised;
	}
	
	public Separator(boolean raised, int w, int h){
		isRaised = raised;
		separatorWidth = w;
		separatorHeight = h;
	}

	public boolean isRaised(){
		return(isRaised);
	}
	  
	public void setRaised(boolean b) {
		isRaised = b;
		repaint();
	}
	  
	public int getSeparatorWidth(){
		return(separatorWidth);
	}
  
	public void setSeparatorWidth(int i) {
		separatorWidth = i;
		repaint();
	}
	
	public int getSeparatorHeight(){
		return(separatorHeight);
	}
	
	public void setSeparatorHeight(int i){
		separatorHeight = i;
	}
	
	public int getOrientation(){
		return(orientation);
	}
	
	public void setOrientation(int orientation){
		this.orientation = orientation;
		repaint();
	}
	
	/**
	 * A null argument leaves the margins unchanged; of the four margins, only left and right are
	 * read by paintComponent, and only in the VERTICAL case.
	 */
	public void setMargin(Insets insets) {
		if (insets == null) return;
		
		marginTop = insets.top;
		marginLeft = insets.left;
		marginBottom = insets.bottom;
		marginRight = insets.right;
	}
	
	public void paintComponent(Graphics g){
		Dimension size = getSize();
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		
		if (shadowColor == null) {
			shadowColor = SystemColor.controlDkShadow.brighter();
			highlightColor = SystemColor.controlLtHighlight.brighter();
		}
		
		Color left, right;
		
		// Raised draws the highlight first (left or top) and the shadow second; not raised
		// reverses them.
		if (isRaised) {
			left = highlightColor;
			right = shadowColor;
		} else {
			left = shadowColor;
			right = highlightColor;
		}
		
		// HORIZONTAL draws two vertical lines down the middle column and the one after it, for
		// example columns 2 and 3 of a 4-pixel-wide component.
		if (orientation == HORIZONTAL) {
			x = size.width / 2;
			y = 0;
			
			g.setColor(left);
			g.drawLine(x, y, x, size.height - 1);
			
			g.setColor(right);
			g.drawLine(x + 1, y, x + 1, size.height - 1);
		} else {
			// Otherwise two horizontal lines run across the middle row and the row below it, from
			// marginLeft + 1 to the width minus marginRight minus 1.
			x = marginLeft + 1;
			y = size.height / 2;
			width = size.width - marginRight - 1;
			height = y;

			g.setColor(left);
			g.drawLine(x, y, width, height);

			g.setColor(right);
			g.drawLine(x, y + 1, width, height + 1);
		}
	}
	
	/**
	 * Minimum equals preferred, so a layout that honors minimum sizes cannot shrink the separator
	 * below its set size.
	 */
	public Dimension getMinimumSize() {
		return(getPreferredSize());
	}
	
	public Dimension getPreferredSize() {
		return(new Dimension(separatorWidth, separatorHeight));
	}
}
