/*
 * Edits one icon property of the look-and-feel editor: the icon's path, its pixel size, a preview,
 * and a set of composite-image flags. setValue takes a tagged string and parses it. A leading
 * "<C>" followed by "<CB>", "<CBG>" or "<CCO>" sets the check boxes. "<Default>" loads the
 * property's default icon, "<.>" resolves a path against the profile file's directory, and any
 * other value is used as a file path. getValue rebuilds the tagged string from iconPath and the
 * current check-box state. Components are built lazily by init on the first setValue, getValue or
 * setButtonsPreferredSize, and setLFEditor must come before that because init and setValue read
 * the main panel.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.CompositeImage;
import com.zalnoren.pgui.CompositeImageImpl;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PGUIPrefs;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.BevelBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.images.ImageLoader;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

/**
 * Acts as the listener for its own three buttons and for all four check boxes.
 */
public class PropertyIcon extends PCheckPanel implements ActionListener, ItemListener {

	//UI components
	PPanel preview;
	PButton changeButton, buttonDefault, buttonClear;
	/**
	 * composite is the check panel's title check box, taken in init; the other three are enabled
	 * only while it is selected.
	 */
	PCheckBox composite, borderCheck, backgroundCheck, opacityCheck;
	/**
	 * A chooser is fetched again on each click of the change button, with a parent frame only when
	 * the editor's top parent is a Frame.
	 */
	PFileChooser chooser;

	//misc
	Image image;
	/**
	 * The path as stored, possibly starting with "<.>" or "<Default>" but without composite tags,
	 * which getValue adds back.
	 */
	String iconPath;
	/**
	 * The resolved path that composite frames are loaded from; it is empty for the default icon.
	 */
	String filePath;
	PLabel sizeLabel;
	PTextField pathToFile;
	/**
	 * Used only to load default icons in setValue.
	 */
	ImageLoader il;

	//reference to the main panel
	LFEditorPanel lfeditor;
	String title;

	/** Indicates whether initialization (creating and setting layout of components) has been made */
	private boolean initialized = false;

	/**
	 * Set to false while code sets check boxes itself, so itemStateChanged does not rebuild the
	 * preview halfway through an update.
	 */
	private boolean shouldProcessItemEvent = true;

	private static final String DEFAULT_TAG = "<Default>";
	/**
	 * setCompositeState writes these tags in the order "<C><CB><CBG><CCO>" before the path, and
	 * getCompositeImagePath strips them again.
	 */
	private static final String COMPOSITE_TAG = "<C>";
	private static final String BORDER_NEEDED = "<CB>";
	private static final String BACKGROUND_NEEDED = "<CBG>";
	private static final String COMPONENT_OPAQUE = "<CCO>";

	// measurement unit for size
	private static final String UNIT = " pixels";

	/**
	 * Constructs a new PropertyIcon object.
	 */
	public PropertyIcon() {
		super(PGUIResourceManager.getString("LFEditor.PropertyIcon_borderTitle"));
		title = PGUIResourceManager.getString("LFEditor.PropertyIcon_propertyTitle");
	}

	/**
	 * This method is invoked when a button is clicked.
	 *
	 * @param e the event that triggered calling of this method
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == changeButton) {
			FileFilter ff[] = new FileFilter[1];
			ff[0] = new FileFilter(PGUIResourceManager.getString("LFEditor.PropertyIcon_GIF_files"), "gif");
			// A top parent that is not a Frame gives a null parent frame.
			chooser = PFileChooser.getInstance(lfeditor.getTopParent() instanceof Frame ? (Frame)lfeditor.getTopParent() : (Frame)null);
			chooser.setFileFilters(ff);
			String[] paths = chooser.showFileDialog(PGUIResourceManager.getString(
																       "LFEditor.PropertyIcon_changeIconChooserTitle"
                                                                   ), false);

			// paths is null when the dialog is cancelled, and the property is then left unchanged.
			if(paths != null) {
				String absolutePath;
				// The profile file name is read from the combo's editor text, and its directory
				// becomes the base for relative paths.
				File profile = new File(lfeditor.profilesCombo.getEditorValue().toString());

				try {
					absolutePath = profile.getCanonicalPath();
				} catch(IOException ex) {
					absolutePath = profile.getAbsolutePath();
				}

				// Cuts off the file name. If the platform separator is absent, it falls back to
				// '/', so "/p/lf.properties" still gives "/p".
				int i = absolutePath.lastIndexOf(File.separator);

				if(i > 0) {
					absolutePath = absolutePath.substring(0, i);
				} else {
					int k;
					if((k = absolutePath.lastIndexOf('/'))> 0) {
						absolutePath = absolutePath.substring(0, k);
					}
				}

				// Chosen files below the profile directory are stored relative to it. With
				// "/p/icons/a.gif" this gives "<.>/icons/a.gif". Only files inside that directory match.
				if(paths[0].startsWith(absolutePath + File.separator) || paths[0].startsWith(absolutePath + "/")) {
					paths[0] = "<.>"+paths[0].substring(absolutePath.length());
				}

				//make the path alway contain '/' for path separator
				char[] s = paths[0].toCharArray();

				// Backslashes become '/' so that stored paths look the same on every platform.
				for(i = 0; i < paths[0].length(); i++) {
					if(s[i] == '\\'){
						s[i] = '/';
					}
				}

				// Composite tags are added first, so setValue sees "<C>..." and keeps the flag
				// check boxes instead of resetting them.
				iconPath = setCompositeState(new String(s));
				setValue(iconPath);

			} //end if
			return;
		} else if (o == buttonDefault) {
			// "<Default>" carries no "<C>" tag, so setValue clears the composite check boxes; the
			// same happens for the empty value below.
			setValue(DEFAULT_TAG);
		} else if (o == buttonClear) {
			setValue("");
		}
	}

	/** NOT FOR PUBLIC USAGE */
	private CompositeImage getCompositeImage(String fileName) {
		CompositeImage img = null;
		Image[] images = new Image[10];

		if((fileName != null)&&(fileName.lastIndexOf(".")!=-1)) {
			// Drops the extension and the one character before it, then appends the digits 0 to 9.
			// For example "/i/btn0.gif" gives "/i/btn", and then "/i/btn0.gif" through
			// "/i/btn9.gif".
			String s = fileName.substring(0,fileName.lastIndexOf(".")-1);

			for(int i=0; i<images.length; i++) {
				images[i] = new ImageIcon(s+i+ ".gif").getImage();
			}

			// The three flag check boxes decide how the composite is drawn, and a name without a
			// dot gives null, which leaves the preview without an image.
			return new CompositeImageImpl(images, false, borderCheck.isSelected(), backgroundCheck.isSelected(), opacityCheck.isSelected());

		} else return null;
	}

	/** NOT FOR PUBLIC USAGE */
	private String getCompositeImagePath(String path) {
		int i, k, t = 0;
		String fileTag, s;

		// Selects composite and the three flags quietly, so these settings do not trigger preview
		// rebuilds.
		shouldProcessItemEvent = false;
		composite.setSelected(true);
		borderCheck.setEnabled(true);
		backgroundCheck.setEnabled(true);
		opacityCheck.setEnabled(true);

		// The caller only passes values that start with "<C>".
		path = path.substring(COMPOSITE_TAG.length());

		// Each flag tag is removed wherever it appears. For example "<CB><CCO>/a.gif" sets border
		// and opacity, clears background, and leaves "/a.gif".
		if((i=path.indexOf(BORDER_NEEDED)) != -1) {
			borderCheck.setSelected(true);
			path = path.substring(0,i)+path.substring(i+BORDER_NEEDED.length());
		} else borderCheck.setSelected(false);

		if((k=path.indexOf(BACKGROUND_NEEDED)) != -1) {
			backgroundCheck.setSelected(true);
			path = path.substring(0,k)+path.substring(k+BACKGROUND_NEEDED.length());
		} else backgroundCheck.setSelected(false);

		if((t=path.indexOf(COMPONENT_OPAQUE)) != -1) {
			opacityCheck.setSelected(true);
			path = path.substring(0,t)+path.substring(t+COMPONENT_OPAQUE.length());
		} else opacityCheck.setSelected(false);

		shouldProcessItemEvent = true;

		// strip remaining tags, keeping only the default and relative path tags
		int t1 = 60;
		int t2 = 62;
		int current = 0;
		// Kept tags are skipped by moving current past them. A removed tag leaves current in
		// place, so the next search starts where the tag was.
		while((current = path.indexOf(t1, current))!=-1) {
			fileTag = path.substring(current,path.indexOf(t2, current)+1);
			if(fileTag.equals(DEFAULT_TAG) || fileTag.equals("<.>")) {
				current += fileTag.length();
			} else {
				path = path.substring(0, current)+path.substring(current+fileTag.length());
			}
		}

		return path;
	}

	/**
	 * Returns the title of this instance.
	 *
	 * @return   the title (name)
	 */
	public String getEditorTitle() {
		return title;
	}

	/**
	 * This method is used to access the current value of the current property of some component
	 *
	 * @return the current value of the current property
	 */
	public String getValue() {
		// Ensures the check boxes exist before setCompositeState reads them.
		if(!initialized) init();

		// Re-adds tags from the current check boxes, so toggling a flag changes the returned value
		// without calling setValue again.
		return setCompositeState(iconPath);
	}

	private void init() {
		// set first, so the call of setButtonsPreferredSize below does not run init again
		initialized = true;
		PPanel buttonsPanel = new PPanel();
		PPanel compositePanel = new PPanel(new VerticalFlowLayout());
		PPanel previewPanel = new PPanel(new BorderLayout());
		PLabel labelIcon = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyIcon_iconLabel"));
		PLabel labelSize = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyIcon_sizeLabel"));
		changeButton = new PButton(PGUIResourceManager.getString("LFEditor.PropertyIcon_changeButton"));
		buttonDefault = new PButton(PGUIResourceManager.getString("LFEditor.PropertyIcon_defaultButton"));
		buttonClear = new PButton(PGUIResourceManager.getString("LFEditor.PropertyIcon_clearButton"));
		borderCheck = new PCheckBox(PGUIResourceManager.getString("LFEditor.PropertyIcon_borderCheck"));
		backgroundCheck = new PCheckBox(PGUIResourceManager.getString("LFEditor.PropertyIcon_backgroundCheck"));
		opacityCheck = new PCheckBox(PGUIResourceManager.getString("LFEditor.PropertyIcon_opacityCheck"));

		sizeLabel = new PLabel();

		preview = new PPanel();
		pathToFile = new PTextField(10);

		// The check panel's own title check box serves as the composite switch.
		composite = getTitleComponent();

		pathToFile.setEditable(false);

		this.getContainerPanel().setLayout(new GridBagLayout());

		//set colors
		preview.setBorder(new BevelBorder(0));
		preview.setBackground(previewPanel.getBackground().darker());
		previewPanel.setBorder(new TitledBorder(PGUIResourceManager.getString("LFEditor.PropertyIcon_previewTitle")));

		buttonDefault.setMnemonic(PGUIResourceManager.getString("LFEditor.PropertyIcon_defaultButtonMnemonic").charAt(0));
		buttonClear.setMnemonic(PGUIResourceManager.getString("LFEditor.PropertyIcon_clearButtonMnemonic").charAt(0));
		changeButton.setMnemonic(PGUIResourceManager.getString("LFEditor.PropertyIcon_changeButtonMnemonic").charAt(0));
		composite.setMnemonic(PGUIResourceManager.getString("LFEditor.PropertyIcon_borderTitleMnemonic").charAt(0));

		previewPanel.add(preview);

		// Needs lfeditor to be set. Because initialized is already true, this call does not start
		// init again.
		setButtonsPreferredSize(lfeditor.getButtonsPreferredSize());
		buttonsPanel.add(changeButton);
		buttonsPanel.add(buttonDefault);
		buttonsPanel.add(buttonClear);

		buttonsPanel.setMinimumSize(buttonsPanel.getPreferredSize());

		compositePanel.add(borderCheck);
		compositePanel.add(backgroundCheck);
		compositePanel.add(opacityCheck);

		this.getContainerPanel().add(labelIcon, new GridBagConstraints2(0, 0, 1, 1, .5, .5, 14, 0, new Insets(5,5,0,0), 0, 0));
		this.getContainerPanel().add(pathToFile, new GridBagConstraints2(1, 0, 2, 1, .5, .5, 15, 2, new Insets(5,5,0,6), 0, 0));
		this.getContainerPanel().add(labelSize, new GridBagConstraints2(0, 1, 1, 1, .5, .5, 12, 0, new Insets(5,5,0,0), 0, 0));
		this.getContainerPanel().add(sizeLabel, new GridBagConstraints2(1, 1, 1, 1, .5, .5, 18, 0, new Insets(5,5,0,5), 0, 0));
		this.getContainerPanel().add(compositePanel, new GridBagConstraints2(0, 2, 2, 1, .5, .5, 10, 2, new Insets(5,5,0,0), 0, 0));
		this.getContainerPanel().add(previewPanel, new GridBagConstraints2(2, 2, 1, 1, .5, .5, 10, 1, new Insets(5,5,0,5), 0, 0));
		this.getContainerPanel().add(buttonsPanel, new GridBagConstraints2(0, 3, 3, 1, .5, .5, 10, 2, new Insets(5,5,0,5), 0, 0));


		changeButton.addActionListener(this);
		buttonDefault.addActionListener(this);
		buttonClear.addActionListener(this);

		composite.addItemListener(this);
		borderCheck.addItemListener(this);
		backgroundCheck.addItemListener(this);
		opacityCheck.addItemListener(this);

		preview.setBackgroundImageDrawStyle(3);

		il = new ImageLoader();

		initialized = true;
	}

	/**
	 * Called whenever an event occurs for the composite check boxes, enabling or disabling some components and repainting the preview panel.
	 * @see PCheckBox
	 * @param e  the fired event
	 */
	public void itemStateChanged(ItemEvent e) {
		// Programmatic changes made while the flag is off are ignored here.
		if(!shouldProcessItemEvent) return;
		if(e.getSource() == composite) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				borderCheck.setEnabled(true);
				backgroundCheck.setEnabled(true);
				opacityCheck.setEnabled(true);
			} else {
				borderCheck.setEnabled(false);
				backgroundCheck.setEnabled(false);
				opacityCheck.setEnabled(false);
			}
		}
		// Runs for any of the four boxes. A flag change builds a new composite from filePath with
		// the new flags, and unselecting composite shows the single image again.
		if(composite.isSelected()) {
			preview.setBackgroundImage(getCompositeImage(filePath));
		} else {
			preview.setBackgroundImage(image);
		}
		preview.revalidate();
		preview.repaint();
	}

	private void resetCompositeChecks() {
		// The flags are cleared quietly. Only the composite change runs with events on, so its
		// handling can disable the flags and restore the plain preview.
		shouldProcessItemEvent = false;
		borderCheck.setSelected(false);
		backgroundCheck.setSelected(false);
		opacityCheck.setSelected(false);
		shouldProcessItemEvent = true;
		composite.setSelected(false);
	}

	/**
	 * Sets the preferred size of the change, default and clear buttons, initializing the panel first if needed.
	 * @see PButton
	 * @param maxSize  the preferred size which will be set
	 */
	public void setButtonsPreferredSize(Dimension maxSize) {
		// When called from outside before init, this builds the components first; init itself then
		// calls this method once with the main panel's size.
		if(!initialized) {
			initialized = true;
			init();
		}
		changeButton.setPreferredSize(maxSize);
		buttonDefault.setPreferredSize(maxSize);
		buttonClear.setPreferredSize(maxSize);
	}

	private String setCompositeState(String path) {
		if(composite.isSelected()) {
			// The tags are prepended in reverse, so border plus background on "/a.gif" gives
			// "<C><CB><CBG>/a.gif". Flags are ignored while composite is unselected.
			if(opacityCheck.isSelected()) path = COMPONENT_OPAQUE + path;
			if(backgroundCheck.isSelected()) path = BACKGROUND_NEEDED + path;
			if(borderCheck.isSelected()) path = BORDER_NEEDED + path;

			path = COMPOSITE_TAG + path;
		}
		return path;
	}

	/**
	 * Sets the <CODE>LFEditorPanel</CODE> as a reference to the main panel. It is used for accessing certain properties of the main panel.
	 * @see LFEditorPanel
	 * @param lfeditor  the main panel
	 */
	public void setLFEditor(LFEditorPanel lfeditor) {
		this.lfeditor = lfeditor;
	}

	/**
	 * This method is used to set the current value of the current property.
	 *
	 * @param value the new value
	 */
	public void setValue(String value) {
		if(!initialized) init();

		// The selected profile decides the base directory for "<.>" paths.
		String profileData = lfeditor.profilesCombo.getSelectedObjects()[0].toString();

		iconPath = "";
		String pguiDir = PGUIUtilities.getSafeSystemProperty("user.dir");
		// The default profile maps to "pguilf.properties" in user.dir, and a custom profile uses
		// the path typed into the combo.
		if(profileData.equals(lfeditor.DEFAULT_COMBO_ELEMENT)) {
			profileData = pguiDir+'/'+"pguilf.properties";
		} else if(profileData.equals(lfeditor.CUSTOM_COMBO_ELEMENT)) {
			profileData = lfeditor.profilesCombo.getEditorValue().toString();
		}

		// Parsing the tags also syncs the check boxes, so that getValue returns the same tags
		// later.
		if(value.startsWith(COMPOSITE_TAG)) {
			value = getCompositeImagePath(value);
		} else {
			this.resetCompositeChecks();
		}

		if(value.equals("")) {
			image = null;
		} else if(value.startsWith(DEFAULT_TAG)) {
			// If the default icon is missing, the NullPointerException is caught, the image is
			// cleared and a warning is shown. The dialog is parented to the top parent only when
			// that window is visible.
			String propname = PGUIPrefs.getDefaultIconFileName(lfeditor.getSelectedPropertyName());

			try {
				image = new ImageIcon(il.getImage(propname)).getImage();
			} catch(NullPointerException ne) {
				image = null;
				Object pthMessage = lfeditor.getTopParent().isVisible() ? lfeditor.getTopParent() : null;
				StringBuffer message = new StringBuffer(String.valueOf(PGUIResourceManager.getString("LFEditor.PropertyIcon_warningFile"))).
					append(propname).
					append(PGUIResourceManager.getString("LFEditor.PropertyIcon_warningGIFFileNotFound"));

				POptionPane.showMessageDialog((Container)pthMessage, message.toString(), PGUIResourceManager.getString("LFEditor.PropertyIcon_WARNING_TITLE"), POptionPane.WARNING_MESSAGE);
			}
		} else if(value.startsWith("<.>")) {
			// A "<.>" value is joined after the profile path up to and including its last '/',
			// using the text after the three-character tag.
			image = new ImageIcon(profileData.substring(0,profileData.lastIndexOf('/')+1) + value.substring(3)).getImage();
		} else {
			image = new ImageIcon(value).getImage();
		}

		// The path field shows "." plus the relative part, the raw tag for the default icon, or
		// the absolute path with '/' separators. The size label shows the size before any scaling,
		// for example "64x48 pixels".
		if(image!=null) {
			if(value.startsWith("<.>")) {
				filePath = profileData.substring(0,profileData.lastIndexOf('/')+1) + value.substring(3);
				pathToFile.setText("."+value.substring(3).replace(File.separatorChar,'/'));
			} else if(value.startsWith(DEFAULT_TAG)) {
				filePath = "";
				pathToFile.setText(value);
			} else {
				filePath = value.replace(File.separatorChar,'/');
				pathToFile.setText(filePath);
			}
			sizeLabel.setText(image.getWidth(null)+"x"+image.getHeight(null)+UNIT);
		} else {
			pathToFile.setText("");
			sizeLabel.setText("");
		}

		// A width or height of -1 keeps the aspect ratio, so a 64x48 image becomes 32x24 and a
		// 40x80 image becomes 16x32.
		if( image!=null && ( image.getWidth(null)>32 || image.getHeight(null)>32) ) {//scale bigger images to fit 32x32
			if(image.getWidth(null)>image.getHeight(null)) {
				image = image.getScaledInstance(32 , -1, 2);
			} else {
				image = image.getScaledInstance(-1, 32 , 2);
			}
		}

		preview.setBackgroundImage(image);

		// Under the default profile the value is kept as given, with '/' separators. Otherwise a
		// value inside the profile directory is stored relative to it: with profile
		// "/p/lf.properties", "/p/icons/a.gif" becomes "<.>icons/a.gif" with platform separators.
		if(profileData.equals(pguiDir+"/"+"pguilf.properties")) {
			iconPath = value.replace(File.separatorChar,'/');
		} else if(profileData.lastIndexOf('/') != -1 &&
			value.startsWith(profileData.substring(0,profileData.lastIndexOf('/')+1))) {
			iconPath = "<.>"+value.substring(profileData.substring(0,profileData.lastIndexOf('/')+1).length()).replace('/',File.separatorChar);
		} else {
			iconPath = value;
		}

		// When composite is set, the preview shows the composite built from filePath instead of
		// the single scaled image set above.
		if(composite.isSelected()) preview.setBackgroundImage(getCompositeImage(filePath));

	}

    public void updateUI() {
        super.updateUI();
        if (preview != null) {
            // Darkens this panel's background, as init does. Before init, preview is null and
            // nothing happens.
            preview.setBackground(getBackground().darker());
        }
    }
}
