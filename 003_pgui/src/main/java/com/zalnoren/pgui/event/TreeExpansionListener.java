package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * An object interested in being notified when a tree expands.
 *
 */
public interface TreeExpansionListener extends EventListener {
    /**
     * When expanded subtree is collapsed. Note this does not indicate the subtree
     * is actually collapsed on the screen, it could be not visible because
     * one of its ancestors is collapsed.
     * 
     * @param event the tree expansion event
     */
    public void treeCollapsed(TreeExpansionEvent event);

    /**
     * When collapsed subtree is expanded. Note this does not indicate the subtree
     * is actually expanded on the screen, it could be not visible because
     * one of its ancestors is collapsed.
     * 
     * @param event the tree expansion event
     */
    public void treeExpanded(TreeExpansionEvent event);
}
