package com.zalnoren.pgui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An element of a menu hierarchy, such as a menu bar, a menu or a menu item.
 * 
 */
public interface MenuElement {

    /**
     * Fires an actionPerformed event for this menu element.
     */
    public void fireActionPerformed();

    /**
     * Returns an integer representing the level of this element in the menu
     * hierarchy.
     * 
     * @return an int representing the level of the menu in the hierarchy.
     */
    public int getMenuLevel();

    /**
     * Returns the root element of the menu hierarchy this element belongs to.
     * 
     * @return the root MenuElement.
     */
    public MenuElement getMenuRoot();

    /**
     * Returns the path of menu elements from the root to this element.
     * 
     * @return an array of MenuElement objects.
     */
    public MenuElement[] getMenuRootPath();

    /**
     * Returns the selected child of this element, if any; null otherwise.
     * 
     * @return a MenuElement.
     */
    public MenuElement getMenuSelectedChild();

    /**
     * Returns the parent menu element, if any; null otherwise
     * 
     * @return a MenuElement.
     */
    public MenuElement getParentMenu();

    /**
     * Returns true if the menu has been activated; false otherwise.
     * 
     * @return a boolean which states a MenuElement has been activated.
     */
    public boolean isMenuActivated();

    /**
     * Returns true if the menu element can be expanded; false otherwise.
     * 
     * @return a boolean which states if a MenuElement is expandable.
     */
    public boolean isMenuExpandable();

    /**
     * Returns true if the element is selected; false otherwise.
     * 
     * @return a boolean which states if a MenuElement is selected.
     */
    public boolean isMenuSelected();

    /**
     * Returns true if the element is visible; false otherwise.
     * 
     * @return a boolean which states if a MenuElement is visible.
     */
    public boolean isMenuVisible();

    /**
     * Processes a mouse event dispatched to this menu element.
     * 
     * @param mev the MouseEvent which a MenuElement must process.
     */
    public void processManagedMouseEvent(MouseEvent mev);

    /**
     * Processes a key event dispatched to this menu element.
     * 
     * @param kev the KeyEvent which a MenuElement must process.
     */
    public void processManagedKeyEvent(KeyEvent kev);

    /**
     * Registers the key bindings of this menu element.
     */
    public void registerMenuBindings();

    /**
     * Registers the mnemonic bindings of this menu element.
     */
    public void registerMenuMnemonicBindings();

    /**
     * Sets whether the menu has been activated.
     * 
     * @param b_activated a boolean telling if an element is activated.
     */
    public void setMenuActivated(boolean b_activated);

    /**
     * Sets whether the menu has been selected.
     * 
     * @param b_sel a boolean telling if a MenuElement has been selected.
     */
    public void setMenuSelected(boolean b_sel);

    /**
     * Sets the selected child for this MenuElement. Null can be passed to tell
     * this MenuElement that it no longer has a selected child.
     * 
     * @param me_sel a MenuElement.
     */
    public void setMenuSelectedChild(MenuElement me_sel);

    /**
     * Sets whether the menu element is visible.
     * 
     * @param b_vis this boolean tell the MenuElement if it should be visible.
     */
    public void setMenuVisible(boolean b_vis);

    /**
     * Sets the parent for this MenuElement.
     * 
     * @param me_par the parent MenuElement.
     */
    public void setParentMenu(MenuElement me_par);

    /**
     * Returns whether the MenuElement should be selected.
     * 
     * @return a boolean which states that the MenuElement should be selected.
     */
    public boolean shouldSelect();

    /**
     * Unregisters the menu bindings registered by registerMenuBindings.
     */
    public void unregisterMenuBindings();

    /**
     * Unregisters the menu mnemonic bindings registered by
     * registerMenuMnemonicBindings.
     */
    public void unregisterMenuMnemonicBindings();
}
