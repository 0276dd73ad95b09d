package com.zalnoren.pgui;

import com.zalnoren.pgui.border.BevelBorder;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;

/**
 * <p>PWindowFrame is the basic object for building user GUI on the screen.
 * It provides an ability to drag window, to maximize and minimize window,
 * to change window mode by ALT+-, ALT+=, ALT+F4 and
 * ALT+BACK_SPACE buttons. The main container of the window is it's content pane.
 * The applications GUI components should be added there only.</p>
 *
 * <p>Using the maximize button, you can drag window to the whole screen.
 * If the window state is minimized and maximize button is pressed, it will be
 * maximized to the whole screen without been restored to normal state.</p>
 */
public class PWindowFrame extends PWindow implements ActionListener, Recyclable, KeyListener, WindowListener, FocusListener, LookAndFeelListener {

	/** Set normal state. */
	public static final int NORMAL     =      1;
	/** Set minimized state. */
	public static final int MINIMIZED  =      2;
	/** Set maximized state. */
	public static final int MAXIMIZED  =      3;
	/** Set minimized then maximized state. */
	public static final int MIN_MAXIMIZED = 4;
	/** Set maximized then minimized state. */
	public static final int MAX_MINIMIZED = 5;

	protected int frameState;

	private PPanel titleP;
	private PPanel buttonP;
	private Icon minIcon;
	private Icon maxIcon;
	private Icon normIcon;
	private Icon norm_minIcon;
	private Icon closeIcon;
	private Icon frameIcon;
	private Icon resizeIcon;
	private Icon iconifyIcon;
	private PButton closeB;
	private PButton minB;
	private PButton maxB;
	private PButton iconifyB;
	private BevelBorder normBorder;
	private BevelBorder pressedBorder;
	private PLabel titleL;
	private PLabel resizeL;
	private MouseManager mouseMan; // drag
	private ResizeManager resizeMan; // resize
	private PRootPane rootPane;
	private PPanel mainP;
	private Border frameBorder;

	protected Border titleBorder;

	//  store window dimension's data
	private Dimension normDim;
	private Dimension minDim;
	private Point lastLoc;
	private Dimension max_MinDim;


	// true if direct modification of this window is rejected
	private boolean checkingEnabled = false;
	private boolean dragging = false;
	private boolean resizing = false;
	private boolean resizable = true;

  /**
   * The Frame window
   */
  private MyFrame frame;

  private boolean iconified = false; // The window is normal by default.
	//Defined for updating titleBar when the application is activated or deactivated ...
	protected Color bgColor = UIManager.getColor("WindowFrame.titleBackground");
	protected Color fgColor = UIManager.getColor("WindowFrame.titleForeground");
	protected Color bgInactiveColor = UIManager.getColor("WindowFrame.titleInactiveBackground");
	protected Color fgInactiveColor = UIManager.getColor("WindowFrame.titleInactiveForeground");

	/**
	 * One-shot delay before the inactive title colors are shown. focusGained stops it, so a focus
	 * loss followed within 10 ms by a gain (for example focus passing between the hidden Frame and
	 * this window) leaves the colors unchanged.
	 */
	private Timer timer = new Timer(10, this);
  private boolean isFocused = false;
  private boolean isColorsActive = false;

  /**
   * Lets the static MyFrame reach this window through its owner.
   */
  private PWindowFrame window = this;

  /**
   * The hidden Frame is kept at or beyond this point on both axes; see checkFrameLocation.
   */
  protected Point frameLocation = new Point(3000, 3000);
  /**
   * A separate copy, since checkFrameLocation changes lastLocation in place and frameLocation must
   * stay fixed.
   */
  private Point lastLocation = new Point(frameLocation);
	private boolean frameSelfMoving = false;

  /**
   * Constructor for new Frame with no title.
   */
  public PWindowFrame() {
		this("");
  }

  /**
   * Constructor for new Frame with given <code>title</code>.
   */
  public PWindowFrame(String title) {
		super(PGUIUtilities.getSharedOwnerFrame());

    initCycle();
    setTitle(title);

		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
	}

	/**
	 * Initializes all data members including graphics objects.
	 */
	public void initCycle() {

		// Must be off while the frame builds its own tree, since addImpl and setLayout throw Error
		// otherwise.
		setContentPaneChecking(false);// do not check for MainContentPane

		mouseMan = new MouseManager();
		resizeMan = new ResizeManager();
		mainP = new PPanel();
		buttonP = new PPanel();
		titleP = new PPanel();
		rootPane = new PRootPane();

		mainP.addMouseListener(resizeMan);
		mainP.addMouseMotionListener(resizeMan);


		closeB = new NoFocusButton(this);
		minB = new NoFocusButton(this);
		maxB = new NoFocusButton(this);
		iconifyB = new NoFocusButton(this);
		titleL = new PLabel();
		resizeL = new PLabel();

		mainP.setLayout(new BorderLayout());
		buttonP.setOpaque(false);
		buttonP.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1));
		titleP.setLayout(new BorderLayout());

		titleP.setBorder(new BevelBorder(1));

		minIcon = UIManager.getIcon("WindowFrame.rollUpIcon");
		minB.setIcon(minIcon);
		maxIcon = UIManager.getIcon("WindowFrame.maximizeIcon");
		maxB.setIcon(maxIcon);
		normIcon = UIManager.getIcon("WindowFrame.restoreIcon");
		norm_minIcon = UIManager.getIcon("WindowFrame.rollDownIcon");
		closeIcon = UIManager.getIcon("WindowFrame.closeIcon");
		closeB.setIcon(closeIcon);
		iconifyIcon = UIManager.getIcon("WindowFrame.iconifyIcon");
		iconifyB.setIcon(iconifyIcon);

		// Falls back to the look-and-feel icon when the resource gives no image. Either icon must
		// be an ImageIcon, because its image becomes the Frame icon below.
		frameIcon = new ImageIcon(PWindowFrame.class.getResourceAsStream("images/logo.gif"));
		if ( ((ImageIcon)frameIcon).getImage() == null)
			frameIcon = (ImageIcon) UIManager.getIcon("WindowFrame.frameIcon"); // backup

		resizeIcon = UIManager.getIcon("WindowFrame.resizeIcon");

		buttonP.addMouseMotionListener(mouseMan);
		buttonP.addMouseListener(mouseMan);
		titleL.addMouseMotionListener(mouseMan);
		titleL.addMouseListener(mouseMan);
		titleL.setIcon(frameIcon);
		resizeL.setIcon(resizeIcon);
		resizeL.addMouseListener(resizeMan);
		resizeL.addMouseMotionListener(resizeMan);

		buttonP.add(minB);
		buttonP.add(iconifyB);
		buttonP.add(maxB);
		buttonP.add(closeB);

		titleP.add(titleL, BorderLayout.CENTER);
		titleP.add(buttonP, BorderLayout.EAST);
		titleP.add(resizeL, BorderLayout.WEST);
		titleP.setBackground(bgColor);

		titleL.setForeground(fgColor);

		closeB.addActionListener(this);
		closeB.setActionCommand("WINDOW_CLOSE");

		maxB.setActionCommand("WINDOW_MAXIMIZE");
		maxB.addActionListener(this);

		minB.setActionCommand("WINDOW_MINIMIZE");
		minB.addActionListener(this);

		iconifyB.setActionCommand("WINDOW_ICONIFY");
		iconifyB.addActionListener(this);

		Dimension dim = new Dimension(14, 14);

		minB.setPreferredSize(dim);
		maxB.setPreferredSize(dim);
		closeB.setPreferredSize(dim);
		iconifyB.setPreferredSize(dim);

		frameBorder = UIManager.getBorder("WindowFrame.border");
		mainP.setBorder(frameBorder);
		mainP.add(titleP, BorderLayout.NORTH);
		mainP.add(rootPane, BorderLayout.CENTER);


		// Added to PWindow's own content pane, not the one returned by getContentPane(); checking
		// is switched on only after this.
		super.getContentPane().add(mainP);
		setContentPaneChecking(true);// now check for MainContentPane


    // The Frame is zero-sized and not resizable; it only stands for this window in the taskbar.
    frame = new MyFrame(this);
    frame.setSize(0, 0);
    frame.setResizable(false);
    frame.addWindowListener(this);
		frame.setIconImage( ((ImageIcon)frameIcon).getImage()  );

		addKeyListener(this);
		frame.addKeyListener(this);
		frame.addFocusListener(this);
		addFocusListener(this);
		FocusManager.getCurrentManager().addFocusListener(this);

		frameState = PWindowFrame.NORMAL;
		timer.setRepeats(false);
	}

	/** Releases the listeners, components and references held by this frame. */
	public void recycle() {
		// Listeners are detached before the references they were added to are cleared. After this,
		// methods that use the cleared fields can no longer be called.
		mainP.removeMouseListener(resizeMan);
		mainP.removeMouseMotionListener(resizeMan);

		buttonP.removeMouseMotionListener(mouseMan);
		buttonP.removeMouseListener(mouseMan);
		titleL.removeMouseMotionListener(mouseMan);
		titleL.removeMouseListener(mouseMan);
		resizeL.removeMouseListener(resizeMan);
		resizeL.removeMouseMotionListener(resizeMan);

		frame.removeWindowListener(this);
		removeKeyListener(this);
		frame.removeKeyListener(this);
		frame.removeFocusListener(this);
		removeFocusListener(this);
		FocusManager.getCurrentManager().removeFocusListener(this);
		timer.stop();


		mouseMan = null;
		resizeMan = null;

		buttonP.remove(iconifyB);
		buttonP.remove(minB);
		buttonP.remove(maxB);
		buttonP.remove(closeB);

		titleP.remove(titleL);
		titleP.remove(buttonP);
		titleP.remove(resizeL);
		mainP.remove(titleP);
		mainP.remove(rootPane);

		closeB.removeActionListener(this);
		maxB.removeActionListener(this);
		minB.removeActionListener(this);
		iconifyB.removeActionListener(this);

		mainP = null;
		buttonP = null;
		titleP = null;
		rootPane = null;
		closeB = null;
		minB = null;
		maxB = null;
		iconifyB = null;
		titleL = null;
		resizeL = null;
		minIcon = null;
		maxIcon = null;
		normIcon = null;
		norm_minIcon = null;
		closeIcon = null;
		iconifyIcon = null;
		frameIcon = null;
		resizeIcon = null;

		normBorder = null;
		pressedBorder = null;

		frameBorder = null;

		frame.dispose();
		frame = null;
		window = null;
		frameLocation = null;
		lastLocation = null;
	}

	/**
	 * Sets given <code>dimension</code> as new size of this PWindowFrame.
	 * @param dimension specifies the new  Dimension.
	 */
	public void setSize(Dimension dimension) {

		// Clamps to the screen size; the given Dimension itself is changed. mainP is sized
		// together with the window.
		Dimension screenDim = getToolkit().getScreenSize();
		if (dimension.width > screenDim.width) dimension.width = screenDim.width;
		if (dimension.height > screenDim.height) dimension.height = screenDim.height;

		super.setSize(dimension);
		mainP.setSize(dimension);
	}

	/**
	 * Sets given <code>width</code> and <code>height</code> as new size of this PWindowFrame.
	 */
    public void setSize(int width, int height) {

		Dimension screenDim = getToolkit().getScreenSize();
		if (width > screenDim.width) width = screenDim.width;
		if (height > screenDim.height) height = screenDim.height;

		super.setSize(width, height);
        mainP.setSize(width, height);
    }

	/**
	 * Sets the visibility of the PWindowFrame.
	 * The hidden Frame window is synchronized with the new visibility.
	 * @param visible if true the window will be shown
	 */
	public void setVisible(boolean visible) {
		// Keeps the hidden Frame's visibility in step and clears iconified.
		super.setVisible(visible);
		frame.setVisible(visible);
		iconified = false;
	}

	/** Enables or disables rejecting direct modification of this window. */
	protected void setContentPaneChecking(boolean b) {
		checkingEnabled = b;
	}

	/**
	 * Adds component directly to this PWindowFrame.
	 * While checking is enabled this is not allowed and an Error is thrown;
	 * components must be added to the content pane instead.
	 */
    protected void addImpl(Component component, Object constraints, int index) {
		if (checkingEnabled) {
			String className = getClass().getName();
			throw new Error("Cannot add to "+className+" directly. Use "+className+".getContentPane().add() instead");
		}
		super.addImpl(component, constraints, index);
    }

	/* Sets the LayoutManager for the PWindowFrame.
	 * @see PWindowFrame#addImpl
	 */
	public void setLayout(LayoutManager layout) {
		if (checkingEnabled) {
			String className = getClass().getName();
			throw new Error("Cannot set layout to "+className+" directly. Use "+className+".getContentPane().setLayout() instead");
		}
		super.setLayout(layout);
	}

	/** Validates its children hierarchy. */
	protected void validateTree() {
		super.validateTree();
	}

	/**
	 * Returns PRootPane of default main frame GUI (title bar and content panel).
	 * The user must use this backend only if necessary.
	 * @return the default frame GUI.
	 *
	 */
	public PRootPane getRootPane() {
		return rootPane;
	}

	/**
	 * Returns content panel of component. This <code>Container</code> is lying within
     * PRootPane of PWindowFrame.
	 * @return the window content panel.
	 * @see 	#rootPane
	 */
	public Container getContentPane() {
		return rootPane.getContentPane();
	}

	/**
	 * Sets content panel of component. This <code>Container</code> will be contained within
     * PRootPane of PWindowFrame.
	 * @param	panel the window content panel.
	 * @see 	#rootPane
	 */
	public void setContentPane(Container panel) {

		if (panel!=null)
			rootPane.setContentPane(panel);
	}

	/**
	 * Sets the specified menu bar.
	 * The PMenuBar is added to the PRootPane GUI.
	 * @param bar the PMenuBar.
	 */
	public void setMenuBar(PMenuBar bar) {
		if (bar!=null)
			rootPane.setPMenuBar(bar);
	}

	/**
	 * Gets the menu bar for this frame.
	 * @return PMenuBar object.
	 */
	public PMenuBar getMenuBar() {
		return rootPane.getPMenuBar();
	}

	/**
	 * Removes all components from the content pane
	 */
	public void removeAll() {
		getContentPane().removeAll();
	}

	/**
	 * Removes the component at the given index.
	 * While checking is enabled this is not allowed and an Error is thrown;
	 * use getContentPane().remove() instead.
	 */
	public void remove(int compIndex) {
		if (checkingEnabled) {
			Error err = new Error("Do not use the remove() method . Use getContentPane().remove() instead!");
			throw err;
		}
		super.getContentPane().remove(compIndex);
	}

	/**
	 * @param icon the frame icon.
	 */
	public void setFrameIcon(Icon icon) {
		titleL.setIcon(icon);
		// The icon must be an ImageIcon; any other kind throws ClassCastException.
		frame.setIconImage( ((ImageIcon)icon).getImage()  );
	}

	/**
	 * @return frame icon.
	 */
	public Icon getFrameIcon() {
		return titleL.getIcon();
	}

	/**
	 * Sets the frame title.
	 * @param title the new title.
	 */
	public void setTitle(String title) {
		titleL.setText(title);
    frame.setTitle(title);
	}

	/**
	 * Return the frame title.
	 * @return frame title.
	 */
	public String getTitle() {
		return titleL.getText();
	}


	/**
	 * Sets the frame state.
	 * @param state state identifier. could be one of given constants.
	 * @see com.zalnoren.pgui.PWindowFrame#NORMAL
	 * @see com.zalnoren.pgui.PWindowFrame#MINIMIZED
	 * @see com.zalnoren.pgui.PWindowFrame#MAXIMIZED
	 * @see com.zalnoren.pgui.PWindowFrame#MIN_MAXIMIZED
	 * @see com.zalnoren.pgui.PWindowFrame#MAX_MINIMIZED
	 * @see #frameState
	 */
	public void setFrameState(int state) {

		// Only NORMAL, MINIMIZED and MAXIMIZED are accepted as targets; any other value changes
		// nothing. From any state other than NORMAL the window is normalized first, so each toggle
		// starts from NORMAL.
		if (frameState == state) return;

		switch (state) {
			case PWindowFrame.NORMAL:
				normalize();
				break;
			case PWindowFrame.MINIMIZED:
				if (frameState == PWindowFrame.MINIMIZED) return;
				if (frameState == NORMAL) {
					minimize();
				}
				else {
					normalize();
					minimize();
				}
				break;
			case PWindowFrame.MAXIMIZED:
				if (frameState == PWindowFrame.MAXIMIZED) return;
				if (frameState == NORMAL) {
					maximize();
				}
				else {
					normalize();
					maximize();
				}
				break;
		}
	}

	/**
	 * The method is called when user presses a window button or when the
	 * focus timer fires.
	 * @param e specifies the ActionEvent object.
	 */
  public void actionPerformed(ActionEvent e) {

    // The timer shares this listener with the title buttons, so it is told apart by source before
    // the action command is read.
    if (e.getSource() == timer) {
      if (!isFocused) {
        isColorsActive = false;
        setInactiveColors();
      }
      return;
    }
		String cmd = e.getActionCommand();

		if (cmd.equals("WINDOW_CLOSE")) {
			close();
			// The window is hidden first, then WINDOW_CLOSING is delivered to its listeners.
			processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			return;
		}

		if (cmd.equals("WINDOW_MINIMIZE")) {
			minimize();
			return;
		}

		if (cmd.equals("WINDOW_MAXIMIZE")) {
			maximize();
			return;
		}

		if (cmd.equals("WINDOW_ICONIFY")) {
      iconify();
			return;
		}
	}

	/**
	 * Paints only the borders if PWindowFrame object is in dragging mode or resizing
     * mode. Otherwise calls super.paint().
	 * @param g specifies the graphics object
	 */
	public void paint(Graphics g) {

		// During a drag or resize only the outline borders are drawn, which keeps each move cheap.
		if (dragging || isResizing()) {
			// paint the borders only
			Graphics bg = getGraphics();
			mainP.getBorder().paint(mainP, bg, 0, 0, getSize().width, getSize().height);
			titleP.getBorder().paint(titleP, bg, 2, 2,
				getSize().width - 4, titleP.getSize().height);
			mainP.getBorder().paint(mainP, bg, 0, 0, getSize().width, getSize().height);
			bg.dispose();
		}
		else {
			super.paint(g);
		}
	}

	/**
	 * Calls paint() method.
	 * @param g specifies the graphics object
	 */
	public void update(Graphics g) {
		// Calls paint directly, without the background clear done by the default update.
		paint(g);
	}

	/** Initializes the uiDelegate's colors, the border, etc. */
	protected void installDefaults() {

		// Replaces the frame border and title background colors with InternalFrame defaults. The
		// new frameBorder also changes getMinimumWidth and getMinimumHeight, and the title
		// foreground colors are left as they were.
		frameBorder = UIManager.getBorder("InternalFrame.titlePaneBorder");

		bgColor = UIManager.getColor("InternalFrame.activeTitleBackground");
    bgInactiveColor = UIManager.getColor("InternalFrame.inactiveTitleBackground");

    titleBorder = UIManager.getBorder("InternalFrame.titlePaneBorder");
		titleP.setBackground(bgColor);
   	titleP.setBorder(titleBorder);

    mainP.setBorder(frameBorder);
	}

	/**
	 * Invoked by the LookAndFeel engine after changing the L&F.
	 * Forces the update of this component's UI delegate.
	 * This method guarantees that the component's defaults properties are set correctly.
	 * @param e specifies the LookAndFeelEvent.
	 */
	public void lookAndFeelChanged(LookAndFeelEvent e) {
		setBackground(UIManager.getColor("Defaults.backgroundColor"));
  	installDefaults();

		minB.updateUI();
		maxB.updateUI();
		closeB.updateUI();
    iconifyB.updateUI();

		PGUIUtilities.updateComponentTreeUI(this);
	}

	// state changes ............................................................
	public void normalize() {

		if (frameState == PWindowFrame.MINIMIZED) minimize();
		else
			if (frameState == PWindowFrame.MAXIMIZED) maximize();
		else
			if (frameState == PWindowFrame.MIN_MAXIMIZED) {
				minimize();
				maximize();
			}
		else
			if (frameState == PWindowFrame.MAX_MINIMIZED) {
				maximize();
				minimize();
			}
	}

	/**
	 * Rolls the window up to its title bar or back down. NORMAL and MINIMIZED swap, as do
	 * MAXIMIZED and MIN_MAXIMIZED, and MAX_MINIMIZED unrolls to a full-screen MAXIMIZED window.
	 * minDim holds the size from before the roll-up.
	 */
	public void minimize() {


		if (frameState == PWindowFrame.MAX_MINIMIZED) {
			minB.setIcon(minIcon);
			// Leaving maximized later uses normDim, so the size saved before the roll-up becomes
			// the normal size.
			normDim = minDim;
			maxB.setIcon(normIcon);
			setSize(Toolkit.getDefaultToolkit().getScreenSize());
			frameState = PWindowFrame.MAXIMIZED;
			validateTree();
			return;
		}

		if ( isMinimized() || (frameState==MIN_MAXIMIZED) ) {
			minB.setIcon(minIcon);
			setSize(minDim);

			if ( frameState == PWindowFrame.MINIMIZED)
				frameState = PWindowFrame.NORMAL;
			else
				frameState = PWindowFrame.MAXIMIZED;


			validateTree();
		}
		else {

			minB.setIcon(norm_minIcon);
			// Saved so the unroll can return to it. The height shrinks to the title bar only and
			// the width is kept.
			minDim = getSize();

			setSize(mainP.getWidth(), getMinimumHeight());
			validateTree();

			if (frameState == PWindowFrame.MAXIMIZED)
				frameState = PWindowFrame.MIN_MAXIMIZED;
			else
				frameState = PWindowFrame.MINIMIZED;
		}

	}

	/**
	 * Toggles maximized. NORMAL and MAXIMIZED swap, with size and location saved in normDim and
	 * lastLoc. MINIMIZED becomes MAX_MINIMIZED, a title-bar-high strip across the screen at (0,0),
	 * and back again. MIN_MAXIMIZED becomes MINIMIZED at the normal width.
	 */
	public void maximize() {

		// The full screen size is used; setSize clamps to it anyway.
		Dimension waDim = Toolkit.getDefaultToolkit().getScreenSize();

		if (isMinimized()) {
			lastLoc = getLocation();
			max_MinDim = getSize();

			setSize(waDim.width, getMinimumHeight());
			setLocation(0, 0);
			frameState = PWindowFrame.MAX_MINIMIZED;
			maxB.setIcon(normIcon);
			validateTree();
			return;
		}

		if (frameState == PWindowFrame.MAX_MINIMIZED) {
			setSize(max_MinDim);
			setLocation(lastLoc);
			frameState = PWindowFrame.MINIMIZED;
			maxB.setIcon(maxIcon);
			validateTree();
			return;
		}

		if (frameState == PWindowFrame.MIN_MAXIMIZED) {
			// The later unroll uses minDim, so pointing it at the normal size makes the unroll
			// return there.
			minDim = normDim;
			setSize(minDim.width, getMinimumHeight());
			setLocation(lastLoc);
			frameState = PWindowFrame.MINIMIZED;
			maxB.setIcon(maxIcon);
			validateTree();
			return;
		}


		if (frameState == PWindowFrame.MAXIMIZED) {
			setSize(normDim);
			maxB.setIcon(maxIcon);
			setLocation(lastLoc);
			frameState = PWindowFrame.NORMAL;
			validateTree();
		}
		else {
			normDim = getSize();
			lastLoc = getLocation();
			maxB.setIcon(normIcon);
			setSize(waDim);
			setLocation(0, 0);
			frameState = PWindowFrame.MAXIMIZED;
			validateTree();
		}
	}

	/**
	 * Returns the Frame window title minimal width.
	 * @return the minimal width
	 */
	public int getMinimumWidth() {
			int size = 0;
			if (resizeL.getIcon() != null)
				size += resizeL.getIcon().getIconWidth();
			if (getFrameIcon() != null)
				size +=  getFrameIcon().getIconWidth();


			size += (buttonP.getPreferredSize()).width +
				frameBorder.getBorderInsets(this).left * 2;

			size = size + 5;

			return size;
	}

	/**
	 * Returns the Frame window title minimal height.
	 * @return the minimal height
	 */
	public int getMinimumHeight() {
			int size = 0 + (titleP.getPreferredSize()).height +
				frameBorder.getBorderInsets(this).top * 2;
			return size;
	}

	// support resizing .......................................................

	/**
	 * Set if components can be resized.
	 * @param r if true components can be resized.
	 */
	public void setResizable(boolean r) {
		resizable = r;
		if (r == true) resizeL.setVisible(true);
		else {
			resizeL.setVisible(false);
		}
	}

	/**
	 * @return true if components can be resized
	 */
	public boolean isResizable() {

		if (resizable && !isMinimized() && !isMaximized()) {
			return true;
		}
		else {
			return false;
		}
	}

	private void setResizeMode(boolean resize){
		resizing = resize;
	}

	/**
	 * @return true if components is resizing
	 */
	public boolean isResizing(){
		return resizing;
	}



	// Minimization/Maximization .............................................
	/**
	 * @return true if frame state is MINIMIZED false otherwise
	 */
	public boolean isMinimized() {

		if (frameState != PWindowFrame.MINIMIZED) return false;
		return true;
	}

	/**
	 * @return true if frame state is MAXIMIZED false otherwise
	 */
	public boolean isMaximized() {
		if (frameState != PWindowFrame.MAXIMIZED) return false;
		return true;
	}

  /**
   * Displays the Frame window
   * After this method execution the Frame window is visible.
   */
  public void show() {
    frame.setLocation(lastLocation);
    super.show();
    frame.setVisible(true);
  }

	/**
	 * Hides the frame window.
	 */
	public void close() {

		super.setVisible(false);
    frame.setVisible(false);
	}

  /**
   * Minimizes the Frame window in the taskbar
   */
  public void iconify() {

    if (iconified) return;

    super.setVisible(false);
    // Set before the Frame is touched, so the windowIconified callback caused by setState returns
    // at once and the fallback path also counts as iconified.
    iconified = true;

    // getState and setState are looked up by reflection on java.awt.Frame, the superclass of
    // MyFrame. Where they cannot be found or invoked, the window is only sent to the back.
    Class parentClass = frame.getClass().getSuperclass();
    try {
      Object state = parentClass.getMethod("getState").invoke(frame);

      // getState returns an Integer, whose hashCode is its int value; a Frame that is already
      // iconified is left alone.
      if (state.hashCode() == Frame.ICONIFIED) return;

      Method setState = parentClass.getMethod("setState",
          new Class[] {int.class});
      setState.invoke(frame, new Object[] {new Integer(Frame.ICONIFIED)});
    }
    catch (Throwable e) {

      // setState method not available or can't be invoked
      // send the Frame window to the back.
      toBack();
    }
  }

  public void restore() {

    // setVisible also shows the Frame and clears iconified; the Frame is then placed back at its
    // last location and pushed off screen again.
    setVisible(true);
    iconified = false;
    toFront();
    frame.setLocation(lastLocation);
    checkFrameLocation();
  }

	protected Component getResizeAreaComponent() {
		return resizeL;
	}

	public void setResizeAreaVisible(boolean b) {
		resizeL.setVisible(b);
	}

  // keeps the hidden Frame window far away from the visible screen area
  private void checkFrameLocation() {

    if (lastLocation.x < frameLocation.x) {
			// Set before the move so MyFrame.componentMoved ignores the resulting event.
			frameSelfMoving = true;
      frame.setLocation(lastLocation.x + 1000, lastLocation.y);
      lastLocation.x += 1000;
			frameSelfMoving = false;
    }
    if (lastLocation.y < frameLocation.y) {
			frameSelfMoving = true;
      frame.setLocation(lastLocation.x, lastLocation.y + 1000);
      lastLocation.y += 1000;
			frameSelfMoving = false;
    }
  }

	/* Invoked when a window has been opened.
	*/
	public void windowOpened(WindowEvent e) {
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_OPENED));
	}

	/* Invoked when a window has been closed.
	*/
	public void windowClosed(WindowEvent e) {
		close();
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSED));
	}

	/* Invoked when a window is in the process of being closed.
	*/
	public void windowClosing(WindowEvent e) {
		close();
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	/* Invoked when a window is changed from a normal to a minimized state.
	*/
	public void windowIconified(WindowEvent e) {
		// iconify() returns at once when the iconification came from this window itself.
		iconify();
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_ICONIFIED));
	}

	/* Invoked when a window is changed from a minimized to a normal state.
	*/
	public void windowDeiconified(WindowEvent e) {
    // Restores only when the visible window is hidden, as after iconify().
    if (!isVisible()) {
      restore();
    }
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_DEICONIFIED));
	}

	/* Invoked when the Window is set to be the active Window.
	*/
	public void windowActivated(WindowEvent e) {
    // Activating the taskbar Frame brings the visible window to the front.
    toFront();

		processEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
	}

	/* Invoked when a Window is no longer the active Window.
	*/
	public void windowDeactivated(WindowEvent e) {
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_DEACTIVATED));
  }


//____________ for FocusListener
  private void setActiveColors() {
    titleP.setBackground(bgColor);
  	titleL.setForeground(fgColor);
  }

  private void setInactiveColors() {
    titleP.setBackground(bgInactiveColor);
  	titleL.setForeground(fgInactiveColor);
  }

  public void focusGained(FocusEvent e) {

    timer.stop();
    // Colors are changed only on a real switch to active.
    if (!isFocused) {
      isFocused = true;
      if (!isColorsActive) {
        setActiveColors();
        isColorsActive = true;
      }
    }
    isFocused = true;
  }

  public void focusLost(FocusEvent e) {

    isFocused = false;
    // Inactive colors follow after the 10 ms timer unless focus returns first.
    timer.start();
  }

  // from KeyListener
  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    e.getSource();

    // The roll-up and maximize shortcuts are ignored while iconified. Alt+Backspace toggles
    // between iconified and restored.
    if (e.isAltDown() && e.getKeyChar() == '-' && !iconified) {
      minimize();
    }
		if (e.isAltDown() && e.getKeyChar() == '=' && !iconified) {
      maximize();
    }
		if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_F4) {
			close();
			processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

		if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (!iconified) iconify();
			else restore();
    }
  }

//......................................Inner classes...........................
	private class MouseManager implements MouseMotionListener, MouseListener, ActionListener {

		Point windowLocation;
		Point global;
		Timer timer = new Timer(30, this);
		MouseEvent lastEvent;
		MouseEvent lastPerformedEvent;
		boolean isMousePressed = false;

		public MouseManager() {
			timer.setRepeats(true);
		}

		public void mouseEntered(MouseEvent e){
		}

		public void mouseExited(MouseEvent e){
		}

		public void mousePressed(MouseEvent e){
			isMousePressed = true;
		}

		public void mouseClicked(MouseEvent e){
			// A double click on the title toggles maximized.
			if (e.getClickCount() > 1) maximize();
		}

		public void mouseReleased(MouseEvent e) {
			if (dragging) {
				dragging = false;
				timer.stop();
				// Applies the last stored position that the timer has not reached yet.
				if (lastEvent != lastPerformedEvent) {
					performDrag(lastEvent);
        }
				repaint();
			}
			isMousePressed = false;
      checkFrameLocation();
		}

		//*** MouseMotionListener
		public void mouseDragged(MouseEvent e){

			// A maximized window cannot be moved.
			if (isMaximized()) return;

			if (dragging) {
				lastEvent = e;
				return;
			}
			if (isMousePressed) {
				dragging = true;
				// Press offset inside the dragged component. Because that component moves with the
				// window, each event's point minus this offset is the window's shift.
				windowLocation = e.getPoint();
				lastEvent = e;
				performDrag(lastEvent);
				timer.start();
			}
		}

		public void mouseMoved(MouseEvent e){
		}

		public void actionPerformed(ActionEvent e) {
			if (lastEvent != lastPerformedEvent) {
				performDrag(lastEvent);
			}
		}

		private void performDrag(MouseEvent e) {
			lastPerformedEvent = e;
			global = getLocation();
			dragTo(e.getPoint(), global, windowLocation);
		}

		/**
		 * New location is window location plus point minus press offset. With the window at
		 * (100,50), offset (20,5) and point (30,8), the result is (110,53).
		 */
		private void dragTo(Point point, Point global, Point wLoc) {
			Point res = wLoc;

			global = new Point(global.x + point.x, global.y + point.y);
			res = new Point(global.x - res.x, global.y - res.y);
			setLocation(res.x, res.y);
			// Keeps the restore location equal to the dragged position.
			lastLoc = getLocation();
		}
	}//MouseManager

	/**
	 * Resizes the window from a band TRESHOLD pixels wide along the edges of mainP, or from the
	 * resize label, which always acts as the north-west corner.
	 */
	public class ResizeManager implements MouseMotionListener, MouseListener {

		public final int UNDEFINED   = -1;
		public final int WEST        =  1;
		public final int NORTH_WEST  =  2;
		public final int NORTH       =  3;
		public final int NORTH_EAST  =  4;
		public final int EAST        =  5;
		public final int SOUTH_EAST  =  6;
		public final int SOUTH       =  7;
		public final int SOUTH_WEST  =  8;

		private Point winLoc;
		private Point cursorLoc;
		protected int resizeType = UNDEFINED;

		// width of the border area that starts a resize
		private static final int TRESHOLD = 4;

		long lastEvent;

		public void mouseEntered(MouseEvent e){
			if (!isResizable()) return;

			if (!isResizing()) {
				resizeType = getResizeType(e);
				setMouseCursor(resizeType);
			}
			else
			{
				if (getCursor().equals(Cursor.getDefaultCursor())) setMouseCursor(resizeType);
			}
		}

		public void mouseExited(MouseEvent e) {

			if (!isResizable()) return;

			if ( !isResizing() ) restoreMouseCursor();
		}

		public void mousePressed(MouseEvent e){


			if (!isResizable()) return;
			if (e.getSource() == getResizeAreaComponent()) {
				setResizeMode(true);
				return;
			}

			// Resizing starts only on a press within TRESHOLD pixels of an edge of mainP.
			if (e.getX() < TRESHOLD || (mainP.getWidth() - e.getX()) < TRESHOLD ||
				e.getY() < TRESHOLD || (mainP.getHeight() - e.getY()) < TRESHOLD)

				setResizeMode(true);
		}

		public void mouseReleased(MouseEvent e){
			if (isResizing()) {
				setResizeMode(false);
				if (resizeType != UNDEFINED) {
					restoreMouseCursor();
					validateTree();
				}
			}
      checkFrameLocation();
		}

		public void mouseClicked(MouseEvent e){
		}

		//*** MouseMotionListener
		public void mouseDragged(MouseEvent e){
			if (isResizing()) resizeWindow(e);
		}

		public void mouseMoved(MouseEvent e){
			if (!isResizable()) return;

			if (isResizing()) return;

			int type = getResizeType(e);

			if (type != resizeType) {
				resizeType = type;
				setMouseCursor(resizeType);
			}
		}

		/**
		 * Corners are checked before edges. With mainP 300x200, (298,1) is NORTH_EAST and
		 * (150,100) is UNDEFINED.
		 */
		private int getResizeType(MouseEvent e) {
			Point p = e.getPoint();
			Dimension dim = mainP.getSize();

			int resizeType = UNDEFINED;
			if (e.getSource() == getResizeAreaComponent()) resizeType = NORTH_WEST;
			else {
				if (p.x < TRESHOLD) {
					if (p.y < TRESHOLD) resizeType = NORTH_WEST;
					else
						if (dim.height - p.y < TRESHOLD) resizeType = SOUTH_WEST;
					else
						resizeType = WEST;
					}
				else {
					if (dim.width - p.x < TRESHOLD) {
						if (p.y < TRESHOLD) resizeType = NORTH_EAST;
						else
							if (dim.height - p.y < TRESHOLD) resizeType = SOUTH_EAST;
						else
							resizeType = EAST;
						}
					else {
							if (p.y < TRESHOLD) resizeType = NORTH;
							else
								if (dim.height - p.y < TRESHOLD) resizeType = SOUTH;
					}
				}

			}
			return resizeType;
		}

		private void setMouseCursor(int resizeType) {
			switch (resizeType) {
				case NORTH_WEST: PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(
					Cursor.NW_RESIZE_CURSOR));
					break;
				case NORTH: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					break;
				case NORTH_EAST: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					break;
				case EAST: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					break;
				case SOUTH_EAST: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
					break;
				case SOUTH: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					break;
				case SOUTH_WEST: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
					break;
				case WEST: PWindowFrame.this.setCursor(
					Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					break;
				default: PWindowFrame.this.setCursor(Cursor.getDefaultCursor());
			}
		}

		private void restoreMouseCursor() {
			PWindowFrame.this.setCursor(Cursor.getDefaultCursor());
		}

		private void resizeWindow(MouseEvent e) {



			// Drops a drag event with the same timestamp as the previous one.
			if ((e.getWhen() - lastEvent) < 1) return;
			lastEvent = e.getWhen();

			Dimension dim = getSize();

			winLoc = PWindowFrame.this.getLocationOnScreen();
			cursorLoc = PWindowFrame.this.getLocationOnScreen();

			cursorLoc.x += e.getX();
			cursorLoc.y += e.getY();

			int width = 0;
			int height = 0;
			int newX = 0;
			int newY = 0;

			int wMin = getMinimumWidth();
			int hMin = getMinimumHeight();

			// East and south edges follow the cursor: for EAST, width is cursor x minus window x,
			// so a window at x 100 with the cursor at 350 gets width 250. West and north move the
			// origin to the cursor and grow by the same amount.
			switch (resizeType) {
				case NORTH_WEST:
					width = dim.width + (winLoc.x - cursorLoc.x);
					height = dim.height + (winLoc.y - cursorLoc.y);

					if (width >= wMin) {
					newX = cursorLoc.x;
					} else {
						// At the minimum width the right edge stays fixed. A window at x 100 with
						// width 300 and wMin 120 moves to x 280, and its right edge stays at 400.
						newX = getLocation().x + dim.width - wMin;
					}

					if (height >= hMin) {
						newY = cursorLoc.y;
					} else {
						newY = getLocation().y + dim.height - hMin;
					}

					break;
				case NORTH:
					width = dim.width;
					height = dim.height + (winLoc.y - cursorLoc.y);

					newX = getLocation().x;

					if (height >= hMin) {
						newY = cursorLoc.y;
					} else {
						newY = getLocation().y + dim.height - hMin;
					}

					break;
				case NORTH_EAST:
					width = dim.width - (winLoc.x + dim.width - cursorLoc.x);
					height = dim.height + (winLoc.y - cursorLoc.y);

					newX = getLocation().x;

					if (height >= hMin) {
						newY = cursorLoc.y;
					} else {
						newY = getLocation().y + dim.height - hMin;
					}

					break;
				case EAST:
					width = dim.width - (winLoc.x + dim.width - cursorLoc.x);
					height = dim.height;

					newX = getLocation().x;
					newY = getLocation().y;

					break;
				case SOUTH_EAST:
					width = dim.width - (winLoc.x + dim.width - cursorLoc.x);
					height = dim.height + (cursorLoc.y - (winLoc.y + dim.height));

					newX = getLocation().x;
					newY = getLocation().y;

					break;
				case SOUTH:
					width = dim.width;
					height = dim.height + (cursorLoc.y - (winLoc.y + dim.height));

					newX = getLocation().x;
					newY = getLocation().y;

					break;
				case SOUTH_WEST:
					width = dim.width + (winLoc.x - cursorLoc.x);
					height = dim.height + (cursorLoc.y - (winLoc.y + dim.height));

					if (width >= wMin) {
					newX = cursorLoc.x;
					} else {
						newX = getLocation().x + dim.width - wMin;
					}

					newY = getLocation().y;

					break;
				case WEST:
					width = dim.width + (winLoc.x - cursorLoc.x);
					height = dim.height;

					if (width >= wMin) {
					newX = cursorLoc.x;
					} else {
						newX = getLocation().x + dim.width - wMin;
					}

					newY = getLocation().y;

					break;
			}

			// Final clamp so no direction goes below the title bar's minimum size.
			if (width < wMin) {
				width = wMin;
			}

			if (height < hMin) {
				height = hMin;
    }

			// One setBounds call moves and sizes together.
			setBounds(newX, newY, width, height);
		}
	}
//___________ to disable focus taking for the buttons ___
  protected static class NoFocusButton extends PButton {
    private PWindowFrame owner;

    public NoFocusButton(PWindowFrame owner) {
      super();
      this.owner = owner;
      setFocusPainted(false);
      setBorder(new BorderFactory.ButtonBorder(1));
      setOpaque(false);
      removeAllKeyBindings();
    }

    public boolean isFocusTraversable() {
      return false;
    }

    public void requestFocus() {
    }

    public boolean isOpaque() {
      return true;
    }
  }

  /**
   * Hidden, zero-sized AWT Frame that mirrors the title and icon of this window and stands for it
   * in the taskbar. Its window events drive iconify, restore, close and activation of the visible
   * window, and moving it moves the window by the same amount.
   */
  private static class MyFrame extends Frame implements ComponentListener {

    private PWindowFrame owner;

    MyFrame(PWindowFrame owner) {
      super();
      this.owner = owner;
      addComponentListener(this);
    }

    public void componentMoved(ComponentEvent evt) {

			// Moves made by checkFrameLocation must not be copied to the visible window, so they
			// are flagged and skipped here.
			if (owner.frameSelfMoving) return;
      Component component = evt.getComponent();
      Point location = component.getLocation();
      // The window follows the Frame's delta. With the window at (100,100), lastLocation
      // (3000,3000) and the Frame moved to (3050,2990), the window goes to (150,90).
      int x = owner.window.getLocation().x + (location.x - owner.lastLocation.x);
      int y = owner.window.getLocation().y + (location.y - owner.lastLocation.y);
      owner.lastLocation = location;
      owner.window.setLocation(x, y);
      // Kept in step so that restoring from maximized returns to where the window now is.
      owner.lastLoc = owner.window.getLocation();
    }

    public void componentResized(ComponentEvent evt) {
    }

    public void componentShown(ComponentEvent evt) {
    }

    public void componentHidden(ComponentEvent evt) {
    }
  }
}
