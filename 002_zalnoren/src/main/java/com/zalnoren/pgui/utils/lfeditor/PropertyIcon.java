/*
 * Edits one icon property of the look-and-feel editor as a tagged string. The string is empty for
 * no icon, "<Default>" for the built-in icon of the selected property, "<.>" plus a path relative
 * to the selected profile file's directory, or a plain path, and it may be prefixed by "<C>" and
 * the composite flags "<CB>", "<CBG>" and "<CCO>". setValue parses such a string, sets the
 * composite check boxes, loads a preview no larger than 32 pixels on a side and keeps the path
 * part in iconPath. getValue rebuilds the string from iconPath and the current check box states.
 * The change, default and clear buttons all end in setValue, while check box changes redraw the
 * preview through itemStateChanged, and setLFEditor must come before the first setValue, getValue
 * or setButtonsPreferredSize because the lazy init reads the editor.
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

public class PropertyIcon extends PCheckPanel implements ActionListener, ItemListener {
  PPanel preview;
  PButton changeButton, buttonDefault, buttonClear;
  PCheckBox composite, borderCheck, backgroundCheck, opacityCheck;
  PFileChooser chooser;
  /**
   * Preview image from the last setValue, already scaled to at most 32 pixels on its longer side;
   * null after an empty value or a failed default load.
   */
  Image image;
  /**
   * Path part of the current value without any composite flags; getValue puts the flags back in
   * front of it.
   */
  String iconPath;
  /**
   * Resolved path used to find the composite part images; empty for the default icon, and not
   * updated by setValue when no image was loaded.
   */
  String filePath;
  PLabel sizeLabel;
  PTextField pathToFile;
  ImageLoader il;
  LFEditorPanel lfeditor;
  String title;
  private boolean initialized = false;
  /**
   * Lets parsing code set check boxes without itemStateChanged redrawing the preview from a
   * filePath that setValue has not updated yet.
   */
  private boolean shouldProcessItemEvent = true;
  private final static String DEFAULT_TAG = "<Default>";
  /**
   * In a stored value these flags follow "<C>" in the order border, background, opaque, as
   * setCompositeState builds them; getCompositeImagePath finds each by indexOf, so other orders
   * are read too.
   */
  private final static String COMPOSITE_TAG = "<C>";
  private final static String BORDER_NEEDED = "<CB>";
  private final static String BACKGROUND_NEEDED = "<CBG>";
  private final static String COMPONENT_OPAQUE = "<CCO>";
  private final static String UNIT = " pixels";

  public PropertyIcon() {
    super(PGUIResourceManager.getString("LFEditor.PropertyIcon_borderTitle"));
    title = PGUIResourceManager.getString("LFEditor.PropertyIcon_propertyTitle");
  }

  /**
   * Builds the widgets once, on the first call of setValue, getValue or setButtonsPreferredSize;
   * lfeditor must already be set because its button size is read here.
   */
  private void init() {
    // Must be set before setButtonsPreferredSize is called below, which would otherwise call init
    // again and recurse without end.
    initialized = true;
    PPanel topButtonsPanel = new PPanel();
    PPanel ccb = new PPanel(new VerticalFlowLayout());
    PPanel previewPanel = new PPanel(new BorderLayout());
    PLabel icon = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyIcon_iconLabel"));
    PLabel size = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyIcon_sizeLabel"));
    changeButton = new PButton(PGUIResourceManager.getString("LFEditor.PropertyIcon_changeButton"));
    buttonDefault = new PButton(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_defaultButton"));
    buttonClear = new PButton(PGUIResourceManager.getString("LFEditor.PropertyIcon_clearButton"));
    borderCheck = new PCheckBox(PGUIResourceManager.getString("LFEditor.PropertyIcon_borderCheck"));
    backgroundCheck = new PCheckBox(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_backgroundCheck"));
    opacityCheck = new PCheckBox(PGUIResourceManager.getString("LFEditor.PropertyIcon_opacityCheck"));
    sizeLabel = new PLabel();
    preview = new PPanel();
    pathToFile = new PTextField(10);
    // The check panel's title component acts as the composite switch, so toggling it reaches
    // itemStateChanged like the three flag boxes.
    composite = (PCheckBox)getTitleComponent();
    pathToFile.setEditable(false);
    getContainerPanel().setLayout(new GridBagLayout());
    // Preview panel
    preview.setBorder(new BevelBorder(0));
    preview.setBackground(previewPanel.getBackground().darker());
    previewPanel.setBorder(new TitledBorder(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_previewTitle")));
    buttonDefault.setMnemonic(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_defaultButtonMnemonic").charAt(0));
    buttonClear.setMnemonic(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_clearButtonMnemonic").charAt(0));
    changeButton.setMnemonic(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_changeButtonMnemonic").charAt(0));
    composite.setMnemonic(PGUIResourceManager
        .getString("LFEditor.PropertyIcon_borderTitleMnemonic").charAt(0));
    previewPanel.add(preview);
    setButtonsPreferredSize(lfeditor.getButtonsPreferredSize());
    topButtonsPanel.add(changeButton);
    topButtonsPanel.add(buttonDefault);
    topButtonsPanel.add(buttonClear);
    topButtonsPanel.setMinimumSize(topButtonsPanel.getPreferredSize());
    ccb.add(borderCheck);
    ccb.add(backgroundCheck);
    ccb.add(opacityCheck);
    getContainerPanel().add(icon, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.5, 14, 0, new Insets(5, 5, 0, 0), 0, 0));
    getContainerPanel().add(pathToFile, new GridBagConstraints2(1, 0, 2, 1, 0.5, 0.5, 15, 2, new Insets(5, 5, 0, 6), 0, 0));
    getContainerPanel().add(size, new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.5, 12, 0, new Insets(5, 5, 0, 0), 0, 0));
    getContainerPanel().add(sizeLabel, new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.5, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
    getContainerPanel().add(ccb, new GridBagConstraints2(0, 2, 2, 1, 0.5, 0.5, 10, 2, new Insets(5, 5, 0, 0), 0, 0));
    getContainerPanel().add(previewPanel, new GridBagConstraints2(2, 2, 1, 1, 0.5, 0.5, 10, 1, new Insets(5, 5, 0, 5), 0, 0));
    getContainerPanel().add(topButtonsPanel, new GridBagConstraints2(0, 3, 3, 1, 0.5, 0.5, 10, 2, new Insets(5, 5, 0, 5), 0, 0));
    // All buttons and check boxes share this object's two handlers, which tell them apart by event
    // source.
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

  public String getEditorTitle() {
    return title;
  }

  public void setButtonsPreferredSize(Dimension size) {
    if (!initialized) {
      initialized = true;
      init();
    }
    changeButton.setPreferredSize(size);
    buttonDefault.setPreferredSize(size);
    buttonClear.setPreferredSize(size);
  }

  public void setValue(String value) {
    if (!initialized) {
      init();
    }
    // The profile file decides how "<.>" paths resolve: the default entry maps to
    // pguilf.properties in the working directory, the custom entry to the text in the combo
    // editor, and any other entry is used as its own text.
    String profileName = lfeditor.profilesCombo.getSelectedObjects()[0].toString();
    iconPath = "";
    String inst = PGUIUtilities.getSafeSystemProperty("user.dir");
    if (profileName.equals(lfeditor.DEFAULT_COMBO_ELEMENT)) {
      profileName = new StringBuffer().append(inst).append('/').append("pguilf.properties")
          .toString();
    } else if (profileName.equals(lfeditor.CUSTOM_COMBO_ELEMENT)) {
      profileName = lfeditor.profilesCombo.getEditorValue().toString();
    }
    // compute composite state
    if (value.startsWith(COMPOSITE_TAG)) {
      // Strips "<C>" and the flags and sets the boxes from them; "<Default>" and "<.>" survive, so
      // the branches below still see them.
      value = getCompositeImagePath(value);
    } else {
      // A value without "<C>" turns composite off, so the default and clear buttons also drop any
      // composite settings.
      resetCompositeChecks();
    }
    // load image
    if (value.equals("")) {
      image = null;
    } else if (value.startsWith(DEFAULT_TAG)) {
      // The file name comes from the preferences for the property currently selected in the
      // editor; a NullPointerException while loading it leaves no image and shows a warning naming
      // the file.
      String file = PGUIPrefs.getDefaultIconFileName(lfeditor.getSelectedPropertyName());
      try {
        image = new ImageIcon(il.getImage(file)).getImage();
      } catch (NullPointerException e) {
        image = null;
        POptionPane
            .showMessageDialog(
                lfeditor.getTopParent().isVisible() ? lfeditor.getTopParent() : null,
                new StringBuffer()
                    .append(PGUIResourceManager.getString("LFEditor.PropertyIcon_warningFile"))
                    .append(file)
                    .append(
                        PGUIResourceManager
                            .getString("LFEditor.PropertyIcon_warningGIFFileNotFound")).toString(),
                PGUIResourceManager.getString("LFEditor.PropertyIcon_WARNING_TITLE"),
                2);
      }
    } else if (value.startsWith("<.>")) {
      // Resolves against the profile's directory, the text up to and including its last '/';
      // profile /home/u/my.properties with value <.>icons/a.gif loads /home/u/icons/a.gif.
      image = new ImageIcon(new StringBuffer().append(
          profileName.substring(0, profileName.lastIndexOf('/') + 1))
          .append(value.substring(3)).toString()).getImage();
    } else {
      image = new ImageIcon(value).getImage();
    }
    if (image != null) {
      if (value.startsWith("<.>")) {
        filePath = new StringBuffer().append(
            profileName.substring(0, profileName.lastIndexOf('/') + 1)).append(
            value.substring(3)).toString();
        // Shows "." plus the relative part with '/' separators, so <.>/icons/a.gif is shown as
        // ./icons/a.gif.
        pathToFile.setText(new StringBuffer().append(".").append(
            value.substring(3).replace(File.separatorChar, '/')).toString());
      } else if (value.startsWith(DEFAULT_TAG)) {
        // With no file path here, getCompositeImage returns null for the default icon.
        filePath = "";
        pathToFile.setText(value);
      } else {
        filePath = value.replace(File.separatorChar, '/');
        pathToFile.setText(filePath);
      }
      // The size is read before the scaling below, so a 48x24 image reads "48x24 pixels".
      sizeLabel.setText(new StringBuffer().append(image.getWidth(null)).append("x").append(
          image.getHeight(null)).append(UNIT).toString());
    } else {
      pathToFile.setText("");
      sizeLabel.setText("");
    }
    // Fits the longer side to 32 pixels, with -1 keeping the aspect ratio: 64x16 becomes 32x8 and
    // 20x40 becomes 16x32, while images within 32x32 stay as they are.
    if (image != null && (image.getWidth(null) > 32 || image.getHeight(null) > 32)) {
      if (image.getWidth(null) > image.getHeight(null)) {
        image = image.getScaledInstance(32, -1, Image.SCALE_FAST);
      } else {
        image = image.getScaledInstance(-1, 32, Image.SCALE_FAST);
      }
    }
    preview.setBackgroundImage(image);
    // store image path
    if (profileName.equals(new StringBuffer().append(inst).append("/pguilf.properties").toString())) {
      iconPath = value.replace(File.separatorChar, '/');
    } else if (profileName.lastIndexOf('/') != -1
        && value.startsWith(profileName.substring(0, profileName.lastIndexOf('/') + 1))) {
      iconPath = new StringBuffer().append("<.>").append(
          value.substring(
              profileName.substring(0, profileName.lastIndexOf('/') + 1).length()).replace('/',
              File.separatorChar)).toString();
    } else {
      iconPath = value;
    }
    // if composite, draw composite image
    if (composite.isSelected()) {
      // Replaces the single image set above with the ten-part composite built from filePath.
      preview.setBackgroundImage(getCompositeImage(filePath));
    }
  }

  /**
   * The tags come from the check boxes at call time, so toggling them changes the result without
   * another setValue.
   */
  public String getValue() {
    if (!initialized) {
      init();
    }
    return setCompositeState(iconPath);
  }

  /**
   * Prepends in reverse so the result reads "<C><CB><CBG><CCO>path" without the unchecked flags;
   * only border checked gives "<C><CB>path". With composite off the value is returned as is,
   * whatever the flag boxes show.
   */
  private String setCompositeState(String value) {
    if (composite.isSelected()) {
      if (opacityCheck.isSelected()) {
        value = new StringBuffer().append(COMPONENT_OPAQUE).append(value).toString();
      }
      if (backgroundCheck.isSelected()) {
        value = new StringBuffer().append(BACKGROUND_NEEDED).append(value).toString();
      }
      if (borderCheck.isSelected()) {
        value = new StringBuffer().append(BORDER_NEEDED).append(value).toString();
      }
      value = new StringBuffer().append(COMPOSITE_TAG).append(value).toString();
    }
    return value;
  }

  /**
   * Each flag found anywhere is removed once and checks its box, and each missing one clears its
   * box. Item events are held off meanwhile, which is why the three boxes are enabled directly
   * here. For example, "<C><CB><CCO><.>a.gif" checks border and opaque, clears background and
   * returns "<.>a.gif".
   */
  private String getCompositeImagePath(String value) {
    shouldProcessItemEvent = false;
    composite.setSelected(true);
    borderCheck.setEnabled(true);
    backgroundCheck.setEnabled(true);
    opacityCheck.setEnabled(true);
    value = value.substring(COMPOSITE_TAG.length());
    int index;
    if ((index = value.indexOf(BORDER_NEEDED)) != -1) {
      borderCheck.setSelected(true);
      value = new StringBuffer().append(value.substring(0, index)).append(
          value.substring(index + BORDER_NEEDED.length())).toString();
    } else {
      borderCheck.setSelected(false);
    }
    if ((index = value.indexOf(BACKGROUND_NEEDED)) != -1) {
      backgroundCheck.setSelected(true);
      value = new StringBuffer().append(value.substring(0, index)).append(
          value.substring(index + BACKGROUND_NEEDED.length())).toString();
    } else {
      backgroundCheck.setSelected(false);
    }
    if ((index = value.indexOf(COMPONENT_OPAQUE)) != -1) {
      opacityCheck.setSelected(true);
      value = new StringBuffer().append(value.substring(0, index)).append(
          value.substring(index + COMPONENT_OPAQUE.length())).toString();
    } else {
      opacityCheck.setSelected(false);
    }
    shouldProcessItemEvent = true;
    // strip any remaining tags except the default and relative-path markers
    int fromIndex = 0;
    int ltIndex = '<', gtIndex = '>';
    // Other leftover <...> tags are cut out; fromIndex stays put after a cut because the following
    // text now starts there.
    while ((fromIndex = value.indexOf(ltIndex, fromIndex)) != -1) {
      String tag = value.substring(fromIndex, value.indexOf(gtIndex, fromIndex) + 1);
      if (tag.equals(DEFAULT_TAG) || tag.equals("<.>")) {
        fromIndex += tag.length();
      } else {
        value = new StringBuffer().append(value.substring(0, fromIndex)).append(
            value.substring(fromIndex + tag.length())).toString();
      }
    }
    return value;
  }

  /**
   * Builds a composite from ten .gif parts numbered 0 to 9, so /x/btn0.gif yields /x/btn0.gif
   * through /x/btn9.gif, with the current flag states. Returns null for a null path or one without
   * '.', as with the empty filePath of the default icon.
   */
  private CompositeImage getCompositeImage(String path) {
    Image img = null;
    Image imgs[] = new Image[10];
    if (path == null || path.lastIndexOf(".") == -1) {
      return null;
    }
    // the composite parts are named like the file with its last name character replaced by 0..9
    path = path.substring(0, path.lastIndexOf(".") - 1);
    for (int i = 0; i < 10; i++) {
      img = new ImageIcon(new StringBuffer().append(path).append(i).append(".gif").toString())
          .getImage();
      imgs[i] = img;
    }
    return new CompositeImageImpl(imgs, false, borderCheck.isSelected(), backgroundCheck
        .isSelected(), opacityCheck.isSelected());
  }

  /**
   * Clears the flags silently, then turns composite off with events on, so itemStateChanged
   * disables the three boxes and redraws the plain image.
   */
  private void resetCompositeChecks() {
    shouldProcessItemEvent = false;
    borderCheck.setSelected(false);
    backgroundCheck.setSelected(false);
    opacityCheck.setSelected(false);
    shouldProcessItemEvent = true;
    composite.setSelected(false);
  }

  /**
   * Must be called before first use; init and setValue read the editor's button size, profile
   * combo and selected property.
   */
  public void setLFEditor(LFEditorPanel editor) {
    lfeditor = editor;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == changeButton) {
      FileFilter filters[] = {new FileFilter(PGUIResourceManager
          .getString("LFEditor.PropertyIcon_GIF_files"), "gif")};
      chooser = PFileChooser.getInstance(lfeditor.getTopParent() instanceof Frame ? (Frame)lfeditor
          .getTopParent() : null);
      chooser.setFileFilters(filters);
      String[] filepath = chooser.showFileDialog(PGUIResourceManager
          .getString("LFEditor.PropertyIcon_changeIconChooserTitle"), false);
      if (filepath != null) {
        // The profile directory is taken from the path in the combo editor, made canonical where
        // possible and cut at its last separator, falling back to '/' when the platform separator
        // is absent.
        File f = new File(lfeditor.profilesCombo.getEditorValue().toString());
        String path;
        try {
          path = f.getCanonicalPath();
        } catch (IOException ex) {
          path = f.getAbsolutePath();
        }
        int slashIndex = -1;
        slashIndex = path.lastIndexOf(File.separator);
        if (slashIndex > 0) {
          path = path.substring(0, slashIndex);
        } else if ((slashIndex = path.lastIndexOf('/')) > 0) {
          path = path.substring(0, slashIndex);
        }
        // A chosen file inside that directory becomes "<.>" plus the rest, leading separator
        // included: /home/u/icons/a.gif under /home/u gives <.>/icons/a.gif.
        if (filepath[0].startsWith(path + File.separator) || filepath[0].startsWith(path + "/")) {
          filepath[0] = new StringBuffer().append("<.>").append(
              filepath[0].substring(path.length())).toString();
        }
        // Backslashes become '/', so the stored value uses a single separator style.
        char ch[] = filepath[0].toCharArray();
        for (int i = 0; i < filepath[0].length(); i++) {
          if (ch[i] == '\\') {
            ch[i] = '/';
          }
        }
        // Wraps the current composite flags around the path first, so choosing a new file keeps
        // the composite settings once setValue parses them back out.
        iconPath = setCompositeState(String.valueOf(ch));
        setValue(iconPath);
      }
    } else if (source == buttonDefault) {
      // Default and clear pass no "<C>", so both also switch composite off.
      setValue(DEFAULT_TAG);
    } else if (source == buttonClear) {
      setValue("");
    }
  }

  /**
   * Ignores events while parsing code sets the boxes. Toggling composite enables or disables the
   * three flags, and every change then redraws the preview, either as a composite from filePath
   * with the current flags or as the stored plain image.
   */
  public void itemStateChanged(ItemEvent e) {
    if (!shouldProcessItemEvent) {
      return;
    }
    if (e.getSource() == composite) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        borderCheck.setEnabled(true);
        backgroundCheck.setEnabled(true);
        opacityCheck.setEnabled(true);
      } else {
        borderCheck.setEnabled(false);
        backgroundCheck.setEnabled(false);
        opacityCheck.setEnabled(false);
      }
    }
    if (composite.isSelected()) {
      preview.setBackgroundImage(getCompositeImage(filePath));
    } else {
      preview.setBackgroundImage(image);
    }
    preview.revalidate();
    preview.repaint();
  }

  public void updateUI() {
    super.updateUI();
    // preview is null when updateUI runs before init, as during construction; after that the
    // preview keeps a darker shade of this panel's new background.
    if (preview != null) {
      preview.setBackground(getBackground().darker());
    }
  }
}
