/*
 * Plots a series of eight-counter samples as line graphs, one view at a time, over a grid with
 * time labels and a vertical-scale legend. Samples arrive through addPoint, which grows the array,
 * raises per-counter maxima and updates the shared scroll bar. The scroll bar's adjustment events
 * come back through setIndexPoint to pick the first plotted sample. Step width depends on the
 * width from setBounds and on the scale mode, so adjustHScale must run before adjustScroll
 * whenever either changes.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PScrollBar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class VMInfoComponent extends PComponent implements AdjustmentListener

{
    /**
     * Scale modes give how many samples fit across the width; SCALE_ALL fits every sample
     * collected so far.
     */
    public static final int SCALE_ALL = 0;
    public static final int SCALE_1MIN = 60;
    public static final int SCALE_2MIN = 120;
    public static final int SCALE_5MIN = 300;
    /**
     * Views pick the counter slots drawn: bytes uses slots 2 and 0, instances 3 and 1, threads 4
     * and 5, classes 6 and GC 7.
     */
    public static final int VIEW_BYTES = 0;
    public static final int VIEW_INSTS = 1;
    public static final int VIEW_THREADS = 2;
    public static final int VIEW_CLASSES = 3;
    public static final int VIEW_GC = 4;
    private static final String labelEmpty = "";
    private static final String labelLiveBytes = ResourceManager.getString("VMInfoPanel.label.livebytes");
    private static final String labelAllocBytes = ResourceManager.getString("VMInfoPanel.label.allocbytes");
    private static final String labelLiveInsts = ResourceManager.getString("VMInfoPanel.label.liveinsts");
    private static final String labelAllocInsts = ResourceManager.getString("VMInfoPanel.label.allocinsts");
    private static final String labelThreads = ResourceManager.getString("VMInfoPanel.label.threads");
    private static final String labelActiveThreads = ResourceManager.getString("VMInfoPanel.label.activethreads");
    private static final String labelClasses = ResourceManager.getString("VMInfoPanel.label.classes");
    private static final String labelGCActivity = ResourceManager.getString("VMInfoPanel.label.gcactivity");
    private static final String labelLastGCTime = ResourceManager.getString("VMInfoPanel.label.lastgctime");
    //Points array is increased periodically by POINTS_INCREASE elements
    private static final int POINTS_INCREASE = 120;
    public static Color BKG_COLOR = new Color(ResourceManager.getInt("ColorBkgrnd", 0xF7F7FB));
    public static Color SCALE_COLOR = new Color(ResourceManager.getInt("ColorScale", 0xD0E0E8));
    public static Color SCALE_COLOR_DARK = new Color(ResourceManager.getInt("ColorScaleD", 0x7080A0));
    public static Color SCALE_TIME_COLOR = new Color(ResourceManager.getInt("ColorScaleT", 0x000000));
    /**
     * Slot count of every VMPoint, which rejects any other length.
     */
    public static final int GRAPHS_NUM = 8;
    /**
     * Slot n is drawn in GRAPHS_COLORS[n].
     */
    private static final Color[] GRAPHS_COLORS = {
        Color.red, Color.blue,
        Color.green, Color.cyan, Color.pink, Color.magenta,
        Color.orange, Color.yellow};
    private int view_mode = VIEW_BYTES;
    private int scale_mode = SCALE_1MIN;
    private PScrollBar scrollBar;
    //Horizontal scale step dimensions
    private int scale_step_w, scale_step_time;
    private int width, height;
    /**
     * Number of sample steps that fit in the width, set by adjustHScale and used as the scroll
     * bar's visible amount.
     */
    private int extent;
    /**
     * Filled entries in points; after _clear it is at least one because of the seed sample.
     */
    private int count;
    /**
     * Index of the first sample drawn, set from the scroll bar.
     */
    private int index;
    //VMPoints array
    private VMPoint[] points;
    /**
     * Rounded per-slot maximum used as the top of the vertical scale; it only rises until the next
     * clear.
     */
    private float[] points_max;
    /**
     * Last nonzero GC value seen by getLabel, so the label keeps showing it while newer samples
     * report zero.
     */
    private long last_gc_time;

    public VMInfoComponent(PScrollBar scrollBar)

    {
        super();

        this.scrollBar = scrollBar;

        // _clear uses scrollBar, so the field must be assigned first.
        _clear();
    }

    public void clear()

    {
        _clear();
        repaintGraph();
    }

    /**
     * Resets without repainting, so the constructor can use it before the component is shown;
     * clear adds the repaint.
     */
    public void _clear()

    {
        this.count = 0;
        this.index = 0;

        this.points = new VMPoint[POINTS_INCREASE];
        this.points_max = new float[GRAPHS_NUM];
        this.last_gc_time = 0;

        // Value 0, visible 1, range 0 to 1: nothing to scroll.
        scrollBar.setValues(0, 1, 0, 1);
        scrollBar.setEnabled(false);

        // Seeds an all-zero sample so count starts at 1, every graph starts from zero and getLabel
        // always has a last sample.
        long[] p = {0, 0, 0, 0, 0, 0, 0, 0};
        addPoint(new VMPoint(p));
    }

    public void setScale(int sc)

    {
        // Maps indices 0 to 3 onto the scale constants; any other value keeps the mode but still
        // resets scrolling.
        switch (sc)
        {
            case 0:
            {
                this.scale_mode = SCALE_ALL;

                break;
            }
            case 1:
            {
                this.scale_mode = SCALE_1MIN;

                break;
            }
            case 2:
            {
                this.scale_mode = SCALE_2MIN;

                break;
            }
            case 3:
            {
                this.scale_mode = SCALE_5MIN;

                break;
            }
        }

        // The old index meant a different position under the old step width, so scrolling restarts
        // at the first sample.
        index = 0;
        scrollBar.setValues(0, 1, 0, 1);
        adjustHScale();
        adjustScroll();
        repaintGraph();
    }

    public void setView(int v)

    {
        this.view_mode = v;

        repaintGraph();
    }

    /**
     * Add point to the graph
     */
    public void addPoint(VMPoint vmp)

    {
        // Grows by POINTS_INCREASE when full, so capacity stays a multiple of 120.
        if (count == points.length)
        {
            VMPoint[] p_new = new VMPoint[points.length + POINTS_INCREASE];
            System.arraycopy(points, 0, p_new, 0, points.length);
            points = p_new;
        }

        points[count++] = vmp;

        //Find maximum for vertical scale
        for (int i = 0; i < GRAPHS_NUM; i++)
            if (vmp.points[i] > points_max[i])
            {
                //Round the maximum up to the next leading digit,
                //e.g. 347 becomes 400

                int devider_count = 0;
                // Runs only when the value beats the current maximum, so the scale never shrinks;
                // a value of exactly 400 gives 4+1 = 5, then 500, so the top stays above the
                // value.
                long devide = vmp.points[i];
                // Values 1 to 9 set the top to 10; zero never beats the initial maximum.
                if (devide < 10) //too small value
                {
                    points_max[i] = 10;
                }
                else
                {
                    //Strip digits down to the leading one and count them
                    while (devide > 9)
                    {
                        devide /= 10;
                        devider_count++;
                    }

                    long result = devide + 1;

                    //Restore the stripped digits as zeros
                    while (devider_count > 0)
                    {
                        result *= 10;
                        devider_count--;
                    }

                    points_max[i] = result;
                }
            }

        // In SCALE_ALL the step width depends on count, so it is recomputed for each new sample.
        if (scale_mode == SCALE_ALL)
            adjustHScale();

        // Scrolling is enabled once a real sample has joined the seed sample.
        if(count > 1)
            scrollBar.setEnabled(true);

        adjustScroll();
    }

    /**
     * Set start point index
     */
    public void setIndexPoint(int index)

    {
        this.index = index;

        repaintGraph();
    }

    public String getLabel()

    {
        if (count == 0)
            return labelEmpty;

        switch (view_mode)
        {
            case VIEW_BYTES:
                // Every label reads the newest sample.
                return new String(labelAllocBytes + points[count - 1].points[2] + "  -  " + labelLiveBytes + points[count - 1].points[0]);
            case VIEW_INSTS:
                return new String(labelAllocInsts + points[count - 1].points[3] + "  -  " + labelLiveInsts + points[count - 1].points[1]);
            case VIEW_THREADS:
                return new String(labelThreads + points[count - 1].points[4] + "  -  " + labelActiveThreads + points[count - 1].points[5]);
            case VIEW_CLASSES:
                return new String(labelClasses + points[count - 1].points[6]);
            case VIEW_GC:
                // last_gc_time changes only here, when a GC label is built; the shown time is that
                // value multiplied by 10.
                if(points[count - 1].points[7] != 0)
                    last_gc_time = points[count - 1].points[7];
                return new String(labelGCActivity + points[count - 1].points[7] + labelLastGCTime + 
                    (last_gc_time * 10) + "ms");
        }

        return labelEmpty;
    }

    public void setBounds(int x, int y, int w, int h)

    {
        // Height needs no rescale because vertical positions are computed from height at paint
        // time.
        if (height != h)
            height = h;

        // A new width recomputes step width and extent, then the scroll range, which reads extent.
        if (width != w)
        {
            width = w;

            adjustHScale();
            adjustScroll();
        }

        super.setBounds(x, y, w, h);
    }

    private void adjustHScale()

    {
        // Example: width 600 and count 150 give a 4-pixel step and a time label every 37 samples.
        if (scale_mode == SCALE_ALL)
        {
            if(count > 1)
                scale_step_w = width / count;
            else
                scale_step_w = width;

            scale_step_time = count / 4; //divide to 4 parts
        }
        else
        {
            // Example: width 600 in SCALE_1MIN gives a 10-pixel step and a label every 10 samples;
            // SCALE_5MIN gives 2 pixels and a label every 60.
            scale_step_w = width / scale_mode;

            if (scale_mode == SCALE_5MIN)
                scale_step_time = 60;
            else
                scale_step_time = scale_mode / 6;
        }

        // Keeps the step at least one pixel so drawing always advances and the extent division has
        // a nonzero divisor.
        if (scale_step_w < 1)
            scale_step_w = 1;

        // Two pixels are left unused; width 600 with a 10-pixel step gives extent 59.
        extent = (width - 2) / scale_step_w;
    }

    private void adjustScroll()

    {
        int max = scrollBar.getMaximum();

        // Only when more samples exist than fit does the bar get a range; count 100 and extent 59
        // give value 40, visible 59, maximum 99. When the user has scrolled back, only the maximum
        // grows, so their position stays.
        if (count - extent > 1)
        {
            //Follow new points when scrolled to the end, or while the graph has not been laid
            //out yet (a hidden tab), so that it shows the newest points once it is
            if (extent == 0 || scrollBar.getValue() >= max - extent)
                scrollBar.setValues(count - extent - 1, extent, 0, count - 1);
            else
                scrollBar.setMaximum(count - 1);
        }
        else
        {
            // When everything fits, the view snaps back to the first sample.
            index = 0;
            scrollBar.setValues(0, 1, 0, 1);
            repaintGraph();
        }
    }

    public void repaintGraph()
    {
        // Skips repaint requests while hidden; the scroll state is still kept current so the graph
        // is right once shown.
        if (!isShowing())
            return;

        repaint(0, 0, width, height);
    }

    public void paint(Graphics g)

    {
        // Only the clip area is cleared and filled with background.
        Rectangle r = g.getClipBounds();
        g.setColor(BKG_COLOR);
        g.fillRect(r.x, r.y, r.width, r.height);

        drawScale(g);

        //Paint graphs
        int i = index, x0 = 0;
        // Draws one segment per adjacent pair from index, scale_step_w pixels apart, until the
        // right edge or the last sample. y is height minus value/max times height: value 200, max
        // 400 and height 300 give y 150.
        while (x0 < width && i < count - 1)
        {
            long[] p = points[i].points, p_next = points[i + 1].points;

            switch (view_mode)
            {
                case VIEW_BYTES:
                    g.setColor(GRAPHS_COLORS[2]);
                    g.drawLine(x0, height - (int) (p[2] / points_max[2] * height), x0 + scale_step_w, height - (int) (p_next[2] / points_max[2] * height));
                    g.setColor(GRAPHS_COLORS[0]);
                    // Live bytes use the allocated-bytes maximum so both lines share one axis;
                    // instances and threads do the same with slots 3 and 4.
                    g.drawLine(x0, height - (int) (p[0] / points_max[2] * height), x0 + scale_step_w, height - (int) (p_next[0] / points_max[2] * height));

                    break;
                case VIEW_INSTS:
                    g.setColor(GRAPHS_COLORS[3]);
                    g.drawLine(x0, height - (int) (p[3] / points_max[3] * height), x0 + scale_step_w, height - (int) (p_next[3] / points_max[3] * height));
                    g.setColor(GRAPHS_COLORS[1]);
                    g.drawLine(x0, height - (int) (p[1] / points_max[3] * height), x0 + scale_step_w, height - (int) (p_next[1] / points_max[3] * height));

                    break;
                case VIEW_THREADS:
                    g.setColor(GRAPHS_COLORS[4]);
                    g.drawLine(x0, height - (int) (p[4] / points_max[4] * height), x0 + scale_step_w, height - (int) (p_next[4] / points_max[4] * height));
                    g.setColor(GRAPHS_COLORS[5]);
                    g.drawLine(x0, height - (int) (p[5] / points_max[4] * height), x0 + scale_step_w, height - (int) (p_next[5] / points_max[4] * height));

                    break;
                case VIEW_CLASSES:
                    g.setColor(GRAPHS_COLORS[6]);
                    g.drawLine(x0, height - (int) (p[6] / points_max[6] * height), x0 + scale_step_w, height - (int) (p_next[6] / points_max[6] * height));

                    break;
                case VIEW_GC:
                    g.setColor(GRAPHS_COLORS[7]);
                    g.drawLine(x0, height - (int) (p[7] / points_max[7] * height), x0 + scale_step_w, height - (int) (p_next[7] / points_max[7] * height));

                    break;
            }

            x0 += scale_step_w;
            i++;
        }
    }

    private void drawScale(Graphics g)

    {
        g.setColor(SCALE_COLOR);

        //Vertical
        int i = 0;
        // One light vertical line per sample step.
        while (i < width)
        {
            g.drawLine(i, 0, i, height);
            i += scale_step_w;
        }

        //Determine line count
        int line_count = 10;

        // Line count by height: 200 or more gives 10, 100 to 199 gives 5, 50 to 99 gives 2, under
        // 50 gives 1.
        if (height < 200)
            line_count = 5;

        if (height < 100)
            line_count = 2;

        if (height < 50)
            line_count = 1;

        //Horizontal
        for (i = 0; i < line_count; i++)
        {
            int y = i * height / line_count;

            g.drawLine(0, y, width, y);
        }

        //Dark medium scale
        g.setColor(SCALE_COLOR_DARK);
        // Dark lines fall on every tenth sample index whatever the scroll position; index 13 puts
        // the first one 7 steps in, at sample 20.
        int j = (10 - index % 10) * scale_step_w;
        while (j < width)
        {
            g.drawLine(j, 0, j, height - 18);
            j += scale_step_w * 10;
        }

        //Time vertical scale labels
        g.setColor(SCALE_TIME_COLOR);
        // k is the offset to the next multiple of scale_step_time: index 13 with step 10 gives k
        // 7, a tick 7 steps in labelled with sample 20, formatted by convertTime as 0:00:20.
        int k = scale_step_time - index % scale_step_time;
        i = k * scale_step_w;
        while (i < width)
        {
            g.drawLine(i, height - 15, i, height - 12);
            g.drawString(convertTime(this.index + k), i, height);
            i += scale_step_w * scale_step_time;
            k += scale_step_time;
        }

        //Max point label
        float max = 0;

        // Uses the same slot maximum the view's lines were scaled by.
        switch (view_mode)
        {
            case VIEW_BYTES:
                max = points_max[2];
                break;
            case VIEW_INSTS:
                max = points_max[3];
                break;
            case VIEW_THREADS:
                max = points_max[4];
                break;
            case VIEW_CLASSES:
                max = points_max[6];
                break;
            case VIEW_GC:
                max = points_max[7];
                break;
        }

        // Legend values step down from max: max 400 with 5 lines gives 400, 320, 240, 160 and 80.
        // Each sits 10 pixels below its line, and any within 20 pixels of the bottom is skipped so
        // it clears the time labels.
        if (max > 0)
        {
            for (i = 0; i < line_count; i++)
            {
                int y = i * height / line_count + 10;
                if (y < height - 20)
                    g.drawString(convertSize(max - (max * i / line_count)), 0, y);
            }
        }
    }

    /**
     * Formats seconds as H:MM:SS with unpadded hours; 3725 gives "1:02:05".
     */
    private String convertTime(int time)

    {
        StringBuffer buf = new StringBuffer();

        //Hours
        buf.append(Integer.toString(time / 3600, 10));

        buf.append(":");

        int rest = time % 3600;

        //Minutes
        int minutes = rest / 60;

        if (minutes < 10)
            buf.append('0');
        buf.append(Integer.toString(minutes, 10));

        buf.append(":");

        //Sec
        int sec = rest % 60;

        if (sec < 10)
            buf.append('0');
        buf.append(Integer.toString(sec, 10));

        return buf.toString();
    }

    /**
     * Values over 999 are shown in thousands with one truncated decimal: 4000 gives 40 and then
     * "4.0K", 12345 gives 123 and then "12.3K". Smaller values print as they are.
     */
    private String convertSize(float size)

    {
        long isize = (long) size;
        StringBuffer buf = new StringBuffer();

        if (isize > 999)
        {
            buf.append(isize / 100);
            buf.insert(buf.length() - 1, '.');
            buf.append("K");
        }
        else
            buf.append(isize);

        return buf.toString();
    }

    public void adjustmentValueChanged(AdjustmentEvent event)

    {
        // The bar's value is the first sample index to draw.
        setIndexPoint(event.getValue());
    }
}
