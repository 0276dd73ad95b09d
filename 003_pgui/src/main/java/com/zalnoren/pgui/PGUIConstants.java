package com.zalnoren.pgui;

/**
 * Orientation and alignment constants shared by the toolkit's components,
 * layouts and UI delegates. HORIZONTAL and VERTICAL have the values of
 * java.awt.Adjustable.
 */
public interface PGUIConstants {

    /** Center alignment. */
    public static final int CENTER = 0;

    /** Top alignment or placement. */
    public static final int TOP = 1;

    /** Left alignment or placement. */
    public static final int LEFT = 2;

    /** Right alignment or placement. */
    public static final int RIGHT = 4;

    /** Horizontal orientation. */
    public static final int HORIZONTAL = 0;

    /** Vertical orientation. */
    public static final int VERTICAL = 1;

    /** Alignment at the leading edge of the text. */
    public static final int LEADING = 10;

    /** Alignment at the trailing edge of the text. */
    public static final int TRAILING = 11;
}
