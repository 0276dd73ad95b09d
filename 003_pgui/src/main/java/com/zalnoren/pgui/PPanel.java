package com.zalnoren.pgui;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * A generic lightweight container. Its font and colors come from the "PanelUI" delegate.
 * Without a layout argument the panel uses a <code>FlowLayout</code>. A new panel is opaque and
 * double buffered.
 */
public class PPanel extends PComponent {

    /** Key used to look up the UI of this panel. */
    private static final String uiKey = "PanelUI";

    /** This flag is used by some implementations of LookAndFeel to make some decisions. */
    private boolean defaultSetNeeded = true;

    /**
     * Creates a panel with a <code>FlowLayout</code>.
     */
    public PPanel() {
        this(new FlowLayout());
    }

    /**
     * Creates a panel with the given layout manager.
     *
     * @param layout the layout manager of the panel
     */
    public PPanel(LayoutManager layout) {
        setLayout(layout);
        setOpaque(true);
        setDoubleBuffered(true);
        updateUI();
    }

    /**
     * Returns the key that is used to look up the UI of this panel.
     *
     * @return "PanelUI"
     */
    public String getUIKey() {
        return uiKey;
    }

    /**
     * Returns the defaultSetNeeded flag. When it is false the UI keeps the current font and
     * colors once.
     *
     * @return flag defaultSetNeeded
     */
    public boolean isDefaultSetNeeded() {
        return defaultSetNeeded;
    }

    /**
     * Sets the defaultSetNeeded flag.
     *
     * @param flag the new value
     */
    public void setDefaultSetNeeded(boolean flag) {
        defaultSetNeeded = flag;
    }

    /**
     * Sets the UI looked up for this panel.
     */
    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }
}
