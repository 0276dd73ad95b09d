package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.ui.TabbedPaneUI;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * A tab pane that keeps titles, components, icons and mnemonics in four parallel vectors indexed
 * by tab position. Each tab component is also added as a hidden child of this container.
 */
public class PTabbedPane extends PComponent implements PGUIConstants {

  //~ Static fields/initializers ---------------------------------------------------------------------------------------

  /** The value for the "tabIsRemoved" event fired by the <code>PTabbedPane</code> single tab removing. */
  public static final String TAB_IS_REMOVED = "tabIsRemoved";
  /** The value for the "tabIsAdded" event fired by the <code>PTabbedPane</code> single tab addition. */
  public static final String TAB_IS_ADDED = "tabIsAdded";
  /** The value for the "tabIsSelected" event fired by the <code>PTabbedPane</code> selection change. */
  public static final String TAB_IS_SELECTED = "tabIsSelected";
  /** The value for the "tabIsEnabled" fired by the <code>PTabbedPane</code> state changes. */
  public static final String TAB_IS_ENABLED = "tabIsEnabled";
  /** The value for the "tabTitleChanged" id fired by the <code>PTabbedPane</code> title changes for a tab. */
  public static final String TAB_TITLE_CHANGED = "tabTitleChanged";
  /** The value for the "tabRendererChanged" fired by the <code>PTabbedPane</code> changing it's tab renderer. */
  public static final String TAB_RENDERER_CHANGED = "tabRendererChanged";
  /** The value for the "tabModelChanged" fired by the <code>PTabbedPane</code> changing it's model. */
  public static final String TAB_MODEL_CHANGED = "tabModelChanged";
  /** The value for the "tabPlacementChanged" fired by the <code>PTabbedPane</code> changing it's placement on the
   * container. */
  public static final String TAB_PLACEMENT_CHANGED = "tabPlacementChanged";
  /** The tab values removing. */
  public static final String TAB_REMOVE_ALL = "tabRemoveAll";
  /** Tab content insets have changed. */
  public static final String CONTENT_INSETS = "contentInsets";

  //~ Instance/static variables ----------------------------------------------------------------------------------------

  protected int                     tabPlacement      = TOP;
  protected SingleSelectionModel    model;
  protected ChangeListener          changeListener    = null;
  /**
   * Transient and created lazily by fireStateChanged, so it is rebuilt on first use after
   * deserialization.
   */
  protected transient ChangeEvent   changeEvent       = null;
  private TabRenderer tabRenderer;
  private boolean defaultSetNeeded = true;
  /**
   * The four vectors below always change together and share indices; getTabCount reads the size of
   * titles.
   */
  private Vector         titles;
  private Vector         components;
    private Vector         icons;
    private Vector mnemonics;
 private static final String uiKey = "TabbedPaneUI";
 /**
  * True while the vector form of insertTab adds every tab but the last, so listeners can tell a
  * batch insert is in progress.
  */
 protected boolean tabPaneAdjusting = false;

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public PTabbedPane() {
    this(1);
  }

  /**
   * The vectors must exist before setModel and setSelectedIndex run, because selection checks read
   * the tab count.
   */
  public PTabbedPane(int tabPlacement) {
    setTabPlacement(tabPlacement);
    titles = new Vector(1);
    components = new Vector(1);
    icons = new Vector(1);
      mnemonics = new Vector(1);
      setModel(new SingleSelectionModelImpl());
    setSelectedIndex(-1);
    updateUI();
  }

    public void addChangeListener(ChangeListener l) {
    listenerList.add((changeListenerClass != null)
                     ? (changeListenerClass)
                     : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")),
                     l);
  }

  /**
   * Container adds are turned into tabs. A String constraint becomes the title and an Icon
   * constraint becomes the icon; any other constraint gives a null title, so the class name is
   * used.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    Icon tIcon = null;
    if (constraints instanceof Icon) tIcon = (Icon)constraints;
    insertTab(constraints instanceof String ? (String)constraints : null, tIcon, comp, index);
  }

    /**
     * Adds a non-tab component to this <code>PTabbedPane</code>.
     *
     * @param component The component to add.
     */
    public void addNonTabComponent(final Component component) {
        // Non-tab children are hidden and never enter the tab vectors.
        if( component != null ) {
            component.setVisible(false);
            super.addImpl(component, null, -1);
        }
    }

    public void addTab(String title, Icon icon, Component component) {
    insertTab(title, icon, component, -1);
  }

  public void addTab(String title, Component component) {
    insertTab(title, null, component, -1);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so this can be used inside
   * expressions.
   */
  static Class classForName(String s) {
    try { return Class.forName(s);
    } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
  }

    protected ChangeListener createChangeListener() {
    return new ModelListener();
  }

    /**
     * One ChangeEvent is reused for every notification. The listener list holds class and listener
     * pairs, and walking it backwards by 2 notifies the last added listener first.
     */
    protected void fireStateChanged() {
    if (changeEvent == null)  changeEvent = new ChangeEvent(this);

    Object[] listeners = this.listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == ((changeListenerClass != null)
                           ? (changeListenerClass)
                           : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener"))))
        ((ChangeListener)(listeners[i + 1])).stateChanged(changeEvent);
  }

    /**
     * Gets the bounds for the specified tab.
     *
     * @param index The index of the tab bounds to be returned
     * @return The bounds of the specified tab. It is <code>null</code> if there is no UI.
     */
    public Rectangle getBoundsAt(int index) {
        Rectangle result = null;
        final TabbedPaneUI tabbedPaneUI = ( TabbedPaneUI ) getUI();
        if( tabbedPaneUI != null ) {
            result = tabbedPaneUI.getTabBounds(this, index);
        }
        return result;
    }

    public Component getComponentAt(int index) {
    // Out-of-range indices give null here, while getIconAt and getTitleAt let Vector.elementAt
    // throw.
    return (index >= 0 && index < components.size()) ? (Component)components.elementAt(index) : null;
  }

    /**
     * Returns the insets of the area that is used for drawing the content of the tabs.
     *
     * @return The insets of the content area. If there is no UI or it has no insets, the returned insets are
     * empty - i.e. the insets look as <code>new Insets(0,0,0,0)</code>.
     */
    public Insets getContentInsets() {
        Insets result = null;
        final TabbedPaneUI tabbedPaneUI = ( TabbedPaneUI ) getUI();
        if( tabbedPaneUI != null ) {
            result = tabbedPaneUI.getContentInsets();
        }
        if (null == result) {
            result = new Insets(0, 0, 0, 0);
        }
        return result;
    }

    /**
     * Returns the index of the enabled tab, iterating from the given start one to zero. If the given tab index is out of
     * the bounds of the tabs (that is less than zero) then -1 is returned.
     *
     * @param start The index of the starting tab, included for iteration, while the first enabled tab is searched.
     * @return The first not disabled index or -1 if all the tabs are disabled.
     */
    public int getEnabledBackward(final int start) {
        // A negative start returns -1 at once; start must be below the tab count.
        for(int i = start; i >= 0; i--) {
           if( isEnabledAt(i) ) {
               return i;
          }
      }
      return -1;
    }

    /**
     * Returns the index of the enabled tab, iterating from the given start one to the tabs' count. If the given tab
     * index is upper then the tabs count, this method returns -1.
     *
     * @param start The index of the starting tab, included for iteration, while the first enabled tab is searched.
     * @return The first not disabled index or -1 if all the tabs are disabled.
     */
    public int getEnabledForward(final int start) {
        final int size = getTabCount();
        // start must not be negative when tabs exist, since isEnabledAt reads the vector directly.
        for(int i = start; i < size; i++) {
            if( isEnabledAt(i) ) {
                return i;
          }
      }
      return -1;
    }

  public Icon getIconAt(int index) {
    return (Icon)icons.elementAt(index);
  }

    /**
     * Gets the mnemonic symbol as it is set. The value 0 is used to indicate that no mnemonic is set.
     *
     * @param index The tab index for which to get the mnemonic.
     * @return An int value for keyboard mnemonic or <code>-1</code> if the index is out of range.
     */
    public int getMnemonicAt(int index) {
        return ((index < 0) || (index > (mnemonics.size() - 1)))
               ? -1
               : (Integer) mnemonics.elementAt(index);
    }

  public SingleSelectionModel getModel() {
    return model;
  }

  public Component getSelectedComponent() {
    int index = getSelectedIndex();
    // -1 means nothing is selected.
    return (index == -1) ? null : getComponentAt(index);
  }

  public int getSelectedIndex() {
      return model.getSelectedIndex();
  }

  public int getTabCount() {
    return titles.size();
  }

  public int getTabPlacement() {
    return tabPlacement;
  }

  /**
   * @return The tab renderer for all the tabs.
   */
  public TabRenderer getTabRenderer() {
    return tabRenderer;
  }

    /**
     * Gets the tab renderer from the UI of the current <code>PTabbedPane</code> component.
     *
     * @param position The index of the tab.
     * @return The <code>TabRenderer</code>, or <code>null</code> if there is no UI.
     */
    public TabRenderer getTabRenderer(final int position) {
        final TabbedPaneUI tabbedPaneUI = ( TabbedPaneUI ) getUI();
        return (tabbedPaneUI == null) ? null : tabbedPaneUI.getTabRenderer(this, position);
    }

  public String getTitleAt(int index) {
    return (String)titles.elementAt(index);
  }

  public String[] getTitles() {
    synchronized (getTreeLock()) {
      String value[] = new String[titles.size()];
      for (int i = 0; i < titles.size(); i++) value[i] = (String)titles.elementAt(i);
      return value;
    }
  }

  public String getUIKey() {
    return uiKey;
  }

  public int indexOfComponent(Component component) {
    if (component == null) return -1;

    // Matches with equals and returns the first hit.
    for (int i = 0; i < getTabCount(); i++)
      if (getComponentAt(i).equals(component)) return i;

    return -1;
  }

  public int indexOfTab(String title) {
    // A null title matches a tab whose title is the empty string.
    String val = (title == null) ? "" : title;
    for (int i = 0; i < getTabCount(); i++)
      if (val.equals(getTitleAt(i))) return i;

    return -1;
  }

    private void insertElement(final String title, final Component component, final Icon icon, final int position) {
        // A position past the end of the vectors is clamped to the last element.
        final int index = (position > titles.size()) ? Math.max(0, titles.size() - 1) : position;
        titles.insertElementAt(title, index);
        components.insertElementAt(component, index);
        icons.insertElementAt(icon, index);
        // 0 marks a tab with no mnemonic.
        mnemonics.insertElementAt(new Integer(0), index);
    }

    public void insertTab(String title, Icon icon, Component component, int position) {
    if (component != null) {
      // Re-inserting a component first drops its old tab, so a component is shown by at most one
      // tab.
      int index = indexOfComponent(component);
      if (index != -1) removeTabAt(index);
    }

    synchronized (getTreeLock()) {
      if (title == null) {
        String val = component.getClass().getName();
        // Uses the class name without its package, e.g. "a.b.MyPanel" gives "MyPanel".
        title = val.substring(val.lastIndexOf('.') + 1);
      }

      // A negative position appends.
      int insertPos = (position < 0) ? titles.size()
                      : ((position > titles.size()) ? Math.max(0, titles.size() - 1) : position);
      int selIndex = getSelectedIndex();

      // Inserting at or before the selected tab shifts the selection up by one, e.g. selected 2,
      // insert at 1, now selected 3. This goes straight to the model, so no TAB_IS_SELECTED event
      // is fired.
      if ((selIndex > -1) && (insertPos <= selIndex))
        model.setSelectedIndex(selIndex + 1);

      // With 3 tabs, position 3 appends at 3, while position 7 is clamped to index 2.
      insertElement(title, component, icon, insertPos);
      firePropertyChange(TAB_IS_ADDED, this, new Integer(insertPos));
      addNonTabComponent(component);
      // The first tab ever inserted is selected automatically if its component is enabled.
      if (titles.size() == 1) setSelectedIndex(0);
    }

    revalidate();
    repaint();
  }
    
    /**
     * Allows the insertion of the tabs by passing the vectors of titles, icons and components to be used for the tabs'
     * inserting.
     *
     * @param titlesArr A <code>Vector</code> of tab title <code>String</code>s. If a <code>null</code> value is used,
     *      then the title is given according to the tab component class name.
     * @param iconsArr A <code>Vector</code> of tab <code>Icon</code>s. The <code>Icon</code> values can be
     *      <code>null</code> for components without icons.
     * @param componentsArr A <code>Vector</code> of tab <code>Component</code>s.
     * @param position The position at which each of the tabs is inserted; a negative value appends the tabs.
     */
    public void insertTab(final Vector titlesArr, final Vector iconsArr, final Vector componentsArr, int position) {
        // The vectors are read by the titles' indices, so iconsArr and componentsArr need at least
        // as many elements. With position p >= 0 each tab goes in at p, so A, B, C at 0 end up as
        // C, B, A.
        synchronized (getTreeLock()) {
            if (titlesArr.size() > 1) {
                tabPaneAdjusting = true;
                int i;
                for(i = 0; i < (titlesArr.size() - 1); i++) {
                    insertTab((String)titlesArr.elementAt(i), (Icon)iconsArr.elementAt(i), (Component)componentsArr.elementAt(i), position);
                }
                // Cleared before the last insert so that insert is seen with the flag off.
                tabPaneAdjusting = false;
                insertTab((String)titlesArr.elementAt(i), (Icon)iconsArr.elementAt(i), (Component)componentsArr.elementAt(i), position);
            } else if(titlesArr.size() == 1) {
                insertTab((String)titlesArr.elementAt(0), (Icon)iconsArr.elementAt(0), (Component)componentsArr.elementAt(0), position);
            }
        }
    }

    /**
     * Returns whether the default flag is set for this <code>PTabbedPane</code>.
     */
    public boolean isDefaultSetNeeded() {
        return defaultSetNeeded;
    }

    public boolean isEnabledAt(int index) {
    // A tab's enabled state is its component's enabled state.
    return ((Component)components.elementAt(index)).isEnabled();
  }

  public boolean isFocusTraversable() {
    return true;
  }

    public boolean isTabPaneAdjusting() {
        return tabPaneAdjusting;
    }

  public void remove(Component component) {
    synchronized (getTreeLock()) {
      int index = indexOfComponent(component);
      if (index != -1) removeTabAt(index);
      else super.remove(component);
    }
  }

  public void removeAll() {
    synchronized (getTreeLock()) {
      // The selection is cleared first, then tabs are removed from the end so the remaining
      // indices stay valid. Only TAB_REMOVE_ALL is fired, not one TAB_IS_REMOVED per tab.
      setSelectedIndex(-1);
      for (int i = components.size() - 1; i >= 0; i--) removeTabImpl(i);

      firePropertyChange(TAB_REMOVE_ALL, this, null);
    }

    revalidate();
    repaint();
  }

    /**
     * Removes all the tabs from this <code>PTabbedPane</code> and all it's non-tab components.
     */
    public void removeAllComponents() {
        // Tabs first, then the non-tab children the container still holds.
        removeAll();
        super.removeAll();
    }

  public void removeChangeListener(ChangeListener l) {
      listenerList.remove(
          (changeListenerClass != null)
                 ? (changeListenerClass)
                 : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener")),
                 l);
  }

  private void removeElement(int index) {
    if (titles.size() > 0) {
      titles.removeElementAt(index);
      Component component = (Component)components.elementAt(index);
      components.removeElementAt(index);
        // A component leaving the tab set is made visible again.
        component.setVisible(true); 
      icons.removeElementAt(index);
        mnemonics.removeElementAt(index);
    }
  }

  public void removeTabAt(int index) {
    synchronized (getTreeLock()) {
      // Out-of-range indices are ignored.
      if (index >= getTabCount() || index < 0) return;
      int selIndex = getSelectedIndex();
      // Removing a tab before the selection moves the selection down, e.g. selected 3, remove 1,
      // now selected 2.
      if (index < selIndex) {
          model.setSelectedIndex(selIndex - 1);
        removeTabImpl(index);
      } else if (index == selIndex) {
        // When the selected tab is removed, the next enabled tab is preferred, then the previous
        // enabled one, then no selection.
        boolean isForward = true;
        int prevIndex;
        if ((prevIndex = getEnabledForward(index + 1)) == -1) {
          prevIndex = getEnabledBackward(index - 1);
          isForward = false;
        }

        // Selected before removal so the TAB_IS_SELECTED event uses indices from before the
        // removal.
        setSelectedIndex(prevIndex);
        removeTabImpl(index);
        // a tab selected after the removed one has shifted down by one position.
        if ((prevIndex != -1) && isForward) prevIndex--;

        // Example: 4 tabs with 1 selected and tab 2 enabled. Tab 2 is selected, tab 1 is removed,
        // and the model ends at 1.
        model.setSelectedIndex(prevIndex);
      } else removeTabImpl(index);

      firePropertyChange(TAB_IS_REMOVED, this, new Integer(index));
    }

    revalidate();
    repaint();
  }

  private void removeTabImpl(int index) {
    // The child is found by identity among the container's children and detached before the tab
    // vectors shrink.
    Component comp = getComponentAt(index);
    if (comp != null) {
      int pos = -1;
      synchronized (getTreeLock()) {
        for (int cCnt = getComponentCount(), i = 0; i < cCnt; i++)
          if (getComponent(i) == comp) {
            pos = i;
            break;
          }

        if (pos != -1) {
          super.remove(pos);
          comp.setVisible(true);
        }
      }
    }

    removeElement(index);
  }

  public void setComponentAt(int index, Component component) {
    synchronized (getTreeLock()) {
      // Out-of-range indices and an unchanged component are no-ops.
      if ((index < 0) || (index >= titles.size())) return;

      Component oldComp = (Component)components.elementAt(index);
      if (component == oldComp) return;

      if ((oldComp != null) && (oldComp.getParent() == this)) super.remove(oldComp);

      components.setElementAt(component, index);
        // The new component is visible only if its tab is selected.
        component.setVisible(getSelectedIndex() == index); 
        super.addImpl(component, null, -1);

      revalidate();
    }
  }

    /**
     * Sets the content insets that will be used.
     *
     * @param insets The new content insets.
     */
    public void setContentInsets(final Insets insets) {
        final TabbedPaneUI tabbedPaneUI = ( TabbedPaneUI ) getUI();
        if( tabbedPaneUI != null ) {
            // The old insets are read before the change so the event can carry them. Without a UI
            // nothing happens.
            final Insets oldInsets = tabbedPaneUI.getContentInsets();
            tabbedPaneUI.setContentInsets(insets);
            firePropertyChange(CONTENT_INSETS, oldInsets, insets);
            revalidate();
            repaint();
        }
    }

    /**
     * Sets/unsets the default flag of this <code>PTabbedPane</code>.
     *
     * @param defaultSetNeeded Boolean value indicating if the default flag is needed to be set for the
     *      <code>PTabbedPane</code> or not.
     */
    public void setDefaultSetNeeded(final boolean defaultSetNeeded) {
        this.defaultSetNeeded = defaultSetNeeded;
    }

    public void setEnabledAt(int index, boolean enabled) {
    synchronized (getTreeLock()) {
      if ((index >= 0) && (index < titles.size())) {
        // An unchanged state fires nothing. The event carries the index as its old value and the
        // new state as its new value.
        if (enabled == ((Component)components.elementAt(index)).isEnabled()) return;

        ((Component)components.elementAt(index)).setEnabled(enabled);
        firePropertyChange(TAB_IS_ENABLED, new Integer(index),
        enabled ? Boolean.TRUE
                           : Boolean.FALSE);
      }
    }

    repaint(getBoundsAt(index));
  }

  public void setIconAt(int index, Icon icon) {
    synchronized (getTreeLock()) {
      if ((index < 0) || (index >= titles.size())) return;

      Icon oldIcon = (Icon)icons.elementAt(index);
      icons.setElementAt(icon, index);

      // The vector is always updated; layout is redone only when the icon reference changes.
      if (icon != oldIcon) {
        revalidate();
        repaint();
      }
    }
  }

    /**
     * Sets a keyboard mnemonic for accessing this tab. Lowercase letters are converted to uppercase; characters
     * outside the range above the space up to 'Z' are ignored.
     *
     * @param index The tab index for which to set the mnemonic.
     * @param init A char value specifying the mnemonic.
     */
    public void setMnemonicAt(int index, char init) {
        synchronized (getTreeLock()) {
            int mnem = init;
            // Codes 97 to 122 ('a' to 'z') lose 32, e.g. 'f' (102) becomes 'F' (70).
            if ((mnem >= 97) && (mnem <= 122)) {
                mnem -= 32; // converts a lowercase letter to uppercase.
            }
            // After conversion only 33 to 90 ('!' to 'Z') is kept; space and anything above 'Z'
            // are dropped.
            if( (mnem > 32) && (mnem <= 90) ) {
                setMnemonicAt(index, mnem);
            }
        }
    }

    /**
     * Sets a keyboard mnemonic for accessing this tab. Nothing happens if there is no UI or the index is out of range.
     *
     * @param index The tab index for which to set the mnemonic.
     * @param init An int value specifying the mnemonic.
     */
    public void setMnemonicAt(int index, int init) {
        final TabbedPaneUI tabbedPaneUI = ( TabbedPaneUI ) getUI();
        if( tabbedPaneUI != null ) {
            // Stored only while a UI exists, and the vector and the UI are updated together.
            if( (index >= 0) && ( index <= (mnemonics.size() - 1)) ) {
                mnemonics.setElementAt(new Integer(init), index);
                tabbedPaneUI.setMnemonicAt(index, init);
            }
        }
    }

  public void setModel(SingleSelectionModel model) {
    SingleSelectionModel oldValue = null;
    // The listener leaves the old model before the swap, so the old model stops driving this
    // pane's change events. A null model leaves changeListener null.
    if ((oldValue = getModel()) != null) {
        oldValue.removeChangeListener(changeListener);
      changeListener = null;
    }

    this.model = model;

    if (model != null) {
      changeListener = createChangeListener();
        model.addChangeListener(changeListener);
    }

    firePropertyChange(TAB_MODEL_CHANGED, oldValue, model);
    repaint();
  }

  public void setSelectedComponent(Component component) {
    synchronized (getTreeLock()) {
      int index = indexOfComponent(component);
      // An unknown or null component throws IllegalArgumentException.
      if (index >= 0) setSelectedIndex(index);
      else throw new IllegalArgumentException("component not found in tabbed pane");
    }
  }

  public void setSelectedIndex(int value) {
    synchronized (getTreeLock()) {
      int lastSel = getSelectedIndex();
      // Only -1 or an enabled in-range index that differs from the current one is applied;
      // anything else is ignored silently.
      if ((value != lastSel) && ((value == -1) || ((value >= 0) && (value < getTabCount()) && isEnabledAt(value)))) {
          model.setSelectedIndex(value);
        firePropertyChange(TAB_IS_SELECTED, lastSel, value);
      }
    }
  }

  public void setTabPlacement(int placement) {
    // Only 1 to 4 are accepted.
    if ((placement != 1) && (placement != 3) && (placement != 2) && (placement != 4))
      throw new IllegalArgumentException("Illegal tab placement: must be TOP, BOTTOM, LEFT, or RIGHT");

    // An unchanged placement fires nothing, so the constructor's default of 1 is silent.
    if (tabPlacement != placement) {
      int oldPlacement = tabPlacement;
      tabPlacement = placement;

      firePropertyChange(TAB_PLACEMENT_CHANGED, oldPlacement, placement);

      revalidate();
      repaint();
    }
  }

    /**
     * Sets the tab renderer for all the tabs.
     * @param rend The new tab renderer.
     */
    public void setTabRenderer(TabRenderer rend) {
        // An equal non-null renderer is a no-op.
        if ( (rend != null) && rend.equals(tabRenderer) ) {
            return;
        }

        TabRenderer old = tabRenderer;
        tabRenderer = rend;
        firePropertyChange(TAB_RENDERER_CHANGED, old, rend);
    }

  /**
   * Sets the tab title on the <code>index</code> tab.
   *
   * @param index index of the tab to be renamed.
   * @param newTitle The new tab title.
   */
    public void setTitleAt(int index, String newTitle) {
    synchronized (getTreeLock()) {
      if ((index < 0) || (index >= titles.size())) return;

      titles.setElementAt(newTitle, index);

      // The event carries the index as its old value and the title as its new value.
      firePropertyChange(TAB_TITLE_CHANGED, new Integer(index), newTitle);
    }
  }

  public void setTitles(String[] value) {
    synchronized (getTreeLock()) {
      if (value != null) {
        // Only min(length, tab count) titles are applied, e.g. 5 titles on 3 tabs sets 3. A
        // shorter array leaves the rest unchanged, and null is ignored.
        int val = (value.length<titles.size())? value.length : titles.size();

        for (int i = 0; i < val; i++) setTitleAt(i, value[i]);
      }
    }
  }

    public void updateUI() {
    super.updateUI();
    setUI(UIManager.getUI(this));
    revalidate();
    repaint();
  }

  private void writeObject(ObjectOutputStream s) throws IOException {
    // Cleared on this instance before writing, so the stream and the live pane both hold false.
    defaultSetNeeded = false;
    s.defaultWriteObject();
    // The UI is reinstalled after writing only when a subclass has not replaced the UI key.
    if(ui != null && getUIKey().equals(uiKey)){
      ui.installUI(this);
    }
  }

  //~ Inner Classes ----------------------------------------------------------------------------------------------------

  protected class ModelListener implements ChangeListener, Serializable {
      public void stateChanged(ChangeEvent e) {
          // Changes from the model are passed on to this pane's own change listeners, with the
          // pane as the source.
          fireStateChanged();
    }
  }

  //~ Static variables/initializers ------------------------------------------------------------------------------------

  static Class changeListenerClass;
}
