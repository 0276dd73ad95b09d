/*
 * One undoable action; addStep absorbs a later step, and replaceStep says whether this one
 * supersedes an earlier one.
 */
package com.zalnoren.pgui.undo;

public interface UndoStep {

  public boolean addStep(UndoStep anUndoStep);

  public boolean canRedo();

  public boolean canUndo();

  public void destroy();

  public boolean isImportant();

  public void redo();

  public boolean replaceStep(UndoStep anUndoStep);

  public void undo();
}
