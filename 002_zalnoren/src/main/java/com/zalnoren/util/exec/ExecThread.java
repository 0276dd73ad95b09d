/*
 * Runs jobs for a ThreadExecutor on a thread that starts itself when built and waits on its lock
 * until process hands it a job. After each job, finished either gets a queued job from the
 * executor or is put back on its idle list, and the thread waits again; once the executor stops,
 * the loop ends.
 */
package com.zalnoren.util.exec;

/**
 * Pooled worker thread of a {@link ThreadExecutor}.
 */
public class ExecThread extends Thread {
    private ThreadExecutor executor;
    private Job job;
    private volatile boolean running = true;
    private Object synch;
    private static int counter = 0;
    private String oldName;
    private boolean started = false;

    public ExecThread(ThreadExecutor executor) {
        // Names are numbered from 1 across all instances by the static counter.
        super("Idle Thread Process " + (++counter));
        this.executor = executor;
        synch = new Object();
        start();
    }

    public void run() {
        while (running) {
            synchronized (synch) {
                try {
                    if (job == null) {
                        synch.wait();
                    }
                } catch (InterruptedException e) {

                }
                // Loops so a job handed back by finished runs without waiting again.
                while (running && job != null) {
                    try {
                        job.getRunnable().run();
                    } catch (Throwable ee) {
                        System.out.println("Exception while running process : ");
                        ee.printStackTrace();
                    }
                    finished();
                }

            }
        }
    }

    public void process(Job job) {
        synchronized (synch) {
            // The idle name is kept so finished can restore it when no next job comes.
            oldName = this.getName();
            this.job = job;
            this.setName(job.getName());
            synch.notify();
        }
    }

    private void finished() {
        if (executor.running) {
            job = executor.returnBack(this);
            if (job == null) {
                this.setName(oldName);
            } else {
                this.setName(job.getName());
            }
        } else {
            running = false;
            job = null;
        }
    }

    /**
     * Setting running under the lock and notifying wakes a waiting thread so run can end.
     */
    public void stopRunning() {
        synchronized (synch) {
            running = false;
            synch.notify();
        }
    }



}
