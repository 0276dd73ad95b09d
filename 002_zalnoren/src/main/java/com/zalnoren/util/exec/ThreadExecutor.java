package com.zalnoren.util.exec;

import java.util.Vector;

/**
 * Pool of worker threads executing named jobs.
 */
public class ThreadExecutor {

    private volatile Vector idleThreads;

    private Vector waitingJobs;

    protected volatile boolean running = true;

    private Object synch;

    private int minThNum;

    private int maxThNum;

    private int thCount;
    private boolean simpleMode = false;

    // Shared instance used by executeProcess
    static ThreadExecutor te = new ThreadExecutor(1,15);
    /**
     * Constructor that instantiates min number and max number of threads
     * including initial setup of the al threads.
     * 
     * @param minThreads
     * @param maxThreads
     */
    public ThreadExecutor(int minThreads, int maxThreads) {
        thCount = minThNum;
        if (minThreads > maxThreads) {
            throw new IllegalArgumentException("maxThreads should have bigger value than minThreads");
        }
        // A minimum of 0 selects simple mode. Each job gets a new Thread with no pool and no
        // queue, and stopThreadPoolManager does nothing.
        if (minThreads == 0){
            simpleMode = true;
        } else if (minThreads > 0  &&  maxThreads > 0 && maxThreads >= minThreads){
            minThNum = minThreads;
            maxThNum = maxThreads;
            idleThreads = new Vector(minThNum);
            for (int i = 0; i < minThNum; i++) {
                ExecThread th = new ExecThread(this);
                idleThreads.addElement(th);
            }
            thCount = minThNum;
            waitingJobs = new Vector();
            synch = new Object();
                        
        } else {
            return;
        }
    }

    /**
     * This method is to be called when this object should not be used anymore.
     */
    private void freeIdleThreads() {
        // Taking from the end means removeElementAt shifts no elements.
        while (idleThreads.size() > 0) {
            ExecThread thProcess = (ExecThread) idleThreads
                    .elementAt(idleThreads.size() - 1);
            thProcess.stopRunning();
            idleThreads.removeElementAt(idleThreads.size() - 1);
        }
    }

    private void freeWaitingJobs() {
        waitingJobs.removeAllElements();
        waitingJobs = null;
    }
    
    /**
     * Runs on the shared pool of 1 to 15 threads.
     */
    public static void executeProcess(Runnable runJob, String name){
    	te.execute(runJob,name);
    }

    /**
     * Assigns Job with supplied Runnable and name to be executed as soon as
     * possible.
     * 
     * @param runJob
     * @param name
     *            - job name
     */
    public synchronized void execute(Runnable runJob, String name) throws IllegalArgumentException {

        /**
         * @require runJob != null
         * @require name != null
         */

        ExecThread th;
        // Both arguments are required in every mode.
        if (runJob == null || name == null)
            throw new IllegalArgumentException("Null arguments are not accepted!");
        
        if (simpleMode){
        	Thread th1 = new Thread(runJob, name);
        	th1.start();
        	return;
        }
        synchronized (synch) {
            Job job = new Job(runJob, name);
            int freeIdleThreads = idleThreads.size();
            // An idle thread is reused first, taking the most recently returned one. If none is
            // idle, a new thread is created while below maxThNum. Otherwise the job waits in the
            // queue.
            if (freeIdleThreads > 0) {
                th = (ExecThread) idleThreads.elementAt(freeIdleThreads - 1);
                idleThreads.removeElementAt(freeIdleThreads - 1);
                th.process(job);
            } else if (thCount < maxThNum) {
                th = new ExecThread(this);
                th.process(job);
                thCount++;
            } else {
                this.waitingJobs.addElement(job);
            }
        }
    }

    /**
     * This method is to be called when you want to free ThreadExecutor in
     * waiting mode.
     */
    public void stopThreadPoolManager() {
        if (!simpleMode){
	        synchronized (synch) {
	            running = false;
	            freeIdleThreads();
	            freeWaitingJobs();
	            idleThreads = null;
	        }
        }
    }

    /**
     * This method returns threads back to this object because they are no more
     * used so they might be used again.
     * 
     * @param thP
     */
    public Job returnBack(ExecThread thP) {
        synchronized (synch) {
            // Queued jobs go first-in first-out to the thread that just finished. A thread rejoins
            // the idle pool only when the queue is empty.
            if (waitingJobs.size() > 0) {
                Job job = (Job) waitingJobs.elementAt(0);
                waitingJobs.removeElementAt(0);
                return job;
            } else {
                idleThreads.addElement(thP);
                return null;
            }
        }
    }

}
