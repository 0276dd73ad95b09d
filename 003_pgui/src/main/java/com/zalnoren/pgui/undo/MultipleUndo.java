/*
 * Groups child undo steps into one step: children are collected while it is open, and after
 * close() it can only be undone or redone as a whole, children undone last-to-first and redone
 * first-to-last.
 */
package com.zalnoren.pgui.undo;

import java.util.Vector;

public class MultipleUndo extends UndoStepImpl {

  protected Vector steps;
  protected boolean addable = true;
  
  public MultipleUndo () {
    super();
    
    steps = new Vector();
  }

  /**
   * Returns false once closed. The last child is offered the new step to absorb first; if it
   * refuses, the new step is appended, after removing that last child when the new step says it
   * replaces it.
   */
  public boolean addStep(UndoStep anUndoStep) {
    if (!addable) return false;
    
    UndoStep lastStep = getLastStep();
    if (lastStep == null) {
      steps.addElement(anUndoStep);
    } else if (!lastStep.addStep(anUndoStep)) {
      if (anUndoStep.replaceStep(lastStep))
        steps.removeElementAt(steps.size() - 1);
      
      steps.addElement(anUndoStep);
    }
    return true;
  }

  public boolean canRedo() {
    return isClosed() && super.canRedo();
  }
  
  public boolean canUndo() {
    return isClosed() && super.canUndo();
  }
  
  public void close() {
    addable = false;
  }
  
  public void destroy() {
    for (int i = steps.size() - 1; i >= 0; i--)
      ((UndoStep)steps.elementAt(i)).destroy();
    
    super.destroy();
  }

  protected UndoStep getLastStep() {
    int size = steps.size();
    
    if (size > 0)
      return (UndoStep)steps.elementAt(size - 1);
    
    return null;
  }
  
  public boolean isClosed(){
    return !addable;
  }
  
  /**
   * An empty group is not important.
   */
  public boolean isImportant() {
    int size = steps.size();
    for (int i = 0; i < size; i++)
      if (((UndoStep)steps.elementAt(i)).isImportant())
        return true;
    
    return false;
  }

  public void redo() {
    super.redo();
    int size = steps.size();
    for (int i = 0; i < size; i++)
      ((UndoStep)steps.elementAt(i)).redo();
  }

  public void undo() {
    super.undo();
    for (int i = steps.size() - 1; i >= 0; i--)
      ((UndoStep)steps.elementAt(i)).undo();
  }
}
