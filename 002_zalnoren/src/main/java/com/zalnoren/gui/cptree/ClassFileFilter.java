package com.zalnoren.gui.cptree;

import java.io.File;

/**
 * The class files
 * filter interface
 */
public interface ClassFileFilter{
	/**
	 * Tests if a specified file
	 * should be included in a file list
	 * @param  dir the directory in which the file was found.
	 * @param  name the name of the file.
	 * @param  extension extension of the file
	 * @return true if the file should be included
	 */
	boolean accept(File dir, String name, String extension);
}
