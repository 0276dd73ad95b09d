package com.zalnoren.gui;

import com.zalnoren.pgui.PMenuItem;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Specialized menu item, which shows number before its name.  </p>
 * This is suitable sometimes when all the options available as menu items could be
 * reached also by giving the corresponding number + enter  - this is done in some
 * floating windows for example.
 */
public class CNumberedMenuItem extends PMenuItem {

    /**
     * Shared with the sibling items; this item's position in it gives its number.
     */
    private Vector vect; //holds his neighbours

    private Font selectedFont;
    private static Font deselectedFont;

    private long lastToolTipTime = System.currentTimeMillis();
    private Point oldPoint;

    /**
     * <p> This constructor associates this button with some external
     * vector that should hold all the objects that would be numbered
     * when this components gets visualized.  </p>
     * It is to be used when all numbers
     * makes sense after the last element is added  -
     * i.e. if the last element is deleted all others are
     * renumbered.
     */
    public CNumberedMenuItem(String text, Vector holder) {
        super(text);
        vect = holder;
    }

    public String getText() {
        String text = super.getText();
        if (vect == null) {
            return text;
        }

        // Renumbered on each call from the 1-based position, e.g. the third item shows "3. Open"
        // with mnemonic '3'. From the tenth item on, forDigit returns '\0', so there is no digit
        // mnemonic.
        int ind = vect.indexOf(this)+1;
        char c = Character.forDigit(ind, 10);
        // Set only when it changed, since getText is called on every repaint.
        if (getMnemonic()!=c) {
            setMnemonic(c);
        }

        return ind+". "+text;
    }

    public String getSimpleText() {
        return super.getText();
    }

    public Point getToolTipLocation(MouseEvent e) {
        long millis = System.currentTimeMillis();
        // Moves the tooltip at most every 100 ms and otherwise returns the last point, so it does
        // not follow every mouse move.
        if (millis-lastToolTipTime > 100)  {
            lastToolTipTime = millis;
            Point p = e.getPoint();
            //slightly right from the position, not to overlap with the numbered item
            oldPoint = new Point(p.x+15, p.y);
        }
        //else dont change the point
        return oldPoint;
    }

}
