/*
 * Serializes a node tree depth-first in pre-order: each node writes its type byte, its name in
 * modified UTF-8 and its child count, and the records of its children follow. Reading repeats the
 * same recursion, so the counts alone mark where each node's children end; the stream has no end
 * markers. The String overloads wrap a buffered file stream and close it both on success and on
 * IOException.
 */
package com.zalnoren.gui.help.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class reads and writes DTreeNode objects from/to file.
 */
public class TreeIOManager
{
    public static DTreeNode loadTree(String location) throws IOException
    {
        DataInputStream in = null;
        
        try
        {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(location)));
            DTreeNode root = loadTree(in);
            in.close();
            return root;
        }
        catch(IOException ioex)
        {
            if (in != null) try {in.close();} catch(Exception ex){}
            throw ioex;
        }
    }
        
    public static void saveTree(DTreeNode root, String location) throws IOException
    {
        DataOutputStream out = null;
        
        try
        {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(location)));
            saveTree(root, out);
            out.close();
        }
        catch(IOException ioex)
        {
            if (out != null) try {out.close();} catch(Exception ex){}
            throw ioex;
        }
    }

    /**
     * The loop uses the stored count, not the attached children, so the stored count must equal
     * the number of children for the output to load back. Example: "lang" with two leaf children
     * writes type, "lang", 2, then two records that each end in count 0.
     */
    public static void saveTree(DTreeNode node, DataOutput out) throws IOException
    {
        out.writeByte(node.getType());
        out.writeUTF(node.getName());
        out.writeInt(node.getChildrenCount());

        for(int i = 0; i < node.getChildrenCount(); i++)
        {
            saveTree((DTreeNode)node.getChildAt(i), out);
        }
    }

    /**
     * Builds plain DTreeNode objects whatever the type byte says. A stream that ends early makes
     * the DataInput reads throw EOFException.
     */
    public static DTreeNode loadTree(DataInput in) throws IOException
    {
        byte type = in.readByte();
        String name = in.readUTF();
        int childCount = in.readInt();
        DTreeNode node = new DTreeNode(type, name, childCount);

        for (int i = 0; i < childCount; i++)
        {
            node.add(loadTree(in));
        }

        return node;
    }
}
