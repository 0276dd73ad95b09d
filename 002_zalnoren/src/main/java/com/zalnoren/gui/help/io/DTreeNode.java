package com.zalnoren.gui.help.io;

import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.util.elements.ComparableElement;

import java.util.Vector;

/**
 * This class represents the tree nodes composing a dml file.
 */
public class DTreeNode extends  TreeNodeImpl implements ComparableElement
{
    /**
     * Type of the root node. It differs from the non-negative codes in ClassTreeNode and
     * PackageTreeNode and the negative ones in GuideTreeNode.
     */
    public static final byte ROOT = -1;

    protected byte type;
    protected String name;
    /**
     * The count read from or written to a stream, kept apart from the real children. saveTree
     * writes exactly this many children.
     */
    protected int childCount;

    public DTreeNode(byte type, String name, int childCount)
    {
        this.type = type;
        this.name = name;
        this.childCount = childCount;
        setNodeData(name);
    }
    
    /** 
     * This method sets newly the number of the children of this node.
     * You can use it when you have read from the dml file the children 
     * of a leaf node. Thus, the node becames real parent node our tree. 
     */
    public void setChildrenCount(int cCount)
    {
        childCount = cCount; 
    }

    public int getChildrenCount()
    {
        return childCount;
    }

    public byte getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the name of this node followed by the names of all its
     * parents, up to the root of the dml file.
     *
     * @return String The names divided by "/".
     */
    public String getAllParents()
    {
        // This node comes first and the root last: "m" under "C" under root "R" gives "m/C/R".
        DTreeNode parent;
        String parentName = name;
        parent = (DTreeNode)getParent();

        while(parent != null)
        {
            parentName += "/" + parent.getName();
            parent = (DTreeNode)parent.getParent();
        }
        return parentName;
    }

    /**
     * Returns the names of the parents of this node, without the root,
     * followed by the name of this node. Dots in the parent names are
     * replaced by '/'.
     *
     * @return String The names divided by '/'.
     */
    public String getParents()
    {
        String result = "";
        String parentName = "";
        DTreeNode parent = (DTreeNode)getParent();

        if (parent != null) 
        {
            parentName = parent.getName();
        }

        // The root's name is never added. Root R, then p.q, then C, then m gives "p/q/C/m". A
        // direct child of the root gives just its own name, and its own name keeps its dots.
        while (parent != null)
        {
            parent = (DTreeNode)parent.getParent();

            if (parent == null) break;

            parentName = parentName.replace('.','/');
            result = parentName + '/' + result;
            parentName = parent.getName();
        }

        result += name;
        return result;
    }

    /**
     * Return all children of this tree node.
     * @return all children of this tree node as Vector.
     */
    public Vector getChildren()
    {
        // Returns the inherited vector itself, so changes to it change the tree.
        return super.children;
    }

    /**
     * Orders by name only. ce must be a DTreeNode.
     */
    public int compareTo(ComparableElement ce)
    {
        DTreeNode node = (DTreeNode)ce;
        return name.compareTo(node.name);
    }
}
