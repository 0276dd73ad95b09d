/*
 * Renders tabs of a PTabbedPane with a 7-pixel slanted corner, reusing one PButton for every tab.
 * getTabRendererComponent copies a tab's icon, font, enabled state and text, sets colours and a
 * placement border through setNewColors, and rotates the text for side placements. setTabActive
 * later switches the colours and the model's selected flag. paint fills the cut-off corner with
 * the pane background and draws the edges, and contains treats that same triangle as outside the
 * tab.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TabRendererImpl2 extends PButton implements TabRenderer {
    static protected Border emptyBorderTB;
    static protected Border emptyBorderLR;
    static protected Border emptyBorderB;
    static protected Border emptyBorderR;

    protected Color selectedFg, selectedBg;
    protected Color unselectedBg, unselectedFg;
    protected Color lightEdge, darkEdge;

    protected PTabbedPane tabbedpane;

    /**
     * Probe for java.awt.Graphics2D; any failure leaves it null, and the constructor picks
     * different side borders depending on the result.
     */
    static Class gr2D = null;

    static {
        try {
            gr2D = Class.forName("java.awt.Graphics2D");
        } catch(Throwable th) {
        }
    }

    /**
     * Statics are replaced on every construction. When Graphics2D loaded, the side borders get
     * padding in the first and third arguments only, and the return skips the fallback side
     * borders below.
     */
    public TabRendererImpl2() {
        emptyBorderTB = new EmptyBorder(0, 3, 0, 7);
        emptyBorderB = new EmptyBorder(0, 3, 0, 7);
        setOpaque(true);
        
        if(gr2D != null) {
            emptyBorderLR = new EmptyBorder(7, 0, 3, 0);
            emptyBorderR = new EmptyBorder(3, 0, 7, 0); 
			return;
        }
        emptyBorderLR = new EmptyBorder(3, 6, 8, 3);
        emptyBorderR = new EmptyBorder(3, 2, 8, 6);
    }

    public void updateUI() {
        super.updateUI();

        selectedFg = UIManager.getColor("TabbedPane.foreground");
        unselectedFg = UIManager.getColor("TabbedPane.unselectedForeground");
        selectedBg = UIManager.getColor("TabbedPane.background");
        // Each channel of selectedBg is scaled to 80% and truncated, so (200, 150, 255) becomes
        // (160, 120, 204). Because its channels are read, TabbedPane.background must be defined.
        unselectedBg = new Color((int)(selectedBg.getRed()*0.8),
                                 (int)(selectedBg.getGreen()*0.8),
                                 (int)(selectedBg.getBlue()*0.8));
        lightEdge = UIManager.getColor("Defaults.lightEdgeColor");
        darkEdge = UIManager.getColor("Defaults.darkEdgeColor");

        setBackgroundImage(null);
        setPressedBackgroundImage(null);
    }

    /**
     * Reports the selected state that setTabActive sets.
     */
    public boolean isTabActive(PTabbedPane tabbedpane) {
        return isSelected();
    }

    public void setTabActive(PTabbedPane tabbedpane, boolean active) {
        setNewColors(tabbedpane, active);
        setSelected(active);
    }

    /**
     * The border follows the pane's current placement, not the tabPlacement value passed to
     * getTabRendererComponent.
     */
    private void setNewColors(PTabbedPane tabbedpane, boolean selected) {
        setBackground(selected ? selectedBg : unselectedBg);
        setForeground(selected ? selectedFg : unselectedFg);

        switch(tabbedpane.getTabPlacement()) {
            default: setBorder(emptyBorderTB); break; // top
            case 2: setBorder(emptyBorderLR); break; // left
            case 3: setBorder(emptyBorderB); break; // bottom
            case 4: setBorder(emptyBorderR); break; // right
        }
    }

    public Component getTabRendererComponent(PTabbedPane tabbedpane, Object value,
                                              int index, boolean selected, boolean hasFocus,
                                              int tabPlacement, Icon icon) {
        this.tabbedpane = tabbedpane;
        setNewColors(tabbedpane, selected);

        setIcon(icon);
        setFont(tabbedpane.getFont());
        setEnabled(tabbedpane.isEnabledAt(index));
        setText(value == null ? "" : value.toString());

        // Side tabs read vertically: 270 for left, 90 for right. Top, bottom and unknown values
        // stay unrotated.
        switch(tabPlacement) {
            case 3: setTextRotation(0); break; // bottom
            case 2: setTextRotation(270); break; // left
            case 4: setTextRotation(90); break; // right
            default: setTextRotation(0); break; // top
        }

        return this;
    }

    /**
     * Needs tabbedpane from getTabRendererComponent; the 7-pixel offsets here match the triangle
     * that contains excludes.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if(!isBorderPainted()) {
            return;
        }

        int x = 0;
        int y = 0;
        int w = getBounds().width;
        int h = getBounds().height;
        boolean isSelected = getModel().isSelected();

        switch(tabbedpane.getTabPlacement()) {
            case 2: // left
                // Selected: brighter top and left edges and a darker slant from (0, h-6) to (w,
                // h). Unselected: the triangle (0, h-7), (0, h), (w, h) is filled with the pane
                // background, and a light line runs down column w.
                w--;
                if(isSelected) {
                    h--;
                    g.setColor(getBackground().brighter());
                    g.drawLine(x, y, x + w, y);
                    g.drawLine(x, y, x, y + h - 7);

                    g.setColor(getBackground().darker());
                    g.drawLine(x, y + h - 6, x + w, y + h);
                } else {
                    int[] px = new int[]{x, x, x+w};
                    int[] py = new int[]{y+h-7, y+h, y+h};
                    g.setColor(tabbedpane.getBackground());
                    g.fillPolygon(px, py, px.length);

                    g.setColor(lightEdge);
                    g.drawLine(x+w, y, x+w, y+h);
                }
                break;
            case 3: // bottom
                // The cut is at the bottom-right corner. The unselected tab gets a dark top row.
                h--;
                if(isSelected) {
                    w--;
                    g.setColor(getBackground().brighter());
                    g.drawLine(x, y, x, y+h);

                    g.setColor(getBackground().darker());
                    g.drawLine(x, y+h, x+w-7, y+h);
                    g.drawLine(x+w-6, y+h, x+w, y);
                } else {
                    int[] px = new int[]{x+w-7, x+w, x+w};
                    int[] py = new int[]{y+h+1, y+h+1, y};
                    g.setColor(tabbedpane.getBackground());
                    g.fillPolygon(px, py, px.length);

                    g.drawLine(x+w-1, y+3, x+w-1, y+h);
                    g.setColor(darkEdge);
                    g.drawLine(x, y, x+w-1, y);
                }
                break;
            case 4: // right
                // The cut slants across the bottom toward the left corner. The unselected tab also
                // outlines the triangle and draws a dark column 0.
                w--;
                if(isSelected) {
                    h--;
                    g.setColor(getBackground().brighter());
                    g.drawLine(x, y, x+w, y);

                    g.setColor(getBackground().darker());
                    g.drawLine(x+w, y, x+w, y+h-7);
                    g.drawLine(x+w, y+h-6, x, y+h);
                } else {
                    int[] px = new int[]{x+w, x+w, x};
                    int[] py = new int[]{y+h-7, y+h, y+h};
                    g.setColor(tabbedpane.getBackground());
                    g.fillPolygon(px, py, px.length);
                    g.drawPolygon(px, py, px.length);
                    g.setColor(darkEdge);
                    g.drawLine(x, y, x, y+h);
                }
                break;
            default: // top
                // The cut is at the top-right corner, running from (w-7, 0) to (w, h). The
                // unselected tab gets a light bottom row.
                h--;
                if(isSelected) {
                    w--;
                    g.setColor(getBackground().brighter());
                    g.drawLine(x, y, x, y+h+1);
                    g.drawLine(x, y, x+w-7, y);

                    g.setColor(getBackground().darker());
                    g.drawLine(x+w-6, y, x+w, y+h+1);
                    g.setColor(tabbedpane.getBackground());
                    g.drawLine(x, y+h+1, x+w, y+h+1);
                } else {
                    int[] px = new int[]{x+w-7, x+w, x+w};
                    int[] py = new int[]{y, y, y+h};
                    g.setColor(tabbedpane.getBackground());
                    g.fillPolygon(px, py, px.length);

                    g.drawLine(x+w-1, y, x+w-1, y+h-3);
                    g.setColor(lightEdge);
                    g.drawLine(x, y+h, x+w-1, y+h);
                }
                break;
        }
    }

    /**
    * Return if the specified point is inside this tab.
    */
    public boolean contains(int x, int y) {
        // Only points already inside the bounds are tested further. Within 7 pixels of the cut, a
        // point must lie on the tab's side of the slant. For a left tab with w = 70, (35, h-4)
        // gives offs 4 and 280 + 245 - 490 = 35 > 0, so it is inside; (10, h-4) gives -140, so it
        // is outside.
        boolean contains = super.contains(x, y);
        if(contains) {
            Rectangle bounds = getBounds();
            int w = bounds.width;
            int h = bounds.height;
            switch(tabbedpane.getTabPlacement()) {
                case 2: { // left
                    int offs = h - y;
                    contains = offs > 7 ?
                        true : w*offs + 7*x - 7*w > 0;
                    break;
                }
                case 3: { // bottom
                    // The slant runs from (w, 0) to (w-7, h); inside means h*offs > 7*y.
                    int offs = w - x;
                    contains = offs > 7 ?
                        true : h*offs - 7*y > 0;
                    break;
                }
                case 4: { // right
                    // The slant runs from (0, h) to (w, h-7); inside means w*offs > 7*x.
                    int offs = h - y;
                    contains = offs > 7 ? 
                        true : w*offs - 7*x > 0;
                    break;
                }
                default: { // top
                    // The slant runs from (w-7, 0) to (w, h); inside means h*offs > 7*(h - y).
                    int offs = w - x;
                    contains = offs > 7 ?
                        true : h*offs + 7*y - 7*h > 0;
                    break;
                }
            }
        }
        return contains;
    }
}
