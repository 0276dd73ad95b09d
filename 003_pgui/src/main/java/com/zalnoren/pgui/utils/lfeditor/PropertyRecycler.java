package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A view of the recycler class name...
 *
 */
class PropertyRecycler extends PPanel implements ActionListener {

    /** An integer spin field. */
    PScrollNumberField numberField;
    /** The recycler class name field. */
    PTextField textField;
    PLabel label;
    PLabel labelPackage;
    /** The header label of this property. */
    String title;
    /** References the object containing all the look & feel classes. */
    LFEditorPanel lfeditor;
    /** A button to add new recyclable objects. */
    PButton addButton;
    /** A button to update recyclable objects. */
    PButton updateButton;
    /** A button-holding panel. */
    PPanel buttonPanel;
    /** Marks whether GUI creation and layout is already performed. */
    private boolean initialized = false;

    /**
     * Creates the component and sets its title.
     *
     */
    public PropertyRecycler() {
        super();
        title = PGUIResourceManager.getString("LFEditor.PropertyRecycler_propertyTitle");
    }

    /**
     * Notifies LFEditorPanel about which of the two buttons is pressed.
     *
     * @param ae the action notification event.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == addButton) {
            // A blank or whitespace-only name is replaced by the default name from resources, and
            // the field shows it too.
            if (textField.getText().trim().equals("")) {
                textField.setText(PGUIResourceManager.getString("LFEditor.PropertyRecycler_newObject"));
            }
            lfeditor.addRecycler(textField.getText().trim());
            // Selecting the new name and focusing the field lets the user type over it straight
            // away.
            textField.selectAll();
            textField.requestFocus();
        } else if (ae.getSource() == updateButton) {
            // Update sends the trimmed text as it is, even when it is empty.
            lfeditor.updateRecycler(textField.getText().trim());
        }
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
        // Same range as the integer view: -1 up to Integer.MAX_VALUE.
        numberField.setMinimum(-1);
        numberField.setMaximum(Integer.MAX_VALUE);
        textField = new PTextField("", 20);
        label = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyRecycler_valueLabel"));
        labelPackage = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyRecycler_classLabel"));
        addButton = new PButton(PGUIResourceManager.getString("LFEditor.PropertyRecycler_addButton"));
        updateButton = new PButton(PGUIResourceManager.getString("LFEditor.PropertyRecycler_updateButton"));
        buttonPanel = new PPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(updateButton);
        // keep setButtonsPreferredSize from running init a second time
        initialized = true;
        // Button sizes come from lfeditor, so setLFEditor must be called before init runs.
        setButtonsPreferredSize(lfeditor.getButtonsPreferredSize());

        this.setLayout(new GridBagLayout());
        this.add(labelPackage,
            new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints2.EAST, GridBagConstraints2.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
        this.add(textField,
            new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
            new Insets(5, 5, 0, 5), 0, 0));
        this.add(label,
            new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints2.EAST, GridBagConstraints2.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
        this.add(numberField,
            new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
            new Insets(5, 5, 0, 5), 0, 0));

        // The button panel spans both columns under the two rows of fields.
        this.add(buttonPanel,
               new GridBagConstraints2(0, 2, 2, 1, 0.5, 0.0,
                GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
                new Insets(10, 5, 5, 5), 0, 0));
        addButton.addActionListener(this);
        updateButton.addActionListener(this);
        initialized = true;
    }

    /**
     * Gives both buttons the same preferred size. It may be called before the GUI exists. In that
     * case it builds the GUI first, and setting initialized before init stops the call inside init
     * from recursing.
     */
    public void setButtonsPreferredSize(Dimension pref){
        if(!initialized) {
            initialized = true;
            init();
        }
        addButton.setPreferredSize(pref);
        updateButton.setPreferredSize(pref);
    }

    /**
     * Sets the LFEditorPanel reference.
     *
     * @param lfe the LFEditorPanel reference.
     */
    public void setLFEditor(LFEditorPanel lfe) {
        lfeditor = lfe;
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
        // The text field is refilled from the panel's selected property name, not from the value
        // argument.
        textField.setText(lfeditor.getSelectedPropertyName());
        numberField.setValue(value);
    }
}
