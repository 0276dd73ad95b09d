package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Table cell renderer that renders cells as labels.
 */
public class TableCellRendererImpl extends PLabel implements TableCellRenderer {

    protected Border noFocusBorder;
    protected Border selectedBorder;

    protected Border focusBorder;

    protected Color unselectedForeground;
    protected Color unselectedBackground;

    protected Color selectedForeground;

    protected Color selectedBackground;
    protected PTable table;
    protected int column;
    protected int row;
    int cachedRow= -1;
    int cachedColumn= -1;

    /**
     * Updates the colors and borders from the UIManager.
     */
    public void updateUI() {
        // Set before super.updateUI so the flag is already in effect during that call.
        avoidRevalidate= true;                  //avoids revalidation
        super.updateUI();
        // Read after super.updateUI so these look-and-feel values are applied last and replace
        // whatever the superclass set.
        selectedForeground= UIManager.getColor("Table.selectionForeground");
        selectedBackground= UIManager.getColor("Table.selectionBackground");
        noFocusBorder= UIManager.getBorder("Table.noFocusCellHighlightBorder");
        selectedBorder= UIManager.getBorder("Table.selectedCellHighlightBorder");
        focusBorder= UIManager.getBorder("Table.focusCellHighlightBorder");
        setOpaque(true);
        setBorder(noFocusBorder);
    }

    /**
     * Set a default foreground
     *
     * @param color The color to use
     */

    public void setUnselectedForeground(Color color) {
        // Null means unselected cells use the table's foreground.
        unselectedForeground= color;
    }

    /**
     * Set a default background
     *
     * @param color The color to use
     */

    public void setUnselectedBackground(Color color) {
        // Null means unselected cells use the table's background.
        unselectedBackground= color;
    }

    /**
     * Returns a <i>rubber stamp</i> for rendering labels in a table.
     * The <i>rubber-stamp</i> component returned by this method is used to to paint
     * the cell at (row, column).
     *
     * @param table Render for this table
     * @param value Data value
     * @param isSelected If true render component using selected colors
     * @param hasFocus If true render component using focus border
     * @param row Render a cell of this row
     * @param column Render a cell of this column
     * @return This renderer
     */
    public Component getTableCellRendererComponent(PTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
        // The same instance is returned for every cell, so table, row and column always describe
        // the last cell rendered; getToolTipText reads these fields.
        this.table= table;
        this.column= column;
        this.row= row;
        // Selected cells take the table's selection colors and are marked opaque. Unselected cells
        // take the colors set through setUnselectedForeground/Background, or the table's colors
        // when those are null, and are marked opaque only when an unselected background is set.
        if(isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            setOpaque(true);
        } else {
            setForeground((unselectedForeground != null) ? unselectedForeground : table.getForeground());
            setBackground((unselectedBackground != null) ? unselectedBackground : table.getBackground());
            setOpaque(unselectedBackground != null);
        }
        if(hasFocus) {
            setBorder(focusBorder);
        } else {
            // A focused cell always gets focusBorder, even when selected. Otherwise selected cells
            // get selectedBorder and the rest get noFocusBorder.
            setBorder((isSelected) ? selectedBorder : noFocusBorder);
        }
        setEnabled(table.isEnabled());
        setFont(table.getFont());
        setValue(value);
        return this;
    }

    /**
     * Diferent value types are rendered in diferent ways
     * The default implementation renders all values
     *
     * @param value The value to render
     */

    protected void setValue(Object value) {
        // A null value renders as empty text; subclasses override this to format specific types.
        setText((value == null) ? "" : value.toString());
    }
    
    /**
     * Returns text representation of the table cell.
     * The text is shown as tool tip text if necessary.
     * 
     * @param evt MouseEvent
     *        The event to activate the tool tip
     * @return String
     *         The tool tip text for this cell
     */
    public String getToolTipText(MouseEvent evt) {
        String text= getText();
        if ((table != null) && (text != null) && (!text.equals(""))) {
            TableColumn column= table.getColumn(this.column);
            
            if (column != null) {
                // A tip is shown when the label's preferred width exceeds the column width, for
                // example 90 px of text in a 60 px column.
                int columnWidth= column.getWidth();
                Dimension dim= getPreferredSize();
                // check if the preffered width of the text is wider than the column
                if (columnWidth < dim.width) {
                    return text;
                }
                // check if the text is not fully visible
                Rectangle rect= table.getVisibleRect(); // visible Rectangle of the table
                
                if ((rect != null) && (!rect.isEmpty())) {
                    Rectangle cellRect= table.getCellBounds(row, this.column);
                    
                    // Only the span the text needs is tested. For example, a 200 px wide cell
                    // holding 80 px of text is checked over its first 80 px, so the tip appears
                    // only when the text itself is cut off.
                    if (cellRect.width > dim.width) {
                        cellRect.width= dim.width;
                    }
                    
                    if ((cellRect != null) && (!cellRect.isEmpty()) &&
                            (rect.intersects(cellRect)) &&
                            (!PGUIUtilities.isRectangleContainingRectangle(rect, cellRect))) {
                        return text;
                    }
                }
            }
        }
        // Falls back to the ordinary tool tip text when the text fits and is fully visible.
        return super.getToolTipText(evt);
    }
    
    /**
     * Get the location of the tool tip text: the point of the mouse event.
     *
     * @param evt The MouseEvent that will activate the tool tip
     * @return Point The point where the tool tip will be shown
     */
    public Point getToolTipLocation(MouseEvent evt) {
        if (evt == null) return null;
        // The tip is anchored at the mouse position; a null event yields null.
        return new Point(evt.getPoint());
    }
}
