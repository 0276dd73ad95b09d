/*
 * Abstract options panel for a class or interface with three sections: a name field with Fields
 * and Methods buttons, a superclass combo with Constructors and Override buttons, and an
 * interfaces list with its own combo and Add, Remove, Update and Options buttons. The constructor
 * lays these out, then hooks the buttons, the interfaces list, its model and two text sources to
 * the panel itself. The listener methods are left to subclasses. Look-and-feel changes are only
 * recorded, and they are applied the next time the panel is added to a container.
 */
package com.zalnoren.gui.njf;

import com.zalnoren.gui.CClassComboBox;
import com.zalnoren.gui.CTextField;
import com.zalnoren.gui.classcombo.ClassComboTree;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.ListDataListener;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.text.Editor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.TextListener;

public abstract class ModuleOptionsPanel extends PPanel
        implements ActionListener,
        ListDataListener,
        ListSelectionListener,
        TextListener,
        KeyListener,
        LookAndFeelListener {
    /**
     * Both labels are resource strings with a colon appended.
     */
    protected static final String NAME_INTERFACE = GuiResourceManager.getResourceString("JavaOptionsDialog.INTERFACE_NAME", "")
            + ":", NAME_CLASS = GuiResourceManager.getResourceString("JavaOptionsDialog.CLASS_NAME", "")
            + ":";

    /**
     * The name border starts with an empty title; the extends and implements borders get resource
     * titles ending in a colon.
     */
    protected TitledBorder nameBorder = new TitledBorder(new EtchedBorder(), ""),
            extendsBorder = new TitledBorder(new EtchedBorder(), GuiResourceManager.getResourceString("JavaOptionsDialog.EXTENDS", "") + ":"),
            implementsBorder = new TitledBorder(new EtchedBorder(), GuiResourceManager.getResourceString("JavaOptionsDialog.IMPLEMENTS", "") + ":");

    protected PButton
            constructorsButton = new PButton(GuiResourceManager.getResourceString("JavaOptionsDialog.CONSTRUCTORS", "") + "..."),
            overrideButton = new PButton(GuiResourceManager.getResourceString("JavaOptionsDialog.OVERRIDE", "") + "..."),
            implementAdd = new PButton(GuiResourceManager.getResourceString("AddButton", ""), ImageHolder.addIcon),
            implementRemove = new PButton(GuiResourceManager.getResourceString("RemoveButton", ""), ImageHolder.removeIcon),
            implementUpdate = new PButton(GuiResourceManager.getResourceString("UpdateButton", ""), ImageHolder.updateIcon),
            implementOptions = new PButton(GuiResourceManager.getResourceString("OptionsButton", "")),
            fieldsButton = new PButton(GuiResourceManager.getResourceString("FieldsButton", "")),
            methodsButton = new PButton(GuiResourceManager.getResourceString("MethodsButton", ""));
    /**
     * Used as both minimum and preferred size, so these buttons keep one width and height when
     * GridBagLayout runs short of room and falls back to minimum sizes.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(100, 25);

    protected CTextField nameField = new CTextField();
    protected CClassComboBox extendsField = new CClassComboBox(ClassComboTree.CLASS_TYPE),
            implementsField = new CClassComboBox(ClassComboTree.INTERFACE_TYPE);
    protected PList implementsList = new PList();

    /**
     * Set by lookAndFeelChanged and cleared by addNotify after the component tree is refreshed.
     */
    private boolean lookAndFeelChanged = false;
    /**
     * Holds this panel until addNotify replaces it with the container the panel was added to.
     */
    protected Container parent = this;

    public ModuleOptionsPanel() {
        super(new GridBagLayout());
        // The layout is built before listeners are attached, so every component exists when
        // initAddSelfAsListener registers on it.
        initPanel();
        implementsList.addListSelectionListener(this);
        implementsList.getModel().addListDataListener(this);
        // This overridable call runs during construction, so an override in a subclass runs before
        // that subclass's own field initializers.
        initAddSelfAsListener();
        UIManager.addLookAndFeelListener(this);
    }

    private void initPanel() {
        constructorsButton.setMinimumSize(BUTTON_SIZE);
        overrideButton.setMinimumSize(BUTTON_SIZE);
        fieldsButton.setMinimumSize(BUTTON_SIZE);
        methodsButton.setMinimumSize(BUTTON_SIZE);
        constructorsButton.setPreferredSize(BUTTON_SIZE);
        overrideButton.setPreferredSize(BUTTON_SIZE);
        fieldsButton.setPreferredSize(BUTTON_SIZE);
        methodsButton.setPreferredSize(BUTTON_SIZE);

        implementAdd.setPreferredSize(BUTTON_SIZE);
        implementRemove.setPreferredSize(BUTTON_SIZE);
        implementUpdate.setPreferredSize(BUTTON_SIZE);
        implementOptions.setPreferredSize(BUTTON_SIZE);
        implementAdd.setMinimumSize(BUTTON_SIZE);
        implementRemove.setMinimumSize(BUTTON_SIZE);
        implementUpdate.setMinimumSize(BUTTON_SIZE);
        implementOptions.setMinimumSize(BUTTON_SIZE);

        PPanel namePanel = new PPanel(new GridBagLayout());
        // The name field spans columns 0 and 1 with all the horizontal weight, so it takes the
        // extra width while the two buttons in columns 2 and 3 keep their size.
        namePanel.add(nameField, new GridBagConstraints2(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        namePanel.add(fieldsButton, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(2, 5, 5, 5), 0, 0));
        namePanel.add(methodsButton, new GridBagConstraints2(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(2, 5, 5, 5), 0, 0));
        namePanel.setBorder(nameBorder);

        PPanel extendsPanel = new PPanel(new GridBagLayout());
        extendsPanel.add(extendsField, new GridBagConstraints2(0, 1, 4, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        // The 0.5 weight gives column 2 the spare width, and NORTHEAST anchors the button to its
        // right edge, pushing both buttons to the right under the combo, which spans all four
        // columns.
        extendsPanel.add(constructorsButton, new GridBagConstraints2(2, 2, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        extendsPanel.add(overrideButton, new GridBagConstraints2(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        extendsPanel.setBorder(extendsBorder);

        PPanel implementsPanel = new PPanel(new GridBagLayout());
        // The list spans rows 1 to 3 and is the only part with vertical weight, so it grows with
        // the panel while the combo and the four buttons below it keep their height.
        implementsPanel.add(new PScrollPane(implementsList),
                new GridBagConstraints2(0, 1, 4, 3, 1.0, 1.0,
                        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0));
        implementsPanel.add(implementsField, new GridBagConstraints2(0, 4, 4, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        implementsPanel.add(implementAdd, new GridBagConstraints2(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        implementsPanel.add(implementRemove, new GridBagConstraints2(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        implementsPanel.add(implementUpdate, new GridBagConstraints2(2, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        implementsPanel.add(implementOptions, new GridBagConstraints2(3, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        implementsPanel.setBorder(implementsBorder);

        add(namePanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));
        add(extendsPanel, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));
        // Spanning two rows with weight 1.0 in both directions lets the interfaces section absorb
        // extra height, while the name and extends sections keep their natural height.
        add(implementsPanel, new GridBagConstraints2(0, 2, 1, 2, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(1, 1, 1, 1), 0, 0));
    }

    // for the real classes to add self as listener
    protected void initAddSelfAsListener() {
        constructorsButton.addActionListener(this);
        overrideButton.addActionListener(this);
        implementOptions.addActionListener(this);
        implementAdd.addActionListener(this);
        implementRemove.addActionListener(this);
        implementUpdate.addActionListener(this);
        fieldsButton.addActionListener(this);
        methodsButton.addActionListener(this);
        ((Editor) implementsField.getComboBoxEditor()).addTextListener(this);
        nameField.addTextListener(this);
    }

    /**
     * Outside listeners hear only edits to the name field, not the interfaces combo.
     */
    public void addTextListener(TextListener tl) {
        nameField.addTextListener(tl);
    }

    public void removeTextListener(TextListener tl) {
        nameField.removeTextListener(tl);
    }

    public void addNotify() {
        super.addNotify();
        // The UI is refreshed here rather than in lookAndFeelChanged, so a panel whose look and
        // feel changed while it was detached is updated once it is added again.
        if (lookAndFeelChanged) {
            PGUIUtilities.updateComponentTreeUI(this);
            lookAndFeelChanged = false;
        }
        parent = getParent();
     }

    /**
     * Only flags the change; the refresh happens in addNotify.
     */
    public void lookAndFeelChanged(LookAndFeelEvent lfe) {
        lookAndFeelChanged = true;
     }
}
