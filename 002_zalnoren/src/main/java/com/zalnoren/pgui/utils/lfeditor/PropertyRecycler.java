/*
 * Edits a recycler entry made of a name in a text field and an integer in a number field. Its
 * buttons add a new entry or update the current one through the owning LFEditorPanel. setValue
 * fills the text field with the editor's selected property name and the number field with the
 * given value, while getValue returns only the number. Components are built lazily, and
 * setLFEditor must be called first because init asks lfeditor for the button size.
 */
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

class PropertyRecycler extends PPanel implements ActionListener
{

    PScrollNumberField numberField;

    PTextField textField;

    PLabel label;

    PLabel labelPackage;

    String title;

    LFEditorPanel lfeditor;

    PButton addButton, updateButton;

    PPanel buttonPanel;

    private boolean initialized = false;


    public PropertyRecycler()
    {
        super();

        title = PGUIResourceManager.getString(
                "LFEditor.PropertyRecycler_propertyTitle");
    }


    private void init()
    {
        // The flag is raised before anything else because init calls setButtonsPreferredSize,
        // which would otherwise see it false and call init again without end.
        initialized = true;
        numberField = new PScrollNumberField(4);
        numberField.setMinimum(-1);
        // Range is -1 through Integer.MAX_VALUE, the same bounds the integer property uses.
        numberField.setMaximum(Integer.MAX_VALUE);
        textField = new PTextField("", 20);
        label = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyRecycler_valueLabel"));
        labelPackage = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyRecycler_classLabel"));
        addButton = new PButton(
                PGUIResourceManager.getString("LFEditor.PropertyRecycler_addButton"));
        updateButton = new PButton(
                PGUIResourceManager.getString(
                        "LFEditor.PropertyRecycler_updateButton"));
        buttonPanel = new PPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(updateButton);
        // Both buttons take the size the editor panel reports, so lfeditor must already be set
        // here.
        setButtonsPreferredSize(lfeditor.getButtonsPreferredSize());

        setLayout(new GridBagLayout());
        add(labelPackage, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
                13, 0,
                new Insets(5, 5, 0, 0), 0, 0));
        add(textField, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
                17, 2,
                new Insets(5, 5, 0, 5), 0, 0));
        add(label, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
                13, 0,
                new Insets(5, 5, 0, 0), 0, 0));
        add(numberField, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0,
                17, 2,
                new Insets(5, 5, 0, 5), 0, 0));
        add(buttonPanel, new GridBagConstraints2(0, 2, 2, 1, 0.5, 0.0,
                10, 1,
                new Insets(10, 5, 5, 5), 0, 0));

        addButton.addActionListener(this);
        updateButton.addActionListener(this);
        initialized = true;
    }


    public String getTitle()
    {
        return title;
    }


    /**
     * A call before the panel exists sets the flag and builds the panel so the buttons are there
     * to size; inside init the flag is already true, so this only applies the size.
     */
    public void setButtonsPreferredSize(Dimension d)
    {
        if (!initialized)
        {
            initialized = true;
            init();
        }
        addButton.setPreferredSize(d);
        updateButton.setPreferredSize(d);
    }


    public void setValue(int value)
    {
        if (!initialized)
        {
            init();
        }

        String name = lfeditor.getSelectedPropertyName();
        textField.setText(name);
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


    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == addButton)
        {
            // A blank name is replaced with a default name from the resources instead of being
            // passed as is, and that name stays visible in the field.
            if(textField.getText().trim().equals("")) {
                textField.setText(
                        PGUIResourceManager.getString(
                            "LFEditor.PropertyRecycler_newObject"));
            }
            lfeditor.addRecycler(textField.getText().trim());
            // Selecting the text and focusing the field lets the user type the next name straight
            // over it.
            textField.selectAll();
            textField.requestFocus();
        }
        else if (e.getSource() == updateButton)
        {
            // Unlike add, update passes the trimmed text on even when it is empty.
            lfeditor.updateRecycler(textField.getText().trim());
        }
    }


    public void setLFEditor(LFEditorPanel lfeditor)
    {
        this.lfeditor = lfeditor;
    }
}
