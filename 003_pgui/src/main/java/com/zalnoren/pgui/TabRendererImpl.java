/*
 * Renders one tab of a PTabbedPane as a bevelled button whose colours, border padding and
 * background image follow the tab placement and selection. getTabRendererComponent sets up this
 * single component for a tab and returns it. paint then draws the edge lines for the pane's
 * current placement. Placement codes 2, 3 and 4 mean left, bottom and right, and any other value
 * means top. Background images are read from UIManager once per side and cached until updateUI
 * clears the cache. paint reads tabbedpane, so getTabRendererComponent must run before the first
 * paint.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class TabRendererImpl extends PButton implements TabRenderer, PGUIConstants {

/**
 * These borders are static, and every constructor call replaces them, so all renderers share the
 * most recently built set. Each set has one inset of 1 and the rest 2, with the 1 in a different
 * position for each placement.
 */
protected static Border emptyBorderTB,
                      emptyBorderLR,
                      emptyBorderB,
                      emptyBorderR;

protected Color selectedFg;
protected Color selectedBg;
protected Color unselectedBg;
protected Color unselectedFg;

protected PTabbedPane tabbedpane;

/**
 * Background and pressed images for each side, loaded lazily by the set*Image methods and kept
 * until updateUI nulls them.
 */
protected Image cachedTop,cachedPTop;
protected Image cachedBottom,cachedPBottom;
protected Image cachedRight,cachedPRight;
protected Image cachedLeft,cachedPLeft;
/**
 * Drawing style for each side. The value -1, written by updateUI, marks the side as not loaded, so
 * the next set*Image call for it rereads UIManager.
 */
protected int cachedSTop;
protected int cachedSBottom;
protected int cachedSRight;
protected int cachedSLeft;

/**
 * Bevel line colours used by paint, reloaded from the Defaults.* keys on each updateUI.
 */
protected Color lightEdge;
protected Color darkEdge;
protected Color shadow;

/** Defines the margins around the content in the tab */
private Insets insets = new Insets(0, 0, 0, 0);

public TabRendererImpl() {
    // The top-placement border is applied right away so the button has padding before any
    // placement is known.
    emptyBorderTB = new EmptyBorder(2, 2, 1, 2);
    emptyBorderLR = new EmptyBorder(2, 2, 2, 1);
    emptyBorderB  = new EmptyBorder(1, 2, 2, 2);
    emptyBorderR  = new EmptyBorder(2, 1, 2, 2);

    setBorder(emptyBorderTB);

    setOpaque(true);
  }//end TabRendererImpl

/**
 * Colours are reread from UIManager on every call. When the specific foreground keys are missing,
 * the selected foreground falls back to TabbedPane.foreground and the unselected one to
 * Button.shadow.
 */
public Component getTabRendererComponent(PTabbedPane tabbedpane, Object value, int index,
                                         boolean selected, boolean hasFocus, int placement, Icon icon) {

    this.tabbedpane = tabbedpane;

    selectedFg = UIManager.getColor("TabbedPane.selectedForeground");
    unselectedFg = UIManager.getColor("TabbedPane.unselectedForeground");
    if (null == selectedFg) {
      selectedFg = UIManager.getColor("TabbedPane.foreground");
    }
    if (null == unselectedFg) {
      unselectedFg = UIManager.getColor("Button.shadow");
    }

    selectedBg = UIManager.getColor("TabbedPane.background");
    unselectedBg =  UIManager.getColor("TabbedPane.background");

    // The text shadow uses the button shadow colour, offset one pixel right and none down;
    // setNewColors turns it on only for the selected tab.
    setShadowColor(UIManager.getColor("Button.shadow"));
    setShadowDirX(1);
    setShadowDirY(0);
 
    // Applies the colours just read, so it must come after the UIManager lookups above.
    setNewColors(tabbedpane, selected);
    setIcon(icon);
    setFont(tabbedpane.getFont());
    setEnabled(tabbedpane.isEnabledAt(index));
    // A null value shows as an empty label rather than the text "null".
    setText((value == null) ? "" : value.toString());
    Border border = null;
    // 2 = left, 3 = bottom, 4 = right, otherwise top
    switch (placement) {
      case 2:
          border = emptyBorderLR;
          setLeftImage();
          break;

      case 3:
          border = emptyBorderB;
          setBottomImage();
          break;

      case 4:
          border = emptyBorderR;
          setRightImage();
          break;

      default:
          border = emptyBorderTB;
          setTopImage();
    }
    setBorder(border);

    return this;
}//end getTabRendererComponent

public boolean isTabActive(PTabbedPane pane) {
    return isSelected();
} //end isTabActive

/**
 * Paints the button content first, then overlays the edge lines. Placement is reread from
 * tabbedpane here, so if the placement changed since getTabRendererComponent, the border and image
 * are switched to match.
 */
public void paint(Graphics g) {
    super.paint(g);
    Border border = null;

    switch (tabbedpane.getTabPlacement()) {
      case 2:
          border = emptyBorderLR;
          setLeftImage();
          break;

      case 3:
          border = emptyBorderB;
          setBottomImage();
          break;

      case 4:
          border = emptyBorderR;
          setRightImage();
          break;

      default:
          border = emptyBorderTB;
          setTopImage();
    }

	  // With border painting off, the image chosen above still applies, but the border is not
	  // reset and no edges are drawn.
	  if (!isBorderPainted()) {
        return;
    }

    setBorder(border);

    // Insets of the border just set. The unselected branches use the inset on the placement's own
    // side to shift their outline.
    insets = getInsets ();

    int     x       = 0, y = 0;
    int     width   = getBounds().width,
            height  = getBounds().height;

    boolean sel     = getModel().isSelected();

    switch (tabbedpane.getTabPlacement()) {
      case 2:
          // Selected left tab: light edge on the left and top with a one-pixel corner step at
          // (1,1), and shadow and dark lines along the bottom two rows. The right side is left
          // open.
          if (sel) {
		      g.setColor(lightEdge);
			  g.drawLine (x,      y+2,
						  x,      y+height-3);
			  g.drawLine (x+1,    y+1,
						  x+1,    y+1);
			  g.drawLine (x+2,    y,
						  x+width-1,y);
			  g.setColor(shadow);
			  g.drawLine (x+2,    y+height-2,
						  x+width-1,y+height-2);
			  g.setColor(darkEdge);
			  g.drawLine (x+2,    y+height-1,
						  x+width-1,y+height-1);
		  }
		  else {
              // Worked example: with width 30 and insets.left 2, x becomes 1 and width 28, so the
              // light line at x+width lands on column 29, the last column.
              x += insets.left;
              width -= insets.left;
              x -= 1;

              g.setColor(shadow);
              g.drawLine (x,      y+2,
						  x,      y+height-3);
              g.drawLine (x+1,    y+1,
						  x+1,    y+1);
              g.drawLine (x+2,    y,
						  x+width-1,y);
			  g.drawLine (x+1,	  y+height-2,
						  x+width-1,	y+height-2);
              g.setColor(lightEdge);
			  g.drawLine (x+width, y-1,
						  x+width,	y+height+1);
              g.setColor (darkEdge);
              g.drawLine (x+2,	    y+height-1,
						  x+width-2,y+height-1);
          }
          break;

      case 3:
          // Selected bottom tab: light left edge and corner pixel, with shadow and dark lines
          // along the bottom and right. The top row stays open.
          if (sel) {
		      g.setColor(lightEdge);
              g.drawLine (x,    y,
						  x,    y+height-3);
              g.drawLine (x+1,  y+height-2,
						  x+1,    y+height-2);

			  g.setColor(shadow);
              g.drawLine (x+2,      y+height-2,
						  x+width-3,  y+height-2);
              g.drawLine (x+width-2,y,
						  x+width-2,    y+height-3);

              g.setColor(darkEdge);
              g.drawLine (x+2,        y+height-1,
						  x+width-3,    y+height-1);
              g.drawLine (x+width-2,  y+height-2,
						  x+width-2,      y+height-2);
              
              g.drawLine (x+width-1,    y, 
						  x+width-1,      y+height-3);
          } else {
              // The outline is drawn from row 1 down, shrunk by insets.bottom. The last dark line
              // is drawn after y is put back to 0, so it covers row 0.
              height    -= insets.bottom;
              y += 1;
              height -= 1;

              g.setColor(shadow);
              g.drawLine (x,    y,
						  x,      y+height-4);
              g.drawLine (x+1,  y+height-3,
						  x+2,      y+height-2);
			  g.drawLine (x+3,  y+height-2,
						  x+width-3,height+y-2);
			  g.drawLine (x+width-2,y,
						  x+width-2,    y+height-3);
              g.drawLine (x,		y,
						  x+width,      y);
              g.setColor(darkEdge);
		      g.drawLine (x+3,		height+y-1,
						  x+width-3,    height+y-1);
              g.drawLine (x+width-2,height+y-2,
						  x+width-2,    height+y-2);
              g.drawLine (x+width-1,y,
						  x+width-1,    y+height-3);
			  y -= 1;
              g.drawLine (x,        y,
						  x+width,  y);
          }
          break;

      case 4:
          // Selected right tab: light top edge, with shadow and dark lines on the bottom and right
          // and single-pixel corners. The left side stays open.
          if (sel) {
		      g.setColor(lightEdge);
              g.drawLine (x,  		  y,
						  x+width-3,  y);
              g.setColor(shadow);
              g.drawLine (x,  		    y+height-2,
						  x+width-3,    y+height-2);
              g.drawLine (x+width-2,  y+2,
						  x+width-2,    y+height-3);

              g.setColor(darkEdge);
              g.drawLine (x+width-2,  y+1,
						  x+width-2,    y+1);
              g.drawLine (x+width-2,  y+height-2,
						  x+width-2,    y+height-2);
              g.drawLine (x+width-1,  y+2,
						  x+width-1,    y+height-3);
              g.drawLine (x,		  y+height-1,
						  x+width-3,    y+height-1);
          } else {
              // x starts at 1, so the dark line drawn at x-1 fills column 0 over the full height.
              width -= insets.right;      
              x += 1;
			  g.setColor (shadow);
			  g.drawLine (x+width-3,y+1,
                                x+width-3,y+1);
              g.drawLine (x+width-2,y+2,
                                x+width-2,y+height-3);
              g.drawLine (x,        y+height-2,
                                x+width-3,y+height-2);
			  g.drawLine (x,		y,
                                x+width-4,y);
              g.drawLine (x,		y,
                                x,      y+height-1);

              g.setColor (darkEdge);
              g.drawLine (x+width-2,y+1,
                                x+width-2,y+1);
              g.drawLine (x+width-2,y+height-2,
                                x+width-2,y+height-2);
              g.drawLine (x+width-1,y+2,
                                x+width-1,y+height-3);
			  g.drawLine (x,		y+height-1,
                                x+width-3,y+height-1);
			  g.drawLine (x-1,      y,
                                x-1,    y+height-1);
          }
          break;

      default:
          // Selected top tab: light left and top edges with a one-pixel corner, and shadow and
          // dark edges on the right. The bottom stays open.
          if (sel) {
		      g.setColor(lightEdge);
              g.drawLine (x,    y+2,
						  x,      y+height-1);
			  g.drawLine (x+1,          y+1,
						  x+1,  y+1);
			  g.drawLine (x+2 ,      y,
						  x+width-3,  y);
              g.setColor(shadow);
              g.drawLine (x+width-2,  y+2,
						  x+width-2,    y+height-1);
              g.setColor(darkEdge);
              g.drawLine (x+width-1,  y+2,
						  x+width-1,    y+height-1);
			  g.drawLine (x+width-2,  y+1,
						  x+width-2,    y+1);
          } else {
		      // Worked example: with height 20 and insets.top 2, y is 2 and height 17. After
		      // height is raised to 18 below, the light line at y+height-1 lands on row 19, the
		      // last row, whatever the inset.
		      y += insets.top;
              height -= insets.top;
			  height -= 1;

              g.setColor(shadow);
              g.drawLine (x,  		  y+2,
						  x,            y+height-1);
      	      g.drawLine (x+1,  	  y+1,
						  x+1,          y+1);
			  g.drawLine (x+2,  	  y,
   					      x+width-3,    y);
              g.drawLine (x+width-2,  y+1,
						  x+width-2,    y+height-1);
              g.setColor(darkEdge);
              g.drawLine (x+width-1,  y+2,
						  x+width-1,    y+height-1);
			  g.drawLine (x+width-2,  y+1,
						  x+width-2,    y+1);

          	  height += 1;
              g.setColor(lightEdge);
              g.drawLine (0,    	  y+height-1,
						  width,		y+height-1);
          }//end else
	  }//end switch

}//end paint

/**
 * Reads the south images and style from UIManager only while the style is -1, then applies the
 * cached values on every call. The west, east and north methods follow the same pattern with their
 * own keys.
 */
protected void setBottomImage() {
	if (cachedSBottom  == -1) {
		cachedBottom  = (Image) UIManager.get ("TabbedPane.rendererSouthBackgroundImage");
		cachedPBottom  = (Image) UIManager.get ("TabbedPane.rendererSouthPressedBackgroundImage");
		cachedSBottom  = PComponent.getImageDrawingStyle ((String) UIManager.get("TabbedPane.rendererSouthBackgroundImageStyle"));
	}
	setBackgroundImage (cachedBottom);
	setPressedBackgroundImage (cachedPBottom);
	setBackgroundImageDrawStyle (cachedSBottom);
}//end setBottomImage

protected void setLeftImage() {
	if (cachedSLeft  == -1) {
		cachedLeft  = (Image) UIManager.get ("TabbedPane.rendererWestBackgroundImage");
		cachedPLeft  = (Image) UIManager.get ("TabbedPane.rendererWestPressedBackgroundImage");
		cachedSLeft  = PComponent.getImageDrawingStyle ((String) UIManager.get("TabbedPane.rendererWestBackgroundImageStyle"));
	}
	setBackgroundImage (cachedLeft);
	setPressedBackgroundImage (cachedPLeft);
	setBackgroundImageDrawStyle (cachedSLeft);
}
	
/**
 * A selected tab gets the selected colours and a text shadow; an unselected tab gets the
 * unselected colours and no shadow.
 */
private void setNewColors(PTabbedPane pane, boolean sel) {
    setBackground(sel ? selectedBg : unselectedBg);
    setForeground(sel ? selectedFg : unselectedFg);
    setShadowed(sel);
}//end setNewColors

protected void setRightImage() {
	if (cachedSRight  == -1) {
		cachedRight  = (Image) UIManager.get ("TabbedPane.rendererEastBackgroundImage");
		cachedPRight  = (Image) UIManager.get ("TabbedPane.rendererEastPresseBackgroundImage");
		cachedSRight  = PComponent.getImageDrawingStyle ((String) UIManager.get("TabbedPane.rendererEastBackgroundImageStyle"));
	}
	setBackgroundImage (cachedRight);
	setPressedBackgroundImage (cachedPRight);
	setBackgroundImageDrawStyle (cachedSRight);
}
	
/**
 * Selection is kept in the button's own selected state, which isTabActive and paint read back.
 */
public void setTabActive(PTabbedPane pane, boolean sel) {
    setNewColors(pane, sel);
    setSelected(sel);
}//end setTabActive

protected void setTopImage() {
	if (cachedSTop  == -1) {
		cachedTop  = (Image) UIManager.get ("TabbedPane.rendererNorthBackgroundImage");
		cachedPTop  = (Image) UIManager.get ("TabbedPane.rendererNorthPressedBackgroundImage");
		cachedSTop  = PComponent.getImageDrawingStyle ((String) UIManager.get("TabbedPane.rendererNorthBackgroundImageStyle"));
	}
	setBackgroundImage (cachedTop);
	setPressedBackgroundImage (cachedPTop);
	setBackgroundImageDrawStyle (cachedSTop);
}//end setTopImage

/**
 * Drops the applied images and marks all four image caches as unloaded, so the next placement
 * switch rereads them for the new look. It also reloads the bevel colours.
 */
public void updateUI() {
    super.updateUI();

    setBackgroundImage (null);
    setPressedBackgroundImage (null);
	cachedPBottom = cachedBottom = cachedPTop = cachedTop = 
	cachedPLeft = cachedLeft = cachedPRight = cachedRight = null;
	cachedSLeft = cachedSRight = cachedSBottom = cachedSTop = -1;
    lightEdge = UIManager.getColor("Defaults.lightEdgeColor");
    darkEdge = UIManager.getColor("Defaults.darkEdgeColor");
    shadow = UIManager.getColor("Defaults.shadowColor");
}//end updateUI
	
}//end TabRendererImpl
