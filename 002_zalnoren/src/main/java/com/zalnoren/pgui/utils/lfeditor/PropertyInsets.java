/*
 * Shows four integer fields for the top, left, bottom and right sides of an insets value, each
 * with its label, and copies them to and from an int array in that order. The components are
 * created on the first setValue or getValue call, so getTitle can be used before the panel is
 * built.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

class PropertyInsets extends PPanel
{

    /**
     * The four number fields map to array indexes 0 to 3 in the order top, left, bottom, right,
     * which is the same order the java.awt.Insets constructor uses.
     */
    PScrollNumberField topNumberField;

    PScrollNumberField leftNumberField;

    PScrollNumberField bottomNumberField;

    PScrollNumberField rightNumberField;

    PLabel topLabel;

    PLabel leftLabel;

    PLabel bottomLabel;

    PLabel rightLabel;

    String title;

    /**
     * Set by init; setValue and getValue check it so the components are built only once.
     */
    private boolean initialized = false;


    public PropertyInsets()
    {
        super();
        this.title = PGUIResourceManager.getString(
                "LFEditor.PropertyInsets_propertyTitle");
    }


    private void init()
    {
        topNumberField = new PScrollNumberField(4);
        leftNumberField = new PScrollNumberField(4);
        bottomNumberField = new PScrollNumberField(4);
        rightNumberField = new PScrollNumberField(4);
        topLabel = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyInsets_topLabel"));
        leftLabel = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyInsets_leftLabel"));
        bottomLabel = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyInsets_bottomLabel"));
        rightLabel = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyInsets_rightLabel"));

        setLayout(new GridBagLayout());
        add(topLabel, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.5,
                15, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(leftLabel, new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.5,
                15, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(bottomLabel, new GridBagConstraints2(0, 2, 1, 1, 0.5, 0.5,
                15, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(rightLabel, new GridBagConstraints2(0, 3, 1, 1, 0.5, 0.5,
                15, 1, new Insets(0, 0, 0, 0), 0, 0));

        add(topNumberField, new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.5,
                14, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(leftNumberField, new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.5,
                14, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(bottomNumberField, new GridBagConstraints2(1, 2, 1, 1, 0.5, 0.5,
                14, 1, new Insets(0, 0, 0, 0), 0, 0));
        add(rightNumberField, new GridBagConstraints2(1, 3, 1, 1, 0.5, 0.5,
                14, 1, new Insets(0, 0, 0, 0), 0, 0));
        initialized = true;
    }


    public String getTitle()
    {
        return title;
    }


    /**
     * Elements are read by index and any past the fourth are ignored; a shorter array throws
     * ArrayIndexOutOfBoundsException part way, so a length of 2 sets top and left and then fails
     * on index 2.
     */
    public void setValue(int[] values)
    {
        if (!initialized)
        {
            init();
        }
        topNumberField.setValue(values[0]);
        leftNumberField.setValue(values[1]);
        bottomNumberField.setValue(values[2]);
        rightNumberField.setValue(values[3]);
    }


    public int[] getValue()
    {
        if (!initialized)
        {
            init();
        }
        // A new array is built on every call, so changing a returned array does not touch the
        // fields.
        int[] values = new int[4];
        values[0] = topNumberField.getValue();
        values[1] = leftNumberField.getValue();
        values[2] = bottomNumberField.getValue();
        values[3] = rightNumberField.getValue();

        return values;
    }
}
