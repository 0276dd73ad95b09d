package com.zalnoren.pgui.list;

import com.zalnoren.pgui.event.ListDataListener;

import java.util.Vector;

/**
 * The data of a PList: an ordered, changeable vector of elements. Every change is reported to the
 * ListDataListeners.
 */
public interface ListModel {
    void addElement(Object element);

    void addListDataListener(ListDataListener l);

    Object elementAt(int index);

    /**
     * Returns the vector that holds the elements.
     */
    Vector getElements();

    void insertElementAt(Object element, int index);

    void removeAllElements();

    /**
     * Removes the first element equal to the given one; returns false if there is none.
     */
    boolean removeElement(Object element);

    void removeElementAt(int index);

    void removeListDataListener(ListDataListener l);

    /**
     * Reports that the contents of the rows from index0 to index1 changed in place.
     */
    void rowContentsChanged(int index0, int index1);

    void setElementAt(Object element, int index);

    /**
     * Replaces all elements with the given ones.
     */
    void setListData(Object[] data);

    /**
     * Replaces all elements with the given ones.
     */
    void setListData(Vector data);

    int size();

    Object[] toArray();
}
