package com.zalnoren.pgui.undo;

/**
 * A single unit in the undo/redo chain.
 * An object whose changes should be undoable creates one or more undo steps
 * that remember its state changes for undo/redo.
 */
public interface UndoStep {

    public void undo();

    public boolean canUndo();

    public void redo();

    public boolean canRedo();

    public boolean isImportant();

    public void destroy();


    /**
     * Returns true when this step absorbs us. False means the caller must store us on its own.
     */
    public boolean addStep(UndoStep us);

    /**
     * Returns true when this step takes the place of us.
     */
    public boolean replaceStep(UndoStep us);
}
