package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Delegate for PScrollPane. The pane's ScrollPaneLayout places the viewport, headers and scroll
 * bars; this delegate sets the ScrollPane defaults, paints the viewport border and keeps the
 * parts in step: a change of the viewport sets the scroll bars and moves the headers, and a
 * change of a scroll bar's value moves the view.
 */
public class ScrollPaneUIImpl extends ComponentUIImpl implements PGUIConstants {
  /** The pane this delegate is installed on. */
  protected PScrollPane scrollPane;

  /** Listens to the pane's viewport. */
  protected ViewportListener viewportListener;

  /** Listens to the pane's two scroll bars. */
  protected ScrollBarListener scrollBarListener;

  /** Listens to the pane for a replaced viewport, scroll bar or header. */
  protected PropertyHandler propertyListener;

  /**
   * Each pane gets its own instance, because the listeners belong to one pane.
   */
  public static ComponentUI createUI(PComponent c) {
    return new ScrollPaneUIImpl();
  }

  protected void installDefaults(PScrollPane p) {
    p.setForeground(UIManager.getColor("ScrollPane.foreground"));
    p.setBackground(UIManager.getColor("ScrollPane.background"));
    p.setFont(UIManager.getFont("ScrollPane.font"));
    p.setBorder(UIManager.getBorder("ScrollPane.border"));
    p.setViewportBorder(UIManager.getBorder("ScrollPane.viewportBorder"));
  }

  /**
   * Listens to the viewport and the scroll bars that the pane has now, and to the pane for
   * the ones that replace them.
   */
  protected void installListeners(PScrollPane p) {
    viewportListener = new ViewportListener();
    scrollBarListener = new ScrollBarListener();
    propertyListener = new PropertyHandler();
    if (p.getViewport() != null) {
      p.getViewport().addChangeListener(viewportListener);
    }
    if (p.getScrollBar(VERTICAL) != null) {
      p.getScrollBar(VERTICAL).addAdjustmentListener(scrollBarListener);
    }
    if (p.getScrollBar(HORIZONTAL) != null) {
      p.getScrollBar(HORIZONTAL).addAdjustmentListener(scrollBarListener);
    }
    p.addPropertyChangeListener(propertyListener);
  }

  public void installUI(PComponent c) {
    // Set first, because the listeners use this field.
    scrollPane = (PScrollPane)c;
    installDefaults(scrollPane);
    installListeners(scrollPane);
  }

  /**
   * Paints the viewport border, if any, around the viewport.
   */
  public void paint(Graphics g, PComponent c) {
    PScrollPane p = (PScrollPane)c;
    Border border = p.getViewportBorder();
    if (border != null) {
      Rectangle r = p.getViewportBorderBounds();
      border.paint(p, g, r.x, r.y, r.width, r.height);
    }
  }

  /**
   * Sets each scroll bar from the viewport: its value from the view position, its extent from
   * the extent size and its maximum from the view size. The row header then follows the view's
   * y and the column header its x. For example, a view 1000 high seen 200 high from y = 300
   * gives the vertical bar the value 300, the extent 200 and the maximum 1000.
   */
  protected void syncScrollPane() {
    PViewport viewport = scrollPane.getViewport();
    if (viewport == null) {
      return;
    }
    Point position = viewport.getViewPosition();
    Dimension extent = viewport.getExtentSize();
    Dimension size = viewport.getViewSize();
    PScrollBar vsb = scrollPane.getScrollBar(VERTICAL);
    if (vsb != null) {
      // The value is kept where the view can be, so the thumb keeps the size of the extent.
      vsb.setValues(Math.max(0, Math.min(position.y, size.height - extent.height)), extent.height,
          0, size.height);
    }
    PScrollBar hsb = scrollPane.getScrollBar(HORIZONTAL);
    if (hsb != null) {
      hsb.setValues(Math.max(0, Math.min(position.x, size.width - extent.width)), extent.width,
          0, size.width);
    }
    PViewport rowHeader = scrollPane.getRowHeader();
    if (rowHeader != null) {
      rowHeader.setViewPosition(new Point(rowHeader.getViewPosition().x, position.y));
    }
    PViewport columnHeader = scrollPane.getColumnHeader();
    if (columnHeader != null) {
      columnHeader.setViewPosition(new Point(position.x, columnHeader.getViewPosition().y));
    }
  }

  /**
   * Removes the listeners that installListeners added, from the parts the pane has now.
   */
  protected void uninstallListeners(PScrollPane p) {
    if (p.getViewport() != null) {
      p.getViewport().removeChangeListener(viewportListener);
    }
    if (p.getScrollBar(VERTICAL) != null) {
      p.getScrollBar(VERTICAL).removeAdjustmentListener(scrollBarListener);
    }
    if (p.getScrollBar(HORIZONTAL) != null) {
      p.getScrollBar(HORIZONTAL).removeAdjustmentListener(scrollBarListener);
    }
    p.removePropertyChangeListener(propertyListener);
    viewportListener = null;
    scrollBarListener = null;
    propertyListener = null;
  }

  public void uninstallUI(PComponent c) {
    PScrollPane p = (PScrollPane)c;
    uninstallListeners(p);
    p.setBorder(null);
    p.setViewportBorder(null);
    scrollPane = null;
  }

  /**
   * Sets the scroll bars and moves the headers when the view moves or a size changes.
   */
  protected class ViewportListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      syncScrollPane();
    }
  }

  /**
   * Moves the view to the value of the scroll bar that changed, on the bar's own axis.
   */
  protected class ScrollBarListener implements AdjustmentListener {
    public void adjustmentValueChanged(AdjustmentEvent e) {
      PViewport viewport = scrollPane.getViewport();
      if (viewport == null) {
        return;
      }
      Point position = viewport.getViewPosition();
      if (e.getAdjustable().getOrientation() == VERTICAL) {
        position.y = e.getValue();
      } else {
        position.x = e.getValue();
      }
      // Nothing happens when the position is the same, so setting the bars from the viewport
      // does not come back here as a move.
      viewport.setViewPosition(position);
    }
  }

  /**
   * Moves the listeners from a replaced viewport or scroll bar to the new one, and brings the
   * new part, or a new header, in step with the view.
   */
  protected class PropertyHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      if (PScrollPane.VIEWPORT_CHANGED.equals(name)) {
        if (e.getOldValue() != null) {
          ((PViewport)e.getOldValue()).removeChangeListener(viewportListener);
        }
        if (e.getNewValue() != null) {
          ((PViewport)e.getNewValue()).addChangeListener(viewportListener);
        }
      } else if (PScrollPane.VSB_CHANGED.equals(name) || PScrollPane.HSB_CHANGED.equals(name)) {
        if (e.getOldValue() != null) {
          ((PScrollBar)e.getOldValue()).removeAdjustmentListener(scrollBarListener);
        }
        if (e.getNewValue() != null) {
          ((PScrollBar)e.getNewValue()).addAdjustmentListener(scrollBarListener);
        }
      } else if (!PScrollPane.ROW_HEADER_CHANGED.equals(name)
          && !PScrollPane.COLUMN_HEADER_CHANGED.equals(name)) {
        return;
      }
      syncScrollPane();
    }
  }
}
