package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.Recyclable;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * 
 *         The class <code>NodeBounds</code>
 *         is used as a container for storing
 *         nodes bounds.
 * 
 */
public class NodeBounds implements Recyclable, Serializable {
    /**
     * These fields are package-visible, so code in this package can change the bounds without
     * going through the setters.
     */
    int x, y, w, h;

    /**
     * Constructs an object of the class NodeBounds.
     */
    public NodeBounds() {
        // A new instance and one reset through initCycle start from the same default bounds:
        // origin 0, 0, width 100, height 16.
        initCycle();
    }

    /**
     * Sets the initial values for the x and y coordinate of the node as well as
     * the width and height to 0, 0, 100 and 16 respectively.
     */
    public void initCycle() {
        // recycle() leaves the fields alone, so calling initCycle is the only way to put reused
        // bounds back to the defaults.
        x = 0;
        y = 0;
        w = 100;
        h = 16;
    }

    /**
     * Does nothing; there is nothing to release.
     */
    public void recycle() {
    }

    /**
     * Sets the <code>NodeBounds</code> node x coordinate.
     *
     * @param x the x coordinate to set
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Sets the <code>NodeBounds</code> node y coordinate.
     *
     * @param y the y coordinate to set
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Gets the <code>NodeBounds</code> node x coordinate.
     *
     * @return the x coordinate
     */
    public int getX() {
        return x;
    }

    /**
     * Gets the <code>NodeBounds</code> node y coordinate.
     *
     * @return the y coordinate
     */
    public int getY() {
        return y;
    }

    /**
     * Sets the <code>NodeBounds</code>
     * node preferred width.
     *
     * @param w the preferred node width
     */
    public void setPreferredWidth(int w) {
        this.w = w;
    }

    /**
     * Sets the <code>NodeBounds</code>
     * node preferred height.
     *
     * @param h the preferred node height
     */
    public void setPreferredHeight(int h) {
        this.h = h;
    }

    /**
     * Gets the width of the node.
     *
     * @return the node width
     */
    public int getPreferredWidth() {
        return w;
    }

    /**
     * Gets the height of the node.
     *
     * @return the node height
     */
    public int getPreferredHeight() {
        return h;
    }

    /**
     * Gets the rectangle describing
     * this node bounds.
     *
     * @return the node bounds
     */
    public Rectangle getRectangle() {
        return PGUIUtilities.getRectangle(x, y, w, h);
    }

    /**
     * Sets the rectangle describing
     * this node bounds.
     *
     * @param r the rectangle representing the bounds
     */
    public void setRectangle(Rectangle r) {
        // r must not be null. Its four int values are copied, so later changes to r do not affect
        // these bounds.
        x = r.x;
        y = r.y;
        w = r.width;
        h = r.height;
    }

    /**
     * Returns as a readable string the node bounds.
     *
     * @return a readable string of the bounds
     */
    public String toString() {
        // With default bounds the result is Object's string followed by ", [x=0], [y=0],
        // [width=100], [height=16]".
        return  super.toString().concat(
                new String(new StringBuffer(", [x=").append(x).append("], [y=").append(y).append("],").
                        append(" [width=").append(w).append("], [height=").append(h).append("]").toString()));
    }

}
