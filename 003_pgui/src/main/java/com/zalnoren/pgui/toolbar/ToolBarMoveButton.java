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

/**
 * Grip at the leading edge of a PToolBar. Dragging it moves the toolbar within its holder line, or
 * moves its floating dialog. A plain press and release on a docked toolbar toggles the rolled
 * state. The dotted pattern is drawn from two cached tiles, one for the hovered state and one for
 * the normal state.
 */
public class ToolBarMoveButton extends PComponent implements MouseMotionListener, MouseListener, ActionListener {
    protected int imageWidth = 6;
    protected int imageHeight = 6;
    protected boolean buffersCreated = false;
    protected Image exitedBuffer;
    protected Image enteredBuffer;
    protected Color shadowColor;
    protected Color highlightColor;
    protected Color highlightEnteredColor;
    protected Color shadowEnteredColor;
    private Color oldShadowColor;
    private Color oldHighlightColor;
    private Color oldHighlightEnteredColor;
    private Color oldShadowEnteredColor;

    protected Icon rollDownIcon;
    protected Icon rollUpIcon;
    private Color oldBackgound;
    private boolean fromIn = false;

    private int enteredX;
    private int enteredY;

    private boolean dragging;
    private boolean entered;
    private boolean mousePressed;
    private Point oldPoint;
    private MouseEvent drag;
    private boolean pressed;
    protected PPopupMenu buttonPopup;
    protected Point current;
    protected PToolBar toolBar;
    protected PToolBarHolder toolBarHolder;
    private MouseEvent lastEvent;
    private MouseEvent lastPerformedEvent;
    private Point lastPerformedPoint;
    private MouseEvent lastMouseEvent;
    private Timer timer;
    private Point p;
    Point point = null, point1 = null, frameP = null, mp = null;
    int x = 0, y = 0, eventX = 0, eventY = 0;

    /**
     * Constructs a ToolBarMoveButton which is bound to the specified
     * <CODE>PToolBar</CODE>.
     *
     * @param tb PToolBar
     */
    public ToolBarMoveButton(PToolBar tb) {
        this.toolBar = tb;
        xp = new int[3];
        yp = new int[3];

        addMouseMotionListener(this);
        addMouseListener(this);
        updateUI();
    }

    /**
     * Handles the action of the timer.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        Point p = getDialogPosition();

        // Runs every 50 ms while a floating drag is active. It moves the dialog only when a newer
        // drag event has arrived and the computed position has changed, so bursts of drag events
        // collapse into at most one move per tick.
        if (!lastEvent.equals(lastPerformedEvent) && !lastPerformedPoint.equals(p)) {
            performDrag(lastEvent, p);
        }
    }

    /**
     * Adds the notification that this ToolBarMoveButton is now a
     * part of the displayable hierarchy of containers and components.
     * Here, this is done to create the buffers of the toolbar button.
     *
     * @see java.awt.Component#addNotify()
     */
    public void addNotify() {
        super.addNotify();

        if (!buffersCreated()) {
            createBuffers();
        }
    }

    /**
     * Checks if the buffers are invalid.
     */
    protected boolean bufferInvalid() {
        // True when any cached color is missing or differs from the current one. Either case means
        // the tiles show stale colors.
        return (oldBackgound == null) || (oldShadowColor == null) || (oldHighlightColor == null) ||
                (oldHighlightEnteredColor == null) || (oldShadowEnteredColor == null) ||
                !oldShadowColor.equals(shadowColor) || !oldHighlightColor.equals(highlightColor) ||
                !oldHighlightEnteredColor.equals(highlightEnteredColor) ||
                !oldShadowEnteredColor.equals(shadowEnteredColor) || !oldBackgound.equals(getBackground());
    }

    /**
     * A convenience routine that returns the state of the double buffer.
     * If the double buffer has been created buffersCreated is true.
     */
    protected boolean buffersCreated() {
        return buffersCreated;
    }

    /**
     * Clear the image buffers.
     */
    protected void clearBuffers() {
        exitedBuffer = null;
        enteredBuffer = null;
        buffersCreated = false;
    }

    /**
     * Creates buffer images and sets up the graphics and settings of this buffers.
     */
    protected void createBuffers() {
        // Without a peer, createImage cannot produce an image. Returning leaves buffersCreated
        // false, so addNotify or the next paint tries again.
        if (!isDisplayable()) {
            return;
        }

        enteredBuffer = createImage(imageWidth, imageHeight);
        exitedBuffer = createImage(imageWidth, imageHeight);

        Color color = getBackground();
        Graphics g = enteredBuffer.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, imageWidth, imageHeight);
        g.dispose();
        g = exitedBuffer.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, imageWidth, imageHeight);
        g.dispose();
        oldShadowColor = shadowColor;
        oldHighlightColor = highlightColor;
        oldHighlightEnteredColor = highlightEnteredColor;
        oldShadowEnteredColor = shadowEnteredColor;

        // Both tiles are painted by forcing entered to each state, because drawHighlight picks its
        // colors from that field. The caller's value is restored afterwards.
        boolean b = entered;
        entered = true;
        paintBuffer(enteredBuffer, imageWidth, imageHeight);
        entered = false;
        paintBuffer(exitedBuffer, imageWidth, imageHeight);
        entered = b;

        buffersCreated = true;
    }

    /**
     * Draws the highlight pattern.
     */
    protected void drawHighlight(Graphics g, int x, int y) {
        g.setColor(entered ? highlightEnteredColor : highlightColor);
        // A 0x0 drawRect paints one pixel. Each dot is a highlight pixel at (x,y) with a shadow
        // pixel at (x+1,y+1), and the two colors swap when the mouse is over the grip.
        g.drawRect(x, y, 0, 0);
        g.setColor(entered ? shadowEnteredColor : shadowColor);
        g.drawRect(x + 1, y + 1, 0, 0);
    }

    /**
     * Returns the current dialog position.
     */
    private Point getDialogPosition() {
        return p;
    }

    /**
     * Returns the <CODE>Component</CODE> from which
     * its <CODE>DragAndDrop</CODE> methods to be called.
     * Unless the parameter is a glass pane, the method returns its parameter.
     *
     * @return the <CODE>Component</CODE> from which its
     *         <CODE>DragAndDrop</CODE> methods to be called
     */
    public Component getDockingComponent(Component c) {
        // For a glass pane, the last drag is converted into the pane's coordinates, and the pane
        // resolves which component lies under the pointer.
        if ((c != null) && (c instanceof PGlassPane)) {
            PGlassPane gp = (PGlassPane) c;
            MouseEvent toolEvent = PGUIUtilities.convertMouseEvent((Component) drag.getSource(),
                    drag, c);
            int id = -1;

            Component toReturn = c;
            toReturn = gp.getTarget(new MouseEvent(c, id, toolEvent.getWhen(),
                    toolEvent.getModifiers(), toolEvent.getX(),
                    toolEvent.getY(), toolEvent.getClickCount(),
                    toolEvent.isPopupTrigger()));

            return toReturn;
        }

        return c;
    }

    /**
     * Returns the last event that handles the dragging of the window.
     */
    private MouseEvent getDragEvent() {
        return drag;
    }

    /**
     * Returns the mouse position of the last
     * mouse event performed on PToolbarButton object.
     *
     * @return the mouse position
     */
    public Point getMousePosition() {
        return current;
    }

    /**
     * Returns ToolBarMoveButton's preferred size.
     *
     * @see PComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Horizontal (orientation 0): at least 6x6, grown to the roll icon, then the background
        // image width is added and the height is the larger of the two. Example: icon 10x8 and
        // image 16x20 give 26x20. Vertical does the same along the other axis.
        boolean rolledUp = (toolBar.isRollable() && toolBar.isRolledUp());
        Image image = getBackgroundImage();
        int width, height;

        if (toolBar.getOrientation() == HORIZONTAL) {
            width = 6;
            height = 6;

            if (rolledUp) {
                if (rollDownIcon != null) {
                    width = Math.max(width, rollDownIcon.getIconWidth());
                    height = Math.max(height, rollDownIcon.getIconHeight());
                }

            } else {
                if (rollUpIcon != null) {
                    width = Math.max(width, rollUpIcon.getIconWidth());
                    height = Math.max(height, rollUpIcon.getIconHeight());
                }
            }

            width += (image == null ? 0 : image.getWidth(this));
            height = (image == null ? height : (height > image.getHeight(this) ? height
                    : image.getHeight(this)));
        } else {
            width = 6;
            height = 6;

            // The icon choice is inverted compared with the horizontal branch, matching
            // paintComponent: rollUpIcon is used when horizontal and unrolled, or vertical and
            // rolled up.
            if (!rolledUp) {
                if (rollDownIcon != null) {
                    width = Math.max(width, rollDownIcon.getIconWidth());
                    height = Math.max(height, rollDownIcon.getIconHeight());
                }

            } else {
                if (rollUpIcon != null) {
                    width = Math.max(width, rollUpIcon.getIconWidth());
                    height = Math.max(height, rollUpIcon.getIconHeight());
                }
            }

            width = image == null ? width : (width > image.getWidth(this) ? width
                    : image.getWidth(this));
            height += (image == null ? 0 : image.getHeight(this));
        }

        return new Dimension(width, height);
    }

    /**
     * Called when mouse button is pressed and released.
     * 
     * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Handles the dragging of the toolbar button.
     *
     * @param e MouseEvent
     */
    public void mouseDragged(MouseEvent e) {
        // Only drags that began with an accepted press, one outside the background image strip,
        // move anything.
        if (!pressed)
            return;

        lastMouseEvent = e;
        drag = e;

        // dispose moving
        point = null; point1 = null; frameP = null; mp = null;

        // Any drag cancels the pending roll toggle that mousePressed armed.
        if (mousePressed) {
            mousePressed = false;
        }

        if (toolBarHolder != null && toolBar.getLine() != -1) {
            x = toolBar.getX(); y = toolBar.getY();
            eventX = e.getX(); eventY = e.getY();
            point = new Point(x, y);
            // New toolbar origin, keeping the grab offset. Example: toolbar at (100,20), grabbed
            // at (3,4), pointer now at (13,4) gives (110,20).
            point1 = new Point(eventX + x - enteredX, eventY + y - enteredY);

            // starting direct move
            frameP = new Point(0, 0);
            PGUIUtilities.convertPointToScreen(frameP, this);
            // Screen position of the grip's top-left corner, after removing the grab offset.
            mp = new Point(eventX + frameP.x - enteredX, eventY + frameP.y - enteredY);
            boolean sb = PGUIUtilities.isLeftMouseButton(e) && (!e.isPopupTrigger());

            if (sb) {
                ToolBarMoveManager tbm = toolBarHolder.getMoveManager();

                if (tbm != null) {
                    tbm.setShiftPressed(e.isShiftDown());
                    tbm.moveToolBar(toolBar, point, point1, mp);
                }
            }

            // ending direct move

            if (toolBarHolder == null || toolBar.getLine() == -1) {
                fromIn = true;
            }
        } else {
            ToolBarDialog toolBarDialog = toolBar.getToolBarDialog();

            if (toolBarDialog != null) {
                toolBarDialog.setShiftPressed(e.isShiftDown());
                current = new Point(e.getPoint());
                PGUIUtilities.convertPoint(this, current.x, current.y, toolBarDialog);
                recalculateLocation(toolBarDialog);
                // Pointer position rebuilt from the dialog's screen position plus the grab offset.
                current.x = p.x + enteredX;
                current.y = p.y + enteredY;
                // The first drag event moves the dialog at once and starts the repeating timer.
                // Later events only record the newest event for the timer to apply.
                if (dragging) {
                    this.lastEvent = e;
                } else {
                    timer = new Timer(50, this);
                    timer.setRepeats(true);
                    dragging = true;
                    lastEvent = e;
                    performDrag(lastEvent, p);
                    timer.start();
                }
            }
        }
    }

    /**
     * Handles the mouseEntered event.
     * If mouse cursor passed through background image mouseEntered method is not executed.
     *
     * @param e MouseEvent
     */
    public void mouseEntered(MouseEvent e) {
        Image backgroundImage = getBackgroundImage();
        boolean hor = (toolBar.getOrientation() == HORIZONTAL) ? true : false;

        // Events inside the background image strip are ignored. That strip is the trailing part of
        // the grip: the right side when horizontal, the bottom when vertical.
        if ((backgroundImage != null) && ((hor && (e.getX() >= getWidth() - backgroundImage.getWidth(this))) || (!hor && (e.getY() >= getHeight() - backgroundImage.getHeight(this)))))
            return;

        this.lastMouseEvent = e;

        // A non-floatable toolbar gets a resize cursor along its axis, and a floatable one gets
        // the move cursor.
        if (toolBar.getOrientation() == HORIZONTAL) {
            if (!toolBar.isFloatable()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            }
        } else {
            if (!toolBar.isFloatable()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }
        }

        if (toolBar.isFloatable()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }

        repaint();
    }

    /**
     * Handles the mouseExited - repaints the component.
     *
     * @param e MouseEvent
     */
    public void mouseExited(MouseEvent e) {
        this.lastMouseEvent = e;
        repaint();
    }

    /**
     * Handles the mouseMoved event.
     * If mouse cursor passed through background image cursor is
     * reset to <CODE>Cursor.DEFAULT_CURSOR</CODE> type.
     *
     * @param e MouseEvent
     */
    public void mouseMoved(MouseEvent e) {
        this.lastMouseEvent = e;
        Image backgroundImage = getBackgroundImage();
        boolean hor = (toolBar.getOrientation() == HORIZONTAL) ? true : false;

        if ((backgroundImage != null) && ((hor && (e.getX() >= getWidth() - backgroundImage.getWidth(this))) || (!hor && (e.getY() >= getHeight() - backgroundImage.getHeight(this))))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        if (toolBar.getOrientation() == HORIZONTAL) {
            if (!toolBar.isFloatable()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            }
        } else {
            if (!toolBar.isFloatable()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }
        }

        if (toolBar.isFloatable()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }

        repaint();
    }

    /**
     * Handles the mousePressed action - if background image is specified and mouse event
     * derive inside of background image area, method is not executed, otherwise checks
     * if the event is popup trigger and shows the popup menu if there is such.
     *
     * @param e MouseEvent
     */
    public void mousePressed(MouseEvent e) {
        Image backgroundImage = getBackgroundImage();
        boolean hor = (toolBar.getOrientation() == HORIZONTAL) ? true : false;
        // A press counts only when there is no background image, or when it lands before the image
        // strip.
        pressed = ((backgroundImage != null) && ((hor && (e.getX() < getWidth() - backgroundImage.getWidth(this))) || (!hor && (e.getY() < getHeight() - backgroundImage.getHeight(this))))) || backgroundImage == null;

        if (pressed) {
            // When vertical, both offsets take one coordinate: X when rolled up, Y otherwise.
            if (toolBar.getOrientation() == VERTICAL) {
                enteredX = toolBar.isRolledUp() ? e.getX() : e.getY();
                enteredY = enteredX;
            } else {
                enteredX = e.getX();
                enteredY = e.getY();
            }

            this.lastMouseEvent = e;

            // A roll toggle is armed only for a toolbar docked in a holder line.
            if (toolBar.getToolBarHolder() != null && toolBar.getLine() != -1) {
                mousePressed = true;
            }

            // The popup is checked on both press and release, because platforms differ on which of
            // the two events is the popup trigger.
            if (e.isPopupTrigger() && buttonPopup != null) {
                buttonPopup.show(this, e.getX(), e.getY());
            }
        }
    }

    /**
     * Handles the mouseReleased event; finishes a running drag and stops the timer;
     * toggles the rolled state if the button has been pressed;
     * handles the triggered popup menu if such.
     *
     * @param e MouseEvent
     */
    public void mouseReleased(MouseEvent e) {
        // Cleared before the image check, so even a release over the image ends drag eligibility.
        pressed = false;
        Image backgroundImage = getBackgroundImage();
        boolean hor = (toolBar.getOrientation() == HORIZONTAL) ? true : false;

        if ((backgroundImage != null) && ((hor && (e.getX() >= getWidth() - backgroundImage.getWidth(this))) || (!hor && (e.getY() >= getHeight() - backgroundImage.getHeight(this))))) {
            if (dragging) {
                dragging = false;
                timer.stop();
                timer = null;
            }
            return;
        }

        this.lastMouseEvent = e;
        fromIn = false;

        if (dragging) {
            dragging = false;
            timer.stop();

            // Applies the last drag position that the timer had not yet applied, so the dialog
            // ends where the pointer was released.
            if (lastEvent != lastPerformedEvent) {
                performDrag(lastEvent, getDialogPosition());
            }

            timer = null;
        }

        if (mousePressed && !e.isPopupTrigger()) {
            mousePressed = false;
            toolBar.setRolledUp(!toolBar.isRolledUp());
        }

        if (e.isPopupTrigger() && buttonPopup != null) {
            buttonPopup.show(this, e.getX(), e.getY());
        }

        // getMousePosition returns null outside a floating drag.
        current = null;
    }

    /**
     * This method paints the images to the buffers.
     */
    protected void paintBuffer(Image image, int width, int height) {
        if (image == null)
            return;

        Graphics g = image.getGraphics();

        try {
            // Dots every 3 pixels. With the 6x6 tile this gives four dot pairs, at (0,0), (3,0),
            // (0,3) and (3,3).
            for(int i = 0; i < height; i += 3)
              for(int j = 0; j < width; j += 3)
                drawHighlight(g, j, i);

        } finally {
            // Disposed in finally, because every call to getGraphics creates a new context.
            g.dispose();
        }
    }

    /**
     * This method paints the button.
     * Paints buttons rollable images by given orientation & rollState.
     *
     * @param g Graphics
     */
    protected void paintComponent(Graphics g) {
        boolean rolledUp = toolBar.isRolledUp();
        boolean hor = toolBar.getOrientation() == HORIZONTAL;
        Image image = getBackgroundImage();
        int iW = hor && image != null ? image.getWidth(this) : 0;
        int iH = !hor && image != null ? image.getHeight(this) : 0;
        // The pattern area excludes the image strip. The clip keeps the tiles off the strip, and
        // the original clip is restored at the image step.
        int w = getWidth() - iW;
        int h = getHeight() - iH;

        Rectangle r = g.getClipBounds();
        g.clipRect(0, 0, w, h);

        // Hover is derived from the last recorded event. An exit event lies outside the bounds, so
        // contains returns false and the normal tile is used.
        if (lastMouseEvent == null) {
            entered = false;
        } else {
            entered = contains(lastMouseEvent.getPoint());
        }

        if (!buffersCreated()) {
            createBuffers();
        }

        Image buffer = entered ? enteredBuffer : exitedBuffer;

        if (hor && !rolledUp || !hor && rolledUp) {
            for(int xx = 0; xx < w; xx += imageWidth) {
                for(int yy = 0; yy < h; yy += imageHeight) {
                    g.drawImage(buffer, xx, yy, null);
                }
            }

            if (toolBar.isRollable() && rollUpIcon != null) {
                // The roll-up icon sits at the bottom-left of the pattern area, and the roll-down
                // icon at the top-right.
                rollUpIcon.paintIcon(this, g, 0, h - rollUpIcon.getIconHeight());
            }
        } else {
            for(int xx = 0; xx < w; xx += imageWidth) {
                for(int yy = 0; yy < h; yy += imageHeight) {
                    g.drawImage(buffer, xx, yy, null);
                }
            }

            if (toolBar.isRollable() && rollDownIcon != null) {
                rollDownIcon.paintIcon(this, g, w - rollDownIcon.getIconWidth(), 0);
            }
        }

        if (image != null) {
            g.setClip(r);

            // IMAGE_CENTERED centers the image in the strip and IMAGE_TILED tiles it. Any other
            // style stretches the image to fill the strip.
            switch(getBackgroundImageDrawStyle()) {
                case IMAGE_CENTERED:
                    PGUIUtilities.drawCenteredImage(g, this, image, hor ? w : 0, !hor ? h : 0, hor ? iW : getWidth(), !hor ? iH : getHeight());
                    break;

                case IMAGE_TILED:
                    PGUIUtilities.drawTiledImage(g, this, image, hor ? w : 0, !hor ? h : 0, hor ? iW : getWidth(), !hor ? iH : getHeight());
                    break;

                default:
                    g.drawImage(image, hor ? w : 0, !hor ? h : 0, hor ? iW : getWidth(), !hor ? iH : getHeight(), this);
            }
        }
    }

    private void performDrag(MouseEvent e, Point point) {
        this.lastPerformedEvent = e;
        this.lastPerformedPoint = point;
        toolBar.getToolBarDialog().setLocation(point);
    }

    private void recalculateLocation(ToolBarDialog td) {
        Component toReturn = td.getDialogParent();
        Point previousBounds = new Point(enteredX, enteredY);
        oldPoint = previousBounds;

        // Dialog origin is the pointer minus the grab offset, converted to screen coordinates.
        // When fromIn is set and the parent is a Frame, the frame location is added as well.
        int x = current.x - previousBounds.x;
        int y = current.y - previousBounds.y;
        p = new Point(x, y);
        PGUIUtilities.convertPointToScreen(p, td);

        if (fromIn && toReturn instanceof Frame) {
            Point c = toReturn.getBounds().getLocation();
            p.translate(c.x, c.y);
        }
    }

    public boolean requestGlassPaneRelease() {
        // True while a press on a docked toolbar has not yet become a drag.
        return mousePressed;
    }

    /**
     * Sets the popup menu.
     *
     * @param buttonPopup the <CODE>PPopupMenu</CODE>
     *        associated to this <CODE>PToolbarButton</CODE> object
     */
    public void setButtonPopup(PPopupMenu buttonPopup) {
        this.buttonPopup = buttonPopup;
    }

    /**
     * Sets the toolbar holder.
     *
     * @param tbh PToolBarHolder
     */
    public void setToolBarHolder(PToolBarHolder tbh) {
        this.toolBarHolder = tbh;
    }

    /**
     * Updates the ui on theme change.
     */
    public void updateUI() {
        super.updateUI();
        // Captured before the new background is set, so bufferInvalid compares the previous
        // background with the new one.
        this.oldBackgound = getBackground();
        setBackground(UIManager.getColor("ToolBar.moveButtonColor"));
        highlightColor = UIManager.getColor("Defaults.lightEdgeColor");
        highlightEnteredColor = UIManager.getColor("Defaults.shadowColor");
        shadowColor = UIManager.getColor("Defaults.shadowColor");
        shadowEnteredColor = UIManager.getColor("Defaults.lightEdgeColor");

        rollDownIcon = UIManager.getIcon("ToolBar.rolledDownIcon");
        rollUpIcon = UIManager.getIcon("ToolBar.rolledUpIcon");
        // Tiles are dropped only when the colors changed. paintComponent rebuilds them on demand.
        if (bufferInvalid()) {
            clearBuffers();
        }
    }

    int[] xp;
    int[] yp;
}
