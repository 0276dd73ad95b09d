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
 * PTabbedPane class is a tabbed container object that manages a set of components 
 * represented by tabs. For each tab there is an unique component associated with it.
 * Only one tab can be selected at any given moment of time and the component of
 * this tab is visible in the container.
 * 
 * PTabbedPane supports a title and an icon for the tab.
 * Tabs and components can be added, removed, set enabled or disabled and change the
 * title or the icon. The layout of the components placed into the container is
 * governed by the settings of the UI object.
 */

public class PTabbedPane extends PComponent implements PGUIConstants
{
    //PROPERTIES
    public static final String TAB_IS_REMOVED = "tabIsRemoved";

    public static final String TAB_IS_ADDED = "tabIsAdded";

    public static final String TAB_IS_SELECTED = "tabIsSelected";

    public static final String TAB_IS_ENABLED = "tabIsEnabled";

    public static final String TAB_TITLE_CHANGED = "tabTitleChanged";

    public static final String TAB_RENDERER_CHANGED = "tabRendererChanged";

    public static final String TAB_MODEL_CHANGED = "tabModelChanged";

    public static final String TAB_PLACEMENT_CHANGED = "tabPlacementChanged";

    public static final String TAB_REMOVE_ALL = "tabRemoveAll";

    public static final String CONTENT_INSETS = "contentInsets";

    /**
     * The title placement.
     *
     * @see #getTabPlacement
     * @see #setTabPlacement
     */
    protected int tabPlacement = 1;

    /**
     * Model for tabs.
     */
    protected SingleSelectionModel model;

    /**
     * Helper variable.
     */
    protected ChangeListener changeListener;

    /**
     * Event.
     */
    protected transient ChangeEvent changeEvent;
    
    /**
     * Tab renderer
     */
    private TabRenderer tabRenderer;

    private boolean defaultSetNeeded = true;
    
    /**
     * List whit titles of tabs.
     */
    private Vector titles;

    /**
     * List with components of tabs.
     */
    private Vector components;

    /**
     * List with icons of tabs.
     */
    private Vector icons;

    /**
     * List with mnemonics of tabs.
     */
    private Vector mnemonics;

    /**
     * UI key.
     */
    private final static String uiKey = "TabbedPaneUI";

    /**
     * Is adjusting state active.
     */
    protected boolean tabPaneAdjusting = false;

    /**
     * Constructs a tabbed pane.
     */
    public PTabbedPane()
    {
        this(1);
    }

    /**
     * Constructs a tabbed pane.
     *
     * @param tabPlacement indicates where tabs should usually be placed
     * @see #setTabPlacement
     */
    public PTabbedPane(int tabPlacement)
    {
        setTabPlacement(tabPlacement);

        titles = new Vector(1);
        components = new Vector(1);
        icons = new Vector(1);
        mnemonics = new Vector(1);

        // The model and vectors must exist before setSelectedIndex, because it reads both the
        // model and the tab count.
        setModel(new SingleSelectionModelImpl());
        setSelectedIndex(-1);
        updateUI();
    }

    /**
     * Getter of the key used to retrieve the UI delegate class in order
     * to install it.
     *
     * @return the key used to retrieve the UI delegate class.
     */
    public String getUIKey()
    {
        return uiKey;
    }

    /**
     * Resets the UI property to a value from the current look and feel.
     *
     * @see #setUI
     */
    public void updateUI()
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
        revalidate();
        repaint();
    }

    /**
     * Getter of the current tab renderer. This method does not consult 
     * UI delegate at all.
     * 
     * @return TabRenderer the current tab renderer.     
     */ 
    public TabRenderer getTabRenderer()
    {
        return tabRenderer;
    }
    
    /**
     * Set tab renderer for this PTabbedPane.
     * Fires a tabRendererChanged event unless the new renderer is not null
     * and equal to the current one.
     *
     * @param tabRenderer TabRenderer The new tab renderer.     
     */ 
    public void setTabRenderer(TabRenderer tabRenderer)
    {
        // An equal non-null renderer is a no-op. null always goes through to the event.
        if ((tabRenderer != null) && tabRenderer.equals(this.tabRenderer))
            return;
        TabRenderer oldRenderer = this.tabRenderer;        
        this.tabRenderer = tabRenderer;                       
        firePropertyChange(TAB_RENDERER_CHANGED, oldRenderer, tabRenderer);       
    }

    /**
     * Getter for the insets of the content part in the tabbed pane.
     * 
     * @return the current insets or an Insets with 0,0,0,0 if the UI has no 
     * such property.
     */
    public Insets getContentInsets()
    {
        Insets result = null;
        TabbedPaneUI tabbedPaneUI = (TabbedPaneUI) getUI();
        if (tabbedPaneUI != null)
        {
            result = tabbedPaneUI.getContentInsets();
        }
        // This method never returns null; without a UI or UI insets it returns zero insets.
        if (result == null)
            result = new Insets(0, 0, 0, 0);
        return result;
    }

    /**
     * Setter for the content insets in the tabbed pane. 
     * When the UI is installed, the method fires a property change event,
     * revalidates and repaints the component.
     * 
     * @param contentInsets the set of content insets
     */
    public void setContentInsets(Insets contentInsets)
    {
        TabbedPaneUI tabbedPaneUI = (TabbedPaneUI) getUI();
        // Without an installed UI the insets are dropped and no event fires.
        if (tabbedPaneUI != null)
        {
            Insets oldInsets = tabbedPaneUI.getContentInsets();
            tabbedPaneUI.setContentInsets(contentInsets);
            firePropertyChange(CONTENT_INSETS, oldInsets, contentInsets);
            revalidate();
            repaint();
        }
    }

    /**
     * Creates a listener that handles all state changes of the tabbed 
     * container.
     *
     * @return ChangeListener a listener for the tabbed container state changes.
     */
    protected ChangeListener createChangeListener()
    {
        return new ModelListener();
    }

    /**
     * Adds a listener for the tabbed container's state events.
     *
     * @param l a change listener
     */
    public void addChangeListener(ChangeListener l)
    {
        listenerList.add(changeListenerClass != null
            ? changeListenerClass
            : (changeListenerClass =
                loadClass("com.zalnoren.pgui.event.ChangeListener")), l);
    }

    /**
     * Removes a listener for the tabbed container state events.
     *
     * @param l a change listener
     */
    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove(changeListenerClass != null
            ? changeListenerClass
            : (changeListenerClass =
                loadClass("com.zalnoren.pgui.event.ChangeListener")), l);
    }

    /**
     * Runs each ChangeListener's stateChanged() method.
     */
    protected void fireStateChanged()
    {
        // The event is created lazily and then reused. It is transient, so it is null again after
        // deserialization.
        if (changeEvent == null)
            changeEvent = new ChangeEvent(this);
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == (changeListenerClass != null
                ? changeListenerClass
                : (changeListenerClass =
                    loadClass("com.zalnoren.pgui.event.ChangeListener"))))
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
    }

    /**
     * Returns the tabbed container's selection model. All changes to the
     * selection state of the model cause each listener to get an ChangeEvent.
     *
     * @return SingleSelectionModel
     * @see #setModel
     */
    public SingleSelectionModel getModel()
    {
        return model;
    }

    /**
     * Tab model that controls the tabs.
     *
     * @param newModel a single select model
     * @see #getModel
     */
    public void setModel(SingleSelectionModel newModel)
    {
        SingleSelectionModel oldModel = getModel();
        if (oldModel != null)
        {
            // The old model must stop forwarding its changes to this pane before the new model is
            // attached.
            oldModel.removeChangeListener(changeListener);
            changeListener = null;
        }
        this.model = newModel;
        if (model != null)
        {
            changeListener = createChangeListener();
            model.addChangeListener(changeListener);
        }
        firePropertyChange(TAB_MODEL_CHANGED, oldModel, newModel);
        repaint();
    }

    /**
     * Returns the placement of the tab.
     *
     * @return int
     * @see #setTabPlacement
     */
    public int getTabPlacement()
    {
        return tabPlacement;
    }

    /**
     * Sets the position where the container tabs are displayed.
     *
     * @param tabPlacement the placement for the tabs relative to the content
     * @see #getTabPlacement
     */
    public void setTabPlacement(int tabPlacement)
    {
        // Only placements 1 to 4 are accepted. The event fires only when the value actually
        // changes.
        if (tabPlacement != 1
            && tabPlacement != 3
            && tabPlacement != 2
            && tabPlacement != 4)
        {
            throw new IllegalArgumentException(
                "Illegal tab placement: must be TOP, BOTTOM, LEFT, or RIGHT");
        }
        if (this.tabPlacement != tabPlacement)
        {
            int placement = this.tabPlacement;
            this.tabPlacement = tabPlacement;
            firePropertyChange(TAB_PLACEMENT_CHANGED, placement, tabPlacement);
            revalidate();
            repaint();
        }
    }

    /**
     * Returns the keyboard mnemonic for accessing the specified tab index. 
     * The mnemonic is a shortcut key that activates a tab. 
     * The mnemonic is represented as an <I>int</I> value.
     *
     * @param index an index into this tabbed container
     * @return the key mnemonic or -1 if no key mnemonic is specified
     * @see #setMnemonicAt
     */
    public int getMnemonicAt(int index)
    {
        // Out-of-range indices give -1. Newly inserted tabs hold 0 until a mnemonic is set.
        if (index >= 0 && index <= mnemonics.size() - 1)
            return ((Integer) mnemonics.elementAt(index)).intValue();

        return -1;
    }

    /**
     * Sets a character key mnemonic for access into the container tabs. 
     * Characters 'a' - 'z' are mapped to the corresponding upper case 
     * VK code; characters outside the resulting range are ignored.
     *
     * @param index an index into this tabbed container
     * @param mnemonic the mnemonic to activate a tab
     */
    public void setMnemonicAt(int index, char mnemonic)
    {
        synchronized (getTreeLock())
        {
            int vkCode = mnemonic;
            // Lowercase letters are shifted to uppercase; for example, 'q' (113) plus 'A' - 'a'
            // (-32) gives 81, which is 'Q'.
            if (vkCode >= 'a' && vkCode <= 'z')
            {
                // vkCode is alphabetic
                vkCode += 'A' - 'a';
            }
            // Only codes above space (32) up to 'Z' (0x5A) are kept. Anything else is dropped
            // without a change.
            if (vkCode > '\040' && vkCode <= 0x5A)
                setMnemonicAt(index, vkCode);
        }
    }

    /**
     * Sets a character key mnemonic for access into the container tabs.
     *
     * @param index an index into this tabbed container
     * @param mnemonic the mnemonic to activate a tab
     */
    public void setMnemonicAt(int index, int mnemonic)
    {
        TabbedPaneUI tabbedPaneUI = (TabbedPaneUI) getUI();
        // The mnemonic is stored only when a UI is installed and the index exists, which keeps the
        // vector and the UI in step.
        if (tabbedPaneUI != null
            && index >= 0
            && index <= mnemonics.size() - 1)
        {
            mnemonics.setElementAt(new Integer(mnemonic), index);
            tabbedPaneUI.setMnemonicAt(index, mnemonic);
        }
    }

    /**
     * Returns the currently selected component index for the tabbed container.
     * If nothing is selected then <I>-1</I> returned.
     *
     * @return the index or -1
     * @see #setSelectedIndex
     */
    public int getSelectedIndex()
    {
        return model.getSelectedIndex();
    }

    /**
     * Makes a tab with the specified component index become the selected
     * tab. If the index equals to -1 then nothing selected. If an index 
     * equals to the currently selected index, nothing happens
     *
     * @param index an index into this tabbed container
     * @see #getSelectedIndex
     */
    public void setSelectedIndex(int index)
    {
        synchronized (getTreeLock())
        {
            final int tmp = getSelectedIndex();
            if (index != tmp)
            {
                // -1 is always accepted to clear the selection. An index that is out of range or
                // points at a disabled tab is ignored without an error.
                if (index == -1
                    || (index >= 0
                        && index < getTabCount()
                        && isEnabledAt(index)))
                {
                    model.setSelectedIndex(index);
                    firePropertyChange(TAB_IS_SELECTED, tmp, index);
                }
            }
        }
    }

    /**
     * PTabbedPane is keyboard navigable by default.
     *
     * @return boolean <I>true</I> if this component is focus traversable, 
     * <I>false</I> otherwise.
     */
    public boolean isFocusTraversable()
    {
        return true;
    }

    /**
     * Returns the currently selected component for the tabbed container.
     *
     * @return the component or <I>null</I> if no tab is selected
     * @see #setSelectedComponent
     */
    public Component getSelectedComponent()
    {
        int index = getSelectedIndex();
        if (index == -1)
            return null;
        return getComponentAt(index);
    }

    /**
     * Sets the currently selected component for the tabbed container.
     * 
     * @param c the component to be selected
     */
    public void setSelectedComponent(Component c)
    {
        synchronized (getTreeLock())
        {
            int index = indexOfComponent(c);
            // A disabled tab's component is found, but setSelectedIndex leaves the selection
            // unchanged without throwing.
            if (index >= 0)
                setSelectedIndex(index);
            else
                throw new IllegalArgumentException(
                    "component not found in tabbed pane");
        }
    }

    /**
     * Adds the specified component as a tab of the tabbed container.
     * 
     * @param comp the component to be added
     * @param constraints an Icon used as the tab icon or a String used
     * as the tab title
     * @param index the index of the tab
     */
    protected void addImpl(Component comp, Object constraints, int index)
    {
        // Container.add ends up here, so plain add calls create tabs. A constraint that is neither
        // an Icon nor a String leaves the title null, which makes insertTab use the class name.
        Icon icon = constraints instanceof Icon ? (Icon) constraints : null;
        String title = constraints instanceof String ? (String) constraints : null;
        insertTab(title, icon, comp, index);
    }

    /**
     * Adds a hidden component to the tabbed pane without a tab
     * indicating this component.
     * 
     * @param comp the component to be added
     */
    public void addNonTabComponent(Component comp)
    {
        if (comp != null)
        {
            comp.setVisible(false);
            // The superclass addImpl bypasses the tab override, so the component becomes a child
            // without any tab entry.
            super.addImpl(comp, null, -1);
        }
    }

    /**
     * Inserts a component, at index, represented by a title and/or icon, 
     * either of which may be <I>null.</I>Creates and returns a new tab 
     * for the component. The container will show only one tab at a time. 
     * The method fires a property change event, when a tab is added to 
     * the container.
     *
     * @param title the title to be displayed in the tab
     * @param icon the icon to be displayed in the tab
     * @param component the component to be displayed when this tab is clicked
     * @param index the index to insert this tab in the tabbed pane
     */
    public void insertTab(String title, Icon icon, Component component, int index)
    {
        // A component can back only one tab, so an existing tab for it is removed before the new
        // one is inserted.
        if (component != null)
        {
            int pos = indexOfComponent(component);
            if (pos != -1)
                removeTabAt(pos);
        }
        synchronized (getTreeLock())
        {
            if (title == null)
            {
                // A missing title falls back to the simple class name; for example, java.awt.Panel
                // gives "Panel".
                String className = component.getClass().getName();
                title = className.substring(className.lastIndexOf('.') + 1);
            }
            // A negative index appends the tab at the end.
            int pos = index < 0 ? titles.size() : index;
            int tmp = getSelectedIndex();
            // If the selected tab sits at or after the insertion point, its index is moved up by
            // one so the same component stays selected. For example, selected 2 with an insert at
            // 1 becomes 3. The model is set directly, which skips the enabled check and the
            // selection event.
            if (tmp > -1 && pos <= tmp)
                model.setSelectedIndex(tmp + 1);
            insertElement(title, component, icon, pos);
            firePropertyChange(TAB_IS_ADDED, this, new Integer(pos));
            // The component is hidden and added to the container without creating a second tab
            // entry.
            addNonTabComponent(component);
            // The first tab is selected automatically, but only if its component is enabled.
            if (titles.size() == 1)
            {
                setSelectedIndex(0);
            }
        }
        revalidate();
        repaint();
    }
    
    /**
     * Adds several tabs with specified titles, icons and appropriate components
     * to the tabbed pane.
     * The method fires a property change event, when a tab is added to 
     * the container.
     * 
     * @param titles vector with titles of the tabs.
     * @param icons vector with icons of the tabs.
     * @param components vector with components of tabs.
     * @param index the index to insert this tabs to the tabbed pane
     */
    public void insertTab(final Vector titles, final Vector icons, final Vector components, final int index)
    {
        synchronized (getTreeLock())
        {
            if(titles.size() > 1)
            {
                // Every insert but the last runs with the adjusting flag set, so listeners that
                // check isTabPaneAdjusting can wait for the final insert. All three vectors must
                // hold at least as many elements as titles.
                tabPaneAdjusting = true;
                int i = 0;
                for(; i < titles.size() - 1; i++)
                    insertTab((String)titles.elementAt(i), (Icon)icons.elementAt(i),
                            (Component)components.elementAt(i), index);
                tabPaneAdjusting = false;
                // The batch inserts every tab at the same index, so for index 0 the order
                // reverses: titles A, B, C end up as C, B, A. With a negative index each one is
                // appended and the order is kept.
                insertTab((String)titles.elementAt(i), (Icon)icons.elementAt(i),
                        (Component)components.elementAt(i), index);
            }
            else if(titles.size() == 1)
                insertTab((String)titles.elementAt(0), (Icon)icons.elementAt(0),
                        (Component)components.elementAt(0), index);
        }
    }

    /**
     * Indicates whether tab adjusting state is active.
     * 
     * @return boolean flag 
     */
    public boolean isTabPaneAdjusting()
    {
        return tabPaneAdjusting;
    }

    /**
     * Adds a component represented by the title to the end of the tab list.
     * Cover method for insertTab.
     *
     * @param title the title to be displayed in the tab
     * @param component the component to be displayed when this tab is clicked
     * @see #insertTab
     */
    public void addTab(String title, Component component)
    {
        insertTab(title, null, component, -1);
    }

    /**
     * Adds a component and tip represented by title and/or icon to the end of 
     * the tab list.
     *
     * @param title the title to be displayed in this tab
     * @param icon the icon to be displayed in this tab
     * @param component the component to be displayed when this tab is clicked
     * @see #insertTab
     */
    public void addTab(String title, Icon icon, Component component)
    {
        insertTab(title, icon, component, -1);
    }

    /**
     * Removes the tab and component which corresponds to the specified index.
     * When the selected tab is removed the container tries to change the 
     * selection by searching an enabled tab to the right, or if there isn't, 
     * then to the left. The method fires a property change event, when a tab 
     * is removed from the container.
     *
     * @param index the index of the tab that should be removed
     */
    public void removeTabAt(int index)
    {
        synchronized (getTreeLock())
        {
            if (index >= getTabCount() || index < 0)
            {
                return;
            }
            int tmp = getSelectedIndex();
            boolean forward = true;
            // Decrement the selection before removing so it still points to the same component.
            // For example, selected 3 with tab 1 removed becomes 2.
            if (index < tmp)
            {
                model.setSelectedIndex(tmp - 1);
                removeTabImpl(index);
            }
            else if (index == tmp)
            {
                // The selected tab is being removed, so look for an enabled tab to its right
                // first, then to its left. The result is -1 when no enabled tab remains.
                int test = getEnabledForward(index + 1);
                if (test == -1)
                {
                    test = getEnabledBackward(index - 1);
                    forward = false;
                }
                // Selecting the replacement before removal lets setSelectedIndex check it and fire
                // the event while the indices still match the tabs.
                setSelectedIndex(test);
                removeTabImpl(index);
                // a tab found after the removed one shifts down by one
                if (test != -1 && forward)
                    test--;
                // For example, tabs 0 to 4 with 2 selected and removed: the enabled tab 3 found
                // forward becomes 2, while a tab 1 found backward stays 1.
                model.setSelectedIndex(test);
            }
            else
            {
                removeTabImpl(index);
            }
            firePropertyChange(TAB_IS_REMOVED, this, new Integer(index));
        }
        revalidate();
        repaint();
    }

    /**
     * Removes component's tab.
     * 
     * @param index the index
     */
    private void removeTabImpl(int index)
    {
        Component component = getComponentAt(index);
        if (component != null)
        {
            int pos = -1;
            synchronized (getTreeLock())
            {
                int nc = getComponentCount();
                for (int i = 0; i < nc; i++)
                {
                    if (getComponent(i) == component)
                    {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1)
                {
                    super.remove(pos);
                    // The component is made visible again, because tab components are hidden while
                    // they are held by the pane.
                    component.setVisible(true);
                }
            }
        }
        // The tab entry is removed even when the component was not found among the container
        // children.
        removeElement(index);
    }

    /**
     * Returns the next viewable (not removed) and enabled component forward 
     * from the specified position.
     * 
     * @param pos the <i>position</i> of the component
     * @return the component index or <i>-1</i> if it is not found
     */
    public int getEnabledForward(int pos)
    {
        int tabsCount = getTabCount();
        for (int i = pos; i < tabsCount; i++)
            if (isEnabledAt(i))
            {
                return i;
            }
        return -1;
    }

    /**
     * Returns the next viewable (not removed) and enabled component backward 
     * from the specified position.
     * 
     * @param pos the <i>position</i> of the component
     * @return the component index or <i>-1</i> if it is not found
     */
    public int getEnabledBackward(int pos)
    {
        for (int i = pos; i >= 0; i--)
            if (isEnabledAt(i))
            {
                return i;
            }
        return -1;
    }

    /**
     * Removes the specified component from this container.
     * 
     * @param c the component to be removed
     */
    public void remove(Component c)
    {
        synchronized (getTreeLock())
        {
            // Tab components go through removeTabAt so the four vectors stay in step with the
            // container. Other children are removed directly.
            int index = indexOfComponent(c);
            if (index != -1)
                removeTabAt(index);
            else
                super.remove(c);
        }
    }

    /**
     * Removes the tabs from this container.
     */
    public void removeAll()
    {
        synchronized (getTreeLock())
        {
            // Clearing the selection first stops the fallback search that removeTabAt would run.
            // Removing from the end keeps the remaining indices valid. Components added without a
            // tab stay in the container.
            setSelectedIndex(-1);
            for (int i = components.size() - 1; i >= 0; i--)
                removeTabImpl(i);
            firePropertyChange(TAB_REMOVE_ALL, this, null);
        }
        revalidate();
        repaint();
    }

    /**
     * Removes all components from the tab container, including tabbed 
     * and non-tabbed components.
     */
    public void removeAllComponents()
    {
        // removeAll clears only the tabs, so the container's own removeAll is then needed for the
        // components that have no tab.
        removeAll();
        super.removeAll();
    }

    /**
     * Returns the number of tabs in this tabbed pane.
     *
     * @return int
     */
    public int getTabCount()
    {
        return titles.size();
    }

    /**
     * Returns the titles of the tabs of the container.
     *
     * @return String[]
     */
    public String[] getTitles()
    {
        synchronized (getTreeLock())
        {
            String titleArray[] = new String[titles.size()];
            for (int i = 0; i < titles.size(); i++)
            {
                titleArray[i] = (String) titles.elementAt(i);
            }
            return titleArray;
        }
    }

    /**
     * Sets the titles of the tabs. Only as many titles as there are both 
     * in the array and in the container are set.
     *
     * @param titles an array of the new tabs titles
     */
    public void setTitles(String[] titles)
    {
        synchronized (getTreeLock())
        {
            if (titles != null)
            {
                // Titles beyond the shorter of the two lengths are ignored, and a null array
                // changes nothing.
                int min = Math.min(titles.length, this.titles.size());
                for (int i = 0; i < min; i++)
                {
                    setTitleAt(i, titles[i]);
                }
            }
        }
    }

    /**
     * Returns the tab title at index.
     * 
     * @param index the index of the item being queried
     * @return String
     */
    public String getTitleAt(int index)
    {
        return ((String) titles.elementAt(index));
    }

    /**
     * Returns the tab icon at index.
     * 
     * @param index the index of the item being queried
     * @return the tab icon at index
     */
    public Icon getIconAt(int index)
    {
        return ((Icon) icons.elementAt(index));
    }

    /**
     * Returns the component at index.
     * 
     * @param index the index of the item requested
     * @return the component at index
     */
    public Component getComponentAt(int index)
    {
        if (index >= 0 && index < components.size())
        {
            return ((Component) components.elementAt(index));
        }
        return null;
    }

    /**
     * Cover method. Returns the bounding rectangle for a specified tab.
     * 
     * @param index the index of the item requested
     * @return the bounding rectangle 
     */
    public Rectangle getBoundsAt(int index)
    {
        Rectangle result = null;
        TabbedPaneUI tabbedPaneUI = (TabbedPaneUI) getUI();
        if (tabbedPaneUI != null)
            result = tabbedPaneUI.getTabBounds(this, index);
        return result;
    }

    /**
     * Sets the title at index to title which can be null.This method fires a 
     * property change event, when the title attribute is changed for a tab. 
     *
     * @param index the tab index where the tip to be set
     * @param title the title to be displayed in the tab
     */
    public void setTitleAt(int index, String title)
    {
        synchronized (getTreeLock())
        {
            if (index >= 0 && index < titles.size())
            {
                titles.setElementAt(title, index);
                firePropertyChange(TAB_TITLE_CHANGED, new Integer(index), title);
            }
        }
    }

    /**
     * Sets the icon at index to icon which can be null. The component is
     * revalidated and repainted when the icon changes.
     *
     * @param index the tab index wich icon will be set
     * @param icon the icon to be displayed in the tab
     */
    public void setIconAt(int index, Icon icon)
    {
        synchronized (getTreeLock())
        {
            Icon result;
            if (index >= 0 && index < titles.size())
            {
                result = (Icon) icons.elementAt(index);
                icons.setElementAt(icon, index);
                // Layout is refreshed only when the icon reference changes, and unlike a title
                // change no property event is fired.
                if (icon != result)
                {
                    revalidate();
                    repaint();
                }
            }
        }
    }

    /**
     * Returns whether the tab enabled.
     * 
     * @param index the index of the item to be queried
     * @return <I>true</I> if the tab is enabled
     */
    public boolean isEnabledAt(int index)
    {
        // A tab's enabled state is its component's own enabled flag.
        return ((Component) components.elementAt(index)).isEnabled();
    }

    /**
     * Enables or disables a tab. This method fires a property change event,
     * when a tab is enabled or disabled.
     *
     * @param index a tab index wich should be enabled or disabled
     * @param enabled <I>true</I> to enable the tab, <I>false</I> to disable tab
     */
    public void setEnabledAt(int index, boolean enabled)
    {
        synchronized (getTreeLock())
        {
            if (index >= 0 && index < titles.size())
            {
                boolean result = ((Component) components.elementAt(index)).isEnabled();
                // If the state is unchanged the method returns at once, so neither the event nor
                // the repaint happens. Disabling the selected tab does not move the selection.
                if (enabled != result)
                    ((Component) components.elementAt(index)).setEnabled(enabled);
                else
                    return;
                firePropertyChange(TAB_IS_ENABLED, new Integer(index),
                    enabled ? Boolean.TRUE : Boolean.FALSE);
            }
        }
        repaint(getBoundsAt(index));
    }

    /**
     * Changes the component at index to be component. This method is used to modify or 
     * replace a component that is currently associated with a tab.
     *
     * @param index a tab index wich component will be changed
     * @param component the component to be displayed when this tab is clicked
     */
    public void setComponentAt(int index, Component component)
    {
        synchronized (getTreeLock())
        {
            if (index >= 0 && index < titles.size())
            {
                Component tmp = (Component) components.elementAt(index);
                if (component != tmp)
                {
                    if (tmp != null && tmp.getParent() == this)
                        super.remove(tmp);
                    components.setElementAt(component, index);
                    component.setVisible(getSelectedIndex() == index);
                    super.addImpl(component, null, -1);
                    revalidate();
                }
            }
        }
    }

    /**
     * Returns the first tab title matching title exactly, or -1 if no match.
     *
     * @param title a title of a tab
     * @return an integer as index of the tab with appropriate title
     * or -1 if there is no such a tab in the container
     */
    public int indexOfTab(String title)
    {
        // A null title is searched for as the empty string.
        if (title == null)
            title = "";
        for (int i = 0; i < getTabCount(); i++)
        {
            if (title.equals(getTitleAt(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first tab index related to the specified component, or -1 
     * if there is no match.
     *
     * @param component a component to find the tab index.
     * @return an index if component is found or -1.
     */
    public int indexOfComponent(Component component)
    {
        if (component != null)
        {
            for (int i = 0; i < getTabCount(); i++)
                if (getComponentAt(i).equals(component))
                {
                    return i;
                }
            return -1;
        }
        return -1;
    }

    /**
     * Inserts an item into the four vectors in the given index. Additionally, 
     * gives a tab(title) empty mnemonic character.
     * 
     * @param title the label for the item
     * @param comp the component to display when the item is selected
     * @param icon the icon to display when the item is selected
     * @param pos an index specifiing the position at which to insert the item
     */
    private void insertElement(final String title, final Component comp, final Icon icon, final int pos)
    {
        int index = pos > titles.size() ? titles.size() : pos;
        titles.insertElementAt(title, index);
        components.insertElementAt(comp, index);
        icons.insertElementAt(icon, index);
        // The mnemonics, titles, components and icons vectors always share the same length and
        // order.
        mnemonics.insertElementAt(new Integer(0), index);
    }

    /**
     * Removes an item from the four vectors at the given index.
     * 
     * @param pos specifies the position of the item to remove
     */
    private void removeElement(final int pos)
    {
        if (titles.size() > 0)
        {
            titles.removeElementAt(pos);
            Component comp = (Component) components.elementAt(pos);
            components.removeElementAt(pos);
            comp.setVisible(true);
            icons.removeElementAt(pos);
            mnemonics.removeElementAt(pos);
        }
    }

    /**
     * Implements the <code>writeObject</code> method in order to install
     * the UI again after serialization.
     * 
     * @param out an output stream where this component will be written
     * @throws IOException if <code>out</code> can't be accessed
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The flag is cleared before writing, so the serialized pane carries false.
        defaultSetNeeded = false;
        out.defaultWriteObject();
        // The UI is reinstalled only when getUIKey still returns this class's key, so subclasses
        // with their own key skip it.
        if (ui != null && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }

    public void setDefaultSetNeeded(boolean needed)
    {
        this.defaultSetNeeded = needed;
    }

    public boolean isDefaultSetNeeded()
    {
        return defaultSetNeeded;
    }
    
    /**
     * Getter for tab renderer from UI delegate for tab with specified index.
     * 
     * @param index the index of tab with requested renderer.     
     * @return TabRenderer the tab renderer.
     */ 
    public TabRenderer getTabRenderer(int index)
    {
        TabbedPaneUI tabbedPaneUI = (TabbedPaneUI) getUI();
        if (tabbedPaneUI == null)
            return null;
        return tabbedPaneUI.getTabRenderer(this, index);
    }

    /**
     * Listens to the model for changes.
     */
    protected class ModelListener implements ChangeListener, Serializable
    {
        /**
         * Forwards the model change to the listeners of the tabbed pane.
         *
         * @see	#fireStateChanged
         */
        public void stateChanged(ChangeEvent e)
        {
            fireStateChanged();
        }
    }

    /**
     * Cached ChangeListener class, used as the key in the listener list.
     */
    static Class changeListenerClass;

    /**
     * Class.forName failures are turned into NoClassDefFoundError, so callers see no checked
     * exception.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

} // end of PTabbedPane
