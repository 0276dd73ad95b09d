/*
 * Contract for a form field: reset it, and return indexed name and value pairs.
 */
package com.zalnoren.gui.browser;

interface FormEntry {
    public void reset();
    public String getValue(int index);
    public String getName(int index);
    public int getNumValues();
}
