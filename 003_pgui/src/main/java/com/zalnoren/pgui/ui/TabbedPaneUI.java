package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.TabRenderer;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Look-and-feel delegate contract for <code>PTabbedPane</code>.
 */
public interface TabbedPaneUI extends ComponentUI {
    /** Returns the insets of the content area. */
    public Insets getContentInsets();

    /** Returns the bounds of the tab at index. */
    public Rectangle getTabBounds(PTabbedPane pane, int index);

    /** Returns the renderer of the tab at index. */
    public TabRenderer getTabRenderer(PTabbedPane pane, int index);

    /** Sets the insets of the content area. */
    public void setContentInsets(Insets insets);

    /** Sets the mnemonic of the tab at index. */
    public void setMnemonicAt(int index, int mnemonic);
}
