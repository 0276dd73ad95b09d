package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * An object asked whether a tree node may be expanded or collapsed.
 *
 */
public interface TreeShouldExpandListener extends EventListener {
    /**
     * Should be called when subtree can be collapsed. Note this does not indicate the subtree
     * is actually collapsed on the screen, it could be not visible because
     * one of its ancestors is collapsed.
     * 
     * @param event the tree expansion event
     * @return true if the subtree may be collapsed
     */
    public boolean treeShouldCollapse(TreeExpansionEvent event);

    /**
     * Should be called when subtree can be expanded. Note this does not indicate the subtree
     * is actually expanded on the screen, it could be not visible because
     * one of its ancestors is collapsed.
     * 
     * @param event the tree expansion event
     * @return true if the subtree may be expanded
     */
    public boolean treeShouldExpand(TreeExpansionEvent event);
}
