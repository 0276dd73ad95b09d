package com.zalnoren.gui.editor.folding;

import com.zalnoren.gui.editor.ProTextEdit;
import com.zalnoren.pgui.PBlankItem;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.Timer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Shows the lines of a collapsed fold point in a list under (or over) its start line, in the
 * editor's font and scrolled like the editor. Releasing the mouse on a line, or Enter in the
 * editor, goes to that line. Mouse entries and exits of the list reach the editor as events of
 * this popup.
 */
public class FoldPopup extends PPopupMenu implements MouseListener, MouseMotionListener {
  /** The most lines shown at once. */
  private static final int MAX_ROWS = 10;

  private ProTextEdit edit;
  private Timer timer;
  private PList list = new PList();
  private PScrollPane scrollPane = new PScrollPane(list);
  private SelectionListener selectionListener;
  private int parentLine;
  private int xScroll;
  private boolean below;

  public interface SelectionListener {
    /**
     * @param selLine the 1-based start line of the fold point
     * @param line the index of the chosen line in the list, 0 for the start line
     */
    public void lineSelected(int selLine, int line);
  }

  /**
   * @param timer the timer that shows the popup; it stops while the popup is shown
   */
  public FoldPopup(ProTextEdit edit, Timer timer) {
    this.edit = edit;
    this.timer = timer;
    list.addMouseListener(this);
    list.addMouseMotionListener(this);
    PBlankItem item = new PBlankItem();
    item.add(scrollPane);
    add(item);
  }

  public void setSelectionListener(SelectionListener l) {
    selectionListener = l;
  }

  /**
   * Sets the lines to show, one String each.
   */
  public void setListData(Vector lines) {
    list.setListData(lines);
  }

  /**
   * Sets the horizontal scroll position, in pixels, that the list takes when shown.
   */
  public void setXScroll(int x) {
    xScroll = x;
  }

  /**
   * Shows the popup at x, y of the invoker: below y if there is room, else above the line.
   *
   * @param line the 1-based start line of the fold point
   */
  public void show(Component invoker, int x, int y, int line) {
    timer.stop();
    parentLine = line;
    list.setFont(edit.getEditorComponent().getFont());
    int rowHeight = edit.getEditorComponent().getFontMetrics().getHeight();
    Dimension size = new Dimension(list.getPreferredSize());
    size.width = edit.getEditorComponent().getVisibleRect().width;
    size.height = Math.min(size.height, MAX_ROWS * rowHeight);
    scrollPane.getViewport().setPreferredSize(size);
    Component root = invoker;
    while (root.getParent() != null) {
      root = root.getParent();
    }
    Point p = PGUIUtilities.convertPoint(invoker, x, y, root);
    below = p.y + size.height <= root.getHeight() || p.y - rowHeight < size.height;
    setVisible(false);
    super.show(invoker, x, below ? y : y - rowHeight - size.height);
    scrollPane.getScrollBar(0).setValue(xScroll);
  }

  public void setSelectedLine(int line) {
    list.setSelectedIndex(line);
    list.ensureIndexIsVisible(line);
  }

  public int getSelectedLine() {
    return list.getSelectedIndex();
  }

  /**
   * Returns the 1-based start line of the fold point shown.
   */
  public int getParentLine() {
    return parentLine;
  }

  /**
   * Tells whether the popup was shown below the line.
   */
  public boolean isBelow() {
    return below;
  }

  public void selectionUp() {
    setSelectedLine(Math.max(0, list.getSelectedIndex() - 1));
  }

  public void selectionDown() {
    setSelectedLine(Math.min(list.getRowCount() - 1, list.getSelectedIndex() + 1));
  }

  /**
   * Moves the selection one page, or to the end.
   *
   * @param down toward the last line
   * @param page one page instead of to the end
   */
  public void scrollFast(boolean down, boolean page) {
    int count = list.getRowCount();
    int step = page ? list.getLastVisibleIndex() - list.getFirstVisibleIndex() : count;
    int sel = list.getSelectedIndex() + (down ? step : -step);
    setSelectedLine(Math.max(0, Math.min(count - 1, sel)));
  }

  public void mouseReleased(MouseEvent e) {
    e.consume();
    setVisible(false);
    if (selectionListener != null && list.getSelectedIndex() >= 0) {
      selectionListener.lineSelected(parentLine, list.getSelectedIndex());
    }
  }

  public void mouseEntered(MouseEvent e) {
    edit.mouseEntered(toPopup(e));
  }

  public void mouseExited(MouseEvent e) {
    edit.mouseExited(toPopup(e));
  }

  public void mouseMoved(MouseEvent e) {
    list.setSelectedIndex(list.locationToIndex(e.getPoint()));
  }

  public void mouseDragged(MouseEvent e) {
    mouseMoved(e);
  }

  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  // the event with this popup as its source, at the point in the popup
  private MouseEvent toPopup(MouseEvent e) {
    Point p = PGUIUtilities.convertPoint(list, e.getX(), e.getY(), this);
    return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y,
                          e.getClickCount(), false);
  }
}
