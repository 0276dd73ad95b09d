package com.zalnoren.gui.help.build;

import com.zalnoren.gui.help.io.DTreeNode;
import com.zalnoren.gui.help.io.TreeIOManager;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** This class writes classes-tree files into a JAR file */

public class CreateDMLJar{

    private File dmlJarFile;
    private ZipOutputStream jos;

    /**
     * Creates or truncates the file at once; closeJarFile must be called to finish the archive.
     */
    public CreateDMLJar(File dmlJarFile) throws IOException{
	this.dmlJarFile = dmlJarFile;
	openJarFile();
    }


    /**  When the JAR is ready it is closed using this method. */
    public void closeJarFile() throws IOException{
	jos.close();
    }


    /**  The JAR is  opened using this method. */
    private void openJarFile() throws IOException{
	jos = new ZipOutputStream(new FileOutputStream(dmlJarFile));
	jos.setLevel(9);
    }


    /**  The class tree is written to a file  and compressed to a JAR file. */
    public void writeClassTree(DTreeNode root, String entryName) throws IOException{
	ZipEntry entry = new ZipEntry(entryName);
	entry.setMethod(ZipOutputStream.DEFLATED);
	jos.putNextEntry(entry);
	
	// Only flushed, not closed, since closing would close jos. Flushing before closeEntry keeps
	// the tree bytes inside this entry.
	DataOutputStream dataWriter = new DataOutputStream(new BufferedOutputStream(jos));
	TreeIOManager.saveTree(root, dataWriter);
	dataWriter.flush();
	jos.closeEntry();
    }


    char[] charBuffer = new char[10240];
    byte[] charBytes = new byte[2];
}
