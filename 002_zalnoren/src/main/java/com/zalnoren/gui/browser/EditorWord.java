/*
 * Draws one word of inline text within a laid-out document. layout measures font metrics once,
 * marked by height being -1 until then, and decides whether a leading space is drawn. Both paint
 * forms use the selection colors when the word is selected. One paints in document coordinates
 * through VisDocument and the other at a local origin. A vertical offset set by
 * setVerticalPosition is added to the reported baseline but subtracted when drawing, so it shifts
 * the word against the line's baseline.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

final class EditorWord extends Editor
{
    /**
     * Includes the leading space only when layout decided to draw it.
     */
    String getSelectedText() {
        if (this.doLeadingSpace) return " " + this.text;
        return this.text;
    }
    
    void layout(int x, boolean at_left_edge) {
        // A space before the word is drawn only if the word is marked as following a space and is
        // not at the left edge.
        this.doLeadingSpace = !at_left_edge && this.is_space;
        // Metrics are taken only on the first layout, so setVerticalPosition must be called before
        // then to affect base_line.
        if (this.height < 0) {
            final FontMetrics fm = this.doc.getFontMetrics(this.font_idx);
            this.height = fm.getHeight() + 2;
            this.base_line = fm.getHeight() - fm.getDescent() + this.add_base;
            try {
                this.space_width = fm.stringWidth(" ");
            }
            catch (Exception e) {
                // If measuring fails, the space falls back to 10 pixels and the text to "**" at 20
                // pixels.
                this.space_width = 10;
            }
            try {
                this.text_width = fm.stringWidth(this.text);
            }
            catch (Exception e) {
                this.text = "**";
                this.text_width = 20;
            }
        }
        // Example: a text width of 30 and a space width of 4 give a width of 34 when the space is
        // drawn.
        if (this.doLeadingSpace) {
            this.width = this.text_width + this.space_width;
        }
        else {
            this.width = this.text_width;
        }
    }
    
    int getBaseLine() {
        return this.base_line;
    }
    
    void paint(final Graphics gc, final VisDocument vdoc) {
        Color fgColor = this.color;
        final Font font = this.doc.getFont(this.font_idx);
        if (this.selected) {
            gc.setColor(this.doc.getSelBackColor());
            gc.fillRect(this.ox, this.oy, this.width, this.height);
            fgColor = this.doc.getSelColor();
        }
        else if (this.backColor != null) {
            gc.setColor(this.backColor);
            gc.fillRect(this.ox, this.oy, this.width, this.height);
        }
        if (this.doLeadingSpace) {
            // The y position removes add_base again, so the text sits at the font baseline inside
            // a box whose reported baseline is offset.
            vdoc.drawString(gc, " " + this.text, font, fgColor, this.ox, this.oy + this.base_line - this.add_base, this.width, this.underline, this.strikeout, this.selected);
        }
        else {
            vdoc.drawString(gc, this.text, font, fgColor, this.ox, this.oy + this.base_line - this.add_base, this.width, this.underline, this.strikeout, this.selected);
        }
    }
    
    /**
     * Paints at a local origin. Underline and strikeout lines span the full width, including any
     * leading space.
     */
    void paint(final Graphics gc) {
        if (this.selected) {
            gc.setColor(this.doc.getSelBackColor());
            gc.fillRect(0, 0, this.width, this.height);
            gc.setColor(this.doc.getSelColor());
        }
        else {
            if (this.backColor != null) {
                gc.setColor(this.backColor);
                gc.fillRect(0, 0, this.width, this.height);
            }
            gc.setColor(this.color);
        }
        gc.setFont(this.doc.getFont(this.font_idx));
        final int y = this.base_line - this.add_base;
        if (this.doLeadingSpace) {
            gc.drawString(" " + this.text, 0, y);
        }
        else {
            gc.drawString(this.text, 0, y);
        }
        if (this.underline) {
            gc.drawLine(0, y + 1, this.width, y + 1);
        }
        if (this.strikeout) {
            gc.drawLine(0, y - 4, this.width, y - 4);
        }
    }
    
    void setSelected(final boolean selected) {
        // Repaints only on a change, moving the word's box from document to view coordinates by
        // subtracting the scroll position.
        if (selected != this.selected) {
            super.setSelected(selected);
            final Point off = this.doc.getScrollPosition();
            this.doc.repaint(this.ox - off.x, this.oy - off.y, this.width, this.height);
        }
    }
    
    void setVerticalPosition(final int pos) {
        // Each step is 8 pixels. Example: pos 1 gives 8, and a negative pos gives a negative
        // offset.
        this.add_base = 8 * pos;
    }
    
    void setStrikeout() {
        this.strikeout = true;
    }
    
    void setUnderline() {
        this.underline = true;
    }
    
    EditorWord(final DocContainer dc, final int font, final String text, final boolean is_space) {
        super(dc);
        this.add_base = 0;
        this.is_space = false;
        this.underline = false;
        this.strikeout = false;
        this.text = text;
        this.font_idx = font;
        this.is_space = is_space;
        // -1 marks the metrics as not yet measured. layout fills them in.
        this.height = -1;
    }
    
    private String text;
    private int font_idx;
    private int space_width;
    private int text_width;
    private int add_base;
    private int base_line;
    private boolean is_space;
    private boolean underline;
    private boolean strikeout;
    private boolean doLeadingSpace;
}
