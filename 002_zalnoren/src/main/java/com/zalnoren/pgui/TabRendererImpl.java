/*
 * Renders one tab of a PTabbedPane by reconfiguring a single PButton: getTabRendererComponent
 * copies a tab's colours, icon, font, enabled state and text onto this instance and returns it, so
 * the one renderer is reused for every tab. The placement code (2 left, 3 bottom, 4 right,
 * anything else top) picks an empty border and a set of background images; the images are read
 * from UIManager once and cached until updateUI clears them. paint draws the button first and then
 * a one-pixel bevelled outline. The outline's shape depends on the placement and on whether the
 * button model is selected, which setTabActive controls.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * Tab renderer for <code>PTabbedPane</code>.
 *
 * @see PTabbedPane
 */
public class TabRendererImpl extends PButton implements TabRenderer, PGUIConstants {
   /**
    * Shared by every instance, and each constructor call replaces all four with new borders of the
    * same sizes; they differ only in which argument is 1 instead of 2.
    */
   static protected Border emptyBorderTB;
   static protected Border emptyBorderLR;
   static protected Border emptyBorderB;
   static protected Border emptyBorderR;

   protected Color selectedFg, selectedBg;
   protected Color unselectedBg, unselectedFg;
   /**
    * Set by getTabRendererComponent, and paint reads the placement from it, so paint needs a prior
    * getTabRendererComponent call.
    */
   protected PTabbedPane tabbedpane;
   /**
    * Normal and pressed (P) background images for each placement, valid only while the matching
    * cachedS style is not -1.
    */
   protected Image cachedTop, cachedPTop;
   protected Image cachedBottom, cachedPBottom;
   protected Image cachedRight, cachedPRight;
   protected Image cachedLeft, cachedPLeft;
   /**
    * Drawing style for each placement; -1 means that side's images have not been loaded since the
    * last updateUI.
    */
   protected int cachedSTop, cachedSBottom, cachedSRight, cachedSLeft;
   protected Color lightEdge, darkEdge, shadow;

   /**
    * Reassigned from getInsets on each paint; the unselected outlines are shifted by these values.
    */
   private Insets insets;

   public TabRendererImpl() {
      emptyBorderTB = new EmptyBorder(2, 2, 1, 2);
      emptyBorderLR = new EmptyBorder(2, 2, 2, 1);
      emptyBorderB = new EmptyBorder(1, 2, 2, 2);
      emptyBorderR = new EmptyBorder(2, 1, 2, 2);
      insets = new Insets(0, 0, 0, 0);

      // Starts with the top-placement border; the other borders are only applied once a placement
      // is known.
      setBorder(emptyBorderTB);
      setOpaque(true);
   }

   public Component getTabRendererComponent(PTabbedPane tabbedpane, Object value,
                                            int index, boolean selected, boolean hasFocus,
                                            int tabPlacement, Icon icon) {
      this.tabbedpane = tabbedpane;
      // Every call rereads UIManager, so look-and-feel changes show on the next render. A missing
      // selected foreground falls back to the pane foreground, and a missing unselected one falls
      // back to the button shadow colour.
      selectedFg = UIManager.getColor("TabbedPane.selectedForeground");
      unselectedFg = UIManager.getColor("TabbedPane.unselectedForeground");
      if(selectedFg == null) {
         selectedFg = UIManager.getColor("TabbedPane.foreground");
      }
      if(unselectedFg == null) {
         unselectedFg = UIManager.getColor("Button.shadow");
      }

      // Both states share one background, so selection shows through foreground, text shadow and
      // outline only.
      selectedBg = UIManager.getColor("TabbedPane.background");
      unselectedBg = UIManager.getColor("TabbedPane.background");
      // Shadow colour and direction (1, 0), used only while setShadowed is on, which setNewColors
      // does for the selected tab.
      setShadowColor(UIManager.getColor("Button.shadow"));
      setShadowDirX(1);
      setShadowDirY(0);

      setNewColors(tabbedpane, selected);

      setIcon(icon);
      setFont(tabbedpane.getFont());
      setEnabled(tabbedpane.isEnabledAt(index));
      
      // A null tab value renders as empty text.
      setText(value == null ? "" : value.toString());

      Border b = null;
      // Any value other than 3, 2 or 4, including top, falls to default. Each branch also loads
      // and applies that side's cached images.
      switch(tabPlacement) {
         default: // top
            b = emptyBorderTB;
            setTopImage();
            break; 
         case 3: // bottom
            b = emptyBorderB;
            setBottomImage();
            break; 
         case 2: // left
            b = emptyBorderLR;
            setLeftImage();
            break;
         case 4: // right
            b = emptyBorderR;
            setRightImage();
            break;
      }
      setBorder(b);
      return this;
   }

   /**
    * The tabbedpane argument is not read here.
    */
   private void setNewColors(PTabbedPane tabbedpane, boolean selected) {
      setBackground(selected ? selectedBg : unselectedBg);
      setForeground(selected ? selectedFg : unselectedFg);
      setShadowed(selected);
   }

   /**
    * Changes the colours and the model's selected flag together; paint reads that flag to choose
    * the selected or unselected outline.
    */
   public void setTabActive(PTabbedPane tabbedpane, boolean active) {
      setNewColors(tabbedpane, active);
      setSelected(active);
   }

   public boolean isTabActive(PTabbedPane tabbedpane) {
      return isSelected();
   }


   public void paint(Graphics g) {
      // Content is drawn before the placement lookup below, so the border and images chosen there
      // only show on later paints. Rereading the placement from the pane lets them follow a
      // placement change since the last getTabRendererComponent.
      super.paint(g);

      Border b = null;
      switch(tabbedpane.getTabPlacement()) {
         default: // top
            b = emptyBorderTB;
            setTopImage();
            break; 
         case 3: // bottom
            b = emptyBorderB;
            setBottomImage();
            break; 
         case 2: // left
            b = emptyBorderLR;
            setLeftImage();
            break;
         case 4: // right
            b = emptyBorderR;
            setRightImage();
            break;
      }

      // With border painting off, the method returns before setBorder, so the border chosen above
      // is not applied and no outline is drawn.
      if(!isBorderPainted()) {
         return;
      }
      setBorder(b);
      insets = getInsets();

      int x = 0;
      int y = 0;
      int w = getBounds().width;
      int h = getBounds().height;
      boolean isSelected = getModel().isSelected();

      switch(tabbedpane.getTabPlacement()) {
         case 2: // left
            // Selected: a light left edge with a corner pixel at (1, 1), a light top row, and
            // shadow and dark rows along the bottom. No right edge is drawn.
            if(isSelected) {
               // paint non client area border
               g.setColor(lightEdge);
               g.drawLine(x, y + 2, x, y + h - 3);
               g.drawLine(x + 1, y + 1, x + 1, y + 1);
               g.drawLine(x + 2, y, x + w - 1, y);

               g.setColor(shadow);
               g.drawLine(x + 2, y + h - 2, x + w - 1, y + h - 2);

               g.setColor(darkEdge);
               g.drawLine(x + 2, y + h - 1, x + w - 1, y + h - 1);

            } else {
               // x ends at insets.left - 1 and w at width - insets.left, so x + w is width - 1.
               // For example, width 50 and left inset 2 give x = 1 and w = 48, putting the light
               // edge on column 49, the rightmost.
               x += insets.left;
               w -= insets.left;

               x--;

               g.setColor(shadow);
               g.drawLine(x, y + 2, x, y + h - 3);
               g.drawLine(x + 1, y + 1, x + 1, y + 1);
               g.drawLine(x + 2, y, x + w - 1, y);
               g.drawLine(x + 1, y + h - 2, x + w - 1, y + h - 2);

               g.setColor(lightEdge);
               g.drawLine(x + w, y - 1, x + w, y + h + 1);

               g.setColor(darkEdge);
               g.drawLine(x + 2, y + h - 1, x + w - 2, y + h - 1);
            }
            break;
         case 4: // right
            if(isSelected) {
               // paint non client area border
               g.setColor(lightEdge);
               g.drawLine(x, y, x + w - 3, y);

               g.setColor(shadow);
               g.drawLine(x, y + h - 2, x + w - 3, y + h - 2);
               g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);

               g.setColor(darkEdge);
               g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);
               g.drawLine(x + w - 2, y + h - 2, x + w - 2, y + h - 2);
               g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 3);

               g.drawLine(x, y + h - 1, x + w - 3, y + h - 1);

            } else {
               // x starts one pixel in so the shadow outline clears column 0; after x-- the final
               // dark line runs down column 0 over the full height.
               w -= insets.right;
               x++;

               g.setColor(shadow);
               g.drawLine(x + w - 3, y + 1, x + w - 3, y + 1);
               g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);

               g.drawLine(x, y + h - 2, x + w - 3, y + h - 2);
               g.drawLine(x, y, x + w - 4, y);

               g.drawLine(x, y, x, y + h - 1);

               g.setColor(darkEdge);
               g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);
               g.drawLine(x + w - 2, y + h - 2, x + w - 2, y + h - 2);
               g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 3);

               g.drawLine(x, y + h - 1, x + w - 3, y + h - 1);
               x--;
               g.setColor(darkEdge);
               g.drawLine(x, y, x, y + h - 1);
            }
            break;
         case 3: // bottom
            if(isSelected) {
               // paint non client area border
               g.setColor(lightEdge);
               g.drawLine(x, y, x, y + h - 3);
               g.drawLine(x + 1, y + h - 2, x + 1, y + h - 2);

               g.setColor(shadow);
               g.drawLine(x + 2, y + h - 2, x + w - 3, y + h - 2);
               g.drawLine(x + w - 2, y, x + w - 2, y + h - 3);

               g.setColor(darkEdge);
               g.drawLine(x + 2, y + h - 1, x + w - 3, y + h - 1);
               g.drawLine(x + w - 2, y + h - 2, x + w - 2, y + h - 2);
               g.drawLine(x + w - 1, y, x + w - 1, y + h - 3);

            } else {

               // The outline is drawn one row down; after y-- the last dark line covers row 0
               // across the width.
               h -= insets.bottom;
               y++;

               g.setColor(shadow);
               
               // left dark
               g.drawLine(x, y, x, y + h - 5);

               // bottom dark
               g.drawLine(x + 1, y + h - 4, x + 2, y + h - 3);
               g.drawLine(x + 3, y + h - 3, x + w - 3, y + h - 3);

               // right dark
               g.drawLine(x + w - 2, y, x + w - 2, y + h - 4);

               // top dark
               g.drawLine(x, y, x + w, y);

               g.setColor(darkEdge);
               g.drawLine(x + 3, y + h - 2, x + w - 3, y + h - 2);
               g.drawLine(x + w - 2, y + h - 3, x + w - 2, y + h - 3);

               g.drawLine(x + w - 1, y, x + w - 1, y + h - 4);
               y--;
               g.drawLine(x, y, x + w, y);
            }
            break;
         default: // top
            // For a 60x20 tab: light column 0 from row 2 to 19, corner pixel (1, 1), a light top
            // row from x 2 to 57, shadow column 58 and dark column 59. The bottom is left open.
            if(isSelected) {
               // paint non client area border
               g.setColor(lightEdge);
               g.drawLine(x, y + 2, x, y + h - 1);
               g.drawLine(x + 1, y + 1, x + 1, y + 1);
               g.drawLine(x + 2, y, x + w - 3, y);

               g.setColor(shadow);
               g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 1);

               g.setColor(darkEdge);
               g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1);
               g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);

            } else {

               // The outline is pushed down by the top inset and made one row shorter, and h++
               // restores the row for the light line. With height 20 and top inset 2: y = 2, h =
               // 18, then 17, then 18 again, so the line lands on y + h - 1 = 19, the last row.
               y += insets.top;
               h -= insets.top;

               h--;

               g.setColor(shadow);
               g.drawLine(x, y + 2, x, y + h - 1);
               g.drawLine(x + 1, y + 1, x + 1, y + 1);

               g.drawLine(x + 2, y, x + w - 3, y);

               g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 1);

               g.setColor(darkEdge);
               g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1);
               g.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);

              // paint non client area border
              h++;

              g.setColor(lightEdge);
              g.drawLine(0, y + h - 1, w, y + h - 1);
            }
            break;
      }
   }

   /**
    * Clears the background images and sets every cached style to -1, so each image setter reloads
    * from the new look and feel on next use. It then rereads the edge colours that paint uses.
    */
   public void updateUI() {
      super.updateUI();

      setBackgroundImage(null);
      setPressedBackgroundImage(null);

      cachedPBottom = cachedBottom = cachedPTop = cachedTop =
         cachedPLeft = cachedLeft = cachedPRight = cachedRight = null;
      cachedSLeft = cachedSRight = cachedSBottom = cachedSTop = -1;

      lightEdge = UIManager.getColor("Defaults.lightEdgeColor");
      darkEdge = UIManager.getColor("Defaults.darkEdgeColor");
      shadow = UIManager.getColor("Defaults.shadowColor");
   }

   /**
    * Loads the north images and style only while cachedSTop is -1, then applies them. The style
    * value is cast to String, so a non-String value there throws ClassCastException.
    */
   protected void setTopImage() {
      if(cachedSTop == -1) {
         cachedTop = (Image)UIManager.get("TabbedPane.rendererNorthBackgroundImage");
         cachedPTop = (Image)UIManager.get("TabbedPane.rendererNorthPressedBackgroundImage");
         cachedSTop = PComponent.getImageDrawingStyle((String) UIManager.get("TabbedPane.rendererNorthBackgroundImageStyle"));
      }
      setBackgroundImage(cachedTop);
      setPressedBackgroundImage(cachedPTop);
      setBackgroundImageDrawStyle(cachedSTop);
   }

   /**
    * Same lazy load as setTopImage, using the east keys.
    */
   protected void setRightImage() {
      if(cachedSRight == -1) {
         cachedRight = (Image)UIManager.get("TabbedPane.rendererEastBackgroundImage");
         cachedPRight = (Image)UIManager.get("TabbedPane.rendererEastPresseBackgroundImage");
         cachedSRight = PComponent.getImageDrawingStyle((String) UIManager.get("TabbedPane.rendererEastBackgroundImageStyle"));
      }
      setBackgroundImage(cachedRight);
      setPressedBackgroundImage(cachedPRight);
      setBackgroundImageDrawStyle(cachedSRight);
   }

   /**
    * Same lazy load as setTopImage, using the west keys.
    */
   protected void setLeftImage() {
      if(cachedSLeft == -1) {
         cachedLeft = (Image)UIManager.get("TabbedPane.rendererWestBackgroundImage");
         cachedPLeft = (Image)UIManager.get("TabbedPane.rendererWestPressedBackgroundImage");
         cachedSLeft = PComponent.getImageDrawingStyle((String) UIManager.get("TabbedPane.rendererWestBackgroundImageStyle"));
      }
      setBackgroundImage(cachedLeft);
      setPressedBackgroundImage(cachedPLeft);
      setBackgroundImageDrawStyle(cachedSLeft);
   }

   /**
    * Same lazy load as setTopImage, using the south keys.
    */
   protected void setBottomImage() {
      if(cachedSBottom == -1) {
         cachedBottom = (Image)UIManager.get("TabbedPane.rendererSouthBackgroundImage");
         cachedPBottom = (Image)UIManager.get("TabbedPane.rendererSouthPressedBackgroundImage");
         cachedSBottom = PComponent.getImageDrawingStyle((String) UIManager.get("TabbedPane.rendererSouthBackgroundImageStyle"));
      }
      setBackgroundImage(cachedBottom);
      setPressedBackgroundImage(cachedPBottom);
      setBackgroundImageDrawStyle(cachedSBottom);
   }
}
