package com.zalnoren.pgui;

import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
* A <em>dialog window</em> is a top-level window with a title and a border. <br><br>
* <p>The PDialog class uses a PRootPane component as its only child, whose main role is to layout the
* various elements (content pane, glass pane, etc...) of the dialogs.
* <p>The application is supposed to add components to the content pane of the dialog.
* This can be done in the manner shown in the example below:
* <code>
* <pre>    PDialog dialog = new PDialog((Frame)null);
*    dialog.getContentPane().add(new PButton());
* </pre>
* </code>
* Note that adding components to the PDialog directly, or setting its <code>Layout</code>
* will cause an error to be thrown, since the root pane is the only valid "child" of
* the dialog.
*
* @see PComponent
* @see PRootPane
* @see PGUIUtilities
*/
public class PDialog extends Dialog implements PGUIConstants, RootPaneContainer,
													LookAndFeelListener, PComponent.SmokableContainer {
	protected PRootPane rootPane;
	/**
	 * 1 means hide on close; see setDefaultCloseOperation.
	 */
	protected int defaultCloseOperation = 1;
	protected Component firstFocusedComponent;
	private boolean validateContentsOnResize = false;
	private boolean repaintContentsOnResize = true;
	private Dimension lastSize = null;
	private boolean alreadyFocused;
	private boolean listenersRemoved = false;
	protected boolean smoked = false;
	
	/**
	 * Shared by all PDialog instances and changed only in superShow() and hide().
	 */
	protected static Vector dialogs = new Vector(3);
	protected static int modalCount = 0;
	private boolean disposing = false;
	private boolean wasModal = false;
	
	Rectangle lastPaintClip;
	Rectangle dirtyClip;
	ActionListenerImpl actionListener;

	Timer timer;
	boolean paintingDisabled = false;
	long paintDisableTime = 0;


	/**
	* Constructs an instance of PDialog with the shared owner frame.  This window has no title.
	* @see PFrame#PFrame(String)
	*/
	public PDialog() {
		this(null,"",false);
	}

	/**
	* Constructs an instance of PDialog.  If the owner is null the shared owner frame
	* of PGUIUtilities is used. This window has no title.
	* @param owner the owner of this dialog
	* @see PFrame#PFrame(String)
	*/
	public PDialog(Frame owner) {
		this(owner,"",false);
	}

	/**
	* Constructs an instance of PDialog. If the owner is null the shared owner frame
	* of PGUIUtilities is used.
	* @param owner the owner of this dialog
	* @param title the dialog title
	* @see PFrame#PFrame(String)
	*/
	public PDialog(Frame owner, String title) {
		this(owner,title,false);
	}

	/**
	* Constructs an instance of PDialog. If the owner is null the shared owner frame
	* of PGUIUtilities is used.
	* @param owner the owner of this dialog
	* @param title the title for the dialog
	* @param modal Specifies whether this dialog should be modal.
	* @see PFrame#PFrame(String)
	*/
	public PDialog(Frame owner, String title, boolean modal) {
		super(owner == null ? PGUIUtilities.getSharedOwnerFrame() : owner, title, modal);

		actionListener = new ActionListenerImpl();
		// Fires once, 100 ms after being started, to paint the recorded dirty area.
		timer = new Timer(100, actionListener);
		timer.setRepeats(false);

		setBackground( UIManager.getColor("Defaults.backgroundColor") );

		//key and window events are delivered even without registered listeners
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);

		setRootPane( createRootPane() );
		UIManager.addLookAndFeelListener( this );
	}

	/**
	* Constructs an instance of PDialog. If the owner is null the shared owner frame
	* of PGUIUtilities is used. This window has no title.
	* @param owner the owner of this dialog
	* @param modal Specifies whether this dialog should be modal.
	* @see PFrame#PFrame(String)
	*/
	public PDialog(Frame owner, boolean modal) {
		this(owner,"",modal);
	}

	/**
	* Overriden from the AWT Container to provide special handling for the
	* underlying RootPane. Only the RootPane may be added
	* directly to the dialog, any other component must be added to the content pane.
	* An error is thrown if trying to add a child directly to the window.
	*/
	protected void addImpl(Component comp, Object constraints, int index) {
		// This refuses only once the root pane is already a child of this dialog. setRootPane()
		// removes the old pane before adding the new one, so its own add() passes this check.
		if (rootPane != null && rootPane.getParent() == this) {
			String str = getClass().getName();
			throw new Error("Cannot add to "+str+" directly. Use "+
							str+".getContentPane().add() instead");
		}
		super.addImpl(comp, constraints, index);
	}

	/**
	* This method is called by the PDialog's constructors, to create the root pane
	* for it.
	* @see PRootPane
	* @see PRootPane#PRootPane
	*/
	protected PRootPane createRootPane() {
		return new PRootPane();
	}

	/**
	* Relinquishes the system resources used by the Dialog and stops listening
	* for Look &amp; Feel changes.
	*/
	public void dispose() {
		// Marks that setVisible(true) must register the listener again.
		listenersRemoved = true;
		UIManager.removeLookAndFeelListener( this );
		super.dispose();
	}

	/**
	* Returns the content pane for this dialog.
	* @see RootPaneContainer
	*/
	public Container getContentPane() {
		return rootPane.getContentPane();
	}

	/**
	* Returns the default operation that occurs when the user initiates a "close" on this
	* dialog.
	* @see #setDefaultCloseOperation
	*/
	public int getDefaultCloseOperation() {
		return defaultCloseOperation;
	}

	/** Returns the number of shown PDialogs. */
	static public int getDialogCount() {
		return dialogs.size();
	}

	/**
	* Returns the first component that will be focused when this dialog is activated.
	* @return a <code>Component</code> or <code>null</code>.
	* @see #setFirstFocusedComponent
	*/
	public Component getFirstFocusedComponent() {
		return firstFocusedComponent;
	}

	/** Returns the number of shown modal dialogs. */
	static public int getModalCount() {
		return modalCount;
	}

	/**
	* Returns the root pane for this dialog. The root pane manages the content pane and
	* other child components of this dialog.
	* @see RootPaneContainer
	*/
	public PRootPane getRootPane() {
		return rootPane;
	}

	/**
	* Hides this dialog and decrements the modal dialog count
	* if this dialog is modal.
	*/
	public void hide() {
		lastSize = null;
		// dispose() below is called while this flag is set, so a hide() it triggers skips the list
		// removal and the modal count. Leaving this check out would decrement modalCount twice.
		if(disposing) {
			return;
		}
		dialogs.removeElement(this);
		// Uses the modality recorded in superShow() rather than isModal(), so the count stays
		// balanced even if modality changes while the dialog is shown.
		if (wasModal) {
			wasModal = false;
			modalCount--;
		}
		alreadyFocused = false;
		super.hide();
		// on Linux and JDK 1.5 the hidden dialog is disposed as well
		if (PGUIUtilities.isLinux || PGUIUtilities.isJDK1_5) {
			disposing = true;
			try {
				if(!PGUIUtilities.isEventDispatchThread()) {
					PGUIUtilities.invokeLater(new Runnable() {
						public void run() {
							dispose();
						}
					});
				} else {
					dispose();
				}
			} finally {
				disposing = false;
			}
		}
	}

	/** Returns whether this dialog is smoked. */
	public boolean isSmoked() {
		return smoked;
	}

	/**
	* Called when the Look &amp; Feel is switched to update the background color
	* and the UI of the component tree.
	*/
	public void lookAndFeelChanged(LookAndFeelEvent ev) {
		setBackground( UIManager.getColor("Defaults.backgroundColor") );
		PGUIUtilities.updateComponentTreeUI(this);
	}

	/**
	* @see Window#paint(Graphics)
	*/
	public void paint(Graphics g){
		long diff;
		//while painting is disabled (up to 200 ms) only the clip area is recorded
		if(paintingDisabled) {
			diff = System.currentTimeMillis() - paintDisableTime;
			if(diff > 200) {
				paintingDisabled = false;
				if(dirtyClip != null) {
					// The first paint after the delay is widened to every area requested while
					// painting was disabled, not just the current clip.
					Rectangle currentClip = g.getClipBounds();
					if(currentClip != null) g.setClip(PGUIUtilities.computeUnion(dirtyClip.x, dirtyClip.y, dirtyClip.width, dirtyClip.height, currentClip));
					dirtyClip = null;
				}
			} else {
				Rectangle clip = g.getClipBounds();
				if (clip != null) {
					if (dirtyClip != null) {
						dirtyClip = PGUIUtilities.computeUnion(dirtyClip.x, dirtyClip.y, dirtyClip.width, dirtyClip.height, clip);
					} else {
						dirtyClip = clip;
					}
				} else {
					// A null clip means the whole window, so the full bounds are recorded.
					Rectangle bounds = new Rectangle(0, 0, getSize().width, getSize().height);
					dirtyClip = bounds;
				}
				return;
			}
		}
		Dimension newSize = getSize();

		lastPaintClip = g.getClipBounds();

		if( validateContentsOnResize && !newSize.equals(lastSize) ) {
			invalidate();
			validate();
		}

		// An unchanged size takes the normal paint path. On a size change the root pane is only
		// asked to repaint, and g is not used. If neither resize flag is set and a size was
		// already known, this call draws nothing; reshape() issues the repaint in that case.
		if( newSize.equals(lastSize) ) {
			// optimized painting
			super.paint(g);
		} else {
			if( repaintContentsOnResize || validateContentsOnResize || lastSize == null ) {
				if(getRootPane()!=null){
					getRootPane().repaint();
				} else {
					super.paint(g);
				}
			}
		}

		// Updated after every real paint. Setting lastSize to null elsewhere forces the next paint
		// down the resize path.
		lastSize = newSize;
	}

	/**
	* Overriden from Container to drop events filtered by the current
	* event filter queue.
	*/
	protected void processEvent (AWTEvent e) {
		// Filtered events are dropped before any key or window handling in this class.
		PComponent.EventFilterQueue qu = PComponent.getCurrentEventFilterQueue();
		if( qu != null && qu.isEventFiltered(e) ) {
			return;
		}
		if(e instanceof WindowEvent) {
			switch(e.getID()){
			}
		}
		super.processEvent(e);
	}

	/**
	* The keyboard combination CTRL+ALT+SHIFT+R toggles the RepaintManager
	* request debugging and, while it is on, the stack debugging; the state is
	* printed to the standard output. Unconsumed key events are then processed
	* by the key bindings of all components.
	*/
	protected void processKeyEvent(KeyEvent ev) {
		if( ev.getKeyCode() == KeyEvent.VK_R && ev.getID() == KeyEvent.KEY_PRESSED &&
			ev.isControlDown() && ev.isShiftDown() && ev.isAltDown() ) {
			ev.consume();
			// The shortcut cycles through three states. With both flags off, it turns request
			// debugging on. With requests on, it turns stack debugging on. With both on, it turns
			// both off.
			boolean old = RepaintManager.currentManager().DEBUG_REQUESTS;
			if(!old) {
				System.out.println("RepaintManager requests debugging is now " + (old?"OFF":"ON"));
				RepaintManager.currentManager().DEBUG_REQUESTS = !old;
			} else {
				old = RepaintManager.currentManager().DEBUG_DUMP_STACK;
				System.out.println("RepaintManager requests STACK debugging is now " + (old?"OFF":"ON"));
				RepaintManager.currentManager().DEBUG_DUMP_STACK = !old;
				if(old) {
					RepaintManager.currentManager().DEBUG_REQUESTS = false;
					System.out.println("RepaintManager requests debugging is now OFF");
				}
			}
		}
		// Always runs, even for the consumed debug key. Key bindings of all components see only
		// events left unconsumed.
		super.processKeyEvent(ev);
		if(!ev.isConsumed()) {
			PComponentUtils.processKeyBindingsForAllComponents(ev,this);
		}
	}

	/**
	* Processes window events, which are occurring on this window by dispatching
	* them to any registered WindowListener objects, focuses the first focused
	* component and performs the default close operation.
	*/
	protected void processWindowEvent(WindowEvent event) {
		// Registered listeners see the event before focus and close handling run.
		super.processWindowEvent(event);
		final int id = event.getID();
		Component cm;
		if(	id == WindowEvent.WINDOW_ACTIVATED ||
		 	id == WindowEvent.WINDOW_OPENED) {
			if(id == WindowEvent.WINDOW_ACTIVATED) {
				// On activation, focus is moved only on the first activation after opening.
				// WINDOW_OPENED always focuses. Closing resets the flag so the next showing
				// focuses again.
				if(alreadyFocused) {
					return;
				}
				alreadyFocused = true;
			}
			cm = firstFocusedComponent!=null?firstFocusedComponent:getRootPane();
			FocusManager mgr = FocusManager.getCurrentManager();
			mgr.focusComponent(cm);
		} else {
			if(id == WindowEvent.WINDOW_CLOSED ||
				id == WindowEvent.WINDOW_CLOSING) {
				 alreadyFocused = false;
			}
		}

		if (WindowEvent.WINDOW_CLOSING == id) {
			// 0 does nothing, 1 hides, and 2 hides and disposes. Any other value does nothing.
			if (defaultCloseOperation == 1) {
				// hide on close
				setVisible(false);
			} else if (defaultCloseOperation == 2) {
				// dispose on close
				setVisible(false);
				dispose();
			} else if (defaultCloseOperation == 0) {
				// do nothing on close
				return;
			}
		}
	}

	/**
	* Moves and resizes this dialog. If both content repainting and content
	* validation on resize are off, the dialog is repainted.
	*/
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);
		// With both resize flags off, paint() does not repaint the root pane on a size change, so
		// the repaint is requested here.
		if( !repaintContentsOnResize && !validateContentsOnResize ) {
			repaint();
		}
	}

	/**
	* If <code>on</code> is set to <code>true</code>, the contents of this window will
	* be entirely repainted on resize. By default it's on.
	* @param on If <code>true</code> turns on repainting of this dialog's content on resize.
	* @see #setContentValidationOnResize
	*/
	public void setContentRepaintOnResize(boolean on) {
		repaintContentsOnResize = on;
	}

	/**
	* This property controls whether this dialog's contents validation is performed on resize.
	* By default it's off.
	* @param on If <code>true</code> turns on validation this dialog's contents
	* on resize.
	* @see #setContentRepaintOnResize
	*/
	public void setContentValidationOnResize(boolean on) {
		validateContentsOnResize = on;
	}

	/**
	* Sets the operation that occurs when the user initiates a "close" on this dialog.
	* <br><br>
	* The possible choices are:<br>
	* <ul>
	* <li>0: Do nothing.
	* <li>1: Hide the dialog. This is the default operation.
	* <li>2: Hide and dispose of the dialog.
 	* </ul>
	*/
	public void setDefaultCloseOperation(int  defaultCloseOperation) {
		this.defaultCloseOperation = defaultCloseOperation;
	}

	/**
	* Sets the component that will be focused when this dialog is opened or activated.
	* If it is <code>null</code>, the root pane is focused.
	* @param comp the component to be focused
	* @see #getFirstFocusedComponent
	*/
	public void setFirstFocusedComponent(Component comp) {
		if(firstFocusedComponent == comp) {
			return;
		}
		firstFocusedComponent = comp;
	}

	/**
	* Overriden from the AWT <code>Container</code>
	* to provide a special handling for the underlying root pane.
	* @see RootPaneContainer
	*/
	public void setLayout(LayoutManager manager) {
		if (rootPane != null && rootPane.getParent() == this) {
			String str = getClass().getName();
			throw new Error("Cannot set layout to "+str+" directly. Use "+
							str+".getContentPane().setLayout() instead");
		}
		super.setLayout(manager);
	}

	/**
	* @see Dialog#setLocationRelativeTo
	*/
	public void setLocationRelativeTo(Component c) {

		// on Solaris the dialog is always centered on the screen
		String os = PGUIUtilities.getSafeSystemProperty("os.name");
		if(	(os != null) &&
			 ((os.indexOf("Solaris")!=-1) || (os.indexOf("Sun OS") != -1)) ) {
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension d = kit.getScreenSize();
			setLocation( (d.width/2) - (getSize().width/2), (d.height/2) - (getSize().height/2) );
		} else {
			Container parent = null;
			if(c!=null) {
				if ( (c instanceof Window) || (c instanceof Applet) ) {
					parent = (Container)c;
				} else {
					parent = c.getParent();
					while (parent != null) {
						if ((parent instanceof Window) || (parent instanceof Applet)) {
							break;
						}
						parent = parent.getParent();
					}
				}
			}
			// The dialog falls back to the screen center when c is null, when c or its
			// Window/Applet ancestor is not showing, or when there is no such ancestor.
			if ( (c != null && !c.isShowing()) || (parent == null) || !parent.isShowing()) {
				Dimension size = getSize();
				Toolkit kit = getToolkit();
				Dimension d = kit.getScreenSize();
				setLocation( (d.width-size.width)/2 , (d.height-size.height)/2 );
			} else {
				Dimension size = c.getSize();
				Point loc;
				if (!(parent instanceof Applet)) {
					loc = new Point(0, 0);
					Component tmp = c;
					// Sums the locations of c and each ancestor up to and including the enclosing
					// Window. The Window's location is on screen, so loc ends in screen
					// coordinates.
					while (tmp != null) {
						Point p = tmp.getLocation();
						loc.x += p.x;
						loc.y += p.y;
						if (tmp == parent) {
							break;
						}
						tmp = tmp.getParent();
					}
				} else {
					// An applet's own location is not a screen position, so the screen location is
					// taken directly.
					loc = c.getLocationOnScreen();
				}

				Rectangle bounds = getBounds();

				// Centers on c. For example, c 400 wide and the dialog 200 wide gives x = loc.x +
				// 100.
				int x = loc.x + ((size.width - bounds.width) >> 1);
				int y = loc.y + ((size.height - bounds.height) >> 1);

				Dimension screenSize = getToolkit().getScreenSize();
				// The far edges are clamped first and the near edges last. A dialog larger than
				// the screen is therefore pinned at 0,0.
				if (y + bounds.height > screenSize.height) {
					y = screenSize.height - bounds.height;
				}
				if (x + bounds.width > screenSize.width) {
					x = screenSize.width - bounds.width;
				}

				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				setLocation(x, y);
			}
		}
	}

	/*
	 * Removes the current root pane and adds the new one
	 * in the center of this dialog.
	 */
	protected void setRootPane(PRootPane root) {
		// The old pane is removed before the field is replaced, so addImpl() does not see the root
		// pane as a child and reject the add.
		if(rootPane != null) {
			remove(rootPane);
		}

		rootPane = root;

		if(rootPane != null) {
			add(rootPane, BorderLayout.CENTER);
		}
	}

	/**
	 * The smoked property may be used to visualize that the dialog is not currently
	 * active. The dialog is repainted on change if smoking is enabled.
	 *
	 * @param smoked If <code>true</code> turns on smoking of this dialog.
	 * @see com.zalnoren.pgui.PComponent#setSmokeEnabled
	 */
	public void setSmoked(boolean smoked) {
		if(this.smoked != smoked) {
			this.smoked = smoked;
			if(PComponent.isSmokeEnabled()) {
				repaint();
			}
		}
	}

	/**
	* Shows or hides this dialog. When a dialog disposed before is made visible
	* again, it is registered as Look &amp; Feel listener again.
	* @param on If <code>true</code> turns on visibility for this Window.
	*/
	public void setVisible(boolean on) {
		if(on != isVisible()) {
			lastSize = null;
		}
		// dispose() removed the Look and Feel listener, so a disposed dialog re-registers it when
		// shown again.
		if (on && !isVisible() && listenersRemoved) {
			listenersRemoved = false;
			UIManager.addLookAndFeelListener( this );
		}
		super.setVisible(on);
	}

	/**
	* Makes this dialog visible. A modal dialog shown from outside the event dispatch
	* thread, or from the queue thread when the event queue is not accessible, is shown
	* through <code>PGUIUtilities.invokeAndWait()</code>.
	* <br>
	* The size of the dialog is at least 30x30.
	*/
	public void show() {
		if (!isVisible()) {
			lastSize = null;
			// A modal dialog shown off the event dispatch thread is shown through invokeAndWait,
			// so superShow() and the modal loop run on the event thread. If the wait is
			// interrupted, the dialog is not shown and the counters are not touched.
			if (
				isModal() &&
			 	!PGUIUtilities.isIBMJava11Linux() &&
				 (
					!PGUIUtilities.isEventDispatchThread() ||
					(
						!PGUIUtilities.isEventQueueAccessible() &&
						Thread.currentThread() == QueuingUtils.queueThread
					)
				 )
			) {
				//show the dialog through the event queue and wait
				try {
					PGUIUtilities.invokeAndWait(new Runnable() {
						public void run() {
							superShow();
						}
					});
				} catch(InterruptedException e) {
					//the dialogs will not be made visible
				}
			} else {
				superShow();
			}
		}
	}

	void superShow() {
		Dimension dim = getSize();
		// The size is raised to at least 30 in each dimension. For example, 10x200 becomes 30x200.
		dim.width = dim.width < 30 ? 30:dim.width;
		dim.height = dim.height < 30 ? 30:dim.height;
		setSize(dim);
		// The registration and the modal count must happen before super.show(). For a modal
		// dialog, that call blocks until the dialog is hidden, so the counts would otherwise only
		// change after it closed.
		dialogs.addElement(this);
		wasModal = isModal();
		if( wasModal ) {
			modalCount ++;
		}
		RepaintManager rm = RepaintManager.currentManager();
		rm.proceedPaintRequests();
		super.show();
	}

	/**
	* Paints this dialog without clearing its background first.
	*/
	public void update(Graphics g) {
		paint(g);
	}

	// re-enables painting and repaints the recorded clip area
	private class ActionListenerImpl implements ActionListener {
		ActionListenerImpl() {
		}

		public void actionPerformed(ActionEvent e) {
			paintingDisabled = false;
			if(dirtyClip != null) {
				// getGraphics() is null when the dialog is not displayable. The recorded area is
				// then dropped without painting.
				Graphics gr = getGraphics();
				if(gr != null) {
					try {
						gr.setClip(dirtyClip);
						paint(gr);
					} finally {
						gr.dispose();
					}
				}
				dirtyClip = null;
			}
		}
	}

}
