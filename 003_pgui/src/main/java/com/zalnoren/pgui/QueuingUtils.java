package com.zalnoren.pgui;

import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.util.Vector;

/**
 * Runs Runnables on the toolkit's event queue: the system event queue, or,
 * where that queue may not be accessed, an internal worker thread.
 */
public class QueuingUtils {

    /**
     * The internal worker thread, or null while the system event queue is
     * used.
     */
    public static Thread queueThread;

    /**
     * The Runnables waiting for the worker thread.
     */
    private static final Vector queue = new Vector();

    /**
     * Posts a Runnable to the event queue. When <code>lock</code> is not
     * null, <code>lock.notifyAll()</code> is called once the Runnable has run,
     * whether it completed or threw.
     *
     * @param runnable the Runnable to run
     * @param lock the object to notify afterwards, or null
     */
    public static void postRunnable(final Runnable runnable, final Object lock) {
        Runnable task = lock == null ? runnable : new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } finally {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        };

        if (queueThread == null) {
            try {
                Toolkit.getDefaultToolkit().getSystemEventQueue()
                        .postEvent(new InvocationEvent(Toolkit.getDefaultToolkit(), task));

                return;
            } catch (SecurityException e) {
                startQueueThread();
            }
        }

        synchronized (queue) {
            queue.addElement(task);
            queue.notifyAll();
        }
    }

    /**
     * Starts the worker thread that takes the place of the system event queue.
     */
    private static synchronized void startQueueThread() {
        if (queueThread != null) {
            return;
        }

        Thread thread = new Thread("PGUI queue") {
            public void run() {
                while (true) {
                    Runnable task;

                    synchronized (queue) {
                        while (queue.isEmpty()) {
                            try {
                                queue.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }

                        task = (Runnable) queue.remove(0);
                    }

                    try {
                        task.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        };

        thread.setDaemon(true);
        queueThread = thread;
        thread.start();
    }
}
