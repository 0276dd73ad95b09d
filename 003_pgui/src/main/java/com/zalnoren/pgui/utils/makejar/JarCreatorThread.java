package com.zalnoren.pgui.utils.makejar;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The thread used to run the JarCreator on it.
 */
public class JarCreatorThread extends Thread{
    /**
     * Receives all progress reports; it is also handed to JarCreator, which needs it to be
     * non-null.
     */
    private MProgressListener progL;

    /**
     * The names of the entries that should be added to the jar.
     */
    private Vector jarObjects;

    /**
     * Name of the jar whose backup is deleted when the thread ends.
     */
    private String jarName;

    /**
     * Contains the information about the
     * location of each file that should be added to the jar.
     */
    private Properties fileLocations;

    /**
     * The name of the jar file to create.
     */
    private String fileName;

    /**
     * Used as parent for the dialog.
     */
    private Frame parent;

    /**
     * Creates the thread.
     */
    public JarCreatorThread(MProgressListener progL, Frame parent){
        this.progL = progL;
        this.parent = parent;
    }

    /**
     * Runs the thread.
     */
    public void run(){
        MProgressDialog.processCanceled = false;
        try{
            Thread.sleep(500);
        }catch(Exception e){}
        this.setName("Jar Creator Thread");
        JarCreator app = new JarCreator(progL, parent);

        // The bar's maximum comes from fileLocations, while one fileFinished is sent per entry of
        // jarObjects; the dialog caps the bar at this count.
        progL.setFileCount(fileLocations.size());

        try{
            app.makeJar(fileName, jarObjects, fileLocations);
        }catch(IOException ioe){
            progL.fileCreationError(fileName);
        }
        // Sent after success, failure and cancel alike, since a cancel returns from makeJar
        // normally.
        progL.processFinished();
        File f = new File(jarName+".bak");
        f.delete();
   }

    /**
     * Starts the thread.
     */
    public void start(String fileName, Vector jarObjects, Properties fileLocations){
        // Fields are assigned before super.start() so run() sees them. This overloads, and does
        // not override, Thread.start().
        this.jarObjects = jarObjects;
        this.setPriority(NORM_PRIORITY);
        this.fileName = fileName;
        this.jarName = fileName;
        this.fileLocations = fileLocations;
        super.start();
    }
}
