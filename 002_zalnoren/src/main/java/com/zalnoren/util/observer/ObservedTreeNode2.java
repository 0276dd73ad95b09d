/*
 * An Observed item linked to one child and one sibling of the same type.
 */
package com.zalnoren.util.observer;

public interface ObservedTreeNode2 extends Observed {
    public ObservedTreeNode2 getObservedChild();
    public ObservedTreeNode2 getObservedSibling();
}
