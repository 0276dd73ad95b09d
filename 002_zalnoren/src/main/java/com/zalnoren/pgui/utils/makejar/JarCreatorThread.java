/*
 * Runs one jar build on its own thread. start stores the jar name, entry list and locations before
 * launching. run creates a JarCreator, reports the number of locations as the file total, turns
 * any IOException into fileCreationError, and always ends with processFinished and deletion of the
 * .bak backup.
 */
package com.zalnoren.pgui.utils.makejar;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/** This class associate ProgressDialog and JarCreator classes in a separate thread.
 */
public class JarCreatorThread extends Thread {
	private MProgressListener progL;
	private Vector jarObjects;
	private String jarName;
	private Properties fileLocations;
	private Frame parent;

	public JarCreatorThread (MProgressListener progL, Frame parent) {
		
		this.progL =progL;
		this.parent = parent;
	}
	
	public void start(String name,Vector jarObjects,Properties fileLocations) {
		this.jarObjects = jarObjects;
		setPriority(NORM_PRIORITY);
		this.jarName = name;
		this.fileLocations = fileLocations;
		super.start();
	}
	
	public void run() {
			// Clears any cancel request left over from an earlier run.
			MProgressDialog.processCanceled = false;
			try {
				sleep(500);
			} catch (Exception ex) {
				
			}
			setName("Jar Creator Thread");
			JarCreator jar = new JarCreator(progL,parent);
			progL.setFileCount(fileLocations.size());
			try {
				jar.makeJar(jarName,jarObjects,fileLocations);
			} catch (IOException ex) {
				progL.fileCreationError(jarName);
			}
			progL.processFinished();
			File f = new File(jarName+".bak");
			f.delete();
	}
}
