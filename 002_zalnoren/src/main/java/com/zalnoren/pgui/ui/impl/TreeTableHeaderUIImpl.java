/*
 * Paints a tree-table header by stamping each column's header renderer component side by side
 * through a renderer pane, and reports the header's sizes from the column model. installUI stores
 * the header, adds the pane and applies the TableHeader colors and font, so paint and the size
 * methods work only between installUI and uninstallUI. Widths are sums over the columns in model
 * order; the height is the tallest preferred height among the header components.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.treetable.PTreeTableHeader;
import com.zalnoren.pgui.treetable.TreeTableCellRenderer;
import com.zalnoren.pgui.treetable.TreeTableColumn;
import com.zalnoren.pgui.treetable.TreeTableColumnModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TreeTableHeaderUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * basis for the default implementation of TreeTableHeaderUI
 * <p>
 * Subclasses can override the necessary methods in order to change the header's default view.
 */
public class TreeTableHeaderUIImpl extends ComponentUIImpl implements TreeTableHeaderUI {

  /**
   * The header this UI is installed on; set in installUI and cleared in uninstallUI.
   */
  protected PTreeTableHeader header;


  /**
   * Child of the header through which each header renderer component is painted.
   */
  protected CellRendererPane rendererPane;


  /**
   * Builds a new instance on each call, because the instance keeps its header and renderer pane in
   * fields.
   */
  public static ComponentUI createUI(PComponent c) {
    return new TreeTableHeaderUIImpl();
  }

  public void installUI(PComponent c) {
    header = (PTreeTableHeader) c;
    rendererPane = new CellRendererPane();
    header.add(rendererPane);

    installDefaults();
    installListeners();
    installKeyboardActions();
  }

  protected void installDefaults() {
    header.setForeground( UIManager.getColor("TableHeader.foreground"));
    header.setBackground( UIManager.getColor("TableHeader.background"));
    header.setFont( UIManager.getFont("TableHeader.font"));
  }

  protected void installListeners() {
  }

  protected void installKeyboardActions() {
  }

  /**
   * Removes the renderer pane before clearing both fields; after this, paint and the size methods
   * have no header to read.
   */
  public void uninstallUI(PComponent c) {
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

  /**
   * renders the view of the header component
   */
  public void paint(Graphics g, PComponent c) {
    PTreeTable treetable = header.getTreeTable();
    if (header.getColumnModel() == null || treetable == null) {
      return;
    }

    g.getClipBounds();
    int aColumn = 0;
    Dimension size = header.getSize();
    // cellRect starts at the left edge with the full header height; only x and width change per
    // column.
    Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, size.width, size.height);
    header.getColumnModel().getColumns();
    for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();) {
      TreeTableColumn aColumn2 = (TreeTableColumn) enumeration.nextElement();
      cellRect.width = aColumn2.getWidth();
      TreeTableCellRenderer renderer = aColumn2.getHeaderRenderer();
      Component component = renderer.getTreeTableCellRendererComponent(treetable,
          aColumn2.getHeaderValue(), false, false, -1, aColumn, false, false);
      // The first time a column's header is painted, its component's UI tree is refreshed and the
      // component fetched again so the refreshed one is painted; the column flag limits this to
      // once per column.
      if (component != null && aColumn2.isHeaderRendererUpdated() == false) {
        
        if (component instanceof PComponent) {
          PGUIUtilities.updateComponentTreeUI((PComponent) component);
          component = renderer.getTreeTableCellRendererComponent(treetable,
              aColumn2.getHeaderValue(), false, false, -1, aColumn, false, false);
        }
        aColumn2.setHeaderRendererUpdated(true);
      }
      
      rendererPane.add(component);
      rendererPane.render(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
      // Columns are laid out left to right: with widths 80 and 120 the second starts at x 80 and
      // cellRect.x ends at 200.
      cellRect.x += cellRect.width;
      aColumn++;
    }
    int paintedWidth  = cellRect.x;
    int componentWidth = header.getParent().getSize().width;
    // When the parent is wider than the painted columns, a darker line on the bottom row fills the
    // rest; 200 painted against a parent width of 300 draws from x 200 to 300.
    if (paintedWidth < componentWidth) {
      int y = cellRect.y + cellRect.height - 1;
      g.setColor(header.getBackground().darker());
      g.drawLine(paintedWidth, y, componentWidth, y);      
    }
    // cellRect must not be used after it is handed to Recycler.
    Recycler.recycle(cellRect);
  }

  /**
   * Asks each header renderer, with no tree table, for its component and keeps the largest
   * preferred height; heights 18 and 22 give 22, and no columns give 0.
   */
  private int getHeaderHeight() {
    int height = 0;
    TreeTableColumnModel columnModel = header.getColumnModel();
    for(int i=0;i<columnModel.getColumnCount();i++) {
      TreeTableColumn column = columnModel.getColumn(i);
      TreeTableCellRenderer renderer = column.getHeaderRenderer();
      Component component = renderer.getTreeTableCellRendererComponent(null,column.getHeaderValue(), false, false, -1, i,false,false);
      Dimension d = component.getPreferredSize();
      height = Math.max(height,d.height);
    }
    return height;
  }

  /**
   * returns the mimimum size as sum of all min sizes of the columns
   */
  public Dimension getMinimumSize(PComponent c) {
    // A long accumulator keeps the sum from wrapping before it is clamped to the int range.
    long width = 0;
    Enumeration enumeration = header.getColumnModel().getColumns();
    while (enumeration.hasMoreElements()) {
      width += ((TreeTableColumn) enumeration.nextElement()).getMinWidth();
    }
    width = Math.min(width, Integer.MAX_VALUE);
    return new Dimension((int)width, getHeaderHeight());
  }

  /**
   * returns the prefered size as sum of all widths of the columns
   */
  public Dimension getPreferredSize(PComponent c) {
    long width = 0;
    Enumeration enumeration = header.getColumnModel().getColumns();
    while (enumeration.hasMoreElements()) {
      width += ((TreeTableColumn) enumeration.nextElement()).getWidth();
    }
    width = Math.min(width, Integer.MAX_VALUE);
    return new Dimension((int)width, getHeaderHeight());
  }

  /**
   * returns the max size as sum of all max sizes of the columns
   */
  public Dimension getMaximumSize(PComponent c) {
    // Two columns with a max width of Integer.MAX_VALUE would overflow an int; the long sum is
    // clamped to Integer.MAX_VALUE instead.
    long width = 0;
    Enumeration enumeration = header.getColumnModel().getColumns();
    while (enumeration.hasMoreElements()) {
      width += ((TreeTableColumn) enumeration.nextElement()).getMaxWidth();
    }
    width = Math.min(width, Integer.MAX_VALUE);
    return new Dimension((int)width, getHeaderHeight());
  }
}
