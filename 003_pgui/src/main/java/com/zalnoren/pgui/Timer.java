package com.zalnoren.pgui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fires ActionEvents on the AWT event dispatch thread after a delay, once or
 * repeatedly. The events carry this Timer as their source. The timing is done
 * by a javax.swing.Timer.
 */
public class Timer {

    /**
     * The JDK timer that does the timing.
     */
    private final javax.swing.Timer timer;

    /**
     * Creates a repeating timer. The first event comes <code>delay</code>
     * milliseconds after start, and so do the events between.
     *
     * @param delay the delay in milliseconds
     * @param listener the listener that receives the events
     */
    public Timer(int delay, final ActionListener listener) {
        timer = new javax.swing.Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(new ActionEvent(Timer.this, ActionEvent.ACTION_PERFORMED,
                        e.getActionCommand(), e.getWhen(), e.getModifiers()));
            }
        });
    }

    /**
     * Tells whether the timer is started.
     *
     * @return true between start and stop, and for a one-shot timer until it
     *         has fired
     */
    public boolean isRunning() {
        return timer.isRunning();
    }

    /**
     * Stops the timer and starts it again with the initial delay.
     */
    public void restart() {
        timer.restart();
    }

    /**
     * Sets the delay between the events.
     *
     * @param delay the delay in milliseconds
     */
    public void setDelay(int delay) {
        timer.setDelay(delay);
    }

    /**
     * Sets the delay before the first event.
     *
     * @param delay the delay in milliseconds
     */
    public void setInitialDelay(int delay) {
        timer.setInitialDelay(delay);
    }

    /**
     * Chooses between firing repeatedly and firing once.
     *
     * @param repeats false to fire only once after each start
     */
    public void setRepeats(boolean repeats) {
        timer.setRepeats(repeats);
    }

    /**
     * Starts the timer. A running timer goes on unchanged.
     */
    public void start() {
        timer.start();
    }

    /**
     * Starts the timer from the toolkit's event queue, after the events
     * already posted there.
     */
    public void startLater() {
        PGUIUtilities.invokeLater(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    /**
     * Stops the timer; no more events are fired.
     */
    public void stop() {
        timer.stop();
    }

    /**
     * Stops the timer from the toolkit's event queue, after the events
     * already posted there.
     */
    public void stopLater() {
        PGUIUtilities.invokeLater(new Runnable() {
            public void run() {
                stop();
            }
        });
    }
}
