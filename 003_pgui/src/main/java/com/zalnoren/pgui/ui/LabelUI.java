package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PComponent;

import java.awt.Rectangle;

/**
 * Look-and-feel delegate contract for <code>PLabel</code>.
 */
public interface LabelUI extends ComponentUI {
    /**
     * Returns the bounds of the label's icon as the delegate lays it out.
     */
    public Rectangle getIconRect(PComponent c);
}
