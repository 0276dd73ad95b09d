package com.zalnoren.gui.help.build;

import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.build.gui.BuildIndexWizardDialog;

import java.io.File;

/** The class parses the HTML help files and writes the table of contents and the classes-tree files */
public class DMLBuild{
    private String destDir = "";
    private int variant;
    private File helpDir;
    private int count = 0;
    private volatile boolean continueOperation = true;
    private BuildIndexWizardDialog buildDialog;
    private DMLNames prevName;
    private ParseHTMLFile fileParser;
    private String currentFile = "";

    private TocFile toc;
    private CreateDMLJar dmlJar;


    public DMLBuild(String helpPath, String destDir, BuildIndexWizardDialog buildDialog){
	this.destDir = destDir;

	this.buildDialog = buildDialog;
	helpDir = new File(helpPath);
	// The table of contents is always written to destDir/package.dml.
	toc = new TocFile(new File(destDir, "package.dml"));

	variant = 0;
	prevName = new DMLNames();
    }

 
    /** Counts the files that will be parsed; used by <code>getFilesCount</code>.*/ 
    private void countFilesForParsing(File file){
	if(file.isDirectory()){	   
	    File[] files = getFileList(file.getPath(), file.list());
	    for (int i = 0; i < files.length; i++)
		countFilesForParsing(files[i]);
	    return;
	}
	// variant is only set by getFilesCount, so that method must run before beginOperation;
	// otherwise the JDK 1.2 rules apply.
	if(variant == 1){ // variant of JDK 1.1 files
	    if(isJDK_1_1_File(file))
		count++;
	}else{ // variant of JDK 1.2 files
	    if(isFileInCorrectDir(file.getAbsolutePath()))
		if(beginsWithUpperCase(file.getName()) &&
                   (file.getName().endsWith("html") || file.getName().endsWith("htm")))
		    count++;
	}
    }


    public boolean isFileInCorrectDir(String path){
	// Surrounding separators match whole directory names only, so "/a/class-use/X.html" is
	// excluded but "/a/class-user/X.html" is not.
	if( (path.indexOf(File.separator + "class-use" + File.separator) == -1) &&
	    (path.indexOf(File.separator + "doc-files" + File.separator) == -1) &&
	    (path.indexOf(File.separator + "index-files" + File.separator) == -1))
	    return true;
	return false;
    }


    public boolean isTrueDirectory(String name){
	if(!name.equals("class-use") && !name.equals("doc-files") && !name.equals("index-files"))
	    return true;
	return false;
    }


    /** Returns true if the <code>name</code> begins with an Upper Case letter or '_'. */
    public boolean beginsWithUpperCase(String name){
	// name must be non-empty, or charAt(0) throws.
	char ch = name.charAt(0);
	if((ch <= 'Z') && (ch >= 'A') || ch == '_')
	    return true;
	return false;
    }


    /**
     * Sorts only the first n entries. Directories move to the front and keep their listing order.
     * Files after them are sorted by case-sensitive name, so "Zeta" comes before "alpha".
     */
    public void bubbleSort(File[] tempFiles, int n){
	int place = 0;
	// Step 1: Put the directories in the beginning of the array.
	for(int k = 0; k < n; k++){
	    if(tempFiles[k].isDirectory()){
		File swap = tempFiles[k];
		tempFiles[k] = tempFiles[place];
		tempFiles[place] = swap;
		place++;
	    }
	}
	// Step 2: Sort the files by name
	for(int i=place+1; i < n; i++){
	    for(int j = i; j > 0; j--){
		if( tempFiles[j-1].getName().compareTo(tempFiles[j].getName()) > 0 &&
		    tempFiles[j-1].isFile() && tempFiles[j].isFile()){
		    File temp = tempFiles[j-1];
		    tempFiles[j-1] = tempFiles[j];
		    tempFiles[j] = temp;
		}
	    }
	}
    }


    /**  The method parsed the files in The JDK 1.2 library. */
    public void readJDK1_2_Dir(File realFile){

	// Checked on every call so that a cancel stops the recursion quickly.
	if(!continueOperation)
	    return;

	if(realFile.isDirectory()){
	    if(isTrueDirectory(realFile.getName())){

		File[] files = getFileList(realFile.getPath(), realFile.list());
		bubbleSort(files, files.length);
		for (int i = 0; i < files.length; i++){
		    if(continueOperation)
			readJDK1_2_Dir(new File(files[i].getAbsolutePath()));
		}
		return;
	    }
	}else{
	    if( beginsWithUpperCase(realFile.getName()) &&
		( realFile.getName().endsWith("html") || realFile.getName().endsWith("htm") ))
		doWithFile(realFile);
	}
    }

    public void doWithFile(File realFile){
	currentFile = realFile.getPath();
	DMLNames currentName = new DMLNames(variant != 1, realFile, helpDir);

	// All files of a directory are visited together, so each package opens once. The previous
	// package is closed unless prevName is still the initial empty name.
	if(!prevName.getPackageName().equals(currentName.getPackageName())){
	    if(!prevName.getClassName().equals(""))
		toc.endsPackage();
	    toc.beginsPackage(currentName.getPackageName());
	    prevName = currentName;
	}

	DmlFile dmlFile = new DmlFile(currentName, dmlJar);
	try{
	    byte classType = fileParser.parse(dmlFile, realFile);
	    toc.doWithFile(currentName, classType);
	}catch(Exception ex){}

	updateProgressBar(currentFile); 
    }


    /** Checks out if this is the JDK® 1.1 library. */
    private boolean isJDK_1_1_Version(File directory){
	File[] files = getFileList(directory.getPath(), directory.list());
	for(int k=0; k<files.length; k++)
	    if(isJDK_1_1_File(files[k])) return true;
	return false;
    }


    /** The method parsed the files in The JDK 1.1 library. */
    public void readJDK1_1_Dir(File directory){
	File[] files = getFileList(directory.getPath(), directory.list());
	bubbleSort(files, files.length);

	for(int i=0; i < files.length; i++){

	    if(!continueOperation) return;

	    if(isJDK_1_1_File(files[i])){
		doWithFile(files[i]);
	    }
	}
    }


    private boolean isJDK_1_1_File(File realFile){
	if( realFile.isFile() && hasManyPoints(realFile) &&
            !beginsWithUpperCase(realFile.getName()) &&
	    (realFile.getName().endsWith("html") || realFile.getName().endsWith("htm"))) return true;
	return false;
    }


    private boolean hasManyPoints(File file){
	String str = file.getName();
	// Looks for a dot before the last six characters. "java.lang.String.html" (21 chars) searches
	// from index 15 and finds 9, giving true; "index.html" searches from 4 and gives false.
	int index = str.lastIndexOf('.', str.length() - 6);
	if(index != -1) return true;
	return false;
    }


    private void updateProgressBar(String fileStr){
	buildDialog.updateProgressBar(fileStr);
    }


    public void setContinueOperation(boolean cont){
	continueOperation = cont;
    }


    /** Returns the count of the HTML help files. */
    public int getFilesCount(){
	// count is not reset, so the totals of repeated calls accumulate.
	if(isJDK_1_1_Version(helpDir))
	    variant = 1; // mark that is the JDK 1.1 version
	countFilesForParsing(helpDir); // count the files for a ProgressBar
	return count;
    }


    /**  The method is to parse files and write the <code>toc</code> and
     * classes-tree in the DML files. */
    public void beginOperation(){
	try{	    
	    updateProgressBar(HelpResourceManager.getResourceString("FileClassesMessage","Saving classes-tree files..."));
	    dmlJar = new CreateDMLJar(new File(destDir, "clasesdml.db"));

	    if(variant == 1){
		buildDialog.isPackageDirectory = false;
		fileParser = new Parse1_1_HTMLFile();
		readJDK1_1_Dir(helpDir);
	    }else{
		fileParser = new Parse1_2_HTMLFile();
		readJDK1_2_Dir(helpDir);
	    }

	    toc.endsActually();

	    updateProgressBar("package.dml");
	    dmlJar.closeJarFile();
	    updateProgressBar(HelpResourceManager.getResourceString("FileSavingMessage","Saving done..."));
	}catch(Exception ex){
	    // Stops any directory walk that is still running.
	    setContinueOperation(false);
	    if(dmlJar != null){
		try{ dmlJar.closeJarFile(); }catch(Exception closeEx){}
	    }
	    buildDialog.errorOccurred("File clasesdml.db, cannot be created", ex.getMessage());
	}
    }


    /**  The method returns the file array for the <code>files</code> */
    public File[] getFileList(String dir, String[] files){
	// A null list (not a directory, or an I/O error) is treated as empty.
	if( (files == null) || (files.length == 0) ) return new File[0];

	File[] newFiles = new File[files.length];
	for(int i=0; i < files.length; i++)
	    newFiles[i] = new File(dir, files[i]);
	return newFiles;
    }
    
}
