/*
 * An Observed item whose children are returned as a Vector.
 */
package com.zalnoren.util.observer;

import java.util.Vector;

public interface ObservedTreeNode extends Observed {
    public Vector getObservedChildren();
}
