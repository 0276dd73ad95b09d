package com.zalnoren.pgui;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * Renders one tab of a <code>PTabbedPane</code>. The tabbed pane UI creates one renderer per
 * tab from the class of the pane's prototype renderer, so implementations need a public
 * no-argument constructor. A renderer fires an action event when its tab is clicked.
 */
public interface TabRenderer {

    /** Adds a listener told when the tab is clicked. */
    public void addActionListener(ActionListener listener);

    /** Returns the mnemonic key code of the tab. */
    public int getMnemonic();

    /**
     * Configures the renderer for a tab and returns the component that paints it.
     *
     * @param tabbedpane the tabbed pane
     * @param value the tab title
     * @param index the tab index
     * @param selected whether the tab is selected
     * @param hasFocus whether the tab has the focus
     * @param placement the tab placement of the pane
     * @param icon the tab icon, or null
     * @return the component painting the tab
     */
    public Component getTabRendererComponent(PTabbedPane tabbedpane, Object value, int index,
            boolean selected, boolean hasFocus, int placement, Icon icon);

    /** Returns whether the tab is enabled. */
    public boolean isEnabled();

    /** Removes an action listener. */
    public void removeActionListener(ActionListener listener);

    /** Enables or disables the tab. */
    public void setEnabled(boolean enabled);

    /** Sets the mnemonic key code of the tab. */
    public void setMnemonic(int mnemonic);

    /** Marks the tab as the active (selected) tab of the pane or not. */
    public void setTabActive(PTabbedPane pane, boolean active);

    /** Sets the tab title. */
    public void setText(String text);
}
