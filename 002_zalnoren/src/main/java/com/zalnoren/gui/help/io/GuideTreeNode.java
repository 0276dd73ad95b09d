/*
 * A tree node that also carries a target URL and an integer id. GuideTreeIOManager writes and
 * reads these two values alongside the base type, name and child count.
 */
package com.zalnoren.gui.help.io;

import com.zalnoren.util.elements.ComparableElement;

public class GuideTreeNode extends DTreeNode implements ComparableElement
{
    public static final byte NODE       = -2;
    public static final byte LEAF        = -4;

    private String url;
    private int id;

    public GuideTreeNode(byte type, String name, String url, int childCount, int id)
    {
        // Underscores become spaces before the name is stored, e.g. "Getting_Started" becomes
        // "Getting Started". Any later save writes the spaced form.
        super(type, name.replace('_', ' '), childCount);
        this.url = url;
        this.id = id;
    }

    public String getTargetURL()
    {
        return url;
    }

    public int getTargetId()
    {
        return id;
    }

    /**
     * Orders by id alone, so the name plays no part and equal ids compare as 0.
     */
    public int compareTo(ComparableElement ce)
    {
        GuideTreeNode node = (GuideTreeNode)ce;
        
        if (id < node.id)
        {
            return -1;
        }
        else if (id > node.id)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
