/*
 * Runs a dependency analysis on a background thread and hands the results to a progress dialog.
 * Callers use the five-argument start, which stores the search settings in fields before the
 * thread begins; run then clears the shared cancel flag, pauses briefly and analyzes, passing
 * dependencies and file locations to the dialog.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.POptionPane;

import java.awt.Frame;
import java.util.Vector;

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
    
    public AnalyzerThread(MProgressListener progL,Frame parent) {
        this.progL = progL;
        this.parent = parent;
        da = new DependencyAnalyzer(parent);
        da.addProgressListener(progL);
        // The listener must be an MProgressDialog or this cast throws; the same object gets
        // progress events and the results.
        dialog = (MProgressDialog) progL;
    }
    
    public void analyzeDependencies(Vector list) {
        dialog.setDependencies(da.findDependancies(servers,excluded,isExtend,searchInArchives,unchecked));
        dialog.setFileLocations(da.getFileLocations());
        // Checked only after the results are already handed to the dialog.
        if(MProgressDialog.processCanceled){
            POptionPane.showMessageDialog(parent,"Action Canceled!","",POptionPane.INFORMATION_MESSAGE);
            return;
        }
    }
    
    public void run() {
        // The flag is static and shared, so a cancel from an earlier run would otherwise carry
        // over.
        MProgressDialog.processCanceled=false;
        try{
            Thread.sleep(500);
        }catch(Exception ex){
            
        }
        analyzeDependencies(servers);
    }
    
    /**
     * Fields are set before super.start so the new thread sees them.
     */
    public void start(Vector scl,Vector es, boolean isExt, boolean sia, Vector unch) {
        servers = scl;
        excluded = es;
        searchInArchives = sia;
        isExtend = isExt;
        unchecked = unch;
        this.setPriority(Thread.NORM_PRIORITY);
        super.start();
    }
    
    
}
