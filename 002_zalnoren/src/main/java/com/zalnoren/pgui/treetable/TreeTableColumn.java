package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTreeTable;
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
 * This class holds information about all aspects of individual table column in the associated treeTable.
 * 
 */
public class TreeTableColumn {
    /**
     * Column width property name.
     */
    public static final String    COLUMN_WIDTH      = "columWidth";

    /**
     * Value property name.
     */
    public static final String    HEADER_VALUE      = "headerValue";

    /**
     * Header renderer property name.
     */
    public static final String    HEADER_RENDERER   = "headerRenderer";

    /**
     * Cell renderer property name.
     */
    public static final String    CELL_RENDERER     = "cellRenderer";

    /**
     * The component width.
     */
    protected int                 width;

    /**
     * The component minimum width.
     */
    protected int                 minWidth;

    /**
     * The component maximum width.
     */
    protected int                 maxWidth;

    /**
     * Distance to right from column bounds within which the user might start mouse dragging to change column width.
     */
    protected int                 clipArea;

    /**
     * Minimum value for dividing the column width to obtain a clip area from its right side used for resize
     * operation.
     */
    protected int                 clipAreaMinDivider;

    /**
     * The column index.
     */
    protected int                 columnIndex;

    /**
     * The column header value.
     */
    protected Object              headerValue;

    /**
     * The table column model.
     */
    protected TreeTableColumnModel columnModel;

    /**
     * The renderer for table column header.
     */
    protected TreeTableCellRenderer headerRenderer;

    /**
     * The component that is used to render table cells in this column.
     */
    protected TreeTableCellRenderer cellRenderer;

    /**
     * Preferred width.
     */
    protected double              preferredWidth;

    /**
     * Renderer label for table column.
     */
    public static class LabelCellRenderer extends PLabel implements TreeTableCellRenderer {
        private TreeTableColumn ownerColumn;

        /**
         * Component border.
         */
        protected Border border;

        /**
         * The column currently rendered.
         */
        protected TreeTableColumn column;

        /**
         * Auxiliary array.
         */
        int[] xp;

        /**
         * Auxiliary array.
         */
        int[] yp;

        /**
         * Creates a new table column renderer component.
         * 
         * @param column TreeTableColumn the column the renderer is created for.
         */
        public LabelCellRenderer(TreeTableColumn column){
            ownerColumn = column;
            this.ownerColumn = column;
            this.column = column;
            // The three vertices of the shrink triangle are reused on every paint.
            xp = new int[3];
            yp = new int[3];
        }

        /**
         * Updates component's UI.
         */
        public void updateUI(){
            super.updateUI();
            border = UIManager.getBorder("TableHeader.border");
        }

        /**
         * Gets the renderer component for the cell that is used to render the cell value.
         * 
         * @param treeTable The TreeTable
         * @param value The value of the <code>TreeTable</code> cell.
         * @param selected Indicates if the cell is selected.
         * @param hasFocus Indicates if cell has focus.
         * @param row The cell row.
         *  
         */
        public Component getTreeTableCellRendererComponent(PTreeTable treeTable, Object value, boolean selected,
                boolean hasFocus, int row, int columnIndex, boolean expanded, boolean leaf) {
            // For a null table (as resizeAndFit passes) or column -1, the column, colors and font
            // from the previous call are kept.
            if (treeTable != null && columnIndex != -1) {
                column = treeTable.getColumn(columnIndex);
                Component header = treeTable.getHeader();
                if (header != null) {
                    setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setFont(header.getFont());
                }
            }
            setHorizontalAlignment(0);
            setBorder(border);
            Object val = null;
            String str = null;
            // Text is hidden only when the column is both shrinkable and shrinked. The tooltip
            // follows the text, so it is empty too.
            if (value != null && (column == null || !column.isShrinkable() || !column.isShrinked()))
                    str = value.toString();
            else
                    str=""; 
            setText(str);
            setToolTipText(getText());
            return this;
        }

        /**
         * The insets are the insets of the label, with the left inset widened
         * to leave room for the shrinkable control if the column is shrinkable.
         */
        public Insets getInsets(){
            // Example: the default control bounds (2,0,8,16) raise the left inset to at least 10.
            Insets insets = super.getInsets();
            if(column != null && column.isShrinkable()){
                Rectangle r=column.getShrinkableControlBounds();
                if(r != null && !r.isEmpty())
                    insets.left = Math.max(insets.left, r.x + r.width);
            }
            return insets;
        }
        
        /**
         * Paints the label and its shrinkable control.
         */
        public void paint(Graphics g){
            // The control is drawn after the label, so it covers anything under its bounds.
            super.paint(g);
            
            // paint shrinkable icon
            if(column != null && column.isShrinkable()){
                Rectangle r = column.getShrinkableControlBounds();
                if(r != null && !r.isEmpty()){
                    // Uses the unwidened insets; otherwise the vertical limits would come from the
                    // widened left-inset version.
                    Insets in = super.getInsets();
                    // The triangle height is capped by the space between the top and bottom
                    // insets.
                    int height = Math.min(getHeight() - in.top - in.bottom, r.height);
                    
                    int x = r.x;
                    int y = in.top;
                    int width = r.width;
                    
                    Color bgColor = getBackground();
                    Color shadowColor =UIManager.getColor("Defaults.shadowColor"); 
                    Color darkEdgeColor = UIManager.getColor("Defaults.darkEdgeColor");
                    Color lightEdgeColor = UIManager.getColor("Defaults.lightEdgeColor"); 
                       
                    // 3 draws a right-pointing triangle (shrinked) and 7 a left-pointing one.
                    // Example with x=2, width=8, height=16: shrinked, x becomes 3 and height 14,
                    // giving vertices (3,top), (9,top+7), (3,top+14).
                    switch(column.isShrinked() ? 3 : 7){
                        case 3 : 
                            x++;
                            height -= 2;
                            xp[0]=x;
                            yp[0]=y;
                            xp[1]=x + width - width/3;
                            yp[1]=y + height/2;
                            xp[2]=x;
                            yp[2]=y+ height;
                            break;
                        
                        case 7 : 
                            x--;
                            height -= 2;
                            xp[0]=x + width/3;
                            yp[0]=y + height/2;
                            xp[1]=x + width;
                            yp[1]=y + height;
                            xp[2]=x + width;
                            yp[2]=y;
                            break;
                         
                    }
                    
                    // Fill control polygon
                    g.setColor(bgColor);
                    g.fillPolygon(xp, yp, 3);
                    // paint control edges
                    g.setColor(lightEdgeColor);
                    // The edges are drawn one pixel below the filled polygon.
                    g.drawLine(xp[2], yp[2] + 1, xp[0], yp[0] + 1);
                    g.setColor(shadowColor);
                    g.drawLine(xp[1], yp[1] + 1, xp[0], yp[0] + 1);
                    g.setColor(darkEdgeColor);
                    g.drawLine(xp[1], yp[1] + 1, xp[2], yp[2] + 1);
                    
                }
            }
        }
    }

    protected boolean                    headerRendererUpdated   = true;

    /**
     * The editor that can edit the values of TreeTable cells.
     */
    protected TreeTableCellEditor cellEditor;

    /**
     * Table column change support.
     */
    private PropertyChangeSupport changeSupport;

    /**
     * Flag indicating if column can be shrinked (shown as a thin wide column, containing only the shrinkable control).
     */
    protected boolean                    shrinkable              = false;

    /**
     * Flag indicating if column is currently shrinked.
     */
    protected boolean                    shrinked                = false;

    /**
     * Shrinkable control bounds.
     */
    protected Rectangle                  shrinkableControlBounds = PGUIUtilities.getRectangle(2, 0, 8, 16);

    /**
     * Specifies the width of shrinked column.
     */
    protected int                        shrinkedWidth           = 12;

    /**
     * Creates a new table column at specified index.
     * 
     * @param columnIndex The model index of the column.
     *  
     */
    public TreeTableColumn(int columnIndex){
        // The default width of 60 equals the default minimum width.
        this(columnIndex, 60, null, null);
    }

    /**
     * Creates new TreeTable column at specified index and with specified width.
     * 
     * @param columnIndex The model index of the column.
     * @param width The width of the new column.
     *  
     */
    public TreeTableColumn(int columnIndex, int width){
        this(columnIndex, width, null, null);
    }

    /**
     * Creates a new TreeTable column at specified index, width, cell renderer and cell editor.
     * 
     * @param columnIndex The model index of the column.
     * @param width The width of the new column.
     * @param cellRenderer The cell renderer used for rendering TreeTable cells.
     * @param cellEditor The cell editor for TreeTable cells.
     *  
     */
    public TreeTableColumn(int columnIndex, int width, TreeTableCellRenderer cellRenderer,
            TreeTableCellEditor cellEditor) {
        // changeSupport must exist before setWidth, which fires a property change. minWidth is set
        // first so the initial width is clamped. Example: width 40 becomes 60.
        changeSupport = new PropertyChangeSupport(this);
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
        this.columnIndex = columnIndex;
        this.clipArea = 0;
        this.clipAreaMinDivider = 3;
        this.minWidth = 60;
        this.maxWidth = Integer.MAX_VALUE;
        setWidth(width);
        // The default header renderer is bound to this column.
        setHeaderRenderer(getDefaultHeaderRenderer());
        this.headerValue = null;
    }

    /**
     * Sets new index of the table column.
     * 
     * @param index The new column model index.
     *  
     */
    public void setColumnIndex(int index){
        columnIndex = index;
    }

    /**
     * Sets this column header renderer. The header renderer is used to draw the column header.
     * 
     * @param headerRenderer <code>TreeTableCellRenderer</code> TreeTable header renderer component.
     *  
     */
    public void setHeaderRenderer(TreeTableCellRenderer headerRenderer){
        // A null renderer is ignored, so the header renderer can never be cleared.
        if(headerRenderer != null){
            TreeTableCellRenderer oldValue = this.headerRenderer;
            this.headerRenderer = headerRenderer;
            changeSupport.firePropertyChange(HEADER_RENDERER, oldValue, this.headerRenderer);
        }
    }

    /**
     * Sets the value of the header for this column.
     * 
     * @param headerValue Object the new header value.
     *  
     */
    public void setHeaderValue(Object headerValue){
        Object oldValue = this.headerValue;
        this.headerValue = headerValue;
        changeSupport.firePropertyChange(HEADER_VALUE, oldValue, this.headerValue);
    }

    /**
     * Sets the cell renderer for this column. The cell renderer is used to display all the cells in the
     * corresponding column of the TreeTable.
     * 
     * @param cellRenderer table cell renderer.
     *  
     */
    public void setCellRenderer(TreeTableCellRenderer cellRenderer){
        TreeTableCellRenderer oldValue = this.cellRenderer;
        this.cellRenderer = cellRenderer;
        changeSupport.firePropertyChange(CELL_RENDERER, oldValue, this.cellRenderer);
    }

    /**
     * Sets the cell editor for this column. The cell editor is used to edit all the cells in the corresponding
     * column of the TreeTable.
     * 
     * @param cellEditor table cell editor.
     *  
     */
    public void setCellEditor(TreeTableCellEditor cellEditor){
        // Unlike the other setters, no property change is fired.
        this.cellEditor = cellEditor;
    }

    /**
     * Sets the column width if the column is resizable.
     * 
     * @param newWidth int preferred column width.
     *  
     */
    public void setPreferredWidth(int newWidth){
        // Ignored while the column is shrinked or its model is not resizable. The relative width
        // in preferredWidth is not touched.
        if(isResizable()) setWidth(newWidth);
    }

    /**
     * Gets relative width.
     * 
     * @return double relative width.
     */
    public double getRelativeWidth(){
        return preferredWidth;
    }

    /**
     * Sets relative width.
     * 
     * @param relativeWidth double relative width.
     */
    public void setRelativeWidth(double relativeWidth){
        // This value lives in the preferredWidth field, which setPreferredWidth never changes.
        preferredWidth = relativeWidth;
    }

    /**
     * Sets this column width with specified width.
     * 
     * @param newWidth width to set.
     *  
     */
    public void setWidth(int newWidth){
        // While the column is shrinked, the stored width is not changed and no event is fired. The
        // minimum is applied before the maximum, so the maximum wins if it is smaller. Example:
        // min 60, max 200; 30 becomes 60 and 250 becomes 200.
        int oldWidth = width;
        if(!isShrinked())
            width = Math.min(Math.max(newWidth, getMinWidth()), getMaxWidth());
        if(width != oldWidth){
            changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(width));
        }
    }

    /**
     * Sets the maximum width for this column.
     * 
     * @param newWidth int maximum column width.
     *  
     */
    public void setMaxWidth(int newWidth){
        // The maximum is never below the minimum. Example: with min 60 and width 100,
        // setMaxWidth(40) stores 60, and setWidth(40) then clamps the width to 60.
        maxWidth = Math.max(minWidth, newWidth);
        if(width > newWidth) setWidth(newWidth);
    }

    /**
     * Sets the minimum width for this column.
     * 
     * @param newWidth int minimum column width.
     *  
     */
    public void setMinWidth(int newWidth){
        // A negative minimum is stored as 0, and a narrower column is widened to the new minimum.
        minWidth = Math.max(newWidth, 0);
        if(width < newWidth) setWidth(newWidth);
    }

    /**
     * Sets the clip area at the right side of this column. Mouse events in this area are treated as resize
     * session for this column.
     * 
     * @param value int the clip area width.
     */
    public void setClipArea(int value){
        clipArea = value;
    }

    /**
     * Sets value which is used to divide this column width to determine clip area at its right.
     * 
     * @param value int indicating a divider.
     */
    public void setClipAreaMinDivider(int value){
        clipAreaMinDivider = value;
    }

    /**
     * Sets the column model for this column.
     * 
     * @param model The table column model.
     */
    public void setColumnModel(TreeTableColumnModel model){
        // The model calls this on add (itself) and on remove (null); isResizable reads it.
        columnModel = model;
    }

    /**
     * Gets the column model index. The column model index is the index of the column in the table model.
     * 
     * @return int the column index.
     *  
     */
    public int getColumnIndex(){
        return columnIndex;
    }

    /**
     * Returns this column's header renderer.
     * 
     * @return <code>TableCellRenderer</code>, this column's header renderer.
     *  
     */
    public TreeTableCellRenderer getHeaderRenderer(){
        return headerRenderer;
    }

    /**
     * Gets this column's header value.
     * 
     * @return Object, this column's header value.
     *  
     */
    public Object getHeaderValue(){
        return headerValue;
    }

    /**
     * Returns this column's cell renderer.
     * 
     * @return <code>TreeTableCellRenderer</code>, the cell renderer currently used in this column.
     *  
     */
    public TreeTableCellRenderer getCellRenderer(){
        return cellRenderer;
    }

    /**
     * Returns the cell editor used to edit the cells in this column.
     * 
     * @return <code>TreeTableCellEditor</code>, the cell editor used in this column.
     *  
     */
    public TreeTableCellEditor getCellEditor(){
        return cellEditor;
    }

    /**
     * Returns the resizable ability of the column.
     * 
     * @return boolean <code>false</code> if the column is shrinked, otherwise the resizable flag of the column
     * model, or <code>true</code> if the column has no model.
     *  
     */
    public boolean isResizable(){
        // A shrinked column is never resizable. A column without a model always is, unless it is
        // shrinked.
        if(isShrinked())
            return false;
        return (columnModel != null) ? columnModel.isResizable() : true;
    }

    /**
     * Gets the width of the column.
     * 
     * @return The column width.
     */
    public int getWidth(){
        // While shrinked, the stored width is kept so it comes back on unshrink.
        return isShrinked() ? getShrinkedWidth() : width;
    }

    /**
     * Gets minimum width of the column.
     * 
     * @return The column minimum width.
     */
    public int getMinWidth(){
        return isShrinked() ? getShrinkedWidth() : minWidth;
    }

    /**
     * Gets maximum width of the column.
     * 
     * @return The column maximum width.
     */
    public int getMaxWidth(){
        return maxWidth;
    }

    /**
     * Gets the width of the column which could be used by mouse controller to change column size.
     * 
     * @return The clip area width.
     */
    public int getClipArea(){
        return clipArea;
    }

    /**
     * Gets the value which divides column width to determine clip area so it could be used for resize operation.
     * 
     * @return The divider integer value.
     */
    public int getClipAreaMinDivider(){
        return clipAreaMinDivider;
    }

    /**
     * Gets table column model for this column.
     * 
     * @return The table column model.
     */
    public TreeTableColumnModel getColumnModel(){
        return columnModel;
    }

    /**
     * Returns the default header renderer of this column.
     * 
     * @return TableCellRenderer default header renderer component.
     */
    protected TreeTableCellRenderer getDefaultHeaderRenderer(){
        return new LabelCellRenderer(this);
    }

    /**
     * Resizes the column to the preferred width of its header renderer component.
     */
    public void resizeAndFit(){
        // Passes a null table and column 0, so LabelCellRenderer keeps its previous font and
        // column state. The result is still clamped by setWidth and ignored while shrinked.
        Component comp = getHeaderRenderer().getTreeTableCellRendererComponent(null, getHeaderValue(),
                false, false, 0, 0, false, false);
        setWidth(comp.getPreferredSize().width);
    }

    /**
     * Adds PropertyChangeListener to the listener list. The listener is registered for all properties.
     * 
     * @param listener PropertyChangeListener the PropertyChangeListener to be added.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener){
        if(changeSupport == null) changeSupport = new PropertyChangeSupport(this);
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes PropertyChangeListener from the listener list. This method should be used to remove PropertyChangeListener
     * registered for all properties.
     * 
     * @param listener PropertyChangeListener the PropertyChangeListener to be removed.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener){
        if(changeSupport != null) changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns a flag showing whether column can be shrinked. If column is shrinkable its width can be significally
     * decreased to a minimum possible.
     * 
     * @return true if column can be shrinked; false - otherwise.
     */
    public boolean isShrinkable(){
        return shrinkable;
    }

    /**
     * Sets a flag showing whether column can be shrinked. If column is shrinkable its width can be significally
     * decreased to a minimum possible.
     * 
     * @param shrinkable true if column can be shrinked; false - otherwise.
     */
    public void setShrinkable(boolean shrinkable){
        // Fires no event and leaves the shrinked state as it is.
        if(this.shrinkable == shrinkable) return;

        this.shrinkable = shrinkable;
    }

    /**
     * Returns shrinked state of the column. Shrinked columns have significantly smaller width allowing to maintain column
     * information.
     * 
     * @return true - if column is shrinked; false - otherwise
     */
    public boolean isShrinked(){
        return shrinked;
    }

    /**
     * Sets shrinked state of the column. Shrinked columns have significantly smaller width allowing to maintain column
     * information.
     * 
     * @param shrinked true - to shrink the column; false to unshrink it.
     */
    public void setShrinked(boolean shrinked){
        // Fires COLUMN_WIDTH with the effective widths so the model recomputes its total. Example:
        // width 100 and shrinked width 12 fire 100 → 12.
        if(this.shrinked == shrinked) return;

        int oldWidth = getWidth();
        this.shrinked = shrinked;
        int newWidth = getWidth();
        changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(newWidth));
    }

    /**
     * Returns the width of the shrinked column.
     * 
     * @return Returns the width of the shrinked column.
     */
    public int getShrinkedWidth(){
        return shrinkedWidth;
    }

    /**
     * Sets the width of the shrinked column.
     * 
     * @param shrinkedWidth The width for the shrinked column.
     */
    public void setShrinkedWidth(int shrinkedWidth){
        // Fires no event, even while the column is shrinked.
        if(this.shrinkedWidth == shrinkedWidth) return;
        this.shrinkedWidth = shrinkedWidth;
    }

    /**
     * Gets the bounds of the shrinkable control.
     * 
     * @return The control's bounds.
     */
    public Rectangle getShrinkableControlBounds(){
        // Returns the live rectangle; changes made by the caller affect this column.
        return shrinkableControlBounds;
    }

    /**
     * Sets the bounds of the shrinkable control.
     * 
     * @param controlBounds The control bounds.
     */
    public void setShrinkableControlBounds(Rectangle controlBounds){
        // Copies into the existing rectangle. null empties it, which turns off both the control
        // painting and the inset widening.
        if(controlBounds == null){
            shrinkableControlBounds.setBounds(0, 0, 0, 0);
        }else{
            shrinkableControlBounds.setBounds(controlBounds);
        }
    }

    public boolean isHeaderRendererUpdated(){
        return headerRendererUpdated;
    }

    public void setHeaderRendererUpdated(boolean updated){
        this.headerRendererUpdated = updated;
    }

    protected boolean rendererUpdated = true;

    /**
     * If the cell renderer has been updated.
     * 
     * @return <code>true</code> if this column cell renderer has been updated; otherwise returns <code>false</code>.
     */
    public boolean isRendererUpdated(){
        return rendererUpdated;
    }

    /**
     * Sets the cell renderer updated state.
     * 
     * @param updated renderer updated state.
     */
    public void setRendererUpdated(boolean updated){
        this.rendererUpdated = updated;
    }
}
