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

public class PWindowFrame extends PWindow implements ActionListener,
		Recyclable, KeyListener, WindowListener, FocusListener,
		LookAndFeelListener {

	/**
	 * A title-bar button that never takes focus. It is not traversable, requestFocus does nothing,
	 * and its key bindings are removed.
	 */
	protected static class NoFocusButton extends PButton {

		private final PWindowFrame owner;
		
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

		/**
		 * Reports opaque whatever setOpaque was given.
		 */
		public boolean isOpaque() {
			return true;
		}

		public void requestFocus() {
		}
	}


	/**
	 * A companion native Frame whose moves are passed on to the owning window.
	 */
	private static class MyFrame extends Frame implements ComponentListener {

		private final PWindowFrame owner;
		MyFrame(PWindowFrame owner) {
			this.owner = owner;
			addComponentListener(this);
		}
		
		public void componentHidden(ComponentEvent e) {
		}

		public void componentMoved(ComponentEvent e) {
			// Moves that checkFrameLocation makes itself are ignored here. Without this guard, the
			// shift it applies to the companion Frame would also be applied to this window.
			if (owner.frameSelfMoving) return;

			Point p = e.getComponent().getLocation();
			// The companion Frame's move is applied to this window as a delta. Example:
			// lastLocation (3000,3000) and the Frame now at (3010,2995) move the window by +10 on
			// x and -5 on y.
			int newX = owner.window.getLocation().x + p.x - owner.lastLocation.x;
			int newY = owner.window.getLocation().y + p.y - owner.lastLocation.y;
			owner.lastLocation = p;
			owner.window.setLocation(newX , newY );
			owner.lastLoc = owner.window.getLocation();

		}

		public void componentResized(ComponentEvent e) {
		}

		public void componentShown(ComponentEvent e) {
		}

	}
	
	
	public static final int NORMAL = 1;

	public static final int MINIMIZED = 2;

	public static final int MAXIMIZED = 3;

	/**
	 * An information that the frame is in minimized state and its last state
	 * before that was maximized.
	 */
	public static final int MIN_MAXIMIZED = 4;

	/**
	 * An information that the frame is in maximized state and its last state
	 * before that was minimized.
	 */
	public static final int MAX_MINIMIZED = 5;

	/** An information of what is the current state of the frame. */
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

	private MouseManager mouseMan;

	private ResizeManager resizeMan;

	private PRootPane rootPane;

	private PPanel mainP;

	private Border frameBorder;

	protected Border titleBorder;

	private Dimension normDim;

	private Dimension minDim;

	private Point lastLoc;

	private Dimension max_MinDim;

	private boolean checkingEnabled = false;

	private boolean dragging = false;

	private boolean resizing = false;

	private boolean resizable = true;

	private MyFrame frame;

	private boolean iconified = false;

	protected Color bgColor = UIManager.getColor("WindowFrame.titleBackground");

	protected Color fgColor = UIManager.getColor("WindowFrame.titleForeground");

	protected Color bgInactiveColor = UIManager
			.getColor("WindowFrame.titleInactiveBackground");

	protected Color fgInactiveColor = UIManager
			.getColor("WindowFrame.titleInactiveForeground");

	private Timer timer = new Timer(10, this);

	private boolean isFocused = false;

	private boolean isColorsActive = false;

	/**
	 * Lets the static MyFrame reach this instance through its owner field.
	 */
	private PWindowFrame window = this;

	/**
	 * The location where the frame must really be located in the screen.
	 */
	protected Point frameLocation = new Point(3000, 3000);

	/**
	 * The last location of the frame as it was set manually by the user or
	 * calculated based on movements of the internal Frame.
	 */
	private Point lastLocation = new Point(frameLocation);

	private boolean frameSelfMoving = false;

	public PWindowFrame() {
		this("");
	}

	public PWindowFrame(String title) {
		super(PGUIUtilities.getSharedOwnerFrame());

		// initCycle must run before setTitle, because setTitle uses titleL and the companion
		// Frame.
		initCycle();

		setTitle(title);

		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer) {
			// Inactive colors apply only if focus was not regained before the timer fired.
			if (!isFocused) {
				isColorsActive = false;

				setInactiveColors();
			}

			return;
		}

		String action = e.getActionCommand();

		// Hides both windows before the closing event reaches listeners.
		if (action.equals("WINDOW_CLOSE")) {
			close();

			processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

		} else if (action.equals("WINDOW_MINIMIZE")) {
			minimize();

		} else if (action.equals("WINDOW_MAXIMIZE")) {
			maximize();

		} else if (action.equals("WINDOW_ICONIFY")) {
			iconify();
		}
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		if (checkingEnabled) {
			String className = getClass().getName();

			throw new Error("Cannot add to " + className
					+ " directly. Use " + className
					+ ".getContentPane().add() instead");
		}

		super.addImpl(comp, constraints, index);
	}

	/**
	 * Keeps the companion Frame at or beyond frameLocation on both axes. Each axis gets at most
	 * one 1000-pixel step per call: with frameLocation.x 3000, an x of 2500 becomes 3500, but an x
	 * of 1500 only becomes 2500. frameSelfMoving is set around each move so componentMoved does
	 * not pass it on.
	 */
	private void checkFrameLocation() {
		if (lastLocation.x < frameLocation.x) {
			frameSelfMoving = true;
			frame.setLocation(lastLocation.x + 1000, lastLocation.y);
			lastLocation.x = lastLocation.x + 1000;
			frameSelfMoving = false;
		}

		if (lastLocation.y < frameLocation.y) {
			frameSelfMoving = true;
			frame.setLocation(lastLocation.x, lastLocation.y + 1000);
			lastLocation.y = lastLocation.y + 1000;
			frameSelfMoving = false;
		}
	}

	static Class pwindowFrameClass;
	
	/**
	 * A missing class is rethrown as NoClassDefFoundError. The result is cached in
	 * pwindowFrameClass by the caller.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
	public void close() {
		super.setVisible(false);
		frame.setVisible(false);
	}

	public void focusGained(FocusEvent e) {
		timer.stop();

		// isColorsActive keeps the title from being recolored when it already shows active colors.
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

		timer.start();
	}

	public Container getContentPane() {
		return rootPane.getContentPane();
	}

	public Icon getFrameIcon() {
		return titleL.getIcon();
	}

	public PMenuBar getMenuBar() {
		return rootPane.getPMenuBar();
	}

	/**
	 * Gets the minimum height (in pixels) of this frame.
	 * 
	 * @return an integer that represents the minimum height of this frame in
	 *         pixels.
	 */
	public int getMinimumHeight() {
		// The top inset is counted twice, standing in for the bottom. Example: title height 18 and
		// top inset 3 give 24.
		return 0 + titleP.getPreferredSize().height
				+ frameBorder.getBorderInsets(this).top * 2;
	}

	/**
	 * Gets the minimum width (in pixels) of this frame.
	 * 
	 * @return an integer that represents the minimum width of this frame in
	 *         pixels.
	 */
	public int getMinimumWidth() {
		int minWidth = 0;

		if (resizeL.getIcon() != null) {
			minWidth += resizeL.getIcon().getIconWidth();
		}

		if (getFrameIcon() != null) {
			minWidth += getFrameIcon().getIconWidth();
		}

		minWidth += buttonP.getPreferredSize().width
				+ frameBorder.getBorderInsets(this).left * 2;

		// Adds 5 pixels beyond the icons, buttons and both side insets. Example: icons 16 and 16,
		// buttons 64 and inset 2 give 105.
		minWidth += 5;

		return minWidth;
	}

	protected Component getResizeAreaComponent() {
		return resizeL;
	}

	public PRootPane getRootPane() {
		return rootPane;
	}

	public String getTitle() {
		return titleL.getText();
	}

	public void iconify() {
		// Only the first call has an effect, until setVisible clears the flag.
		if (!iconified) {
			super.setVisible(false);

			iconified = true;

			// The Frame state is read and set by reflection on java.awt.Frame. Any failure falls
			// back to sending this window to the back.
			Class cl = frame.getClass().getSuperclass();

			try {
				int state = ((Integer) cl.getMethod("getState", new Class[0])
						.invoke(frame, new Object[0])).intValue();

				if (state != java.awt.Frame.ICONIFIED) {
					cl.getMethod("setState",
							new Class[] { int.class }).invoke(
							frame,
							new Object[] { new Integer(java.awt.Frame.ICONIFIED) });
				}

			} catch (Throwable ex) {
				toBack();
			}
		}
	}

	public void initCycle() {
		// Checking is off while the internal panels are built. It is turned back on after mainP is
		// added, so later direct add, setLayout or remove calls throw Error.
		setContentPaneChecking(false);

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

		// The frame icon comes from a class resource. If it yields no image, the look-and-feel
		// icon is used instead.
		frameIcon = new ImageIcon((pwindowFrameClass != null ? pwindowFrameClass : (pwindowFrameClass = loadClass("com.zalnoren.pgui.PWindowFrame"))).getResourceAsStream("images/logo.gif"));

		if (((ImageIcon) frameIcon).getImage() == null) {
			frameIcon = (ImageIcon) UIManager.getIcon("WindowFrame.frameIcon");
		}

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

		Dimension buttonDim = new Dimension(14, 14);

		minB.setPreferredSize(buttonDim);
		maxB.setPreferredSize(buttonDim);
		closeB.setPreferredSize(buttonDim);
		iconifyB.setPreferredSize(buttonDim);

		frameBorder = UIManager.getBorder("WindowFrame.border");
		mainP.setBorder(frameBorder);

		mainP.add(titleP, BorderLayout.NORTH);
		mainP.add(rootPane, BorderLayout.CENTER);

		super.getContentPane().add(mainP);

		setContentPaneChecking(true);

		frame = new MyFrame(this);
		// The companion Frame is kept at zero size and not resizable. It carries the title, the
		// icon and the iconified state.
		frame.setSize(0, 0);
		frame.setResizable(false);
		frame.addWindowListener(this);
		frame.setIconImage(((ImageIcon) frameIcon).getImage());
		addKeyListener(this);
		frame.addKeyListener(this);
		frame.addFocusListener(this);
		addFocusListener(this);
		FocusManager.getCurrentManager().addFocusListener(this);

		frameState = NORMAL;

		// The focus timer fires once, 10 ms after focus is lost. focusGained stops it, so passing
		// focus between this window and the Frame does not flash the inactive colors.
		timer.setRepeats(false);
	}

	protected void installDefaults() {

		// Replaces the WindowFrame.* values set in initCycle. The frame border and the title
		// border come from the same key. The foreground colors are left unchanged.
		frameBorder = UIManager.getBorder("InternalFrame.titlePaneBorder");

		bgColor = UIManager.getColor("InternalFrame.activeTitleBackground");
		bgInactiveColor = UIManager
				.getColor("InternalFrame.inactiveTitleBackground");
		
		titleBorder = UIManager.getBorder("InternalFrame.titlePaneBorder");

		titleP.setBackground(bgColor);
		titleP.setBorder(titleBorder);
		
		mainP.setBorder(frameBorder);
	}
	/**
	 * @return true if the frame state is maximized, otherwise false.
	 */
	public boolean isMaximized() {
		return frameState == MAXIMIZED;
	}

	/**
	 * @return <code>true</code> if the frame state is minimized, otherwise
	 *         <code>false</code>.
	 */
	public boolean isMinimized() {
		return frameState == MINIMIZED;
	}

	/**
	 * Returns whether the frame is resizable or not.
	 * 
	 * @return <code>true</code> if the user can resize this window,
	 *         <code>false</code> if it cannot be resized.
	 */
	public boolean isResizable() {
		return resizable && !isMinimized() && !isMaximized();
	}

	public boolean isResizing() {
		return resizing;
	}

	/**
	 * Invoked when a key has been pressed.
	 */
	public void keyPressed(KeyEvent e) {
		e.getSource();

		// perform minimize
		if (e.isAltDown() && e.getKeyChar() == '-' && !iconified ) {
			minimize();
		}

		// perform maximize
		if (e.isAltDown() && e.getKeyChar() == '=' && !iconified) {
			maximize();

		}

		// Alt+F4 hides both windows, then notifies this window's listeners with WINDOW_CLOSING.
		if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_F4) {
			close();

			processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}

		// Alt+Backspace toggles between iconified and restored.
		if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (!iconified) {
				iconify();

			} else {
				restore();
			}
		}
	}

	/**
	 * Invoked when a key has been released.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Invoked when a key has been typed.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void lookAndFeelChanged(LookAndFeelEvent e) {
		setBackground(UIManager.getColor("Defaults.backgroundColor"));
		// Defaults are installed before the buttons and tree are updated, so the update picks up
		// the new borders and colors.
		installDefaults();
		
		minB.updateUI();
		maxB.updateUI();
		closeB.updateUI();
		iconifyB.updateUI();

		PGUIUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Makes the frame maximized, but if it is minimized it switches the
	 * displayed state (minimized/maximized).
	 */
	public void maximize() {
		// The frame has five states. NORMAL and MAXIMIZED toggle. A roll-up state toggles between
		// its MINIMIZED and combined form. Sizes and positions are saved on the way into each
		// state and restored on the way out.
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

		if (isMinimized()) {
			// A rolled-up strip becomes a full-screen-wide strip at (0,0). Its old size and
			// location are saved for the way back.
			lastLoc = getLocation();
			max_MinDim = getSize();

			setSize(screenDim.width, getMinimumHeight());
			setLocation(0, 0);

			frameState = MAX_MINIMIZED;

			maxB.setIcon(normIcon);
			validateTree();

			return;

		} else if (frameState == MAX_MINIMIZED) {
			setSize(max_MinDim);
			setLocation(lastLoc);

			frameState = MINIMIZED;

			maxB.setIcon(maxIcon);
			validateTree();

			return;

		} else if (frameState == MIN_MAXIMIZED) {
			// minDim takes normDim, which was saved on the way into MAXIMIZED. The strip keeps
			// that width, and a later minimize() unrolls to that size.
			minDim = normDim;

			setSize(minDim.width, getMinimumHeight());
			setLocation(lastLoc);

			frameState = MINIMIZED;

			maxB.setIcon(maxIcon);
			validateTree();

			return;

		} else if (frameState == MAXIMIZED) {
			setSize(normDim);
			maxB.setIcon(maxIcon);
			setLocation(lastLoc);

			frameState = NORMAL;

			validateTree();

		} else { // NORMAL
			// normDim and lastLoc must be saved before resizing, since MAXIMIZED is left through
			// them.
			normDim = getSize();
			lastLoc = getLocation();
			maxB.setIcon(normIcon);

			setSize(screenDim);
			setLocation(0, 0);

			frameState = MAXIMIZED;

			validateTree();
		}
	}

	/**
	 * Makes the frame minimized, but if it is maximized it switches the
	 * displayed state (minimized/maximized).
	 */
	public void minimize() {
		// A full-width strip unrolls to full screen. normDim takes minDim so that leaving
		// MAXIMIZED returns to the size from before the roll-up.
		if (frameState == MAX_MINIMIZED) {
			minB.setIcon(minIcon);

			normDim = minDim;

			maxB.setIcon(normIcon);

			setSize(Toolkit.getDefaultToolkit().getScreenSize());

			frameState = MAXIMIZED;

			validateTree();

		} else if (isMinimized() || frameState == MIN_MAXIMIZED) {
			minB.setIcon(minIcon);

			setSize(minDim);

			if (frameState == MINIMIZED) {
				frameState = NORMAL;

			} else { // MIN_MAXIMIZED
				frameState = MAXIMIZED;
			}

			validateTree();

		} else { // NORMAL or MAXIMIZED
			minB.setIcon(norm_minIcon);

			// The current size is saved so unrolling can restore it. The height drops to the title
			// bar plus border.
			minDim = getSize();

			setSize(mainP.getWidth(), getMinimumHeight());

			validateTree();

			if (frameState == MAXIMIZED) {
				frameState = MIN_MAXIMIZED;

			} else { // NORMAL
				frameState = MINIMIZED;
			}
		}
	}

	/**
	 * Makes the frame with the; state NORMAL (minimized, maximized or normal).
	 */
	public void normalize() {
		if (frameState == MINIMIZED) { // is minimized
			minimize();

		} else if (frameState == MAXIMIZED) { // is maximized
			maximize();

		} else if (frameState == MIN_MAXIMIZED) {
			// Combined states need two steps, and the order matters. minimize() turns
			// MIN_MAXIMIZED into MAXIMIZED, then maximize() turns it into NORMAL. The reverse
			// applies for MAX_MINIMIZED.
			minimize();
			maximize();

		} else if (frameState == MAX_MINIMIZED) {
			maximize();
			minimize();
		}
	}

	/**
	 * Repaint PWindowFrame.
	 * 
	 * @param g
	 *            The graphics.
	 */
	public void paint(Graphics g) {

		// While dragging or resizing, only the borders are painted through getGraphics(), not the
		// full tree.
		if (!dragging && !isResizing()) {
			super.paint(g);

		} else {
			Graphics bg = getGraphics();
			mainP.getBorder().paint(mainP, bg, 0, 0,
					getSize().width, getSize().height);

			titleP.getBorder().paint(titleP, bg, 2, 2,
					getSize().width - 4, titleP.getSize().height);

			mainP.getBorder().paint(mainP, bg, 0, 0,
					getSize().width, getSize().height);
			bg.dispose();
		}
	}

	/**
	 * 
	 * @see com.zalnoren.pgui.Recyclable#recycle()
	 */
	public void recycle() {
		// Listeners are removed while the references are still set. Only then are the fields
		// nulled, and any later call that uses them throws NullPointerException.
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
		mouseMan.timer.stop();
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

	public void remove(int index) {
		if (checkingEnabled) {
			throw new Error("Do not use the remove() method . Use"
					+ " getContentPane().remove() instead!");
		} else {
			// Reached only while checking is off, during internal construction.
			super.getContentPane().remove(index);
		}
	}

	public void removeAll() {
		getContentPane().removeAll();
	}

	public void restore() {
		setVisible(true);
		iconified = false;
		this.toFront();

		// setVisible(true) has already cleared iconified. The Frame is then put back at
		// lastLocation and nudged by checkFrameLocation.
		frame.setLocation(lastLocation);

		checkFrameLocation();
	}

	private void setActiveColors() {
		titleP.setBackground(bgColor);
		titleL.setForeground(fgColor);
	}

	public void setContentPane(Container contentPane) {
		if (contentPane != null) {
			rootPane.setContentPane(contentPane);
		}
	}

	protected void setContentPaneChecking(boolean enabled) {
		this.checkingEnabled = enabled;
	}

	public void setFrameIcon(Icon icon) {
		titleL.setIcon(icon);

		frame.setIconImage(((ImageIcon) icon).getImage());
	}

	/**
	 * Makes the frame in requested state (minimized, maximized or normal).
	 */
	public void setFrameState(int newState) {
		if (frameState == newState) {
			return;
		}

		// Moving between MINIMIZED and MAXIMIZED passes through NORMAL first. A value other than
		// NORMAL, MINIMIZED or MAXIMIZED matches no case and changes nothing.
		switch (newState) {
		case NORMAL: {
			normalize();

			break;
		}

		case MINIMIZED: {
			if (frameState == MINIMIZED) {
				return;
			}

			if (frameState == NORMAL) {
				minimize();

			} else {
				normalize();
				minimize();
			}
			break;
		}

		case MAXIMIZED: {
			if (frameState == MAXIMIZED) {
				return;
			}

			if (frameState == NORMAL) {
				maximize();

			} else {
				normalize();
				maximize();
			}

			break;
		}
		}
	}

	private void setInactiveColors() {
		titleP.setBackground(bgInactiveColor);
		titleL.setForeground(fgInactiveColor);
	}

	public void setLayout(LayoutManager manager) {
		if (checkingEnabled) {
			String className = getClass().getName();

			throw new Error("Cannot set layout to " + className
					+ " directly. Use " + className
					+ ".getContentPane().setLayout() instead");
		} else {
			super.setLayout(manager);
		}
	}

	public void setMenuBar(PMenuBar menu) {
		if (menu != null) {
			rootPane.setPMenuBar(menu);
		}
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;

		resizeL.setVisible(resizable);
	}

	public void setResizeAreaVisible(boolean visible) {
		// Only hides the resize label. Edge-band resizing still follows the resizable flag.
		resizeL.setVisible(visible);
	}

	private void setResizeMode(boolean resizing) {
		this.resizing = resizing;
	}

	public void setSize(int width, int height) {
		Toolkit tk = getToolkit();
		Dimension screenDim = tk.getScreenSize();

		// Width and height are clamped to the screen size. mainP gets the same size.
		if (width > screenDim.width) {
			width = screenDim.width;
		}

		if (height > screenDim.height) {
			height = screenDim.height;
		}

		super.setSize(width, height);
		mainP.setSize(width, height);
	}

	public void setSize(Dimension d) {
		Toolkit tk = getToolkit();
		Dimension screenDim = tk.getScreenSize();

		// The caller's Dimension is clamped in place. mainP is given the same clamped size.
		if (d.width > screenDim.width) {
			d.width = screenDim.width;
		}

		if (d.height > screenDim.height) {
			d.height = screenDim.height;
		}

		super.setSize(d);
		mainP.setSize(d);
	}

	public void setTitle(String title) {
		titleL.setText(title);

		frame.setTitle(title);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		frame.setVisible(visible);

		iconified = false;
	}

	public void show() {
		// The Frame is placed at lastLocation before either window is shown.
		frame.setLocation(lastLocation);

		super.show();
		frame.setVisible(true);
	}

	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Lays out the container in which this PWindowFrame is being heavily
	 * influenced by the parent container visualization.
	 */
	protected void validateTree() {
		super.validateTree();
	}

	/**
	 * Invoked when the window is made active.
	 */
	public void windowActivated(WindowEvent e) {
		// Activating the Frame brings this window forward too.
		toFront();

		processEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
	}

	/**
	 * Invoked when a window has been closed as the result of calling dispose on
	 * the window.
	 */
	public void windowClosed(WindowEvent e) {
		close();

		processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSED));
	}

	/**
	 * Invoked when a window is in the process of being closed.
	 */
	public void windowClosing(WindowEvent e) {
		close();

		processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	/**
	 * Invoked when a Window is no longer the active Window.
	 */
	public void windowDeactivated(WindowEvent e) {
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_DEACTIVATED));
	}

	/**
	 * Invoked when a window is changed from a minimized to a normal state.
	 */
	public void windowDeiconified(WindowEvent e) {
		// Restores only if this window was hidden, then forwards the event as this window's own.
		if (!isVisible()) {
			restore();
		}

		processEvent(new WindowEvent(this, WindowEvent.WINDOW_DEICONIFIED));
	}

	/**
	 * Invoked when a window is changed from a normal to a minimized state.
	 */
	public void windowIconified(WindowEvent e) {
		iconify();

		processEvent(new WindowEvent(this, WindowEvent.WINDOW_ICONIFIED));
	}

	/**
	 * Invoked when a window has been opened.
	 */
	public void windowOpened(WindowEvent e) {
		processEvent(new WindowEvent(this, WindowEvent.WINDOW_OPENED));
	}


	private class MouseManager implements MouseMotionListener, MouseListener,
			ActionListener {

		Point windowLocation;

		Point global;

		Timer timer = new Timer(30, this);

		MouseEvent lastEvent, lastPerformedEvent;

		boolean isMousePressed = false;

		public MouseManager() {
			timer.setRepeats(true);
		}

		/**
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Runs only when a newer drag event has arrived since the last move, so idle ticks do
			// nothing.
			if (lastEvent != lastPerformedEvent) {
				performDrag(lastEvent);
			}
		}

		/**
		 * Moves the window so that the point where the drag started follows
		 * the mouse.
		 * 
		 * @param mEvent
		 *            The location of the last mouse event.
		 * @param global
		 *            The last location of the window.
		 * @param location
		 *            The point where the drag started.
		 */
		private void dragTo(Point mEvent, Point global, Point location) {
			// The new location is the window location plus how far the mouse has moved from the
			// drag start point. Example: window at (100,50), drag started at (20,5), event at
			// (35,9) gives (115,54).
			Point locInScreen = location;
			Point newLocation = new Point(global.x + mEvent.x, global.y
					+ mEvent.y);
			Point moveLocation = new Point(newLocation.x - locInScreen.x,
					newLocation.y - locInScreen.y);

			PWindowFrame.this.setLocation(moveLocation.x, moveLocation.y);

			// lastLoc follows the drag so a later restore from a maximized or rolled-up state
			// returns to where the user dropped the window.
			PWindowFrame.this.lastLoc = PWindowFrame.this.getLocation();
		}

		/**
		 * Invoked when the mouse button has been clicked (pressed and released)
		 * on a component.
		 */
		public void mouseClicked(MouseEvent mEvent) {
			if (mEvent.getClickCount() > 1) {
				maximize();
			}
		}

		/**
		 * Invoked when a mouse button is pressed on a component and then
		 * dragged.
		 */
		public void mouseDragged(MouseEvent mEvent) {
			// Drag events are coalesced. After the first one, events are only stored, and the 30
			// ms repeating timer performs the newest one. Dragging is ignored while maximized.
			if (!isMaximized()) {
				if (dragging) {
					lastEvent = mEvent;

				} else {
					if (isMousePressed) {
						dragging = true;

						windowLocation = mEvent.getPoint();

						lastEvent = mEvent;

						performDrag(lastEvent);

						timer.start();
					}
				}
			}
		}

		/**
		 * Invoked when the mouse enters a component.
		 */
		public void mouseEntered(MouseEvent mEvent) {
		}

		/**
		 * Invoked when the mouse exits a component.
		 */
		public void mouseExited(MouseEvent mEvent) {
		}

		/**
		 * Invoked when the mouse cursor has been moved onto a component but no
		 * buttons have been pushed.
		 */
		public void mouseMoved(MouseEvent mEvent) {
		}

		/**
		 * Invoked when a mouse button has been pressed on a component.
		 */
		public void mousePressed(MouseEvent mEvent) {
			isMousePressed = true;
		}

		/**
		 * Moves the window from the last dargged location to the one in which
		 * the mouse button was released.
		 */
		public void mouseReleased(MouseEvent mEvent) {
			if (dragging) {
				dragging = false;

				timer.stop();

				// Performs the last stored event if the timer has not reached it yet, so the
				// window ends exactly under the release point.
				if (lastEvent != lastPerformedEvent) {
					performDrag(lastEvent);
				}

				repaint();
			}

			isMousePressed = false;

			checkFrameLocation();
		}

		private void performDrag(MouseEvent evt) {
			lastPerformedEvent = evt;

			global = getLocation();

			dragTo(evt.getPoint(), global, windowLocation);
		}
	}


	public class ResizeManager implements MouseMotionListener, MouseListener {

		public final int UNDEFINED = -1;

		public final int WEST = 1;

		public final int NORTH_WEST = 2;

		public final int NORTH = 3;

		public final int NORTH_EAST = 4;

		public final int EAST = 5;

		public final int SOUTH_EAST = 6;

		public final int SOUTH = 7;

		public final int SOUTH_WEST = 8;

		private Point winLoc;

		private Point cursorLoc;

		protected int resizeType = UNDEFINED;

		long lastEvent;

		/**
		 * Gets the direction in which the frame is modified. The resizing may
		 * be in all eight directions - N, W, E, S, NW, NE, SW, SE. The point
		 * from which the direction is calculated is the location of the mouse.
		 * 
		 * @param mEvent
		 *            The last mouse event.
		 * 
		 * @return an integer representing the direction of resizing, or -1 if
		 *         the mouse is not over a resize area.
		 */
		private int getResizeType(MouseEvent mEvent) {
			// Edges are 4-pixel bands of mainP. In the west and east bands, corners are checked
			// first. Example: mainP 200x100 and a point (2,98) gives SOUTH_WEST, since 100-98 is
			// below 4. Any event from the resize label is always NORTH_WEST.
			Point loc = mEvent.getPoint();
			Dimension d = mainP.getSize();

			int result = UNDEFINED;

			if (mEvent.getSource() == getResizeAreaComponent()) {
				result = NORTH_WEST;
			} else if (loc.x < 4) { // the mouse cursor is in the west

				if (loc.y < 4) {
					result = NORTH_WEST;

				} else if (d.height - loc.y < 4) { // the mouse cursor is in
					// the south-west
					result = SOUTH_WEST;

				} else {
					result = WEST;
				}

				//means that the mouse is on the east bound of the frame
			} else if (d.width - loc.x < 4) {

				if (loc.y < 4) { // the mouse cursor is in the north-east
					result = NORTH_EAST;

				} else if (d.height - loc.y < 4) { // the mouse cursor is in
					// the south-east
					result = SOUTH_EAST;

				} else {
					result = EAST;
				}

				// the mouse cursor is in the north
			} else if (loc.y < 4) {
				result = NORTH;

				// the mouse cursor is in the south
			} else if (d.height - loc.y < 4) {
				result = SOUTH;
			}

			return result;
		}

		/**
		 * Invoked when the mouse button has been clicked (pressed and released)
		 * on a component.
		 */
		public void mouseClicked(MouseEvent mEvent) {
		}

		/**
		 * Invoked when a mouse button is pressed on a component and then
		 * dragged.
		 */
		public void mouseDragged(MouseEvent mEvent) {
			if (isResizing()) {
				resizeWindow(mEvent);
			}
		}

		/**
		 * Invoked when the mouse enters a component.
		 */
		public void mouseEntered(MouseEvent mEvent) {
			if (isResizable()) {
				if (!isResizing()) {
					resizeType = getResizeType(mEvent);

					setMouseCursor(resizeType);

				} else {
					// During a resize the cursor may have been reset to the default. Re-entering
					// restores the resize cursor.
					if (PWindowFrame.this.getCursor().equals(
							Cursor.getDefaultCursor())) {
						setMouseCursor(resizeType);
					}
				}
			}
		}

		/**
		 * Invoked when the mouse exits a component.
		 */
		public void mouseExited(MouseEvent mEvent) {
			if (isResizable() && !isResizing()) {
				restoreMouseCursor();
			}
		}

		/**
		 * Invoked when the mouse cursor has been moved onto a component but no
		 * buttons have been pushed.
		 */
		public void mouseMoved(MouseEvent mEvent) {
			if (isResizable() && !isResizing()) {
				int temResizeType = getResizeType(mEvent);

				if (temResizeType != resizeType) {
					resizeType = temResizeType;

					setMouseCursor(resizeType);
				}
			}
		}

		/**
		 * Invoked when a mouse button has been pressed on a component.
		 */
		public void mousePressed(MouseEvent mEvent) {
			// Resize mode starts only if the frame is resizable, which excludes minimized and
			// maximized states. The press must also be on the resize label or within 4 pixels of
			// an mainP edge.
			if (isResizable()) {
				if (mEvent.getSource() == getResizeAreaComponent()) {
					setResizeMode(true);

				} else {
					if (mEvent.getX() < 4
							|| mainP.getWidth() - mEvent.getX() < 4
							|| mEvent.getY() < 4
							|| mainP.getHeight() - mEvent.getY() < 4) {
						setResizeMode(true);
					}
				}
			}
		}

		/**
		 * Invoked when a mouse button has been released on a component.
		 */
		public void mouseReleased(MouseEvent mEvent) {
			if (isResizing()) {
				setResizeMode(false);

				// An UNDEFINED type means the press was on neither the label nor an edge, so the
				// cursor and layout are left alone.
				if (resizeType != UNDEFINED) {
					restoreMouseCursor();

					PWindowFrame.this.validateTree();
				}
			}

			// Runs after every release, whether or not a resize took place.
			checkFrameLocation();
		}

		/**
		 * The resizing in this method is performed so that the upper left angle
		 * is always at the place in which we are obtained after resizing. Thus
		 * we achieve the standard resizing of windows.
		 * 
		 * @param e
		 *            The last mouse event.
		 */
		private void resizeWindow(MouseEvent e) {
			// Events whose timestamp is less than 1 ms after the previous one are skipped.
			if (e.getWhen() - lastEvent < 1) {
				return;
			}

			lastEvent = e.getWhen();

			int newHeight = 0;
			int newWidth = 0;
			int newX = 0;
			int newY = 0;

			Dimension oldDim = getSize();
			winLoc = getLocationOnScreen();
			cursorLoc = getLocationOnScreen();

			cursorLoc.x += e.getX();
			cursorLoc.y += e.getY();

			int minWidth = getMinimumWidth();
			int minHeight = getMinimumHeight();

			// resize the size and location for the appropriate direction
			switch (resizeType) {
			case NORTH_WEST: //NW
				newWidth = (oldDim.width + (winLoc.x - cursorLoc.x));
				newHeight = oldDim.height + (winLoc.y - cursorLoc.y);

				// The left edge follows the cursor until the width would fall below the minimum.
				// Then x is pinned so the right edge stays put. Example: x 100, width 300,
				// minWidth 120 and cursor x 300 give width 100, so x is 100+300-120=280 and the
				// width is raised to 120 below.
				newX = newWidth >= minWidth ? cursorLoc.x : getLocation().x
						+ oldDim.width - minWidth;
				newY = newHeight >= minHeight ? cursorLoc.y : getLocation().y
						+ oldDim.height - minHeight;
				break;

			case NORTH: // N
				newWidth = oldDim.width;
				newHeight = (oldDim.height + (winLoc.y - cursorLoc.y));

				newX = getLocation().x;
				newY = newHeight >= minHeight ? cursorLoc.y : getLocation().y
						+ oldDim.height - minHeight;
				break;

			case SOUTH_WEST: //SW
				newWidth = (oldDim.width + (winLoc.x - cursorLoc.x));
				newHeight = (oldDim.height + (cursorLoc.y - (winLoc.y + oldDim.height)));
				newX = newWidth >= minWidth ? cursorLoc.x : getLocation().x
						+ oldDim.width - minWidth;
				newY = getLocation().y;
				break;

			case SOUTH_EAST: //SE
				newWidth = (oldDim.width - ((winLoc.x + oldDim.width)
						- cursorLoc.x));
				newHeight = (oldDim.height + (cursorLoc.y - (winLoc.y + oldDim.height)));
				newX = getLocation().x;
				newY = getLocation().y;
				break;

			case NORTH_EAST: //NE
				newWidth = (oldDim.width - ((winLoc.x + oldDim.width)
						- cursorLoc.x));
				newHeight = oldDim.height + (winLoc.y - cursorLoc.y);
				newX = getLocation().x;
				newY = newHeight >= minHeight ? cursorLoc.y : getLocation().y
						+ oldDim.height - minHeight;
				break;

			case WEST: //W
				newWidth = (oldDim.width + (winLoc.x - cursorLoc.x));
				newHeight = oldDim.height;
				newX = newWidth >= minWidth ? cursorLoc.x : getLocation().x
						+ oldDim.width - minWidth;
				newY = getLocation().y;
				break;

			case EAST: //E
				// Width becomes cursor x minus the window's left edge. Example: window at 100 with
				// the cursor at 450 gives width 350.
				newWidth = (oldDim.width - ((winLoc.x + oldDim.width)
						- cursorLoc.x));
				newHeight = oldDim.height;
				newX = getLocation().x;
				newY = getLocation().y;
				break;

			case SOUTH: //S
				newWidth = oldDim.width;
				newHeight = (oldDim.height + (cursorLoc.y - (winLoc.y + oldDim.height)));
				newX = getLocation().x;
				newY = getLocation().y;
				break;
			}

			if (newWidth < minWidth) {
				newWidth = minWidth;
			}

			if (newHeight < minHeight) {
				newHeight = minHeight;
			}

			//resize the window by setting new location and size
			setBounds(newX, newY, newWidth, newHeight);
		}

		/**
		 * Sets a default cursor (normal cursor).
		 */
		private void restoreMouseCursor() {
			PWindowFrame.this.setCursor(Cursor.getDefaultCursor());
		}

		/**
		 * Sets the cursor type depending on the type of resizing.
		 * 
		 * @param type
		 *            The direction of the resizing.
		 */
		private void setMouseCursor(int type) {
			switch (type) {
			case WEST:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				break;

			case NORTH_WEST:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				break;

			case NORTH:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				break;

			case NORTH_EAST:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				break;

			case EAST:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				break;

			case SOUTH_EAST:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				break;

			case SOUTH:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				break;

			case SOUTH_WEST:
				PWindowFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				break;

			default:
				PWindowFrame.this.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
}
