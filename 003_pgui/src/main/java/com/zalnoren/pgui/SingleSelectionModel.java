package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeListener;

/**
 * A model holding at most one selected index, as used by PTabbedPane. -1 means no selection.
 */
public interface SingleSelectionModel {

    /** Adds a listener told about every change of the selected index. */
    public void addChangeListener(ChangeListener listener);

    /** Returns the selected index, or -1. */
    public int getSelectedIndex();

    /** Removes a change listener. */
    public void removeChangeListener(ChangeListener listener);

    /** Selects the given index; -1 clears the selection. */
    public void setSelectedIndex(int index);
}
