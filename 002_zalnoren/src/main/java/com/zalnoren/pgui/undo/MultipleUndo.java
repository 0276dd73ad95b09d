package com.zalnoren.pgui.undo;

import java.util.Vector;

/**
 * Groups steps so that they are undone and redone as one unit.
 */
public class MultipleUndo extends UndoStepImpl {

    public MultipleUndo() {
    }

    /** Undoes all steps in reverse order. */
    public void undo() {
        super.undo();
        // Steps are undone from last to first, so each step finds the state the later steps left
        // behind.
        for (int i = steps.size() - 1; i >= 0; i--) {
            UndoStep us = (UndoStep) (steps.elementAt(i));
            us.undo();
        }
    }

    /** Redoes all steps in order. */
    public void redo() {
        super.redo();
        int cc = steps.size();
        for (int i = 0; i < cc; i++) {
            UndoStep us = (UndoStep) (steps.elementAt(i));
            us.redo();
        }
    }

    /** This method returns the last step or null if there isn't any.
     * @return UndoStep
     */
    protected UndoStep getLastStep() {
        int cc = steps.size();
        if (cc > 0) {
            return (UndoStep) steps.elementAt(cc - 1);
        } else {
            return null;
        }
    }

    /** This method destroy MultipleUndo object .
     */
    public void destroy() {
        // Steps are destroyed in reverse order before the base marks this group unusable.
        for (int i = steps.size() - 1; i >= 0; i--) {
            UndoStep us = (UndoStep) (steps.elementAt(i));
            us.destroy();
        }
        super.destroy();
    }

    /** Adds a step to multiple undo object.
     * @param s UndoStep
     * @return boolean
     */
    public boolean addStep(UndoStep s) {
        // After close() no step is accepted and false is returned.
        if (!addable) {
            return false;
        }

        // A new step is first offered to the last step for merging. If the last step refuses and
        // the new step reports it replaces the last one, the last one is dropped. Either way the
        // new step is then appended. With no steps yet, it is appended directly.
        UndoStep lus = getLastStep();
        if (lus == null) {
            steps.addElement(s);
        } else if (lus.addStep(s) == false) {
            if (s.replaceStep(lus)) {
                steps.removeElementAt(steps.size() - 1);
            }
            steps.addElement(s);
        }

        return true;
    }

    /** Close the Multiple undo object so no more steps to be added. */
    public void close() {
        addable = false;
    }

    /** This method returns what is the multiple undo object status -> if it can be undone or not.
     * @return boolean
     */
    public boolean canUndo() {
        // True only after close(), and only when the base state allows undo.
        if ((isClosed()) && (super.canUndo()) == true) {
            return true;
        } else {
            return false;
        }
    }

    /** This method returns what is the multiple undo object status -> if it can be redone or not.
     * @return boolean
     */
    public boolean canRedo() {
        if ((isClosed()) && (super.canRedo()) == true) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns true once close() has run, so no more steps can be added.
     * @return boolean
     */
    public boolean isClosed() {
        return !addable;
    }

    /** Return true if multiple undo is important.
     * You can use this method to check that MultipleUndo doesn't contain only
     * not important steps.
     * @return boolean
     */
    public boolean isImportant() {
        // True if at least one step is important. An empty group is not important.
        int cc = steps.size();
        for (int i = 0; i < cc; i++) {
            UndoStep us = (UndoStep) (steps.elementAt(i));
            if (us.isImportant() == true) {
                return true;
            }

        }
        return false;
    }
    /** Stores undo steps.
     */
    protected Vector steps = new Vector();
    /** if MultipleUndo is still accepting new steps.
     */
    protected boolean addable = true;
}
