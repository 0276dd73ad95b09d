/*
 * Edits a list cell in place by hosting a growable text editor as a child and shifting it right
 * past the renderer's icon, which this component paints itself. setValue works out the offset and
 * icon from the renderer's component for the list's editing row and then lays out.
 * startCellEditing clears the recorded height so that the next paint captures it. isCellEditable
 * screens mouse events by selection and click count before the inner editor may start.
 * stopCellEditing and cancelCellEditing detach the inner editor, and getEditor attaches it again.
 * Component events from the list invalidate this editor only while it is the list's child.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.CellEditorImpl;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventObject;

/*
   Class holds functionality of the renderer's cell editor for a list.
*/

public class FileListCellEditor extends PComponent implements CellEditor, ListSelectionListener, ComponentListener
{
  /**
   * Gives calcOffset the insets, icon-text gap and per-row icon it needs to place the inner
   * editor.
   */
  protected ListCellRendererImpl renderer;
  /**
   * X position where the inner editor begins, which is also the width added to the inner editor's
   * preferred width.
   */
  protected int offset;

  /**
   * Inner text editor whose preferred width follows its text, and which revalidates on every text
   * event so the host relays out while the user types.
   */
  public static class ResizableEditor extends CellEditorImpl
  {
    private FileListCellEditor owner;
    
    public ResizableEditor(FileListCellEditor owner)
    {
      super();
      this.owner = owner;
      setColumns(5);
      setPopupMenuEnabled(false);
      setCancelsOnFocusLost(false);
      setSelectAllOnFocus(true);
    }

    /**
     * Width is insets + stringWidth(text + "W") + 1, so empty text still gets one "W" of room;
     * with 2+2 insets and a 10-pixel "W" that is 15. Returns 0x0 when there is no font or metrics.
     */
    public Dimension getPreferredSize()
    {
      Insets insets = super.getInsets();
      Dimension preferredSize = new Dimension(0, 0);
      Font font = getFont();

      if (font == null)
      {
        return preferredSize;
      }

      FontMetrics metrics = getFontMetrics(font);

      if (metrics == null)
      {
        return preferredSize;
      }

      int hInsets = insets.left + insets.right;
      int vInsets = insets.top + insets.bottom;

      preferredSize.width = hInsets
          + metrics.stringWidth(getText() + "W") + 1;

      preferredSize.height = vInsets + metrics.getHeight();
      return preferredSize;
    }

    protected void fireTextEvent()
    {
      super.fireTextEvent();
      revalidate();
    }

    protected boolean autoSetBounds()
    {
      return true;
    }

    /**
     * Accepts any event, because the outer isCellEditable does the screening.
     */
    public boolean isCellEditable(EventObject evt)
    {
      return true;
    }
  }

  /**
   * Defaults to a single click, and the constructor passes it to the inner editor.
   */
  protected int clickCount = 1;
  protected PList list;
  protected Icon editingIcon;
  protected CellEditor editor;
  protected Component realEditor;
  protected boolean multilineEditEnabled = false;
  /**
   * Y at which paint draws the editing icon, or -1 for no icon.
   */
  private int initialIconY;
  /**
   * -1 until the first paint after startCellEditing records the current height, which
   * getPreferredSize then uses as a minimum.
   */
  private int initialEditorHeight;
  protected boolean selectionMade = false;

  /**
   * The renderer must be set before any layout reads it, and the inner editor must exist before it
   * is added; setList then registers this as selection and component listener.
   */
  public FileListCellEditor(PList list, ListCellRendererImpl renderer)
  {
    setLayout(null);
    setListCellRendererImpl(renderer);
    editor = createEditor();
    realEditor = editor.getEditor();
    add(realEditor);
    setList(list);
    editor.setMultilineEnabled(multilineEditEnabled);
    setClickCountToStart(clickCount);
  }

  protected CellEditor createEditor()
  {
    return new ResizableEditor(this);
  }
  
  public void setSelectionMade(boolean selectionMade)
  {
    this.selectionMade = selectionMade;
  }
  
  public boolean isSelectionMade()
  {
    return selectionMade;
  }
  
  /**
   * Relies on the inner editor being a CellEditorImpl, which is what the default createEditor
   * returns.
   */
  public void setCancelsOnFocusLost(boolean value) 
  {
    ((CellEditorImpl)realEditor).setCancelsOnFocusLost(value);
  }
  
  public void setClickCountToStart(int value)
  {
    clickCount = value;
    ((CellEditorImpl)editor).setClickCountToStart(clickCount);
  }

  public int getClickCountToStart()
  {
    return clickCount;
  }

  public void setMultilineEnabled(boolean enableMultilineEdit)
  {
    multilineEditEnabled = enableMultilineEdit;
    editor.setMultilineEnabled(multilineEditEnabled);
  }

  public boolean isMultilineEnabled()
  {
    return multilineEditEnabled;
  }

  public void componentResized(ComponentEvent e)
  {
    invalidateEditor();
  }

  public void componentMoved(ComponentEvent e)
  {
    invalidateEditor();
  }

  public void componentShown(ComponentEvent e)
  {
    invalidateEditor();
  }

  public void componentHidden(ComponentEvent e)
  {
  }

  /**
   * Acts only while this editor is a child of the list, that is, during editing.
   */
  protected void invalidateEditor()
  {
    if (getParent() == list)
    {
      invalidate();
    }
  }

  /**
   * Returns this wrapper rather than the inner editor, so the list places the wrapper with its
   * icon area; the inner editor is added again if stop or cancel removed it.
   */
  public Component getEditor()
  {
    realEditor = editor.getEditor();
    if (realEditor.getParent() != this)
    {
      add(realEditor);
    }
    return this;
  }

  public Object getValue()
  {
    return editor.getValue();
  }

  public void setValue(Object value)
  {
    // Offset and icon must be known before doLayout places the inner editor.
    calcOffset(list, value);
    editor.setValue(value);
    doLayout();
  }

  public void startCellEditing()
  {
    // Resets to -1 so the next paint records the height that the editor starts with.
    initialEditorHeight = -1;
    validate();
    editor.startCellEditing();
  }

  /**
   * Returns the renderer .
   */
  public ListCellRendererImpl getListCellRendererImpl()
  {
    return renderer;
  }

  public void setListCellRendererImpl(ListCellRendererImpl impl)
  {
    renderer = impl;
  }

  /**
   * For mouse events, with exactly one row selected, a click on another row is refused: selection
   * [3] and a click on row 5 gives false. With no selection or several rows selected the check
   * passes.
   */
  public boolean isCellEditable(EventObject anEvent)
  {
    if (anEvent instanceof MouseEvent)
    {
      int[] si = list.getSelectedIndices();
      int ri = list.locationToIndex(((MouseEvent) anEvent).getPoint());
      
      if ((si.length == 1) && (ri != si[0])) 
      {
        return false;
      }
      setSelectionMade(true);
    }
    
    if (!editor.isCellEditable(anEvent))
    {
      return false;
    }//end of if

    if (!canStartEditing(anEvent))
    {
      return false;
    }

    return true;
  }//end of isCellEditable(EventObject)

  public boolean shouldSelectCell(final EventObject anEvent)
  {
    return editor.shouldSelectCell(anEvent);
  }//end of shouldSelectCell(EventObject)

  /**
   * The inner editor is detached only when it accepts the stop; on false it stays attached.
   */
  public boolean stopCellEditing()
  {
    if (editor.stopCellEditing())
    {
      if (realEditor != null)
      {
        remove(realEditor);
      }

      realEditor = null;
      return true;
    }//end of if

    return false;
  }//end of stopCellEditing()

  public void cancelCellEditing()
  {
    editor.cancelCellEditing();

    if (realEditor != null)
    {
      remove(realEditor);
    }//end of if

    realEditor = null;
  }//end of cancelCellEditing()

  public void addCellEditorListener(final CellEditorListener l)
  {
    editor.addCellEditorListener(l);
  }//end of addCellEditorListener(CellEditorListener)

  public void removeCellEditorListener(final CellEditorListener l)
  {
    editor.removeCellEditorListener(l);
  }//end of removeCellEditorListener(CellEditorListener)

  public void valueChanged(final ListSelectionEvent e)
  {
  }

  /**
   * Moves the selection and component listeners from the old list to the new one; passing the same
   * list does nothing, and null just unregisters.
   */
  protected void setList(PList list)
  {
    if (this.list != list)
    {
      if (this.list != null)
      {
        this.list.removeListSelectionListener(this);
        this.list.removeComponentListener(this);
      }//end of if

      this.list = list;
      if (this.list != null)
      {
        this.list.addListSelectionListener(this);
        this.list.addComponentListener(this);
      }//end of if
    }//end of if
  }

  /**
   * Left-button clicks count only with a click count equal to the configured count, below 2, and
   * outside the icon area. Any other non-null event gives false, and a null event gives true.
   */
  protected boolean canStartEditing(EventObject anEvent)
  {
    if ((anEvent instanceof MouseEvent)
        && PGUIUtilities.isLeftMouseButton((MouseEvent) anEvent))
    {
      MouseEvent me = (MouseEvent) anEvent;
      if (me.getClickCount() >= 2)
      {
        return false;
      }//end of if

      if (me.getClickCount() == getClickCountToStart()
          && insideComponent(me.getX(), me.getY()))
        return true;
      else
        return false;
    }//end of if

    if (anEvent != null)
    {
      return false;
    }//end of if

    return true;
  }//end of canStartEditing(EventObject)

  /**
   * Returns false when x lies within the editing cell's icon area: with bounds.x 0, offset 20 and
   * width 100, x=15 gives false and x=30 gives true. If no row is being edited it returns true.
   */
  protected boolean insideComponent(int x, int y)
  {
    if (list.getEditingRow() != -1 && list != null)
    {
      int index = list.getEditingRow();
      Rectangle bounds = list.getCellBounds(index, index);

      if ((bounds != null)
          && (x <= bounds.x + offset && offset < bounds.width - 5))
      {
        return false;
      }//end of if
    }//end of if

    return true;
  }//end of insideComponent(int, int)

  /**
   * Offset is left inset + gap - 1, plus the icon width when there is an icon: insets 2, gap 4 and
   * icon 16 give 21. If renderer is null, nothing changes.
   */
  private void calcOffset(PList list, Object value)
  {
    if (renderer != null)
    {
      int index = 0;
      Insets insets = renderer.getInsets();
      index = list.getEditingRow();

      if (index != -1)
      {
        Component c = renderer.getListCellRendererComponent(list, list
            .getModel().elementAt(index), index, true, true);

        if (c != null && (c instanceof PLabel))
        {
          editingIcon = ((PLabel) c).getIcon();
        }//end of if

        if (editingIcon == null)
        {
          offset = insets.left + renderer.getIconTextGap() - 1;
          initialIconY = -1;
        }
        else
        {
          offset = insets.left + renderer.getIconTextGap()
              + editingIcon.getIconWidth() - 1;
          // Centres the icon vertically within the preferred height, which depends on the inner
          // editor and on initialIconY's sibling state set before this line.
          initialIconY = (getPreferredSize().height - editingIcon
              .getIconHeight()) / 2;
        }//end of else
      }
      else
      {
        initialIconY = -1;
        editingIcon = null;
        offset = 0;
      }//end of else
    }//end of if
  }//end of calcOffset(PList, Object)
  /**
   * Reused on every layout as the size passed to the parent.
   */
  private Dimension parentSize = new Dimension();

  public void paint(Graphics g)
  {
    if (initialEditorHeight == -1)
    {
      initialEditorHeight = Math.max(0, getBounds().height);
    }//end of if

    if (editingIcon != null && initialIconY != -1)
    {
      // Draws the icon at the renderer's left inset, inside the strip that the offset leaves free.
      editingIcon.paintIcon(this, g, renderer.getInsets().left, initialIconY);
    }//end of if

    super.paint(g);
  }//end of paint(Graphics)

  public void doLayout()
  {
    if (realEditor == null || getParent() == null)
    {
      return;
    }//end of if

    Dimension size = getParent().getSize();

    if (size == null)
    {
      return;
    }//end of if

    // Resizes to the preferred size first, so when the resize takes effect h works out to 0.
    Dimension psize = getPreferredSize();
    resize(psize);

    int h = (psize.height - getSize().height) / 2;
    realEditor.setBounds(offset, h, psize.width - offset, psize.height);
    realEditor.validate();

    int pw = Math.max(getLocation().x + psize.width, size.width);
    int ph = Math.max(getLocation().y + psize.height, size.height);

    // The max followed by this clamp leaves each dimension at the parent's current width and
    // height.
    parentSize.width = pw > size.width ? size.width : pw;
    parentSize.height = ph > size.height ? size.height : ph;
    getParent().setSize(parentSize);
  }//end of doLayout()

  /**
   * Width is the inner preferred width + offset, and height is the largest of the inner height,
   * the recorded start height and the icon height: inner 80x18, offset 21, start 16 and icon 20
   * give 101x20.
   */
  public Dimension getPreferredSize()
  {
    if (realEditor != null)
    {
      Dimension size = realEditor.getPreferredSize();
      size.width += offset;
      size.height = Math.max(Math.max(size.height, initialEditorHeight),
          editingIcon == null ? 0 : editingIcon.getIconHeight());
      return size;
    }
    else
    {
      return new Dimension(0, 0);
    }//end of else
  }//end of getPreferredSize()

  /**
   * Writes the inner editor only when it is Serializable, tagged "editor"; otherwise it writes an
   * empty array, so readObject always finds an array.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.defaultWriteObject();
    Object[] data = realEditor != null && (realEditor instanceof Serializable) ? new Object[]
    { "editor", realEditor }
        : new Object[0];
    out.writeObject(data);
  }//end of writeObject(ObjectOutputStream)

  /**
   * Must read in the same order writeObject wrote: default fields, then the tagged array, from
   * which the inner editor is restored.
   */
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException
  {
    in.defaultReadObject();
    Object[] data = (Object[]) in.readObject();
    
    if (data.length > 0 && data[0].equals("editor"))
    {
      realEditor = (Component) data[1];
    }//end of if
  }//end of readObject(ObjectInputStream)
}
