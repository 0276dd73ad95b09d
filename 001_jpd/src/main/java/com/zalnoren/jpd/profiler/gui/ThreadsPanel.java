/*
 * Builds a profiler view of threads, with a list of live threads on the left and, on the right, a
 * timeline canvas under a state-color legend, a scale selector and a horizontal scrollbar. Thread
 * and monitor records arrive through addThread and addEvent, which feed both the list model and
 * the ThreadsCanvas. Moving the list viewport passes the list's vertical scroll value to the
 * canvas. A double click or Enter on a list entry runs analyzeThread, which totals blocked, wait
 * and sleep intervals from that thread's monitor events and shows them in a reused
 * ThreadInfoDialog. clear resets the session and stop marks it finished.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.gui.dialogs.ThreadInfoDialog;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.jpd.profiler.info.MonitorInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.util.log.Log;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class ThreadsPanel
  extends PPanel
  implements ItemListener, KeyListener, MouseListener, ChangeListener
{
  /**
   * Created on the first analysis and reused afterwards; analyzeThread clears it before filling it
   * again.
   */
  protected ThreadInfoDialog tid;
  private PLabel infoLabel = new PLabel();
  private PComboBox scaleCombo;
  private PList threadList = new PList();
  private PScrollPane threadListScrollpane = new PScrollPane(threadList);
  private ThreadsCanvas threadCanvas;
  private PScrollBar vScrollBar;
  private PScrollBar hScrollBar = new PScrollBar(Adjustable.HORIZONTAL);
  /**
   * Set by stop and reset by clear; when true, the analysis dialog also gets a thread-end entry.
   */
  private boolean isFinished;
  protected ActionManager actionMng;
  
  public ThreadsPanel(ActionManager actionManager)
  {
    super(new BorderLayout());
    actionMng = actionManager;
    
    scaleCombo = new PComboBox();
    scaleCombo.addElement(ResourceManager.getString("ThreadsPanel.scalecombo.10sec"));
    scaleCombo.addElement(ResourceManager.getString("ThreadsPanel.scalecombo.1min"));
    scaleCombo.addElement(ResourceManager.getString("ThreadsPanel.scalecombo.2min"));
    scaleCombo.addElement(ResourceManager.getString("ThreadsPanel.scalecombo.5min"));
    scaleCombo.setEditable(false);
    // itemStateChanged passes the selected index straight to setScale, so the order of the four
    // addElement calls fixes the index-to-scale mapping (0 is the first entry).
    scaleCombo.setSelectedItemIndex(0);
    scaleCombo.addItemListener(this);
    // Registered so that F1 pressed while the combo editor has focus reaches keyPressed.
    scaleCombo.getComboBoxEditor().getEditor().addKeyListener(this);
    
    PPanel panel1 = new PPanel(new BorderLayout());
    // legend showing the colors of the thread states
    panel1.add(new PComponent()
    {
      private final int SPACE = 70;
      private final int SPUP = 4;
      private final int RECT_W = 20;
      private final int RECT_H = 10;
      
      // Width 350 makes room for the four swatch-and-label pairs; under BorderLayout West only the
      // preferred width is used.
      public Dimension getPreferredSize()
      {
        return new Dimension(350, 0);
      }
      
      public void paint(Graphics g)
      {
        g.setColor(Color.black);
        // Each label sits 25 pixels right of its swatch (swatches at x 5, 75, 145, 215, 70 apart),
        // with baseline 14 level with the swatch bottom (4 plus height 10).
        g.drawString(ResourceManager.getString("ThreadsPanel.legend.run"), 30, 14);
        g.drawString(ResourceManager.getString("ThreadsPanel.legend.block"), 100, 14);
        g.drawString(ResourceManager.getString("ThreadsPanel.legend.wait"), 170, 14);
        g.drawString(ResourceManager.getString("ThreadsPanel.legend.sleep"), 240, 14);
        
        g.setColor(ThreadsCanvas.THREAD_RUN_COLOR);
        g.fillRect(5, SPUP, RECT_W, RECT_H);
        g.setColor(ThreadsCanvas.THREAD_BLOCK_COLOR);
        g.fillRect(75, SPUP, RECT_W, RECT_H);
        g.setColor(ThreadsCanvas.THREAD_WAIT_COLOR);
        g.fillRect(145, SPUP, RECT_W, RECT_H);
        g.setColor(ThreadsCanvas.THREAD_SLEEP_COLOR);
        g.fillRect(215, SPUP, RECT_W, RECT_H);
      }
    }, "West");
    
    panel1.add(infoLabel, "Center");
    panel1.add(scaleCombo, "East");
    
    PPanel panel2 = new PPanel(new BorderLayout());
    PLabel label1 = new PLabel(ResourceManager.getString("ThreadsPanel.list.label"));
    label1.setBorder(new EtchedBorder());
    panel2.add(label1, "North");
    panel2.add(threadListScrollpane, "Center");
    
    // stateChanged reads this bar's value whenever the viewport changes.
    vScrollBar = threadListScrollpane.getScrollBar(1);
    threadListScrollpane.getViewport().addChangeListener(this);
    threadList.addMouseListener(this);
    threadList.addKeyListener(this);
    // Key events may reach the glass pane instead of the list, so both are watched and keyPressed
    // handles both sources the same way.
    threadListScrollpane.getViewport().getGlassPane().addKeyListener(this);
    
    // The canvas gets the scrollbar and also listens to it, so the bar's adjustments scroll the
    // timeline.
    threadCanvas = new ThreadsCanvas(hScrollBar);
    threadCanvas.addKeyListener(this);
    hScrollBar.setUnitIncrement(1);
    hScrollBar.addAdjustmentListener(threadCanvas);
    
    PPanel panel3 = new PPanel(new BorderLayout());
    panel3.add(panel1, "North");
    panel3.add(threadCanvas, "Center");
    panel3.add(hScrollBar, "South");
    
    PSplitPane splitPane = new PSplitPane(PSplitPane.HORIZONTAL_SPLIT);
    splitPane.setLeft(panel2);
    splitPane.setRight(panel3);
    splitPane.setDividerPosition(160);
    add(splitPane);
  }
  
  public void clear()
  {
    isFinished = false;
    infoLabel.setText("");
    // The list model and the canvas are emptied together so they start the next session with the
    // same threads.
    threadList.getModel().removeAllElements();
    threadCanvas.clear();
  }
  
  public void setDisabled(boolean flag)
  {
    // A false flag leaves the label text as it is.
    if (flag)
    {
      infoLabel.setText(ResourceManager.getString("ThreadsPanel.label.disabled"));
    }
  }
  
  public void addThread(ThreadInfo threadInfo)
  {
    // A zero end time marks a thread start; two named profiler threads are kept out of both views,
    // and a record with an end time only moves the canvas end time.
    if (threadInfo.threadEndTime == 0)
    {
      if ((!"Prof listener".equals(threadInfo.threadName)) && (!"PROF CPU profiler".equals(threadInfo.threadName)))
      {
        threadList.getModel().addElement(threadInfo);
        threadCanvas.addThread(threadInfo);
      }
    }
    else {
      threadCanvas.setEndTime(threadInfo.threadEndTime);
    }
  }
  
  public void addEvent(MonitorInfo monitorInfo)
  {
    threadCanvas.addEvent(monitorInfo);
  }
  
  public void stop()
  {
    isFinished = true;
    threadCanvas.stop();
  }
  
  
  /**
   * Does nothing for null, which happens when Enter or a double click comes with no list
   * selection.
   */
  private void analyzeThread(ThreadInfo threadInfo)
  {
    if (threadInfo == null)
    {
      return;
    }
    Vector eventsFor = threadCanvas.getEventsFor(threadInfo);
    
    int endTime = threadInfo.threadEndTime;
    if (endTime == 0)
    {
      // A thread still running has no end time of its own, so the canvas's latest time closes its
      // interval.
      endTime = threadCanvas.getEndTime();
    }
    
    int blockedTime = 0;
    int waitTime = 0;
    int sleepTime = 0;
    
    // ticks of the currently open ENTER or WAIT event, 0 if none
    int pendingStart = 0;
    MonitorInfo info = null;
    
    for (int index = 0; index < eventsFor.size(); index++)
    {
      info = (MonitorInfo)eventsFor.elementAt(index);
      
      switch (info.monitorType)
      {
        // ENTER or WAIT
        case 'P':
        case 'S':
          // An unexpected second open event is logged but still replaces the pending start.
          if (pendingStart != 0)
          {
            Log.printDebug("PROBLEM: expected ENTERED or WAITED got ENTER or WAIT");
          }
          pendingStart = info.ticks;
          break;
        // ENTERED or WAITED
        case 'Q':
        case 'T':
          if (pendingStart == 0)
          {
            Log.printDebug("PROBLEM: expected ENTER or WAIT got ENTERED or WAITED");
          }
          // Example: ENTER ('P') at 100 and ENTERED ('Q') at 130 add 30 to blocked; WAIT ('S') at
          // 200 and WAITED ('T') at 260 add 60 to sleep if isSleep, otherwise to wait.
          int duration = info.ticks - pendingStart;
          if (info.monitorType == 'Q')
          {
            blockedTime += duration;
          }
          else if (info.isSleep())
          {
            sleepTime += duration;
          }
          else
          {
            waitTime += duration;
          }
          pendingStart = 0;
          break;
        case 'R':
        case 'U':
      }
    }
    // An interval still open after the last event is counted up to endTime; for example a WAIT at
    // 500 with endTime 800 adds 300.
    if (pendingStart != 0)
    {
      int pendingDuration = endTime - pendingStart;
      if (info.monitorType == 'P')
      {
        blockedTime += pendingDuration;
      }
      else if (info.isSleep())
      {
        sleepTime += pendingDuration;
      }
      else
      {
        waitTime += pendingDuration;
      }
    }
    // Run time is whatever is left of the thread's lifetime after the three totals; start 50, end
    // 1000, blocked 30, wait 60 and no sleep give 860.
    int runTime = endTime - (blockedTime + waitTime + sleepTime + threadInfo.threadStartTime);
    
    if (tid == null)
    {
      tid = new ThreadInfoDialog(actionMng.getFrame());
    }
    tid.clear();
    
    tid.addEvent(threadInfo.threadStartTime, ResourceManager.getString("ThreadInfoDialog.label.threadstart"));
    

    // A second pass over the same events lists every one, including types the totals ignore, in
    // the dialog.
    for (int index = 0; index < eventsFor.size(); index++)
    {
      info = (MonitorInfo)eventsFor.elementAt(index);
      tid.addEvent(info.ticks, info.toStringMonitorEventDescr());
    }
    if (isFinished)
    {
      // The end entry appears only after stop, and falls back to the canvas end time for threads
      // that never reported an end.
      tid.addEvent(threadInfo.threadEndTime == 0 ? threadCanvas.getEndTime() : threadInfo.threadEndTime, ResourceManager.getString("ThreadInfoDialog.label.threadend"));
    }
    


    tid.showDialog(threadInfo.threadName, runTime, blockedTime, waitTime, sleepTime);
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == scaleCombo)
    {
      threadCanvas.setScale(scaleCombo.getSelectedItemIndex());
    }
  }
  
  public void keyPressed(KeyEvent e)
  {
    Object source = e.getSource();
    int keyCode = e.getKeyCode();
    
    // Events from the list and from its viewport glass pane are treated alike: F1 opens help,
    // Enter analyzes the selected thread.
    if ((source == threadList) || (source == threadListScrollpane.getViewport().getGlassPane()))
    {
      // F1 opens help.
      if (keyCode == KeyEvent.VK_F1)
      {
        HelpManager.showHelp("profiler.gui.threaddbg.ThreadDbg");
      }
      
      // Enter opens the same analysis as a double click.
      if (keyCode == KeyEvent.VK_ENTER)
      {
        analyzeThread((ThreadInfo)threadList.getSelectedValue());
      }
    }
    
    if ((source == threadCanvas) && 
      (keyCode == KeyEvent.VK_F1))
    {
      HelpManager.showHelp("profiler.gui.threaddbg.ThreadDbg");
    }
    


    if ((source == scaleCombo.getComboBoxEditor().getEditor()) && 
      (keyCode == KeyEvent.VK_F1))
    {
      HelpManager.showHelp("profiler.gui.threaddbg.ThreadDbg");
    }
  }
  
  public void keyReleased(KeyEvent e)
  {
    
  }
  
  public void keyTyped(KeyEvent e)
  {
    
  }
  
  public void mouseClicked(MouseEvent e)
  {
    // Only a double click on the list opens the analysis; any other click count is ignored.
    if ((e.getSource() == threadList) && (e.getClickCount() == 2))
    {
      analyzeThread((ThreadInfo)threadList.getSelectedValue());
    }
  }
  
  public void mousePressed(MouseEvent e)
  {
    
  }
  
  public void mouseReleased(MouseEvent e)
  {
    
  }
  
  public void mouseEntered(MouseEvent e)
  {
    
  }
  
  public void mouseExited(MouseEvent e)
  {
    
  }
  
  public void stateChanged(ChangeEvent e)
  {
    // Sends the list's vertical scroll value to the canvas on every viewport change.
    threadCanvas.setVertical(vScrollBar.getValue());
  }
}
