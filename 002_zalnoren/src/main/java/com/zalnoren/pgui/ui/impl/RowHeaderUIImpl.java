/*
 * Paints a table's row header by asking the header renderer for one component per visible table
 * row and stamping each into a shared CellRendererPane. The component is sized from that renderer
 * and the table's row count and row height. installUI must run before paint or getPreferredSize's
 * painting path, since it sets the header and rendererPane fields that uninstallUI later clears.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.table.PRowHeader;
import com.zalnoren.pgui.table.TableCellRenderer;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TableHeaderUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RowHeaderUIImpl extends ComponentUIImpl implements TableHeaderUI {

  protected PRowHeader header;
  protected CellRendererPane rendererPane;

  public static ComponentUI createUI(PComponent c) {
    RowHeaderUIImpl ui = new RowHeaderUIImpl();
    return ui;
  }

  public void installUI(PComponent table) {
    header = (PRowHeader) table;

    // The pane becomes a child of the header here and is removed again in uninstallUI before both
    // fields are nulled.
    rendererPane = new CellRendererPane();
    header.add(rendererPane);

    installDefaults();
    installListeners();
    installKeyboardActions();
  }

  protected void installDefaults() {
    header.setForeground(UIManager.getColor("TableHeader.foreground"));
    header.setBackground(UIManager.getColor("TableHeader.background"));
    header.setFont(UIManager.getFont("TableHeader.font"));
  }

  protected void installListeners() {
  }

  protected void installKeyboardActions() {
  }

  public void uninstallUI(PComponent table){
    uninstallDefaults();
    uninstallListeners();
    uninstallKeyboardActions();

    header.remove(rendererPane);
    rendererPane = null;
    header = null;
  }

  protected void uninstallDefaults() {
  }

  protected void uninstallListeners() {
  }

  protected void uninstallKeyboardActions() {
  }

  public void paint(Graphics g, PComponent c) {
    PTable table = header.getTable();
    if (table == null) {
      return;
    }
    int rc = table.getRowCount();
    if (rc <= 0) {
      return;
    }

    TableCellRenderer renderer = header.getHeaderRenderer();
    // Only the first cell painted while the header is not yet marked updated gets its component
    // tree UI refreshed. The renderer is then asked again for a fresh component, and the header is
    // flagged so later paints skip this.
    boolean doUpdate = !header.isRendererUpdated();
    if (renderer != null) {
      Rectangle clip = g.getClipBounds();
      if (clip == null) {
        clip = header.getVisibleRect();
      }

      int rh = table.getRowHeight();
      Rectangle rect = PGUIUtilities.getRectangle(0, 0, header.getSize().width, rh);
      // A clip starting at or below the table's bottom paints no rows, and a start row of -1 is
      // treated as row 0.
      if (clip.y < table.getHeight()) {
        int clipEnd = clip.y + clip.height - 1;
        int srow = table.getRowAtY(clip.y);
        int erow = table.getRowAtY(clipEnd);
        if (srow == -1) {
          srow = 0;
        }
        // An end row of -1 becomes the last row only when the clip runs past the table's height;
        // otherwise it stays -1 and the loop draws nothing. With rh=20, if the start and end rows
        // are 1 and 3, rows 1 to 3 are drawn at y=20, 40 and 60.
        if (erow == -1) {
          if (clipEnd >= table.getHeight()) {
            erow = rc - 1;
          }
        }

        rect.y = srow * rh;
        for (int i = srow; i <= erow; i++) {
          // The cell value is the row index itself, and the column is passed as -1.
          Component prd = renderer.getTableCellRendererComponent(table, new Integer(i), false, false, i, -1);
          if (doUpdate) {
            if (prd != null) {
              if (prd instanceof PComponent) {
                PGUIUtilities.updateComponentTreeUI((PComponent)prd);
                prd = renderer.getTableCellRendererComponent(table, new Integer(i), false, false, i, -1);
              }
            }
            doUpdate = false;
            header.setRendererUpdated(true);
          }
          rendererPane.add(prd);
          rendererPane.render(g, prd, header, rect.x, rect.y, rect.width, rect.height, true);

          rect.y += rh;
        }

        // draws the right border below the last painted row
        int parHeight = header.getParent().getSize().height;
        // The line is drawn only when the painted rows end above the parent's height, running from
        // there to the header's bottom.
        if (rect.y < parHeight) {
          int rowBorder = rect.x + rect.width - 1;
          g.setColor(header.getBackground().darker());
          g.drawLine(rowBorder, rect.y, rowBorder, header.getHeight() - 1);
        }
      }
      // rect came from PGUIUtilities.getRectangle and is handed back to Recycler here, so it must
      // not be used after this call.
      Recycler.recycle(rect);
    }
  }

  public Dimension getMinimumSize(PComponent c) {
    // The minimum size is always the preferred size.
    return getPreferredSize(c);
  }

  public Dimension getPreferredSize(PComponent c) {
    PRowHeader th = (PRowHeader) c;
    PTable table = th.getTable();
    if (table == null) {
      return new Dimension(0, 0);
    }
    int rc = table.getRowCount();
    if (rc == 0) {
      return new Dimension(0, 0);
    }

    TableCellRenderer renderer = th.getHeaderRenderer();
    if (table != null && renderer != null) {
      // The width comes from the renderer component for the last row's value. The height is rows
      // times row height, so 50 rows of 16 give 800.
      Component dr = renderer.getTableCellRendererComponent(table, new Integer(rc - 1), false, false, -1, -1);
      return new Dimension(dr.getPreferredSize().width, table.getRowCount() * table.getRowHeight());
    } else {
      return new Dimension(0, 0);
    }
  }

}
