/*
 * Builds a table-of-contents tree in memory around a cursor node: beginsPackage adds a package
 * under the cursor and descends into it, endsPackage climbs back, doWithFile adds a class leaf,
 * and endsActually saves the tree from the root. Package calls must be balanced, and child counts
 * are kept by hand next to each add.
 */
package com.zalnoren.gui.help.build;

import com.zalnoren.gui.help.io.PackageTreeNode;
import com.zalnoren.gui.help.io.TreeIOManager;

import java.io.File;
import java.io.IOException;

public class TocFile{
	
	PackageTreeNode rootNode;
	PackageTreeNode pointerNode;
	File tocFile;
	
	public TocFile(File tocFile) {
		this.tocFile = tocFile;
		rootNode = new PackageTreeNode((byte) -1, "root", 0);
		pointerNode = rootNode;
	}
	
	public void beginsPackage(String packageName){
		PackageTreeNode nextPackage = new PackageTreeNode((byte) 0, packageName, 0);
		pointerNode.setChildrenCount(pointerNode.getChildrenCount() + 1);
		pointerNode.add(nextPackage);
		pointerNode = nextPackage;
	}
	
	public void endsPackage(){
		pointerNode = (PackageTreeNode) pointerNode.getParent();
	}
	
	public void doWithFile(DMLNames fileName, byte classType){
		pointerNode.setChildrenCount(pointerNode.getChildrenCount() + 1);		
		PackageTreeNode nextFileNode = new PackageTreeNode(classType, fileName.getClassName(), 0);		
		pointerNode.add(nextFileNode);		
	}		
	
	public void endsActually() throws IOException{
		TreeIOManager.saveTree(rootNode, tocFile.toString());
	}
}
