package com.zalnoren.pgui.list;

import com.zalnoren.pgui.event.ListSelectionListener;

/**
 * Selection of the rows of a list or tree: a set of selected indexes together with an anchor and
 * a lead index. Listeners get a ListSelectionEvent for each change.
 */
public interface ListSelectionModel {
    /** One index at a time. */
    public static final int SINGLE_SELECTION = 0;

    /** One contiguous interval at a time. */
    public static final int SINGLE_INTERVAL_SELECTION = 1;

    /** Any number of intervals. */
    public static final int MULTIPLE_INTERVAL_SELECTION = 2;

    void addListSelectionListener(ListSelectionListener l);

    /**
     * Adds the indexes between i and j (inclusive) to the selection.
     */
    void addSelectionInterval(int i, int j);

    void clearSelection();

    int getAnchorSelectionIndex();

    int getLeadSelectionIndex();

    int getMaxSelectionIndex();

    int getMinSelectionIndex();

    /**
     * Returns the selected indexes in ascending order.
     */
    int[] getSelectedIndices();

    int getSelectionMode();

    boolean getValueIsAdjusting();

    /**
     * Inserts j indexes before or after index i, shifting the later indexes up.
     */
    void insertIndexInterval(int i, int j, boolean before);

    boolean isSelectedIndex(int i);

    boolean isSelectionEmpty();

    /**
     * Removes the indexes between i and j (inclusive), shifting the later indexes down.
     */
    void removeIndexInterval(int i, int j);

    void removeListSelectionListener(ListSelectionListener l);

    /**
     * Removes the indexes between i and j (inclusive) from the selection.
     */
    void removeSelectionInterval(int i, int j);

    void setAnchorSelectionIndex(int i);

    void setLeadSelectionIndex(int i);

    /**
     * Replaces the selection with the indexes between i and j (inclusive).
     */
    void setSelectionInterval(int i, int j);

    void setSelectionMode(int mode);

    void setValueIsAdjusting(boolean adjusting);

    /**
     * Changes the selection as a click or key press on the index does, with the toggle (control)
     * and extend (shift) modifiers.
     */
    void updateListSelection(int index, boolean select, boolean toggle, boolean extend);
}
