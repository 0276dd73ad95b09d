/*
 * Runs CreateDMLIndex.start, which writes the index jars, on its own thread.
 */
package com.zalnoren.gui.help.build;

public class BuildIndexThread extends Thread{

    private CreateDMLIndex createIndex;

    public BuildIndexThread(CreateDMLIndex createIndex){
	this.createIndex = createIndex;
    }

    public void run() {
	createIndex.start();
    }

}
