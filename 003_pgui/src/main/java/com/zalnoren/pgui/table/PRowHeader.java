package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.UIManager;

/**
 * The row header of a PTable: one cell per table row, painted with the header renderer, which
 * gets the row index as its value.
 */
public class PRowHeader extends PComponent {

    private static final String uiKey = "RowHeaderUI";

    protected PTable table;

    protected TableCellRenderer headerRenderer = new TableColumn.LabelCellRenderer(null);

    /**
     * False until the UI of the renderer component has been updated after a look and feel change.
     */
    protected boolean rendererUpdated;

    /**
     * Constructs a row header; the table sets itself with setTable.
     */
    public PRowHeader() {
        updateUI();
    }

    public TableCellRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    public PTable getTable() {
        return table;
    }

    public String getUIKey() {
        return uiKey;
    }

    public boolean isRendererUpdated() {
        return rendererUpdated;
    }

    public void setRendererUpdated(boolean updated) {
        rendererUpdated = updated;
    }

    /**
     * Connects the row header to its table.
     */
    public void setTable(PTable table) {
        this.table = table;
        updateTable();
    }

    /**
     * Lays out and repaints the row header, after the rows of the table changed.
     */
    public void updateTable() {
        revalidate();
        repaint();
    }

    public void updateUI() {
        super.updateUI();
        rendererUpdated = false;
        setUI(UIManager.getUI(this));
    }
}
