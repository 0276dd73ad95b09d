package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.EventListenerList;

import java.io.Serializable;

/**
 * The default <code>SingleSelectionModel</code>. It starts with no selection and fires a
 * <code>ChangeEvent</code> whenever the selected index changes.
 */
public class SingleSelectionModelImpl implements SingleSelectionModel, Serializable {

    /** The selected index, -1 for none. */
    private int index = -1;

    /** The registered change listeners. */
    protected EventListenerList listenerList = new EventListenerList();

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    public int getSelectedIndex() {
        return index;
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    public void setSelectedIndex(int index) {
        if (this.index != index) {
            this.index = index;
            fireStateChanged();
        }
    }

    /**
     * Notifies the listeners, the last added first.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent event = new ChangeEvent(this);
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }
}
