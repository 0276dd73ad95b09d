package com.zalnoren.util.elements;

/**
 * This interface presents contract for the objects to be managed by ordered
 * lists, sets or collections.
 */
public interface ComparableElement
{

    /**
     * Compare this object with the specified one.
     */
    int compareTo(ComparableElement object);

}
