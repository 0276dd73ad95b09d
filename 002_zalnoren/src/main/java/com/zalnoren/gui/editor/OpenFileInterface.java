/*
 * Receiver that takes files to add, one File per call.
 */
package com.zalnoren.gui.editor;

import java.io.File;

public interface OpenFileInterface {
	public void addFile(File f);
}
