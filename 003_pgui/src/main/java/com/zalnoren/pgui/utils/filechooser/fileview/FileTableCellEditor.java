package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.table.TableCellEditor;
import com.zalnoren.pgui.table.TableCellEditorImpl;
import com.zalnoren.pgui.table.TableCellRendererImpl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * FileChooser table cell editor.
 */
public class FileTableCellEditor extends PComponent
    implements TableCellEditor {
  /**
   * row and column hold the cell from the last getTableCellEditorComponent call; isCellEditable
   * and the icon code use them rather than the cell under an event.
   */
  protected TableCellRendererImpl renderer;
  protected boolean canEdit = true;
  /**
   * X where the text editor starts, just right of the file icon; prepareIcon sets it, and doLayout
   * and reshape read it.
   */
  protected int offset;
  protected int row;
  protected int column;
  protected boolean isSelected;
  protected int clickCount = 3;
  protected PTable table;
  protected Icon editingIcon;
  protected TableCellEditorImpl editor;
  protected Component realEditor;
  protected boolean selectionMade = false;

  /**
   * Constructs a FileTableCellEditor.
   * @param table the <code>PTable</code> that is using this editor
   * @param tcri  the TableCellRendererImpl that is used to display and edit
   * the icon of the file
   */
  public FileTableCellEditor(PTable table, TableCellRendererImpl tcri) {

    // No layout manager is used, so doLayout places the text editor by hand to the right of the
    // icon.
    setLayout(null);
    setTableCellRendererImpl(tcri);
    editor = createEditor();
    realEditor = editor.getEditor();
    add(realEditor);
    this.table = table;
    editor.setMultilineEnabled(false);
    // Also passes the default count of 3 to the wrapped editor, so both hold the same value.
    setClickCountToStart(clickCount);
  }

  /**
   * Adds a listener to the list that's notified each time a
   * change to the data model occurs.
   * @param l  the <code>CellEditorListener</code>
   */
  public void addCellEditorListener(CellEditorListener l) {
    editor.addCellEditorListener(l);
  }

  /**
   * Decides if editing can be started basing on the event (if parameter
   * specified) and if the cell is editable.
   * @param e The event to consider
   * @return  "true" to allow editing to start
   */
  protected boolean canStartEditing(EventObject e) {

    if ((e instanceof MouseEvent)
        && (PGUIUtilities.isLeftMouseButton((MouseEvent) e))) {

      // A left click counted as two or more is refused, so only a single left click can match
      // below. With the default count of 3, mouse clicks never start editing.
      if (((MouseEvent) e).getClickCount() >= 2) {
        return false;
      }

      return (((MouseEvent) e).getClickCount() == getClickCountToStart());
    }

    // Other events, such as right clicks or key events, are refused. A null event, as from a
    // programmatic start, allows editing.
    return (e == null);
  }

  /**
   * Discards the changes and terminates editing mode.
   */
  public void cancelCellEditing() {
    editor.cancelCellEditing();
  }

  /**
   * Creates an editor for this component.
   * @return a new instance of TableCellEditorImpl
   */
  protected TableCellEditorImpl createEditor() {
    return new TableCellEditorImpl();
  }

  /**
   * If the <code>getEditor</code> method returns a component that differs
   * from the default one created by the <code>TableCellEditor</code>
   * object
   * itself, this method lays out that component so that it is visually
   * consistent with the default editor. Note that this method is
   * called every time when the bounds of the cell are modified.
   */
  public void doLayout() {

    if (realEditor == null) {
      return;
    }

    Dimension d = getSize();

    if (d == null) {
      return;
    }

    // The text editor fills the cell from offset to the right edge. For example, a width of 120
    // and an offset of 20 give an editor 100 wide at x 20.
    realEditor.setBounds(offset, 0, d.width - offset, d.height);

    if (!realEditor.isValid()) {
      realEditor.validate();
    }
  }

  /**
   * Returns the number of clicks needed to start editing.
   * @return an int specifying the number of clicks needed to start editing
   */
  public int getClickCountToStart() {
    return clickCount;
  }

  /**
   * Returns the editing component.
   * @return the "UI" editing component displayed in the cell
   */
  public Component getEditor() {
    // Refreshes realEditor but returns this wrapper, so the icon drawn in paint and the layout
    // stay around the text editor.
    realEditor = editor.getEditor();

    return this;
  }

  /**
   * Returns the content that needs to be shown in the cell.
   * @param   table         The object that is using this cell renderer/editor
   * @param   value         The value associated with the cell
   * @param   isSelected    Is the cell selected
   * @param   row           The row position in the table
   * @param   column        The column position in the table
   * @return  A representation of the object for the context
   */
  public Component getTableCellEditorComponent(PTable table, Object value,
      boolean isSelected, int row, int column) {
    // row and column must be stored before setValue, because prepareIcon prepares the renderer for
    // this cell. The table argument is not used; the table from the constructor is.
    this.row = row;
    this.column = column;
    this.isSelected = isSelected;
    setValue(value);

    return this;
  }

  /**
   * Returns the table cell renderer that is used by this editor.
   * @return the TableCellRendererImpl associated with this editor
   */
  public TableCellRendererImpl getTableCellRendererImpl() {
    return renderer;
  }

  /**
   * Returns the cell editor value.
   * @return the value of the cell editor component
   */
  public Object getValue() {
    return editor.getText();
  }

  /**
   * Decides whether the cell is editable basing on the
   * <code>EventObject</code> passed as parameter if any.
   * If the parameter is a MouseEvent and exactly one row is selected, the
   * cell is not editable when the event occurs on another row; otherwise
   * the selection is marked as made. Editing is allowed only in the first
   * column and only if editing can be started for the event.
   * @param   e The object from which editor can retrieve necessary data
   * @return  <code>true</code> if cell is editable
   */
  public boolean isCellEditable(EventObject e) {
    if (e instanceof MouseEvent) {
      int[] selectedRows = table.getSelectedRows();
      // The editing row is found from the mouse y coordinate only.
      int editingRow = table.getRowAtY(((MouseEvent) e).getPoint().y);

      // with a single selected row, the mouse event must be on that row
      if ((selectedRows.length == 1) && (editingRow != selectedRows[0])) {
        return false;
      } else if (selectedRows.length == 1) {
        // The flag is set here but never cleared in this class; callers reset it through
        // setSelectionMade.
        setSelectionMade(true);
      }

    }

    // Only the first column is editable. column is the stored one, not one taken from the event.
    if ((column == 0) && canStartEditing(e)) {
      return true;
    }

    return false;
  }

  /**
   * Checks for multiline support.
   * @return <code>true</code> if the underlying editor supports
   * multiline editing
   */
  public boolean isMultilineEnabled() {
    return editor.isMultilineEnabled();
  }

  /**
   * Checks if a selection was made resulting in a switch to edit mode.
   * @return a boolean that identifies if a selection was made on the row
   * associated with the editor
   */
  public boolean isSelectionMade() {
    return selectionMade;
  }

  /**
   * Called when the cell needs to be repainted.
   * @param g The graphics context to be used to repaint
   */
  public void paint(Graphics g) {
    // The icon is drawn before super.paint, so the child text editor paints over it.
    if (editingIcon != null) {

      // prepare the renderer to find where the icon is drawn
      table.prepareRenderer(renderer, row, column);
      renderer.setSize(renderer.getPreferredSize());

      Rectangle r = renderer.getIconRect();

      if (r != null) {
        // Drawn one pixel higher than the renderer's icon rectangle.
        editingIcon.paintIcon(this, g, r.x, r.y - 1);
      }
    }

    super.paint(g);
  }

  /**
   * Passes the icon to draw.
   * @param value the value to edit
   */
  private void prepareIcon(Object value) {

    if (renderer == null) {
      editingIcon = null;

      return;
    }

    renderer.getInsets();

    // The value argument is not used; the renderer is prepared from the table's data for row and
    // column.
    Component comp = table.prepareRenderer(renderer, row, column);

    if ((comp != null) && (comp instanceof PLabel)) {
      PLabel rendererLabel = (PLabel) comp;
      editingIcon = rendererLabel.getIcon();
      rendererLabel.setSize(renderer.getPreferredSize());

      Rectangle r = rendererLabel.getIconRect();

      if (r == null) {
        editingIcon = null;

        offset = 0;
      } else {
        // Text starts one pixel before the icon-text gap ends. For example, an icon at x 1 and 16
        // wide with a gap of 4 gives an offset of 20.
        offset = r.x + r.width + rendererLabel.getIconTextGap() - 1;
      }
    } else {
      // offset keeps its previous value in this branch.
      editingIcon = null;
    }
  }

  /**
   * Removes a listener from the list that's notified each time a
   * change to the data model occurs.
   * @param l The <code>CellEditorListener</code>
   */
  public void removeCellEditorListener(CellEditorListener l) {
    editor.removeCellEditorListener(l);
  }

  /**
   * Sets the new bounds; in the first column the width is computed from
   * the icon offset and the width of the edited text.
   * @param x The new x position of the left border of the editor
   * @param y The new y position of the top border of the editor
   * @param w The new width of the editor
   * @param h The new height of the editor
   */
  public void reshape(int x, int y, int w, int h) {

    if (column == 0) {

      // update width
      Font f = getFont();

      if (f != null) {

        FontMetrics fm = getFontMetrics(f);
        // The width argument is replaced by the text width plus one "W" of room for typing and one
        // pixel. For example, offset 20, text 50 wide and W 10 wide give 81. Without a font, w is
        // kept.
        w = offset + fm.stringWidth(editor.getText() + "W") + 1;
      }
    }

    super.reshape(x, y, w, h);
  }

  /**
   * Sets the number of clicks needed to start editing.
   * @param count  an int specifying the number of clicks needed to
   * start editing
   * @see #getClickCountToStart
   */
  public void setClickCountToStart(int count) {
    this.clickCount = count;
    editor.setClickCountToStart(count);
  }

  /**
   * Passes the multiline setting to the underlying editor.
   * @param triState a boolean for whether multiline should be enabled
   */
  public void setMultilineEnabled(boolean triState) {
    editor.setMultilineEnabled(triState);
  }

  /**
   * @param selectionMade a boolean that indicates that a selection
   * was made on the row associated with this editor
   */
  public void setSelectionMade(boolean selectionMade) {
    this.selectionMade = selectionMade;
  }

  /**
   * Sets a TableCellRendererImpl for the editor.
   * @param renderer a <code>TableCellRendererImpl</code> object to be used
   * in this editor
   */
  public void setTableCellRendererImpl(TableCellRendererImpl renderer) {
    this.renderer = renderer;
  }

  /**
   * Passes the value to edit to the underlying editor.
   * @param value the value to edit
   */
  public void setValue(Object value) {
    // Order matters: prepareIcon sets offset, and doLayout then uses it to place the text editor.
    prepareIcon(value);
    editor.setValue(value);
    doLayout();
  }

  /**
   * Asks the underlying editor whether the cell should be selected.
   * @param e EventObject
   * @return  <code>true</code> if the cell is to be selected, otherwise
   * <code>false</code>
   */
  public boolean shouldSelectCell(EventObject e) {
    return editor.shouldSelectCell(e);
  }

  /**
   * Starts editing the cell.
   */
  public void startCellEditing() {
    editor.startCellEditing();
  }

  /**
   * Notifies that editing for the specified cell has stopped, and allows
   * you to commit the changes to the model.
   * @return <code>true</code> if editing has stopped correctly,
   * otherwise, <code>false</code>
   */
  public boolean stopCellEditing() {
    return editor.stopCellEditing();
  }
}
