/*
 * A grip drawn at one edge of a toolbar: it paints a dotted texture, toggles the toolbar's
 * rolled-up state on a click, and drags the toolbar. When the toolbar sits on a line of a holder,
 * drags go to the holder's move manager. Otherwise they move the toolbar's floating dialog, and a
 * repeating 50 ms timer re-applies the latest position. The mouse handlers share the press offset
 * (enteredX/enteredY), the pressed/dragging flags and the last seen events. An optional background
 * image fills a trailing strip, and presses there are ignored; the dot texture is pre-rendered
 * into two small tiles, one for the hovered look and one for the normal look.
 */
package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PGlassPane;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ToolBarMoveButton 
	extends PComponent 
	implements MouseMotionListener, MouseListener, ActionListener
{
	protected PPopupMenu buttonPopup;
	/**
	 * Drag position in dialog terms, set while dragging a floating toolbar; null before any drag
	 * and after each release.
	 */
	protected Point current;
	protected PToolBarHolder toolBarHolder;
	protected PToolBar toolBar;
	protected Color shadowColor;
	protected Color highlightColor;
	protected Color highlightEnteredColor;
	protected Color shadowEnteredColor;
	protected Icon rollDownIcon;
	protected Icon rollUpIcon;
	protected Image exitedBuffer;
	protected Image enteredBuffer;
	protected int imageWidth = 6;
	protected int imageHeight = 6;
	protected boolean buffersCreated = false;
	private Color oldShadowColor;
	private Color oldHighlightColor;
	private Color oldHighlightEnteredColor;
	private Color oldShadowEnteredColor;
	private Color oldBackgound;
	/**
	 * Set when a move-manager drag detaches the toolbar from its line; it makes
	 * recalculateLocation add the owning frame's origin.
	 */
	private boolean fromIn = false;
	/**
	 * Offset of the press inside the grip, subtracted from later drag positions so the toolbar
	 * keeps its place under the pointer.
	 */
	private int enteredX;
	private int enteredY;
	private boolean dragging;
	private boolean entered;
	private boolean mousePressed;
	private boolean pressed;
	private Point oldPoint;
	private MouseEvent drag;
	private MouseEvent lastEvent;
	private MouseEvent lastPerformedEvent;
	private MouseEvent lastMouseEvent;
	private Point lastPerformedPoint;
	private Timer timer;
	private Point p;
	int[] xp;
	int[] yp;
	Point point;
	Point point1;
	Point frameP;
	Point mp;
	int x;
	int y;
	int eventX;
	int eventY;

	/**
	 * Registers itself for its own mouse events, then loads colors and icons through updateUI. The
	 * toolbar must not be null, because almost every method reads it.
	 */
	public ToolBarMoveButton(PToolBar toolbar) {
		toolBar = toolbar;
		xp = new int[3];
		yp = new int[3];
		addMouseMotionListener(this);
		addMouseListener(this);
		updateUI();
	}
	
	/**
	 * A zero-size drawRect paints one pixel, so each dot is a highlight pixel with a shadow pixel
	 * diagonally below-right; the two colors swap while the pointer is over the grip.
	 */
	protected void drawHighlight(Graphics g, int x, int y) {
		g.setColor(entered ? highlightEnteredColor : highlightColor);
		g.drawRect(x, y, 0, 0);
		g.setColor(entered ? shadowEnteredColor : shadowColor);
		g.drawRect(x + 1, y + 1, 0, 0);
	}
	
	/**
	 * Each icon side is at least 6, and the background strip is added along the toolbar's axis.
	 * Example: horizontal, not rolled up, roll-up icon 10x4, background 20x8 gives width 10+20=30
	 * and height max(6,8)=8. The vertical case picks the opposite icon for the same rolled state.
	 */
	public Dimension getPreferredSize() {
		boolean rolledUp = toolBar.isRollable() && toolBar.isRolledUp();

		int width = 0;
		int height = 0;
		
		Image background = getBackgroundImage();
		
		if (toolBar.getOrientation() == 0) {
			if (rolledUp) {
				width = rollDownIcon != null? Math.max(6, rollDownIcon.getIconWidth()) : 6;
				height = rollDownIcon != null? Math.max(6, rollDownIcon.getIconHeight()) : 6;
			} else {
				width = rollUpIcon != null? Math.max(6, rollUpIcon.getIconWidth()) : 6;
				height = rollUpIcon != null? Math.max(6, rollUpIcon.getIconHeight()) : 6;
			}
			
			width += background == null? 0 : background.getWidth(this);
			height = background == null ? height : 
					(height > background.getHeight(this) ? height : background.getHeight(this));
		} else {
			if (!rolledUp) {
				width = rollDownIcon != null? Math.max(6, rollDownIcon.getIconWidth()) : 6;
				height = rollDownIcon != null? Math.max(6, rollDownIcon.getIconHeight()) : 6;
			} else {
				width = rollUpIcon != null? Math.max(6, rollUpIcon.getIconWidth()) : 6;
				height = rollUpIcon != null? Math.max(6, rollUpIcon.getIconHeight()) : 6;
			}
			
			width = background == null ? width : 
				(width > background.getWidth(this) ? width : background.getWidth(this));
			height += background == null ? 0 : background.getHeight(this);
		}
		return new Dimension(width, height);
	}
	
	public Point getMousePosition() {
		return current;
	}
	
	private Point getDialogPosition() {
		return p;
	}
	
	private MouseEvent getDragEvent() {
		return drag;
	}
	
	public void setButtonPopup(PPopupMenu popup) {
		buttonPopup = popup;
	}
	
	/**
	 * Reads the last drag event, so it needs a drag first; the event is converted into glass-pane
	 * coordinates and the pane is asked for the target under that point.
	 */
	public Component getDockingComponent(Component c) {
		if (c != null && c instanceof PGlassPane) {
			PGlassPane glassPane = (PGlassPane) c;
			MouseEvent me = drag;
			me = PGUIUtilities.convertMouseEvent((Component) me.getSource(), me, c);
			c = glassPane.getTarget(new MouseEvent(c, -1, me.getWhen(), 
					me.getModifiers(), me.getX(), me.getY(), me.getClickCount(), me.isPopupTrigger()));
		}
		return c;
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	/**
	 * Records the event and point it applied, so the timer and the release can skip moves already
	 * made.
	 */
	private void performDrag(MouseEvent e, Point p) {
		lastPerformedEvent = e;
		lastPerformedPoint = p;
		ToolBarDialog dialog = toolBar.getToolBarDialog();
		dialog.setLocation(p);
	}
	
	/**
	 * Timer tick. The dialog moves only when both the latest event and the computed position
	 * differ from the ones last applied.
	 */
	public void actionPerformed(ActionEvent e) {
		MouseEvent event = lastEvent;
		Point p = getDialogPosition();
		
		if (!event.equals(lastPerformedEvent) && !lastPerformedPoint.equals(p)) {
			performDrag(event, p);
		}
	}
	
	/**
	 * Subtracts the press offset from current, then converts the result to screen coordinates
	 * relative to the dialog. Example: current (40,15) with offset (5,3) gives (35,12) before
	 * conversion.
	 */
	private void recalculateLocation(ToolBarDialog dialog) {
		Component owner = dialog.getDialogParent();

		oldPoint = new Point(enteredX, enteredY);

		int x = current.x - oldPoint.x;
		int y = current.y - oldPoint.y;

		p = new Point(x, y);
		PGUIUtilities.convertPointToScreen(p, dialog);
		if (fromIn && (owner instanceof Frame)) {
			Rectangle r = owner.getBounds();
			Point o = r.getLocation();
			p.translate(o.x, o.y);
		}
	}

	/**
	 * Ignored unless the press began outside the background strip (see mousePressed).
	 */
	public void mouseDragged(MouseEvent e) {
		if (!pressed) {
		    return;
		}
		lastMouseEvent = e;
		drag = e;
		point = null;
		point1 = null;
		frameP = null;
		mp = null;
		// Any drag cancels the roll toggle that a docked press armed.
		if (mousePressed) {
			mousePressed = false;
		}
		if ((toolBarHolder != null) && (toolBar.getLine() != -1)) {
			x = toolBar.getX();
			y = toolBar.getY();
			eventX = e.getX();
			eventY = e.getY();
			point = new Point(x, y);
			// point1 is the toolbar location moved by the pointer's distance from the press
			// offset. Example: toolbar at (100,0), pressed at (3,4), dragged to (23,4) gives
			// (120,0).
			point1 = new Point(eventX + x - enteredX, eventY + y - enteredY);
			frameP = new Point(0, 0);
			PGUIUtilities.convertPointToScreen(frameP, this);
			// mp is the same target in screen coordinates, taken from the grip's screen origin.
			mp = new Point(eventX + frameP.x - enteredX, eventY + frameP.y - enteredY);
			if (PGUIUtilities.isLeftMouseButton(e) && !e.isPopupTrigger()) {
				ToolBarMoveManager manager = toolBarHolder.getMoveManager();
				if (manager != null) {
					manager.setShiftPressed(e.isShiftDown());
					manager.moveToolBar(toolBar, point, point1, mp);
				}
			}
			// The manager may have taken the toolbar off its line; later floating drags then need
			// the frame-origin correction.
			if ((toolBarHolder == null) || (toolBar.getLine() == -1)) {
				fromIn = true;
			}
		} else {
		    boolean ctrlShiftPressed = e.isShiftDown();
			ToolBarDialog dialog = toolBar.getToolBarDialog();
			if (dialog != null) {
				dialog.setShiftPressed(ctrlShiftPressed);
				// After the conversion, current becomes the new dialog screen position plus the
				// press offset.
				current = new Point(e.getPoint());
				PGUIUtilities.convertPoint(this, current.x, current.y, dialog);
				recalculateLocation(dialog);
				current.x = p.x + enteredX;
				current.y = p.y + enteredY;
				// After the first drag, later drags only record the event, and the timer applies
				// it.
				if (dragging) {
					lastEvent = e;
					return;
				}
				// The first drag starts the repeating timer and applies the position at once.
				timer = new Timer(50, this);
				timer.setRepeats(true);
				dragging = true;
				lastEvent = e;
				performDrag(lastEvent, p);
				timer.start();
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
		Image background = getBackgroundImage();
		// Horizontal when orientation is 0; the background strip is then on the right, otherwise
		// at the bottom.
		boolean b = (toolBar.getOrientation() != 0) ? false : true;

		// events over the background image area are ignored
		if ((background != null) && !(b ? e.getX() < getWidth() - background.getWidth(this)
					: e.getY() < getHeight() - background.getHeight(this))) {
			return;
		}
		
		lastMouseEvent = e;
		// The cursor depends on orientation, and floatable toolbars always get the same cursor
		// whatever the orientation.
		if (toolBar.getOrientation() == 0) {
			if (!toolBar.isFloatable()) {
				setCursor(Cursor.getPredefinedCursor(11));
			}
		} else if (!toolBar.isFloatable()) {
			setCursor(Cursor.getPredefinedCursor(9));
		}
		if (toolBar.isFloatable()) {
			setCursor(Cursor.getPredefinedCursor(13));
		}
		repaint();
	}

	public void mouseExited(MouseEvent e) {
		lastMouseEvent = e;
		repaint();
	}

	public void mouseMoved(MouseEvent e) {
		lastMouseEvent = e;
		
		Image background = getBackgroundImage();
		boolean b = (toolBar.getOrientation() != 0) ? false : true;

		// Over the background strip the default cursor is shown and nothing is repainted.
		if ((background != null) && !(b ? e.getX() < getWidth() - background.getWidth(this)
					: e.getY() < getHeight() - background.getHeight(this))) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		
		if (toolBar.getOrientation() == 0) {
			if (!toolBar.isFloatable()) {
				setCursor(Cursor.getPredefinedCursor(11));
			}
		} else if (!toolBar.isFloatable()) {
			setCursor(Cursor.getPredefinedCursor(9));
		}
		if (toolBar.isFloatable()) {
			setCursor(Cursor.getPredefinedCursor(13));
		}
		repaint();
	}

	public void mousePressed(MouseEvent e) {
		Image background = getBackgroundImage();
		boolean b = (toolBar.getOrientation() != 0) ? false : true;

		// A press inside the background strip leaves pressed false, which makes the following
		// drags no-ops.
		pressed = (background == null) || (b ? e.getX() < getWidth() - background.getWidth(this)
					: e.getY() < getHeight() - background.getHeight(this));

		if (!pressed) {
			return;
		}
		
		// With orientation 1, one coordinate is used for both offsets: x when rolled up, y
		// otherwise.
		if (toolBar.getOrientation() == 1) {
			enteredX = (toolBar.isRolledUp()) ? e.getX() : e.getY();
			enteredY = enteredX;
		} else {
			enteredX = e.getX();
			enteredY = e.getY();
		}
		lastMouseEvent = e;
		// Only a docked toolbar arms the roll toggle on release.
		if ((toolBar.getToolBarHolder() != null) && (toolBar.getLine() != -1)) {
			mousePressed = true;
		}
		// Popup triggers are checked on both press and release, since platforms report them on
		// either.
		if (e.isPopupTrigger() && (buttonPopup != null)) {
			buttonPopup.show(this, e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e) {
		pressed = false;
		Image background = getBackgroundImage();
		boolean b = (toolBar.getOrientation() != 0) ? false : true;

		// A release over the background stops the timer without a final move.
		if ((background != null) && !(b ? e.getX() < getWidth() - background.getWidth(this)
					: e.getY() < getHeight() - background.getHeight(this))) {
			if (dragging) {
				dragging = false;
				timer.stop();
				timer = null;
			}
			return;
		}
		
		lastMouseEvent = e;
		fromIn = false;
		if (dragging) {
			dragging = false;
			timer.stop();
			// Applies a final drag that the timer has not yet performed.
			if (lastEvent != lastPerformedEvent) {
				performDrag(lastEvent, getDialogPosition());
			}
			timer = null;
		}
		// Still set only when no drag happened after a docked press, so a plain click flips the
		// rolled-up state.
		if (mousePressed && !e.isPopupTrigger()) {
			mousePressed = false;
			if (toolBar.isRolledUp()) {
				toolBar.setRolledUp(false);
			} else {
				toolBar.setRolledUp(true);
			}
		}
		if (e.isPopupTrigger() && (buttonPopup != null)) {
			buttonPopup.show(this, e.getX(), e.getY());
		}
		
		current = null;
	}

	protected void paintComponent(Graphics g) {	
		int orientation = toolBar.getOrientation();
		
		boolean rolledUp = toolBar.isRolledUp();
		boolean horizontal = orientation == 0;
		
		Image background = getBackgroundImage();
		
		int bgWidth = horizontal && background != null ? background.getWidth(this) : 0;
		int bgHeight = !horizontal && background != null ? background.getHeight(this) : 0;
		
		// The grip area excludes the background strip, and the texture is clipped to it.
		int w = getWidth() - bgWidth;
		int h = getHeight() - bgHeight;
		
		Rectangle clip = g.getClipBounds();
		g.clipRect(0, 0, w, h);
		
		// Hover state comes from whether the last mouse event's point lies inside the grip, and it
		// picks which tile is drawn.
		if (lastMouseEvent == null) {
		    entered = false;
		} else {
			entered = contains(lastMouseEvent.getPoint());
		}
		
		if (!buffersCreated()) {
			createBuffers();
		}

		Image imageBuffer = entered ? enteredBuffer : exitedBuffer;
		
		if ((horizontal && !rolledUp) || (!horizontal && rolledUp)) {
			// Repeats the 6x6 tile over the grip; with w=14, tiles start at x 0, 6 and 12, and the
			// clip cuts the last one. The roll-up icon sits at the bottom-left.
			for (int y = 0; y < h; y += imageHeight) {
				for (int x = 0; x < w; x += imageWidth) {
					g.drawImage(imageBuffer, x, y, null);
				}
			}
			
			if (toolBar.isRollable() && rollUpIcon != null) {
				rollUpIcon.paintIcon(this, g, 0, h - rollUpIcon.getIconHeight());
			}
		} else {
			for (int x = 0; x < w; x += imageWidth) {
				for (int y = 0; y < h; y += imageHeight) {
					g.drawImage(imageBuffer, x, y, null);
				}
			}
			
			if (toolBar.isRollable() && rollDownIcon != null) {
				// The roll-down icon is aligned to the top-right corner.
				rollDownIcon.paintIcon(this, g, w - rollDownIcon.getIconWidth(), 0);
			}
		}
		
		if (background != null) {
			// Restores the caller's clip so the background can be drawn in the strip outside the
			// grip area.
			g.setClip(clip);

			switch (getBackgroundImageDrawStyle()) {
			case 3:
			    PGUIUtilities.drawCenteredImage(g, this, background,
			            horizontal ? w : 0, horizontal ? 0 : h,
			            horizontal ? bgWidth : getWidth(),
			                    horizontal ? getHeight() : bgHeight);
				break;
			case 4:
			    PGUIUtilities.drawTiledImage(g, this, background,
			            horizontal ? w : 0, horizontal ? 0 : h,
			            horizontal ? bgWidth : getWidth(),
			                    horizontal ? getHeight() : bgHeight);
				break;
			default:
				g.drawImage(background, horizontal ? w : 0, horizontal ? 0 : h, horizontal ? bgWidth
							: getWidth(), horizontal ? getHeight() : bgHeight, this);
			}
		}
	}

	public void setToolBarHolder(PToolBarHolder toolbarHolder) {
		toolBarHolder = toolbarHolder;
	}

	public void updateUI() {
		super.updateUI();
		// Keeps the previous background so bufferInvalid can compare it with the new UI color.
		oldBackgound = getBackground();
		setBackground(UIManager.getColor("ToolBar.moveButtonColor"));
		highlightColor = UIManager.getColor("Defaults.lightEdgeColor");
		highlightEnteredColor = UIManager.getColor("Defaults.shadowColor");
		shadowColor = UIManager.getColor("Defaults.shadowColor");
		shadowEnteredColor = UIManager.getColor("Defaults.lightEdgeColor");
		rollDownIcon = UIManager.getIcon("ToolBar.rolledDownIcon");
		rollUpIcon = UIManager.getIcon("ToolBar.rolledUpIcon");
		// The first call always clears, because the saved colors are still null.
		if (bufferInvalid()) {
			clearBuffers();
		}
	}

	/**
	 * Tiles can only be built once a peer exists, which is why creation is retried here and in
	 * paintComponent.
	 */
	public void addNotify() {
		super.addNotify();
		if (!buffersCreated()) {
			createBuffers();
		}
	}

	protected boolean buffersCreated() {
		return buffersCreated;
	}

	protected void clearBuffers() {
		enteredBuffer = null;
		exitedBuffer = null;
		buffersCreated = false;
	}

	protected void createBuffers() {
		// Without a peer, createImage cannot be used, so buffersCreated stays false and a later
		// call retries.
		if (getPeer() == null) {
			return;
		}
		enteredBuffer = createImage(imageWidth, imageHeight);
		exitedBuffer = createImage(imageWidth, imageHeight);
		Color color = getBackground();
		Graphics g1 = enteredBuffer.getGraphics();		
		g1.setColor(color);
		g1.fillRect(0, 0, imageWidth, imageHeight);
		g1.dispose();
		g1 = exitedBuffer.getGraphics();		
		g1.setColor(color);
		g1.fillRect(0, 0, imageWidth, imageHeight);
		g1.dispose();
		// Remembers the colors these tiles were painted with, for bufferInvalid.
		oldShadowColor = shadowColor;
		oldHighlightColor = highlightColor;
		oldHighlightEnteredColor = highlightEnteredColor;
		oldShadowEnteredColor = shadowEnteredColor;
		// drawHighlight reads entered, so it is forced to each state for one tile and then
		// restored.
		boolean b = entered;
		entered = true;
		paintBuffer(enteredBuffer, imageWidth, imageHeight);
		entered = false;
		paintBuffer(exitedBuffer, imageWidth, imageHeight);
		entered = b;
		buffersCreated = true;
	}

	protected void paintBuffer(Image image, int width, int height) {
		if (image == null) {
			return;
		}		
		Graphics g = image.getGraphics();
		try {
			// Dots every 3 pixels; a 6x6 tile gets dots at (0,0), (3,0), (0,3) and (3,3), so tiles
			// line up seamlessly.
			for (int y = 0; y < height; y += 3) {
				for (int x = 0; x < width; x += 3) {
					drawHighlight(g, x, y);
				}
			}			
		} finally {
			g.dispose();
		}
	}

	/**
	 * Any missing saved color counts as invalid, as does any change to the background or the four
	 * edge colors.
	 */
	protected boolean bufferInvalid() {
		if ((oldBackgound == null) || (oldShadowColor == null) || (oldHighlightColor == null)
				|| (oldHighlightEnteredColor == null) || (oldShadowEnteredColor == null)
				|| !oldShadowColor.equals(shadowColor) || !oldHighlightColor.equals(highlightColor)
				|| !oldHighlightEnteredColor.equals(highlightEnteredColor)
				|| !oldShadowEnteredColor.equals(shadowEnteredColor)
				|| !oldBackgound.equals(getBackground())) {
			return true;
		}
		return false;
	}
	
	/**
	 * True from a docked press until a drag or a release clears it.
	 */
	public boolean requestGlassPaneRelease() {
		return mousePressed;
	}
}
