package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFlexibleTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Delegate for PFlexibleTable. A flexible cell spans several columns; every column it covers
 * paints its own slice of the whole cell, so the cell shows as one even when only part of it is
 * repainted.
 */
public class FlexibleTableUIImpl extends TableUIImpl {

  public static ComponentUI createUI(PComponent c) {
    return new FlexibleTableUIImpl();
  }

  /**
   * Paints the real cell that covers (row, column) at its full bounds, clipped to cellRect.
   */
  protected void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
    PFlexibleTable t = (PFlexibleTable)table;
    TableCell cell = t.getRealCell(row, column);
    Rectangle bounds = t.getCellBounds(cell.row, cell.column);
    Shape clip = g.getClip();
    g.clipRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
    super.paintCell(g, bounds, cell.row, cell.column);
    g.setClip(clip);
    Recycler.recycle(bounds);
  }
}
