/*
 * Builds an in-memory ClassTreeNode tree for one help file and then saves it into the classes-tree
 * jar. The root is named after the class. addSubNode adds a child and makes it the current node.
 * writeNode adds leaf children under the current node, and ends climbs back to the parent.
 * endsInfact writes the whole tree under the name from makeDMLName. Each add also raises the
 * current node's stored children count.
 */
package com.zalnoren.gui.help.build;

import com.zalnoren.gui.help.io.ClassTreeNode;

import java.io.IOException;

public class DmlFile{
    
    private ClassTreeNode rootNode;
    private ClassTreeNode pointerNode;
    private String dmlFile;
    private DMLNames fileName;

    private CreateDMLJar dmlJar;

    public DmlFile(DMLNames fileName, CreateDMLJar dmlJar){
	this.fileName = fileName;
	this.dmlJar = dmlJar;
	this.dmlFile = fileName.makeDMLName();
	rootNode = new ClassTreeNode((byte)-1, fileName.getClassName(), 0);
	pointerNode = rootNode;
    }


    public void doWithFile(){
	pointerNode.setChildrenCount(pointerNode.getChildrenCount() + 1);
	ClassTreeNode nextFileNode = new ClassTreeNode( (byte)0, fileName.getClassName(), 0);
	pointerNode.add(nextFileNode);
    }


    public void addSubNode(byte nodeType, String text){
	ClassTreeNode nextPackage = new ClassTreeNode(nodeType, text, 0);
	pointerNode.setChildrenCount(pointerNode.getChildrenCount() + 1);
        pointerNode.add(nextPackage);

	pointerNode = nextPackage; // NEW NODE
    }


    /** Replaces each '_' that follows a comma with a space. */
    private String changeSomeChars(String str){
	// Starts at index 1 and prepends the first character unchanged, so "int,_long" becomes "int,
	// long" while a leading '_' stays.
	String inStr = "";
	for(int i=1; i < str.length(); i++)
	    if( (str.charAt(i-1) == ',') && (str.charAt(i) == '_') )
		inStr += "" + ' ';
	    else
		inStr += "" + str.charAt(i);
	inStr = str.charAt(0) + inStr;
	return inStr;	
    }

    public void writeNode(byte nodeType, String nodeName){
	String tempStr = nodeName;

	pointerNode.setChildrenCount(pointerNode.getChildrenCount() + 1);
	ClassTreeNode nextSubNode = new ClassTreeNode(nodeType, changeSomeChars(tempStr), 0);
	pointerNode.add(nextSubNode);
    }


    public void ends(String name){
	// Each call should pair with an earlier addSubNode so later nodes go back under the previous
	// section.
	pointerNode = (ClassTreeNode)pointerNode.getParent();
    }


    public void endsInfact() throws IOException{
	dmlJar.writeClassTree(rootNode, dmlFile);
    }

}
