/*
 * Edits one integer through a labelled number field, and builds the field and label on first use
 * by setValue or getValue.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

class PropertyInteger extends PPanel
{

    PScrollNumberField numberField;

    PLabel label;

    String title;

    /**
     * Set once init has built the components; both accessors check it, so getTitle can be called
     * before anything is created.
     */
    private boolean initialized = false;


    public PropertyInteger()
    {
        super();

        title = PGUIResourceManager.getString(
                "LFEditor.PropertyInteger_propertyTitle");
    }


    private void init()
    {
        numberField = new PScrollNumberField(4);
        // The range is set to -1 through Integer.MAX_VALUE, so -1 is its only negative value.
        numberField.setMinimum(-1);
        numberField.setMaximum(Integer.MAX_VALUE);
        label = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyInteger_valueLabel"));

        setLayout(new GridBagLayout());
        add(label, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
                13, 0, new Insets(5, 5, 5, 0), 0, 0));
        add(numberField, new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
                17, 2, new Insets(0, 0, 5, 5), 0, 0));
        initialized = true;
    }


    public String getTitle()
    {
        return title;
    }


    public void setValue(int value)
    {
        if (!initialized)
        {
            init();
        }
        numberField.setValue(value);
    }


    public int getValue()
    {
        if (!initialized)
        {
            init();
        }
        return numberField.getValue();
    }
}
