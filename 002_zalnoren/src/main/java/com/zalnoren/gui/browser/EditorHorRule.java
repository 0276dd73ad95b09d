/*
 * Draws a horizontal rule element in a document layout. layout sets the width from rule_width
 * (negative for a percentage of the available width, positive for pixels, zero for the full width)
 * and measures the height once from the font, and paint centres a bar of the rule thickness within
 * that height.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

class EditorHorRule extends Editor {
    private int font_idx;
    private int rule_thick;
    private int rule_width;
    private boolean flagNoShade;

    void layout(int maxw, boolean fixed) {
        int new_width = maxw;
        // E.g. rule_width -50 with maxw 600 gives 300.
        if (rule_width < 0)
            new_width = -new_width * rule_width / 100;
        else if (rule_width > 0)
            new_width = rule_width;
        // Height -1 from the constructor means not yet measured: font height + 2, raised to
        // thickness + 4; a font height of 14 gives 16, a thickness of 20 gives 24.
        if (height < 0) {
            doc.getFont(font_idx);
            FontMetrics fm = doc.getFontMetrics(font_idx);
            int new_height = fm.getHeight() + 2;
            if (rule_thick > new_height - 4) new_height = rule_thick + 4;
            height = new_height;
        }
        resize(new_width, height);
    }

    void paint(Graphics g) {
        g.setColor(color);
        // z centres the bar; with flagNoShade set it is a flat fill, otherwise a sunken 3D
        // rectangle.
        int z = (height - rule_thick) / 2;
        if (flagNoShade)
            g.fillRect(0, z, width - 1, rule_thick - 1);
        else
            g.draw3DRect(0, z, width - 1, rule_thick - 1, false);
    }

    void setColor(Color clr) {
        // white rules are darkened, blue rules are drawn white
        if (clr.equals(Color.white))
            clr = clr.darker().darker();
        else if (clr.equals(Color.blue))
            clr = Color.white;
        super.setColor(clr);
    }

    EditorHorRule(DocContainer doc, int width, int size, boolean shade, int fidx) {
        super(doc);
        font_idx = fidx;
        flagNoShade = shade;
        rule_width = width;
        rule_thick = size;
        height = -1;
    }
}
