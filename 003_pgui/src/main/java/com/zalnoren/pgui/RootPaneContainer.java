package com.zalnoren.pgui;

/**
 * Implemented by the containers whose contents are managed by a <code>PRootPane</code>
 * (PFrame, PDialog, PInternalFrame). Components are added to the root pane's content pane.
 *
 * @see PRootPane
 */
public interface RootPaneContainer {

    /**
     * Returns the root pane of this container.
     *
     * @return the <code>PRootPane</code> holding the content pane, layered pane, glass pane
     *         and menu bar of this container
     */
    public PRootPane getRootPane();
}
