/*
 * Builds the table of UI defaults: a map from component UI identifiers to implementation class
 * names, and a long list of property keys for colors, fonts, borders, icons, images, sizes and
 * delays whose values come from the numbered slots of a PGUIPrefs object. initialize creates that
 * PGUIPrefs object on first use and lets it initialize itself. It then copies the slot values into
 * the defaults field through putDefaults and adds the user's custom pairs from the static customSA
 * and customOA tables. initClassDefaults fills classDef and puts it into the table it is given,
 * and getAllSections returns classDef with the preference sections. load, save and uninitialize
 * all work on the same PGUIPrefs object, so each one needs initialize to have run first, because
 * preferenceClass starts out null.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.LineBorder;

import java.awt.Insets;

/**
 * The PGUILF class makes possible customizing, loading and saving preferences.
 */
public class PGUILF extends UIDefaults implements LookAndFeel {
    /**Contains the {key,value} mappings that are used to initialize
     * the default values for all components.*/    
    PGUIPrefs preferenceClass;
    
    /**Contains the correspondence between the class definitions 
     * and their implementation. It represents a mapping between a 
     * UIComponent name and its implementation class.*/
    String[] classDef;

    /**
     * Returns every preference section as an array of string rows, with the rows taken from the
     * PGUIPrefs object. The first line dereferences preferenceClass, so calling this before
     * initialize throws NullPointerException.
     */
    public String[][] getAllSections() {
        // The rows come straight from preferenceClass; this method only changes slot 0 of the
        // outer array it gets back.
        String[][] allSections = preferenceClass.getAllSections();
        // Row 0 is overwritten, not shifted, so whatever the preferences object put there is
        // replaced and the array must already have a slot 0. classDef is null until
        // initClassDefaults runs, so an earlier call returns null in this slot. After that call
        // the row holds 88 strings, alternating UI identifier and class name.
        allSections[0] = classDef;
        return allSections;
    }    
    
    /**
     * Returns the table held in the defaults field, not this object. It is the same table that
     * initialize fills and uninitialize clears, so callers share its contents with this class.
     */
    public UIDefaults getDefaults() {
        // This is the field, not the parameter of the same name that initClassDefaults receives;
        // the two can be different tables.
        return defaults;
    }

    /**Returns the LookAndFeel description.
     */
    public String getDescription() {
        // The text is fixed, and toString puts it after "description: " in its output.
        return "ZalnoRen GUI Look-And-Feel 2.0.0";
    }

    /**Returns the name of the LookAndFeel .
     * @return returns the LookAndFeel name.
     */
    public String getName() {
        // A short fixed identifier that stays separate from the longer getDescription text;
        // toString prints both of them.
        return "PGUILF2.0.0";
    }

    /**
     * Puts the map from each UI identifier to the class that implements it into the table the
     * caller passes. The parameter hides the defaults field, so the mappings go into that
     * argument, which need not be the table initialize fills. preferenceClass must already exist;
     * otherwise classDef is set and put, and then the last line throws NullPointerException.
     */
    public void initClassDefaults(UIDefaults defaults) {
        // Flat pair list with 44 pairs: each even index holds a UI identifier and the next odd
        // index holds its fully qualified implementation class name. For example, index 2
        // "ButtonUI" pairs with index 3, the ButtonUIImpl class name. An entry must be added or
        // removed as a whole pair on one line. A single extra string would shift every later pair,
        // so identifiers would be read as class names. The same array stays in classDef so
        // getAllSections can return it.
        classDef = new String[] {"ArrowButtonUI", "com.zalnoren.pgui.ui.impl.ArrowButtonUIImpl",
                "ButtonUI", "com.zalnoren.pgui.ui.impl.ButtonUIImpl",
                "CheckBoxUI", "com.zalnoren.pgui.ui.impl.CheckBoxUIImpl",
                "CheckBoxMenuItemUI", "com.zalnoren.pgui.ui.impl.CheckBoxMenuItemUIImpl",
                "ComboBoxUI", "com.zalnoren.pgui.ui.impl.ComboBoxUIImpl",
                "EditorUI", "com.zalnoren.pgui.ui.impl.EditorUIImpl",
                "LabelUI", "com.zalnoren.pgui.ui.impl.LabelUIImpl",
                "ListUI", "com.zalnoren.pgui.ui.impl.ListUIImpl",
                "PanelUI", "com.zalnoren.pgui.ui.impl.PanelUIImpl",
                "PasswordFieldUI", "com.zalnoren.pgui.ui.impl.PasswordFieldUIImpl",
                "ProgressBarUI", "com.zalnoren.pgui.ui.impl.ProgressBarUIImpl",
                "RadioButtonUI", "com.zalnoren.pgui.ui.impl.RadioButtonUIImpl",
                "RadioButtonMenuItemUI", "com.zalnoren.pgui.ui.impl.RadioButtonMenuItemUIImpl",
                "RowHeaderUI", "com.zalnoren.pgui.ui.impl.RowHeaderUIImpl",
                "ScrollBarUI", "com.zalnoren.pgui.ui.impl.ScrollBarUIImpl",
                "ScrollPaneUI", "com.zalnoren.pgui.ui.impl.ScrollPaneUIImpl",
                "SeparatorUI", "com.zalnoren.pgui.ui.impl.SeparatorUIImpl",
                "SliderUI", "com.zalnoren.pgui.ui.impl.SliderUIImpl",
                "SplitPaneUI", "com.zalnoren.pgui.ui.impl.SplitPaneUIImpl",
                "TabbedPaneUI", "com.zalnoren.pgui.ui.impl.TabbedPaneUIImpl",
                "TableHeaderUI", "com.zalnoren.pgui.ui.impl.TableHeaderUIImpl",
                "TreeTableHeaderUI", "com.zalnoren.pgui.ui.impl.TreeTableHeaderUIImpl",
                "TableUI", "com.zalnoren.pgui.ui.impl.TableUIImpl",
                "FlexibleTableUI", "com.zalnoren.pgui.ui.impl.FlexibleTableUIImpl",
                "TextAreaUI", "com.zalnoren.pgui.ui.impl.TextAreaUIImpl",
                "TextFieldUI", "com.zalnoren.pgui.ui.impl.TextFieldUIImpl",
                "ToggleButtonUI", "com.zalnoren.pgui.ui.impl.ToggleButtonUIImpl",
                "ToolBarSeparatorUI", "com.zalnoren.pgui.ui.impl.ToolBarSeparatorUIImpl",
                "ToolBarUI", "com.zalnoren.pgui.ui.impl.ToolBarUIImpl",
                "TreeUI", "com.zalnoren.pgui.ui.impl.TreeUIImpl",
                "TreeTableUI", "com.zalnoren.pgui.ui.impl.TreeTableUIImpl",
                "ViewportUI", "com.zalnoren.pgui.ui.impl.ViewportUIImpl",
                "DesktopPaneUI", "com.zalnoren.pgui.ui.impl.DesktopPaneUIImpl",
                "PopupMenuUI", "com.zalnoren.pgui.ui.impl.PopupMenuUIImpl",
                "MenuBarUI", "com.zalnoren.pgui.ui.impl.MenuBarUIImpl",
                "MenuItemUI", "com.zalnoren.pgui.ui.impl.MenuItemUIImpl",
                "BlankItemUI", "com.zalnoren.pgui.ui.impl.BlankItemUIImpl",
                "DesktopIconUI", "com.zalnoren.pgui.ui.impl.DesktopIconUIImpl",
                "InternalFrameUI", "com.zalnoren.pgui.ui.impl.InternalFrameUIImpl",
                "PopupMenuSeparatorUI", "com.zalnoren.pgui.ui.impl.PopupMenuSeparatorUIImpl",
                "MenuUI", "com.zalnoren.pgui.ui.impl.MenuUIImpl",
                "ImageButtonUI", "com.zalnoren.pgui.ui.impl.ImageButtonUIImpl",
                "TransparentImageButtonUI", "com.zalnoren.pgui.ui.impl.TransparentImageButtonUIImpl",
                "ToolTipUI", "com.zalnoren.pgui.ui.impl.ToolTipUIImpl" };
        // Passes the whole pair list to the given table in one call, so the table reads it with
        // the same even-key, odd-value layout.
        defaults.putDefaults(classDef);
        // Runs only after the built-in mappings are already in the table. The preferences object
        // therefore puts its own class defaults into the same table last.
        preferenceClass.initClassDefaults(defaults);
    }

    /**Initializes the LookAndFeel by putting all the default values into the defaults table.
     */
    public synchronized void initialize() {
        // On the first call this creates the preferences object. Later calls reuse the same
        // instance, and uninitialize does not set the field back to null.
        if (preferenceClass == null) {
            // The only place this class assigns preferenceClass. Every other method assumes this
            // line has run at least once.
            preferenceClass = new PGUIPrefs();
        }
        // Called on every initialize, including repeated calls on a reused object. It runs before
        // the array below is built because each value in that array is read from preferenceClass's
        // slot arrays and fields.
        preferenceClass.initialize();
        // Flat key/value list: each key string is followed directly by its value, so keys sit at
        // even indexes. Values are read from the slots now, and replacing a slot later does not
        // change this array. One slot often feeds many keys; for example, globalsOA[0] supplies
        // most .font keys. Table.gridColor calls darker() on globalsOA[2], and Tree.editorBorder
        // casts globalsOA[1]. Both slots must hold a java.awt.Color, or building the array throws
        // before anything is put. Label.disabledShadow reads "controlShadow" from the defaults
        // field as it stands now.
        Object[] defaultArray = new Object[] {
                                "Button.foreground", preferenceClass.globalsOA[1],
                                "Button.background", preferenceClass.globalsOA[2],
                                "Button.shadow", preferenceClass.globalsOA[3],
                                "Button.border", preferenceClass.bordersOA[1],
                                "Button.font", preferenceClass.globalsOA[0],
                                "Button.textIconGap", preferenceClass.buttonOA[0],
                                "Button.textShiftOffset", preferenceClass.buttonOA[1],
                                "Button.focus", preferenceClass.globalsOA[11],
                                "Button.backgroundImage", preferenceClass.buttonOA[2],
                                "Button.backgroundImageStyle", preferenceClass.buttonOA[3],
                                "Button.pressedBackgroundImage", preferenceClass.buttonOA[4],
                                "Defaults.defaultButtonBackgroundColor", preferenceClass.globalsOA[14],

                                "CheckBox.foreground", preferenceClass.globalsOA[1],
                                "CheckBox.background", preferenceClass.globalsOA[2],
                                "CheckBox.border", preferenceClass.bordersOA[3],
                                "CheckBox.font", preferenceClass.globalsOA[0],
                                "CheckBox.icon", preferenceClass.checkBoxOA[0],
                                "CheckBox.selectedIcon", preferenceClass.checkBoxOA[1],
                                "CheckBox.textIconGap", preferenceClass.buttonOA[0],
                                "CheckBox.textShiftOffset", preferenceClass.buttonOA[1],

                                "ComboBox.border", preferenceClass.bordersOA[32],
                                "ComboBox.popupBorder", preferenceClass.bordersOA[33],
                                "ComboBox.editorEditableBorder", preferenceClass.bordersOA[34],
                                "ComboBox.editorNoneditableBorder", preferenceClass.bordersOA[35],
                                "ComboBox.editorFocusedColor", preferenceClass.comboBoxOA[0],

                                "Label.foreground", preferenceClass.globalsOA[1],
                                "Label.background", preferenceClass.globalsOA[2],
                                "Label.border", null,
                                "Label.disabledForeground", preferenceClass.globalsOA[13],
                                "Label.disabledShadow", defaults.get("controlShadow"),
                                "Label.font", preferenceClass.globalsOA[0],
                                "Label.shadowColor", preferenceClass.globalsOA[3],

                                "List.foreground", preferenceClass.globalsOA[1],
                                "List.background", preferenceClass.globalsOA[2],
                                "List.border", preferenceClass.bordersOA[13],
                                "List.cellBorder", preferenceClass.bordersOA[14],
                                "List.focusCellHighlightBorder", preferenceClass.bordersOA[15],
                                "List.font", preferenceClass.globalsOA[0],
                                "List.selectionBackground", preferenceClass.globalsOA[8],
                                "List.selectionForeground", preferenceClass.globalsOA[7],
                                "List.renderer", preferenceClass.lazyListRenderer,
                                "FileChooser.treeView", preferenceClass.fileChooserOA[0],

                                "OptionPane.foreground", preferenceClass.globalsOA[1],
                                "OptionPane.background", preferenceClass.globalsOA[2],
                                "OptionPane.messageForeground", preferenceClass.globalsOA[1],
                                "OptionPane.minimumSize", new java.awt.Dimension(262,90),
                                "OptionPane.font", preferenceClass.globalsOA[0],
                                "OptionPane.errorIcon", preferenceClass.globalsOA[16],
                                "OptionPane.informationIcon", preferenceClass.globalsOA[17],
                                "OptionPane.warningIcon", preferenceClass.globalsOA[18],
                                "OptionPane.questionIcon", preferenceClass.globalsOA[19],

                                "Panel.background", preferenceClass.globalsOA[2],
                                "Panel.font", preferenceClass.globalsOA[0],
                                "Panel.foreground", preferenceClass.globalsOA[1],

                                "PasswordField.background", preferenceClass.editorOA[3],
                                "PasswordField.border", preferenceClass.bordersOA[9],
                                "PasswordField.caretForeground", preferenceClass.editorOA[0],
                                "PasswordField.font", preferenceClass.globalsOA[0],
                                "PasswordField.foreground", preferenceClass.globalsOA[1],
                                "PasswordField.inactiveForeground", preferenceClass.globalsOA[1],
                                "PasswordField.margin", new Insets(1,2,1,2),
                                "PasswordField.selectionBackground", preferenceClass.globalsOA[8],
                                "PasswordField.selectionForeground", preferenceClass.globalsOA[7],

                                "ProgressBar.foreground", preferenceClass.globalsOA[4],
                                "ProgressBar.background", preferenceClass.globalsOA[2],
                                "ProgressBar.border", preferenceClass.lazyProgressBarBorder,
                                "ProgressBar.cellLength", preferenceClass.progressOA[4],
                                "ProgressBar.cellSpacing", preferenceClass.progressOA[5],
                                "ProgressBar.font", preferenceClass.globalsOA[0],
                                "ProgressBar.selectedForeground", preferenceClass.progressOA[0],
                                "ProgressBar.unselectedForeground", preferenceClass.progressOA[1],
                                "ProgressBar.highlightColor", preferenceClass.progressOA[2],
                                "ProgressBar.shadowColor", preferenceClass.progressOA[3],

                                "RadioButton.foreground", preferenceClass.globalsOA[1],
                                "RadioButton.background", preferenceClass.globalsOA[2],
                                "RadioButton.border", preferenceClass.bordersOA[3], //CheckBox and RadioButton are sharing only one border
                                "RadioButton.font", preferenceClass.globalsOA[0],
                                "RadioButton.icon", preferenceClass.radioButtonOA[0],
                                "RadioButton.selectedIcon", preferenceClass.radioButtonOA[1],
                                "RadioButton.textIconGap", preferenceClass.buttonOA[0],
                                "RadioButton.textShiftOffset", preferenceClass.buttonOA[1],

                                "ScrollBar.foreground", preferenceClass.globalsOA[1],
                                "ScrollBar.background", preferenceClass.globalsOA[2],
                                "ScrollBar.border", null,
                                "ScrollBar.maximumThumbSize", new java.awt.Dimension(32767,32767),
                                "ScrollBar.minimumThumbSize", new java.awt.Dimension(9,9),
                                "ScrollBar.thumb", preferenceClass.scrollPaneOA[0],
                                "ScrollBar.track", preferenceClass.scrollPaneOA[1],
                                "ScrollBar.trackHighlight", preferenceClass.scrollPaneOA[2],
                                "ScrollBar.thumbBorder", preferenceClass.bordersOA[28],
                                "ScrollBar.trackBorder", preferenceClass.bordersOA[29],

                                "PArrowButton.border", preferenceClass.bordersOA[0],
                                "PArrowButton.backgroundColor", preferenceClass.arrowButtonOA[0],
                                "PArrowButton.highlightColor", preferenceClass.arrowButtonOA[1],
                                "PArrowButton.arrowColor", java.awt.Color.white,
                                "PArrowButton.disabledArrowColor", java.awt.Color.black,
                                "PArrowButton.icon.north", preferenceClass.arrowButtonOA[2],
                                "PArrowButton.icon.north.disabled", preferenceClass.arrowButtonOA[3],
                                "PArrowButton.icon.north.pressed", preferenceClass.arrowButtonOA[4],
                                "PArrowButton.icon.north.pressed.disabled", preferenceClass.arrowButtonOA[5],
                                "PArrowButton.icon.south", preferenceClass.arrowButtonOA[6],
                                "PArrowButton.icon.south.disabled", preferenceClass.arrowButtonOA[7],
                                "PArrowButton.icon.south.pressed", preferenceClass.arrowButtonOA[8],
                                "PArrowButton.icon.south.pressed.disabeled", preferenceClass.arrowButtonOA[9],
                                "PArrowButton.icon.west", preferenceClass.arrowButtonOA[10],
                                "PArrowButton.icon.west.disabled", preferenceClass.arrowButtonOA[11],
                                "PArrowButton.icon.west.pressed", preferenceClass.arrowButtonOA[12],
                                "PArrowButton.icon.west.pressed.disabled", preferenceClass.arrowButtonOA[13],
                                "PArrowButton.icon.east", preferenceClass.arrowButtonOA[14],
                                "PArrowButton.icon.east.disabled", preferenceClass.arrowButtonOA[15],
                                "PArrowButton.icon.east.pressed", preferenceClass.arrowButtonOA[16],
                                "PArrowButton.icon.east.pressed.disabled", preferenceClass.arrowButtonOA[17],

                                "ScrollPane.foreground", preferenceClass.globalsOA[1],
                                "ScrollPane.background", preferenceClass.globalsOA[2],
                                "ScrollPane.border", preferenceClass.bordersOA[10],
                                "ScrollPane.font", preferenceClass.globalsOA[0],
                                "ScrollPane.viewportBorder", preferenceClass.bordersOA[11],

                                "Slider.thumbColor", preferenceClass.sliderOA[0],
                                "Slider.trackColor", preferenceClass.sliderOA[1],
                                "Slider.trackHighlightColor", preferenceClass.sliderOA[2],

                                "Separator.foreground", preferenceClass.globalsOA[1],
                                "Separator.background", preferenceClass.globalsOA[2],

                                "SplitPane.foreground", preferenceClass.splitPaneOA[0],
                                "SplitPane.background", preferenceClass.splitPaneOA[1],
                                "SplitPane.border", preferenceClass.bordersOA[12],
                                "SplitPane.dividerSize", preferenceClass.splitPaneOA[2],
                                "SplitPane.dividerBorder", preferenceClass.bordersOA[30],

                                "TabbedPane.foreground", preferenceClass.globalsOA[1],
                                "TabbedPane.background", preferenceClass.globalsOA[2],
                                "TabbedPane.contentBorderInsets", new Insets(3,3,3,3),
                                "TabbedPane.contentBorder", preferenceClass.bordersOA[25],
                                "TabbedPane.font", preferenceClass.globalsOA[0],
                                "TabbedPane.tabInsets", new Insets(2,2,2,2),
                                "TabbedPane.border", preferenceClass.bordersOA[16],
                                "TabbedPane.renderer", preferenceClass.lazyTabRenderer,
                                "TabbedPane.contentBorderInsets", preferenceClass.contentBorderInsets,
                                "TabbedPane.selectedForeground", preferenceClass.tabbedPaneOA[13],
                                "TabbedPane.unselectedForeground", preferenceClass.tabbedPaneOA[14],

                                "Table.font", preferenceClass.globalsOA[0],
                                "Table.foreground", preferenceClass.globalsOA[1],
                                "Table.background", preferenceClass.globalsOA[2],
                                "Table.focusCellBackground", preferenceClass.globalsOA[2],
                                "Table.focusCellForeground", preferenceClass.globalsOA[1],
                                "Table.noFocusCellHighlightBorder", preferenceClass.bordersOA[17],
                                "Table.selectedCellHighlightBorder", preferenceClass.bordersOA[18],
                                "Table.focusCellHighlightBorder", preferenceClass.bordersOA[19],
                                "Table.gridColor", ((java.awt.Color)preferenceClass.globalsOA[2]).darker(),
                                "Table.selectionBackground", preferenceClass.globalsOA[8],
                                "Table.selectionForeground", preferenceClass.globalsOA[7],
                                "TableHeader.foreground", preferenceClass.globalsOA[1],
                                "TableHeader.background", preferenceClass.globalsOA[2],
                                "TableHeader.font", preferenceClass.globalsOA[0],
                                "TableHeader.border", preferenceClass.bordersOA[20],

                                "Editor.font", preferenceClass.editorOA[1],
                                "Editor.foreground", preferenceClass.editorOA[2],
                                "Editor.background", preferenceClass.editorOA[3],
                                "Editor.selectionForeground", preferenceClass.editorOA[4],
                                "Editor.selectionBackground", preferenceClass.editorOA[5],
                                "Editor.border", preferenceClass.bordersOA[9],
                                "Editor.caretForeground", preferenceClass.editorOA[0],
                                "Editor.nonEditableForeground", preferenceClass.editorOA[6],
                                "Editor.nonEditableBackground", preferenceClass.editorOA[7],
                                "Editor.disabledForeground", preferenceClass.editorOA[8],
                                "Editor.disabledBackground", preferenceClass.editorOA[9],						

                                "TitledBorder.border", preferenceClass.lazyTitledBorder,
                                "TitledBorder.font", preferenceClass.titledOA[0],
                                "TitledBorder.titleColor", preferenceClass.titledOA[1], 
                                "TitledBorder.borderType", preferenceClass.lazyTitledBorderType,

                                "ToggleButton.foreground", preferenceClass.globalsOA[1],
                                "ToggleButton.background", preferenceClass.globalsOA[2],
                                "ToggleButton.border", preferenceClass.bordersOA[2],
                                "ToggleButton.font", preferenceClass.globalsOA[0],
                                "ToggleButton.textIconGap", preferenceClass.buttonOA[0],
                                "ToggleButton.textShiftOffset", preferenceClass.buttonOA[1],

                                "ToolBar.mouseEnteredBorder", preferenceClass.bordersOA[6],
                                "ToolBar.mouseExitedBorder", preferenceClass.bordersOA[7],
                                "ToolBar.mousePressedBorder", preferenceClass.bordersOA[8],
                                "ToolBar.moveButtonColor", preferenceClass.toolBarOA[0],
                                "ToolBar.linesAutoAlignment", preferenceClass.toolBarOA[1],
                                "ToolBar.border", preferenceClass.bordersOA[5],
                                "ToolBar.rolledUpIcon", preferenceClass.toolBarOA[2],
                                "ToolBar.rolledDownIcon", preferenceClass.toolBarOA[3],

                                "ToolTip.font", preferenceClass.globalsOA[0],
                                "ToolTip.foreground", preferenceClass.toolTipOA[0],
                                "ToolTip.background", preferenceClass.toolTipOA[1],
                                "ToolTip.border", preferenceClass.bordersOA[27],
                                "ToolTip.showDelay", preferenceClass.toolTipOA[4],
                                "ToolTip.hideDelay", preferenceClass.toolTipOA[5],
                                "ToolTip.exitDelay", preferenceClass.toolTipOA[6],
                                "ToolTip.quickShowDelay", preferenceClass.toolTipOA[7],

                                "Tree.foreground", preferenceClass.globalsOA[1],
                                "Tree.background", preferenceClass.treeOA[0],
                                "Tree.dashColor", preferenceClass.treeOA[2],
                                "Tree.dashEnabled", preferenceClass.treeOA[1],
                                "Tree.selectionBackground", preferenceClass.globalsOA[8],
                                "Tree.selectionBorderColor", preferenceClass.treeOA[9],
                                "Tree.selectionForeground", preferenceClass.globalsOA[7],
                                "Tree.textBackground", preferenceClass.globalsOA[2],
                                "Tree.textForeground", preferenceClass.globalsOA[1],
                                "Tree.changeSelectionWithFocus", Boolean.TRUE,
                                "Tree.focusBorderPainted", Boolean.FALSE,
                                "Tree.closedIcon", preferenceClass.treeOA[4],
                                "Tree.leafIcon", preferenceClass.treeOA[5],
                                "Tree.openIcon", preferenceClass.treeOA[6],
                                "Tree.collapsedIcon", preferenceClass.treeOA[7],
                                "Tree.expandedIcon", preferenceClass.treeOA[8],
                                "Tree.editorBorder", new LineBorder((java.awt.Color)preferenceClass.globalsOA[1]),
                                "Tree.font", preferenceClass.globalsOA[0],
                                "Tree.rowHeight", preferenceClass.treeOA[3],
                                "Tree.scrollsOnExpand", Boolean.TRUE,


                                "Viewport.background", preferenceClass.globalsOA[2],
                                "Viewport.font", preferenceClass.globalsOA[0],
                                "Viewport.foreground", preferenceClass.globalsOA[1],

                                "InternalFrame.foreground", preferenceClass.internalFrameOA[0],
                                "InternalFrame.background", preferenceClass.internalFrameOA[1],
                                "InternalFrame.border", preferenceClass.lazyInternalFrameBorder,
                                "InternalFrame.maximizedBorder", preferenceClass.bordersOA[22],
                                "InternalFrame.minimizedBorder", preferenceClass.bordersOA[23],
                                "InternalFrame.titlePaneBorder", preferenceClass.lazyInternalFrameTitlePaneBorder,

                                "InternalFrame.minimizeIcon", preferenceClass.internalFrameOA[7],
                                "InternalFrame.maximizeIcon", preferenceClass.internalFrameOA[8],
                                "InternalFrame.restoreIcon", preferenceClass.internalFrameOA[13],
                                "InternalFrame.closeIcon", preferenceClass.internalFrameOA[9],
                                "InternalFrame.icon", preferenceClass.internalFrameOA[10],
                                "InternalFrame.titleFont", preferenceClass.globalsOA[0],
                                "InternalFrame.rollDownIcon", preferenceClass.internalFrameOA[11],
                                "InternalFrame.rollUpIcon", preferenceClass.internalFrameOA[12],
                                "InternalFrame.activeTitleBackground", preferenceClass.internalFrameOA[3],
                                "InternalFrame.activeTitleForeground", preferenceClass.internalFrameOA[2],
                                "InternalFrame.inactiveTitleBackground", preferenceClass.internalFrameOA[5],
                                "InternalFrame.inactiveTitleForeground", preferenceClass.internalFrameOA[4],


                                "Desktop.background", preferenceClass.desktopOA[0],
                                "MenuBar.border", preferenceClass.lazyMenuBarBorder,
                                "MenuBar.font", preferenceClass.globalsOA[0],
                                "MenuBar.foreground", preferenceClass.menuBarOA[0],
                                "MenuBar.background", preferenceClass.menuBarOA[1],
                                "Menu.border", preferenceClass.lazyMenuBorder,

                                "MenuItem.acceleratorFont", preferenceClass.menuItemOA[1],
                                "MenuItem.margin", new Insets(2,2,2,2),
                                "MenuItem.defaultTextIconGap", preferenceClass.menuItemOA[12],
                                "MenuItem.border", preferenceClass.lazyMenuItemBorder,
                                "MenuItem.borderPainted", preferenceClass.menuItemOA[9],
                                "MenuItem.font", preferenceClass.menuItemOA[0],
                                "MenuItem.foreground", preferenceClass.menuItemOA[2],
                                "MenuItem.background", preferenceClass.menuItemOA[3],
                                "MenuItem.selectionForeground", preferenceClass.menuItemOA[4],
                                "MenuItem.selectionBackground", preferenceClass.menuItemOA[5],
                                "MenuItem.disabledForeground", preferenceClass.menuItemOA[6],
                                "MenuItem.acceleratorForeground", preferenceClass.menuItemOA[7],
                                "MenuItem.acceleratorSelectionForeground", preferenceClass.menuItemOA[8],
                                "MenuItem.acceleratorDelimiter", preferenceClass.menuItemOA[10],
                                "MenuItem.acceleratorMultipleDelimiter", preferenceClass.menuItemOA[11],
                                "MenuItem.arrowIcon", preferenceClass.menuItemOA[13],
                                "MenuItem.arrowDisIcon", preferenceClass.menuItemOA[14],
                                "MenuItem.arrowSelIcon", preferenceClass.menuItemOA[15],

                                "PopupMenu.border", preferenceClass.lazyPopupMenuBorder,
                                "PopupMenu.font", preferenceClass.popupOA[0],
                                "PopupMenu.foreground", preferenceClass.popupOA[1],
                                "PopupMenu.background", preferenceClass.popupOA[2],
                                "PopupMenu.headerForeground", preferenceClass.popupOA[3],
                                "PopupMenu.headerBackground", preferenceClass.popupOA[4],
                                "PopupMenu.shadowEnabled", preferenceClass.popupOA[7],
                                "PopupMenu.shadowWidth", preferenceClass.popupOA[8],

                                "WindowFrame.rollUpIcon", preferenceClass.wframeOA[4],
                                "WindowFrame.maximizeIcon", preferenceClass.wframeOA[5],
                                "WindowFrame.restoreIcon", preferenceClass.wframeOA[6],
                                "WindowFrame.rollDownIcon", preferenceClass.wframeOA[7],
                                "WindowFrame.closeIcon", preferenceClass.wframeOA[8],
                                "WindowFrame.iconifyIcon", preferenceClass.wframeOA[9],
                                "WindowFrame.frameIcon", preferenceClass.wframeOA[10],
                                "WindowFrame.resizeIcon", preferenceClass.wframeOA[11],
                                "WindowFrame.titleForeground", preferenceClass.wframeOA[0],
                                "WindowFrame.titleBackground", preferenceClass.wframeOA[1],
                                "WindowFrame.titleInactiveForeground", preferenceClass.wframeOA[2],
                                "WindowFrame.titleInactiveBackground", preferenceClass.wframeOA[3],
                                "WindowFrame.border", preferenceClass.lazyWindowFrameBorder,

                                "Defaults.font", preferenceClass.globalsOA[0],
                                "Defaults.textColor", preferenceClass.globalsOA[1],
                                "Defaults.backgroundColor", preferenceClass.globalsOA[2],
                                "Defaults.shadowColor", preferenceClass.globalsOA[3],
                                "Defaults.highlightColor", preferenceClass.globalsOA[4],
                                "Defaults.selectionForegroundColor", preferenceClass.globalsOA[7],
                                "Defaults.selectionBackgroundColor", preferenceClass.globalsOA[8],
                                "Defaults.selectionBackgroundBrighterColor", preferenceClass.globalsOA[9],
                                "Defaults.selectionBackgroundDarkerColor", preferenceClass.globalsOA[10],
                                "Defaults.lightEdgeColor", preferenceClass.globalsOA[5],
                                "Defaults.darkEdgeColor", preferenceClass.globalsOA[6],
                                "Defaults.focusColor", preferenceClass.globalsOA[11],
                                "Defaults.disableColor", preferenceClass.globalsOA[12],
                                "Defaults.disabledTextColor", preferenceClass.globalsOA[13],

                                "ToolTipManager.enabled", preferenceClass.globalsOA[15],

                                "SplitPane.dividerBackgroundImage", preferenceClass.splitPaneOA[3],
                                "SplitPane.dividerBackgroundImageStyle", preferenceClass.splitPaneOA[4],

                                "MenuBar.backgroundImage", preferenceClass.menuBarOA[2],
                                "MenuBar.backgroundImageStyle", preferenceClass.menuBarOA[3],

                                "PopupMenu.backgroundImage", preferenceClass.popupOA[5],
                                "PopupMenu.backgroundImageStyle", preferenceClass.popupOA[6],

                                "Desktop.backgroundImage", preferenceClass.desktopOA[1],
                                "Desktop.backgroundImageStyle", preferenceClass.desktopOA[2],

                                "TabbedPane.rendererNorthBackgroundImage", preferenceClass.tabbedPaneOA[1],
                                "TabbedPane.rendererNorthPressedBackgroundImage", preferenceClass.tabbedPaneOA[2],
                                "TabbedPane.rendererNorthBackgroundImageStyle", preferenceClass.tabbedPaneOA[3],

                                "TabbedPane.rendererWestBackgroundImage", preferenceClass.tabbedPaneOA[4],
                                "TabbedPane.rendererWestPressedBackgroundImage", preferenceClass.tabbedPaneOA[5],
                                "TabbedPane.rendererWestBackgroundImageStyle", preferenceClass.tabbedPaneOA[6],

                                "TabbedPane.rendererSouthBackgroundImage", preferenceClass.tabbedPaneOA[7],
                                "TabbedPane.rendererSouthPressedBackgroundImage", preferenceClass.tabbedPaneOA[8],
                                "TabbedPane.rendererSouthBackgroundImageStyle", preferenceClass.tabbedPaneOA[9],

                                "TabbedPane.rendererEastBackgroundImage", preferenceClass.tabbedPaneOA[10],
                                "TabbedPane.rendererEastPresseBackgroundImage", preferenceClass.tabbedPaneOA[11],
                                "TabbedPane.rendererEastBackgroundImageStyle", preferenceClass.tabbedPaneOA[12],

                                "ToolBar.backgroundImage", preferenceClass.toolBarOA[4],
                                "ToolBar.backgroundImageStyle", preferenceClass.toolBarOA[5],

                                "ToolBarHolder.backgroundImage", preferenceClass.toolBarOA[6],
                                "ToolBarHolder.backgroundImageStyle", preferenceClass.toolBarOA[7],

                                "ToolTip.backgroundImage", preferenceClass.toolTipOA[2],
                                "ToolTip.backgroundImageStyle", preferenceClass.toolTipOA[3],

                                "ScrollBar.horizontalTrackBackgroundImage", preferenceClass.scrollBarOA[0],
                                "ScrollBar.horizontalTrackBackgroundImageStyle", preferenceClass.scrollBarOA[1],
                                "ScrollBar.verticalTrackBackgroundImage", preferenceClass.scrollBarOA[2],
                                "ScrollBar.verticalTrackBackgroundImageStyle", preferenceClass.scrollBarOA[3],
                                "ScrollBar.horizontalThumbBackgroundImage", preferenceClass.scrollBarOA[4],
                                "ScrollBar.horizontalThumbBackgroundImageStyle", preferenceClass.scrollBarOA[5],
                                "ScrollBar.verticalThumbBackgroundImage", preferenceClass.scrollBarOA[6],
                                "ScrollBar.verticalThumbBackgroundImageStyle", preferenceClass.scrollBarOA[7],

                                "ProgressBar.verticalBackgroundImage", preferenceClass.progressOA[6],
                                "ProgressBar.verticalBackgroundImageStyle", preferenceClass.progressOA[7],
                                "ProgressBar.verticalProgressImage", preferenceClass.progressOA[10],

                                "ProgressBar.horizontalBackgroundImage", preferenceClass.progressOA[8],
                                "ProgressBar.horizontalBackgroundImageStyle", preferenceClass.progressOA[9],
                                "ProgressBar.horizontalProgressImage", preferenceClass.progressOA[11],

                                "Slider.verticalTrackImage", preferenceClass.sliderOA[3],
                                "Slider.verticalTrackImageStyle", preferenceClass.sliderOA[4],
                                "Slider.horizontalTrackImage", preferenceClass.sliderOA[5],
                                "Slider.horizontalTrackImageStyle", preferenceClass.sliderOA[6],
                                "Slider.verticalThumbImage", preferenceClass.sliderOA[7],
                                "Slider.horizontalThumbImage", preferenceClass.sliderOA[8]

        };
        // Puts all the built-in pairs into the defaults field, the table getDefaults returns. This
        // happens before the custom loop below, so custom pairs are always put afterwards into the
        // same table.
        defaults.putDefaults(defaultArray);

        //Adding the user's custom settings:
        java.util.Enumeration keysEnum = PGUIPrefs.customOA.keys();
        // Walks every key of the static customOA table. Each key names one group of custom
        // settings, and customSA must hold an entry under the same key.
        while (keysEnum.hasMoreElements()) {
            // The same key object is used for both static tables, so the two tables must stay in
            // step when groups are added or removed.
            Object key = keysEnum.nextElement();
            // If customSA has no entry for this key, keyarray is null and the copy loop below
            // throws NullPointerException. Only its odd indexes are read, and they are used as the
            // defaults keys.
            String[] keyarray = (String[])PGUIPrefs.customSA.get(key);
            // Holds one value per custom setting. Its length decides how many pairs this group
            // produces, so keyarray must have at least twice as many elements.
            Object[] valuearray = (Object[])PGUIPrefs.customOA.get(key);
            // Example with valuearray {v0, v1} and keyarray {a, k0, b, k1}: objarray gets length 4
            // and becomes {k0, v0, k1, v1}. An empty valuearray gives an empty objarray, which is
            // still passed to putDefaults.
            Object[] objarray = new Object[valuearray.length*2];
            // Step j writes slots 2j and 2j+1. For j = 1 that is slots 2 and 3, filled from
            // keyarray[3] and valuearray[1].
            for (int j = 0; j< valuearray.length; j++) {
                // Takes the second string of the j-th pair in keyarray as the defaults key. For j
                // = 0 this is keyarray[1]; the string at keyarray[0] is never read here.
                objarray[j*2] = keyarray[j*2+1];
                // The value at index j pairs with the key written just before it, which keeps the
                // even-key, odd-value layout that putDefaults reads.
                objarray[j*2+1] = valuearray[j];
            }
            // One putDefaults call per custom group. Every such call comes after the built-in
            // array was put, so a custom key equal to a built-in key is put second.
            defaults.putDefaults(objarray);
        }
    }

    /**Loads the settings stored in the default preferences file.
     */
    public void load() {
        // Loads the default preferences file through the no-argument load of preferenceClass.
        // Nothing here rebuilds the defaults table; only a later initialize copies slot values
        // into it again.
        try {
            // A null preferenceClass, meaning initialize has not run, throws NullPointerException.
            // This catch does not handle that.
            preferenceClass.load();
        } catch (java.io.IOException e) {
            // Only IOException is caught. It is printed to standard output with the
            // PGUIPrefs.FILENAME constant and not rethrown, so the caller gets no signal that
            // loading failed.
            System.out.println("Exception: "+e+" occured while loading default file: "+PGUIPrefs.FILENAME);
        }
    }

    /**Loads the settings stored in the specified new_filename properties file.
     */
    public void load(String new_filename) {
        // Same as load(), but reads the file whose name the caller passes.
        try {
            // The name goes to preferenceClass unchanged; this method does not check it for null
            // or empty text.
            preferenceClass.load(new_filename);
        } catch (java.io.IOException e) {
            // The message shows the name as passed. As in load(), the IOException is swallowed
            // here, and any other exception reaches the caller.
            System.out.println("Exception: "+e+" occured while loading file: "+new_filename);
        }
    }

    /**Saves the current user settings to the default preferences file.
     */
    public void save() {
        // Unlike load, nothing is caught here. Whatever preferenceClass.save throws reaches the
        // caller, and the compiler accepts this only because that save declares no checked
        // exceptions.
        preferenceClass.save();
    }

    /**Saves the current user settings to the specified new_filename properties file.
     */
    public void save(String new_filename) {
        // Writes to the file the caller names. As with save(), no exception is caught, and the
        // name is passed on as given.
        preferenceClass.save(new_filename);
    }

    /**
     * For a plain PGUILF instance this returns "com.zalnoren.pgui.PGUILF[name: PGUILF2.0.0,
     * description: " followed by the getDescription text and "]". A subclass prints its own class
     * name because getClass() is used.
     */
    public String toString() {
        // Starts the buffer with the runtime class name, so no separator comes before the opening
        // bracket.
        StringBuffer buffer = new StringBuffer(getClass().getName());
        // Calls getName rather than repeating the literal, so a subclass override of it appears
        // here.
        buffer.append("[name: ").append(getName());
        // Also calls getDescription, and closes the bracket after it.
        buffer.append(", description: ").append(getDescription()).append("]");
        // Builds a new String on each call; the buffer is not kept.
        return buffer.toString();
    }

    /**Releases all the resources, clearing the defaults table.
     */
    public synchronized void uninitialize() {
        // Empties the defaults field before the preferences object is told to uninitialize. Like
        // initialize, this method is synchronized on this instance, so a clear cannot overlap a
        // rebuild. load, save, initClassDefaults and getAllSections are not synchronized and can
        // run during either one.
        defaults.clear();
        // If initialize never ran, the table has already been cleared when this line throws
        // NullPointerException. preferenceClass is kept afterwards, so the next initialize reuses
        // the same object.
        preferenceClass.uninitialize();
    }
}
