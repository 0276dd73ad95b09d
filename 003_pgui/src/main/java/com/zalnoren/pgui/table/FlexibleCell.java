package com.zalnoren.pgui.table;

/**
 * A cell value of a PFlexibleTable that spans several columns.
 */
public interface FlexibleCell {

    /**
     * Returns the number of columns the cell spans.
     */
    int getCellWidth();
}
