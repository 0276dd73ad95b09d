/*
 * Backs a form field with a fixed name and value. reset does nothing because the value never
 * changes.
 */
package com.zalnoren.gui.browser;

class FormInputHidden implements FormEntry
{
    protected FormInfo form;
    private String defaultValue;
    private String name;

    public void reset() {}
    
    public String getValue(int index) {
        return defaultValue;
    }
    
    public String getName(int index) {
        return name;
    }
    
    public int getNumValues() {
        return 1;
    }
    
    FormInputHidden(final FormInfo theForm, final String name, final String value) {
        this.form = theForm;
        this.name = name;
        this.defaultValue = value;
    }
}
