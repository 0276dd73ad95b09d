/*
 * Lays out an editor container with six named slots: north, south, east, west, center, and a
 * corner cell. North spans the full inner width at its preferred height. West and east fill the
 * band below north and above south at their preferred widths. Center takes whatever width and
 * height remain, south runs under west and center, and the corner sits under east beside south.
 * The two size methods add up the widths and the heights of every component that is present.
 */
package com.zalnoren.gui.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class EditorLayout implements LayoutManager {
	public static final String CENTER = "Center";
	public static final String EAST = "East";
	public static final String WEST = "West";
	public static final String SOUTH = "South";
	public static final String NORTH = "North";
	public static final String CORNER = "Corner";


	private Component east=null;
	private Component west=null;
	private Component south=null;
	private Component north=null;
	private Component center=null;
	private Component corner=null;

    /**
     * Slots are matched by exact string, so an unknown name is silently ignored, and adding to a
     * filled slot replaces the earlier component; a null name throws.
     */
    public void addLayoutComponent(String name, Component comp) {
		if( name.equals(CENTER) )
			center = comp;

		if( name.equals(WEST) )
			west = comp;

		if( name.equals(EAST) )
			east = comp;

		if( name.equals(NORTH) )
			north = comp;

		if( name.equals(SOUTH) )
			south = comp;

		if( name.equals(CORNER) )
			corner = comp;
    }

    /**
     * Only preferred sizes are read: widths for east and west, heights for north and south; the
     * center and corner sizes are derived from them.
     */
    public void layoutContainer(Container container) {
		// size of the container
		Insets insets = container.getInsets();
		Dimension size = container.getSize();

		int top = insets.top;
		int left = insets.left;
		int right = insets.right;
		int bottom = insets.bottom;

		// sizes of the constrained components
		int eastSize = 0;
		int westSize = 0;
		int northSize = 0;
		int southSize = 0;
		int vCenter = 0;
		int hCenter = 0;

		if(east != null)
		{
			Dimension d = east.getPreferredSize();
			eastSize = d.width;
		}
		if(west != null)
		{
			Dimension d = west.getPreferredSize();
			westSize = d.width;
		}
		if(south != null)
		{
			Dimension d = south.getPreferredSize();
			southSize = d.height;
		}
		if(north != null)
		{
			Dimension d = north.getPreferredSize();
			northSize = d.height;
		}

		// Example: a 400x300 container with no insets, west 40 wide, north 20 high, south 15 high
		// and no east gives hCenter 360 and vCenter 265, so center lands at (40,20) with size
		// 360x265.
		hCenter = size.width-left-right-eastSize-westSize;
		vCenter = size.height-top-bottom-northSize-southSize;

		if(west != null)
			west.setBounds(left,top+northSize,westSize,vCenter);

		if(east != null)
			east.setBounds(size.width-eastSize-right ,top+northSize,eastSize,vCenter);

		// North is given the full width inside the insets, not reduced by the side components.
		if(north != null)
			north.setBounds(left,top,size.width-left-right,northSize);

		// South's width is hCenter+westSize, so it stops where east begins; in the example above
		// it is 400 wide at y=285.
		if(south != null)
			south.setBounds(left,size.height-southSize-bottom,hCenter+westSize,southSize);

		if(center != null)
			center.setBounds(left+westSize,top+northSize,hCenter,vCenter);

		// The corner fills the east-width by south-height cell at the bottom right, so it has zero
		// size when either neighbour is missing.
		if(corner != null)
			corner.setBounds(size.width-right-eastSize,size.height-bottom-southSize,eastSize,southSize);
    }

    /**
     * Both dimensions are summed for every slot, giving a bound that does not reflect the
     * side-by-side arrangement.
     */
    public Dimension minimumLayoutSize(Container container) {
		Insets insets = container.getInsets();
		Dimension dim = new Dimension();

		dim.width = insets.left + insets.right;
		dim.height = insets.top + insets.bottom;

		if(west != null) {
			Dimension d = west.getMinimumSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(east != null) {
			Dimension d = east.getMinimumSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(south != null) {
			Dimension d = south.getMinimumSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(north != null) {
			Dimension d = north.getMinimumSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(center != null) {
			Dimension d = center.getMinimumSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(corner != null) {
			Dimension d = corner.getMinimumSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		return dim;
    }

    public Dimension preferredLayoutSize(Container container) {
		Insets insets = container.getInsets();
		Dimension dim = new Dimension();

		dim.width = insets.left + insets.right;
		dim.height = insets.top + insets.bottom;

		if(west != null) {
			Dimension d = west.getPreferredSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(east != null) {
			Dimension d = east.getPreferredSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(south != null) {
			Dimension d = south.getPreferredSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(north != null) {
			Dimension d = north.getPreferredSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(center != null) {
			Dimension d = center.getPreferredSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		if(corner != null) {
			Dimension d = corner.getPreferredSize();
			dim.width +=d.width;
			dim.height+=d.height;
		}

		return dim;
    }

    /**
     * Each slot holding comp is cleared, checked by reference.
     */
    public void removeLayoutComponent(Component comp) {
		if(comp == center)
			center = null;
		if(comp == east)
			east = null;
		if(comp == west)
			west = null;
		if(comp == north)
			north = null;
		if(comp == south)
			south = null;

		if(comp == corner)
			corner = null;
    }

}
