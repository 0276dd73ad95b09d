package com.zalnoren.pgui;

import com.zalnoren.pgui.border.AbstractBorder;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.dnd.DropTarget;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.ui.ComponentUI;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The abstract class <code>PComponent</code> is the base class for most PGUI
 * components. A PGUI object has painting, dragging, and scrolling capabilities,
 * as well as support for actions and borders.
 */
public abstract class PComponent extends Container implements PGUIConstants,
				Serializable {

	/**
	 * Default layer.
	 */
	public static final Integer DEFAULT_LAYER = new Integer(0);

	/**
	 * Layer for palette.
	 */
	public static final Integer PALETTE_LAYER = new Integer(100);

	/**
	 * Layer for modal dialogs.
	 */
	public static final Integer MODAL_LAYER = new Integer(200);

	/**
	 * Layer for popup menus, tool tips etc.
	 */
	public static final Integer POPUP_LAYER = new Integer(300);

	/**
	 * Layer for item being dragged from one place to another. It is usually an
	 * image and not real component.
	 */
	public static final Integer DRAG_LAYER = new Integer(400);

	/**
	 * Max layer value.
	 */
	public static final Integer MAX_LAYER_VALUE = DRAG_LAYER;

	/**
	 * Layer value for frame content layer.
	 */
	public static final Integer FRAME_CONTENT_LAYER = new Integer(
					Integer.MIN_VALUE);

	/**
	 * Condition returned for a key stroke that has no binding.
	 *
	 * @see #getConditionForKeyStroke(KeyStroke)
	 */
	public static final int UNDEFINED_CONDITION = -1;

	/**
	 * This <code>PComponent</code> object only honors keystrokes when it has
	 * the focus. This is a condition type value. This is one of the three
	 * possible conditions that can be specified to the
	 * registerKeyboardAction method.
	 *
	 * @see #registerKeyboardAction(ActionListener, KeyStroke, int)
	 */
	public static final int WHEN_FOCUSED = 0;

	/**
	 * This PComponent object only honors keystrokes when it, or one of its
	 * ancestor, have the focus. This is a condition type value. This is one of
	 * the three possible conditions that can be specified to the
	 * registerKeyboardAction method.
	 *
	 * @see #registerKeyboardAction(ActionListener, KeyStroke, int)
	 */
	public static final int WHEN_ANCESTOR_OF_FOCUSED_COMPONENT = 1;

	/**
	 * This PComponent object honors keystrokes when it is in the focused
	 * window. This is a condition type value. This is one of the three
	 * possible conditions that can be specified to the
	 * registerKeyboardAction method.
	 *
	 * @see #registerKeyboardAction(ActionListener, KeyStroke, int)
	 */
	public static final int WHEN_IN_FOCUSED_WINDOW = 2;

	/**
	 * Defines the String constants. This string defines the image style. In
	 * this case the image is drawn at the center of the <code>PComponent</code>
	 * Used when setting or initializing the background image of the
	 * <code>PComponent</code> or an <code>AbstractButton</code>.
	 */
	public static final String IMAGE_CENTERED_STRING = "CENTERED";

	/**
	 * This string defines the image style. In this case the image is drawn
	 * tiled on the whole <code>PComponent</code>. Used when setting or
	 * initializing the background image of the <code>PComponent</code> or an
	 * <code>AbstractButton</code>
	 */
	public static final String IMAGE_TILED_STRING = "TILED";

	/**
	 * This string defines the image style. In this case the image is stretched
	 * on the whole area of <code>PComponent</code>. Used when setting or
	 * initializing the background image of the <code>PComponent</code> or an
	 * <code>AbstractButton</code>
	 */
	public static final String IMAGE_STRETCHED_STRING = "STRETCHED";

	/**
	 * Defines the int constants. This is the image style. In this case the image
	 * is drawn at the center of the <code>PComponent</code> Used when setting
	 * or initializing the background image of the <code>PComponent</code> or an
	 * <code>AbstractButton</code>
	 */
	public static final int IMAGE_CENTERED = 3;

	/**
	 * This is the image style. In this case the image is drawn tiled on the
	 * whole <code>PComponent</code>. Used when setting or initializing the
	 * background image of the <code>PComponent</code> or an
	 * <code>AbstractButton</code>
	 */
	public static final int IMAGE_TILED = 4;

	/**
	 * This is the image style. In this case the image is stretched on the whole
	 * area of <code>PComponent</code>. Used when setting or initializing the
	 * background image of the <code>PComponent</code> or an
	 * <code>AbstractButton</code>
	 */
	public static final int IMAGE_STRETCHED = 5;

	/**
	 * Key for Tool Tip text.
	 */
	public static final String TOOL_TIP_TEXT_KEY = "toolTipText";

	/**
	 * Key for Tool Tip component.
	 */
	public static final String TOOL_TIP_COMPONENT_KEY = "toolTipComponent";

	/**
	 * Key for the next focusable component property.
	 */
	public static final String NEXT_FOCUSABLE = "nextFocusableComponent";

	/**
	 * Key for the previous focusable component property.
	 */
	public static final String PREVIOUS_FOCUSABLE = "previousFocusableComponent";

	/**
	 * Property for the behavior of the repaint method when showing the
	 * component.
	 */
	public static final String REPAINT_ON_SHOW = "repaintOnShow";

	/**
	 * Property for the behavior of the repaint method when hiding the
	 * component.
	 */
	public static final String REPAINT_ON_HIDE = "repaintOnHide";

	/**
	 * Cached bounds of this component.
	 */
	Rectangle _bounds = PComponent.fromPool(0, 0, 0, 0);

	/**
	 * The current UI for this component.
	 */
	protected transient ComponentUI ui;

	/**
	 * Listeners. Events processed.
	 */
	protected EventListenerList listenerList =
					new EventListenerList();

	/**
	 * Flags to process Alt-key.
	 */
	static transient boolean oldAlt = false;

	/**
	 * Key flag.
	 *
	 * @see #oldAlt
	 */
	static transient boolean oldPressed = false;

	/**
	 * Alt latest state flag.
	 *
	 * @see #oldAlt
	 */
	static transient boolean oldAltMods = false;

	/**
	 * Alt only flag.
	 *
	 * @see #oldAlt
	 */
	static transient boolean pureAlt = false;

	/**
	 * JDK 1.4 checking flag.
	 */
	static boolean isJDK14 = false;

	/**
	 * Clears the default forward and backward focus traversal keys when
	 * running on a JDK that has <code>KeyboardFocusManager</code>.
	 */
	static {
		// Reflection keeps this class loadable on runtimes without KeyboardFocusManager. There
		// Class.forName throws, the exception is ignored and isJDK14 stays false.
		try {
			Class keyboardFocusManagerClass = Class
							.forName("java.awt.KeyboardFocusManager");
			if (keyboardFocusManagerClass != null) {
				Class setClass = Class.forName("java.util.Set");
				Object emptySet = Class.forName("java.util.HashSet")
								.newInstance();
				Object manager = keyboardFocusManagerClass.getMethod(
								"getCurrentKeyboardFocusManager", new Class[0])
								.invoke(keyboardFocusManagerClass, new Object[0]);
				Method method = manager.getClass().getMethod(
								"setDefaultFocusTraversalKeys",
								new Class[] { Integer.TYPE, (setClass) });

				// The ids 0 and 1, passed through WHEN_FOCUSED and
				// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, equal KeyboardFocusManager's forward and
				// backward traversal key ids. With empty sets, Tab and Shift-Tab reach
				// processKeyEvent as ordinary key events, which pass them to the FocusManager.
				method.invoke(manager,
								new Object[] { new Integer(WHEN_FOCUSED), emptySet });
				method.invoke(manager, new Object[] {
								new Integer(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
								emptySet });
				// Set only after both calls have succeeded.
				isJDK14 = true;
			}
		} catch (Exception ex) {
			// nothing to do
		}
	}

	/**
	 * Default minimum size of this component.
	 */
	private Dimension minimumSize;

	/**
	 * Default maximum size of this component.
	 */
	private Dimension maximumSize;

	/**
	 * Default preferred size of this component.
	 */
	private Dimension preferredSize;

	/**
	 * Default alignment X of this component.
	 */
	private Float alignmentX;

	/**
	 * Default alignment Y of this component.
	 */
	private Float alignmentY;

	/**
	 * Flag to show if component's autoscroller is ON.
	 */
	private boolean autoscrolls;

	/**
	 * This component autoscroller.
	 */
	private Autoscroller autoscroller;

	/**
	 * Mouse was pressed flag. Used to autoscroll only while the mouse is
	 * pressed.
	 */
	private boolean mouseWasPressed = false;

	/**
	 * Component's scroll speed.
	 */
	private int scrollSpeed = DEFAULT_SCROLL_SPEED;

	/**
	 * This component layer on which it lays.
	 *
	 * @see #FRAME_CONTENT_LAYER
	 * @see #DEFAULT_LAYER
	 * @see #PALETTE_LAYER
	 * @see #MODAL_LAYER
	 * @see #POPUP_LAYER
	 * @see #DRAG_LAYER
	 */
	private int layer = FRAME_CONTENT_LAYER.intValue();

	/**
	 * UI key.
	 */
	private static final String uiKey = "ComponentUI";

	/**
	 * The border of this component.
	 */
	private Border border;

	/**
	 * Keeps the <code>PToolTip</code> class.
	 *
	 * @see com.zalnoren.pgui.PToolTip
	 */
	private PToolTip tip;

	/**
	 * Keeps the tooltip location as <code>Point</code> class.
	 *
	 * @see java.awt.Point
	 */
	private Point toolTipLocation;

	/**
	 * Keeps the background image.
	 *
	 * @see java.awt.Image
	 */
	private Image backgroundImage;

	/**
	 * Keeps the background image icon.
	 */
	private ImageIcon backgroundImageIcon;

	/**
	 * Flag to show if background image is valid.
	 */
	private boolean isBackgroundImageValid;

	/**
	 * Background image drawing style.
	 *
	 * @see #getBackgroundImageDrawStyle()
	 * @see #setBackgroundImageDrawStyle(int)
	 */
	private int backgroundImageDrawStyle = IMAGE_STRETCHED;

	/**
	 * Keeps the value of the 'unregisterOnRemove' property.
	 *
	 * @see #getUnregistersOnRemove()
	 * @see #setUnregistersOnRemove(boolean)
	 */
	private boolean unregistersOnRemove = true;

	/**
	 * Introduces the client properties that may be set.
	 */
	private Hashtable clientProperties;

	/**
	 * Accumulates <code>VetoableChangeListener</code> objects that this
	 * <code>PComponent</code> holds.
	 *
	 * @see java.beans.VetoableChangeSupport
	 */
	private VetoableChangeSupport vetoableChangeSupport;

	/**
	 * Accumulates <code>PropertyChangeListener</code> objects that this
	 * <code>PComponent</code> holds.
	 *
	 * @see java.beans.PropertyChangeSupport
	 */
	private PropertyChangeSupport changeSupport;

	/**
	 * Flags keeps internal variables whose values determine some states:
	 * <UL>
	 * <LI>requestFocus - determines if the <code>PComponent</code> can be focused
	 * <LI>cycleFocusRoot - determines if the <code>PComponent</code> is root for
	 * the focus cycle
	 * <LI>opaque - determines if the <code>PComponent</code> paints all pixels
	 * within its borders
	 * <LI>doublebuffered - determines if the <code>PComponent</code> does paint
	 * into an offscreen buffer then copy the result onto the screen
	 * <LI>ancestorUseBuffer - is <code>true</code> if this lightweight use the
	 * double buffer from the nearest heavyweight ancestor as an offscreen buffer
	 * for its own rendering.
	 * <LI>paintingTile - is <code>true</code> if this lightweight component is
	 * currently painting a single tile.
	 * </UL>
	 */
	private int flags = 1;

	/**
	 * A temporal rectangle using in child painting.
	 */
	private transient Rectangle tmpRect;

	/**
	 * Alt only last state flag.
	 *
	 * @see #oldAlt
	 * @see #oldPressed
	 */
	static transient boolean oldAltPressed = false;

	/**
	 * Client property key for the keyboard bindings table.
	 */
	private final static String KEYBOARD_BINDINGS_KEY = "KeyboardBindings";

	/**
	 * Request focus enabled.
	 *
	 * @see #flags
	 */
	private static final int REQUEST_FOCUS_ENABLED = 0;

	/**
	 * Cycle focus root.
	 *
	 * @see #flags
	 */
	private static final int IS_FOCUS_CYCLE_ROOT = 1;

	/**
	 * Opaque painting.
	 *
	 * @see #flags
	 */
	private static final int IS_OPAQUE = 2;

	/**
	 * Double buffered painting.
	 *
	 * @see #flags
	 */
	private static final int DOUBLE_BUFFERED = 3;

	/**
	 * Use buffer in paint children.
	 *
	 * @see #flags
	 */
	private static final int ANCESTOR_USE_BUFFER = 4;

	/**
	 * Tile painting.
	 *
	 * @see #flags
	 */
	private static final int PAINTING_TILE = 5;

	/**
	 * Default scroll speed.
	 *
	 * @see #scrollSpeed
	 */
	private static final int DEFAULT_SCROLL_SPEED = 100;

	/**
	 * When true, invalidate() and validate() calls are ignored.
	 */
	protected boolean validateFiltering = false;

	/**
	 * MultiActions.
	 */
	protected Vector multiActions;

	/**
	 * When true the next mouse click is consumed.
	 */
	static boolean avoidNextClick = false;

	/**
	 * Allows calling repaint on show.
	 */
	protected boolean repaintOnShow = true;

	/**
	 * Allows calling repaint on hide.
	 */
	protected boolean repaintOnHide = true;

	/**
	 * Flag that's true when repainting is disabled during show()/hide()
	 *
	 * @see #repaintOnShow
	 */
	protected boolean avoidRepaint = false;

	/**
	 * This flag avoid using revalidate() to be called.
	 */
	protected boolean avoidRevalidate = false;

	/**
	 * State of the object.
	 *
	 * @see #isDisposed()
	 */
	protected boolean disposed = false;

	/**
	 * Bounds of the components position on containers and container
	 */
	protected Rectangle[] componentsBounds;

	/**
	 * Processing event flag.
	 */
	static boolean eventChecking = false;

	/**
	 * Current <code>EventFilterQueue</code> object to return.
	 */
	static EventFilterQueue currentEventFilterQueue = null;

	/**
	 * Width of the smoke image drawn over smoked containers. Default width is
	 * 100.
	 */
	protected static int smokeWidth = 100;

	/**
	 * Height of the smoke image drawn over smoked containers. Default height
	 * is 100.
	 */
	protected static int smokeHeight = 100;

	/**
	 * The smoke image drawn over smoked containers. Default is null.
	 */
	protected static Image smokeImage = null;

	/**
	 * Whether the smoke effect is enabled. Default is <code>false</code>.
	 */
	protected static boolean smokeEnabled = false;

	/**
	 * True if painting of this component's own content was skipped because
	 * a child covers it.
	 */
	boolean paintOptimized;

	/**
	 * True to recalculate componentsBounds array.
	 */
	boolean updateBounds;

	/**
	 * Child component from which painting of the children starts.
	 */
	transient Component childToPaint;

	/**
	 * If false, paintChildren skips children that are fully covered by
	 * opaque siblings. Default is true.
	 */
	protected boolean optimizedHierarchy = true;

	/**
	 * Buffer for rectanglesContained.
	 */
	boolean[] cachedBooleans;

	/**
	 * Rectangle pool
	 */
	private static RectanglePool pool = new RectanglePool();

	/**
	 * Deserialization callbacks, one per <code>ObjectInputStream</code>.
	 */
	private static final Hashtable readObjectCallbacks = new Hashtable(1);

	/**
	 * True once the component's resources are disposed; image updates are
	 * then ignored.
	 */
	protected boolean imagesDisposed = false;

	/**
	 * Creates a new instance of <code>PComponent</code>.
	 */
	public PComponent() {
		super();
		// Attaches the serializable focus listener whose writeObject uninstalls the UI while the
		// component is written. writeObject of this class installs it again.
		addSerializationAssistance();
		// Enabling these masks makes processKeyEvent and the mouse handlers run even with no
		// listener registered. Key bindings, autoscrolling and drag and drop depend on that.
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
						| AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Notify new GUI added to AWT - Swing hierarchy.
	 */
	public void addNotify() {
		super.addNotify();
		// Fired after super.addNotify, so listeners see the component already attached; the old
		// value is always null.
		firePropertyChange("ancestor", null, getParent());

		// WHEN_IN_FOCUSED_WINDOW bindings can only be registered once there is a parent.
		// removeNotify withdraws them under the same flag.
		if (getUnregistersOnRemove()) {
			registerBindings();
		}
	}

	/**
	 * Adds a property listener. The listener will be called whenever any PGUI
	 * property changes. The property "ancestor" will change if one of the
	 * ancestors is not visible.
	 *
	 * @param listener
	 *            The listener to add
	 */
	public synchronized void addPropertyChangeListener(
					PropertyChangeListener listener) {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}

		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Code used by JavaBeans. Attaches a focus listener that is serialized
	 * together with the component and, while written, clears the state of the
	 * source component.
	 */
	void addSerializationAssistance() {
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		addFocusListener(new SerializationAssistantFocusListener());
	}

	/**
	 * Adds a <code>VetoableChangeListener</code>. The listener is notified of a
	 * property change prior to the property change occurring. Property change
	 * listeners can veto the property change.
	 *
	 * @param listener
	 *            VetoableChangeListener
	 */
	public synchronized void addVetoableChangeListener(
					VetoableChangeListener listener) {
		if (vetoableChangeSupport == null) {
			vetoableChangeSupport = new VetoableChangeSupport(this);
		}

		vetoableChangeSupport.addVetoableChangeListener(listener);
	}

	/**
	 * Checks if the mouse position is in the bounds of this component.
	 *
	 * @param x
	 *            The x coordinate of the mouse cursor
	 * @param y
	 *            The y coordinate of the mouse cursor
	 * @return True if the x, y coordinates are in the bounds rectangle
	 */
	public boolean contains(int x, int y) {
		// Hit testing follows the UI delegate's shape when one is installed, and processMouseEvent
		// relies on it to drop presses outside.
		return ui != null ? ui.contains(this, x, y) : super.contains(x, y);
	}

	/**
	 * Creates an object for handling a tool tip for this component. Returns
	 * <code>null</code> by default.
	 *
	 * @return PToolTip
	 */
	public PToolTip createToolTip() {
		return null;
	}

	/**
	 * Dispose this component.
	 */
	public void dispose() {
		// The component is marked disposed first, so a dispose reached again through remove or
		// through the children does nothing.
		if (!isDisposed()) {
			disposed = true;

			// Popup menus are not removed from their parent here.
			if (getParent() != null && !(this instanceof PPopupMenu)) {
				getParent().remove(this);
			}

			// Order: the UI is uninstalled, children are removed and disposed last to first,
			// listeners are dropped, then the cached sizes and bounds go to the Recycler.
			// Afterwards _bounds is null, so getX, getY, getWidth and getHeight must not be called
			// on a disposed component.
			disposeComponent();
			disposeChildren();
			listenerList.removeAllListeners();

			if (minimumSize != null) {
				Recycler.recycle(minimumSize);
				minimumSize = null;
			}

			if (preferredSize != null) {
				Recycler.recycle(preferredSize);
				preferredSize = null;
			}

			if (maximumSize != null) {
				Recycler.recycle(maximumSize);
				maximumSize = null;
			}

			if (_bounds != null) {
				Recycler.recycle(_bounds);
				_bounds = null;
			}
		}
	}

	/**
	 * Dispose it's children.
	 */
	public void disposeChildren() {
		int componentCount = getComponentCount();

		if (componentCount > 0) {
			// Removing from the end keeps the indices of the children not yet visited valid. Each
			// child is removed before being disposed, so its own dispose finds no parent.
			for (int i = componentCount - 1; i >= 0; --i) {
				Component component = getComponent(i);

				remove(i);

				if (component instanceof PComponent) {
					((PComponent) component).dispose();
				}
			}
		}
	}

	/**
	 * Dispose component's resources.
	 */
	public void disposeComponent() {
		// From now on imageUpdate returns false, which tells image producers to stop sending
		// updates to this component.
		imagesDisposed = true;
		setUI(null);
	}

	/**
	 * Repaint with specified bounds.
	 *
	 * @param x
	 *            the x coordinate to repaint
	 * @param y
	 *            the y coordinate to repaint
	 * @param w
	 *            the width to repaint
	 * @param h
	 *            the height to repaint
	 */
	private void doPaint(int x, int y, int w, int h) {
		// Walks from this component up to the Window or Applet, clipping the request to every
		// ancestor and translating it into top-level coordinates, then paints once from paintRoot.
		// The Rectangle taken here goes back to the pool on every path below.
		Rectangle paintBounds = PComponent.fromPool(x, y, w, h);
		int dx = 0;
		int dy = 0;
		PComponent bufferComponent = null;
		PComponent paintRoot = this;
		boolean paintBuffer = false;
		Vector components = new Vector(10);
		int offsetIndex = -1;
		int numComponents = 0;
		Component c;

		// The loop leaves c at the Window or Applet, or at null when the chain is not attached to
		// one. In that case nothing is painted.
		for (c = this; c != null && !(c instanceof Window)
						&& !(c instanceof Applet); c = c.getParent()) {
			components.addElement(c);

			PComponent component = c instanceof PComponent ? (PComponent) c : null;

			Rectangle b;

			if (component != null) {
				// A component whose interior is not covered by one opaque child may show through,
				// so painting must start there. paintRoot ends as the highest such PComponent on
				// the chain, and dx, dy then count only the offsets from it upward.
				if (!component.isOptimizedDrawingEnabled()) {
					paintRoot = component;
					dx = dy = 0;
					offsetIndex = numComponents;
					paintBuffer = false;
				}

				// bufferComponent ends as the highest double-buffered PComponent on the chain.
				// paintBuffer is cleared whenever paintRoot moves up, so it stays true only if
				// such a component is found at or above the final paintRoot.
				if (RepaintManager.manager.isDoubleBufferingEnabled()
								&& component.isDoubleBuffered()) {
					paintBuffer = true;
					bufferComponent = component;
				}

				b = component._bounds;
			} else {
				b = c.getBounds();
			}

			++numComponents;
			// Clip to the component's own area before shifting into the parent's space. A request
			// lying wholly outside any ancestor ends with zero width or height and is not painted.
			PGUIUtilities.computeIntersection(0, 0, b.width,
							b.height, paintBounds);
			paintBounds.x += b.x;
			paintBounds.y += b.y;
			dx += b.x;
			dy += b.y;
		}

		if (c != null && c.isDisplayable()
						&& paintBounds.width > 0 && paintBounds.height > 0) {
			// Subtracting the offsets from paintRoot upward leaves the region in paintRoot's
			// coordinates. Example: this at (5,5) inside paintRoot at (10,10) in the window,
			// request (0,0,20,20). After the loop it is (15,15,20,20) with dx = dy = 10, so the
			// result is (5,5,20,20).
			paintBounds.x -= dx;
			paintBounds.y -= dy;

			if (paintRoot != this) {
				// components[i] is the parent of components[i - 1], and offsetIndex is paintRoot's
				// index. Each ancestor between paintRoot and this is told which child lies on the
				// path, so paintChildren can skip the siblings painted before an opaque path
				// child.
				for (int i = offsetIndex; i > 0; --i) {
					c = (Component) components.elementAt(i);

					if (c instanceof PComponent) {
						((PComponent) c).setChildToPaint((Component) components
										.elementAt(i - 1));
					}
				}
			}

			Graphics g = null;

			try {
				if ((g = paintRoot.getGraphics()) != null) {
					// The clip and the later dispose act on this copy only.
					g = g.create();

					Image offscreen = null;

					// When no buffer is available, or it has no size, the region is painted
					// directly with a clip.
					if (paintBuffer) {
						offscreen = RepaintManager.manager
										.getOffscreenBuffer(bufferComponent == null ? paintRoot
														: bufferComponent);
					}

					boolean propBuffer = (offscreen != null);

					if (propBuffer
									&& offscreen.getWidth(null) > 0
									&& offscreen.getHeight(null) > 0) {
						doPaintWithBuffer(paintRoot, g, paintBounds,
										offscreen);
					} else {
						if (propBuffer) {
							System.out
											.println("Offscreen buffer is invalid: \n buffer width: "
															+ offscreen.getWidth(null)
															+ "\nbuffer height: "
															+ offscreen.getHeight(null)
															+ "\nDumping stack!\n\n");
							Thread.dumpStack();
						}

						g.setClip(paintBounds.x, paintBounds.y,
										paintBounds.width, paintBounds.height);
						paintRoot.paint(g);
					}
				}
			} finally {
				// childToPaint must be cleared again, otherwise a later full paint of these
				// ancestors would still skip children.
				if (paintRoot != this) {
					for (int i = offsetIndex; i > 0; --i) {
						c = (Component) components.elementAt(i);

						if (c instanceof PComponent) {
							((PComponent) c).setChildToPaint(null);
						}
					}
				}

				components.removeAllElements();

				if (g != null) {
					g.dispose();
				}

				PComponent.toPool(paintBounds);
			}
		} else {
			PComponent.toPool(paintBounds);
		}
	}

	/**
	 * Repaint the component with specified graphics and repaint area within the
	 * specified buffer image.
	 *
	 * @param bufferComponent
	 *            component to buffered repaint
	 * @param g
	 *            the graphics to repaint
	 * @param paintBounds
	 *            the repaint area
	 * @param offscreen
	 *            the dedicated offscreen buffer
	 */
	private void doPaintWithBuffer(PComponent bufferComponent,
					Graphics g, Rectangle paintBounds, Image offscreen) {
		// Paints the region in tiles no larger than the offscreen buffer. Each tile is drawn into
		// the buffer at its origin and copied to g at its screen position. Example: a 300x200
		// region with a 128x128 buffer gives tiles 128, 128 and 44 wide and 128 and 72 high, six
		// tiles in all.
		RepaintManager repaintManager = RepaintManager.manager;
		Graphics doubleBufferGraphics = repaintManager
						.getOffscreenBufferGraphics(bufferComponent).create();
		int maxX = paintBounds.x + paintBounds.width;
		int maxY = paintBounds.y + paintBounds.height;
		int bufferWidth = offscreen.getWidth(null);
		int bufferHeight = offscreen.getHeight(null);

		// The buffer size is capped at the region size, so a buffer at least as large as the
		// region gives exactly one tile.
		if (bufferWidth > paintBounds.width) {
			bufferWidth = paintBounds.width;
		}

		if (bufferHeight > paintBounds.height) {
			bufferHeight = paintBounds.height;
		}

		// Locks are taken in the order tree lock, repaint manager, offscreen image. paint() and
		// paintImmediately also take the tree lock before the repaint manager, and any new caller
		// must keep this order.
		synchronized (getTreeLock()) {
			boolean smoked = smokeEnabled && smokeImage != null;

			// Smoke is drawn only when it is enabled, an image exists, and the first ancestor that
			// is both a SmokableContainer and a Window or Applet reports itself smoked.
			if (smoked) {
				smoked = false;

				Component parent = bufferComponent.getParent();

				while (parent != null) {
					if (parent instanceof SmokableContainer
									&& (parent instanceof Window || parent instanceof Applet)) {
						smoked = ((SmokableContainer) parent).isSmoked();

						break;
					}

					parent = parent.getParent();
				}
			}

			synchronized (repaintManager) {
				synchronized (offscreen) {
					try {
						// ANCESTOR_USE_BUFFER stops bufferComponent's paint() from starting
						// another buffered paint into the same image. PAINTING_TILE is true
						// exactly when more than one tile is needed. Both flags are reset in the
						// finally block.
						bufferComponent.setFlag(ANCESTOR_USE_BUFFER, true);
						bufferComponent.setFlag(PAINTING_TILE,
										!(bufferWidth == paintBounds.width && bufferHeight == paintBounds.height));

						for (int xi = paintBounds.x; xi < maxX; xi += bufferWidth) {
							int w = (xi + bufferWidth > maxX) ? (maxX - xi)
											: bufferWidth;

							for (int yi = paintBounds.y; yi < maxY; yi += bufferHeight) {
								int h = (yi + bufferHeight > maxY) ? (maxY - yi)
												: bufferHeight;

								// Shifting by (-xi, -yi) puts the tile's top-left at (0,0) of the
								// buffer. The matching translate at the end of the inner loop
								// restores the origin, so every tile starts from the same state.
								doubleBufferGraphics.translate(-xi, -yi);
								doubleBufferGraphics.setClip(xi, yi, w, h);

								bufferComponent.paint(doubleBufferGraphics);

								if (smoked) {
									// The origin is rounded down to an even coordinate so the
									// smoke pattern, whose transparent pixels sit at even rows and
									// columns, stays in phase across tile edges.
									PGUIUtilities.drawTiledImage(
													doubleBufferGraphics,
													bufferComponent, smokeImage,
													xi - (xi % 2), yi - (yi % 2),
													w, h);
								}

								// Only the tile area is copied; drawImage places buffer (0,0) at
								// (xi, yi).
								g.setClip(xi, yi, w, h);
								g.drawImage(offscreen, xi, yi, bufferComponent);
								doubleBufferGraphics.translate(xi, yi);
							}
						}
					} finally {
						bufferComponent.setFlag(ANCESTOR_USE_BUFFER, false);
						bufferComponent.setFlag(PAINTING_TILE, false);
						doubleBufferGraphics.dispose();
					} // finally
				}
			}
		}
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
		// Values are boxed only when listeners exist and the value changed.
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Byte(
						oldValue), new Byte(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, char oldValue, char newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Character(
						oldValue), new Character(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, double oldValue, double newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Double(
						oldValue), new Double(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, float oldValue, float newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Float(oldValue),
						new Float(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Integer(oldValue),
						new Integer(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, long oldValue, long newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Long(oldValue),
						new Long(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal and non-null.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	protected void firePropertyChange(String propertyName, Object oldValue,
					Object newValue) {
		if (changeSupport == null) {
			return;
		}

		// Equality is left to PropertyChangeSupport, which skips the event when both values are
		// non-null and equal. A change between two nulls is still reported.
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, short oldValue, short newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Short(oldValue),
						new Short(newValue));
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal. This method has an overload for each
	 * primitive type.
	 *
	 * @param propertyName
	 *            The programmatic name of the property that was changed
	 * @param oldValue
	 *            The old value of the property
	 * @param newValue
	 *            The new value of the property
	 */
	public void firePropertyChange(String propertyName, boolean oldValue,
					boolean newValue) {
		if (changeSupport == null || oldValue == newValue) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, new Boolean(oldValue),
						new Boolean(newValue));
	}

	/**
	 * Reports a vetoable property change to the registered listeners.
	 *
	 * @param propertyName
	 *            String containing the name of the property that was changed
	 * @param oldValue
	 *            Object holding the old value of the property
	 * @param newValue
	 *            Object holding the new value of the property
	 */
	protected void fireVetoableChange(String propertyName, Object oldValue,
					Object newValue) throws PropertyVetoException {
		if (vetoableChangeSupport != null) {
			vetoableChangeSupport.fireVetoableChange(propertyName,
							oldValue, newValue);
		}
	}

	/**
	 * Gets a rectangle specified by the bounds.
	 *
	 * @param x
	 *            the x coordinate of the rectangle
	 * @param y
	 *            the y coordinate of the rectangle
	 * @param w
	 *            the width of the rectangle
	 * @param h
	 *            the height of the rectangle
	 * @return Rectangle the taken rectangle
	 */
	static Rectangle fromPool(int x, int y, int w, int h) {
		// The rectangle may be recycled or new. The caller owns it until it passes it to toPool
		// and must not use it afterwards, since the pool hands it out again. A rectangle must
		// never be returned twice.
		Rectangle result;

		result = pool.pop();
		result.setBounds(x, y, w, h);

		return result;
	}

	/**
	 * Gets a rectangle specified by the bounds of the specified rectangle.
	 *
	 * @param b
	 *            the rectangle used to get the bounds
	 * @return Rectangle the taken rectangle, or <code>null</code> if
	 *         <code>b</code> is <code>null</code>
	 */
	static Rectangle fromPool(Rectangle b) {
		Rectangle result = pool.pop();

		if (b != null) {
			result.setBounds(b.x, b.y, b.width, b.height);

			return result;
		}

		return null;
	}

	/**
	 * Gets the action registered for a key stroke.
	 *
	 * @return the registered ActionListener, or <code>null</code>
	 */
	public ActionListener getActionListenerForKeyStroke(KeyStroke keyStroke) {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);
		KeyboardBinding kb = null;

		if (t != null) {
			kb = (KeyboardBinding) t.get(keyStroke);
		}

		return kb != null ? (kb.getActionListener()) : null;
	}

	/**
	 * Gets the component's overridden <b>X alignment </b> property.
	 *
	 * @return float The component alignment on the X axis
	 */
	public float getAlignmentX() {
		return alignmentX != null ? alignmentX.floatValue()
						: super.getAlignmentX();
	}

	/**
	 * Gets the component's overridden <b>Y alignment </b> property.
	 *
	 * @return float The alignment on the Y axis
	 */
	public float getAlignmentY() {
		return alignmentY != null ? alignmentY.floatValue()
						: super.getAlignmentY();
	}

	/**
	 * Gets the value of ancestorUseBuffer. <code>True</code> if this lightweight use the
	 * double buffer from the nearest heavyweight ancestor as an offscreen buffer
	 * for its own rendering.
	 *
	 * @return boolean true if use buffered if the parent buffer
	 * otherwise no.
	 *
	 * @see #setAncestorUseBuffer(boolean)
	 */
	public boolean getAncestorUseBuffer() {
		return getFlag(ANCESTOR_USE_BUFFER);
	}

	/**
	 * Returns autoscrolls.
	 *
	 * @return boolean true if autoscrolls is enabled, otherwise false.
	 *
	 * @see #setAutoscrolls(boolean)
	 */
	public boolean getAutoscrolls() {
		return autoscrolls;
	}

	/**
	 * Gets the 'avoidRevalidate' flag.
	 *
	 * @return boolean the value of the flag
	 */
	public boolean getAvoidRevalidate() {
		return avoidRevalidate;
	}

	/**
	 * Gets the background image of this component.
	 *
	 * @return Image the background image
	 */
	public Image getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Gets the style according to which the background image is painted.
	 *
	 * @return the background image drawing style
	 */
	public int getBackgroundImageDrawStyle() {
		return backgroundImageDrawStyle;
	}

	/**
	 * Gets the icon used to draw background image.
	 *
	 * @return ImageIcon the image icon
	 */
	public ImageIcon getBackgroundImageIcon() {
		// The icon is cached and pointed at the current image on each call. With no image, the
		// cache is left as is and null is returned.
		if (backgroundImage == null) { // the image is null
			return null;
		}

		// create new ImageIcon if not valid
		if (backgroundImageIcon == null) {
			backgroundImageIcon = new ImageIcon(backgroundImage);
		} else {
			backgroundImageIcon.setImage(backgroundImage);
		}

		return backgroundImageIcon;
	}

	/**
	 * Gets the internal binding.
	 *
	 * @param keyStroke
	 *            The key stroke for which the binding is needed
	 * @param focusWindowState
	 *            the condition under which the key stroke arrives
	 * @return KeyboardBinding
	 */
	KeyboardBinding getBinding(KeyStroke keyStroke, int focusWindowState) {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);
		KeyboardBinding binding = null;

		if (t != null) {
			binding = (KeyboardBinding) t.get(keyStroke);

			if (binding != null) {
				ActionListener listener = binding.getActionListener();
				boolean actionInstance = listener instanceof Action;

				// A binding whose listener is a disabled Action is treated as absent. Listeners
				// that are not Actions are always eligible.
				if (actionInstance && !(actionInstance && ((Action)
								listener).isEnabled())) {
					binding = null;
				} else { // check if condition is satisfied
					boolean accept = false;

					// A wider condition accepts every narrower arrival state. WHEN_FOCUSED matches
					// only focused; WHEN_ANCESTOR_OF_FOCUSED_COMPONENT matches focused or
					// ancestor; WHEN_IN_FOCUSED_WINDOW matches all three. An unknown condition
					// value never matches.
					switch (binding.getCondition()) {
						case WHEN_FOCUSED:
							accept = focusWindowState == WHEN_FOCUSED;

							break;

						case WHEN_ANCESTOR_OF_FOCUSED_COMPONENT:
							accept = focusWindowState == WHEN_FOCUSED
											|| focusWindowState == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

							break;

						case WHEN_IN_FOCUSED_WINDOW:
							accept = focusWindowState == WHEN_FOCUSED
											|| focusWindowState == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
											|| focusWindowState == WHEN_IN_FOCUSED_WINDOW;

							break;
					}

					if (!accept) { // condition is not satisfied
						binding = null;
					}
				}
			}
		}

		return binding;
	}

	/**
	 * Gets the border of this component.
	 *
	 * @return Border border class for this component.
	 */
	public Border getBorder() {
		return border;
	}

	/**
	 * Gets the bounds of this component. If the specified rectangle is
	 * <code>null</code> creates new one and returns back.
	 *
	 * @param rv
	 *            the specified rectangle
	 * @return Rectangle filled with the bound of this component.
	 */
	public Rectangle getBounds(Rectangle rv) {
		// A null argument is answered with a pool rectangle, which the caller may return with
		// toPool.
		if (rv == null) {
			rv = PComponent.fromPool(getX(), getY(), getWidth(),
							getHeight());
		} else {
			rv.setBounds(getX(), getY(), getWidth(), getHeight());
		}

		return rv;
	}

	/**
	 * Gets the table of client properties.
	 *
	 * @return Dictionary table of client properties
	 */
	private Dictionary getClientProperties() {
		if (clientProperties == null) {
			clientProperties = new Hashtable(2);
		}

		return clientProperties;
	}

	/**
	 * Gets client property.
	 *
	 * @param key
	 *            property name
	 * @return Object client property
	 */
	public final Object getClientProperty(Object key) {
		return clientProperties == null ? null : getClientProperties().get(key);
	}

	/**
	 * Returns the position of the specified component in this container's list.
	 *
	 * @param component
	 *            the specified component is searched
	 * @return int the index of the component or -1 if component is not exists
	 */
	public int getComponentIndex(Component component) {
		if (component != null) {
			synchronized (getTreeLock()) {
				// Compared by identity, searching from the last index.
				for (int i = getComponentCount() - 1; i >= 0; --i) {
					if (getComponent(i) == component) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the bounds for all components of this container.
	 *
	 * @return Rectangle[] the bounds of the components
	 */
	protected Rectangle[] getComponentsBounds() {
		synchronized (getTreeLock()) {
			int count = getComponentCount();

			// The array is reused while the child count stays the same. Entries for PComponent
			// children are their live _bounds, not copies, so they must not be modified or
			// returned to the pool.
			if (componentsBounds == null
							|| componentsBounds.length != count) {
				componentsBounds = new Rectangle[count];
			}

			Rectangle[] b = componentsBounds;

			for (int i = 0; i < count; ++i) {
				Component c = getComponent(i);
				b[i] = c instanceof PComponent ? ((PComponent) c)._bounds
								: c.getBounds();
			}

			return b;
		}
	}

	/**
	 * Gets the condition set to key stroke.
	 *
	 * @return int The condition registered for the given key stroke
	 */
	public int getConditionForKeyStroke(KeyStroke keyStroke) {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);
		KeyboardBinding kb = null;

		if (t != null) {
			kb = (KeyboardBinding) t.get(keyStroke);
		}

		return kb != null ? (kb.getCondition()) : UNDEFINED_CONDITION;
	}

	/**
	 * Returns current <code>EventFilterQueue</code> object to return.
	 *
	 * @return EventFilterQueue object
	 */
	public static EventFilterQueue getCurrentEventFilterQueue() {
		// One filter serves all components; setCurrentEventFilterQueue replaces it for every one
		// of them.
		return currentEventFilterQueue;
	}

	/**
	 * Gets the value on the specified flag.
	 *
	 * @param flag
	 *            one of the constants which defines the flag
	 * @return boolean the value of the specified flag
	 */
	private boolean getFlag(int flag) {
		// Each flag constant is a bit position; for example, IS_OPAQUE = 2 gives mask 4. The
		// initial flags value 1 sets only REQUEST_FOCUS_ENABLED, so a new component can take focus
		// but is neither opaque nor double buffered.
		int mask = 1 << flag;

		return (flags & mask) == mask;
	}

	/**
	 * Gets the height of this component.
	 *
	 * @return the height of this component.
	 */
	public int getHeight() {
		return _bounds.height;
	}

	/**
	 * Returns the image draw style by specified string.
	 *
	 * @param drawStyle
	 *            the draw style
	 * @return int the symbolic constant
	 */
	public static int getImageDrawingStyle(String drawStyle) {
		// Matching ignores case. Null, empty or unknown text gives IMAGE_CENTERED; for example,
		// "tiled" gives IMAGE_TILED, which is 4.
		int drawingStyle = IMAGE_CENTERED;

		if (drawStyle != null && !drawStyle.equals("")) {
			if (drawStyle.equalsIgnoreCase(PComponent.IMAGE_CENTERED_STRING)) {
				drawingStyle = PComponent.IMAGE_CENTERED;
			} else if (drawStyle
							.equalsIgnoreCase(PComponent.IMAGE_TILED_STRING)) {
				drawingStyle = PComponent.IMAGE_TILED;
			} else if (drawStyle
							.equalsIgnoreCase(PComponent.IMAGE_STRETCHED_STRING)) {
				drawingStyle = PComponent.IMAGE_STRETCHED;
			}
		}

		return drawingStyle;
	}

	/**
	 * Gets the 'insets' of this component. The insets are determined from the
	 * component's border, or 0 if there is no border.
	 *
	 * @return an insets object containing the widths of the border of this
	 *         component
	 */
	public Insets getInsets() {
		Image bgImage = getBackgroundImage();
		Insets res = null;

		// A CompositeImage background decides the insets ahead of any border.
		if (bgImage != null && (bgImage instanceof CompositeImage)) {
			res = ((CompositeImage) bgImage).getImageInsets(this);
		} else if (border == null) {
			res = super.getInsets();
		} else {
			res = border.getBorderInsets(this);
		}

		return res;
	}

	/**
	 * Gets the 'insets' of this component. The insets are determined from the
	 * component's border, or 0 if there is no border. Fills the insets with the
	 * inset values. If the 'insets' is null a new insets object is created.
	 *
	 * @param insets
	 *            the insets in which the inset values are stored
	 * @return an insets object containing the widths of the border of this
	 *         component
	 */
	public Insets getInsets(Insets insets) {
		Image bgImage = getBackgroundImage();

		if (bgImage != null && (bgImage instanceof CompositeImage)) {
			insets = ((CompositeImage) bgImage).getImageInsets(this);
		} else {
			if (insets == null) {
				insets = new Insets(0, 0, 0, 0);
			}

			// For a border that is not an AbstractBorder, a new Insets is returned and the
			// argument is left unchanged, as it is in the CompositeImage case. Callers must use
			// the return value.
			if (border != null) {
				if (border instanceof AbstractBorder) {
					return ((AbstractBorder) border).getBorderInsets(this,
									insets);
				}

				return border.getBorderInsets(this);
			}

			insets.top = insets.right = insets.left = insets.bottom = 0;
		}

		return insets;
	}

	/**
	 * Returns layer value of this component. This value defines on which layer
	 * component will be faced at it's parent container.
	 *
	 * @return int layer of the component.
	 */
	public int getLayer() {
		return layer;
	}

	/**
	 * Returns layer <code>Integer</code> value by specified integer. If it is
	 * one of the predefined layers the constant is returned, else a new object.
	 *
	 * @return Integer the layer value
	 */
	public Integer getLayer(int i) {
		// Predefined values return the shared constants, so callers can compare them by identity.
		if (DEFAULT_LAYER.intValue() == i) {
			return DEFAULT_LAYER;
		} else if (PALETTE_LAYER.intValue() == i) {
			return PALETTE_LAYER;
		} else if (MODAL_LAYER.intValue() == i) {
			return MODAL_LAYER;
		} else if (POPUP_LAYER.intValue() == i) {
			return POPUP_LAYER;
		} else if (DRAG_LAYER.intValue() == i) {
			return DRAG_LAYER;
		} else {
			return new Integer(i);
		}
	}

	/**
	 * Gets the location of this component. If the specified point is
	 * <code>null</code> creates new one and returns back.
	 *
	 * @param rv
	 *            the specified point
	 * @return Point filled with the location of this component.
	 */
	public Point getLocation(Point rv) {
		if (rv == null) {
			rv = new Point(getX(), getY());
		} else {
			rv.setLocation(getX(), getY());
		}

		return rv;
	}

	/**
	 * Gets the maximum size of this component.
	 *
	 * @return Dimension the maximum size of this component
	 */
	public Dimension getMaximumSize() {
		Dimension size = maximumSize;

		// Order of precedence: the explicit value, then the UI delegate, then AWT.
		if (size == null && ui != null) {
			size = ui.getMaximumSize(this);
		}

		return size != null ? size : super.getMaximumSize();
	}

	/**
	 * Gets the minimum size of this component.
	 *
	 * @return Dimension the minimum size of this component
	 */
	public Dimension getMinimumSize() {
		Dimension size = minimumSize;

		if (size == null && ui != null) {
			size = ui.getMinimumSize(this);
		}

		return size != null ? size : super.getMinimumSize();
	}

	/**
	 * Gets the component that will get the next focus after this component.
	 *
	 * @return the next focusable component.
	 */
	public Component getNextFocusableComponent() {
		return (Component) (getClientProperty(NEXT_FOCUSABLE));
	}

	/**
	 * Gets the preferred size of this component.
	 *
	 * @return Dimension the preferred size of this component
	 */
	public Dimension getPreferredSize() {
		Dimension size = preferredSize;

		if (size == null && ui != null) {
			size = ui.getPreferredSize(this);
		}

		return size != null ? size : super.getPreferredSize();
	}

	/**
	 * Gets the component that will get the focus before this component.
	 *
	 * @return the previous focusable component.
	 */
	public Component getPreviousFocusableComponent() {
		return (Component) (getClientProperty(PREVIOUS_FOCUSABLE));
	}

	/**
	 * Gets the registered key strokes as KeyStrokes array.
	 *
	 * @return KeyStroke[] The array of all registered key strokes.
	 */
	public KeyStroke[] getRegisteredKeyStrokes() {
		// Returns null, not an empty array, when nothing was ever registered.
		KeyStroke[] keys = null;
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);
		int count = 0;

		if (t != null) {
			// Holding the table's lock blocks Hashtable updates during the copy, so the array
			// length matches the number of keys.
			synchronized (t) {
				keys = new KeyStroke[t.size()];

				Enumeration e = t.keys();

				while (e.hasMoreElements()) {
					keys[count++] = (KeyStroke) (e.nextElement());
				}
			}
		}

		return keys;
	}

	/**
	 * Return the 'repaintOnHide' flag.
	 *
	 * @return boolean the value of the flag
	 */
	public boolean getRepaintOnHide() {
		return repaintOnHide;
	}

	/**
	 * Return the 'repaintOnShow' flag.
	 *
	 * @return boolean the value of the flag
	 */
	public boolean getRepaintOnShow() {
		return repaintOnShow;
	}

	/**
	 * Gets the scroll speed of the component.
	 *
	 * @return Returns the scrollSpeed.
	 */
	public int getScrollSpeed() {
		return scrollSpeed;
	}

	/**
	 * Gets the size of this component. If the specified dimension is
	 * <code>null</code> creates new one and returns back.
	 *
	 * @param rv
	 *            the specified dimension
	 * @return Dimension filled with the size of this component.
	 */
	public Dimension getSize(Dimension rv) {
		if (rv == null) {
			rv = new Dimension(getWidth(), getHeight());
		} else {
			rv.setSize(getWidth(), getHeight());
		}

		return rv;
	}

	/**
	 * Returns the size of the smoke image.
	 *
	 * @return Dimension the size of smoke image
	 */
	protected static Dimension getSmokeImageSize() {
		return new Dimension(smokeWidth, smokeHeight);
	}

	/**
	 * Gets tool tip component.
	 *
	 * @return PComponent tool tip component or <code>null</code> if does not
	 *         exists tool tip component.
	 */
	public PComponent getToolTipComponent() {
		return (PComponent) getClientProperty(TOOL_TIP_COMPONENT_KEY);
	}

	/**
	 * Obtain the tool tip component for the event. The event is ignored.
	 *
	 * @param event
	 *            The MouseEvent instance
	 * @return PComponent tool tip component
	 */
	public PComponent getToolTipComponent(MouseEvent event) {
		return getToolTipComponent();
	}

	/**
	 * Gets tool tip location.
	 *
	 * @param event
	 *            mouse event
	 * @return Point tool tip location.
	 */
	public Point getToolTipLocation(MouseEvent event) {
		return toolTipLocation == null ? null : new Point(toolTipLocation);
	}

	/**
	 * Gets tool tip text of this component.
	 *
	 * @return String tip text
	 */
	public String getToolTipText() {
		return (String) getClientProperty(TOOL_TIP_TEXT_KEY);
	}

	/**
	 * Obtain the tool tip text for the event. Specified event as parameter is
	 * ignored.
	 *
	 * @param event
	 *            The MouseEvent instance
	 * @return String the tool tip text
	 */
	public String getToolTipText(MouseEvent event) {
		return getToolTipText();
	}

	/**
	 * Gets the UI that handles this component.
	 *
	 * @return ComponentUI current UI of this component.
	 */
	public ComponentUI getUI() {
		return ui;
	}

	/**
	 * Returns the key that is used as the UI property name.
	 *
	 * @return String "ComponentUI"
	 */
	public String getUIKey() {
		return uiKey;
	}

	/**
	 * Returns the 'unregistersOnRemove' property. According to this flag the
	 * component registers its key bindings on add and unregisters them on
	 * remove.
	 *
	 * @return boolean the value of the 'unregistersOnRemove' property
	 */
	public boolean getUnregistersOnRemove() {
		return unregistersOnRemove;
	}

	/**
	 * Gets the 'validateFiltering' flag. According to this flag the component
	 * ignores invalidate() and validate() calls. This may be useful for
	 * adjusting the component bounds without doing a real validation.
	 *
	 * @return boolean the value of the 'validateFiltering' flag
	 */
	public boolean getValidateFiltering() {
		return validateFiltering;
	}

	/**
	 * Returns the bounds of the visible part of this component, i.e. the part
	 * not clipped by its ancestors.
	 *
	 * @return Rectangle the visible rectangle for this component
	 */
	public Rectangle getVisibleRect() {
		// The returned rectangle comes from the pool; callers may pass it to toPool when done.
		Rectangle rect = PComponent.fromPool(0, 0, 0, 0);

		PComponentUtils.computeVisibleRect(this, rect);

		return rect;
	}

	/**
	 * Gets the width of this component.
	 *
	 * @return the width of this component.
	 */
	public int getWidth() {
		return _bounds.width;
	}

	/**
	 * Gets the x coordinate.
	 *
	 * @return the component x position.
	 */
	public int getX() {
		return _bounds.x;
	}

	/**
	 * Gets the y coordinate.
	 *
	 * @return the component y position.
	 */
	public int getY() {
		return _bounds.y;
	}

	/**
	 * Checks if it has the focus.
	 *
	 * @return boolean true if it has the focus and false if it doest not.
	 */
	public boolean hasFocus() {
		return FocusManager.getCurrentManager().getFocusedComponent() == this;
	}

	/**
	 * Hides this component.
	 */
	public void hide() {
		// While avoidRepaint is set, repaint requests raised inside super.hide() are dropped. It
		// is reset right after.
		if (!repaintOnHide) {
			avoidRepaint = true;
		}

		super.hide();
		avoidRepaint = false;
	}

	/**
	 * Notification from the Toolkit that bits in the Image supplied at image
	 * construction time are ready to be rendered.
	 *
	 * @param img
	 *            the image being filtered
	 * @param infoflags
	 *            the image information
	 * @param x
	 *            the x coordinate of the specified image
	 * @param y
	 *            the y coordinate of the specified image
	 * @param width
	 *            the width of the specified image
	 * @param height
	 *            the height of the specified image
	 * @return boolean true if image is updated successfully, otherwise false.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y,
					int width, int height) {
		if (imagesDisposed) {
			return false;
		}

		return super.imageUpdate(img, infoflags, x, y, width, height);
	}

	/**
	 * Checks if two rectangles intersect.
	 */
	private final boolean intersects(Rectangle r, int wX, int wY, int wWidth,
					int wHeight) {
		// Edges that only touch do not count. Example: r = (0,0,10,10) and an area starting at x =
		// 10 do not intersect.
		return (r.x + r.width > wX) && (r.y + r.height > wY)
						&& (r.x < (wX + wWidth)) && (r.y < (wY + wHeight));
	}

	/**
	 * Invalidates the component.
	 */
	public void invalidate() {
		// While validateFiltering is set, invalidation neither marks this component nor, through
		// super, travels to its ancestors.
		if (!validateFiltering) {
			super.invalidate();
		}
	}

	/**
	 * Gets the value of 'isBorderPainted' flag.
	 *
	 * @return boolean true if 'isBorderPaint' flag is 'true'
	 */
	public boolean isBorderPainted() {
		Image bgImage = getBackgroundImage();
		boolean res = true;

		if (bgImage != null && (bgImage instanceof CompositeImage)) {
			res = ((CompositeImage) bgImage).isBorderNeeded(this);
		}

		return res;
	}

	/**
	 * Is this <code>PComponent</code> disposed?
	 *
	 * @return boolean <code>true</code> if disposed, otherwise <code>false</code>
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Checks if this <code>PComponent</code> is in double buffered state.
	 *
	 * @return boolean <code>true</code> if double buffered, otherwise
	 *         <code>false</code>
	 */
	public boolean isDoubleBuffered() {
		return getFlag(DOUBLE_BUFFERED);
	}

	/**
	 * Checks if this <code>PComponent</code> is the root of the focus cycle.
	 *
	 * @return boolean <code>true</code> if this <code>PComponent</code> is
	 *         root, otherwise <code>false</code>
	 */
	public boolean isFocusCycleRoot() {
		return getFlag(IS_FOCUS_CYCLE_ROOT);
	}

	/**
	 * Gets the value of the 'focusTraversable' property. Returns true if the
	 * component has a key binding registered with the WHEN_FOCUSED condition.
	 *
	 * @return boolean <code>true</code> if can obtain the focus, otherwise <code>false</code>
	 * @see #isFocusable
	 */
	public boolean isFocusTraversable() {
		// Only a WHEN_FOCUSED binding makes the component traversable; bindings under the other
		// conditions do not.
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);
		boolean result = false;

		if (t != null) {
			synchronized (t) {
				Enumeration keys = t.keys();

				while (keys.hasMoreElements()) {
					KeyboardBinding binding = (KeyboardBinding) t
									.get(keys.nextElement());

					if (binding.getCondition() == WHEN_FOCUSED) {
						result = true;

						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Checks if this <code>PComponent</code> can receive focus. Returns the
	 * value of <code>isRequestFocusEnabled()</code>.
	 *
	 * @return boolean <code>true</code> if can receive focus, otherwise
	 *         <code>false</code>
	 * @see #isRequestFocusEnabled()
	 */
	public boolean isFocusable() {
		return isRequestFocusEnabled();
	}

	/**
	 * Is <code>PComponent</code> managing focus.
	 *
	 * @return boolean true <code>true</code> if managing its focus, otherwise
	 *         <code>false</code>
	 */
	public boolean isManagingFocus() {
		return false;
	}

	/**
	 * Find out if this <code>PComponent</code> is obscured, either because one
	 * of its ancestors clips part of it or, if at an intermediate parent, a
	 * sibling covers it.
	 *
	 * @return boolean true if obscured, otherwise false
	 */
	public boolean isObscured() {
		// A component counts as obscured in four cases: it is not showing; an ancestor clips part
		// of it; a visible sibling with a lower index overlaps it at any level; or the walk up
		// through lightweight parents ends without reaching a heavyweight container.
		boolean res;

		synchronized (getTreeLock()) {
			res = !isShowing();

			if (!res) {
				Rectangle clipBounds = PComponent.fromPool(0, 0, _bounds.width,
								_bounds.height);
				Rectangle parentBounds = PComponent.fromPool(0, 0, 0, 0);
				Container parent = null;
				Container current = this;

				// clipBounds holds this component's area in the coordinates of current. The loop
				// stops at the first container with a native peer.
				while (current != null && (current.isLightweight())) {
					Component comp;
					Rectangle compBounds = current instanceof PComponent ? ((PComponent)
									current)._bounds
									: current.getBounds();

					parentBounds.setBounds(clipBounds);
					PGUIUtilities.computeIntersection(0, 0, compBounds.width,
									compBounds.height, clipBounds);

					// If clipping to current's size shrank the area, current cuts part of it off.
					if (!clipBounds.equals(parentBounds)) {
						res = true;

						break;
					} else {
						// Here parent is the child of current on the path from this component, not
						// current's parent. Siblings with a lower index are painted after it and
						// lie on top.
						if ((parent != null)
										&& (current instanceof PComponent)) {
							int i = 0;
							int n = current.getComponentCount();

							// siblings above the child on the path
							for (int j = n - 1; j >= 0; --j) {
								if (current.getComponent(j) == parent) {
									i = j - 1;

									break;
								}
							}

							for (; i >= 0; --i) {
								comp = current.getComponent(i);

								if (comp.isVisible()
												&& (comp instanceof PComponent ? ((PComponent)
																comp)._bounds
																: comp.getBounds()).intersects(clipBounds)) {
									res = true;

									break;
								}
							}

							if (res) {
								break;
							}
						}

						// Moves the area into the coordinates of current's parent before going up.
						clipBounds.translate(compBounds.x, compBounds.y);

						parent = current;
						current = current.getParent();
					}
				}

				if (current == null) { // is not associated with visible hierarchy
					res = true;
				}

				PComponent.toPool(clipBounds);
				PComponent.toPool(parentBounds);
			}
		}

		return res;
	}

	/**
	 * Checks if this component is opaque.
	 *
	 * @return boolean true if this component is opaque.
	 */
	public boolean isOpaque() {
		Image bgImage = getBackgroundImage();

		// The component is opaque only when the flag is set and any CompositeImage background
		// agrees.
		return (getFlag(IS_OPAQUE) && (!(bgImage instanceof CompositeImage) || ((CompositeImage)
						bgImage).isComponentOpaque(this)));
	}

	/**
	 * Checks if a visible opaque child covers the whole inner area of this
	 * component.
	 *
	 * @return boolean true if the inner area is covered by a child, false
	 *         otherwise
	 * @see #isOverlapped()
	 */
	public boolean isOptimizedDrawingEnabled() {
		boolean res;

		synchronized (getTreeLock()) {
			// True means a visible opaque child covers the whole interior. paint() then skips
			// paintComponent, and doPaint does not start painting at this component.
			res = isOverlapped();
		}

		return res;
	}

	/**
	 * Returns whether children are painted without checking if they are
	 * covered by opaque siblings.
	 *
	 * @return boolean
	 * @see #setOptimizedHierarchy(boolean)
	 */
	public boolean isOptimizedHierarchy() {
		return optimizedHierarchy;
	}

	/**
	 * Checks whether the inner area of this component is covered by one of its
	 * children.
	 *
	 * @return boolean whether the inner area is overlapped
	 */
	protected boolean isOverlapped() {
		boolean overlapped;
		Insets insets = getInsets();
		// The interior excludes the insets. Example: width 100 with left and right insets of 5
		// gives a clip 90 wide starting at x = 5.
		Rectangle clipBounds = PComponent.fromPool(insets.left, insets.top,
						_bounds.width - insets.left - insets.right,
						_bounds.height - insets.top - insets.bottom);

		componentsBounds = getComponentsBounds();

		overlapped = rectangleContained(clipBounds, componentsBounds,
						getComponentCount());
		// componentsBounds was just refreshed, so paintChildren need not rebuild it in this pass.
		updateBounds = false;

		PComponent.toPool(clipBounds);

		return overlapped;
	}

	/**
	 * Gets the value of paintingTile. <code>True</code> if this lightweight
	 * component is currently painting a single tile.
	 *
	 * @return boolean true if the component is painting a single tile
	 *
	 * @see #paintComponent(Graphics)
	 */
	public boolean isPaintingTile() {
		return getFlag(PAINTING_TILE);
	}

	/**
	 * Checks if current keystroke is Alt only keystroke.
	 *
	 * @return boolean true if current keystroke is Alt only keystroke.
	 */
	public static boolean isPureAlt() {
		// Set by the latest processKeyEvent call on any component.
		return pureAlt;
	}

	/**
	 * Gets the value of the 'requestFocusEnabled' property.
	 *
	 * @return boolean <code>true</code> if this <code>PComponent</code> can
	 *         get focus via requestFocus, otherwise <code>false</code>.
	 */
	public boolean isRequestFocusEnabled() {
		return getFlag(REQUEST_FOCUS_ENABLED);
	}

	/**
	 * Gets the value of smokeEnabled property.
	 *
	 * @return TRUE if we set this application to use smoke effect otherwise
	 *         default as FALSE
	 */
	public static boolean isSmokeEnabled() {
		return smokeEnabled;
	}

	/**
	 * Is this component the root of a validation? Used to stop the bubbling
	 * layout processing.
	 *
	 * @return boolean always false
	 */
	public boolean isValidateRoot() {
		return false;
	}

	/**
	 * Set focus to previous component.
	 */
	public void loseFocus() {
		// Tries the previous component, then the next, then the top-level ancestor, stopping as
		// soon as focus has left this component.
		if (hasFocus()) {
			FocusManager currentManager = FocusManager.getCurrentManager();

			// try to focus previous component
			currentManager.focusPreviousComponent(this);

			// if can not focus previous component try next
			if (currentManager.getFocusedComponent() == this) {
				currentManager.focusNextComponent(this);

				// if can not focus next component focus its top ancestor
				if (currentManager.getFocusedComponent() == this) {
					currentManager
									.focusComponent(PComponentUtils
													.getTopLevelAncestor(this));
				}
			}
		}
	}

	/**
	 * Paint the component and the children.
	 *
	 * @param g
	 *            Graphics class
	 */
	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		// A component without area paints nothing: no border and no children either.
		if (w <= 0 || h <= 0) {
			return;
		} else {
			g.setColor(getForeground());
			g.setFont(getFont());

			Rectangle clipBounds = g.getClipBounds();
			boolean useFromPool = false;

			if (clipBounds == null) {
				clipBounds = PComponent.fromPool(0, 0, w, h);
				useFromPool = true;
			} else {
				// Only the clip width and height are capped at the component size.
				if (clipBounds.width > w) {
					clipBounds.width = w;
				}

				if (clipBounds.height > h) {
					clipBounds.height = h;
				}
			}

			RepaintManager rm = RepaintManager.manager;

			synchronized (getTreeLock()) {
				synchronized (rm) {
					// Forces paintChildren to rebuild componentsBounds for this pass.
					updateBounds = true;

					// A component that is already drawing into an ancestor's buffer paints
					// directly, so buffers are never nested.
					if (rm.isDoubleBufferingEnabled() && !getFlag(ANCESTOR_USE_BUFFER)
									&& isDoubleBuffered()) {
						doPaintWithBuffer(this, g, clipBounds,
										rm.getOffscreenBuffer(this));
					} else {
						// When a child covers the whole interior, paintComponent is skipped, but
						// the border and children are still painted.
						paintOptimized = getComponentCount() > 0
										&& isOptimizedDrawingEnabled();

						if (!paintOptimized) {
							if (useFromPool) {
								g.setClip(clipBounds);
							}

							paintComponent(g);
						}

						paintBorder(g);
						paintChildren(g);
					}
				}
			}

			Recycler.recycle(clipBounds);
		}
	}

	/**
	 * Paints border.
	 *
	 * @param g
	 *            the graphics to paint
	 */
	protected void paintBorder(Graphics g) {
		if (isBorderPainted()) {
			Border b = getBorder();

			if (b != null) {
				b.paint(this, g, 0, 0, getWidth(), getHeight());
			}
		}
	}

	/**
	 * Paints children components.
	 *
	 * @param g
	 *            the graphics to paint
	 */
	protected void paintChildren(Graphics g) {
		// Children are painted from the last index down to index 0, so lower indices are drawn
		// later and appear on top.
		synchronized (getTreeLock()) {
			Component[] comps = getComponents();
			int n = comps == null ? -1 : comps.length - 1;

			if (n >= 0) { // if this component have children components

				// An opaque child on the path set by doPaint hides everything painted before it in
				// the repainted region. The loop therefore starts at that child and skips the
				// higher indices.
				if (childToPaint != null && (childToPaint instanceof PComponent)) {
					PComponent p = (PComponent) childToPaint;

					if (p.isOpaque()) { // start painting from that child
						while (n >= 0 && comps[n] != childToPaint) {
							n--;
						}
					}
				}

				if (tmpRect == null) {
					tmpRect = PComponent.fromPool(0, 0, 0, 0);
				}

				Rectangle clipBounds = PComponent.fromPool(g.getClipBounds());

				// paint() and the parent set updateBounds before each paint, and componentsBounds
				// is set to null at the end, so each pass recomputes the bounds.
				if (updateBounds || componentsBounds == null) {
					componentsBounds = getComponentsBounds();
				}

				boolean optimized = isOptimizedHierarchy();
				Rectangle[] containmentRects = null;
				boolean[] realClipRectangles = null;

				// Without the optimized hierarchy, each child's clip is computed first.
				// rectanglesContained then marks the children whose clip lies inside a visible
				// opaque or non-PGUI sibling with a lower index, which is drawn later on top, and
				// those children are skipped.
				if (!optimized) {
					containmentRects = new Rectangle[n + 1];

					for (int i = n; i >= 0; i--) {
						Component current = comps[i];

						if (current != null) {
							if ((current.isLightweight())
											&& current.isVisible()) {
								boolean comp = (current instanceof PComponent);
								PComponent lc = comp ? (PComponent) current
												: null;
								// getBounds(tmpRect) writes into the shared tmpRect, so the value
								// is only valid until the next child is examined.
								containmentRects[i] = lc != null ? lc
												.getBounds(tmpRect) : current.getBounds();

								Rectangle r = PComponent.fromPool(clipBounds);

								if (r != null) {
									Rectangle main = containmentRects[i];

									PGUIUtilities.computeIntersection(main.x,
													main.y, main.width, main.height, r);
									containmentRects[i] = r;
								}
							} else {
								containmentRects[i] = current != null ? current.getBounds()
												: null;
							}
						}
					}

					realClipRectangles = rectanglesContained(containmentRects,
									componentsBounds, n);
				}

				for (int i = n; i >= 0; i--) {
					Component current = comps[i];

					if (current != null) {
						if ((current.isLightweight())
										&& current.isVisible()) {
							boolean comp = (current instanceof PComponent);
							PComponent lc = comp ? (PComponent) current : null;
							Rectangle bounds = lc != null ? lc
											.getBounds(tmpRect) : current.getBounds();
							Rectangle c = null;

							if (optimized) {
								c = PComponent.fromPool(clipBounds);

								if (c == null) {
									c = PComponent.fromPool(bounds);
								}

								PGUIUtilities.computeIntersection(bounds.x,
										bounds.y, bounds.width, bounds.height, c);
							} else {
								c = containmentRects[i];
							}

							// Children with an empty clip, or flagged as covered in the
							// non-optimized case, are not painted.
							if (!c.isEmpty()
											&& (optimized || (realClipRectangles == null || !realClipRectangles[i]))) {
								// The child graphics is translated to the child's origin, so the
								// clip is given relative to bounds.
								Graphics cg = g.create(bounds.x, bounds.y,
												bounds.width, bounds.height);

								if (PGUIUtilities.isMicrosoftJvm()) {
									cg.setClip(PGUIUtilities
													.computeIntersection(
																	(c.x - bounds.x),
																	(c.y - bounds.y),
																	c.width,
																	c.height,
																	cg.getClipBounds()));
								} else {
									cg.clipRect((c.x - bounds.x),
									        (c.y - bounds.y),
									        c.width,
									        c.height);
								}

								cg.setColor(current.getForeground());
								cg.setFont(current.getFont());

								try {
		           					// The child inherits the buffer and tile state for its own
		           					// paint, so it draws into the ancestor's buffer instead of
		           					// starting another. The flags are cleared afterwards.
		           					if (lc != null) {
		           					    lc.setFlag(ANCESTOR_USE_BUFFER, getFlag(ANCESTOR_USE_BUFFER));
		           					    lc.setFlag(PAINTING_TILE, getFlag(PAINTING_TILE));
										lc.updateBounds = true;

		           						lc.paint(cg);
		           					} else {
		           						current.paint(cg);
		           					}
		           				} finally {
		           					cg.dispose();

		           					if (lc != null) {
		           					    lc.setFlag(ANCESTOR_USE_BUFFER, false);
		           					    lc.setFlag(PAINTING_TILE, false);
		           					}
								}
							}

							PComponent.toPool(c);
						}
					}
				}

				componentsBounds = null;

				PComponent.toPool(clipBounds);
			}
		}
	}

	/**
	 * Paints this component.
	 *
	 * @param g
	 *            the graphics to paint
	 */
	protected void paintComponent(Graphics g) {
		if (ui != null) {
			ui.update(g, this);
		}
	}

	/**
	 * Paints the specified region of this component immediately.
	 *
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param w
	 *            the width
	 * @param h
	 *            the height
	 */
	public void paintImmediately(int x, int y, int w, int h) {
		// find the highest parent which is opaque.  We have to do
		// this since if an opaque component is obscured by a non
		// opaque parent, the non opaque parent must first be
		// repainted in the entire region for which the opaque
		// child is obscured.
		PComponent c;
		Component p;
		Rectangle oBounds;

		c = this;

		if (!isShowing()) {
			return;
		}

		while (!c.isOpaque()) {
			p = c.getParent();

			// Nothing is painted when no opaque ancestor is reached before the chain ends.
			if (p == null) {
				return;
			}

			x += c._bounds.x;
			y += c._bounds.y;

			// A non-PGUI parent cannot be painted through doPaint, so the request falls back to an
			// AWT repaint on that parent.
			if (!(p instanceof PComponent)) {
				oBounds = p.getBounds();
				p.repaint(x, y, w, h);

				PComponent.toPool(oBounds);

				return;
			}

			c = (PComponent) p;
		}

		synchronized (c.getTreeLock()) {
			synchronized (RepaintManager.currentManager()) {
				c.doPaint(x, y, w, h);
			}
		}
	}

	/**
	 * Paints the specified region of this component immediately.
	 *
	 * @param r
	 *            the region to paint
	 */
	public void paintImmediately(Rectangle r) {
		paintImmediately(r.x, r.y, r.width, r.height);
	}

	/**
	 * Returns the <code>PComponent</code>'s string representation detailing the
	 * position and size of the <code>PComponent</code>.
	 *
	 * @return String <code>java.awt.Component</code>'s parameter string
	 *         followed by border, flags, preferedSize, maximumSize and
	 *         minimumSize.
	 */
	protected String paramString() {
		return super.paramString() + ",border=" + border + ",flags=" + flags
						+ ",preferredSize=" + preferredSize + ",maximumSize="
						+ maximumSize + ",minimumSize=" + minimumSize;
	}

	/**
	 * Feeds a synthetic mouse-dragged event at the given point to the
	 * autoscroller, enabling autoscrolling temporarily if it is disabled.
	 *
	 * @param p
	 *            a mouse event point coordinates
	 */
	protected void processAutoscrollMouseEventAt(Point p) {
		// if autoscroll disabled temporary set it,
		// because autoscroller is running
		boolean disableAfter = false;

		// The autoscroller exists only once autoscrolls has been enabled, so enabling it
		// temporarily also creates it.
		if (!getAutoscrolls()) { // set autoscrolls temporary
			setAutoscrolls(true);
			disableAfter = true;
		}

		if (autoscroller != null) {
			// The synthetic drag has no modifiers and a click count of 0.
			autoscroller.processMouseEvent(new MouseEvent(this,
							MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
							0, p.x, p.y, 0, false));
		}

		// disable autoscroll if it was enabled temporary
		if (disableAfter) {
			setAutoscrolls(false);
		}
	}

	/**
	 * Hook for subclasses to process key events that are not consumed by the
	 * key listeners. Does nothing by default.
	 */
	protected void processComponentKeyEvent(KeyEvent e) {
	}

	/**
	 * Processes events occurring on this component. Events filtered by the
	 * current <code>EventFilterQueue</code> are dropped.
	 *
	 * @param e
	 *            Input event
	 */
	protected void processEvent(AWTEvent e) {
		EventFilterQueue eventFilterQueue = PComponent
						.getCurrentEventFilterQueue();

		// The filter sees every event type before any processing, focus events included.
		if (eventFilterQueue != null
						&& eventFilterQueue.isEventFiltered(e)) {
			return;
		}

		super.processEvent(e);
	}

	/**
	 * Processes focus events, updating the focus owners of the root pane and
	 * notifying the focus manager.
	 *
	 * @param focusEvent
	 *            the focus event
	 */
	protected void processFocusEvent(FocusEvent focusEvent) {
		PRootPane rootComponent;
		FocusManager manager;

		rootComponent = PComponentUtils.getRootPane(this);

		switch (focusEvent.getID()) {
			// The root pane records are updated before the FocusManager and the focus listeners
			// are notified.
			case FocusEvent.FOCUS_GAINED:
				if (rootComponent != null) {
					rootComponent.setCurrentFocusOwner(this);
				}

				manager = FocusManager.getCurrentManager();
				manager.focusGained(this);

				break;

			case FocusEvent.FOCUS_LOST: {
				if (rootComponent != null) {
					rootComponent.setPreviousFocusOwner(this);
					rootComponent.setCurrentFocusOwner(null);
				}

				manager = FocusManager.getCurrentManager();
				manager.focusLost(this);
			}

			break;

			default:
				break;
		}

		super.processFocusEvent(focusEvent);
	}

	/**
	 * Processes the keybindings.
	 *
	 * @param keyEvent
	 *            the key event
	 * @param focusWindow
	 *            the condition under which the key event arrives
	 * @param pressed
	 *            true if key pressed
	 */
	boolean processKeyBinding(KeyEvent keyEvent, int focusWindow, boolean pressed) {
		// Returns true when the event counts as consumed. A disabled component never handles
		// bindings.
		boolean result = false;

		if (isEnabled()) {
			KeyboardBinding binding = null;
			int id = keyEvent.getID();
			// Ignore any key events until the modifier key release
			KeyboardManager manager = KeyboardManager.currentManager;

			// While the keyboard manager is disabled, every event is reported as consumed. An Alt
			// press re-enables it and is then looked up as usual. Any key release also re-enables
			// it but is still swallowed.
			if (manager.getDisableUntilKeyPressed()) {
				// Re-enable on the ALT key press
				if (id == KeyEvent.KEY_PRESSED
								&& keyEvent.getKeyCode() == KeyEvent.VK_ALT) {
					manager.setDisableUntilKeyPressed(false);
				} // else ignore.
				else {
					if (id == KeyEvent.KEY_RELEASED) // key was released, we can re-enable it.
					{
						manager.setDisableUntilKeyPressed(false);
					}

					return true; // return here if not the right key.
				}
			}

			// Typed events are matched by character; the others by key code, modifiers and whether
			// the binding fires on release.
			if (id == KeyEvent.KEY_TYPED) // char used, key pressed
			{
				binding = getBinding(KeyStroke.getKeyStroke(keyEvent
								.getKeyChar()), focusWindow);
			} else {
				binding = getBinding(KeyStroke.getKeyStroke(keyEvent
								.getKeyCode(), keyEvent.getModifiers(), !pressed),
								focusWindow);
			}

			if (binding != null) {
				ActionListener action = binding.getActionListener();

				if (action != null) {
					action.actionPerformed(new ActionEvent(this,
									ActionEvent.ACTION_PERFORMED, binding
													.getActionCommand()));
					// A completed action ends any multi-keystroke sequence in progress.
					KeyboardManager.getCurrentManager()
									.resetMultiActions();

					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Processes this key binding through the component's hierarchy. KeyStrokes
	 * that are not consumed by a focussed component may still be processed as
	 * 'binding' actions.
	 *
	 * @param e
	 *            the keyEvent.
	 * @param pressed
	 *            typed or pressed
	 */
	boolean processKeyBindings(KeyEvent e, boolean pressed) {
		// Lookup order: this component with WHEN_FOCUSED; then each PComponent ancestor up to the
		// Window or Applet with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT; last, the keyboard manager for
		// that top-level container's WHEN_IN_FOCUSED_WINDOW bindings.
		boolean consumed = false;

		// Try to process at it's own component.
		consumed = processKeyBinding(e, WHEN_FOCUSED, pressed);

		// Try to process at the parent hierarchy
		if (!consumed) {
			Container parent = getParent();

			while (parent != null && !(parent instanceof Window)
							&& !(parent instanceof Applet)) {
				if (parent instanceof PComponent) {
					consumed = ((PComponent) parent).processKeyBinding(
									e, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, pressed);

					if (consumed) {
						// Clear any multi keystrokes in process
						KeyboardManager.getCurrentManager()
										.resetMultiActions();

						return true;
					}
				}

				parent = parent.getParent();
			}

			// parent is null when the hierarchy has no Window or Applet, and then the keyboard
			// manager is not asked.
			if (parent != null) {
				consumed = KeyboardManager.getCurrentManager()
								.processKeyboardAction(e, parent);
			}
		}

		return consumed;
	}

	/**
	 * Processes key events for this component.
	 *
	 * @param generated
	 *            the generated <code>KeyEvent</code>
	 */
	protected void processKeyEvent(KeyEvent generated) {
		boolean consumed = false;
		int eventId = generated.getID();
		// Alt state is kept in statics shared by all components. An Alt release counts as pure Alt
		// only when the event just before it was an Alt press carrying the Alt modifier; any other
		// Alt release is consumed and goes no further. Example: Alt pressed then Alt released
		// gives pureAlt true; Alt pressed, F pressed, Alt released gives false.
		boolean pureAlt = generated.getKeyCode() == KeyEvent.VK_ALT;

		PComponent.pureAlt = false;

		if (pureAlt) {
			if (eventId == KeyEvent.KEY_RELEASED) {
				PComponent.pureAlt = oldPressed && oldAlt && oldAltMods;

				if (!PComponent.pureAlt) {
					generated.consume();

					return;
				}
			}
		}

		// Recorded after the Alt check, so the next event is compared against this one.
		oldPressed = (eventId == KeyEvent.KEY_PRESSED);
		oldAlt = pureAlt;
		oldAltMods = (eventId != KeyEvent.KEY_RELEASED && ((generated
						.getModifiers() & InputEvent.ALT_MASK) != 0));

		// The focus manager sees the event first. If it consumes the event, listeners and bindings
		// are skipped.
		if (FocusManager.isFocusManagerEnabled()) {
			FocusManager fm = FocusManager.getCurrentManager();

			fm.processKeyEvent(this, generated);

			if (generated.isConsumed()) {
				KeyboardManager.getCurrentManager().resetMultiActions();

				return;
			}
		}

		// After the focus manager the order is key listeners, processComponentKeyEvent, key
		// bindings, then the default button. Each later step runs only if no earlier one consumed
		// the event.
		super.processKeyEvent(generated);

		if (generated.isConsumed()) {
			consumed = true;
		}

		if (!consumed) {
			processComponentKeyEvent(generated);

			if (generated.isConsumed()) {
				consumed = true;
			}
		}

		// Bindings...

		if (generated == null || consumed) {
			return;
		}

		// Presses look up bindings that fire on press; releases and typed keys look up bindings
		// that fire on release.
		if (eventId == KeyEvent.KEY_PRESSED) {
			consumed = processKeyBindings(generated, true);
		} else if (eventId == KeyEvent.KEY_RELEASED
						|| eventId == KeyEvent.KEY_TYPED) {
			consumed = processKeyBindings(generated, false);
		}

		// Enter without modifiers clicks the default button of the root pane
		if (!consumed && generated != null && !generated.isConsumed()
						&& eventId == KeyEvent.KEY_PRESSED
						&& generated.getKeyCode() == KeyEvent.VK_ENTER
						&& generated.getModifiers() == 0) {
			// The search walks all ancestors; a root pane without a usable default button does not
			// stop it.
			Container parent = getParent();

			while (parent != null) {
				if (parent instanceof PRootPane) {
					PRootPane root = (PRootPane) parent;
					AbstractButton defButton = root.getDefaultButton();

					if (defButton != null && defButton.isEnabled()
									&& defButton.isVisible()
									&& defButton.isDefaultCapable()) {
						defButton.doClick(); // force a press of the button
						// Clear any multi keystrokes in process
						KeyboardManager.getCurrentManager()
										.resetMultiActions();
						consumed = true;

						break;
					}
				}

				parent = parent.getParent();
			}
		}

		if (consumed) {
			generated.consume();
		}
	}

	/**
	 * Processes mouse events for this component. A click is consumed if
	 * <code>avoidNextClick</code> is set; pressed and released events are
	 * tracked for autoscrolling; the event is offered to the DnD manager; a
	 * press outside the component is consumed; otherwise
	 * <code>super.processMouseEvent(MouseEvent)</code> calls the appropriate
	 * listeners.
	 *
	 * @param e
	 *            mouse event
	 */
	protected void processMouseEvent(MouseEvent e) {
		int id = e.getID();

		// avoidNextClick is static and one-shot: the first click on any component after it is set
		// is consumed, and the flag is cleared.
		if (id == MouseEvent.MOUSE_CLICKED && avoidNextClick) {
			e.consume();
			avoidNextClick = false;

			return;
		}

		// detect if autoscroll events occur (when mouse is pressed)
		if (id == MouseEvent.MOUSE_PRESSED) {
			mouseWasPressed = true;
		} else if (id == MouseEvent.MOUSE_RELEASED) {
			mouseWasPressed = false;
		}

		if (DnDManager.getInstance().processMouseEvent(e)) {
			return;
		} else if (id == MouseEvent.MOUSE_PRESSED && !contains(e.getPoint())) {
			e.consume();

			return;
		} else {
			super.processMouseEvent(e);
		}
	}

	/**
	 * Processes mouse motion events for this component.
	 *
	 * @param e
	 *            mouse event
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		if (autoscroller != null && (getAutoscrolls() || autoscroller.started())) {
			// While the button is held, drags go to the autoscroller first. Once it is released,
			// any running timer is stopped.
			if (mouseWasPressed) { // autoscroll mode
				if (autoscroller.processMouseEvent(e)) {
					return;
				}
			} else { // mouse is released, stop autoscrolling if running
				if (autoscroller.started()) {
					autoscroller.stop();
				}
			}
		}

		if (DnDManager.getInstance().processMouseEvent(e)) {
			return;
		} else {
			super.processMouseMotionEvent(e);
		}

		return;
	}

	/**
	 * Sets client property. A <code>null</code> value removes the property.
	 *
	 * @param key
	 *            property name
	 */
	public final void putClientProperty(Object key, Object value) {
		// A null value removes the key. The key itself must not be null, since its toString()
		// names the property event.
		Object oldValue = getClientProperties().get(key);

		if (value != null) {
			getClientProperties().put(key, value);
		} else {
			getClientProperties().remove(key);
		}

		firePropertyChange(key.toString(), oldValue, value);
	}

	/**
	 * Restores the state of this component from the stream. After the state is
	 * read, this registers a callback that updates the UI of the component
	 * hierarchy.
	 *
	 * @param s
	 *            the <code>ObjectInputStream</code> to read
	 * @exception IOException
	 *                if an I/O error occurs
	 * @exception ClassNotFoundException
	 *                if the object's class can not be found
	 * @see #writeObject
	 */
	private void readObject(ObjectInputStream s) throws IOException,
					ClassNotFoundException {
		s.defaultReadObject();

		// There is one callback per stream, kept in the static table until validateObject removes
		// it.
		ReadObjectCallback readObjectCallback = (ReadObjectCallback) readObjectCallbacks
						.get(s);

		if (readObjectCallback == null) {
			try {
				// registerValidation is only allowed while readObject runs. Its exceptions are
				// rethrown as IOException with the same message.
				readObjectCallbacks.put(s,
								readObjectCallback = new ReadObjectCallback(s));
			} catch (Exception ex) {
				throw new IOException(ex.getMessage());
			}
		}

		readObjectCallback.registerComponent(this);

		// Undoes the tool tip unregistration done while the component was written.
		if (getToolTipText() != null || getToolTipComponent() != null) {
			ToolTipManager.sharedInstance().registerComponent(this);
		}
	}

	/**
	 * Re-creates the smoke image with the current width and height.
	 */
	protected static synchronized void recreateSmokeImage() {
		// One int per pixel in row-major order: pixel (row i, column j) is at i * smokeWidth + j,
		// giving 10000 entries for 100 x 100. Pixels at an even row and even column are 0, fully
		// transparent in the default ARGB model; all others get the fixed colour.
		int[] pixels = new int[smokeWidth * smokeHeight];

		for (int i = 0; i < smokeHeight; ++i) {
			for (int j = 0; j < smokeWidth; ++j) {
				pixels[(i * smokeWidth) + j] = ((j % 2 == 0) && (i % 2 == 0)) ? 0
								: 0x77AAAAAA;
			}
		}

		// Passing the image through ImageIcon makes it loaded before it is stored.
		smokeImage = (new ImageIcon(Toolkit.getDefaultToolkit()
						.createImage(new MemoryImageSource(smokeWidth,
										smokeHeight, pixels, 0, smokeWidth)))).getImage();
	}

	/**
	 * Checks if the given rectangle is contained in the rectangle of a visible
	 * opaque (or non-PGUI) child.
	 */
	private boolean rectangleContained(Rectangle clipRect, Rectangle[] rects,
					int count) {
		// Fewer than two children never count as covering.
		int n = rects.length;

		if (n <= 1) // perform the optimisation only for more than one component
		{
			return false;
		}

		if (getComponentCount() > 0) {
			for (int i = 0; i < count; ++i) {
				if (PGUIUtilities.isRectangleContainingRectangle(
								rects[i], clipRect)) { // child contains the clipRect
					Component comp = getComponent(i);

					if (!comp.isVisible()) // skip invisible children
					{
						continue;
					}

					// A visible AWT child is treated as opaque.
					if (!(comp instanceof PComponent)) {
						return true; // stop processing since the child is AWT component
					}

					PComponent sl = (PComponent) comp;

					if (sl.isOpaque()) // child is opaque it hides this component
					{
						return true; // stop processing components
					}
				} // containment IF
			} // for components of this container
		}

		return false;
	}

	/**
	 * Checks for each of the given rectangles if it is contained in the
	 * rectangle of a visible opaque sibling above it.
	 *
	 * @param innerRects
	 *            the rectangles to be tested for containness
	 * @param rects
	 *            the containers rectangles
	 * @param count
	 *            the highest index to test
	 * @return boolean[] <code>null</code> if there is at most one rectangle,
	 *         otherwise a flag for each index that is <code>true</code> when
	 *         the rectangle is covered
	 */
	private boolean[] rectanglesContained(Rectangle[] innerRects,
					Rectangle[] rects, int count) {
		// Index 0 is skipped because no sibling is drawn after it, and a child without a clip
		// rectangle counts as covered. The result array is cached in cachedBooleans and reused
		// while count stays the same, so the next call overwrites it.
		int n = rects.length;
		boolean[] containmentResults = null;

		if (n <= 1) // nothing to do for less than two components
		{
			return null;
		}

		n = count;

		if (getComponentCount() > 0) {
			if (cachedBooleans == null || cachedBooleans.length != count + 1) {
				containmentResults = new boolean[count + 1];
			} else {
				containmentResults = cachedBooleans;
			}

			for (int i = 0; i < containmentResults.length; ++i) {
				containmentResults[i] = false;
			}

			cachedBooleans = containmentResults;

			for (int i = 1; i < n; ++i) {
				if (innerRects[i] == null) {
					containmentResults[i] = true;

					continue;
				}

				for (int j = 0; j < i; ++j) {
					if (PGUIUtilities.isRectangleContainingRectangle(
									rects[j], innerRects[i])) { // child contains the clipRect
						Component comp = getComponent(j);

						if (!comp.isVisible()) // skip invisible children
						{
							continue;
						}

						// inner component is contained so it must not be painted
						if (comp instanceof PComponent) {
							if (((PComponent) comp).isOpaque()) {
								containmentResults[i] = true;

								break;
							}
						} else {
							containmentResults[i] = true;
						}
					}
				}
			}
		}

		return containmentResults;
	}

	/**
	 * Registers the WHEN_IN_FOCUSED_WINDOW bindings and the multi actions of
	 * this component with the keyboard manager. Called automatically when
	 * this component is added to the parent.
	 */
	public void registerBindings() {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);

		// Only WHEN_IN_FOCUSED_WINDOW bindings go to the keyboard manager. The other conditions
		// are found by walking the hierarchy in processKeyBindings.
		if (t != null) { // Register only WHEN_IN_FOCUSED_WINDOW bindings
			Enumeration e = t.keys();
			KeyboardManager km = KeyboardManager.getCurrentManager();
			KeyboardBinding binding;
			KeyStroke key = null;

			while (e.hasMoreElements()) {
				key = (KeyStroke) e.nextElement();
				binding = (KeyboardBinding) t.get(key);

				if (binding.condition == WHEN_IN_FOCUSED_WINDOW) {
					km.registerKeyStroke(key, this);
				}
			}
		}

		registerMultiBindings();
	}

	/**
	 * Registers a new keyboard action for the specified <code>KeyStroke</code>.
	 * The specified <code>ActionListener</code> is notified whenever the
	 * specified <code>KeyStroke</code> is received by this
	 * <code>PComponent</code> under the specified condition.
	 *
	 * <b>NOTE:</b> that the same action can be registered for different key
	 * stroke, but the key stroke key cannot be reused for another action.
	 *
	 * @param aListener
	 *            <code>ActionEvent</code> listener
	 * @param aKeyStroke
	 *            <code>KeyStroke</code> for which the action is to be
	 *            registered
	 * @param aCondition
	 *            one of the values WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
	 *            WHEN_IN_FOCUSED_WINDOW
	 * @see KeyStroke
	 * @see KeyboardBinding
	 */
	public void registerKeyboardAction(ActionListener aListener,
					KeyStroke aKeyStroke, int aCondition) {
		registerKeyboardAction(aListener, null, aKeyStroke, aCondition);
	}

	/**
	 * Registers a new keyboard action for the specified <code>KeyStroke</code>
	 * within this <code>PComponent</code>. The specified <code>ActionListener</code>
	 * is notified whenever the specified <code>KeyStroke</code> is received
	 * under the specified condition.
	 *
	 * <b>NOTE:</b> that the same action can be registered for different key
	 * stroke, but the key stroke key cannot be reused for another action.
	 *
	 * @param listener
	 *            <code>ActionEvent</code> listener
	 * @param actionCommand
	 *            the event action command
	 * @param keyStroke
	 *            <code>KeyStroke</code> for which the action is to be
	 *            registered
	 * @param condition
	 *            one of the values WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
	 *            WHEN_IN_FOCUSED_WINDOW
	 * @see KeyStroke
	 * @see KeyboardBinding
	 */
	public void registerKeyboardAction(ActionListener listener,
					String actionCommand, KeyStroke keyStroke, int condition) {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);
		boolean newTable = false;

		// The table is created through putClientProperty, so a KeyboardBindings property event
		// fires once, when the first binding is added.
		if (t == null) {
			t = new Hashtable();
			putClientProperty(KEYBOARD_BINDINGS_KEY, t);
			newTable = true;
		}

		// There is one binding per keystroke; registering the same keystroke again replaces the
		// earlier binding.
		t.put(keyStroke, new KeyboardBinding(keyStroke, condition, listener,
						actionCommand));

		if (newTable) {
			enableEvents(AWTEvent.KEY_EVENT_MASK);
		}

		// Without a parent, registration waits for addNotify, which calls registerBindings when
		// unregistersOnRemove is set.
		if (getParent() != null) {
			if (condition == WHEN_IN_FOCUSED_WINDOW) // Register only WHEN_IN_FOCUSED_WINDOW bindings
			{
				KeyboardManager.getCurrentManager()
								.registerKeyStroke(keyStroke, this);
			}
		}
	}

	/**
	 * Registers a multiple keystrokes action. If this component already has a
	 * parent, the action is registered with the keyboard manager at once.
	 *
	 * @param impl
	 *            The multi action implementation. If null nothing is done.
	 */
	public void registerMultiAction(MultiActionImpl impl) {
		if (impl == null) {
			return;
		}

		enableEvents(AWTEvent.KEY_EVENT_MASK);

		if (multiActions == null) {
			multiActions = new java.util.Vector();
			multiActions.addElement(impl);
		} else {
			// A multi action that is already held, by equals, is not added twice.
			if (!multiActions.contains(impl)) {
				multiActions.addElement(impl);
			}
		}

		if (getParent() != null) { // register bindings if this component is added to a container
			KeyboardManager.getCurrentManager()
							.registerMultiAction(impl, this);
		}
	}

	/**
	 * Registers all multi actions of this component with the keyboard
	 * manager.
	 *
	 * @see #registerMultiAction(MultiActionImpl)
	 */
	public void registerMultiBindings() {
		if (multiActions != null) {
			Enumeration e = multiActions.elements();
			KeyboardManager km = KeyboardManager.getCurrentManager();

			while (e.hasMoreElements()) {
				km
								.registerMultiAction((MultiActionImpl) e
												.nextElement(), this);
			}
		}
	}

	/**
	 * Removes all keybindings from key bindings table.
	 */
	public void removeAllKeyBindings() {
		Hashtable bindings =
						(Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);

		if (bindings != null) {
			bindings.clear();
		}
	}

	/**
	 * Removes the current drop target.
	 *
	 * @param dropTarget
	 *            the drop target that needs to be removed
	 */
	public void removeDropTarget(DropTarget dropTarget) {
		DnDManager.getInstance().removeDropTarget(dropTarget, this);
	}

	/**
	 * Updates the focus owner records of the root pane that refer to this
	 * component.
	 */
	private final void removeFocus() {
		PRootPane root = PComponentUtils.getRootPane(this);

		if (root != null) {
			if (root.getCurrentFocusOwner() == this) {
				root.setCurrentFocusOwner(null);
			}

			if (root.getPreviousFocusOwner() == this) {
				root.setPreviousFocusOwner(null);
			}
		}
	}

	/**
	 * Notifies this component that it has been removed from its parent;
	 * unregisters its key bindings if requested.
	 */
	public void removeNotify() {
		super.removeNotify();

		removeFocus();

		firePropertyChange("ancestor", getParent(), null);

		// Mirrors addNotify: the bindings registered there are withdrawn under the same flag.
		if (getUnregistersOnRemove()) {
			unregisterBindings();
		}
	}

	/**
	 * Removes a property listener.
	 *
	 * @param listener
	 *            the property listener identifier
	 */
	public synchronized void removePropertyChangeListener(
					PropertyChangeListener listener) {
		if (changeSupport == null) {
			return;
		}

		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Removes a <code>VetoableChangeListener</code> object from the components
	 * listener list.
	 *
	 * @param listener
	 *            the listener to remove
	 * @see #addVetoableChangeListener
	 */
	public synchronized void removeVetoableChangeListener(
					VetoableChangeListener listener) {
		if (vetoableChangeSupport == null) {
			return;
		}

		vetoableChangeSupport.removeVetoableChangeListener(listener);
	}

	/**
	 * Queues a repaint request for the specified area. Nothing is done while
	 * repainting is suppressed or if the area is empty.
	 *
	 * @param tm
	 *            the maximum time in milliseconds before update
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @see #avoidRepaint
	 */
	public void repaint(long tm, int x, int y, int width, int height) {
		// tm is not used; requests are queued with the RepaintManager.
		if (avoidRepaint) {
			return;
		} else {
			// Empty or negative areas are dropped.
			if (width <= 0 || height <= 0) {
				return;
			}

			RepaintManager.manager.addPaintRequest(this, x, y, (width),
							(height));
		}
	}

	/**
	 * Repaints the specified area of this component.
	 *
	 * @param bounds
	 *            the area to repaint
	 */
	public void repaint(Rectangle bounds) {
		if (bounds == null) {
			return;
		}

		repaint(0, bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * Provides a default requestFocus for panels and other container component
	 * classes.
	 */
	public boolean requestDefaultFocus() {
		Component[] comps = getComponents();

		for (int i = 0; i < comps.length; i++) {
			if (comps[i].isFocusTraversable()) {
				comps[i].requestFocus();

				return true;
			} else if (comps[i] instanceof PComponent) {
				if (((PComponent) (comps[i])).requestDefaultFocus()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Requests focus to this component. Outside the event dispatch thread the
	 * request is posted to it.
	 */
	public void requestFocus() {
		// Ignored when REQUEST_FOCUS_ENABLED is clear. Off the event dispatch thread the request
		// is posted, and it runs through superRequestFocus so this override is not entered again.
		if (isRequestFocusEnabled()) {
			if (PGUIUtilities.isEventDispatchThread()) {
				superRequestFocus();
			} else {
				PGUIUtilities.invokeLater(new Runnable() {
					public void run() {
						superRequestFocus();
					}
				});
			}
		}
	}

	/**
	 * Requests this component's glass pane to be released. Always succeeds.
	 *
	 * @return always true
	 */
	public boolean requestGlassPaneRelease() {
		return true;
	}

	/**
	 * Moves and resizes this component. The new location of the top-left corner
	 * is specified by <b>x </b> and <b>y </b>, and the new size is specified by
	 * <b>width </b> and <b>height </b>. If the old and new bounds intersect,
	 * only the difference areas of the parent are repainted.
	 *
	 * @param x
	 *            the new <b>x </b> coordinate of this component
	 * @param y
	 *            the new <b>y </b> coordinate of this component
	 * @param w
	 *            the new <b>width </b> of this component
	 * @param h
	 *            the new <b>height </b> of this component
	 */
	public void reshape(int x, int y, int w, int h) {
		// Unchanged bounds return at once, without any repaint.
		if ((_bounds.x == x) && _bounds.y == y && _bounds.width == w
						&& _bounds.height == h) {
			return;
		}

		// Only a showing component repaints the parent area it leaves.
		if (isShowing()) {
            Component parent = getParent();

            if ((_bounds.x + _bounds.width) <= x
				|| (_bounds.y + _bounds.height) <= y
				|| (_bounds.x >= (x + w)) || (_bounds.y >= (y + h))) {
                // old and new bounds do not intersect so repaint the whole old area
				parent.repaint(_bounds.x, _bounds.y, _bounds.width,
								_bounds.height);
			} else {
				Rectangle rect = PComponent.fromPool(x, y, w, h);

				// repaint only the areas where the bounds differ
				Rectangle[] diff = PGUIUtilities.computeDifference(_bounds,
								rect);

				// With up to two difference areas, each is repainted if it lies inside the parent.
				// With more, one repaint of the whole old area replaces them.
				if (diff != null && diff.length <= 2) {
					Dimension rootSize = parent.getSize();
					int diffLen = diff.length;

					for (int i = 0; i < diffLen; i++) {
						Rectangle r = diff[i];

			            if (intersects(r, 0, 0, rootSize.width,
									rootSize.height)) {
			                parent.repaint(r.x, r.y, r.width, r.height);
			            }

						PComponent.toPool(diff[i]);
					}
				} else { // more than 2 difference areas, simply repaint the old area
					parent.repaint(_bounds.x, _bounds.y,
									_bounds.width, _bounds.height);
				}

				PComponent.toPool(rect);
			}
		}

		// _bounds is updated before super.reshape, so the overridden getX, getY, getWidth and
		// getHeight already report the new bounds while AWT handles the move.
		_bounds.setBounds(x, y, w, h);

		super.reshape(x, y, w, h);
	}

	/**
	 * Triggers the UI to layout this component.
	 */
	public void revalidate() {
		if (avoidRevalidate) {
			return;
		} else {
			if (getParent() != null) {
				// Layout requests are queued only from the event dispatch thread or the queue
				// thread; other threads post the call there. A component without a parent is only
				// invalidated.
				if (PGUIUtilities.isEventDispatchThread()
								|| Thread.currentThread() == QueuingUtils.queueThread) {
					invalidate();

					RepaintManager.manager.addValidateRequest(this);
				} else {
					PGUIUtilities.invokeLater(new Runnable() {
						public void run() {
							revalidate();
						}
					});
				}
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Forwards the request to the nearest <CODE>PComponent</CODE> ancestor
	 * (other than a <CODE>CellRendererPane</CODE>), with the rectangle
	 * translated into that ancestor's coordinates, so that the rectangle
	 * specified by the <CODE>rect</CODE> parameter becomes visible.
	 *
	 * @param rect
	 *            Visible rectangle
	 */
	public void scrollRectToVisible(Rectangle rect) {
		// Offsets of non-PGUI containers are summed until the first PComponent ancestor that is
		// not a CellRendererPane. Example: this at (10,20) in a plain container at (5,5) shifts
		// rect by (15,25) for that ancestor. rect is shifted back before returning, so the
		// caller's rectangle is unchanged.
		int dx = getX();
		int dy = getY();
		Container c = getParent();

		while (c != null) {
			if (c instanceof PComponent && !(c instanceof CellRendererPane)) {
				rect.x += dx;
				rect.y += dy;
				((PComponent) c).scrollRectToVisible(rect);
				rect.x -= dx;
				rect.y -= dy;

				return;
			}

			Rectangle bounds = c.getBounds();

			dx += bounds.x;
			dy += bounds.y;
			PComponent.toPool(bounds);
			c = c.getParent();
		}
	}

	/**
	 * Sets a component's override of its <b>X alignment </b> property.
	 *
	 * @param alignmentX
	 *            The new alignment
	 */
	public void setAlignmentX(float alignmentX) {
		// Clamped to 0..1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
		this.alignmentX = new Float((alignmentX > 1.0f) ? 1.0f
						: (alignmentX < 0.0f) ? 0.0f : alignmentX);
	}

	/**
	 * Sets a component's override of its <b>Y alignment </b> property.
	 *
	 * @param alignmentY
	 *            The new alignment
	 */
	public void setAlignmentY(float alignmentY) {
		this.alignmentY = new Float((alignmentY > 1.0f) ? 1.0f
						: (alignmentY < 0.0f) ? 0.0f : alignmentY);
	}

	/**
	 * Sets ancestorUseBuffer.
	 *
	 * @param newUseBuffer
	 *            <code>True</code> to uses the double buffer from the
	 *            nearest heavyweight ancestor as an offscreen buffer
	 * @see #getAncestorUseBuffer
	 */
	public void setAncestorUseBuffer(boolean newUseBuffer) {
		setFlag(ANCESTOR_USE_BUFFER, newUseBuffer);
	}

	/**
	 * Set true to enable automatic scrolling.
	 *
	 * @param autoscrolls
	 *            true to enable
	 */
	public void setAutoscrolls(boolean autoscrolls) {
		if (this.autoscrolls == autoscrolls) {
			return;
		}

		this.autoscrolls = autoscrolls;

		// The autoscroller is created on first enable and kept when disabled, so its timer
		// settings survive.
		if (autoscrolls && autoscroller == null) {
			autoscroller = new Autoscroller(scrollSpeed);
		}
	}

	/**
	 * Sets the 'avoidRevalidate' flag.
	 *
	 * @param repaint
	 *            the new value of the flag
	 */
	public void setAvoidRevalidate(boolean repaint) {
		this.avoidRevalidate = repaint;
	}

	/**
	 * Sets the background color of this component.
	 *
	 * @param c
	 *            the new color dedicated to this component
	 */
	public void setBackground(Color c) {
		Color oldColor = getBackground();

		super.setBackground(c);

		boolean colorChange;

		// Handles a null old colour. An event fires only when the colour really changes; setting
		// null over null fires nothing.
		if (oldColor != null) {
			colorChange = !oldColor.equals(c);
		} else {
			if ((c == null) || c.equals(oldColor)) {
				colorChange = false;
			} else {
				firePropertyChange("background", oldColor, c);
				repaint();

				return;
			}
		}

		if (!colorChange) {
			return;
		}

		firePropertyChange("background", oldColor, c);
		repaint();
	}

	/**
	 * Sets the image to display as a background image.
	 *
	 * @param bgImage
	 *            the image to display as background
	 * @see #getBackgroundImage
	 */
	public void setBackgroundImage(Image bgImage) {
		// set only new images
		if (bgImage != backgroundImage) {
			Image old = backgroundImage;
			ImageIcon oldIcon = backgroundImageIcon;

			backgroundImage = bgImage;
			// Brings the cached icon in line with the new image before the events fire.
			getBackgroundImageIcon();

			firePropertyChange("backgroundImage", old,
							backgroundImage);
			firePropertyChange("backgroundImageIcon", oldIcon,
							backgroundImageIcon);
			revalidate();
			repaint();
		}
	}

	/**
	 * Sets the style of the background image. According to the style, the
	 * image of the component's background is painted.
	 *
	 * @param drawingStyle
	 *            the flag according to the image of the component is
	 *            painted
	 */
	public void setBackgroundImageDrawStyle(int drawingStyle) {
		if (backgroundImageDrawStyle == drawingStyle) {
			return;
		}

		int oldStyle = backgroundImageDrawStyle;

		backgroundImageDrawStyle = drawingStyle;

		firePropertyChange("backgroundImageDrawStyle",
						oldStyle, drawingStyle);
		repaint();
	}

	/**
	 * Sets the image icon for background image.
	 *
	 * @param icon
	 *            the image icon used to draw background image
	 * @see #getBackgroundImageIcon
	 */
	public void setBackgroundImageIcon(ImageIcon icon) {
		backgroundImageIcon = icon;

		// set only new images
		setBackgroundImage(icon != null ? icon.getImage() : null);
	}

	/**
	 * Set the border of this component. The <code>PropertyChange</code>
	 * 'border' event is fired after the border is set. If either border is
	 * <code>null</code> or the insets differ, the component is revalidated.
	 * After that the component is repainted.
	 *
	 * @param border
	 *            the new component border or null
	 * @see #getBorder
	 */
	public void setBorder(Border border) {
		if (this.border != border) {
			Border oldBorder = this.border;

			this.border = border;
			firePropertyChange("border", oldBorder, border);

			// Revalidation is needed only when the space the border takes may change: the insets
			// differ, or one of the borders is null.
			if (border != null && oldBorder != null) {
				Insets a = border.getBorderInsets(this);
				Insets b = oldBorder.getBorderInsets(this);

				//compare the insets to decide whether the border really changed
				if (!a.equals(b)) {
					revalidate();
				}
			} else {
				revalidate();
			}

			repaint();
		}
	}

	/**
	 * Sets child component used by paintChildren.
	 *
	 * @param child
	 *            child component from which painting starts
	 */
	void setChildToPaint(Component child) {
		childToPaint = child;
	}

	/**
	 * Sets <code>PComponent</code>'s <code>EventFilterQueue</code>.
	 *
	 * @param eventFilterQueue
	 *            new <code>EventFilterQueue</code> object to set
	 */
	public static void setCurrentEventFilterQueue(
					EventFilterQueue eventFilterQueue) {
		PComponent.currentEventFilterQueue = eventFilterQueue;
	}

	/**
	 * Sets double buffered rendering state <code>this</code> component.
	 *
	 * @param aFlag
	 *            true if you want this component to be double buffered one,
	 *            otherwise false.
	 *
	 * @see #isDoubleBuffered()
	 */
	public void setDoubleBuffered(boolean aFlag) {
		setFlag(DOUBLE_BUFFERED, aFlag);
	}

	/**
	 * Sets the current drop target.
	 *
	 * @param dropTarget
	 *            the new drop target
	 */
	public void setDropTarget(DropTarget dropTarget) {
		DnDManager.getInstance().setDropTarget(dropTarget, this);
	}

	/**
	 * Set the components enabled property. If the enable state is changed the
	 * <code>PComponent</code> loses its focus when disabled and fires an
	 * 'enabled' property change.
	 *
	 * @param enabled
	 *            the new enable state
	 * @see #isEnabled
	 */
	public void setEnabled(boolean enabled) {
		if (isEnabled() != enabled) {
			// Focus moves away before the component is disabled.
			if (!enabled) {
				loseFocus();
			}

			super.setEnabled(enabled);
			firePropertyChange("enabled", !enabled, enabled);
			repaint();
		}
	}

	/**
	 * Sets the value of the boolean property which holds the flag.
	 *
	 * @param flag
	 *            one of the constants which defines the flag
	 * @param value
	 *            the flag's value
	 */
	private void setFlag(int flag, boolean value) {
		// Example: with flags 1, setFlag(IS_OPAQUE, true) gives 1 | 4 = 5.
		// setFlag(REQUEST_FOCUS_ENABLED, false) then gives 5 & ~1 = 4.
		flags = value ? flags | (1 << flag) : flags & ~(1 << flag);
	}

	/**
	 * Sets the value of 'isFocusCycleRoot' property.
	 *
	 * @param focusCycleRoot
	 *            true to indicate that this component is focus cycle root
	 */
	public void setFocusCycleRoot(boolean focusCycleRoot) {
		setFlag(IS_FOCUS_CYCLE_ROOT, focusCycleRoot);
	}

	/**
	 * Sets the font of this component.
	 *
	 * @param newFont
	 *            the font to be set for this component
	 */
	public void setFont(Font newFont) {
		Font oldFont = getFont();

		// Fonts are compared by identity, so an equal but distinct Font object still fires the
		// event and triggers layout.
		if (oldFont != newFont) {
			// outside the event dispatch thread set the font under the tree lock
			if (PGUIUtilities.isEventDispatchThread()
							&& PGUIUtilities.isEventQueueAccessible()) {
				super.setFont(newFont);
			} else {
				synchronized (getTreeLock()) {
					super.setFont(newFont);
				}
			}

			firePropertyChange("font", oldFont, newFont);
			revalidate();
			repaint();
		}
	}

	/**
	 * Sets new foreground color to this component. The correspond property
	 * change occured. This action works correctly even if this <code>PComponent</code>
	 * instance did not have foreground color setted up previously, and
	 * accidentally foreground color was <code>null</code>.
	 *
	 * @param c
	 *            the new color dedicated to this component
	 */
	public void setForeground(Color c) {
		Color oldColor = getForeground();

		super.setForeground(c);

		boolean colorChange;

		if (oldColor != null) {
			colorChange = !oldColor.equals(c);
		} else {
			if ((c == null) || c.equals(oldColor)) {
				colorChange = false;
			} else {
				firePropertyChange("foreground", oldColor, c);
				repaint();

				return;
			}
		}

		if (!colorChange) {
			return;
		}

		firePropertyChange("foreground", oldColor, c);
		repaint();
	}

	/**
	 * Sets layer value of this component. This value defines on which layer
	 * component will be faced at it's parent container.
	 *
	 * @param layer
	 *            of the component.
	 */
	public void setLayer(int layer) {
		int oldValue = this.layer;

		this.layer = layer;

		firePropertyChange("layer", oldValue, layer);
	}

	/**
	 * Sets the maximum size of this component to a constant 'value'.
	 *
	 * @param value
	 *            the new maximum size of this component
	 */
	public void setMaximumSize(Dimension value) {
		Dimension oldMaximumSize = maximumSize;

		maximumSize = value;
		firePropertyChange("maximumSize", oldMaximumSize, value);
	}

	/**
	 * Sets the minimum size of this component to a constant 'value'.
	 *
	 * @param value
	 *            the new minimum size of this component
	 */
	public void setMinimumSize(Dimension value) {
		Dimension oldMinimumSize = minimumSize;

		minimumSize = value;
		firePropertyChange("minimumSize", oldMinimumSize, value);
	}

	/**
	 * Sets the next focus traversable component of this component. The linkage
	 * is implemented as client's property and may be rewritten at any time.
	 *
	 * @param component
	 *            the next focused component
	 */
	public void setNextFocusableComponent(Component component) {
		putClientProperty(NEXT_FOCUSABLE, component);
	}

	/**
	 * Sets whether the <code>PComponent</code> is painted all pixels or not.
	 *
	 * @param aFlag
	 *            true if painting all pixels of the bounds rectangle.
	 * @see #isOpaque
	 */
	public void setOpaque(boolean aFlag) {
		boolean oldOpaque = getFlag(IS_OPAQUE);

		if (oldOpaque != aFlag) {
			setFlag(IS_OPAQUE, aFlag);
			firePropertyChange("opaque", oldOpaque, aFlag);
		}
	}

	/**
	 * Sets whether children are painted without checking if they are covered
	 * by opaque siblings.
	 *
	 * @param optimizedHierarchy false to check, otherwise - no
	 * @see #isOptimizedHierarchy()
	 */
	public void setOptimizedHierarchy(boolean optimizedHierarchy) {
		this.optimizedHierarchy = optimizedHierarchy;
	}

	/**
	 * Sets the preferred size of this component to a constant 'value'.
	 *
	 * @param value
	 *            the new preferred size of this component
	 */
	public void setPreferredSize(Dimension value) {
		Dimension oldPreferredSize = preferredSize;

		preferredSize = value;
		firePropertyChange("preferredSize", oldPreferredSize, value);
	}

	/**
	 * Sets the previous focus traversable component of this component. The
	 * linkage is implemented as client's property and may be rewritten at any
	 * time.
	 *
	 * @param component
	 *            the previous focused component
	 */
	public void setPreviousFocusableComponent(Component component) {
		putClientProperty(PREVIOUS_FOCUSABLE, component);
	}

	/**
	 * Sets the value of the <code>repaintOnHide</code> flag.
	 *
	 * @param repaintOnHide
	 *            the value of the flag
	 */
	public void setRepaintOnHide(boolean repaintOnHide) {
		if (this.repaintOnHide == repaintOnHide) {
			return;
		}

		boolean oldValue = this.repaintOnHide;

		this.repaintOnHide = repaintOnHide;

		firePropertyChange(REPAINT_ON_HIDE, oldValue, this.repaintOnHide);
	}

	/**
	 * Sets the value of the <code>repaintOnShow</code> flag.
	 *
	 * @param repaintOnShow
	 *            the value of the flag
	 */
	public void setRepaintOnShow(boolean repaintOnShow) {
		if (this.repaintOnShow == repaintOnShow) {
			return;
		}

		boolean oldValue = this.repaintOnShow;

		this.repaintOnShow = repaintOnShow;

		firePropertyChange(REPAINT_ON_SHOW, oldValue, this.repaintOnShow);
	}

	/**
	 * Sets the 'requestFocusEnabled' property. If this flag is
	 * <code>false</code> requestFocus() has no effect on the
	 * <code>PComponent</code>.
	 *
	 * @param enabled
	 *            true to enable calling requestFocus()
	 * @see #isRequestFocusEnabled()
	 */
	public void setRequestFocusEnabled(boolean enabled) {
		setFlag(REQUEST_FOCUS_ENABLED, enabled);
	}

	/**
	 * Sets scroll speed (in milliseconds).
	 *
	 * @param scrollSpeed
	 *            the speed to be set
	 * @throws IllegalArgumentException
	 *             if the speed is zero or less
	 * @see #scrollSpeed
	 */
	public void setScrollSpeed(int scrollSpeed) {
		if (scrollSpeed <= 0) {
			throw new IllegalArgumentException(
							"Scroll speed must be greater than zero");
		}

		this.scrollSpeed = scrollSpeed;

		if (autoscroller != null) {
			autoscroller.setScrollSpeed(scrollSpeed);
		}
	}

	/**
	 * Sets the smokeEnabled property. When it changes, an existing smoke image
	 * is dropped, otherwise a new one is created.
	 *
	 * @param newValue
	 *            the new state of the smokeEnabled property
	 */
	public static synchronized void setSmokeEnabled(boolean newValue) {
		if (isSmokeEnabled() != newValue) {
			smokeEnabled = newValue;
			// A change drops an existing image, or builds one if none exists. doPaintWithBuffer
			// draws smoke only while the flag is set and an image exists.
			if (smokeImage != null) {
				smokeImage = null;
			} else {
				recreateSmokeImage();
			}
		}
	}

	/**
	 * Sets the size of the smoke image. The image is re-created if smoke is
	 * enabled.
	 *
	 * @param width
	 *            the width of the smoke image
	 * @param height
	 *            the height of the smoke image
	 */
	protected static synchronized void setSmokeImageSize(int width, int height) {
		if (PComponent.smokeWidth != width || PComponent.smokeHeight != height) {
			PComponent.smokeWidth = width;
			PComponent.smokeHeight = height;

			// While smoke is off, only the size is stored; it takes effect at the next rebuild.
			if (isSmokeEnabled()) {
				recreateSmokeImage();
			}
		}
	}

	/**
	 * Sets tool tip component for the component. Fires property change
	 * ('toolTipComponent'). Shares the same client properties table.
	 *
	 * @param toolTipComponent
	 *            the new tool tip component
	 */
	public void setToolTipComponent(PComponent toolTipComponent) {
		if (toolTipComponent == (PComponent) getClientProperty(TOOL_TIP_COMPONENT_KEY)) {
			return;
		}

		putClientProperty(TOOL_TIP_COMPONENT_KEY, toolTipComponent);

		ToolTipManager manager = ToolTipManager.sharedInstance();

		// The shared ToolTipManager tracks the component only while a tip component is set.
		if (toolTipComponent != null) {
			manager.registerComponent(this);
		} else {
			manager.unregisterComponent(this);
		}
	}

	/**
	 * Sets tool tip location.
	 *
	 * @param location
	 *            the new tool tip location
	 *
	 * @see PComponent#getToolTipLocation(MouseEvent)
	 */
	public void setToolTipLocation(Point location) {
		if ((toolTipLocation != null && location != null && toolTipLocation
						.equals(location)) || toolTipLocation == location) {
			return;
		}

		// Stored as given; getToolTipLocation hands out copies.
		toolTipLocation = location;
	}

	/**
	 * Sets tool tip text for the component. Fires property change
	 * ('toolTipText'). Shares the same client properties table.
	 *
	 * @param toolTipText
	 *            the new tool tip text
	 */
	public void setToolTipText(String toolTipText) {
		String oldValue = (String) getClientProperty(TOOL_TIP_TEXT_KEY);

		// Equal non-null text does nothing. Null always goes through and unregisters the
		// component.
		if (toolTipText == null || oldValue == null
						|| !toolTipText.equals(oldValue)) {
			putClientProperty(TOOL_TIP_TEXT_KEY, toolTipText);
		} else {
			return;
		}

		ToolTipManager manager = ToolTipManager.sharedInstance();

		// The shared ToolTipManager tracks the component only while tip text is set.
		if (toolTipText != null) {
			manager.registerComponent(this);
		} else {
			manager.unregisterComponent(this);
		}
	}

	/**
	 * Sets the UI delegate for this PComponent.
	 *
	 * @param u
	 *            The ComponentUI delegate for this instance
	 */
	public void setUI(ComponentUI u) {
		// The old delegate is uninstalled before the new one is installed, so setUI(null) only
		// uninstalls. The property event, layout and repaint follow in every case.
		if (ui != null) {
			ui.uninstallUI(this);
		}

		ComponentUI oldUI = ui;

		ui = u;

		if (ui != null) {
			ui.installUI(this);
		}

		firePropertyChange("UI", oldUI, u);
		revalidate();
		repaint();
	}

	/**
	 * Sets the 'unregistersOnRemove' property. If this property is 'true' (it
	 * is default) the component registers its key bindings on add and
	 * unregisters them on remove. Otherwise this task is left to the creator
	 * of the instance of <code>PComponent</code>.
	 *
	 * @param unregisters
	 *            the new value of the 'unregistersOnRemove' property
	 */
	public void setUnregistersOnRemove(boolean unregisters) {
		if (unregistersOnRemove == unregisters) {
			return;
		}

		unregistersOnRemove = unregisters;
	}

	/**
	 * Sets the 'validateFiltering' flag.
	 * According to this flag the component ignores invalidate() and
	 * validate() calls. This may be useful for adjusting the component
	 * bounds without doing a real validation.
	 *
	 * @param validationFlag the new value of the 'validateFiltering' flag
	 */
	public void setValidateFiltering(boolean validationFlag) {
		validateFiltering = validationFlag;
	}

	/**
	 * Sets the 'visible' flag.
	 *
	 * @param visible
	 *            the 'visible' flag
	 */
	public void setVisible(boolean visible) {
		if (visible != isVisible()) {
			super.setVisible(visible);

			Component parent = getParent();

			// When hiding, the parent repaints the area this component used to cover.
			if (!visible && repaintOnHide && parent != null) {
				Rectangle b = getBounds(PComponent.fromPool(0, 0, 0, 0));

				parent.repaint(b.x, b.y, b.width, b.height);
				PComponent.toPool(b);
			}

			revalidate();

			if (!visible) {
				removeFocus();
			}
		}
	}

	/**
	 * Shows this component.
	 */
	public void show() {
		// While avoidRepaint is set, repaint requests raised inside super.show() are dropped. It
		// is reset right after.
		if (!repaintOnShow) {
			avoidRepaint = true;
		}

		super.show();
		avoidRepaint = false;
	}

	/**
	 * Does the real requestFocus action.
	 *
	 * @see #requestFocus()
	 */
	void superRequestFocus() {
		// Lets the posted Runnable reach Container.requestFocus, bypassing the override above.
		super.requestFocus();
	}

	/**
	 * Returns given rectangle to pool.
	 *
	 * @param r
	 *            rectangle to put back
	 */
	static void toPool(Rectangle r) {
		pool.push(r);
	}

	/**
	 * Unregisters the WHEN_IN_FOCUSED_WINDOW bindings and the multi actions of
	 * this component from the keyboard manager. Called automatically if this
	 * component is removed from its parent.
	 */
	public void unregisterBindings() {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);

		if (t != null) { // Unregister only WHEN_IN_FOCUSED_WINDOW bindings
			Enumeration e = t.keys();
			KeyboardManager km = KeyboardManager.getCurrentManager();
			KeyboardBinding binding;
			KeyStroke key = null;

			while (e.hasMoreElements()) {
				key = (KeyStroke) e.nextElement();
				binding = (KeyboardBinding) t.get(key);

				if (binding.condition == WHEN_IN_FOCUSED_WINDOW) {
					km.unregisterKeyStroke(key, this);
				}
			}
		}

		unregisterMultiBindings();
	}

	/**
	 * Unregisters the specified keyboard action.
	 *
	 * @param ks
	 *            the specified keystroke
	 */
	public void unregisterKeyboardAction(KeyStroke ks) {
		Hashtable t = (Hashtable) getClientProperty(KEYBOARD_BINDINGS_KEY);

		if (t != null) {
			KeyboardBinding kb = (KeyboardBinding) t.remove(ks);

			// Unregister WHEN_IN_FOCUSED_WINDOW keys
			if (kb != null && kb.condition == WHEN_IN_FOCUSED_WINDOW) {
				KeyboardManager km = KeyboardManager.getCurrentManager();

				km.unregisterKeyStroke(ks, this);
			}
		}
	}

	/**
	 * Removes specified multi action from component.
	 *
	 * @param impl
	 *            The actions to de unregistered. If null NO action will be
	 *            performed.
	 */
	public void unregisterMultiAction(MultiActionImpl impl) {
		if (impl == null) {
			return;
		}

		if (multiActions != null) {
			multiActions.removeElement(impl);
		}

		// The keyboard manager is told even when the action was not held in multiActions.
		KeyboardManager.getCurrentManager().unregisterMultiAction(
						impl, this);
	}

	/**
	 * Unregisters all multi actions of this component from the keyboard
	 * manager.
	 *
	 * @see #unregisterMultiAction(MultiActionImpl)
	 */
	public void unregisterMultiBindings() {
		if (multiActions != null) {
			Enumeration e = multiActions.elements();
			KeyboardManager km = KeyboardManager.getCurrentManager();

			while (e.hasMoreElements()) {
				km
								.unregisterMultiAction(
												(MultiActionImpl) e
																.nextElement(), this);
			}
		}
	}

	/**
	 * Repaints the component by calling <code>paint()</code>.
	 *
	 * @param g
	 *            The Graphics object to paint
	 */
	public void update(Graphics g) {
		// Calls paint directly, with no background fill beforehand.
		paint(g);
	}

	/**
	 * Updates the UI of the tool tip and of the border of this component.
	 */
	public void updateUI() {
		if (tip != null) {
			tip.updateUI();
		}

		Border currentBorder = getBorder();

		if (currentBorder != null
						&& currentBorder instanceof AbstractBorder) {
			((AbstractBorder) currentBorder).updateBorderUI(this);
		}
	}

	/**
	 * Validates this component unless the 'validateFiltering' flag is set.
	 */
	public void validate() {
		if (!validateFiltering) {
			super.validate();
		}
	}

	/**
	 * Recursively validates tree containing this <code>PComponent</code> if it
	 * is visible.
	 */
	protected void validateTree() {
		if (isVisible()) {
			super.validateTree();
		}
	}

	/**
	 * Stores the state of this <code>PComponent</code> to the stream.
	 *
	 * @param stream
	 *            <code>ObjectOutputStream</code>, stream to write
	 * @exception IOException
	 *                if an I/O error occurs
	 * @see #readObject
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();

		// The serializable focus listener uninstalls the UI while the superclass state is written,
		// and this reinstalls it so the component stays usable afterwards. Only components whose
		// getUIKey returns the default key get it back here.
		if (ui != null) {
	      String uiClassID = getUIKey();

	      if (uiClassID.equals(uiKey)) {
	    	  ui.installUI(this);
	      }
		}
	}

	/**
	 * Pool of reusable rectangles.
	 */
	private static class RectanglePool {
		/**
		 * A stack of up to 10000 spare rectangles. pop on an empty pool allocates a new one; push
		 * drops null and drops anything beyond the capacity. Both methods are synchronized because
		 * one static pool serves all components.
		 */
		Rectangle[] rpool = new Rectangle[10000];
		int size = 10000;
		int count = 0;

		RectanglePool() {
		}

		private synchronized Rectangle pop() {
			if (count > 0) {
				return rpool[--count];
			}

			return new Rectangle();
		}

		private synchronized void push(Rectangle rectangle) {
			if (rectangle != null && count < size) {
				rpool[count++] = rectangle;
			}
		}
	}

	/**
	 * Focus listener that is serialized together with the component. While
	 * written it uninstalls the UI and unregisters the tool tip.
	 */
	private class SerializationAssistantFocusListener implements FocusListener,
					Serializable {
		/**
		 * The focus callbacks are empty; the class exists for its writeObject hook, which runs
		 * when the component's listeners are written.
		 */
		SerializationAssistantFocusListener() {
			super();
		}

		public void focusGained(FocusEvent focusevent) {
		}

		public void focusLost(FocusEvent focusevent) {
		}

		/**
		 * Uninstalls the UI and unregisters the tool tip of the component
		 * while it is written.
		 */
		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();

			if (ui != null) {
				ui.uninstallUI(PComponent.this);
			}

			if (getToolTipText() != null
							|| getToolTipComponent() != null) {
				ToolTipManager.sharedInstance()
								.unregisterComponent(PComponent.this);
			}
		}
	}

	/**
	 * Private class which implements UI delegate reloading at the end of
	 * de-serialization. For each <code>ObjectInputStream</code> object only
	 * one callback is created lazily. Each of them holds the registered roots
	 * whose UI delegates are updated.
	 *
	 * @see PComponent#readObjectCallbacks
	 */
	private class ReadObjectCallback implements ObjectInputValidation {
		/**
		 * The input stream which fired de-serialization.
		 */
		private ObjectInputStream inputStream;

		/**
		 * Roots which ui delegates are being reloaded.
		 */
		private Vector roots;

		/**
		 * Creates new callback for given <code>ObjectInputStream</code>.
		 *
		 * @param ois
		 *            input stream
		 * @throws Exception
		 *             if can not register validation object
		 */
		ReadObjectCallback(ObjectInputStream ois) throws Exception {
			roots = new Vector(3);
			inputStream = ois;

			// Validation runs once the whole object graph has been read, so parent links are in
			// place when the UIs are updated.
			ois.registerValidation(this, 0);
		}

		/**
		 * Registers given component for ui delegate reload operation. The
		 * operation is done at the end of de-serialization process.
		 *
		 * @param component
		 *            component to reload
		 */
		private void registerComponent(PComponent component) {
			// 1. Check if the component is already under a registered root
			for (int i = 0; i < roots.size(); i++) {
				// roots keeps only topmost components, so each tree is updated once. Example:
				// reading A and then its child B keeps only A; reading B first and then A replaces
				// B with A.
				PComponent knowRoot = (PComponent) (roots.elementAt(i));
				Component parent = component;

				while (parent != null) {
					if (parent == knowRoot) {
						return; // already registered (just skip registering)
					}

					parent = parent.getParent();
				}
			}

			// 2. Remove the registered roots that are descendants of the component
			for (int i = 0; i < roots.size(); i++) {
				PComponent knowRoot = (PComponent) (roots.elementAt(i));
				Component parent = knowRoot.getParent();

				while (parent != null) {
					if (parent == component) {
						// i is decremented so that the element shifted into slot i is checked too.
						roots.removeElementAt(i--);

						break;
					}

					parent = parent.getParent();
				}
			}

			// 3. Register the new root
			roots.addElement(component);
		}

		/**
		 * Updates the UI of all registered roots and releases the stream.
		 *
		 * @throws InvalidObjectException
		 *             never
		 */
		public void validateObject() throws InvalidObjectException {
			// The stream entry is removed even if an update throws, so the static table does not
			// keep the stream.
			try {
				for (int i = 0; i < roots.size(); i++) {
					PComponent comp = (PComponent) roots.elementAt(i);

					PGUIUtilities.updateComponentTreeUI(comp);
				}
			} finally {
				// remove the reference to the stream
				readObjectCallbacks.remove(inputStream);
			}
		}
	}

	/**
	 * Timer-driven helper that keeps dispatching the last drag event while
	 * the mouse is dragged outside the visible area of the component.
	 */
	protected class Autoscroller implements ActionListener, Serializable {
		/**
		 * Autoscroll timer.
		 */
		Timer timer;

		/**
		 * Mouse event that causes the autoscroll.
		 */
		MouseEvent lastEvent;

		/**
		 * Contructor.
		 *
		 * @param scrollSpeed
		 *            timer period; defined in milliseconds
		 */
		public Autoscroller(int scrollSpeed) {
			// Non-positive periods fall back to 100 ms, the same value as DEFAULT_SCROLL_SPEED.
			if (scrollSpeed <= 0) {
				scrollSpeed = 100;
			}

			timer = new Timer(scrollSpeed, this);
		}

		/**
		 * Called from timer to dispatch the last drag event again.
		 *
		 * @param e
		 *            action event
		 */
		public void actionPerformed(ActionEvent e) {
			// Each timer tick replays the last drag while the component is showing. The stored
			// screen point is turned back into local coordinates using the current screen
			// location, so the event follows the component as it scrolls. Example: a drag at local
			// (120,40) with the component at screen (300,200) is stored as (420,240); after the
			// component moves to (260,200), it is replayed at (160,40).
			if (isShowing() && lastEvent != null) {
				Point onScreenPoint = PComponent.this
								.getLocationOnScreen();
				MouseEvent me = new MouseEvent(PComponent.this, lastEvent
								.getID(), lastEvent.getWhen(), lastEvent
								.getModifiers(), lastEvent.getX() - onScreenPoint.x,
								lastEvent.getY() - onScreenPoint.y, lastEvent
												.getClickCount(), lastEvent.isPopupTrigger());

				PComponent.this.dispatchEvent(me);
			} else {
				stop();
			}
		}

		/**
		 * Starts or stops autoscrolling depending on the mouse event. Returns
		 * 'true' if the event is consumed, which happens for the
		 * MOUSE_RELEASED event.
		 *
		 * @param me
		 *            the observed awt mouse event
		 * @return boolean true means the event is consumed
		 */
		public boolean processMouseEvent(MouseEvent me) {
			boolean consumed = false;
			int id = me.getID();

			if (id == MouseEvent.MOUSE_DRAGGED) {
				Rectangle r = PComponent.this.getVisibleRect();
				int mx = me.getX();
				int my = me.getY();

				// Autoscrolling runs only while the pointer is inside the component but outside
				// its visible part; dragging back into view stops it.
				if (!r.contains(mx, my) && contains(me.getPoint())) {
					Point onScreenPoint = null;

					synchronized (PComponent.this.getTreeLock()) {
						if (PComponent.this.isShowing()) {
							onScreenPoint = PComponent.this.getLocationOnScreen();
						}
					}

					// A component that is no longer showing gets no autoscroll, and the event is
					// not consumed.
					if (onScreenPoint == null) {
						return false;
					}

					lastEvent = new MouseEvent(PComponent.this, me.getID(),
									me.getWhen(), me.getModifiers(), me.getX()
													+ onScreenPoint.x, me.getY()
													+ onScreenPoint.y, me.getClickCount(), me
													.isPopupTrigger());

					if (!timer.isRunning()) {
						timer.start();
					}
				} else {
					stop();
				}
			} else if (id == MouseEvent.MOUSE_RELEASED) {
				// A release stops the timer and is consumed.
				stop();
				consumed = true;
			}

			if (consumed) {
				me.consume();
			}

			return consumed;
		}

		/**
		 * Changes the scroll speed.
		 *
		 * @param scrollSpeed
		 *            The scrollSpeed to set.
		 */
		public void setScrollSpeed(int scrollSpeed) {
			timer.setDelay(scrollSpeed);
		}

		/**
		 * Check if autoscrolling is running.
		 */
		public boolean started() {
			return timer.isRunning();
		}

		/**
		 * Stop current scrolling.
		 */
		public void stop() {
			lastEvent = null;
			timer.stop();
		}
	}

	/**
	 * Filter deciding which events are dropped before processing.
	 */
	public interface EventFilterQueue {
		/**
		 * Returns true to drop the event before processEvent handles it.
		 */
		public abstract boolean isEventFiltered(AWTEvent event);
	}

	/**
	 * Top level container that can be covered by the smoke image.
	 */
	public interface SmokableContainer {
		boolean isSmoked();

		void setSmoked(boolean smoked);
	}
}
