package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableColumnModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TableHeaderUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Delegate for PTableHeader: paints the header renderer of each column side by side and sizes
 * the header from the column widths and the tallest header cell. The header itself handles the
 * mouse.
 */
public class TableHeaderUIImpl extends ComponentUIImpl implements TableHeaderUI {
  /** The header this delegate is installed on. */
  protected PTableHeader header;

  /** Paints the renderer components. */
  protected CellRendererPane rendererPane;

  /**
   * Each header needs its own instance, since the delegate keeps the header and its renderer
   * pane.
   */
  public static ComponentUI createUI(PComponent c) {
    return new TableHeaderUIImpl();
  }

  /**
   * Returns the renderer component of the column's header cell.
   */
  private Component getHeaderComponent(TableColumn column, int index) {
    return column.getHeaderRenderer().getTableCellRendererComponent(header.getTable(),
        column.getHeaderValue(), false, false, -1, index);
  }

  /**
   * Returns the height of the tallest header cell.
   */
  private int getHeaderHeight() {
    int height = 0;
    TableColumnModel columnModel = header.getColumnModel();
    for (int i = 0; i < columnModel.getColumnCount(); i++) {
      height = Math.max(height, getHeaderComponent(columnModel.getColumn(i), i).getPreferredSize().height);
    }
    return height;
  }

  /**
   * The total width of the columns and the height of the tallest header cell.
   */
  public Dimension getPreferredSize(PComponent c) {
    if (header.getColumnModel() == null) {
      return new Dimension(0, 0);
    }
    return new Dimension(header.getColumnModel().getTotalColumnWidth(), getHeaderHeight());
  }

  protected void installDefaults() {
    header.setForeground(UIManager.getColor("TableHeader.foreground"));
    header.setBackground(UIManager.getColor("TableHeader.background"));
    header.setFont(UIManager.getFont("TableHeader.font"));
  }

  public void installUI(PComponent c) {
    header = (PTableHeader)c;
    rendererPane = new CellRendererPane();
    header.add(rendererPane);
    installDefaults();
  }

  /**
   * Paints the header cells from left to right; past the last column only a bottom line is drawn
   * up to the parent's width.
   */
  public void paint(Graphics g, PComponent c) {
    TableColumnModel columnModel = header.getColumnModel();
    PTable table = header.getTable();
    if (columnModel == null || table == null) {
      return;
    }

    Dimension size = header.getSize();
    Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, size.width, size.height);
    for (int i = 0; i < columnModel.getColumnCount(); i++) {
      TableColumn column = columnModel.getColumn(i);
      cellRect.width = column.getWidth();
      Component comp = getHeaderComponent(column, i);
      // The renderer's component tree takes the current look once per column.
      if (comp != null && !column.isHeaderRendererUpdated()) {
        if (comp instanceof PComponent) {
          PGUIUtilities.updateComponentTreeUI((PComponent)comp);
          comp = getHeaderComponent(column, i);
        }
        column.setHeaderRendererUpdated(true);
      }
      rendererPane.add(comp);
      rendererPane.render(g, comp, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
      cellRect.x += cellRect.width;
    }

    int width = header.getParent().getSize().width;
    if (cellRect.x < width) {
      g.setColor(header.getBackground().darker());
      int y = cellRect.y + cellRect.height - 1;
      g.drawLine(cellRect.x, y, width, y);
    }
    Recycler.recycle(cellRect);
  }

  public void uninstallUI(PComponent c) {
    header.remove(rendererPane);
    rendererPane = null;
    header = null;
  }
}
