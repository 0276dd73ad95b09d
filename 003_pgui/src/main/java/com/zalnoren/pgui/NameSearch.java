package com.zalnoren.pgui;

/**
 * A component whose items can be found by typing the start of their names.
 *
 * @see NameSearchManager
 */
public interface NameSearch {

    /**
     * Returns the name of the item at the given index.
     *
     * @param index the item index
     * @return the name, empty if there is none
     */
    public String getNameAt(int index);

    /**
     * Returns the number of items.
     *
     * @return the item count
     */
    public int getNameCount();

    /**
     * Returns the index of the current item.
     *
     * @return the current index, or -1 if there is none
     */
    public int getNameIndex();

    /**
     * Makes the item at the given index the current one.
     *
     * @param index the item index
     */
    public void setNameIndex(int index);
}
