package com.zalnoren.gui.help.build;

import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.build.gui.BuildIndexWizardDialog;

import java.io.CharArrayReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The class creates jar files containing the indexes and the mapping of the
 * HTML files, as parsed from the DML file.
 *  @see ParseIndexes
 */
public class CreateDMLIndex {

    private BuildIndexWizardDialog buildDialog = null;
    private int fileCount = 0;
    private File dmlFile;
    private File dataBaseFile;
    private File fileIndexFile;
    private ZipOutputStream jos;
    private ParseIndexes parser;

    public CreateDMLIndex(File dmlFile, File dataBaseFile, File fileIndexFile, BuildIndexWizardDialog buildDialog){
	this.buildDialog = buildDialog;

	this.dmlFile = dmlFile;
	this.dataBaseFile = dataBaseFile;
	this.fileIndexFile = fileIndexFile;

	parser = null;
    }


    /** Starts the process of jar creation. */
    public void start(){
	try{
	    parser = new ParseIndexes(dmlFile, buildDialog);

	    Hashtable indexes = parser.getIndexHashtable();
	    Hashtable htmlFiles = parser.getFilesHashtable();

	    // start() makes exactly four progress updates, which is the +4 added in getFilesCount.
	    buildDialog.updateProgressBar(HelpResourceManager.
                    getResourceString("FileIndexMessage","Saving index file..."));

	    writeJar(dataBaseFile, indexes);

	    buildDialog.updateProgressBar(HelpResourceManager.
                    getResourceString("FileSavingMessage","Saving done..."));
	    buildDialog.updateProgressBar(HelpResourceManager.
                    getResourceString("FileMappingMessage","Saving index file - mapping..."));

	    writeJar(fileIndexFile, htmlFiles);

	    buildDialog.updateProgressBar(HelpResourceManager.
                    getResourceString("FileSavingMessage","Saving done..."));
	}catch(Exception ex){
	    ex.printStackTrace();
	    // If ParseIndexes failed to construct, parser is still null and this call does nothing.
	    setContinueOperation(false);
	    buildDialog.errorOccurred("Index files cannot be created", ex.getMessage());
	}	
    }

    /** At each step the build process checks the value of this field and aborts the
     * operation if the value is set to <code>false</code>. */
    public void setContinueOperation(boolean cont){
	if(parser != null)
	    parser.setContinueOperation(cont); 
    }


    /** Returns the count of the entries in the DML file plus the extra progress steps. */
    public int getFilesCount(){
	// Reset so that repeated calls do not add up. An unreadable DML file counts as zero entries,
	// giving a result of 4.
	fileCount = 0;
	try{
	    ZipFile zip = new ZipFile(dmlFile.getPath());
	    Enumeration elements = zip.entries();
	    while( elements.hasMoreElements() ){
		elements.nextElement();
		fileCount++;
	    }
	    zip.close();
	}catch(Exception ex){}
	return fileCount + 4;
    }


    /** Writes the characters from the reader as a new jar entry. */
    private void addJarEntry(ZipOutputStream jos, ZipEntry entry, Reader input)
	throws IOException{
	// The writer wraps jos and is only flushed, never closed, because closing it would end the
	// whole archive. The flush must come before closeEntry so that buffered characters land in
	// this entry.
	OutputStreamWriter writer = new OutputStreamWriter(jos);
	jos.putNextEntry(entry);
	int read;
	do{
	    read = input.read(charBuffer);
	    if(read != -1)
		writer.write(charBuffer, 0, read);
	}while(read != -1);
	writer.flush();
	jos.closeEntry();
    }


    /**
     * Scratch buffers shared by getCRC, addJarEntry and getBytes, so calls on one instance must
     * not overlap.
     */
    char[] charBuffer = new char[10240];
    byte[] charBytes = new byte[2];


    /** Returns the two bytes of the character, the high byte first. */
    public byte[] getBytes(char c){
	charBytes[0] = (byte)(c >> 8); // Get upper 8 bits
	charBytes[1] = (byte)c; // Get lower 8 bits
	return charBytes;
    }


    /** Returns the crc value of the characters read from the reader. */
    private CRC32 getCRC(Reader input) throws IOException{
	CRC32 crc = new CRC32();
	int read;
	do{
	    read = input.read(charBuffer);
	    for(int i=0; i<read; i++)
		crc.update(getBytes(charBuffer[i]), 0, 2);
	}while(read != -1);
	return crc;
    }


    /** Returns a new deflated entry with the crc of the reader's content. */
    private ZipEntry createJarEntry(String name, Reader reader){
	ZipEntry entry = new ZipEntry(name);
	entry.setMethod(ZipOutputStream.DEFLATED);
	try{
	    CRC32 crc = getCRC(reader);
	    // If reading fails, the entry keeps no CRC.
	    entry.setCrc(crc.getValue());
	}catch(IOException ex){}
	return entry;
    }


    /** Writes each entry of the table to the jar file. */
    private void writeJar(File jarFile, Hashtable hashEntries){
	try{
	    jos = new ZipOutputStream(new FileOutputStream(jarFile));
	    // Level 9 is the maximum deflate compression.
	    jos.setLevel(9);

	    Enumeration keys = hashEntries.keys();
	    Enumeration values = hashEntries.elements();
	    while(keys.hasMoreElements()){
		// The value is taken before the key. Both enumerations walk the same unchanged table in
		// the same order, so they stay paired.
		char[] chars = (char[])values.nextElement();

		CharArrayReader entryReader = new CharArrayReader(chars);
		ZipEntry entry = createJarEntry((String)keys.nextElement(), entryReader);

		// A second reader is needed because the CRC pass has already consumed the first one.
		CharArrayReader dataReader = new CharArrayReader(chars);
		addJarEntry(jos, entry, dataReader);
	    }
	    jos.close();
	}catch(Exception ex){
	    try{
		jos.close();
	    }catch(IOException iex){}
	    throw new RuntimeException(ex);
	}
    }


    /** Creates the index builder from the command line arguments. */
    public static void main(String[] args){
	if(args == null){
	    System.out.println("Missing parameters!");
	    System.out.println("Process Exit...");
	}

	// Expects the DML file, the index jar and the mapping jar, in that order.
	if(args.length >= 3){
	    new CreateDMLIndex(new File(args[0]), new File(args[1]), new File(args[2]), null);
	}else{
	    System.out.println("Missing parameters!");
	    System.out.println("Process Exit...");
	}
    }

}
