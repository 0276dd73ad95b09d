package com.zalnoren.gui;

import com.zalnoren.gui.editor.BatchFileTokenMarker;
import com.zalnoren.gui.editor.CCTokenMarker;
import com.zalnoren.gui.editor.CTokenMarker;
import com.zalnoren.gui.editor.EditorOptionCFG2;
import com.zalnoren.gui.editor.ExtendedSyntaxDocument;
import com.zalnoren.gui.editor.HTMLTokenMarker;
import com.zalnoren.gui.editor.JavaScriptTokenMarker;
import com.zalnoren.gui.editor.JavaTokenMarker;
import com.zalnoren.gui.editor.MakefileTokenMarker;
import com.zalnoren.gui.editor.ManifestTokenMarker;
import com.zalnoren.gui.editor.PatchTokenMarker;
import com.zalnoren.gui.editor.ProTextEdit;
import com.zalnoren.gui.editor.PropsTokenMarker;
import com.zalnoren.gui.editor.ShellScriptTokenMarker;
import com.zalnoren.gui.editor.TSQLTokenMarker;
import com.zalnoren.gui.editor.TeXTokenMarker;
import com.zalnoren.gui.editor.TokenMarker;
import com.zalnoren.gui.editor.XMLTokenMarker;
import com.zalnoren.gui.editor.text.Style;
import com.zalnoren.gui.editor.text.StyleContext;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.colorchooser.PColorBox;
import com.zalnoren.pgui.utils.fontchooser.PFontBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * This class defines the Editor Options Menu and for this need :
 * <ul>
 * <li> Tabs Panel </li>
 * <li> Font Panel </li>
 * <li> Token Elements Panel </li>
 * <li> Token Markers Panel </li>
 * <li> CheckBox Main Panel </li>
 * <li> Example Panel </li>
 * <li> Default Button </li>
 * 
 * </ul>
 */

public class CEditorOptionsPanel extends PPanel implements AdjustmentListener,
ActionListener, ChangeListener
{

	/**
	 * Equal to the tab index of mainEditPanel. stateChanged passes the tab index directly to
	 * panelChanged, so these values must follow the order of addTab in jbInit.
	 */
	public static final int EDITOR_PANEL = 0;

	public static final int GUTTER_PANEL = 1;

	// //////////////////////////////////////////////
	// private data
	// //////////////////////////////////////////////

	private EditorPanelCFG options = null;

	/**
	 * The working copy that all controls edit. It is copied into options.edo only in OKPressed.
	 */
	private EditorOptionCFG2 edo;

	/** The etched border used by the options */
	private Border           anEtchedBorder;

	/** The editor panel with all its options */
	private PPanel         mainEditPanel;

	// //////////////////////////////////////////////
	// GUI data
	// //////////////////////////////////////////////

	/** The panel keeping the tab options */
	private PPanel           tabPanel;

	/** The check box for deciding whether we will use spaces for tabs or not */
	private PCheckBox        aSpaceModeCheckBox;

	/** A label to describe the field which will hold the tab size */
	private PLabel           aTabLabel;

	/** For defining the tab size */
	private PScrollNumberField aTabScrollField;

	/** Insert tabs on paste true or false */
	private PCheckBox        tabsOnPaste;

	/** The panel holding the editor font options */
	private PPanel           fontPanel;

	/** A label to point at the font name combo box */
	private PLabel           editorFontLabel;

	/** The combo box which will hold the possible editor fonts */
	private PFontBox        fontBox;

	/** A label to point at the font size field */
	private PLabel           aFontSizeLabel;

	/** The scroll number field for defining the editor font size */
	private PScrollNumberField aFontSizeScrollField;

	/** The panel for defining the token elements */
	private PPanel           tokenPanel;

	/** A label to point at the token elements combo box */
	private PLabel           anElementsLabel;

	/** The combo box which will hold all the possible token elements */
	private PComboBox       anElementsComboBox;

	/** A label to point at the elements color box */
	private PLabel           tokenElementColorLabel;

	/** The combo box which will hold all the possible elements colors */
	private PColorBox      colorBox    = null;

	/** The check box which decides whether the font will be italic or not */
	private PCheckBox        aItalicCheckBox;

	/** The check box which decides whether the font will be bold or not */
	private PCheckBox        aBoldCheckBox;

	/** This panel holds all the token marker options */
	private PPanel           markersPanel;

	/** A label to point at the token marker types */
	private PLabel           markerLabel;

	/** A combo box which will hold all the possible token marker types */
	private PComboBox       aLanguagesComboBox;

	/** A label to point at the text field which will hold the extensions */
	private PLabel           extensionLabel;

	/** The text field which will hold the extensions of the selected marker */
	private PTextField       extensionTextField;

	/** The panel which will hold all the check boxes and the default button */
	private PPanel           checkBoxMainPanel;

	/** If selected drag is enabled */
	private PCheckBox        aDragCheckBox;

	/** If this option if turned on , home will go to the first character */
	private PCheckBox        aSmartHomeCheckBox;

	/**
	 * This option decides whether we want the end of line markers to be shown or
	 * not
	 */
	private PCheckBox        anEOLCheckBox;

	/** The panel for customising the highlighter */
	private PPanel           highlighterPanel;

	/** Decides whether the caret line will be highlighted or not */
	private PCheckBox        aLineCheckBox;

	/** Decides whether the brackets will be highlighted or not */
	private PCheckBox        aBracketCheckBox;

	/** Will set the previously set preferences to their default values */
	private PButton          aDefaultButton;

	/**
	 * This panel will hold an example as an argument on the possible changes the
	 * user can do
	 */
	private PPanel           aExamplePanel;

	/** The example pane itself , which will display the example data */
	private ProTextEdit      anExamplePane;

	private String           anExampleText;

	private String           aFileName;

	// The different tokens allowed
	// if the string that identifies the token is changed then the take a look on
	// the switch command below
	// and all the commands above that refer to data[] must be changed to use the
	// new string
	private String[]         data        = {
			GuiResourceManager.getResourceString("BACKGROUND_LABEL", "Background"),
			GuiResourceManager.getResourceString("COMMENT_LABEL", "Comment"),
			GuiResourceManager.getResourceString("STRING_LABEL", "String"),
			GuiResourceManager.getResourceString("KEY_WORD_LABEL", "Key Words"),
			GuiResourceManager.getResourceString("PRIMARY_TYPES_LABEL", "Primary Types"),

			GuiResourceManager.getResourceString("INVALID_TEXT_LABEL", "Invalid text"),
			GuiResourceManager.getResourceString("PLAIN_TEXT_LABEL", "Plain Text"),
			GuiResourceManager.getResourceString("LABEL_LABEL", "Label"),

			GuiResourceManager.getResourceString("LINE_LABEL", "Caret Line"),
			GuiResourceManager.getResourceString("DEBUG_LINE_LABEL", "Debug Line"),
			GuiResourceManager.getResourceString("BRACKET_LABEL", "Bracket"),
			GuiResourceManager.getResourceString("CARET_LABEL", "Caret"),
			GuiResourceManager.getResourceString("SELECTION_LABEL", "Selection")		
	};

	/**
	 * Set when the extensions of any marker differ from the stored ones. OKPressed reports this
	 * once and clears it; setOptions also clears it.
	 */
	private boolean                 changeFlag       = false;

	/**
	 * This will be true if the dialog is initializing so we dont handle any
	 * action events
	 */
	private boolean                 initializing     = false;

	/**
	 * If the user has changed his font size we don't want to handle the action of
	 * line number font size
	 */
	private boolean                 fontSizeInit     = false;

	// Did the dialog enter the initialization date after being closed ?
	private boolean                 isDialogClosed = true; 

	/**
	 * Holds the index of the selected item in the Tokens combo box . It is needed
	 * because we want to keep for every token marker its own extensions
	 */
	private int                     selIndex         = -1;

	/**
	 * -1 until init; afterwards EDITOR_PANEL or GUTTER_PANEL, or whatever tab index panelChanged
	 * last received.
	 */
	private int                     selectedPanel    = -1;

	/** The styles */
	private StyleContext            styles;
	private Style                   aSelectedElementStyle = null;
	//////////////////////////////////////////////////
	// Gutter vars
	//////////////////////////////////////////////////

	private PTabbedPane            tabbedPane;
	private PPanel                 gutterOptions;
	private PPanel                 gutterSizePanel;
	private PLabel                 jLabel1;
	private PScrollNumberField     gutterWidth;
	private PLabel                 jLabel2;
	private PScrollNumberField     gutterBorderWidth;
	private PCheckPanel            lineNumbersPanel;
	private PLabel                 jLabel3;
	private PScrollNumberField     lineHighlightInterval;
	private PLabel                 jLabel4;
	private PComboBox              lineNumberAlignment;
	private PLabel                 jLabel5;
	private PScrollNumberField     gutterFontSize;
	private PLabel                 jLabel6;
	private PFontBox               gutterFontBox;
	private PLabel                 jLabel7;
	private PColorBox              colorBox2      = null;

	private PCheckPanel            foldLinesPanel;
	private PCheckBox              collapseAllFolding;
	private PCheckBox              rememberFolding;
	private PCheckBox              foldTransparency;
	private PLabel                 jLabel8;
	private PColorBox              foldBackground;
	private PPanel                 mainGutterPanel;

	private boolean inited = false;


	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor ...
	 */
	public CEditorOptionsPanel()
	{
		// Only the two tab pages and the working options exist before init, so
		// getEditorOptionsPanel and getGutterOptionsPanel can be called before the panel is first
		// shown.
		edo = new EditorOptionCFG2();
		mainGutterPanel = new PPanel();
		mainEditPanel = new PPanel();
	}

	/**
	 * Registers this panel as listener of all its option components.
	 */
	private void addSelfAsListener()
	{
		// Called from init only after jbInit has set the initial values, so those setValue and
		// setSelected calls do not run the handlers.
		aSpaceModeCheckBox.addActionListener(this);
		aTabScrollField.addAdjustmentListener(this);
		tabsOnPaste.addActionListener(this);
		fontBox.addActionListener(this);
		aFontSizeScrollField.addAdjustmentListener(this);
		anElementsComboBox.addActionListener(this);
		colorBox.addActionListener(this);
		aBoldCheckBox.addActionListener(this);
		aItalicCheckBox.addActionListener(this);
		aLanguagesComboBox.addActionListener(this);
		aDragCheckBox.addActionListener(this);
		aSmartHomeCheckBox.addActionListener(this);
		anEOLCheckBox.addActionListener(this);
		aLineCheckBox.addActionListener(this);
		aBracketCheckBox.addActionListener(this);
		aDefaultButton.addActionListener(this);
		tabbedPane.addChangeListener(this);
		gutterBorderWidth.addAdjustmentListener(this);
		gutterWidth.addAdjustmentListener(this);
		lineHighlightInterval.addAdjustmentListener(this);
		colorBox2.addActionListener(this);
		gutterFontBox.addActionListener(this);
		gutterFontSize.addAdjustmentListener(this);
		lineNumberAlignment.addActionListener(this);
		lineNumbersPanel.getTitleComponent().addActionListener(this);
		lineNumbersPanel.getTitleComponent().setActionCommand("CMD_LINE_NUMBERS");
		foldLinesPanel.getTitleComponent().addActionListener(this);
		foldLinesPanel.getTitleComponent().setActionCommand("CMD_FOLD_LINES");
		collapseAllFolding.addActionListener(this);
		rememberFolding.addActionListener(this);
		foldTransparency.addActionListener(this);
		foldBackground.addActionListener(this);
	}

	public boolean isInited()
	{
		return inited;
	}

	/**
	 * This method initializes the gui objects and after the components
	 * initialization it sets their properties
	 * 
	 * important - if the order of the token elements will be changed - take a
	 * look in the data[] array defined above and on the switch statements in
	 * anElementsComboBox_actionPerformed()
	 */
	private void init()
	{
		anEtchedBorder = new EtchedBorder();
		mainEditPanel.setLayout(new GridBagLayout());

		// Start Creating Objects
		tabPanel = new PPanel(new GridBagLayout());
		tabPanel.setBorder(new TitledBorder(anEtchedBorder, GuiResourceManager
				.getResourceString("TAB_PANEL_LABEL", "Virtual Space")));

		aSpaceModeCheckBox = new PCheckBox();

		aTabLabel = new PLabel();
		aTabLabel.setText(GuiResourceManager.getResourceString("TabSize", "Tab Size :"));
		aTabLabel.setHorizontalTextPosition(PLabel.TRAILING);

		aTabScrollField = new PScrollNumberField();
		// The tab size is limited to the range 1 to 20.
		aTabScrollField.setMinimum(1);
		aTabScrollField.setMaximum(20);

		tabsOnPaste = new PCheckBox(GuiResourceManager.getResourceString("TABS_ON_PASTE",
		"Insert tabs on paste"));

		fontPanel = new PPanel(new GridBagLayout());
		fontPanel.setBorder(new TitledBorder(anEtchedBorder, GuiResourceManager
				.getResourceString("FONT_PANEL_LABEL", "Editor Font")));

		editorFontLabel = new PLabel();
		editorFontLabel.setText(GuiResourceManager.getResourceString("EditorFont", "Name :"));

		fontBox = new PFontBox();

		aFontSizeLabel = new PLabel();
		aFontSizeLabel.setText(GuiResourceManager.getResourceString("FontSizeLabel",
		"Size :"));
		aFontSizeLabel.setHorizontalTextPosition(PLabel.TRAILING);

		aFontSizeScrollField = new PScrollNumberField();
		aFontSizeScrollField.setMinimum(3);

		tokenPanel = new PPanel(new GridBagLayout());
		tokenPanel.setBorder(new TitledBorder(anEtchedBorder, GuiResourceManager
				.getResourceString("TOKEN_PANEL_LABEL", "Token Elements")));

		anElementsLabel = new PLabel();
		anElementsLabel.setText(GuiResourceManager.getResourceString("ElementsLabel",
		"Name :"));

		anElementsComboBox = new PComboBox();

		tokenElementColorLabel = new PLabel();
		tokenElementColorLabel.setText(GuiResourceManager.getResourceString(
		"ElementsColor", "Color :"));

		colorBox = new PColorBox();
		colorBox.setFullColorDescription(false);
		((PColorBox.ColorBoxEditor) colorBox.getComboBoxEditor())
	      .setValue(edo.getBackgroundColor());

		aBoldCheckBox = new PCheckBox();

		aBoldCheckBox.setText(GuiResourceManager.getResourceString("BoldCheckBox",
		"Bold"));
		aBoldCheckBox.setSelected(false);
		aBoldCheckBox.setEnabled(false);

		aItalicCheckBox = new PCheckBox();
		aItalicCheckBox.setText(GuiResourceManager.getResourceString("ItalicCheckBox",
		"Italic"));
		aItalicCheckBox.setSelected(false);
		aItalicCheckBox.setEnabled(false);

		markersPanel = new PPanel(new GridBagLayout());
		markersPanel.setBorder(new TitledBorder(anEtchedBorder, GuiResourceManager
				.getResourceString("MARKERS_PANEL_LABEL", "Token Markers")));

		markerLabel = new PLabel();
		markerLabel.setText(GuiResourceManager.getResourceString("MarkerLabel",
		"Token Marker : ") + " ");

		aLanguagesComboBox = new PComboBox();

		extensionLabel = new PLabel();
		extensionLabel.setText(GuiResourceManager.getResourceString("FileExtensions",
		"File extensions : "));

		extensionTextField = new PTextField();

		checkBoxMainPanel = new PPanel(new GridBagLayout());

		aDragCheckBox = new PCheckBox();

		aSmartHomeCheckBox = new PCheckBox();

		anEOLCheckBox = new PCheckBox();

		highlighterPanel = new PPanel(new GridBagLayout());
		highlighterPanel.setBorder(new TitledBorder(anEtchedBorder, GuiResourceManager
				.getResourceString("HIGHLITER_LABEL", "Highlighter")));

		aLineCheckBox = new PCheckBox();

		aBracketCheckBox = new PCheckBox();

		aDefaultButton = new PButton();

		aExamplePanel = new PPanel();
		aExamplePanel.setBorder(new TitledBorder(anEtchedBorder, GuiResourceManager
				.getResourceString("PREVIEW_LABEL", "Preview")));

		styles = new StyleContext();
		// End of creating objects

		//////////////////////////////////////////////////////////////////////
		// Gutter panel
		//////////////////////////////////////////////////////////////////////
		tabbedPane = new PTabbedPane(3);
		gutterOptions = new PPanel();
		gutterSizePanel = new PPanel(new GridBagLayout());
		gutterSizePanel.setBorder(
				new TitledBorder(anEtchedBorder,
						GuiResourceManager.getResourceString("GUTTER_SIZE_PANEL", "Gutter size")));
		jLabel1 = new PLabel(
				GuiResourceManager.getResourceString("GUTTERWIDTH_LABEL", "Gutter width :"));
		gutterWidth = new PScrollNumberField();
		// The gutter width is limited to 4 to 100, and the border width below to 0 to 30.
		gutterWidth.setMinimum(4);
		gutterWidth.setMaximum(100);
		jLabel2 = new PLabel(
				GuiResourceManager.getResourceString("GUTTERBORDERWIDTH_LABEL", "Gutter border width :"));
		gutterBorderWidth = new PScrollNumberField();
		gutterBorderWidth.setMinimum(0);
		gutterBorderWidth.setMaximum(30);
		lineNumbersPanel = new PCheckPanel(
				GuiResourceManager.getResourceString("LINENUMBERINGENABLED_LABEL", "Line numbering"));
		lineNumbersPanel.getContainerPanel().setLayout(new GridBagLayout());
		jLabel3 = new PLabel(
				GuiResourceManager.getResourceString("LINEHIGHLIGHTINTERVAL_LABEL", "Highlight interval :"));
		lineHighlightInterval = new PScrollNumberField();
		jLabel7 = new PLabel(
				GuiResourceManager.getResourceString("LINEHIGHLIGHT_LABEL", "Line highlight :"));
		colorBox2 = new PColorBox();
		colorBox2.setFullColorDescription(false);
		jLabel4 = new PLabel(
				GuiResourceManager.getResourceString("LINENUMBERALIGNMENT_LABEL", "Number alignment :"));
		lineNumberAlignment = new PComboBox();
		jLabel5 = new PLabel(
				GuiResourceManager.getResourceString("GUTTERFONTSIZE_LABEL", "Gutter font size :"));
		gutterFontSize = new PScrollNumberField();
		jLabel6 = new PLabel(GuiResourceManager.getResourceString("GUTTERFONT_LABEL", "Gutter font :"));
		gutterFontBox = new PFontBox();
		foldLinesPanel = new PCheckPanel(
				GuiResourceManager.getResourceString("HASFOLDINGLINES_LABEL", "Folding Lines"));
		foldLinesPanel.getContainerPanel().setLayout(new GridBagLayout());
		collapseAllFolding = new PCheckBox(
				GuiResourceManager.getResourceString("FOLDCOLLAPSEALL", "Collapse all folding lines"));
		rememberFolding = new PCheckBox(
				GuiResourceManager.getResourceString("FOLDREMEMBER", "Remember foldings state"));
		foldTransparency = new PCheckBox(
				GuiResourceManager.getResourceString("FOLDTRANSPARENCY_LABEL", "Transparent folding area"));
		jLabel8 = new PLabel(
				GuiResourceManager.getResourceString("FOLD_BACKGROUND", "Folding area color :"));
		foldBackground = new PColorBox();
		foldBackground.setFullColorDescription(false);
		jbInit();
		
		inited = true;
		// The editor tab is added first in jbInit, so it is the one selected after init.
		selectedPanel = EDITOR_PANEL;
		addSelfAsListener();
	}

	public void setVisible(boolean newVis)
	{
		// The components are built lazily on first showing, and every showing reloads the controls
		// from options. setOptions must therefore have been called before the panel is shown.
		if (newVis)
		{
			if (!isInited()) init();
			initOptions();
		}
		super.setVisible(newVis);
	}

	/**
	 * @return EDITOR_PANEL or GUTTER_PANEL
	 */
	public int getSelectedPanel()
	{
		return selectedPanel;
	}

	/**
	 * Sets the visibility of the languages combo box
	 */
	public void setLanguagesComboBoxVisible(boolean flag)
	{
		aLanguagesComboBox.setVisible(flag);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// GUI - Initialisation
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * This method sets the properties for the initialized objects.
	 */
	private void jbInit()
	{
		// Lets start from the Gui objects
		// Add the different tokens in the combo
		int i = 0;
		// Item positions in the elements combo equal positions in data[].
		for (i = 0; i < data.length; i++)
		{
			anElementsComboBox.addElement(data[i]);
		}
		
		for (i = 0; i < EditorOptionCFG2.tokens.length; i++)
		{
			aLanguagesComboBox.addElement(EditorOptionCFG2.tokens[i]);
		}

		aLanguagesComboBox.setEditable(false);

		// Must run before the example pane is given anExampleText further down.
		createStyles();
		aSpaceModeCheckBox.setSelected(edo.getTabSpaceMode());
		aSpaceModeCheckBox.setText(GuiResourceManager.getResourceString("SpaceModeCheckBox",
		"Insert Spaces for Tabs"));

		aTabScrollField.setPreferredSize(new Dimension(40, 21));

		aTabScrollField.setValue(edo.getTabSize());
		aTabScrollField.setPreferredSize(new Dimension(200, 21));
		aTabScrollField.setMinimumSize(new Dimension(200, 21));

		tabsOnPaste.setSelected(edo.getTabsOnPaste());

		fontBox.setPreferredSize(new Dimension(173, 21));
		fontBox.setMinimumSize(new Dimension(173, 21));

		aFontSizeScrollField.setPreferredSize(new Dimension(193, 21));
		aFontSizeScrollField.setMinimumSize(new Dimension(193, 21));
		aFontSizeScrollField.setValue(edo.getFont().getSize());

		anElementsComboBox.setSelectedItemIndex(0);
		anElementsComboBox.getComboBoxEditor().setEditable(false);
		anElementsComboBox.setPreferredSize(new Dimension(168, 21));
		anElementsComboBox.setMinimumSize(new Dimension(168, 21));

		colorBox.setPreferredSize(new Dimension(87, 21));
		colorBox.setMinimumSize(new Dimension(87, 21));

		aLanguagesComboBox.setSelectedItemIndex(edo.getTokenIndex());
		aLanguagesComboBox.setMinimumSize(new Dimension(137, 21));
		aLanguagesComboBox.setPreferredSize(new Dimension(137, 21));
		aLanguagesComboBox.setVisible(true);

		selIndex = aLanguagesComboBox.getSelectedItemIndex();
		String marker = (String) aLanguagesComboBox.elementAt(selIndex);
		extensionTextField.setText(edo.getExtensionsForTokenMarker(marker));
		extensionTextField.setPreferredSize(new Dimension(202, 21));
		extensionTextField.setMinimumSize(new Dimension(202, 21));

		aDragCheckBox.setSelected(edo.getDragEnabled());
		aDragCheckBox.setText(GuiResourceManager.getResourceString("DragEnabled", null));

		aSmartHomeCheckBox.setSelected(edo.getSmartHome());
		aSmartHomeCheckBox.setText(GuiResourceManager.getResourceString("SmartHome", null));

		anEOLCheckBox.setEnabled(true);
		anEOLCheckBox.setText(GuiResourceManager.getResourceString("EOLCheckBox",
		"EOL Markers"));
		anEOLCheckBox.setSelected(edo.areEOLMarkersShown());

		aLineCheckBox.setSelected(edo.getLine());
		aLineCheckBox.setText(GuiResourceManager.getResourceString("LineCheckBox",
		"Line"));

		aBracketCheckBox.setSelected(edo.getBracket());
		aBracketCheckBox.setText(GuiResourceManager.getResourceString("BracketCheckBox",
		"Bracket"));

		aDefaultButton.setText(GuiResourceManager.getResourceString("DefaultButton",
		"Default"));

		aDefaultButton.setIcon(ImageHolder.defaultIcon);

		aDefaultButton.setMaximumSize(new Dimension(130, 27));
		aDefaultButton.setMinimumSize(new Dimension(110, 27));
		aDefaultButton.setPreferredSize(new Dimension(110, 27));

		aExamplePanel.setLayout(new GridBagLayout());

		anExamplePane = new ProTextEdit();

		anExamplePane.setDocument(new ExtendedSyntaxDocument());
		anExamplePane.setOptions(edo);
		anExamplePane.setTokenMarker(new JavaTokenMarker());
		anExamplePane.setPreferredSize(new Dimension(220, 250));
		anExamplePane.setText(anExampleText);

		// Change the selected token marker ( set the same as in the combo box )
		aLanguagesComboBox_actionPerformed();

		// Now lets go to the panels themselves

		// ////////////////////////////////////////////////////////////////////
		// ////////////////////////////////////////////////////////////////////
		// gui placement
		
		setLayout(new BorderLayout());
    
		add(tabbedPane, BorderLayout.CENTER);

		tabbedPane.addTab(GuiResourceManager.getResourceString("EDITOROTPIONS_LABEL", "Editor Options"), mainEditPanel);

		tabbedPane.addTab(GuiResourceManager.getResourceString("GUTTEROTPIONS_LABEL", "Gutter Options"), mainGutterPanel);
		
		tabPanel.add(aSpaceModeCheckBox, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 0, 5), 118,
		0));
		tabPanel.add(aTabLabel, new GridBagConstraints2(1, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(0, 5, 0, 5), 0, 0));
		tabPanel.add(aTabScrollField, new GridBagConstraints2(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		tabPanel.add(tabsOnPaste, new GridBagConstraints2(0, 1, 3, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 1, 5), 0, 0));

		fontPanel.add(editorFontLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 6, 5), 0, 0));
		fontPanel.add(fontBox, new GridBagConstraints2(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 6, 67), 0,
		0));
		fontPanel.add(aFontSizeLabel, new GridBagConstraints2(3, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(0, 5, 6, 5), 0, 0));
		fontPanel.add(aFontSizeScrollField, new GridBagConstraints2(4, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 6, 5), 0,
		0));

		tokenPanel.add(anElementsLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 6, 5), 0, 0));
		tokenPanel.add(anElementsComboBox, new GridBagConstraints2(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 6, 5), 0,
		0));
		tokenPanel.add(tokenElementColorLabel, new GridBagConstraints2(2, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(0, 60, 6, 5), 0, 0));
		tokenPanel.add(colorBox, new GridBagConstraints2(3, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 6, 5), 0,
		0));
		tokenPanel.add(aBoldCheckBox, new GridBagConstraints2(4, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(0, 0, 6, 5), 0, 0));
		tokenPanel.add(aItalicCheckBox, new GridBagConstraints2(5, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(0, 0, 6, 5), 0, 0));

		markersPanel.add(markerLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 6, 5), 0, 0));
		markersPanel.add(aLanguagesComboBox, new GridBagConstraints2(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 6, 5), 0,
		0));
		markersPanel.add(extensionLabel, new GridBagConstraints2(2, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(0, 7, 6, 5), 0, 0));
		markersPanel.add(extensionTextField, new GridBagConstraints2(3, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 6, 5), 0,
		0));

		highlighterPanel.add(aLineCheckBox, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 5, 5), 0, 0));
		highlighterPanel.add(aBracketCheckBox, new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 5, 3, 5), 0, 0));

		checkBoxMainPanel.add(aDragCheckBox, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 11, 5, 5), 0,
		0));
		checkBoxMainPanel.add(aSmartHomeCheckBox, new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 11, 5, 5), 0, 0));
		checkBoxMainPanel.add(anEOLCheckBox, new GridBagConstraints2(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 11, 5, 5), 0, 0));
		checkBoxMainPanel.add(highlighterPanel, new GridBagConstraints2(0, 3, 1, 2, 1.0, 2.5,
				GridBagConstraints2.WEST, GridBagConstraints2.BOTH, new Insets(0, 0, 5, 0), 0,
		0));
		checkBoxMainPanel.add(aDefaultButton, new GridBagConstraints2(0, 5, 1, 1, 1.0, 1.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(2, 5, 7, 5), 0, 0));

		aExamplePanel.add(anExamplePane, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.BOTH, new Insets(2, 5, 5, 5), 0,
		0));

		mainEditPanel.add(tabPanel, new GridBagConstraints2(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		mainEditPanel.add(fontPanel, new GridBagConstraints2(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		mainEditPanel.add(tokenPanel, new GridBagConstraints2(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		mainEditPanel.add(markersPanel, new GridBagConstraints2(0, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		mainEditPanel.add(checkBoxMainPanel, new GridBagConstraints2(0, 4, 1, 1, 0.0, 5.0,
				GridBagConstraints2.WEST, GridBagConstraints2.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		mainEditPanel.add(aExamplePanel, new GridBagConstraints2(1, 4, 1, 1, 1.0, 5.0,
				GridBagConstraints2.EAST, GridBagConstraints2.BOTH, new Insets(0, 0, 0, 0), 0,
		0));

		mainGutterPanel.setLayout(new GridBagLayout());

		mainGutterPanel.add(gutterOptions, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints2.NORTH, GridBagConstraints2.HORIZONTAL, new Insets(10,
						10, 10, 10), 0, 0));
		gutterOptions.setLayout(new GridBagLayout());
		gutterBorderWidth.setPreferredSize(new Dimension(50, 21));
		gutterBorderWidth.setMinimumSize(new Dimension(50, 21));
		lineHighlightInterval.setPreferredSize(new Dimension(30, 21));
		// The tooltip states that 1 means no interval highlighting.
		lineHighlightInterval.setMinimum(1);
		String tooltip = GuiResourceManager.getResourceString("LINEHIGHLIGHTINTERVAL_TOOLTIP",
		"Sets highlight interval (1 = none)");
		lineHighlightInterval.getTextField().setToolTipText(tooltip);
		jLabel3.setToolTipText(tooltip);
		gutterWidth.setMinimumSize(new Dimension(50, 21));
		gutterWidth.setPreferredSize(new Dimension(50, 21));
		lineNumberAlignment.setMinimumSize(new Dimension(50, 21));
		lineNumberAlignment.setPreferredSize(new Dimension(50, 21));
		gutterFontSize.setMinimum(1);
		// The gutter font may be at most one point smaller than the editor font size loaded just
		// above.
		gutterFontSize.setMaximum(aFontSizeScrollField.getValue() - 1);
		gutterFontSize.setMinimumSize(new Dimension(50, 21));
		gutterFontSize.setPreferredSize(new Dimension(50, 21));
		gutterFontBox.setMinimumSize(new Dimension(120, 21));
		gutterFontBox.setPreferredSize(new Dimension(120, 21));
		colorBox2.setMinimumSize(new Dimension(120, 21));
		colorBox2.setPreferredSize(new Dimension(120, 21));
		foldBackground.setMinimumSize(new Dimension(110, 21));
		foldBackground.setPreferredSize(new Dimension(110, 21));

		// ////////////////////////////////////////////////////////////////////////
		// ////////////////////////////////////////////////////////////////////////
		// add gutters panel components to its parent (gutterOptions)
		// ////////////////////////////////////////////////////////////////////////
		// ////////////////////////////////////////////////////////////////////////
		gutterSizePanel.add(jLabel1, new GridBagConstraints2(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
						5), 0, 0));
		gutterSizePanel.add(gutterWidth, new GridBagConstraints2(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						0, 5, 10), 0, 0));
		gutterSizePanel.add(jLabel2, new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5,
						5), 0, 0));
		gutterSizePanel.add(gutterBorderWidth, new GridBagConstraints2(3, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						5, 0, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(jLabel4, new GridBagConstraints2(0, 0, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 8, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(lineNumberAlignment, new GridBagConstraints2(1,
				0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(1, 0, 8, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(jLabel5, new GridBagConstraints2(0, 1, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(gutterFontSize, new GridBagConstraints2(1, 1,
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(jLabel6, new GridBagConstraints2(2, 1, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(gutterFontBox, new GridBagConstraints2(3, 1, 1,
				1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						1, 0, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(jLabel3, new GridBagConstraints2(0, 2, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(lineHighlightInterval, new GridBagConstraints2(1,
				2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(1, 0, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(jLabel7, new GridBagConstraints2(2, 2, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		lineNumbersPanel.getContainerPanel().add(colorBox2, new GridBagConstraints2(3, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						1, 0, 5, 5), 0, 0));
		foldLinesPanel.getContainerPanel().add(collapseAllFolding, new GridBagConstraints2(0, 0, 1,
				1, 0.1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 39, 0));
		foldLinesPanel.getContainerPanel().add(foldTransparency, new GridBagConstraints2(1, 0, 2,
				1, 0.2, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		foldLinesPanel.getContainerPanel().add(rememberFolding, new GridBagConstraints2(0, 1, 1,
				1, 0.1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 5, 1, 5), 0, 0));
		foldLinesPanel.getContainerPanel().add(jLabel8, new GridBagConstraints2(1, 1, 1, 1, 0.1,
				1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 0,
						5, 5), 0, 0));
		foldLinesPanel.getContainerPanel().add(foldBackground, new GridBagConstraints2(2, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						1, 0, 5, 5), 0, 0));
		gutterOptions.add(gutterSizePanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
						0, 0), 0, 0));
		gutterOptions.add(lineNumbersPanel, new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
						0, 0), 0, 0));
		gutterOptions.add(foldLinesPanel, new GridBagConstraints2(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
						0, 0), 0, 0));
		// The position of each item is the value stored by setLineNumberAlignment, so the order
		// Left, Center, Right must be kept.
		lineNumberAlignment.addElement(GuiResourceManager.getResourceString("LeftCombo", "Left"));
		lineNumberAlignment.addElement(GuiResourceManager.getResourceString("CenterCombo", "Center"));
		lineNumberAlignment.addElement(GuiResourceManager.getResourceString("RightCombo", "Right"));
		lineNumberAlignment.getComboBoxEditor().setEditable(false);
		// ////////////////////////////////////////////////////////////////////////
		// ////////////////////////////////////////////////////////////////////////
		// finished with adding gutters panels components
		// ////////////////////////////////////////////////////////////////////////
		// ////////////////////////////////////////////////////////////////////////
	}

	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	// Action events
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * This method does everything that has to be done when the user has pressed
	 * the CANCEL button . If we didn ' t call this method the changes that the
	 * user made would be kept.
	 */
	public void cancelPressed()
	{
		// just reinitialize the dialog
		initOptions();
		// The next tab switch will reload the options from scratch.
		isDialogClosed = true; 
	}

	/**
	 * Applies the options. The extensions of the selected token marker are
	 * saved before applying, otherwise they can get lost.
	 */
	public void OKPressed()
	{
		if (selIndex != -1)
		{
			String extStr = extensionTextField.getText().trim();
			String marker = (String) aLanguagesComboBox.elementAt(selIndex);
			// check if an extension string has changed or not
			if (!extStr.equals(edo.getExtensionsForTokenMarker(marker)) 
					&& !changeFlag) changeFlag = true;
			edo.setExtension(extStr, marker);
			
		}
		// If we have new extensions for a token marker , the changes take effect
		// the next time we run the application
		if (changeFlag)
		{
			POptionPane.showMessageDialog(
					getParentFrame(getVisiblePanel()),
					GuiResourceManager
					.getResourceString("ChangesMessage",
							"The changes for the file extensions of the token markers \n"
							+"will take effect the next time you start the IDE."
					),
					GuiResourceManager.getResourceString("WarningTitle", "Warning"),
					2);
			changeFlag = false;
		}
		
    panelChanged(getSelectedPanel());
		options.edo.setOptions(edo);
		// The next tab switch will reload the options from scratch.
		isDialogClosed = true; 
	}

	/**
	 * This method repaints the example pane again. It gets called every time
	 * an option value is changed so that the example shown is always up to date.
	 */
	private void repaintPane()
	{
		// Skipped while either flag is set. Every path that sets one of them clears it and then
		// calls this method itself.
		if (initializing || fontSizeInit) return;
		anExamplePane.setOptions(edo);
		anExamplePane.validate();
		anExamplePane.repaint();
	}

	/**
	 * This method initializes all the fields of the settings menu to their
	 * default values ( when the button default is pressed )
	 */
	private void aDefaultButton_actionPerformed()
	{
		if (!isInited()) return;
		// Swaps a fresh default EditorOptionCFG2 into options.edo only for the length of
		// initOptions, so the defaults are copied into the working edo and shown. The stored
		// options are then restored, so the defaults reach options.edo only when OK is pressed.
		EditorOptionCFG2 oldOptions = options.edo;
		options.edo = new EditorOptionCFG2();
		initOptions();
		options.edo = oldOptions;
	}

	private void anElementsComboBox_actionPerformed()
	{
		// we have to init the right values(colors,styles) for
		// the selected item
		int fontStyle = Font.PLAIN;
		Color aColor = null;
		aBoldCheckBox.setEnabled(true);
		aItalicCheckBox.setEnabled(true);

		// The case numbers are positions in data[] and must change together with it, with
		// colorBox_actionPerformed and with cbBoldItalic_actionPerformed. Entry 0 and entries 8 to
		// 12 are colors only, so bold and italic are disabled and fontStyle stays PLAIN.
		switch (anElementsComboBox.getSelectedItemIndex())
		{
			case 0: // Background
				aColor = edo.getBackgroundColor();
				aBoldCheckBox.setEnabled(false); // not in style
				aItalicCheckBox.setEnabled(false); // not in style
				break;
			case 1: //comment
				aColor = edo.getColorCOMMENT1();
				fontStyle = edo.getFontStyleCOMMENT1();
				break;
			case 2: // string
				aColor = edo.getColorLITERAL1();
				fontStyle = edo.getFontStyleLITERAL1();
				break;
			case 3: // key words
				aColor = edo.getColorKEYWORD1();
				fontStyle = edo.getFontStyleKEYWORD1();
				break;
			case 4: // primary types
				aColor = edo.getColorKEYWORD3();
				fontStyle = edo.getFontStyleKEYWORD3();
				break;
			case 5: // invalid text
				aColor = edo.getColorINVALID();
				fontStyle = edo.getFontStyleINVALID();
				break;
			case 6: // plain text
				aColor = edo.getForegroundColor();
				fontStyle = edo.getFontStyleNULL();
				break;
			case 7: // label
				aColor = edo.getColorLABEL();
				fontStyle = edo.getFontStyleLABEL();
				break;
			case 8: // caret line
				aColor = edo.getLineColor();
				aBoldCheckBox.setEnabled(false); // not in style
				aItalicCheckBox.setEnabled(false); // not in style
				break;
			case 9: // debug line
				aColor = edo.getDebugLineColor();
				aBoldCheckBox.setEnabled(false); // not in style
				aItalicCheckBox.setEnabled(false); // not in style
				break;
			case 10: // bracket
				aColor = edo.getBracketColor();
				aBoldCheckBox.setEnabled(false); // not in style
				aItalicCheckBox.setEnabled(false); // not in style
				break;
			case 11: // caret
				aColor = edo.getCaretColor();
				aBoldCheckBox.setEnabled(false); // not in style
				aItalicCheckBox.setEnabled(false); // not in style
				break;
			case 12: // selection
				aColor = edo.getSelectionColor();
				aBoldCheckBox.setEnabled(false); // not in style
				aItalicCheckBox.setEnabled(false); // not in style
				break;
		}

		// select the suitable color
		( (PColorBox.ColorBoxEditor) colorBox.getComboBoxEditor() ).setValue(aColor);
		// deselect the check boxes extra
		aBoldCheckBox.setSelected(false);
		aItalicCheckBox.setSelected(false);
		// and the select the right check boxes
		switch (fontStyle)
		{
			case Font.PLAIN:
				break;
			case Font.BOLD:
				aBoldCheckBox.setSelected(true);
				break;
			case Font.ITALIC:
				aItalicCheckBox.setSelected(true);
				break;
			case Font.BOLD | Font.ITALIC:
				aBoldCheckBox.setSelected(true);
				aItalicCheckBox.setSelected(true);
				break;
		}
	}

	/**
	 * This method creates the Java example text shown in the example pane.
	 */
	private void createStyles()
	{
		anExampleText = new String(
				"public class Example {\n" +
		"  final long constant = 1; \n" +
		"  public static void main (String[] args) {\n" +
		"    //Painting string\n" +
		"loop:\n" +
		"    for (int i=0 ; i < constant ; i++) {\n" +
		"      System.out.println(\"This is an example string\");\n" +
		"    }\n" +
		"  }\n" +
		"}"
		);
	}

	/**
	 * This method performs the action that we want to be done every time the
	 * value of the field that defines the tab size has been changed.
	 */
	private void tabSize_actionPerformed()
	{
		edo.setTabSize(aTabScrollField.getValue());
		repaintPane();
	}

	/**
	 * Only the size changes; family and style are kept from edo's font. The gutter maximum follows
	 * the new size, for example 10 gives at most 9. fontSizeInit makes any repaint triggered by
	 * setting the font box wait for the single repaint at the end.
	 */
	private void fontSize_actionPerformed()
	{
		if (initializing) return;
		fontSizeInit = true;
		int i = aFontSizeScrollField.getValue();
		gutterFontSize.setMaximum(i - 1);
		Font font = edo.getFont();
		if (font != null)
		{
			Font newFont = new Font(font.getFamily(), font.getStyle(), i);
			fontBox.getComboBoxEditor().setValue(newFont);
			edo.setFont(newFont);
		}
		fontSizeInit = false;
		repaintPane();
	}

	/**
	 * This method performs the action that we want to be done every time the
	 * tabsOnPaste check box status has been changed.
	 */
	public void tabsOnPaste_actionPerformed()
	{
		edo.setTabsOnPaste(tabsOnPaste.isSelected());
		repaintPane();
	}

	/**
	 * This method performs the action that we want to be done every time the
	 * using only spaces for tabs ability check box status has been changed.
	 */
	public void aSpaceModeCheckBox_actionPerformed()
	{
		edo.setTabSpaceMode(aSpaceModeCheckBox.isSelected());
		repaintPane();
	}

	/**
	 * This method performs the action the we want to be done every time the user
	 * changes the state of the check box that tells us if we want to use the smart
	 * home feature.
	 */
	public void aSmartHomeCheckBox_actionPerformed()
	{
		edo.setSmartHome(aSmartHomeCheckBox.isSelected());
		repaintPane();
	}

	/**
	 * This method performs the action that we want to be done every time the drag
	 * ability check box status has been changed.
	 */
	public void aDragCheckBox_actionPerformed()
	{
		edo.setDragEnabled(aDragCheckBox.isSelected());
		repaintPane();
	}

	/**
	 * This method identifies if the user has checked the check box that decides if
	 * the caret line will be highlighted or not.
	 */
	public void aLineCheckBox_actionPerformed()
	{
		edo.setLine(aLineCheckBox.isSelected());
		repaintPane();
	}

	public void aBracketCheckBox_actionPerformed()
	{
		edo.setBracket(aBracketCheckBox.isSelected());
		repaintPane();
	}

	public void anEOLCheckBox_actionPerformed()
	{
		edo.setEOLMarkers(anEOLCheckBox.isSelected());
		repaintPane();
	}

	/**
	 * This method performs the action the we want to be done every time the user
	 * has changed the markers type combo box
	 */
	private void aLanguagesComboBox_actionPerformed()
	{
		// This value is replaced before it is read, either from selIndex below or from the new
		// selection.
		String marker = EditorOptionCFG2.tokens[EditorOptionCFG2.tokens.length - 1];
		/*
		* If there is a valid selection, then store the old value
		*/
		if (selIndex != -1)
		{
			String extStr = extensionTextField.getText().trim();
			marker = (String)aLanguagesComboBox.elementAt(selIndex);
			// check if an extension string has changed or not
			
			if (!extStr.equals(edo.getExtensionsForTokenMarker(marker)) && !changeFlag) changeFlag = true;
			edo.setExtension(extStr, marker);
		}
		
		selIndex = aLanguagesComboBox.getSelectedItemIndex();
		marker = (String)aLanguagesComboBox.elementAt(selIndex);
		switch (selIndex)
		{
			case 0: // manifest
				anExamplePane.setTokenMarker(new ManifestTokenMarker());
				anExamplePane.setText(
						"Manifest-Version: 1.0 \n" +
						"Bundle-Name: DebuggerBundleDemo \n" +
						"Bundle-Vendor: Example Vendor \n" +
						"Bundle-Version: 1.0 \n" +
						"Bundle-Category: demo \n" +
						"Bundle-Activator: demo.zalnoren.debugger.Test"
				);
				break;
			case 1: // batch file
				anExamplePane.setTokenMarker(new BatchFileTokenMarker());
				anExamplePane.setText(
						"REM This is a simple compilation batch file.\n"+
						"REM Please, set your JDK11HOME system variable\n"+
						"REM before using it\n"+
						"@echo off\n"+
						"if \"%JDK11HOME%\" == \"\" goto nojdk11\n"+
						"%JDK11HOME%\\bin\\javac Program.java\n"+
						"goto end\n"+
						":nojdk11\n"+
						"echo Adjust your JDK11HOME system variable!\n"+
						":end\n"+
						"pause\n"+
						"exit"
				);
				break;
			case 2: // C
				anExamplePane.setTokenMarker(new CTokenMarker());
				anExamplePane.setText("#include <stdio.h>"
              +"\n\nint main()"
              +"\n{"
              +"\n  printf(\"Hello, World!\\n\");"
              +"\n  return 0;"
              +"\n}"
				);
				break;
			case 3: // C++
				anExamplePane.setTokenMarker(new CCTokenMarker());
				anExamplePane.setText("#include <iostream.h>"
              + "\n\ntemplate<class T = char *> class HelloWorld {"
              + "\n  T value;"
              + "\npublic:"
              + "\n  HelloWorld(T info) : value(info) {};"
              + "\n  HelloWorld() : value((char *)\"Hello, World!\\n\") {};"
              + "\n  inline T getValue() {return value;};"
              + "\n};"
              + "\n\ntemplate <class T> void operator <<(ostream &x, HelloWorld<T> &y)"
              + "\n{"
              + "\n  x << y.getValue();"
              + "\n}"
              + "\n"
              + "\nint main()"
              + "\n{"
              + "\n  HelloWorld<> x;"
              + "\n  cout << x;"
              + "\n  return 0;"
              + "\n};"
				);
				break;
			case 4: // HTML
				anExamplePane.setTokenMarker(new HTMLTokenMarker());
				anExamplePane.setText("<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">"
              + "\n\n<!-- Generated by mBedded Builder -->"
              + "\n\n<HTML>"
              + "\n\n  <HEAD>"
              + "\n    <TITLE>Untitled</TITLE>"
              + "\n  </HEAD>"
              + "\n\n  <BODY>"
              + "\n    &nbsp;"
              + "\n  </BODY>"
              + "\n\n</HTML>"
				);
				break;
			case 5: // Java
				anExamplePane.setTokenMarker(new JavaTokenMarker());
				// anExampleText is filled by createStyles, which jbInit runs before this method is
				// first called.
				anExamplePane.setText(anExampleText);
				break;
			case 6: // JavaScript
				anExamplePane.setTokenMarker(new JavaScriptTokenMarker());
				anExamplePane.setText("var date;"
              + "\nvar month;"
              + "\nvar year;"
              + "\nvar isShown = false;"
              + "\nvar day =null;"
              + "\nvar isFirst = true;"
              + "\nvar showCalTimer;"
              + "\n\tfunction showCal(){"
              + "\n\t\tif(isFirst){"
              + "\n\t\t\tsetCal();"
              + "\n\t\t\tisFirst=false;"
              + "\n\t\t}"
              + "\n\t\tif(isShown){"
              + "\n\t\t\tdocument.all.cal.style.top=973;"
              + "\n\t\t\tdocument.all.calHeader.innerHTML = date + \"(\" +  day + \")  \"  +  getMonthName(month) + \"  \" +  year;"
              + "\n\t\t\tisShown =!isShown;"
              + "\n\t\t\tclearTimeout(showCalTimer);"
              + "\n\t\t}"
              + "\n\t\telse{"
              + "\n\t\t\tdocument.all.cal.style.top=833;"
              + "\n\t\t\tdocument.all.calHeader.innerHTML = getMonthName(month) + \"  \" +  year;"
              + "\n\t\t\tisShown =!isShown;"
              + "\n\t\t\tshowCalTimer = setTimeout(\"showCal()\", 2000);"
              + "\n\t\t}"
              + "\n\t}"
				);
				break;
			case 7: // makefile
				anExamplePane.setTokenMarker(new MakefileTokenMarker());
				anExamplePane.setText("N/A");
				break;
			case 8: // patch
				anExamplePane.setTokenMarker(new PatchTokenMarker());
				anExamplePane.setText("N/A");
				break;
			case 9: // properties
				anExamplePane.setTokenMarker(new PropsTokenMarker());
				anExamplePane.setText("BUTTONS_SHOWN=true"
              + "\nMENU_ITEM1_ENABLED=false"
              + "\nMENU_ITEM2_ENABLED=true"
              + "\nMENU_OPTION1_SELECTED=true"
              + "\nCOLOR_RED=192"
              + "\nCOLOR_GREEN=192"
              + "\nCOLOR_BLUE=192"
				);
				break;
			case 10: // shell script
				anExamplePane.setTokenMarker(new ShellScriptTokenMarker());
				anExamplePane.setText("for x in *; do"
              + "\n   ls -la $x"
              + "\ndone"
				);
				break;
			case 11: // TeX
				anExamplePane.setTokenMarker(new TeXTokenMarker());
				anExamplePane.setText("N/A");
				break;
			case 12: // TSQL
				anExamplePane.setTokenMarker(new TSQLTokenMarker());
				anExamplePane.setText("SELECT * FROM Observers_id RIGHT OUTER JOIN Import ON" 
              + "\nObservers_id.Id=Import.Id WHERE F1='ROZ' AND F2=200 AND" 
              + "\nALPHA>=3.783333-0.5/cos(DELTA*3.1415/180)/30 AND"
              + "\nALPHA<=3.783333+0.5/cos(DELTA*3.1415/180)/30 AND DELTA>=24.133333-0.5/2"
              + "\nAND DELTA<=24.133333+0.5/2 ORDER BY F6"
              + "\n"
				);
				break;
			case 13: // XML
				anExamplePane.setTokenMarker(new XMLTokenMarker());
				anExamplePane.setText(xmlText());
				break;
			case 14: // plain text
				anExamplePane.setTokenMarker(new TokenMarker());
				anExamplePane.setText("Readme File:"
              + "\n============"
              + "\nWelcome to our readme section."
              + "\nContents:"
		      + "\n  1) System requirements"
              + "\n  2) Installation"
              + "\n  3) Usage"
              + "\n  4) Technical Support"
				);
				break;
			default:
				anExamplePane.setTokenMarker(new TokenMarker());
				anExamplePane.setText("N/A");
		}
		extensionTextField.setText(edo.getExtensionsForTokenMarker(marker));
		repaintPane();
	}

	/**
	 * Returns the text of the XML example for the Example Pane.
	 * 
	 * @return String, contains the text for the xml example
	 */
	private String xmlText()
	{
		String tmpText = new String("<?xml version=\"1.0\"?>"
          + "\n<scpd xmlns=\"urn:org:service-1-0\">"
          + "\n  <actionList>"
          + "\n    <action>"
          + "\n      <name>standByOff</name>"
          + "\n      <argumentList>"
          + "\n        <argument>"
          + "\n          <name>standby</name>"
          + "\n          <direction>out</direction>"
          + "\n          <relatedStateVariable>standBy</relatedStateVariable>"
          + "\n        </argument>"
          + "\n      </argumentList>"
          + "\n    </action>"
          + "\n  </actionList>"
          + "\n      "
          + "\n  <serviceStateTable>"
          + "\n    <stateVariable>"
          + "\n      <name>standBy</name>"
          + "\n      <dataType>boolean</dataType>"
          + "\n      <defaultValue>false</defaultValue>"
          + "\n    </stateVariable>"
          + "\n  </serviceStateTable>"
          + "\n</scpd>"
		);
		return tmpText;
	}

	/**
	 * Resets changeFlag. Before init, only the reference is stored; init and initOptions pick it
	 * up later. Afterwards the controls are reloaded, and the colour and style of the selected
	 * token element are shown again.
	 */
	public void setOptions(EditorPanelCFG opts)
	{
		options = opts;
		changeFlag = false;
		if (isInited())
		{
			initOptions();
      if (isVisible()) anExamplePane.repaint();
			anElementsComboBox_actionPerformed();
		}
	}
	
	/**
	 * Copies options.edo into the working edo, or resets edo to defaults when options.edo is null,
	 * and then loads every control from edo. options must already be set, because options.edo is
	 * read without a null check. initializing suppresses the handlers and the preview repaints
	 * while the controls are filled, and a single repaintPane runs at the end.
	 */
	private void initOptions()
	{
		initializing = true;
		if (options.edo != null)
		{
			if (edo != null) edo.setOptions(options.edo);
			else edo = new EditorOptionCFG2(options.edo);
		}	else
			if (edo != null) edo.resetOptions();
			else edo = new EditorOptionCFG2();
		aFontSizeScrollField.setValue(edo.getFont().getSize());
		// The gutter maximum is set from the editor font size before the gutter size is loaded
		// below, so the loaded value has to fit under it. For example, an editor font of 12 allows
		// a gutter font of at most 11.
		gutterFontSize.setMaximum(aFontSizeScrollField.getValue() - 1);
		aSpaceModeCheckBox.setSelected(edo.getTabSpaceMode());
		aTabScrollField.setValue(edo.getTabSize());
		tabsOnPaste.setSelected(edo.getTabsOnPaste());
		fontBox.getComboBoxEditor().setValue(edo.getFont());
		anElementsComboBox_actionPerformed();
		// Index 5 is the Java marker in the switch in aLanguagesComboBox_actionPerformed, so every
		// reload shows the Java preview.
		aLanguagesComboBox.setSelectedItemIndex(5);
		// With selIndex at -1, the text still in the extensions field is not saved against any
		// marker. It belongs to the previous load and must not overwrite the freshly copied
		// extensions.
		selIndex = -1;
		aLanguagesComboBox_actionPerformed();
		// selIndex is valid again here, because aLanguagesComboBox_actionPerformed has just set it
		// from the combo selection.
		String marker = (String)aLanguagesComboBox.elementAt(selIndex);
		extensionTextField.setText(edo.getExtensionsForTokenMarker(marker));
		aDragCheckBox.setSelected(edo.getDragEnabled());
		aSmartHomeCheckBox.setSelected(edo.getSmartHome());
		anEOLCheckBox.setSelected(edo.areEOLMarkersShown());		
		aLineCheckBox.setSelected(edo.getLine());
		aBracketCheckBox.setSelected(edo.getBracket());

		Font gFont = new Font(edo.getGutterFont(), edo.getGutterFontStyle(),
        edo.getGutterFontSize());
		gutterFontBox.getComboBoxEditor().setValue(gFont);
		// gutterFontSize has a minimum of 1, so a stored size below 1 is raised to 1 before it is
		// written into the field.
		if (edo.getGutterFontSize() < 1) edo.setGutterFontSize(1); // ensure no exception will occur
		gutterFontSize.setValue(edo.getGutterFontSize());
		gutterBorderWidth.setValue(edo.getGutterBorderWidth());
		gutterWidth.setValue(edo.getGutterWidth());
		lineHighlightInterval.setValue(edo.getGutterLineHighlightInterval());
		( (PColorBox.ColorBoxEditor) colorBox2.getComboBoxEditor())
		.setValue(edo.getLineHighlightGutterColor());
		lineNumberAlignment.setSelectedItemIndex(edo.getLineNumberAlignment());
		lineNumbersPanel.getTitleComponent().setSelected(edo.isLineNumbersEnabled());
		foldLinesPanel.getTitleComponent().setSelected(edo.hasFoldLines());
		collapseAllFolding.setSelected(edo.isCollapseAllFolding());
		rememberFolding.setSelected(edo.isRememberFolding());
		foldTransparency.setSelected(edo.isFoldTransparent());
		((PColorBox.ColorBoxEditor) foldBackground.getComboBoxEditor()).
      setValue(edo.getFoldBackground());

		anExamplePane.setOptions(edo);
		// The enabled state of the line-number and folding controls is derived from the loaded
		// values, not from any check box event.
		lineNumbersSelected(edo.isLineNumbersEnabled());
		foldLinesSelected(edo.hasFoldLines());
		initializing = false;
		isDialogClosed = false;
		repaintPane();
	}

	/**
	 * Returns a current instance of EditorPanelCFG holding the current options.
	 */
	public EditorPanelCFG getOptions()
	{
		return options;
	}

	// action listened
	/**
	 * Tab changed event handler.
	 * If there is a need - store/restore options to/from
	 * the values displayed on all visible components from the new tab.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		panelChanged(tabbedPane.getSelectedIndex());
	}

	/**
	 * Handles a tab switch, and is also called from OKPressed. The first call after OK or after
	 * Cancel finds isDialogClosed set. That call reloads the options from
	 * the stored settings, marks the dialog open and calls itself again, so the second pass takes
	 * the open branch. Returns early until init has built the components.
	 */
	public void panelChanged(int index)
	{
		if (!inited) return;
		selectedPanel = index;
		if (!isDialogClosed)
		{
			initializing = true;
			switch (index)
			{
				// store the gutter width
				case GUTTER_PANEL:
					// The gutter width can be changed on the example pane's row header itself, so
					// it is read back from there into edo and into the field. initializing is set,
					// so the field's setValue does not run gutterWidth_actionPerformed and push
					// the same value back.
					int size = anExamplePane.getRowsHeader().getGutterWidth();
					edo.setGutterWidth(size);
					gutterWidth.setValue(size);
					break;
				default: ;
			}
			initializing = false;
			anExamplePane.setOptions(edo);
			anExamplePane.repaint();
		}
		else
		{
			initOptions();
			isDialogClosed = false;
			panelChanged(index);
		}
	}



	// gutter events
	private void gutterWidth_actionPerformed()
	{
		if (initializing) return;
		int size = gutterWidth.getValue();
		// The new width goes straight to the preview's row header as well as into edo.
		anExamplePane.getRowsHeader().setGutterWidth(size);
		edo.setGutterWidth(gutterWidth.getValue());
		repaintPane();
	}

	private void gutterBorderWidth_actionPerformed()
	{
		if (initializing) return;
		edo.setGutterBorderWidth(gutterBorderWidth.getValue());
		repaintPane();
	}

	private void lineHighlightInterval_actionPerformed()
	{
		edo.setGutterLineHighlightInterval(lineHighlightInterval.getValue());
		repaintPane();
	}

	private void colorBox2_actionPerformed()
	{
		Color aColor = (Color) ( (PColorBox.ColorBoxEditor) 
				colorBox2.getComboBoxEditor()).getValue();		
		edo.setLineHighlightGutterColor(aColor);
		repaintPane();
	}

	private void lineNumberAlignment_actionPerformed()
	{
		edo.setLineNumberAlignment(lineNumberAlignment.getSelectedItemIndex());
		repaintPane();
	}

	private void gutterFontSize_actionPerformed()
	{
		if (initializing) return;
		// fontSizeInit holds back the preview repaint that setting the gutter font box may cause;
		// the repaint happens once at the end.
		fontSizeInit = true;
		int fontSize = gutterFontSize.getValue();
		edo.setGutterFontSize(fontSize);
		Font newFont = new Font(edo.getGutterFont(), 
				edo.getGutterFontStyle(), fontSize);
		gutterFontBox.getComboBoxEditor().setValue(newFont);
		fontSizeInit = false;
		repaintPane();
	}

	private void gutterFontBox_actionPerformed()
	{
		Font font = (Font) gutterFontBox.getComboBoxEditor().getValue();
		if (font != null)
		{
			initializing = true;
			edo.setGutterFont(font.getFamily());
			edo.setGutterFontStyle(font.getStyle());
			int x = font.getSize();
			// the gutter font must stay smaller than the editor font
			if (x >= aFontSizeScrollField.getValue()) x = aFontSizeScrollField.getValue() - 1;
			edo.setGutterFontSize(x);
			gutterFontSize.setValue(x);
			initializing = false;
			repaintPane();
		}
	}
	
	private void fontBox_actionPerformed()
	{
		Font font = (Font) fontBox.getComboBoxEditor().getValue();
		if (font != null)
		{
			// initializing is set so that setting the size field below does not run
			// fontSize_actionPerformed and write the font back again.
			initializing = true;
			// A size of 1 is raised to 2 so that the gutter maximum, editor size minus 1, never
			// drops below the gutter minimum of 1.
			if (font.getSize() == 1)
				font = new Font(font.getFamily(), font.getStyle(), 2);
			edo.setFont(font);
			aFontSizeScrollField.setValue(font.getSize());
			gutterFontSize.setMaximum(aFontSizeScrollField.getValue() - 1);
			initializing = false;
			repaintPane();
		}
	}

	private void lineNumbersSelected(boolean isSelected)
	{
		jLabel3.setEnabled(isSelected);
		lineHighlightInterval.setEnabled(isSelected);
		jLabel7.setEnabled(isSelected);
		colorBox2.setEnabled(isSelected);
		jLabel4.setEnabled(isSelected);
		gutterFontSize.setEnabled(isSelected);
		jLabel5.setEnabled(isSelected);
		gutterFontBox.setEnabled(isSelected);
		jLabel6.setEnabled(isSelected);
		lineNumberAlignment.setEnabled(isSelected);
	}

	private void lineNumbers_actionPerformed()
	{
		boolean isSelected = lineNumbersPanel.getTitleComponent().isSelected();
		edo.setLineNumbersEnabled(isSelected);
		lineNumbersSelected(isSelected);
		repaintPane();
	}

	private void foldLinesSelected(boolean isSelected)
	{
		foldTransparency.setEnabled(isSelected);
		// The folding area color applies only when folding is on and the area is not transparent.
		if (isSelected)
		{
			jLabel8.setEnabled(!foldTransparency.isSelected());
			foldBackground.setEnabled(!foldTransparency.isSelected());
		}
		else
		{
			jLabel8.setEnabled(isSelected);
			foldBackground.setEnabled(isSelected);
		}
		collapseAllFolding.setEnabled(isSelected);
		rememberFolding.setEnabled(isSelected);
	}

	private void foldLines_actionPerformed()
	{
		boolean isSelected = foldLinesPanel.getTitleComponent().isSelected();
		edo.setFoldLines(isSelected);
		foldLinesSelected(isSelected);
		repaintPane();
	}

	private void collapseAllFolding_actionPerformed()
	{
		// Only stored in edo; the preview is not repainted for this option.
		edo.setCollapseAllFolding(collapseAllFolding.isSelected());
	}

	private void rememberFolding_actionPerformed()
	{
		// Only stored in edo; the preview is not repainted for this option.
		edo.setRememberFolding(rememberFolding.isSelected());
	}

	private void foldTransparency_actionPerformed()
	{
		// A transparent folding area has no background, so its color control is disabled while
		// this is checked.
		edo.setFoldTransparency(foldTransparency.isSelected());
		jLabel8.setEnabled(!foldTransparency.isSelected());
		foldBackground.setEnabled(!foldTransparency.isSelected());
		repaintPane();
	}

	private void foldBackground_actionPerformed()
	{
		Color aColor = (Color) ( (PColorBox.ColorBoxEditor) 
				foldBackground.getComboBoxEditor()).getValue();;	
			edo.setFoldBackground(aColor);
			repaintPane();
	}

	// action events
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		String cmd = e.getActionCommand();
		// Objects are matched by identity. The two check panel title boxes have no field of their
		// own, so they are recognised by the action commands set in addSelfAsListener.
		if (obj == aDefaultButton)
			aDefaultButton_actionPerformed();
		else if (obj == anEOLCheckBox)
			anEOLCheckBox_actionPerformed();
		else if (obj == aSpaceModeCheckBox)
			aSpaceModeCheckBox_actionPerformed();
		else if (obj == aSmartHomeCheckBox)
			aSmartHomeCheckBox_actionPerformed();
		else if (obj == aDragCheckBox)
			aDragCheckBox_actionPerformed();
		else if (obj == aLineCheckBox)
			aLineCheckBox_actionPerformed();
		else if (obj == aBracketCheckBox)
			aBracketCheckBox_actionPerformed();
		else if (obj == anElementsComboBox)
			anElementsComboBox_actionPerformed();
		else if (obj == aLanguagesComboBox)
			aLanguagesComboBox_actionPerformed();
		else if (obj == colorBox)
			colorBox_actionPerformed();
		else if (obj == aBoldCheckBox)
			cbBoldItalic_actionPerformed();
		else if (obj == aItalicCheckBox)
			cbBoldItalic_actionPerformed();
		else if (obj == fontBox)
			fontBox_actionPerformed();
		else if (obj == tabsOnPaste)
			tabsOnPaste_actionPerformed();
		else if (obj instanceof PCheckBox && cmd.equals("CMD_LINE_NUMBERS"))
			lineNumbers_actionPerformed();
		else if (obj == colorBox2)
			colorBox2_actionPerformed();
		else if (obj == gutterFontBox)
			gutterFontBox_actionPerformed();
		else if (obj == lineNumberAlignment)
			lineNumberAlignment_actionPerformed();
		else if (obj instanceof PCheckBox && cmd.equals("CMD_FOLD_LINES"))
			foldLines_actionPerformed();
		else if (obj == collapseAllFolding)
			collapseAllFolding_actionPerformed();
		else if (obj == rememberFolding)
			rememberFolding_actionPerformed();
		else if (obj == foldTransparency)
			foldTransparency_actionPerformed();
		else if (obj == foldBackground)
			foldBackground_actionPerformed();
	}

	// adjustment event
	/**
	 * Dispatches the value changes of the scroll number fields, made either by
	 * changing the value in the field itself or by scrolling it.
	 * 
	 * @param e
	 * 
	 *            {@link java.awt.event.AdjustmentEvent}
	 */
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Routes value changes from the scroll number fields to their handlers; sources not listed
		// here are ignored.
		Object obj = e.getSource();
		if (obj == aTabScrollField)
			tabSize_actionPerformed();
		else if(obj == aFontSizeScrollField)
			fontSize_actionPerformed();
		else if (obj == gutterBorderWidth)
			gutterBorderWidth_actionPerformed();
		else if (obj == gutterWidth)
			gutterWidth_actionPerformed();
		else if (obj == lineHighlightInterval)
			lineHighlightInterval_actionPerformed();
		else if (obj == gutterFontSize)
			gutterFontSize_actionPerformed();
	}

	/**
	 * Walks up the parents of c and returns the first PFrame it finds, or null if there is none. c
	 * must not be null.
	 */
	private PFrame getParentFrame(Component c)
	{
		while (true)
		{
			if (c.getParent() == null) return null;
			c = c.getParent();
			if (c instanceof PFrame) return (PFrame) c;
		}
	}

	private void colorBox_actionPerformed()
	{
		Color aColor = (Color)
			( (PColorBox.ColorBoxEditor) colorBox.getComboBoxEditor() ).getValue();
		// The indices follow the order of data[]. Comment sets both COMMENT1 and COMMENT2, and key
		// words set KEYWORD1, KEYWORD2 and LITERAL2. The combo reads back only COMMENT1 and
		// KEYWORD1, so these values must be changed together to stay consistent.
		switch (anElementsComboBox.getSelectedItemIndex())
		{
			case 0: // Background
				edo.setBackgroundColor(aColor);
				break;
			case 1: // comment
				edo.setColorCOMMENT1(aColor);
				edo.setColorCOMMENT2(aColor);
				break;
			case 2: // string
				edo.setColorLITERAL1(aColor);
				break;
			case 3: // key words
				edo.setColorKEYWORD1(aColor);
				edo.setColorKEYWORD2(aColor);
				edo.setColorLITERAL2(aColor);
				break;
			case 4: // primary types
				edo.setColorKEYWORD3(aColor);
				break;
			case 5: // invalid text
				edo.setColorINVALID(aColor);
				break;
			case 6: // plain text
				edo.setForegroundColor(aColor);
				break;
			case 7: // label
				edo.setColorLABEL(aColor);
				break;
			case 8: // caret line
				edo.setLineColor(aColor);
				break;
			case 9: // debug line
				edo.setDebugLineColor(aColor);
				break;
			case 10: // bracket
				edo.setBracketColor(aColor);
				break;
			case 11: // caret
				edo.setCaretColor(aColor);
				break;
			case 12: // selection
				edo.setSelectionColor(aColor);
				break;
		}
		repaintPane();
	}

	private void cbBoldItalic_actionPerformed()
	{
		// Combines the two boxes into an AWT style mask; bold plus italic gives Font.BOLD |
		// Font.ITALIC, which is 3.
		int font_style = (aBoldCheckBox.isSelected() ? Font.BOLD : 0)
		| (aItalicCheckBox.isSelected() ? Font.ITALIC : 0);
		// Only entries 1 to 7 carry a font style. For entry 0 and entries 8 to 12 the boxes are
		// disabled, so no branch is needed.
		switch (anElementsComboBox.getSelectedItemIndex())
		{
			case 1: // comment
				edo.setFontStyleCOMMENT1(font_style);
				edo.setFontStyleCOMMENT2(font_style);
				break;
			case 2: // string
				edo.setFontStyleLITERAL1(font_style);
				break;
			case 3: // key words
				edo.setFontStyleKEYWORD1(font_style);
				edo.setFontStyleKEYWORD2(font_style);
				edo.setFontStyleLITERAL2(font_style);
				break;
			case 4: // primary types
				edo.setFontStyleKEYWORD3(font_style);
				break;
			case 5: // invalid text
				edo.setFontStyleINVALID(font_style);
				break;
			case 6: // plain text
				edo.setFontStyleNULL(font_style);
				break;
			case 7: // label
				edo.setFontStyleLABEL(font_style);
				break;
		}
		repaintPane();
	}

	public PPanel getEditorOptionsPanel()
	{
		return mainEditPanel;
	}

	public PPanel getGutterOptionsPanel()
	{
		return mainGutterPanel;
	}

	/**
	 * Returns null when neither tab page is visible.
	 */
	private PPanel getVisiblePanel()
	{
		if (mainEditPanel.isVisible()) return mainEditPanel;
		if (mainGutterPanel.isVisible()) return mainGutterPanel;
		return null;
	}

	/**
	 * A standalone harness. setOptions runs before setVisible because showing the panel reads the
	 * options.
	 */
	public static void main(String[] args)
	{
		PFrame frame = new PFrame("TEST");
		CEditorOptionsPanel test = new CEditorOptionsPanel();
		EditorPanelCFG x = new EditorPanelCFG(null, null, null);
		x.edo = new EditorOptionCFG2();
		test.setOptions(x);
		test.setVisible(true);
		frame.getContentPane().add(test);
		frame.setSize(570, 500);
		frame.setVisible(true);
	}

}
