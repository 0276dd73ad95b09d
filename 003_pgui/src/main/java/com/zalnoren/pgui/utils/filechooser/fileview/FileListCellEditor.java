/*
 * An in-place rename editor for list cells, built as a null-layout container that holds the inner
 * text field from createEditor and paints the cell's icon to the left of it. setValue works out
 * the field's horizontal offset and the icon position from the renderer component for the list's
 * editing row. It then passes the value to the inner editor and lays out. startCellEditing resets
 * the recorded height so the next paint captures it, stop and cancel detach the inner field, and
 * getEditor attaches it again. Component events from the list invalidate this editor when the list
 * moves, resizes or is shown.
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

public class FileListCellEditor extends PComponent
	implements CellEditor,
			   ListSelectionListener,
			   ComponentListener {
	protected ListCellRendererImpl renderer;
	/**
	 * Left edge of the inner field inside this container, set by calcOffset and used by layout,
	 * preferred size and hit testing.
	 */
	protected int			  	   offset;
	protected int		 		   clickCount = 1;
	protected PList			       list;
	protected Icon				   editingIcon;	
	protected CellEditor		   editor;
	protected Component	 		   realEditor;
	protected boolean	           multilineEditEnabled = false;
	/**
	 * Vertical position where paint draws the icon; -1 means no icon is drawn.
	 */
	private   int				   initialIconY;
	/**
	 * Height captured on the first paint after startCellEditing; -1 means it has not been captured
	 * yet.
	 */
	private   int				   initialEditorHeight;	
	protected boolean			   selectionMade = false;
	
	private Dimension parentSize = new Dimension();
	
	public FileListCellEditor(PList list, ListCellRendererImpl renderer) {
		setLayout(null);
		setListCellRendererImpl(renderer);
		editor = createEditor();
		realEditor = editor.getEditor();
		this.add(realEditor); 
		setList(list);
		editor.setMultilineEnabled(multilineEditEnabled);
		setClickCountToStart(clickCount);
	}
	
	public void addCellEditorListener(CellEditorListener listener) {
		editor.addCellEditorListener(listener);
	}
	
	/**
	 * The offset is the renderer's left inset plus its icon gap plus the icon width, minus one.
	 * For example, inset 1, gap 4 and a 16-pixel icon give 20. With no icon the offset is 1 + 4 -
	 * 1 = 4. With no editing row the offset is 0.
	 */
	private void calcOffset(PList list, Object value) {
		if (renderer == null)
			return;
	
		Insets i = renderer.getInsets();
		int editingRow = list.getEditingRow();
		
		if (editingRow != -1) {
			Object def = list.getModel().elementAt(editingRow);
			Component c = renderer.getListCellRendererComponent(list, def, editingRow, true, true);
		
			if ((c != null) && (c instanceof PLabel))
				editingIcon = ((PLabel)c).getIcon();
			
			if (editingIcon == null) {
				offset = i.left + renderer.getIconTextGap() - 1;
				initialIconY = -1;
			} else {
				offset = i.left + renderer.getIconTextGap() + editingIcon.getIconWidth() - 1;
				// This centres the icon vertically using the preferred height, which already
				// accounts for the new offset and icon: a height of 20 and an icon of 16 give y =
				// 2.
				initialIconY = (getPreferredSize().height - editingIcon.getIconHeight()) / 2;
			}
		} else {
			initialIconY = -1;
			editingIcon = null;
			offset = 0;
		}
	}

	/**
	 * A null event starts editing, and any other non-mouse event is refused. Mouse events must use
	 * the left button, be single clicks, match the click count and fall to the right of the icon
	 * area.
	 */
	protected boolean canStartEditing(EventObject obj) {
		if ((obj == null) || !(obj instanceof MouseEvent)) {
			return (obj == null);
		}

		if (!PGUIUtilities.isLeftMouseButton((MouseEvent)obj)) {
			return false;
		}
					
		MouseEvent me = (MouseEvent)obj;

		if (me.getClickCount() >= 2) {
			return false;
		}

		return (me.getClickCount() == getClickCountToStart()) && insideComponent(me.getX(), me.getY());
	}

	public void cancelCellEditing() {
		editor.cancelCellEditing();
		if (realEditor != null) this.remove(realEditor);
		realEditor = null;
	}

	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {
		invalidateEditor();
	}

	public void componentResized(ComponentEvent e) {
		invalidateEditor();
	}

	public void componentShown(ComponentEvent e) {
		invalidateEditor();
	}
	
	protected CellEditor createEditor() {
		return new ResizableEditor(this);
	}

	/**
	 * Sizes this container to its preferred size and puts the field at the offset. The field spans
	 * the remaining width.
	 */
	public void doLayout() {
		if ((realEditor == null) || (this.getParent() == null)) return;
		
		Dimension d = getParent().getSize();            
		if (d == null) return;
                
		Dimension dim = getPreferredSize();
		resize(dim);
		final int yOffset = (dim.height - getSize().height) / 2;
		realEditor.setBounds(offset,
							 yOffset,
							 dim.width - offset,
							 dim.height);
		realEditor.validate();		
		
		final int x = Math.max(getLocation().x + dim.width, d.width);
		final int y = Math.max(getLocation().y + dim.height, d.height);
		
		parentSize.width = x > d.width ? d.width : x;
		parentSize.height = y > d.height ? d.height : y;
		
		getParent().setSize(parentSize);
	}

	public int getClickCountToStart() {
		return clickCount;
	}
	
	/**
	 * Returns this container rather than the inner field. The field is attached again here because
	 * stopCellEditing and cancelCellEditing remove it.
	 */
	public Component getEditor() {
		realEditor = editor.getEditor();
		if (realEditor.getParent() != this) this.add(realEditor);
		return this;
	}
	
	public ListCellRendererImpl getListCellRendererImpl() {
		return renderer;
	}
	
	/**
	 * Width is the field's preferred width plus the offset. Height is the largest of the field
	 * height, the captured height and the icon height. For example, a 60x18 field, offset 20 and a
	 * 16-pixel icon give 80x18. A captured height of -1 never raises the result.
	 */
	public Dimension getPreferredSize() {
		if (realEditor != null) {			
			Dimension dim = realEditor.getPreferredSize();
			dim.width += offset;
			
			final int cp = Math.max(dim.height, initialEditorHeight);
		
			dim.height = Math.max(cp, editingIcon == null? 0 : editingIcon.getIconHeight());

			return dim;		
		}
		
		return new Dimension(0, 0);
	}

	public Object getValue() {
		return editor.getValue();
	}

	/**
	 * A click at or left of the cell's x plus the offset counts as outside, but only while the
	 * offset leaves more than 5 pixels of cell width. For a cell at x 0, width 100 and offset 20,
	 * x 15 is outside and x 30 is inside.
	 */
	protected boolean insideComponent(int x, int y) {
		if ((list.getEditingRow() == -1) || (list == null))
			return true;
			
		final int row = list.getEditingRow();
		Rectangle r = list.getCellBounds(row, row);
		
		if ((r != null) && (x <= r.x + offset) && (offset < r.width - 5)) {
			return false;
		}		
		return true;
	}

	protected void invalidateEditor() {
		if (getParent() == list) invalidate();
	}

	/**
	 * With one row selected, a click on a different row is refused. Otherwise the selection flag
	 * is set, and both the inner editor and canStartEditing must agree.
	 */
	public boolean isCellEditable(EventObject obj) {
		if (obj instanceof MouseEvent) {
			int[]   sels = list.getSelectedIndices();
			int index = list.locationToIndex(((MouseEvent)obj).getPoint());
			if ((sels.length == 1) && (index != sels[0])) {
				return false;
			}
			setSelectionMade(true);
		}
		
		if (!editor.isCellEditable(obj)) return false;
		if (canStartEditing(obj)) return true;
		return false;
	}
	
	public boolean isMultilineEnabled() {
		return multilineEditEnabled;	
	}
  
	public boolean isSelectionMade() {
		return selectionMade;
	}
	
	/**
	 * The first paint after startCellEditing records the current height. Later paints then keep
	 * that height as a minimum in getPreferredSize.
	 */
	public void paint(Graphics g) {
		if (initialEditorHeight == -1)
			// Set the initial height;
			initialEditorHeight = Math.max(0, getBounds().height);

		//paint the icon
		if ((editingIcon != null) && (initialIconY != -1))
			editingIcon.paintIcon(this, g, renderer.getInsets().left, initialIconY);
		
		super.paint(g);
	}

	/**
	 * Reads back the array from writeObject: an "editor" tag followed by the component restores
	 * it, and an empty array leaves it unset.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();

		Object[] state = (Object[])s.readObject();
			 
		if ((state.length > 0) && state[0].equals("editor")) {
			realEditor = (Component)state[1];
		}
	}

	public void removeCellEditorListener(CellEditorListener listener) {
		editor.removeCellEditorListener(listener);
	}
	
	public void setCancelsOnFocusLost(boolean cancel) {
		((CellEditorImpl)realEditor).setCancelsOnFocusLost(cancel);
	}

	/**
	 * The count is mirrored into the inner editor, so editor must be a CellEditorImpl, as the
	 * default ResizableEditor is.
	 */
	public void setClickCountToStart(int count) {
		clickCount = count;
		((CellEditorImpl)editor).setClickCountToStart(count);
	}

	/**
	 * Moves both listeners from the old list to the new one, and does nothing for the same list so
	 * nothing is registered twice.
	 */
	protected void setList(PList list) {
		if (this.list == list)
			return;

		if (this.list != null) {
			this.list.removeListSelectionListener(this);
			this.list.removeComponentListener(this);
		}

		this.list = list;

		if (this.list != null) {
			this.list.addListSelectionListener(this);
			this.list.addComponentListener(this);
		}
	}
	
	public void setListCellRendererImpl(ListCellRendererImpl renderer) {
		this.renderer = renderer;
	}
	
	public void setMultilineEnabled(boolean multi) {
		multilineEditEnabled = multi;	
		editor.setMultilineEnabled(multilineEditEnabled);
	}

	public void setSelectionMade(boolean made) {
		selectionMade = made;
	}
	
	/**
	 * The offset must be computed before doLayout, which places the field at it.
	 */
	public void setValue(Object value) {
		calcOffset(list, value);
		editor.setValue(value);
		doLayout();
	}

	public boolean shouldSelectCell(EventObject obj) {
		return editor.shouldSelectCell(obj);
	}
	
	public void startCellEditing() {
		initialEditorHeight = -1;
		validate();
		editor.startCellEditing();
	}

	/**
	 * The field is detached only if the inner editor accepts the stop; a refused stop leaves
	 * editing as it was.
	 */
	public boolean stopCellEditing() {
		if (editor.stopCellEditing()) {
			if (realEditor != null) this.remove(realEditor);
			realEditor = null;
			return true;
		}		
		return false;
	}

	public void valueChanged(ListSelectionEvent e) {}
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		
		final Object[] state;
				
		if ((realEditor != null) && (realEditor instanceof Serializable)) {
			state = new Object[] {"editor", realEditor};
		} else {
			state = new Object[] {};
		}

		s.writeObject(state);
	}
	
	
	/**
	 * Text field that grows with its text: five columns, no popup menu, focus loss does not
	 * cancel, and focus selects all text.
	 */
	public static class ResizableEditor extends CellEditorImpl {
		private final FileListCellEditor owner;
		
		public ResizableEditor(FileListCellEditor  owner) {
			this.owner = owner;
			setColumns(5);
			setPopupMenuEnabled(false);
			setCancelsOnFocusLost(false);
			setSelectAllOnFocus(true);
		}
		
		protected boolean autoSetBounds() {
			return true;
		}
		
		/**
		 * Revalidating after each text change reapplies the preferred size, which depends on the
		 * current text.
		 */
		protected void fireTextEvent() {
			super.fireTextEvent();
			revalidate();
		}

		public Dimension getPreferredSize() {
			Insets insets = super.getInsets();
			
			Dimension size = new Dimension(0, 0);			
			Font font = getFont();

			if(font != null) {
				FontMetrics fm = getFontMetrics(font);
				if(fm != null) {
					int iWidth = insets.left + insets.right;
					int iHeight = insets.top + insets.bottom;
					// The measured text has an extra "W" appended, so the field stays one wide
					// character ahead of the typed text. For example, insets 2 + 2 and "abcW" at
					// 30 pixels give 4 + 30 + 1 = 35.
					size.width = iWidth + fm.stringWidth(getText() + "W") + 1 /* cursor width */;
					size.height = iHeight + fm.getHeight();
				}
			}
			return size;
		}

		/**
		 * Always true, so the outer editor's click and position rules alone decide when editing
		 * starts.
		 */
		public boolean isCellEditable(EventObject object) {
			return true;
		}
	}
}
