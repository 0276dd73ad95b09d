/*
 * Builds the layout for editing a list of source paths. A checkbox list sits above a block holding
 * a path combo box, Browse, Add and Update buttons and an Include Classpaths checkbox, while Move
 * Up, Move Down and Delete go into the inherited vertical button column. The constructor only
 * creates, sizes and places components. Move Up, Move Down, Delete, Add and Update start disabled
 * and no listeners are attached here; every component is exposed through protected fields.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.CCheckBoxList;
import com.zalnoren.gui.CVerticalButtonsPanel;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class SourcePathsPanel extends CVerticalButtonsPanel {
    protected PButton moveUpButton, moveDownButton;
    protected PButton deleteButton;
    protected PComboBox pathField;
    protected PButton browseButton, addButton, updateButton;
    protected ListModelImpl listModel = null;
    /**
     * Built on listModel, so rows added to listModel appear in this list.
     */
    protected CCheckBoxList sourcepathList = null;
    protected PScrollPane listScrollPane = null;
    protected PCheckBox includeClasspaths;
    protected PPanel buttonsPanel;
    protected PPanel buttP;
    protected PPanel comboPanel;
    protected PPanel mainPanel;
    protected Frame parentFrame;

    /**
     * All buttons will be with this size
     */
    private static final Dimension BUTTON_SIZE = new Dimension(100, 25);
    private static final Dimension BUTTON_MIN_SIZE = new Dimension(80, 25);
    private static final Insets INSETS_2 = new Insets(2, 2, 2, 2);
    /**
     * gridx RELATIVE with gridy 0 puts each component added with these constraints to the right of
     * the previous one in row 0, so Browse, Add and Update line up in that order. One instance can
     * be shared because GridBagLayout copies constraints when a component is added. weightx 1.0
     * spreads extra width across the three cells, and fill NONE keeps each button at its fixed
     * size.
     */
    private static final GridBagConstraints2 BUTTON_CONSTRAINTS =
            new GridBagConstraints2(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                    new Insets(2, 4, 2, 0), 0, 0);

    /**
     * Creates panel
     *
     * @param parentFrame the frame that owns this panel
     */
    protected SourcePathsPanel(Frame parentFrame) {
        pathField = new PComboBox();
        listModel = new ListModelImpl();
        sourcepathList = new CCheckBoxList(listModel);
        listScrollPane = new PScrollPane(sourcepathList);
        this.parentFrame = parentFrame;

        moveUpButton = new PButton(GuiResourceManager.getResourceString("MoveUpButton",
                "Move Up"),
                                   ImageHolder.upArrowIcon);
        // Leading alignment keeps icon and text at the same edge on every fixed-width button in
        // the column.
        moveUpButton.setHorizontalAlignment(PButton.LEADING);
        moveUpButton.setEnabled(false);
        setSizes(moveUpButton);

        moveDownButton = new PButton(GuiResourceManager.getResourceString("MoveDownButton",
                "Move Down"),
                                     ImageHolder.downArrowIcon);
        moveDownButton.setHorizontalAlignment(PButton.LEADING);
        moveDownButton.setEnabled(false);
        setSizes(moveDownButton);

        deleteButton = new PButton(GuiResourceManager.getResourceString("DeleteButton",
                "Delete"),
                                   ImageHolder.removeIcon);
        deleteButton.setHorizontalAlignment(PButton.LEADING);
        deleteButton.setEnabled(false);
        setSizes(deleteButton);

        browseButton =
                new PButton(GuiResourceManager.getResourceString("Browse", "Browse") + "...",
                            ImageHolder.browseIcon);

        addButton = new PButton(GuiResourceManager.getResourceString("Add", "Add"),
                                ImageHolder.addIcon);
        addButton.setEnabled(false);
        updateButton =
                new PButton(GuiResourceManager.getResourceString("UpdateButton", "Update"),
                            ImageHolder.updateIcon);
        updateButton.setEnabled(false);

        //set the mnemonic
        browseButton.setMnemonic(GuiResourceManager.getResourceString(
                "ClassPathPanel.browseButton.mnemonic", null).charAt(0));
        // Like Browse's, each mnemonic is the first character of its resource string, so these
        // keys need non-empty values or charAt(0) throws StringIndexOutOfBoundsException.
        addButton.setMnemonic(GuiResourceManager.getResourceString(
                "ClassPathPanel.addButton.mnemonic", null).charAt(0));
        updateButton.setMnemonic(GuiResourceManager.getResourceString(
                "ClassPathPanel.updateButton.mnemonic", null).charAt(0));
        includeClasspaths =
                new PCheckBox(GuiResourceManager.getResourceString("IncludeClasspaths",
                        "Include Classpaths"));
        includeClasspaths.setMnemonic(GuiResourceManager.getResourceString(
                "IncludeClasspaths.mnemonic", null).charAt(0));

        // Gives the row buttons the same fixed size as the column buttons.
        setSizes(browseButton);
        setSizes(addButton);
        setSizes(updateButton);
        // Only one path can be selected at a time.
        sourcepathList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        buttonsPanel = new PPanel();
        buttonsPanel.setLayout(new BorderLayout());
        // -- buttonPanel
        buttP = new PPanel(new GridBagLayout());
        // buttP sits at the EAST edge, so the three buttons hug the right side of the block.
        buttonsPanel.add(BorderLayout.EAST, buttP);
        buttP.add(browseButton, BUTTON_CONSTRAINTS);
        buttP.add(addButton, BUTTON_CONSTRAINTS);
        buttP.add(updateButton, BUTTON_CONSTRAINTS);

        // comboPanel stacks everything in column 0: label in row 0, combo stretched horizontally
        // in row 1, button row anchored east in row 2, checkbox in row 3.
        comboPanel = new PPanel();
        comboPanel.setLayout(new GridBagLayout());
        comboPanel.add(new PLabel(GuiResourceManager.getResourceString("SelectSourcePath",
                "Select Source Path :")),
                       new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                               GridBagConstraints.NONE, INSETS_2, 0, 0));
        comboPanel.add(pathField,
                       new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, INSETS_2, 0, 0));
        comboPanel.add(buttonsPanel,
                       new GridBagConstraints2(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                                               GridBagConstraints.NONE, INSETS_2, 0, 0));
        comboPanel.add(includeClasspaths,
                       new GridBagConstraints2(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL, INSETS_2, 0, 0));

        // These go into the inherited vertical button column beside the main component.
        addButton(moveUpButton);
        addButton(moveDownButton);
        addButton(deleteButton);

        mainPanel = new PPanel();
        mainPanel.setLayout(new GridBagLayout());

        // The list takes weight 1.0 in both directions with BOTH fill, so it absorbs all extra
        // space, while comboPanel below, with zero weights, keeps its preferred height.
        mainPanel.add(listScrollPane,
                      new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH, INSETS_2, 0, 0));

        mainPanel.add(comboPanel,
                      new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                                                                  0), 0, 0));

        // The combined list and controls panel becomes the inherited main component, with an empty
        // label.
        setMainComponent(mainPanel);
        setMainComponentLabel("");
    }

    /**
     * Pinning minimum, preferred and maximum to BUTTON_SIZE, 100 by 25, stops any layout from
     * stretching or shrinking the button, whatever the length of its label.
     */
    private void setSizes(PButton button) {
        button.setMaximumSize(BUTTON_SIZE);
        button.setPreferredSize(BUTTON_SIZE);
        button.setMinimumSize(BUTTON_SIZE);
    }
}
