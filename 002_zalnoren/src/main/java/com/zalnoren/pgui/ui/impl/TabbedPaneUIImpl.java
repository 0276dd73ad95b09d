/*
 * Lays out and paints a tabbed pane. Each tab gets its own renderer component inside a panel, and
 * that panel scrolls within a viewport flanked by two arrow buttons. The pane's content components
 * all share one rectangle, and only the selected one is visible. installUI sets up the layout,
 * defaults, listeners, keyboard actions and tabs in that order, and uninstallUI removes most of
 * them in reverse before clearing tabPane. The pane reports tab changes as property change events,
 * which PropertyChangeHandler turns into renderer additions, removals, selection and placement
 * updates. Arrow-button presses and a repeat timer scroll the viewport one tab at a time, and
 * arrowButtonStateCheck keeps the buttons' enabled state matched to what the viewport shows.
 */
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
 * Implementation of the TabbedPane component.
 */
public class TabbedPaneUIImpl extends ComponentUIImpl implements TabbedPaneUI, PGUIConstants {

  /**
   * The pane this UI is installed on. It is set by installUI and nulled by uninstallUI, and every
   * other method assumes it is non-null between those two calls.
   */
  protected PTabbedPane tabPane;

  /** Listener, which listens for property change and change the UI correspondingly */
  protected PropertyChangeHandler propertyChangeListener;

  /** Buttons for scrolling */
  protected PArrowButton incrButton, decrButton;

  /** Delay of the scrolling timer */
  private static final int scrollSpeedThrottle = 60;
  /** Listener, which listens for resizing of the tabbed pane */
  private ComponentListener tabComponentListener;

  /** Listener for the mnemonics */
  private ActionListener actionListener;

  /** Listener for focus events */
  private FocusListener focusListener;

  /** Listener for the buttons */
  private ArrowButtonListener buttonListener;

  /** Listener for scrolling events */
  private ScrollListener scrollListener;

  /** Listener for viewport changes */
  private ViewportListener viewListener;

  /** Tabbed Pane insets */
  private Insets currentTabAreaInsets, tabAreaInsets, contentBorderInsets;

  /**
   * Content component currently shown. setVisibleComponent hides the previous one when switching,
   * so it should be the only tab component left visible.
   */
  private Component visibleComponent;
  /**
   * Viewport hosting tabPanel. Its view rectangle decides which tabs count as visible and which
   * arrow buttons are enabled.
   */
  private PViewport tabView;
  /**
   * tabAreaPanel holds the two arrow buttons and tabView and uses no layout manager;
   * layoutContainer positions them by hand. tabPanel holds one renderer component per tab, at the
   * same index as its tab.
   */
  private PPanel tabAreaPanel, tabPanel;
  /**
   * Repeats scrolling while an arrow button stays pressed: it first fires after the initial delay
   * of 300, then every scrollSpeedThrottle.
   */
  private Timer scrollTimer;
  /**
   * Reused rectangles. tabBounds is the tab area within the pane, computed by layoutContainer and
   * read by paint and isDisplayingScrollButtons. compBounds is the content area given to every tab
   * component. visrect is scratch space for tab bounds.
   */
  private Rectangle tabBounds, compBounds, visrect;
  private Insets borderInsets;

  /**
   * Tab index that scrollTab last scrolled to. Both find methods fall back to it when no tab
   * qualifies.
   */
  private int firstTabVisible;
  /**
   * tabPanel layouts that ensureLayout swaps in: the horizontal one for top and bottom placement,
   * the vertical one for left and right.
   */
  private HorizontalTabLayout horPanelLayout;
  private VerticalFlowLayout2 verPanelLayout;
  private Border tabAreaBorder;

  /** Line coordinates */
  private int borderXPos, borderYPos;
  private Point vispoint;

  /** The Border, which will be painted on the content of the tab */
  protected Border contentBorder;
  /**
   * Length of each scroll button along the scrolling axis. When the buttons are shown,
   * layoutContainer also takes twice this value from the viewport's length.
   */
  protected int arrowButtonSize = 12;

  /**
   * Returns a fresh instance per component, so no UI state is shared between panes.
   */
  public static ComponentUI createUI(PComponent c) {
    return new TabbedPaneUIImpl();
  }

  /**
   * Call order matters. installDefaults creates tabPanel, tabView and the buttons that the
   * listeners and tabs rely on. Tabs come last because tabIsAdded attaches actionListener, which
   * installListeners creates.
   */
  public void installUI(PComponent c) {
    tabPane = (PTabbedPane) c;
    c.setLayout(new TabbedPaneLayout());
    installDefaults();
    installListeners();
    installKeyboardActions();
    installTabs();

    // setSelectedTab inside installTabs has already chosen this component; it is shown, validated
    // and repainted once all tabs exist.
    Component comp = getVisibleComponent();
    if (comp != null) {
      comp.setVisible(true);
      comp.validate();
      comp.repaint();
    }
    // The pane is laid out first so that tabView gets its bounds before the viewport lays out its
    // view.
    tabPane.doLayout();
    tabView.doLayout();
  }

  /**
   * Listeners are removed before uninstallDefaults because uninstallListeners still reads
   * incrButton and decrButton, which uninstallDefaults nulls.
   */
  public void uninstallUI(PComponent c) {
    uninstallKeyboardActions();
    uninstallListeners();
    uninstallDefaults();
    tabPane.setLayout(null);
    tabPane = null;
  }

  /**
   * The default properties for the component are set here
   */
  protected void installDefaults() {
    // When the pane asks for defaults, all four visual properties come from UIManager. Otherwise
    // only the flag is re-armed for the next install, and a border is supplied only if the pane
    // has none.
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

    // These rectangles come from PGUIUtilities and are handed back to Recycler in
    // uninstallDefaults.
    tabBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
    compBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);
    visrect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    currentTabAreaInsets = new Insets(0, 0, 0, 0);
    vispoint = new Point();

    contentBorder = UIManager.getBorder("TabbedPane.contentBorder"); // Set the default border for the tab content
    // The prototype renderer whose class tabIsAdded instantiates once per tab.
    tabPane.setTabRenderer((TabRenderer) UIManager.get("TabbedPane.renderer"));

    // Left and right placements get the same direction pair that ensureButtons enforces, and the
    // other placements get the other pair. In layoutContainer, decrButton sits at the start of the
    // strip and incrButton at its end.
    switch (tabPane.getTabPlacement()) {
      case 2: // left
      case 4: // right
        incrButton = createScrollButton(5);
        decrButton = createScrollButton(1);
        break;
      default:
        incrButton = createScrollButton(3);
        decrButton = createScrollButton(7);
        break;
    }

    // Minimum widths feed the tab-area width calculations. Preferred heights are added to the
    // preferred tab-area height for left and right placement.
    decrButton.setMinimumSize(new Dimension(12, 12));
    incrButton.setMinimumSize(new Dimension(12, 12));

    decrButton.setPreferredSize(new Dimension(24, 24));
    incrButton.setPreferredSize(new Dimension(24, 24));

    tabAreaPanel = new PPanel();
    tabAreaPanel.setOpaque(false);
    tabAreaPanel.setDoubleBuffered(false);

    // tabPanel is still null at this point, so updateTabPlacement only sets the border and
    // tabAreaInsets and skips its revalidate.
    updateTabPlacement();

    int borderGap = 3;
    // The UIManager insets are used when present; otherwise a gap of 3 is applied on every side of
    // the content.
    Insets bi = UIManager.getInsets("TabbedPane.contentBorderInsets");
    if (bi == null) {
      contentBorderInsets = new Insets(borderGap, borderGap, borderGap, borderGap);
    } else {
      contentBorderInsets = bi;
    }

    horPanelLayout = new HorizontalTabLayout(1, 0);
    verPanelLayout = new VerticalFlowLayout2(0);

    tabPanel = new PPanel();
    tabPanel.setOpaque(false);
    tabPanel.setDoubleBuffered(false);

    // create viewport to host the tabPanel
    tabView = new PViewport();
    tabView.setView(tabPanel);
    tabView.setOpaque(false);
    tabView.setDoubleBuffered(false);

    // Keeps the arrow buttons' enabled state in step with every viewport move.
    viewListener = new ViewportListener();
    tabView.addChangeListener(viewListener);

    // No layout manager: layoutContainer sets the bounds of the buttons and of tabView directly.
    tabAreaPanel.setLayout(null);

    tabAreaPanel.add(incrButton);
    tabAreaPanel.add(decrButton);
    tabAreaPanel.add(tabView);

    // Add the tab area panel as non tab component (this is done because this component is not added via the addTab method)
    tabPane.addNonTabComponent(tabAreaPanel);

    // Make sure the new component is visible
    tabAreaPanel.setVisible(true);

    // Needs tabPanel and both buttons, so it runs only after they are created.
    ensureLayout();
  }

  /**
   * Builds an empty border of 1 on each side of the tab area except the side facing the content,
   * which gets 0. For top placement that gives top 1, left 1, bottom 0, right 1. The result is
   * cached in tabAreaInsets for the size and layout calculations.
   */
  protected void updateTabPlacement() {
    int borderGap = 1;
    int topSpace = 0;
    int leftSpace, rightSpace, bottomSpace;

    switch (tabPane.getTabPlacement()) {
      case 2: // left
        leftSpace = borderGap;
        topSpace = borderGap;
        rightSpace = 0;
        bottomSpace = borderGap;
        tabAreaBorder = new EmptyBorder(topSpace, leftSpace, bottomSpace, rightSpace);
        break;
      case 4: // right
        leftSpace = 0;
        topSpace = borderGap;
        rightSpace = borderGap;
        bottomSpace = borderGap;
        tabAreaBorder = new EmptyBorder(topSpace, leftSpace, bottomSpace, rightSpace);
        break;
      case 3: // bottom
        leftSpace = borderGap;
        topSpace = 0;
        rightSpace = borderGap;
        bottomSpace = borderGap;
        tabAreaBorder = new EmptyBorder(topSpace, leftSpace, bottomSpace, rightSpace);
        break;
      default:
        leftSpace = borderGap;
        topSpace = borderGap;
        rightSpace = borderGap;
        bottomSpace = 0;
        tabAreaBorder = new EmptyBorder(topSpace, leftSpace, bottomSpace, rightSpace);
    }

    tabAreaPanel.setBorder(tabAreaBorder);
    tabAreaInsets = tabAreaBorder.getBorderInsets(tabAreaPanel);

    // Skipped during installDefaults, where tabPanel does not exist yet; on a later placement
    // change it forces tabAreaPanel to lay out again.
    if (tabPanel != null) {
      tabAreaPanel.revalidate();
    }
  }

  /**
   * This method is invoked to uninstall the default parameters
   */
  protected void uninstallDefaults() {
    // Reverses installDefaults. It detaches the viewport listener and view, empties tabAreaPanel,
    // removes it from the pane, and returns the three shared rectangles to Recycler before nulling
    // them.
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
   * Installs all listeners for this particular tabbed pane
   */
  protected void installListeners() {
    // Property changes drive tab addition, removal, selection and placement updates. Component
    // events re-check the arrow buttons on resize.
    if ((propertyChangeListener = new PropertyChangeHandler()) != null) {
      tabPane.addPropertyChangeListener(propertyChangeListener);
    }
    if ((tabComponentListener = new ComponentHandler()) != null) {
      tabPane.addComponentListener(tabComponentListener);
    }

    // Neither listener is registered on the pane. buttonListener goes on the arrow button models
    // below, and actionListener goes on each tab renderer in tabIsAdded.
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

    // ArrowButtonListener starts and stops this timer. The initial delay of 300 exceeds the repeat
    // delay, so a brief press mostly yields just the immediate scroll done on press.
    scrollListener = new ScrollListener();
    scrollTimer = new Timer(scrollSpeedThrottle, scrollListener);
    scrollTimer.setInitialDelay(300);
  }
  
  /**
   * Uninstalls all listeners
   */
  protected void uninstallListeners() {
    // Detaches everything installListeners attached. It reads incrButton and decrButton, so it
    // must run while they still exist.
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
    
    // Stopped so that no pending tick calls scrollTab after the UI is gone.
    if (scrollTimer != null) {
      scrollTimer.stop();
    }
    scrollListener = null;
    scrollTimer = null;
  }
  
  /**
   * Ctrl+PageDown selects the next enabled tab and Ctrl+PageUp the previous one.
   * uninstallKeyboardActions must unregister exactly these keystrokes.
   */
  protected void installKeyboardActions() {
    // Page Up action
    PageUpAction selectPreviousTab = new PageUpAction();

    // Page Down action
    PageDownAction selectNextTab = new PageDownAction();

    // condition 1: when the tabbed pane is an ancestor of the focused component
    tabPane.registerKeyboardAction(selectNextTab, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK), 1);
    // Both bindings use condition 1, as noted above for Page Down.
    tabPane.registerKeyboardAction(selectPreviousTab, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK), 1);
  }
  
  protected void uninstallKeyboardActions() {
    tabPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK));
    tabPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK));
  }

  /**
   * Creates one renderer per existing tab through tabIsAdded. It then re-applies the current
   * selection, so the visible component, the active renderer and the viewport position all agree.
   * With no tabs it returns at once and touches no selection state.
   */
  protected void installTabs() {
    if(tabPane.getTabCount() <= 0) return;
    for (int i = 0; i < tabPane.getTabCount(); i++) {
      tabIsAdded(tabPane, i, tabPane.getTitleAt(i), tabPane.getIconAt(i));
    }

    int index = tabPane.getSelectedIndex();
    tabPane.setSelectedIndex(index);
    // Called directly so the UI side is updated even if the pane fires nothing when re-setting an
    // unchanged index.
    setSelectedTab(index, true);
    arrowButtonStateCheck();
  }

  public Dimension getPreferredSize(PComponent c) {
    return null;
  }

  public Dimension getMinimumSize(PComponent c) {
    return null;
  }

  public Dimension getMaximumSize(PComponent c) {
    return null;
  }

  /**
   * Returns null for an index outside the renderer list. The bounds are in tabPanel's coordinates,
   * not the pane's.
   */
  public Rectangle getTabBounds(PTabbedPane tabPane, int index) {
    if (index < 0 || index > tabPanel.getComponentCount() - 1) return null;

    return tabPanel.getComponent(index).getBounds();
  }

  /**
   * Converts p from pane coordinates into tabPanel coordinates, which include the viewport scroll
   * offset. It then returns the index of the first renderer containing the point, or -1 if none
   * does. The local tabBounds shadows the field.
   */
  public int tabForCoordinate(PTabbedPane tabPane, Point p) {
    p = PGUIUtilities.convertPoint(tabPane, p, tabPanel);

    for (int i = 0; i < tabPanel.getComponentCount(); i++) {
      Component c = tabPanel.getComponent(i);
      Rectangle tabBounds = c.getBounds();
      if (tabBounds.contains(p)) return i;
    }
    return -1;
  }

  protected Component getVisibleComponent() {
    return visibleComponent;
  }

  /**
   * Does nothing when the component is unchanged. It hides the old component only while that
   * component is still a child of the pane, and validates the pane so the newly shown component is
   * laid out.
   */
  protected void setVisibleComponent(Component component) {
    if (visibleComponent == component) return;

    if (visibleComponent != null && visibleComponent.getParent() == tabPane) {
      visibleComponent.setVisible(false);
    }

    visibleComponent = component;

    if (visibleComponent != null) {
      visibleComponent.setVisible(true);
      tabPane.validate();
    }
  }

  /**
   * Space kept around every content component inside the pane insets; calculateSize and
   * layoutContainer both use it.
   */
  public Insets getContentInsets() {
    return contentBorderInsets;
  }

  public void setContentInsets(Insets insets) {
    contentBorderInsets = insets;
  }

  /**
   * Runs on every layoutContainer call, so a placement change takes effect on the next layout. The
   * panel layout and button directions are changed only when they differ from what the placement
   * needs.
   */
  protected void ensureLayout() {

    switch (tabPane.getTabPlacement()) {
      case 2: // left
      case 4: // right
        if (tabPanel.getLayout() != verPanelLayout) {
          tabPanel.setLayout(verPanelLayout);
        }
        break;
      default:
        if (tabPanel.getLayout() != horPanelLayout) {
          tabPanel.setLayout(horPanelLayout);
        }
        break;
    }

    ensureButtons();

    tabAreaPanel.setBackground(tabPane.getBackground());
    tabPanel.validate();
    tabPanel.repaint();
  }

  private void ensureButtons() {
    switch (tabPane.getTabPlacement()) {
      case 2: // left
      case 4: // right
        if (incrButton.getDirection() != 5) {
          incrButton.setDirection(5);
        }

        if (decrButton.getDirection() != 1) {
          decrButton.setDirection(1);
        }
        break;
      default:
        if (incrButton.getDirection() != 3) {
          incrButton.setDirection(3);
        }

        if (decrButton.getDirection() != 7) {
          decrButton.setDirection(7);
        }
        break;
    }
  }

  /**
   * Returns when the selection is already on the last tab; with no tabs, -1 >= -1 also returns at
   * once. From no selection it picks tab 0; otherwise it asks the pane for the next enabled tab
   * from selIndex + 1, where -1 means none.
   */
  protected void selectNextTab() {
    int selIndex = tabPane.getSelectedIndex();
    int tabCount = tabPane.getTabCount();

    if (selIndex >= tabCount - 1) return;

    int newIndex;
    if (tabCount > 0 && selIndex == -1) {
      newIndex = 0;
    } else {
      newIndex = tabPane.getEnabledForward(selIndex + 1);
    }

    if (newIndex == selIndex || newIndex == -1) return;
    tabPane.setSelectedIndex(newIndex);
    setViewOnTab(newIndex);
    transferFocusToTabPane();
  }

  /**
   * Returns when the first tab is selected or nothing is selected. Otherwise it takes the nearest
   * enabled tab at or before selIndex - 1.
   */
  protected void selectPreviousTab() {
    int selIndex = tabPane.getSelectedIndex();
    if (selIndex <= 0) return;

    int newIndex = tabPane.getEnabledBackward(selIndex - 1);

    if (newIndex == selIndex || newIndex == -1) return;
    tabPane.setSelectedIndex(newIndex);
    setViewOnTab(newIndex);
    transferFocusToTabPane();
  }

  /**
   * Factory for the scroll buttons; the direction comes from installDefaults.
   */
  protected PArrowButton createScrollButton(int direction) {
    return new PArrowButton(direction);
  }

  /**
   * True only if the whole tab rectangle lies inside the viewport's view rectangle, so a partly
   * shown tab counts as not visible. The index must be valid. The method overwrites visrect.
   */
  public boolean isTabVisible(int index) {
    visrect = tabPanel.getComponent(index).getBounds();

    return PGUIUtilities.isRectangleContainingRectangle(tabView.getViewRect(), visrect);
  }

  /**
   * Returns the first fully visible tab. If none is fully visible, for example when the view is
   * narrower than every tab, it returns firstTabVisible.
   */
  public int findFirstTabVisible() {
    int i;

    for (i = 0; i < tabPanel.getComponentCount(); i++) {
      if (isTabVisible(i)) break;
    }

    if (i < tabPanel.getComponentCount()) {
      return i;
    } else {
      return firstTabVisible;
    }
  }

  /**
   * Scans from the end for the last tab that overlaps the view at all. If that tab is only partly
   * shown, the previous index is returned, clamped to 0. Example: view width 100, tab width 80
   * with 30 pixels showing; 80 > 30 and 30 < 100, so index - 1 is returned. A tab wider than the
   * view that fills it completely counts as visible.
   */
  public int findLastTabVisible() {
    int index;
    int fractionalAmountLeft = 0;
    int thickness;
    Rectangle vr = tabView.getViewRect();
    int viewSize = isHorizontal() ? vr.width : vr.height;

    for (index = tabPanel.getComponentCount() - 1; index >= 0; index--) {
      visrect = tabPanel.getComponent(index).getBounds();
      int tabSize = isHorizontal() ? visrect.width : visrect.height;
      visrect = PGUIUtilities.computeIntersection(vr.x, vr.y, vr.width, vr.height, visrect);

      // The code treats an all-zero intersection as "this tab does not overlap the view".
      if (visrect.x != 0 || visrect.y != 0 || visrect.width != 0 || visrect.height != 0) {
        thickness = isHorizontal() ? visrect.width : visrect.height;
        fractionalAmountLeft = tabSize > thickness && thickness < viewSize ? 1 : 0;
        return Math.max(0, index - fractionalAmountLeft);
      }
    }
    return firstTabVisible;
  }

  /**
   * Left (2) and right (4) lay tabs out vertically; every other placement value is treated as
   * horizontal.
   */
  private boolean isHorizontal() {
    switch (tabPane.getTabPlacement()) {
      case 2: // left
      case 4: // right
        return false;

      default:
        return true;
    }
  }

  /**
   * A positive direction targets the tab after the last visible one, and a negative direction the
   * tab before the first fully visible one. At either end the repeat timer stops and nothing
   * moves. Example: tabs 0 to 9 with 3 to 6 visible; +1 gives firstTabVisible 7, which is then
   * scrolled into view. A direction of 0 re-shows firstTabVisible.
   */
  public void scrollTab(int direction) {
    int findLastTabVisible;
    int findFirstTabVisible;

    if (direction > 0) {
      findLastTabVisible = findLastTabVisible();

      if (findLastTabVisible == tabPanel.getComponentCount() - 1) {
        scrollTimer.stop();
        return;
      }
      findLastTabVisible++;
      firstTabVisible = findLastTabVisible;
    } else if (direction < 0) {
      findFirstTabVisible = findFirstTabVisible();

      if (findFirstTabVisible == 0) {
        scrollTimer.stop();
        return;
      }
      findFirstTabVisible--;
      firstTabVisible = findFirstTabVisible;
    }

    setViewOnTab(firstTabVisible);
    arrowButtonStateCheck();
  }

  /**
   * Ignores indices out of range, including -1. Under the tree lock it validates tabPanel's parent
   * if needed, so the tab bounds are current before they are read. The scroll itself happens
   * outside the lock.
   */
  public void setViewOnTab(int index) {
    synchronized (tabPanel.getTreeLock()) {
      if (index > tabPanel.getComponentCount() - 1 || index < 0) return;
      if (!tabPanel.getParent().isValid()) {
        tabPanel.getParent().validate();
      }
      visrect = tabPanel.getComponent(index).getBounds();
    }

    tabPanel.scrollRectToVisible(visrect);
    arrowButtonStateCheck();
  }

  /**
   * Scrolls the viewport back to the selected tab; a selection of -1 is ignored by setViewOnTab.
   */
  private void revalidateTab() {
    setViewOnTab(tabPane.getSelectedIndex());
  }

  /**
   * Out-of-range indices are ignored; getMnemonicAt returns 0 for them.
   */
  public void setMnemonicAt(int index, int mnemonic) {
    if (index < 0 || index > tabPanel.getComponentCount() - 1) return;
    ((TabRenderer) tabPanel.getComponent(index)).setMnemonic(mnemonic);
  }

  public int getMnemonicAt(int index) {
    if (index < 0 || index > tabPanel.getComponentCount() - 1) return 0;
    return ((TabRenderer) tabPanel.getComponent(index)).getMnemonic();
  }

  /**
   * Each tab gets its own renderer, created through reflection from the class of the pane's
   * prototype renderer. That class therefore needs an accessible no-argument constructor. A
   * failure to create it is thrown as a RuntimeException.
   */
  public void tabIsAdded(PTabbedPane pane, int index, String title, Icon icon) {
    TabRenderer tabR = null;
    TabRenderer tab = pane.getTabRenderer();
    // Without a prototype renderer, the tab is skipped and no component is added.
    if (tab == null) return;
    Class c = tab.getClass();

    try {
      tabR = (TabRenderer) c.newInstance();
    } catch (Exception e) {
      throw new RuntimeException("Cannot create tab renderer " + c.getName(), e);
    }
    // The listener lets a click or mnemonic on this renderer select its tab through
    // MnemonicHandler. The renderer component is inserted at index, so tabPanel positions keep
    // matching the tab indices.
    tabR.addActionListener(actionListener);
    tabPanel.add(tabR.getTabRendererComponent(pane, title, index, false, false, pane.getTabPlacement(), tabPane.getIconAt(index)), index);
    tabR.setMnemonic(pane.getMnemonicAt(index));
    ((Component) tabR).setSize(((Component) tabR).getPreferredSize());
    if (!pane.isEnabledAt(index)) {
      ((Component) tabR).setEnabled(false);
    }

    // While the pane is hidden or adjusting, revalidation is left to a later layout instead of
    // being done per tab.
    if (tabPane.isShowing() && !pane.isTabPaneAdjusting()) {
      tabPane.revalidate();
      tabPane.repaint();
      arrowButtonStateCheck();
    }
  }

  /**
   * Detaches actionListener so the removed renderer can no longer select a tab. Out-of-range
   * indices change nothing and skip revalidation.
   */
  public void tabIsRemoved(PTabbedPane pane, int index) {
    boolean removed = false;

    if (index >= 0 && index < tabPanel.getComponentCount()) {
      Component tc = tabPanel.getComponent(index);
      if (tc instanceof TabRenderer) {
        ((TabRenderer) tc).removeActionListener(actionListener);
      }
      tabPanel.remove(index);
      removed = true;
    }

    if (removed) {
      tabPane.validate();
      arrowButtonStateCheck();
    }
  }

  /**
   * Removes renderers from the last index down, so each removal leaves the indices still to visit
   * unchanged. visibleComponent is cleared without being hidden.
   */
  public void tabRemoveAll() {
    visibleComponent = null;

    synchronized (tabPanel.getTreeLock()) {
      for (int i = tabPanel.getComponentCount() - 1; i >= 0; i--) {
        Component tc = tabPanel.getComponent(i);
        if (tc instanceof TabRenderer) {
          ((TabRenderer) tc).removeActionListener(actionListener);
        }
        tabPanel.remove(i);
      }
    }
    tabPane.validate();
    arrowButtonStateCheck();
  }

  /**
   * Buttons are needed only when tabPanel's preferred length exceeds the tab area minus its
   * insets. Example: top placement, tabBounds.width 300, side insets 1 and 1; 298 is available, so
   * a preferred width of 310 shows the buttons. The check uses tabBounds from the last layout.
   */
  protected boolean isDisplayingScrollButtons() {
    boolean b = true;
    if (tabPane.getTabCount() < 1) {
      b = false;
    } else {
      switch (tabPane.getTabPlacement()) {
        case 1: // top
        case 3: // bottom
          if (tabPanel.getPreferredSize().width <= tabBounds.width - tabAreaInsets.left - tabAreaInsets.right) {
            b = false;
          }
          break;
        default:
          if (tabPanel.getPreferredSize().height <= tabBounds.height - tabAreaInsets.top - tabAreaInsets.bottom) {
            b = false;
          }
          break;
      }
    }
    return b;
  }

  /**
   * decrButton is enabled when the first tab's top-left corner lies outside the view. incrButton
   * is enabled when the last tab's far edge pixel lies outside. Example: view x 0 to 199 and last
   * tab at x 180 with width 40; the point at 219 is outside, so incrButton is enabled.
   */
  protected void arrowButtonStateCheck() {
    // Nothing to update while there are no tabs or the panel is not showing
    if (tabPanel.getComponentCount() < 1 || !tabPanel.isShowing()) return;

    if (tabPane.getTabCount() < 1 || !isDisplayingScrollButtons()) {
      decrButton.setEnabled(false);
      incrButton.setEnabled(false);
    } else {
      Rectangle r;
      Rectangle viewRect;

      synchronized (tabPanel.getTreeLock()) {
        r = tabPanel.getComponent(0).getBounds();
        viewRect = tabView.getViewRect();
        boolean decrEnable = !viewRect.contains(r.x, r.y);
        decrButton.setEnabled(decrEnable);

        r = tabPanel.getComponent(tabPanel.getComponentCount() - 1).getBounds();
      }

      boolean incrEnable = isHorizontal() ? !viewRect.contains(r.x + r.width - 1, r.y) : !viewRect.contains(r.x, r.y + r.height - 1);
      incrButton.setEnabled(incrEnable);

      Recycler.recycle(r);
      Recycler.recycle(viewRect);
    }
  }

  /**
   * -1 clears the shown component. Indices out of range or pointing at disabled tabs are ignored.
   * Activation shows the tab's component, scrolls to the tab and moves focus; deactivation only
   * updates the renderer.
   */
  public void setSelectedTab(int index, boolean active) {
    if (index == -1) {
      setVisibleComponent(null);

      return;
    }
    if (index < 0 || index >= tabPanel.getComponentCount() || !tabPane.isEnabledAt(index)) {
      return;
    }

    ((TabRenderer) tabPanel.getComponent(index)).setTabActive(tabPane, active);
    if (active) {
      setVisibleComponent(tabPane.getComponentAt(index));
      setViewOnTab(index);
      transferFocusToTabPane();
    }
  }

  /**
   * A renderer is drawn active only when it is both enabled and the selected tab. Indices are not
   * range-checked here.
   */
  public void setTabEnabled(int index, boolean isEnabled) {
    ((TabRenderer) tabPanel.getComponent(index)).setTabActive(tabPane, isEnabled && index == tabPane.getSelectedIndex());
    ((TabRenderer) tabPanel.getComponent(index)).setEnabled(isEnabled);
  }

  public boolean isTabEnabled(int index) {
    return ((TabRenderer) tabPanel.getComponent(index)).isEnabled();
  }

  protected void changeTitleAt(int index, String text) {
    ((TabRenderer) tabPanel.getComponent(index)).setText(text);
  }

  // transfer the focus when a tab is selected
  private void transferFocusToTabPane() {
    // Focuses the selected content component, if there is one, rather than the pane.
    Component current = tabPane.getSelectedComponent();
    if (current != null) {
      FocusManager.getCurrentManager().focusComponent(current);
    }
  }

  /**
   * Draws contentBorder around the content area, overlapping the tab area by one pixel. Example:
   * top placement, insets 0, tab area height 30 at y 0; the border starts at y 29 with height h -
   * 29, and it is inset by 1 horizontally (w - 2). An unknown placement paints with all-zero
   * bounds. It relies on tabBounds from the last layout.
   */
  public void paint(Graphics g, PComponent c) {
    super.paint(g, c);

    if (contentBorder != null) {
      Insets insets = c.getInsets();
      Dimension size = c.getSize();
      int tabPlacement = ((PTabbedPane) c).getTabPlacement();
      int w = size.width - insets.left - insets.right;
      int h = size.height - insets.top - insets.bottom;
      int x = 0, y = 0;

      Rectangle bounds = PGUIUtilities.getRectangle(0, 0, 0, 0);

      switch (tabPlacement) {
        case 1: // top
          y = tabBounds.y + tabBounds.height - 1;
          bounds.setBounds(insets.left + 1, y, w - 2, h - y);
          break;
        case 3: // bottom
          bounds.setBounds(insets.left + 1, insets.top, w - 2, h - tabBounds.height + 1);
          break;
        case 2: // left
          x = tabBounds.x + tabBounds.width - 1;
          bounds.setBounds(x, insets.top + 1, w - x, h - 2);
          break;
        case 4: // right
          bounds.setBounds(insets.left, insets.top + 1, w - tabBounds.width + 1, h - 2);
          break;
      }

      contentBorder.paint(c, g, bounds.x, bounds.y, bounds.width, bounds.height);
      Recycler.recycle(bounds);
    }

  }

  /**
   * Unlike getTabBounds, this throws for an index out of range instead of returning null.
   */
  public TabRenderer getTabRenderer(PTabbedPane tp, int index) {
    if (index < 0 || index >= tabPanel.getComponentCount())
      throw new IndexOutOfBoundsException("Tab index out of bounds: " + index);

    return (TabRenderer) tabPanel.getComponent(index);
  }

  /**
   * Re-configures every renderer with the current title, selection, focus, placement and icon. It
   * is used after a placement change.
   */
  private void updateRenderers(PTabbedPane tp) {
    int listSize = tabPanel.getComponentCount();
    int sel = tp.getSelectedIndex();
    int placement = tp.getTabPlacement();
    PComponent c;

    for (int i = 0; i < listSize; i++) {
      c = (PComponent) tabPanel.getComponent(i);

      if (c instanceof TabRenderer) {
        TabRenderer rend = (TabRenderer) c;
        rend.getTabRendererComponent(tp, tp.getTitleAt(i), i, sel == i, c.hasFocus(), placement, tp.getIconAt(i));
      }
    }
  }
  
  /**
   * This handler listens for all tab pane relevant actions, like index, title, renderer, placement and enabled state
   * changes, and changes the UI correspondingly
   */
  protected class PropertyChangeHandler implements PropertyChangeListener {
    /**
     * Dispatches on the pane's property names. Tab indices arrive as event values and are read
     * back through hashCode, which for an Integer equals its int value. For tabIsAdded and
     * tabIsRemoved, the old value carries the pane itself.
     */
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      Object oldv = e.getOldValue();
      Object newv = e.getNewValue();

      if (name.equals("tabIsRemoved")) {
        PTabbedPane tp = (PTabbedPane) oldv;
        int hashCode = newv.hashCode();
        tabIsRemoved(tp, hashCode);
      } else if (name.equals("tabIsAdded")) {
        PTabbedPane tp = (PTabbedPane) oldv;
        int hashCode = newv.hashCode();
        tabIsAdded(tp, hashCode, tp.getTitleAt(hashCode), tp.getIconAt(hashCode));
      } else if (name.equals("tabIsSelected")) {
        int oldIndex = oldv.hashCode();

        int newIndex = newv.hashCode();

        // The old tab is deactivated before the new one is activated, so only one renderer is
        // drawn active.
        if (oldIndex != -1) setSelectedTab(oldIndex, false);

        if (newIndex != -1) setSelectedTab(newIndex, true);

        tabPane.revalidate();
        tabPane.repaint();

      } else if (name.equals("tabIsEnabled")) {
        setTabEnabled(oldv.hashCode(), newv == Boolean.TRUE);
      } else if (name.equals("tabRemoveAll")) {
        tabRemoveAll();
      } else if (name.equals("tabTitleChanged")) {
        changeTitleAt(oldv.hashCode(), (String) newv);
      } else if (name.equals("tabRendererChanged")) {
        // A new renderer prototype means every renderer is rebuilt from its class, followed by a
        // full layout and repaint.
        tabRemoveAll();
        installTabs();
        tabPane.doLayout();
        tabPane.revalidate();
        tabPane.repaint();
      } else if (name.equals("tabPlacementChanged")) {
        // Renderers are refreshed first, then the tab-area border. The panel layout and button
        // directions switch in ensureLayout during the next layout.
        updateRenderers(tabPane);
        updateTabPlacement();
      } else if (name.equals("ancestor")) {
        // Only being added to a hierarchy (a non-null new value) matters; the viewport is then
        // scrolled to the selected tab.
        if (e.getNewValue() == null) return;
        int vis = tabPane.getSelectedIndex();
        if (vis != -1) setViewOnTab(vis);
      }
    }
  }

  /**
   * This class is the layout manager for the tabbed pane
   */
  protected class TabbedPaneLayout implements LayoutManager {
    public void addLayoutComponent(String s, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    /**
     * Both size queries return null while the pane is adjusting, skipping the calculation.
     */
    public Dimension preferredLayoutSize(Container container) {
      if (tabPane.isTabPaneAdjusting()) return null;
      return calculateSize(false);
    }

    public Dimension minimumLayoutSize(Container container) {
      if (tabPane.isTabPaneAdjusting()) return null;
      return calculateSize(true);
    }

    /**
     * Adds the largest content component size, the content insets, the tab-area extent along the
     * tab axis, and the pane insets. Example: top placement, largest content 200x100, content
     * insets 3, tab area 26, pane insets 0; the result is 206 x 132. For top and bottom the tab
     * strip's width is not added.
     */
    protected Dimension calculateSize(boolean min) {
      int tabPlacement = tabPane.getTabPlacement();
      Insets insets = tabPane.getInsets();
      Insets areaInsets = getContentInsets();
      Dimension tabAreaSize = new Dimension(0, 0);
      int tabExtent;

      int maxTabWidth = 0;
      int maxTabHeight = 0;
      int totalTabWidth = areaInsets.left + areaInsets.right;
      int totalTabHeight = areaInsets.top + areaInsets.bottom;

      Component child;

      for (int i = 0; i < tabPane.getTabCount(); i++) {
        child = tabPane.getComponentAt(i);
        Dimension size = min ? child.getMinimumSize() : child.getPreferredSize();

        if (size != null) {
          maxTabHeight = Math.max(size.height, maxTabHeight);
          maxTabWidth = Math.max(size.width, maxTabWidth);
        }
      }

      totalTabWidth += maxTabWidth;
      totalTabHeight += maxTabHeight;

      switch (tabPlacement) {
        case 2: // left
        case 4: // right
          if (min) {
            tabExtent = minimumTabAreaWidth(tabPlacement);
          } else {
            tabExtent = preferredTabAreaWidth(tabPlacement);
          }

          totalTabWidth += tabExtent;
          break;
        default:
          if (min) {
            tabExtent = minimumTabAreaHeight(tabPlacement);
          } else {
            tabExtent = preferredTabAreaHeight(tabPlacement);
          }

          totalTabHeight += tabExtent;
          break;
      }

      return new Dimension(totalTabWidth + insets.left + insets.right, totalTabHeight + insets.bottom + insets.top);
    }

    // Determine preferred height of tab area, at least 24 pixels
    protected int preferredTabAreaHeight(int tabPlacement) {
      // Returns 0 when there are no tabs. Only left and right placement add a button height, since
      // there the buttons stack along the strip.
      int tabCount = tabPane.getTabCount();
      int total = 0;
      if (tabCount > 0) {
        total = Math.max(tabPanel.getLayout().preferredLayoutSize(tabPanel).height, 24);

        switch (tabPlacement) {
          case 2: // left
          case 4: // right
            // Height of the buttons
            total += Math.max(incrButton.getPreferredSize().height, decrButton.getPreferredSize().height);
            break;
        }
      }
      return total;
    }

    /**
     * Viewport preferred width; for top and bottom, one button's minimum width is added.
     */
    protected int preferredTabAreaWidth(int tabPlacement) {
      int tabCount = tabPane.getTabCount();
      int total = 0;
      if (tabCount > 0) {
        total = tabView.getPreferredSize().width;

        switch (tabPlacement) {
          case 1: // top
          case 3: // bottom
            total += Math.max(incrButton.getMinimumSize().width, decrButton.getMinimumSize().width);
            break;
        }
      }
      return total;
    }

    /**
     * At least 24. Top and bottom take the taller of that and the buttons; left and right stack a
     * button on top. The tab-area insets are added in every case.
     */
    protected int minimumTabAreaHeight(int tabPlacement) {
      int tabCount = tabPane.getTabCount();
      int total = 0;
      if (tabCount > 0) {
        total = Math.max(tabView.getMinimumSize().height, 24);

        switch (tabPlacement) {
          case 1: // top
          case 3: // bottom
            total = Math.max(total, Math.max(incrButton.getMinimumSize().height, decrButton.getMinimumSize().height));
            break;
          case 2: // left
          case 4: // right
            total += Math.max(incrButton.getMinimumSize().height, decrButton.getMinimumSize().height);
            break;
        }

        total += (tabAreaInsets.top + tabAreaInsets.bottom);
      }
      return total;
    }

    /**
     * The left and right cases add both button widths, while top and bottom add only the wider
     * one.
     */
    protected int minimumTabAreaWidth(int tabPlacement) {
      int tabCount = tabPane.getTabCount();
      int total = 0;
      if (tabCount > 0) {
        total = tabView.getMinimumSize().width;

        switch (tabPlacement) {
          case 1: // top
          case 3: // bottom
            total += Math.max(incrButton.getMinimumSize().width, decrButton.getMinimumSize().width);
            break;
          case 2: // left
          case 4: // right
            total += incrButton.getMinimumSize().width + decrButton.getMinimumSize().width;
            break;
        }
      }
      return total + tabAreaInsets.left + tabAreaInsets.right;
    }

    /**
     * Sets the tab-area rectangle for the placement, positions the buttons and viewport inside it,
     * and gives every content component the remaining rectangle. It returns early before
     * installDefaults has created tabPanel.
     */
    public void layoutContainer(Container container) {
      if(tabPanel == null) return;
      ensureLayout();
      int tabPlacement = tabPane.getTabPlacement();
      int selectedIndex = tabPane.getSelectedIndex();
      Insets insets = tabPane.getInsets();
      Rectangle bounds = tabPane.getBounds();
      int x;
      int y;

      int width;
      int height;

      int tabCount = tabPane.getTabCount();

      int tabExtent = tabCount > 0 ? preferredTabAreaHeight(tabPlacement) : 0;
      int tabWidthExtent = tabCount > 0 ? preferredTabAreaWidth(tabPlacement) : 0;

      Component selectedComponent = getVisibleComponent();
      tabPane.getComponentAt(selectedIndex);

      // if visible component is not the selected component
      if (selectedIndex < 0 && (selectedComponent != null)) setVisibleComponent(null);

      // A non-zero extent is raised to at least 24; zero (no tabs) stays zero.
      tabExtent = tabExtent > 0 ? Math.max(tabExtent, 24) : 0;
      int tabAreaWidth = tabWidthExtent > 0 ? Math.max(tabWidthExtent, 24) : 0;

      // Example, top placement: pane 400x300, insets 0, tabExtent 24, tab-area insets 1/1/0/1,
      // content insets 3. This gives tabBounds (0,0,400,25) and content at (3,28) sized 394 x 269.
      switch (tabPlacement) {
        case 2: // left
          tabBounds.x = insets.left;
          tabBounds.y = insets.top;
          tabBounds.width = tabAreaWidth + tabAreaInsets.left + tabAreaInsets.right;
          tabBounds.height = bounds.height - insets.top - insets.bottom;
          borderXPos = tabBounds.x + tabBounds.width - tabAreaInsets.right;
          x = insets.left + contentBorderInsets.left + tabBounds.width;
          y = contentBorderInsets.top + insets.top;
          width = bounds.width - insets.right - insets.left - tabBounds.width - contentBorderInsets.right - contentBorderInsets.left;
          height = bounds.height - insets.top - insets.bottom - contentBorderInsets.bottom - contentBorderInsets.top;
          break;

        case 4: // right
          tabBounds.width = tabAreaWidth + tabAreaInsets.left + tabAreaInsets.right;
          tabBounds.height = bounds.height - insets.top - insets.bottom;
          tabBounds.x = bounds.width - insets.right - tabBounds.width;
          tabBounds.y = insets.top;
          borderXPos = tabBounds.x + tabAreaInsets.left;

          x = insets.left + contentBorderInsets.left;
          y = contentBorderInsets.top + insets.top;
          width = bounds.width - insets.right - insets.left - tabBounds.width - contentBorderInsets.right - contentBorderInsets.left;
          height = bounds.height - insets.top - insets.bottom - contentBorderInsets.bottom - contentBorderInsets.top;
          break;

        case 3: // bottom
          tabBounds.x = insets.left;
          tabBounds.height = tabExtent + tabAreaInsets.top + tabAreaInsets.bottom;
          tabBounds.y = bounds.height - insets.bottom - tabBounds.height;
          tabBounds.width = bounds.width - insets.left - insets.right;

          x = insets.left + contentBorderInsets.left;
          y = insets.top + contentBorderInsets.top;
          width = bounds.width - insets.right - insets.left - contentBorderInsets.right - contentBorderInsets.left;
          height = bounds.height - insets.top - insets.bottom - contentBorderInsets.bottom - contentBorderInsets.top - tabBounds.height;
          break;

        case 1: // top
        default:
          tabBounds.x = insets.left;
          tabBounds.y = insets.top;
          tabBounds.width = bounds.width - insets.left - insets.right;
          tabBounds.height = tabExtent + tabAreaInsets.top + tabAreaInsets.bottom;

          x = insets.left + contentBorderInsets.left;
          y = contentBorderInsets.top + tabBounds.height + insets.top;
          width = bounds.width - insets.right - insets.left - contentBorderInsets.right - contentBorderInsets.left;
          height = bounds.height - insets.top - insets.bottom - tabBounds.height - contentBorderInsets.bottom - contentBorderInsets.top;
      }

      // tabBounds is in pane coordinates. The button and viewport bounds below are relative to
      // tabAreaPanel.
      tabAreaPanel.setBounds(tabBounds);

      boolean computedScrollButton = isDisplayingScrollButtons();

      // Layout tabPane, Tab buttons, and Buttons
      switch (tabPlacement) {
        case 2: // left
        case 4: // right
        {
          // The buttons sit at the two ends of the strip when needed; otherwise zero bounds hide
          // them.
          if(computedScrollButton)
          {
            decrButton.setBounds(tabAreaInsets.left, tabAreaInsets.top, tabWidthExtent, arrowButtonSize);
            incrButton.setBounds(tabAreaInsets.left, tabBounds.height - tabAreaInsets.bottom - arrowButtonSize, tabWidthExtent, arrowButtonSize);
          }else{
            decrButton.setBounds(0,0,0,0);
            incrButton.setBounds(0,0,0,0);
          }
          // Abandon space occupied by tabPane and buttons
          int ctVis = computedScrollButton ? arrowButtonSize * 2 : 0;
          // The viewport gets the strip length minus insets and, when the buttons show, minus both
          // buttons.
          int totalHeight = tabBounds.height - tabAreaInsets.top - tabAreaInsets.bottom - ctVis;

          tabView.setBounds(tabAreaInsets.left, tabAreaInsets.top + (computedScrollButton ? arrowButtonSize : 0), tabWidthExtent, totalHeight);
          break;
        }

        case 3: // bottom
        case 1: // top
        default:
        {
          if(computedScrollButton)
          {
            decrButton.setBounds(tabAreaInsets.left, tabAreaInsets.top, arrowButtonSize, tabExtent);
            incrButton.setBounds(tabBounds.width - tabAreaInsets.right - arrowButtonSize, tabAreaInsets.top, arrowButtonSize, tabExtent);
          }else{
            decrButton.setBounds(0,0,0,0);
            incrButton.setBounds(0,0,0,0);
          }
          // Abandon space occupied by tabPane are buttons
          int ctVis = computedScrollButton ? arrowButtonSize * 2 : 0;
          // Example: tabBounds.width 400, insets 1 and 1, buttons shown; the viewport is 400 - 2 -
          // 24 = 374 wide and starts at x 13.
          int totalWidth = tabBounds.width - tabAreaInsets.left - tabAreaInsets.right - ctVis;

          tabView.setBounds(tabAreaInsets.left + (computedScrollButton ? arrowButtonSize : 0), tabAreaInsets.top, totalWidth, tabExtent);
          break;
        }
      }

      compBounds.x = x;
      compBounds.y = y;
      compBounds.width = width;
      compBounds.height = height;

      // Every content component gets the same bounds; only the visible one shows.
      for (int i = 0; i < tabCount; i++) {
        tabPane.getComponentAt(i).setBounds(compBounds);
      }

    }
  }

  /**
   * This class listens for resizing of the tabbed pane
   */
  protected class ComponentHandler implements ComponentListener {

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * A resize changes the available strip length, so button need and state are recomputed.
     */
    public void componentResized(ComponentEvent e) {
      arrowButtonStateCheck();
    }
  }

  /**
   * This handler handles mnemonic change and tab change
   */
  protected class MnemonicHandler implements ActionListener {

    /**
     * Clicking the already selected tab only scrolls it into view and refocuses. Any other tab is
     * selected on the pane, and then its content is focused. Sources that are not TabRenderer
     * instances, or are not in tabPanel, are ignored.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof TabRenderer) {
        TabRenderer rend = (TabRenderer) e.getSource();
        int index = tabPanel.getComponentIndex((Component) rend);
        if (index == -1) return;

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
   * This class listens for focus changes and taking action if particular events occur
   */
  protected static class FocusHandler extends FocusAdapter {

    private TabbedPaneUIImpl owner = null;

    public void focusLost(FocusEvent e) {

    }

    /**
     * Hands focus on to the selected content component and scrolls the viewport back to the
     * selected tab.
     */
    public void focusGained(FocusEvent e) {
      owner.transferFocusToTabPane();
      owner.revalidateTab();
    }

    protected FocusHandler(TabbedPaneUIImpl pUI) {
      owner = pUI;
      owner = pUI;
    }
  }

  /**
   * This class listens for arming and pressing of the scroll buttons
   */
  protected class ArrowButtonListener implements ChangeListener {
    /**
     * Direction is +1 for incrButton and -1 for decrButton. An armed and pressed model scrolls
     * once at once and restarts the repeat timer. Any other model change, such as a release, stops
     * the timer. Nothing happens while the pane is disabled.
     */
    public void stateChanged(ChangeEvent e) {
      if (!tabPane.isEnabled()) return;
      int dir = (((ButtonModel) e.getSource()).getOwner() == incrButton) ? 1 : -1;

      if (((ButtonModel) e.getSource()).isArmed() && ((ButtonModel) e.getSource()).isPressed()) {
        scrollTab(dir);
        scrollTimer.stop();
        scrollListener.setDirection(dir);
        scrollTimer.start();
      } else {
        scrollTimer.stop();
      }
    }
  }

  /**
   * This class handles the scrolling
   */
  protected class ScrollListener implements ActionListener {
    /**
     * Direction used on each timer tick, set by ArrowButtonListener before it starts the timer.
     */
    int direction = 1;

    public ScrollListener() {
    }

    public void setDirection(int direction) {
      this.direction = direction;
    }

    public void actionPerformed(ActionEvent e) {
      scrollTab(direction);
    }
  }

  /**
   * This class listens for viewport changes and updates the scroll buttons correspondingly
   */
  protected class ViewportListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      arrowButtonStateCheck();
    }
  }

  /**
   * Bound to Ctrl+PageUp in installKeyboardActions; isEnabled reflects the pane's enabled state.
   */
  protected class PageUpAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      selectPreviousTab();
    }

    public boolean isEnabled() {
      return tabPane.isEnabled();
    }
  }

  /**
   * Bound to Ctrl+PageDown; it mirrors PageUpAction with selectNextTab.
   */
  protected class PageDownAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      selectNextTab();
    }

    public boolean isEnabled() {
      return tabPane.isEnabled();
    }
  }
}
