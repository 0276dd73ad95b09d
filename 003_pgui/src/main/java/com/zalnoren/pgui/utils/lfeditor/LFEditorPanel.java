/*
 * Edits look-and-feel profiles stored as INI-style property files. The left tree lists the
 * sections and keys of iniFile, and the right panel shows an editor suited to the type of the
 * selected key. The combo at the top switches between three kinds of entry: entry 0 creates a new
 * profile, the last entry is the default pguilf.properties in the working directory, and saved
 * profile paths sit between them. Edits reach iniFile through propertyListChanged, which has to
 * run before the selection, the profile or the file changes; it uses lastSection, lastProperty and
 * the type code in propertyFlag. When the user leaves a profile, a duplicate of iniFile is stored
 * in profilesHash, tagged with the CHANGED section if it was modified, until performAction saves
 * or discards it. init must run before any other method.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.LookAndFeel;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUILF;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTitledPanel;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectableImpl;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.io.IniSection;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
  * LFEditorPanel component class
  *
  */
public class LFEditorPanel extends PPanel implements ActionListener, MouseListener,
  TreeSelectionListener, ItemListener, CellEditorListener, LookAndFeelListener   {

  /**
   * Border
   */
  TitledBorder componentBorder;
  /**
   * Border
   */
  TitledBorder propertyBorder;
  /**
   * Border title
   */
  String propertyTitle;
  /**
   * Holds the tree scroll pane; parseIni sets its preferred width to the tree's preferred width
   * plus 100 pixels.
   */
  PPanel leftPanel;
  /**
   * Right side of the split pane; holds at most one property editor at a time, swapped in by
   * updatePanels and valueChanged.
   */
  PPanel editorPanel;
  PScrollPane componentPane;
  /**
   * PropertyBoolean editor
   */
  PropertyBoolean booleanEditor;
  /**
   * PropertyColor editor
   */
  PropertyColor colorEditor;
  /**
   * PropertyFont editor
   */
  PropertyFont fontEditor;
  /**
   * PropertyInsets editor
   */
  PropertyInsets insetsEditor;
  /**
   * PropertyInteger editor
   */
  PropertyInteger integerEditor;
  /**
   * PropertyString editor
   */
  PropertyString stringEditor;
  /**
   * PropertyIcon editor
   */
  PropertyIcon iconEditor;
  /**
   * PropertyImpl editor
   */
  PropertyImpl implEditor;
  /**
   * PropertyRecycler editor
   */
  PropertyRecycler recyclerEditor;
  /**
   * PropertyImageStyle editor
   */
  PropertyImageStyle imageStyleEditor;
  /**
   * PropertyBorder editor
   */
  PropertyBorder borderEditor;
  /**
   * Last section
  */
  String lastSection;
  /**
   * Last property
   */
  String lastProperty;
  /**
   * Property flag
   */
  String propertyFlag;

  /**
   * Content of the profile now shown. The tree mirrors its sections except the custom-profiles
   * list and the CHANGED marker. loadFile replaces it with the cached copy from profilesHash when
   * one exists for the combo text.
   */
  IniFile iniFile;
  /**
   * Implementation hash
   */
  Hashtable implHash;
   /**
    * Profile hash
    */
  Hashtable profilesHash;
  /**
   * Profiles combo
   */
  PComboBox profilesCombo;
    /**
       * set by the listener for the profile combo to the old profile to which the iniFile was assigned.
       */
    private String oldProfile;
  /**
   * Active profile
   */
  private String activeProfile;
  /**
   * Cleared around programmatic changes to the profile combo, so that itemStateChanged neither
   * stores nor loads a profile for them.
   */
  boolean shouldProcessItemEvent = true;
  /**
   * Stays true until readCustomProfiles has filled the combo once from the custom-profiles
   * section; init and reinit set it again.
   */
  boolean firstTimeShown;
  /**
   * Save button
   */
  PButton saveB;
  /**
   * Delete button
   */
  PButton deleteB;
  /**
   * Browse button
   */
  PButton browseB;
  /**
   * Profiles panel
   */
  PTitledPanel profilesP;
  /**
   * The tree component
   */
  PTree componentTree;
  /**
   * The tree model
   */
  TreeModelImpl treeModel;
  /**
   * The tree root
   */
  TreeNodeImpl root;
  /**
   * The renderer
   */
  LFEditorTreeRenderer treeRenderer;
  /**
   * Popup menu
   */
  PPopupMenu treePopup;
  /**
   * Menu item
   */
  PMenuItem removeComponentItem;
  /**
   * Menu item
   */
  PMenuItem removePropItem;
  /**
   * Menu
   */
  PMenu addComponentMenu;
  /**
   * Menu
   */
  PMenu addPropMenu;
  /**
   * Menu item
   */
  PMenuItem removeAllComponentsItem;
  /**
   * Menu item
   */
  PMenuItem removeAllPropsItem;
  /**
   * Menu item
   */
  PMenuItem addAllComponentsItem;
  /**
   * Menu item
   */
  PMenuItem addAllPropsItem;


    /**
     * OK event command.
     */
  public static final String LFEDITOR_OK = "LFEDITOR_OK";
    /**
     * Update event command.
     */
  public static final String LFEDITOR_UPDATE = "LFEDITOR_UPDATE";
    /**
     * Cancel even command.
     */
    public static final String LFEDITOR_CANCEL = "LFEDITOR_CANCEL";
  /**
   * Command
  */
    private final String ADD_PROP_COMMAND = "add_property";
  /**
   * Command
   */
    private final String ADD_COMP_COMMAND = "add_component";

  /**
   * These names are matched against iniFile sections and against the catalog in allSections.
   * UI_IMPLEMENTATIONS stands for catalog row 0, which has no name cell.
   */
  final String UI_IMPLEMENTATIONS = "UI Implementations";
    /**
     * Section of the default file that lists profile paths. The selected profile has the value
     * FULL and the others are commented keys.
     */
    final String CUSTOM_PROFILES = "Custom profiles";
  /**
   * Keys in this section are free-form names with integer capacity values, so getTypeForName gives
   * them type 7 without a catalog lookup.
   */
  final String RECYCLER_CAPACITIES = "Recycler capacities";
    /**
     * Prefix for paths relative to the working directory, as written to the custom-profiles
     * section and to activeProfile, for example <.>/themes/x.properties. getNameForCombo turns it
     * back into ./themes/x.properties.
     */
    static final String RELATIVE = "<.>";
    /**
     * Value that marks the selected profile in the custom-profiles section; any other value makes
     * readCustomProfiles ask the user before loading it.
     */
    private final String FULL = "FULL";

  /**
   * Read from resources in init. The custom and default combo texts identify entry 0 and the last
   * entry, and the delete action refuses both.
   */
  private String WARNING_TITLE;
  String CUSTOM_COMBO_ELEMENT;
  String DEFAULT_COMBO_ELEMENT;

  /**
   * Appended to profile names that lack it. getNameForCombo, the delete action and
   * itemStateChanged compare it without regard to case.
   */
  private final String PROP_TAG = ".properties";
  /**
   * Dummy section name.
   */
  private final String CHANGED = "!@#$%^&*CHANGED";
  /**
   * Set by every edit to iniFile and cleared by loading or saving. itemStateChanged turns it into
   * a CHANGED section on the stored copy, and loadFile reads it back from that marker.
   */
  private boolean isCurrentProfileChanged = false;

  /**
   * Input paths may use either slash, but names produced by getNameForCombo use only SEPARATOR.
   */
  final String SLASH = "/";
  final String B_SLASH = "\\";
  final char SEPARATOR = '/';
  /**
   * Demensions of the buttons from the lfeditor
   */
  private Dimension buttonsPreferredSize;
  /**
   * Top-level container found in addNotify; it owns every dialog and the file chooser.
   */
  Container topParent;
  /**
   * String Array with all sections and their properties.
   */
  String[][] allSections;
  /**
   * Stops checkName from running again while its own warning dialog, or the one in saveIniInFile,
   * takes focus away from the combo editor.
   */
  private boolean isCheckingName = false;

  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    if (source == saveB) {
      // The last combo entry is the default profile. Saving it runs the full update, which also
      // writes every other changed profile and the custom-profiles list.
      if (profilesCombo.getSelectedItemIndex() == -1) return;
        if( profilesCombo.getSelectedItemIndex() == profilesCombo.getModel().size()-1 ) {
            performAction( LFEditorPanel.LFEDITOR_UPDATE );
            return;
        }
      // Any other entry, including entry 0, becomes a real file once saved, so it can be deleted
      // afterwards.
      if (!deleteB.isEnabled()) deleteB.setEnabled(true);
      saveButtonPressed();
    } else if (source == deleteB) {
      int index = profilesCombo.getSelectedItemIndex();
      if (index == -1) return;
      String name = profilesCombo.getModel().elementAt(index).toString();
      // The new-profile slot and the default file cannot be deleted.
      if (name.equals(DEFAULT_COMBO_ELEMENT) || name.equals(CUSTOM_COMBO_ELEMENT)) return;
      propertyListChanged();
      if (!name.toLowerCase().endsWith(PROP_TAG)) name = name + PROP_TAG;
      int remFile = POptionPane.showConfirmDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_deleteFromDiskMessage"), WARNING_TITLE, POptionPane.YES_NO_OPTION);
      if(remFile == POptionPane.YES_OPTION) new File(name).delete();
      // Item events are off during the removal, so removing the entry does not switch profile by
      // itself. oldProfile is cleared before the default is selected, so itemStateChanged does not
      // store the deleted content back into profilesHash.
      shouldProcessItemEvent = false;
      profilesCombo.removeElementAt(index);
      shouldProcessItemEvent = true;
      if (oldProfile != null) profilesHash.remove(oldProfile);
      oldProfile = null;
      profilesCombo.setSelectedItemIndex(profilesCombo.getModel().size() - 1);
      profilesCombo.setEditable(false);
      // Rewrites the custom-profiles list without the deleted entry.
      updateDefaultCP();
    } else if (source == browseB) {
        propertyListChanged();
        PFileChooser filechooser = PFileChooser.getInstance((topParent instanceof Frame) ? ((Frame)topParent) : null);
        FileFilter[] fileFilters = new FileFilter[1];
        fileFilters[0] = new FileFilter(PGUIResourceManager.getString("LFEditor.LFEditorPanel_propertyFileType"), "properties");
        filechooser.setFileFilters(fileFilters);
        String []filenames = filechooser.showFileDialog(PGUIResourceManager.getString("LFEditor.LFEditorPanel_choosePropertiesFile"), false);
        if (filenames == null || filenames.length<1) return;
        // The chosen path is normalized; for example /work/themes/x with working directory /work
        // becomes ./themes/x.properties.
        filenames[0] = getNameForCombo(filenames[0]);
        if (new File(filenames[0]).exists()) {
            // With forceWarning set, any equal entry counts, the selected one included. A result
            // of -2 means the user declined, and nothing changes.
            int index = getIndexInCombo(filenames[0], true);
        if (index == -1) {
            // A new file goes in at index 1, just after the new-profile slot. Selecting it fires
            // itemStateChanged, which loads the file.
            profilesCombo.getModel().insertElementAt(filenames[0], 1);
            profilesCombo.setSelectedItemIndex(1);
        } else
            if(index > -1) profilesCombo.setSelectedItemIndex(index);
        } else {
        // A path that does not exist yet becomes a new profile. Selecting entry 0 keeps the
        // current iniFile content, the chosen name then replaces the generated one, and
        // saveButtonPressed writes the file and adds it to the combo.
        profilesCombo.setSelectedItemIndex(0);
            profilesCombo.getComboBoxEditor().setValue(filenames[0]);
        saveButtonPressed();
        }
    } else if (source == removePropItem) {
      removeSelectedProperty();
    } else if (source == removeAllPropsItem) {
      /* Remove all properties */
      TreeNode node = componentTree.getSelectionModel().getSelectedNode();
      // Deleting key 0 once for each key counted at the start empties the section, comment lines
      // included.
      node.removeAllChildren();
      treeModel.nodeStructureChanged(node);
      IniSection sect = iniFile.getSection(node.getNodeData().toString(), true);
      int count = sect.getKeyCount();
      for (; count > 0 ; count--) sect.deleteKey(0);
    if (sect.getName().equals(UI_IMPLEMENTATIONS)) implHash.clear();
      // propertyFlag is cleared so the editor's value is not written back under a key that no
      // longer exists.
      propertyFlag = null;
      if ( !isCurrentProfileChanged ) isCurrentProfileChanged = true;
    } else if (source == removeComponentItem) {
      /* Remove selected component */
      TreeNode node = componentTree.getSelectionModel().getSelectedNode();
      treeModel.removeNodeFromParent(node);
      iniFile.deleteSection(node.getNodeData().toString(), true);
      if ( !isCurrentProfileChanged ) isCurrentProfileChanged = true;
    } else if (source == removeAllComponentsItem) {
      /* Remove all components */
      int result = POptionPane.showConfirmDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_removeAllSectionsWarning"), PGUIResourceManager.getString("LFEditor.LFEditorPanel_removeAllSectionsTitle"), POptionPane.YES_NO_OPTION);
      if (result != POptionPane.YES_OPTION) return;
      root.removeAllChildren();
      treeModel.nodeStructureChanged(root);
      // Deletes section 0 once for each section present at the start. This also removes the
      // custom-profiles and CHANGED sections, which the tree does not show.
      for (int i=iniFile.getSectionCount(); i>0; i--) {
    iniFile.deleteSection(iniFile.getSection(0));
      }
        if ( !isCurrentProfileChanged ) isCurrentProfileChanged = true;
    }
    else if (source == addAllComponentsItem) {
      /* Add all components */
      addComponents(null, addComponentMenu);
    } else if (source == addAllPropsItem) {
      addPropertiesForNode(componentTree.getSelectionModel().getSelectedNode(), null, addPropMenu);
    }

    // Menu items built by setComponentMenu and setPropMenuForComponent carry these commands, and
    // their text is the section or property name to add.
    String command = ev.getActionCommand();
    if (command.equals(ADD_COMP_COMMAND)) {
      addComponents(((PMenuItem)source).getText(), null);
    } else if (command.equals(ADD_PROP_COMMAND)) {
      addPropertiesForNode(componentTree.getSelectionModel().getSelectedNode(),
         ((PMenuItem)source).getText(), null);
    }
  }

  /**
   * With nodeName null, adds each visible item of topMenu and stops at the first hidden one,
   * because setComponentMenu keeps the visible items at the front. Otherwise it adds only
   * nodeName. Each section goes into the tree at its sorted position, and an empty section is
   * inserted into iniFile at that same index.
   */
  private void addComponents(String nodeName, PMenu topMenu) {
    int ind;
    if (nodeName == null) {
      int count = addComponentMenu.getItemCount();
      for (int i = 0; i < count; i ++) {
        PMenuItem item = (PMenuItem)topMenu.getItem(i);
        if (!item.isVisible()) break;
        String sectName = item.getText();
        ind = getIndexInNode(root, sectName, 0, root.getChildCount());
        treeModel.insertNodeInto(new TreeNodeImpl(sectName), root, ind);
        iniFile.insertSection(new IniSection(sectName), ind);
      }
    } else {
      ind = getIndexInNode(root, nodeName, 0, root.getChildCount());
      treeModel.insertNodeInto(new TreeNodeImpl(nodeName), root, ind);
      iniFile.insertSection(new IniSection(nodeName), ind);
    }
    if ( !isCurrentProfileChanged ) isCurrentProfileChanged = true;
  }

  /**
   * Adds an implementation key to the UI implementations section. Here the value goes only into
   * implHash. It reaches iniFile when the selection change below calls propertyListChanged with
   * propertyFlag 9, lastSection and lastProperty set. If the name already exists, existsInNode
   * selects that node and nothing is added.
   */
  public void addImpl(String propName) {
    TreeNode parent = componentTree.getSelectedNode();
    // The selected node may be the section or one of its keys; in both cases the key is added to
    // the section.
    if (parent.getParent() != root) parent = parent.getParent();
    if (existsInNode(parent, propName)) return;
    lastProperty = propName;
    propertyFlag = "9";
    String value = implEditor.getValue();
    implHash.put(lastProperty, value);
    TreeNodeImpl inserted = new TreeNodeImpl(propName);
    treeModel.insertNodeInto(inserted, parent, getIndexInNode(parent, propName, 0, parent.getChildCount()));
  componentTree.selectNode(inserted);
  componentTree.makeVisible(inserted);
  componentTree.scrollNodeToVisible(inserted);
  }

  /**
   * Looks up the top container once the panel joins a hierarchy, because only then does
   * getTopParent reach the window.
   */
  public void addNotify() {
    super.addNotify();
    topParent = getTopParent();
  }

  /**
   * Adds one property (mName), or each visible item of topMenu, to the section node parent. Each
   * gets an empty value and its sorted tree position, and the same rule about visible items at the
   * front applies as in addComponents.
   */
  private void addPropertiesForNode(TreeNode parent, String mName, PMenu topMenu) {
    if (mName == null) {
      int count = topMenu.getItemCount();
      String section = parent.getNodeData().toString();
      for (int i = 0; i < count; i++) {
        PMenuItem item = (PMenuItem)topMenu.getItem(i);
        if (!item.isVisible()) break;
        String name = item.getText();
        treeModel.insertNodeInto(new TreeNodeImpl(name),
         parent, getIndexInNode(parent, name, 0, parent.getChildCount()));
        iniFile.getSection(section, true).setValue(name, "");
      }
    } else {
      treeModel.insertNodeInto(new TreeNodeImpl(mName),
         parent, getIndexInNode(parent, mName, 0, parent.getChildCount()));
      iniFile.getSection(parent.getNodeData().toString(), true).setValue(mName, "");
    }
    if ( !isCurrentProfileChanged ) isCurrentProfileChanged = true;
  }

  /**
   * Adds a recycler capacity key and writes the capacity now shown in recyclerEditor straight into
   * iniFile. An empty name is ignored, and an existing name is only selected.
   */
  public void addRecycler(String propName) {
    if (propName.equals("")) return;
    propertyFlag = "7";
    TreeNode parent = componentTree.getSelectedNode();
    if (parent.getParent() != root) parent = parent.getParent();
    if (existsInNode(parent, propName)) return;
    lastProperty = propName;
    iniFile.getSection(RECYCLER_CAPACITIES, true).addKey(lastProperty, String.valueOf(recyclerEditor.getValue()));
    TreeNodeImpl inserted = new TreeNodeImpl(propName);
    treeModel.insertNodeInto(inserted, parent, getIndexInNode(parent, propName, 0, parent.getChildCount()));
    componentTree.selectNode(inserted);
    componentTree.makeVisible(inserted);
    componentTree.scrollNodeToVisible(inserted);
    isCurrentProfileChanged = true;
  }

  /**
   * Builds the node for one section, with its non-comment keys in sorted order, then attaches it
   * to root at its sorted position. For the UI implementations section, the key and value at every
   * index are also copied into implHash, which getUIImplValue checks before the catalog defaults.
   */
  private void buildPropertyList(String section) {
    TreeNode mainSection = new TreeNodeImpl(section);
      IniSection is = iniFile.getSection(section, true);
      int count = is.getKeyCount();
      for (int i=0; i<count; i++) {
          if (is.isComment(i)) continue;
        String name = is.getKey(i);
        treeModel.insertNodeInto(new TreeNodeImpl(name),
           mainSection, getIndexInNode(mainSection, name, 0, mainSection.getChildCount()));
      }
      if (is.getName().equals(UI_IMPLEMENTATIONS)) {
        for (int i=0; i<count; i++) implHash.put(is.getKey(i), is.getValue(i));
      }
    treeModel.insertNodeInto(mainSection, root, getIndexInNode(root, section, 0, root.getChildCount()));
  }
  /**
   * Runs when the combo editor loses focus. When the combo is editable and the typed name has no
   * '/', the user is warned and the name is normalized; for example x becomes ./x.properties
   * inside the working directory. The new-profile slot text is left alone.
   */
  final void checkName() {
      String s = profilesCombo.getEditorValue().toString();
    if ( !isCheckingName && s.indexOf(SEPARATOR) == -1 &&
    !s.equals(CUSTOM_COMBO_ELEMENT) && profilesCombo.isEditable() ) {
      isCheckingName = true;
      POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningIncorrectFileName"), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
      profilesCombo.getComboBoxEditor().setValue(getNameForCombo(s));
      isCheckingName = false;
    }
  }
  /**
  * Changes an event when the cell editor changes canceled.
  * This method not is supported
  * @param e the event.
  */
  public void editingCanceled(ChangeEvent e) {
  }
  /**
  * Changes an event when the cell editor changes stop.
  * @param e the event.
  */
  public void editingStopped(ChangeEvent e) {
  // Committing a name in the combo editor saves the current profile under it, unless nothing is
  // selected or the editor still shows the new-profile slot text.
  if (profilesCombo.getSelectedItemIndex() != -1 && !profilesCombo.getEditorValue().toString().equals(CUSTOM_COMBO_ELEMENT)) saveButtonPressed();
  }
  /* Check if node exists in the subtree of the node */
  private boolean existsInNode(TreeNode node, String name) {
    // Scans only the direct children. On a match it selects and reveals that node. propertyFlag is
    // cleared first, so the selection change does not write the editor's current value under the
    // previous key.
    Enumeration children = node.children();
    TreeNode child;
    while (children.hasMoreElements()) {
      child = (TreeNode)children.nextElement();
      if (child.getNodeData().toString().equals(name)) {
        if (componentTree.getSelectedNode() != child) {
      propertyFlag = null;
      componentTree.selectNode(child);
    }
      componentTree.makeVisible(child);
      componentTree.scrollNodeToVisible(child);
        return true;
      }
    }
    return false;
  }

  public String getActiveProfile() {
    return activeProfile;
  }

  /**
   * Returns a Dimension which is the buttons preferred size.
   */
  public Dimension getButtonsPreferredSize() {
    return buttonsPreferredSize;
  }

  /**
   * Returns a Vector of the custom profiles.
   */
  public Vector getCustomProfiles() {
    // Reads the custom-profiles list directly from pguilf.properties in the working directory, not
    // from iniFile. Uncommented keys go to the front, in reverse order. Commented keys are
    // appended with their first two characters dropped. An unreadable file or a missing section
    // gives an empty vector.
    Vector v = new Vector();
    IniFile is = new IniFile();
    String path = PGUIUtilities.getSafeSystemProperty("user.dir");
    File file = new File(path+File.separator+"pguilf.properties");
    try {
      is.load(file);
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return v;
    }
    IniSection section = is.getSection(CUSTOM_PROFILES, false);
    if (section != null) {
      int i, c = section.getKeyCount();
      for(i=0; i<c; i++) {
      if (section.isComment(i)) continue;
      if (section.isCommentedKey(i)) v.addElement(section.getKey(i).substring(2));
      else v.insertElementAt(section.getKey(i), 0);
    }
      return v;
    } else return v;
  }

  /**
   * Looks for name among entries 1 to the last, the default included, and skips the selected entry
   * unless forceWarning is set. On a match the user is asked: No gives -2, any other answer gives
   * the matching index. -1 means no match.
   */
  private int getIndexInCombo(String name, boolean forceWarning) {
    Vector elements = profilesCombo.getModel().getElements();
    int loaded = forceWarning ? -1 : profilesCombo.getSelectedItemIndex();
    for (int i=1; i<elements.size(); i++)
      if ( loaded != i && elements.elementAt(i).toString().equals(name)) {
      int result = POptionPane.showConfirmDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_duplicatedProfileError"), WARNING_TITLE, POptionPane.YES_NO_OPTION);
      return (result == POptionPane.NO_OPTION) ? -2 : i;
    }
    return -1;
  }

  /**
   * Binary search between l and r for the insertion point that keeps the children sorted by
   * String.compareTo; l+r >> 1 parses as (l+r)/2. For children a, c, e and name d: mid 1 (c < d)
   * moves the range to 2..3, mid 2 (e is not < d) narrows it to 2..2, so the result is 2. An equal
   * name is placed before the existing one.
   */
  private int getIndexInNode(TreeNode parent, String name, int l, int r) {
    if (l == r) return l;
    int mid = l+r >> 1;
    if (parent.getChildAt(mid).getNodeData().toString().compareTo(name) < 0) return getIndexInNode(parent, name, mid+1, r);
    return getIndexInNode(parent, name, l, mid);
  }
  /**
  * Returns the profile file name as shown in the combo box: with '/' separators,
  * the ".properties" suffix and relative to the working directory when possible.
  * @param name the profile name or path.
  */
  private String getNameForCombo(String name) {
    // The default entry's text is returned unchanged while the default is selected.
    if (name.equals(DEFAULT_COMBO_ELEMENT) &&
    profilesCombo.getSelectedItemIndex() == profilesCombo.getModel().size()-1) return name;

    // <.> becomes . followed by a separator, so both <.>/a and <.>a become ./a.
    if (name.startsWith(RELATIVE)) {
      String mName = name.substring(3);
      if ( mName.startsWith(SLASH) || mName.startsWith(B_SLASH) ||
      mName.startsWith(File.separator) ) name = "."+mName;
      else name = "."+File.separator+mName;
    }

    name = name.replace(File.separatorChar, SEPARATOR);
    if (!name.toLowerCase().endsWith(PROP_TAG)) name = name + PROP_TAG;

    File file = new File(name);
    String workPath = PGUIUtilities.getSafeSystemProperty("user.dir");
    String canonicalWorkPath = workPath;
    String name2 = null;
    // Canonical paths resolve . and .., so a file under the working directory can be shown
    // relative to it. If that fails, the absolute path is used and the working path stays as
    // given.
    try {
      canonicalWorkPath = new File(workPath).getCanonicalPath();
      name2 = file.getCanonicalPath();
    } catch (IOException ioEx) {
      name2 = file.getAbsolutePath();
    }
    // With working directory /work, themes/x gives /work/themes/x.properties, shown as
    // ./themes/x.properties; a file elsewhere keeps its absolute path.
    if (canonicalWorkPath != null && name2.startsWith(canonicalWorkPath + File.separator))
      name2 = "." +name2.substring(canonicalWorkPath.length());
    name2 = name2.replace(File.separatorChar, SEPARATOR);
    return name2;
  }

  public PComboBox getProfilesCombo(){
      return this.profilesCombo;
  }

  public String getSelectedPropertyName() {
    String name = "";
    TreeNode node = componentTree.getSelectedNode();
    // Returns an empty string when nothing is selected or a section node is selected; only key
    // nodes, two levels below the hidden root, count.
    if (node != null && node.getParent() != root) name = node.getNodeData().toString();
    return name;
  }

  public Container getTopParent() {
    Container parent = null, child = this;
    // Follows getParent upward and returns the last non-null container.
    while (child != null) {
      parent = child;
      child = ((Component)child).getParent();
    }
    return parent;
  }

  public String getTypeForName(String section, String name) {
    int i, j, length;
    String result = null;
  // Type codes choose the editor in updatePanels and the writer in propertyListChanged: 1 color, 2
  // boolean, 3 integer, 4 font, 5 image style, 6 string, 7 recycler, 8 insets, 9 implementation,
  // 10 icon, 11 border. Catalog rows from 1 hold the section name followed by name/type pairs, so
  // only odd indices are compared as names.
  if (section.equals(UI_IMPLEMENTATIONS)) result = "9";
  else if (section.equals(RECYCLER_CAPACITIES)) result = "7";
  else for (i=1, length = allSections.length; i<length; i++) {
    if (allSections[i][0].equals(section)) {
      for (j=1, length = allSections[i].length; j<length; j+=2) {
    if (allSections[i][j].equals(name)) {
      result = allSections[i][j+1];
      break;
    }
      }
      break;
    }
  }
    // An unknown section or key gives 0, meaning no editor.
    return (result != null ? result : "0");
  }
  String getUIImplValue(String name) {
    // A value loaded or added in this profile takes precedence. Otherwise the catalog default from
    // row 0 is used, which stores name/value pairs starting at index 0. Returns null if neither
    // has the name.
    if (implHash.get(name) != null) return implHash.get(name).toString();
    for (int i=0, length = allSections[0].length; i<length; i+=2)
      if (allSections[0][i].equals(name)) return allSections[0][i+1];
    return null;
  }

    public void init() {

    // Labels and combo texts come from resources, so CUSTOM_COMBO_ELEMENT and
    // DEFAULT_COMBO_ELEMENT are valid only from here on.
    propertyTitle = PGUIResourceManager.getString("LFEditor.LFEditorPanel_propEditorBorderTitle");
    componentBorder = new TitledBorder(PGUIResourceManager.getString("LFEditor.LFEditorPanel_compBorderTitle"));
    propertyBorder = new TitledBorder(propertyTitle);

    DEFAULT_COMBO_ELEMENT = PGUIResourceManager.getString("LFEditor.LFEditorPanel_defaultComboElement");
    CUSTOM_COMBO_ELEMENT = PGUIResourceManager.getString("LFEditor.LFEditorPanel_customComboElement");
    WARNING_TITLE = PGUIResourceManager.getString("LFEditor.PropertyIcon_WARNING_TITLE");

    leftPanel = new PPanel();
    root = new TreeNodeImpl();
    treeModel = new TreeModelImpl(root);
    componentTree = new PTree(treeModel);
    treeRenderer = new LFEditorTreeRenderer(this);
    componentTree.setEditable(false);
    componentTree.setRootVisible(false);
    componentTree.setCellRenderer(treeRenderer);
    componentTree.addTreeSelectionListener(this);
    componentTree.addMouseListener(this);
    ToolTipManager.sharedInstance().registerComponent(componentTree);

    treePopup = new PPopupMenu();
    removeComponentItem = new PMenuItem(PGUIResourceManager.getString("LFEditor.LFEditorPanel_removeComponentItemText"));
    removePropItem = new PMenuItem(PGUIResourceManager.getString("LFEditor.LFEditorPanel_removePropertyItemText"));
    removeAllComponentsItem = new PMenuItem(PGUIResourceManager.getString("LFEditor.LFEditorPanel_removeAllComponentsItemText"));
    removeAllPropsItem = new PMenuItem(PGUIResourceManager.getString("LFEditor.LFEditorPanel_removeAllPropertiesItemText"));
    addAllComponentsItem = new PMenuItem(PGUIResourceManager.getString("LFEditor.LFEditorPanel_addAllComponentsItemText"));
    addAllPropsItem = new PMenuItem(PGUIResourceManager.getString("LFEditor.LFEditorPanel_addAllPropertiesItemText"));
    addPropMenu = new PMenu(PGUIResourceManager.getString("LFEditor.LFEditorPanel_addPropertyMenuText"));
    addComponentMenu = new PMenu(PGUIResourceManager.getString("LFEditor.LFEditorPanel_addComponentMenuText"));

    removePropItem.addActionListener(this);
    removeComponentItem.addActionListener(this);
    removeAllComponentsItem.addActionListener(this);
    removeAllPropsItem.addActionListener(this);
    addAllComponentsItem.addActionListener(this);
    addAllPropsItem.addActionListener(this);

    treePopup.add(removePropItem);
    treePopup.add(removeComponentItem);
    treePopup.add(removeAllComponentsItem);
    treePopup.add(addComponentMenu);
    treePopup.add(addAllComponentsItem);
    treePopup.addSeparator();
    treePopup.add(removeAllPropsItem);
    treePopup.add(addPropMenu);
    treePopup.add(addAllPropsItem);
    // The popup starts in section mode; showPopupMenu switches between the remove-property item at
    // index 0 and all the other items.
    removePropItem.setVisible(false);

    // When the current look and feel is not a PGUILF, a separate instance is initialized only to
    // obtain the catalog of sections and typed properties.
    LookAndFeel plaf = UIManager.getLookAndFeel();
    PGUILF pgui = null;
    if (plaf instanceof PGUILF) pgui = (PGUILF) plaf;
    else {
      pgui = new PGUILF();
      pgui.initialize();
      pgui.initClassDefaults(pgui.getDefaults());
    }
    allSections = pgui.getAllSections();

    componentPane = new PScrollPane(componentTree);
    editorPanel = new PPanel();
    editorPanel.setLayout(new BorderLayout());
    PSplitPane splitPane = new PSplitPane(PSplitPane.HORIZONTAL_SPLIT);
    iniFile = new IniFile();

    saveB = new PButton(PGUIResourceManager.getString("LFEditor.LFEditorPanel_saveButton"));
    saveB.setMnemonic(PGUIResourceManager.getString("LFEditorPanel.saveMnemonic").charAt(0));
    deleteB = new PButton(PGUIResourceManager.getString("LFEditor.LFEditorPanel_deleteButton"));
    deleteB.setMnemonic(PGUIResourceManager.getString("LFEditorPanel.deleteMnemonic").charAt(0));
    browseB = new PButton(PGUIResourceManager.getString("LFEditor.LFEditorPanel_browseButton"));
    browseB.setMnemonic(PGUIResourceManager.getString("LFEditorPanel.browseMnemonic").charAt(0));
    profilesP = new PTitledPanel(PGUIResourceManager.getString("LFEditor.LFEditorPanel_profilesPanelTitle"));
    // The editor override calls checkName each time the typed profile name loses focus.
    profilesCombo = new PComboBox(
      new ComboBoxEditorImpl() {
            public void focusLost(FocusEvent evt) {
                checkName();
            }
      }, null, null
    );
    // The combo layout used throughout: entry 0 is the new-profile slot, the last entry is the
    // default file, and profile paths sit between them. These entries are added before the item
    // listener is registered, so they trigger no load.
    profilesCombo.getModel().addElement(CUSTOM_COMBO_ELEMENT);
    profilesCombo.getModel().addElement(DEFAULT_COMBO_ELEMENT);
    profilesCombo.setSelectedItemIndex(1);
    ((ComboBoxItemSelectableImpl)profilesCombo.getRollDownElement()).setMaintainSelection(true);
    deleteB.setEnabled(false);
    profilesCombo.setEditable(false);

    // Sets the shared button size, which the color, icon and recycler editors also receive when
    // they are created.
    setButtonsPreferredSize(new Dimension(100, 25));

    profilesP.getContainerPanel().setLayout(new GridBagLayout());
    profilesP.getContainerPanel().add(profilesCombo, new GridBagConstraints2(0, 0, 3, 1, 0.5, 0.5, GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    Container p = new PPanel();
    p.setLayout(new FlowLayout());
    p.add(saveB);
    p.add(deleteB);
    p.add(browseB);
    profilesP.getContainerPanel().add(p, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.5, GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(0, 0, 0, 0), 0, 0));

    setLayout(new BorderLayout());
    setLayout(new GridBagLayout());
    this.add(profilesP, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(splitPane, new GridBagConstraints2(0, 1, 1, 1, 0.9, 0.9, GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    leftPanel.setLayout(new BorderLayout());
    leftPanel.add(componentPane);
    splitPane.setLeft(leftPanel);
    splitPane.setRight(editorPanel);
    implHash = new Hashtable();
  profilesHash = new Hashtable();

  // Listeners are attached only now, after the combo and the buttons are in their initial state.
  profilesCombo.addItemListener(this);
    profilesCombo.getComboBoxEditor().addCellEditorListener(this);
  saveB.addActionListener(this);
  deleteB.addActionListener(this);
  browseB.addActionListener(this);
  UIManager.addLookAndFeelListener(this);
  // firstTimeShown must be true before loadFile, so that readCustomProfiles fills the combo from
  // the default file's custom-profiles section.
  updateUI();
  firstTimeShown = true;
  loadFile();
  validate();
  repaint();
  }

  private void initBooleanEditor() {
    // Each editor is created the first time a property of its type is shown. The color, icon and
    // recycler editors also receive this panel and the shared button size.
    booleanEditor = new PropertyBoolean();
  }
  private void initBorderEditor() {
    borderEditor = new PropertyBorder(this);
  }
  private void initColorEditor() {
    colorEditor = new PropertyColor();
    colorEditor.setLFEditor(this);
    colorEditor.setButtonsPreferredSize(buttonsPreferredSize);
  }
  private void initFontEditor() {
    fontEditor = new PropertyFont();
  }
  private void initIconEditor() {
    iconEditor = new PropertyIcon();
    iconEditor.setLFEditor(this);
    iconEditor.setButtonsPreferredSize(buttonsPreferredSize);
  }
  private void initImageStyleEditor() {
    imageStyleEditor = new PropertyImageStyle();
  }
  private void initImplEditor() {
    implEditor = new PropertyImpl();
    implEditor.setLFEditor(LFEditorPanel.this);
  }
  private void initInsetsEditor() {
    insetsEditor = new PropertyInsets();
  }
  private void initIntegerEditor() {
    integerEditor = new PropertyInteger();
  }
  private void initRecyclerEditor() {
    recyclerEditor = new PropertyRecycler();
    recyclerEditor.setLFEditor(LFEditorPanel.this);
    recyclerEditor.setButtonsPreferredSize(buttonsPreferredSize);
  }
  private void initStringEditor() {
    stringEditor = new PropertyString();
  }

    /**
     * Verifies if there exists some changes in the current profile or in
     * profiles loaded in memory.
     * @return true if there are changes, otherwise - false.
     */
  public boolean isChanged() {
        // Writes the shown editor's value first, so an unsaved edit counts. If the current profile
        // is unchanged, updateDefaultCP may still tag the default file's copy when the combo list
        // differs from its custom-profiles section; any cached profile that carries CHANGED then
        // makes the result true.
        propertyListChanged();
        if(  isCurrentProfileChanged ) return true;
        updateDefaultCP();
        Enumeration profiles = profilesHash.elements();
        while( profiles.hasMoreElements() ) if( ((IniFile)profiles.nextElement()).getSection( CHANGED, false ) != null ) {
            return true;
        }
        return false;
    }
  public void itemStateChanged(ItemEvent ie) {
    if (!shouldProcessItemEvent) return;
      propertyListChanged();
      int index = profilesCombo.getSelectedItemIndex();
      // With no selection, the default is assumed.
      String newProfile = index == -1 ? DEFAULT_COMBO_ELEMENT : profilesCombo.getEditorValue().toString();

  // The profile being left is stored as a duplicate under its name, tagged CHANGED when modified,
  // so that returning to it later restores the unsaved edits through loadFile.
  if( oldProfile != null ) {
            if( isCurrentProfileChanged ) iniFile.addSection( new IniSection(CHANGED) );
            profilesHash.put( oldProfile, iniFile.duplicate() );
        }
        String workPath = PGUIUtilities.getSafeSystemProperty("user.dir").replace(File.separatorChar, SEPARATOR);
      // Default entry: loadFile with no argument reads pguilf.properties, or uses the copy cached
      // under the default entry's text.
      if (index == profilesCombo.getModel().size()-1) {
    profilesCombo.setEditable(false);
      deleteB.setEnabled(false);
    loadFile();
  } else if (index == 0) {
    profilesCombo.setEditable(true);
        Vector v = profilesCombo.getModel().getElements();
        String newName = getNameForCombo(PGUIResourceManager.getString("LFEditor.LFEditorPanel_myProfile"));
        String wPathSep = workPath+"/";
        String relative = "./";
        String propPos = ".properties";
        int i = 1;
        // Each candidate is also checked with the working path or ./ in front and with the suffix
        // appended, since entries may have any of these forms.
        while (v.contains(newName) ||
         v.contains(wPathSep+newName) ||
         v.contains(relative+newName) ||
         v.contains(wPathSep+newName+propPos) ||
         v.contains(relative+newName+propPos))
      newName = getNameForCombo(PGUIResourceManager.getString("LFEditor.LFEditorPanel_myProfile")+
    PGUIResourceManager.getString("LFEditor.LFEditorPanel_openBracket")+(i++)+
    PGUIResourceManager.getString("LFEditor.LFEditorPanel_closeBracket"));
    // Item events are off so that setting the generated text does not trigger another switch.
    shouldProcessItemEvent = false;
        profilesCombo.setEditorValue(newName);
    shouldProcessItemEvent = true;
    oldProfile = newName;
    deleteB.setEnabled(false);
      } else if (index > 0) {
    profilesCombo.setEditable(true);
      if (profilesCombo.getEditorValue().toString().trim().equals("")) return;
    String name = "";
      if (profilesCombo.getEditorValue().toString().lastIndexOf(SEPARATOR) != -1) name = profilesCombo.getEditorValue().toString();
      else name = workPath + '/' + profilesCombo.getEditorValue().toString();
    if (!name.toLowerCase().endsWith(PROP_TAG)) name = name + PROP_TAG;
      loadFile(name);
        deleteB.setEnabled(true);
      }
    profilesCombo.repaint();
  }
  public void loadFile() {
        // A null stream stands for the default file.
        loadFile( (InputStream)null);
  }
  public void loadFile(File file) {
    // A file that cannot be opened is reported, and its combo entry is removed with item events
    // off (unless it is entry 0). The default is then selected, which loads it through
    // itemStateChanged.
    FileInputStream is = null;
    if (file != null) {
      try {
  is = new FileInputStream(file);
      } catch (FileNotFoundException ex) {
        POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningFileNotLoaded")+" "+file.getAbsolutePath(), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
        int index = profilesCombo.getSelectedItemIndex();
        if (index != 0 && index != profilesCombo.getModel().size()) {
          shouldProcessItemEvent = false;
          profilesCombo.getModel().removeElementAt(index);
          shouldProcessItemEvent = true;
        }
        profilesCombo.setSelectedItemIndex(profilesCombo.getModel().size() - 1);
              return;
      }
  }
  loadFile( is );
  }
  public void loadFile(InputStream is) {
    // The current event filter queue is set to null while loading and restored on each exit path
    // below.
    PComponent.EventFilterQueue old_queue = PComponent.getCurrentEventFilterQueue();
    PComponent.setCurrentEventFilterQueue(null);
    // A null stream stands for pguilf.properties opened relative to the working directory.
    boolean isDefault = is == null;
    if (is == null) {
      try {
        is = new FileInputStream("pguilf.properties");
      } catch (FileNotFoundException ex) {
        POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningStreamNotLoaded"), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
        PComponent.setCurrentEventFilterQueue(old_queue);
        return;
      }
    }

        Object obj;

        // A copy cached under the combo text takes precedence over the stream, which is then only
        // closed. The copy's CHANGED section, if present, restores isCurrentProfileChanged.
        if ((obj = profilesHash.get(profilesCombo.getEditorValue())) == null) {
            try {
                iniFile.load( is );
            } catch (IOException ex) {
                POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningStreamNotLoaded"), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
                // A read error falls back to selecting the default entry.
                profilesCombo.setSelectedItemIndex(profilesCombo.getModel().size() - 1);
                PComponent.setCurrentEventFilterQueue(old_queue);
                return;
            } finally {
                closeStream(is);
            }
            isCurrentProfileChanged = false;
        } else {
            closeStream(is);
            iniFile = (IniFile)obj;
            isCurrentProfileChanged = iniFile.getSection( CHANGED, false ) != null;
        }



  // A section count of -1 is treated as a corrupt file, and the default file is loaded instead,
  // unless it is the default file itself.
  if(iniFile.getSectionCount() == -1 ){
      POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningPropertiesFileCorrupted"), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
      if (!isDefault) loadFile();
      PComponent.setCurrentEventFilterQueue(old_queue);
      return;
  }
  // readCustomProfiles acts only on the first load after init or reinit. parseIni then rebuilds
  // the tree and records the combo text as oldProfile.
  readCustomProfiles();
    parseIni();
    PComponent.setCurrentEventFilterQueue(old_queue);
  }
  private void closeStream(InputStream is) {
    // Errors on close are ignored.
    try {
      is.close();
    } catch (IOException ex) {
    }
  }
  public void loadFile(String name) {
    // A null name gives a null File, which loadFile(File) passes on as a null stream, so the
    // default file is loaded.
    File f = null;
    if(name!=null) f = new File(name);
    loadFile(f);
  }
    public void loadFile( URL url ) {
        PComponent.EventFilterQueue old_queue = PComponent.getCurrentEventFilterQueue();
        PComponent.setCurrentEventFilterQueue(null);
        InputStream is = null;
            // If the URL cannot be opened, a warning is shown and the null stream makes loadFile
            // read the default file instead.
            if (url != null) {
                try {
                    is = url.openStream();
                } catch ( IOException ex ) {
                POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningURLNotLoaded")+" "+url.toString(), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
                }
            }
            loadFile( is );
        PComponent.setCurrentEventFilterQueue(old_queue);
    }
  public void lookAndFeelChanged(LookAndFeelEvent event) {
    // Only editors that have been created and are not currently displayable are refreshed here;
    // the editor now on screen is skipped.
    if (booleanEditor != null && !booleanEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(booleanEditor);
    if (colorEditor != null && !colorEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(colorEditor);
    if (fontEditor != null && !fontEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(fontEditor);
    if (insetsEditor != null && !insetsEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(insetsEditor);
    if (integerEditor != null && !integerEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(integerEditor);
    if (stringEditor != null && !stringEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(stringEditor);
    if (iconEditor != null && !iconEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(iconEditor);
    if (implEditor != null && !implEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(implEditor);
    if (recyclerEditor != null && !recyclerEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(recyclerEditor);
    if (imageStyleEditor != null && !imageStyleEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(imageStyleEditor);
    if (borderEditor != null && !borderEditor.isDisplayable()) PGUIUtilities.updateComponentTreeUI(borderEditor);
  }
  public void mouseClicked(MouseEvent e) {
    // The popup trigger is checked on press, release and click, because platforms report it on
    // different mouse events.
    if (e.isPopupTrigger()) {
      showPopupMenu(e);
      e.consume();
    }
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopupMenu(e);
      e.consume();
    }
  }
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopupMenu(e);
      e.consume();
    }
  }

  private void parseIni() {
    // Collects the section names first and skips the custom-profiles list and the CHANGED marker,
    // so the tree shows only editable sections.
    Vector sections = new Vector();
  // Clearing propertyFlag keeps the previous editor's value from being written into the newly
  // loaded content.
  propertyFlag = null;
    for (int i=0; i<iniFile.getSectionCount(); i++) {
      IniSection sect = iniFile.getSection(i);
      if(!sect.getName().equals(CUSTOM_PROFILES) && !sect.getName().equals(CHANGED))
    sections.addElement(sect.getName());
    }
    root.removeAllChildren();
    treeModel.nodeStructureChanged(root);
    for (int i=0; i<sections.size(); i++) {
      buildPropertyList(sections.elementAt(i).toString());
    }
    leftPanel.setPreferredSize(new Dimension(componentTree.getPreferredSize().width + 100, 0));
        // Records the shown combo text as the name under which itemStateChanged stores this
        // content when another profile is chosen.
        oldProfile = profilesCombo.getEditorValue(). toString();
  }
  private int[] parseMultipleInts(String value, int count) {
    // Splits on commas into exactly count ints. Missing values stay 0, values that are not numbers
    // become 0, and extra values are ignored. For count 3, "255,0,x" gives 255, 0, 0 and "10,20"
    // gives 10, 20, 0.
    int[] result = new int[count];
    int i = 0;
    StringTokenizer st = new StringTokenizer(value, ",");
    while (st.hasMoreTokens() && i <count) {
      try {
        result[i] = Integer.parseInt(st.nextToken());
      } catch (NumberFormatException nfe) {
        result[i] = 0;
      }
      i++;
    }
    return result;
  }

    /**
     * Realize the commands defined by the LFEditorPanel.
     * @param command the event command.
     */
    public void performAction( String command ) {
        if( command.equals( LFEditorPanel.LFEDITOR_UPDATE ) ) {
      propertyListChanged();
            int index = profilesCombo.getSelectedItemIndex();
            // The shown profile is saved only if it was modified. Its cached copy, if any, loses
            // the CHANGED marker so that saveAllChanged does not write it again.
            if (index != -1 && isCurrentProfileChanged ) {
                saveButtonPressed();
                isCurrentProfileChanged = false;
                Object obj = null;
                if ((obj = profilesHash.get(profilesCombo.getModel().elementAt(index))) != null ) {
                    ((IniFile)obj).deleteSection(CHANGED, false);
                }
            }
            // Next, the custom-profiles list is refreshed and changed cached profiles are written.
            // The selected name then becomes activeProfile with a leading . replaced by <.>; for
            // example ./x.properties becomes <.>/x.properties.
            updateDefaultCP();
            saveAllChanged();
            activeProfile = profilesCombo.getEditorValue().toString();
            if(activeProfile.startsWith(".")){
                activeProfile = RELATIVE+activeProfile.substring(1);
            }
        } else if( command.equals( LFEditorPanel.LFEDITOR_OK )) {
            this.performAction( LFEditorPanel.LFEDITOR_UPDATE );
            // OK runs the update and then empties the cache. Cancel empties it without saving, so
            // unsaved edits in other profiles are discarded.
            profilesHash.clear();
        } else if( command.equals( LFEditorPanel.LFEDITOR_CANCEL ) ) {
            profilesHash.clear();
        }
    }

  private void propertyListChanged() {
  // Writes the shown editor's value under lastProperty in lastSection. A flag of null or 0 means
  // no editor holds a value. Color is written as three comma-separated ints, for example 255,0,0,
  // and insets as four; the other types write the editor's value as text.
  if (propertyFlag == null || propertyFlag.equals("0")) return;
  IniSection sect = iniFile.getSection(lastSection, true);
    if (sect == null) return;
  String nValue = null, oValue = null;
    if (propertyFlag.equals("1")) {
    int[] value = colorEditor.getValue();
    String sep = ",";
    nValue = value[0] + sep + value[1] + sep + value[2];
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("2")) {
    nValue = String.valueOf(booleanEditor.getValue());
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("3")) {
    nValue = String.valueOf(integerEditor.getValue());
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("4")) {
    nValue = fontEditor.getValue();
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("5")) {
    nValue = imageStyleEditor.getValue();
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("6")) {
    nValue = stringEditor.getValue();
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("7")) {
    nValue = String.valueOf(recyclerEditor.getValue());
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
    } else if (propertyFlag.equals("8")) {
    int[] value = insetsEditor.getValue();
    String sep = ",";
    nValue = value[0]+sep+value[1]+sep+value[2]+sep+value[3];
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("9")) {
    nValue = implEditor.getValue();
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
  } else if (propertyFlag.equals("10")) {
    nValue = iconEditor.getValue();
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
    } else if (propertyFlag.equals("11")) {
    nValue = borderEditor.getValue();
    oValue = sect.getValue(lastProperty);
    sect.setValue(lastProperty, nValue);
    }
    // A new value, or a key that had no value before, marks the profile changed.
    if ( !isCurrentProfileChanged && (oValue == null || !oValue.equals(nValue)) ) isCurrentProfileChanged = true;
  }

    /**
     * Reads the combo box items.
     */
    private void readCustomProfiles()  {
        // Runs once per init or reinit. firstTimeShown is cleared before the loadFile call below,
        // which stops that nested load from running this method again.
        IniSection section = iniFile.getSection(CUSTOM_PROFILES, true);
        if(section == null || !firstTimeShown ) return;
        firstTimeShown = false;
        String selected = null;
        String defaultCP = DEFAULT_COMBO_ELEMENT;
    Object[] os = profilesCombo.getSelectedObjects();
      if (os.length == 0) {
    os = new Object[1];
    os[0] = defaultCP;
      }
        // The list is applied only while the combo shows the default entry or has no selection.
        if (os[0].toString().equals(defaultCP)) {
            Vector v = profilesCombo.getModel().getElements();
        String name;
        boolean full = true;
        // Comment lines are skipped, and commented keys lose their first two characters. The first
        // uncommented key becomes the profile to select, and its value shows whether it was saved
        // as FULL. Each name goes in before the last (default) entry unless it is already present.
        for(int i=0; i<section.getKeyCount(); i++) {
      if (section.isComment(i)) continue;
        String key = section.getKey(i);
            if(section.isCommentedKey(i)) name = getNameForCombo(key.substring(2));
            else if(selected == null) {
                full = section.getValue(key).equals(FULL);
                name = selected = getNameForCombo(key);
            } else {
                name = getNameForCombo(key);
            }
            if(!v.contains(name)) v.insertElementAt(name, v.size()-1);
        }
    // Item events stay off while the list is replaced and the saved profile is selected, so the
    // explicit loadFile below performs the load.
    shouldProcessItemEvent = false;
        profilesCombo.setListData(v);
            if(selected != null) {
                profilesCombo.setSelectedItemIndex(v.indexOf(selected));
                profilesCombo.setEditable(true);
        shouldProcessItemEvent = true;
        // A selected entry without FULL needs the user's confirmation. Declining selects the
        // default with item events on, so itemStateChanged loads it.
        if (!full) {
                  int option = POptionPane.showConfirmDialog( topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_customSectionError"), WARNING_TITLE, POptionPane.YES_NO_OPTION );
                    if( option != POptionPane.YES_OPTION){
                        profilesCombo.setSelectedItemIndex(v.size()-1);
                        shouldProcessItemEvent = true;
                        activeProfile = DEFAULT_COMBO_ELEMENT;
                return;
          }
        }
        deleteB.setEnabled(true);
                loadFile( selected );
                activeProfile = selected;
                if(activeProfile.startsWith(".")){
                    activeProfile = RELATIVE+activeProfile.substring(1);
                }
            } else {
                profilesCombo.setSelectedItemIndex(v.size()-1);
                activeProfile = DEFAULT_COMBO_ELEMENT;
                }
    shouldProcessItemEvent = true;

    }
  }
  /* Remove all informations about state */
  public void reinit() {
    // Returns the panel to the state init leaves it in. The caches and the tree are cleared, the
    // combo is cut back to its two fixed entries with item events off, and the default file is
    // loaded with firstTimeShown set, so the custom-profiles list is read again.
    editorPanel.removeAll();
    root.removeAllChildren();
    implHash.clear();
  profilesHash.clear();
  firstTimeShown = true;
  isCurrentProfileChanged = false;
  shouldProcessItemEvent = false;
  profilesCombo.getModel().removeAllElements();
  profilesCombo.getModel().addElement(CUSTOM_COMBO_ELEMENT);
  profilesCombo.getModel().addElement(DEFAULT_COMBO_ELEMENT);
  profilesCombo.setSelectedItemIndex(1);
  deleteB.setEnabled(false);
  profilesCombo.setEditable(false);
    shouldProcessItemEvent = true;
    loadFile();
    propertyFlag = null;
    updateUI();
  }
  void removeSelectedProperty() {
    // Expects a key node to be selected; its parent names the section from which the key is
    // deleted.
    TreeNode node = componentTree.getSelectionModel().getSelectedNode();
    TreeNode parent = node.getParent();
    String name = node.getNodeData().toString();
    String section = parent.getNodeData().toString();
    treeModel.removeNodeFromParent(node);
    iniFile.getSection(section, true).deleteKey(name);
    if (section.equals(UI_IMPLEMENTATIONS)) implHash.remove(name);
    propertyFlag = null;
    if ( !isCurrentProfileChanged ) isCurrentProfileChanged = true;
  }

    /**
     * Saves all temporary changed files.
     */
  private void saveAllChanged() {
      // Writes each cached profile that carries the CHANGED section, after removing that marker.
      // The default entry's key maps to pguilf.properties in the working directory; other keys are
      // used as file paths.
      Enumeration enumeration = profilesHash.keys();
      while(enumeration.hasMoreElements()) {
          Object key = enumeration.nextElement();
          // This local iniFile is the cached copy, not the profile shown.
          IniFile iniFile = (IniFile) profilesHash.get(key);
          IniSection sec;
          if ((sec = iniFile.getSection(CHANGED, false)) != null) {
              iniFile.deleteSection(sec);
              if( key.toString().equals( DEFAULT_COMBO_ELEMENT ) ) {
                  String userDir = PGUIUtilities.getSafeSystemProperty("user.dir");
                  key = userDir+File.separator+"pguilf.properties";
              }
              saveIniInFile(iniFile, key.toString());
          }
      }
  }

  private void saveButtonPressed() {
    propertyListChanged();    //save edited
    int index = profilesCombo.getSelectedItemIndex();
    if (index == -1) return;
    // Default entry: written directly to pguilf.properties in the working directory.
    if (index == profilesCombo.getModel().size()-1) {
      String path = PGUIUtilities.getSafeSystemProperty("user.dir");
      saveIniInFile(iniFile, path+File.separator+"pguilf.properties");
      return;
    }
    String path = getNameForCombo(profilesCombo.getEditorValue().toString().trim());

  // If another entry has the same normalized path, No cancels and Yes switches to that entry
  // instead of saving.
  int ind = getIndexInCombo(path, false);
    if (ind == -2) return;
    if (ind != -1) {
      profilesCombo.setSelectedItemIndex(ind);
      return;
    }
  if( !saveIniInFile( iniFile, path ) ) return;

    // When saved from the new-profile slot, the path is inserted at index 1 and selected;
    // otherwise the entry text is replaced by the normalized path. Item events are off, so
    // reselecting does not reload the file just written.
    if (index == 0) profilesCombo.getModel().insertElementAt(path, ++index);
    else profilesCombo.getModel().setElementAt(path, index);
  shouldProcessItemEvent = false;
    profilesCombo.setSelectedItemIndex(index);
  shouldProcessItemEvent = true;
  }
  private boolean saveIniInFile(IniFile inif, String name) {
    // The CHANGED marker is detached during the save so it is not written to the file, then
    // reattached so the cached state stays as it was. On an I/O error it returns false after a
    // warning, and isCheckingName keeps checkName quiet while the dialog has focus.
    boolean result = true;
    File f = new File(name);
    IniSection section = null;
    if ((section = inif.getSection(CHANGED, false)) != null) {
      inif.deleteSection(section);
    }
    try {
      inif.save(f);
    } catch (IOException ie) {
  isCheckingName = true;
      POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningFileNotSaved")+name, WARNING_TITLE, POptionPane.WARNING_MESSAGE);
  isCheckingName = false;
    result = false;
    }
    if(section != null) inif.addSection(section);
    return result ;
    }

    /**
     * Sets the buttons preferred size.
     * @param preferredSize Dimension which represents the new buttons size.
     */
    public void setButtonsPreferredSize( Dimension preferredSize ) {
        // Does nothing if the size equals the current one. Otherwise the size becomes the
        // preferred and minimum size of the three profile buttons, which init must have created.
        if( this.buttonsPreferredSize != null && this.buttonsPreferredSize.height == preferredSize.height && this.buttonsPreferredSize.width == preferredSize.width) return;
        this.buttonsPreferredSize = preferredSize;
        saveB.setPreferredSize( this.buttonsPreferredSize );
        deleteB.setPreferredSize(this.buttonsPreferredSize);
        browseB.setPreferredSize(this.buttonsPreferredSize);
        saveB.setMinimumSize(this.buttonsPreferredSize);
        browseB.setMinimumSize(this.buttonsPreferredSize);
        deleteB.setMinimumSize(this.buttonsPreferredSize);
    }

  private void setComponentMenu() {
    // Rebuilds the add-component menu only when the catalog has more entries than the tree has
    // sections. Existing items are reused by rewriting their text, and new ones are created with
    // ADD_COMP_COMMAND only when needed. Surplus items are hidden, stopping at the first one
    // already hidden, so the visible items form a prefix, as addComponents expects.
    if (allSections.length > root.getChildCount()) {
      addComponentMenu.setEnabled(true);
      addAllComponentsItem.setEnabled(true);
      String sectionName, innerName;
      PMenuItem item;
      String[] orderedChildren = null;
      int add = 0, j = 0;
      orderedChildren = new String[root.getChildCount()];
      for (Enumeration _enum = root.children(); _enum.hasMoreElements();)
        orderedChildren[j++] = ((TreeNode)_enum.nextElement()).getNodeData().toString();
      for (int i=0; i<allSections.length; i++) {
        int flag = 0;
    // Catalog row 0 has no name cell and stands for the UI implementations section.
    sectionName = (i == 0 ? UI_IMPLEMENTATIONS : allSections[i][0]);
        for (j=0; j<orderedChildren.length; j++) {
            innerName = orderedChildren[j];
            if (sectionName.equals(innerName)) {
          flag = 1;
          break;
            }
        }
        if (flag == 0) {
            if (add < addComponentMenu.getItemCount()) {
                item = (PMenuItem)addComponentMenu.getItem(add);
                item.setText(sectionName);
            } else {
                item = addComponentMenu.add(sectionName);
        item.setActionCommand(ADD_COMP_COMMAND);
                item.addActionListener(LFEditorPanel.this);
            }
            if (!item.isVisible())
              item.setVisible(true);
            add++;
        }
      }
      int c = addComponentMenu.getItemCount();
      for (int i = add; i<c; i++) {
        item = (PMenuItem)addComponentMenu.getItem(i);
        if (!item.isVisible()) break;
        else item.setVisible(false);
      }
    } else {
      addComponentMenu.setEnabled(false);
      addAllComponentsItem.setEnabled(false);
    }
    // Remove-all is enabled only when at least one section exists.
    removeAllComponentsItem.setEnabled(root.getChildCount() >= 1);
  }

  private void setPropMenuForComponent(TreeNode selected) {
    // With no section under the pointer, every section-level action is disabled.
    if (selected == null) {
      addPropMenu.setEnabled(false);
      addAllPropsItem.setEnabled(false);
      removeAllPropsItem.setEnabled(false);
      removeComponentItem.setEnabled(false);
      return;
    }
    int childCount = selected.getChildCount();
    removeComponentItem.setEnabled(true);
    removeAllPropsItem.setEnabled(childCount != 0);
    String root = selected.getNodeData().toString();
    int i, j = 0;
    // Finds the catalog row of the selected section. Row 0, and an unknown section (i reaching the
    // length), leave the add menus disabled.
    for (i=0; i<allSections.length; i++) {
      if (root.equals(i == 0 ? UI_IMPLEMENTATIONS : allSections[i][0])) break;
    }
    if (i >= 1 && i < allSections.length) {
      String propName;
      PMenuItem item;
      boolean changed = false;
      boolean force = false;
      if (root.equals(RECYCLER_CAPACITIES)) force = true;
      // A row holds the section name followed by name/type pairs, so length >> 1 is the number of
      // properties; a row of length 7 has 3. The menu is rebuilt only when some of them are
      // missing from the node, and always for the recycler section.
      if (force || (allSections[i].length>>1) > childCount) {
        j = 0;
        int add = 0;
        int count = allSections[i].length;
        String[] orderedNames = new String[childCount];
        for (Enumeration _enum = selected.children(); _enum.hasMoreElements();)
          orderedNames[j++] = ((TreeNode)_enum.nextElement()).getNodeData().toString();
        for (j=1; j<count; j+=2) {
      boolean flag = false;
      propName = allSections[i][j];
          for (int k=0; k<childCount; k++) {
        if (propName.equals(orderedNames[k])) {
          flag = true;
      break;
    }
          }
          if (!flag) {
            if (!changed) changed = true;
            if (add < addPropMenu.getItemCount()) {
              item = (PMenuItem)addPropMenu.getItem(add);
              item.setText(propName);
            } else {
              item = addPropMenu.add(propName);
        item.setActionCommand(ADD_PROP_COMMAND);
              item.addActionListener(LFEditorPanel.this);
            }
            if (!item.isVisible())
              item.setVisible(true);
            // Each item shows the tree renderer's icon for its property type.
            item.setIcon(treeRenderer.getIconForType(allSections[i][j+1]));
            add++;
          }
        }
        int c = addPropMenu.getItemCount();
        for (int k = add; k<c; k++) {
      item = (PMenuItem)addPropMenu.getItem(k);
      if (!item.isVisible()) break;
      else item.setVisible(false);
    }
      }
      // The add menus are enabled only when at least one missing property was listed.
      addPropMenu.setEnabled(changed);
      addAllPropsItem.setEnabled(changed);
    } else {
      addPropMenu.setEnabled(false);
      addAllPropsItem.setEnabled(false);
    }
  }

  private void showPopupMenu(MouseEvent e) {
    // The node under the pointer becomes the selection. Empty space or a section node gives the
    // section menu, refreshed from the catalog; a key node shows only the remove-property item.
    int xPointer = e.getX();
    int yPointer = e.getY();
    boolean b = true;
    TreeNode selected = componentTree.getNodeForXY(xPointer, yPointer);
    if (selected != null) {
      componentTree.getSelectionModel().setSelectionNode(selected);
      b = selected.getParent() == root;
    } else componentTree.getSelectionModel().setSelectionNode(null);
    if (b) {
      setComponentMenu();
      setPropMenuForComponent(selected);
    }
    // Visibility changes only when the mode changes. Index 0 is the remove-property item, and
    // every other item follows section mode.
    if (b != removeComponentItem.isVisible()) {
      removePropItem.setVisible(!b);
      for (int i = 1; i < treePopup.getItemCount(); i++) treePopup.getItem(i).setVisible(b);
    }
    treePopup.show(componentTree, xPointer, yPointer);
  }

    /**
     * Updates the "Custom profiles" section.
     */
    private void updateDefaultCP() {
  // Chooses the content of the default file: the shown iniFile when the default is selected,
  // otherwise its cached copy, otherwise a fresh load from disk. If that load fails, the method
  // stops.
  String path = PGUIUtilities.getSafeSystemProperty("user.dir");
  IniFile loaded;
  if (profilesCombo.getSelectedItemIndex() == profilesCombo.getModel().size()-1)
    loaded = iniFile;
        else if ( (loaded = (IniFile)profilesHash.get(DEFAULT_COMBO_ELEMENT)) == null ){
      loaded = new IniFile();
        File file = new File(path+File.separator+"pguilf.properties");
        try {
      loaded.load(file);
        } catch(IOException ex) {
        POptionPane.showMessageDialog(topParent, PGUIResourceManager.getString("LFEditor.LFEditorPanel_warningFileNotLoaded")+" "+file.getAbsolutePath(), WARNING_TITLE, POptionPane.WARNING_MESSAGE);
          return;
      }
  }
        IniSection section = loaded.getSection(CUSTOM_PROFILES, false);
        IniSection old = null;
        Vector v = profilesCombo.getModel().getElements();
        int size = v.size()-1;
  int index = profilesCombo.getSelectedItemIndex();
        boolean isChanged = false;
        // Non-comment keys are removed from the end backward and comment lines are kept; the
        // previous content is kept for the comparison below.
        if(section != null) {
            old = section.duplicate();
      int i, c = section.getKeyCount()-1;
            if( c!=-1 ) {
                for( i=c; i>=0; i-- ) {
          if (!section.isComment(i)) section.deleteKey(i);
        }
            }
        } else {
            section = new IniSection(CUSTOM_PROFILES);
        }
        // Entries 1 to size-1 are written, leaving out the new-profile slot and the default, each
        // with the suffix and in <.>-relative form. With working directory /work, ./themes/x
        // becomes /work/themes/x.properties once made canonical, then <.>/themes/x.properties; a
        // bare a.properties becomes <.>/a.properties.
        for(int i=1; i<size; i++) {
            String name = v.elementAt(i).toString();
      boolean isSelected = i == index;
      if (!name.endsWith(PROP_TAG)) name += PROP_TAG;
            if(name.startsWith(".")) {
                String mName = name.substring(1);
                if ( mName.startsWith(SLASH) || mName.startsWith(B_SLASH) ||
                mName.startsWith(File.separator) ) mName = "."+mName;
                else mName = "."+File.separator+mName;
                mName = mName.replace( File.separatorChar, SEPARATOR );
                File file = new File( mName );
        String cPath = path;
                try{
                    mName = file.getCanonicalPath();
          cPath = new File(path).getCanonicalPath();
                } catch (IOException ioEx) {
                    mName = file.getAbsolutePath();
                }
                name = RELATIVE + mName.substring(cPath.length());
        name = name.replace( File.separatorChar, SEPARATOR );
            } else if (name.startsWith(path + File.separator)) name = RELATIVE + name.substring(path.length());
            if(name.lastIndexOf(SEPARATOR) == -1) name = RELATIVE + SEPARATOR  + name;
      // The selected entry gets FULL; every other entry is added and then commented out.
      if (isSelected == false) {
        section.addKey(name, "");
        section.commentKey(name);
      } else {
                section.addKey(name, FULL);
            }
        }

    // A newly created section counts as a change. Otherwise the list is unchanged when the key
    // count matches and each name appears with the same commented state. A change tags the content
    // with CHANGED and caches it under the default entry, where saveAllChanged will write it.
    if (old == null) {
      loaded.insertSection(section, 0);
      isChanged = true;
      } else {
    if (old.getKeyCount() == section.getKeyCount()) {
        for(int i= section.getKeyCount()-1; i>=0; i--) {
            if( section.isComment(i) ) continue;
            String name = section.getKey(i);
      int ind = old.getKeyIndex(name);
            if(ind == -1 || section.isCommentedKey(i) != old.isCommentedKey(ind) ||
            ! name.equals(old.getKey(ind))) {
        isChanged = true;
          break;
            }
        }
    } else isChanged = true;
    }
    if( isChanged ) {
          if( loaded.getSection( CHANGED, false ) == null ) loaded.addSection( new IniSection( CHANGED ) );
          profilesHash.put( DEFAULT_COMBO_ELEMENT, loaded );
        }
  }

    /**
     * Updates the implementation properties.
     * @param name - Name of a new implementation selected from the ComboBoxEditor from PropertyImpl object.
     * @see PropertyImpl
     */
  public void updateImpl(String name) {
    // Applies a name picked in the implementation editor. With the section node selected it adds a
    // key through addImpl. With a key selected it renames that key and moves its value in both the
    // section and implHash. An empty name, or one already among the selected node's siblings,
    // changes nothing beyond existsInNode selecting that node.
    TreeNode selected = componentTree.getSelectedNode();
    TreeNode parent = selected.getParent();
    if (name.equals("") || existsInNode(parent, name)) return;
    if (parent == root) addImpl(name);
    else {
      selected.setNodeData(name);
      treeModel.nodeChanged(selected);
      String value = implEditor.getValue();
      IniSection sec = iniFile.getSection(UI_IMPLEMENTATIONS, false);
      sec.deleteKey(lastProperty);
      implHash.remove(lastProperty);
      sec.addKey(name, value);
      implHash.put(name, value);
      lastProperty = name;
      componentTree.getSelectionModel().setSelectionNode(selected);
      isCurrentProfileChanged = true;
    }
  }

  private void updatePanels() {
    // propertyFlag is cleared first, so nothing is written back during the switch. It is set again
    // to the type once a typed editor is shown, which lets the next propertyListChanged call save
    // that editor's value.
    propertyFlag = null;
    lastProperty = getSelectedPropertyName();
        // Stops here when a section node or no node is selected.
        if (lastProperty == "") return;
    lastSection = componentTree.getSelectedNode().getParent().getNodeData().toString();
    String value = iniFile.getSection(lastSection, true).getValue(lastProperty);
    String type 	= getTypeForName(lastSection, lastProperty);
 	if (type.equals("0")) {
	    editorPanel.removeAll();
	    propertyBorder.setTitle(propertyTitle);
	    editorPanel.repaint();
	    return;
 	} else propertyFlag = type;
    if (type.equals("1")) {
      if (colorEditor == null) initColorEditor();
      // Each editor is created on first use and added to editorPanel only if it is not already
      // there, then loaded with the stored value.
      if (!editorPanel.isAncestorOf(colorEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(colorEditor.getTitle());
        editorPanel.add(colorEditor);
      }
      colorEditor.setValue(parseMultipleInts(value, 3));
    } else if (type.equals("2")) {
      if (booleanEditor == null) initBooleanEditor();
    // Focus returns to the tree if the tree had it before the editor was shown.
    boolean focus = componentTree.hasFocus();
      if (!editorPanel.isAncestorOf(booleanEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(booleanEditor.getTitle());
        editorPanel.add(booleanEditor);
      }
      booleanEditor.setValue(value.equals("true"));
      if (focus) componentTree.requestFocus();
    } else if (type.equals("3")) {
      if (integerEditor == null) initIntegerEditor();
      if (!editorPanel.isAncestorOf(integerEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(integerEditor.getTitle());
        editorPanel.add(integerEditor);
      }
      // An unparsable integer is shown as 0.
      try {
        integerEditor.setValue(Integer.parseInt(value, 10));
      } catch (NumberFormatException nfe) {
        integerEditor.setValue(0);
      }
    } else if (type.equals("4")) {
      if (fontEditor == null) initFontEditor();
      if (!editorPanel.isAncestorOf(fontEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(fontEditor.getTitle());
        editorPanel.add(fontEditor);
      }
      fontEditor.setValue(value);
    } else if (type.equals("5")) {
      if (imageStyleEditor == null) initImageStyleEditor();
    boolean focus = componentTree.hasFocus();
      if (!editorPanel.isAncestorOf(imageStyleEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(imageStyleEditor.getTitle());
        editorPanel.add(imageStyleEditor);
      }
      imageStyleEditor.setValue(value);
      if (focus) componentTree.requestFocus();
    } else if (type.equals("6")) {
      if (stringEditor == null) initStringEditor();
      if (!editorPanel.isAncestorOf(stringEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(stringEditor.getTitle());
        editorPanel.add(stringEditor);
      }
      stringEditor.setValue(value);
    } else if (type.equals("7")) {
      if (recyclerEditor == null) initRecyclerEditor();
      if (!editorPanel.isAncestorOf(recyclerEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(recyclerEditor.getTitle());
        editorPanel.add(recyclerEditor);
      }
      // Key mode of the recycler editor shows the update button and hides the add button;
      // valueChanged does the reverse when the section itself is selected.
      if (!recyclerEditor.updateButton.isVisible())
        recyclerEditor.updateButton.setVisible(true);
      if (recyclerEditor.addButton.isVisible())
        recyclerEditor.addButton.setVisible(false);
      try {
        // A capacity that does not parse is shown as -1.
        recyclerEditor.setValue(Integer.parseInt(value, 10));
      } catch (NumberFormatException nfe) {
        recyclerEditor.setValue(-1);
      }
    } else if (type.equals("8")) {
      if (insetsEditor == null) initInsetsEditor();
      if (!editorPanel.isAncestorOf(insetsEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(insetsEditor.getTitle());
        editorPanel.add(insetsEditor);
      }
      insetsEditor.setValue(parseMultipleInts(value, 4));
    } else if (type.equals("9")) {
      if (implEditor == null) initImplEditor();
      if (!editorPanel.isAncestorOf(implEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(implEditor.getTitle());
        editorPanel.add(implEditor);
      }
      implEditor.setValue(lastProperty, value);
    } else if (type.equals("10")) {
      if (iconEditor == null) initIconEditor();
      if (!editorPanel.isAncestorOf(iconEditor)) {
        editorPanel.removeAll();
        propertyBorder.setTitle(iconEditor.getEditorTitle());
        editorPanel.add(iconEditor);
      }
      iconEditor.setValue(value);
    } else if (type.equals("11")) {
      if (borderEditor == null) initBorderEditor();
      if (!editorPanel.isAncestorOf(borderEditor)) {
	    editorPanel.removeAll();
    	propertyBorder.setTitle(borderEditor.getTitle());
	    editorPanel.add(borderEditor);
	    }
	    borderEditor.setValue(value);
    } else {
      propertyBorder.setTitle(propertyTitle);
      editorPanel.removeAll();
      editorPanel.repaint();
    }
  }
  public void updateRecycler(String v) {
    TreeNode selected = componentTree.getSelectedNode();
    // Renames the selected recycler key to v and keeps the capacity now in the editor. An empty
    // name, a section selection, an existing name or an unchanged name leaves everything as it is.
    if (v.equals("") || selected.getParent() == root || existsInNode(selected.getParent(), v)) return;
    IniSection sec = iniFile.getSection(RECYCLER_CAPACITIES, false);
    int rValue = recyclerEditor.getValue();
    if (lastProperty.equals(v)) return;
    selected.setNodeData(v);
    treeModel.nodeChanged(selected);
    componentTree.getSelectionModel().setSelectionNode(selected);
    sec.deleteKey(lastProperty);
    sec.addKey(v, String.valueOf(rValue));
    lastProperty = v;
    recyclerEditor.setValue(rValue);
    isCurrentProfileChanged = true;
  }
  public void updateUI() {
    super.updateUI();
    // componentPane is null until init runs, so before then only the base-class update happens.
    if (componentPane != null) {
      componentPane.setBorder(componentBorder);
      editorPanel.setBorder(propertyBorder);
      componentTree.updateUI();
      updatePanels();
    }
  }
  public void valueChanged(TreeSelectionEvent ev) {
    TreeNode node = ev.getNode();
    // The previous editor's value is saved before anything else changes.
    propertyListChanged();
    if (node == null) {
      editorPanel.removeAll();
      propertyBorder.setTitle(propertyTitle);
      editorPanel.repaint();
      return;
    }
    // A section node clears the editor. The recycler and implementation sections get their editors
    // in add mode with an empty value; lastSection is set and propertyFlag cleared, so nothing is
    // written until a key is added.
    if (node.getParent() == root) {
      editorPanel.removeAll();
      if (ev.isSelected()) {
        if (node.getNodeData().toString().equals(RECYCLER_CAPACITIES)) {
          if (recyclerEditor == null) initRecyclerEditor();
          propertyBorder.setTitle(recyclerEditor.getTitle());
          editorPanel.add(recyclerEditor);
          if (recyclerEditor.updateButton.isVisible())
        recyclerEditor.updateButton.setVisible(false);
          if (!recyclerEditor.addButton.isVisible())
          recyclerEditor.addButton.setVisible(true);
          recyclerEditor.setValue(-1);
          lastSection = RECYCLER_CAPACITIES;
          propertyFlag = null;
        } else if (node.getNodeData().toString().equals(UI_IMPLEMENTATIONS)) {
          if (implEditor == null) initImplEditor();
          propertyBorder.setTitle(implEditor.getTitle());
          editorPanel.add(implEditor);
          implEditor.setValue(null, null);
          lastSection = UI_IMPLEMENTATIONS;
          propertyFlag = null;
        } else propertyBorder.setTitle(propertyTitle);
      }
    } else {
      // A key node is loaded through updatePanels only when it becomes selected.
      if (ev.isSelected()) {
        updatePanels();
      }
    }
    editorPanel.revalidate();
    editorPanel.repaint();
  }
}
