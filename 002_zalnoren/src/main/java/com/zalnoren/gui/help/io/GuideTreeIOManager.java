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
 * Same layout as TreeIOManager plus a URL and an id per node, read and written depth first.
 */
public class GuideTreeIOManager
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
        
    public static void saveTree(GuideTreeNode root, String location) throws IOException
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
     * Order: byte type, UTF name, UTF URL, int id, int child count, then each child. loadTree must
     * read fields in this exact order. writeUTF rejects a null name or URL.
     */
    public static void saveTree(GuideTreeNode node, DataOutput out) throws IOException
    {
        out.writeByte(node.getType());
        out.writeUTF(node.getName());
        out.writeUTF(node.getTargetURL());
        out.writeInt(node.getTargetId());
        out.writeInt(node.getChildrenCount());
        // The stored count must match the real children. If it is larger, getChildAt fails. If it
        // is smaller, children are dropped.
        for(int i = 0; i < node.getChildrenCount(); i++)
        {
            saveTree((GuideTreeNode)node.getChildAt(i), out);
        }
    }

    public static GuideTreeNode loadTree(DataInput in) throws IOException
    {
        byte type = in.readByte();
        String name = in.readUTF();
        String url = in.readUTF();
        int id = in.readInt();
        int childCount = in.readInt();

        // On load "&quot;" in a name becomes a double quote. saveTree does not encode it back.
        if (name.indexOf("&quot;") != -1)
        {
            name = replaceString(name, "&quot;", "\"");
        }

        // The constructor also turns underscores in the name into spaces.
        GuideTreeNode node = new GuideTreeNode(type, name, url, childCount, id);

        // Recursion depth equals tree depth. A zero or negative count reads no children.
        for (int i = 0; i < childCount; i++)
        {
            node.add(loadTree(in));
        }

        return node;
    }

    /**
     * Replace all the occurences of <code>String oldString</code> in the given 
     * <code>String string</code> with <code>String newString</code>
     * @param string The <code>String</code> with the ocurences for replacement. 
     * @param oldString The <code>String</code> which occurences should be replaced.
     * @param newString The <code>String</code> witch should be put to the places
     * instead the given one.
     */
    public static String replaceString(String string, String oldString, String newString)
    {
        if(string == null) return null;

        StringBuffer buf = new StringBuffer();
        int index = string.indexOf(oldString);
        int oldIndex = 0;

        while(index >= 0)
        {
            buf.append(string.substring(oldIndex,index));
            buf.append(newString);
            oldIndex = index + oldString.length();
            index = string.indexOf(oldString, oldIndex);
        }

        buf.append(string.substring(oldIndex));
        return buf.toString();
    }
}
