package com.zalnoren.util.exec;

/**
 * A task waiting in a {@link ThreadExecutor}: the Runnable and the name its thread takes while
 * running it.
 */
public class Job {
    private Runnable runnable;
    private String name;

    public Job(Runnable runnable, String name) {
        this.runnable = runnable;
        this.name = name;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public String getName() {
        return name;
    }
}
