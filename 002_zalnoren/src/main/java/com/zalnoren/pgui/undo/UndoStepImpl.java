package com.zalnoren.pgui.undo;

/**
 * Basic implementation of the UndoStep interface.
 * Can be used as a base class for own undo steps.
 */
public class UndoStepImpl implements UndoStep {


    /**
     * Undo
     */
    public void undo() {
        // Undo and redo only flip hasBeenDone. Subclasses call super first and then change the
        // real state.
        hasBeenDone = false;
    }

    /**
     * Return true, if this step is usable and if this step has been done.
     * @return boolean
     */
    public boolean canUndo() {
        if (usable && hasBeenDone) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Redo
     */
    public void redo() {
        hasBeenDone = true;
    }

    /**
     * Return true, if this step is usable and has been undone.
     * @return boolean
     */
    public boolean canRedo() {
        if (usable && !hasBeenDone) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return boolean
     */
    public boolean isImportant() {
        return true;
    }

    /**
     * Marks this step as no longer usable.
     */
    public void destroy() {
        // hasBeenDone is left unchanged, but canUndo and canRedo both return false from now on.
        usable = false;
    }

    /**
     * addStep
     * @param s UndoStep
     * @return boolean
     */
    public boolean addStep(UndoStep s) {
        // The defaults refuse merging and replacing, so a MultipleUndo keeps each such step as its
        // own entry.
        return false;
    }

    /**
     * Replace step
     * @param s UndoStep
     * @return boolean
     */
    public boolean replaceStep(UndoStep s) {
        return false;
    }
    /**
     * Stores current undo state.
     */
    protected boolean hasBeenDone;
    /**
     * Usable state.
     */
    protected boolean usable;

    /**
     * Default construcor
     */
    public UndoStepImpl() {
        // A new step counts as already done and usable, so it can be undone at once.
        hasBeenDone = true;
        usable = true;
    }




}
