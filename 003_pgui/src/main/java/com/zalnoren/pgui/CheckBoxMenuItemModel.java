package com.zalnoren.pgui;

/**
 * The model of a menu item that keeps a selected state. In a ButtonGroup, selecting the model
 * also makes it the group's selection, and the group deselects the model selected before.
 */
public class CheckBoxMenuItemModel extends MenuItemModel {

    /**
     * Tells the group first, so the model selected before is deselected (with its events) before
     * this one fires its own change and item events.
     *
     * @param b the new selected state
     */
    public void setSelected(boolean b) {
        if (group != null) {
            group.setSelected(this, b);
        }
        super.setSelected(b);
    }
}
