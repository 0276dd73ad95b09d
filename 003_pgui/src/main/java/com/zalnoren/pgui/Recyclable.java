package com.zalnoren.pgui;

/**
 * An object that the Recycler keeps for reuse instead of dropping it.
 *
 * @see Recycler
 */
public interface Recyclable {

    /**
     * Prepares the object for a new use. Called when the Recycler hands it
     * out again.
     */
    public void initCycle();

    /**
     * Releases what the object holds. Called when it is given to the
     * Recycler.
     */
    public void recycle();
}
