package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Describes one column: width limits, renderers, editor and shrink state. It fires property
 * changes for width, header value, header renderer and cell renderer, but not for the editor.
 */
public class TableColumn {
    /** The name of the column width property. */
    public static final String COLUMN_WIDTH= "columWidth";
    /** The name of the column header value property. */
    public static final String HEADER_VALUE= "headerValue";
    /** The name of the column header renderer property. */
    public static final String HEADER_RENDERER= "headerRenderer";
    /** The name of the table cell renderer property. */
    public static final String CELL_RENDERER= "cellRenderer";
    /** Default column header renderer */
    public static class LabelCellRenderer extends PLabel implements TableCellRenderer{
        private TableColumn tableColumn;
        protected Border border;
        protected TableColumn column;
        int[] xp;
        int[] yp;

        /**
         * Used to update the UI when changed because of  LookAndFeel change
         */
        public void updateUI(){
            super.updateUI();
            border= UIManager.getBorder("TableHeader.border");
        }
        /**
         * Returns a component to be used as a column renderer. The cell data
         * will be determined by the valie parameter.
         * @param table the owning table
         * @param value to set
         * @param isSelected indicates selection
         * @param row to display
         * @param columnIndex to display
         */
        public Component getTableCellRendererComponent(PTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int columnIndex){
            // With a null table or index -1, the previously resolved column and colors are kept.
            if ((table != null) && (columnIndex != -1)) {
                this.column= table.getColumn(columnIndex);
                Component c= table.getHeader();
                
                if (c != null) {
                    setForeground(c.getForeground());
                    setBackground(c.getBackground());
                    setFont(c.getFont());
                }
            }
            setHorizontalAlignment(0); // center
            setBorder(border);
            // A shrinked, shrinkable column shows empty header text so nothing is drawn into its
            // narrow width.
            Object currValue= ((value == null) || ((column != null) && column.isShrinkable() && column.isShrinked())) ? "" : value.toString();
            setText(currValue.toString());
            return this;
        }
        
        /**
         * Overrides the super method to incorporate changes in the repaint area - if the shrinking decorator will
         * be drawn.
         * @return Insets
         *         The changed insets
         */
        public Insets getInsets() {
            Insets insets= super.getInsets();
            
            if ((column != null) && column.isShrinkable()) {
                
                /** Shrinking*/
                Rectangle bounds= column.getShrinkableControlBounds();
                
                if ((bounds != null) && (!bounds.isEmpty())){
                    // Widens the left inset to at least the control's right edge so text starts
                    // after the arrow. With the default bounds (2, 0, 8, 16), left is at least 10.
                    insets.left = Math.max(insets.left ,bounds.x + bounds.width);
                }
            }
            return insets;
        }
        
        /**
         * Paints the renderer.
         * @param g Graphics to use
         */
        public void paint(Graphics g) {
            super.paint(g);
            
            
            if ((column != null) && column.isShrinkable()) {
                
                /** Shrinking*/
                
                Rectangle bounds= column.getShrinkableControlBounds();
                
                if ((bounds != null) && (!bounds.isEmpty())){
                    
                    // Uses the superclass insets so the arrow is placed against the border, not
                    // the widened text inset.
                    Insets innerInsets= super.getInsets();
                    // The arrow is at most the control height and never taller than the space
                    // inside the border.
                    int height= Math.min(getHeight() - innerInsets.top - innerInsets.bottom, bounds.height);
                    int x= bounds.x;
                    int y= innerInsets.top;
                    int width= bounds.width;
                    
                    Color defaultFill= getBackground();
                    Color fill= defaultFill;
                    Color shadow= UIManager.getColor("Defaults.shadowColor");
                    Color darkEdge= UIManager.getColor("Defaults.darkEdgeColor");
                    Color lightEdge= UIManager.getColor("Defaults.lightEdgeColor");
                    
                    boolean shrinked= column.isShrinked();
                    // 3: arrow points east, 7: arrow points west
                    int direction= shrinked ? 3 : 7;
                    
                    switch (direction) {
                        case 3: {
                            // With the default bounds and an inner height of 16, height becomes
                            // 14. The points are (3, y), (9, y+7) and (3, y+14), so the tip lies
                            // two thirds of the way across.
                            x++;
                            height-= 2;
                            xp[0]= x;
                            yp[0]= y;
                            xp[1]= x+width-width/3;
                            yp[1]= y+height/2;
                            xp[2]= x;
                            yp[2]= y+height;
                            break;
                        }
                        case 7: {
                            x--;
                            height-= 2;
                            xp[0]= x+width/3;
                            yp[0]= y+height/2;
                            xp[1]= x+width;
                            yp[1]= y+height;
                            xp[2]= x+width;
                            yp[2]= y;
                            break;
                        }
                    }
                    
                    
                    // The fill uses the header background, so the arrow's shape shows only through
                    // the three edge lines, each drawn one pixel lower.
                    g.setColor(fill);
                    g.fillPolygon(xp, yp, 3);
                    g.setColor(lightEdge);
                    g.drawLine(xp[2], yp[2]+1, xp[0], yp[0]+1);
                    g.setColor(shadow);
                    g.drawLine(xp[1], yp[1]+1, xp[0], yp[0]+1);
                    g.setColor(darkEdge);
                    g.drawLine(xp[1], yp[1]+1, xp[2], yp[2]+1);
                }
            }    
        }
        public LabelCellRenderer(TableColumn column) {
            super();
            this.tableColumn = column;
            this.column = column;
            // Three reusable points for the arrow triangle, overwritten on every paint.
            xp= new int[3];
            yp= new int[3];
        }
    }
    /** Column width */
    protected int width;
    /** Column minimum width */
    protected int minWidth;
    /** Column maximum width */
    protected int maxWidth;
    /** Data used to test if a column should be clipped or not */
    protected int clipArea;
    /**
     * Data used to test if a column should be clipped or not related to column
     * width.
     */
    protected int clipAreaMinDivider;
    /** Indicates column index */
    protected int columnIndex;
    /** To get the header value */
    protected Object headerValue;
    /** The column model */
    protected TableColumnModel columnModel;
    /** Header renderer */
    protected TableCellRenderer headerRenderer;
    /** Indicates that the header renderer is updaed */
    protected boolean headerRendererUpdated= true;
    /** The cell renderer */
    protected TableCellRenderer cellRenderer;
    /** Indicates update */
    protected boolean rendererUpdated= true;
    /** The cell editor to use */
    protected TableCellEditor cellEditor;
    /** Preferred relative width */
    protected double preferredWidth;    
    private PropertyChangeSupport changeSupport;
    
    /**
     * The property that indicates if the corresponding column is shrinkable or not.
     */
    protected boolean shrinkable= false;
    
    /**
     * The property that indicates if the corresponding column is shrinked or not.
     */
    protected boolean shrinked= false;
    
    /**
     * Shrinkable/expanable 8x16 icon bounds.
     */
    protected Rectangle shrinkableControlBounds= PGUIUtilities.getRectangle(2, 0,
            8, 16);


    /**
     * The width that is used for the shrinked column state.
     */
    protected int shrinkedWidth= 12;
     
    /**
     * Create a new column with default values
     * @param columnIndex The column index this column describes
     */
    public TableColumn(int columnIndex){
        this(columnIndex, 60, null, null);
    }

    /**
     * Create a new column with default values and a new model index
     * @param columnIndex The model index associated with the column
     *        displayed by this instance
     * @param width The new column width
     */
    public TableColumn(int columnIndex, int width) {
        this(columnIndex, width, null, null);
    }

    /**
     * Create a new column
     *
     * @param columnIndex The model index associated with the column
     *        displayed by this instance
     * @param width The new column width
     * @param cellRenderer The renderer assigned to the column
     * @param cellEditor The editor assigned to the column
     */
    public TableColumn(int columnIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor) {
        // Created first because setWidth and setHeaderRenderer below fire property changes through
        // it.
        changeSupport= new PropertyChangeSupport(this);
        this.cellRenderer= cellRenderer;
        this.cellEditor= cellEditor;
        this.columnIndex= columnIndex;
        this.clipArea= 0;
        this.clipAreaMinDivider= 3;
        // Set before setWidth so the initial width is clamped. For example, new TableColumn(0, 40)
        // starts at width 60.
        this.minWidth= 60;
        this.maxWidth= Integer.MAX_VALUE;
        setWidth(width);
        setHeaderRenderer(getDefaultHeaderRenderer());
        headerValue= null;
    }

    /** Sets the model index associated with this column
     * @param columnIndex the column index
     */
    public void setColumnIndex(int columnIndex) {
        this.columnIndex= columnIndex;
    }

    /** Sets the column renderer for the Table header.
     * @param headerRenderer TableCellRenderer
     */
    public void setHeaderRenderer(TableCellRenderer headerRenderer) {
        // A null renderer is ignored and the current one is kept.
        if (headerRenderer != null) {
            TableCellRenderer oldHeaderRenderer= this.headerRenderer;
            this.headerRenderer= headerRenderer;
            changeSupport.firePropertyChange(HEADER_RENDERER, oldHeaderRenderer, this.headerRenderer);
        }
    }

    /** Set the header value to use
     * @param headerValue Object
     */
    public void setHeaderValue(Object headerValue) {
        Object oldHeaderValue= this.headerValue;
        this.headerValue= headerValue;
        changeSupport.firePropertyChange(HEADER_VALUE, oldHeaderValue, this.headerValue);
    }

    /** Sets the cell renderer to renders the cells in this column
     * @param cellRenderer table cell renderer
     */
    public void setCellRenderer(TableCellRenderer cellRenderer) {
        TableCellRenderer oldCellRenderer= this.cellRenderer;
        this.cellRenderer= cellRenderer;
        changeSupport.firePropertyChange(CELL_RENDERER, oldCellRenderer, this.cellRenderer);
    }

    /**
     * Sets the default editor to use.
     *
     * @param cellEditor default table cell editor
     */

    public void setCellEditor(TableCellEditor cellEditor) {
        this.cellEditor= cellEditor;
    }

    /** Sets the width of the column if the column is resizable
     * @param width The new pixel size for the column using currently
     *        model index
     */
    public void setPreferredWidth(int width) {
        // Ignored when the column is shrinked or its model forbids resizing.
        if (isResizable()) {
            setWidth(width);
        }
    }

    /** Set the new width, kept between the minimum and maximum width.
     *  If the width changes a property change notification is fired.
     * @param width of column
     */
    public void setWidth(int width) {
        int oldWidth= this.width;
        
        // While shrinked, the stored width is left untouched, so expanding the column restores its
        // previous width. The event fires only when the stored width really changes.
        if (!isShrinked()) {
            // Clamps to [min, max]. For example, with min 60 and max 200, 300 becomes 200 and 10
            // becomes 60. If min exceeds max, the result is max.
            this.width= Math.min(Math.max(width, getMinWidth()), getMaxWidth());
        } 
        
        if (this.width != oldWidth) {
            changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(this.width));
        }
    }

    /**
     * Sets the maximum width for the column
     * @param maxWidth the new maximum width
     */
    public void setMaxWidth(int maxWidth) {
        // The maximum is never set below the current minimum.
        this.maxWidth= Math.max(minWidth, maxWidth);
        if (width > maxWidth) {
            setWidth(maxWidth);
        }
    }

    /**
     * Sets the minimum width for the column
     * @param minWidth the new minimum width
     */
    public void setMinWidth(int minWidth) {
        // Negative minimums are stored as 0.
        this.minWidth= Math.max(minWidth, 0);        
        if (width < minWidth) {
            setWidth(minWidth);
        }
    }

    /**
     * Sets the clip area of the column
     * Clip area indicates when the column must be clipped
     *
     * @param clipArea the new clip area
     */
    public void setClipArea(int clipArea) {
        this.clipArea= clipArea;
    }

    /**
     * Sets the clip area min devide this is used to devide the clip area
     * See setClipArea for more information
     * @param clipAreaMinDivider the new area min devider
     * @see #setClipArea
     */
    public void setClipAreaMinDivider(int clipAreaMinDivider) {
        this.clipAreaMinDivider= clipAreaMinDivider;
    }

    /**
     * To set the column model
     */
    public void setColumnModel(TableColumnModel columnModel) {
        this.columnModel= columnModel;
    }

    /**
     * Returns the model index associated with this column
     * @return int the column index
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /** Returns the renderer assigned to the header of the column
     * @return TableCellRenderer
     */
    public TableCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    /** Get the header value
     * @return Object
     */
    public Object getHeaderValue() {
        return headerValue;
    }

    /** Returns the cell renderer which is renders the cells of this column
     * @return TableCellRenderer
     */
    public TableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public TableCellEditor getCellEditor() {
        return cellEditor;
    }

    public boolean isResizable() {
        // A shrinked column is never resizable. Without a model, a column defaults to resizable.
        if(isShrinked()) {
            return false;
        }
        return (columnModel != null) ? columnModel.isResizable() : true;
    }

    /**
     * Returns the preferred relative width
     */
    public double getRelativeWidth() {
        return preferredWidth;
    }

    /**
     * Sets the preferred relative width
     */
    public void setRelativeWidth(double preferredWidth) {
        this.preferredWidth= preferredWidth;
    }

    /** Gets the actual column Width
     * @return the column width
     */
    public int getWidth() {
        // The stored width is kept while shrinked and only hidden behind the shrinked width.
        if (isShrinked()) {
            return getShrinkedWidth();
        }
        return width;
    }

    /** Gets the column minimum width
     * @return minimum width
     */
    public int getMinWidth() {
        if(isShrinked()) {
            return getShrinkedWidth();
        }
        return minWidth;
    }
    /**
     * Gets the column maximum width
     * @return int the maximum width
     */
    public int getMaxWidth() {
        return maxWidth;
    }
    /**
     * Get the column clip area
     * @return the clip area
     */
    public int getClipArea() {
        return clipArea;
    }

    /**
     * Returns the area min devider
     */
    public int getClipAreaMinDivider() {
        return clipAreaMinDivider;
    }
    /**
     * Returns the column model
     */
    public TableColumnModel getColumnModel() {
        return columnModel;
    }
    /**
     * Get the default header renderer
     *
     * @return TableCellRenderer The default header renderer
     */
    protected TableCellRenderer getDefaultHeaderRenderer() {
        return new LabelCellRenderer(this);
    }
    /**
     * Resize the column so that reflect the preferred with of the renderer
     *
     * @see com.zalnoren.pgui.table.TableColumn#getHeaderValue
     * @see com.zalnoren.pgui.table.TableColumn#getHeaderRenderer
     * @see com.zalnoren.pgui.table.TableColumn#setWidth
     */
    public void resizeAndFit(){
        final TableCellRenderer rend= getHeaderRenderer();
        // Passes a null table, so the header renderer keeps the column and colors from its last
        // call. The fitted width is still clamped by min and max, and it is ignored while
        // shrinked.
        Component comp= rend.getTableCellRendererComponent(null, getHeaderValue(), false, false, 0, 0);
        setWidth(comp.getPreferredSize().width);
    }
    /** For change notification
     * @param listener A PropertyChangeListener object
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport= new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }
    
    /**
     * Remove a listener
     * @param listener to remove
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }
    
/**
 * Returns whether the header renderer has been updated.
 *
 * @return boolean True if the header renderer has been updated
 */
public boolean isHeaderRendererUpdated() {
    return headerRendererUpdated;
}

/**
 * Sets the header renderer updated state.
 *
 * @param headerRendererUpdated The new header renderer updated state
 */
public void setHeaderRendererUpdated(boolean headerRendererUpdated) {
    this.headerRendererUpdated= headerRendererUpdated;
}

    /**
     * Returns whether the renderer has been updated.
     *
     * @return boolean True if the renderer has been updated
     */
    public boolean isRendererUpdated() {
        return rendererUpdated;
    }


    /**
     * Sets the renderer updated state.
     *
     * @param rendererUpdated The new renderer updated state
     */
    public void setRendererUpdated(boolean rendererUpdated) {
        this.rendererUpdated= rendererUpdated;
    }
    
    
    /**
     * Returns whether the column is shrinkable.
     *
     * @return boolean
     *         <code>true</code> if the column is shrinkable
     */
    public boolean isShrinkable() {
        return shrinkable;
    }


    /**
     * Sets whether the column is shrinkable or not.
     *
     * @param shrinkable The new state
     */
    public void setShrinkable(boolean shrinkable) {
        
        if (this.shrinkable == shrinkable) {
            return;
        }
        
        this.shrinkable= shrinkable;     
        
        // Note. Since the shrinkable state indicates control availability
        //       the control dimentions and position will be changed in the setter
        //       for shrinkable control coordinates but not here.        
    } 


    /**
     * Returns the shrink state of the column. If the column is shrinked, the column
     * width will be ignored and the default or set by setShrinkedWidth() method
     * value will be used.
     *
     * @return boolean
     *         The shrink state of the column 
     * @see com.zalnoren.pgui.table.TableColumn#setShrinkedWidth(int)
     * @see com.zalnoren.pgui.table.TableColumn#getShrinkedWidth()
     */
    public boolean isShrinked() {
        return shrinked;
    }
    

    /**
     * Sets the shrink state of the column. If the column is shrinked, the column
     * width will be ignored and the default or set by setShrinkedWidth() method
     * value will be used.
     *
     * @param shrinked The shrink state of the column
     * @see    #setShrinkedWidth(int)
     * @see    #getShrinkedWidth()
     */
    public void setShrinked(boolean shrinked) {
        
        if (this.shrinked == shrinked) {
            return;
        }
        
        // Old and new are effective widths from getWidth, so the model's total width follows the
        // toggle. For example, width 120 shrinks to 12. PropertyChangeSupport sends nothing if
        // both are equal.
        int oldWidth= getWidth();
        this.shrinked= shrinked;
        int newWidth= getWidth();
        
        changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(newWidth));
    }
    
    
    /**
     * Returns the width of a shrinked column.
     *
     * @return int
     *         The shrinked column width
     * @see    #setShrinked(boolean)
     * @see    #isShrinked()
     */
    public int getShrinkedWidth() {
        return shrinkedWidth;
    }
    

    /**
     * Sets the width of a shrinked column.
     *
     * @param shrinkedWidth The shrinked column width
     * @see    #setShrinked(boolean)
     * @see    #isShrinked()
     */
    public void setShrinkedWidth(int shrinkedWidth) {
        // Fires no property change, so a model's cached total width is not refreshed by this call
        // even while the column is shrinked.
        if (this.shrinkedWidth == shrinkedWidth) {
            return;
        }
        
        this.shrinkedWidth= shrinkedWidth;
    }
    

    /**
     * Returns the position and dimensions of the shrink/expand control.
     *
     * @return Rectangle
     *         The current shrink/expand control bounds
     * @see com.zalnoren.pgui.table.TableColumn#setShrinkableControlBounds(Rectangle)
     * @see com.zalnoren.pgui.table.TableColumn#isShrinkable()
     * @see com.zalnoren.pgui.table.TableColumn#setShrinkable(boolean)
     */
    public Rectangle getShrinkableControlBounds() {
        // Returns the live rectangle, so changing it changes this column's control bounds.
        return shrinkableControlBounds;
    }
    

    /** Sets the position and dimensions of the shrink/expand control.
     * @param bounds New shrink/expand control bounds, or null for empty bounds
     * @see com.zalnoren.pgui.table.TableColumn#getShrinkableControlBounds()
     */
    public void setShrinkableControlBounds(Rectangle bounds) {
        // Values are copied into the existing rectangle, so the object returned by
        // getShrinkableControlBounds stays the same instance. Empty bounds turn off the extra
        // header inset and the arrow painting.
        if (bounds == null) {
            shrinkableControlBounds.setBounds(0, 0, 0, 0);
            return;
        }
        
        shrinkableControlBounds.setBounds(bounds);
    }
}
