/*
 * Draws and drives a slider component: it lays out a track, a diamond-shaped or image thumb, tick
 * marks, end labels and a focus box, and turns keyboard and mouse input into value changes.
 * installUI reads defaults from UIManager, registers this delegate as mouse, focus, property and
 * model listener and binds arrow, Home and End keys, while uninstallUI undoes these steps in
 * reverse order. Values map to pixels through valuePosition and back through valueForPosition,
 * both using the slider size, insets and focusInsets with half a thumb reserved at each end.
 * thumbRect, trackRect and tickPositions are shared state refreshed on paint, property and model
 * changes, and a Timer repeats scrolling while the mouse is held down beside the thumb.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.BoundaryModel;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PSlider;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.SliderUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * One instance serves one PSlider, stored in slider by installUI; every other method reads that
 * field, so none of them may run before installUI or after uninstallUI has cleared the rectangles
 * and the timer.
 */
public class SliderUIImpl extends ComponentUIImpl implements
		SliderUI, PGUIConstants, FocusListener, PropertyChangeListener,
		ChangeListener, MouseListener, MouseMotionListener, ActionListener {
	
	/** the PSlider of this implementation */
	protected PSlider slider;
	/** the timer that repeats the scrolling while the mouse is held down */
	protected Timer timer;
    /** the font used for drawing the labels */
    private Font sliderFont;
    /** the rectangle used in repaint operations */
    private Rectangle unionRect;
    /** the focus insets for the slider */
    protected Insets focusInsets;
    /** contains a rectangle for drawing the thumb */
    protected Rectangle thumbRect;
    /** contains a rectangle for drawing the track */
    protected Rectangle trackRect;
    /** scroll one step in the positive direction */
    public static final int POSITIVE = 1;
    /** scroll one step in the negative direction */
    public static final int NEGATIVE = -1;
    /** jump to the minimum */
    public static final int MINIMUM = -5;
    /** jump to the maximum */
    public static final int MAXIMUM = 5;
	/** the font metrics used for measuring the labels */
	protected FontMetrics fm;
	/** the scrolling mechanism */
	public class ScrollAction implements ActionListener {

	    /** the direction */
	    int dir;
	    /** the block flag */
	    boolean block;
		/** the slider */
		PSlider slider;

		/**
		 * constructs a new ScrollAction
		 */
		public ScrollAction(PSlider slider, int dir, boolean block) {
	        // The action keeps its own slider reference so it can be registered on the component
	        // and run later without touching the delegate's field.
	        this.slider = slider;
	        this.dir = dir;
	        this.block = block;
	    }
	    
	    /**
	     * executes the action
	     */
	    public void actionPerformed(ActionEvent actionevent) {
			// Two kinds of dir are handled: POSITIVE and NEGATIVE step the value, while MINIMUM
			// and MAXIMUM jump straight to an end of the range.
			int maximum;
			int minimum;
	        maximum = slider.getMaximum();
	        minimum = slider.getMinimum();
	        boolean inverted = slider.isInverted();
	        if (dir == NEGATIVE || dir == POSITIVE) {
				int direction;
				// On an inverted slider the larger value is drawn at the start of the track, so
				// swapping the sign makes the key move the thumb the way the arrow points: Right
				// (POSITIVE) becomes NEGATIVE, the value drops, and the thumb still moves right.
				direction = inverted ? ((dir == NEGATIVE) ? POSITIVE : NEGATIVE) : dir;
	            // Arrow keys are bound with block set to false, so scrollSlider steps by 1 unless
	            // snap-to-tick is on, in which case it steps by the tick interval.
	            SliderUIImpl.this.scrollSlider(direction, block);
	        } else {
	            // Home maps to MINIMUM and End to MAXIMUM; when inverted these swap, so Home
	            // always sends the thumb to the start of the track, whichever value is drawn
	            // there.
	            slider.setValue(inverted ? ((dir == MINIMUM) ? maximum : minimum) : 
	            	(dir == MINIMUM ? minimum : maximum));
			}
		}

	    /**
		 * returns whether the action is enabled
		 */
		public boolean isEnabled() {
		    // A null slider reports enabled, so the action is not blocked before a slider is
		    // attached.
		    if (slider != null) {
		        return slider.isEnabled();
		    } else {
			    return true;
			}
		}
	}

	/** the flag indicating whether the thumb is dragging */
	protected boolean isDragging;
	/** the track highlight color */
	protected Color trackHighlightColor;
	/** the thumb color */
	protected Color thumbColor;
	/** the track color */
	protected Color trackColor;
	/** the bufferColor of the thumb */
	private Color bufferColor;
	/** contains the tick positions */
	private int tickPositions[];
	/**
	 * Cached track gradients, one colour per pixel across the track thickness, rebuilt by
	 * recalculateColors only when the track size no longer matches the array length.
	 */
	private Color vertColors[];
	private Color horColors[];
	/**
	 * Derived from the background colour in installDefaults and used for bevels, the track outline
	 * and the embossed look of disabled ticks and labels.
	 */
	private Color lightEdgeColor;
	private Color darkEdgeColor;
	/**
	 * Colour of the dashed rectangle drawn by paintFocus while the slider has focus.
	 */
	private Color focusColor;
	/** the track image */
	protected Image trackImage;
	/** the thumb image */
	protected Image thumbImage;
	/** the offset of the mouse inside the thumb while dragging */
	protected transient int offset;
	/** the current mouse x for the slider */
	protected transient int currentMouseX;
	/** the current mouse y for the slider */
	protected transient int currentMouseY;
	/** the direction for the slider scroll */
	protected int direction;
	/** whether a block increment is used */
	protected boolean useBlockIncrement;

	/**
	 * constructs a new SliderUIImpl
	 */
	public SliderUIImpl() {
	    // direction is only read by the repeat timer, and mousePressed sets it before starting the
	    // timer; the constructor value is just a starting point.
	    direction = POSITIVE;
	    isDragging = false;
	    useBlockIncrement = false;
	}

	/**
	 * creates the ui delegate
	 */
	public static ComponentUI createUI(PComponent pcomponent) {
		// A new delegate per call, since each instance holds per-slider state such as thumbRect
		// and the drag offset.
		return new SliderUIImpl();
	}

	/**
	 * installs this ui delegate on the given component
	 */
	public void installUI(PComponent pcomponent) {
	    // The cast must come first because every install step below reads the slider field rather
	    // than the parameter.
	    slider = (PSlider) pcomponent;
	    installDefaults(pcomponent);
	    installComponents(pcomponent);
	    installListeners(pcomponent);
	    installKeyboardActions(pcomponent);
	    // Runs last because it needs focusInsets and thumbRect from installDefaults and the slider
	    // size to place the thumb.
	    evaluateThumbLocation();
	}

	/**
	 * uninstalls this ui delegate on the given component
	 */
	public void uninstallUI(PComponent pcomponent) {
	    // Reverse of the install order; uninstallDefaults recycles the rectangles, so nothing that
	    // reads thumbRect may run after it.
	    uninstallKeyboardActions(pcomponent);
	    uninstallListeners(pcomponent);
	    uninstallComponents(pcomponent);
	    uninstallDefaults(pcomponent);
	}

	/**
	 * installs the defaults
	 */
	protected void installDefaults(PComponent pcomponent) {
	    // When the flag is set, the delegate applies its own look (non-opaque, default font);
	    // otherwise it keeps the component's font and sets the flag so the next install applies
	    // defaults again.
	    if (slider.isDefaultSetNeeded()) {
	        slider.setOpaque(false);
		    sliderFont = (Font)UIManager.getFont("Defaults.font");
		    slider.setFont(sliderFont);
	    } else {
		    slider.setDefaultSetNeeded(true);
			sliderFont = slider.getFont();
		}
		
	    // The edge colours below are derived from this background, so it must be set before
	    // calling brighter and darker.
	    slider.setBackground(UIManager.getColor("Defaults.backgroundColor"));
	    slider.setForeground(UIManager.getColor("Defaults.textColor"));
	    thumbColor = UIManager.getColor("Slider.thumbColor");
	    trackColor = UIManager.getColor("Slider.trackColor");
	    trackHighlightColor = UIManager.getColor("Slider.trackHighlightColor");
	    Color color = slider.getBackground();
	    lightEdgeColor = color.brighter();
	    darkEdgeColor = color.darker();
	    focusColor = UIManager.getColor("Defaults.focusColor");
	    // A fixed 3-pixel margin on every side reserved for the focus rectangle; all layout and
	    // value-to-pixel methods subtract it together with the component insets.
	    focusInsets = new Insets(3,3,3,3);
	    // Rectangles come from PGUIUtilities and go back to Recycler in uninstallDefaults; they
	    // start empty, so evaluateThumbLocation will set the thumb size the first time.
	    thumbRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
	    trackRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
	    unionRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		// Cached for getPreferredSize; paintLabels refreshes it each time it draws.
		fm = slider.getFontMetrics(sliderFont);
		// Must follow the rectangle setup and precede evaluateThumbLocation, because snap-to-tick
		// reads tickPositions.
		recalculateTickPositions();
		thumbImage = slider.getThumbImage();
		// An image already set on the slider wins; only when none is set is the
		// orientation-specific default loaded and pushed back to the slider.
		if(thumbImage == null) {
		    thumbImage = isHorizontal() ?
		            (Image)UIManager.getImage("Slider.horizontalThumbImage") : (Image)UIManager.getImage("Slider.verticalThumbImage");
		    if (thumbImage != null) {
		        slider.setThumbImage(thumbImage);
			}
		}
		
		trackImage = slider.getTrackImage();
		if (trackImage == null) {
		    trackImage = isHorizontal() ?
		            (Image)UIManager.getImage("Slider.horizontalTrackImage") : (Image)UIManager.getImage("Slider.verticalTrackImage");
			
			// The draw style is looked up only when a default track image exists, and is chosen by
			// orientation like the image itself.
			if (trackImage != null) {
			    slider.setTrackImage(trackImage);
			    String imageStyle = (String)(isHorizontal() ? 
		                UIManager.get("Slider.horizontalTrackImageStyle") : UIManager.get("Slider.verticalTrackImageStyle"));
			    slider.setTrackImageDrawStyle(PComponent.getImageDrawingStyle(imageStyle));
			}
		}
	}

	/**
	 * uninstalls the defaults
	 */
	protected void uninstallDefaults(PComponent pcomponent) {
	    thumbColor = null;
	    trackColor = null;
	    trackHighlightColor = null;
	    focusInsets = null;
	    // Rectangles are handed back to Recycler and the fields cleared, so this delegate cannot
	    // paint or lay out again until installDefaults runs.
	    Recycler.recycle(thumbRect);
	    Recycler.recycle(trackRect);
	    Recycler.recycle(unionRect);
	    thumbRect = null;
	    trackRect = null;
	    unionRect = null;
	    fm = null;
	    tickPositions = null;
	    trackImage = null;
	    thumbImage = null;
	    // Clearing the slider's images means a later install loads the UIManager images afresh.
	    slider.setThumbImage(null);
	    slider.setTrackImage(null);
	}

	/**
	 * updates the images for the given pcomponent
	 */
	protected void updateImages(PComponent pcomponent) {
	    // Unlike installDefaults, this loads the images unconditionally, so after an orientation
	    // change the horizontal and vertical images are swapped even if the slider already had
	    // one.
	    thumbImage = isHorizontal() ?
	            (Image)UIManager.getImage("Slider.horizontalThumbImage") : (Image)UIManager.getImage("Slider.verticalThumbImage");
	    if (thumbImage != null) {
	        slider.setThumbImage(thumbImage);
		}
		
		trackImage = isHorizontal() ?
		        (Image)UIManager.getImage("Slider.horizontalTrackImage") : (Image)UIManager.getImage("Slider.verticalTrackImage");
		
		if (trackImage != null) {
		    slider.setTrackImage(trackImage);
		    String imageStyle = (String)(isHorizontal() ? 
	                UIManager.get("Slider.horizontalTrackImageStyle") : UIManager.get("Slider.verticalTrackImageStyle"));
		    slider.setTrackImageDrawStyle(PComponent.getImageDrawingStyle(imageStyle));
		}
	}
	
	/**
	 * installs the listeners
	 */
	protected void installListeners(PComponent pcomponent) {
	    // One shared timer for click-and-hold scrolling; it calls this delegate's actionPerformed,
	    // and the longer initial delay gives a pause before repeating starts.
	    timer = new Timer(60, this);
	    timer.setInitialDelay(300);
	    // Listening to the model rather than the slider means propertyChange must move this
	    // listener when the model is replaced.
	    slider.getModel().addChangeListener(this);
	    slider.addMouseListener(this);
	    slider.addMouseMotionListener(this);
	    slider.addPropertyChangeListener(this);
	    slider.addFocusListener(this);
	}

	/**
	 * uninstalls the listeners
	 */
	protected void uninstallListeners(PComponent pcomponent) {
	    slider.removeMouseListener(this);
	    slider.removeMouseMotionListener(this);
	    slider.removePropertyChangeListener(this);
	    slider.removeFocusListener(this);
	    slider.getModel().removeChangeListener(this);
	    // The timer is stopped before being dropped so no pending tick calls actionPerformed after
	    // the listeners are gone.
	    timer.stop();
	    timer = null;
	}

	/**
	 * installs the components
	 */
	protected void installComponents(PComponent pcomponent) {
	}

	/**
	 * uninstalls the components
	 */
	protected void uninstallComponents(PComponent pcomponent) {
	}

	/**
	 * installs the keyboard actions
	 */
	protected void installKeyboardActions(PComponent pcomponent) {
	    // Horizontal: Right raises the value and Left lowers it. Vertical: Down raises it and Up
	    // lowers it, matching valuePosition, where larger values lie further down.
	    if (isHorizontal()) {
		    slider.registerKeyboardAction(new ScrollAction(slider, POSITIVE, false),
		   	        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), 0);
			slider.registerKeyboardAction(new ScrollAction(slider, NEGATIVE, false),
					KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), 0);
	    } else {
		    slider.registerKeyboardAction(new ScrollAction(slider, NEGATIVE, false),
		   	        KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 0);
			slider.registerKeyboardAction(new ScrollAction(slider, POSITIVE, false),
					KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 0);
	    }
	    
	    slider.registerKeyboardAction(new ScrollAction(slider, MINIMUM, false),
	    		KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 0);
	    slider.registerKeyboardAction(new ScrollAction(slider, MAXIMUM, false),
	    		KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 0);
	}

	/**
	 * uninstalls the keyboard actions
	 */
	protected void uninstallKeyboardActions(PComponent pcomponent) {
	    // All six keys are removed whatever the orientation, so the orientation branch of
	    // propertyChange can reinstall the bindings without knowing which set was active.
	    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
	    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
	    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
	    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
	    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
	    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
	}

	// EVENT LISTENER METHODS

	/**
	 * focus is lost
	 */
	public void focusLost(FocusEvent focusevent) {
	    // Focus changes the thumb and buffer colours and the dashed focus box, so the whole slider
	    // is repainted.
	    slider.repaint();
	}

	/**
	 * focus is gained
	 */
	public void focusGained(FocusEvent focusevent) {
	    slider.repaint();
	}

	/**
	 * gets notified about property change
	 */
	public void propertyChange(PropertyChangeEvent propertychangeevent) {
		String propertyName;
		propertyName = propertychangeevent.getPropertyName();
	    // These properties only affect layout or drawing, so a revalidate and repaint is enough
	    // with no cached state to rebuild.
	    if (propertyName.equals("inverted") || propertyName.equals("labelPainted") ||
	    		propertyName.equals("tickPainted") || propertyName.equals("trackPainted") ||
	    		propertyName.equals("tickSize") || propertyName.equals("trackSize") ||
	    		propertyName.equals("snapToTick")) {
	        slider.revalidate();
	        slider.repaint();
	    } else if (propertyName.equals("thumbSize")) {
			int thumbSize;
	        thumbSize = slider.getThumbSize();
	        // thumbRect is null after uninstallDefaults, so the new size is only applied while
	        // installed; evaluateThumbLocation does not resize a non-empty rectangle.
	        if (thumbRect != null) {
		        thumbRect.setSize(thumbSize, thumbSize);
			}
		
		    slider.revalidate();
		    slider.repaint();
	    } else if (propertyName.equals("model")) {
	        ((BoundaryModel)propertychangeevent.getOldValue()).removeChangeListener(this);
	        // The listener moves from the old model to the new one so stateChanged keeps firing
	        // for the slider's current model.
	        slider.getModel().addChangeListener(this);
	        // Tick positions and the thumb both depend on the model's range and value, so they are
	        // rebuilt before repainting.
	        recalculateTickPositions();
	        evaluateThumbLocation();
	        slider.revalidate();
			slider.repaint();
			// With labels on, the labels are drawn at once through the component's Graphics, which
			// is then disposed; with labels off, a second repaint is requested instead.
			if(slider.isLabelPainted()) {
				Graphics labelGraphics = slider.getGraphics();
				if (labelGraphics != null) {
					paintLabels(labelGraphics, trackRect);
					labelGraphics.dispose();
				}
			} else {
			    slider.repaint(); 
			}
		
	    } else if (propertyName.equals("orientation")) {
	        // The thumb moves to the other axis, images switch to the new orientation, and the key
	        // bindings are rebuilt so the arrow keys match the new axis.
	        evaluateThumbLocation();
	        updateImages(slider);
	        uninstallKeyboardActions(slider);
	        installKeyboardActions(slider);
	        slider.revalidate();
	        slider.repaint();
	    } else if (propertyName.equals("tickNumber") || propertyName.equals("minimum") ||
	    		propertyName.equals("maximum")) {
	        // Tick values depend on the tick count and the range, so any of these three rebuilds
	        // tickPositions.
	        recalculateTickPositions();
	        slider.revalidate();
	        slider.repaint();
	    } else if (propertyName.equals("thumbImage")) {
	        // Keeps the cached images in step with the slider, including the setThumbImage and
	        // setTrackImage calls this delegate makes itself.
	        thumbImage = (Image)propertychangeevent.getNewValue();
	    } else if (propertyName.equals("trackImage")) {
	        trackImage = (Image)propertychangeevent.getNewValue();
	    }
	}

	/**
	 * gets notified about state change
	 */
	public void stateChanged(ChangeEvent changeevent) {
	    // While dragging, mouseDragged places the thumb itself; re-evaluating from the model here
	    // would snap it away from under the mouse.
	    if (!isDragging) {
	        evaluateThumbLocation();
	        slider.repaint();
	    }
	}

	/**
	 * handles mouse move
	 */
	public void mouseMoved(MouseEvent mouseevent) {
	}

	/**
	 * handles mouse dragged
	 */
	public void mouseDragged(MouseEvent mouseevent) {
		Dimension dimension;
		Insets insets;
		int thumbSize;
	    // These are read before the enabled check but only used once a drag is in progress.
	    dimension = slider.getSize();
	    insets = slider.getInsets();
	    thumbSize = slider.getThumbSize();
	    if (!slider.isEnabled()) {
	        return;
	    } else {
		    // The mouse position is stored even when not dragging, because shouldScroll reads it
		    // on each timer tick of a click-and-hold scroll.
		    currentMouseX = mouseevent.getX();
		    currentMouseY = mouseevent.getY();
		    if (!isDragging) {
			    return;
			}
			
		}
		
		boolean isHorizontal;
		isHorizontal = isHorizontal();
		int halfThumbSize;
		halfThumbSize = thumbSize / 2;
		int dataValue;
		dataValue = isHorizontal ? mouseevent.getX() : mouseevent.getY();
		int minPaintPos;
		// minPaintPos and maxPaintPos bound the drawable area inside the component insets and the
		// 3-pixel focus margin.
		minPaintPos = isHorizontal ? insets.left + focusInsets.left : insets.top + focusInsets.top;
		int maxPaintPos;
		maxPaintPos = isHorizontal ? dimension.width - insets.right - focusInsets.right : 
			dimension.height - insets.bottom - focusInsets.bottom;
		int remainingDataVal;
		// Subtracting the offset saved in mousePressed keeps the point where the thumb was grabbed
		// under the cursor, so the thumb does not jump on the first drag event.
		remainingDataVal = dataValue - offset;
		int minEndLimit;
		minEndLimit = minPaintPos - thumbSize / 2;
		int maxEndLimit;
		maxEndLimit = maxPaintPos - thumbSize / 2;
		int finalPos;
		// minEndLimit + halfThumbSize equals minPaintPos, so the thumb origin is clamped to
		// [minPaintPos, maxPaintPos - thumbSize]. Example: width 200, no insets, focus 3, thumb 10
		// gives [3, 187].
		finalPos = Math.min(Math.max(remainingDataVal, minEndLimit + halfThumbSize), maxEndLimit - halfThumbSize);
	    // The thumb centre is converted to a value; with the numbers above, centres 8 and 192 map
	    // to the minimum and maximum in valueForPosition.
	    slider.setValue(valueForPosition(finalPos + halfThumbSize));
	    // The thumb follows the mouse in pixels rather than the value's exact position, and only
	    // the axis coordinate changes.
	    setThumbLocation(isHorizontal ? finalPos : thumbRect.x, isHorizontal ? thumbRect.y : finalPos);
	}

	/**
	 * handles mouse pressed
	 */
	public void mousePressed(MouseEvent mouseevent) {
	    if (!slider.isEnabled()) {
	        return;
	    }
	    currentMouseX = mouseevent.getX();
	    currentMouseY = mouseevent.getY();
	    // Focus is requested before anything else so a click on a disabled-looking area still
	    // moves keyboard focus to an enabled slider.
	    slider.requestFocus();
		boolean isThumbContained;
	    isThumbContained = thumbRect.contains(currentMouseX, currentMouseY);
	    if (isThumbContained) {
	        // Orientation 0 is horizontal and 1 is vertical, as in isHorizontal; the grab offset
	        // is measured from the thumb's leading edge on that axis.
	        switch (slider.getOrientation()) {
	        case 0:
	            offset = currentMouseX - thumbRect.x;
	            break;

	        case 1:
	            offset = currentMouseY - thumbRect.y;
	            break;
	        }
	        isDragging = true;
	        // valueIsAdjusting stays true until mouseReleased, for both a drag and a
	        // click-and-hold scroll.
	        slider.setValueIsAdjusting(true);
	        return;
	    }
	    isDragging = false;
	    slider.setValueIsAdjusting(true);
	    Dimension dimension = slider.getSize();
	    int direction = POSITIVE;
	    boolean isInverted = slider.isInverted();
	    switch (slider.getOrientation()) {
	    case 0:
	        // Before the thumb has a size, the click side is judged against the middle of the
	        // component instead of the thumb.
	        if (thumbRect.isEmpty()) {
				int halfWidth;
	            halfWidth = dimension.width / 2;
	            if(currentMouseX < halfWidth) {
	            	direction = isInverted ? POSITIVE : NEGATIVE;
	            } else {
	            	direction = isInverted ? NEGATIVE : POSITIVE;
	            }
	        } else {
				int thumbStartX;
	            thumbStartX = thumbRect.x;
	            // A click before the thumb's leading edge moves it back, anything else moves it
	            // forward; inversion flips the value direction so the thumb still moves toward the
	            // click.
	            if(currentMouseX < thumbStartX) {
	            	direction = isInverted ? POSITIVE : NEGATIVE;
	            } else {
	            	direction = isInverted ? NEGATIVE : POSITIVE;
	            }
	        }
	        break;

		case 1:
		    if (thumbRect.isEmpty()) {
				int halfHeight;
				halfHeight = dimension.height / 2;
				if(currentMouseY < halfHeight) {
					direction = isInverted ? POSITIVE : NEGATIVE;
				} else {
					direction = isInverted ? NEGATIVE : POSITIVE;
				}
			} else {
				int thumbStartY;
				thumbStartY = thumbRect.y;
				if(currentMouseY < thumbStartY) {
					direction = isInverted ? POSITIVE : NEGATIVE;
				} else {
					direction = isInverted ? NEGATIVE : POSITIVE;
				}
			}
			break;

		default:
		    break;
	    }
	    // The press itself always makes one block step toward the click.
	    scrollSlider(direction, true);
	    // Repeating starts only if the click is still outside the thumb and the thumb has not yet
	    // reached the mouse or the end of the range; the timer is restarted so its initial delay
	    // applies again.
	    if (!thumbRect.contains(currentMouseX, currentMouseY) && shouldScroll(direction, thumbRect)) {
		    timer.stop();
		    setDirection(direction);
		    timer.start();
	    }
	}

	/**
	 * handles mouse released
	 */
	public void mouseReleased(MouseEvent mouseevent) {
	    if (!slider.isEnabled()) {
	        return;
	    }
	    // Clearing offset, the timer and isDragging ends both a drag and a click-and-hold scroll;
	    // valueIsAdjusting false marks the final value.
	    offset = 0;
	    timer.stop();
	    isDragging = false;
	    slider.setValueIsAdjusting(false);
	    slider.repaint();
	}

	/**
	 * handles mouse entered
	 */
	public void mouseEntered(MouseEvent mouseevent) {
	}

	/**
	 * handles mouse exited
	 */
	public void mouseExited(MouseEvent mouseevent) {
	}

	/**
	 * handles mouse clicked
	 */
	public void mouseClicked(MouseEvent mouseevent) {
	}

	/**
	 * returns whether the slider should keep scrolling towards the mouse
	 */	
	public boolean shouldScroll(int scrollDirection, Rectangle scrollRectangle) {
	    // Returns true while the thumb has not yet passed the stored mouse position in the scroll
	    // direction and the value is not already at the matching bound.
	    boolean result;
	    result = true;
	    boolean isInverted;
	    isInverted = slider.isInverted();
	    boolean isHorizontal;
	    isHorizontal = isHorizontal();
	    int rectStart;
	    rectStart = isHorizontal ? scrollRectangle.x : scrollRectangle.y;
	    int rectEnd;
	    rectEnd = isHorizontal ? scrollRectangle.x + scrollRectangle.width : scrollRectangle.y + scrollRectangle.height;
	    int mouseLocation;
	    mouseLocation = isHorizontal ? currentMouseX : currentMouseY;
	    // This condition means the thumb moves toward larger pixel coordinates, so scrolling
	    // continues while its far edge is short of the mouse. Example: thumb x 50, width 10, mouse
	    // x 100 gives 60 < 100, true.
	    if ((isInverted && scrollDirection < 0) || !isInverted && scrollDirection > 0) {
	        result = rectEnd < mouseLocation;
	    } else {
	        result = rectStart > mouseLocation;
		}
		
	    int value = slider.getValue();
	    // The bound check overrides the position test so the timer stops once the value hits the
	    // minimum or maximum, even if the mouse is further away.
	    if ((scrollDirection > 0 && value >= slider.getMaximum()) ||
	    		(scrollDirection < 0 && value <= slider.getMinimum())) {
	        result = false;
	    }
	    return result;
	}

	/**
	 * sets the srolling direction
	 */
	public void setDirection(int scrollDirection) {
	    direction = scrollDirection;
	}

	/**
	 * gets the scroll direction
	 */	
	public int getDirection() {
		return direction;
	}

	/**
	 * handles action
	 */
	public void actionPerformed(ActionEvent actionevent) {
		// A timer tick steps by a block only when useBlockIncrement is set, which the constructor
		// leaves false; snap-to-tick still makes the step a tick interval.
		scrollSlider(getDirection(), useBlockIncrement);
	    boolean should;
	    // If the thumb has reached the mouse or the end of the range, the timer that fired this
	    // event is stopped.
	    should = shouldScroll(direction, thumbRect);
	    if (!should) {
	    	((Timer)actionevent.getSource()).stop();
		}
	}

	/**
	 * gets the preferred size
	 */
	public Dimension getPreferredSize(PComponent pcomponent) {
	    PSlider pslider;
	    pslider = (PSlider)pcomponent;
		Dimension dimension;
		Insets insets;
		insets = pslider.getInsets();
		int trackSize;
	    trackSize = pslider.getTrackSize();
	    // Starts from the insets plus the focus margin on both axes, so focusInsets must already
	    // be set by installDefaults.
	    dimension = new Dimension(insets.left + insets.right + focusInsets.left + focusInsets.right, insets.top + insets.bottom + focusInsets.top + focusInsets.bottom);
		int thumbSize;
	    thumbSize = pslider.getThumbSize();
		int labelWidth;
		labelWidth = -1;
	    int tickSize;
	    tickSize = pslider.getTickSize();
	    if(pslider.isLabelPainted() && fm != null) {
	    	// Only the maximum's text is measured for the label width.
	    	labelWidth = PGUIUtilities.computeStringWidth(fm, String.valueOf(pslider.getMaximum()));
		}
	    
	    if (isHorizontal()) {
	        // The length along the axis is a fixed 150 pixels plus insets; the cross size holds
	        // the larger of thumb and track, then labels and ticks.
	        dimension.width += 150;
	        dimension.height += thumbSize > trackSize ? thumbSize : trackSize;
	        if (pslider.isLabelPainted()) {
	            dimension.height += fm.getHeight();
			}
			
	        if (pslider.isTickPainted()) {
	            dimension.height += tickSize;
			}
			
	    } else {
	        dimension.height += 150;
	        dimension.width += thumbSize > trackSize ? thumbSize : trackSize;
	        if(pslider.isLabelPainted() && labelWidth != -1) {
	            dimension.width += labelWidth + 2;
			}
			
	        if (pslider.isTickPainted()) {
	            dimension.width += tickSize;
			}
	    }
	    return dimension;
	}

	/**
	 * gets the minimum size
	 */
	public Dimension getMinimumSize(PComponent pcomponent) {
		return getPreferredSize(pcomponent);
	}

	/**
	 * gets the thumb color
	 */
	protected Color getThumbColor() {
		return thumbColor;
	}

	/**
	 * gets the track color
	 */
	protected Color getTrackColor() {
		return trackColor;
	}

	/**
	 * gets the track highlight color
	 */
	protected Color getTrackHighlightColor() {
		return trackHighlightColor;
	}

	/**
	 * Moves the value to the nearest tick in tickPositions when snapping is on. Example: range
	 * 0..100 with 5 ticks gives interval 25; value 37 gives 37/25 = 1.48, rounded to 1, so value
	 * 25; value 40 rounds to 2, giving 50.
	 */
	private void setSnapValue() {
		int snapValue;
		snapValue = slider.getValue();
		double intervalWidth;
		intervalWidth = getIntervalWidth();
		if(intervalWidth != 0.0D) {
			// A value already on an exact multiple of the interval is left as is; with a
			// fractional interval the test uses the floating remainder.
			if((snapValue - slider.getMinimum()) % intervalWidth != 0.0D) {
				float tickPos;
			    tickPos = (float)(snapValue - slider.getMinimum()) / (float)intervalWidth;
				int pos;
				pos = Math.round(tickPos);
				snapValue = tickPositions[pos];
			}
			// setValue is only called when the value actually changes, so evaluateThumbLocation
			// does not trigger a model change on every paint.
			if(snapValue != slider.getValue()) {
				slider.setValue(snapValue);
			}
		}
	}

	/**
	 * evaluates the thumb location
	 */
	protected void evaluateThumbLocation() {
        // Snapping runs first so the thumb is placed at the snapped value, not the raw one.
        if (slider.isSnapToTick()) {
            setSnapValue();
        }
	    Insets insets = slider.getInsets();
	    int halfThumbSize = slider.getThumbSize() / 2;
	    // The size is set only while the rectangle is empty, giving an even size (2 * half); later
	    // size changes go through the thumbSize branch of propertyChange.
	    if(thumbRect.isEmpty()) {
	    	thumbRect.setSize(2 * halfThumbSize, 2 * halfThumbSize);
	    }
	    int valuePos = valuePosition(slider.getValue());
	    boolean horizontal = isHorizontal();
	    // The thumb is centred on the value's pixel position along the axis and sits at the
	    // focus-margin edge across it.
	    thumbRect.x = horizontal ? valuePos - halfThumbSize : insets.left + focusInsets.left;
	    thumbRect.y = horizontal ? insets.top + focusInsets.top : valuePos - halfThumbSize;
	}

	/**
	 * Fills trackRect from the current size: it starts at the inset plus focus margin and runs the
	 * full length minus the insets and margins on both ends.
	 */
	private void calculateTrackRect() {
	    Dimension dimension = slider.getSize();
	    Insets insets = slider.getInsets();
	    int thumbHalfSize = slider.getThumbSize() / 2;
	    boolean horizontal = isHorizontal();
	    int delta = 0;
	    int trackSize = slider.getTrackSize();
	    trackRect.x = insets.left + focusInsets.left;
	    trackRect.y = insets.top + focusInsets.top;
	    trackRect.width = horizontal ? dimension.width : trackSize;
	    trackRect.height = horizontal ? trackSize : dimension.height;
	    // delta centres the track within the thumb's cross extent. Example: thumb 16 (half 8),
	    // track 6 (half 3) gives delta 5, so the track spans 5..11 inside the thumb's 0..16.
	    delta = thumbHalfSize > trackSize / 2 ? thumbHalfSize - trackSize / 2 : 0;
	    if (horizontal) {
	        trackRect.y += delta;
	        // The extra 1 is removed because drawRect in paintTrack covers width + 1 pixels, so
	        // the outline stays inside the insets.
	        trackRect.width -= insets.left + insets.right + focusInsets.left + focusInsets.right + 1;
	    } else {
	        trackRect.x += delta;
	        trackRect.height -= insets.top + insets.bottom + focusInsets.top + focusInsets.bottom + 1;
		}
	}

	/**
	 * paints the component
	 */
	public void paint(Graphics graphics, PComponent pcomponent) {
	    PSlider pslider = (PSlider)pcomponent;
	    // Both rectangles are recomputed on every paint so they follow size and value changes made
	    // since the last paint.
	    calculateTrackRect();
	    evaluateThumbLocation();
	    if (pslider.isTrackPainted()) {
	        if (trackImage == null) {
			    paintTrack(graphics, trackRect);
		    } else {
		        paintTrackImage(graphics, trackRect);
		    }
	    }
	 
	    // Drawing order sets stacking: track, ticks, labels and focus box first, then the end
	    // buffers and finally the thumb on top.
	    if (pslider.isTickPainted()) {
		    paintTick(graphics);
	    }
	    
	    if (pslider.isLabelPainted()) {
	        paintLabels(graphics, trackRect);
	    }
	    
	    if(pslider.hasFocus()) {
	        paintFocus(graphics);
	    }

	    paintBuffers(graphics, trackRect);
	    if(thumbImage == null) {
	        paintThumb(graphics, thumbRect);
	    } else {
	        paintThumbImage(graphics, thumbRect);
		}
	}

	/**
	 * paints the focus
	 */
	protected void paintFocus(Graphics graphics) {
	    Dimension dimension = slider.getSize();
	    Insets insets = slider.getInsets();
	    // The dashed box sits 2 pixels outside the content area, inside the 3-pixel focus margin
	    // that every layout method reserves.
	    int x = (insets.left + focusInsets.left) - 2;
	    int y = (insets.top + focusInsets.top) - 2;
	    int width = (dimension.width - insets.left - insets.right - focusInsets.left - 
	    		focusInsets.right) + 4;
	    int height = (dimension.height - insets.top - insets.bottom - focusInsets.top - 
	    		focusInsets.bottom) + 4;
	    graphics.setColor(focusColor);
	    PGUIUtilities.drawDashedRect(graphics, x, y, width, height);
	}

	/**
	 * paints the thumb bufferColor rectangles
	 */
	protected void paintBuffers(Graphics graphics, Rectangle rectangle) {
	    // Draws a small bevelled box at each end of the track, half a thumb long, in the thumb
	    // colour when focused and otherwise in the background colour.
	    bufferColor = slider.hasFocus() ? thumbColor : slider.getBackground();
	    graphics.setColor(bufferColor);
	    int aboutTrackSize = 0;
	    int aboutThumbHalfSize = 0;
	    aboutTrackSize = slider.getTrackSize();
	    aboutThumbHalfSize = slider.getThumbSize() / 2;
	    boolean isHorizontal = isHorizontal();
	    boolean isEnabled = slider.isEnabled();
	    int shiftX = 0;
	    int shiftY = 0;
	    int width = 0;
	    int height = 0;
	    int x1 = 0;
	    int y1 = 0; 
	    int x2 = 0;
	    int y2 = 0;
	    shiftX = rectangle.x + 1;
	    shiftY = rectangle.y + 1;
	    // Along the axis the box is half a thumb long, and across it is as thick as the track,
	    // each less 1 for the bevel.
	    width = isHorizontal ? aboutThumbHalfSize - 1 : aboutTrackSize - 1;
	    height = isHorizontal ? aboutTrackSize - 1 : aboutThumbHalfSize - 1;
	    x1 = shiftX ;
	    y1 = shiftY;
	    // The second box starts half a thumb before the far end of the track, mirroring the first
	    // one at the near end.
	    x2 = isHorizontal ? rectangle.x + rectangle.width - aboutThumbHalfSize + 1 : x1;
	    y2 = isHorizontal ? y1 : rectangle.y + rectangle.height - aboutThumbHalfSize + 1;
	    graphics.fillRect(x1, y1, width, height);
	    graphics.fillRect(x2, y2, width, height);
	    // Light top and left edges with dark bottom and right edges look raised when enabled;
	    // disabled swaps them so the boxes look sunken.
	    graphics.setColor(isEnabled ? bufferColor.brighter() : bufferColor.darker());
	    graphics.drawLine(x1 + 1, y1 + 1, x1 + width - 2, y1 + 1);
	    graphics.drawLine(x1 + 1, y1 + 1 + 1, x1 + 1, y1 + height - 1);
	    graphics.drawLine(x2 + 1, y2 + 1, x2 + width - 2, y2 + 1);
	    graphics.drawLine(x2 + 1, y2 + 1 + 1, x2 + 1, y2 + height - 1);
	    graphics.setColor(isEnabled ? bufferColor.darker() : bufferColor.brighter());
	    graphics.drawLine(x1 + width - 1, y1 + 1, x1 + width - 1, y1 + height - 1);
	    graphics.drawLine(x1 + 1, y1 + height - 1, x1 + width - 1, y1 + height - 1);
	    graphics.drawLine(x2 + width - 1, y2 + 1, x2 + width - 1, y2 + height - 1);
	    graphics.drawLine(x2 + 1, y2 + height - 1, x2 + width - 1, y2 + height - 1);
	}
	
	/**
	 * paints the track
	 */
	protected void paintTrack(Graphics graphics, Rectangle trackRectangle) {
	    // The gradient fill is drawn first, then the outline, then the top and left edges redrawn
	    // dark so the track looks recessed.
	    paintTrack2(graphics, slider, trackRectangle);
	    if (!slider.isEnabled()) {
	        graphics.setColor(darkEdgeColor);
	    } else {
	        graphics.setColor(lightEdgeColor);
		}
		
	    graphics.drawRect(trackRectangle.x, trackRectangle.y, trackRectangle.width, trackRectangle.height);
	    graphics.setColor(darkEdgeColor);
	    graphics.drawLine(trackRectangle.x, trackRectangle.y, trackRectangle.x + trackRectangle.width, trackRectangle.y);
	    graphics.drawLine(trackRectangle.x, trackRectangle.y, trackRectangle.x, trackRectangle.y + trackRectangle.height);
	}

	/**
	 * Returns the value distance between neighbouring ticks. Example: range 0..100 with 5 ticks
	 * gives 100 / 4 = 25; fewer than two ticks gives 0.
	 */
	private double getIntervalWidth() {
	    double intervalWidth = 0.0D;
	    int tickNum = slider.getTickNumber();
		int tickSpan;
		tickSpan = slider.getMaximum() - slider.getMinimum();
		if(tickNum > 1) {
	    	intervalWidth = (double)tickSpan / (double)(tickNum - 1);
	    }
	    return intervalWidth;
	}

	/**
	 * One entry per tick, from the minimum in interval steps, truncated to int. Example: range
	 * 0..10 with 4 ticks gives interval 3.33 and positions 0, 3, 6, 10.
	 */
	private void recalculateTickPositions() {
	    double intervalWidth = 0.0D;
	    tickPositions = new int[slider.getTickNumber()];
	    intervalWidth = getIntervalWidth();
	    int min = slider.getMinimum();
	    for(int i = 0; i < tickPositions.length; i++) {
	    	tickPositions[i] = (int)((double)min + (double)i * intervalWidth);
	    }
	}
	
	/**
	 * paints the ticks
	 */
	protected void paintTick(Graphics graphics) {
	    double intervalWidth = 0.0D;
	    intervalWidth = getIntervalWidth();
	    Insets insets = slider.getInsets();
	    int thumbSize = slider.getThumbSize();
	    int halfThumbSize = thumbSize / 2;
	    int tickSize = slider.getTickSize();
	    int trackSize = slider.getTrackSize();
	    boolean horizontal = isHorizontal();
	    int tickLine = 0;
	    int startX = 0;
	    int startY = 0;
	    startX = insets.left + focusInsets.left;
	    startY = insets.top + focusInsets.top;
	    // The tick line starts just past the larger of thumb and track on the cross axis, so ticks
	    // are drawn beside the track rather than over it.
	    if(horizontal) {
	    	startX += halfThumbSize;
	    	startY += thumbSize > trackSize ? thumbSize : trackSize;
		} else {
			startY += halfThumbSize;
			startX += thumbSize > trackSize ? thumbSize : trackSize;
		}
		
		tickLine = isHorizontal() ? startY : startX;
	    // Regular ticks are drawn only when there are at least two; the slider's additional ticks
	    // are drawn whenever the array is present.
	    if(intervalWidth > 0.0D) {
	        paintTick2(graphics, tickPositions, tickLine);
	    }
	    
	    int additionalTicks[] = slider.getAdditionalTicks();
	    if(additionalTicks != null)
	        paintTick2(graphics, additionalTicks, tickLine);
	}

	/**
	 * Entries are values, not pixels; each one is mapped through valuePosition, so additional
	 * ticks follow the same scale and inversion as the regular ones.
	 */
	private void paintTick2(Graphics graphics, int newTickPositions[], int line) {
	    int numberOfTicks = 0;
	    numberOfTicks = newTickPositions.length;
	    int tickSize = slider.getTickSize();
	    boolean horizontal = isHorizontal();
	    boolean enabled = slider.isEnabled();
	    for(int i = 0; i < numberOfTicks; i++) {
	        int tickPosition = valuePosition(newTickPositions[i]);
			int x1 = 0;
	        int y1 = 0;
	        int x2 = 0;
	        int y2 = 0;
	        x1 = horizontal ? tickPosition : line;
	        y1 = horizontal ? line : tickPosition ;
	        // Each tick is a line tickSize pixels long, perpendicular to the track.
	        x2 = horizontal ? tickPosition : line + tickSize - 1;
	        y2 = horizontal ? line + tickSize - 1: tickPosition ;
	        graphics.setColor(enabled? slider.getForeground() : darkEdgeColor);
	        graphics.drawLine(x1, y1, x2, y2);
	        // A disabled tick gets a second, lighter line one pixel down and right, giving an
	        // etched look.
	        if (!enabled) {
	            graphics.setColor(lightEdgeColor);
	            graphics.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
	        }
	    }
	}

	/**
	 * paints the pcomponent labels
	 */
	protected void paintLabels(Graphics graphics, Rectangle labelsRectangle) {
	    Font font = slider.getFont();
	    // Metrics are refreshed from the current font so a font change since installDefaults is
	    // measured correctly.
	    fm = slider.getFontMetrics(font);
	    graphics.setFont(font);
	    boolean isInverted = slider.isInverted();
	    // Inversion swaps which value is drawn at the track's start, so each label stays next to
	    // the end it names.
	    int minValue = isInverted ? slider.getMaximum() : slider.getMinimum();
	    int maxValue = isInverted ? slider.getMinimum() : slider.getMaximum();
	    int minValueStartPoint = valuePosition(minValue);
	    int maxValueStartPoint = valuePosition(maxValue);
	    String minValueText = String.valueOf(minValue);
	    String maxValueText = String.valueOf(maxValue);
	    int minValueX = PGUIUtilities.computeStringWidth(fm, minValueText); 
	    int maxValueX = PGUIUtilities.computeStringWidth(fm, maxValueText);
		int thumbSize;
	    thumbSize = slider.getThumbSize();
	    int tickSize;
	    tickSize = slider.getTickSize();
	    boolean isHorizontal;
	    isHorizontal = isHorizontal();
	    boolean isEnabled;
	    isEnabled = slider.isEnabled();
	    boolean isTickPainted;
	    isTickPainted = slider.isTickPainted();
		int localX = 0;
		int localY = 0;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		// The label line sits past the track centre by the larger of half the thumb and half the
		// track, plus the tick length when ticks are drawn; the ascent puts the baseline below
		// that line.
		localX = labelsRectangle.x + labelsRectangle.width / 2 + (thumbSize > labelsRectangle.width ? thumbSize / 2 : labelsRectangle.width / 2) + (isTickPainted ? tickSize : 0) + 2;
		localY = labelsRectangle.y + labelsRectangle.height / 2 + (thumbSize > labelsRectangle.height ? thumbSize / 2 : labelsRectangle.height / 2) + (isTickPainted ? tickSize : 0) + fm.getAscent();
		// Horizontal labels are centred under their end positions; vertical labels sit beside the
		// track with their ascent centred on the position.
		x1 = isHorizontal ? minValueStartPoint - minValueX / 2 : localX;
		y1 = isHorizontal ? localY : minValueStartPoint + fm.getAscent() / 2 - 1;
		x2 = isHorizontal ? maxValueStartPoint - maxValueX / 2 : localX;
		y2 = isHorizontal ? localY : maxValueStartPoint + fm.getAscent() / 2 - 1;
		// Labels that would overhang either end of the track are pushed back inside it.
		if(isHorizontal && x1 < labelsRectangle.x) {
		    x1 = labelsRectangle.x;
		}
		if(isHorizontal && maxValueStartPoint + maxValueX / 2 > labelsRectangle.x + labelsRectangle.width) {
		    x2 = (labelsRectangle.x + labelsRectangle.width) - maxValueX;
		}
	    graphics.setColor(isEnabled? slider.getForeground() : darkEdgeColor);
	    graphics.drawString(minValueText, x1, y1);
	    graphics.drawString(maxValueText, x2, y2);
	    
	    // Disabled labels get the same etched double draw as disabled ticks.
	    if (!isEnabled) {
	        graphics.setColor(lightEdgeColor);
	        graphics.drawString(minValueText, x1 + 1, y1 + 1);
	        graphics.drawString(maxValueText, x2 + 1, y2 + 1);
	    }
	}

	/**
	 * paints the thumb
	 */
	public void paintThumb(Graphics graphics, Rectangle thumbRectangle) {
		int thumbSize;
	    thumbSize = slider.getThumbSize();
		int localCenterX;
		localCenterX = thumbSize / 2;
		int localCenterY;
		localCenterY = thumbSize / 2;
		graphics.setColor(lightEdgeColor);
	    // The thumb is drawn as nested diamonds, one per inset from 1 to 5: a light outer edge,
	    // then a dark or shaded ring, then three rings in the thumb or background colour.
	    paintThumb2(graphics, thumbRectangle.x, thumbRectangle.y, thumbSize, thumbSize, 1);
	    boolean isDisabled;
	    isDisabled = slider.isEnabled() ? false : true;
	    boolean hasFocus;
	    hasFocus = slider.hasFocus();
	    graphics.setColor(isDisabled ? darkEdgeColor : lightEdgeColor.darker());
	    paintThumb2(graphics, thumbRectangle.x, thumbRectangle.y, thumbSize, thumbSize, 2);
	    graphics.setColor(hasFocus ? thumbColor : slider.getBackground());
	    paintThumb2(graphics, thumbRectangle.x, thumbRectangle.y, thumbSize, thumbSize, 3);
	    paintThumb2(graphics, thumbRectangle.x, thumbRectangle.y, thumbSize, thumbSize, 4);
	    paintThumb2(graphics, thumbRectangle.x, thumbRectangle.y, thumbSize, thumbSize, 5);
	    // Below 6 pixels there is no room for the inner bevel lines, so only the diamonds are
	    // drawn.
	    if(thumbSize < 6) {
	        return;
		}
		
	    graphics.setColor(isDisabled ? darkEdgeColor : lightEdgeColor);
	    // A light line on the upper left and two dark lines on the right give the thumb a raised
	    // look; disabled swaps the colours.
	    graphics.drawLine(thumbRectangle.x + 3, thumbRectangle.y + localCenterY, 
	    		thumbRectangle.x + localCenterX, thumbRectangle.y + 3);
	    graphics.setColor(isDisabled ? lightEdgeColor : darkEdgeColor);
	    graphics.drawLine(thumbRectangle.x + localCenterX, thumbRectangle.y + thumbSize - 4, 
	    		thumbRectangle.x + thumbSize - 4, thumbRectangle.y + localCenterY);
	    graphics.drawLine(thumbRectangle.x + localCenterX, thumbRectangle.y + 4, 
	    		thumbRectangle.x + thumbSize - 4, thumbRectangle.y + localCenterY);
	}

	/**
	 * Draws a diamond whose vertices lie inset pixels inside the box, going top, right, bottom,
	 * left. Example: width 10, inset 1 gives vertices (5,1), (9,5), (5,9), (1,5).
	 */
	private void paintThumb2(Graphics graphics, int x, int y, int width, int height, int inset) {
	    int centerX = width / 2;
	    int centerY = height / 2;
	    // For thumbs under 6 pixels wide every call draws the same outer diamond in the background
	    // colour, overriding the colour set by the caller.
	    if (width < 6) {
	        inset = 1;
	        graphics.setColor(slider.getBackground());
	    }
	    graphics.drawLine(x + centerX, y + inset, x + width - inset, y + centerY);
	    graphics.drawLine(x + width - inset, y + centerY, x + centerX, y + height - inset);
	    graphics.drawLine(x + centerX, y + height - inset, x + inset, y + centerY);
	    graphics.drawLine(x + inset, y + centerY, x + centerX, y + inset);
	}

	/**
	 * sets the thumb location
	 */
	protected void setThumbLocation(int locationX, int locationY) {
		Rectangle unionThumbAndOldThumbRect;
		unionThumbAndOldThumbRect = unionRect;
	    // unionRect is reused rather than allocated on every drag event; it is first set to the
	    // old bounds and then grown to include the new ones.
	    unionThumbAndOldThumbRect.setBounds(thumbRect);
	    thumbRect.setLocation(locationX, locationY);
	    PGUIUtilities.computeUnion(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height, unionThumbAndOldThumbRect);
	    // Repainting only the union of the old and new thumb areas erases the old thumb and draws
	    // the new one without repainting the whole slider.
	    slider.repaint(unionThumbAndOldThumbRect.x, unionThumbAndOldThumbRect.y, unionThumbAndOldThumbRect.width, unionThumbAndOldThumbRect.height);
	}

	private void recalculateColors() {
	    int trackLength = slider.getTrackSize();
	    if (!isHorizontal()) {
	        if(vertColors == null || vertColors.length != trackLength) {
		        // The old array is passed in along with the two colours; the result has one colour
		        // per pixel of track thickness.
		        vertColors = PGUIUtilities.getDoubleTransition(trackColor, trackHighlightColor, vertColors, trackLength);
	        }
	    } else if(horColors == null || horColors.length != trackLength) {
	        horColors = PGUIUtilities.getDoubleTransition(trackColor, trackHighlightColor, horColors, trackLength);
		}
	}

	/**
	 * paints the track2
	 */
	protected void paintTrack2(Graphics graphics, PComponent pcomponent, Rectangle trackRect) {
		// Colours are refreshed first because paintTrack2 indexes them by pixel across the track,
		// which calculateTrackRect makes exactly trackSize thick.
		recalculateColors();
		int width = trackRect.width;
		int height = trackRect.height;
		int trackX = trackRect.x;
		int trackY = trackRect.y;
		if(width < 1 || height < 1) {
			return;
		}
	    switch(slider.getOrientation()) {
	        case 0:
		        // Horizontal tracks are filled one row at a time, so the gradient runs across the
		        // track's thickness and each row uses one colour.
		        for (int i = trackY; i < trackY + height; i++) {
		            graphics.setColor(horColors[i - trackY]);
		            graphics.drawLine(trackX, i, trackX + width - 1, i);
                }
                break;

            case 1:
		        for (int i = trackX; i < trackX + width; i++) {
		            graphics.setColor(vertColors[i - trackX]);
		            graphics.drawLine(i, trackY, i, trackY + height - 1);
	            }
	            break;
	    }
	}

	/**
	 * scrolls the slider
	 */
	public void scrollSlider(int addition, boolean usingBlocks) {
		// Locking on the slider makes the read of the value and the set of value plus step one
		// unit against other code locking on the same slider.
		synchronized(slider) {
		    int sliderValue;
		    sliderValue = slider.getValue();
			int minimum;
		    // The step is the tick interval truncated to int. Example: range 0..100 with 5 ticks
		    // steps by 25 for a block step or when snapping.
		    minimum = (int)getIntervalWidth();
			int i;
			i = 0;
			if(usingBlocks || slider.isSnapToTick()) {
				// A zero or negative addition steps down; only the sign of addition is used, not
				// its size.
				i = addition <= 0 ? -minimum : minimum;
			} else {
				i = addition <= 0 ? -1 : 1;
			}
			
			slider.setValue(sliderValue + i);
		}
	}

	/**
	 * gets the value position
	 */
	protected int valuePosition(int valuePos) {
	    int minimum = slider.getMinimum();
	    int maximum = slider.getMaximum();
	    Dimension dimension = slider.getSize();
	    Insets insets = slider.getInsets();
	    int starterWidth = insets.left + insets.right;
	    int starterHeight = insets.top + insets.bottom;
	    int terminatorWidth = focusInsets.left + focusInsets.right;
	    int terminatorHeight = focusInsets.top + focusInsets.bottom;
	    int thumbSize = slider.getThumbSize();
	    int valueWidth = isHorizontal() ? dimension.width - starterWidth - terminatorWidth : dimension.height - starterHeight - terminatorHeight;
	    valueWidth -= thumbSize;
	    // Pixels per value unit across the usable length, which is the inner size less one thumb.
	    // Example: width 200, no insets, focus 3, thumb 10, range 0..100 gives 184 / 100 = 1.84.
	    double valuePosition = (double)valueWidth / (double)(maximum - minimum);
	    int startPoint = isHorizontal() ? insets.left + focusInsets.left : insets.top + focusInsets.top;
	    startPoint += thumbSize / 2;
	    // Positions are clamped to [startPoint, startEndLimit]; with the numbers above that is [8,
	    // 191], and value 50 maps to 8 + 92 = 100.
	    int startEndLimit = (startPoint + valueWidth) - 1;
	    int offset = (int)Math.round(valuePosition * (double)(valuePos - minimum));
	    // An inverted slider counts back from the far end, so the same value 50 maps to 191 - 92 =
	    // 99.
	    return Math.min(startEndLimit, Math.max(startPoint, slider.isInverted() ? startEndLimit - offset : startPoint + offset));
	}

	/**
	 * gets the value for given position
	 */
	protected int valueForPosition(int yPos) {
	    Dimension dimension = slider.getSize();
	    Insets insets = slider.getInsets();
	    int thumbSize = slider.getThumbSize();
	    int starterWidth = insets.left + insets.right;
	    int starterHeight = insets.top + insets.bottom;
	    int terminatorWidth = focusInsets.left + focusInsets.right;
	    int terminatorHeight = focusInsets.top + focusInsets.bottom;
	    int minimum = slider.getMinimum();
	    int maximum = slider.getMaximum();
	    // Uses the same geometry as valuePosition: usable length 184 and start 8 with the numbers
	    // given there.
	    int pixelWidth = isHorizontal() ? dimension.width - starterWidth - terminatorWidth - thumbSize : dimension.height - starterHeight - terminatorHeight - thumbSize;
	    int startPoint = isHorizontal() ? insets.left + focusInsets.left + thumbSize / 2 : insets.top + focusInsets.top + thumbSize / 2;
	    int end = (startPoint + pixelWidth) - 1;
	    boolean isInverted = slider.isInverted();
	    // Positions at or beyond either end return the end value, with inversion deciding which
	    // end is the minimum.
	    if(yPos <= startPoint) {
	        return isInverted ? maximum : minimum;
	    } else
	    if(yPos >= end) {
	        return isInverted ? minimum : maximum;
	    } else {
		    // Reverse scale of valuePosition. Example: position 100 gives (100 - 8) * 100 / 184 =
		    // 50.
		    double scale = (double)(maximum - minimum) / (double)pixelWidth;
		    int offset = (int)Math.round(scale * (double)(yPos - startPoint));
		    return isInverted ? maximum - offset : minimum + offset;
	    }
	}

	/**
	 * returns whether the slider is horizontal
	 */
	private boolean isHorizontal() {
	    // Orientation 0 is treated as horizontal and any other value as vertical.
	    if (slider.getOrientation() == 0) {
	        return true;
	    }
	    return false;
	}

	/**
	 * paints the track image
	 */
	public void paintTrackImage(Graphics graphics, Rectangle trackRect) {
		Rectangle clipRect;
	    // The current clip is saved, the drawing is limited to the track, and the old clip is
	    // restored afterwards so later painting is not cut off.
	    clipRect = graphics.getClipRect();
	    graphics.setClip(trackRect);
	    switch(slider.getTrackImageDrawStyle()) {
	    // Style 3 centres the image, 4 tiles it and 5 stretches it over the track; any other style
	    // draws nothing.
	    case 3:
	        PGUIUtilities.drawCenteredImage(graphics, slider, trackImage, trackRect.x, trackRect.y, trackRect.width, trackRect.height);
	        break;
	        
	    case 4:
	        PGUIUtilities.drawTiledImage(graphics, slider, trackImage, trackRect.x, trackRect.y, trackRect.width, trackRect.height);
	        break;
	        
	    case 5:
	        graphics.drawImage(trackImage, trackRect.x, trackRect.y, trackRect.width, trackRect.height, null);
	        break;
	    }
	    graphics.setClip(clipRect);
	}

	/**
	 * paints the thumb image for the given rect
	 */
	public void paintThumbImage(Graphics graphics, Rectangle rectangle) {
	    // The image is scaled to the thumb rectangle, so its size follows thumbSize rather than
	    // the image's own size.
	    graphics.drawImage(thumbImage, rectangle.x, rectangle.y, rectangle.width, rectangle.height, null);
	}
	
}
