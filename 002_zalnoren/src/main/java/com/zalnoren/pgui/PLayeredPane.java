package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A container that allows layering of components.
 * <p>
 * Components can be added at to specified layer or added at a position within that layer.
 * <p>
 * Layers provide a well defined order in the z-dimension. A component at a
 * higher layer always appears above components at a lower layer.
 * <p>
 * Within a layer,components may be at different positions. A component at position 0
 * is at the highest position and appears "closest" to the user. Components at higher
 * positions overlap and obscure components at lower positions.
 *
 */

public class PLayeredPane extends PComponent {
    // instance variables
    private Hashtable layerTable;

    /**
     * Creates a new <code>PLayeredPane</code> object.
     */
    public PLayeredPane() {
	// With no layout manager, children keep the bounds they are given.
	setLayout(null);
	setOptimizedHierarchy(false);
    }

    /**
     * Adds the specified component to this container at the specified
     * index. This method also notifies the layout manager to add
     * the component to this container's layout using the specified
     * constraints object via the <code>addLayoutComponent</code>
     * method. The constraints are
     * defined by the particular layout manager being used. For
     * example, the <code>BorderLayout</code> class defines five
     * constraints: <code>BorderLayout.NORTH</code>,
     * <code>BorderLayout.SOUTH</code>, <code>BorderLayout.EAST</code>,
     * <code>BorderLayout.SOUTH</code>, and <code>BorderLayout.CENTER</code>.
     * <p>
     * Note: If a component is added to a container multiple times,
     *       it is removed from the old position in the Z order and
     *       added in the new position.  It's position in the Z order is
     *       determined by the index.
     * <p>
     * If the constraints are an <code>Integer</code> then the
     * value of the <code>Integer</code> is the layer and the
     * <code>getComponentLayer(Component)</code> method will return
     * the new value.
     * <p>
     * If the layout manager used by this container does not
     * recognize the specified constraints, this method throws an
     * exception.
     * <p>
     * If the component is an ancestor of this container,
     * this method throws an <code>IllegalArgumentException</code>.
     * <p>
     * This method notifies the layout manager that the indicated
     * component has been added to the container using a call to
     * its <code>addLayoutComponent</code> method.
     * Note that if the component already has a parent,
     * this method reparents the component.
     * This means the component is automatically
     * removed at its old position from the component's old parent.
     * <p>
     * Note: Not all <code>LayoutManager</code>s work well when adding
     *       the same <code>Component</code> to the same <code>Container</code>
     *       multiple times.  If a <code>PLayeredPane</code> is using a
     *       a layout manager that doesn't work with this usage pattern
     *       then override <code>setPosition(Component, int)</code> and
     *       <code>getPosition(Component)</code> to workaround the problems.
     * @param comp     the component to be added
     * @param constraints an object expressing layout constraints
     * for this component
     * @param index    the position in the container's list at which to insert the
     * component; <code>-1</code> means insert at the end
     * @exception IllegalArgumentException if index is invalid
     * @exception IllegalArgumentException if adding the container's parent
     *            to itself
     * @exception IllegalArgumentException if adding a window to a container
     * @see       #getComponent
     * @see       java.awt.LayoutManager
     */
    protected void addImpl(Component comp, Object constraints, int __index) {
	// Children stay sorted by layer with the highest at index 0, and within a layer a lower index
	// is a lower position, nearer the top. An Integer constraint sets the layer before the
	// position within it is turned into a global index. With layers [5, 5, 0, 0], adding to layer
	// 0 at position 1 inserts at index 3.
	int layer;
	if(constraints instanceof Integer) {
	    layer = ((Integer)constraints).intValue();
	    setComponentLayer(comp,layer);
	} else {
	    layer = getLayer(comp);
	}

	// The index lookup and the insertion share one tree lock, so the child list cannot change
	// between them.
	synchronized (getTreeLock()) {
	    super.addImpl(comp, constraints, findPosition(layer, __index));
	}

	comp.validate();
	comp.repaint();
    }

    /**
     * Returns the position of the component within its layer.
     *
     * @param comp    the <code>Component</code> to find
     * @return an int indicating the position of this component.
     *   The position of the Component closest to the bottom
     *   of this layer is returned as
     *   <code>(getComponentCountInLayer(getLayer(comp))-1)</code>.
     *   The position of the Component closest to the top
     *   is returned as 0.
     */
    public int getPosition(Component c) {
	// Counts the contiguous same-layer children before c. With layers [5, 0, 0, 0] and c at index
	// 3, the position is 2, and a non-child gives -1.
	int  cmpIndex = getComponentIndex(c);
	int  curIndex;
	int  count;
	int layer;

	if(cmpIndex == -1)
	    return -1;

	/* The index is in the global list, this method returns
	   the position within the layer... translate accordingly */
	curIndex = cmpIndex - 1;
	count = 0;

	layer = getLayer(c);

	while(curIndex >= 0) {
	    if(getLayer(getComponent(curIndex)) != layer)
		return count;

	    curIndex--;
	    count++;
	}
	return(count);
    }

    /**
     * Sets the position of the component within its layer.
     * Position 0 is the top, that is, closest to the user.
     *
     * @param c       the <code>Component</code> to set
     * @param position an int indicating the position to set for this component.
     *          Higher positions are closer to the top of the
     *          <code>PLayeredPane</code>.
     */
    public void setPosition(Component c, int position) {
	setLayer(c, getLayer(c), position);
    }

    /**
     * Returns the number of components in this layer.
     *
     * @param layer an int indicating the layer to query
     * @return an int specifying the number of components in this layer
     */
    public int getComponentCountInLayer(int layer) {
	int i;
	int numComps = getComponentCount();
	int count = 0;

	// The loop stops at the first lower layer, which relies on the descending order.
	for(i = 0; i < numComps; i++) {
	    if(getLayer(getComponent(i)) == layer) {
		count++;
	    } else if(getLayer(getComponent(i)) < layer) {
		return(count);
	    }
	}
	return(count);
    }

    /**
     * Returns all components in this layer.
     * <p>
     * Note: Not all LayoutManagers work well when adding the same <code>Component</code>
     *       to the same <code>Container</code>
     *       multiple times.  If a <code>PLayeredPane</code> is using a
     *       a layout manager that doesn't work with this usage pattern
     *       then override <code>setPosition(Component, int)</code> and
     *       <code>getPosition(Component)</code> to workaround the problems.
     * @param layer an int specifying the layer to query
     * @return an array of <code>Component</code>s this layer contains
     */
    public Component [] getComponentsInLayer(int layer) {
	Component[] components;
	int numComps = getComponentCount();
	int i, index = 0;

	components = new Component[getComponentCountInLayer(layer)];
	for(i = 0; i < numComps; i++) {
	    if(getLayer(getComponent(i)) == layer) {
		components[index++] = getComponent(i);
	    } else if(getLayer(getComponent(i)) < layer) {
		return(components);
	    }
	}
	return(components);
    }

    /**
     * index is a position inside the layer. -1, or any position past the layer's end, matches no
     * count, so the component goes before the first child of a lower layer or at the very end.
     * With layers [5, 0, 0], any index for layer 3 gives 1.
     */
    protected int findPosition(int layer, int index) {
	int curLayer;
	int i;
	int count = 0;
	int numComps = getComponentCount();

	for(i = 0; i < numComps; i++) {
	    curLayer = getLayer(getComponent(i));
	    if(curLayer == layer) {
                if (count == index) {
                    return i;
                }
		count ++;
	    } else if(curLayer < layer) {
		/* Layer not found, insert by z-order */
		return(i);
	    }
	}
	/* The end */
	return(numComps);
    }

    /**
     * Gets the lowest layer value of any of the components in this container.
     *
     * @return an int indicating the lowest object layer
     */
    public int lowestLayer() {
        synchronized (getTreeLock()) {
            int num = getComponentCount();
            // By the ordering, the last child holds the lowest layer. An empty pane reports 0.
            return (num>0) ? getLayer(getComponent(num-1)) : 0;
        }
    }

    /**
     * Gets the highest layer value of any of the components in this container.
     *
     * @return an int indicating the highest object layer
     */
    public int highestLayer() {
        synchronized (getTreeLock()) {
            // By the ordering, the first child holds the highest layer. An empty pane reports 0.
            return (getComponentCount()>0) ? getLayer(getComponent(0)) : 0;
        }
    }

    /**
     * Moves the component to the bottom of its current layer.
     *
     * @param c    the <code>Component</code> to move
     */
    public void toBack(Component c) {
        synchronized (getTreeLock()) {
            // The count includes c itself, so once c is removed it points past the last position
            // and findPosition places c at the end of the layer.
            setPosition(c, getComponentCountInLayer(getLayer(c)));
        }
    }

    /**
     * Moves the component to the top of its current layer.
     * @param c    the <code>Component</code> to move
     */
    public void toFront(Component c) {
        setPosition(c, 0);
    }

    /**
     * Returns the layer of the specified component.
     *
     * @param c    the <code>Component</code> to check
     * @return the layer of the specified component
     * @see #getComponentLayer(java.awt.Component)
     */
    public int getLayer(Component c) {
        return getComponentLayer(c);
    }

    /**
     * Places the specified component
     * <code>c</code> at the specified z-order
     * layer of this container.
     * Higher layers are above this layer; higher positions within
     * this layer are closer to the top.
     * This method sets the component's layer
     * property and notifies the component's layer manager to add the
     * component to this container's children.
     * <p>
     * If the component is an ancestor of this container,
     * this method throws an <code>IllegalArgumentException</code>.
     * <p>
     * Note that if the component already has a parent,
     * this method reparents the component.
     * This means the component is automatically
     * removed at its old position from the component's old parent.
     * @param c    the <code>Component</code> to add
     * @param layer the z-order layer of the the added component
     * @exception IllegalArgumentException - if the component is an ancestor
     * of this container
     */
    public void setLayer(Component c, int layer) {
        setLayer(c, layer, -1);
    }

    /**
     * A convenience method for setLayer(Component, int).
     * Sets the layer attribute and the position within the layer
     * for the component in a single call.
     *
     * @see #setLayer(java.awt.Component, int)
     * @see #setPosition(java.awt.Component, int)
     */
    public void setLayer(Component c, int layer, int position) {
        synchronized(getTreeLock()) {
            // setLayer(c, layer) passes -1, which a child's position never equals, so c is always
            // removed and re-added at the end of its layer. The layer is stored before remove so
            // that addImpl, given null constraints, reads the new layer.
            if(layer != getLayer(c) || position != getPosition(c)) {
                setComponentLayer(c, layer);
                remove(c);
                add(c, null, position);
            } else {
                repaint(c.getBounds());
            }
        }
    }

    /**
     * PComponents carry their own layer. Other components are looked up in layerTable, with
     * DEFAULT_LAYER when nothing was stored.
     */
    protected int getComponentLayer(Component c) {
	if( c instanceof PComponent ) {
	    return ((PComponent)c).getLayer();
	}
	/* non-PComponent components */
	if(layerTable == null) {
	    return DEFAULT_LAYER;
	}
	Integer layer = (Integer)layerTable.get(c);
	if (layer != null) {
	    return layer.intValue();
	}
        return DEFAULT_LAYER;
    }

    protected void setComponentLayer(Component c, int layer) {
	if( c instanceof PComponent ) {
	    ((PComponent)c).setLayer(layer);
	    return;
	}

	// layerTable is created on first use for a non-PComponent.
	if( layerTable == null ) {
	    layerTable = new Hashtable(2);
	}

	layerTable.put(c, getLayer(layer));
    }

	/**
	 * Override the paint method, to get the default background color.
	 * @param g the graphics context on which to paint
	 */

	public void paint(Graphics g) {
      // Only an opaque pane fills the clip area, using light gray when no background is set,
      // before super.paint draws the children over it.
      if (isOpaque()) {
	  Rectangle clipR = g.getClipBounds();
	  Color c = getBackground();

	  if(c == null)
	      c = Color.lightGray;
	  g.setColor(c);
	  g.fillRect(clipR.x, clipR.y, clipR.width, clipR.height);
      }

	  super.paint(g);
	}

}
