package com.zalnoren.gui.help.build;

import java.io.File;

/** This class manages the names of packages and classes and their conversion */
public class DMLNames{

    private String fullName;
    private String className;
    private String packageName;

    public DMLNames(){
	fullName = "";
	className = "";
	packageName = "";
    }

    /**
     * With isPackageDir, "java/lang/String.html" gives the class "String" and the package
     * "java.lang". Otherwise "java.lang.String.html" splits at the first upper-case letter (index
     * 10), giving the same result.
     */
    public DMLNames(boolean isPackageDir, File file, File docDir){

	String relatedFilePath = getRelatedFilePath(file, docDir);
	fullName = makePackageClassName(relatedFilePath);
	
	int classIndex;
	if(isPackageDir)
	    classIndex = relatedFilePath.lastIndexOf(File.separator) + 1;
	else
	    classIndex = firstUpperLetter(fullName);

	this.className = fullName.substring(classIndex);
	// When classIndex is 0 there is no dot to drop, so the package is "".
	this.packageName = fullName.substring(0, (classIndex > 0) ? classIndex-1 : classIndex);
    }


    /** Returns the full name of the package and class. */
    public String getPackageClassName(){
	return fullName;
    }


    public String makeDMLName(){
	return fullName + ".dml";
    }


    public String getClassName(){
	return className;
    }


    public String getPackageName(){
	return packageName;
    }


    private int firstUpperLetter(String fullName){
	for( int i = 0; i < fullName.length(); i++)
	    if(((fullName.charAt(i) <= 'Z') && (fullName.charAt(i) >= 'A')) || fullName.charAt(i) == '_')
		return i;
	// With no upper-case letter or '_', the whole name is the class.
	return 0;
    }


    /** Returns the path of the help file relative to the documentation directory. */
    private String getRelatedFilePath(File file, File docDir){
	String fileStr = file.getAbsolutePath();
	String docStr = docDir.getAbsolutePath();
	// The +1 skips the separator, so file must lie below docDir.
	fileStr = fileStr.substring(docStr.length() + 1);
	return fileStr;
    }


    /** Converts a local path to a full name of the package and class.*/
    private String makePackageClassName(String filePath){
	int htmlIndex = lengthWithoutHTML(filePath);
	String temp = filePath.substring(0, htmlIndex);
	temp = (temp.replace(File.separatorChar, '.'));
	return temp;
    }


    private int lengthWithoutHTML(String name){
	if(name.endsWith(".html")) return name.length() - 5;
	if(name.endsWith(".htm")) return name.length() - 4;
	return name.length();
    }
}
