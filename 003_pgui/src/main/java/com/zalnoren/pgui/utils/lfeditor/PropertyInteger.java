package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A view of the integer value.
 *
 */
class PropertyInteger extends PPanel {
    /** An integer spin field. */
    PScrollNumberField numberField;
    /** The value label. */
    PLabel label;
    /** The header label of this property. */
    String title;
    /** Marks whether GUI creation and layout is already performed. */
    private boolean initialized = false;

    /**
     * Creates the component and sets its title.
     *
     */
    public PropertyInteger() {
        super();
        // Only the title is set here. The GUI is created by init on the first getValue or setValue
        // call.
        title = PGUIResourceManager.getString("LFEditor.PropertyInteger_propertyTitle");
    }

    /**
     * Gets the header label.
     *
     * @return the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the current number field value.
     *
     * @return the new value.
     */
    public int getValue() {
        if (!initialized) {
            init();
        }
        return numberField.getValue();
    }

    /**
     * Creates the GUI and performs its layout.
     *
     */
    private void init() {
        numberField = new PScrollNumberField(4);
        // The accepted range is -1 to Integer.MAX_VALUE, so -1 is the only negative value the
        // field takes.
        numberField.setMinimum(-1);
        numberField.setMaximum(Integer.MAX_VALUE);
        label = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyInteger_valueLabel"));
        setLayout(new GridBagLayout());
        add(label,
            new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints2.EAST, GridBagConstraints2.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        // The label keeps its natural width in column 0, and the field stretches to fill column 1.
        add(numberField,
           new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
            new Insets(0, 0, 5, 5), 0, 0));
        initialized = true;
    }

    /**
     * Sets the property value.
     *
     * @param value the new value.
     */
    public void setValue(int value) {
        if (!initialized) {
            init();
        }
        numberField.setValue(value);
    }
}
