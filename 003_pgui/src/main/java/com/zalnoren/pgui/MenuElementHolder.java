package com.zalnoren.pgui;

/**
 * A holder of MenuElements.
 * 
 */
public interface MenuElementHolder {

    /**
     * Add the MenuElement to this holder.
     */
    void holderAdd(MenuElement me);

    /**
     * Retrieve the MenuElement that is at the specified index in the holder.
     */
    MenuElement holderElement(int index);

    /**
     * Retrieve the index that corresponds to the MenuElement.
     */
    int holderIndexOf(MenuElement me);

    /**
     * Insert the MenuElement in the holder at the specified index.
     */
    void holderInsert(MenuElement me, int index);

    /**
     * Remove the MenuElement that corresponds to the specified index from the
     * holder.
     */
    void holderRemove(int index);

    /**
     * Remove the MenuElement from the holder.
     */
    void holderRemove(MenuElement me);
}
