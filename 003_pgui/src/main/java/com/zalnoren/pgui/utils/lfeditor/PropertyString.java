package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A view of the string value.
 *
 */
class PropertyString extends PPanel {

    /** The text field displaying the string value. */
    PTextField textField;
    /** The value label of the field. */
    PLabel label;
    /** The header label of this property. */
    String title;
    /** Marks whether GUI creation and layout is already performed. */
    private boolean initialized = false;

    /**
     * Creates the component and sets its title.
     *
     */
    public PropertyString() {
        super();
        // Only the title is set here. The text field is created lazily by init.
        title = PGUIResourceManager.getString("LFEditor.PropertyString_propertyTitle");
    }

    /**
     * Gets the text to be displayed in the header label.
     *
     * @return the title.
     */
    public String getTitle() {
        return title;

    }

    /**
     * Gets the current text field selection.
     *
     * @return the new value.
     */
    public String getValue() {
        if (!initialized) {
            init();
        }
        // Returns the text exactly as typed, with no trimming.
        return textField.getText();
    }

    /**
     * Creates the GUI and performs its layout.
     *
     */
    private void init() {
        textField = new PTextField();
        label = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyString_textLabel"));
        setLayout(new GridBagLayout());
        add(label,
            new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints2.EAST, GridBagConstraints2.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
        // The label keeps its natural width in column 0, and the field stretches across column 1.
        add(textField,
           new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
            new Insets(5, 0, 5, 5), 0, 0));
        initialized = true;
    }

    /**
     * Sets the property value.
     *
     * @param s the new value.
     */
    public void setValue(String s) {
        if (!initialized) {
            init();
        }
        // s is passed straight to the text field with no conversion.
        textField.setText(s);
    }
}
