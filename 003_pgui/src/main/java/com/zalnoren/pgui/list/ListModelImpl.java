package com.zalnoren.pgui.list;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.ListDataEvent;
import com.zalnoren.pgui.event.ListDataListener;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Default ListModel that keeps its elements in a Vector. Additions and removals are reported as
 * intervalAdded and intervalRemoved, changes in place as contentsChanged, and a new data set as
 * resetContents.
 */
public class ListModelImpl implements ListModel, Serializable {
    protected EventListenerList listenerList = new EventListenerList();

    /** The elements of the list. */
    protected Vector elements = new Vector();

    public void addElement(Object element) {
        elements.addElement(element);
        int index = elements.size() - 1;
        fireIntervalAdded(index, index);
    }

    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }

    /**
     * Returns true if an element equal to the given one is in the list.
     */
    public boolean contains(Object element) {
        return elements.contains(element);
    }

    public Object elementAt(int index) {
        return elements.elementAt(index);
    }

    /**
     * Enumerates the elements in list order.
     */
    public Enumeration elements() {
        return elements.elements();
    }

    public Vector getElements() {
        return elements;
    }

    /**
     * Returns the first index of an element equal to the given one, or -1.
     */
    public int indexOf(Object element) {
        return elements.indexOf(element);
    }

    public void insertElementAt(Object element, int index) {
        elements.insertElementAt(element, index);
        fireIntervalAdded(index, index);
    }

    /**
     * Removes all elements; listeners see the removal of the whole range. An empty model fires
     * nothing.
     */
    public void removeAllElements() {
        int last = elements.size() - 1;
        if (last >= 0) {
            elements.removeAllElements();
            fireIntervalRemoved(0, last);
        }
    }

    public boolean removeElement(Object element) {
        int index = elements.indexOf(element);
        if (index < 0)
            return false;
        removeElementAt(index);
        return true;
    }

    public void removeElementAt(int index) {
        elements.removeElementAt(index);
        fireIntervalRemoved(index, index);
    }

    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    public void rowContentsChanged(int index0, int index1) {
        fireContentsChanged(index0, index1);
    }

    public void setElementAt(Object element, int index) {
        elements.setElementAt(element, index);
        fireContentsChanged(index, index);
    }

    public void setListData(Object[] data) {
        elements.removeAllElements();
        for (int i = 0; i < data.length; i++) {
            elements.addElement(data[i]);
        }
        fireResetContents();
    }

    /**
     * The elements are copied, so later changes to the given vector do not reach the model.
     */
    public void setListData(Vector data) {
        setListData(data.toArray());
    }

    public int size() {
        return elements.size();
    }

    public Object[] toArray() {
        return elements.toArray();
    }

    protected void fireContentsChanged(int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent event = new ListDataEvent(this, index0, index1);
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == ListDataListener.class)
                ((ListDataListener) listeners[i + 1]).contentsChanged(event);
    }

    protected void fireIntervalAdded(int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent event = new ListDataEvent(this, index0, index1);
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == ListDataListener.class)
                ((ListDataListener) listeners[i + 1]).intervalAdded(event);
    }

    protected void fireIntervalRemoved(int index0, int index1) {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent event = new ListDataEvent(this, index0, index1);
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == ListDataListener.class)
                ((ListDataListener) listeners[i + 1]).intervalRemoved(event);
    }

    protected void fireResetContents() {
        Object[] listeners = listenerList.getListenerList();
        ListDataEvent event = new ListDataEvent(this, 0, elements.size() - 1);
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == ListDataListener.class)
                ((ListDataListener) listeners[i + 1]).resetContents(event);
    }
}
