/*
 * Runs a dependency analysis on a separate thread and hands the found dependencies and file
 * locations to a progress dialog. The start overload stores its options in fields before starting
 * the thread, and run reads them there.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.POptionPane;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AnalyzerThread extends Thread {

	protected DependencyAnalyzer da;
	private Vector servers;
	private Vector excluded;
	private boolean isExtend;
	private boolean searchInArchives;
	private MProgressListener progL; 
	private MProgressDialog dialog;
	private Frame parent;
	private Vector unchecked;

	public AnalyzerThread(MProgressListener progL, Frame parent) {  
		this.progL = progL;
		this.parent = parent;
		da = new DependencyAnalyzer(parent);
		da.addProgressListener(progL);
		// The listener is also used as the dialog, so it must be an MProgressDialog or this cast
		// throws.
		dialog = (MProgressDialog) progL;
	}

	public void start(Vector servers, Vector excluded, boolean isExtend, boolean searchInArchives, Vector unchecked) {
		this.servers = servers;
		this.excluded = excluded;
		this.searchInArchives = searchInArchives; //zipli mi kontrolu yapilsin
		this.isExtend = isExtend; //imported da search edilsin
		this.unchecked = unchecked;
		setPriority(Thread.NORM_PRIORITY);
		// Fields are assigned first so the new thread sees them when run executes.
		start();
	}

	public void analyzeDependencies(Vector serverList) {
		dialog.setDependencies(da.findDependancies(servers, excluded, isExtend, searchInArchives, unchecked));
		dialog.setFileLocations(da.getFileLocations());
		// Results are passed to the dialog even when the user cancelled; only the notice follows.
		if(MProgressDialog.processCanceled) {
			POptionPane.showMessageDialog(parent, "Action Canceled!", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	}

	public void run() {
		// Clears the shared static cancel flag so a cancel from an earlier run does not stop this
		// one.
		MProgressDialog.processCanceled = false;
		try {
			// An interrupted pause is ignored and the analysis still runs.
			sleep(500);
		} catch(Exception e) {}
		analyzeDependencies(servers);
	}
}
