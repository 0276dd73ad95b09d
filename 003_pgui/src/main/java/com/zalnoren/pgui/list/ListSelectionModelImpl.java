/*
 * Tracks which indexes of a list are selected, keeping the selected set in a BitSet together with
 * its lowest and highest selected index, an anchor index, a lead index and one of three selection
 * modes. Methods that change the selection first update the bits and these bounds. They then store
 * the span of indexes whose state may have changed in minimum and maximum and pass it to
 * fireValueChanged, which notifies the registered ListSelectionListener objects.
 * insertIndexInterval and removeIndexInterval shift the bits when the underlying list grows or
 * shrinks. updateListSelection turns a pointer gesture into calls to the add, remove and set
 * methods. The listener Class key is resolved on first use and cached in a static field shared by
 * all instances.
 */
package com.zalnoren.pgui.list;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;

import java.io.Serializable;
import java.util.BitSet;

/**
 * The mode constants are used unqualified through the ListSelectionModel interface. An empty
 * selection is kept as minSelectedIndex and maxSelectedIndex both at -1.
 */
public class ListSelectionModelImpl
    implements ListSelectionModel, Cloneable, Serializable
{
    /**
     * fireValueChanged reads its getListenerList array as class/listener pairs. clone gives each
     * copy a new empty list.
     */
    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * The selection mode: 0 (single index), 1 (single interval)
     * or 2 (multiple intervals).
     * 
     * 2 by default
     */
    private int selectionMode = MULTIPLE_INTERVAL_SELECTION;

    /**
     * The lowest selected index, -1 when nothing is selected.
     * 
     * -1 by default
     */
    private int minSelectedIndex = -1;

    /**
     * The highest selected index, -1 when nothing is selected.
     * 
     * -1 by default
     */
    private int maxSelectedIndex = -1;

    /**
     * The index of the first item that was touched in a given selection
     * gesture, -1 when nothing has been touched yet.
     * 
     * -1 by default
     */
    private int anchorIndex = -1;
    
    /**
     * The index where the latest selection gesture ended, -1 when unset. The add, remove and set
     * interval methods make their unswapped second argument the lead, and the lead may point at an
     * unselected index.
     */
    private int leadIndex = -1;
    

    /**
     * True if the current set of selection change events is not finished.  The value
     * of this field is passed to the fired ListSelectionEvent
     * and is set with the setValueIsAdjusting() method.
     * 
     * false by default
     */
    private boolean adjusting = false;

    /**
     * True if indexes inserted right after a selected index become
     * selected as well.
     * 
     * true by default
     */
    private boolean selectOnInsert = true;

    /**
     * The bitmask that indicates which list elements are selected.
     */
    private BitSet bits = new BitSet(32);

    /**
     * Bounds of the index range reported by the last change event.
     */
    private int minimum = -1;
    /**
     * setValueIsAdjusting reuses this pair to report the end of a gesture when the selection is
     * empty.
     */
    private int maximum = -1;
    
    /**
     * Registers l under the ListSelectionListener Class key. The key is looked up by name once and
     * cached in listSelectionListenerClass, and fireValueChanged matches listeners on that same
     * key.
     */
    public void addListSelectionListener(ListSelectionListener l)
    {
        listenerList.add(listSelectionListenerClass == null?
            (listSelectionListenerClass = classForName("com.zalnoren.pgui.event.ListSelectionListener")):
            listSelectionListenerClass, l);
    }
    
    /**
     * Adds index1..index2 given in either order. A low end of -1 is promoted to 0, so both (-1, 4)
     * and (4, -1) add 0..4, while any other negative end is ignored. In the two single modes the
     * result goes through setSelectionInterval and replaces the old selection. In
     * multiple-interval mode the range is merged into the bits and an event always fires.
     */
    public void addSelectionInterval(int index1, int index2)
    {
    	// Kept before the swap so that anchor and lead follow the caller's direction rather than
    	// the sorted order.
    	int index1NoChange = index1;
        int index2NoChange = index2;
        if (index2 < index1)
        {
            int swap = index2;
            index2 = index1;
            index1 = swap;
        }
        if (index1 == -1 && index2 >= 0)
            index1 = 0;
        if (index1 < 0 || index2 < 0)
            return;
        // Nothing to add. Only the lead moves, and setLeadSelectionIndex fires only if the lead
        // actually differs.
        if (isIntervalSelected(index1, index2))
        {
            if (leadIndex != index2NoChange)
                setLeadSelectionIndex(index2NoChange);
            return;
        }
        if (selectionMode != MULTIPLE_INTERVAL_SELECTION)
        {
            int newAnchor, newLead;
            if (selectionMode != SINGLE_SELECTION)
            {
                // Single-interval mode grows to cover both the current selection and the new
                // range, filling any gap. With 2..4 selected, adding 6..7 gives anchor 2 and lead
                // 7, so 2..7 becomes selected.
                newAnchor = minSelectedIndex < index1 ? minSelectedIndex : index1;
                newLead = maxSelectedIndex > index2 ? maxSelectedIndex : index2;
                // An empty selection has minSelectedIndex -1, which the comparison above would
                // keep, so the new low end is used instead.
                if (newAnchor == -1)
                    newAnchor = index1;
            } else
            {
                // Single mode keeps only the higher end of the sorted range.
                newAnchor = index2;
                newLead = index2;
            }
            // When the caller's second index lies below the current lead, the gesture runs
            // downward. The ends are swapped so that setSelectionInterval makes the lower end the
            // lead.
            if (index2NoChange < leadIndex)
            {
                int swap = newAnchor;
                newAnchor = newLead;
                newLead = swap;
            }
            setSelectionInterval(newAnchor, newLead);
        } else
        {
            boolean alreadySelected = isIntervalSelected(index1, index2);
            if (leadIndex != index2NoChange || !alreadySelected)
            {
                // A missing lead counts as 0 when the reported range is computed.
                int oldLead = leadIndex >= 0 ? leadIndex : 0;
                int oldAnchor = anchorIndex >= 0 ? anchorIndex : 0;
                // An existing anchor is kept, so repeated adds extend from the first touched
                // index. Only an unset anchor takes the caller's first index.
                anchorIndex = anchorIndex >= 0 ? anchorIndex : index1NoChange;
                leadIndex = index2NoChange;
                if (!alreadySelected)
                    setValue(index1, index2, true);
                maxSelectedIndex = maxSelectedIndex > index2 ? maxSelectedIndex : index2;
                // A minimum of -1 means empty and must not win over index1.
                minSelectedIndex = minSelectedIndex < index1 ? minSelectedIndex != -1 ? minSelectedIndex : index1 : index1;
                // The event spans the old lead and the added range. With lead 5, adding 8..10
                // reports 5..10.
                int changedMin = oldLead >= index1 ? index1 : oldLead;
                int changedMax = oldLead <= index2 ? index2 : oldLead;
                minimum = changedMin;
                maximum = changedMax;
            }
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    /**
     * Resolves a class by name and rethrows ClassNotFoundException as a NoClassDefFoundError, so
     * the lazy key lookups need no checked-exception handling.
     */
    static Class classForName(String className)
    {
        Class cls;
        try
        {
            cls = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return cls;
    }
    
    /**
     * Fires only when some bit was selected or a lead exists. It clears every bit between the
     * bounds and resets anchor, lead and both bounds to -1. The reported range covers the old
     * bounds and the old lead.
     */
    public void clearSelection()
    {
        boolean hadSelection = !isSelectionEmpty();
        if (hadSelection || leadIndex >= 0)
        {
            if (hadSelection)
            {
                // Bounds are clamped to at least 0 before the bits are cleared. With 3..6 selected
                // and lead 9, bits 3..6 are cleared and the event covers 3..9.
                minimum = minSelectedIndex <= 0 ? 0 : minSelectedIndex;
                maximum = maxSelectedIndex <= 0 ? 0 : maxSelectedIndex;
                setValue(minimum, maximum, false);
                maximum = maximum >= leadIndex ? maximum : leadIndex;
                if (leadIndex >= 0)
                    minimum = minimum < leadIndex ? minimum : leadIndex;
            } else
            {
                // Only a lead existed, so the event covers just that index.
                minimum = leadIndex;
                maximum = leadIndex;
            }
            anchorIndex = -1;
            leadIndex = -1;
            maxSelectedIndex = -1;
            minSelectedIndex = -1;
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    /**
     * super.clone copies the primitive fields. The BitSet is cloned so that the copy and the
     * original do not share selection bits, and the copy starts with no listeners.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        ListSelectionModelImpl copy = 
        	(ListSelectionModelImpl)super.clone();
        copy.bits = (BitSet)bits.clone();
        copy.listenerList = new EventListenerList();
        return copy;
    }

    
    /**
     * Builds a single event and passes it to each listener registered under the
     * ListSelectionListener key, walking the class/listener pairs from the end of the array toward
     * the start. The range is passed as given, so it can start at -1 when an old lead or anchor
     * was unset.
     */
    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting)
    {
        Object listeners[] = listenerList.getListenerList();
        ListSelectionEvent event = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i]== (listSelectionListenerClass == null?
                    (listSelectionListenerClass = classForName("com.zalnoren.pgui.event.ListSelectionListener")):
                    listSelectionListenerClass))
            {
                ((ListSelectionListener)listeners[i + 1]).valueChanged(event);
            }

    }
    
    public int getAnchorSelectionIndex()
    {
        return anchorIndex;
    }
    
    /**
     * Always true. As a result, insertIndexInterval and removeIndexInterval treat any shift as a
     * change and fire without counting the selected indexes before and after.
     */
    public boolean getFireOnDataChange()
    {
        return true;
    }
    
    public int getLeadSelectionIndex()
    {
        return leadIndex;
    }
    
    /**
     * Used with getMin3 to widen event ranges over an old lead, a selection bound and an index. A
     * -1 argument takes part like any other value, so getMin3 can return -1 for an unset lead or
     * an empty selection.
     */
    private static int getMax3(int a, int b, int c)
    {
        int max = a <= b ? b : a;
        max = max <= c ? c : max;
        return max;
    }
    
    public int getMaxSelectionIndex()
    {
        return maxSelectedIndex;
    }
    
    private static int getMin3(int a, int b, int c)
    {
        int min = a >= b ? b : a;
        min = min >= c ? c : min;
        return min;
    }
    
    public int getMinSelectionIndex()
    {
        return minSelectedIndex;
    }
    
    public boolean getSelectOnInsert()
    {
        return selectOnInsert;
    }
    
    /**
     * In multiple-interval mode the array length is the number of set bits between the bounds. In
     * the other modes the selection is taken as one interval, with length max-min+1. Bits 2, 3 and
     * 7 give {2, 3, 7}. With nothing selected both bounds are -1, the loops run zero times and an
     * empty array is returned.
     */
    public int[] getSelectedIndices()
    {
        int count = 0;
        if (selectionMode == MULTIPLE_INTERVAL_SELECTION)
        {
            for(int index=minSelectedIndex >= 0 ? minSelectedIndex : 0 ; index <= maxSelectedIndex ; index++)
                count = bits.get(index) ? count + 1 : count;

        } else
        if (minSelectedIndex >= 0)
            count = (maxSelectedIndex - minSelectedIndex) + 1;
        int indices[] = new int[count];
        count = 0;
        for(int index=minSelectedIndex >= 0 ? minSelectedIndex : 0 ; index <= maxSelectedIndex ; index++)
            if (bits.get(index))
                indices[count++] = index;

        return indices;
    }
    
    public int getSelectionMode()
    {
        return selectionMode;
    }
    
    public boolean getValueIsAdjusting()
    {
        return adjusting;
    }
    
    /**
     * Inserts insertLength indexes, at index when before is true and at index+1 otherwise. Later
     * indexes move up by insertLength. For example, index=3, insertLength=2, before=false creates
     * 4..5 and moves old 4 to 6.
     */
    public void insertIndexInterval(int index, int insertLength, boolean before)
    {
        boolean wasEmpty = isSelectionEmpty();
        if (index < 0 || insertLength < 1)
            return;
        // With nothing selected only the lead could move, and a lead before index is not affected.
        if (leadIndex < index && wasEmpty)
            return;
        // Every selected index lies before index, so no bit needs to move.
        if (maxSelectedIndex < index && !wasEmpty)
            return;
        boolean changed = true;
        int oldLead = leadIndex;
        if (!wasEmpty)
        {
            // With before false the new indexes start after index, so index keeps its own state.
            int firstInserted = before ? index : index + 1;
            int lastInserted = (firstInserted + insertLength) - 1;
            boolean fireOnDataChange = getFireOnDataChange();
            int selectedCount = 0;
            // New indexes inherit the selection of index only after it, only with selectOnInsert,
            // and never in single-index mode.
            boolean selectInserted = getSelectOnInsert() && !before && isSelectedIndex(index) && selectionMode != SINGLE_SELECTION;
            if (!fireOnDataChange)
            {
                int selected[] = getSelectedIndices();
                selectedCount = selected == null ? 0 : selected.length;
            }
            // shift the selection state of the following indexes up by insertLength
            for(int i=maxSelectedIndex + insertLength ; i > lastInserted ; i--)
                if (bits.get(i - insertLength))
                    bits.set(i);
                else
                    bits.clear(i);

            // This runs after the shift loop above, which walks from the top down so that each
            // source bit is read before it is overwritten. It then sets the gap
            // firstInserted..lastInserted to the inserted state.
            setValue(firstInserted, lastInserted, selectInserted);
            // An anchor or lead at or beyond the first inserted index moves up with the item it
            // refers to.
            anchorIndex = anchorIndex < firstInserted ? anchorIndex : anchorIndex + insertLength;
            leadIndex = leadIndex < firstInserted ? leadIndex : leadIndex + insertLength;
            // The maximum grows past the gap when it lay above index, or when it was index itself
            // and either the inserted block is selected or index moved. With 2..3 selected,
            // selectOnInsert on, inserting 2 after index 3 sets bits 4..5 and makes the maximum 5.
            maxSelectedIndex = maxSelectedIndex > index || maxSelectedIndex == index && (selectInserted || before) ? maxSelectedIndex + insertLength : maxSelectedIndex;
            // The minimum moves only when it lies above index, or at index with before, because an
            // insertion after index leaves it in place.
            minSelectedIndex = minSelectedIndex > index || minSelectedIndex == index && before ? minSelectedIndex + insertLength : minSelectedIndex;
            if (!fireOnDataChange)
            {
                int selectedAfter[] = getSelectedIndices();
                selectedCount -= selectedAfter == null ? 0 : selectedAfter.length;
            }
            changed = fireOnDataChange || selectInserted || selectedCount != 0;
        } else
        {
            // Empty selection: only a lead beyond index is shifted.
            leadIndex = leadIndex <= index ? leadIndex : leadIndex + insertLength;
        }
        if (changed)
        {
            // The reported range covers the old lead, the new bounds, the insertion point and the
            // new lead. An unset old lead or an empty selection brings the minimum down to -1.
            int changedMin = getMin3(oldLead, minSelectedIndex, index);
            int changedMax = getMax3(oldLead, maxSelectedIndex, index);
            minimum = changedMin <= leadIndex ? changedMin : leadIndex;
            maximum = changedMax >= leadIndex ? changedMax : leadIndex;
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    /**
     * True only if every index between the two ends, taken in either order, is set. Any negative
     * end gives false.
     */
    public boolean isIntervalSelected(int index1, int index2)
    {
        boolean result = true;
        if (index1 < 0 || index2 < 0)
            return false;
        if (index2 < index1)
        {
            int swap = index2;
            index2 = index1;
            index1 = swap;
        }
        for(int i=index1 ; i <= index2 ; i++)
            if (!bits.get(i))
                return false;

        return result;
    }
    
    public boolean isSelectedIndex(int index)
    {
        // Indexes outside the current bounds are answered without reading the bits.
        if (index == -1 || index < minSelectedIndex || index > maxSelectedIndex)
            return false;
        else
            return bits.get(index);
    }
    
    /**
     * The maximum alone marks emptiness, so any code that empties the selection must set
     * maxSelectedIndex to -1.
     */
    public boolean isSelectionEmpty()
    {
        return maxSelectedIndex == -1;
    }
    
    /**
     * Deletes indexes index1..index2 from the list and moves later indexes down by the count. For
     * example, removing 2..3 while 5 is selected leaves 3 selected.
     */
    public void removeIndexInterval(int index1, int index2)
    {
        if (index1 < 0 || index2 < 0)
            return;
        // With nothing selected the call returns when the lead lies before the range. Otherwise it
        // returns when the highest selected index does.
        int lowEnd = index1 >= index2 ? index2 : index1;
        boolean wasEmpty = isSelectionEmpty();
        if (leadIndex < lowEnd && wasEmpty)
            return;
        if (maxSelectedIndex < lowEnd && !wasEmpty)
            return;
        boolean changed = true;
        int oldLead = leadIndex;
        if (index2 < index1)
        {
            int swap = index2;
            index2 = index1;
            index1 = swap;
        }
        int removeLength = (index2 - index1) + 1;
        // A lead after the range moves down by the range length, and a lead inside the range moves
        // to its start. Removing 2..4 turns lead 7 into 4 and lead 3 into 2.
        if (index2 < leadIndex)
        {
            leadIndex -= removeLength;
        } else
        if (index1 <= leadIndex && leadIndex < index1 + removeLength)
            leadIndex = index1;
        if (index1 <= maxSelectedIndex)
        {
            // Only positions up to the maximum carry selection bits, so the range is cut there.
            // Removing 4..9 with maximum 6 is handled as removing 4..6, with length 3.
            if (index2 > maxSelectedIndex && maxSelectedIndex != -1)
            {
                index2 = maxSelectedIndex;
                removeLength = (index2 - index1) + 1;
            }
            boolean fireOnDataChange = getFireOnDataChange();
            int selectedCount = 0;
            if (!fireOnDataChange)
            {
                int selected[] = getSelectedIndices();
                selectedCount = selected == null ? 0 : selected.length;
            }
            // shift the selection state of the following indexes down by removeLength
            for(int i=index1 ; i <= maxSelectedIndex - removeLength ; i++)
                if (bits.get(i + removeLength))
                    bits.set(i);
                else
                    bits.clear(i);

            // The top removeLength positions have already been copied lower down, so they are
            // cleared.
            setValue((maxSelectedIndex - removeLength) + 1, maxSelectedIndex, false);
            maxSelectedIndex = index2 > maxSelectedIndex ? maxSelectedIndex : maxSelectedIndex - removeLength;
            // When the removed range starts below the minimum, the minimum and anchor either shift
            // down with it or, if the range reaches into the selection, are rebased onto index1.
            if (index1 < minSelectedIndex)
            {
                anchorIndex = index2 < anchorIndex ? anchorIndex - removeLength : index1 + anchorIndex - minSelectedIndex;
                minSelectedIndex = index2 < minSelectedIndex ? minSelectedIndex - removeLength : index1;
            }
            // A maximum below the minimum means every selected index was removed, so both bounds
            // return to -1.
            if (maxSelectedIndex < minSelectedIndex)
            {
                minSelectedIndex = -1;
                maxSelectedIndex = -1;
            }
            if (!fireOnDataChange)
            {
                int selectedAfter[] = getSelectedIndices();
                selectedCount -= selectedAfter == null ? 0 : selectedAfter.length;
            }
            changed = fireOnDataChange || selectedCount != 0;
        }
        // A lead shifted below zero is set back to -1, the unset value.
        if (leadIndex < 0)
            leadIndex = -1;
        if (changed)
        {
            // The event spans the old and new lead, the removed range and the remaining bounds.
            int changedMin = getMin3(leadIndex, oldLead, index1);
            int changedMax = getMax3(leadIndex, oldLead, index2);
            minimum = changedMin <= minSelectedIndex ? changedMin : minSelectedIndex;
            maximum = changedMax >= maxSelectedIndex ? changedMax : maxSelectedIndex;
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    public void removeListSelectionListener(ListSelectionListener l)
    {
        listenerList.remove(listSelectionListenerClass == null?
            (listSelectionListenerClass = classForName("com.zalnoren.pgui.event.ListSelectionListener")):
            listSelectionListenerClass, l);
    }
    
    /**
     * The unswapped index2 becomes the lead. Single-index mode clears only bit index2.
     */
    public void removeSelectionInterval(int index1, int index2)
    {
        if (index1 < 0 || index2 < 0)
            return;
        int lowEnd = index1 >= index2 ? index2 : index1;
        boolean wasEmpty = isSelectionEmpty();
        if (leadIndex < lowEnd && wasEmpty)
            return;
        if (maxSelectedIndex < lowEnd && !wasEmpty)
            return;
        int oldLead = leadIndex;
        int oldAnchor = anchorIndex < 0 ? 0 : anchorIndex;
        leadIndex = index2;
        // The starting event range runs from the lower of the old and new lead up to the new lead.
        // The branches below widen it when bits are cleared.
        minimum = leadIndex <= oldLead ? leadIndex : oldLead;
        maximum = leadIndex;
        if (index2 < index1)
        {
            int swap = index2;
            index2 = index1;
            index1 = swap;
        }
        if (selectionMode == SINGLE_SELECTION)
        {
            // Only index2, the higher sorted end, is checked, and clearing it empties the
            // selection.
            if (bits.get(index2))
            {
                bits.clear(index2);
                minimum = getMin3(oldLead, minSelectedIndex, index2);
                maximum = getMax3(oldLead, maxSelectedIndex, index2);
                minSelectedIndex = -1;
                maxSelectedIndex = -1;
            }
        } else
        {
            int oldMin = minSelectedIndex;
            int oldMax = maxSelectedIndex;
            // The cleared range is clipped to the current bounds.
            int firstCleared = index1 <= oldMin ? oldMin : index1;
            int lastCleared = index2 >= oldMax ? oldMax : index2;
            // Single-interval mode cannot leave a hole, so removing a middle part clears through
            // to the top. With 2..8 selected, removing 4..5 clears 4..8 and leaves 2..3.
            lastCleared = selectionMode == SINGLE_INTERVAL_SELECTION && firstCleared > oldMin && lastCleared < oldMax ? oldMax : lastCleared;
            setValue(firstCleared, lastCleared, false);
            // When the low end was cleared, the anchor moves to the index after the cleared range,
            // or to -1 if that passes the old maximum. The new minimum is found by scanning upward
            // for the next set bit.
            if (firstCleared == oldMin)
            {
                anchorIndex = lastCleared + 1 <= oldMax ? lastCleared + 1 : -1;
                minSelectedIndex = -1;
                for(int i=firstCleared + 1; i <= maxSelectedIndex; i++)
                    if (bits.get(i))
                    {
                        minSelectedIndex = i;
                        break;
                    }

                if (minSelectedIndex == -1)
                    maxSelectedIndex = -1;
            } else
            if (lastCleared == maxSelectedIndex || selectionMode == SINGLE_INTERVAL_SELECTION)
            {
                maxSelectedIndex = -1;
                for(int i=firstCleared - 1; i >= minSelectedIndex; i--)
                    if (i == -1 || bits.get(i))
                    {
                        maxSelectedIndex = i;
                        break;
                    }

                if (maxSelectedIndex == -1)
                    minSelectedIndex = -1;
            }
            // The event covers the old lead, the old bounds and the cleared range.
            minimum = getMin3(oldLead, oldMin, firstCleared);
            maximum = getMax3(oldLead, oldMax, lastCleared);
            if (minSelectedIndex > maxSelectedIndex)
            {
                maxSelectedIndex = -1;
                minSelectedIndex = -1;
            }
        }
        fireValueChanged(minimum, maximum, adjusting);
    }
    
    /**
     * Fires only when the anchor actually changes, over the span between the old and new value. An
     * old value of -1 makes the event start at -1.
     */
    public void setAnchorSelectionIndex(int index)
    {
        if (anchorIndex != index)
        {
            int oldAnchor = anchorIndex;
            anchorIndex = index;
            minimum = oldAnchor <= anchorIndex ? oldAnchor : anchorIndex;
            maximum = oldAnchor >= anchorIndex ? oldAnchor : anchorIndex;
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    /**
     * Fires only on a real change, over the span between the old and new lead. Moving the lead
     * from 7 to 3 reports 3..7.
     */
    public void setLeadSelectionIndex(int index)
    {
        if (leadIndex != index)
        {
            int oldLead = leadIndex;
            leadIndex = index;
            minimum = oldLead <= leadIndex ? oldLead : leadIndex;
            maximum = oldLead >= leadIndex ? oldLead : leadIndex;
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    /**
     * Affects only later insertIndexInterval calls and fires no event.
     */
    public void setSelectOnInsert(boolean selectOnInsert)
    {
        if (selectOnInsert != this.selectOnInsert)
            this.selectOnInsert = selectOnInsert;
    }
    
    /**
     * A negative end clears the selection. Single-index mode uses only index2. The unswapped
     * first argument becomes the anchor and the second the lead. No event fires when nothing
     * would change.
     */
    public void setSelectionInterval(int index1, int index2)
    {
        if (index1 < 0 || index2 < 0)
        {
            clearSelection();
            return;
        }
        if (selectionMode == SINGLE_SELECTION)
            index1 = index2;
        int index1NoChange = index1;
        int index2NoChange = index2;
        int oldLead = leadIndex;
        if (index2 < index1)
        {
            int swap = index2;
            index2 = index1;
            index1 = swap;
        }
        // The event is skipped when the lead is already index2 and the bounds are index1..index2
        // with all of them set.
        if (leadIndex != index2 || !isIntervalSelected(index1, index2) || minSelectedIndex != index1 || maxSelectedIndex != index2)
        {
            // The event covers the old bounds (or the new range when empty), the new range and the
            // old lead. With 2..4 selected and lead 4, setting 6..7 reports 2..7.
            int changedMin = getMin3(leadIndex, minSelectedIndex >= 0 ? minSelectedIndex : index1, index1);
            int changedMax = getMax3(leadIndex, maxSelectedIndex >= 0 ? maxSelectedIndex : index2, index2);
            minimum = changedMin <= oldLead ? changedMin : oldLead;
            maximum = changedMax >= oldLead ? changedMax : oldLead;
            leadIndex = index2NoChange;
            anchorIndex = index1NoChange;
            // All bits between the old bounds are cleared first, gaps included, so that only the
            // new range remains set.
            if (minSelectedIndex >= 0)
                setValue(minSelectedIndex, maxSelectedIndex, false);
            minSelectedIndex = index1;
            maxSelectedIndex = index2;
            setValue(index1, index2, true);
            fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    public void setSelectionMode(int mode)
    {
        // An invalid mode throws before any state changes.
        if (mode != SINGLE_SELECTION && mode != SINGLE_INTERVAL_SELECTION && mode != MULTIPLE_INTERVAL_SELECTION)
            throw new IllegalArgumentException((new StringBuilder()).append("Invalid selection mode: ").append(mode).toString());
        if (mode != selectionMode)
        {
            int oldMode = selectionMode;
            // The new mode is stored before setSelectionInterval runs, so that its single-mode
            // rule already applies.
            selectionMode = mode;
            // Single mode keeps the lead if it is selected, otherwise the highest selected index.
            // With nothing selected that index is -1, and setSelectionInterval clears the
            // selection instead.
            if (mode == SINGLE_SELECTION)
            {
                if (isSelectedIndex(leadIndex))
                    setSelectionInterval(leadIndex, leadIndex);
                else
                {
                    int maxIndex = getMaxSelectionIndex();
                    setSelectionInterval(maxIndex, maxIndex);
                }
            } else
            if (oldMode == MULTIPLE_INTERVAL_SELECTION)
                setSelectionInterval(getMinSelectionIndex(), getMaxSelectionIndex());
        }
    }
    
    /**
     * Sets or clears each bit from index1 to index2 inclusive. A negative start is ignored, so
     * callers may pass the -1 bounds of an empty selection, and an end below the start changes
     * nothing.
     */
    private void setValue(int index1, int index2, boolean selected)
    {
        if (index1 < 0)
            return;
        for(int i=index1 ; i <= index2 ; i++)
            if (selected)
                bits.set(i);
            else
                bits.clear(i);

    }
    
    public void setValueIsAdjusting(boolean adjusting)
    {
        // With an empty selection the flag still changes, and only the end of a gesture fires,
        // over the last reported range.
        if (adjusting != this.adjusting)
        {
            this.adjusting = adjusting;
            // A non-empty selection is reported over its whole bounds, whether the gesture starts
            // or ends.
            if (minSelectedIndex != -1 && maxSelectedIndex != -1)
                fireValueChanged(minSelectedIndex, maxSelectedIndex, adjusting);
            else if (!adjusting && minimum >= 0)
                fireValueChanged(minimum, maximum, adjusting);
        }
    }
    
    /**
     * Maps a gesture at index onto the selection methods. Without select only the lead moves. With
     * select alone just index is selected, toggle adds or removes index, and extend spans from the
     * anchor, where toggle adds to the existing selection.
     */
    public void updateListSelection(int index, boolean select, boolean toggle, boolean extend)
    {
        if(select)
        {
            // Extending starts from the anchor. When the anchor is -1, the setSelectionInterval
            // paths clear the selection, while the addSelectionInterval path starts the range at
            // 0.
            if(extend)
            {
                if(!toggle)
                {
                    if(selectionMode == MULTIPLE_INTERVAL_SELECTION)
                    {
                    	// Extending without toggle replaces the old anchor..lead span with
                    	// anchor..index and keeps other intervals. With anchor 2 and lead 5,
                    	// extending to 3 leaves 2..3 from that span.
                    	int oldAnchor = anchorIndex >= 0?anchorIndex:0;
                        int oldLead = leadIndex >= 0?leadIndex:0;
                        // adjusting is written directly rather than through setValueIsAdjusting,
                        // so the removal's event is marked adjusting without extra events. The
                        // anchor and lead that removeSelectionInterval moved are then put back
                        // before the add.
                        adjusting = true;
                        removeSelectionInterval(oldAnchor, oldLead);
                        anchorIndex = oldAnchor;
                        leadIndex = oldLead;
                        adjusting = false;
                        addSelectionInterval(anchorIndex, index);
                    }
                    else
                    {
                    	// In the single modes the extended range replaces the whole selection.
                    	setSelectionInterval(anchorIndex, index);
                    }
                }
                else if(selectionMode == SINGLE_SELECTION)
                    setSelectionInterval(anchorIndex, index);
                else
                    addSelectionInterval(anchorIndex, index);
            }
            else if(toggle)
            {
                if(isSelectedIndex(index))
                {
                    // After deselecting, index becomes both anchor and lead, and each move fires
                    // its own event when it changes something.
                    removeSelectionInterval(index, index);
                    setAnchorSelectionIndex(index);
                    setLeadSelectionIndex(index);
                }
                else
                {
                    addSelectionInterval(index, index);
                }
            }
            else
            {
            	// A plain click replaces the selection with index alone, which also becomes anchor
            	// and lead.
            	setSelectionInterval(index, index);
            }
        }
        else 
        {
            // Only the lead moves; the bits stay as they are.
            setLeadSelectionIndex(index);
        }
	}    
    
    /**
     * Cached Class key shared by all instances, filled on first use by the add, remove and fire
     * methods.
     */
    static Class listSelectionListenerClass;
}
