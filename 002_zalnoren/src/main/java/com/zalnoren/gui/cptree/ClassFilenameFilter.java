package com.zalnoren.gui.cptree;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter for class files
 */
public class ClassFilenameFilter implements FilenameFilter{

	/**
	 *  Tests if a specified file should be included in
	 * a file list.
	 * @param  dir the directory in which the file was found.
	 * @param  name the name of the file.
	 * @return true if the name ends with "class".
	 */
	public boolean accept(File dir, String name) {

		// Only the suffix is checked, without a dot, so any name ending in "class" is accepted.
		if (name.endsWith("class")){
			return true;
		}else{
			return false;
		}
	}
}
