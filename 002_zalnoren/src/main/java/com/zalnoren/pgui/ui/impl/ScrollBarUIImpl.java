/*
 * Draws a scroll bar and turns mouse input on it into value changes, and also serves as the scroll
 * bar's layout manager. installUI reads the theme defaults, adds two arrow buttons, then attaches
 * listeners; uninstallUI undoes those steps in reverse order. Layout puts the decrease button at
 * the top or left and the increase button at the bottom or right, makes the track the gap between
 * them, and derives the thumb from the model's value, extent and range. Track presses and drags,
 * arrow-button presses and a repeating timer all change the value through scrollByBlock and
 * scrollByUnit. The thumb and track rectangles, the highlight state and the drag flag are shared
 * by the listeners, the layout code and the painting code.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.BoundaryModel;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.PArrowButton;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.ScrollBarUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An implementation of the ScrollBarUI.
 *
 */
public class ScrollBarUIImpl
    extends ComponentUIImpl
    implements ScrollBarUI, LayoutManager, PGUIConstants {

    /**
     * Image drawing styles default to 3 and are replaced by installDefaults only when the matching
     * background image is configured.
     */
    protected int horThumbDS = 3;
    protected int horTrackDS = 3;
    protected int verThumbDS = 3;
    protected int verTrackDS = 3;

    /**
     * Clamp the thumb length in evaluateThumbLocation; the maximum height or width is also used
     * when the range is empty.
     */
    protected Dimension minimumThumbSize;
    protected Dimension maximumThumbSize;

    protected Color thumbColor;
    protected Color trackColor;
    protected Color trackHighlightColor;

    protected PScrollBar scrollbar;
    protected PButton incrButton;
    protected PButton decrButton;
    /**
     * True only while a press that began on the thumb is being dragged; mouseDragged moves the
     * thumb only in this state.
     */
    protected boolean isDragging;

    protected TrackListener trackListener;
    protected ArrowButtonListener buttonListener;
    protected ModelListener modelListener;
    /**
     * Both rectangles are taken in installDefaults and returned to Recycler in uninstallDefaults,
     * so they must not be used after uninstall.
     */
    protected Rectangle thumbRect;
    protected Rectangle trackRect;
    /**
     * Tells paintTrack which side of the thumb to tint. scrollByBlock sets it and mouseReleased
     * resets it.
     */
    protected int trackHighlight;

    protected static final int NO_HIGHLIGHT = 0;
    protected static final int DECREASE_HIGHLIGHT = 1;
    protected static final int INCREASE_HIGHLIGHT = 2;

    protected PropertyChangeListener propertyChangeListener;

    protected ScrollListener scrollListener;

    /**
     * Repeats the last arrow or track scroll while the mouse is held. installListeners sets a
     * first delay of 300 ms and repeats every scrollSpeedThrottle ms after that.
     */
    protected com.zalnoren.pgui.Timer scrollTimer;
    private static final int scrollSpeedThrottle = 60; // delay in milli seconds

    protected Image horThumbBI;
    protected Image horTrackBI;
    protected Image verThumbBI;
    protected Image verTrackBI;

    private Border thumbBorder;
    private Border trackBorder;
    /**
     * Thumb border insets, cached once in installDefaults (zero insets when there is no border) so
     * paintThumb2 does not have to fetch them on each paint.
     */
    private Insets tbInsets;

    /**
     * Moves the thumb whenever the model changes, so every setValue call ends up updating
     * thumbRect.
     */
    protected class ModelListener
	implements ChangeListener {

	public void stateChanged(ChangeEvent event) {
	    evaluateThumbLocation(scrollbar);
	}  

    } // end of class ModelListener

    /**
     * Handles presses, releases and drags over the scroll bar body. It is static and reaches the
     * UI through the instance passed to its constructor.
     */
    protected static class TrackListener
	extends MouseAdapter
	implements MouseMotionListener {

	/**
	 * Distance along the scroll axis from the thumb's leading edge to the press point. It keeps
	 * the thumb at the same spot under the cursor while dragging.
	 */
	protected transient int offset;
	protected transient int currentMouseX;
	protected transient int currentMouseY;

	/**
	 * Ends any drag or block auto-scroll. Repainting first clears the tint left by the last block
	 * scroll before the highlight is reset.
	 */
	public void mouseReleased(MouseEvent event) {

	    if (!scrollBarUI.scrollbar.isEnabled()) {
		return;
	    }

	    if (scrollBarUI.trackHighlight != NO_HIGHLIGHT) {
		scrollBarUI.scrollbar.repaint(scrollBarUI.trackRect.x, 
					      scrollBarUI.trackRect.y, 
					      scrollBarUI.trackRect.width, 
					      scrollBarUI.trackRect.height);
	    }

	    scrollBarUI.trackHighlight = NO_HIGHLIGHT;
	    scrollBarUI.isDragging = false;
	    offset = 0;
	    scrollBarUI.scrollTimer.stop();
	    scrollBarUI.scrollbar.setValueIsAdjusting(false);
	}

	/**
	 * A press on the thumb starts a drag. A press elsewhere scrolls one block toward the press
	 * point and starts the timer to repeat that block scroll.
	 */
	public void mousePressed(MouseEvent event) {
	    int blockDirection;
	    int blockStart = 0;
	    int thumbStart = 0;

	    if (!scrollBarUI.scrollbar.isEnabled()) {
		return;
	    }

	    scrollBarUI.scrollbar.setValueIsAdjusting(true);
	    currentMouseX = event.getX();
	    currentMouseY = event.getY();

	    // For example, on a horizontal bar with the thumb at x=40 and a press at x=47, offset is
	    // 7.
	    if (scrollBarUI.thumbRect.contains(currentMouseX, currentMouseY)) {
		// orientation 0 is horizontal
		offset = scrollBarUI.scrollbar.getOrientation() == 0 ?
		    currentMouseX - scrollBarUI.thumbRect.x :
		    currentMouseY - scrollBarUI.thumbRect.y;
		scrollBarUI.isDragging = true;
		return;
	    } 

	    scrollBarUI.isDragging = false;
	    Dimension size = scrollBarUI.scrollbar.getSize();
	 
	    // With no visible thumb, the bar's midpoint stands in for the thumb position, so a press
	    // before the midpoint scrolls back.
	    if (scrollBarUI.thumbRect.isEmpty()) {
		blockStart = 
		    scrollBarUI.scrollbar.getOrientation() == 0 ?
		    size.width / 2 : size.height / 2;
	    } else {
		thumbStart = 
		    scrollBarUI.scrollbar.getOrientation() == 0 ?
		    scrollBarUI.thumbRect.x : scrollBarUI.thumbRect.y;
	    }

	    // A press at or beyond the thumb's leading edge counts as forward. For example, a vertical
	    // thumb at y=50 gives -1 for a press at y=20 and +1 for a press at y=80.
	    blockDirection = 1;

	    switch (scrollBarUI.scrollbar.getOrientation()) {
		case 0: // horizontal
		    if (scrollBarUI.thumbRect.isEmpty()) {
			blockDirection = 
			    currentMouseX < blockStart ? -1 : 1;
		    } else {
			blockDirection = 
			    currentMouseX < thumbStart ? -1 : 1;
		    }
		    break;

		case 1: // vertical
		    if (scrollBarUI.thumbRect.isEmpty()) {
			blockDirection =
			    currentMouseY < blockStart ? -1 : 1;
		    } else {
			blockDirection =
			    currentMouseY < thumbStart ? -1 : 1;
		    }
		    break;
	    }

	    scrollBarUI.scrollByBlock(blockDirection);

	    // Auto-repeat starts only if the thumb has not yet reached the press point;
	    // ScrollListener.shouldScroll stops it once it does.
	    if (!scrollBarUI.thumbRect.contains(currentMouseX, currentMouseY)) {
		scrollBarUI.scrollTimer.stop();
		scrollBarUI.scrollListener.setDirection(blockDirection);
		scrollBarUI.scrollListener.setScrollByBlock(true);
		scrollBarUI.scrollTimer.start();
	    } 
	}

	/**
	 * Converts the dragged thumb position to a model value. Drags that did not start on the thumb
	 * are ignored.
	 */
	public void mouseDragged(MouseEvent event) {
	    if (!scrollBarUI.scrollbar.isEnabled()) {
		return;
	    }

	    float trackSize;
	    int thumbPosition;
	    
	    BoundaryModel model = scrollBarUI.scrollbar.getModel();

	    if (scrollBarUI.isDragging == true) {
		int trackLength;
		int trackStart;

		if (scrollBarUI.scrollbar.getOrientation() == 1) {

		    // trackStart is the first pixel after the decrease button. trackLength is the largest
		    // allowed thumb top: the increase button's top minus the thumb height.
		    trackStart =  
			scrollBarUI.decrButton.getY() + 
			scrollBarUI.decrButton.getHeight();
		    
		    trackLength =
			scrollBarUI.incrButton.getY() - 
			scrollBarUI.thumbRect.height;

		    // Clamps the cursor position, less the press offset, to the range
		    // trackStart..trackLength so the thumb cannot slide over either button.
		    thumbPosition = 
			Math.min(trackLength, 
				 Math.max(trackStart, event.getY() - offset));
		    scrollBarUI.setThumbBounds(scrollBarUI.thumbRect.x, 
					       thumbPosition, 
					       scrollBarUI.thumbRect.width, 
					       scrollBarUI.thumbRect.height);
		    trackSize = scrollBarUI.trackRect.height;

		} else {
		    trackStart = 
			scrollBarUI.decrButton.getX() + 
			scrollBarUI.decrButton.getWidth();

		    trackLength =
			scrollBarUI.incrButton.getX() - 
			scrollBarUI.thumbRect.width;
		    thumbPosition = 
			Math.min(trackLength, 
				 Math.max(trackStart, event.getX() - offset)); 
		    scrollBarUI.setThumbBounds(thumbPosition, 
					       scrollBarUI.thumbRect.y, 
					       scrollBarUI.thumbRect.width, 
					       scrollBarUI.thumbRect.height);
		    trackSize = scrollBarUI.trackRect.width;
		}

		// At the far end, the value is set straight to max - extent, so rounding cannot leave the
		// bar short of its last value.
		if (thumbPosition == trackLength) {
		    scrollBarUI.scrollbar.setValue(model.getMax() - 
						   model.getExtent());
		    return;
		}

		// Maps the thumb's pixel position onto 0..(max - extent - min) and rounds it. For example,
		// with trackStart 16, trackLength 116, position 66, min 0, max 100 and extent 20, this
		// gives 0.5 * 80 = 40, so the value becomes 40.
		thumbPosition = 
		    (int) (0.5 + ((float)(thumbPosition - trackStart) /
				  (trackLength - trackStart)) *
			   (((float)(model.getMax() - model.getExtent()) -
			     model.getMin())));

		scrollBarUI.scrollbar.setValue(thumbPosition + 
					       model.getMin());
		return;
	    }
	}

	public void mouseMoved(MouseEvent event) {
	}

	protected TrackListener(ScrollBarUIImpl scrollBarUI) {
	    this.scrollBarUI = scrollBarUI;
	}

	private ScrollBarUIImpl scrollBarUI;

    } // end of class TrackListener

    /**
     * Listens to both arrow buttons' models. A button scrolls one unit while it is armed and
     * pressed, and holding it lets the timer repeat the scroll.
     */
    protected class ArrowButtonListener
	implements ChangeListener {

	public void stateChanged(ChangeEvent event) {
	    if (!scrollbar.isEnabled()) {
		return;
	    }

	    // The increase button scrolls forward (+1); any other source, that is, the decrease
	    // button, scrolls back (-1).
	    int direction = 
		((ButtonModel) event.getSource()).getOwner() ==
		incrButton ? 1 : -1;

	    // The scroll happens once right away. The timer is stopped before it is restarted so its
	    // initial delay counts from this press.
	    if (((ButtonModel) event.getSource()).isArmed() && 
		((ButtonModel) event.getSource()).isPressed()) {

		scrollByUnit(direction);
		scrollTimer.stop();
		
		scrollListener.setDirection(direction);
		scrollListener.setScrollByBlock(false);
		scrollTimer.start();
	    } else {
		// Releasing the button or moving off it ends both the repeat and the adjusting state.
		scrollTimer.stop();
		scrollbar.setValueIsAdjusting(false);
	    }
	}

    } // end of class ArrowButtonListener

    /**
     * Timer callback that repeats one block or unit step in the stored direction. It stops its own
     * timer once further scrolling would make no progress.
     */
    protected class ScrollListener 
	implements ActionListener {

	int direction = 1;
	boolean useBlockIncrement;

	public ScrollListener() {
	    direction = 1;
	    useBlockIncrement = false;
	}

	public ScrollListener(int direction, boolean useBlockIncrement) {
	    this.direction = direction;
	    this.useBlockIncrement = useBlockIncrement;
	}

	public void setDirection(int direction) {
	    this.direction = direction;
	}

	public void setScrollByBlock(boolean b) {
	    useBlockIncrement = b;
	}

	/**
	 * In block mode, stops when the thumb has reached the last press point recorded by the track
	 * listener. In unit mode, stops when the value is at the end of its range in the current
	 * direction.
	 */
	private boolean shouldScroll(boolean block) {
	    if (block) { 
		if (scrollbar.getOrientation() == 1) {
		    if (direction > 0) { 
			// Moving forward, stop once the thumb's far edge is at or past the press point. Moving
			// back, stop once the thumb's leading edge is at or before it.
			if ((thumbRect.y + thumbRect.height) >= 
			    trackListener.currentMouseY) {
			    return false;
			}
		    } else if (thumbRect.y <=
			       trackListener.currentMouseY) {
			return false;
		    } 
		} else {
		    if (direction > 0) { 
			if ((thumbRect.x + thumbRect.width) >= 
			    trackListener.currentMouseX) {
			    return false;
			}
		    } else if (thumbRect.x <=
			       trackListener.currentMouseX) {
			return false;
		    }
		}

	    } else {
		// For example, with maximum 100 and visible amount 20, forward unit scrolling stops once
		// the value reaches 80.
		if (direction > 0 && 
		    scrollbar.getValue() +
		    scrollbar.getVisibleAmount() >= scrollbar.getMaximum()) {
		    return false;
		} else if (direction < 0 && 
			   scrollbar.getValue() <= scrollbar.getMinimum()) {
		    return false;
		}
	    }
	    return true;
	}

	/**
	 * The step is taken before the check, so each tick moves at least once. The event source is
	 * the timer that fired, which is stopped directly.
	 */
	public void actionPerformed(ActionEvent event) {
	    if (useBlockIncrement) {
		scrollByBlock(direction);
	    } else {
		scrollByUnit(direction);
	    }

	    if (!shouldScroll(useBlockIncrement)) {
		com.zalnoren.pgui.Timer t = 
		    (com.zalnoren.pgui.Timer) event.getSource();
		t.stop();
	    }
	}

    } // end of class ScrollListener

    /**
     * Keeps the listeners and arrow directions in step with changes to the scroll bar's model or
     * orientation.
     */
    public class PropertyChangeHandler 
	implements PropertyChangeListener {

	public void propertyChange(PropertyChangeEvent event) {
	    String propertyName = event.getPropertyName();

	    if (propertyName.equals("model")) {
		BoundaryModel oldModel = (BoundaryModel) event.getOldValue();
		BoundaryModel newModel = (BoundaryModel) event.getNewValue();

		// Moves modelListener from the old model to the new one so thumb updates follow the model
		// now in use.
		oldModel.removeChangeListener(modelListener);
		newModel.addChangeListener(modelListener);

		scrollbar.repaint();
		scrollbar.revalidate();

	    } else if (propertyName.equals("orientation")) {
		// Orientation 0 points the arrows east (3) and west (7); any other value points them south
		// (5) and north (1), matching installComponents.
		Integer newVal = 
		    (Integer) event.getNewValue();
		
		// directions: 1 north, 3 east, 5 south, 7 west
		if (incrButton instanceof PArrowButton) {
		    if (newVal.intValue() == 0) {
			(((PArrowButton) incrButton)).setDirection(3);
		    } else {
			(((PArrowButton) incrButton)).setDirection(5);
		    }
		}

		if (decrButton instanceof PArrowButton) {
		    if (newVal.intValue() == 0) {
			(((PArrowButton) decrButton)).setDirection(7);
		    } else {
			(((PArrowButton) decrButton)).setDirection(1);
		    }
		}
	    }
	}

    } // end of class PropertyChangeHandler

    /**
     * Returns a new instance on each call, because the delegate keeps per-scroll-bar state such as
     * the buttons, rectangles and timer.
     */
    public static ComponentUI createUI(PComponent scrollBar) {
	return new ScrollBarUIImpl();
    }

    protected void configureScrollBarColors() {
	thumbColor = UIManager.getColor("ScrollBar.thumb");
	trackColor = UIManager.getColor("ScrollBar.track");
	trackHighlightColor = UIManager.getColor("ScrollBar.trackHighlight");
    }

    /**
     * The order matters: installComponents creates the buttons that installListeners then attaches
     * buttonListener to.
     */
    public void installUI(PComponent component) {
	scrollbar = (PScrollBar) component;

	installDefaults(component);
	installComponents(component);
	installListeners(component);
	installKeyboardActions(component);
    }

    /**
     * Runs in reverse install order, so the listeners are detached before the buttons and
     * rectangles they use are released.
     */
    public void uninstallUI(PComponent component) {
	uninstallKeyboardActions(component);
	uninstallListeners(component);
	uninstallComponents(component);
	uninstallDefaults(component);

	scrollbar = null;
    }

    /**
     * Reads colors, sizes, borders and images for the scroll bar from UIManager and sets up the
     * thumb and track rectangles.
     */
    protected void installDefaults(PComponent component) {
	// Both rectangles start empty and are filled in by the first layout.
	thumbRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
	trackRect = PGUIUtilities.getRectangle(0, 0, 0, 0);

	minimumThumbSize = UIManager.getDimension("ScrollBar.minimumThumbSize");
	maximumThumbSize = UIManager.getDimension("ScrollBar.maximumThumbSize");

	trackHighlight = NO_HIGHLIGHT;

        thumbBorder = UIManager.getBorder("ScrollBar.thumbBorder");
	tbInsets = (thumbBorder != null) ?
	    thumbBorder.getBorderInsets(component) :
	    new Insets(0, 0, 0, 0);
        
        trackBorder = UIManager.getBorder("ScrollBar.trackBorder");

        scrollbar.setEnabled(scrollbar.isEnabled());

	configureScrollBarColors();

	scrollbar.setBackground(thumbColor);

	horTrackBI = UIManager.getImage("ScrollBar.horizontalTrackBackgroundImage");

	// A drawing-style key is read only when its image exists; otherwise the default style of 3
	// stays in place.
	if (horTrackBI != null) {
	    String horTrackDSS = 
		(String) 
		UIManager.get("ScrollBar.horizontalTrackBackgroundImageStyle");
	    horTrackDS = PComponent.getImageDrawingStyle(horTrackDSS);
	}

	horThumbBI = UIManager.getImage("ScrollBar.horizontalThumbBackgroundImage");

	if (horThumbBI != null) {
	    String horThumbDSS = 
		(String) 
		UIManager.get("ScrollBar.horizontalThumbBackgroundImageStyle");
	    horThumbDS = PComponent.getImageDrawingStyle(horThumbDSS);
	}

	verTrackBI = UIManager.getImage("ScrollBar.verticalTrackBackgroundImage");

	if (verTrackBI != null) {
	    String verTrackDSS = 
		(String) 
		UIManager.get("ScrollBar.verticalTrackBackgroundImageStyle");
	    verTrackDS = PComponent.getImageDrawingStyle(verTrackDSS);
	}  
	
	verThumbBI = UIManager.getImage("ScrollBar.verticalThumbBackgroundImage");
	
	if (verThumbBI != null) {
	    String verThumbDSS = 
		(String) 
		UIManager.get("ScrollBar.verticalThumbBackgroundImageStyle");
	    verThumbDS = PComponent.getImageDrawingStyle(verThumbDSS);
	} 	
    }   

    /**
     * Creates the arrow buttons for the current orientation and makes this object the scroll bar's
     * layout manager, so layoutContainer positions them.
     */
    protected void installComponents(PComponent component) {
	switch (scrollbar.getOrientation()) {
	    case 0: // horizontal: east / west arrows
		incrButton = new PArrowButton(3);
		decrButton = new PArrowButton(7);
		break;

	    case 1: // vertical: south / north arrows
		incrButton = new PArrowButton(5);
		decrButton = new PArrowButton(1);
		break;
	}

	scrollbar.setLayout(this);
	scrollbar.add(incrButton);
	scrollbar.add(decrButton);
    }

    /**
     * Removes the buttons and layout manager added by installComponents and clears the cached
     * thumb border insets.
     */
    protected void uninstallComponents(PComponent component) {
	component.remove(incrButton);
	component.remove(decrButton);
	component.setLayout(null);

	incrButton = null;
	decrButton = null;

	tbInsets = null;
    }

    /**
     * Creates one listener of each kind, attaches them to the scroll bar, its model and both
     * button models, and builds the repeat timer that shares scrollListener.
     */
    protected void installListeners(PComponent component) {
	trackListener = new TrackListener(this);
	buttonListener = new ArrowButtonListener();
	modelListener = new ModelListener();

	propertyChangeListener = new PropertyChangeHandler();

	scrollbar.addMouseListener(trackListener);
	scrollbar.addMouseMotionListener(trackListener);
	scrollbar.getModel().addChangeListener(modelListener);
	scrollbar.addPropertyChangeListener(propertyChangeListener);

	if (incrButton != null) {
	    incrButton.getModel().addChangeListener(buttonListener);
	}

	if (decrButton != null) {
	    decrButton.getModel().addChangeListener(buttonListener);
	}

	scrollListener = new ScrollListener();
	// Holding a button scrolls once on press, again after 300 ms, and then every 60 ms until
	// ScrollListener or a release stops the timer.
	scrollTimer = new com.zalnoren.pgui.Timer(scrollSpeedThrottle, scrollListener);
	scrollTimer.setInitialDelay(300); 
    }

    protected void installKeyboardActions(PComponent component) {
    }

    protected void uninstallKeyboardActions(PComponent component) {
    }

    /**
     * The timer is stopped first so no tick fires while the listeners it depends on are being
     * removed.
     */
    protected void uninstallListeners(PComponent component) {
	scrollTimer.stop();
	scrollTimer = null;

	if (decrButton != null) {
	    decrButton.getModel().removeChangeListener(buttonListener);
	}
	if (incrButton != null) {
	    incrButton.getModel().removeChangeListener(buttonListener);
	}

	scrollbar.getModel().removeChangeListener(modelListener);
	scrollbar.removeMouseListener(trackListener);
	scrollbar.removeMouseMotionListener(trackListener);
	scrollbar.removePropertyChangeListener(propertyChangeListener);

	// Set everything to null.
	trackListener = null;
	buttonListener = null;
	modelListener = null;
	propertyChangeListener = null;

    }

    /**
     * Clears the border, the size limits and the images, and returns the rectangles to Recycler.
     */
    protected void uninstallDefaults(PComponent component) {
	scrollbar.setBorder(null);

	minimumThumbSize = null;
	maximumThumbSize = null;

	Recycler.recycle(thumbRect);
	Recycler.recycle(trackRect);

	thumbRect = null;
	trackRect = null;

	horTrackBI = null;
	horThumbBI = null;
	verTrackBI = null;
	verThumbBI = null;
    }

    /**
     * The track is painted before the thumb so the thumb is drawn on top of it.
     */
    public void paint(Graphics graphics,
		      PComponent component) {

	paintTrack(graphics, component);
	paintThumb(graphics, component);
    }

    public Dimension getMinimumSize(PComponent component) {
	return getPreferredSize(component);
    }

    /**
     * Adds up the two buttons' lengths along the axis and takes the larger breadth across it; the
     * track adds nothing. For example, two 16x16 buttons on a vertical bar give 16x32. Minimum and
     * maximum size return this same value.
     */
    public Dimension getPreferredSize(PComponent component) {
	Dimension dimension = new Dimension();
	Dimension buttonDimension;

	if (scrollbar.getOrientation() == 1) {
	    if (incrButton != null) {
		buttonDimension = incrButton.getPreferredSize();
		dimension.height += buttonDimension.height;
		dimension.width =
		    Math.max(dimension.width, buttonDimension.width);
	    }
	    
	    if (decrButton != null) {
		buttonDimension = decrButton.getPreferredSize();
		dimension.height += buttonDimension.height;
		dimension.width =
		    Math.max(dimension.width, buttonDimension.width);
	    }

	} else { // horizontal
	    if (incrButton != null) {
		buttonDimension = incrButton.getPreferredSize();
		dimension.width += buttonDimension.width;
		dimension.height =
		    Math.max(dimension.height, buttonDimension.height);
	    }

	    if (decrButton != null) {
		buttonDimension = decrButton.getPreferredSize();
		dimension.width += buttonDimension.width;
		dimension.height =
		    Math.max(dimension.height, buttonDimension.height);
	    }
	}

	return dimension;
    }

    public Dimension getMaximumSize(PComponent component) {
	return getPreferredSize(component);
    }
    
    /**
     * An orientation-specific background image replaces all other track painting, including the
     * highlight. Without an image or a track border, nothing is drawn.
     */
    protected void paintTrack(Graphics graphics, 
			      PComponent component) {

	boolean isVertical = scrollbar.getOrientation() == 1;
        int x = trackRect.x;
        int y = trackRect.y;
        int w = trackRect.width;
        int h = trackRect.height;
	
	if (isVertical && (verTrackBI != null)) {
	    drawBackgroundImage(graphics, component,
			      verTrackBI, verTrackDS, x, y, w, h);
	    return;
	}

	if (!isVertical && (horTrackBI != null)) {
	    drawBackgroundImage(graphics, component,
			      horTrackBI, horTrackDS, x, y, w, h);   		
	    return;
	}
	
	if (trackBorder == null) {
	    return;
	}
	
	trackBorder.paint(component, graphics, x, y, w, h);
	
	// The track color fills only the area inside the border insets, so the border stays visible.
	Insets insets = trackBorder.getBorderInsets(component);
	graphics.setColor(trackColor);
	graphics.fillRect(x + insets.left, 
			  y + insets.top, 
			  w - (insets.left + insets.right), 
			  h - (insets.top + insets.bottom));

	// x, y, w and h are reused here as a slightly smaller thumb box. Vertically, a thumb at y=50
	// with height 20 gives y=52 and h=17, so the tint ends at 52 above the thumb and starts at 69
	// below it.
	w = thumbRect.width - 2;
        h = thumbRect.height - 2;

        x = thumbRect.x + 1;
        y = thumbRect.y + 1;

	if (isVertical) {
	    h--;
	    y++;
	} else {
	    w--;
	    x++;
	}

	insets = trackBorder.getBorderInsets(component);
	graphics.setColor(trackHighlightColor);

	// Only the part of the track between the thumb and the end being block-scrolled toward is
	// tinted; NO_HIGHLIGHT paints nothing extra.
	switch (trackHighlight) {
	    case DECREASE_HIGHLIGHT:
		if (isVertical) {
		    graphics.fillRect(trackRect.x + insets.left, 
				      trackRect.y + insets.top,
				      trackRect.width - insets.left - insets.right,
				      y - trackRect.y - insets.top);
		} else {
		    graphics.fillRect(trackRect.x + insets.left,
				      trackRect.y + insets.top,
				      x - trackRect.x - insets.left,
				      trackRect.height - insets.top - insets.bottom);
		}
		break;
	    case INCREASE_HIGHLIGHT:
		if (isVertical) {
		    graphics.fillRect(trackRect.x + insets.left, 
				      y + h, 
				      trackRect.width - insets.left - insets.right, 
				      (trackRect.y + trackRect.height) - (y + h) - insets.bottom);
		} else {
		    graphics.fillRect(x + w, 
				      trackRect.y + insets.top, 
				      (trackRect.x + trackRect.width) - (x + w) - insets.right, 
				      trackRect.height - insets.top - insets.bottom);
		}
	}
    }
 
    /**
     * Paints the thumb border and fills the inside with the thumb color, using the insets cached
     * in installDefaults. It draws nothing when there is no thumb border.
     */
    protected void paintThumb2(Graphics graphics, PComponent component) {
	if (thumbBorder == null) {
	    return;
	}

	int w = thumbRect.width;
	int h = thumbRect.height;   
	int x = thumbRect.x;
	int y = thumbRect.y;

	thumbBorder.paint(component, graphics, x, y, w, h);
	
	graphics.setColor(thumbColor);
	graphics.fillRect(x + tbInsets.left, 
			  y + tbInsets.top, 
			  w - (tbInsets.right + tbInsets.left), 
			  h - (tbInsets.top + tbInsets.bottom));
    }

    /**
     * Skipped when evaluateThumbLocation has hidden the thumb or the bar is disabled. An
     * orientation-specific image takes priority over the border painting.
     */
    protected void paintThumb(Graphics graphics, 
	    PComponent component) {
	if (thumbRect.isEmpty() || !scrollbar.isEnabled()) {
	    return;
	}

	boolean isVertical = scrollbar.getOrientation() == 1;

	int x = thumbRect.x;
	int y = thumbRect.y;
	int w = thumbRect.width;
	int h = thumbRect.height;   
	
	if (isVertical && (verThumbBI != null)) {
	    drawBackgroundImage(graphics, component,
			      verThumbBI, verThumbDS, x, y, w, h);
	    return;
	}

	if (!isVertical && (horThumbBI != null)) {
	    drawBackgroundImage(graphics, component,
			      horThumbBI, horThumbDS, x, y, w, h);

	    return;
	}

	paintThumb2(graphics, component);
    }
    
    protected Dimension getMinimumThumbSize() {
	return minimumThumbSize;
    }

    protected Dimension getMaximumThumbSize() {
	return maximumThumbSize;
    }

    public void addLayoutComponent(String str, Component component) {
	// none needed.
    }

    public void removeLayoutComponent(Component component) {
	// none needed.
    }

    public Dimension preferredLayoutSize(Container container) {
	return getPreferredSize((PComponent) container);
    }

    public Dimension minimumLayoutSize(Container container) {
	return getMinimumSize((PComponent) container);
    }

    /**
     * Places the buttons at the top and bottom inside the insets, fits the track between them,
     * then positions the thumb. For example, with height 100, no insets and 16-pixel buttons, the
     * track is y=16, height 68.
     */
    protected void layVertScrollbar(PScrollBar pBar) {
	Dimension size = pBar.getSize();
	Insets insets = pBar.getInsets();

	int decrHeight = decrButton.getPreferredSize().height;
	int decrY = insets.top;

	int incrHeight = incrButton.getPreferredSize().height;
	int incrY = size.height - (insets.bottom + incrHeight);

	int width, height;

	int extent = pBar.getVisibleAmount();
	float min = pBar.getMinimum();
	float max = pBar.getMaximum();
	float value = pBar.getValue();
	int trackHeight;

	width = size.width - (insets.left + insets.right);
	height = size.height - (insets.top + insets.bottom);

	// When the buttons do not fit, each gets half the height. For a height of 20, both are 10 high
	// and the track has height 0.
	if (height < (decrHeight + incrHeight)) { 
	    // The buttons need more room than is available,
	    // compress their height.
	    incrHeight = decrHeight = height / 2;
	    incrY = size.height - (insets.bottom + incrHeight);
	}

	decrButton.setBounds(insets.left, decrY, width, decrHeight);
	incrButton.setBounds(insets.left, incrY, width, incrHeight);

	/**
	 * The track goes between the buttons.
	 */
	trackHeight = incrY - (decrY + decrHeight);

	// The track spans the full inner width, from the bottom of the decrease button to the top of
	// the increase button.
	trackRect.setBounds(insets.left, decrY + decrHeight,
			    width, trackHeight);

	evaluateThumbLocation(pBar);
    }

    /**
     * Sizes and places the thumb on whichever axis the bar uses. Every layout and every model
     * change calls this.
     */
    protected void evaluateThumbLocation(PScrollBar pBar) {
        Dimension size = pBar.getSize();
	// trackBounds holds the increase button's bounds, so its y or x is where the track ends.
	Rectangle trackBounds = incrButton.getBounds();
	Rectangle decrButtonBounds = decrButton.getBounds();

	float min = pBar.getMinimum();
	float max = pBar.getMaximum();
	float extent = pBar.getVisibleAmount();
	float proportion;
	int thumbLength;
	int thumbLocation;

        if (pBar.getOrientation() == 1) {
	    proportion = trackRect.height;
	    // The thumb length is the track length times extent / range, clamped to the theme's
	    // minimum and maximum. For example, a track of 68 with range 100 and extent 20 gives 13.
	    thumbLength = 
		max <= min ? getMaximumThumbSize().height :
		(int)(proportion * (extent / (max - min)));
	    thumbLength = Math.min(Math.max(thumbLength, 
					    getMinimumThumbSize().height), 
				   getMaximumThumbSize().height);
	    // The default position is against the increase button. It is used when the value is
	    // already at or past max - extent.
	    thumbLocation = trackBounds.y - thumbLength;

	    // Otherwise the thumb is placed at the value's fraction of the free track. For example,
	    // value 40, free length 55 and range minus extent 80 give (int)(0.5 + 27.5) = 28, offset
	    // by the decrease button's end at 16, so 44.
	    if (pBar.getValue() < pBar.getMaximum() - pBar.getVisibleAmount()) {
		thumbLocation = 
		    (int) (0.5F + (proportion - thumbLength) * 
			   ((pBar.getValue() - pBar.getMinimum()) / 
			    (max - min - extent))) + 
		    (decrButtonBounds.y + decrButtonBounds.height);
	    }
	    
	    // A thumb as long as the whole track is hidden with an empty rectangle, which paintThumb
	    // skips and mousePressed treats as no thumb.
	    if (thumbLength >= (int) proportion) {
		setThumbBounds(0, 0, 0, 0);
	    } else {
		 if (thumbLocation + thumbLength > trackBounds.y) {
		     thumbLocation = trackBounds.y - thumbLength; 
		 }
		 
		 // A thumb that would overlap either button is pulled back into the track. At the start it
		 // is placed one pixel past the decrease button.
		 if (thumbLocation < decrButtonBounds.y + decrButtonBounds.height) {
		     thumbLocation = decrButtonBounds.y + decrButtonBounds.height + 1;
		 }

		 setThumbBounds(trackRect.x, thumbLocation, trackRect.width, thumbLength);
	    }
	    return;
	}
	       
	proportion = trackRect.width;
	thumbLength = 
	    max <= min ? getMaximumThumbSize().width :
	    (int)(proportion * (extent / (max - min)));
	thumbLength = Math.min(Math.max(thumbLength, 
					getMinimumThumbSize().width), 
			       getMaximumThumbSize().width);
	thumbLocation = trackBounds.x - thumbLength;

	if (pBar.getValue() < pBar.getMaximum() - pBar.getVisibleAmount()) {
	    thumbLocation = 
		(int) (0.5F + (proportion - thumbLength) * 
		       ((pBar.getValue() - pBar.getMinimum()) / 
			(max - min - extent))) + 
		(decrButtonBounds.x + decrButtonBounds.width);
	}

	if (thumbLength >= (int) proportion) {
	    setThumbBounds(0, 0, 0, 0);
	} else {
	    if (thumbLocation + thumbLength > trackBounds.x) {
		thumbLocation = trackBounds.x - thumbLength; 
	    }
	   	    
	    if (thumbLocation < decrButtonBounds.x + decrButtonBounds.width) {
		thumbLocation = decrButtonBounds.x + decrButtonBounds.width + 1;
	    }
 	    setThumbBounds(thumbLocation, trackRect.y, thumbLength, trackRect.height);
	} 
    }
    
    /**
     * Horizontal counterpart of layVertScrollbar: the decrease button is on the left, the increase
     * button on the right, and the track fills the width between them at full inner height.
     */
    protected void layHorScrollbar(PScrollBar pBar) {
	Dimension size = pBar.getSize();
	Insets insets = pBar.getInsets();

	int decrWidth = decrButton.getPreferredSize().width;
	int decrX = insets.left;
	int incrWidth = incrButton.getPreferredSize().width;
	int incrX = size.width - (insets.right + incrWidth);
	int width, height;
	int trackWidth;

	int extent = pBar.getVisibleAmount();
	float min = pBar.getMinimum();
	float max = pBar.getMaximum();
	float value = pBar.getValue();

	width = size.width - (insets.left + insets.right);
	height = size.height - (insets.top + insets.bottom);

	// When the buttons do not fit, each gets half the inner width, which can leave a track of zero
	// width.
	if (width < (decrWidth + incrWidth)) {
	    // The buttons need more room than is available,
	    // compress their width.
	    decrWidth = incrWidth = width / 2;
	    incrX = size.width - (insets.right + incrWidth);
	}

	decrButton.setBounds(decrX, insets.top,
			     decrWidth, height);
	incrButton.setBounds(incrX, insets.top,
			     incrWidth, height);

	/**
	 * The track goes between the buttons.
	 */
	trackWidth = incrX - (decrX + decrWidth);
	trackRect.setBounds(decrX + decrWidth,
			    insets.top,
			    trackWidth,
			    height);

	evaluateThumbLocation(pBar);
    }
    
    /**
     * Uses the container's own orientation, not the field, so only orientation 1 is laid out
     * vertically and every other value horizontally.
     */
    public void layoutContainer(Container container) {
	PScrollBar scrollbar = (PScrollBar) container;

	if (scrollbar.getOrientation() == 1) {
	    layVertScrollbar(scrollbar);
	    return;
	}

	layHorScrollbar(scrollbar);
    }

    /**
     * Repeated calls with the same bounds cause no repaint. Any change updates thumbRect and
     * repaints the whole track, so both the old and new thumb positions are redrawn.
     */
    protected void setThumbBounds(int x, int y, int width, int height) {
	if (thumbRect.x == x && thumbRect.y == y &&
	    thumbRect.width == width && thumbRect.height == height) {
	    return;
	}

	int minX;
	int maxX;
	int minY;
	int maxY;

	if (x > thumbRect.x) {
	    minX = thumbRect.x;
	} else {
	    minX = x;
	}

	if (y > thumbRect.y) {
	    minY = thumbRect.y;
	} else {
	    minY = y;
	}

	if ((x + width) > (thumbRect.x + thumbRect.width)) {
	    maxX = x + width;
	} else {
	    maxX = thumbRect.x + thumbRect.width;
	}

	if ((y + height) > (thumbRect.y + thumbRect.height)) {
	    maxY = y + height;
	} else {
	    maxY = thumbRect.y + thumbRect.height;
	}

	thumbRect.setBounds(x, y, width, height);

	scrollbar.repaint(trackRect);
    }

    /**
     * Returns the live rectangle and not a copy, so changing it changes the thumb the UI paints
     * and hit-tests.
     */
    protected Rectangle getThumbBounds() {
	return thumbRect;
    }

    protected Rectangle getTrackBounds() {
	return trackRect;
    }

    /**
     * Holds the scroll bar's lock while moving the value by one block increment in the given
     * direction. It also tints the track on that side until mouseReleased clears it.
     */
    protected void scrollByBlock(int direction) {
	synchronized (scrollbar) {
	    int blockIncrement = scrollbar.getBlockIncrement(direction);
	    
	    scrollbar.setValue(scrollbar.getValue() + 
			       (direction > 0 ? blockIncrement :
				-blockIncrement));

	    trackHighlight = (direction > 0) ? INCREASE_HIGHLIGHT : 
		DECREASE_HIGHLIGHT;

	    scrollbar.repaint(trackRect.x, trackRect.y, trackRect.width,
			      trackRect.height);
	}
    }

    /**
     * Moves the value by the scroll bar's unit increment for the given direction, under the same
     * lock as scrollByBlock; it does not change the track highlight.
     */
    protected void scrollByUnit(int direction) {
	synchronized (scrollbar) {
	    int unit = scrollbar.getUnitIncrement(direction);
	    int delta = (direction > 0) ? unit : -unit;
	    
	    scrollbar.setValue(delta + scrollbar.getValue());
	}
    }

} // end of class ScrollBarUIImpl
