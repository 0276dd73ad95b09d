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

/**
 * Defines user interface delegate for PRowHeader component.
 */
public class RowHeaderUIImpl extends ComponentUIImpl implements TableHeaderUI {
  /**
   * The component described by this delegate.
   */
  protected PRowHeader header;
  /**
   * Used to paint renderers.
   */
  protected CellRendererPane rendererPane;

  /**
   * Creates a new <code>PRowHeader</code> UI.
   * @return Returns the created UI.
   */
  public static ComponentUI createUI(PComponent c) {
    return new RowHeaderUIImpl();
  }

  /**
   * Returns the preferred size of the <code>PRowHeader</code> component.
   * @param c see {@link ComponentUIImpl#getMinimumSize(PComponent)}
   * @return see {@link ComponentUIImpl#getMinimumSize(PComponent)}
   */
  public Dimension getMinimumSize(PComponent c) {
    // The minimum equals the preferred size, so the header is never laid out smaller than its
    // rows.
    return getPreferredSize(c);
  }

  /**
   * Returns the preferred size of the <code>PRowHeader</code> component.
   * @param c see {@link ComponentUIImpl#getPreferredSize(PComponent)}
   * @return see {@link ComponentUIImpl#getPreferredSize(PComponent)}
   */
  public Dimension getPreferredSize(PComponent c) {
    PRowHeader p = (PRowHeader) c;
    PTable t = p.getTable();
    // if no table is set the preferred size is (0,0)
    if (t == null) {
      return new Dimension(0, 0);
    }
    // if no rows in the table the preferred size is (0,0)
    int rc = t.getRowCount();
    if (rc == 0) {
      return new Dimension(0, 0);
    }
    // if no cell renderer is set the preferred size is (0,0)
    TableCellRenderer rend = p.getHeaderRenderer();
    if (t == null || rend == null) {
      return new Dimension(0, 0);
    }

    // The width comes from the renderer component for the last row's label. The height is rows
    // times row height, so 25 rows of 16 pixels give 400.
    Component comp = rend.getTableCellRendererComponent(t, new Integer(rc - 1), false, false, -1,
      -1);

    return new Dimension(comp.getPreferredSize().width, t.getRowCount() * t.getRowHeight());
  }

  /**
   * Installs the default values for the components related to this delegate. By default installs
   * the foreground, the background and the font for the row header.
   */
  protected void installDefaults() {
    header.setForeground(UIManager.getColor("TableHeader.foreground"));
    header.setBackground(UIManager.getColor("TableHeader.background"));
    header.setFont(UIManager.getFont("TableHeader.font"));
  }

  /**
   * Installs the defined keyboard mappings for the components related to this delegate. By default
   * does nothing.
   */
  protected void installKeyboardActions() {
  }

  /**
   * Installs the defined listeners. By defaup does nothing.
   */
  protected void installListeners() {
  }

  /**
   * Initialize this delegate by calling {@link #installDefaults()},{@link #installListeners()} and
   * {@link #installKeyboardActions()}.
   */
  public void installUI(PComponent c) {
    header = (PRowHeader) c;
    // Renderers are painted through this pane, which is a child of the header until uninstallUI
    // removes it.
    rendererPane = new CellRendererPane();
    header.add(rendererPane);
    installDefaults();
    installListeners();
    installKeyboardActions();
  }

  /**
   * Renders the header cell renderers to the specified <code>Graphics</code> object. The method is
   * optimized in a way that only the header cells corresponding to the intersection between the
   * component location and the clip bounds of the <code>Graphics</code> object will be rendered.
   * @param g see {@link ComponentUIImpl#paint(Graphics,PComponent)}
   * @param c see {@link ComponentUIImpl#paint(Graphics,PComponent)}
   */
  public void paint(Graphics g, PComponent c) {
    PRowHeader header = this.header;

    PTable table = header.getTable();
    if (table == null) {
      return;
    }
    // row count
    int rc = table.getRowCount();
    // no rows to display
    if (rc <= 0) {
      return;
    }
    TableCellRenderer rend = header.getHeaderRenderer();

    // isRendererUpdated will be used to check whether the component tree of the current
    // renderer for the header has been updated. There is no need to update the UI of
    // the renderer components every time the header is repainted
    boolean isUpdate = !header.isRendererUpdated();

    if (rend != null) {
      // painting the renderers bounded by the current header clip
      Component comp;
      // Without a clip the whole visible area is repainted.
      Rectangle r = g.getClipBounds();
      if (r == null) {
        r = header.getVisibleRect();
      }

      // draw the rows corresponding to the current clip
      int h = table.getRowHeight();
      Rectangle rect = PGUIUtilities.getRectangle(0, 0, header.getSize().width, h);
      // A clip starting below the table's height covers no rows, so nothing is painted.
      if (r.y < table.getHeight()) {
        int y1 = r.y + r.height - 1;
        int firstCell = table.getRowAtY(r.y);
        int lastCell = table.getRowAtY(y1);
        // A clip starting above any row begins at row 0.
        if (firstCell == -1) {
          firstCell = 0;
        }
        if (lastCell == -1) {
          // A clip ending past the table reaches the last row. Otherwise lastCell stays -1 and the
          // loop paints nothing.
          if (y1 >= table.getHeight()) {
            lastCell = rc - 1;
          } else {
            lastCell = -1;
          }
        }

        // Painting starts at the top of the first visible row. With a row height of 16 and
        // firstCell 3, that is y = 48.
        rect.y = h * firstCell;

        for (int i = firstCell; i <= lastCell; i++) {
          comp = rend
              .getTableCellRendererComponent(table, new Integer(i), false, false, i, -1);

          // The renderer tree is updated once, on the first row painted, and the flag on the
          // header stops later repaints from repeating it. The component is fetched again so its
          // insets and bounds follow the updated UI.
          if (isUpdate) {
            if (comp != null && comp instanceof PComponent) {
              // update the comp ui component by component
              PGUIUtilities.updateComponentTreeUI((PComponent) comp);
              // get the renderer with fixed UI in order to set correct insets and bounds
              comp = rend.getTableCellRendererComponent(table, new Integer(i), false, false,
                  i, -1);
            }
            isUpdate = false;
            header.setRendererUpdated(true);
          }
          // The component must be a child of the pane before the pane renders it.
          rendererPane.add(comp);

          rendererPane.render(g, comp, header, rect.x, rect.y, rect.width, rect.height, true);
          rect.y += h;
        }

        // the rows end above the bottom of the parent => paint the closing line
        int height = header.getParent().getSize().height;
        // When the rows end above the parent's bottom edge, a darker vertical line is drawn at the
        // right edge from the last row down to the header's bottom.
        if (rect.y < height) {
          int xx = rect.x + rect.width - 1;
          g.setColor(header.getBackground().darker());
          g.drawLine(xx, rect.y, xx, header.getHeight() - 1);
        }
      }

      // The rectangle goes back to the Recycler and must not be used after this point.
      Recycler.recycle(rect);
    }
  }

  /**
   * Uninstalls the default values. By default does nothing.
   */
  protected void uninstallDefaults() {
  }

  /**
   * Uninstalls the keyboard mappings. By default does nothing.
   */
  protected void uninstallKeyboardActions() {
  }

  /**
   * Uninstalls the listeners. By default does nothing.
   */
  protected void uninstallListeners() {
  }

  /**
   * Releases the UI-specific objects held by this delegate, so that the component can be
   * garbage collected.
   * @param c
   *            see {@link ComponentUIImpl#uninstallUI(PComponent)}
   */
  public void uninstallUI(PComponent c) {
    uninstallDefaults();
    uninstallListeners();
    uninstallKeyboardActions();
    // This undoes installUI. The fields are cleared so this delegate holds no reference to the
    // header.
    header.remove(rendererPane);
    rendererPane = null;
    header = null;
  }

}
