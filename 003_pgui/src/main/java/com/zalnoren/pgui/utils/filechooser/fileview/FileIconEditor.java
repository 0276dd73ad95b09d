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

/**
 * A FileIconEditor edits cells of the icon view: it draws the cell icon
 * and places a text field for the name below it.
 */
public class FileIconEditor extends PComponent implements TableCellEditor {
	//MEMBERS
	protected TableCellRendererImpl  renderer;
	/** The count of clicks to start editing. */ 
	protected int clickCount = 3;
	/** Indicates if this editor can edit. */
	protected boolean canEdit = true;	
	
	protected int offset;
	/** Row of edited cell. */
	protected int row;
	/** Column of edited cell. */
	protected int column;
	/** Indicates if cell is selected or not. */
	protected boolean isSelected;
	/** The table containing this cell. */
	protected PTable table;
	/** The icon from the rendered cell. */
	protected Icon editingIcon;
	/** The editor that actually edits cell values. */
	protected Component realEditor;
	/** The editor that provides the real functionality when edit this cell. */
	protected CellEditor editor;
	/** Indicates whether user has made a selection. */
	protected boolean selectionMade = false;
	/** Vertical position of the text field, below the icon. */
	int vertOffset = -1;
	
	//CONSTRUCTORS
	public FileIconEditor(PTable table, TableCellRendererImpl rend) {
		// The editor is laid out by doLayout, which places the text field by hand, so no layout
		// manager is used.
		super();
		setLayout(null);
		setTableCellRendererImpl(rend);
		
		// The editor must exist before it is added, configured, or cast in setClickCountToStart.
		editor = createEditor();
		realEditor = editor.getEditor();
		
		add(realEditor);
		this.table = table;
		editor.setMultilineEnabled(false);
		// This casts the editor to CellEditorImpl, so createEditor must return one.
		setClickCountToStart(clickCount);
	}
	
	//METHODS 
	/**
	 * Registers a listener for cell editor events with the real editor.
	 */
	public void addCellEditorListener(CellEditorListener lis) {
		editor.addCellEditorListener(lis);
	}
	
	/**
	 * Indicates if the cell can be edited.
	 * 
	 * @param anEvent the mouse event what would give cell editing.
	 */
	protected boolean canStartEditing(EventObject anEvent) {
		// Only a left-button press qualifies. Two or more clicks never start editing, and a single
		// click starts it only when getClickCountToStart() is 1.
		if((anEvent instanceof MouseEvent) && PGUIUtilities.isLeftMouseButton((MouseEvent) anEvent)) {
			MouseEvent me = (MouseEvent) anEvent;
			if(me.getClickCount() >= 2) {
				return false;
			} else {
				return me.getClickCount() == getClickCountToStart();
			}
		}
		// A null event starts editing; any other non-mouse event does not.
		if(anEvent == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Cancels current editing process.
	 */
	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}
	
	/**
	 * Creates the editor that provides the real editing functionality.
	 */
	protected CellEditor createEditor() {
		return new ResizableEditor(this);
	}
	
	public void doLayout() {
		if(realEditor == null) {
			return;
		}
		
		Dimension d = getSize();
		if(d == null) {
			return;
		}
		// This reads row and column, so getTableCellEditorComponent must have set them first.
		Rectangle r = table.getCellBounds(row, column);
		
		int pw = realEditor.getPreferredSize().width;
		// Centers the field in the cell. Example: left inset 2, cell width 80, field width 40
		// gives 2 + 40 - 20 = 22.
		int px = getInsets().left + r.width / 2 - pw / 2;
		// A field wider than the cell still starts at the left inset.
		px = Math.max(getInsets().left, px);
		
		// vertOffset comes from prepareIcon, so the field sits below the icon. Example: vertOffset
		// 41 and height 60 give y 38 and height 18.
		realEditor.setBounds(px, vertOffset - 3, pw, d.height - vertOffset - 1);
		if(!realEditor.isValid()) {
			realEditor.validate();
		}
	}
	
	/**
	 * Returns the count of clicks needed to start editing.
	 */
	public int getClickCountToStart() {
		return clickCount;
	}
	
	/**
	 * Get the component that edits cell.
	 */
	public Component getEditor() {
		// Returns this wrapper rather than the text field, so the table hosts both the icon and
		// the field.
		realEditor = editor.getEditor();
		return this;
	}
	
	/**
	 * Get the component used for editing.
	 * 
	 * @param val - value to be set
	 * @param isSel - is selected
	 * @param col - the edited column
	 * @param r - the edited row
	 */
	public Component getTableCellEditorComponent(PTable table, Object val, boolean isSel, int r, int col) {
		// Row and column must be stored before setValue, because prepareIcon and doLayout read
		// them. The table argument is not stored; the constructor's table is used.
		this.row = r;
		this.column = col;
		this.isSelected = isSel;
		
		setValue(val);
		return this;
	}
	
	/**
	 * Get the corresponding cell renderer.
	 */
	public TableCellRendererImpl getTableCellRendererImpl() {
		return renderer;
	}
	
	/**
	 * Returns contents of the editor.
	 */
	public Object getValue() {
		return editor.getValue();
	}
	
	/**
	 * Indicates if this cell can be edited.
	 * 
	 * @param anEvent the mouse event what would give editing this cell.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if(anEvent instanceof MouseEvent) {
			TableCell[] cells = table.getSelectedCells();
			Point p = ((MouseEvent) anEvent).getPoint();
			int row = table.getRowAtY(p.y);
			int col = table.getColumnAtX(p.x);
			// With exactly one selected cell, a click on any other cell never edits. With zero or
			// several selected cells, the position is not checked.
			if((cells.length == 1) && ((row != cells[0].row) || (col != cells[0].column))) {
				return false;
			}
			if(cells.length == 1) {
				setSelectionMade(true);
			}
		}
		return canStartEditing(anEvent);
	}
	
	/**
	 * Indicates how text is placed into editor field.
	 */
	public boolean isMultilineEnabled() {
		return editor.isMultilineEnabled();
	}
	
	/**
	 * Indicates if user has made a selection.
	 */
	public boolean isSelectionMade() {
		return selectionMade;
	}
	
	/**
	 * This editor needs own paint method to implement the drawing of icon.
	 */
	public void paint(Graphics g) {
		if(editingIcon != null) {
			// Re-prepares the renderer for this cell so its icon rectangle matches the cell being
			// edited.
			Component c = table.prepareRenderer(renderer, row, column);
			renderer.setSize(renderer.getPreferredSize());
			Rectangle r = table.getCellBounds(row, column);
			// The clip keeps painting within the cell height, and at least as wide as the cell.
			g.setClip(0, 0, Math.max(r.width, getWidth()), r.height);
			
			Rectangle rr = renderer.getIconRect();
			
			if(rr != null) {
				// Centers the icon horizontally, mirroring the renderer's vertical placement.
				editingIcon.paintIcon(this, g, r.width / 2 - rr.width / 2, rr.y + ((PLabel) c).getIconTextGap() - 1
						+ getInsets().top);
			}
		}
		// Painted after the icon so the text field is drawn on top.
		super.paint(g);
	}
	
	/**
	 * Prepare icon.
	 */
	private void prepareIcon(Object val) {
		if(renderer == null) {
			editingIcon = null;
		} else {
			Insets i = renderer.getInsets();
			
			Component c = table.prepareRenderer(renderer, row, column);
			
			if((c == null) || !(c instanceof PLabel)) {
				editingIcon = null;
			} else {
				
				PLabel label = (PLabel) c;
				editingIcon = label.getIcon();
				
				// The label needs the cell bounds before it can compute its icon rectangle.
				label.setBounds(table.getCellBounds(row, column));
				
				Rectangle ir = label.getIconRect();
				
				if(ir == null) {
					// With no icon rectangle, no icon is drawn and the field starts at the top.
					vertOffset = 0;
					editingIcon = null;
				} else {
					// Example: icon y 4, height 32, gap 4, insets 1 and 1 give 4 + 32 + 3 + 2 =
					// 41.
					vertOffset = ir.y + ir.height + label.getIconTextGap() - 1 + i.top + i.bottom;
				}
				
			}
		}
	}
	
	/**
	 * Unregisters a listener for cell editor events from the real editor.
	 */
	public void removeCellEditorListener(CellEditorListener lis) {
		editor.removeCellEditorListener(lis);
	}
	
	/**
	 * Set the count of clicks needed to start editing, both here
	 * and in the real editor.
	 */
	public void setClickCountToStart(int cc) {
		clickCount = cc;
		((CellEditorImpl) editor).setClickCountToStart(cc);
	}
	
	/**
	 * Indicates how text is placed into editor field.
	 * 
	 * @param multiline if false, new line sequences are 
	 * changed to a single space character.
	 */
	public void setMultilineEnabled(boolean multiline) {
		editor.setMultilineEnabled(multiline);
	}
	
	/**
	 * Indicate if user has made a selection.
	 */
	public void setSelectionMade(boolean selectionMade) {
		this.selectionMade = selectionMade;
	}
	
	/**
	 * Set the renderer used to draw the cell icon.
	 */
	public void setTableCellRendererImpl(TableCellRendererImpl rend) {
		renderer = rend;
	}
	
	/**
	 * Set the contents of the editor.
	 */
	public void setValue(Object v) {
		// prepareIcon sets vertOffset and the editor gets the new text before doLayout uses both.
		prepareIcon(v);
		editor.setValue(v);
		doLayout();
	}
	
	/**
	 * Indicates if the cell should be selected.
	 * 
	 * @param anEvent the mouse event what would give editing this cell.
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return editor.shouldSelectCell(anEvent);
	}
	
	/**
	 * Start editing the value.
	 */
	public void startCellEditing() {
		editor.startCellEditing();
	}
	
	/**
	 * Stop current editing process.
	 */
	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}
	
	/** This class provides resizable editor functionality. */
	public static class ResizableEditor extends CellEditorImpl {
		private final FileIconEditor owner;
		
		/** Construct editor */
		public ResizableEditor(FileIconEditor owner) {
			this.owner = owner;
			// This is only the starting width; getPreferredSize recomputes it from the text.
			setColumns(5);
			setPopupMenuEnabled(false);
			setCancelsOnFocusLost(false);
		}
		
		/** Bounds of this editor are set automatically. */
		protected boolean autoSetBounds() {
			return true;
		}
		
		/** This method changes the size of editor depending on text size. */
		protected void fireTextEvent() {
			super.fireTextEvent();
			// Re-lays out after each text change so the field grows or shrinks while typing.
			revalidate();
		}
		
		/**
		 * Get the dimension of this editor text field. The width
		 * varies upon table column size and text size, and the height
		 * varies upon text height.
		 * 
		 * @return the size of text field
		 */
		public Dimension getPreferredSize() {
			Insets insets = super.getInsets();
			Dimension dim = new Dimension(0, 0);
			
			// Compute full width required to accommodate the text string
			Font f = getFont();
			// Without a font or metrics, the size is 0 by 0.
			if(f == null) {
				return dim;
			}
			FontMetrics fm = getFontMetrics(f);
			if(fm == null) {
				return dim;
			}
			
			int width = insets.left + insets.right;
			int height = insets.top + insets.bottom;
			
			// The extra "W" leaves room for the next typed character. Example: insets 2 and 2,
			// text 50, W 10 give 4 + 60 + 1 = 65.
			width += fm.stringWidth(getText() + "W") + 1;
			
			// Capped at the cell width, so long names never widen the field past the cell.
			width = Math.min(width, owner.table.getCellBounds(owner.row, owner.column).width);
			
			height += fm.getHeight();
			
			dim.width = width;
			dim.height = height;
			
			return dim;
		}
		
	}
}
