/*
 * Edits a cell of a file icon table in place, drawing the cell's icon and laying a one-line text
 * field out centered beneath it. The table calls getTableCellEditorComponent, which records the
 * row and column and then runs setValue. setValue reads the icon and its vertical extent from the
 * table's renderer, passes the value to the inner ResizableEditor and lays that editor out.
 * Editing, value and listener calls go straight to the inner editor, while isCellEditable uses
 * mouse events and the table selection to decide whether editing may begin.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.CellEditorImpl;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableCellEditor;
import com.zalnoren.pgui.table.TableCellRendererImpl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/*
* Table cell editor that paints the cell's icon and places
* a resizable text editor below it.
*/

public class FileIconEditor extends PComponent implements TableCellEditor {
  /**
   * Text field whose preferred width follows the typed text but is capped at the width of the cell
   * being edited, so the owner's row and column must be set before its size is asked for.
   */
  public static class ResizableEditor extends CellEditorImpl {
    private FileIconEditor owner = null;

    public ResizableEditor(FileIconEditor owner) {
      this.owner = owner;
      super.setColumns(5);
      super.setPopupMenuEnabled(false);
      setCancelsOnFocusLost(false);
    }

    public Dimension getPreferredSize() {
      Insets insets = super.getInsets();
      Dimension size = new Dimension(0, 0);
      Font font = getFont();
      if (font != null) {
        FontMetrics fontMetrics = getFontMetrics(font);
        if (fontMetrics != null) {
          int _dx = insets.left + insets.right;
          int _dy = insets.top + insets.bottom;
          // Width is the insets plus the text with one extra 'W' plus one pixel, capped at the
          // cell width; e.g. insets 4, text 60 px and 'W' 10 px give 75, which a 64 px cell cuts
          // to 64. With no font or metrics the size stays 0 by 0.
          size.width = Math.min(_dx + fontMetrics.stringWidth(getText() + "W") + 1,
                                owner.table.getCellBounds(owner.row, owner.column).width);
          size.height = _dy + fontMetrics.getHeight();
        }
      }
      return size;
    }

    protected void fireTextEvent() {
      super.fireTextEvent();
      // Revalidating after each text change makes the new preferred width take effect, so doLayout
      // re-centers the field as characters are typed.
      revalidate();
    }

    protected boolean autoSetBounds() {
      return true;
    }
  }

  protected TableCellRendererImpl renderer;
  protected Icon editingIcon;
  protected Component realEditor;
  protected CellEditor editor;
  protected PTable table;
  protected boolean canEdit = true;
  protected int offset;
  protected int clickCount = 3;
  protected int row, column;
  protected boolean isSelected;
  protected boolean selectionMade = false;
  /**
   * Top of the text field in pixels; it is -1 until prepareIcon runs and 0 when the renderer
   * reports no icon rectangle.
   */
  int vertOffset = -1;

  public FileIconEditor(PTable table, TableCellRendererImpl renderer) {
    super();
    setLayout(null);
    setTableCellRendererImpl(renderer);
    // The editor must exist before realEditor is read from it and before setClickCountToStart,
    // which casts it to CellEditorImpl, so an override of createEditor has to return a
    // CellEditorImpl.
    this.editor = createEditor();
    this.realEditor = editor.getEditor();
    add(realEditor);
    this.table = table;
    editor.setMultilineEnabled(false);
    setClickCountToStart(clickCount);
  }

  protected CellEditor createEditor() {
    return new ResizableEditor(this);
  }

  public TableCellRendererImpl getTableCellRendererImpl() {
    return renderer;
  }

  public void setTableCellRendererImpl(TableCellRendererImpl renderer) {
    this.renderer = renderer;
  }

  /**
   * GET EDITING COMPONENT
   *
   * @param table the table being edited
   */
  public Component getTableCellEditorComponent(PTable table, Object value,
                                               boolean isSelected, int row, int column) {
    // Row and column are stored before setValue because prepareIcon, doLayout and the field's
    // preferred size all read them.
    this.row = row;
    this.column = column;
    this.isSelected = isSelected;
    setValue(value);
    return this;
  }

  /**
   * DELEGATE TO THE DEFAULT CELL EDITOR
   *
   * @return boolean
   */
  public boolean isMultilineEnabled() {
    return editor.isMultilineEnabled();
  }

  /**
   * DELEGATE TO THE DEFAULT CELL EDITOR
   *
   * @param enabled boolean
   */
  public void setMultilineEnabled(boolean enabled) {
    editor.setMultilineEnabled(enabled);
  }

  public void startCellEditing() {
    editor.startCellEditing();
  }

  public boolean stopCellEditing() {
    return editor.stopCellEditing();
  }

  public void cancelCellEditing() {
    editor.cancelCellEditing();
  }

  public Component getEditor() {
    // Refreshes the stored field but returns this container, so callers get the icon and the field
    // together.
    realEditor = editor.getEditor();
    return this;
  }

  public Object getValue() {
    return editor.getValue();
  }

  /**
   * SET VALUE
   * Prepares the editing icon, passes the value
   * to the editor and lays out the component.
   */
  public void setValue(Object object) {
    // The icon comes first because it sets vertOffset, which doLayout then uses to place the
    // field.
    prepareIcon(object);
    editor.setValue(object);
    doLayout();
  }

  /**
   * IS CELL EDITABLE ?
   *
   * @return boolean
   */
  public boolean isCellEditable(EventObject event) {
    // a mouse event only edits the single selected cell
    if (event instanceof MouseEvent) {
      TableCell[] selectedCells = table.getSelectedCells();
      Point p = ((MouseEvent)event).getPoint();
      int row = table.getRowAtY(p.y);
      int col = table.getColumnAtX(p.x);
      // With exactly one cell selected, a click on any other cell refuses editing, and a click on
      // that same cell records that a selection was made.
      if ((selectedCells.length == 1)
              && ((row != selectedCells[0].row) || (col != selectedCells[0].column))) {
        return false;
      }
      if (selectedCells.length == 1) {
        setSelectionMade(true);
      }
    }

    if (canStartEditing(event))
    {
      return true;
    }
    return false;
  }

  /**
   * Checks if this object's {@link #isCellEditable(EventObject)}
   * should start a cell editing.
   */
  protected boolean canStartEditing(EventObject event) {
    // A left-button event passes only if its click count is below 2 and equals
    // getClickCountToStart, so it passes only when that count is 1. Other events fail, except a
    // null event, which succeeds.
    if ((event instanceof MouseEvent) && PGUIUtilities.isLeftMouseButton((MouseEvent)event)) {
      MouseEvent mouseEvent = (MouseEvent)event;
      if (mouseEvent.getClickCount() >= 2) {
        return false;
      }
      if (mouseEvent.getClickCount() != getClickCountToStart()) {
        return false;
      }
      return true;
    }
    if (event == null) {
      return true;
    } else {
      return false;
    }
  }

  public void setSelectionMade(boolean selectionMade) {
    this.selectionMade = selectionMade;
  }

  public boolean isSelectionMade() {
    return selectionMade;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    return editor.shouldSelectCell(anEvent);
  }

  public void addCellEditorListener(CellEditorListener listener) {
    editor.addCellEditorListener(listener);
  }

  public void removeCellEditorListener(CellEditorListener listener) {
    editor.removeCellEditorListener(listener);
  }

  public int getClickCountToStart() {
    return clickCount;
  }

  public void setClickCountToStart(int clickCount) {
    this.clickCount = clickCount;
    ((CellEditorImpl)editor).setClickCountToStart(this.clickCount);
  }

  /**
   * LAYOUT AND PAINT
   */
  public void doLayout() {
    if (realEditor != null) {
      Dimension d = this.getSize();
      if (d == null) {
        return;
      }
      Rectangle bounds = table.getCellBounds(row, column);
      int prefWidth = realEditor.getPreferredSize().width;
      // Centers the field but never left of the left inset; e.g. cell 80 wide, field 40 and inset
      // 2 give 40 - 20 + 2 = 22. Vertically it starts 3 pixels above vertOffset and fills the
      // height below, less one pixel.
      int xX = Math.max(getInsets().left,
          bounds.width / 2 - prefWidth / 2 + getInsets().left);
      // the editor is centered horizontally below the icon
      realEditor.setBounds(xX, vertOffset - 3,
                           prefWidth, d.height - vertOffset - 1);
      if (!realEditor.isValid()) {
        realEditor.validate();
      }
    }
  }

  public void paint(Graphics g) {
    if (editingIcon != null) {
      // We need to prepare the renderer in order to obtain his
      // correct size during editing ...
      Component comp = table.prepareRenderer(renderer, row, column);
      // Sizing the prepared renderer lets getIconRect report where the icon sits for this cell.
      renderer.setSize(renderer.getPreferredSize());
      Rectangle bounds = table.getCellBounds(row, column);
      // The clip is the cell height and at least the cell width, so the icon cannot spill below
      // the cell.
      g.setClip(0, 0, Math.max(bounds.width, getWidth()), bounds.height);
      Rectangle r = renderer.getIconRect();
      if (r != null) {
        // The icon x is the cell width centered on the icon width. Its y is the renderer's icon y
        // plus the icon-text gap, minus one, plus this component's top inset.
        editingIcon.paintIcon(this, g,
                              (bounds.width / 2 - r.width / 2),
                              r.y + ((PLabel)comp).getIconTextGap()
                              - 1 + getInsets().top);
      }
    }
    super.paint(g);
  }

  private void prepareIcon(Object value) {
    if (renderer != null) {
      Insets rendererInsets = renderer.getInsets();

      Component comp = table.prepareRenderer(renderer, row, column);
      if ((comp != null) && (comp instanceof PLabel)) {
        PLabel comp2 = (PLabel)comp;
        editingIcon = comp2.getIcon();
        comp2.setBounds(table.getCellBounds(row, column));
        Rectangle r = comp2.getIconRect();
        if (r == null) {
          editingIcon = null;
          vertOffset = 0;
        } else {
          // The field starts under the icon: the icon rectangle's bottom, plus the gap minus one,
          // plus the renderer's top and bottom insets; e.g. y 2, height 32, gap 4 and insets 1 and
          // 1 give 39.
          vertOffset = r.y + r.height
                   + comp2.getIconTextGap() - 1
                   + rendererInsets.top + rendererInsets.bottom;
        }
      } else {
        // A renderer that is not a PLabel gives no icon but leaves vertOffset at its earlier
        // value.
        editingIcon = null;
      }
    } else {
      editingIcon = null;
    }
  }
}
