/*
 * Renders a PTabbedPane tab as a button with one slanted corner. When unselected, the cut-off
 * corner is filled with the pane background; when selected, a line is drawn along the diagonal;
 * contains leaves that same triangle out of hit testing. getTabRendererComponent stores the pane
 * and sets colours, border, text and text rotation for the placement. Placement codes 2, 3 and 4
 * mean left, bottom and right, and any other value means top. updateUI loads the colours that
 * setNewColors applies, and paint and contains read tabbedpane, so getTabRendererComponent must
 * run first.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TabRendererImpl2 extends PButton implements TabRenderer {

/**
 * These borders are static and reassigned by each constructor, so all instances share the set
 * built last.
 */
protected static Border emptyBorderTB,
                      emptyBorderLR,
                      emptyBorderB,
                      emptyBorderR;

protected Color selectedFg;
protected Color selectedBg;
protected Color unselectedBg;
protected Color unselectedFg;

protected Color lightEdge;
protected Color darkEdge;

protected PTabbedPane tabbedpane;

// non-null when Graphics2D is available; selects the side border layout
static Class gr2D = null;
static {
	try 
	{
		gr2D = Class.forName("java.awt.Graphics2D");
	}
	catch (Throwable ignored) {}
}
	
public TabRendererImpl2() {
    emptyBorderTB = new EmptyBorder(0, 3, 0,7);
    emptyBorderB  = new EmptyBorder(0, 3, 0, 7);
    setOpaque(true);
	// With Graphics2D, the side-placement borders have two zero insets; without it, all four of
	// their insets are nonzero.
	if (gr2D != null) {
    	emptyBorderLR = new EmptyBorder(7, 0, 3, 0);
    	emptyBorderR  = new EmptyBorder(3, 0, 7, 0);
	} else {
    	emptyBorderLR = new EmptyBorder(3, 6, 8, 3);
    	emptyBorderR  = new EmptyBorder(3, 2, 8, 6);
	}
  }//end TabRendererImpl2
// excludes the corner cut off by the slanted tab edge
public boolean contains (int x, int y) 
	{
		// Only points inside the bounding rectangle are tested further. The cut corner is a right
		// triangle with one 7-pixel leg and one leg spanning the full tab height or width.
		boolean contains = super.contains (x,y);
		if (contains)
		{
			Rectangle bounds = getBounds();
			int width = bounds.width;
			int height = bounds.height;
			switch (tabbedpane.getTabPlacement()) 
			{
    			case 2:
					{
    					int dY = height-y;
						// Left placement cuts the bottom-left corner. A point within 7 pixels of
						// the bottom stays only if width*dY exceeds 7*(width-x), that is, if it
						// lies above the line from (0, height-7) to (width, height).
						contains = (dY > 7) ? true : !((width*dY + 7*x-7*width) <= 0);
    					break;
					}
    			case 3:
					{
    					int dX = width-x;
						// Bottom placement cuts the bottom-right corner along the line from
						// (width, 0) to (width-7, height); a point stays only if height*dX exceeds
						// 7*y.
						contains = (dX > 7) ? true : !((height*dX - 7*y) <= 0);
						break;
					}
    			case 4:
					{
    					int dY = height-y;
						// Right placement cuts the bottom-right corner along the line from (0,
						// height) to (width, height-7); a point stays only if width*dY exceeds
						// 7*x.
						contains = (dY > 7) ? true : !((width*dY - 7*x) <= 0);
						break;
					}
    			default:
					{
    					int dX = width-x;
    					// Top placement cuts the top-right corner along the line from (width-7, 0)
    					// to (width, height). Example: with height 20 and dX 3, y 10 gives
    					// 60+70-140 = -10, so the point is outside; y 12 gives 4, so it is inside.
    					contains = (dX > 7) ? true : !((height*dX + 7*y - 7*height) <= 0);
						break;
					}			
			}
		}
		return contains;
	}

    public Component getTabRendererComponent(PTabbedPane tabbedpane, Object value, int index,
                                         boolean sel, boolean hasFocus, int placement, Icon icon) {

        this.tabbedpane = tabbedpane;
        // setNewColors supplies both the colours and the placement's border. The text rotation is
        // then 270 for left tabs, 90 for right tabs and 0 otherwise.
        setNewColors(tabbedpane, sel);
        setIcon(icon);
        setFont(tabbedpane.getFont());
        setEnabled(tabbedpane.isEnabledAt(index));
        setText((value == null) ? "" : value.toString());

        // 2 = left, 3 = bottom, 4 = right, otherwise top
        switch (placement) {
          case 2:
              setTextRotation(270);
              break;

          case 3:
              setTextRotation(0);
              break;

          case 4:
              setTextRotation(90);
              break;

          default:
              setTextRotation(0);
              break;
        }

        return this;
      }//end getTabRendererComponent

    public boolean isTabActive(PTabbedPane pane) {
        return isSelected();
    } //end isTabActive

    /**
     * Draws the slant over the button content. An unselected tab fills the cut-off triangle with
     * the pane background so the tab looks slanted. A selected tab draws brighter and darker
     * shades of its own background, with the darker line running along the slant.
     */
    public void paint(Graphics g) {
        super.paint(g);
	    if (!isBorderPainted()) {
            return;
        }

        int     x       = 0,  y       = 0;
        int     width   = getBounds().width,
                height  = getBounds().height;

        boolean sel     = getModel().isSelected();

        switch (tabbedpane.getTabPlacement()) {
          case 2:
              // Width is reduced by one so lines at x+width land on the last column.
              width -= 1;
              if (sel) {
                  g.setColor (getBackground().brighter());
                  g.drawLine (x, y,
                              x+width, y);
                  height -= 1;
          g.drawLine (x,  y,
                      x, y+height-7);
          
          g.setColor (getBackground().darker());
          g.drawLine (x, y+height-6,
                      x+width, y+height);
              } else {
                  // This is the triangle that contains rejects for left tabs, from (0, height-7)
                  // down to the bottom-left corner and across to (width, height).
                  int xPoints[] = {x, x,      x+width},
                      yPoints[] = {y+height-7, y+height, y+height};
                  g.setColor (tabbedpane.getBackground());
                  g.fillPolygon (xPoints, yPoints, xPoints.length);
                  g.setColor (lightEdge);
                  g.drawLine (x+width, y,
                              x+width, y+height);
              }//end else
              break;

          case 3:
              height -= 1;

              if (sel) {
                  width   -= 1;

                  g.setColor (getBackground().brighter());
                  g.drawLine (x,    y,
                              x,    y+height);
		      
                  g.setColor (getBackground().darker());
                  g.drawLine (x, y+height,
                              x+width-7,  y+height);
                  g.drawLine (x+width-6,y+height,
                              x+width,    y);
              } else {
                  // Bottom-right triangle for bottom tabs; its lower edge sits at height+1 because
                  // height was reduced by one above.
                  int xPoints[] = {x+width-7, x+width, x+width},
                      yPoints[] = {y+height+1, y+height+1, y};
                  g.setColor (tabbedpane.getBackground());
                  g.fillPolygon (xPoints, yPoints, xPoints.length);
				  
                  g.drawLine (x+width-1,  y+3,
                              x+width-1,  y+height);
                  g.setColor (darkEdge);
                  g.drawLine (x,y, x+width-1,y);
              }//end else
              break;

          case 4:
              width -= 1;
              if (sel) {
                  height -= 1;
                  g.setColor (getBackground().brighter());
                  g.drawLine (x, y,
                              x+width, y);
                  g.setColor (getBackground().darker());
                  g.drawLine (x+width,  y,
                              x+width, y+height-7);
                  g.drawLine (x+width,y+height-6,
                              x, y+height);
              } else {
                  int xPoints[] = {x+width, x+width, x},
                      yPoints[] = {y+height-7, y+height, y+height};
                  g.setColor (tabbedpane.getBackground());
                  g.fillPolygon (xPoints, yPoints, xPoints.length);
                  // The right-tab triangle is also outlined in the pane background, so its edge
                  // pixels match the fill.
                  g.drawPolygon (xPoints, yPoints, xPoints.length);
                  g.setColor (darkEdge);
                  g.drawLine (x, y,
                              x, y+height);
              }
		      break;

          default:
              height -= 1;

              if (sel) {
                  width -= 1;

                  g.setColor (getBackground().brighter());
                  g.drawLine (x,        y,
                              x,        y+height+1);
                  g.drawLine (x,        y,
                              x+width-7,    y);
                  
                  g.setColor (getBackground().darker());
                  g.drawLine (x+width-6,  y,
                              x+width,    y+height+1);
                  
		          g.setColor (tabbedpane.getBackground());
                  g.drawLine (x,         y+height+1,
                              x+width,   y+height+1);
              } else {
                  int xPoints[] = {x+width-7, x+width, x+width},
                      yPoints[] = {y, y, y+height};
                  g.setColor (tabbedpane.getBackground());
                  g.fillPolygon (xPoints, yPoints, xPoints.length);

		          g.drawLine (x+width-1,  y,
                              x+width-1,  y+height-3);
                  g.setColor (lightEdge);
                  g.drawLine (x,          y+height,
                              x+width-1,  y+height);
              }//end else
	      break;
      }//end switch
  }//end paint

/**
 * Besides the colours, this sets the border for the pane's current placement, so setTabActive also
 * refreshes the padding if the placement has changed.
 */
private void setNewColors(PTabbedPane pane, boolean sel) {
    setBackground(sel ? selectedBg : unselectedBg);
    setForeground(sel ? selectedFg : unselectedFg);
    switch (pane.getTabPlacement()) {
      case 2:
          setBorder(emptyBorderLR);
          break;

      case 3:
          setBorder(emptyBorderB);
          break;

      case 4:
          setBorder(emptyBorderR);
          break;

      default:
          setBorder(emptyBorderTB);
    }
  }//end setNewColors

/**
 * Selection lives in the button's selected state, which isTabActive and paint read back.
 */
public void setTabActive(PTabbedPane pane, boolean sel) {
    setNewColors(pane, sel);
    setSelected(sel);
  }//end setTabActive

public void updateUI() {
    super.updateUI();
    selectedFg = UIManager.getColor("TabbedPane.foreground");
    unselectedFg = UIManager.getColor("TabbedPane.unselectedForeground");
    selectedBg = UIManager.getColor("TabbedPane.background");
    // The unselected background is the selected one scaled to 80% per channel and truncated: (200,
    // 150, 99) becomes (160, 120, 79). TabbedPane.background must be set, since its channels are
    // read here.
    unselectedBg = new Color ( (int) (selectedBg.getRed() * 0.8),
							   (int) (selectedBg.getGreen() * 0.8),
							   (int) (selectedBg.getBlue() * 0.8));
      lightEdge = UIManager.getColor ("Defaults.lightEdgeColor");
      darkEdge = UIManager.getColor ("Defaults.darkEdgeColor");
      // Clears any background images, so only the solid colours and drawn edges show.
      setBackgroundImage (null);
      setPressedBackgroundImage(null);
  }//end updateUI
}//end TabRendererImpl2
