/*
 * Places visible components as a single row of tabs at their preferred widths. Each tab fills the
 * container's height less the insets and a vgap margin above and below. A tab whose preferred
 * width would pass the right inset is shrunk to 0 by 0 instead of placed. x does not advance for a
 * shrunk tab, so a later, narrower tab can still take that space. The size methods add widths and
 * hgap gaps as in a flow row and add 2 * vgap to the height.
 */
package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PGUIConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class HorizontalTabLayout extends FlowLayout implements PGUIConstants {

/**
 * Package-private field of this class, used for the left margin and the gaps between tabs.
 */
int hgap = 0; // The number of horizontal pixels to separate
                 // consecutive components.
int vgap = 0;

public HorizontalTabLayout() {
    this(3, 5);
}
public HorizontalTabLayout(int align) {
    this(align, 5);
}
public HorizontalTabLayout(int align, int hgap) {
    setAlignment(align);
    this.hgap = hgap;
}
/**
 * Sets vgap after chaining, so the other constructors leave it at 0.
 */
public HorizontalTabLayout(int align, int hgap, int vgap) {
    this(align, hgap);
    this.vgap = vgap;
}
/**
 * Returns the maximum preferred height of the container's components.
 */
private int findMaxHeight(Container parent){
    // Invisible components count too, so a hidden tall tab still raises the reported height.
    int height = 0;
    for (int i = 0; i < parent.getComponentCount(); i++){
        height = Math.max(height, parent.getComponent(i).getPreferredSize().height );
    }
    return height;
}


public void layoutContainer(Container parent){
    Insets insets = parent.getInsets();
    int height = findMaxHeight(parent);
    int x = insets.left+hgap;
    int y = insets.top + vgap;
    // Example: a parent 30 high with vgap 2 and top and bottom insets of 1 gives 30 - 4 - 2 = 24.
    height = parent.getSize().height - 2*vgap - (insets.top + insets.bottom);
    for (int i = 0; i < parent.getComponentCount(); i++){
      Component comp = parent.getComponent(i);
      if (comp.isVisible()){
        // The trailing hgap is not counted here. With a width of 100, no right inset, x at 90 and
        // a preferred width of 15, 105 > 100, so the tab is collapsed.
        if (comp.getPreferredSize().width + x > parent.getBounds().width - insets.right) {
          comp.setSize(0,0);
        }
        else {
          comp.setSize(comp.getPreferredSize().width, height);
          comp.setLocation(x, y);
          x += comp.getSize().width + hgap;
        }
      }
    }
}

public Dimension minimumLayoutSize(Container parent){
    Dimension dim = new Dimension(0, 0);
    for (int i = 0; i < parent.getComponentCount(); i++){
      Component comp = parent.getComponent(i);
      if (comp.isVisible()){
        dim.width += comp.getMinimumSize().width+hgap;
      }
    }
    Insets insets = parent.getInsets();
    dim.width += insets.left + insets.right + hgap;
    // Width is the sum of the minimum widths, but the height comes from preferred heights.
    dim.height = insets.top + insets.bottom + findMaxHeight(parent)+2*vgap;
    return dim;
}

public Dimension preferredLayoutSize(Container parent){
    Dimension dim = new Dimension(0, 0);
    for (int i = 0; i < parent.getComponentCount(); i++){
      Component comp = parent.getComponent(i);
      if (comp.isVisible()){
        dim.width += comp.getPreferredSize().width+hgap;
      }
    }
    Insets insets = parent.getInsets();
    dim.width += insets.left + insets.right + hgap;
    dim.height = insets.top + insets.bottom + findMaxHeight(parent)+2*vgap;
    return dim;
}
}
