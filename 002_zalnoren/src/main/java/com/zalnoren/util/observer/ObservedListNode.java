/*
 * An Observed item that links to the following item through getNextObserved().
 */
package com.zalnoren.util.observer;

public interface ObservedListNode extends Observed {
    public ObservedListNode getNextObserved();
}
