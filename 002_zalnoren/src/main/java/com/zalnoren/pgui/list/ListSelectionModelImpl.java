/*
 * Keeps a list's selected indices in a BitSet, along with the lowest and highest selected index,
 * an anchor and a lead, and tells registered listeners of each change with a ListSelectionEvent
 * covering the affected index range. The set, add and remove interval methods edit the bits and
 * bounds and then call fireValueChanged. insertIndexInterval and removeIndexInterval shift bits,
 * bounds, anchor and lead when rows are added to or removed from the list. The fields minimum and
 * maximum are shared scratch space that each mutator fills with the event range just before
 * firing. updateListSelection maps its two modifier flags and a mode flag onto these calls.
 */
package com.zalnoren.pgui.list;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;

import java.io.Serializable;
import java.util.BitSet;

/**
 * An empty selection is tracked by maxSelectedIndex alone, and every path that empties it resets
 * both bounds to -1 together.
 */
public class ListSelectionModelImpl implements ListSelectionModel, Cloneable, Serializable {

  protected EventListenerList listenerList = new EventListenerList();

  /**
   * Defaults to 2, the only mode where getSelectedIndices counts bits one by one, so gaps are
   * allowed; setSelectionMode accepts only 0, 1 and 2.
   */
  private int  selectionMode = 2;

  private int  minSelectedIndex = -1;

  private int  maxSelectedIndex = -1;

  /**
   * Anchor and lead are -1 when unset; setSelectionInterval takes the anchor from its first
   * argument and the lead from its second, before the two are put in order.
   */
  private int  anchorIndex = -1;

  private int  leadIndex = -1;

  private boolean  adjusting = false;

  /**
   * Read only by insertIndexInterval, where it decides whether rows inserted after a selected row
   * become selected.
   */
  private boolean  selectOnInsert = true;

  /**
   * 32 is only the starting capacity; the BitSet grows when a higher index is set.
   */
  private BitSet  bits = new BitSet(32);

  /**
   * Scratch event range shared by all mutators and overwritten before each fireValueChanged; it
   * carries no state between calls.
   */
  private int  minimum = -1;

  private int  maximum = -1;

  public int getMinSelectionIndex()
  {
    return minSelectedIndex;
  }

  public int getMaxSelectionIndex()
  {
    return maxSelectedIndex;
  }

  public boolean getValueIsAdjusting()
  {
    return adjusting;
  }

  public boolean isSelectedIndex(int index)
  {
    // The bounds check skips the BitSet lookup outside the cached range, and an empty selection
    // (both bounds -1) rejects every index.
    if ((index != -1) && (index >= minSelectedIndex) && (index <= maxSelectedIndex)) {
      return bits.get(index);
    }
    return false;
  }

  public boolean isSelectionEmpty()
  {
    if (maxSelectedIndex != -1) return false;
    return true;
  }

  public void addListSelectionListener(ListSelectionListener x)
  {
    listenerList.add(ListSelectionListener.class, x);
  }

  public void removeListSelectionListener(ListSelectionListener x)
  {
    listenerList.remove(ListSelectionListener.class, x);
  }

  public boolean getSelectOnInsert()
  {
    return selectOnInsert;
  }

  public void setSelectOnInsert(boolean selectOnInsert)
  {
    if (selectOnInsert != this.selectOnInsert) {
      this.selectOnInsert = selectOnInsert;
    }
  }

  public void setValueIsAdjusting(boolean adjusting)
  {
    // An event is fired only while something is selected. The event spans the whole selection and
    // carries the new flag.
    if (adjusting != this.adjusting)
    {
      this.adjusting = adjusting;
      if ((minSelectedIndex != -1) && (maxSelectedIndex != -1))
        fireValueChanged(minSelectedIndex, maxSelectedIndex, adjusting);
    }
  }

  public Object clone() throws CloneNotSupportedException
  {
    // The BitSet is cloned so the copy's selection changes independently, and the copy gets a
    // fresh listener list so it notifies none of the original's listeners.
    ListSelectionModelImpl obj = (ListSelectionModelImpl)super.clone();
    obj.bits = ((BitSet)this.bits.clone());
    obj.listenerList = new EventListenerList();
    return obj;
  }

  public int getAnchorSelectionIndex()
  {
    return anchorIndex;
  }

  public int getLeadSelectionIndex()
  {
    return leadIndex;
  }

  public void setAnchorSelectionIndex(int anchorIndex)
  {
    if (this.anchorIndex != anchorIndex)
    {
      int last = this.anchorIndex;
      this.anchorIndex = anchorIndex;
      // The event spans the old and new anchor, e.g. moving from 3 to 7 reports 3..7; from an
      // unset anchor the event starts at -1.
      this.minimum = ((last < anchorIndex) ? last : anchorIndex);
      this.maximum = ((last > anchorIndex) ? last : anchorIndex);
      fireValueChanged(this.minimum, this.maximum, this.adjusting);
    }
  }

  public void setLeadSelectionIndex(int leadIndex)
  {
    if (this.leadIndex != leadIndex)
    {
      int last = this.leadIndex;
      this.leadIndex = leadIndex;
      this.minimum = ((last < leadIndex) ? last : leadIndex);
      this.maximum = ((last > leadIndex) ? last : leadIndex);
      fireValueChanged(this.minimum, this.maximum, this.adjusting);
    }
  }

  private void setValue(int pos, int pos1, boolean set)
  {
    // Inclusive loop: a negative start does nothing, and pos1 < pos sets or clears no bits.
    if (pos >= 0) {
      for (int i = pos; i <= pos1; i++)
        if (set) this.bits.set(i); else
          this.bits.clear(i);
    }
  }

  public int getSelectionMode()
  {
    return selectionMode;
  }

  public void setSelectionMode(int selectionMode)
  {
    if ((selectionMode != 0) && (selectionMode != 1) && (selectionMode != 2)) {
      throw new IllegalArgumentException("Invalid selection mode: " + selectionMode);
    }

    if (selectionMode != this.selectionMode) {
      int last = this.selectionMode;
      this.selectionMode = selectionMode;

      // Mode 0 keeps the lead if it is selected, otherwise the highest selected index; on an empty
      // selection that index is -1, which makes setSelectionInterval clear.
      if (selectionMode == 0) {
        if (isSelectedIndex(leadIndex)) {
          setSelectionInterval(leadIndex, leadIndex);
        } else {
          int maxID = getMaxSelectionIndex();
          setSelectionInterval(maxID, maxID);
        }
      } else if (last == 2) {
        // Leaving mode 2 fills any gaps between the bounds, e.g. bits {2,5} become 2..5 with
        // anchor 2 and lead 5.
        setSelectionInterval(getMinSelectionIndex(), getMaxSelectionIndex());
      }
    }
  }

  public void clearSelection()
  {
    boolean isSelected = !isSelectionEmpty();
    // Nothing to clear and no lead to reset, so no event fires.
    if ((!isSelected) && (this.leadIndex < 0)) {
      return;
    }

    if (isSelected) {
      // Clamped to 0 so the range passed to setValue is never negative.
      this.minimum = ((this.minSelectedIndex > 0) ? this.minSelectedIndex : 0);
      this.maximum = ((this.maxSelectedIndex > 0) ? this.maxSelectedIndex : 0);
      setValue(this.minimum, this.maximum, false);
      // The event range is widened to cover the lead, which is reset below.
      this.maximum = ((this.maximum < this.leadIndex) ? this.leadIndex : this.maximum);
      if (this.leadIndex >= 0)
        this.minimum = ((this.minimum < this.leadIndex) ? this.minimum : this.leadIndex); 
    }
    else {
      // With no selected bits, the event reports only the old lead.
      this.minimum = this.maximum = this.leadIndex;
    }
    this.anchorIndex = -1;
    this.leadIndex = -1;
    this.maxSelectedIndex = -1;
    this.minSelectedIndex = -1;
    fireValueChanged(this.minimum, this.maximum, this.adjusting);
  }

  public boolean isIntervalSelected(int pos, int pos1)
  {
    boolean result = true;
    // Argument order does not matter, e.g. (5,3) checks 3..5; a negative index gives false.
    if ((pos >= 0) && (pos1 >= 0)) {
      int temp = pos1;
      if (pos1 < pos) {
        pos1 = pos;
        pos = temp;
      }
      for (int i = pos; i <= pos1; i++) {
        if (!this.bits.get(i))
          return false;
      }
    } else {
      result = false;
    }
    return result;
  }

  private static int getMin3(int i1, int i2, int i3) {
    int min = i1 < i2 ? i1 : i2;
    return min < i3 ? min : i3;
  }
  private static int getMax3(int i1, int i2, int i3) {
    int max = i1 > i2 ? i1 : i2;
    return max > i3 ? max : i3;
  }
  public void setSelectionInterval(int pos, int pos1) {
    // A negative index empties the selection instead of throwing.
    if ((pos < 0) || (pos1 < 0)) {
      clearSelection();
      return;
    }

    // in single selection mode only the second index is selected
    if (this.selectionMode == 0) {
      pos = pos1;
    }

    // Anchor and lead keep the caller's order, so (8,6) leaves the anchor at 8 and the lead at 6.
    int oldAnchor = pos;
    int oldLead = pos1;
    int oldLeadIndex = this.leadIndex;

    if (pos1 < pos) {
      int temp = pos1;
      pos1 = pos;
      pos = temp;
    }

    // Skips the event when the lead and the exact interval are already in place.
    if ((this.leadIndex != pos1) || (!isIntervalSelected(pos, pos1)) || (this.minSelectedIndex != pos) || (this.maxSelectedIndex != pos1))
    {
      // The event spans the old lead, the old bounds and the new interval, e.g. old 2..4 with lead
      // 4 and new 6..8 gives 2..8; an unset lead pulls the start to -1.
      this.minimum = getMin3(this.leadIndex, this.minSelectedIndex < 0 ? pos : this.minSelectedIndex, pos);
      this.maximum = getMax3(this.leadIndex, this.maxSelectedIndex < 0 ? pos1 : this.maxSelectedIndex, pos1);
      this.minimum = ((this.minimum < oldLeadIndex) ? this.minimum : oldLeadIndex);
      this.maximum = ((this.maximum > oldLeadIndex) ? this.maximum : oldLeadIndex);
      this.leadIndex = oldLead;
      this.anchorIndex = oldAnchor;
      // Clearing the old bounds first means the result holds only the new interval, gaps included.
      if (this.minSelectedIndex >= 0) {
        setValue(this.minSelectedIndex, this.maxSelectedIndex, false);
      }
      this.minSelectedIndex = pos;
      this.maxSelectedIndex = pos1;
      setValue(pos, pos1, true);
      fireValueChanged(this.minimum, this.maximum, this.adjusting);
    }
  }

  /**
   * Order-insensitive like setSelectionInterval; if both indices are negative nothing happens.
   */
  public void addSelectionInterval(int pos, int pos1) {
    int oldAnchor = pos;
    int oldLead = pos1;

    if (pos1 < pos) {
      int temp = pos1;
      pos1 = pos;
      pos = temp;
    }

    // A -1 start with a valid end is treated as starting from 0.
    if ((pos == -1) && (pos1 >= 0)) {
      pos = 0;
    }
    if ((pos >= 0) && (pos1 >= 0)) {
      // A fully selected interval only moves the lead, which fires its own event.
      if (isIntervalSelected(pos, pos1)) {
        if (this.leadIndex != oldLead) {
          setLeadSelectionIndex(oldLead);
        }
        return;
      }

      if (this.selectionMode == 2) {
        boolean isSelected = isIntervalSelected(pos, pos1);

        if ((this.leadIndex != oldLead) || (!isSelected)) {
          int oldLeadIndex = this.leadIndex < 0 ? 0 : this.leadIndex;
          // An existing anchor is kept; only an unset anchor takes the first argument.
          this.anchorIndex = (this.anchorIndex < 0 ? oldAnchor : this.anchorIndex);
          this.leadIndex = oldLead;
          if (!isSelected)
            setValue(pos, pos1, true);
          this.maxSelectedIndex = (this.maxSelectedIndex > pos1 ? this.maxSelectedIndex : pos1);
          this.minSelectedIndex = (this.minSelectedIndex < pos ? (this.minSelectedIndex == -1 ? pos : this.minSelectedIndex) : pos);
          // Event from the old lead (unset counts as 0) to the new interval, e.g. selection 2..3
          // with lead 3 plus 7..9 reports 3..9.
          this.minimum = (oldLeadIndex < pos ? oldLeadIndex : pos);
          this.maximum = (oldLeadIndex > pos1 ? oldLeadIndex : pos1);
        }
        fireValueChanged(this.minimum, this.maximum, this.adjusting);
        return;
      }

      int index0 = pos;
      int index1 = pos1;

      // Mode 1 takes the union of the old bounds and the new interval, so selection 2..3 plus 6..7
      // becomes 2..7; index0 is -1 only when nothing was selected.
      if (this.selectionMode != 0) {
        index0 = this.minSelectedIndex < index0 ? this.minSelectedIndex : index0;
        index1 = this.maxSelectedIndex > index1 ? this.maxSelectedIndex : index1;
        if (index0 == -1) index0 = pos;

      }
      else
      {
        // Mode 0 collapses to the second index, since index1 is already pos1.
        index0 = pos1;
      }

      // If the new lead is below the current lead the ends are swapped so setSelectionInterval
      // makes the lower end the lead.
      if (oldLead < this.leadIndex) {
        int temp = index0;
        index0 = index1;
        index1 = temp;
      }

      // Delegating lets setSelectionInterval redo the anchor, lead, bits and event.
      setSelectionInterval(index0, index1);
    }
  }

  public void removeSelectionInterval(int pos, int pos1) {
    if ((pos < 0) || (pos1 < 0)) {
      return;
    }
    int start = pos < pos1 ? pos : pos1;
    boolean isEmpty = isSelectionEmpty();
    // Nothing is selected or led at or after the start of the range, so no change and no event.
    if (((this.leadIndex < start) && (isEmpty)) || ((this.maxSelectedIndex < start) && (!isEmpty)))
    {
      return;
    }

    int oldLeadIndex = this.leadIndex;
    // The lead moves to the second argument as given, before the two are put in order.
    this.leadIndex = pos1;
    this.minimum = (this.leadIndex < oldLeadIndex ? this.leadIndex : oldLeadIndex);
    this.maximum = this.leadIndex;

    if (pos1 < pos) {
      int i = pos1;
      pos1 = pos;
      pos = i;
    }

    if (this.selectionMode == 0)
    {
      // Mode 0 holds at most one bit; it is cleared, and the selection emptied, only if the upper
      // end of the range is selected.
      if (this.bits.get(pos1)) {
        this.bits.clear(pos1);
        this.minimum = getMin3(oldLeadIndex, this.minSelectedIndex, pos1);
        this.maximum = getMax3(oldLeadIndex, this.maxSelectedIndex, pos1);
        this.maxSelectedIndex = -1;
        this.minSelectedIndex = -1;
      }
    } else {
      int min = this.minSelectedIndex;
      int max = this.maxSelectedIndex;

      // The removal is clipped to the current bounds.
      int lower = pos > min ? pos : min;
      int upper = pos1 < max ? pos1 : max;

      if (this.selectionMode == 1) {
        // In mode 1 a removal strictly inside the run also clears to the top so the rest stays
        // contiguous, e.g. removing 4..5 from 2..8 leaves 2..3.
        upper = (lower > min) && (upper < max) ? max : upper;
      }

      setValue(lower, upper, false);

      // Removing from the bottom: the new minimum is the next set bit above the cleared block, and
      // the anchor moves just past that block or to -1 past the old maximum.
      if (lower == min)
      {
        this.anchorIndex = (upper + 1 > max ? -1 : upper + 1);
        this.minSelectedIndex = -1;
        for (int i = lower + 1; i <= this.maxSelectedIndex; i++) {
          if (this.bits.get(i)) {
            this.minSelectedIndex = i;
            break;
          }
        }
        if (this.minSelectedIndex == -1)
          this.maxSelectedIndex = -1;
      }
      else if ((upper == this.maxSelectedIndex) || (this.selectionMode == 1))
      {
        // Removing from the top: the new maximum is the nearest set bit below the cleared block.
        // In mode 2 a removal from the middle leaves both bounds unchanged.
        this.maxSelectedIndex = -1;
        for (int i = lower - 1; i >= this.minSelectedIndex; i--) {
          if ((i == -1) || (this.bits.get(i))) {
            this.maxSelectedIndex = i;
            break;
          }
        }
        if (this.maxSelectedIndex == -1)
          this.minSelectedIndex = -1;
      }
      // The event covers the old lead, the old bounds and the cleared block.
      this.minimum = getMin3(oldLeadIndex, min, lower);
      this.maximum = getMax3(oldLeadIndex, max, upper);
      // Crossed bounds mean nothing is left selected.
      if (this.minSelectedIndex > this.maxSelectedIndex) {
        this.maxSelectedIndex = -1;
        this.minSelectedIndex = -1;
      }
    }
    fireValueChanged(this.minimum, this.maximum, this.adjusting);
  }

  /**
   * pos is the row where pos1 rows are inserted, before it or after it as before says; selected
   * bits, bounds, anchor and lead at or beyond the inserted rows move up by pos1.
   */
  public void insertIndexInterval(int pos, int pos1, boolean before) {
    boolean isEmpty = isSelectionEmpty();

    // Returns with no event for a negative row, a count below 1, or when no selected index or lead
    // lies at or after pos.
    if ((pos < 0) || (pos1 < 1) || (!(this.leadIndex >= pos || !isEmpty)) || ((this.maxSelectedIndex < pos) && (!isEmpty)))
    {
      return;
    }

    int oldLeadIndex = this.leadIndex;
    boolean changed = true;

    if (!isEmpty)
    {
      // Inserting after row pos places the new rows at pos+1 onwards.
      int min = before ? pos : pos + 1;
      int max = min + pos1 - 1;
      boolean shouldFire = getFireOnDataChange();
      // New rows become selected only when inserting after a selected row with selectOnInsert on
      // and not in mode 0.
      boolean leadSelected = (getSelectOnInsert()) && (!before) && (isSelectedIndex(pos)) && (this.selectionMode != 0);

      int currentCount = 0;
      if (!shouldFire) {
        int[] indices = getSelectedIndices();
        if (indices != null) {
          currentCount = indices.length;
        }
      }
      int i = this.maxSelectedIndex + pos1;
      // Copies from the top down so no bit is overwritten before it moves, e.g. selection {3,4}
      // with two rows inserted before 3 moves the bits to 5 and 6.
      while (i > max) {
        if (this.bits.get(i - pos1)) {
          this.bits.set(i);
        } else
          this.bits.clear(i);
        i--;
      }

      // Shifted bits left inside the inserted block are overwritten here, set or cleared.
      setValue(min, max, leadSelected);
      this.anchorIndex = ((this.anchorIndex >= min ? 1 : 0) != 0 ? this.anchorIndex + pos1 : this.anchorIndex);
      this.leadIndex = ((this.leadIndex >= min ? 1 : 0) != 0 ? this.leadIndex + pos1 : this.leadIndex);
      // A bound on pos itself moves only when the rows go before it, or, for the maximum, when the
      // new rows were selected.
      this.maxSelectedIndex = ((this.maxSelectedIndex > pos) || ((this.maxSelectedIndex == pos) && ((leadSelected) || (before))) ? this.maxSelectedIndex + pos1 : this.maxSelectedIndex);
      this.minSelectedIndex = ((this.minSelectedIndex > pos) || ((this.minSelectedIndex == pos) && (before)) ? this.minSelectedIndex + pos1 : this.minSelectedIndex);

      if (!shouldFire) {
        int[] indices = getSelectedIndices();
        if (indices != null) {
          currentCount -= indices.length;
        }
      }
      // changed is true when the new rows were selected or, when shouldFire is false, the selected
      // count differs from before.
      changed = (leadSelected) || (currentCount != 0);
    } else {
      // With nothing selected only a lead strictly after pos moves, and the event always fires.
      this.leadIndex = (this.leadIndex > pos ? this.leadIndex + pos1 : this.leadIndex);
    }
    if (changed) {
      // Event from the old lead, the selection bounds and pos, widened to include the new lead.
      this.minimum = getMin3(oldLeadIndex, this.minSelectedIndex, pos);
      this.maximum = getMax3(oldLeadIndex, this.maxSelectedIndex, pos);
      this.minimum = (this.minimum < this.leadIndex ? this.minimum : this.leadIndex);
      this.maximum = (this.maximum > this.leadIndex ? this.maximum : this.leadIndex);
      fireValueChanged(this.minimum, this.maximum, this.adjusting);
    }
  }
  /**
   * Always true here, so insertIndexInterval and removeIndexInterval skip counting selected
   * indices.
   */
  public boolean getFireOnDataChange() {
    return true;
  }

  /**
   * Deletes rows pos..pos1 in either order: bits above the block shift down by its size and
   * bounds, anchor and lead follow.
   */
  public void removeIndexInterval(int pos, int pos1)  {
    if ((pos < 0) || (pos1 < 0)) {
      return;
    }

    int start = pos < pos1 ? pos : pos1;
    boolean isEmpty = isSelectionEmpty();

    if (((this.leadIndex < start) && (isEmpty)) || ((this.maxSelectedIndex < start) && (!isEmpty)))
    {
      return;
    }

    int oldLeadIndex = this.leadIndex;

    if (pos1 < pos) {
      int i = pos1;
      pos1 = pos;
      pos = i;
    }
    int count = pos1 - pos + 1;

    // A lead above the block moves down by its size; a lead inside the block moves to its first
    // row.
    if (pos1 < this.leadIndex) {
      this.leadIndex -= count;
    }
    else if ((pos <= this.leadIndex) && (this.leadIndex < pos + count)) {
      this.leadIndex = pos;
    }

    boolean changed = true;
    if (pos <= this.maxSelectedIndex) {
      // The block is clipped to the current maximum so only selected rows are counted.
      if ((pos1 > this.maxSelectedIndex) && (this.maxSelectedIndex != -1))
      {
        pos1 = this.maxSelectedIndex;
        count = pos1 - pos + 1;
      }

      boolean shouldFire = getFireOnDataChange();
      int currentCount = 0;
      if (!shouldFire) {
        int[] indices = getSelectedIndices();
        if (indices != null) {
          currentCount = indices.length;
        }
      }

      // Copies from the bottom up, e.g. selection 3..6 with rows 0..1 removed becomes 1..4.
      for (int i = pos; i <= this.maxSelectedIndex - count; i++) {
        if (this.bits.get(i + count)) {
          this.bits.set(i);
        } else {
          this.bits.clear(i);
        }
      }
      // Clears the vacated top positions left after the shift.
      setValue(this.maxSelectedIndex - count + 1, this.maxSelectedIndex, false);

      if (pos1 <= this.maxSelectedIndex) {
        this.maxSelectedIndex -= count;
      }

      // A block wholly below the minimum shifts it down; one that overlaps it makes the first
      // removed row the new minimum.
      if (pos < this.minSelectedIndex) {
        this.anchorIndex = (pos1 < this.anchorIndex ? this.anchorIndex - count : pos + this.anchorIndex - this.minSelectedIndex);
        this.minSelectedIndex = (pos1 < this.minSelectedIndex ? this.minSelectedIndex - count : pos);
      }

      // Crossed bounds mean everything selected was removed.
      if (this.maxSelectedIndex < this.minSelectedIndex) {
        this.minSelectedIndex = -1;
        this.maxSelectedIndex = -1;
      }

      if (!shouldFire) {
        int[] indices = getSelectedIndices();
        if (indices != null) {
          currentCount -= indices.length;
        }
      }

      changed = (shouldFire) || (currentCount != 0);
    }

    if (this.leadIndex < 0) {
      this.leadIndex = -1;
    }

    if (changed) {
      // The event covers the old and new lead, the removed block and the remaining bounds; an
      // emptied selection can pull the start to -1.
      this.minimum = getMin3(this.leadIndex, oldLeadIndex, pos);
      this.maximum = getMax3(this.leadIndex, oldLeadIndex, pos1);
      this.minimum = (this.minimum < this.minSelectedIndex ? this.minimum : this.minSelectedIndex);
      this.maximum = (this.maximum > this.maxSelectedIndex ? this.maximum : this.maxSelectedIndex);
      fireValueChanged(this.minimum, this.maximum, this.adjusting);
    }
  }

  protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting)  {
    Object[] listeners = this.listenerList.getListenerList();
    ListSelectionEvent e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);

    // Listeners are stored as class/listener pairs, so the walk steps by two from the end, and all
    // matching listeners get the same event object.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == ListSelectionListener.class) {
        ((ListSelectionListener)listeners[(i + 1)]).valueChanged(e);
      }
  }

  /**
   * Without cntrl only the lead moves; with cntrl, the shift and fireOnDataChange flags choose
   * between replacing, extending or toggling the selection from the anchor to anchorRow.
   */
  public void updateListSelection(int anchorRow, boolean cntrl, boolean shift, boolean fireOnDataChange) {
    if (cntrl) {
      if (shift) {
        if (!fireOnDataChange) {
          if (this.selectionMode == 2) {
            int anchor = this.anchorIndex >= 0 ? this.anchorIndex : 0;
            int lead = this.leadIndex >= 0 ? this.leadIndex : 0;
            // The flag is set directly, not through setValueIsAdjusting, so no adjusting-change
            // event fires and only the removal's events report adjusting.
            this.adjusting = true;
            removeSelectionInterval(anchor, lead);
            // Restored because removeSelectionInterval moves the lead and may reset the anchor.
            this.anchorIndex = anchor;
            this.leadIndex = lead;
            this.adjusting = false;
            addSelectionInterval(this.anchorIndex, anchorRow);
          } else {
            setSelectionInterval(this.anchorIndex, anchorRow);
          }
        }
        else if (this.selectionMode == 0) {
          setSelectionInterval(this.anchorIndex, anchorRow);
        } else {
          addSelectionInterval(this.anchorIndex, anchorRow);
        }

      }
      else if (fireOnDataChange) {
        // Toggles the row: a selected row is removed but stays anchor and lead; an unselected row
        // is added.
        if (isSelectedIndex(anchorRow)) {
          removeSelectionInterval(anchorRow, anchorRow);
          setAnchorSelectionIndex(anchorRow);
          setLeadSelectionIndex(anchorRow);
        } else {
          addSelectionInterval(anchorRow, anchorRow);
        }

      }
      else
        setSelectionInterval(anchorRow, anchorRow);
    }
    else
    {
      setLeadSelectionIndex(anchorRow);
    }
  }

  public int[] getSelectedIndices() {
    int count = 0;
    if (this.selectionMode == 2) {
      // Mode 2 may have gaps, so the bits are counted one by one.
      for (int i = this.minSelectedIndex >= 0 ? this.minSelectedIndex : 0; i <= this.maxSelectedIndex; i++) {
        count = this.bits.get(i) ? count + 1 : count;
      }
    } else if (this.minSelectedIndex >= 0) {
      // other modes keep the selection contiguous
      count = this.maxSelectedIndex - this.minSelectedIndex + 1;
    }

    // An empty selection gives a zero-length array, never null.
    int[] rv = new int[count];

    int n = 0;
    // The array is filled from the bits, so in modes 0 and 1 it holds exactly count entries only
    // while the run really has no gaps.
    for (int i = this.minSelectedIndex >= 0 ? this.minSelectedIndex : 0; i <= this.maxSelectedIndex; i++) {
      if (this.bits.get(i)) {
        rv[(n++)] = i;
      }
    }
    return rv;
  }
}
