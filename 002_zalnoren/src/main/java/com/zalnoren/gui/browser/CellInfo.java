/*
 * Holds one table cell with its grid position, row and column spans, set width and height,
 * background color and vertical offset for span layout.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;

// Used by rowspan/colspan logic
class CellInfo {
	EditorTableCell cell;
	int col;
	int row;
	int rowspan;
	int colspan;
	int set_width;
	int set_height;
	Color bgColor = null;
	int valign = 2;
	int add_y = 0;

	/**
	 * Takes colspan before rowspan, the reverse of the field order.
	 */
	CellInfo(EditorTableCell cell, int col, int row, int colspan, int rowspan, 
		 int width, int height) {
	    this.col = col;
	    this.row = row;
	    this.rowspan = rowspan;
	    this.colspan = colspan;
	    this.cell = cell;
	    set_width = width;
	    set_height = height;
	}
}
