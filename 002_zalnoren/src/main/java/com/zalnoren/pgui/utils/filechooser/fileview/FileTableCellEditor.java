/*
 * Lets the user edit a file name in column 0 of a file table by placing a TableCellEditorImpl's
 * component inside this null-layout wrapper and painting the row's icon to its left.
 * getTableCellEditorComponent stores the row and column, then setValue has the table prepare the
 * renderer for that cell, copies its icon and works out where its text starts. doLayout places the
 * inner editor at that offset, and paint draws the icon in the space before it. Editing, listeners
 * and the start click count are passed to the wrapped editor, while isCellEditable adds its own
 * checks on selection and column.
 */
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

public class FileTableCellEditor extends  PComponent  implements TableCellEditor 
{
	/**
	 * Renderer that the table prepares so the editor can learn the cell's icon and where it sits;
	 * while null, no icon is drawn.
	 */
	protected TableCellRendererImpl renderer;
	
	protected boolean canEdit = true;
	
	/**
	 * offset is the x where the inner editor starts and is set by prepareIcon; row and column come
	 * from the last getTableCellEditorComponent call.
	 */
	protected int  offset, row, column;
	protected boolean  isSelected;
	
	protected int clickCount = 3; 
	
	protected PTable table;
	
	protected Icon editingIcon ;

	protected TableCellEditorImpl editor;
    protected Component realEditor;
    /**
     * Set by isCellEditable when a mouse event lands on the one selected row; nothing in this
     * class clears it.
     */
    protected boolean    selectionMade = false;
    
    
	
	public FileTableCellEditor (PTable table, TableCellRendererImpl renderer)
	{		
		super();
		// No layout manager, because doLayout sets the inner editor's bounds by hand.
		setLayout (null);
		setTableCellRendererImpl (renderer);
		
		editor = createEditor();
		
		realEditor = editor.getEditor();
		add (realEditor);
		
		this.table = table;
		
        editor.setMultilineEnabled (false);

        // Start the click count at 3.
        setClickCountToStart(clickCount);
	}
    
    protected TableCellEditorImpl createEditor()
    {
    	return new TableCellEditorImpl();
    }
	
	public TableCellRendererImpl getTableCellRendererImpl () {	return renderer; }
	public void setTableCellRendererImpl (TableCellRendererImpl renderer_) { renderer = renderer_; }
	
	
	public java.awt.Component getTableCellEditorComponent(PTable table, Object value, boolean isSelected, int row, int column) {				
		this.row = row;
		this.column = column; 
		this.isSelected = isSelected;
		setValue (value); 
		return this;        
	}
	
    public boolean isMultilineEnabled() {
        return editor.isMultilineEnabled();
    }
    
    public void setMultilineEnabled(boolean flag) {
        editor.setMultilineEnabled (flag);
    }
    
    //-------------------------------------------------------------
    //		implementation of the com.zalnoren.pgui.table.TableCellEditor interface 
    //-------------------------------------------------------------
    public void startCellEditing () 
    {
    	editor.startCellEditing ();
    }
    
    public boolean stopCellEditing () { return editor.stopCellEditing ();  }
    public void cancelCellEditing () 
    {
    	editor.cancelCellEditing ();
    }
    
    public java.awt.Component getEditor () 
    {
    	// Refreshes the cached inner component but returns the wrapper, so callers also get the
    	// icon painting and the offset layout.
    	realEditor = editor.getEditor ();
    	return this;
    }
    
    public Object getValue () {return editor.getText ();}
    public void setValue (Object value) 
    {
    	// The icon and offset must be known before doLayout, which reads offset.
    	prepareIcon (value);
    	editor.setValue (value);
    	doLayout();
    }
    
    public boolean isCellEditable (EventObject anEvent) 
    {   

    	
    	// For a mouse event, editing is refused when exactly one row is selected and the click
    	// hits another row. A click on that same row sets selectionMade. With zero or several rows
    	// selected, the click position is not checked.
    	if (anEvent instanceof java.awt.event.MouseEvent) {
    		int[] selection = table.getSelectedRows ();
    		int clicked = table.getRowAtY(((java.awt.event.MouseEvent)anEvent).getPoint().y);
    		if (selection.length == 1 && clicked != selection[0])
    			return false;
    		else 
    			if (selection.length == 1)
    				setSelectionMade (true);
    	}   	

    	// column is the value stored by the last getTableCellEditorComponent call, not one taken
    	// from the event.
    	if (column == 0 && canStartEditing (anEvent)) {
    		return true;
    	}
    	return false;
    }

    protected boolean canStartEditing(java.util.EventObject anEvent)
    {
		if (anEvent instanceof MouseEvent && PGUIUtilities.isLeftMouseButton((MouseEvent)anEvent))
		{
		    MouseEvent mouseEvent = (MouseEvent)anEvent;
		    // Multiple clicks never start editing
		    if (mouseEvent.getClickCount() >= 2)
		    {
		    	return false;
		    }
			// Otherwise the click count must equal the start count; for example, with a start
			// count of 1 a single left click passes.
			if (mouseEvent.getClickCount() != getClickCountToStart())
				return false;
		}
		else if (anEvent != null)
        {
            return false;
        }
		
		// No event, or a click that may start editing
		return true;
    }
    
    public void setSelectionMade (boolean made) 
    {
    	selectionMade = made;
    }
    
    public boolean isSelectionMade () 
    {
    	return selectionMade;
    }
    
    public boolean shouldSelectCell (java.util.EventObject anEvent) { return editor.shouldSelectCell (anEvent); }

	public void addCellEditorListener (CellEditorListener l) { editor.addCellEditorListener (l); }
	public void removeCellEditorListener (CellEditorListener l) { editor.removeCellEditorListener (l); }
    
    /**
     * Sets the number of clicks needed to start editing.
     */
    public void setClickCountToStart(int akount) {
		// Stored here as well as in the wrapped editor, because getClickCountToStart and
		// canStartEditing read the local copy.
		clickCount = akount;
		editor.setClickCountToStart(akount);
    }

    /**
     * Returns the number of clicks needed to start editing.
     */
    public int getClickCountToStart() {
		return clickCount;
    }
	
    public void doLayout()
    {    	
    	if (realEditor != null)
    	{
    		Dimension d = getSize();
    		
    		if (d == null)
    			return;
    			    		
    		// The inner editor fills the wrapper from offset to the right edge; for example, width
    		// 120 and offset 20 give x 20 and width 100.
    		realEditor.setBounds (offset,0,
    				      d.width - offset,
    				      d.height);
    		if (!realEditor.isValid()) realEditor.validate ();
    	}

    }
    
    public void paint (Graphics g)
    {
    	// The icon is drawn before super.paint, so the inner editor paints over the area to its
    	// right.
    	if (editingIcon != null) {
    		
    		// Preparing the renderer again for the stored cell and giving it its preferred size
    		// makes getIconRect match the rendered cell.
    		table.prepareRenderer(renderer, row, column);
    		renderer.setSize (renderer.getPreferredSize());        		
    		
        	Rectangle r = renderer.getIconRect ();           		       			       	
        	if (r != null)
        	{        							
    			editingIcon.paintIcon (this, g, r.x, r.y - 1);
    		}
    	}        
        super.paint (g);
    }
    
    private void  prepareIcon (Object value) 
    {
    	if (renderer != null) 
    	{    		       	
    		renderer.getInsets();
    		
    		// The table fills the renderer with this cell's data, and that data decides the icon;
    		// only a PLabel result gives an icon, and any other result clears editingIcon.
    		Component cmp = table.prepareRenderer (renderer, row, column);                                                   	           			
    			           			           						
        	if (cmp != null && cmp instanceof PLabel) 
        	{
        		PLabel label = (PLabel) cmp;
        		        		
        		editingIcon = label.getIcon();
        		
        		label.setSize (renderer.getPreferredSize());
        		
        		Rectangle r = label.getIconRect ();
        		
        		// With no icon rectangle, the editor takes the full width.
        		if (r == null) 
        		{        			
        			editingIcon = null;
        			offset = 0;
        			return;
        		}
        
                // the editor starts after the icon and the icon-text gap
                offset = r.x + r.width + label.getIconTextGap() - 1;       		           	        	           	
    		}
        	else {        		editingIcon = null; }
    	}
    	else {    		editingIcon = null;    	}
    	
    	
    }
    
    // in the name column the width follows the edited text
    public void reshape(int x,int y,int width, int height)
    {
    	if (column == 0) 
    	{
	    	Font font = getFont();
	    	if (font != null) 
	    	{
	    		FontMetrics fm = getFontMetrics(font);
	    		// The added "W" reserves one wide character beyond the text; for example, offset
	    		// 21 and a measured width of 60 give a width of 82. Without a font, the caller's
	    		// width is kept.
	    		int len = fm.stringWidth( editor.getText() + "W" );   	
	    		width = offset + len + 1;
	    	}
    	}
    	
    	super.reshape(x,y,width,height);
    }
    
   
    
}
