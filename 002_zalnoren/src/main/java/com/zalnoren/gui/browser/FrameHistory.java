package com.zalnoren.gui.browser;

import java.awt.Point;

/**
 * Records a frame or frameset for history. The frameset constructor keeps the column and row
 * arrays and the sub-frame count. The frame constructor keeps the given position and sets the
 * sub-frame count to zero. isFrameset tells which set of fields is filled, and toString formats
 * the record accordingly.
 */
class FrameHistory
{
    String loc;
    String name;
    String title;
    int[] colValues;
    int[] colTypes;
    int[] rowValues;
    int[] rowTypes;
    int numSubFrames;
    boolean isFrameset;
    Point pos;

    public String toString()
    {
        // This local title shadows the field, which is reached as this.title.
        String title = null;
        if (isFrameset) title = "frameset " + name + " " + this.title + " " + numSubFrames + " " + loc;
        else title = "frame " + name + " " + this.title + " " + loc;
        return title;
    }

    FrameHistory(String aloc, String aname, String atitle, int[] acolValues, int[] acolTypes, int[] arowValues, int[] arowTypes, int anumSubFrames)
    {
      this.loc = aloc;
      this.name = aname;
      this.title = atitle;
      this.colValues = acolValues;
      this.colTypes = acolTypes;
      this.rowValues = arowValues;
      this.rowTypes = arowTypes;
      this.numSubFrames = anumSubFrames;
      this.isFrameset = true;
    }

    FrameHistory(String aloc, String aname, String atitle, Point peerOffset)
    {
      this.loc = aloc;
      this.name = aname;
      this.title = atitle;
      this.pos = peerOffset;
      this.numSubFrames = 0;
      this.isFrameset = false;
    }
}
