package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * The interface that receives menu selection events.
 * A MenuListener has to be registered with a Menu.
 * The MenuListener methods are called when the Menu is posted, unposted,
 * and when the Menu is canceled.
 * 
 *
 */
public interface MenuListener extends EventListener {
    /**
     * Notification that a menu has been canceled, that is hiding all 
     * its ancestor menus too.
     * 
     * @param me the MenuEvent
     */
    public void menuCanceled(MenuEvent me);

    /**
     * Notification that Menu has been deselected. Normaly it means that 
     * one of its menu items has been selected and the event is fired for all
     * ancestors.
     * 
     * @param me the MenuEvent
     */
    public void menuDeselected(MenuEvent me);

    /** 
     * Notification that a menu is going to open,
     * so listeners should enable/disable or add/remove 
     * the item for that menu as needed.
     * 
     * @param me the MenuEvent
     */
    public void menuSelected(MenuEvent me);
}
