/*
 * Provides one static registry through which components look up look-and-feel resources by string
 * key: colors, fonts, borders, icons, images, sizes, numbers and UI delegates. Every lookup first
 * runs checkInit. On first use, checkInit installs the look-and-feel named by the lf.class system
 * property, or a new PGUILF if that property is absent or cannot be turned into a LookAndFeel.
 * setLookAndFeel swaps the installed look-and-feel under classLock, initializes it and its class
 * defaults, then notifies every LookAndFeelListener registered in listenerList. All state is
 * static and shared by every caller, and the public String constants are the keys handed to the
 * lookup methods.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.Serializable;

/**
 * Every member is static and the class declares no instance fields, so a serialized instance
 * carries none of the look-and-feel state, because Java serialization skips static fields.
 */
public class UIManager implements Serializable {
    // ------------ PArrowButton ------------
    public static final String PArrowButton_border = "PArrowButton.border";

    /**
     * Each key has the form Component.property. Lookups match on the string value, not on the
     * field name, so a defaults table must hold its entry under exactly this text for the lookup
     * to find it.
     */
    public static final String PArrowButton_backgroundColor = "PArrowButton.backgroundColor";

    public static final String PArrowButton_highlightColor = "PArrowButton.highlightColor";

    public static final String PArrowButton_arrowColor = "PArrowButton.arrowColor";

    public static final String PArrowButton_disabledArrowColor = "PArrowButton.disabledArrowColor";

    /**
     * The sixteen icon keys from here on cover four directions (north, south, west and east), each
     * in four states: normal, disabled, pressed, and pressed while disabled. A caller picks the
     * constant matching both the direction and the state it needs.
     */
    public static final String PArrowButton_Icon_North = "PArrowButton.icon.north";

    public static final String PArrowButton_Icon_North_Disabled = "PArrowButton.icon.north.disabled";

    public static final String PArrowButton_Icon_North_Pressed = "PArrowButton.icon.north.pressed";

    public static final String PArrowButton_Icon_North_Pressed_Disabled = "PArrowButton.icon.north.pressed.disabled";

    public static final String PArrowButton_Icon_South = "PArrowButton.icon.south";

    public static final String PArrowButton_Icon_South_Disabled = "PArrowButton.icon.south.disabled";

    public static final String PArrowButton_Icon_South_Pressed = "PArrowButton.icon.south.pressed";

    public static final String PArrowButton_Icon_South_Pressed_Disabled = "PArrowButton.icon.south.pressed.disabeled";

    public static final String PArrowButton_Icon_West = "PArrowButton.icon.west";

    public static final String PArrowButton_Icon_West_Disabled = "PArrowButton.icon.west.disabled";

    public static final String PArrowButton_Icon_West_Pressed = "PArrowButton.icon.west.pressed";

    public static final String PArrowButton_Icon_West_Pressed_Disabled = "PArrowButton.icon.west.pressed.disabled";

    public static final String PArrowButton_Icon_East = "PArrowButton.icon.east";

    public static final String PArrowButton_Icon_East_Disabled = "PArrowButton.icon.east.disabled";

    public static final String PArrowButton_Icon_East_Pressed = "PArrowButton.icon.east.pressed";

    public static final String PArrowButton_Icon_East_Pressed_Disabled = "PArrowButton.icon.east.pressed.disabled";

    // ------------ PButton ------------
    public static final String Button_foreground = "Button.foreground";

    /**
     * Button keys use the plain Button prefix, unlike the PArrowButton keys above, so a defaults
     * table registers them as Button.foreground, Button.background and so on.
     */
    public static final String Button_background = "Button.background";

    public static final String Button_shadow = "Button.shadow";

    public static final String Button_border = "Button.border";

    public static final String Button_font = "Button.font";

    /**
     * Text-to-icon gap and text shift offset are separate keys per component type. Buttons, check
     * boxes, radio buttons and toggle buttons can therefore each carry their own values instead of
     * sharing one.
     */
    public static final String Button_textIconGap = "Button.textIconGap";

    public static final String Button_textShiftOffset = "Button.textShiftOffset";

    public static final String Button_focus = "Button.focus";

    // -------------- PCheckBox ----------
    public static final String CheckBox_foreground = "CheckBox.foreground";

    /**
     * The unchecked and checked marks come from two different keys, icon and selectedIcon, so
     * either can be replaced without touching the other.
     */
    public static final String CheckBox_background = "CheckBox.background";

    public static final String CheckBox_border = "CheckBox.border";

    public static final String CheckBox_font = "CheckBox.font";

    public static final String CheckBox_icon = "CheckBox.icon";

    public static final String CheckBox_selectedIcon = "CheckBox.selectedIcon";

    public static final String CheckBox_textIconGap = "CheckBox.textIconGap";

    public static final String CheckBox_textShiftOffset = "CheckBox.textShiftOffset";

    // ---------------- PComboBox ---------------
    public static final String ComboBox_border = "ComboBox.border";

    /**
     * The combo box has four border keys (the box itself, its popup, and its editor in editable
     * and non-editable form) plus one color key for a focused editor.
     */
    public static final String ComboBox_popupBorder = "ComboBox.popupBorder";

    public static final String ComboBox_editorEditableBorder = "ComboBox.editorEditableBorder";

    public static final String ComboBox_editorNoneditableBorder = "ComboBox.editorNoneditableBorder";

    public static final String ComboBox_editorFocusedColor = "ComboBox.editorFocusedColor";

    // ----------------- PLabel ---------------
    public static final String Label_foreground = "Label.foreground";

    /**
     * Disabled labels have their own foreground and shadow keys, kept apart from the general
     * shadowColor key that follows.
     */
    public static final String Label_background = "Label.background";

    public static final String Label_border = "Label.border";

    public static final String Label_disabledForeground = "Label.disabledForeground";

    public static final String Label_disabledShadow = "Label.disabledShadow";

    public static final String Label_font = "Label.font";

    public static final String Label_shadowColor = "Label.shadowColor";

    // ---------------- PList -------------------
    public static final String List_foreground = "List.foreground";

    /**
     * The renderer key holds an object rather than a color or font; get returns it as a plain
     * Object, and the caller must cast it.
     */
    public static final String List_background = "List.background";

    public static final String List_border = "List.border";

    public static final String List_cellBorder = "List.cellBorder";

    public static final String List_focusCellHighlightBorder = "List.focusCellHighlightBorder";

    public static final String List_font = "List.font";

    public static final String List_selectionBackground = "List.selectionBackground";

    public static final String List_selectionForeground = "List.selectionForeground";

    public static final String List_renderer = "List.renderer";

    // --------------- POptionPane -------------
    public static final String OptionPane_foreground = "OptionPane.foreground";

    /**
     * Message foreground is a key separate from the pane's general foreground. The four icon keys
     * further down distinguish error, information, warning and question messages.
     */
    public static final String OptionPane_background = "OptionPane.background";

    public static final String OptionPane_messageForeground = "OptionPane.messageForeground";

    public static final String OptionPane_minimumSize = "OptionPane.minimumSize";

    public static final String OptionPane_font = "OptionPane.font";

    public static final String OptionPane_errorIcon = "OptionPane.errorIcon";

    public static final String OptionPane_informationIcon = "OptionPane.informationIcon";

    public static final String OptionPane_warningIcon = "OptionPane.warningIcon";

    public static final String OptionPane_questionIcon = "OptionPane.questionIcon";

    // ----------------- PPanel ----------------
    public static final String Panel_background = "Panel.background";

    /**
     * Panel keys are limited to background, font and foreground; a panel has no border key in this
     * table.
     */
    public static final String Panel_font = "Panel.font";

    public static final String Panel_foreground = "Panel.foreground";

    // ------------- PasswordField -------------
    public static final String PasswordField_background = "PasswordField.background";

    /**
     * Password fields carry their own full set of text keys (caret, selection colors, margin and
     * inactive foreground) instead of reading the shared Editor keys further down.
     */
    public static final String PasswordField_border = "PasswordField.border";

    public static final String PasswordField_caretForeground = "PasswordField.caretForeground";

    public static final String PasswordField_font = "PasswordField.font";

    public static final String PasswordField_foreground = "PasswordField.foreground";

    public static final String PasswordField_inactiveForeground = "PasswordField.inactiveForeground";

    public static final String PasswordField_margin = "PasswordField.margin";

    public static final String PasswordField_selectionBackground = "PasswordField.selectionBackground";

    public static final String PasswordField_selectionForeground = "PasswordField.selectionForeground";

    // --------------- PProgressBar ------------
    public static final String ProgressBar_foreground = "ProgressBar.foreground";

    /**
     * Besides the colors, the bar has cell length and cell spacing keys, and separate selected and
     * unselected foreground keys for the parts of the bar.
     */
    public static final String ProgressBar_background = "ProgressBar.background";

    public static final String ProgressBar_border = "ProgressBar.border";

    public static final String ProgressBar_cellLength = "ProgressBar.cellLength";

    public static final String ProgressBar_cellSpacing = "ProgressBar.cellSpacing";

    public static final String ProgressBar_font = "ProgressBar.font";

    public static final String ProgressBar_selectedForeground = "ProgressBar.selectedForeground";

    public static final String ProgressBar_unselectedForeground = "ProgressBar.unselectedForeground";

    public static final String ProgressBar_shadowColor = "ProgressBar.shadowColor";

    public static final String ProgressBar_highlightColor = "ProgressBar.highlightColor";

    // --------------- PRadioButton ---------------
    public static final String RadioButton_foreground = "RadioButton.foreground";

    public static final String RadioButton_background = "RadioButton.background";

    public static final String RadioButton_border = "RadioButton.border";

    public static final String RadioButton_font = "RadioButton.font";

    public static final String RadioButton_icon = "RadioButton.icon";

    public static final String RadioButton_selectedIcon = "RadioButton.selectedIcon";

    public static final String RadioButton_textIconGap = "RadioButton.textIconGap";

    public static final String RadioButton_textShiftOffset = "RadioButton.textShiftOffset";

    // ---------------------- PScrollBar --------------------------
    public static final String ScrollBar_foreground = "ScrollBar.foreground";

    /**
     * The thumb has a base color plus highlight, light shadow and dark shadow keys. Thumb size is
     * given by a maximum and a minimum key, and track and thumb each have their own border key.
     */
    public static final String ScrollBar_background = "ScrollBar.background";

    public static final String ScrollBar_border = "ScrollBar.border";

    public static final String ScrollBar_maximumThumbSize = "ScrollBar.maximumThumbSize";

    public static final String ScrollBar_minimumThumbSize = "ScrollBar.minimumThumbSize";

    public static final String ScrollBar_thumb = "ScrollBar.thumb";

    public static final String ScrollBar_thumbDarkShadow = "ScrollBar.thumbDarkShadow";

    public static final String ScrollBar_thumbHighlight = "ScrollBar.thumbHighlight";

    public static final String ScrollBar_thumbLightShadow = "ScrollBar.thumbLightShadow";

    public static final String ScrollBar_track = "ScrollBar.track";

    public static final String ScrollBar_trackHighlight = "ScrollBar.trackHighlight";

    public static final String ScrollBar_thumbBorder = "ScrollBar.thumbBorder";

    public static final String ScrollBar_trackBorder = "ScrollBar.trackBorder";

    // ------------ ScrollPane --------------
    public static final String ScrollPane_foreground = "ScrollPane.foreground";

    public static final String ScrollPane_background = "ScrollPane.background";
    
    /**
     * The scroll pane's own border and the border around its viewport are separate keys, so the
     * two can differ.
     */
    public static final String ScrollPane_border = "ScrollPane.border";

    public static final String ScrollPane_font = "ScrollPane.font";

    public static final String ScrollPane_viewportBorder = "ScrollPane.viewportBorder";

    // ------------ Slider -------------------
    public static final String Slider_thumbColor = "Slider.thumbColor";

    /**
     * Only colors are keyed here for the slider's thumb and track; the track and thumb image keys
     * appear in the background image section further down.
     */
    public static final String Slider_trackColor = "Slider.trackColor";

    public static final String Slider_trackHighlightColor = "Slider.trackHighlightColor";

    // -------------- PSeparator -------------
    public static final String Separator_background = "Separator.background";

    public static final String Separator_foreground = "Separator.foreground";

    // -------------- PSplitPane ---------------
    public static final String SplitPane_foreground = "SplitPane.foreground";

    /**
     * The divider has its own size and border keys; its background image and image style keys
     * appear with the other image keys below.
     */
    public static final String SplitPane_background = "SplitPane.background";

    public static final String SplitPane_border = "SplitPane.border";

    public static final String SplitPane_dividerSize = "SplitPane.dividerSize";

    public static final String SplitPane_dividerBorder = "SplitPane.dividerBorder";

    // -------------- PTabbedPane -------------
    
    public static final String TabbedPane_foreground = "TabbedPane.foreground";

    /**
     * contentBorderInsets and tabInsets are read through getInsets, which passes the key to the
     * current defaults table's getInsets.
     */
    public static final String TabbedPane_background = "TabbedPane.background";

    public static final String TabbedPane_contentBorderInsets = "TabbedPane.contentBorderInsets";

    public static final String TabbedPane_contentBorder = "TabbedPane.contentBorder";

    public static final String TabbedPane_font = "TabbedPane.font";

    public static final String TabbedPane_tabInsets = "TabbedPane.tabInsets";

    public static final String TabbedPane_border = "TabbedPane.border";

    public static final String TabbedPane_renderer = "TabbedPane.renderer";

    public static final String TabbedPane_selectedForeground = "TabbedPane.selectedForeground";

    public static final String TabbedPane_unselectedForeground = "TabbedPane.unselectedForeground";

    // -------------- PCTable -------------------
    public static final String Table_font = "Table.font";

    /**
     * Table cells have three border keys, for a focused cell, an unfocused cell and a selected
     * cell, alongside the focus and selection color pairs.
     */
    public static final String Table_foreground = "Table.foreground";

    public static final String Table_background = "Table.background";

    public static final String Table_focusCellBackground = "Table.focusCellBackground";

    public static final String Table_focusCellForeground = "Table.focusCellForeground";

    public static final String Table_focusCellHighlightBorder = "Table.focusCellHighlightBorder";

    public static final String Table_noFocusCellHighlightBorder = "Table.noFocusCellHighlightBorder";

    public static final String Table_selectedCellHighlightBorder = "Table.selectedCellHighlightBorder";

    public static final String Table_gridColor = "Table.gridColor";

    public static final String Table_selectionBackground = "Table.selectionBackground";

    public static final String Table_selectionForeground = "Table.selectionForeground";

    // --------------- PTableHeader ---------------
    public static final String TableHeader_foreground = "TableHeader.foreground";

    /**
     * The header keys are separate from the Table keys, so header and body can use different
     * fonts, colors and borders.
     */
    public static final String TableHeader_background = "TableHeader.background";

    public static final String TableHeader_font = "TableHeader.font";

    public static final String TableHeader_border = "TableHeader.border";

    // ------------ editor font and color --------------
    // These Strings are used for normal (editable) 
    // and 'nonedit' (non-editable, selectable) modes.
    public static final String Editor_font = "Editor.font";

    /**
     * Separate nonEditable and disabled color pairs let a text view look different when it is
     * read-only and when it is disabled.
     */
    public static final String Editor_foreground = "Editor.foreground";

    public static final String Editor_background = "Editor.background";

    public static final String Editor_selectionForeground = "Editor.selectionForeground";

    public static final String Editor_selectionBackground = "Editor.selectionBackground";

    public static final String Editor_border = "Editor.border";

    public static final String Editor_caretForeground = "Editor.caretForeground";

    public static final String Editor_nonEditableForeground = "Editor.nonEditableForeground";

    public static final String Editor_nonEditableBackground = "Editor.nonEditableBackground";

    public static final String Editor_disabledForeground = "Editor.disabledForeground";

    public static final String Editor_disabledBackground = "Editor.disabledBackground";

    // ------------------- TitledBorder ---------------
    public static final String TitledBorder_border = "TitledBorder.border";

    /**
     * Title font and title color are keyed apart from the border drawn around the title, and
     * borderType is a separate key as well.
     */
    public static final String TitledBorder_font = "TitledBorder.font";

    public static final String TitledBorder_titleColor = "TitledBorder.titleColor";

    public static final String TitledBorder_borderType = "TitledBorder.borderType";

    // ---------- ToggleButton --------------------
    public static final String ToggleButton_foreground = "ToggleButton.foreground";

    /**
     * Toggle buttons repeat the Button key set under their own prefix rather than falling back to
     * the Button entries.
     */
    public static final String ToggleButton_background = "ToggleButton.background";

    public static final String ToggleButton_border = "ToggleButton.border";

    public static final String ToggleButton_font = "ToggleButton.font";

    public static final String ToggleButton_textIconGap = "ToggleButton.textIconGap";

    public static final String ToggleButton_textShiftOffset = "ToggleButton.textShiftOffset";

    // ----------- ToolBar ------
    public static final String ToolBar_border = "ToolBar.border";

    /**
     * Three border keys follow the mouse state over a toolbar item (entered, exited and pressed),
     * and rolled-up and rolled-down icons form a pair.
     */
    public static final String ToolBar_linesAutoAlignment = "ToolBar.linesAutoAlignment";

    public static final String ToolBar_mouseEnteredBorder = "ToolBar.mouseEnteredBorder";

    public static final String ToolBar_mouseExitedBorder = "ToolBar.mouseExitedBorder";

    public static final String ToolBar_mousePressedBorder = "ToolBar.mousePressedBorder";

    public static final String ToolBar_moveButtonColor = "ToolBar.moveButtonColor";

    public static final String ToolBar_rolledUpIcon = "ToolBar.rolledUpIcon";

    public static final String ToolBar_rolledDownIcon = "ToolBar.rolledDownIcon";

    // ------------- Tree -----------------
    public static final String Tree_foreground = "Tree.foreground";

    /**
     * Tree keys mix colors, icons, fonts and flags. Selection has its own background, foreground
     * and border color, and dashEnabled pairs with dashColor.
     */
    public static final String Tree_background = "Tree.background";

    public static final String Tree_selectionBackground = "Tree.selectionBackground";

    public static final String Tree_selectionBorderColor = "Tree.selectionBorderColor";

    public static final String Tree_selectionForeground = "Tree.selectionForeground";

    public static final String Tree_textBackground = "Tree.textBackground";

    public static final String Tree_textForeground = "Tree.textForeground";

    public static final String Tree_changeSelectionWithFocus = "Tree.changeSelectionWithFocus";

    public static final String Tree_focusBorderPainted = "Tree.focusBorderPainted";

    public static final String Tree_closedIcon = "Tree.closedIcon";

    public static final String Tree_leafIcon = "Tree.leafIcon";

    public static final String Tree_openIcon = "Tree.openIcon";

    public static final String Tree_collapsedIcon = "Tree.collapsedIcon";

    public static final String Tree_expandedIcon = "Tree.expandedIcon";

    public static final String Tree_editorBorder = "Tree.editorBorder";

    public static final String Tree_font = "Tree.font";

    public static final String Tree_hash = "Tree.hash";

    public static final String Tree_rowHeight = "Tree.rowHeight";

    public static final String Tree_scrollsOnExpand = "Tree.scrollsOnExpand";

    public static final String Tree_dashEnabled = "Tree.dashEnabled";

    public static final String Tree_dashColor = "Tree.dashColor";

    // ------------- PViewport -------------
    public static final String Viewport_background = "Viewport.background";

    /**
     * Viewport keys mirror the Panel set of background, font and foreground.
     */
    public static final String Viewport_font = "Viewport.font";

    public static final String Viewport_foreground = "Viewport.foreground";

    // ----------- InternalFrame -----------
    public static final String InternalFrame_foreground = "InternalFrame.foreground";

    /**
     * Title colors come in active and inactive pairs. Minimize, maximize, restore, close, roll-up
     * and roll-down each have their own icon key, and the normal, maximized, minimized and title
     * pane borders are separate.
     */
    public static final String InternalFrame_background = "InternalFrame.background";

    public static final String InternalFrame_border = "InternalFrame.border";

    public static final String InternalFrame_maximizedBorder = "InternalFrame.maximizedBorder";

    public static final String InternalFrame_minimizedBorder = "InternalFrame.minimizedBorder";

    public static final String InternalFrame_titlePaneBorder = "InternalFrame.titlePaneBorder";

    public static final String InternalFrame_minimizeIcon = "InternalFrame.minimizeIcon";

    public static final String InternalFrame_maximizeIcon = "InternalFrame.maximizeIcon";

    public static final String InternalFrame_restoreIcon = "InternalFrame.restoreIcon";

    public static final String InternalFrame_closeIcon = "InternalFrame.closeIcon";

    public static final String InternalFrame_icon = "InternalFrame.icon";

    public static final String InternalFrame_rollUpIcon = "InternalFrame.rollUpIcon";

    public static final String InternalFrame_rollDownIcon = "InternalFrame.rollDownIcon";

    public static final String InternalFrame_titleFont = "InternalFrame.titleFont";

    public static final String InternalFrame_activeTitleBackground = "InternalFrame.activeTitleBackground";

    public static final String InternalFrame_activeTitleForeground = "InternalFrame.activeTitleForeground";

    public static final String InternalFrame_inactiveTitleBackground = "InternalFrame.inactiveTitleBackground";

    public static final String InternalFrame_inactiveTitleForeground = "InternalFrame.inactiveTitleForeground";

    // ------------------ MenuBar ------------
    public static final String MenuBar_border = "MenuBar.border";

    /**
     * The menu bar's border, font and colors are keyed apart from those of popup menus and menu
     * items below.
     */
    public static final String MenuBar_font = "MenuBar.font";

    public static final String MenuBar_foreground = "MenuBar.foreground";

    public static final String MenuBar_background = "MenuBar.background";

    // ----------------- Menu ---------------
    public static final String Menu_border = "Menu.border";

    // -------------- MenuItem --------------
    public static final String MenuItem_acceleratorFont = "MenuItem.acceleratorFont";

    /**
     * Accelerator text has its own font, its own foreground for normal and selected items, and two
     * delimiter keys. The three arrow icon keys at the end of this group supply separate arrow
     * images.
     */
    public static final String MenuItem_margin = "MenuItem.margin";

    public static final String MenuItem_defaultTextIconGap = "MenuItem.defaultTextIconGap";

    public static final String MenuItem_border = "MenuItem.border";

    public static final String MenuItem_borderPainted = "MenuItem.borderPainted";

    public static final String MenuItem_font = "MenuItem.font";

    public static final String MenuItem_foreground = "MenuItem.foreground";

    public static final String MenuItem_background = "MenuItem.background";

    public static final String MenuItem_selectionBackground = "MenuItem.selectionBackground";

    public static final String MenuItem_selectionForeground = "MenuItem.selectionForeground";

    public static final String MenuItem_disabledForeground = "MenuItem.disabledForeground";

    public static final String MenuItem_acceleratorForeground = "MenuItem.acceleratorForeground";

    public static final String MenuItem_acceleratorSelectionForeground = "MenuItem.acceleratorSelectionForeground";

    public static final String MenuItem_acceleratorDelimiter = "MenuItem.acceleratorDelimiter";

    public static final String MenuItem_acceleratorMultipleDelimiter = "MenuItem.acceleratorMultipleDelimiter";

    public static final String MenuItem_arrowIcon = "MenuItem.arrowIcon";

    public static final String MenuItem_arrowDisIcon = "MenuItem.arrowDisIcon";

    public static final String MenuItem_arrowSelIcon = "MenuItem.arrowSelIcon";

    // ----------------- PopupMenu -------------
    public static final String PopupMenu_border = "PopupMenu.border";

    /**
     * Besides font and colors, a popup menu has separate header colors and a pair of shadow keys,
     * one enabling the shadow and one giving its width.
     */
    public static final String PopupMenu_font = "PopupMenu.font";

    public static final String PopupMenu_foreground = "PopupMenu.foreground";

    public static final String PopupMenu_background = "PopupMenu.background";

    public static final String PopupMenu_headerForeground = "PopupMenu.headerForeground";

    public static final String PopupMenu_headerBackground = "PopupMenu.headerBackground";

    public static final String PopupMenu_shadowEnabled = "PopupMenu.shadowEnabled";

    public static final String PopupMenu_shadowWidth = "PopupMenu.shadowWidth";

    // ---------------- WindowFrame -------------
    public static final String WindowFrame_minIcon = "WindowFrame.rollUpIcon";

    /**
     * For several keys in this group the field name and the stored string differ.
     * WindowFrame_minIcon looks up WindowFrame.rollUpIcon, WindowFrame_normIcon looks up
     * WindowFrame.restoreIcon and WindowFrame_norm_minIcon looks up WindowFrame.rollDownIcon, so
     * entries must be registered under those strings.
     */
    public static final String WindowFrame_maxIcon = "WindowFrame.maximizeIcon";

    public static final String WindowFrame_normIcon = "WindowFrame.restoreIcon";

    public static final String WindowFrame_norm_minIcon = "WindowFrame.rollDownIcon";

    public static final String WindowFrame_closeIcon = "WindowFrame.closeIcon";

    public static final String WindowFrame_iconifyIcon = "WindowFrame.iconifyIcon";

    public static final String WindowFrame_frameIcon = "WindowFrame.frameIcon";

    public static final String WindowFrame_resizeIcon = "WindowFrame.resizeIcon";

    /**
     * Title colors come in active and inactive pairs, as with the internal frame keys above.
     */
    public static final String WindowFrame_titleBackground = "WindowFrame.titleBackground";

    public static final String WindowFrame_titleForeground = "WindowFrame.titleForeground";

    public static final String WindowFrame_titleInactiveBackground = "WindowFrame.titleInactiveBackground";

    public static final String WindowFrame_titleInactiveForeground = "WindowFrame.titleInactiveForeground";

    public static final String WindowFrame_border = "WindowFrame.border";

    // -------------- PDesktop -----------------
    public static final String Desktop_background = "Desktop.background";

    // ------------------- PToolTip -------------
    public static final String ToolTip_font = "ToolTip.font";

    /**
     * Four timing keys (show, hide, exit and quick show delay) sit beside the tooltip's colors,
     * border and background image with its style.
     */
    public static final String ToolTip_foreground = "ToolTip.foreground";

    public static final String ToolTip_background = "ToolTip.background";

    public static final String ToolTip_border = "ToolTip.border";

    public static final String ToolTip_showDelay = "ToolTip.showDelay";

    public static final String ToolTip_hideDelay = "ToolTip.hideDelay";

    public static final String ToolTip_exitDelay = "ToolTip.exitDelay";

    public static final String ToolTip_quickShowDelay = "ToolTip.quickShowDelay";

    public static final String ToolTip_backgroundImage = "ToolTip.backgroundImage";

    public static final String ToolTip_backgroundImageStyle = "ToolTip.backgroundImageStyle";

    // ------------------------- Defaults ---------------------
    public static final String Defaults_font = "Defaults.font";

    /**
     * The Defaults keys hold shared theme values rather than values for one component type.
     * Selection background comes in a base, a brighter and a darker variant.
     */
    public static final String Defaults_textColor = "Defaults.textColor";

    public static final String Defaults_backgroundColor = "Defaults.backgroundColor";

    public static final String Defaults_shadowColor = "Defaults.shadowColor";

    public static final String Defaults_highlightColor = "Defaults.highlightColor";

    public static final String Defaults_selectionForegroundColor = "Defaults.selectionForegroundColor";

    public static final String Defaults_selectionBackgroundColor = "Defaults.selectionBackgroundColor";

    public static final String Defaults_selectionBackgroundBrighterColor = "Defaults.selectionBackgroundBrighterColor";

    public static final String Defaults_selectionBackgroundDarkerColor = "Defaults.selectionBackgroundDarkerColor";

    public static final String Defaults_darkEdgeColor = "Defaults.darkEdgeColor";

    public static final String Defaults_lightEdgeColor = "Defaults.lightEdgeColor";

    public static final String Defaults_focusColor = "Defaults.focusColor";

    public static final String Defaults_disableColor = "Defaults.disableColor";

    public static final String Defaults_disabledTextColor = "Defaults.disabledTextColor";

    public static final String Defaults_defaultButtonBackgroundColor = "Defaults.defaultButtonBackgroundColor";

    /**
     * This is the only FileChooser key in the class; its string carries the FileChooser prefix
     * even though it is declared among the Defaults keys.
     */
    public static final String FileChooser_treeView = "FileChooser.treeView";

    // ---------------- background images -----------
    public static final String MenuBar_backgroundImage = "MenuBar.backgroundImage";

    /**
     * Each backgroundImage key pairs with a backgroundImageStyle key, so the image and the way it
     * is laid out are looked up separately.
     */
    public static final String MenuBar_backgroundImageStyle = "MenuBar.backgroundImageStyle";

    public static final String PopupMenu_backgroundImage = "PopupMenu.backgroundImage";

    public static final String PopupMenu_backgroundImageStyle = "PopupMenu.backgroundImageStyle";

    public static final String Desktop_backgroundImage = "Desktop.backgroundImage";

    public static final String Desktop_backgroundImageStyle = "Desktop.backgroundImageStyle";

    /**
     * Tab renderer images come as one general set plus one set per side. The field names say Top,
     * Left, Bottom and Right while the stored strings say North, West, South and East, and lookups
     * go by the strings.
     */
    public static final String TabbedPane_rendererBackgroundImage = "TabbedPane.rendererBackgroundImage";

    public static final String TabbedPane_rendererBackgroundImageStyle = "TabbedPane.rendererBackgroundImageStyle";

    public static final String TabbedPane_rendererPressedBackgroundImage = "TabbedPane.rendererPressedBackgroundImage";

    public static final String TabbedPane_rendererTopBackgroundImage = "TabbedPane.rendererNorthBackgroundImage";

    public static final String TabbedPane_rendererTopPressedBackgroundImage = "TabbedPane.rendererNorthPressedBackgroundImage";

    public static final String TabbedPane_rendererTopBackgroundImageStyle = "TabbedPane.rendererNorthBackgroundImageStyle";

    public static final String TabbedPane_rendererLeftBackgroundImage = "TabbedPane.rendererWestBackgroundImage";

    public static final String TabbedPane_rendererLeftPressedBackgroundImage = "TabbedPane.rendererWestPressedBackgroundImage";

    public static final String TabbedPane_rendererLeftBackgroundImageStyle = "TabbedPane.rendererWestBackgroundImageStyle";

    public static final String TabbedPane_rendererBottomBackgroundImage = "TabbedPane.rendererSouthBackgroundImage";

    public static final String TabbedPane_rendererBottomPressedBackgroundImage = "TabbedPane.rendererSouthPressedBackgroundImage";

    public static final String TabbedPane_rendererBottomBackgroundImageStyle = "TabbedPane.rendererSouthBackgroundImageStyle";

    public static final String TabbedPane_rendererRightBackgroundImage = "TabbedPane.rendererEastBackgroundImage";

    public static final String TabbedPane_rendererRightPressedBackgroundImage = "TabbedPane.rendererEastPresseBackgroundImage";

    public static final String TabbedPane_rendererRightBackgroundImageStyle = "TabbedPane.rendererEastBackgroundImageStyle";

    public static final String Button_backgroundImage = "Button.backgroundImage";

    public static final String Button_backgroundImageStyle = "Button.backgroundImageStyle";

    /**
     * The pressed button image is its own key, and it has no separate style key.
     */
    public static final String Button_pressedBackgroundImage = "Button.pressedBackgroundImage";

    public static final String ToolBar_backgroundImage = "ToolBar.backgroundImage";

    public static final String ToolBar_backgroundImageStyle = "ToolBar.backgroundImageStyle";

    /**
     * The toolbar holder has image keys separate from those of the toolbar itself.
     */
    public static final String ToolBarHolder_backgroundImage = "ToolBarHolder.backgroundImage";

    public static final String ToolBarHolder_backgroundImageStyle = "ToolBarHolder.backgroundImageStyle";

    public static final String SplitPane_dividerBackgroundImage = "SplitPane.dividerBackgroundImage";

    public static final String SplitPane_dividerBackgroundImageStyle = "SplitPane.dividerBackgroundImageStyle";

    /**
     * Scroll bar images are split by orientation and by part, giving a track and a thumb image for
     * vertical and horizontal bars, each with its own style key: eight keys in all.
     */
    public static final String ScrollBar_verticalTrackBackgroundImage = "ScrollBar.verticalTrackBackgroundImage";

    public static final String ScrollBar_verticalTrackBackgroundImageStyle = "ScrollBar.verticalTrackBackgroundImageStyle";

    public static final String ScrollBar_verticalThumbBackgroundImage = "ScrollBar.verticalThumbBackgroundImage";

    public static final String ScrollBar_verticalThumbBackgroundImageStyle = "ScrollBar.verticalThumbBackgroundImageStyle";

    public static final String ScrollBar_horizontalTrackBackgroundImage = "ScrollBar.horizontalTrackBackgroundImage";

    public static final String ScrollBar_horizontalTrackBackgroundImageStyle = "ScrollBar.horizontalTrackBackgroundImageStyle";

    public static final String ScrollBar_horizontalThumbBackgroundImage = "ScrollBar.horizontalThumbBackgroundImage";

    public static final String ScrollBar_horizontalThumbBackgroundImageStyle = "ScrollBar.horizontalThumbBackgroundImageStyle";

    /**
     * For each orientation the progress bar has a background image, that image's style and a
     * separate progress image, with no style key for the progress image.
     */
    public static final String ProgressBar_verticalBackgroundImage = "ProgressBar.verticalBackgroundImage";

    public static final String ProgressBar_verticalBackgroundImageStyle = "ProgressBar.verticalBackgroundImageStyle";

    public static final String ProgressBar_verticalProgressImage = "ProgressBar.verticalProgressImage";

    public static final String ProgressBar_horizontalBackgroundImage = "ProgressBar.horizontalBackgroundImage";

    public static final String ProgressBar_horizontalBackgroundImageStyle = "ProgressBar.horizontalBackgroundImageStyle";

    public static final String ProgressBar_horizontalProgressImage = "ProgressBar.horizontalProgressImage";

    /**
     * Slider track images have style keys, while the two thumb images that follow have none.
     */
    public static final String Slider_verticalTrackImage = "Slider.verticalTrackImage";

    public static final String Slider_verticalTrackImageStyle = "Slider.verticalTrackImageStyle";

    public static final String Slider_horizontalTrackImage = "Slider.horizontalTrackImage";

    public static final String Slider_horizontalTrackImageStyle = "Slider.horizontalTrackImageStyle";

    public static final String Slider_verticalThumbImage = "Slider.verticalThumbImage";

    public static final String Slider_horizontalThumbImage = "Slider.horizontalThumbImage";

    // --------------------------- ToolTipManager -------------
    public static final String ToolTipManager_enabled = "ToolTipManager.enabled";

    /**
     * Set while checkInit is installing the first look-and-feel. synchronized is re-entrant, so if
     * code run by setLookAndFeel calls a lookup on the same thread, that call re-enters checkInit;
     * this flag makes it return at once instead of starting a second default installation while
     * initialized is still false.
     */
    private static boolean initializing = false;

    // lazily resolved LookAndFeelListener class, used as the listener type key
    static Class lookAndFeelListenerClass;

    /**
     * The current Look and Feel in the system.
     */
    protected static LookAndFeel currentLookAndFeel = null;

    /**
     * The listeners notified when the look-and-feel changes.
     */
    protected static EventListenerList listenerList = new EventListenerList();

    /**
     * Indicates whether the current look-and-feel is initialized.
     */
    protected static boolean initialized = false;

    /**
     * Shared by checkInit and setLookAndFeel so that only one thread installs a look-and-feel at a
     * time. The getters hold it only during their checkInit call, not while reading the defaults.
     */
    private static final Object classLock = new Object();

    /**
     * Registers the specified listener to receive LookAndFeel change events when
     * look-and-feel is changed.
     * 
     * @param listener
     *            the listener to be registered
     */
    public static void addLookAndFeelListener(LookAndFeelListener listener) {
        // Loads LookAndFeelListener on first use and caches it in lookAndFeelListenerClass. That
        // same Class object is the pair key that fireLookAndFeelChanged compares by identity, so
        // adding, removing and firing all go through it.
        listenerList.add(lookAndFeelListenerClass != null ? lookAndFeelListenerClass
                : (lookAndFeelListenerClass = loadClass("com.zalnoren.pgui.event.LookAndFeelListener")),
                listener);
    }

    /**
     * Installs a look-and-feel the first time any lookup runs. Once initialized is true, or while
     * this thread is already inside the installation, it only takes the lock, tests the flags and
     * returns.
     */
    private static void checkInit() {
        synchronized(classLock) {
            if (!initialized && !initializing) {
                initializing = true;
                LookAndFeel laf = null;
                boolean setDefault = true;
                // A non-null value names a LookAndFeel class to install instead of PGUILF; a null
                // value goes straight to the default.
                String laf_class = PGUIUtilities.getSafeSystemProperty("lf.class");
                if (laf_class != null) {
                    try {
                        // The named class must load, have an accessible no-argument constructor
                        // and be a LookAndFeel. Any failure along the way, whether
                        // ClassNotFoundException, InstantiationException, IllegalAccessException,
                        // ClassCastException or another Throwable, is caught and leaves setDefault
                        // true.
                        Class lookAndFeel_class = Class.forName(laf_class);
                        Object laf_obj = lookAndFeel_class.newInstance();
                        laf = (LookAndFeel)laf_obj;
                        setDefault = false;
                    } catch (Throwable th) {
                        // do nothing: go to default look and feel below
                    }
                }
                // setDefault is cleared only after the cast succeeds. For example, lf.class set to
                // java.lang.Object creates an Object, fails the cast and falls back to PGUILF.
                if (setDefault) {
                    // create the default L&F
                    laf = new PGUILF();
                }
                // set the look and feel
                setLookAndFeel(laf);
                // Cleared after installation so that, if setLookAndFeel(null) later leaves
                // initialized false, the next lookup can install a default again.
                initializing = false;
            }
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the listener
     * methods can resolve the class inline without a throws clause. The original exception's
     * message is kept.
     */
    static Class loadClass(String name) {
    	Class cl;
		try {
			cl = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cl;
    }
    
    /**
     * Called from inside setLookAndFeel's synchronized block, so each listener runs on the calling
     * thread while classLock is held.
     */
    static void fireLookAndFeelChanged(LookAndFeel lookAndFeel) {
        // The array holds pairs: each even index holds a listener type and the following index
        // holds the listener registered under it.
        Object[] listeners = listenerList.getListenerList();
        LookAndFeelEvent lafe = new LookAndFeelEvent(lookAndFeel);
        // Walks the pairs from the end toward the start. For a six-element array, i takes 4, 2 and
        // 0, testing listeners[4], [2] and [0] and calling [5], [3] and [1].
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Identity comparison against the cached LookAndFeelListener class; pairs registered
            // under any other type are skipped.
            if (listeners[i] == (lookAndFeelListenerClass != null ? lookAndFeelListenerClass
                    : (lookAndFeelListenerClass = loadClass("com.zalnoren.pgui.event.LookAndFeelListener")))) {
                // Catching Throwable also keeps a failing listener from making setLookAndFeel
                // throw after the new look-and-feel is already installed and marked initialized.
                try {
                    ((LookAndFeelListener)listeners[i + 1]).lookAndFeelChanged(lafe);
                } catch (Throwable th) {
                	th.printStackTrace();
                    // this is not to prevent the rest listeners to handle the event
                }
            }
        }
    }

    /**
     * Returns an object associated with the specified key if any.
     * 
     * @param key
     *            String
     * @return Object
     */
    public static Object get(Object key) {
        // checkInit runs before getDefaults so the very first lookup installs a look-and-feel.
        // getDefaults runs checkInit again, which after initialization only locks and tests the
        // flags.
        checkInit();
        return getDefaults().get(key);
    }

    /**
     * Returns a Border object associated with the specified key.
     * 
     * @param key
     *            String
     * @return Border
     */
    public static Border getBorder(Object key) {
        // Follows the same path as get; turning the stored entry into a Border is left to the
        // defaults table's getBorder.
        checkInit();
        return getDefaults().getBorder(key);
    }

    /**
     * Returns a color object associated with the specified key.
     * 
     * @param key
     *            String
     * @return Color
     */
    public static Color getColor(Object key) {
        // Same path as get, with the Color conversion done by the current defaults table's
        // getColor.
        checkInit();
        return getDefaults().getColor(key);
    }

    /**
     * Returns a UIDefaults object containing the default values for properties.
     * 
     * @return UIDefaults
     */
    public static UIDefaults getDefaults() {
        // Asks the current look-and-feel for its defaults on every call, so after setLookAndFeel
        // all later lookups and puts go to the newly installed look-and-feel's table.
        checkInit();
        // currentLookAndFeel is read here outside classLock, after checkInit has returned.
        return currentLookAndFeel.getDefaults();
    }

    /**
     * Returns a Dimension object associated with the specified key.
     * 
     * @param key
     *            String
     * @return Dimension
     */
    public static Dimension getDimension(Object key) {
        // Same path as get, with the lookup and conversion to Dimension done by the defaults
        // table's getDimension.
        checkInit();
        return getDefaults().getDimension(key);
    }

    /**
     * Returns a Font object associated with the specified key.
     * 
     * @param key
     *            String
     * @return Font
     */
    public static Font getFont(Object key) {
        // Same path as get, with the Font conversion left to the defaults table's getFont.
        checkInit();
        return getDefaults().getFont(key);
    }

    /**
     * Returns an Icon object associated with the specified key.
     * 
     * @param key
     *            String, Icon key
     * @return Icon
     */
    public static Icon getIcon(Object key) {
        // Same path as get; the Icon type and the conversion both belong to the defaults table's
        // getIcon.
        checkInit();
        return getDefaults().getIcon(key);
    }

    /**
     * Returns an Image object associated with the specified key.
     * 
     * @param key
     *            String
     * @return Image
     */
    public static Image getImage(Object key) {
        // Same path as get, with the Image conversion done by the defaults table's getImage.
        checkInit();
        return getDefaults().getImage(key);
    }

    /**
     * Like getImage, but returns the entry through the defaults table's getImageIcon, as an
     * ImageIcon rather than an AWT Image.
     */
    public static ImageIcon getImageIcon(Object key) {
        checkInit();
        return getDefaults().getImageIcon(key);
    }
    
    /**
     * Returns an Insets object associated with the specified key.
     * 
     * @param key
     *            String
     * @return Insets
     */
    public static Insets getInsets(Object key) {
        // Same path as get, with the conversion to Insets done by the defaults table's getInsets.
        checkInit();
        return getDefaults().getInsets(key);
    }

    /**
     * Returns an int number associated with the specified key.
     * 
     * @param key
     *            String
     * @return int
     */
    public static int getInt(Object key) {
        // Returns a primitive int, so whatever the defaults table's getInt does for a missing or
        // non-numeric key decides the result.
        checkInit();
        return getDefaults().getInt(key);
    }

    /**
     * Returns the current look-and-feel which is installed in the system
     * 
     * @return LookAndFeel returns the current look-and-feel which is installed
     *         in the system.
     */
    public static LookAndFeel getLookAndFeel() {
        // Running checkInit first means the first call returns the look-and-feel that checkInit
        // just installed, not the field's initial null.
        checkInit();
        return currentLookAndFeel;
    }

    /**
     * Returns a String object associated with the specified key.
     * 
     * @param key
     *            String
     * @return String
     */
    public static String getString(Object key) {
        // Same path as get, with the String conversion done by the defaults table's getString.
        checkInit();
        return getDefaults().getString(key);
    }

    /**
     * Returns the UI delegate object for the specified component.
     * 
     * @param component
     *            PComponent
     */
    public static ComponentUI getUI(PComponent component) {
        // Passes the component to the current defaults table's getUI, so the delegate returned
        // depends on which look-and-feel is installed at the time of the call.
        checkInit();
        return getDefaults().getUI(component);
    }

    /**
     * Sets the default value for a variable.
     * 
     * @param key
     *            String
     * @param value
     *            Object
     */
    public static Object put(Object key, Object value) {
        // Writes into the current look-and-feel's table and returns whatever that table's put
        // returns. After a later setLookAndFeel, lookups read the new look-and-feel's table
        // instead.
        checkInit();
        return getDefaults().put(key, value);
    }

    /**
     * Sets the UI delegate for the specified component.
     * 
     * @param component
     *            PComponent
     * @param ui
     *            ComponentUI
     */
    public static void putUI(PComponent component, ComponentUI ui) {
        // Stores the delegate in the current look-and-feel's table, the same table that getUI
        // reads for that component.
        checkInit();
        getDefaults().putUI(component, ui);
    }

    /**
     * Removes a listener previously added with addLookAndFeelListener.
     * 
     * @param listener
     *            the listener to be removed
     */
    public static void removeLookAndFeelListener(LookAndFeelListener listener) {
        // Uses the same cached class key as addLookAndFeelListener, so only a pair registered
        // under LookAndFeelListener can match.
        listenerList.remove(lookAndFeelListenerClass != null ? lookAndFeelListenerClass
                : (lookAndFeelListenerClass = loadClass("com.zalnoren.pgui.event.LookAndFeelListener")),
           listener);
    }

    /**
     * Sets the look-and-feel which is installed in the system. The previous
     * look-and-feel is uninitialized and the new one is initialized. A
     * LookAndFeelEvent is fired to indicate the transition to the new
     * look-and-feel.
     * 
     * @param laf
     *            LookAndFeel the look-and-feel to be set
     */
    public static void setLookAndFeel(LookAndFeel laf) {
        // Holding classLock keeps checkInit on other threads from installing a default partway
        // through the switch.
        synchronized(classLock) {
            // The old look-and-feel is uninitialized before the field is replaced, and initialized
            // drops to false. If laf is null, it stays false, and the next lookup installs a
            // default through checkInit.
            if (currentLookAndFeel != null) {
                currentLookAndFeel.uninitialize();
                initialized = false;
            }
            currentLookAndFeel = laf;
            if (currentLookAndFeel != null) {
                currentLookAndFeel.initialize();
                // the look-and-feel is initialized first, then its class defaults
                currentLookAndFeel.initClassDefaults(currentLookAndFeel.getDefaults());
                // Set only when a non-null look-and-feel has been initialized and had its class
                // defaults installed.
                initialized = true;
            }
            // Fires last, once the flags are final and still under classLock. It also fires when
            // laf is null, passing null to the LookAndFeelEvent constructor.
            fireLookAndFeelChanged(currentLookAndFeel);
        }
    }
}
