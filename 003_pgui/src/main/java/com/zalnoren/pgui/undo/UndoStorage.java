/*
 * Undo history kept as a list of steps plus a pointer: steps below the pointer are done, and steps
 * from it onward are undone. While open, undo and redo move the pointer past unimportant steps to
 * the nearest important one. Adding a step discards the undone tail, and the list is trimmed to
 * limitOfSteps. After close() it acts as a single MultipleUndo.
 */
package com.zalnoren.pgui.undo;

import com.zalnoren.pgui.event.UndoEvent;
import com.zalnoren.pgui.event.UndoListener;

import java.util.Vector;

public class UndoStorage extends MultipleUndo implements UndoListener {
  protected int limitOfSteps = 1000;
  protected int pointer;
  
  public UndoStorage() {
    super();
    
    steps.ensureCapacity(limitOfSteps);
    pointer = 0;
  }
  
  /**
   * Undone steps are dropped first. The pointer is then read from the size, because the last step
   * may absorb the new one without the list growing.
   */
  public synchronized boolean addStep(UndoStep anUndoStep) {
    removeSteps(pointer, steps.size() - 1);
    boolean result = super.addStep(anUndoStep);
    
    if (addable)
      result = true;
    
    pointer = steps.size();
    removeOffLimitSteps();
    
    return result;
  }
  
  public synchronized boolean canRedo() {
    if (addable) {
      UndoStep step = firstImpRedoStep();
      return step != null && step.canRedo();
    }
    
    return super.canRedo();
  }
  
  public synchronized boolean canUndo() {
    if (addable) {
      UndoStep step = firstImpUndoStep();
      return step != null && step.canUndo();
    }
    
    return super.canUndo();
  }
  
  /**
   * Discarding the undone steps means the closed group undoes and redoes only steps that were
   * done.
   */
  public synchronized void close() {
    super.close();
    removeSteps(pointer, steps.size() - 1);
  }
  
  /**
   * Scans up from the pointer; with no important step it returns the last one, so redo runs to the
   * end of the list.
   */
  protected UndoStep firstImpRedoStep() {
    int size = steps.size();
    
    for (int i = pointer; i < size; i++) {
      UndoStep step = (UndoStep) steps.elementAt(i);
      
      if (step.isImportant())
        return step;
    }
    
    if (steps.size() > 0)
      return (UndoStep)steps.elementAt(steps.size() - 1);
    
    return null;
  }

  /**
   * Scans down from pointer-1; if no done step is important, it falls back to the first step, so
   * undo rewinds to index 0. E.g. [A important, B, C] with pointer 3 gives A, and undoAllTo undoes
   * C, B, A, leaving pointer 0.
   */
  protected UndoStep firstImpUndoStep() {
    for (int i = pointer - 1; i >= 0; i--){
      UndoStep step = (UndoStep)steps.elementAt(i);
      if (step.isImportant())
        return step;
    }
    
    if (steps.size() > 0 && steps.elementAt(0) != null)
      return (UndoStep)steps.elementAt(0);
    
    return null;
  }

  public synchronized int getLimitOfSteps() {
    return limitOfSteps;
  }

  public synchronized void killAllEdits() {
    for (int i = 0; i < steps.size(); i++)
      ((UndoStep)steps.elementAt(i)).destroy();
    
    // Math.max keeps the capacity non-negative, since a limit of zero or less turns trimming off.
    steps = new Vector(Math.max(limitOfSteps, 0));
    pointer = 0;
  }
 
  public synchronized void redo() {
    if (addable) {
      UndoStep step = firstImpRedoStep();
      
      if (step == null)
        System.out.println("step is null while trying to redo !");
      
      redoAllTo(step);
    } else
      super.redo();
  }

  protected void redoAllTo(UndoStep theStep) {
    UndoStep step;

    do {
      step = (UndoStep)steps.elementAt(pointer++);
      step.redo();
    } while(step != theStep);
  }

  // Keeps at most limitOfSteps steps, in a window centered around the pointer.
  protected void removeOffLimitSteps() {
    if (limitOfSteps <= 0)
      return;
    
    int size = steps.size();
    
    if (size > limitOfSteps) {
      int halfSize = limitOfSteps/2;
      // Worked case: limit 4, size 6, pointer 6 gives half 2, first 3, last 7, then first 4.
      // Shifting back by 2 gives first 2 and last 5, so steps 0 and 1 are removed and the pointer
      // becomes 4.
      int first = pointer - 1 - halfSize;
      int last = first + halfSize * 2;
      
      if (last - first + 1 > limitOfSteps)
        first++;
      
      if (first < 0) {
          last -= first;
          first = 0;
      }
      
      if (last >= size) {
          int diff = size - last - 1;
          last += diff;
          first += diff;
      }
      
      removeSteps(last + 1, size - 1);
      removeSteps(0, first - 1);
    }
  }
  
  protected void removeSteps(int from, int to) {
    if (from > to)
      return;
    
    for (int i = to; i >= from; i--) {
      ((UndoStep)steps.elementAt(i)).destroy();
      steps.removeElementAt(i);
    }
    
    // A pointer past the removed range shifts down by the number of steps removed; a pointer
    // inside the range lands on from.
    if (pointer > to)
      pointer -= to - from + 1;
    else if (pointer >= from)
      pointer = from;
    
  }
  
  public synchronized void setLimitOfSteps(int newLimitOfSteps) {
    if (!addable)
      throw new RuntimeException("Blq Blq Blq ... dont call this method after you killed all undo commands");

    limitOfSteps = newLimitOfSteps;
    removeOffLimitSteps();
  }

  public synchronized void undo() {
    if (addable) {
      UndoStep step = firstImpUndoStep();
      
      if (step == null)
        System.out.println("step is null while trying to undo !");
      
      undoAllTo(step);
    } else
      super.undo();
  }

  protected void undoAllTo(UndoStep theStep) {
    UndoStep step;

    do {
      step = (UndoStep)steps.elementAt(--pointer);
      step.undo();
    } while(step != theStep);
  }

  public void undoStateChanged(UndoEvent anEvent) {
    addStep(anEvent.getUndoStep());
  }
}
