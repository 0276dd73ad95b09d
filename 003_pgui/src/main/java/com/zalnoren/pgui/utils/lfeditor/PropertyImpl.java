package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.text.Editor;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A view of the implementation name and class name values. There are two
 * comboboxes associated with this property.
 *
 */
class PropertyImpl extends PPanel implements ActionListener,
                                             CellEditorListener {

    /** A combobox with all possible implementations. */
    PComboBox implCombo;
    /** A combobox with all possible classes. */
    PComboBox keyCombo;
    /** A file chooser object. */
    PFileChooser chooser;
    /** The header label of this property. */
    String title;
    /** References the object containing all the look & feel classes. */
    LFEditorPanel lfeditor;
    /** Marks whether GUI creation and layout is already performed. */
    private boolean initialized = false;
    private boolean processActionEvent = true;

    /**
     * Creates the component and sets its title.
     *
     */
    public PropertyImpl() {
        super();
        // Only the title is resolved here. The combos are built lazily by init on the first
        // getValue or setValue call, and init reads lfeditor, so setLFEditor must be called before
        // either.
        title = PGUIResourceManager.getString("LFEditor.PropertyImpl_propertyTitle");
    }

    /**
     * Notifies the main object about the changed value.
     *
     * @param ae the action notification event.
     */
    public void actionPerformed(ActionEvent ae) {
        // Both combos share this listener. Index 0 in each is the placeholder entry added in init,
        // so n == 0 means "custom", n > 0 means a listed entry, and -1 means nothing is selected.
        Object dummy = ae.getSource();
        if (dummy == implCombo) {
            // if the user has selected an impl then propagate it to the
            // keyCombo
            editingStopped(null);
            int n = implCombo.getSelectedItemIndex();
            if (n > 0) {
                // We can't have a custom impl name
                implCombo.setEditable (false);
                // Update this impl value
                lfeditor.updateImpl(keyCombo.getEditorValue().toString());
            } else {
                // An index of -1 falls through here and changes nothing.
                if (n == 0) {
                    // We want to create a custom impl name
                    implCombo.setEditable (true);
                    // Dropping the selection and blanking the editor lets the user type the custom
                    // impl name without the placeholder text in the way.
                    implCombo.setSelectedItemIndex(-1);
                    implCombo.setEditorValue("");
                }
            }
        } else {
            // if keys combo has selection we must propagate the correct
            // impl value to the first combo
            if (dummy == keyCombo) {
                int n = keyCombo.getSelectedItemIndex();
                if (n > 0) {
                    // We have selected a defined key
                    String key = keyCombo.getEditorValue().toString();
                    // Contains defined impl value
                    String value = lfeditor.getUIImplValue(key);
                    // A key with no stored impl leaves both combos and the panel untouched.
                    if (value != null) {
                        // cleared first, so an unlisted value does not keep the old selection
                        implCombo.setSelectedItemIndex(-1);
                        selectComboItem(implCombo, value);
                        // When no listed entry is selected, the raw value goes into the editor, so
                        // an unlisted impl still shows.
                        if (implCombo.getSelectedItemIndex() == -1) {
                            // There is no map to this impl
                            // Use the value as is
                            implCombo.setEditorValue(value);
                        }
                        lfeditor.updateImpl(key);
                    }
                } else if (n == 0) {
                    // We have selected a custom key
                    keyCombo.setEditorValue("");
                    // We can have a custom key
                    keyCombo.setEditable (true);
                    // Clear the impl combo
                    implCombo.setSelectedItemIndex(-1);
                }
            }
        }
    }

    /**
     * Updates the look and feel settings when editing was canceled.
     *
     * @param ce the change event.
     */
    public void editingCanceled(ChangeEvent ce) {
    }

    /**
     * Updates the look and feel settings when editing was stopped.
     *
     * @param ce the change event.
     */
    public void editingStopped(ChangeEvent ce) {
        // The event argument is never read, which is why actionPerformed can pass null. keyCombo
        // is dereferenced, so init must already have run.
        lfeditor.updateImpl(keyCombo.getEditorValue().toString());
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
     * Gets the current combo box selection.
     *
     * @return the class name value.
     */
    public String getValue() {
        if (!initialized) {
            init();
        }
        // This is the editor text, so a typed custom impl is returned as well as a listed one.
        return implCombo.getEditorValue().toString();
    }
    /**
     * Creates the GUI and performs its layout.
     *
     */
    private void init() {
        // create the keys combo
        keyCombo = new PComboBox();
        // create the keyLabel
        PLabel keyLabel = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyImpl_keyLabel"));
        // create the implCombo
        implCombo = new PComboBox();
        // ceate the implLabel
        PLabel implLabel = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyImpl_implLabel"));

        // Adjust implCombo PreferredSize
        implCombo.setPreferredSize(new Dimension(300,
        implCombo.getPreferredSize().height));

        // create the warning area
        Editor p = new PTextArea(true, 8, 10);
        p.setEditable(false);
        p.setText(PGUIResourceManager.getString("LFEditor.PropertyImpl_warning"));

        // warning area insets
        Insets bi = new Insets(5, 5, 0, 5);
        // normal insets
        Insets ni = new Insets(5, 5, 0, 5);
        // Single column, rows 0 to 4: warning, key label, key combo, impl label, impl combo. Only
        // the stretching components get a weight of 0.5.
        this.setLayout(new GridBagLayout());
        this.add(p, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints2.NORTH, GridBagConstraints2.HORIZONTAL, bi, 0, 0));

        this.add(keyLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints2.WEST, GridBagConstraints2.NONE, ni, 0, 0));

        this.add(keyCombo, new GridBagConstraints2(0, 2, 1, 1, 0.5, 0.0,
            GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, ni, 0, 0));

        this.add(implLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints2.WEST, GridBagConstraints2.NONE, ni, 0, 0));

        this.add(implCombo, new GridBagConstraints2(0, 4, 1, 1, 0.5, 0.0,
            GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, ni, 0, 0));

        // Check if there is a better place for this
        implCombo.addActionListener(this);
        keyCombo.addActionListener(this);
        // Committing typed text in the key editor also reaches editingStopped, which pushes that
        // key to the panel.
        keyCombo.getComboBoxEditor().addCellEditorListener(this);

        // fill the combo boxes
        ListModel m1 = implCombo.getModel();
        ListModel m2 = keyCombo.getModel();
        // The placeholders must be added first so they sit at index 0. actionPerformed treats
        // index 0 as "custom", and selectComboItem skips it.
        m2.addElement(PGUIResourceManager.getString("LFEditor.PropertyImpl_newKey"));
        m1.addElement (PGUIResourceManager.getString("LFEditor.PropertyImpl_customImpl"));
        // allSections[0] is a flat list of pairs, key then impl. For example {k1, i1, k2, i2} puts
        // k1 and k2 at key indices 1 and 2, and i1 and i2 at the same impl indices. An odd length
        // would overrun the array on the second i++.
        int length = lfeditor.allSections[0].length;
        for(int i = 0; i < length;) {
            m2.addElement(lfeditor.allSections[0][i++]);
            m1.addElement(lfeditor.allSections[0][i++]);
        }
        // Both editors start read-only. Only a custom choice or an unknown value turns editing on.
        implCombo.getComboBoxEditor().setEditable(false);
        keyCombo.getComboBoxEditor().setEditable(false);

        initialized = true;
    }

    /**
     * Selects the first combobox element (after the first one) whose string
     * form equals the given string. If the string argument is null, or the
     * combobox is null, no selection is performed.
     */
    private void selectComboItem(PComboBox c, String str) {
        // Null arguments do nothing. If nothing matches, the current selection is left as it was,
        // so callers clear it first when they need -1 as the "not found" signal.
        if (c == null || str == null) {
            return;
        }
        Vector v = c.getModel().getElements();
        for (int i = 1; i < v.size(); i++) {
            if (v.elementAt(i).toString().equals(str)) {
                c.setSelectedItemIndex(i);
                break;
            }
        }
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
     * @param key the key value.
     * @param impl the implementation value.
     */
    public void setValue(String key, String impl) {
        if (!initialized) {
            init();
        }
        // A null key clears both combos and ignores impl.
        if(key == null) {
            keyCombo.setEditable(false);
            implCombo.setEditable(false);
            keyCombo.setSelectedItemIndex(-1);
            implCombo.setSelectedItemIndex(-1);
            return;
        }
        // Clearing first makes a failed lookup leave -1, which the checks below depend on.
        keyCombo.setSelectedItemIndex(-1);
        implCombo.setSelectedItemIndex(-1);
        keyCombo.setEditable(false);
        implCombo.setEditable(false);
        //Set the key
        selectComboItem(keyCombo, key);
        // An empty key leaves the combo blank and read-only. Any other unknown key becomes
        // editable custom text.
        if (keyCombo.getSelectedItemIndex() == -1 && !key.equals("")) {
            //Non existing key, set it to a user key
            keyCombo.setEditorValue(key);
            keyCombo.setEditable(true);
        }
        // Start selecting the correct implementation
        if(impl == null || impl.equals(""))
            return;
        selectComboItem(implCombo, impl);
        // An impl not in the list is shown as editable custom text.
        if(implCombo.getSelectedItemIndex() == -1){
            //We have an undefined impl, so set it explicitly
            implCombo.setEditorValue(impl);
            implCombo.setEditable (true);
        }
    }

}
