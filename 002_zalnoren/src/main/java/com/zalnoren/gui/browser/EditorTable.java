/*
 * Builds, measures, lays out and paints a table whose cells are EditorTableCell editors, and
 * forwards input, selection, search and lifecycle calls to those cells. A parser-style caller
 * drives construction through the constructor, addTableRow, addTableCell, addCaption, addEditor
 * and the set* methods, then calls finishTable, which sizes the per-row and per-column arrays from
 * the final counts. After that, minMaxLayout computes column width ranges once and caches them in
 * tableMinMax. layout uses them to fix column widths, row heights, coordinates and the caption
 * position, and move and paint rely on those results. Cells are kept in cellInfos in the order
 * they were added, and most operations walk that list and then handle the caption last.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

class EditorTable extends Editor implements ActiveEditor, ImageObserver {
    /**
     * Vertical alignment codes stored in CellInfo.valign; layout compares valign against 2
     * (middle) and 1 (bottom) and treats anything else as top.
     */
    static final int ALIGN_MIDDLE = 2;
    static final int ALIGN_BOTTOM = 1;
    static final int ALIGN_TOP = 0;
    /**
     * Per-column widest content width, raised by minMaxLayout from zero (as allocated by
     * finishTable) to the largest value any cell needs.
     */
    private int[] colMaxWidth;
    /**
     * Per-column narrowest width the content can take, built up the same way as colMaxWidth.
     */
    private int[] colMinWidth;
    /**
     * Cached result of minMaxLayout used as a pair: width holds the minimum total table width and
     * height holds the maximum, both including borders, spacing and padding; null means not yet
     * computed.
     */
    private Dimension tableMinMax;
    /**
     * After layout each entry includes the row's spacing, both paddings and one border pixel, so
     * summing entries gives outer extents directly.
     */
    private int[] rowHeight;
    private int[] colWidth;
    /**
     * Row and column start offsets relative to the table's own origin, filled by layout.
     */
    private int[] rowCoord;
    private int[] colCoord;
    private int cell_padding;
    private int cell_spacing;
    private int border_size;
    /**
     * Negative means a percentage of the available width, positive a fixed pixel width, zero
     * automatic width.
     */
    private int table_width;
    private Color rowBgColor;
    private Color bgColor;
    private int row_valign;
    private int row_align;
    /**
     * Builder state for the cell currently being filled; addEditor reads cur_bgColor, cur_bgImage
     * and cur_cell, and addTableRow clears them.
     */
    private Color cur_bgColor;
    private EditorTableCell cur_cell;
    private int numCols;
    private int numRows;
    private int cur_col;
    private int cur_row;
    private int capHeight;
    private int capY;
    /**
     * 0 places the caption above the rows; any other value places it below.
     */
    private int capVAlign;
    private CellInfo caption;
    private Vector cellInfos;
    /**
     * Where the last search hit sits; read by an enclosing table when the hit is inside this
     * nested table.
     */
    private Point searchPosition;
    /**
     * Resume point for repeated searches: the cell index and the editor where the previous match
     * was found.
     */
    private int prevSearchCell;
    private Editor prevSearchEditor;
    /**
     * Cell index the previous drag event landed in; compared with startDragCell to decide which
     * cells to select or deselect.
     */
    private int prevDragCell;
    /**
     * Index of the cell where the current drag began, or -1 when no drag is in progress.
     */
    private int startDragCell = -1;
    private DocContainer docContainer;
    private Image cur_bgImage;
    private Image bgImage;
    private Image rowBgImage;

    /**
     * Returns the document y of the first row whose bottom lies below y, as a place to break a
     * page. For example, with rows at 4 and 30, both 26 high, and a relative y of 40, row 0 ends
     * at 30 and row 1 ends at 56, so the result is 30 plus the table's y. It returns -1 when y
     * falls in the first row or below every row.
     */
    int findPageBreak(int y) {
        int pos;
        // Converts the document coordinate to one relative to the table, matching rowCoord.
        y = y - location().y;
        for (pos = 0; pos < numRows && rowCoord[pos] + rowHeight[pos] <= y; pos++) {
            ;
        }
        if (pos > 0 && pos < numRows) {
            return rowCoord[pos] + location().y;
        }
        return -1;
    }

    /**
     * Finds the next match after the previous one, moving cell by cell in cellInfos order. On
     * success it selects one editor per search word and records searchPosition.
     */
    boolean search(String[] string, boolean matchCase, boolean wholeWordOnly) {
        Editor searchEditor = null;
        if (prevSearchEditor != null) {
            searchEditor = prevSearchEditor;
            // Steps past the word that matched last time so the same hit is not found again.
            if (searchEditor instanceof EditorWord) {
                searchEditor = searchEditor.getNext();
            }
            searchEditor = DocContainer.doSearch(searchEditor, string, matchCase, wholeWordOnly, false);
            // The rest of the previous cell held no more matches, so the scan continues from the
            // next cell.
            if (searchEditor == null) {
                prevSearchCell++;
                prevSearchEditor = null;
            }
        } else {
            // With no previous match the search starts over at the first cell.
            prevSearchCell = 0;
        }
        if (searchEditor == null) {
            int numCells = cellInfos.size();
            for (int cellNum = prevSearchCell; cellNum < numCells; cellNum++) {
                CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
                searchEditor = DocContainer.doSearch(currentCell.cell.getEditorListHead(), string, matchCase, wholeWordOnly, false);
                if (searchEditor != null) {
                    prevSearchCell = cellNum;
                    break;
                }
            }
        }
        if (searchEditor != null) {
            prevSearchEditor = searchEditor;
            if (searchEditor instanceof EditorWord) {
                searchPosition = searchEditor.location();
                int wordNum = 0;
                // Selects as many consecutive editors as there are search words, stopping early if
                // the chain runs out.
                while (wordNum < string.length && searchEditor != null) {
                    searchEditor.setSelected(true);
                    searchEditor = searchEditor.getNext();
                    wordNum++;
                }
            } else if (searchEditor instanceof EditorTable) {
                // A hit inside a nested table takes the position that the nested table recorded
                // for its own match.
                searchPosition = ((EditorTable) searchEditor).getSearchPosition();
            }
            return true;
        }
        return false;
    }

    Point getSearchPosition() {
        return searchPosition;
    }

    /**
     * Returns the first anchor editor found, checking this editor itself first, then each cell in
     * order, then the caption.
     */
    Editor getAnchorEditor(String anchorString) {
        Editor anchorEditor = super.getAnchorEditor(anchorString);
        if (anchorEditor != null) {
            return anchorEditor;
        }
        int numCells = cellInfos.size();
        int cellNum = 0;
        while (cellNum < numCells && anchorEditor == null) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            anchorEditor = currentCell.cell.getAnchorEditor(anchorString);
            cellNum++;
        }
        if (anchorEditor == null && caption != null) {
            anchorEditor = caption.cell.getAnchorEditor(anchorString);
        }
        return anchorEditor;
    }

    /**
     * Remaps two colours before storing them: white becomes a grey two steps darker, and blue
     * becomes white. White is tested first, so a darkened white is never remapped again.
     */
    void setColor(Color color) {
        if (color.equals(Color.white)) {
            color = color.darker().darker();
        }
        if (color.equals(Color.blue)) {
            color = Color.white;
        }
        super.setColor(color);
    }

    String getSelectedText() {
        StringBuffer selectedBuffer = new StringBuffer();
        int numCells = cellInfos.size();
        for (int i = 0; i < numCells; i++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(i);
            String cellText = DocContainer.doGetSelectedText(currentCell.cell.getEditorListHead());
            // Texts of one character or less are skipped. Each kept cell's text is followed by a
            // newline, so cells come out one per line with the caption last.
            if (cellText.length() > 1) {
                selectedBuffer.append(String.valueOf(cellText) + "\n");
            }
        }
        if (caption != null) {
            String captionText = DocContainer.doGetSelectedText(caption.cell.getEditorListHead());
            if (captionText.length() > 1) {
                selectedBuffer.append(String.valueOf(captionText) + "\n");
            }
        }
        return selectedBuffer.toString();
    }

    /**
     * Forwards the call to every cell and then to the caption; activeHide and activeShow below
     * follow the same pattern.
     */
    public void activeInterrupt() {
        int numCells = cellInfos.size();
        for (int i = 0; i < numCells; i++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(i);
            currentCell.cell.activeInterrupt();
        }
        if (caption != null) {
            caption.cell.activeInterrupt();
        }
    }

    public void activeHide() {
        int numCells = cellInfos.size();
        for (int i = 0; i < numCells; i++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(i);
            currentCell.cell.activeHide();
        }
        if (caption != null) {
            caption.cell.activeHide();
        }
    }

    public void activeShow() {
        int numCells = cellInfos.size();
        for (int i = 0; i < numCells; i++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(i);
            currentCell.cell.activeShow();
        }
        if (caption != null) {
            caption.cell.activeShow();
        }
    }

    /**
     * Applies the selection state to the table, every cell and the caption.
     */
    void setSelected(boolean selected) {
        super.setSelected(selected);
        int numCells = cellInfos.size();
        for (int i = 0; i < numCells; i++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(i);
            currentCell.cell.setSelected(selected);
            // Sends each cell a position of (-1, -1), above and to the left of its origin.
            currentCell.cell.mouseMoved(-1, -1);
        }
        if (caption != null) {
            caption.cell.setSelected(selected);
        }
        // Ends any drag in progress, so the next drag event starts a new range.
        startDragCell = -1;
    }

    /**
     * Extends the selection to the first or last cell by sending a drag event to that cell's
     * top-left or bottom-right corner, which mouseEvent then turns into cell selections. It needs
     * at least one cell and a completed layout, because it reads colCoord and rowCoord.
     */
    void selectTo(boolean toEnd) {
        CellInfo currentCell;
        if (toEnd) {
            currentCell = (CellInfo) cellInfos.elementAt(cellInfos.size() - 1);
        } else {
            currentCell = (CellInfo) cellInfos.elementAt(0);
        }
        // Same table-relative cell origin that mouseEvent uses for hit testing, so the synthetic
        // point lands inside the cell.
        int x = colCoord[currentCell.col] + cell_padding;
        int y = rowCoord[currentCell.row] + cell_padding + currentCell.add_y;
        int width = currentCell.cell.size().width;
        int height = currentCell.cell.size().height;
        if (toEnd) {
            mouseEvent(x + width - 1, y + height - 1, 2);
        } else {
            mouseEvent(x, y, 2);
        }
    }

    // eventType: 0 = click, 1 = move, 2 = drag
    private Editor mouseEvent(int xPos, int yPos, int eventType) {
        // Hit-tests the table-relative point against each cell and then the caption, and passes
        // the event to the hit cell in cell-local coordinates. Clicks and moves return the cell's
        // result. Drags update selection across cells in cellInfos order and return null.
        int numCells = cellInfos.size();
        if (eventType != 2) {
            // Any event other than a drag ends the drag, so the next drag event becomes a new
            // starting cell.
            startDragCell = -1;
        }
        // Runs one extra pass after the last cell to test the caption.
        for (int currentCell = 0; currentCell <= numCells; currentCell++) {
            int y;
            CellInfo currentCellInfo;
            int x;
            if (currentCell < numCells) {
                currentCellInfo = (CellInfo) cellInfos.elementAt(currentCell);
                x = colCoord[currentCellInfo.col] + cell_padding;
                y = rowCoord[currentCellInfo.row] + cell_padding + currentCellInfo.add_y;
            } else if (caption != null) {
                currentCellInfo = caption;
                x = cell_padding;
                y = capY + cell_padding;
            } else {
                break;
            }
            int width = currentCellInfo.cell.size().width;
            int height = currentCellInfo.cell.size().height;
            if (xPos >= x && xPos < x + width && yPos >= y && yPos < y + height) {
                if (eventType == 0) {
                    return currentCellInfo.cell.mouseClicked(xPos - x, yPos - y);
                }
                if (eventType == 1) {
                    return currentCellInfo.cell.mouseMoved(xPos - x, yPos - y);
                }
                // Drags over the caption are ignored.
                if (currentCell == numCells) {
                    break;
                }
                // The first drag hit records the starting cell and begins selection inside it.
                if (startDragCell < 0) {
                    prevDragCell = currentCell;
                    startDragCell = currentCell;
                    currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                } else {
                    // Still inside the same cell, so only that cell's internal selection changes.
                    if (prevDragCell == currentCell) {
                        currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        return null;
                    }
                    CellInfo prevCellInfo = (CellInfo) cellInfos.elementAt(prevDragCell);
                    CellInfo cellInfo;
                    // Current and previous cells both lie on or after the start cell, so the
                    // selection grows or shrinks forward from the start.
                    if ((startDragCell < currentCell && startDragCell <= prevDragCell) || (startDragCell <= currentCell && startDragCell < prevDragCell)) {
                        if (prevDragCell < currentCell) {
                            // When leaving the start cell, its selection is extended to its
                            // bottom-right corner. Then every cell up to the current one is
                            // selected whole. For example, with start 2, previous 2 and current 5,
                            // cell 2 is dragged to its corner, cells 3 and 4 are selected, and
                            // cell 5 is dragged to the pointer.
                            if (prevDragCell == startDragCell) {
                                prevCellInfo.cell.mouseDragged(prevCellInfo.cell.size().width - 1, prevCellInfo.cell.size().height - 1);
                                prevDragCell++;
                            }
                            for (int i = prevDragCell; i < currentCell; i++) {
                                prevCellInfo = (CellInfo) cellInfos.elementAt(i);
                                prevCellInfo.cell.setSelected(true);
                            }
                            // true tells the current cell that it lies after the start cell.
                            currentCellInfo.cell.setDragStart(true);
                            currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        } else if (startDragCell == currentCell) {
                            // Dragged back into the start cell, so all cells after it up to the
                            // previous one are cleared.
                            prevCellInfo.cell.setSelected(false);
                            for (int i = currentCell + 1; i < prevDragCell; i++) {
                                prevCellInfo = (CellInfo) cellInfos.elementAt(i);
                                prevCellInfo.cell.setSelected(false);
                            }
                            currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        } else if (startDragCell < currentCell) {
                            // Moved backward but still after the start cell: the cells from the
                            // current one to the one before the previous are cleared, and the
                            // current cell is dragged again to the pointer.
                            prevCellInfo.cell.setSelected(false);
                            for (int i = currentCell; i < prevDragCell; i++) {
                                prevCellInfo = (CellInfo) cellInfos.elementAt(i);
                                prevCellInfo.cell.setSelected(false);
                            }
                            currentCellInfo.cell.setDragStart(true);
                            currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        }
                    } else if ((startDragCell > currentCell && startDragCell >= prevDragCell) || (startDragCell >= currentCell && startDragCell > prevDragCell)) {
                        if (prevDragCell > currentCell) {
                            if (prevDragCell == startDragCell) {
                                // Leaving the start cell backward extends its selection to its
                                // top-left corner.
                                prevCellInfo.cell.mouseDragged(0, 0);
                                prevDragCell--;
                            }
                            for (int i = prevDragCell; i > currentCell; i--) {
                                cellInfo = (CellInfo) cellInfos.elementAt(i);
                                cellInfo.cell.setSelected(true);
                            }
                            // false tells the current cell that it lies before the start cell.
                            currentCellInfo.cell.setDragStart(false);
                            currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        } else if (startDragCell == currentCell) {
                            for (int i = prevDragCell; i < currentCell; i++) {
                                cellInfo = (CellInfo) cellInfos.elementAt(i);
                                cellInfo.cell.setSelected(false);
                            }
                            currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        } else if (startDragCell > currentCell) {
                            for (int i = prevDragCell; i < currentCell; i++) {
                                cellInfo = (CellInfo) cellInfos.elementAt(i);
                                cellInfo.cell.setSelected(false);
                            }
                            currentCellInfo.cell.setDragStart(false);
                            currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                        }
                    } else if (startDragCell > prevDragCell && startDragCell < currentCell) {
                        for (int i = prevDragCell; i < startDragCell; i++) {
                            cellInfo = (CellInfo) cellInfos.elementAt(i);
                            cellInfo.cell.setSelected(false);
                        }
                        CellInfo startCellInfo = (CellInfo) cellInfos.elementAt(startDragCell);
                        startCellInfo.cell.mouseDragged(startCellInfo.cell.size().width - 1, startCellInfo.cell.size().height - 1);
                        for (int i = startDragCell + 1; i < currentCell; i++) {
                            cellInfo = (CellInfo) cellInfos.elementAt(i);
                            cellInfo.cell.setSelected(true);
                        }
                        currentCellInfo.cell.setDragStart(true);
                        currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                    } else if (startDragCell < prevDragCell && startDragCell > currentCell) {
                        for (int i = prevDragCell; i > startDragCell; i--) {
                            cellInfo = (CellInfo) cellInfos.elementAt(i);
                            cellInfo.cell.setSelected(false);
                        }
                        CellInfo startCellInfo = (CellInfo) cellInfos.elementAt(startDragCell);
                        startCellInfo.cell.mouseDragged(0, 0);
                        for (int i = currentCell + 1; i < startDragCell; i++) {
                            cellInfo = (CellInfo) cellInfos.elementAt(i);
                            cellInfo.cell.setSelected(true);
                        }
                        currentCellInfo.cell.setDragStart(false);
                        currentCellInfo.cell.mouseDragged(xPos - x, yPos - y);
                    }
                    // Remembered so the next drag event can tell which direction the pointer
                    // moved.
                    prevDragCell = currentCell;
                }
                break;
            }
        }
        return null;
    }

    void mouseDragged(int xPos, int yPos) {
        mouseEvent(xPos, yPos, 2);
    }

    Editor mouseMoved(int xPos, int yPos) {
        return mouseEvent(xPos, yPos, 1);
    }

    Editor mouseClicked(int xPos, int yPos) {
        return mouseEvent(xPos, yPos, 0);
    }

    /**
     * Draws the outer border, then every non-empty cell that meets the clip rectangle (background,
     * image, inset border and content), then the caption.
     */
    void paint(Graphics graphics) {
        Rectangle clip = graphics.getClipBounds();
        int numCells = cellInfos.size();
        if (numCells == 0) {
            return;
        }
        // Taken as the column count from the last cell's column plus one; used only to find the
        // last cell of each row when stepping through the background image.
        int lastColNum = ((CellInfo) cellInfos.elementAt(numCells - 1)).col + 1;
        graphics.setColor(color);
        // One 3D rectangle is drawn per border pixel, each nested one pixel inside the last. The
        // caption's height is left out of the box, which is shifted down by capHeight when the
        // caption sits on top.
        if (capVAlign == 0) {
            for (int i = 0; i < border_size; i++) {
                graphics.draw3DRect(i, capHeight + i, width - i * 2 - 1, (height - capHeight) - i * 2 - 1, true);
            }
        } else {
            for (int i = 0; i < border_size; i++) {
                graphics.draw3DRect(i, i, width - i * 2 - 1, (height - capHeight) - i * 2 - 1, true);
            }
        }
        int cellMinX = 0;
        int cellMinY = 0;
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCellInfo = (CellInfo) cellInfos.elementAt(cellNum);
            if (!currentCellInfo.cell.isEmpty()) {
                int cellX = colCoord[currentCellInfo.col];
                int cellY = rowCoord[currentCellInfo.row];
                // The spanned row heights and column widths include spacing and the border pixel,
                // so those are subtracted once here to get the cell's inner box. Spans reaching
                // past the table are cut at numCols and numRows.
                int width = (-cell_spacing) - (border_size <= 0 ? 0 : 1);
                int height = (-cell_spacing) - (border_size <= 0 ? 0 : 1);
                for (int colNum = 0; colNum < currentCellInfo.colspan && currentCellInfo.col + colNum < numCols; colNum++) {
                    width += colWidth[currentCellInfo.col + colNum];
                }
                for (int rowNum = 0; rowNum < currentCellInfo.rowspan && currentCellInfo.row + rowNum < numRows; rowNum++) {
                    height += rowHeight[currentCellInfo.row + rowNum];
                }
                // Skips cells entirely outside the clip rectangle.
                if (clip.x <= cellX + width && clip.y <= cellY + height && cellX <= clip.x + clip.width && cellY <= clip.y + clip.height) {
                    if (currentCellInfo.bgColor != null) {
                        graphics.setColor(currentCellInfo.bgColor);
                        graphics.fillRect(cellX, cellY, width, height);
                    }
                    Image cellImage = currentCellInfo.cell.getImage();
                    int minCellWidth = currentCellInfo.cell.size().width;
                    // The image area is five pixels taller than the cell content.
                    int minCellHeight = currentCellInfo.cell.size().height + 5;
                    if (cellImage != null) {
                        if (backImage != null) {
                            int rowNum = (cellNum + 1) / lastColNum;
                            // This is true only when cellNum + 1 is a multiple of lastColNum,
                            // meaning the cell ends a row. For example, with 3 columns, cell 2
                            // gives 1 >= ceil(1), while cell 3 gives 1 < ceil(1.33). Only then
                            // does the source y move down one cell height, wrapping to 0 past the
                            // image height.
                            if (rowNum >= Math.ceil((double) (cellNum + 1) / (double) lastColNum)) {
                                cellMinY += minCellHeight;
                                if (cellMinY > backImage.getHeight(this)) {
                                    cellMinY = 0;
                                }
                            }
                        }
                        graphics.drawImage(cellImage, cellX, cellY, cellX + minCellWidth, cellY + minCellHeight, 0, 0, minCellWidth, minCellHeight, this);
                    } else if (backImage != null) {
                        // Copies the region of the background image at (cellMinX, cellMinY) into
                        // the cell. cellMinX stays 0, so every cell in a row uses the same strip.
                        graphics.drawImage(backImage, cellX, cellY, cellX + minCellWidth, cellY + minCellHeight, cellMinX, cellMinY, cellMinX + minCellWidth, cellMinY + minCellHeight, this);
                        int rowNum = (cellNum + 1) / lastColNum;
                        if (rowNum >= Math.ceil((double) (cellNum + 1) / (double) lastColNum)) {
                            cellMinY += minCellHeight;
                            if (cellMinY > backImage.getHeight(this)) {
                                cellMinY = 0;
                            }
                        }
                    }
                    graphics.setColor(color);
                    if (border_size > 0) {
                        // An inset 3D frame one pixel outside the inner box, drawn only when the
                        // table has a border.
                        graphics.draw3DRect(cellX - 1, cellY - 1, width + 1, height + 1, false);
                    }
                    int x = cellX + cell_padding;
                    int y = cellY + cell_padding;
                    // Moves the origin to the cell's content corner (padding plus vertical
                    // alignment offset) so the cell paints in its own coordinates, then restores
                    // it.
                    graphics.translate(x, y + currentCellInfo.add_y);
                    currentCellInfo.cell.paint(graphics);
                    graphics.translate(-x, -y - currentCellInfo.add_y);
                }
            }
        }
        // The caption is painted at x 0 and capY without background or frame.
        if (caption != null) {
            int cellX = 0;
            int cellY = capY;
            int width = caption.cell.size().width;
            int height = caption.cell.size().height;
            if (clip.x <= cellX + width && clip.y <= cellY + height && cellX <= clip.x + clip.width && cellY <= clip.y + clip.height) {
                int x = cellX + cell_padding;
                int y = cellY + cell_padding;
                graphics.translate(x, y + caption.add_y);
                caption.cell.paint(graphics);
                graphics.translate(-x, -y - caption.add_y);
            }
        }
    }

    /**
     * Places each cell at its absolute position: the table origin plus its column and row offsets,
     * padding and alignment offset. It needs layout to have filled colCoord and rowCoord.
     */
    void move(int xPos, int yPos) {
        super.move(xPos, yPos);
        int numCells = cellInfos.size();
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            int x = colCoord[currentCell.col] + xPos + cell_padding;
            int y = rowCoord[currentCell.row] + yPos + cell_padding;
            currentCell.cell.translate(x, y + currentCell.add_y);
        }
        if (caption != null) {
            caption.cell.translate(xPos + cell_padding, yPos + cell_padding + capY);
        }
    }

    /**
     * Computes column widths for the given available width, lays out each cell at its spanned
     * width, derives row heights, then assigns coordinates, the caption position, the table size
     * and each cell's vertical offset.
     */
    void layout(int maxWidth, boolean skip) {
        if (skip) {
            return;
        }
        // Computes the cached column ranges on first use; finishTable must already have allocated
        // the arrays.
        if (tableMinMax == null) {
            minMaxLayout();
        }
        // Clears the previous result, since row heights are later raised by comparison and spacing
        // is added with +=.
        for (int i = 0; i < numCols; i++) {
            colWidth[i] = 0;
            colCoord[i] = 0;
        }
        for (int i = 0; i < numRows; i++) {
            rowHeight[i] = 0;
            rowCoord[i] = 0;
        }
        if (table_width < 0) {
            // A negative table_width is a percentage, so for example an available width of 800
            // with table_width -50 becomes 800 * 50 / 100 = 400.
            maxWidth = (-maxWidth) * table_width / 100;
        } else if (table_width > 0) {
            maxWidth = table_width;
        }
        // If the target is at least the maximum total, automatic tables or an exact fit take the
        // maximum widths. Otherwise the extra width is shared in proportion to each column's
        // maximum, after removing the border, spacing and padding overhead.
        if (maxWidth >= tableMinMax.height) {
            if (table_width == 0 || maxWidth == tableMinMax.height) {
                for (int colNum = 0; colNum < numCols; colNum++) {
                    colWidth[colNum] = colMaxWidth[colNum];
                }
            } else {
                int iwidth = maxWidth - (border_size * 2 + cell_spacing * (numCols + 1) + cell_padding * 2 * numCols + (border_size <= 0 ? 0 : numCols - 1));
                int iMaxWidth = tableMinMax.height - (border_size * 2 + cell_spacing * (numCols + 1) + cell_padding * 2 * numCols + (border_size <= 0 ? 0 : numCols - 1));
                for (int colNum = 0; colNum < numCols; colNum++) {
                    if (iMaxWidth <= 0) {
                        colWidth[colNum] = colMaxWidth[colNum];
                    } else {
                        // Running remainders make rounding leftovers go to later columns, so the
                        // last column takes the rest. For example, with an inner width of 300 and
                        // maximums 100 and 50 (sum 150), column 0 gets 200, leaving 100 over 50,
                        // so column 1 gets 100.
                        colWidth[colNum] = colMaxWidth[colNum] * iwidth / iMaxWidth;
                    }
                    iwidth -= colWidth[colNum];
                    iMaxWidth -= colMaxWidth[colNum];
                }
            }
        } else if (maxWidth <= tableMinMax.width) {
            for (int colNum = 0; colNum < numCols; colNum++) {
                colWidth[colNum] = colMinWidth[colNum];
            }
        } else {
            // Between the two totals, each column gets its minimum plus a share of the slack in
            // proportion to its (max - min) range. For example, with slack 50 over ranges 60 and
            // 40, the columns get 30 and then 20.
            int iwidth = maxWidth - tableMinMax.width;
            int minMaxWidth = tableMinMax.height - tableMinMax.width;
            for (int colNum = 0; colNum < numCols; colNum++) {
                int colMin = colMinWidth[colNum];
                int colMax = colMaxWidth[colNum];
                if (minMaxWidth > 0) {
                    colWidth[colNum] = colMin + ((colMax - colMin) * iwidth) / minMaxWidth;
                } else {
                    colWidth[colNum] = colMinWidth[colNum];
                }
                minMaxWidth -= colMax - colMin;
                iwidth -= (colWidth[colNum] - colMin);
            }
        }
        int numCells = cellInfos.size();
        // Cells are laid out at the summed width of the columns they span, cut at the table edge,
        // so their heights are known before rows are sized.
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            int colspan = currentCell.colspan;
            if (currentCell.col + colspan > numCols) {
                colspan = numCols - currentCell.col;
            }
            int cellWidth = 0;
            for (int colNum = 0; colNum < colspan; colNum++) {
                cellWidth += colWidth[currentCell.col + colNum];
            }
            currentCell.cell.layout(cellWidth, cellWidth);
        }
        // Single-row cells are processed first so each row takes its tallest cell (content or set
        // height). Spanning cells then add only what those rows still lack.
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            int rowSpan = currentCell.rowspan;
            if (currentCell.row + rowSpan > numRows) {
                rowSpan = numRows - currentCell.row;
            }
            if (rowSpan <= 1) {
                int cellHeight = currentCell.cell.size().height;
                if (currentCell.set_height > cellHeight) {
                    cellHeight = currentCell.set_height;
                }
                if (cellHeight > rowHeight[currentCell.row]) {
                    rowHeight[currentCell.row] = cellHeight;
                }
            }
        }
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            int rowspan = currentCell.rowspan;
            if (currentCell.row + rowspan > numRows) {
                rowspan = numRows - currentCell.row;
            }
            if (rowspan > 1) {
                int cellHeight = currentCell.cell.size().height;
                if (currentCell.set_height > cellHeight) {
                    cellHeight = currentCell.set_height;
                }
                int rowHeightSum = 0;
                for (int rowNum = 0; rowNum < rowspan; rowNum++) {
                    rowHeightSum += rowHeight[currentCell.row + rowNum];
                }
                if (rowHeightSum < cellHeight) {
                    // The missing height is spread in proportion to the current heights of the
                    // spanned rows. If all of them are still zero, it is split evenly instead.
                    if (rowHeightSum > 0) {
                        for (int rowNum = 0; rowNum < rowspan; rowNum++) {
                            rowHeight[currentCell.row + rowNum] += ((cellHeight - rowHeightSum) * rowHeight[currentCell.row + rowNum]) / rowHeightSum;
                        }
                    } else {
                        cellHeight = cellHeight / rowspan;
                        for (int rowNum = 0; rowNum < rowspan; rowNum++) {
                            rowHeight[currentCell.row + rowNum] = rowHeight[currentCell.row + rowNum] + cellHeight;
                        }
                    }
                }
            }
        }
        // Column starts begin after the border and one spacing. Each width gains spacing, both
        // paddings and one pixel when bordered. For example, with border 1, spacing 3, padding 1
        // and contents 50 and 70, the columns start at 4 and 60 and the table is 136 wide, equal
        // to the overhead formula 16 plus 120.
        int iCoord = border_size + cell_spacing;
        for (int colNum = 0; colNum < numCols; colNum++) {
            colCoord[colNum] = iCoord;
            colWidth[colNum] += cell_spacing + cell_padding * 2 + (border_size <= 0 ? 0 : 1);
            iCoord += colWidth[colNum];
        }
        // Adds the closing border, less the pixel already counted in the last column's width.
        iCoord += border_size - (border_size <= 0 ? 0 : 1);
        capHeight = 0;
        if (caption != null) {
            // The caption is laid out to the full table width less its padding, and its height
            // includes spacing and padding.
            caption.cell.layout(iCoord - cell_padding * 2, iCoord - cell_padding * 2);
            capHeight = caption.cell.size().height + cell_spacing + cell_padding * 2;
        }
        int jCoord = border_size + cell_spacing;
        // With the caption on top, the rows start below it.
        if (capVAlign == 0) {
            capY = 0;
            jCoord += capHeight;
        }
        for (int rowNum = 0; rowNum < numRows; rowNum++) {
            rowCoord[rowNum] = jCoord;
            rowHeight[rowNum] += cell_spacing + cell_padding * 2 + (border_size <= 0 ? 0 : 1);
            jCoord += rowHeight[rowNum];
        }
        jCoord += border_size - (border_size <= 0 ? 0 : 1);
        // Otherwise the caption sits after the last row and the border.
        if (capVAlign != 0) {
            capY = jCoord;
            jCoord += capHeight;
        }
        resize(iCoord, jCoord);
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            // The available inner height is the sum of the spanned row heights less one copy of
            // the spacing, padding and border extras. The cell is then offset within it by valign:
            // half the free space for middle, all of it for bottom, none for top.
            int rowHeightSum = -cell_spacing - cell_padding * 2 - (border_size <= 0 ? 0 : 1);
            for (int rowNum = 0; rowNum < currentCell.rowspan && currentCell.row + rowNum < numRows; rowNum++) {
                rowHeightSum += rowHeight[currentCell.row + rowNum];
            }
            int cellHeight = currentCell.cell.size().height;
            if (currentCell.valign == 2) {
                currentCell.add_y = (rowHeightSum - cellHeight) / 2;
            } else if (currentCell.valign == 1) {
                currentCell.add_y = rowHeightSum - cellHeight;
            } else {
                currentCell.add_y = 0;
            }
        }
    }

    /**
     * Computes each column's minimum and maximum width from the cells and returns the table's
     * minimum and maximum total widths; the result is cached, so later calls return the same
     * Dimension.
     */
    Dimension minMaxLayout() {
        if (tableMinMax != null) {
            return tableMinMax;
        }
        int numCells = cellInfos.size();
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            int colspan = currentCell.colspan;
            if (currentCell.col + colspan > numCols) {
                colspan = numCols - currentCell.col;
            }
            // Single-column cells come first so that each column holds the largest min and max of
            // its own cells before spanning cells are shared out.
            if (colspan <= 1) {
                currentCell.cell.minMaxLayout();
                int colMin = currentCell.cell.minWidth;
                int colMax = currentCell.cell.maxWidth;
                // A positive set width replaces the content maximum but never goes below the
                // content minimum.
                if (currentCell.set_width > 0) {
                    if (currentCell.set_width >= colMin) {
                        colMax = currentCell.set_width;
                    } else {
                        colMax = colMin;
                    }
                }
                if (colMinWidth[currentCell.col] < colMin) {
                    colMinWidth[currentCell.col] = colMin;
                }
                if (colMaxWidth[currentCell.col] < colMax) {
                    colMaxWidth[currentCell.col] = colMax;
                }
            }
        }
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            int colspan = currentCell.colspan;
            if (currentCell.col + colspan > numCols) {
                colspan = numCols - currentCell.col;
            }
            if (colspan > 1) {
                currentCell.cell.minMaxLayout();
                int colMin = currentCell.cell.minWidth;
                int colMax = currentCell.cell.maxWidth;
                if (currentCell.set_width > 0) {
                    if (currentCell.set_width >= colMin) {
                        colMax = currentCell.set_width;
                    } else {
                        colMax = colMin;
                    }
                }
                int colSumMin = 0;
                int colSumMax = 0;
                for (int colNum = 0; colNum < colspan; colNum++) {
                    colSumMin += colMinWidth[currentCell.col + colNum];
                    colSumMax += colMaxWidth[currentCell.col + colNum];
                }
                // If the spanned columns' minimums are too small for this cell, the shortfall is
                // spread by each column's spare room (max - min) when the maximums can cover it.
                // Otherwise the maximums are scaled to the cell minimum. If all minimums are zero,
                // the cell minimum is split evenly.
                if (colSumMin < colMin) {
                    if (colSumMin > 0) {
                        if (colSumMax >= colMin) {
                            int adjustWidth = colMin - colSumMin;
                            int adjustMaxWidth = colSumMax - colSumMin;
                            for (int colNum = 0; colNum < colspan; colNum++) {
                                int colNumMin = colMinWidth[currentCell.col + colNum];
                                int colNumMax = colMaxWidth[currentCell.col + colNum];
                                if (adjustMaxWidth > 0) {
                                    colMinWidth[currentCell.col + colNum] += ((colNumMax - colNumMin) * adjustWidth) / adjustMaxWidth;
                                }
                                adjustMaxWidth -= colNumMax - colNumMin;
                                adjustWidth -= colMinWidth[currentCell.col + colNum] - colNumMin;
                            }
                        } else {
                            for (int colNum = 0; colNum < colspan; colNum++) {
                                colMinWidth[currentCell.col + colNum] = (colMaxWidth[currentCell.col + colNum] * colMin) / colSumMax;
                            }
                        }
                    } else {
                        colMin = colMin / colspan;
                        for (int colNum = 0; colNum < colspan; colNum++) {
                            colMinWidth[currentCell.col + colNum] = colMin;
                        }
                    }
                }
                // The maximums are grown the same way, in proportion to each column's current
                // maximum, or split evenly if all are zero.
                if (colSumMax < colMax) {
                    if (colSumMax > 0) {
                        for (int colNum = 0; colNum < colspan; colNum++) {
                            colMaxWidth[currentCell.col + colNum] += ((colMax - colSumMax) * colMaxWidth[currentCell.col + colNum]) / colSumMax;
                        }
                    } else {
                        colMax = colMax / colspan;
                        for (int colNum = 0; colNum < colspan; colNum++) {
                            colMaxWidth[currentCell.col + colNum] = colMax;
                        }
                    }
                }
            }
        }
        // Fixed overhead: two outer borders, numCols + 1 spacings, padding on both sides of every
        // column, and one pixel per gap between columns when bordered.
        int colSumMin = border_size * 2 + cell_spacing * (numCols + 1) + cell_padding * 2 * numCols + (border_size <= 0 ? 0 : numCols - 1);
        int colSumMax = colSumMin;
        for (int colNum = 0; colNum < numCols; colNum++) {
            colSumMin += colMinWidth[colNum];
            colSumMax += colMaxWidth[colNum];
        }
        // A fixed table width that holds at least the minimum turns every column into a fixed
        // width (min equals max), and both totals become table_width. If the maximums fit, they
        // are scaled up to fill the inner width. Otherwise each column gets its minimum plus a
        // share of the slack in proportion to its range.
        if (table_width > 0 && colSumMin <= table_width) {
            if (table_width >= colSumMax) {
                int borderWidth = border_size * 2 + cell_spacing * (numCols + 1) + cell_padding * 2 * numCols + (border_size <= 0 ? 0 : numCols - 1);
                int adjustWidth = table_width - borderWidth;
                int adjustMaxWidth = colSumMax - borderWidth;
                for (int colNum = 0; colNum < numCols; colNum++) {
                    int colMax = colMaxWidth[colNum];
                    if (adjustMaxWidth > 0) {
                        colMaxWidth[colNum] = (colMax * adjustWidth) / adjustMaxWidth;
                        colMinWidth[colNum] = colMaxWidth[colNum];
                    }
                    adjustWidth -= colMaxWidth[colNum];
                    adjustMaxWidth -= colMax;
                }
            } else {
                int adjustWidth = table_width - colSumMin;
                int adjustMaxWidth = colSumMax - colSumMin;
                for (int colNum = 0; colNum < numCols; colNum++) {
                    int colMin = colMinWidth[colNum];
                    int colMax = colMaxWidth[colNum];
                    if (adjustMaxWidth > 0) {
                        colMinWidth[colNum] = colMin + ((colMax - colMin) * adjustWidth) / adjustMaxWidth;
                        colMaxWidth[colNum] = colMinWidth[colNum];
                    }
                    adjustMaxWidth -= colMax - colMin;
                    adjustWidth -= colMaxWidth[colNum] - colMin;
                }
            }
            colSumMin = table_width;
            colSumMax = table_width;
        }
        tableMinMax = new Dimension(colSumMin, colSumMax);
        return tableMinMax;
    }

    /**
     * Adds an editor to the open cell and opens an implicit one-by-one cell if none is open. The
     * editor takes the cell's background colour, or the table's colour when the cell has none, and
     * the current background image if one is set.
     */
    void addEditor(Editor editor) {
        if (cur_cell == null) {
            addTableCell(1, 1, 0, 0);
        }
        cur_cell.addEditor(editor);
        if (cur_bgColor != null) {
            editor.setBackColor(cur_bgColor);
        } else {
            editor.setBackColor(bgColor);
        }
        if (cur_bgImage != null) {
            editor.setBackImage(cur_bgImage);
        }
    }

    /**
     * Allocates the layout arrays from the final row and column counts. It must follow all
     * addTableCell calls and precede minMaxLayout and layout. minMaxLayout relies on the fresh
     * zero values.
     */
    void finishTable() {
        colWidth = new int[numCols];
        rowHeight = new int[numRows];
        colCoord = new int[numCols];
        rowCoord = new int[numRows];
        colMinWidth = new int[numCols];
        colMaxWidth = new int[numCols];
    }

    /**
     * Makes the caption the open cell, so following addEditor calls fill it. Clearing the current
     * colours makes its editors use the table colour.
     */
    void addCaption(int capAlign) {
        capVAlign = capAlign;
        cur_bgColor = null;
        cur_bgImage = null;
        cur_cell = new EditorTableCell();
        caption = new CellInfo(cur_cell, 0, 0, 1, 1, -1, -1);
    }

    /**
     * Opens a new cell at the next free column of the current row and applies the row's vertical
     * alignment and background colour to it.
     */
    void addTableCell(int colspan, int rowspan, int setWidth, int setHeight) {
        int prevCol;
        // A cell arriving before any row starts the first row implicitly.
        if (cur_row < 0) {
            cur_row = 0;
        }
        int numCells = cellInfos.size();
        prevCol = -1;
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            // Moves the column past any cell from an earlier row whose rowspan still covers this
            // row and overlaps the new cell's columns. For example, a rowspan-2 cell at column 0
            // in row 0 pushes a row-1 cell to column 1. The prevCol test makes each jump go to a
            // column further right.
            if (currentCell.row < cur_row && currentCell.row + currentCell.rowspan > cur_row && currentCell.col >= cur_col && cur_col + colspan > currentCell.col && prevCol < currentCell.col) {
                cur_col = currentCell.col + currentCell.colspan;
                prevCol = currentCell.col;
                cellNum = 0;
            }
        }
        cur_cell = new EditorTableCell();
        CellInfo newCell = new CellInfo(cur_cell, cur_col, cur_row, colspan, rowspan, setWidth, setHeight);
        cellInfos.addElement(newCell);
        setCellVAlign(row_valign);
        if (rowBgColor != null) {
            setCellBgColor(rowBgColor);
        } else {
            setCellBgColor(bgColor);
        }
        // numCols grows only by the cell's first column; spans past the last counted column are
        // cut wherever they are used.
        numRows = cur_row + 1;
        if (cur_col + 1 > numCols) {
            numCols = cur_col + 1;
        }
        cur_col += colspan;
    }

    /**
     * Same placement as the other overload, but the cell also gets an image loaded from imgStr.
     * The background colour is set only when the row has one, with no fallback to the table
     * colour.
     */
    void addTableCell(int colspan, int rowspan, int setWidth, int setHeight, String imgStr) {
        int prevCol;
        if (cur_row < 0) {
            cur_row = 0;
        }
        int numCells = cellInfos.size();
        prevCol = -1;
        for (int cellNum = 0; cellNum < numCells; cellNum++) {
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(cellNum);
            if (currentCell.row < cur_row && currentCell.row + currentCell.rowspan > cur_row && currentCell.col >= cur_col && cur_col + colspan > currentCell.col && prevCol < currentCell.col) {
                cur_col = currentCell.col + currentCell.colspan;
                prevCol = currentCell.col;
                cellNum = 0;
            }
        }
        cur_cell = new EditorTableCell();
        cur_cell.setImage(getImage(imgStr));
        CellInfo newCell = new CellInfo(cur_cell, cur_col, cur_row, colspan, rowspan, setWidth, setHeight);
        cellInfos.addElement(newCell);
        setCellVAlign(row_valign);
        if (rowBgColor != null) {
            setCellBgColor(rowBgColor);
        }
        numRows = cur_row + 1;
        if (cur_col + 1 > numCols) {
            numCols = cur_col + 1;
        }
        cur_col += colspan;
    }

    /**
     * Resolves the source against the document base and returns null for a malformed URL. A loaded
     * image is registered with the container.
     */
    private Image getImage(String imgSrc) {
        URL url = null;
        try {
            url = new URL(doc.getDocumentBase(), imgSrc);
        } catch (MalformedURLException e) {
            return null;
        }
        BrowserURLLoader loader = new BrowserURLLoader(url);
        Image image = loader.getImage();
        if (image != null) {
            docContainer.registerImage(image);
        }
        return image;
    }

    void setCellPadding(int p) {
        cell_padding = p;
    }

    void setCellSpacing(int s) {
        cell_spacing = s;
    }

    /**
     * Sets the colour of the most recently added cell and keeps it as the colour for editors added
     * afterwards; it does nothing when no cell is open.
     */
    void setCellBgColor(Color color) {
        if (cur_cell != null) {
            int numCells = cellInfos.size() - 1;
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(numCells);
            currentCell.bgColor = color;
            cur_bgColor = color;
        }
    }

    void setCellBgImage(String imgSrc) {
        URL url = null;
        try {
            url = new URL(doc.getDocumentBase(), imgSrc);
        } catch (MalformedURLException e) {
            return;
        }
        BrowserURLLoader loader = new BrowserURLLoader(url);
        Image image = loader.getImage();
        if (image != null) {
            docContainer.registerImage(image);
        }
        setCellBgImage(image);
    }

    /**
     * Sets the image that addEditor gives to editors added afterwards.
     */
    void setCellBgImage(Image bgImage) {
        cur_bgImage = bgImage;
        if (cur_cell != null) {
            int numCells = cellInfos.size() - 1;
            cur_bgImage = bgImage;
        }
    }

    /**
     * Applies the alignment code to the most recently added cell if one is open.
     */
    void setCellVAlign(int valign) {
        if (cur_cell != null) {
            int numCells = cellInfos.size() - 1;
            CellInfo currentCell = (CellInfo) cellInfos.elementAt(numCells);
            currentCell.valign = valign;
        }
    }

    void setRowBgColor(Color color) {
        rowBgColor = color;
    }

    void setRowBgImage(String imgSrc) {
        URL url = null;
        try {
            url = new URL(doc.getDocumentBase(), imgSrc);
        } catch (MalformedURLException e) {
            return;
        }
        BrowserURLLoader loader = new BrowserURLLoader(url);
        Image image = loader.getImage();
        if (image != null) {
            docContainer.registerImage(image);
        }
        rowBgImage = image;
    }

    /**
     * Stored until addTableCell copies it into each new cell of the row.
     */
    void setRowVAlign(int valign) {
        row_valign = valign;
    }

    /**
     * Loads the table background image, and also the current cell image. prepareImage names this
     * table as the observer, so imageUpdate can repaint once loading completes.
     */
    public void setBackGroundImage(String imgSrc) {
        URL url = null;
        try {
            url = new URL(doc.getDocumentBase(), imgSrc);
        } catch (MalformedURLException e) {
            return;
        }
        BrowserURLLoader loader = new BrowserURLLoader(url);
        Image image = loader.getImage();
        if (image != null) {
            docContainer.registerImage(image);
            docContainer.prepareImage(image, this);
        }
        bgImage = image;
        setCellBgImage(image);
    }

    // Loading has finished once ALLBITS, ERROR or ABORT is set.
    public boolean imageUpdate(Image image, int statusFlags, int x, int y, int width, int height) {
        // Repaints only when the table background image has fully arrived. The return value
        // follows the ImageObserver rule that true asks for more updates.
        if (image == bgImage && (statusFlags & ImageObserver.ALLBITS) != 0) {
            doc.repaintEditor(this);
        }
        return ((statusFlags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) == 0) ? true : false;
    }

    int getRowAlign() {
        return row_align;
    }

    /**
     * Starts a new row: column 0, no open cell (so the next addEditor opens one), cleared cell
     * colours, and defaults of row alignment 1 and middle vertical alignment, with the row
     * background taken from the table.
     */
    void addTableRow() {
        cur_row++;
        cur_col = 0;
        cur_cell = null;
        cur_bgColor = null;
        cur_bgImage = null;
        row_align = 1;
        row_valign = 2;
        rowBgColor = bgColor;
        rowBgImage = bgImage;
    }

    void setRowAlign(int align) {
        row_align = align;
    }

    /**
     * cur_row starts at -1 so the first addTableRow or addTableCell yields row 0. Spacing defaults
     * to 3 and padding to 1, and width follows the table_width sign convention.
     */
    EditorTable(DocContainer dc, int width, int border, Color color) {
        super(dc);
        prevDragCell = -1;
        prevSearchEditor = null;
        prevSearchCell = 0;
        searchPosition = null;
        row_align = 1;
        row_valign = 2;
        bgColor = null;
        rowBgColor = null;
        bgImage = null;
        rowBgImage = null;
        cell_spacing = 3;
        cell_padding = 1;
        table_width = width;
        border_size = border;
        cur_row = -1;
        cur_col = 0;
        numCols = 0;
        numRows = 0;
        cur_cell = null;
        cur_bgColor = null;
        cur_bgImage = null;
        cellInfos = new Vector();
        tableMinMax = null;
        caption = null;
        capY = 0;
        capHeight = 0;
        bgColor = color;
        docContainer = dc;
    }
}
