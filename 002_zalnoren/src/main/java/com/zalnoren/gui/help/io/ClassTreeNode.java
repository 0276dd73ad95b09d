/*
 * Type codes 0 to 6 for the nodes of a class description tree, plus a lookup that turns each code
 * into a fixed lowercase key string. These values overlap PackageTreeNode's codes 0, 1, 2 and 4,
 * so a type byte only has meaning together with the kind of tree it came from.
 */
package com.zalnoren.gui.help.io;

/**
 * This class represents the tree nodes composing a dml file.
 */
public class ClassTreeNode extends DTreeNode
{
    public static final byte DESCRIPTION       = 0;
    public static final byte FIELDS            = 1;
    public static final byte FIELD             = 2;
    public static final byte CONSTRUCTORS      = 3;
    public static final byte CONSTRUCTOR       = 4;
    public static final byte METHODS           = 5;
    public static final byte METHOD            = 6;

    public ClassTreeNode(byte type, String name, int childCount)
    {
        super(type, name, childCount);
    }

    /**
     * Each of the seven codes maps to one key, e.g. METHODS (5) gives "method_summary". Any other
     * byte, including DTreeNode.ROOT (-1), falls through to the empty string.
     */
    public static String getStringForType(byte type)
    {
        if (type == DESCRIPTION)
        {
            return "description";
        }
        else if (type == FIELDS)
        {
            return "field_summary";
        }
        else if (type == FIELD)
        {
            return "field";
        }
        else if (type == CONSTRUCTORS)
        {
            return "constructor_summary";
        }
        else if (type == CONSTRUCTOR)
        {
            return "constructor";
        }
        else if (type == METHODS)
        {
            return "method_summary";
        }
        else if (type == METHOD)
        {
            return "method";
        }
        else
        {
            return "";
        }
    }

}
