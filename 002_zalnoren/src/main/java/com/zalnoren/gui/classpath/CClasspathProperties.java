/*
 * Keeps a project's classpath as three parallel arrays: the entry strings, a selected flag per
 * entry, and a project-dependency flag per entry, all at the same index. The add, remove and move
 * methods rebuild or swap all three together so the indexes stay aligned. getProjectClasspath
 * turns the selected entries into one separator-joined path. It resolves placeholders through the
 * ConstantManager when one is set, and otherwise through built-in handling of a few fixed keys.
 * getClasspath adds the JVM's own class path on top. The JDK library path and the pgui path are
 * static and are recomputed from system properties every time an instance is constructed.
 */
package com.zalnoren.gui.classpath;

import com.zalnoren.gui.options.ConstantManager;
import com.zalnoren.util.string.StringUtils;

import java.io.File;

/**
 *  This class contains all classpath properties of a project. Has method for
 *  computing and returning the complete classpath of a project.
 */
public class CClasspathProperties {

	/**
	 * These static fields are shared by all instances and are overwritten by updatePaths on every
	 * construction.
	 */
	private static String jdkClassesPath;
	
	private static String pguiPath;
	private static String ideHomePath;
	
	/**
	 * Read once when the class loads. Both the pgui search and getClasspath use it.
	 */
	private static String sysPath = System.getProperty("java.class.path");
	
	private ConstantManager cManager;
	private String resolvedPath;
	
	protected String[] classpaths;
	protected boolean[] selections;
	protected boolean[] projectDependencies;
	
	private boolean includeSystemClasspath = true;
	private String prjHome = "";
	
	private String[] projectDirs;
	
	public CClasspathProperties(){
		initialize();
		updatePaths();
	}
	
	/**
	 * this() runs first so that the static paths already exist when fillConstants copies them into
	 * the manager.
	 */
	public CClasspathProperties(ConstantManager man) {
		this();
		cManager = man;
		fillConstants();
	}
	
	/**
	 * The defaults are two entries, both selected, with both dependency flags false.
	 */
	public void initialize(){
		classpaths = new String[2];
		classpaths[0] = "<project_dirs>";
		classpaths[1] = "<java_lib>";
		
		selections = new boolean[2];
		selections[1] = selections[0] = true;
		
		projectDependencies = new boolean[2];
	}
	
	/**
	 *  updates the constants paths
	 */
	protected void updatePaths(){
		jdkClassesPath = System.getProperty("java.home");
		if( StringUtils.isJava2() ){
			// For Java 2 the path is java.home + "/lib/rt.jar". Otherwise, the last seven
			// characters of java.home are cut before "lib/classes.zip" is appended.
			jdkClassesPath += File.separator + "lib" + File.separator + "rt.jar";
		}
		else{
			jdkClassesPath = jdkClassesPath.substring( 0, jdkClassesPath.length() - 7 ) + File.separator + "lib" + File.separator + "classes.zip";
		}
		
		ideHomePath = System.getProperty("ide.home");
		
		// Extracts the whole class path entry that holds the first "pgui" substring. For example,
		// with ':' as separator and sysPath "a.jar:/x/pgui.jar:b.jar", the match is at 9. The
		// backward scan stops on ':' at 5 and the start becomes 6. The next ':' is at 17, which
		// gives "/x/pgui.jar".
		int pguiEndInd = sysPath.indexOf("pgui");
		if (pguiEndInd != -1){
			int pguiStartInd = pguiEndInd;
			char c;
			if (pguiStartInd > 0) do {
				c = sysPath.charAt(--pguiStartInd);
			}while (c != File.pathSeparatorChar && pguiStartInd > 0);
			// Skips the separator the scan stopped on. If the scan reached index 0, the match is
			// in the first entry, and the start stays at 0.
			if (pguiStartInd > 0){
				++pguiStartInd;
			}
			
			pguiEndInd = sysPath.indexOf(File.pathSeparatorChar, pguiEndInd);
			
			// No separator after the match means the entry runs to the end of the class path.
			if (pguiEndInd == -1){
				pguiEndInd = sysPath.length();
			}
			
			pguiPath = sysPath.substring(pguiStartInd, pguiEndInd);
		}
		else { 
			pguiPath = "";
		}
	}
	
	/**
	 * Requires cManager to be set. The constructor assigns it just before calling this.
	 */
	protected void fillConstants(){
		cManager.put("<java_lib>", jdkClassesPath);
		cManager.put("<pgui_home>", pguiPath);
		cManager.put("<ide_home>", ideHomePath);
	}
	
	/**
	 *  Gets the classpaths attribute of the CClasspathProperties object
	 *
	 *@return    The classpaths value
	 */
	public String[] getClasspaths() {
		// A null array is replaced with a stored empty array, so later calls return the same
		// instance.
		if (classpaths == null){
			classpaths = new String[0];
		}
		
		return classpaths;
	}
	
	
	/**
	 *  Sets the classpaths attribute of the CClasspathProperties object
	 *
	 *@param  classpaths  The new classpaths value
	 */
	public void setClasspaths( String[] classpaths ) {
		this.classpaths = classpaths;
	}
	
	
	public ConstantManager getConstantManager(){
		return cManager;
	}
	
	public void setConstantManager(ConstantManager man){
		cManager = man;
	}

	/**
	 *  Gets the selections attribute of the CClasspathProperties object
	 *
	 *@return    The selections value
	 */
	public boolean[] getSelections() {
		if (selections == null){
			selections = new boolean[0];
		}
		
		return selections;
	}


	/**
	 *  Sets the selections attribute of the CClasspathProperties object
	 *
	 *@param  selections  The new selections value
	 */
	public void setSelections( boolean[] selections ) {
		this.selections = selections;
	}

	public boolean[] getProjectDependencies(){
		if (projectDependencies == null){
			projectDependencies = new boolean[0];
		}
		
		return projectDependencies;
	}
	
	
	/**
	 *  Sets the project dependencies attribute of the CClasspathProperties object
	 *
	 *@param  dependencies  The new project dependencies value
	 */
	public void setProjectDependencies( boolean[] dependencies ) {
		this.projectDependencies = dependencies;
	}
	
	/**
	 * Swaps, not shifts, the entries at the two positions in all three arrays. Both indexes must
	 * be valid for every array.
	 */
	public void changeClasspathPosition(int oldPosition,int newPosition){
		String tmpCP = classpaths[newPosition];
		boolean tmpSel = selections[newPosition];
		boolean tmpDep = projectDependencies[newPosition];
		
		classpaths[newPosition] = classpaths[oldPosition];
		selections[newPosition] = selections[oldPosition];
		projectDependencies[newPosition] = projectDependencies[oldPosition];
		
		classpaths[oldPosition] = tmpCP;
		selections[oldPosition] = tmpSel;
		projectDependencies[oldPosition] = tmpDep;
	}
	
	public boolean includeSystemPath(){
		return includeSystemClasspath;
	}
	
	public void includeSystemClasspath(boolean include){
		this.includeSystemClasspath = include;
	}
	
	
	/**
	 *  Gets the classpath attribute of the CClasspathProperties object
	 *
	 *@return    The classpath value
	 */
	public String getClasspath(){
		// When the project part is empty, the result starts with a path separator followed by the
		// system class path.
		StringBuffer classpath = new StringBuffer(getProjectClasspath());
		
		if (includeSystemClasspath){
			classpath.append(File.pathSeparator).append(sysPath);
		}
		
		return classpath.toString();
	}
	
	/**
	 *  Gets the project classpath, without the system classpath
	 *
	 *@return    The project classpath value
	 */
	public String getProjectClasspath() {
		String ideHome = System.getProperty( "ide.home" );
		
		StringBuffer classpath = new StringBuffer();
		
		// Brings the flag arrays to the entry count. The first min flags are kept, and added
		// entries default to selected and not a dependency. For example, 4 entries with 2 flags
		// gives selections {s0, s1, true, true}.
		if( classpaths.length != selections.length ){
			//update the selection array
			boolean[] selections2 = new boolean[classpaths.length];
			boolean[] projectDependencies2 = new boolean[classpaths.length];
			
			int min = Math.min( classpaths.length, selections.length );
			System.arraycopy( selections, 0, selections2, 0, min );
			System.arraycopy( projectDependencies, 0, projectDependencies2, 0, min );
			
			for (int i=min;i<classpaths.length;i++){
				selections2[i] = true;
				projectDependencies2[i] = false;
			}
			
			selections = selections2;
			projectDependencies = projectDependencies2;
		}
		
		
		// Separator and trailing-slash normalization below works on this copy, so the stored
		// entries are never rewritten.
		String[] clpaths = new String[classpaths.length];//cloning classpaths;
		System.arraycopy(classpaths, 0, clpaths, 0, classpaths.length);
		
		
		boolean hasPrjHome = (prjHome != null && !(prjHome.trim().equals("")));
		boolean hasIdeHome = (ideHome != null && !(ideHome.trim().equals("")));
		
		String strToAddAftPrj = "";
		
		// The separator is inserted between prjHome and each project dir only when prjHome does
		// not already end with one.
		if (hasPrjHome) {
			if (prjHome.charAt(prjHome.length()-1) != File.separatorChar) {
				strToAddAftPrj = File.separator;
			}
		}
		
		// replChar is the slash style not used by this platform. On Unix, "lib\\a.jar" becomes
		// "lib/a.jar".
		char replChar;
		if (File.separatorChar == '\\') replChar = '/';
		else replChar = '\\';
		
		for( int i = 0; i < clpaths.length; i++ ) {
			if( selections[i] ){
				if (clpaths[i].indexOf(replChar) != -1){
					clpaths[i] = clpaths[i].replace(replChar, File.separatorChar);
				}
				// Drops one trailing separator, but only if an earlier separator exists.
				// "/opt/lib/" becomes "/opt/lib", while "lib/" and "/" are kept.
				if (clpaths[i].lastIndexOf(File.separatorChar) == clpaths[i].length() - 1 &&
					clpaths[i].indexOf(File.separatorChar) != clpaths[i].length() - 1)
				{
					clpaths[i] = clpaths[i].substring(0,clpaths[i].length() - 1);
				}
				// With a manager, every entry, placeholder or not, is resolved by replaceKeys, and
				// entries that resolve to an empty string are left out entirely.
				if (cManager != null){
					resolvedPath = cManager.replaceKeys(clpaths[i]);
					if (!resolvedPath.equals("")){
						classpath.append(cManager.replaceKeys(clpaths[i])).append(File.pathSeparator);	
					}
				}
				else if( clpaths[i].startsWith("<project_dir>") ) {
					if (hasPrjHome) {
						classpath.append( prjHome );

						formatCPath(classpath,clpaths[i],"<project_dir>".length());
					}
				}
				else if( clpaths[i].equals( "<project_dirs>" ) ) {
					// Expands to prjHome and then each project dir under it. For example, prjHome
					// "/p" with dirs {"src","gen"} appends "/p:/p/src:/p/gen:".
					if (hasPrjHome){
						classpath.append( prjHome );
						
						if (projectDirs != null){
							for( int j = 0; j < projectDirs.length; j++ ) {
								classpath.append( File.pathSeparator ).append( prjHome ) .append( strToAddAftPrj ) .append(  projectDirs[j] );
							}
						}
						classpath.append(File.pathSeparator);
					}
				}
				else if( clpaths[i].startsWith( "<ide_home>" ) ) {
					if( hasIdeHome ) {
						classpath.append( ideHome );
						formatCPath( classpath, clpaths[i], "<ide_home>".length() );
					}
				}
				else if( clpaths[i].equals( "<java_lib>" ) ) {
					classpath.append( jdkClassesPath );
					if( !jdkClassesPath.endsWith( File.pathSeparator ) ) {
						classpath.append( File.pathSeparator );
					}
				}
				else if( clpaths[i].equals( "<pgui_lib>" ) ) {
					classpath.append( pguiPath ).append( File.pathSeparator );
				}
				else {
					classpath.append(clpaths[i]).append(File.pathSeparator);
				}
			}
		}
		
		// Each appended entry ends with a path separator, so one trailing character is cut from
		// any non-empty result.
		int len = classpath.length();
		if( len > 0 ) {
			classpath.setLength( len - 1 );
		}
		return classpath.toString();
	}
	
	/**
	 * Appends the part of path after the placeholder, inserting a separator when it lacks one. For
	 * example, "<ide_home>lib/x.jar" with len 10 appends "/lib/x.jar:" after ideHome. A bare
	 * placeholder appends only the path separator.
	 */
	private void formatCPath(StringBuffer classpath,String path,int len) {
		//appends the rest of the path after the constant, adding a separator if needed
		if (path.length() > len) {
			if (path.charAt(len) != File.separatorChar) {
				classpath.append(File.separatorChar);
			}
			classpath.append(path.substring(len));
		}
		classpath.append(File.pathSeparator);
	}
	
	/**
	 * Stores prjDir as the project home, with the manager side effects of the setter, before
	 * building the path.
	 */
	public String getClasspath(String prjDir) {
		setProjectHomeDir(prjDir);
		return getClasspath();
	}
	
	public String getClasspath(String prjDir,String[] prjDirs) {
		setProjectHomeDir(prjDir);
		setProjectDirs(prjDirs);
		return getClasspath();
	}
	
	/**
	 * path must not be null. One trailing separator is removed unless it is the only one, so
	 * "/home/p/" becomes "/home/p" and "/" is kept. The manager's "<project_dir>" key is then
	 * updated to match.
	 */
	public void setProjectHomeDir(String path) {
		if( path.endsWith( File.separator ) && path.indexOf( File.separator ) < path.length() - 1) {
			prjHome = path.substring(0, path.length() - 1);
		}
		else {
			prjHome = path;
		}
		
		if (cManager != null){
			cManager.put("<project_dir>",prjHome);
		}
	}
	
	public String getProjectHomeDir(){
		return prjHome;
	}
	
	public void setProjectDirs(String[] prjDirs) {
		projectDirs = prjDirs;
		
		if (cManager != null){
			cManager.setProjectDirs(prjDirs);
		}
	}
	
	public String[] getProjectDirs() {
		return projectDirs;
	}
	
	/**
	 *  Clones the object through Object.clone()
	 *
	 *@return                                 A shallow copy of this object
	 *@exception  CloneNotSupportedException  if the runtime class is not Cloneable
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	
	/**
	 *  Compares this object with the passed one.
	 *
	 *@param  obj  the object to compare with
	 *@return      true if the flag matches and the arrays are the same instances, else returns false
	 */
	public boolean equals( Object obj ) {
		if (!(obj instanceof CClasspathProperties)){
			return false;
		}
		
		CClasspathProperties props = (CClasspathProperties)obj;
		
		if( props.includeSystemPath() != includeSystemPath() ) {
			return false;
		}
		
		// The getters replace null arrays with empty ones on both objects as a side effect of
		// comparing.
		if( !props.getSelections().equals( getSelections() ) ) {
			return false;
		}
		
		if( !props.getClasspaths().equals( getClasspaths() ) ) {
			return false;
		}
		
		if (!props.getProjectDependencies().equals( getProjectDependencies() )){
			return false;
		}
		
		return true;
	}
	
	public void addPath(String path,boolean selection){
		addPath(path, selection, classpaths.length);
	}
	
	public void addPath(String path,boolean selection,boolean projectDependency){
		addPath(path, selection, classpaths.length,projectDependency);
	}
	
	/**
	 * Inserts at index, shifting later entries right. index may range from 0 to the current
	 * length. For example, {a,b} with path c at index 1 gives {a,c,b}. New arrays replace the
	 * fields, so an array obtained earlier from a getter no longer reflects the list.
	 */
	public synchronized void addPath(String path,boolean selection,int index,boolean projectDependency){
		String[] newCp = new String[classpaths.length + 1];
		System.arraycopy(classpaths, 0, newCp, 0,index);
		newCp[index] = path;
		System.arraycopy(classpaths, index, newCp, index +1, classpaths.length -index);
		
		boolean[] newSel = new boolean[selections.length + 1];
		System.arraycopy(selections, 0, newSel, 0,index);
		newSel[index] = selection;
		System.arraycopy(selections, index, newSel, index +1, selections.length -index);
		
		boolean[] newDeps = new boolean[projectDependencies.length + 1];
		System.arraycopy(projectDependencies, 0, newDeps, 0,index);
		newDeps[index] = projectDependency;
		System.arraycopy(projectDependencies, index, newDeps, index +1, projectDependencies.length -index);
		
		classpaths = newCp;
		selections = newSel;
		projectDependencies = newDeps;
	}
	
	/**
	 * The new entry is not marked as a project dependency.
	 */
	public void addPath(String path,boolean selection,int index){
		addPath(path, selection, index,false);
	}
	
	/**
	 * Only the first entry equal to path is removed. A null path removes nothing.
	 */
	public synchronized void removePath(String path){
		for (int i=0;i<classpaths.length;i++){
			if (path != null && path.equals(classpaths[i])){
				removePath(i);
				break;
			}
		}
	}
	
	/**
	 * index must be valid for all three arrays. The arrays are rebuilt one element shorter with
	 * later entries shifted left.
	 */
	public synchronized void removePath(int index){
		String[] newCp = new String[classpaths.length - 1];
		System.arraycopy(classpaths, 0, newCp, 0,index);
		System.arraycopy(classpaths, index +1, newCp, index, classpaths.length -index -1);
		
		boolean[] newSel = new boolean[selections.length - 1];
		System.arraycopy(selections, 0, newSel, 0,index);
		System.arraycopy(selections, index +1, newSel, index, selections.length -index -1);
		
		boolean[] newDeps = new boolean[projectDependencies.length - 1];
		System.arraycopy(projectDependencies, 0, newDeps, 0,index);
		System.arraycopy(projectDependencies, index +1, newDeps, index, projectDependencies.length -index -1);
		
		
		classpaths = newCp;
		selections = newSel;
		projectDependencies = newDeps;
	}
}
