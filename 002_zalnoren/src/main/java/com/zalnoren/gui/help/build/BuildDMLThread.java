/*
 * Runs the given build's beginOperation on its own thread once started.
 */
package com.zalnoren.gui.help.build;

public class BuildDMLThread extends Thread{

    private DMLBuild build;

    public BuildDMLThread(DMLBuild build){
	this.build = build;
    }

    public void run() {
	build.beginOperation();
    }


}
