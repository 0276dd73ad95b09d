/*
 * Draws a per-thread timeline of monitor activity: each ThreadInfo added gets one 18-pixel row in
 * arrival order, and that thread's MonitorInfo events split its bar into coloured segments for
 * running, blocked, waiting and sleeping. Event ticks and cur_time are milliseconds, while the
 * horizontal scroll value, time_index and extent count seconds, and scale_mode sets how many
 * seconds span the width. Adding the first thread starts a daemon sampler that advances the end
 * time every second. stop() makes a last update, ends the sampler and logs event sequences that
 * break the WAIT/WAITED and ENTER/ENTERED pairing.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.binbody.BinRecord;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.jpd.profiler.info.MonitorInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.util.log.Log;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

public class ThreadsCanvas extends PComponent implements AdjustmentListener {
    /**
     * Scale modes are the number of seconds shown across the canvas width; setScale maps choice
     * indices 0 to 3 onto them.
     */
    public static final int SCALE_10SEC = 10;
    public static final int SCALE_1MIN = 60;
    public static final int SCALE_2MIN = 120;
    public static final int SCALE_5MIN = 300;
    
    /**
     * Colours are read from resources by key, falling back to the RGB default given.
     */
    public static Color BKG_COLOR = new Color(ResourceManager.getInt("ColorBkgrnd", 0xf7f7fb));
    public static Color BKGHL_COLOR = new Color(ResourceManager.getInt("ColorBkgrhl", 0xe7eff3));
    public static Color SCALE_COLOR = new Color(ResourceManager.getInt("ColorScale", 0xd0e0e8));
    public static Color SCALE_COLOR_DARK = new Color(ResourceManager.getInt("ColorScaleD", 0x7080a0));
    public static Color SCALE_TIME_COLOR = new Color(ResourceManager.getInt("ColorScaleT", 0x000000));
    
    public static Color THREAD_RUN_COLOR = new Color(ResourceManager.getInt("ColorTRun", 0x00d000));
    public static Color THREAD_BLOCK_COLOR = new Color(ResourceManager.getInt("ColorTBlock", 0xffd000));
    public static Color THREAD_WAIT_COLOR = new Color(ResourceManager.getInt("ColorTWait", 0xff0000));
    public static Color THREAD_SLEEP_COLOR = new Color(ResourceManager.getInt("ColorTSleep", 0x0000ff));

    /**
     * Row pitch in pixels: background stripes fill the full 18 pixels, and each bar is 4 pixels
     * high, starting 10 pixels (3 + 7) below the row top.
     */
    private static final int LIST_ITEM_HEIGHT = 18;
    
    
    private PScrollBar scrollBar;
    
    /**
     * threads holds rows in the order added; events holds the MonitorInfo of every thread in one
     * list, mostly in arrival order, and is filtered by owner reference.
     */
    private Vector threads = new Vector();
    private Vector events = new Vector();
    
    /**
     * scale_mode is seconds per width, scale_step_w pixels per second, scale_step_time seconds
     * between time labels, extent the whole seconds that fit, cur_time the recorded end in
     * milliseconds, time_index the first visible second and vert_sp the vertical scroll in pixels.
     */
    private int scale_mode = SCALE_10SEC;
    private int scale_step_w;
    private int scale_step_time;
    private int width;
    private int height;
    private int extent = 9;
    private int cur_time;
    private int time_index;
    private int vert_sp;
    private TUpdateThread t_updateThread;
    
    
    
    public ThreadsCanvas(PScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        _clear();
    }
    
    
    public void clear() {
        _clear();
        repaintGraph();
    }
    
    /**
     * Resets data and scroll state without repainting, so the constructor can call it before the
     * component is shown.
     */
    public void _clear() {
        threads.removeAllElements();
        events.removeAllElements();
        cur_time = 0;
        time_index = 0;
        vert_sp = 0;
        scrollBar.setValues(0, 1, 0, 1);
        scrollBar.setEnabled(false);
    }
    
    /**
     * A mode outside 0 to 3 keeps the current scale but still scrolls back to the start and
     * recomputes the layout.
     */
    public void setScale(int mode) {
        switch(mode) {
            case 0: scale_mode = SCALE_10SEC;
            break;
            case 1: scale_mode = SCALE_1MIN;
            break;
            case 2: scale_mode = SCALE_2MIN;
            break;
            case 3: scale_mode = SCALE_5MIN;
        }
        time_index = 0;
        scrollBar.setValues(0, 1, 0, 1);
        adjustHScale();
        adjustScroll();
        repaintGraph();
    }
    
    /**
     * A daemon thread, so it does not keep the VM alive; it sets the end time to the first
     * thread's start tick plus the wall-clock milliseconds elapsed since it was created.
     */
    static class TUpdateThread extends Thread {
        protected long startTime;
        protected int firstEventTime;
        private final ThreadsCanvas canvas;
        
        TUpdateThread(ThreadsCanvas canvas, int firstEventTime) {
            this.canvas = canvas;
            setName("ProfilerThreadsSampler");
            setDaemon(true);
            startTime = System.currentTimeMillis();
            this.firstEventTime = firstEventTime;
        }
        
        /**
         * Ends when interrupted: sleep throws, and the catch lets run return.
         */
        public void run() {
            try {
                while(true) {
                    sleep(1000);
                    update();
                }
            }
            catch(Throwable ex) {
            }
        }
        
        protected void update() {
            canvas.setEndTime(firstEventTime + (int)(System.currentTimeMillis() - startTime));
        }
    }
    
    /**
     * The first thread added starts the sampler, and its start time anchors the end-time clock.
     */
    public void addThread(ThreadInfo ti) {
        if (threads.size() == 0) {
            t_updateThread = new TUpdateThread(this, ti.threadStartTime);
            t_updateThread.start();
        }
        threads.addElement(ti);
        
        // add fake event for "Finalizer" thread, as it does not have any
        // other events to be displayed
        if ("Finalizer".equals(ti.threadName) || "Reference Handler".equals(ti.threadName)) {
            addFakeEvent(ti);
        }
    }
    
    /**
     * Example for a thread whose events are WAIT, ENTER, ENTERED: the last is not WAIT but the
     * third-to-last is, so the new WAITED goes in at ENTER's index, giving WAIT, WAITED, ENTER,
     * ENTERED. With fewer than three earlier events of that thread, the event is appended, since
     * getPreviousEvent returns -1 and getEventType maps -1 to -1.
     */
    public void addEvent(MonitorInfo mi) {
        int insert = -1;        
        if (mi.monitorType == BinRecord.PROF_MONITOR_WAITED) {
            // unless the thread's last event is of type PROF_MONITOR_WAIT, the event is put
            // before the thread's last two events when the one preceding them
            // is of type PROF_MONITOR_WAIT
            int ctEvent = getPreviousEvent(events.size(), mi.t_ownerInfo);
            if (getEventType(ctEvent) == BinRecord.PROF_MONITOR_WAIT) {
                insert = -1;
            } else {
                ctEvent = getPreviousEvent(ctEvent, mi.t_ownerInfo);
                if (getEventType(getPreviousEvent(ctEvent, mi.t_ownerInfo)) == BinRecord.PROF_MONITOR_WAIT) {
                    insert = ctEvent;
                } else {
                    insert = -1;
                }
            }
        }
        if (insert != -1) {
            events.insertElementAt(mi, insert);
        } else {
            events.addElement(mi);
        }
    }
    
    /**
     * Scans backwards from index next-1 for the same owner by reference; a next of 0 or -1 gives
     * -1, so calls can be chained without checks.
     */
    private int getPreviousEvent(int next, ThreadInfo t_owner) {
        for(int i = next-1; i >= 0; i--) {
            MonitorInfo ei = (MonitorInfo)events.elementAt(i);
            if (t_owner == ei.t_ownerInfo)
                return i;
        }
        return -1;
    }
    
    private byte getEventType(int current) {
        if (current == -1) return -1;
        return ((MonitorInfo)events.elementAt(current)).monitorType;
    }
    
    /**
     * The WAIT event at the thread's start tick makes paint colour the bar after it through the
     * WAIT branch, as waiting or sleeping according to isSleep().
     */
    private void addFakeEvent(ThreadInfo ti) {
        MonitorInfo mi = new MonitorInfo();
        mi.monitorType = BinRecord.PROF_MONITOR_WAIT;
        mi.monitorObjectType = 0;
        mi.monitorName = "";
        mi.monitorID = 0;
        mi.traceInfo = null;
        mi.t_ownerInfo = ti;
        mi.ticks = ti.threadStartTime;
        events.addElement(mi);
    }
    
    /**
     * Builds a new Vector on each call, holding that thread's events in list order.
     */
    public Vector getEventsFor(ThreadInfo ti) {
        Vector eventsFor = new Vector();
        for(int i = 0; i < events.size(); i++) {
            MonitorInfo mi = (MonitorInfo)events.elementAt(i);
            if (ti == mi.t_ownerInfo)
                eventsFor.addElement(mi);
        }
        return eventsFor;
    }
    
    /**
     * The final update records the end time before interrupt stops the sampler; analyzeEvents runs
     * even if no sampler was started.
     */
    public void stop() {
        if (t_updateThread != null) {
            t_updateThread.update();
            t_updateThread.interrupt();
            t_updateThread = null;
        } 
        analyzeEvents();
    }
    
    private void analyzeEvents() {
        // reports unexpected event sequences of each thread to the debug log
        for(int i = 0; i < threads.size(); i++) {
            ThreadInfo ti = (ThreadInfo)threads.elementAt(i);
            // prev starts at -1, so a thread whose first event is WAITED or ENTERED is reported
            // too.
            byte prev = -1;
            for(int k = 0; k < events.size(); k++) {
                MonitorInfo mi = (MonitorInfo)events.elementAt(k);
                if (ti == mi.t_ownerInfo) {
                    if (mi.monitorType == BinRecord.PROF_MONITOR_WAITED && prev != BinRecord.PROF_MONITOR_WAIT) {
                        Log.printDebug(new StringBuffer().append("PROBLEM: expected WAIT  got ").append(Misc.toStringMonitorEvent(prev)).toString());
                        printEventHistory(mi, k);
                    }
                    if (mi.monitorType == BinRecord.PROF_MONITOR_ENTERED && prev != BinRecord.PROF_MONITOR_ENTER) {
                        Log.printDebug(new StringBuffer().append("PROBLEM: expected ENTER got ").append(Misc.toStringMonitorEvent(prev)).toString());
                        printEventHistory(mi, k);
                    }
                    prev = mi.monitorType;
                }
            }
        }
    }
    
    /**
     * Logs the event, then up to six earlier events of the same owner, newest first; once none is
     * left, index stays -1 and nothing more is printed.
     */
    private void printEventHistory(MonitorInfo mi, int index) {
        Log.printDebug(mi.toStringMonitorEventShort());
        for(int i = 0; i < 6; i++) {
            index = getPreviousEvent(index, mi.t_ownerInfo);
            if (index != -1) {
                Log.printDebug(((MonitorInfo)events.elementAt(index)).toStringMonitorEventShort());
            }
        }
        
    }
    
    /**
     * The end time only grows; earlier or equal values are ignored.
     */
    public void setEndTime(int t) {
        if (t <= cur_time)
            return;
        
        cur_time = t;
        
        scrollBar.setEnabled(true);
        adjustScroll();
    }
    
    public int getEndTime() {
        return cur_time;
    }
    
    public void setIndexPoint(int k) {
        time_index = k;
        repaintGraph();
    }
    
    public void setVertical(int k) {
        vert_sp = k;
        repaintGraph();
    }
    
    /**
     * Only a change of width alters the scale and scroll range; the height is just stored for
     * painting.
     */
    public void setBounds(int x, int y, int w, int h) {
        if (height != h) {
            height = h;
        }
        if (width != w) {
            width = w;
            adjustHScale();
            adjustScroll();
        }
        super.setBounds(x, y, w, h);
    }
    
    /**
     * At width 600 with SCALE_1MIN this gives 10 pixels per second, a label every 10 seconds and
     * an extent of (600-2)/10 = 59 seconds. SCALE_5MIN gives 2 pixels per second with labels every
     * 60 seconds. The clamp to 1 pixel keeps the divisions here and in paint from dividing by zero
     * when the width is less than the scale.
     */
    private void adjustHScale() {
        scale_step_w = width / scale_mode;
        
        if (scale_mode == SCALE_5MIN) {
            // let's make it 1min
            scale_step_time = 60;
        } else {
            scale_step_time = scale_mode / 6;
        }
        
        if (scale_step_w < 1) scale_step_w = 1;
        
        extent = (width - 2) / scale_step_w;
    }
    
    private void adjustScroll() {
        // Rounds milliseconds up to whole seconds, e.g. 61500 becomes 62.
        int sec_cur = (cur_time + 999) / 1000;
        
        int val = scrollBar.getMaximum();
        // nothing to scroll?
        if (sec_cur <= extent) {
            time_index = 0;
            scrollBar.setValues(time_index, 1, 0, 1);
            repaintGraph();
        } else {
            // When the thumb is at the end, the view follows new time, e.g. with extent 59 and 62
            // recorded seconds it shows seconds 3 to 62; otherwise only the maximum grows and the
            // user's position is kept.
            if (scrollBar.getValue() >= val - extent)
                scrollBar.setValues(sec_cur - extent, extent, 0, sec_cur);
            else
                scrollBar.setMaximum(sec_cur);
        }
        
    }
    
    /**
     * Repainting is skipped while the canvas is not on screen.
     */
    public void repaintGraph() {
        if (!isShowing()) return;
        repaint(0, 0, width, height);
    }
    
    public void paint(Graphics g) {
        Rectangle clipR = g.getClipBounds();
        
        g.setColor(BKG_COLOR);
        g.fillRect(clipR.x, clipR.y, clipR.width, clipR.height);
        
        drawScale(g);
        
        // The visible window starts at the first visible second and spans width*1000/scale_step_w
        // milliseconds (60000 at width 600 and 10 px/s), cut at cur_time.
        int start_time = time_index * 1000;
        int end_time = Math.min(start_time + (width * 1000) / scale_step_w, cur_time);
        // collect displayed events, precalculate indices
        int start_row = -1;
        int end_row = events.size();

        // start_row is the first event at or after the window start, and end_row is the first
        // event past its end, exclusive. The break relies on events being ordered by ticks. With
        // no event at or after the start, start_row falls back to 0.
        for(int k = 0; k < events.size(); k++) {
            MonitorInfo mi = (MonitorInfo)events.elementAt(k);
            if (start_row == -1 && mi.ticks >= start_time) {
                start_row = k;
            }
            if (mi.ticks > end_time) {
                end_row = k;
                break;
            }
        }
        if (start_row == -1) {
            start_row = 0;
        }
        
        // only the threads that fit between the top and the bottom border
        for(int i = Math.max(0, vert_sp / LIST_ITEM_HEIGHT); 
                i < Math.min(threads.size(), (height + vert_sp - 12) / LIST_ITEM_HEIGHT);
                i++) {
            // Rows from vert_sp/18 up to (height+vert_sp-12)/18, exclusive, are drawn, keeping 12
            // pixels at the bottom for time labels; height 200 and vert_sp 36 give rows 2 to 10.
            ThreadInfo ti = (ThreadInfo)threads.elementAt(i);
            
            // The x positions of the thread's start and end (cur_time while threadEndTime is 0)
            // are relative to the scrolled view and clamped to 0 and width.
            int t_start = Math.max(((ti.threadStartTime * scale_step_w) / 1000) - 
                            (time_index * scale_step_w), 0);
            int t_end = Math.min(((ti.threadEndTime == 0 ? cur_time : ti.threadEndTime) * scale_step_w) / 1000 - 
                            (time_index * scale_step_w), width);
            
            boolean foundEvent = false;
            MonitorInfo curEvent = null;
            for(int j = start_row; j < end_row; j++) {
                MonitorInfo mi = (MonitorInfo)events.elementAt(j);
                
                if (mi.t_ownerInfo != ti) continue;
                
                curEvent = mi;
                foundEvent = true;
                
                // Each event closes the segment before it, so it takes the colour of the state
                // that the event ends: ENTERED ends blocking, WAITED ends waiting or sleeping, and
                // ENTER and WAIT end running.
                switch(mi.monitorType) {
                    case BinRecord.PROF_MONITOR_ENTER:
                        g.setColor(THREAD_RUN_COLOR);
                        break;
                    case BinRecord.PROF_MONITOR_ENTERED:
                        g.setColor(THREAD_BLOCK_COLOR);
                        break;
                    case BinRecord.PROF_MONITOR_WAIT:
                        g.setColor(THREAD_RUN_COLOR);
                        break;
                    case BinRecord.PROF_MONITOR_WAITED:
                        if (mi.isSleep()) {
                            g.setColor(THREAD_SLEEP_COLOR);
                        } else {
                            g.setColor(THREAD_WAIT_COLOR);
                        }
                        break;
                }
                
                int tport = (((mi.ticks * scale_step_w) / 1000) - (time_index * scale_step_w));
                
                g.fillRect(t_start, 3 + LIST_ITEM_HEIGHT * i + 7 - vert_sp, tport - t_start + 1, 4);
                
                // The next segment starts at this event's x.
                t_start = tport;
            }
            
            // With no event in view, the colour comes from the thread's last earlier event, but
            // only if it is type PROF_MONITOR_ENTER or PROF_MONITOR_WAIT.
            if (!foundEvent && start_row != 0) {
                // the thread's last event before the visible range
                for(int k = start_row - 1; k >= 0; k--) {
                    MonitorInfo mi = (MonitorInfo)events.elementAt(k);
                    if (mi.t_ownerInfo == ti) {
                        // Skipping ENTERED and WAITED changes nothing, as they would choose the
                        // run colour just as a null curEvent does.
                        if (mi.monitorType == BinRecord.PROF_MONITOR_ENTER ||
                                mi.monitorType == BinRecord.PROF_MONITOR_WAIT) {
                            curEvent = mi;
                        }
                        // it's other event, not relevant here
                        break;
                    }
                }
            }
            
            if (curEvent == null) {
                g.setColor(THREAD_RUN_COLOR);
            } else {
                // The tail after the last event takes the state that the event begins, the reverse
                // of the mapping above; with no event at all the thread is shown as running.
                switch (curEvent.monitorType) {
                    case BinRecord.PROF_MONITOR_ENTER:
                        g.setColor(THREAD_BLOCK_COLOR);
                        break;
                    case BinRecord.PROF_MONITOR_ENTERED:
                    case BinRecord.PROF_MONITOR_WAITED:
                        g.setColor(THREAD_RUN_COLOR);
                        break;
                    case BinRecord.PROF_MONITOR_WAIT:
                        if (curEvent.isSleep()) {
                            g.setColor(THREAD_SLEEP_COLOR);
                        } else {
                            g.setColor(THREAD_WAIT_COLOR);
                        }
                        break;
                }
            }
            
            // Nothing is drawn when the thread ended before the view or the last segment already
            // reaches t_end.
            if (t_end > t_start)
                g.fillRect(t_start, 3 + LIST_ITEM_HEIGHT * i + 7 - vert_sp, t_end - t_start + 1, 4);
        }
        
    }
    
    private void drawScale(Graphics g) {
        // Labels fall on whole multiples of scale_step_time: with 10-second steps and time_index
        // 23, offs is 7, and the first label, 0:00:30, goes 7 seconds into the view.
        int offs = scale_step_time - (time_index % scale_step_time);
        int xpos = offs * scale_step_w;
        
        // Odd rows get a highlight stripe, so row backgrounds alternate.
        g.setColor(BKGHL_COLOR);
        for(int i = 1; i < threads.size(); i = i + 2) {
            g.fillRect(0, 3 + i * LIST_ITEM_HEIGHT - vert_sp, width, 18);
        }
        
        g.setColor(SCALE_COLOR);
        for(int i = 0; i < width; i = i + scale_step_w)
            g.drawLine(i, 0, i, height);
        
        g.setColor(SCALE_COLOR_DARK);
        // Dark lines mark every tenth second; when time_index is a multiple of 10, the first one
        // is at 10 seconds rather than at the left edge.
        for(int i = (10 - (time_index % 10)) * scale_step_w; i < width; i = i + scale_step_w * 10)
            g.drawLine(i, 0, i, height - LIST_ITEM_HEIGHT);
        
        g.setColor(SCALE_TIME_COLOR);
        for(int i = xpos; i < width; i = i + scale_step_w * scale_step_time) {
            g.drawLine(i, height - 15, i, height - 12);
            
            g.drawString(convertTime(time_index + offs), i, height);
            
            offs = offs + scale_step_time;
        }
    }
    
    /**
     * Formats seconds as H:MM:SS with unpadded hours, e.g. 3725 becomes 1:02:05.
     */
    private String convertTime(int time) {
        StringBuffer sb = new StringBuffer();
        
        int k = time / 3600;
        sb.append(Integer.toString(k, 10));
        sb.append(":");
        
        time = time % 3600;
        k = time / 60;
        if (k < 10) sb.append('0');
        sb.append(Integer.toString(k, 10));
        sb.append(":");
        
        time = time % 60;
        if (time < 10) sb.append('0');
        sb.append(Integer.toString(time, 10));
        
        return sb.toString();
    }
    
    
    
    /**
     * The scroll value is the first visible second.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        setIndexPoint(e.getValue());
    }
    
    
    
}
