package com.quaveria.elements.dx.install.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Stacks visible components top to bottom, stretching each to the container's inner width. A new
 * column starts to the right when the next component would pass the available height.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {
  public final static int TOP = 0;

  public final static int MIDDLE = 1;

  public final static int BOTTOM = 2;

  // this alignment specifies if the layout should be top, middle or bottom aligned.
  protected int align;

  // the flow layout manager uses a scheme of horizontal and vertical gaps to separate components
  protected int hgap, vgap;

  /**
   * Creates a VerticalLayout with middle alignment, horizontal gap of 5, and vertical gap of 5.
   */
  public VerticalFlowLayout() {
    this(MIDDLE, 5, 5); // call other constructor
  }

  /**
   * Creates a VerticalLayout with the specified alignment, horizontal gap of 5 and vertical gap of 5.
   */
  public VerticalFlowLayout(int align) {
    this(align, 5, 5); // call other contructor
  }

  /**
   * Creates a VerticalLayout with the specified alignment, horizontal gap and vertical gap.
   */
  public VerticalFlowLayout(int align, int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
    setAlignment(align);
  }

  /**
   * Returns the current alignment.
   */
  public int getAlignment() {
    return align;
  }

  /**
   * Sets the current alignment.
   */
  public void setAlignment(int align) {
    // Values other than TOP, MIDDLE and BOTTOM are stored as given. Layout then applies no offset,
    // as for TOP, and toString omits the alignment.
    this.align = align;
  }

  /**
   * Returns the horizontal gap between components.
   */
  public int getHgap() {
    return hgap;
  }

  /**
   * Sets the horizontal gap between components.
   */
  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  /**
   * Returns the vertical gap between components.
   */
  public int getVgap() {
    return vgap;
  }

  /**
   * Sets the vertical gap between components.
   */
  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  /**
   * Adds the specified component with the specified name to the layout.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  /**
   * Removes the specified component from the layout.
   */
  public void removeLayoutComponent(Component comp) {
  }

  /**
   * Returns the preferred dimensions for this layout given the <I>visible</I>
   * components in the specified target container.
   * 
   * @param target the component which needs to be laid out
   * @see Container
   * @see #minimumLayoutSize
   */
  public Dimension preferredLayoutSize(Container target) {
    // Sized as a single column, so any wrapping into more columns is not reflected. With visible
    // heights 20 and 30, vgap 5 and zero insets, the height is 55. hgap counts on both sides of
    // the width; vgap goes only between components.
    synchronized (target.getTreeLock()) {
      // initialize
      Dimension dim = new Dimension(0, 0);
      int nComps = target.getComponentCount(), nVisibleComps = 0;

      // Iterate over all visible components adding up widhts and heights.
      for (int i = 0; i < nComps; i++) {
        Component c = target.getComponent(i);
        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          dim.width = Math.max(dim.width, d.width);
          dim.height += d.height;
          nVisibleComps++;
        }
      }
      if (nVisibleComps > 1) {
        dim.height += (nVisibleComps - 1) * vgap;
      }

      // add space for the horizontal and vertical insets.
      Insets insets = target.getInsets();
      dim.width += (insets.left + insets.right + (2 * hgap));
      dim.height += (insets.top + insets.bottom);

      return dim;
    }
  }

  /**
   * Returns the minimum dimensions for this layout given the <I>visible</I>
   * components in the specified target container.
   * 
   * @param target the component which needs to be laid out
   * @see Container
   * @see #preferredLayoutSize
   */
  public Dimension minimumLayoutSize(Container target) {
    // Same sum as preferredLayoutSize, using minimum sizes.
    synchronized (target.getTreeLock()) {
      // initialize
      Dimension dim = new Dimension(0, 0);
      int nComps = target.getComponentCount(), nVisibleComps = 0;

      // iterate over all visible components adding up widths and heights
      for (int i = 0; i < nComps; i++) {
        Component c = target.getComponent(i);
        if (c.isVisible()) {
          Dimension d = c.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          dim.height += d.height;
          nVisibleComps++;
        }
      }
      if (nVisibleComps > 1) {
        dim.height += (nVisibleComps - 1) * vgap;
      }

      // add space for the horizontal and vertical insets.
      Insets insets = target.getInsets();
      dim.width += (insets.left + insets.right + (2 * hgap));
      dim.height += (insets.top + insets.bottom);

      return dim;
    }
  }

  ///////////////////////////////////////////////

  private void moveComponents(Container target, int x, int y, int width, int height, int columnStart, int columnEnd) {
    synchronized (target.getTreeLock()) {
      // height is the space left below the column. MIDDLE shifts down by half of it and BOTTOM by
      // all of it. If one component alone is taller than the space, the value is negative and the
      // column moves up.
      switch (align) {
      case TOP:
        y += 0;
        break;
      case MIDDLE:
        y += (height / 2);
        break;
      case BOTTOM:
        y += height;
        break;
      }

      for (int i = columnStart; i < columnEnd; i++) {
        Component c = target.getComponent(i);
        if (c.isVisible()) {
          // Keeps the height set in layoutContainer; invisible components are not moved.
          c.setSize(width, c.getHeight());
          c.setLocation(x, y);
          y += (c.getHeight() + vgap);
        }
      }
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      int maxheight = target.getHeight() - (insets.top + insets.bottom);
      int nComps = target.getComponentCount();
      int x = insets.left + hgap;
      int columnWidth = 0, columnHeight = 0, columnStart = 0;
      int i = 0;
      for (; i < nComps; i++) {
        Component c = target.getComponent(i);
        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          // Every visible component gets the full inner width, so each column has that width.
          d.width = target.getWidth() - insets.left - insets.right - (hgap * 2);
          c.setSize(d.width, d.height);

          // The columnHeight != 0 check places the first component of a column even when it alone
          // is too tall.
          if ((columnHeight != 0) && ((columnHeight + d.height) > maxheight)) {
            // wrap
            moveComponents(target, x, insets.top, columnWidth, maxheight - columnHeight, columnStart, i);
            columnHeight = d.height;
            // The next column starts one hgap to the right of the finished one.
            x += (hgap + columnWidth);
            columnWidth = d.width;
            columnStart = i;
          }
          else {
            if (columnHeight > 0) {
              // vgap goes only between components within a column.
              columnHeight += vgap;
            }
            columnHeight += d.height;
            columnWidth = Math.max(columnWidth, d.width);
          }
        }
      }
      // Flush the last column; i equals nComps here.
      moveComponents(target, x, insets.top, columnWidth, maxheight - columnHeight, columnStart, i);
    }
  }

  public String toString() {
    String str = "";
    switch (align) {
    case TOP:
      str = ",align=top";
      break;
    case MIDDLE:
      str = ",align=middle";
      break;
    case BOTTOM:
      str = ",align=bottom";
      break;
    }
    return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + str + "]";
  }
}
