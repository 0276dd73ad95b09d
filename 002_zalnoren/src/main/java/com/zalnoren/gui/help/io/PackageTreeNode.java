/*
 * Type codes for package-level tree nodes; the values skip 3 and reuse ClassTreeNode's numbers.
 */
package com.zalnoren.gui.help.io;

public class PackageTreeNode extends DTreeNode
{
    public static final byte PACKAGE    = 0;
    public static final byte INTERFACE  = 1;
    public static final byte EXCEPTION  = 2;
    public static final byte CLASS      = 4;
    
    public PackageTreeNode(byte type, String name, int childCount)
    {
        super(type, name, childCount);
    }
}
