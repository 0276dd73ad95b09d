/*
 * Public holder of one tool bar's placement and visibility. inWindow is true only when position
 * equals "Window", and it throws if position is null.
 */
package com.zalnoren.gui.help;

import com.zalnoren.pgui.PToolBar;

import java.awt.Point;

class ToolBarInfo { //inherit from Object

    public PToolBar toolBar;

    public String position;

    public boolean isVisible;

    public boolean supportsHeight = false;

    public int xypos;

    public int row;

    public int height = -1;

    public Point location = new Point(100, 100);

    public boolean inWindow() {
        return position.equals("Window");
    }

}
