package com.zalnoren.pgui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A raised (type 0) or lowered (type 1) bevel of two lines. A raised bevel has its highlight on
 * the top and left and its shadow on the bottom and right; a lowered one the other way round.
 * Colours that are not given are derived from the background of the component painted.
 */
public class BevelBorder extends AbstractBorder {

    /** The bevel type, 0 for raised or 1 for lowered. */
    protected int type;

    /** The colours given, or null to derive them from the background. */
    protected Color highlightOuter, highlightInner, shadowOuter, shadowInner;

    /**
     * @param bevelType 0 for raised or 1 for lowered
     */
    public BevelBorder(int bevelType) {
        this.type = bevelType;
    }

    /**
     * @param bevelType 0 for raised or 1 for lowered
     * @param highlight the inner highlight; the outer one is brighter
     * @param shadow the outer shadow; the inner one is brighter
     */
    public BevelBorder(int bevelType, Color highlight, Color shadow) {
        this(bevelType, highlight.brighter(), highlight, shadow, shadow.brighter());
    }

    /**
     * @param bevelType 0 for raised or 1 for lowered
     * @param highlightOuter the outer highlight
     * @param highlightInner the inner highlight
     * @param shadowOuter the outer shadow
     * @param shadowInner the inner shadow
     */
    public BevelBorder(int bevelType, Color highlightOuter, Color highlightInner,
            Color shadowOuter, Color shadowInner) {
        this(bevelType);
        this.highlightOuter = highlightOuter;
        this.highlightInner = highlightInner;
        this.shadowOuter = shadowOuter;
        this.shadowInner = shadowInner;
    }

    /**
     * @param c the component painted, whose background gives the colour if none was given
     * @return the outer highlight colour
     */
    public Color getHighlightOutsideColor(Component c) {
        return highlightOuter != null ? highlightOuter : c.getBackground().brighter().brighter();
    }

    /**
     * @param c the component painted, whose background gives the colour if none was given
     * @return the inner highlight colour
     */
    public Color getHighlightInsideColor(Component c) {
        return highlightInner != null ? highlightInner : c.getBackground().brighter();
    }

    /**
     * @param c the component painted, whose background gives the colour if none was given
     * @return the outer shadow colour
     */
    public Color getShadowOutsideColor(Component c) {
        return shadowOuter != null ? shadowOuter : c.getBackground().darker().darker();
    }

    /**
     * @param c the component painted, whose background gives the colour if none was given
     * @return the inner shadow colour
     */
    public Color getShadowInsideColor(Component c) {
        return shadowInner != null ? shadowInner : c.getBackground().darker();
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(2, 2, 2, 2);
    }

    /** The two lines cover the insets. */
    public boolean isOpaque() {
        return true;
    }

    public void paint(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        boolean raised = type == 0;
        int w = width - 1;
        int h = height - 1;
        g.translate(x, y);
        // top and left, outer line then inner line
        g.setColor(raised ? getHighlightOutsideColor(c) : getShadowOutsideColor(c));
        g.drawLine(0, 0, w - 1, 0);
        g.drawLine(0, 1, 0, h - 1);
        g.setColor(raised ? getHighlightInsideColor(c) : getShadowInsideColor(c));
        g.drawLine(1, 1, w - 2, 1);
        g.drawLine(1, 2, 1, h - 2);
        // bottom and right, outer line then inner line
        g.setColor(raised ? getShadowOutsideColor(c) : getHighlightOutsideColor(c));
        g.drawLine(0, h, w, h);
        g.drawLine(w, 0, w, h - 1);
        g.setColor(raised ? getShadowInsideColor(c) : getHighlightInsideColor(c));
        g.drawLine(1, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 1, w - 1, h - 2);
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
}
