/*
 * Places the visible components in a single left-to-right row with no wrapping. Each component
 * keeps its preferred width and is stretched to the container's full height, with hgap pixels
 * before, between and after the components. Hidden components are skipped and leave no gap. The
 * two size methods add up the same widths and gaps, so a container at its preferred width fits the
 * row exactly.
 */
package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PGUIConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class HorizontalFlowLayout extends FlowLayout implements PGUIConstants {
    /**
     * This class's own field, read by layoutContainer and the size methods.
     */
    public int hgap; // The number of horizontal pixels to separate
                     // consecutive components.
    int align;

    public HorizontalFlowLayout() {
	this(3, 5);
    }

    public HorizontalFlowLayout(int align) {
	this(align, 5);
    }

    public HorizontalFlowLayout(int align, int hgap) {
	setAlignment(align);
	this.hgap = hgap;
    }

    /**
     * Returns the maximum preferred height of the container's visible components.
     */
    private int findMaxHeight(Container parent){
	int height = 0;
	for (int i = 0; i < parent.getComponentCount(); i++){
	    Component comp = parent.getComponent(i);
	    if (comp.isVisible()){
		height = Math.max(height, comp.getPreferredSize().height);
	    }
	}
	return height;
    }

    /**
     * Returns the value stored by setAlignment, which layoutContainer switches on.
     */
    public int getAlignment(){
	return align;
    }

	public void layoutContainer(Container parent){
		Insets insets = parent.getInsets();
		int x = insets.left+hgap;
		int y = 0;

		switch(getAlignment()){
		case 3:
			// Components span the full container height, so their bottom edge meets the
			// container's bottom at y = 0.
			y = 0;
			break;
		default:
			y = insets.top;
			break;
		}

		for (int i = 0; i < parent.getComponentCount(); i++){
			Component comp = parent.getComponent(i);
			if (comp.isVisible()){
				// The height is the parent's whole height, not reduced by the top and bottom
				// insets.
				comp.setSize(comp.getPreferredSize().width, parent.getSize().height);
				comp.setLocation(x, y);
				x += comp.getSize().width + hgap;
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
	// Adds the trailing gap. Example: widths 30 and 40, hgap 5, and left and right insets of 2
	// give 35 + 45 + 4 + 5 = 89, which is where the second component ends plus the right inset.
	dim.width += insets.left + insets.right + hgap;
	// The height uses preferred heights, not minimum ones, even in this minimum-size query.
	dim.height = insets.top + insets.bottom + findMaxHeight(parent);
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
	dim.height = insets.top + insets.bottom + findMaxHeight(parent);
	return dim;
    }

    public void setAlignment(int align){
	this.align = align;
    }

}
