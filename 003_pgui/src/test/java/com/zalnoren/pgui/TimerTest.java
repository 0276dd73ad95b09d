/*
 * Checks that a Timer fires on the event thread with itself as the event source: once when
 * setRepeats(false) is set, and repeatedly until stop is called. The recorder logs the source when
 * it runs on the dispatch thread and a marker string otherwise, so firing on the wrong thread
 * fails assertSame. The checks rest on sleeps, so the counts depend on timing.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.junit.Test;

/**
 * A Timer fires on the event thread with itself as the source, once or until
 * stopped.
 */
public class TimerTest {

    /**
     * Written by the listener on the event thread and read by the test thread. Vector's methods
     * are synchronized.
     */
    private final Vector events = new Vector();

    private final ActionListener recorder = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            events.addElement(EventQueue.isDispatchThread() ? e.getSource() : "off the event thread");
        }
    };

    @Test
    public void oneShotFiresOnceRepeatingUntilStopped() throws Exception {
        Timer oneShot = new Timer(10, recorder);
        oneShot.setRepeats(false);
        oneShot.start();
        Thread.sleep(200);
        assertEquals(1, events.size());
        assertSame(oneShot, events.elementAt(0));
        assertFalse(oneShot.isRunning());

        events.clear();
        Timer repeating = new Timer(10, recorder);
        repeating.start();
        Thread.sleep(200);
        repeating.stop();
        // This pause lets a firing already in progress land before the count is taken. The further
        // 100 ms then shows that no more firings come.
        Thread.sleep(50);
        int fired = events.size();
        Thread.sleep(100);
        // A 10 ms delay over 200 ms leaves room for many firings, so at least 3 is a loose lower
        // bound.
        assertTrue(fired >= 3);
        assertEquals(fired, events.size());
        assertSame(repeating, events.lastElement());
    }
}
