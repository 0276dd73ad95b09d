package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PArrowButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.TabRenderer;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.layout.HorizontalTabLayout;
import com.zalnoren.pgui.layout.VerticalFlowLayout2;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TabbedPaneUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The UI implementation for <code>PTabbedPane</code>. The tab area, custom layouts for scrolling, painting, etc. are
 * implemented in this class.
 * <p>
 * Tab placements: 1 = top, 2 = left, 3 = bottom, 4 = right. Arrow directions: 1 = north, 3 = east, 5 = south,
 * 7 = west.
 */
public class TabbedPaneUIImpl extends ComponentUIImpl implements TabbedPaneUI, PGUIConstants {
    /**
     * The current firstTab visible on screen - we'll scan to the next tab and see if the viewport is at the correct
     * location
     */
    private int firstTabVisible = 0;
    /**
     * Specified size of arrow buttons.
     */
    protected int arrowButtonSize = 12;
    /**
     * The tabbedPane containing this UI delegate.
     */
    protected PTabbedPane tabPane;
    /**
     * Our TabbedPaneUI's property change listener.
     */
    protected PropertyChangeHandler propertyChangeListener;
    /**
     * The increment button used for the tab scrolling.
     */
    protected PArrowButton incrButton;
    /**
     * The decrement button used for the tab scrolling.
     */
    protected PArrowButton decrButton;
    /**
     * Layout manager for the tabPanel in horizontal position
     */
    private HorizontalTabLayout horPanelLayout;
    /**
     * Layout manager for the tabPanel in vertical position
     */
    private VerticalFlowLayout2 verPanelLayout;
    /**
     * A Panel that houses the tab renderers
     */
    private PPanel tabPanel;
    /**
     * Viewport in which tabs are located
     */
    private PViewport tabView;
    /**
     * Panel on which the tab viewport and the tab scroll arrows are located
     */
    private PPanel tabAreaPanel;
    /**
     * Border of the tabAreaPanel
     */
    private Border tabAreaBorder;
    /**
     * x coordinate of border of tab area
     */
    private int borderXPos = 0;
    /**
     * y coordinate of border of tab area
     */
    private int borderYPos = 0;
    /**
     * Throttle timer controlling scroll speed
     */
    private Timer scrollTimer;
    /**
     * Speed in milliseconds of scroll timer - smaller equals faster scrolls
     */
    private static final int scrollSpeedThrottle = 60;
    /**
     * The component visible in the contentpane of our tabbedpane.
     */
    private Component visibleComponent;
    /**
     * ChangeListener for the view of this tabbedpane
     */
    private ViewportListener viewListener;
    /**
     * ChangeListener for the models of the scroll buttons.
     */
    private ArrowButtonListener buttonListener;
    /**
     * ComponentListener for the tabbedpane itself
     */
    private ComponentListener tabComponentListener;
    /**
     * The inset of our tabPlacement - either top, bottom, left or right.
     */
    private Insets currentTabAreaInsets;
    /**
     * The insets between the tab area and the content panel in tabbed panel
     */
    private Insets contentBorderInsets;
    /**
     * Listener for pressing mnemonic key
     */
    private ActionListener actionListener;
    /**
     * FocusListeners for the keyboard navigation in tab area
     */
    private FocusListener focusListener;
    /**
     * Listener of the scroll timer
     */
    private ScrollListener scrollListener;
    /**
     * Bounds of the tab area
     */
    private Rectangle tabBounds;
    /**
     * Bounds of the tab content components
     */
    private Rectangle compBounds;
    /**
     * Auxiliary rectangle
     */
    private Rectangle visrect;
    /**
     * A convenience variable used in various Bounds and painting rectangle determinations. Made a member variable to
     * avoid repetitive allocation.
     */
    private Insets borderInsets;
    /**
     * Insets of the contents of the tabArea
     */
    private Insets tabAreaInsets;
    private Point vispoint;
    /**
     * Border for the tabContent of tabbedPane
     */
    protected Border contentBorder;

    /**
     * Constructor of TabbedPaneUIimpl
     */
    public TabbedPaneUIImpl() {
    }

    /**
     * Checks the enabled state of the arrow buttons
     */
    protected void arrowButtonStateCheck() {
        // Grab the first tab
        if (tabPanel.getComponentCount() < 1) {
            // With no renderers the button states are left as they are.
            return;
        }
        if (!tabPanel.isShowing()) {
            // Bounds of a panel that is not showing are not meaningful, so the button states are
            // not changed.
            return;
        }
        boolean inc = false;
        boolean dec = false;
        if ((tabPane.getTabCount() >= 1) && isDisplayingScrollButtons()) {
            boolean leftStillVisible = true;
            boolean rightStillVisible = true;
            Rectangle tabViewRect;
            Rectangle last;
            // Grab the left edge of the first tab
            synchronized (tabPanel.getTreeLock()) {
                Rectangle first = tabPanel.getComponent(0).getBounds();
                // Grab the viewrect
                tabViewRect = tabView.getViewRect();
                // Only the first tab's top-left corner is tested. Once that point is inside the
                // view, there is nothing to scroll back to and the decrement button is disabled.
                if (tabViewRect.contains(first.x, first.y)) {
                    leftStillVisible = false;
                }
                dec = leftStillVisible;
                decrButton.setEnabled(dec);
                // Grab the right edge of the last tab
                last = tabPanel.getComponent(tabPanel.getComponentCount() - 1).getBounds();
            }
            // The last tab is tested at its top-right pixel, or with tabs left or right at its
            // bottom-left one. For example, a tab at x = 200 with width 50 is tested at x = 249.
            // Once that point is visible, the increment button is disabled.
            if (isHorizontal() ? tabViewRect.contains(last.x + last.width - 1, last.y)
                    : tabViewRect.contains(last.x, last.y + last.height - 1)) {
                rightStillVisible = false;
            }
            inc = rightStillVisible;
            incrButton.setEnabled(inc);
            // These rectangles go back to the Recycler pool and must not be used after this point.
            Recycler.recycle(last);
            Recycler.recycle(tabViewRect);
            return;
        }
        // Without scroll buttons, both are kept disabled.
        decrButton.setEnabled(false);
        incrButton.setEnabled(false);
    }

    /**
     * Refreshes the tabAreaPanel after title changes
     * 
     * @param index
     * @param title
     */
    protected void changeTitleAt(int index, String title) {
        ((TabRenderer) tabPanel.getComponent(index)).setText(title);
    }

    /**
     * Creates scroll buttons
     * 
     * @param direction the scroll arrow direction
     * 
     * @return the created PArrowButton
     */
    protected PArrowButton createScrollButton(int direction) {
        return new PArrowButton(direction);
    }

    /**
     * Creates <code>TabbedPaneUI</code> implementation for the <code>PTabbedPane</code>
     * 
     * @param c the PComponent
     * 
     * @return a ui delegate for <b>c</b> tabbed pane.
     */
    public static ComponentUI createUI(PComponent c) {
        return new TabbedPaneUIImpl();
    }

    /**
     * If the tab placement has changed, we'll change the direction of the arrow here.
     */
    private void ensureButtons() {
        // Placements 2 and 4 stack tabs vertically, so the arrows point south and north. Every
        // other placement uses east and west.
        switch (tabPane.getTabPlacement()) {
        case 4:
        case 2: {
            if (incrButton.getDirection() != 5) {
                incrButton.setDirection(5);
            }
            if (decrButton.getDirection() != 1) {
                decrButton.setDirection(1);
            }
            break;
        }
        default: {
            if (incrButton.getDirection() != 3) {
                incrButton.setDirection(3);
            }
            if (decrButton.getDirection() != 7) {
                decrButton.setDirection(7);
            }
            break;
        }
        }
    }

    /**
     * Checks the current layout of the tabPanel - if the layout has changed, change the layout to new orientation. Make
     * sure the arrows show up correctly for the new layout.
     */
    protected void ensureLayout() {
        switch (tabPane.getTabPlacement()) {
        case 2:
        case 4: {
            if (tabPanel.getLayout() != verPanelLayout) {
                tabPanel.setLayout(verPanelLayout);
            }
            break;
        }
        default: {
            if (tabPanel.getLayout() != horPanelLayout) {
                tabPanel.setLayout(horPanelLayout);
            }
            break;
        }
        }
        ensureButtons();
        // Change background to be the background of tabbedpane
        tabAreaPanel.setBackground(tabPane.getBackground());
        // The panel is validated so a swapped layout takes effect before the repaint.
        tabPanel.validate();
        tabPanel.repaint();
    }

    /**
     * Finds the index of first visible tab
     * 
     * @return the index of first visible tab
     */
    public int findFirstTabVisible() {
        // Try to find element in the list that is not obscured
        for (int i1 = 0; i1 < tabPanel.getComponentCount(); i1++) {
            if (isTabVisible(i1)) {
                return i1;
            }
        }
        // If no tab is fully inside the view, the previously stored index is returned.
        return firstTabVisible;
    }

    /**
     * Finds the index of last visible tab
     * 
     * @return the index of last visible tab
     */
    public int findLastTabVisible() {
        Rectangle viewRect = tabView.getViewRect();
        int viewportSize;
        int visibleSize;
        int totalSize;
        Rectangle bounds;
        if (isHorizontal()) {
            viewportSize = viewRect.width;
        } else {
            viewportSize = viewRect.height;
        }
        for (int i1 = tabPanel.getComponentCount() - 1; i1 >= 0; i1--) {
            bounds = tabPanel.getComponent(i1).getBounds();
            if (isHorizontal()) {
                totalSize = bounds.width;
            } else {
                totalSize = bounds.height;
            }
            // visrect is a shared member and is overwritten here. Its content is valid only until
            // the next call that assigns it.
            visrect = bounds;
            visrect = PGUIUtilities.computeIntersection(viewRect.x, viewRect.y, viewRect.width, viewRect.height, visrect);
            // An all-zero intersection is treated as "no overlap with the view". Tabs entirely
            // outside the viewport are skipped while scanning back from the end.
            if ((visrect.x == 0) && (visrect.y == 0) && (visrect.width == 0) && (visrect.height == 0)) {
                // not visible yet
                continue;
            }
            if (isHorizontal()) {
                visibleSize = visrect.width;
            } else {
                visibleSize = visrect.height;
            }
            // a partly obscured tab does not count as visible
            if ((totalSize > visibleSize) && (visibleSize < viewportSize)) {
                i1 = Math.max(0, i1 - 1);
            }
            return i1;
        }
        // If no tab overlaps the view, including when there are no tabs, the stored
        // firstTabVisible is returned unchanged.
        return firstTabVisible;
    }

    /**
     * Gets the insets around the contentpanels.
     * 
     * @return the insets between the content panel and the tabs
     */
    public Insets getContentInsets() {
        return contentBorderInsets;
    }

    /**
     * Returns the maximum size for the tabbed pane.
     * 
     * @param c the component
     * 
     * @return <code>null</code>
     */
    public Dimension getMaximumSize(PComponent c) {
        return null;
    }

    /**
     * Returns the minimum size for the tabbed pane.
     * 
     * @param c the component
     * 
     * @return <code>null</code>
     */
    public Dimension getMinimumSize(PComponent c) {
        return null;
    }

    /**
     * Gets the Mnemonic for a tab.
     * 
     * @param index the index of the tab
     * 
     * @return the mnemonic for the specified tab
     */
    public int getMnemonicAt(int index) {
        // An index out of range yields 0.
        if ((0 <= index) && (index <= tabPanel.getComponentCount() - 1)) {
            TabRenderer tRenderer = (TabRenderer) tabPanel.getComponent(index);
            return tRenderer.getMnemonic();
        }
        return 0;
    }

    /**
     * Returns the preferred size of the specified tabbed pane.
     * 
     * @param c the TabbedPane component.
     * 
     * @return <code>null</code>
     */
    public Dimension getPreferredSize(PComponent c) {
        return null;
    }

    /**
     * Gets the bounds of the tab at a specified index into <b>pane</b>.
     * 
     * @param pane the TabbedPane component.
     * @param index the index of the item being queried
     * 
     * @return the <code>Rectangle</code> of the tab area
     */
    public Rectangle getTabBounds(PTabbedPane pane, int index) {
        // An index out of range yields null.
        if ((0 <= index) && (index <= tabPanel.getComponentCount() - 1)) {
            return tabPanel.getComponent(index).getBounds();
        }
        return null;
    }

    /**
     * Gets the current <code>TabRenderer</code> of the supplied tabbedpane.
     * 
     * @param pane the TabbedPane component.
     * @param index the index of the tab which renderer is required
     * 
     * @return <code>TabRenderer</code> contained by the tabbedpane
     */
    public TabRenderer getTabRenderer(PTabbedPane pane, int index) {
        // Unlike getTabBounds, an invalid index throws instead of returning null.
        if (index >= 0 && index < tabPanel.getComponentCount()) {
            return (TabRenderer) tabPanel.getComponent(index);
        } else {
            throw new IndexOutOfBoundsException("Tab index out of bounds: " + index);
        }
    }

    /**
     * Returns the visible component in a tabbed pane's content pane.
     * 
     * @return the visible component in the tabbed pane.
     */
    protected Component getVisibleComponent() {
        return visibleComponent;
    }

    /**
     * Initializes the tabbed pane's defaults.
     */
    protected void installDefaults() {
        // When the flag is set, colours, font and border are replaced with UIManager defaults.
        // Otherwise the current values are kept, a border is supplied only if none is set, and the
        // flag is set for the next install.
        if (tabPane.isDefaultSetNeeded()) {
            tabPane.setBackground(UIManager.getColor("TabbedPane.background"));
            tabPane.setForeground(UIManager.getColor("TabbedPane.foreground"));
            tabPane.setFont(UIManager.getFont("TabbedPane.font"));
            tabPane.setBorder(UIManager.getBorder("TabbedPane.border"));
        } else {
            tabPane.setDefaultSetNeeded(true);
            if (tabPane.getBorder() == null) {
                tabPane.setBorder(UIManager.getBorder("TabbedPane.border"));
            }
        }
        // These rectangles come from the Recycler pool and are returned in uninstallDefaults.
        tabBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
        compBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
        visrect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        currentTabAreaInsets = new Insets(0, 0, 0, 0);
        vispoint = new Point();
        contentBorder = UIManager.getBorder("TabbedPane.contentBorder");
        // This renderer serves only as a prototype. tabIsAdded creates a fresh instance of its
        // class for every tab.
        tabPane.setTabRenderer((TabRenderer) UIManager.get("TabbedPane.renderer"));
        // sets the scroll buttons
        switch (tabPane.getTabPlacement()) {
        case 2:
        case 4: {
            incrButton = createScrollButton(5);
            decrButton = createScrollButton(1);
            break;
        }
        default: {
            incrButton = createScrollButton(3);
            decrButton = createScrollButton(7);
        }
        }
        // The 12-pixel minimum matches arrowButtonSize, which is the thickness the layout gives
        // each button.
        decrButton.setMinimumSize(new Dimension(12, 12));
        incrButton.setMinimumSize(new Dimension(12, 12));
        decrButton.setPreferredSize(new Dimension(24, 24));
        incrButton.setPreferredSize(new Dimension(24, 24));
        // sets the scrolling panel
        tabAreaPanel = new PPanel();
        tabAreaPanel.setOpaque(false);
        tabAreaPanel.setDoubleBuffered(false);
        // This must come after tabAreaPanel is created, because it sets that panel's border.
        updateTabPlacement();
        // If UIManager supplies no content insets, a 3-pixel gap is used on every side.
        int defaultInset = 3;
        Insets contentInsets = UIManager.getInsets("TabbedPane.contentBorderInsets");
        if (contentInsets == null) {
            contentBorderInsets = new Insets(defaultInset, defaultInset, defaultInset, defaultInset);
        } else {
            contentBorderInsets = contentInsets;
        }
        horPanelLayout = new HorizontalTabLayout(1, 0);
        verPanelLayout = new VerticalFlowLayout2(0);
        tabPanel = new PPanel();
        tabPanel.setOpaque(false);
        tabPanel.setDoubleBuffered(false);
        tabView = new PViewport();
        tabView.setView(tabPanel);
        tabView.setOpaque(false);
        tabView.setDoubleBuffered(false);
        viewListener = new ViewportListener();
        tabView.addChangeListener(viewListener);
        // A null layout is used because TabbedPaneLayout places the buttons and viewport by
        // absolute bounds.
        tabAreaPanel.setLayout(null);
        tabAreaPanel.add(incrButton);
        tabAreaPanel.add(decrButton);
        tabAreaPanel.add(tabView);
        // Added as a non-tab component, so the tab area is not counted among the pane's tabs.
        tabPane.addNonTabComponent(tabAreaPanel);
        tabAreaPanel.setVisible(true);
        // This needs tabPanel, tabAreaPanel and both buttons to exist already.
        ensureLayout();
    }

    /**
     * Initializes the tabbed pane's keyboard navigation.
     */
    protected void installKeyboardActions() {
        ActionListener pgDnL = new PageDownAction();
        ActionListener pgUpL = new PageUpAction();
        // Unregistering must use an identical keystroke, as uninstallKeyboardActions does.
        tabPane.registerKeyboardAction(pgDnL, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK), PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        tabPane.registerKeyboardAction(pgUpL, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK), PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * InstallListeners
     */
    protected void installListeners() {
        // The listeners are kept in fields so that uninstallListeners can remove the same
        // instances.
        if ((propertyChangeListener = new PropertyChangeHandler()) != null) {
            tabPane.addPropertyChangeListener(propertyChangeListener);
        }
        if ((tabComponentListener = new ComponentHandler()) != null) {
            tabPane.addComponentListener(tabComponentListener);
        }
        // This listens to the button models rather than the buttons, so it sees the armed and
        // pressed transitions.
        buttonListener = new ArrowButtonListener();
        actionListener = new MnemonicHandler();
        if ((focusListener = new FocusHandler(this)) != null) {
            tabPane.addFocusListener(focusListener);
        }
        if (incrButton != null) {
            incrButton.getModel().addChangeListener(buttonListener);
        }
        if (decrButton != null) {
            decrButton.getModel().addChangeListener(buttonListener);
        }
        scrollListener = new ScrollListener();
        // Throttle the scroller so its speed is capped
        scrollTimer = new Timer(scrollSpeedThrottle, scrollListener);
        // The delay before auto-repeat starts, so that a short click scrolls exactly one step.
        scrollTimer.setInitialDelay(300);
    }

    /**
     * Adds all added tabs
     */
    protected void installTabs() {
        if (tabPane.getTabCount() > 0) {
            for (int i2 = 0; i2 < tabPane.getTabCount(); i2++) {
                tabIsAdded(tabPane, i2, tabPane.getTitleAt(i2), tabPane.getIconAt(i2));
            }
            // Re-select the current tab so its renderer and content are shown
            int index2 = tabPane.getSelectedIndex();
            tabPane.setSelectedIndex(index2);
            // This marks the renderer active, shows the selected component and scrolls it into
            // view.
            setSelectedTab(index2, true);
            arrowButtonStateCheck();
        }
    }

    /**
     * Installs defaults, creates tabbedPaneLayout and listeners
     * 
     * @param c the PComponent
     */
    public void installUI(PComponent c) {
        // The order of these calls matters. installDefaults creates the buttons whose models
        // installListeners listens to. installListeners creates actionListener, which tabIsAdded
        // attaches to every renderer that installTabs creates.
        tabPane = (PTabbedPane) c;
        // Install the layout for the tab area and the content.
        c.setLayout(new TabbedPaneLayout());
        installDefaults();
        installListeners();
        installKeyboardActions();
        installTabs();
        // Show the component of the selected tab.
        Component visibleComponent = getVisibleComponent();
        if (visibleComponent != null) {
            visibleComponent.setVisible(true);
            visibleComponent.validate();
            visibleComponent.repaint();
        }
        // Layout is forced here so tab and content bounds are valid right after installation.
        tabPane.doLayout();
        tabView.doLayout();
    }

    /**
     * Checks whether the tabs need more room than the tab area offers, so that the scroll buttons must be shown
     * 
     * @return <b>true</b> if scroll buttons are visible, <b>false</b> otherwise
     */
    protected boolean isDisplayingScrollButtons() {
        // determine if tabPanel is wider/taller than tabbedPane
        boolean bool = true;
        if (tabPane.getTabCount() < 1) {
            bool = false;
        } else if ((tabPane.getTabPlacement() != 1) && (tabPane.getTabPlacement() != 3)) {
            // This compares the tab panel's preferred length with the room left in the last
            // laid-out tab area. For example, a height of 200 minus insets of 1 and 1 leaves 198,
            // so a 250-pixel panel needs scroll buttons.
            if (tabPanel.getPreferredSize().height <= (tabBounds.height - tabAreaInsets.top - tabAreaInsets.bottom)) {
                bool = false;
            }
        } else {
            if (tabPanel.getPreferredSize().width <= (tabBounds.width - tabAreaInsets.left - tabAreaInsets.right)) {
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Checks if the tabPlacement is horizontal
     * 
     * @return <b>true</b> if tab placement is horizontal
     */
    private boolean isHorizontal() {
        switch (tabPane.getTabPlacement()) {
        case 2:
        case 4:
            return false;
        default:
            return true;
        }
    }

    /**
     * Checks whether a corresponding tab is enabled or not
     * 
     * @param index the index of the tab
     * 
     * @return <b>true</b> if the tab is enabled
     */
    public boolean isTabEnabled(int index) {
        return ((TabRenderer) tabPanel.getComponent(index)).isEnabled();
    }

    /**
     * Checks whether a corresponding tab is visible or not
     * 
     * @param index the index of the tab
     * @return <b>true</b> if the tab is visible
     */
    public boolean isTabVisible(int index) {
        visrect = tabPanel.getComponent(index).getBounds();
        return PGUIUtilities.isRectangleContainingRectangle(tabView.getViewRect(), visrect);
    }

    /**
     * Paints the content border over the area outside the tab strip, overlapping the strip by one
     * pixel. With a top inset of 2 and a tab area 30 high at y = 2, the border starts at y = 31
     * and is height - 31 tall.
     */
    public void paint(Graphics g, PComponent c) {
        super.paint(g, c);
        if (contentBorder != null) {
            Insets insets = c.getInsets();
            Dimension size = c.getSize();
            int tabPlacement = ((PTabbedPane) c).getTabPlacement();
            int width = size.width - (insets.left + insets.right);
            int height = size.height - (insets.top + insets.bottom);
            Rectangle cR = PGUIUtilities.getRectangle(0, 0, 0, 0);
            int offset;
            switch (tabPlacement) {
            case 2: {
                offset = tabBounds.x + tabBounds.width - 1;
                cR.setBounds(offset, insets.top + 1, width - offset, height - 2);
                break;
            }
            case 4: {
                offset = tabBounds.width - 1;
                cR.setBounds(insets.left, insets.top + 1, width - offset, height - 2);
                break;
            }
            case 3: {
                offset = tabBounds.height - 1;
                cR.setBounds(insets.left + 1, insets.top, width - 2, height - offset);
                break;
            }
            case 1: {
                offset = tabBounds.y + tabBounds.height - 1;
                cR.setBounds(insets.left + 1, offset, width - 2, height - offset);
                break;
            }
            // For an unknown placement the rectangle stays empty, so the border is painted with
            // zero size.
            default:
                break;
            }
            contentBorder.paint(c, g, cR.x, cR.y, cR.width, cR.height);
            Recycler.recycle(cR);
        }
    }

    /**
     * Revalidates the tab causing it to be repainted with current TabRenderer and its state
     */
    private void revalidateTab() {
        int selected = tabPane.getSelectedIndex();
        setViewOnTab(selected);
    }

    /**
     * Scrolls tabs in the desired direction
     * 
     * @param direction specifies the direction in which scrolling is perfomed
     */
    public void scrollTab(int direction) {
        // A positive direction moves to the tab after the last fully visible one. A negative
        // direction moves to the tab before the first fully visible one. Zero re-scrolls to the
        // stored firstTabVisible.
        if (direction > 0) {
            int last = findLastTabVisible();
            // The last tab is already fully in view, so the timer is stopped. Otherwise a held
            // button would keep firing with nothing left to scroll.
            if (last == tabPanel.getComponentCount() - 1) {
                scrollTimer.stop();
                return;
            } else {
                firstTabVisible = last + 1;
            }
        } else if (direction < 0) {
            int first = findFirstTabVisible();
            if (first == 0) {
                scrollTimer.stop();
                return;
            } else {
                firstTabVisible = first - 1;
            }
        }
        setViewOnTab(firstTabVisible);
        arrowButtonStateCheck();
    }

    /**
     * Selects the next enabled tab after the current one. If no tab is selected, the first tab is selected.
     */
    protected void selectNextTab() {
        int currentIndex = tabPane.getSelectedIndex();
        int tabCount = tabPane.getTabCount();
        // There is no wrap-around. At the last tab, or with no tabs, nothing happens. With no
        // selection, tab 0 is chosen directly.
        if (currentIndex >= tabCount - 1) {
            return;
        } else {
            int firstTab = 0;
            if ((tabCount > 0) && (currentIndex == -1)) {
                firstTab = 0;
            } else {
                firstTab = tabPane.getEnabledForward(currentIndex + 1);
            }
            // -1 means no enabled tab exists after the current one.
            if ((firstTab != currentIndex) && (firstTab != -1)) {
                tabPane.setSelectedIndex(firstTab);
                setViewOnTab(firstTab);
                transferFocusToTabPane();
            }
        }
    }

    /**
     * Selects the previous tab in the tab sequence.
     */
    protected void selectPreviousTab() {
        int currentIndex = tabPane.getSelectedIndex();
        // There is no wrap-around. At the first tab, or with no selection, nothing happens.
        if (currentIndex <= 0) {
            return;
        } else {
            int lastTab = tabPane.getEnabledBackward(currentIndex - 1);
            if ((lastTab != currentIndex) && (lastTab != -1)) {
                tabPane.setSelectedIndex(lastTab);
                setViewOnTab(lastTab);
                transferFocusToTabPane();
            }
        }
    }

    /**
     * Sets the insets between the scrollable portion of the tabPane and the view contained by it
     * 
     * @param insets the desired insets
     */
    public void setContentInsets(Insets insets) {
        contentBorderInsets = insets;
    }

    /**
     * Sets the Mnemonic for a tab.
     * 
     * @param index the index of the tab
     * @param mnemonic key corresponding to the desired mnemonic
     * 
     * @see #getMnemonicAt(int)
     */
    public void setMnemonicAt(int index, int mnemonic) {
        if ((0 <= index) && (index <= tabPanel.getComponentCount() - 1)) {
            ((TabRenderer) tabPanel.getComponent(index)).setMnemonic(mnemonic);
        }
    }

    /**
     * Sets the active state of the tab at the specified index. When <b>active</b> is <b>true</b> the component of the
     * tab is shown and the tab is scrolled into view.
     * 
     * @param index the index of the tab
     * @param active if <b>true</b> the tab becomes the active one
     */
    public void setSelectedTab(int index, boolean active) {
        // -1 means no selection, and the content area is cleared.
        if (index == -1) {
            setVisibleComponent(null);
        } else if ((index >= 0) && (index < tabPanel.getComponentCount()) && tabPane.isEnabledAt(index)) {
            ((TabRenderer) tabPanel.getComponent(index)).setTabActive(tabPane, active);
            // Deactivation only changes the renderer's state. Content, scrolling and focus change
            // only when the tab becomes active.
            if (active) {
                setVisibleComponent(tabPane.getComponentAt(index));
                setViewOnTab(index);
                transferFocusToTabPane();
            }
        }
    }

    /**
     * Sets the corresponding tab enabled when the <b>enable</b> parameter is <b>true</b>, otherwise a <b>false</b>
     * value disables the corresponding tab.
     * 
     * @param index the index of the tab
     * @param enabled if <b>true</b> the tab is enabled
     */
    public void setTabEnabled(int index, boolean enabled) {
        ((TabRenderer) tabPanel.getComponent(index)).setTabActive(tabPane, enabled && index == tabPane.getSelectedIndex());
        ((TabRenderer) tabPanel.getComponent(index)).setEnabled(enabled);
    }

    /**
     * Sets the viewport on the particular tab specified by <b>index</b>
     * 
     * @param index the index of the tab
     */
    public void setViewOnTab(int index) {
        // The index check and the bounds read happen under the tree lock. The scroll itself runs
        // outside the lock, using the shared visrect.
        synchronized (tabPanel.getTreeLock()) {
            if (index > tabPanel.getComponentCount() - 1 || index < 0) {
                return;
            }
            // the tab bounds are only reliable once the viewport is laid out
            if (!tabPanel.getParent().isValid()) {
                tabPanel.getParent().validate();
            }
            visrect = tabPanel.getComponent(index).getBounds();
        }
        tabPanel.scrollRectToVisible(visrect);
        arrowButtonStateCheck();
    }

    /**
     * Sets the component resembled by the tab identified by <code>index</code>
     * 
     * @param comp the desired component
     */
    protected void setVisibleComponent(Component comp) {
        // The old component is hidden only if it still belongs to tabPane. A component already
        // moved elsewhere is left untouched.
        if (visibleComponent != comp) {
            if (visibleComponent != null && visibleComponent.getParent() == tabPane) {
                visibleComponent.setVisible(false);
            }
            visibleComponent = comp;
            if (visibleComponent != null) {
                visibleComponent.setVisible(true);
                tabPane.validate();
            }
        }
    }

    /**
     * Finds the tab under the specified <b>point</b>
     * 
     * @param pane the PTabbedPane
     * @param point the point
     * 
     * @return the index of the tab over <b>point</b>
     */
    public int tabForCoordinate(PTabbedPane pane, Point point) {
        // The point is converted into tabPanel coordinates because renderer bounds are relative to
        // the scrolled panel. Returns -1 if no tab is under the point.
        Point p = PGUIUtilities.convertPoint(pane, point, tabPanel);
        for (int z = 0; z < tabPanel.getComponentCount(); z++) {
            if (tabPanel.getComponent(z).getBounds().contains(p)) {
                return z;
            }
        }
        return -1;
    }

    /**
     * Adds a tab (used when a component was added to the container)
     * 
     * @param pane the PTabbedPane
     * @param index position of the tab to be added
     * @param title title of the tab to be added
     * @param icon icon of the tab to be added
     */
    public void tabIsAdded(PTabbedPane pane, int index, String title, Icon icon) {
        // Each tab gets its own renderer, created from the class of the pane's prototype renderer.
        // The class therefore needs an accessible no-argument constructor. A failure to create it
        // is thrown as a RuntimeException.
        Object renderer = null;
        TabRenderer tr = pane.getTabRenderer();
        if (tr == null) {
            return;
        }
        Class trClass = tr.getClass();
        try {
            renderer = (TabRenderer) trClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create tab renderer " + trClass.getName(), e);
        }
        ((TabRenderer) renderer).addActionListener(actionListener);
        // The renderer is inserted at the tab's index, so renderer order in tabPanel matches tab
        // order in the pane. All index lookups in this class rely on that.
        tabPanel.add(
                ((TabRenderer) renderer).getTabRendererComponent(pane, title, index, false, false, pane.getTabPlacement(),
                        tabPane.getIconAt(index)), index);
        ((TabRenderer) renderer).setMnemonic(pane.getMnemonicAt(index));
        ((Component) renderer).setSize(((Component) renderer).getPreferredSize());
        if (!pane.isEnabledAt(index)) {
            ((Component) renderer).setEnabled(false);
        }
        // Relayout right away unless the pane is being adjusted
        if (tabPane.isShowing() && !pane.isTabPaneAdjusting()) {
            tabPane.revalidate();
            tabPane.repaint();
            arrowButtonStateCheck();
        }
    }

    /**
     * Removes the tab previously contained on <b>index</b> position
     * 
     * @param pane the PTabbedPane
     * @param index position of the tab to be removed
     */
    public void tabIsRemoved(PTabbedPane pane, int index) {
        boolean changed = false;
        // An out-of-range index is ignored. The listener is detached before removal so that the
        // removed renderer no longer triggers tab selection.
        if ((index >= 0) && (index < tabPanel.getComponentCount())) {
            Component comp = tabPanel.getComponent(index);
            if (comp instanceof TabRenderer) {
                ((TabRenderer) comp).removeActionListener(actionListener);
            }
            tabPanel.remove(index);
            changed = true;
        }
        if (changed) {
            tabPane.validate();
            arrowButtonStateCheck();
        }
    }

    /**
     * Removes all tabs
     */
    public void tabRemoveAll() {
        // The reference is cleared without hiding the component.
        visibleComponent = null;
        synchronized (tabPanel.getTreeLock()) {
            // Removal runs from the end, so the indices of the remaining renderers stay valid
            // during the loop.
            for (int i2 = tabPanel.getComponentCount() - 1; i2 >= 0; i2--) {
                Component comp = tabPanel.getComponent(i2);
                if (comp instanceof TabRenderer) {
                    ((TabRenderer) comp).removeActionListener(actionListener);
                }
                tabPanel.remove(i2);
            }
        }
        tabPane.validate();
        arrowButtonStateCheck();
    }

    /**
     * Focus goes to the selected tab's component. Nothing happens when no component is selected.
     */
    private void transferFocusToTabPane() {
        Component visible = tabPane.getSelectedComponent();
        if (visible != null) {
            FocusManager.getCurrentManager().focusComponent(visible);
        }
    }

    /**
     * Restores default settings
     */
    protected void uninstallDefaults() {
        // The viewport listener is removed before the view is cleared. The pooled rectangles are
        // recycled and then set to null, so they cannot be touched again.
        contentBorder = null;
        tabAreaPanel.setBorder(null);
        tabView.removeChangeListener(viewListener);
        tabView.setView(null);
        tabAreaPanel.removeAll();
        tabAreaInsets = null;
        contentBorderInsets = null;
        tabPane.remove(tabAreaPanel);
        horPanelLayout = null;
        incrButton = null;
        decrButton = null;
        tabView = null;
        viewListener = null;
        tabAreaPanel = null;
        tabPanel = null;
        Recycler.recycle(tabBounds);
        Recycler.recycle(compBounds);
        Recycler.recycle(visrect);
        tabBounds = null;
        compBounds = null;
        visrect = null;
    }

    /**
     * Unregisters the keyboard navigation
     */
    protected void uninstallKeyboardActions() {
        tabPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK));
        tabPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK));
    }

    /**
     * Removes added listeners
     */
    protected void uninstallListeners() {
        if (focusListener != null) {
            tabPane.removeFocusListener(focusListener);
            focusListener = null;
        }
        if (buttonListener != null) {
            incrButton.getModel().removeChangeListener(buttonListener);
            decrButton.getModel().removeChangeListener(buttonListener);
            buttonListener = null;
        }
        if (tabComponentListener != null) {
            tabPane.removeComponentListener(tabComponentListener);
            tabComponentListener = null;
        }
        if (propertyChangeListener != null) {
            tabPane.removePropertyChangeListener(propertyChangeListener);
            propertyChangeListener = null;
        }
        if (scrollTimer != null) {
            scrollTimer.stop();
        }
        scrollListener = null;
        scrollTimer = null;
    }

    /**
     * Performs the uninstallation of the delegate
     * 
     * @param c the PComponent
     */
    public void uninstallUI(PComponent c) {
        // uninstallListeners must run before uninstallDefaults. It dereferences incrButton and
        // decrButton, and uninstallDefaults sets both to null.
        uninstallKeyboardActions();
        uninstallListeners();
        uninstallDefaults();
        tabPane.setLayout(null);
        tabPane = null;
    }

    /**
     * Updates the TabRenderer of all components.
     * 
     * @param pane the PTabbedPane
     */
    private void updateRenderers(PTabbedPane pane) {
        int componentCount = tabPanel.getComponentCount();
        int selectedIndex = pane.getSelectedIndex();
        int tabPlacement = pane.getTabPlacement();
        String title = null;
        for (int i2 = 0; i2 < componentCount; i2++) {
            // Every child of tabPanel must be a PComponent, because the cast happens before the
            // instanceof check.
            PComponent tab = (PComponent) tabPanel.getComponent(i2);
            if (tab instanceof TabRenderer) {
                title = pane.getTitleAt(i2);
                ((TabRenderer) tab).getTabRendererComponent(pane, title, i2, (selectedIndex == i2), tab.hasFocus(), tabPlacement,
                        pane.getIconAt(i2));
            }
        }
    }

    /**
     * Updates the tab area border and location
     */
    protected void updateTabPlacement() {
        // This is a one-pixel empty border on the three sides away from the content, and none on
        // the side facing it. Left placement gives (1, 1, 1, 0), so tabAreaInsets.left is 1 and
        // tabAreaInsets.right is 0.
        int m = 1;
        switch (tabPane.getTabPlacement()) {
        case 2:
            tabAreaBorder = new EmptyBorder(m, m, m, 0);
            break;
        case 4:
            tabAreaBorder = new EmptyBorder(m, 0, m, m);
            break;
        case 3:
            tabAreaBorder = new EmptyBorder(0, m, m, m);
            break;
        case 1:
        default:
            tabAreaBorder = new EmptyBorder(m, m, 0, m);
            break;
        }
        tabAreaPanel.setBorder(tabAreaBorder);
        // These insets are cached. Both layoutContainer and isDisplayingScrollButtons read them.
        tabAreaInsets = tabAreaBorder.getBorderInsets(tabAreaPanel);
        // When this is first called during installDefaults, tabPanel does not exist yet, so no
        // revalidation is done. tabAreaInsets is still computed, and layout needs it.
        if (tabPanel != null) {
            tabAreaPanel.revalidate();
        }
    }

    /**
     * Listener for pressing the Mnemonic of a tab
     */
    protected class MnemonicHandler implements ActionListener {
        /**
         * Invoked when action occurs
         * 
         * @param e the action event
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof TabRenderer) {
                TabRenderer tr = (TabRenderer) e.getSource();
                // -1 means the renderer is no longer in tabPanel, so the event is ignored.
                int index = tabPanel.getComponentIndex((Component) tr);
                if (index == -1) {
                    return;
                }
                // The tab is already selected, so it only needs to be scrolled into view and
                // focused.
                if (index == tabPane.getSelectedIndex()) {
                    setViewOnTab(index);
                    transferFocusToTabPane();
                } else {
                    tabPane.setSelectedIndex(index);
                    transferFocusToTabPane();
                }
            }
        }
    }

    /**
     * Listener for the scroll buttons. Increments or decrements index with one
     */
    protected class ArrowButtonListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (!tabPane.isEnabled()) {
                return;
            }
            // The direction depends on which button owns the model that changed. The increment
            // button scrolls forward (+1), and any other owner scrolls back (-1).
            int direction = (((ButtonModel) e.getSource()).getOwner() == incrButton) ? 1 : -1;
            // A scroll happens only while the button is both armed and pressed. Releasing it, or
            // dragging off it so it is no longer armed, stops the repeat timer.
            if (((ButtonModel) e.getSource()).isArmed() && ((ButtonModel) e.getSource()).isPressed()) {
                scrollTab(direction);
                // Restart the timer so that the initial delay applies again.
                scrollTimer.stop();
                scrollListener.setDirection(direction);
                // The press has already scrolled one step above. The timer then waits its 300 ms
                // initial delay and repeats every 60 ms. For example, holding for one second gives
                // one immediate step plus about (1000 - 300) / 60 = 11 repeated steps.
                scrollTimer.start();
            } else {
                scrollTimer.stop();
            }
        }
    }

    protected class PageDownAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            selectNextTab();
        }
        /**
         * Reports the pane's enabled state. This is not part of the ActionListener interface.
         */
        public boolean isEnabled() {
            return tabPane.isEnabled();
        }
    }

    protected class PageUpAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            selectPreviousTab();
        }
        public boolean isEnabled() {
            return tabPane.isEnabled();
        }
    }

    /**
     * Listener for the tabbedpanes componentEvents
     */
    protected class ComponentHandler implements ComponentListener {
        public void componentHidden(ComponentEvent e) {
        }
        public void componentMoved(ComponentEvent e) {
        }
        /**
         * Invoked when user resizes the tabbedpane component
         * 
         * @param e the component event
         */
        public void componentResized(ComponentEvent e) {
            // A resize changes how many tabs fit, so the arrow states are rechecked.
            arrowButtonStateCheck();
        }
        public void componentShown(ComponentEvent e) {
        }
    }

    /**
     * Listener for changes to the tabbedpane
     */
    protected class PropertyChangeHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            int index = -1;
            int newIndex = -1;
            Object newItem = e.getNewValue();
            Object oldItem = e.getOldValue();
            if (name.equals("tabIsRemoved")) {
                // The tab index arrives in the event's new value as an Integer, and an Integer's
                // hashCode() equals its int value, so this reads the index back out. Any other
                // value type would give a meaningless index.
                index = newItem.hashCode();
                PTabbedPane pane = (PTabbedPane) oldItem;
                tabIsRemoved(pane, index);
            } else if (name.equals("tabIsAdded")) {
                newIndex = newItem.hashCode();
                PTabbedPane pane = (PTabbedPane) oldItem;
                String title = pane.getTitleAt(newIndex);
                Icon icon = pane.getIconAt(newIndex);
                tabIsAdded(pane, newIndex, title, icon);
            } else if (name.equals("tabIsSelected")) {
                // For "tabIsSelected" the old value holds the previously selected index and the
                // new value holds the new one. The old tab is deactivated before the new one is
                // activated, so at most one renderer is shown as active.
                index = oldItem.hashCode();
                newIndex = newItem.hashCode();
                if (index != -1) {
                    setSelectedTab(index, false);
                }
                if (newIndex != -1) {
                    setSelectedTab(newIndex, true);
                }
                tabPane.revalidate();
                tabPane.repaint();
            } else if (name.equals("tabIsEnabled")) {
                index = oldItem.hashCode();
                // Only the Boolean.TRUE instance counts as enabled. Any other object, including a
                // null value, disables the tab.
                setTabEnabled(index, newItem == Boolean.TRUE);
            } else if (name.equals("tabRemoveAll")) {
                tabRemoveAll();
            } else if (name.equals("tabTitleChanged")) {
                index = oldItem.hashCode();
                changeTitleAt(index, (String) newItem);
            } else if (name.equals("tabRendererChanged")) {
                // The renderer prototype changed, so all renderers are rebuilt from the new class.
                tabRemoveAll();
                installTabs();
                tabPane.doLayout();
                tabPane.revalidate();
                tabPane.repaint();
            } else if (name.equals("tabPlacementChanged")) {
                // The renderers are updated before the border. The tab panel layout itself is
                // swapped by ensureLayout in the next layout pass.
                updateRenderers(tabPane);
                updateTabPlacement();
            } else if (name.equals("ancestor")) {
                // A non-null new value means the pane was added to a hierarchy.
                if (e.getNewValue() != null) {
                    // scroll to the selected tab once the pane gets an ancestor
                    index = tabPane.getSelectedIndex();
                    if (index != -1) {
                        setViewOnTab(index);
                    }
                }
            }
        }
    }

    /**
     * Listener for the viewport positional changes
     */
    protected class ViewportListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            arrowButtonStateCheck();
        }
    }

    /**
     * Listener for focus changes
     */
    protected static class FocusHandler extends FocusAdapter {
        /**
         * A static class that holds an explicit reference to the UI delegate.
         */
        private final TabbedPaneUIImpl outer;
        protected FocusHandler(TabbedPaneUIImpl owner) {
            outer = owner;
        }
        public void focusGained(FocusEvent e) {
            // When the pane gains focus, focus moves on to the selected component and the selected
            // tab is scrolled into view.
            outer.transferFocusToTabPane();
            outer.revalidateTab();
        }
        public void focusLost(FocusEvent e) {
        }
    }

    /**
     * Auxiliary class for the scroll timer
     */
    protected class ScrollListener implements ActionListener {
        /**
         * Scrolls forward until setDirection is called.
         */
        int direction = 1;
        public ScrollListener() {
            super();
        }
        public void actionPerformed(ActionEvent anEvent) {
            scrollTab(direction);
        }
        public void setDirection(int anInt) {
            direction = anInt;
        }
    }

    /**
     * Layout manager for managing size and location of required components(tab area, scroll buttons, content and other
     * components not part from TabbedPane)
     */
    protected class TabbedPaneLayout implements LayoutManager {
        public TabbedPaneLayout() {
        }
        /**
         * The size is the largest tab component plus the content insets, plus the tab area on the
         * placement's axis, plus the pane insets. Components of 200x100 and 150x120 give 200x120.
         * With 3-pixel insets this becomes 206x126, and a 24-pixel top tab area makes it 206x150.
         */
        protected Dimension calculateSize(boolean minimum) {
            int tabPlacement = tabPane.getTabPlacement();
            Insets insets = tabPane.getInsets();
            Insets content = getContentInsets();
            Dimension dim = new Dimension(0, 0);
            int cHeight = 0;
            int cWidth = 0;
            int totalHeight = 0;
            int totalWidth = 0;
            for (int i2 = 0; i2 < tabPane.getTabCount(); i2++) {
                Component component = tabPane.getComponentAt(i2);
                // Components reporting a null size are skipped.
                dim = minimum ? component.getMinimumSize() : component.getPreferredSize();
                if (dim != null) {
                    totalHeight = Math.max(dim.height, totalHeight);
                    totalWidth = Math.max(dim.width, totalWidth);
                }
            }
            cHeight += content.top + content.bottom;
            cWidth += content.left + content.right;
            cWidth += totalWidth;
            cHeight += totalHeight;
            switch (tabPlacement) {
            case 2:
            case 4:
                cWidth += minimum ? minimumTabAreaWidth(tabPlacement) : preferredTabAreaWidth(tabPlacement);
                break;
            case 3:
            case 1:
            default:
                cHeight += minimum ? minimumTabAreaHeight(tabPlacement) : preferredTabAreaHeight(tabPlacement);
            }
            return new Dimension(cWidth + insets.left + insets.right, cHeight + insets.bottom + insets.top);
        }
        public void layoutContainer(Container parent) {
            // After uninstallDefaults, tabPanel is null and no layout is done.
            if (tabPanel == null) {
                return;
            }
            // This runs on every pass so that a placement change picks up the matching tab panel
            // layout.
            ensureLayout();
            int tabPlacement = tabPane.getTabPlacement();
            int selectedIndex = tabPane.getSelectedIndex();
            Insets insets = tabPane.getInsets();
            Rectangle bounds = tabPane.getBounds();
            int numTabs = tabPane.getTabCount();
            int tabHeight = 0;
            int tabWidth = 0;
            int cX = 0;
            int cY = 0;
            int cW = 0;
            int cH = 0;
            if (numTabs > 0) {
                tabHeight = preferredTabAreaHeight(tabPlacement);
                tabWidth = preferredTabAreaWidth(tabPlacement);
            }
            Component visibleComponent = getVisibleComponent();
            Component selectedComponent = tabPane.getComponentAt(selectedIndex);
            if ((selectedIndex < 0) && (visibleComponent != null)) {
                // The last tab was removed (so no selected component) make sure
                // this visible component is removed from the content pane.
                setVisibleComponent(null);
            }
            // A non-empty tab area is at least 24 pixels thick.
            tabHeight = (tabHeight > 0 ? Math.max(tabHeight, 24) : 0);
            // A width of 18 is padded to 24, while 0 stays 0, so a pane without tabs has no tab
            // area.
            int paddedTabWidth = (tabWidth > 0 ? Math.max(tabWidth, 24) : 0);
            switch (tabPlacement) {
            case 2:
                tabBounds.x = insets.left;
                tabBounds.y = insets.top;
                tabBounds.width = paddedTabWidth + tabAreaInsets.left + tabAreaInsets.right;
                tabBounds.height = bounds.height - insets.top - insets.bottom;
                borderXPos = tabBounds.x + tabBounds.width - tabAreaInsets.right;
                // Example: a 400x300 pane with insets of 2, a tab width of 60, and content insets
                // of 3. tabBounds.width is 61, cX = 2 + 3 + 61 = 66, and cW = 400 - 2 - 2 - 61 - 3
                // - 3 = 329.
                cX = insets.left + contentBorderInsets.left + tabBounds.width;
                cY = contentBorderInsets.top + insets.top;
                cW = bounds.width - insets.right - insets.left - tabBounds.width - contentBorderInsets.right -
                        contentBorderInsets.left;
                cH = bounds.height - insets.top - insets.bottom - contentBorderInsets.bottom - contentBorderInsets.top;
                break;
            case 4:
                tabBounds.width = paddedTabWidth + tabAreaInsets.left + tabAreaInsets.right;
                tabBounds.height = bounds.height - insets.top - insets.bottom;
                // The tab area for this placement is measured from the pane's right edge.
                tabBounds.x = bounds.width - insets.right - tabBounds.width;
                tabBounds.y = insets.top;
                borderXPos = tabBounds.x + tabAreaInsets.left;
                cX = insets.left + contentBorderInsets.left;
                cY = contentBorderInsets.top + insets.top;
                cW = bounds.width - insets.right - insets.left - tabBounds.width - contentBorderInsets.right -
                        contentBorderInsets.left;
                cH = bounds.height - insets.top - insets.bottom - contentBorderInsets.bottom - contentBorderInsets.top;
                break;
            case 3:
                tabBounds.x = insets.left;
                tabBounds.height = tabHeight + tabAreaInsets.top + tabAreaInsets.bottom;
                // The tab area for this placement is measured from the pane's bottom edge.
                tabBounds.y = bounds.height - insets.bottom - tabBounds.height;
                tabBounds.width = bounds.width - insets.left - insets.right;
                cX = insets.left + contentBorderInsets.left;
                cY = insets.top + contentBorderInsets.top;
                cW = bounds.width - insets.right - insets.left - contentBorderInsets.right - contentBorderInsets.left;
                cH = bounds.height - insets.top - insets.bottom - contentBorderInsets.bottom - contentBorderInsets.top -
                        tabBounds.height;
                break;
            case 1:
            default:
                tabBounds.x = insets.left;
                tabBounds.y = insets.top;
                tabBounds.width = bounds.width - insets.left - insets.right;
                tabBounds.height = tabHeight + tabAreaInsets.top + tabAreaInsets.bottom;
                cX = insets.left + contentBorderInsets.left;
                cY = contentBorderInsets.top + tabBounds.height + insets.top;
                cW = bounds.width - insets.right - insets.left - contentBorderInsets.right - contentBorderInsets.left;
                cH = bounds.height - insets.top - insets.bottom - tabBounds.height - contentBorderInsets.bottom -
                        contentBorderInsets.top;
                break;
            }
            tabAreaPanel.setBounds(tabBounds);
            boolean vertTabPlacement = false;
            boolean displayScrollButtons = isDisplayingScrollButtons();
            switch (tabPlacement) {
            case 2:
            case 4:
                if (displayScrollButtons) {
                    vertTabPlacement = true;
                    // Each button takes arrowButtonSize at one end of the strip, and the viewport
                    // sits between them. With a height of 300 and insets of 1 and 1, the viewport
                    // starts at y = 13 and is 300 - 2 - 24 = 274 tall.
                    decrButton.setBounds(tabAreaInsets.left, tabAreaInsets.top, tabWidth, arrowButtonSize);
                    incrButton.setBounds(tabAreaInsets.left, tabBounds.height - tabAreaInsets.bottom - arrowButtonSize, tabWidth,
                            arrowButtonSize);
                } else {
                    // Zero bounds hide the buttons, and the viewport then gets the full length of
                    // the strip.
                    decrButton.setBounds(0, 0, 0, 0);
                    incrButton.setBounds(0, 0, 0, 0);
                }
                int tabPanelHeight = tabBounds.height - tabAreaInsets.top - tabAreaInsets.bottom -
                        (vertTabPlacement ? arrowButtonSize * 2 : 0);
                tabView.setBounds(tabAreaInsets.left, tabAreaInsets.top + (vertTabPlacement ? arrowButtonSize : 0), tabWidth,
                        tabPanelHeight);
                break;
            case 3:
            case 1:
            default:
                if (displayScrollButtons) {
                    vertTabPlacement = true;
                    decrButton.setBounds(tabAreaInsets.left, tabAreaInsets.top, arrowButtonSize, tabHeight);
                    incrButton.setBounds(tabBounds.width - tabAreaInsets.right - arrowButtonSize, tabAreaInsets.top,
                            arrowButtonSize, tabHeight);
                } else {
                    decrButton.setBounds(0, 0, 0, 0);
                    incrButton.setBounds(0, 0, 0, 0);
                }
                int tabPanelWidth = tabBounds.width - tabAreaInsets.left - tabAreaInsets.right -
                        (vertTabPlacement ? arrowButtonSize * 2 : 0);
                tabView.setBounds(tabAreaInsets.left + (vertTabPlacement ? arrowButtonSize : 0), tabAreaInsets.top,
                        tabPanelWidth, tabHeight);
            }
            compBounds.x = cX;
            compBounds.y = cY;
            compBounds.width = cW;
            compBounds.height = cH;
            // All tab components share the same bounds. Only visibility decides which one shows.
            for (int i2 = 0; i2 < numTabs; i2++) {
                Component component = tabPane.getComponentAt(i2);
                component.setBounds(compBounds);
            }
        }
        public Dimension minimumLayoutSize(Container parent) {
            // No size is reported while the pane is adjusting.
            return (tabPane.isTabPaneAdjusting() ? null : calculateSize(true));
        }
        protected int minimumTabAreaHeight(int tabPlacement) {
            int tabCount = tabPane.getTabCount();
            int total = 0;
            if (tabCount > 0) {
                int target = 24;
                int cHeight = Math.max(tabView.getMinimumSize().height, target);
                switch (tabPlacement) {
                case 1:
                case 3:
                    total = Math.max(cHeight, Math.max(incrButton.getMinimumSize().height, decrButton.getMinimumSize().height));
                    break;
                case 2:
                case 4:
                    total += cHeight + Math.max(incrButton.getMinimumSize().height, decrButton.getMinimumSize().height);
                    break;
                default:
                    total = cHeight;
                }
                total += tabAreaInsets.top + tabAreaInsets.bottom;
            }
            return total;
        }
        protected int minimumTabAreaWidth(int tabPlacement) {
            int total = 0;
            int tabCount = tabPane.getTabCount();
            if (tabCount > 0) {
                int cWidth = tabView.getMinimumSize().width;
                switch (tabPlacement) {
                case 1:
                case 3:
                    total += cWidth + Math.max(incrButton.getMinimumSize().width, decrButton.getMinimumSize().width);
                    break;
                case 2:
                case 4:
                    total += cWidth + incrButton.getMinimumSize().width + decrButton.getMinimumSize().width;
                    break;
                default:
                    total += cWidth;
                }
            }
            total += tabAreaInsets.left + tabAreaInsets.right;
            return total;
        }
        public Dimension preferredLayoutSize(Container parent) {
            return (tabPane.isTabPaneAdjusting() ? null : calculateSize(false));
        }
        protected int preferredTabAreaHeight(int tabPlacement) {
            int tabCount = tabPane.getTabCount();
            int total = 0;
            if (tabCount > 0) {
                // The height is read from the tab panel's current layout, so it follows the active
                // orientation.
                int cHeight = tabPanel.getLayout().preferredLayoutSize(tabPanel).height;
                cHeight = Math.max(cHeight, 24);
                switch (tabPlacement) {
                case 2:
                case 4:
                    total = cHeight + Math.max(incrButton.getPreferredSize().height, decrButton.getPreferredSize().height);
                    break;
                default:
                    total = cHeight;
                }
            }
            return total;
        }
        protected int preferredTabAreaWidth(int tabPlacement) {
            int tabCount = tabPane.getTabCount();
            int total = 0;
            if (tabCount > 0) {
                int cWidth = tabView.getPreferredSize().width;
                switch (tabPlacement) {
                case 1:
                case 3:
                    total = cWidth + Math.max(incrButton.getMinimumSize().width, decrButton.getMinimumSize().width);
                    break;
                default:
                    total = cWidth;
                }
            }
            return total;
        }
        public void addLayoutComponent(String name, Component comp) {
        } // necessary stub
        public void removeLayoutComponent(Component comp) {
        } // necessary stub
    }
}
