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
 * A single renderer instance is reused for every cell, so each call must reset colours, opacity,
 * border, font and text, or values from the previous cell would carry over.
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
    int cachedRow = -1;
    int cachedColumn = -1;

    public Component getTableCellRendererComponent(PTable tab, Object val, boolean isSelected, boolean hasFocus, int row, int column) {

        // Only the most recently rendered cell is remembered; getToolTipText measures that cell,
        // not the one under the mouse.
        table = tab;
        this.column = column;
        this.row = row;
        if (isSelected) {
            setForeground(tab.getSelectionForeground());
            setBackground(tab.getSelectionBackground());
            setOpaque(true);
        } else {
            // A colour set through setUnselectedForeground or setUnselectedBackground overrides
            // the table's colour; null falls back to the table.
            setForeground((unselectedForeground == null ? tab.getForeground() : unselectedForeground));
            setBackground((unselectedBackground == null ? tab.getBackground() : unselectedBackground));
            // Unselected cells are transparent so the table background shows through, unless an
            // unselected background is set; selected cells paint their own selection colour.
            setOpaque(unselectedBackground != null);
        }

        if (hasFocus) {
            // Focus takes precedence over selection when choosing the border.
            setBorder(focusBorder);
        } else {
            setBorder(isSelected ? selectedBorder : noFocusBorder);
        }

        setEnabled(tab.isEnabled());
        setFont(tab.getFont());

        setValue(val);

        return this;
    }

    public Point getToolTipLocation(MouseEvent event) {
        // The tooltip is shown at the mouse position
        return event == null ? null : new Point(event.getPoint());
    }

    /**
     * The cell text is returned as the tooltip only when it cannot be fully seen, because the
     * column is narrower than the text or the cell is partly scrolled out of view.
     */
    public String getToolTipText(MouseEvent event) {
        String tipText = getText();

        // Don't show tooltip if not able to check if it needs to or component is initializing
        if (table == null || tipText == null || tipText.equals(""))
            return super.getToolTipText(event);

        TableColumn tableColumn = table.getColumn(column);
        if (tableColumn == null)
            return super.getToolTipText(event);

        // Show tooltip if the column is smaller than it needs to be for it to display its value
        int columnWidth = tableColumn.getWidth();
        Dimension dimension = getPreferredSize();
        // Example: a column 60 wide with a preferred width of 85 clips the text, so the full text
        // becomes the tooltip.
        if (columnWidth < dimension.width)
            return tipText;

        Rectangle tableRect = table.getVisibleRect();
        if (tableRect == null || tableRect.isEmpty())
            return super.getToolTipText(event);

        // The width is clamped to the preferred width so blank space after the text being scrolled
        // off does not produce a tooltip.
        Rectangle cellRect = table.getCellBounds(row, column);
        // Limit the cell rectangle to the preferred size of the renderer
        if (cellRect != null && cellRect.width > dimension.width)
            cellRect.width = dimension.width;

        // Check if the current cell is visible, if not we don't really need to show tooltip
        // If current cell is visible, check if the cell's value isn't entirely displayed
        if (cellRect == null || cellRect.isEmpty() || !tableRect.intersects(cellRect)
                || PGUIUtilities.isRectangleContainingRectangle(tableRect, cellRect))
            return super.getToolTipText(event);

        // In this case, cell is visible but its value is not fully displayed
        return tipText;
    }

    public void setUnselectedBackground(Color color) {
        unselectedBackground = color;
    }

    public void setUnselectedForeground(Color color) {
        unselectedForeground = color;
    }

    protected void setValue(Object val) {
        // Null shows as empty text, which also suppresses the tooltip.
        setText((val == null) ? "" : val.toString()); //$NON-NLS-1$
    }

    public void updateUI() {
        avoidRevalidate = true;
        super.updateUI();
        selectedForeground = UIManager.getColor("Table.selectionForeground"); //$NON-NLS-1$
        selectedBackground = UIManager.getColor("Table.selectionBackground"); //$NON-NLS-1$
        // Borders are re-read on every look change, so the new look applies from the next rendered
        // cell.
        noFocusBorder = UIManager.getBorder("Table.noFocusCellHighlightBorder"); //$NON-NLS-1$
        selectedBorder = UIManager.getBorder("Table.selectedCellHighlightBorder"); //$NON-NLS-1$
        focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder"); //$NON-NLS-1$

        // Resets to the unfocused state; each render call sets opacity and border per cell again.
        setOpaque(true);
        setBorder(noFocusBorder);
    }

}
