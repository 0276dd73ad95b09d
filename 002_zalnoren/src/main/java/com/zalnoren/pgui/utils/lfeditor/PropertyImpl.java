/*
 * Edits which implementation is bound to a key of the look-and-feel editor, using a key combo box
 * and an implementation combo box whose lists are built from the editor panel's first section. The
 * components are built lazily by the first setValue or getValue call. setLFEditor must run before
 * that, because building reads lfeditor.allSections. Choices in either combo are reported back
 * through lfeditor.updateImpl with the key currently shown, and setValue resets both combos from a
 * key and value pair.
 */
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

class PropertyImpl extends PPanel implements ActionListener, CellEditorListener
{

    PComboBox implCombo;

    PComboBox keyCombo;

    PFileChooser chooser;

    String title;

    LFEditorPanel lfeditor;

    /**
     * Set once init has built the components; setValue and getValue check it so init runs only
     * once.
     */
    private boolean initialized = false;

    private boolean processActionEvent = true;


    public PropertyImpl()
    {
        super();
        // The title is resolved here rather than in init, so getTitle works before any component
        // exists.
        this.title = PGUIResourceManager.getString(
                "LFEditor.PropertyImpl_propertyTitle");
    }


    private void init()
    {
        keyCombo = new PComboBox();
        PLabel keyLabel = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyImpl_keyLabel"));
        implCombo = new PComboBox();
        PLabel implLabel = new PLabel(
                PGUIResourceManager.getString("LFEditor.PropertyImpl_implLabel"));
        implCombo.setPreferredSize(new Dimension(300,
                implCombo.getPreferredSize().height));
        Editor jta = new PTextArea(true, 8, 10);
        jta.setEditable(false);
        jta.setText(
                PGUIResourceManager.getString("LFEditor.PropertyImpl_warning"));
        Insets in = new Insets(5, 5, 0, 5);

        setLayout(new GridBagLayout());

        add(jta, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0, 11,
                2, in, 0, 0));
        add(keyLabel, new GridBagConstraints2(0, 1, 1, 1, 0, 0, 17,
                0, in, 0, 0));
        add(keyCombo, new GridBagConstraints2(0, 2, 1, 1, 0.5, 0,
                10, 2,
                in, 0, 0));
        add(implLabel, new GridBagConstraints2(0, 3, 1, 1, 0, 0,
                17, 0, in, 0, 0));
        add(implCombo, new GridBagConstraints2(0, 4, 1, 1, 0.5, 0,
                10, 2, in, 0, 0));

        implCombo.addActionListener(this);
        keyCombo.addActionListener(this);
        keyCombo.getComboBoxEditor().addCellEditorListener(this);
        ListModel implC = implCombo.getModel();
        ListModel keyC = keyCombo.getModel();
        // Index 0 of each model is a placeholder entry: choosing it starts a new key or a custom
        // implementation, and selectComboItem skips it when matching values.
        keyC.addElement(PGUIResourceManager.getString(
                "LFEditor.PropertyImpl_newKey"));
        implC.addElement(PGUIResourceManager.getString(
                "LFEditor.PropertyImpl_customImpl"));
        // the first section holds alternating key / implementation entries
        int size = lfeditor.allSections[0].length;
        int i = 0;
        // Each pass reads two entries, so the array is read as key/implementation pairs and needs
        // an even length; for example {k1, i1, k2, i2} yields keys [placeholder, k1, k2] and
        // implementations [placeholder, i1, i2].
        while (i < size)
        {
            keyC.addElement(lfeditor.allSections[0][i++]);
            implC.addElement(lfeditor.allSections[0][i++]);
        }
        // Both editors start read-only; they become editable only when a placeholder is chosen or
        // setValue meets a value not in the list.
        implCombo.getComboBoxEditor().setEditable(false);
        keyCombo.getComboBoxEditor().setEditable(false);
        initialized = true;
    }


    public String getTitle()
    {
        return title;
    }


    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();

        if (o == implCombo)
        {
            // The shown key is pushed to the editor before the selection is examined, so it is
            // reported even when the placeholder or no item is selected.
            editingStopped(null);
            int index = implCombo.getSelectedItemIndex();
            // A listed implementation was chosen; index -1, meaning nothing is selected, matches
            // neither branch and does nothing more.
            if (index > 0)
            {
                implCombo.setEditable(false);
                lfeditor.updateImpl(keyCombo.getEditorValue().toString());
            }
            else if (index == 0)
            {
                // The custom placeholder was chosen, so the selection and text are cleared and the
                // user can type an implementation into the now editable field.
                implCombo.setEditable(true);
                implCombo.setSelectedItemIndex(-1);
                implCombo.setEditorValue("");
            }
        }
        else if (o == keyCombo)
        {
            int index = keyCombo.getSelectedItemIndex();
            if (index > 0)
            {
                String k = keyCombo.getEditorValue().toString();
                // Looks up the implementation stored for the chosen key; when the lookup gives
                // null, the implementation combo is left as it was.
                String v = lfeditor.getUIImplValue(k);
                if (v != null)
                {
                    // Clearing the selection first makes an index of -1 after selectComboItem mean
                    // the value is not in the list, and then it is shown as free text instead.
                    implCombo.setSelectedItemIndex(-1);
                    selectComboItem(implCombo, v);
                    if (implCombo.getSelectedItemIndex() == -1)
                    {
                        implCombo.setEditorValue(v);
                    }
                    lfeditor.updateImpl(k);
                }
            }
            else if (index == 0)
            {
                // The new-key placeholder was chosen: the key editor is emptied and opened for
                // typing, and the implementation selection is cleared.
                keyCombo.setEditorValue("");
                keyCombo.setEditable(true);
                implCombo.setSelectedItemIndex(-1);
            }
        }

    }


    public void editingCanceled(ChangeEvent e)
    {
    }


    /**
     * The event argument is never read, which lets actionPerformed call this with null to push the
     * current key.
     */
    public void editingStopped(ChangeEvent e)
    {
        lfeditor.updateImpl(keyCombo.getEditorValue().toString());
    }


    private void selectComboItem(PComboBox c, String item)
    {
        if (c == null || item == null)
        {
            return;
        }
        Vector v = c.getModel().getElements();
        // Starting at 1 skips the placeholder at index 0; the first element whose text equals item
        // is selected, and when none matches the selection is left untouched.
        for (int i = 1; i < v.size(); i++)
        {
            if (v.elementAt(i).toString().equals(item))
            {
                c.setSelectedItemIndex(i);
                break;
            }
        }
    }


    public void setValue(String key, String value)
    {
        if (!initialized)
        {
            init();
        }
        // A null key blanks and locks both combos, for the case where no property is selected.
        if (key == null)
        {
            keyCombo.setEditable(false);
            implCombo.setEditable(false);
            keyCombo.setSelectedItemIndex(-1);
            implCombo.setSelectedItemIndex(-1);
            return;
        }

        keyCombo.setSelectedItemIndex(-1);
        implCombo.setSelectedItemIndex(-1);
        keyCombo.setEditable(false);
        implCombo.setEditable(false);
        selectComboItem(keyCombo, key);
        // A non-empty key not found in the list is shown as editable text; an empty key leaves the
        // key combo cleared and locked.
        if (keyCombo.getSelectedItemIndex() == -1 && !key.equals(""))
        {
            keyCombo.setEditorValue(key);
            keyCombo.setEditable(true);
        }
        // A null or empty value leaves the implementation cleared; an unlisted value is shown as
        // editable text.
        if (value != null && !value.equals(""))
        {
            selectComboItem(implCombo, value);
            if (implCombo.getSelectedItemIndex() == -1)
            {
                implCombo.setEditorValue(value);
                implCombo.setEditable(true);
            }
        }
    }


    public String getValue()
    {
        if (!initialized)
        {
            init();
        }
        // Returns whatever the implementation editor holds, whether it was picked from the list or
        // typed in.
        return implCombo.getEditorValue().toString();
    }


    /**
     * Must be called before the first setValue or getValue, since init reads this editor's
     * sections.
     */
    public void setLFEditor(LFEditorPanel lfeditor)
    {
        this.lfeditor = lfeditor;
    }
}
