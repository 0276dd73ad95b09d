/*
 * Lays out the children of a toolbar panel in a single row or a single column. The toolbar comes
 * from the panel's "TOOLBAR_PROPERTY" client property. When the toolbar's orientation is 0,
 * children run left to right: every PButton takes the widest PButton preferred width and other
 * children take their own preferred width. Otherwise children stack top to bottom at their
 * preferred height and span the full inner width. Constraints are ignored, so the add and remove
 * callbacks do nothing.
 */
package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class ToolBarComponentLayout implements LayoutManager2 {

  /**
   * Null when the client property is absent; vert is then false and every layout method takes the
   * column path.
   */
  protected PToolBar toolBar;
  protected PPanel parent;
  protected int orientation;

  public ToolBarComponentLayout(PPanel parent) {
    this.parent = parent;
    toolBar = (PToolBar)parent.getClientProperty("TOOLBAR_PROPERTY");
  }

  public void addLayoutComponent(Component comp, Object constraints) {
  }
    
  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }
    
  public float getLayoutAlignmentX(Container target) {
    return 0;
  }
    
  public float getLayoutAlignmentY(Container target) {
    return 0;
  }
    
  public void invalidateLayout(Container target) {
  }
    
  /**
   * left is the running position along the main axis. It starts at the left inset for a row and at
   * the top inset for a column, and each visible child advances it by its size.
   */
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Dimension d = parent.getSize();
      Insets insets = parent.getInsets();
      boolean vert = toolBar != null && toolBar.getOrientation() == 0;
      int ncomponents = parent.getComponentCount();
      int left = vert ? insets.left : insets.top;
      int maxw = findMaxWidth(parent);
      int innerWidth = insets.left + insets.right;
      int innerHeight = insets.top + insets.bottom;        

      // A lone child that is not an AbstractButton fills the whole area inside the insets. A lone
      // AbstractButton is placed the same way as in the general loop.
      if (ncomponents == 1) {
        Component comp = parent.getComponent(0);
        if (comp instanceof AbstractButton) {
          for (int i = 0; i < ncomponents; i++) {
            comp = parent.getComponent(i);
            if (comp.isVisible()) {
              if (vert) {
                int dim = comp instanceof PButton? maxw : comp.getPreferredSize().width;
                if (i == ncomponents - 1 && !(comp instanceof AbstractButton) && toolBar.isFloating() && toolBar.isDialogResizable()) {
                  dim = d.width - left - innerWidth;
                }
                comp.setBounds(left, insets.top, dim,  d.height- innerHeight);
                left += dim;
              } else {
                int dim = comp.getPreferredSize().height;
                comp.setBounds(insets.left, left, d.width - innerWidth, dim);
                left += dim; 
              }
            } else {
              // Hidden children get empty bounds so they take up no area.
              comp.setBounds(0, 0, 0, 0);
            }
          }
          return;
        }
        comp.setBounds(insets.left, insets.top, d.width - innerWidth,  d.height- innerHeight);
      } else {
        for (int i = 0; i < ncomponents; i++) {
          Component comp = parent.getComponent(i);
          if (comp.isVisible()) {
            if (vert) {
              int dim = comp instanceof PButton? maxw : comp.getPreferredSize().width;
              // In a floating, resizable toolbar, a last child that is not an AbstractButton
              // stretches to the right inset. For example, a width of 300, left at 120 and
              // insets.right of 4 give it a width of 176.
              if (i == ncomponents - 1 && !(comp instanceof AbstractButton) && toolBar.isFloating() && toolBar.isDialogResizable()) {
                dim = d.width - left - insets.right;
              }
              comp.setBounds(left, insets.top, dim,  d.height- innerHeight);
              left += dim;
            } else {
              int dim = comp.getPreferredSize().height;
              comp.setBounds(insets.left, left, d.width - innerWidth, dim);
              left += dim; 
            }
          } else {
            comp.setBounds(0, 0, 0, 0);
          }
        }
      }

    }



  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }    

  /**
   * With no children the result is 0x0, without insets. Hidden children are counted here too. In a
   * row, the width is only the first child's minimum width plus insets and the height is the
   * tallest minimum height. In a column it is the widest minimum width and the first child's
   * minimum height.
   */
  public Dimension minimumLayoutSize(Container parent) {
    Dimension dim = new Dimension(0, 0);

    synchronized(parent.getTreeLock()) {
      int ncomponents = parent.getComponentCount();

      Insets insets = parent.getInsets();
      boolean horizontal = toolBar != null && toolBar.getOrientation() == 0;

      if (ncomponents == 1) {
        dim = parent.getComponent(0).getMinimumSize();
      } else if (ncomponents > 0) {
        int[] sizes = new int[ncomponents];

        for (int i = 0; i < ncomponents; i++) {
          Component comp = parent.getComponent(i);
          Dimension d = comp.getMinimumSize();
          sizes[i] = horizontal ?  d.height : d.width;
        }

        dim.width = horizontal? 
                    parent.getComponent(0).getMinimumSize().width + insets.left + insets.right:
          ToolBarLineManager.getMax(sizes) + insets.left + insets.right;
        dim.height = horizontal? 
                     ToolBarLineManager.getMax(sizes) + insets.top + insets.bottom:
          parent.getComponent(0).getMinimumSize().height + insets.top + insets.bottom;
      }

    }

    return dim;
  }
    
  /**
   * Adds up the main-axis size of visible children and takes the largest cross-axis size, then
   * adds insets. For example, a row holding PButtons 20 and 30 wide and a 50-wide label has maxw
   * 30, so the width is 30+30+50 plus insets.
   */
  public Dimension preferredLayoutSize(Container parent) {
    Dimension dim = new Dimension(0, 0);
    
    synchronized(parent.getTreeLock()) {
      int ncomponents = parent.getComponentCount();      
      Insets insets = parent.getInsets();

      int maxw = findMaxWidth(parent);
      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;
      int maxh = 0;
      boolean vert = toolBar != null && toolBar.getOrientation() == 0;
      for (int i = 0 ; i < ncomponents ; i++) {
        Component comp = parent.getComponent(i);
        Dimension d = comp.getPreferredSize();
        if (comp.isVisible()) {
          if (vert) {
            dim.width += (comp instanceof PButton? maxw : d.width);
            maxh = maxh > d.height ? maxh : d.height;
          } else {
            dim.height += d.height;
            maxh = maxh > d.width ? maxh : d.width;
          }
        }
      }
      
      if (vert) {
        dim.height += maxh;
      } else {        
        dim.width += maxh;
      }
      return dim;
    }
  }

  /**
   * Hidden PButtons count as well. Returns 0 when there are no PButtons.
   */
  private final int findMaxWidth(Container parent) {
    int maxw = 0;
    for(int i = 0; i < parent.getComponentCount(); i++ ) {
      Component comp = parent.getComponent(i);
      if (comp instanceof PButton) {
        maxw = Math.max(maxw, comp.getPreferredSize().width);
      }
    }    
    return maxw;
  }
}
