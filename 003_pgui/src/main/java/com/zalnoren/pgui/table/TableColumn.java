package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * TableColumn represents properties of a table column and is used inside TableColumnModel.
 * TableColumn holds information for column indentifier and width. By default there is a
 * header cell renderer accociated with every column, this renderer is used for identification
 * purpose. Every column could again have specified renderer and even editor. Renderer property
 * is used to present the value that is stored in each cell of the column, while editor property
 * is used to change the value in that cell. The concrete width of each column is stored in
 * TableColumn.
 * 
 */
public class TableColumn {

    /**
     * Property names passed to PropertyChangeListeners. TableColumnModelImpl recalculates its
     * total width only for COLUMN_WIDTH.
     */
    public static final String COLUMN_WIDTH = "columWidth";
    public static final String HEADER_VALUE = "headerValue";
    public static final String HEADER_RENDERER = "headerRenderer";
    public static final String CELL_RENDERER = "cellRenderer";

    protected int width;

    protected int minWidth;

    protected int maxWidth;

    protected int clipArea;

    protected int clipAreaMinDivider;

    protected int columnIndex;

    protected Object headerValue;

    protected TableColumnModel columnModel;

    protected TableCellRenderer headerRenderer;

    protected boolean headerRendererUpdated;

    protected TableCellRenderer cellRenderer;

    protected boolean rendererUpdated;

    protected TableCellEditor cellEditor;

    /**
     * Holds the relative width used by getRelativeWidth and setRelativeWidth; setPreferredWidth
     * never changes it.
     */
    protected double preferredWidth;

    private PropertyChangeSupport changeSupport;

    /**
     * This attribute indicates if the column header is shrinkable control or not.
     */
    protected boolean shrinkable;

    /**
     * This is a boolean indicator of the column state. If it is true then the column is in shrinked state and if false
     * it is in normal full sized state.
     */
    protected boolean shrinked;

    /**
     * Defines in which area of the column header component the shrinking control
     * is drawn.
     */
    protected Rectangle shrinkableControlBounds;

    /**
     * This is the shrinked width of the column if it is in shrinked state.
     */
    protected int shrinkedWidth;

    /**
     * Constracts a new TableColumn.
     */
    public TableColumn(int columnIndex) {
        // The default width of 60 equals the default minimum width.
        this(columnIndex, 60, null, null);
    }

    /**
     * Constracts a new TableColumn with specific width.
     */
    public TableColumn(int columnIndex, int width) {
        this(columnIndex, width, null, null);
    }

    /**
     * This constructor initializes a TableColumn.
     * 
     * @param columnIndex
     *            the index in the model
     * @param width
     *            the width the column
     * @param cellRenderer
     *            the renderer for the cell
     * @param cellEditor
     *            the editor for the cell
     */
    public TableColumn(int columnIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor) {
        // The order matters. changeSupport must exist before setWidth and setHeaderRenderer fire
        // events. minWidth and maxWidth must be set before setWidth clamps, and shrinked must be
        // false or setWidth is ignored. Example: new TableColumn(0, 20) ends with width 60.
        rendererUpdated = true;
        headerRendererUpdated = true;
        preferredWidth = 0.0D;
        shrinkable = false;
        shrinked = false;
        // With x 2 and width 8, LabelCellRenderer reserves a left inset of at least 10 for the
        // shrinking control.
        shrinkableControlBounds = PGUIUtilities.getRectangle(2, 0, 8, 16);
        // While shrinked, this value is both the reported width and the minimum width.
        shrinkedWidth = 12;
        changeSupport = new PropertyChangeSupport(this);
        this.cellRenderer = cellRenderer;
        this.cellEditor = cellEditor;
        this.columnIndex = columnIndex;
        clipArea = 0;
        clipAreaMinDivider = 3;
        minWidth = 60;
        // No upper limit until setMaxWidth is called.
        maxWidth = Integer.MAX_VALUE;
        setWidth(width);
        // Each column gets its own header renderer, created with this column as owner.
        setHeaderRenderer(getDefaultHeaderRenderer());
        headerValue = null;
    }

    /**
     * The method adds a PropertyChangeListener to the listener list.
     * 
     * @param listener
     *            the PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null)
            changeSupport = new PropertyChangeSupport(this);
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * The method returns the cell editor.
     */
    public TableCellEditor getCellEditor() {
        return cellEditor;
    }

    /**
     * The method returns the cell renderer.
     */
    public TableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * The method returns the clip area of the column.
     */
    public int getClipArea() {
        return clipArea;
    }

    /**
     * The method returns the minimum divider of the clip area.
     */
    public int getClipAreaMinDivider() {
        return clipAreaMinDivider;
    }

    /**
     * The method returns the index of the column.
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * The method returns the accociated column model.
     */
    public TableColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * The method creates and returns the default header cell renderer.
     */
    protected TableCellRenderer getDefaultHeaderRenderer() {
        return new LabelCellRenderer(this);
    }

    /**
     * The method returns the renderer for the header cell.
     */
    public TableCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    /**
     * The method returns the cell header value.
     */
    public Object getHeaderValue() {
        return headerValue;
    }

    /**
     * The method returns the maximum width of the column.
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * This method returns the minimum width of the column. This can be the minimum width of the column if it is in full
     * sized state or it is the shrinked width of the column if it is in shrinked state.
     * 
     * @see #setMinWidth(int)
     */
    public int getMinWidth() {
        // While shrinked this ignores minWidth, but setWidth does not change the stored width in
        // that state anyway.
        return isShrinked() ? getShrinkedWidth() : minWidth;
    }

    /**
     * Returns the relative width of the column.
     */
    public double getRelativeWidth() {
        return preferredWidth;
    }

    /**
     * This method returns the bounds in which the shrinking control is drawn inside the column header component.
     */
    public Rectangle getShrinkableControlBounds() {
        return shrinkableControlBounds;
    }

    /**
     * This method returns the shrinked width of the column if it is in shrinked state.
     */
    public int getShrinkedWidth() {
        return shrinkedWidth;
    }

    /**
     * This method gets the width of the column. This can be the preffered width of the column if it is in normal state
     * or it is the shrinked width if it is in shrinked state.
     * 
     * @see #setWidth(int)
     * @see #setPreferredWidth(int)
     */
    public int getWidth() {
        // The stored width is kept while shrinked, so unshrinking restores the earlier width.
        return isShrinked() ? getShrinkedWidth() : width;
    }

    /**
     * Indicates if the header renderer has been updated after its last usage.
     */
    public boolean isHeaderRendererUpdated() {
        return headerRendererUpdated;
    }

    /**
     * Indicates if the column renderer has been updated after its last usage.
     */
    public boolean isRendererUpdated() {
        return rendererUpdated;
    }

    /**
     * The method indicates if the column has resizale behavior. A shrinked column is not resizable. Otherwise, if the
     * column model is disabled for resizing, then all its columns are also unresizable.
     */
    public boolean isResizable() {
        // A column with no model is resizable unless it is shrinked.
        if (isShrinked())
            return false;

        if (columnModel != null)
            return columnModel.isResizable();
        return true;
    }

    /**
     * This method indicates if this column header is shrinkable control or not.
     */
    public boolean isShrinkable() {
        return shrinkable;
    }

    /**
     * This method indicates if the column is shrinked or not.
     */
    public boolean isShrinked() {
        return shrinked;
    }

    /**
     * The method removes a PropertyChangeListener from the listener list.
     * 
     * @param listener
     *            the PropertyChangeListener to be removed
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null)
            changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The method changes the width of the column to fit the header content.
     */
    public void resizeAndFit() {
        // The header is rendered with a null table and column 0. LabelCellRenderer then keeps the
        // column, colours and font from its last table render. The result is still clamped, so a
        // short header yields at least minWidth.
        Dimension dimension = getHeaderRenderer().getTableCellRendererComponent(null, getHeaderValue(), false, false,
                0, 0).getPreferredSize();
        setWidth(dimension.width);
    }

    /**
     * The method sets the cell editor.
     */
    public void setCellEditor(TableCellEditor editor) {
        cellEditor = editor;
    }

    /**
     * The method sets the cell renderer.
     */
    public void setCellRenderer(TableCellRenderer renderer) {
        TableCellRenderer old = cellRenderer;
        cellRenderer = renderer;
        changeSupport.firePropertyChange("cellRenderer", old, cellRenderer);
    }

    /**
     * The method sets clip area of the column.
     */
    public void setClipArea(int clip) {
        clipArea = clip;
    }

    /**
     * The method sets minimum clip divider.
     */
    public void setClipAreaMinDivider(int minDivider) {
        clipAreaMinDivider = minDivider;
    }

    /**
     * Sets the column index as a key for look up. Calling the method does not affect the index of the TableColumnModel.
     */
    public void setColumnIndex(int index) {
        columnIndex = index;
    }

    /**
     * The method sets the column model for the column.
     */
    public void setColumnModel(TableColumnModel model) {
        columnModel = model;
    }

    /**
     * Sets the header renderer.
     */
    public void setHeaderRenderer(TableCellRenderer renderer) {
        // Null is ignored, so a column always keeps a header renderer.
        if (renderer != null) {
            TableCellRenderer old = headerRenderer;
            headerRenderer = renderer;
            changeSupport.firePropertyChange("headerRenderer", old, headerRenderer);
        }
    }

    /**
     * This method is setting the header renderer updated state.
     */
    public void setHeaderRendererUpdated(boolean value) {
        headerRendererUpdated = value;
    }

    /**
     * The method sets the cell header value.
     */
    public void setHeaderValue(Object value) {
        Object old = headerValue;
        headerValue = value;
        changeSupport.firePropertyChange("headerValue", old, headerValue);
    }

    /**
     * The method sets the maximum width of the column.
     */
    public void setMaxWidth(int max) {
        // The maximum never drops below minWidth. Example: with minWidth 60, setMaxWidth(40)
        // stores 60.
        maxWidth = Math.max(minWidth, max);
        if (width > max)
            setWidth(max);
    }

    /**
     * The method sets the minimum width of the column.
     */
    public void setMinWidth(int min) {
        // Negative minimums are stored as 0.
        minWidth = Math.max(min, 0);
        if (width < min)
            setWidth(min);
    }

    /**
     * Sets the width to absolute value. This would have no effect if resizing of the column isn't allowed
     * (e.g. if the column model is not resizable or the column is shrinked).
     * 
     * @param width
     *            - the new width
     * 
     * @see #setWidth(int) setWidth(int)
     * @see com.zalnoren.pgui.table.TableColumnModel#setResizable(boolean) TableColumnModel#setResizable(boolean)
     * @see #setShrinked(boolean) setShrinked(boolean)
     */
    public void setPreferredWidth(int width) {
        // Unlike setWidth, this honours isResizable, so it is ignored for a shrinked column or a
        // non-resizable model.
        if (isResizable())
            setWidth(width);
    }

    /**
     * Sets the relative width of the column.
     * 
     * @param width
     *            - the new width
     * 
     * @see #setPreferredWidth(int)
     */
    public void setRelativeWidth(double width) {
        preferredWidth = width;
    }

    /**
     * Sets the renderer updated state of the column.
     */
    public void setRendererUpdated(boolean value) {
        rendererUpdated = value;
    }

    /**
     * Sets up the shrinking ability of this column.
     * 
     * @param shrinkable
     *            this indicates if this column header is shrinkable or not.
     */
    public void setShrinkable(boolean shrinkable) {
        if (this.shrinkable == shrinkable)
            return;

        boolean oldValue = this.shrinkable;
        this.shrinkable = shrinkable;
    }

    /**
     * Sets the shrink control bounds inside the header component of the column.
     */
    public void setShrinkableControlBounds(Rectangle shrinkableControlBounds) {
        // The values are copied into the existing Rectangle instead of replacing it. Null stores
        // empty bounds, which makes LabelCellRenderer neither reserve space nor paint the control.
        if (shrinkableControlBounds == null)
            this.shrinkableControlBounds.setBounds(0, 0, 0, 0);
        else
            this.shrinkableControlBounds.setBounds(shrinkableControlBounds);
    }

    /**
     * Sets the shrunk state of the column and notifies the listeners for the resulting width change. Once a column is
     * shrinked its width can't be changed.
     */
    public void setShrinked(boolean shrinked) {
        if (this.shrinked == shrinked)
            return;

        // A width event is fired because getWidth switches between the stored and shrinked width.
        // Example: width 120 and shrinkedWidth 12 fire 120 to 12 on shrinking.
        // TableColumnModelImpl relies on this event to update its total.
        int oldValue = getWidth();

        boolean oldState = this.shrinked;
        this.shrinked = shrinked;

        int newValue = getWidth();
        changeSupport
                .firePropertyChange(COLUMN_WIDTH, new Integer(oldValue), new Integer(newValue));
    }

    /**
     * Sets the shrinked width of the column.
     */
    public void setShrinkedWidth(int width) {
        if (shrinkedWidth == width)
            return;

        int oldWidth = shrinkedWidth;
        this.shrinkedWidth = width;
        if (isShrinked())
            changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(oldWidth), new Integer(width));
    }

    /**
     * This method sets the width of the column. In case the column is in normal state this will be the width of column.
     * If the column is in shrinked state the call has no effect and the current width will remain the shrinked one.
     * 
     * @see #getWidth()
     * @see #setPreferredWidth(int)
     */
    public void setWidth(int width) {
        int old = this.width;
        // Example: with min 60 and max 200, setWidth(30) stores 60 and setWidth(500) stores 200.
        // While shrinked nothing is stored, so no event fires.
        if (!isShrinked())
            this.width = Math.min(Math.max(width, getMinWidth()), getMaxWidth());

        // The width has changed, notify PropertyChangeListeners.
        if (this.width != old)
            changeSupport.firePropertyChange(COLUMN_WIDTH, new Integer(old), new Integer(this.width));

    }

    /**
     * Default header renderer. It paints the column's header text and, for shrinkable columns, a
     * triangle shrinking control at the left.
     */
    public static class LabelCellRenderer extends PLabel implements TableCellRenderer {

        private final TableColumn owner;
        protected Border border;

        protected TableColumn column;

        int[] xp;
        int[] yp;

        public LabelCellRenderer(final TableColumn owner) {
            super();
            this.owner = owner;
            this.column = owner;
            this.xp = new int[3];
            this.yp = new int[3];
        }

        /**
         * Example: control bounds at x 2 and width 8 give a left inset of at least 10, so the text
         * starts after the control.
         */
        public Insets getInsets() {
            Insets ins = super.getInsets();

            // Leave room on the left for the shrinking control
            if (column != null && column.isShrinkable()) {
                Rectangle bnd = column.getShrinkableControlBounds();
                if (bnd != null && !bnd.isEmpty()) {
                    ins.left = Math.max(ins.left, bnd.x + bnd.width);
                }
            }

            return ins;
        }

        public Component getTableCellRendererComponent(PTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            // With a null table or col -1, the column and colours from the previous call stay in
            // effect.
            if (table != null && col != -1) {
                column = table.getColumn(col);
                Component comp = table.getHeader();
                if (comp != null) {
                    setForeground(comp.getForeground());
                    setBackground(comp.getBackground());
                    setFont(comp.getFont());
                }
            }

            setHorizontalAlignment(CENTER);

            setBorder(border);
            String valueStr = null;
            // A shrinked shrinkable column shows no header text; a null value also shows as empty.
            if (value != null && (column == null || !column.isShrinkable() || !column.isShrinked())) {
                valueStr = value.toString();
            } else {
                valueStr = ""; //$NON-NLS-1$
            }
            setText(valueStr);

            return this;
        }

        public void paint(Graphics g) {
            super.paint(g);

            if (column != null && column.isShrinkable()) {
                Rectangle bnd = column.getShrinkableControlBounds();
                if (bnd != null && !bnd.isEmpty()) {
                    // The plain border insets are used here, not the enlarged left inset from
                    // getInsets, because only top and bottom matter for the control's height.
                    Insets insets = super.getInsets();
                    // Example: a 20-pixel header with 2-pixel top and bottom insets and bounds
                    // height 16 gives 16, and the triangle spans 14.
                    int height = Math.min(getHeight() - insets.top - insets.bottom, bnd.height);

                    int bx = bnd.x;
                    int by = insets.top;
                    int width = bnd.width;
                    int height_2 = height - 2;
                    Color background = getBackground();
                    Color shadow = UIManager.getColor("Defaults.shadowColor"); //$NON-NLS-1$
                    Color darkEdge = UIManager.getColor("Defaults.darkEdgeColor"); //$NON-NLS-1$
                    Color lightEdge = UIManager.getColor("Defaults.lightEdgeColor"); //$NON-NLS-1$

                    // A shrinked column shows the right-pointing triangle; otherwise the
                    // left-pointing one is drawn.
                    int shape = column.isShrinked() ? 3 : 7;

                    switch (shape) {
                        case 3: // right-pointing triangle
                            bx += 1;
                            height = height_2;

                            xp[0] = bx;
                            yp[0] = by;

                            // Example: with width 8 the tip sits at bx + 6, halfway down.
                            xp[1] = bx + width - (width / 3);
                            yp[1] = by + (height / 2);

                            xp[2] = bx;
                            yp[2] = by + height;
                            break;
                        case 7: // left-pointing triangle
                            bx -= 1;
                            height = height_2;

                            xp[0] = bx + (width / 3);
                            yp[0] = by + (height / 2);

                            xp[1] = bx + width;
                            yp[1] = by + height;

                            xp[2] = bx + width;
                            yp[2] = by;
                            break;
                    }

                    // The triangle is filled in the background colour and then outlined with three
                    // edges, each drawn one pixel lower than the filled points.
                    g.setColor(background);
                    g.fillPolygon(xp, yp, 3);

                    g.setColor(lightEdge);
                    g.drawLine(xp[2], yp[2] + 1, xp[0], yp[0] + 1);

                    g.setColor(shadow);
                    g.drawLine(xp[1], yp[1] + 1, xp[0], yp[0] + 1);

                    g.setColor(darkEdge);
                    g.drawLine(xp[1], yp[1] + 1, xp[2], yp[2] + 1);
                }
            }
        }

        public void updateUI() {
            super.updateUI();
            // The border is applied on the next getTableCellRendererComponent call, not
            // immediately.
            border = UIManager.getBorder("TableHeader.border"); //$NON-NLS-1$
        }

    }

}
