/*
 * Renders each tree-table cell as a label. getTreeTableCellRendererComponent records the table,
 * row, column, focus and selection, then sets the text, foreground, enabled state and font, and
 * returns this same instance every time. paint fills the selection background and draws a dashed
 * focus outline, both starting after the icon, then lets the label draw on top. getToolTipText
 * uses the row and column from the last configure call, so a tooltip always describes the cell
 * most recently set up.
 */
package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * This class is default implemetation of <code>TreeTableCellRenderer</code>.
 * 
 */
public class TreeTableCellRendererImpl extends PLabel implements TreeTableCellRenderer {
        /**
         * Set by each configure call; paint uses it to pick the selected or unselected background.
         */
        protected boolean               selected;
        protected Color                 textSelectionColor,
                                        textNonSelectionColor,
                                        backgroundSelectionColor,
                                        backgroundNonSelectionColor,
                                        borderSelectionColor;
        /**
         * Table, column and row from the last configure call; only getToolTipText reads them, to
         * find the column width and the cell rectangle.
         */
        protected PTreeTable              treeTable;
        protected int                   column,
                                        row;
        /**
         * When focusBorderPainted is true, the focus outline starts at x 0 and surrounds the icon;
         * when false, it starts where the text begins.
         */
        private boolean                 hasFocus,
                                        focusBorderPainted;
        
        /**
         * cache of last working row 
         */
        int cachedRow=-1 ;
        /**
         * cache of last working column
         */
        int cachedColumn=-1 ;

        /**
         * The background colour for unselected cells is not set here, so it stays null unless
         * setBackgroundNonSelectionColor is called, and paint then fills nothing for those cells.
         */
        public void updateUI(){
                avoidRevalidate=true;
                super.updateUI();
                setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
                setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
                setTextNonSelectionColor(UIManager.getColor("Tree.foreground"));
                setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
                // Requires UIManager to map "Tree.focusBorderPainted" to a Boolean; the cast and
                // unboxing fail on a missing or other-typed value.
                focusBorderPainted=((Boolean)UIManager.get("Tree.focusBorderPainted")).booleanValue();
                setBorder(new EmptyBorder(2,2,2,2));
                setOpaque(false);
        }

        public TreeTableCellRendererImpl(){
                super();
        }

        public void setTextSelectionColor(Color newColor){
                textSelectionColor = newColor;
        }

        public Color getTextSelectionColor(){
                return textSelectionColor;
        }

        public void setTextNonSelectionColor(Color newColor){
                textNonSelectionColor = newColor;
        }

        public Color getTextNonSelectionColor(){
                return textNonSelectionColor;
        }

        public void setBackgroundSelectionColor(Color newColor){
                backgroundSelectionColor = newColor;
        }

        public Color getBackgroundSelectionColor() {
                return backgroundSelectionColor;
        }

        public void setBackgroundNonSelectionColor(Color newColor){
                backgroundNonSelectionColor = newColor;
        }

        public Color getBackgroundNonSelectionColor(){
                return backgroundNonSelectionColor;
        }

        public void setBorderSelectionColor(Color newColor){
                borderSelectionColor = newColor;
        }

        public Color getBorderSelectionColor(){
                return borderSelectionColor;
        }

        /**
         * treeTable must be non-null, because its enabled state and font are read. The expanded
         * and leaf arguments do not change the result.
         */
        public Component getTreeTableCellRendererComponent(PTreeTable treeTable, Object value, boolean selected, boolean hasFocus, int row, int column, boolean expanded, boolean leaf){
                this.treeTable = treeTable;
                this.column = column;
                this.row = row;
                this.hasFocus = hasFocus;

                // A null value becomes empty text. Empty text makes getTextOffset return 0 and
                // turns off the custom tooltip.
                setText(value!=null ? value.toString() : "");
                setForeground(selected ? getTextSelectionColor() : getTextNonSelectionColor());
                setEnabled(treeTable.isEnabled());
                setFont(treeTable.getFont());

                this.selected = selected;

                return this;
        }

        public void paint(Graphics g){
                Color bgColor = selected ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor();

               // -1 means the text offset has not been computed yet, so the focus branch computes
               // it only when the background branch did not.
               int offset=-1;
                if (bgColor != null){
                        // Fill in background if selected.
                        offset=getTextOffset();
                        g.setColor(bgColor);
                        // Example: a 16-pixel icon, an icon-text gap of 4 and a width of 100 give
                        // offset 19, so the fill runs from x 19 with width 80.
                        g.fillRect(offset, 0, getWidth()-1-offset, getHeight());
                }

                if (hasFocus){
                        if(focusBorderPainted){
                                offset=0;
                        }else if (offset==-1){
                                offset=getTextOffset();
                        }
                        Color color = getBorderSelectionColor();
                        if (color != null) {
                                g.setColor(color);
                                PGUIUtilities.drawDashedRect(g, offset, 0, getWidth()-1-offset, getHeight());
                        }
                }

                // The label paints last, so its icon and text appear over the background and focus
                // outline.
                super.paint(g);
        }

   private int getTextOffset(){
                Icon icon=getIcon();
                // The offset is 0 when there is no icon or no text. Math.max keeps a gap of 0 from
                // lowering the offset below the icon width.
                return (icon !=null && getText()!=null && getText().length()>0 ) ? icon.getIconWidth()+Math.max(0, getIconTextGap()-1) : 0;
        }

        public Dimension getPreferredSize(){
                Dimension d = super.getPreferredSize();
                // The extra 3 pixels also count in getToolTipText's fit test, so text within 3
                // pixels of the column width already gets a tooltip.
                if (d != null)
                        d.width += 3;
                return d;
        }

        /**
         * Returns the current tooltip of the cell.
         * If the column is narrower than the cell text, or the TreeTable is
         * scrolled not to show the cell entirely, the cell text is shown as a tooltip.
         */
        public String getToolTipText(MouseEvent evt){
                String tipText = getText();
                if((treeTable != null) && (tipText != null) && !tipText.equals("")){
                        // The column index is passed to treeTable.getColumn, so it is the column
                        // stored by the last configure call.
                        TreeTableColumn col = treeTable.getColumn(column);
                        if(col != null){
                                // text does not fit in the column
                                if(col.getWidth() < getPreferredSize().width)
                                        return tipText;
                        
                                // Second case: the cell overlaps the visible area but is not fully
                                // inside it, meaning it is partly scrolled out of view.
                                Rectangle tableVisiblePart = treeTable.getVisibleRect();
                                if((tableVisiblePart!= null) && !tableVisiblePart.isEmpty()){
                                        Rectangle cellVisiblePart = treeTable.getCellRect(row, column);
                                        if((cellVisiblePart != null) && !cellVisiblePart.isEmpty()){
                                                if(tableVisiblePart.intersects(cellVisiblePart)){
                                                        if(!PGUIUtilities.isRectangleContainingRectangle(tableVisiblePart, cellVisiblePart)){
                                                                return tipText;
                                                        }
                                                 }
                                        }
                                }
                        }
                }

                // In every other case, including empty text or no table yet, the tooltip set on
                // the label itself is used.
                return super.getToolTipText(evt);
        }
                
        /**
         * Returns the location of the mouse event as the tooltip location.
         *
         * @param evt event that triggers tooltip appearance
         * @return location of the mouse event, or null if there is no event.
         */
        public Point getToolTipLocation(MouseEvent evt){
                // A null event gives a null location; otherwise the tooltip is placed at the mouse
                // point.
                if(evt == null)
                        return null;
                
                return new Point(evt.getPoint());
        }

}
