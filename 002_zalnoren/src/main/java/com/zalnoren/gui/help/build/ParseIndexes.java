/*
 * Builds a word index over every DML tree in a packet, doing all the work in the constructor and
 * reporting progress to the dialog per entry. hashTable maps each lowercased name, without
 * parameters, to a char array of ';'-terminated record numbers. fileTable maps each number to the
 * HTML path of that node, so the two tables are read together. Clearing continueOperation stops
 * further entries from being loaded.
 */
package com.zalnoren.gui.help.build;

import com.zalnoren.gui.help.build.gui.BuildIndexWizardDialog;
import com.zalnoren.gui.help.io.DMLPacket;
import com.zalnoren.gui.help.io.DTreeNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class ParseIndexes {
	
	private Hashtable hashTable = new Hashtable();
	private Hashtable fileTable = new Hashtable();

	private File dmlFile;
	private int filesCount = 0;

	private BuildIndexWizardDialog buildDialog = null;
	/**
	 * Volatile so a change made by another thread is seen by the entry loop.
	 */
	private volatile boolean continueOperation = true;
	
	public ParseIndexes(File dmlFile, BuildIndexWizardDialog buildDialog) throws Exception{
		this.dmlFile = dmlFile;
		this.buildDialog = buildDialog;
		getAllDMLEntries();
	}
	
	private void getAllDMLEntries() throws Exception{
		if(!continueOperation){
			return;
		}
		DMLPacket dmlPacket = new DMLPacket(dmlFile.getPath());
		try {
			for (Enumeration e = dmlPacket.getEntries(); e.hasMoreElements() ;) {
				Object entry = e.nextElement();
				if (continueOperation) {
					DTreeNode classNode = dmlPacket.loadTree(entry.toString());
					if (classNode != null) {
						writeIndexChildrenNodes(classNode, entry.toString());
					}
					if (buildDialog != null) {
						buildDialog.updateProgressBar(entry.toString());
					}
				}
			}
		}
		catch (Exception ex) {
			dmlPacket.closePacket();
			throw ex;
		}		
		dmlPacket.closePacket();
	}
	
	/**
	 * Returns the index just after the dot before the first segment whose second-checked letter is
	 * uppercase: for java.lang.String, i goes 0, 4, 9 and charAt(10) is 'S', giving 10; with no
	 * such segment i reaches -1 and the result is 0.
	 */
	private int getBigLetterIndex(String className){
		int i = 0;
		while(i != -1){
			if(Character.isUpperCase(className.charAt(i+1))){
				break;
			}
			i = className.indexOf(".", i+1);	
		}
		return i + 1;
	}
	
	private void writeIndexChildrenNodes(DTreeNode classNode, String dmlEntry){
		Enumeration e = classNode.children();
		while(e.hasMoreElements()){
			DTreeNode child = (DTreeNode) e.nextElement();
			// Types 0, 2, 4 and 6 are recorded; any other node is treated as a group and searched
			// recursively.
			if(child.getType() != 0 && child.getType() != 2 && 
				child.getType() != 6 && child.getType() != 4){
				writeIndexChildrenNodes(child, dmlEntry);	
			}
			else{
				putInTables(child.getName(), dmlEntry);
			}
		}
	}
	
	private void putInTables(String str, String dmlEntry){
		
		String word = str.toLowerCase();
		// A name such as getName(int) is indexed as getname; a '(' at position 0 is not stripped.
		if(str.indexOf("(") > 0){
			word = word.substring(0,word.indexOf("("));
		}
		String num = getUniqueMethodNum();
		char[] charArray = (char[])hashTable.get(word);
		if(charArray != null && charArray.length != 0){
			// Repeated words accumulate their numbers, for example 1; then 1;5;.
			charArray = mergeChars(charArray, getCharsForString(new String(num + ";")));
		}
		else{
			charArray = getCharsForString(new String(num + ";"));
		}
		hashTable.put(word, charArray);
		fileTable.put(num, getCharsForString(htmlPath(dmlEntry, str)));
		
	}
	
	
	private char[] mergeChars(char[] char1, char[] char2){
		int char1Length = char1.length;
		char[] newArray = new char[char1Length+char2.length]; 
		for(int i = 0; i < char1Length; i++){
			newArray[i] = char1[i];
		}
		for(int i = 0; i < char2.length; i++){
			newArray[char1Length + i] = char2[i];
		}
		return newArray;
	}
		
	
	public String htmlPath(String dmlEntry, String methodName){
		String path = dmlEntry.replace('.', '/');
		// For the entry java.lang.String.dml the path becomes java/lang/String; a name equal to
		// the last segment maps to the page itself, any other to an anchor such as
		// java/lang/String.html#length();.
		int index = path.lastIndexOf("dml");
		path = path.substring(0, index - 1);
		if(path.substring(path.lastIndexOf('/') + 1).equals(methodName)){
			path += ".html" + ";";	
		}
		else{
			path += (".html" + "#" + methodName + ";");
		}
		return path;
	}
	
	
	public String getUniqueMethodNum(){
		// The counter starts at 0, so the first number is 1, and it keeps growing across all
		// words.
		++filesCount;
		return new String(filesCount + "");
	}
	
	
	private char[] getCharsForString(String word){
		char[] charArray = new char[word.length()];
		word.getChars(0, word.length(), charArray, 0);
		return charArray;
	}
	
	public Hashtable getIndexHashtable(){
		return hashTable;	
	}
	
	
	public Hashtable getFilesHashtable(){
		return fileTable;	
	}
	
	
	public void setContinueOperation(boolean cont){		
		continueOperation = cont;
	}
	
	
	public File[] getFileList(String dir, String[] files){
		if(files == null || files.length == 0){
			return new File[]{};	
		}
		File[] newFiles = new File[files.length];
		for(int i = 0; i < files.length; i++){
			newFiles[i] = new File(dir, files[i]);
		}
		return newFiles;
	}

}
