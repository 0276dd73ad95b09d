/*
 * Wraps an open ZipFile in which each entry holds one node tree, stored in the layout that
 * TreeIOManager.loadTree(DataInput) decodes. The constructor opens the archive, loadTree decodes a
 * single entry by name, and changeIndexFiles replaces the archive. The archive stays open until
 * closePacket is called.
 */
package com.zalnoren.gui.help.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class represents a dml file. This is a zip file which contains
 * serialized tree nodes describing the classes,interfaces and methods of
 *  a package.
 */

public class DMLPacket
{
    private ZipFile dmlFile;
    private String className;

    public DMLPacket(String dmlFileName) throws Exception
    {
        dmlFile = new ZipFile(dmlFileName);
    }

    public void closePacket() throws Exception
    {
        dmlFile.close();
    }

    public void printEntries()
    {
        Enumeration e = dmlFile.entries();
        ZipEntry entry;

        while (e.hasMoreElements())
        {
            entry = (ZipEntry)e.nextElement();
            System.out.println("Entry " + entry.getName() + " = " + entry);
        }
    }

    /**
     * Walks the whole enumeration just to count it, so an empty archive gives 0.
     */
    public int countEntries()
    {
        Enumeration elements = dmlFile.entries();
        int count = 0;

        while(elements.hasMoreElements())
        { elements.nextElement(); count++; }
            return count;
    }

    public Enumeration getEntries()
    {
        return dmlFile.entries();
    }

    /**
     * Returns null when the archive has no entry with this name. Otherwise the finally block
     * closes the stream whether decoding returns or throws, and any decode failure still reaches
     * the caller.
     */
    public DTreeNode loadTree(String entryName) throws Exception
    {
        DataInputStream in = null;

        try
        {
            ZipEntry entry = dmlFile.getEntry(entryName);

            if (entry == null)
            {
                return null;
            }

            InputStream stream = dmlFile.getInputStream(entry);
            in = new DataInputStream(new BufferedInputStream(stream));

            return TreeIOManager.loadTree(in);
        }
        finally
        {
            if (in != null) try {
                in.close();
            }
            catch (Exception ex) {
                //Ignore
            }
        }

    }

    /**
     * The new archive is opened before the old one is closed. If the new name cannot be opened,
     * the exception leaves the current archive open and still in use.
     */
    public void changeIndexFiles(String dmlFileName) throws Exception
    {
        ZipFile newFile = new ZipFile(dmlFileName);
        dmlFile.close();
        dmlFile = newFile;
    }

}
