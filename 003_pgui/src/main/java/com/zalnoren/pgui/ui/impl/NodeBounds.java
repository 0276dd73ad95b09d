/*
 * Holds a node's position and preferred size as four ints, reset by initCycle to x 0, y 0, width
 * 100 and height 16, which the constructor also calls. Of the Recyclable hooks, initCycle restores
 * those defaults while recycle leaves the fields as they are. getRectangle builds a Rectangle from
 * the fields through PGUIUtilities, and setRectangle copies all four values back from a Rectangle.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.Recyclable;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Class <code>NodeBounds</code> represents Component's Node
 * attributes like x, y, width and height and contains their
 * getters and setters.
 */
public class NodeBounds
    implements Recyclable , Serializable
{
	int x, y, w, h;

	public NodeBounds()
	{
		initCycle();
	}

	public int getPreferredHeight()
	{
		return h;
	}

	public int getPreferredWidth()
	{
		return w;
	}

	public Rectangle getRectangle()
	{
		return PGUIUtilities.getRectangle(x, y, w, h);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void initCycle()
	{
		x = 0;
		y = 0;
		w = 100;
		h = 16;
	}

	public void recycle()
	{}

	public void setPreferredHeight(int h)
	{
		this.h = h;
	}

	public void setPreferredWidth(int w)
	{
		this.w = w;
	}

	public void setRectangle(Rectangle r)
	{
		x = r.x;
		y = r.y;
		w = r.width;
		h = r.height;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

    public String toString()
    {
	    StringBuffer sb = new StringBuffer();
	    sb.append(", ").append("[x=").append(x).append("]");
	    sb.append(", ").append("[y=").append(y).append("]");
	    sb.append(", ").append("[width=").append(w).append("]");
	    sb.append(", ").append("[height=").append(h).append("]");
	    // Appends each field as ", [name=value]" after Object's default string, e.g. "...@hash,
	    // [x=0], [y=0], [width=100], [height=16]" for a fresh instance.
	    return super.toString().concat(new String(sb));
    }
}
