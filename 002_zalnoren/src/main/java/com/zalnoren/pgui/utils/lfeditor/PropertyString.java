/*
 * Edits one string through a labelled text field whose components are built on the first setValue
 * or getValue call, so getTitle can be used before then.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

class PropertyString extends PPanel
{

    PTextField textField;

    PLabel label;

    String title;

    /**
     * Set by init; both accessors check it so the label and field are created only once.
     */
    private boolean initialized = false;


    public PropertyString()
    {
        super();

        title = PGUIResourceManager.getString(
                "LFEditor.PropertyString_propertyTitle");
    }


    private void init()
    {
        textField = new PTextField();
        label = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyString_textLabel"));

        setLayout(new GridBagLayout());
        add(label, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
                13, 0, new Insets(5, 5, 5, 0), 0, 0));
        add(textField, new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
                17, 2, new Insets(5, 0, 5, 5), 0, 0));
        initialized = true;
    }


    public String getTitle()
    {
        return title;
    }


    public void setValue(String value)
    {
        if (!initialized)
        {
            init();
        }
        // The text goes into the field as given, and getValue later returns the field's current
        // text, including any edits the user made since.
        textField.setText(value);
    }


    public String getValue()
    {
        if (!initialized)
        {
            init();
        }
        return textField.getText();
    }
}
