/*
 * Adds to DirectoryListener a next() method that returns a boolean.
 */
package com.zalnoren.util.observer;

public interface ObservedContainer extends DirectoryListener {

    public boolean next();

}
