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

public class SliderUIImpl extends ComponentUIImpl implements SliderUI, 
		PGUIConstants, FocusListener, PropertyChangeListener, ChangeListener,
		MouseListener, MouseMotionListener, ActionListener {

	/**
	 * Current slider.
	 */
	protected PSlider slider;

	/**
	 * Timer that repeats scrolling while the mouse is held on the track.
	 */
	protected Timer timer;
	
	/**
	 * Slider font.
	 */
	private Font sliderFont;

	/**
	 * Union of thumb rectangle and old thumb rectangle.
	 */
	private Rectangle unionRect = null;

	/**
	 * Indicates inset of focused component.
	 */
	protected Insets focusInsets = null;
	
	/**
	 * The rectangle that contains the slider thumb.
	 */
	protected Rectangle thumbRect = null;

	/**
	 * The rectangle that contains the slider track.
	 */
	protected Rectangle trackRect = null;

	/**
	 * Positive direction of slider scrolling.
	 */
	public static final int POSITIVE = 1;

	/**
	 * Negative direction of slider scrolling.
	 */
	public static final int NEGATIVE = -1;

	/**
	 * Scroll code that moves the slider to its minimum value.
	 */
	public static final int MINIMUM = -5;

	/**
	 * Scroll code that moves the slider to its maximum value.
	 */
	public static final int MAXIMUM = 5;

	/**
	 * Font metrics.
	 */
	protected FontMetrics fm;

	/**
	 * Indicates that dragging of thumb is in progress.
	 */
	protected boolean isDragging = false;
	
	/**
	 * Indicates color of slider track highlight.
	 */
	protected Color trackHighlightColor;
	
	/**
	 * Indicates color of thumb.
	 */
	protected Color thumbColor;
	
	/**
	 * Indicates color of slider track.
	 */
	protected Color trackColor;

	/**
	 * Indicates border color of the buffers.
	 */
	private Color bufferColor;

   	/**
     * Stores the values at which tick marks are painted.
     */
    private int[] tickPositions;

    /**
     * Colors used when drawing transition for vertical sliders.
     */
    private Color[] vertColors;
    
    /**
     * Colors used when drawing transition for horizontal sliders.
     */
    private Color[] horColors;

    /**
     * Light color used in slider track.
     */
    private Color lightEdgeColor;
    
    /**
     * Dark color used in slider track.
     */
    private Color darkEdgeColor;

    /**
     * Indicates color of focus rectangle.
     */
    private Color focusColor;
	
	/**
	 * Indicates the image, which corresponds to the
	 * slider track
	 */
	protected Image trackImage;
	
	/**
	 * Indicates the image, which corresponds to the
	 * slider thumb
	 */
	protected Image thumbImage;
	
	/**
	 * Offset of the mouse from the thumb origin while dragging.
	 */
	protected transient int offset;

	/**
	 * Indicates x mouse position.
	 */
	protected transient int currentMouseX;

	/**
	 * Indicates y mouse position.
	 */
	protected transient int currentMouseY;

	/**
	 * Indicates direction.
	 */
	protected int direction = POSITIVE;

    /**
     * Indicates  block increment. (the term block is used to describe 
     * units of value greater than minor tick spaces)
     */
    protected boolean useBlockIncrement = false;

	/** 
     * Scrolls the slider on timer events and stops the timer when no further scrolling is needed.
     */
    public void actionPerformed(ActionEvent e) {
        scrollSlider(getDirection(), useBlockIncrement);
        if (!shouldScroll(direction, thumbRect)) {
            ((Timer)e.getSource()).stop();
    	}
    }

	/**
	 * Computes the track rectangle.
	 */
	private void calculateTrackRect() {
		Dimension size = slider.getSize();
		Insets insets = slider.getInsets();
		int thumbHalfSize = slider.getThumbSize() / 2;
		boolean isHorizontal = isHorizontal();
		int trackSize = slider.getTrackSize();
		trackRect.x = insets.left + focusInsets.left;
		trackRect.y = insets.top + focusInsets.top;
		trackRect.width = (isHorizontal) ? size.width : trackSize;
		trackRect.height = (isHorizontal) ? trackSize : size.height;
		int borderOffset = (thumbHalfSize > (trackSize / 2)) ? 
				(thumbHalfSize - (trackSize / 2)) : 0;
		if (isHorizontal) {
			trackRect.y += borderOffset;
			trackRect.width -= (insets.left + insets.right 
					+ focusInsets.left + focusInsets.right + 1);
		} else {
			trackRect.x += borderOffset;
			trackRect.height -= (insets.top + insets.bottom 
					+ focusInsets.top + focusInsets.bottom + 1);
		}
	}

	/**
	 * Creates the user interface for the specified component.
	 *
	 * @param c a component for which the user interface is created.
	 * @return non-null instance of a component user interface.
	 */
	public static ComponentUI createUI(PComponent c) {
		return new SliderUIImpl();
	}

	/**
	 * Recalculates the slider thumb location.
	 */
	protected void evaluateThumbLocation() {
		if (slider.isSnapToTick()) {
			setSnapValue();
		}
		Insets insets = slider.getInsets();
		int halfSize = slider.getThumbSize() / 2;
		if (thumbRect.isEmpty()) {
			thumbRect.setSize(2 * halfSize, 2 * halfSize);
		}
		int tmpValue = valuePosition(slider.getValue());
		boolean isHorizontal = isHorizontal();
		thumbRect.x = (isHorizontal) ? tmpValue - halfSize : insets.left
				+ focusInsets.left;
		thumbRect.y = (isHorizontal) ? insets.top + focusInsets.top : tmpValue
				- halfSize;
	}

	/**
	 * Invoked when a component gains the keyboard focus.
	 */
	public void focusGained(FocusEvent event) {
		slider.repaint();
	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 */
	public void focusLost(FocusEvent event) {
		slider.repaint();
	}
	
	/**
	 * Returns direction.
	 *
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}
	
	/**
	 * Returns the range between two tick marks on the slider.
	 *
	 * @return the interval width.
	 */
	private double getIntervalWidth() {
		double width = 0;
		int tickNumber = slider.getTickNumber();
		int range = slider.getMaximum() - slider.getMinimum();
		if (tickNumber > 1) {
			width = (double)range / (tickNumber - 1);
		}
		return width;
	}

	/**
	 * Returns the minimum size for the component.
	 *
	 * @param c a component for which the minimum size is queried.
	 * @return the minimum size for the component.
	 */
	public Dimension getMinimumSize(PComponent c) {
		return getPreferredSize(c);
	}
	
	/**
	 * Returns the preferred size for the component.
	 *
	 * @param c a component for which the preferred size is queried.
	 * @return the preferred size for the component.
	 */
	public Dimension getPreferredSize(PComponent c) {
		PSlider slider = (PSlider) c;
		final int SLIDER_LENGTH = 150;
		Insets insets = slider.getInsets();
		int trackL = slider.getTrackSize();
		Dimension sliderSize = new Dimension(
				insets.left + insets.right + focusInsets.left + focusInsets.right,
				insets.top + insets.bottom + focusInsets.top + focusInsets.bottom);
		int thumbSize = slider.getThumbSize();
		int maxValueWidth = -1;
		int tickSize = slider.getTickSize();
		if (slider.isLabelPainted() && fm != null) {
			maxValueWidth = PGUIUtilities.computeStringWidth(fm, 
					String.valueOf(slider.getMaximum()));
		}
		if (isHorizontal()) {
			sliderSize.width += SLIDER_LENGTH;
			sliderSize.height += (thumbSize > trackL) ? thumbSize : trackL;
			if (slider.isLabelPainted()) {
				sliderSize.height += fm.getHeight();
			}
			if (slider.isTickPainted()) {
				sliderSize.height += tickSize;
			}
		} else {
			sliderSize.height += SLIDER_LENGTH;
			sliderSize.width += (thumbSize > trackL) ? thumbSize : trackL;
			if (slider.isLabelPainted() && maxValueWidth != -1) {
				sliderSize.width += maxValueWidth + 2;
			}
			if (slider.isTickPainted()) {
				sliderSize.width += tickSize;
			}
		}
		return sliderSize;
	}

	/**
	 * Returns color of thumb.
	 *
	 * @return color of thumb.
	 */
	protected Color getThumbColor() {
		return thumbColor;
	}
	
	/**
	 * Returns color of slider track.
	 *
	 * @return color of slider track.
	 */
	protected Color getTrackColor() {
		return trackColor;
	}
	
	/**
	 * Returns color of slider track highlight.
	 *
	 * @return color of slider track highlight.
	 */
	protected Color getTrackHighlightColor() {
		return trackHighlightColor;
	}
	
	/**
	 * Creates all subcomponents for the specified component and adds them.
	 */
	protected void installComponents(PComponent c) {
		// Empty implementation.
	}

	/**
	 * Installs some default values to the specified component.
	 *
	 * @param c a component , for which default values are set.
	 */
	protected void installDefaults(PComponent c) {
		if (slider.isDefaultSetNeeded()) {
			slider.setOpaque(false);
			sliderFont = UIManager.getFont("Defaults.font");
			slider.setFont(sliderFont);
		} else { 
			slider.setDefaultSetNeeded(true);
			sliderFont = slider.getFont();
		}
		slider.setBackground(UIManager.getColor("Defaults.backgroundColor"));
		slider.setForeground(UIManager.getColor("Defaults.textColor"));
		thumbColor = UIManager.getColor("Slider.thumbColor");
		trackColor = UIManager.getColor("Slider.trackColor");
		trackHighlightColor = UIManager.getColor("Slider.trackHighlightColor");
		Color backgroundColor = slider.getBackground();
		lightEdgeColor = backgroundColor.brighter();
		darkEdgeColor = backgroundColor.darker();
		focusColor = UIManager.getColor("Defaults.focusColor");
		focusInsets = new Insets(3, 3, 3, 3);
		thumbRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		trackRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		unionRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
		fm = slider.getFontMetrics(sliderFont);
		recalculateTickPositions();
		// sets Slider's thumb image
		thumbImage = slider.getThumbImage();
		if (thumbImage == null) {
			thumbImage = (isHorizontal()) ? UIManager
					.getImage("Slider.horizontalThumbImage") : UIManager
					.getImage("Slider.verticalThumbImage");
			if (thumbImage != null) {
				slider.setThumbImage(thumbImage);
			}
		}
		// sets Slider's track image
		trackImage = slider.getTrackImage();
		if (trackImage == null) {
			trackImage = (isHorizontal()) ? UIManager
					.getImage("Slider.horizontalTrackImage") : UIManager
					.getImage("Slider.verticalTrackImage");
			if (trackImage != null) {
				slider.setTrackImage(trackImage);
				String trackImageStyle = (String) ((isHorizontal()) ? UIManager
						.get("Slider.horizontalTrackImageStyle")
						: UIManager.get("Slider.verticalTrackImageStyle"));
				slider.setTrackImageDrawStyle(PComponent
						.getImageDrawingStyle(trackImageStyle));
			}
		}
	}

	/**
	 * Assigns default keyboard actions to the specified component.
	 *
	 * @param c a component for which default keyboard actions are installed.
	 */
	protected void installKeyboardActions(PComponent c) {
		if (isHorizontal()) {
			slider.registerKeyboardAction(new ScrollAction(slider, POSITIVE, false), 
					KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), PComponent.WHEN_FOCUSED);
			slider.registerKeyboardAction(new ScrollAction(slider, NEGATIVE, false), 
					KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), PComponent.WHEN_FOCUSED);
		} else	{
			slider.registerKeyboardAction(new ScrollAction(slider, NEGATIVE, false),
					KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), PComponent.WHEN_FOCUSED);
			slider.registerKeyboardAction(new ScrollAction(slider, POSITIVE, false),
					KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), PComponent.WHEN_FOCUSED);
		}
		slider.registerKeyboardAction(new ScrollAction(slider, MINIMUM, false),
				KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), PComponent.WHEN_FOCUSED);
		slider.registerKeyboardAction(new ScrollAction(slider, MAXIMUM, false),
				KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), PComponent.WHEN_FOCUSED);
	}

	/**
	 * Registers the timer and the mouse, focus, property and model listeners.
	 *
	 * @param c a component for which event listeners are installed.
	 */
	protected void installListeners(PComponent c) {
		timer = new Timer(60, this);
		timer.setInitialDelay(300);
		slider.getModel().addChangeListener(this);
		slider.addMouseListener(this);
		slider.addMouseMotionListener(this);
		slider.addPropertyChangeListener(this);
		slider.addFocusListener(this);
	}

	/**
	 * Installs the user interface for a component.
	 *
	 * @param c a component for which the user interface is installed.
	 * @throws NullPointerException if <code>component</code> is <code>null</code>.
	 */
	public void installUI(PComponent c) {
		slider = (PSlider) c;
		installDefaults(c);
		installComponents(c);
		installListeners(c);
		installKeyboardActions(c);
		evaluateThumbLocation();
	}
	
	/**
	 * Returns true if slider is horizontal, false - otherwise.
	 *
	 * @return true if slider is horizontal, false - otherwise.
	 */
	private boolean isHorizontal() {
		// orientation 0 is horizontal, 1 is vertical
		return slider.getOrientation() == HORIZONTAL;
	}

	/**
	 * Invoked when the mouse has been clicked on a component.
	 *
	 * @param e the event to be processed
	 */
	public void mouseClicked(MouseEvent e) {
		// Empty implementation.
	}

	/**
	 * Invoked when a mouse button is pressed on a component and then dragged.
	 *
	 * @param e the event to be processed
	 */
	public void mouseDragged(MouseEvent e) {
		Dimension size = slider.getSize();
		Insets insets = slider.getInsets();
		int thumbSize = slider.getThumbSize();
		if (!slider.isEnabled()) {
			return;
		}
		currentMouseX = e.getX();
		currentMouseY = e.getY();
		if (!isDragging) {
			return;
		}
		boolean isHorizontal = isHorizontal();
		int halfThumb = thumbSize / 2;
		int mouseRelativePos = isHorizontal ? e.getX() : e.getY();
		int start = isHorizontal ? (insets.left + focusInsets.left)
				: (insets.top + focusInsets.top);
		int end = isHorizontal ? (size.width - insets.right - focusInsets.right)
				: (size.height - insets.bottom - focusInsets.bottom);
		int newDrag = mouseRelativePos - offset;
		int startPos = start - thumbSize / 2;
		int endPos = end - thumbSize / 2;
		newDrag = Math.max(newDrag, startPos + halfThumb);
		newDrag = Math.min(newDrag, endPos - halfThumb);
		slider.setValue(valueForPosition(newDrag + halfThumb));
		setThumbLocation(isHorizontal ? newDrag : thumbRect.x, isHorizontal ? thumbRect.y
						: newDrag);
	}

	/**
	 * Invoked when the mouse enters a component.
	 *
	 * @param e the event to be processed
	 */
	public void mouseEntered(MouseEvent e) {
		// Empty implementation.
	}

	/**
	 * Invoked when the mouse exits a component.
	 *
	 * @param e the event to be processed
	 */
	public void mouseExited(MouseEvent e) {
		// Empty implementation.
	}

	/**
	 * Invoked when the mouse button has been moved on a component (with no
	 * buttons no down).
	 *
	 * @param e the event to be processed
	 */
	public void mouseMoved(MouseEvent e) {
		// Empty implementation.
	}

	/**
	 * Invoked when a mouse button has been pressed on a component.
	 *
	 * @param e the event to be processed
	 */
	public void mousePressed(MouseEvent e) {
		if (!slider.isEnabled()) {
			return;
		}
		currentMouseX = e.getX();
		currentMouseY = e.getY();
		slider.requestFocus();
		if (thumbRect.contains(currentMouseX, currentMouseY)) {
			switch (slider.getOrientation()) {
			case VERTICAL:
				offset = currentMouseY - thumbRect.y;
				break;
			case HORIZONTAL:
				offset = currentMouseX - thumbRect.x;
				break;
			}
			isDragging = true;
			slider.setValueIsAdjusting(true);
			return;
		}
		isDragging = false;
		slider.setValueIsAdjusting(true);
		Dimension size = slider.getSize();
		int direction = POSITIVE;
		boolean inverted = slider.isInverted();
		switch (slider.getOrientation()) {
		case VERTICAL:
			if (thumbRect.isEmpty()) {
				int scrollbarEnd = size.height / 2;
				direction = (currentMouseY < scrollbarEnd) ? (inverted ? POSITIVE
						: NEGATIVE) : (inverted ? NEGATIVE : POSITIVE);
			} else {
				int thumbStart = thumbRect.y;
				direction = (currentMouseY < thumbStart) ? (inverted ? POSITIVE
						: NEGATIVE) : (inverted ? NEGATIVE : POSITIVE);
			}
			break;
		case HORIZONTAL:
			if (thumbRect.isEmpty()) {
				int scrollbarEnd = size.width / 2;
				direction = (currentMouseX < scrollbarEnd) ? (inverted ? POSITIVE
						: NEGATIVE) : (inverted ? NEGATIVE : POSITIVE);
			} else {
				int thumbStart = thumbRect.x;
				direction = (currentMouseX < thumbStart) ? (inverted ? POSITIVE
						: NEGATIVE) : (inverted ? NEGATIVE : POSITIVE);
			}
			break;
		}
		scrollSlider(direction, true);
		if (!thumbRect.contains(currentMouseX, currentMouseY) 
			&& shouldScroll(direction, thumbRect)) {
			timer.stop();
			setDirection(direction);
			timer.start();
		}
	}

	/**
	 * Invoked when a mouse button is released on a component.
	 *
	 * @param e the event to be processed
	 */
	public void mouseReleased(MouseEvent e) {
		if (!slider.isEnabled()) {
			return;
		}
		offset = 0;
		timer.stop();
		isDragging = false;
		slider.setValueIsAdjusting(false);
		slider.repaint();
	}

	/**
	 * Paints the specified component using its looks and feel.
	 *
	 * @param g a graphic object used for painting.
	 * @param c a component , which is painted.
	 * @throws NullPointerException if <code>graphics</code> or 
	 * <code>component</code> is <code>null</code>.
	 */
	public void paint(Graphics g, PComponent c) {
		PSlider slider = (PSlider) c;
		calculateTrackRect();
		evaluateThumbLocation();
		if (slider.isTrackPainted()) {
			if (trackImage == null) {
				paintTrack(g, trackRect);
			} else {
				paintTrackImage(g, trackRect);
			}
		}
		if (slider.isTickPainted()){
			paintTick(g);
		}
		if (slider.isLabelPainted()) {
			paintLabels(g, trackRect);
		}
		if (slider.hasFocus()) {
			paintFocus(g);
		}
		paintBuffers(g, trackRect);
		if (thumbImage == null) {
			paintThumb(g, thumbRect);
		} else {
			paintThumbImage(g, thumbRect);
		}
	}

	/**
	 * Paints the buffer areas at both ends of the track.
	 *
	 * @param g graphics for drawing
	 * @param trackBounds slider bounds
	 */
	protected void paintBuffers(Graphics g, Rectangle trackBounds) {
        // It is used to help with the 3D-effect
		bufferColor = slider.hasFocus()? thumbColor : slider.getBackground();
        g.setColor(bufferColor);
        int trackThickness = slider.getTrackSize();
        int thumbSize = slider.getThumbSize();
        int bufferThickness = thumbSize / 2;
        boolean isHorizontal = isHorizontal();
        boolean isEnabled = slider.isEnabled();
        // Compute sizes of fill rectangles
        int x1, y1, fillWidth, fillHeight, x2, y2;
        x1 = trackBounds.x + 1;
        y1 = trackBounds.y + 1;
        fillWidth = (isHorizontal) ? (bufferThickness - 1) : (trackThickness - 1);
        fillHeight = (isHorizontal) ? (trackThickness - 1) : (bufferThickness - 1);
        x2 = x1;
        y2 = y1;
        if (isHorizontal) {
            x2 = trackBounds.x + trackBounds.width - bufferThickness + 1;
        } else {
            y2 = trackBounds.y + trackBounds.height - bufferThickness + 1;
        }
        g.fillRect(x1, y1, fillWidth, fillHeight);
        g.fillRect(x2, y2, fillWidth, fillHeight);
        // Draws top and left rectangle borders
        g.setColor(isEnabled ? bufferColor.brighter() : bufferColor.darker());
        g.drawLine(x1 + 1, y1 + 1, x1 + fillWidth - 2, y1 + 1);
        g.drawLine(x1 + 1, y1 + 2, x1 + 1, y1 + fillHeight - 1);
        g.drawLine(x2 + 1, y2 + 1, x2 + fillWidth - 2, y2 + 1);
        g.drawLine(x2 + 1, y2 + 2, x2 + 1, y2 + fillHeight - 1);
        g.setColor(isEnabled ? bufferColor.darker() : bufferColor.brighter());
        // Draws right and bottom rectangle borders
        g.drawLine(x1 + fillWidth - 1, y1 + 1, x1 + fillWidth - 1, y1 + fillHeight - 1);
        g.drawLine(x1 + 1, y1 + fillHeight - 1, x1 + fillWidth - 1, y1 + fillHeight - 1);
        g.drawLine(x2 + fillWidth - 1, y2 + 1, x2 + fillWidth - 1, y2 + fillHeight - 1);
        g.drawLine(x2 + 1, y2 + fillHeight - 1, x2 + fillWidth - 1, y2 + fillHeight - 1);
	}

	/**
	 * Paints focus around slider.
	 *
	 * @param g graphics for drawing
	 */
	protected void paintFocus(Graphics g) {
		Dimension size = slider.getSize();
		Insets insets = slider.getInsets();
		int left = insets.left + focusInsets.left - 2;
		int top = insets.top + focusInsets.top - 2;
		int right = size.width - insets.left - insets.right 
			- focusInsets.left - focusInsets.right + 4;
		int bottom = size.height - insets.top - insets.bottom 
			- focusInsets.top - focusInsets.bottom + 4;
		g.setColor(focusColor);
		PGUIUtilities.drawDashedRect(g, left, top, right, bottom);
	}

	/**
	 * Paints labels
	 *
	 * @param g graphics for drawing
	 * @param trackBounds bounds of slider track
	 */
	protected void paintLabels(Graphics g, Rectangle trackBounds) {
		Font curFont = slider.getFont();
	    fm = slider.getFontMetrics(curFont);
		g.setFont(curFont);
		boolean isInverted = slider.isInverted();
		int minLabelValue = (isInverted) ? slider.getMaximum() : slider.getMinimum();
		int maxLabelValue = (isInverted) ? slider.getMinimum() : slider.getMaximum();
		int minLabelPos = valuePosition(minLabelValue);
		int maxLabelPos = valuePosition(maxLabelValue);
		String minLabelStr = String.valueOf(minLabelValue);
		String maxLabelStr = String.valueOf(maxLabelValue);
		int minLabelLength = PGUIUtilities.computeStringWidth(fm, minLabelStr);
		int maxLabelLength = PGUIUtilities.computeStringWidth(fm, maxLabelStr);
		int thumbSize = slider.getThumbSize();
		int tickOffset = slider.getTickSize();
		boolean isHorizontal = isHorizontal();
		boolean isEnabled = slider.isEnabled();
		boolean isTickPainted = slider.isTickPainted();
		int labelStartX = trackBounds.x + trackBounds.width / 2 
				+ ((thumbSize > trackBounds.width) 
				? thumbSize / 2 
				: trackBounds.width / 2)
				+ ((isTickPainted) ? tickOffset : 0) + 2;
		int labelStartY = trackBounds.y + trackBounds.height / 2 
				+ ((thumbSize > trackBounds.height) 
				? thumbSize / 2 
				: trackBounds.height / 2)
				+ ((isTickPainted) ? tickOffset : 0)
				+ fm.getAscent();
		int minPosX = (isHorizontal) ? (minLabelPos - minLabelLength / 2) : labelStartX;
		int minPosY = (isHorizontal) ? labelStartY 
				: (minLabelPos + fm.getAscent() / 2 - 1);
		int maxPosX = (isHorizontal) ? (maxLabelPos - maxLabelLength / 2) : labelStartX;
		int maxPosY = (isHorizontal) ? labelStartY 
				: (maxLabelPos + fm.getAscent() / 2 - 1);
		if (isHorizontal && minPosX < trackBounds.x) {
			minPosX = trackBounds.x;
		}
		if ((isHorizontal) 
				&& (maxLabelPos + maxLabelLength / 2 > 
					trackBounds.x + trackBounds.width)) {
			maxPosX = trackBounds.x + trackBounds.width - maxLabelLength;
		}
		g.setColor((isEnabled) ? slider.getForeground() : darkEdgeColor);
		g.drawString(minLabelStr, minPosX, minPosY);
		g.drawString(maxLabelStr, maxPosX, maxPosY);
		if (!isEnabled) {
			g.setColor(lightEdgeColor);
		    g.drawString(minLabelStr, minPosX + 1, minPosY + 1);
		    g.drawString(maxLabelStr, maxPosX + 1, maxPosY + 1);
		}
	}

	/**
	 * Paints slider thumb
	 *
	 * @param g graphics for drawing
	 * @param thumbBounds thumb bounds
	 */
	public void paintThumb(Graphics g, Rectangle thumbBounds) {
		int thumbSize = slider.getThumbSize();
		int size = thumbSize;
		int rx = size / 2;
		int ry = size / 2;
		g.setColor(lightEdgeColor);
		paintThumb2(g, thumbBounds.x, thumbBounds.y, size, size, 1);
		boolean disabled = !slider.isEnabled();
		boolean focus = slider.hasFocus();
		g.setColor((disabled) ? darkEdgeColor : lightEdgeColor.darker());
		paintThumb2(g, thumbBounds.x, thumbBounds.y, size, size, 2);
		g.setColor((focus) ? thumbColor : slider.getBackground());
		paintThumb2(g, thumbBounds.x, thumbBounds.y, size, size, 3);
		paintThumb2(g, thumbBounds.x, thumbBounds.y, size, size, 4);
		paintThumb2(g, thumbBounds.x, thumbBounds.y, size, size, 5);
		if (size < 6) {
			return ;
		}
		g.setColor((disabled) ? darkEdgeColor : lightEdgeColor);
		g.drawLine(thumbBounds.x + 3, thumbBounds.y + ry, 
			thumbBounds.x + rx, thumbBounds.y + 3);
		g.setColor((disabled) ? lightEdgeColor : darkEdgeColor);
		g.drawLine(thumbBounds.x + rx, thumbBounds.y + size - 4, 
			thumbBounds.x + size - 4, thumbBounds.y + ry);
		g.drawLine(thumbBounds.x + rx, thumbBounds.y + 4, 
			thumbBounds.x + size - 4, thumbBounds.y + ry);
	}

	/**
	 * Paints one diamond outline of the thumb.
	 *
	 * @param g graphics for drawing
	 * @param thumbBoundsX thumb bounds x coordinate
	 * @param thumbBoundsY thumb bounds y coordinate
	 * @param width thumb bound width 
	 * @param height thumb bound height
	 * @param loopIndex inset of the outline from the thumb bounds
	 */
	private void paintThumb2(Graphics g, int thumbBoundsX, int thumbBoundsY, 
			int width, int height, int loopIndex) {
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		int loopIndex2 = loopIndex;
		if (width < 6) {
			loopIndex2 = 1;
			g.setColor(slider.getBackground());
		}
        g.drawLine(thumbBoundsX + halfWidth, thumbBoundsY + loopIndex2, 
        		thumbBoundsX + width - loopIndex2, thumbBoundsY + halfHeight);
        g.drawLine(thumbBoundsX + width - loopIndex2, thumbBoundsY + halfHeight, 
        		thumbBoundsX + halfWidth, thumbBoundsY + height - loopIndex2);
        g.drawLine(thumbBoundsX + halfWidth, thumbBoundsY + height - loopIndex2, 
        		thumbBoundsX + loopIndex2, thumbBoundsY + halfHeight);
        g.drawLine(thumbBoundsX + loopIndex2, thumbBoundsY + halfHeight, 
        		thumbBoundsX + halfWidth, thumbBoundsY + loopIndex2);
	}

	/**
	 * Paints slider thumb as an image.
	 *
	 * @param g graphics.
	 * @param thumbBounds thumb bounds
	 */
	public void paintThumbImage(Graphics g, Rectangle thumbBounds) {
		g.drawImage(thumbImage, thumbBounds.x, 
				thumbBounds.y, 
				thumbBounds.width, 
				thumbBounds.height, null);
	}
	
	/** 
	 * Paints tick marks
	 *
	 * @param g graphics for drawing
	 */
	protected void paintTick(Graphics g) {
        double intervalWidth = getIntervalWidth();
        int pos = 0;
        Insets insets = slider.getInsets();
        int thumbSize = slider.getThumbSize();
        int thumbHalfSize = thumbSize / 2;
        int tickSize = slider.getTickSize();
        int trackSize = slider.getTrackSize();
        boolean isHorizontal = isHorizontal();
        int clearStartX = insets.left + focusInsets.left;
        int clearStartY = insets.top + focusInsets.top;
        if (isHorizontal) {
            clearStartX += thumbHalfSize;
            clearStartY += (thumbSize > trackSize) ? thumbSize : trackSize;
        } else {
            clearStartX += (thumbSize > trackSize) ? thumbSize : trackSize;
            clearStartY += thumbHalfSize;
        }   
        int globalPos = (isHorizontal()) ? clearStartY : clearStartX;
        if (intervalWidth > 0) {
        	paintTick2(g, tickPositions, globalPos);
        }
		int[] additionalTicks = slider.getAdditionalTicks();
		if (additionalTicks != null) {
			paintTick2(g, additionalTicks, globalPos);
		}
	}

	/**
	 * Paints tick marks in given positions using given global position
	 * and sets tick coordinates according to slider orientation.
	 *
	 * @param g graphics for drawing
	 * @param pos ticks positions
	 * @param globalPos current tick position
	 */
	private void paintTick2(Graphics g, int[] pos, int globalPos) {
		int countTicks = pos.length;
		int tickSize = slider.getTickSize();
		boolean isHorizontal = isHorizontal();
		boolean isEnabled = slider.isEnabled();
		for (int i = 0; i < countTicks; i++) {
			int coorPos = valuePosition(pos[i]);
			int x1 = (isHorizontal) ? coorPos : globalPos;
			int y1 = (isHorizontal) ? globalPos : coorPos;
			int x2 = (isHorizontal) ? coorPos : (globalPos + tickSize - 1);
			int y2 = (isHorizontal) ? (globalPos + tickSize - 1) : coorPos;
			g.setColor((isEnabled) ? slider.getForeground() : darkEdgeColor);
			g.drawLine(x1, y1, x2, y2);
			if (!isEnabled) {
				g.setColor(lightEdgeColor);
			    g.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
			}
		}
	}
	
	/**
	 * Paints slider track
	 *
	 * @param g graphics for drawing
	 * 
	 * @param trackBounds an instance of the class Rectangle containing 
	 * information about the scrollbar track.
	 */
	protected void paintTrack(Graphics g, Rectangle trackBounds) {
		paintTrack2(g, slider, trackBounds);
		if (!slider.isEnabled()) {
			g.setColor(darkEdgeColor);
		} else {
			g.setColor(lightEdgeColor);
		}
		// Paints right edges
		g.drawRect(trackBounds.x, trackBounds.y, 
			trackBounds.width, trackBounds.height);
		g.setColor(darkEdgeColor);
		// Paints left edges
		g.drawLine(trackBounds.x, trackBounds.y, 
			trackBounds.x + trackBounds.width, trackBounds.y);
		g.drawLine(trackBounds.x, trackBounds.y, 
			trackBounds.x, trackBounds.y + trackBounds.height);
	}

	/**
	 * Fills the track with its color transition, line by line across the track.
	 */
	protected void paintTrack2(Graphics g, PComponent compound, Rectangle rect) {
		recalculateColors();
        int width = rect.width;
        int height = rect.height;
        int x = rect.x;
        int y = rect.y;
        if (width < 1 || height < 1) {
        	return;
        }
        switch (slider.getOrientation()) {
        case HORIZONTAL:
            for (int i = y; i < y + height; i++) {
            	g.setColor(horColors[i - y]);
        		g.drawLine(x, i, x + width - 1, i);
			}
            break;
        case VERTICAL:
            for (int i = x; i < x + width; i++) {
            	g.setColor(vertColors[i - x]);
        		g.drawLine(i, y, i, y + height - 1);
            }
        }
    }

	/**
	 * Paints slider track as an image.
	 *
	 * @param g graphics.
	 * @param trackBounds track bounds
	 */
	public void paintTrackImage(Graphics g, Rectangle trackBounds) {
		Rectangle oldClip = g.getClipRect();
		g.setClip(trackBounds);
		switch (slider.getTrackImageDrawStyle()) {
		case PComponent.IMAGE_CENTERED:
			PGUIUtilities.drawCenteredImage(g, slider, trackImage, 
					trackBounds.x, trackBounds.y, 
					trackBounds.width, trackBounds.height);
			break;
		case PComponent.IMAGE_TILED:
			PGUIUtilities.drawTiledImage(g, slider, trackImage, 
					trackBounds.x, trackBounds.y, 
					trackBounds.width, trackBounds.height);
			break;
		case PComponent.IMAGE_STRETCHED:
			g.drawImage(trackImage, trackBounds.x, 
					trackBounds.y, 
					trackBounds.width, 
					trackBounds.height, null);
			break;
		}
		g.setClip(oldClip);		
	}
	
	/**
	 * This method gets called when a bound property is changed.
	 *
	 * @param e the property change event to be processed from the change
	 * event.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String eName = e.getPropertyName();
		if (eName.equals("inverted") || eName.equals("labelPainted") 
				|| eName.equals("tickPainted")
				|| eName.equals("trackPainted") || eName.equals("tickSize")
				|| eName.equals("trackSize") || eName.equals("snapToTick")) {
			slider.revalidate();
			slider.repaint();
		} else if (eName.equals("thumbSize")) {
			int size = slider.getThumbSize();
			if (thumbRect != null) {
			    thumbRect.setSize(size, size);
			}
			slider.revalidate();
			slider.repaint();
		} else if (eName.equals("model")) {
			((BoundaryModel) e.getOldValue()).removeChangeListener(this);
			slider.getModel().addChangeListener(this);
			recalculateTickPositions();
			evaluateThumbLocation();
			slider.revalidate();
			slider.repaint();
			if (slider.isLabelPainted()) {
				Graphics labelGraphics = slider.getGraphics();
				if (labelGraphics != null) {
					paintLabels(labelGraphics, trackRect);
					labelGraphics.dispose();
				}
			} else {
				slider.repaint();
			}
		} else if (eName.equals("orientation")) {
			evaluateThumbLocation();
			updateImages(slider);
			uninstallKeyboardActions(slider);
			installKeyboardActions(slider);
			slider.revalidate();
			slider.repaint();
		} else if (eName.equals("minimum") || eName.equals("maximum")
				|| eName.equals("tickNumber")) {
			recalculateTickPositions();
			slider.revalidate();
			slider.repaint();
		} else if (eName.equals("thumbImage")) {
			thumbImage = (Image) e.getNewValue();
		} else if (eName.equals("trackImage")) {
			trackImage = (Image) e.getNewValue();
		}
	}
	
	/** 
	 * Stores the colors that have been used for drawing the slider track,
	 * which fills according to slider thumb position.
	 * Used for optimisation purposes
	 */
    private void recalculateColors() {
        int size = slider.getTrackSize();
        if (isHorizontal()) {
        	if (horColors == null || horColors.length != size) {
        		horColors = PGUIUtilities.getDoubleTransition(
        				trackColor, trackHighlightColor, horColors, size);
			}
        } else {
        	if (vertColors == null || vertColors.length != size) {
        		vertColors = PGUIUtilities.getDoubleTransition(
        				trackColor, trackHighlightColor, vertColors, size);
			}
        }
    }

    /**
     * Calculates the values at which tick marks are painted.
     */
    private void recalculateTickPositions() {
        tickPositions = new int[slider.getTickNumber()];
        double intervalWidth = getIntervalWidth();
        int minimumValue = slider.getMinimum();
        for (int i = 0; i < tickPositions.length; i++) {
        	tickPositions[i] = (int)(minimumValue + intervalWidth * i);
		}
    }
	
	/**
	 * Scrolls slider with the given direction.
	 *
	 * @param direction Indicates scrolling direction.
	 * @param isBlockIncrement indicates that it is either block increment or decrement.
	 */
	public void scrollSlider(int direction, boolean isBlockIncrement) {
		synchronized (slider) {
			int currentValue = slider.getValue();
			int currentPosition = (int)getIntervalWidth();
			int directionIncrement;
			if (isBlockIncrement || slider.isSnapToTick()) {
				directionIncrement = (direction > 0) ? currentPosition:-currentPosition;
	
			} else {
				directionIncrement = (direction > 0) ? 1:-1;
			}
			slider.setValue(currentValue + directionIncrement);
		}
	}
    
	/**
	 * Sets the direction for <code>timer</code>
	 *
	 * @param direction the direction to be set.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	/**
	 * Moves the slider value to the nearest tick mark if it is not on one.
	 */
	private void setSnapValue() {
		int value = slider.getValue();
		int snapValue = value;
		double intervalWidth = getIntervalWidth();
		if (intervalWidth != 0) {
			// not snap to tick
			if (((value - slider.getMinimum()) % intervalWidth) != 0) {
				int index = Math.round(((float)(value - slider.getMinimum())) 
						/ ((float)intervalWidth));
				snapValue = tickPositions[index];
			}
			if (snapValue != value) {
				slider.setValue(snapValue);
			}
		}
	}
    
	/**
	 * Sets thumb location on given point and repaints it.
	 *
	 * @param newx the x coordinate of new thumb location
	 * @param newy the y coordinate of new thumb location
	 */
	protected void setThumbLocation(int newx, int newy) {
	    unionRect.setBounds(thumbRect);
	    thumbRect.setLocation(newx, newy);
	    PGUIUtilities.computeUnion(thumbRect.x, thumbRect.y, thumbRect.width,
	        thumbRect.height, unionRect);
	    slider.repaint(unionRect.x, unionRect.y, unionRect.width, unionRect.height);
	}

	/**
	 * Returns true if the slider should be scrolled in given direction 
	 * and false - otherwise.
	 *
	 * 
	 * @param direction checks if slider should be scrolled in given direction.
	 * @param thumbRect the slider thumb bounds
	 * 
	 * @return return true if the slider should be scrolled in given direction 
	 * and false - otherwise.
	 */
	public boolean shouldScroll(int direction, Rectangle thumbRect) {
		boolean inverted = slider.isInverted();
		boolean shouldScroll = true;
		boolean isHorizontal = isHorizontal();
		int thumbMin = isHorizontal ? thumbRect.x : thumbRect.y;
		int thumbMax = isHorizontal ? thumbRect.x + thumbRect.width:thumbRect.y
				+ thumbRect.height;
		int thumbCenter = isHorizontal ? currentMouseX : currentMouseY;
		if (inverted ? direction < 0 : direction > 0) {
			shouldScroll = thumbMax < thumbCenter;
		} else {
			shouldScroll = thumbMin > thumbCenter;
		}
		int value = slider.getValue();
		if ((direction > 0 && value >= slider.getMaximum()) 
				|| (direction < 0 && value <= slider.getMinimum())) {
			shouldScroll = false;
		}
		return shouldScroll;
	}

	/**
	 * Invoked when the model state is changed.
	 *
	 * @param e the change event to be processed
	 */
	public void stateChanged(ChangeEvent e) {
		if (!isDragging) {
		    evaluateThumbLocation();
			slider.repaint();
		} 
	}
	
	/**
	 * Uninstalls all subcomponents from the specified component.
	 *
	 * @param c a component for which subcomponents are removed.
	 */
	protected void uninstallComponents(PComponent c) {
		// Empty implementation.
	}
	
	/**
	 * Uninstalls all default values used by the specified component.
	 *
	 * @param c a component , from which default values are removed.
	 */
	protected void uninstallDefaults(PComponent c) {
		thumbColor = null;
		trackColor = null;
		trackHighlightColor = null;
		focusInsets = null;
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
		slider.setThumbImage(null);
		slider.setTrackImage(null);
	}

	/**
	 * Uninstalls all default specific keyboard actions.
	 *
	 * @param c a component for which default specific keyboard actions are removed.
	 */
	protected void uninstallKeyboardActions(PComponent c) {
		slider.unregisterKeyboardAction(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		slider.unregisterKeyboardAction(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		slider.unregisterKeyboardAction(
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		slider.unregisterKeyboardAction(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		slider.unregisterKeyboardAction(
				KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
		slider.unregisterKeyboardAction(
				KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
	}

	/** 
	 * Removes the mouse, focus, property and model listeners and stops the timer.
	 *
	 * @param c a component from which event listeners are uninstalled.
	 */
	protected void uninstallListeners(PComponent c) {
		slider.removeMouseListener(this);
		slider.removeMouseMotionListener(this);
		slider.removePropertyChangeListener(this);
		slider.removeFocusListener(this);
		slider.getModel().removeChangeListener(this);
		timer.stop();
		timer = null;
	}

	/**
	 * Uninstalls the user interface from the specified component.
	 *
	 * @param c a component for which the user interface is uninstalled.
	 */
	public void uninstallUI(PComponent c) {
		uninstallKeyboardActions(c);
		uninstallListeners(c);
		uninstallComponents(c);
		uninstallDefaults(c);
	}
	
	/**
	 * Gets slider images for thumb and track.
	 */
	protected void updateImages(PComponent c) {
		// gets Slider's thumb image
		thumbImage = (isHorizontal()) ? UIManager
				.getImage("Slider.horizontalThumbImage") : UIManager
				.getImage("Slider.verticalThumbImage");
		if (thumbImage != null) {
			slider.setThumbImage(thumbImage);
		}
		// gets Slider's track image
		trackImage = (isHorizontal()) ? UIManager
				.getImage("Slider.horizontalTrackImage") : UIManager
				.getImage("Slider.verticalTrackImage");
		if (trackImage != null) {
			slider.setTrackImage(trackImage);
			String trackImageStyle = (String) ((isHorizontal()) ? UIManager
					.get("Slider.horizontalTrackImageStyle")
					: UIManager.get("Slider.verticalTrackImageStyle"));
			slider.setTrackImageDrawStyle(PComponent
					.getImageDrawingStyle(trackImageStyle));
		}
	}
	
	/**
	 * Returns slider value which corresponds to given position.
	 *
	 * @param position the position on slider track.
	 * 
	 * @return slider value which corresponds to given position.
	 */
	protected int valueForPosition(int position) {
		Dimension size = slider.getSize();
		Insets insets = slider.getInsets();
		int thumbSize = slider.getThumbSize();
		int insetsX = insets.left + insets.right;
		int insetsY = insets.top + insets.bottom;
		int focusInsetsX = focusInsets.left + focusInsets.right;
		int focusInsetsY = focusInsets.top + focusInsets.bottom;
		int min = slider.getMinimum();
		int max = slider.getMaximum();
		// track length
		int delta = isHorizontal() ? 
				(size.width - insetsX - focusInsetsX - thumbSize) : 
				(size.height - insetsY - focusInsetsY - thumbSize);
		int start = isHorizontal() ? (insets.left + focusInsets.left + thumbSize / 2)
				: (insets.top + focusInsets.top + thumbSize / 2);
		int end = start + delta - 1;
		boolean isInverted = slider.isInverted();
		int value;
		if (position <= start) {
			value = (isInverted) ? max : min;
		} else if (position >= end) {
			value = (isInverted) ? min : max;
		} else {
			int pos2 = (int) Math.round((position - start) *
					((double)(max - min) / delta));
			value = (isInverted) ? (max - pos2) : (min + pos2);
		}
		return value;
	}
	
	/**
	 * Returns thumb position that corresponds to given value.
	 *
	 * @param value given value
	 * 
	 * @return thumb position that corresponds to given value.
	 */
	protected int valuePosition(int value) {
		int min = slider.getMinimum();
		int max = slider.getMaximum();
		Dimension size = slider.getSize();
		Insets insets = slider.getInsets();
		int insetsX = insets.left + insets.right;
		int insetsY = insets.top + insets.bottom;
		int focusInsetsX = focusInsets.left + focusInsets.right;
		int focusInsetsY = focusInsets.top + focusInsets.bottom;
		int thumbSize = slider.getThumbSize();
		int delta = (isHorizontal() ? (size.width - insetsX - focusInsetsX) : 
			(size.height - insetsY - focusInsetsY)) - thumbSize;
		double factor = ((double)delta) / (max - min);
		int start = ((isHorizontal()) ? (insets.left + focusInsets.left) : 
			(insets.top + focusInsets.top)) + thumbSize / 2;
		int end = start + delta - 1;
		int pos = (int) Math.round(factor * (value - min));
		pos = (slider.isInverted()) ? (end - pos) : (start + pos);
		pos = Math.max(pos, start);
		return Math.min(pos, end);
	}

	/**
	 * Moves the slider in specified direction. If block parameter is true 
	 * than move in block increments.
	 */
	public class ScrollAction implements ActionListener {
		
		/**
		 * Current slider.
		 */
		PSlider slider;
		
		/**
		 * Shift direction.
		 */
		int dir;
		
		/**
		 * Block increment flag.
		 */
		boolean block;
		
		/**
		 * Creates new instance of class ScrollAction.
		 *
		 * @param slider current slider. 
		 * @param dir shift direction.
		 * @param block block increment flag.
		 */
		public ScrollAction(PSlider slider, int dir,
				boolean block) {
			this.slider = slider;
			this.dir = dir;
			this.block = block;
		}
		
		public void actionPerformed(ActionEvent e) {
			int maximum = slider.getMaximum();
			int minimum = slider.getMinimum();
			boolean inverted = slider.isInverted();
			if ((dir == NEGATIVE) || (dir == POSITIVE)) {
				int scrollDir = (inverted ? ((dir == NEGATIVE) ? POSITIVE:NEGATIVE)
						: dir);
				scrollSlider(scrollDir, block);
			} else {
				slider.setValue((inverted ? ((dir == MINIMUM) ? maximum
						: minimum)
						: ((dir == MINIMUM) ? minimum : maximum)));
			}
		}
		
		public boolean isEnabled() {
			return (slider != null) ? slider.isEnabled() : true;
		}
	}
}
