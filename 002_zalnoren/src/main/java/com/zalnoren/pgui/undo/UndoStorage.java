package com.zalnoren.pgui.undo;

import com.zalnoren.pgui.event.UndoEvent;
import com.zalnoren.pgui.event.UndoListener;

import java.util.Vector;

/**
 * Stores UndoSteps
 * Extends MultipleUndo but classes implementing undo API must not attempt
 * to call those methods. Generally all actions on the object should be
 * via UndoEvents sent by one or more UndoGenerator objects.
 * 
 */
public class UndoStorage extends MultipleUndo implements UndoListener {

    /**
     * Default constructor
     */
    public UndoStorage() {
        super();
        steps.ensureCapacity(limitOfSteps);
        pointer = 0;
    }

    /**
     * Returns max number of steps in the undo hierarchy.
     * @return int
     */
    public synchronized int getLimitOfSteps() {
        return limitOfSteps;
    }

    /**
     * Sets max number of steps in the undo hierarchy.
     * @param limit Max number of steps in the undo hierarchy
     */
    public synchronized void setLimitOfSteps(int limit) {

        // Throws once close() has run.
        if (!addable) {            throw new RuntimeException("Blq Blq Blq ... dont call this method after you killed all undo commands");
        }
        limitOfSteps = limit;
        removeOffLimitSteps();
    }

    /**
     * Processes received UndoEvents by sending them to method addStep.
     * @param e Undo Event to be processed
     */
    public void undoStateChanged(UndoEvent e) {
        addStep(e.getUndoStep());
    }

    /**
     * Kills all steps in the undo hierarchy
     */
    public synchronized void killAllEdits() {

        for (int i = 0; i < steps.size(); i++) {
            ((UndoStep) steps.elementAt(i)).destroy();
        }

        steps = new Vector(Math.max(limitOfSteps, 0));
        pointer = 0;
    }
    /**
     * Current position in the steps Vector.
     * Steps before this position have been done,
     * steps from this position on can be redone.
     */
    protected int pointer;
    /**
     * Max number of steps in the undo hierarchy.
     * Default is 1000.
     * Can be changed via {@link #setLimitOfSteps(int)}.
     */
    protected int limitOfSteps = 1000;

    /**
     * Removes undo steps exceeding the limit.
     * Keeps undo steps in the area around pointer position
     * in order for the pointer to be kept in the "middle"
     * of the Vector with steps.
     */
    protected void removeOffLimitSteps() {
        // A limit of 0 or less turns trimming off.
        if (limitOfSteps > 0) {
            int size = steps.size();

            if (size > limitOfSteps) {
                // The window of kept steps is centred on pointer - 1 and then moved inside the
                // vector. For example, with limit 4, size 6 and pointer 6: middle is 2, first 3,
                // last 7. Since 5 > 4, first becomes 4. Since last 7 >= 6, diff is -2, giving
                // first 2 and last 5. Steps 2..5 are kept and pointer becomes 4.
                int middle = limitOfSteps / 2;
                int first = pointer - 1 - middle;
                int last = pointer - 1 + middle;

                //When limitOfSteps is even
                if (last - first + 1 > limitOfSteps) {
                    first++;
                }

                if (first < 0) { //move window
                    last -= first;
                    first = 0;
                }

                if (last >= size) { //move window
                    int diff = size - last - 1;
                    last += diff;
                    first += diff;
                }

                // The tail is removed first, so the head indices still name the same steps.
                removeSteps(last + 1, size - 1);
                removeSteps(0, first - 1);
            }
        }
    }

    /**
     * Removes undo steps from the hierarchy in specified range.
     * @param first First undo step to be removed
     * @param last Last undo step to be removed
     */
    protected void removeSteps(int first, int last) {
        if (first <= last) {
            //remove steps
            for (int i = last; i >= first; i--) { //must be reverse
                ((UndoStep) steps.elementAt(i)).destroy();
                // Removing from the highest index down leaves the indices still to be visited
                // unchanged.
                steps.removeElementAt(i);
            }

            //repair pointer
            if (pointer > last) {
                // A pointer after the range moves down by the number of removed steps. A pointer
                // inside the range moves to first. For example, removing 0..1 with pointer 6
                // leaves pointer 4.
                pointer -= (last - first + 1);
            } else if (pointer >= first) {
                pointer = first;
            }
        }
    }

    /**
     * Marks the MultipleUndo object as no more addable and removes steps after {@link #pointer}.
     */
    public synchronized void close() {
        super.close();
        // Steps from pointer on have been undone. Once the storage is closed they are discarded,
        // so they can no longer be redone.
        removeSteps(pointer, steps.size() - 1);
    }

    /**
     * Adds an UndoStep in the undo hierarchy.
     * @param s The URStep to be added
     * @return boolean
     */
    public synchronized boolean addStep(UndoStep s) {
        // Adding a step discards every undone step after pointer, which ends the redo history
        // here.
        removeSteps(pointer, steps.size() - 1);

        boolean retVal = super.addStep(s);
        // While open the result is true. After close() it is the base result, false.
        if (addable) {
            retVal = true;
        }
        //the step was added
        pointer = steps.size();

        // Trimming runs after pointer has moved to the end, so the newest steps are kept.
        removeOffLimitSteps();

        return retVal;
    }

    /**
     * Finds the nearest important step before the pointer.
     * @return UndoStep
     */
    protected UndoStep firstImpUndoStep() {
        // When there is no important step before pointer, the first step is returned even if
        // pointer is 0. Its own canUndo then decides.
        for (int i = pointer - 1; i >= 0; i--) {
            UndoStep us = (UndoStep) steps.elementAt(i);
            if (us.isImportant()) {
                return us;
            }
        }
        if (steps.size() > 0 && steps.elementAt(0) != null) {
            return (UndoStep) (steps.elementAt(0));
        }
        return null;
    }

    /**
     * Finds the nearest important step at or after the pointer.
     * @return UndoStep
     */
    protected UndoStep firstImpRedoStep() {
        int cc = steps.size();
        for (int i = pointer; i < cc; i++) {
            UndoStep us = (UndoStep) steps.elementAt(i);
            if (us.isImportant()) {
                return us;
            }

        }
        // When there is no important step from pointer on, the last step is returned. Its own
        // canRedo then decides.
        if (steps.size() > 0) {
            return (UndoStep) (steps.elementAt(steps.size() - 1));
        }
        return null;
    }

    /**
     * Undo stored data to the last important step.
     * @param step UndoStep
     */
    protected void undoAllTo(UndoStep step) {
        UndoStep printStep;
        do {
            // step must lie below pointer. Each undone step moves pointer down by one, including
            // step itself.
            printStep = (UndoStep) (steps.elementAt(--pointer));
            printStep.undo();

        } while (printStep != step);

    }

    /**
     * This method perform redoing.
     * @param step UndoStep
     */
    protected void redoAllTo(UndoStep step) {

        UndoStep printStep;
        do {
            // step must lie at or after pointer. Each redone step moves pointer up by one,
            // including step itself.
            printStep = (UndoStep) (steps.elementAt(pointer++));

            printStep.redo();

        } while (printStep != step);

    }

    /**
     * Undoes all steps down to the nearest important step.
     */
        public synchronized void undo() {
       // While open, unimportant steps are undone together with the nearest important step before
       // them. After close() the whole group is undone as one.
       if (addable) {
            UndoStep printStep = firstImpUndoStep();
            if (printStep == null) {            System.out.println("step is null while trying to undo !");
            } else {
                undoAllTo(printStep);
            }

        } else {
            super.undo();
        }
    }

    
    /**
     * Can Undo.
     * @return boolean
     */
    public synchronized boolean canUndo() {
        // The answer comes from the step that undo would stop at.
        if (addable) {
            UndoStep us = firstImpUndoStep();
            if ((us != null) && (us.canUndo())) {
                return true;
            } else {
                return false;
            }

        } else {
            return super.canUndo();
        }
    }

    
    /**
     * Redoes all steps up to the nearest important step.
     */
    public synchronized void redo() {
        // While open, steps are redone up to and including the nearest important step. After
        // close() the whole group is redone as one.
        if (addable) {
            UndoStep printStep = firstImpRedoStep();
            if (printStep == null) {            System.out.println("step is null while trying to redo !");
            } else {
                redoAllTo(printStep);
            }

        } else {
            super.redo();
        }
    }

    /**
     * Can Redo.
     * @return boolean
     */
    public synchronized boolean canRedo() {
        if (addable) {
            UndoStep us = firstImpRedoStep();
            if ((us != null) && (us.canRedo())) {
                return true;
            } else {
                return false;
            }

        } else {
            return super.canRedo();
        }
    }
}
