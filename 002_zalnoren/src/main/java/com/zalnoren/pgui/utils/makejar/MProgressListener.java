package com.zalnoren.pgui.utils.makejar;

/** Listens for the progress of analyzing and jar creation.
 */

public interface MProgressListener {

	void fileFinished(String fName);
	void processFinished();
	void fileNotFound(String fName);
	void fileError(String fName);
	/**
	 * JarCreatorThread calls this before any fileFinished.
	 */
	void setFileCount(int fCount);
	void fileCreationError(String jarName);
}
