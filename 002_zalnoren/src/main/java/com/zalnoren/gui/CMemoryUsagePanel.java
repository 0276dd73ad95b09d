package com.zalnoren.gui;

import com.zalnoren.gui.mup.MemoryInfoInterface;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
* The <code>CMemoryUsagePanel</code> provides a user interface
* through which to view the memory usage. It has the ability to 
* set the rate at which the <code>CMemoryUsagePanel</code> "samples" the memory usage.
*
*/
public class CMemoryUsagePanel extends PPanel implements java.awt.event.ActionListener {

  // The custom Surface.
  public Surface surf;

  // Control panel.
  boolean doControls;

  PPanel controls;

  PTextField tf;

  boolean paintEnabled = false;

  MemoryInfoInterface mInfo;

  /**
  * Constructor of the CMemoryUsagePanel class.
  */
  public CMemoryUsagePanel() {
    this(null);
  }

  /**
  * Constructor of the CMemoryUsagePanel class.
  *
  * @param memInfo the source of the memory values, or null to use the runtime
  */
  public CMemoryUsagePanel(MemoryInfoInterface memInfo) {
    mInfo = memInfo;
    setLayout(new java.awt.BorderLayout());

    // Custom surface.
    surf = new Surface(this);
    add(surf);

    // Initialize the control panel.
    controls = new PPanel();
    controls.setPreferredSize(new java.awt.Dimension(135,80));
         
    // Add the sample rate label and field.
    PLabel label = new PLabel(GuiResourceManager.getResourceString("SampleRateLabel","Sample Rate"));
    controls.add(label);
    
    // Starts at 1000 to match the initial sleepAmount of the Surface.
    tf = new PTextField("1000");
    tf.setPreferredSize(new java.awt.Dimension(45,20));
    tf.setCapturesEnter(true);
    tf.addActionListener(this);
    controls.add(tf);
    
    controls.add(label = new PLabel(GuiResourceManager.getResourceString("MSLabel","ms")));
    // This later size replaces the 135 x 80 set above.
    controls.setPreferredSize(new java.awt.Dimension(100,25));
    add(controls, java.awt.BorderLayout.SOUTH);    
  }

  public void updateUI() {
    super.updateUI();
    // surf is null until the constructor has created it.
    if (surf != null) {
      surf.setBackground(java.awt.Color.black);
    }
  }
    
  /**
  * Invoked when the sample-time value entered in the 
  * text field by the user has been changed.
  *
  * @param e the ActionEvent describing the event.
  */
  public void actionPerformed(java.awt.event.ActionEvent e) {
    updateRefreshRate();
  }
    
  
  // Updates refresh rate (sleep time in ms between refresh)
  private void updateRefreshRate() {
    // Get the string value typed.
    String refrRate = tf.getText();
    long newRate = 0; 

    // Modify sleepAmount.
    // The idea is that sleep amount is MAX_VALUE when it is 0, so that
    // I will not get numbers like 9223372036854775807... 
    try {
      // A rate of 0 becomes a sleep of Long.MAX_VALUE, which pauses sampling without ending the
      // thread; this branch does not start a thread.
      newRate = Long.parseLong(refrRate);
      // Because of this line, sleepAmount is a long, instead of integer.
      if (newRate == 0) {
        surf.setSleepAmount(Long.MAX_VALUE);
      } else if (newRate < 100) {
        // Rates from 1 to 99 and negative rates are refused, and the field is reset to the rate in
        // use, shown as 0 while paused. Non-numeric input takes the catch path with the same
        // reset.
        if ( surf.sleepAmount == Long.MAX_VALUE) {
          tf.setText("0");
        } else {
          tf.setText(new StringBuffer().append(surf.sleepAmount).toString());
        }
        // Less than 100ms/refresh... too fast really.
      } else {
        // The rate is set before start(), so a newly created thread's first sleep already uses it.
        surf.setSleepAmount(newRate);
        surf.start();
      }      
    } catch (Exception e) {
      // Set it to previous value
      if ( surf.sleepAmount == Long.MAX_VALUE) {
        tf.setText("0");
      } else {
        tf.setText(new StringBuffer().append(surf.sleepAmount).toString());
      }
    }
  }

  /**
   * Draws the allocated and used totals, a ten-block usage column and a scrolling history graph;
   * its own thread takes a sample every sleepAmount milliseconds.
   */
  public static class Surface extends PPanel implements Runnable {
    
    public Thread thread;

    public long sleepAmount;

    private int w,h;

    FontMetrics fm;

    private Runtime r;

    private int columnInc;

    private int pts[];
    private int ptNum;
    private int ascent, descent;
    private long freeMemory, totalMemory, oldTotalMemory;
    private Color graphColor;
    private Color mfColor;
    private String usedStr;
    private boolean calcPoints;
    final CMemoryUsagePanel memoryPanel;

    
    String kbAllString;
    String kbUsedString;
    public Surface(CMemoryUsagePanel panel) {
      // Initiate the memoryUsagePanel
      super();
      memoryPanel = panel;
      sleepAmount = 1000;
      r = Runtime.getRuntime();
      graphColor = new Color(46, 139, 87);
      mfColor = new Color(0, 100, 0);
      calcPoints = true;
      graphX = 30;
      setBackground(java.awt.Color.black);
      // Init strings from the resource bundle.
      kbAllString = GuiResourceManager.getResourceString("KAllocatedMsg","K allocated");
      kbUsedString = GuiResourceManager.getResourceString("KUsedMsg","K used");
    }

    /**
    * Specifies the minimum size of the surface 
    * from which memory usage is graphically displayed.
    *
    * @return the minimum size of this component
    */
    public Dimension getMinimumSize() {
        // The surface reports one fixed size, 135 x 80, as minimum, maximum and preferred.
        return getPreferredSize();
    }
    
    /**
    * Gets the maximum size of the surface 
    * from which memory usage is graphically displayed.
    *
    * @return the maximum size of this component
    */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    /**
    * Gets the preferrable size of the surface 
    * from which memory usage is graphically displayed.
    *
    * @return the preferred size of the surface
    */
    public Dimension getPreferredSize() {
        return new Dimension(135,80);
    }
    
    
    /**
    * Sets the new sleep amount for the surface, 
    * from which memory usage is graphically displayed.
    *
    * @param sleepTime    new sleep interval for the surface
    */
    public void setSleepAmount(long sleepTime) {
      // Only a shorter interval interrupts the sleeping thread, so the next sample comes at once.
      // A longer interval takes effect after the current sleep ends.
      if (thread != null) {
        // Check whether the new time value is lower than the last one
        if (sleepTime < sleepAmount) {
          // Wake the thread so the shorter interval takes effect at once.
          thread.interrupt();
        }
      }
      sleepAmount = sleepTime;
    }

    // Graphics related parameters calculated only when needed.
    int ssH, remainingHeight, blockHeight, blockWidth;
    int remainingWidth, memUsage;
    int graphX, graphY, graphW, graphH, graphRow, graphColumn;

    /**
     * Clears the history and the shown values; the array keeps its size.
     */
    public void resetValues() {
      freeMemory = 0;
      totalMemory = 0;
      ptNum = 0;
      if (pts != null) {
        for (int i = 0; i < pts.length; i++) pts[i] = 0;
      }
    }
        
    /**
    * Paints the surface from which memory usage is graphically displayed. 
    * The surface is divided in several parts - a text-panel, which 
    * displays the allocated and used memory, a small surface for the 
    * current memory allocation ( in blocks ), and a graph displaying the
    * history of changes in the memory allocation.
    *
    * @param g the Graphics object to paint with
    */
    public void paint(Graphics g) {
      paintImpl(g,calcPoints);
    }
      
    public void paintImpl(Graphics g, boolean putNewPoint) {
      // Get font metrics the first time the component is displayed.
      if (fm == null) {
        // Without Graphics the text metrics are 0, and fm stays null so they are fetched on the
        // first real paint.
        if (g != null) {
          fm = g.getFontMetrics();
          ascent = fm.getAscent();
          descent = fm.getDescent();
        } else {
          ascent = 0;
          descent = 0;
        }
      }
      if (g != null) {
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
      }

      // Below 40 pixels nothing is drawn or sampled, so no history is recorded while the surface
      // is that small.
      if (h < 40) return;
  
      // Values are refreshed only while the sampling thread exists; after stop(), paints show the
      // last sample.
      if (thread != null) {
        oldTotalMemory = totalMemory;
        if (memoryPanel.mInfo != null) {
          // Get info from mInfo object.
          long temp = memoryPanel.mInfo.freeMemory();
          // A value of -1 from freeMemory() means no reading, so the previous values stay.
          // totalMemory is read only alongside a valid free value.
          if (temp != -1) {
            freeMemory = temp;
            totalMemory = memoryPanel.mInfo.totalMemory();
          }
        } else {
          freeMemory = r.freeMemory();
          totalMemory = r.totalMemory();
        }
      }
      if (g != null) {
        g.setColor(java.awt.Color.green);
        g.drawString(new StringBuffer().append(totalMemory/1024).
                     append(kbAllString).toString(), 4, ascent);
        usedStr = new StringBuffer().append(((totalMemory - freeMemory) / 1024)).
                  append(kbUsedString).toString();
        g.drawString(usedStr, 4, h - descent);
      }
      // We determine the string sizes, and determine the remaining height,
      // which is divided in blocks.

      ssH = ascent + descent;
      // This is the space left between the two text lines; subtracting 0.5 drops one more pixel.
      // For example, h 80 and ssH 15 give 49.
      remainingHeight = (int)(h - ssH * 2 - 0.5f);

      // Note: this is for the Mem panel
      blockHeight = remainingHeight/10;
      blockWidth = 20;
      remainingWidth = w - blockWidth - 10;

      if (g != null) {
        g.setColor(mfColor);
        // Used memory is rounded to tenths. For example, 3 MB used of 8 MB gives 3.75 + 0.5, so 4
        // green blocks at the bottom and 6 dark ones above. Before the first sample totalMemory is
        // 0, the float quotient is NaN and the cast yields 0, so all blocks stay dark.
        int numBlocks = (int)((float)(totalMemory - freeMemory)/(float)totalMemory * 10.0f + 0.5);
        int i = 0;
        for (; i < 10 - numBlocks; i++)
          g.fillRect(5, ssH + i * blockHeight, blockWidth, blockHeight - 1);
          g.setColor(java.awt.Color.green);
          for (; i < 10; i++)
            g.fillRect(5, ssH + i * blockHeight, blockWidth, blockHeight - 1);
          // Fills the rows the ten whole blocks leave over. For example, remainingHeight 49 with
          // blocks of 4 leaves 9 pixels.
          g.fillRect(5, ssH + 10 * blockHeight, blockWidth, remainingHeight - 10 * blockHeight);
        }
        // graphX stays at 30 from the constructor, clear of the block column drawn from x 5 to 25.
        graphY = ssH;
 
        graphW = w - graphX - 5;
        graphH = remainingHeight;
 
        if (g != null) {
          g.setColor(graphColor);        
          g.drawRect(graphX, graphY, graphW, graphH);
        }
        graphRow = graphH / 10;
        // Just to avoid exceptions and/or endless loops
        if (graphRow == 0) graphRow = 1;

        if (g != null) {
          // Draw the rows 
          for (int i = graphY; i <= graphH + graphY; i += graphRow)
          g.drawLine(graphX, i, graphX + graphW, i);
        }
        // Draw the columns -- we scan the entire memory usage... 
        // The columns shift... There are 15 columns that scroll.
        if (putNewPoint) {
          // columnInc counts down once per new sample from graphW/15 to 0 and then restarts. This
          // shifts the vertical grid lines left one pixel per sample so they scroll with the plot.
          // For example, graphW 90 gives a cycle of 6, matching the column spacing.
          if (columnInc == 0) {
            if (graphW >= 15) {
              columnInc = graphW/15;
            } else {
              columnInc = 1;
            }
          }
          columnInc--;
        }
 
        graphColumn = graphW / 15;
        // Below a width of 15 the spacing would be 0 and the column loop would never advance.
        if (graphColumn == 0) { graphColumn = 1; }
        if (g != null) {
          for (int i = graphX + columnInc; i < graphW + graphX; i += graphColumn) {
            g.drawLine(i, graphY, i, graphY + graphH);
          }
        }
 
        // The first pass only allocates the history; no point is stored until the next call.
        if (pts == null) {
          pts = new int[1600];
          ptNum = 0;
        } else {
          // Set the latest point
          pts[ptNum] = (int)(totalMemory - freeMemory);
          // Now... plot!
          if (g != null) {
            g.setColor(java.awt.Color.yellow);
            int startPt = graphX;
            // When there are fewer points than pixels, the plot is right-aligned. For example,
            // graphW 100 and ptNum 40 start it at graphX + 60.
            if (ptNum < graphW) {
              startPt = graphX + (graphW) - ptNum;
            }
            // k starts graphW points back and may be negative. Points with k of zero or less are
            // skipped because each segment also reads pts[k-1], and i moves only when a point is
            // drawn.
            int k = ptNum - graphW;
            for (int i = startPt ; k < ptNum; k++) {
              // Each sample is scaled against the current totalMemory: usage equal to totalMemory
              // lands on graphY, and zero usage lands on graphY + graphH.
              if (k > 0) {
                // The Y position
                int kPos = (int)(graphY + graphH * (1 - ((float)pts[k]) / ((float)totalMemory)));
                // The LAST Y position
                int lastkPos = (int)(graphY + graphH * (1 - ((float)pts[k-1]) / ((float)totalMemory)));
                // Plot the line -- if it's more than one pixel, draw a line
                if (kPos != lastkPos) {
                  g.drawLine(i - 1, lastkPos, i, kPos);
                } else {
                  // Fill it
                  g.fillRect(i, kPos, 1, 1);
                }
                i++;
              }
            }
          }
          // Now, update points
          if (putNewPoint) {
            // When all 1600 slots are used, older points shift left and ptNum stays on the last
            // index. The array then acts as a sliding window of the newest samples.
            if ((ptNum + 1) == pts.length) {
              // Shift all points to the left
              for (int i = 1; i <= ptNum; i++)
              pts[i-1] = pts[i];
            } else {
              ptNum++;
            }

            // Only samples taken by run() advance the history. Clearing the flag stops repaints
            // caused by exposure or resizing from adding duplicate points.
            calcPoints = false;
          }
        }
    }


    /**
     * w and h feed every size computation in paintImpl.
     */
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        if (width != w || height != h) {
            w = width;
            h = height;
        }
    }
   
    /**
    * Enables the process of displaying the memory usage.
    */
    public void start() {
      // At most one sampling thread runs; later calls leave the running one in place.
      if (thread == null) {
          thread = new Thread(this);
          // Run at the lowest priority.
          thread.setPriority(Thread.MIN_PRIORITY);
          thread.setName("Memory Usage");
          thread.start();
      }
    }

    /**
    * Stops the process of displaying the memory usage.
    */
    public synchronized void stop() {
      if (thread != null) {
        thread.interrupt();
        thread = null;
      }
      // Set false here and back to true on each pass of run().
      memoryPanel.paintEnabled = false;
      // Do this to erase the memory draw.
      repaint();
    }
    
    /**
    * For internal use. Displays the memory usage graphs
    * with a given sample rate.
    */
    public void run() {
      Thread me = Thread.currentThread();
      // stop() clears or replaces thread and interrupts the sleep, which ends this loop.
      while (thread == me) {
        memoryPanel.paintEnabled = true;
        // While hidden, samples are still taken and stored by painting without Graphics, so the
        // history has no gaps.
        if (this.isShowing()) {
          calcPoints = true;
          repaint();
        } else {
          // Do not repaint - but still calculate the points.
          paintImpl(null, true);
        }
        try {
          Thread.sleep(sleepAmount);
        } catch (InterruptedException e){}
      }
      if (thread == me) thread = null;
    }
  }

  /**
  * Sets the sample rate of the memory graph - the time in milliseconds between samples.
  *
  * @param str the new sample rate
  */
  public void setSampleRate(String str) {
    // The surface rate is applied only by updateRefreshRate(), which this method does not call.
    tf.setText(str);
  }

  /**
  * Returns the sample rate provided by the memory graph.
  *
  * @return the current sample rate provided by the memory graph
  */
  public String getSampleRate() {
    return tf.getText();
  }

  
  public static void main(String s[]) {
    CMemoryUsagePanel demo = new CMemoryUsagePanel();

    // Closing listener.
    java.awt.event.WindowListener l = new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent e) {
      }
      public void windowDeiconified(java.awt.event.WindowEvent e) {
      }

      public void windowIconified(java.awt.event.WindowEvent e) {
      }
    };

    // Instantiate the frame and register a listener.
    PFrame f = new PFrame(GuiResourceManager.getResourceString("CMemoryUsagePanel.Title","Memory Usage"));

    f.addWindowListener(l);
    f.getContentPane().add("Center", demo);
    f.pack();
    f.setSize(new Dimension(200, 200));
    f.show();
    // Sampling begins only once start() is called.
    demo.surf.start();
  }
}
