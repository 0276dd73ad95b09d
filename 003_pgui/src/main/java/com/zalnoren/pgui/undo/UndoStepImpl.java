/*
 * Base step that absorbs and replaces nothing and counts as important; undo and redo toggle
 * whether it is done, and destroy() blocks both.
 */
package com.zalnoren.pgui.undo;

public class UndoStepImpl implements UndoStep {

  /**
   * Starts true, so a new step can be undone but not redone.
   */
  protected boolean hasBeenDone = true;
  protected boolean usable = true;
  
  public boolean addStep(UndoStep anUndoStep) {
    return false;
  }

  public boolean canRedo() {
    return usable && !hasBeenDone;
  }
  
  public boolean canUndo() {
    return usable && hasBeenDone;
  }

  public void destroy() {
    usable = false;
  }

  public boolean isImportant() {
    return true;
  }

  public void redo() {
    hasBeenDone = true;
  }
  
  public boolean replaceStep(UndoStep anUndoStep) {
    return false;
  }

  public void undo() {
    hasBeenDone = false;
  }
}
