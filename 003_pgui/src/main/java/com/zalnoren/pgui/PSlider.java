package com.zalnoren.pgui;

import com.zalnoren.pgui.ui.SliderUI;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A basic implementation of sliders. A slider allows you to pick an arbitary value
 * from an interval.
 * <p>The following example creates a vertical slider with 5 ticks whose thumb
 * snaps to the ticks.<br>
 * <code>
 * <pre>
 * PSlider slider = new PSlider(PGUIConstants.VERTICAL, 0, 100, 50, true);
 * slider.setTickSize(5);
 * slider.setTrackSize(5);
 * slider.setThumbSize(8);
 * slider.setTickNumber(5);
 * </pre>
 * </code></p>
 */
public class PSlider extends PComponent
{

    private boolean paintTrack = true;

    private boolean paintLabel = true;

    private boolean paintTick = true;

    // true if the slider is inverted
    private boolean inverted = false;

    // true if the slider should snapped to the tick marks
    protected boolean snapToTick = true;

    // number of ticks in the slider
    protected int tickNumber = 6;

    // orientation of the slider VERTICAL/HORIZONTAL
    protected int orientation = PGUIConstants.HORIZONTAL;

    // the model of the slider
    protected BoundaryModel slideModel;

    /**
     * Property name for tick painted
     */
    public static final String TICK_PAINTED = "tickPainted";

    /**
     * Property name for "label painted"
     */
    public static final String LABEL_PAINTED = "labelPainted";

    /**
     * Property name for "snap to tick"
     */
    public static final String SNAP_TO_TICK = "snapToTick";

    /**
     * Property name for "orientation"
     */
    public static final String ORIENTATION = "orientation";

    /**
     * Property name for "thumb size"
     */
    public static final String THUMB_SIZE = "thumbSize";

    /**
     * Property name for "model"
     */
    public static final String MODEL = "model";

    /**
     * Property name for "minimum"
     */
    public static final String MINIMUM = "minimum";

    /**
     * Property name for "maximum"
     */
    public static final String MAXIMUM = "maximum";

    /**
     * Property name for "inverted"
     */
    public static final String INVERTED = "inverted";

    /**
     * Property name for "track painted"
     */
    public static final String TRACK_PAINTED = "trackPainted";

    /**
     * Property name for "value"
     */
    public static final String VALUE = "value";

    /**
     * Property name for "tick number"
     */
    public static final String TICK_NUMBER = "tickNumber";

    /**
     * Property name for "is adjusting value"
     */
    public static final String VALUE_IS_ADJUSTING = "valueIsAdjusting";

    /**
     * Property name for "thumb image"
     */
    public static final String THUMB_IMAGE_CHANGED = "thumbImage";

    /**
     * Property name for "track image"
     */
    public static final String TRACK_IMAGE_CHANGED = "trackImage";

    /**
     * Property name for "track image style"
     */
    public static final String TRACK_IMAGE_DRAW_STYLE_CHANGE = "trackImageDrawStyle";

    /**
     * Property name for "tick size"
     */
    public static final String TICK_SIZE = "tickSize";

    /**
     * Property name for "track size"
     */
    public static final String TRACK_SIZE = "trackSize";

    private static final String uiKey = "SliderUI";

    private boolean defaultSetNeeded = true;

    // holds the image for the thumb
    protected Image thumbImage;

    // holds the image for the track
    protected Image trackImage;

    // holds the track image drawing style
    protected int trackImageDrawStyle;

    // holds the width of the slider track
    protected int trackSize;

    // holds the width of the thumb (the movable part on the track)
    protected int thumbSize;

    // holds the size of the ticks
    protected int tickSize;

    // holds the positions of the ticks applications want painted explicitly
    protected int[] additionalTicks = new int[5];

    // holds the number of additional ticks that are set by the application
    protected int additionalCount = 0;

    /**
     * Constructs slider with default values for minimum =0, maximum = 100 and initial
     * value = 50
     */
    public PSlider()
    {
        this(PGUIConstants.HORIZONTAL, 0, 100, 50, false);
    }

    /**
     * Constructs slider with default values for minimum =0, maximum = 100 and initial
     * value = 50
     * @param orientation Orientation of the slider
     */
    public PSlider(int orientation)
    {
        this(orientation, 0, 100, 50, false);
    }

    /**
     * Constructs slider with given minimum, maximum and initial value if snapToTicks
     * is true then thumb snaps to the nearest tick.
     * @param orientation Orientation of the slider
     * @param min Minimum of borders
     * @param max Maximum of borders
     * @param value Value of the position
     * @param snapToTicks Defines if the slider thumb snap to values
     */
    public PSlider(int orientation, int min, int max, int value, boolean snapToTicks)
    {
        // Wheel events must be enabled so processEvent receives them.
        enableEvents(PGUIUtilities.getMouseWheelEventMask());

        checkOrientation(orientation);
        this.orientation = orientation;
        this.snapToTick = snapToTicks;
        trackSize = 14;
        tickSize = 6;
        thumbSize = 24;
        // The model starts with an extent of 0, so the whole range from min to max is selectable.
        slideModel = new BoundaryModelImpl(value, 0, min, max);
        updateUI();
        revalidate();
        repaint();
    }

    /**
     * Adds an additional tick at the given position.
     * @param tick the additional tick position
     */
    public void addAdditionalTick(int tick)
    {
        if(additionalTicks == null || additionalCount == additionalTicks.length)
        {
            // Capacity grows to count*2+1: 5 entries grow to 11, and a null or empty array grows
            // to 1.
            int[] newTicks = new int[additionalCount * 2 + 1];
            if(additionalCount > 0)
            {
                System.arraycopy(additionalTicks, 0, newTicks, 0, additionalCount);
            }
            additionalTicks = newTicks;
        }
        // Duplicates are not checked; the same position can be stored more than once.
        additionalTicks[additionalCount] = tick;
        additionalCount++;
    }

    private void checkOrientation(int orientation)
    {
        switch(orientation)
        {
            case PGUIConstants.VERTICAL:
            case PGUIConstants.HORIZONTAL:
                return;
        }
        throw new IllegalArgumentException("Orientation must be: "
            + "HORIZONTAL or VERTICAL");
    }

    /**
     * Returns an array of all the ticks put explicitly by the applications
     * @return additional ticks set
     */
    public int[] getAdditionalTicks()
    {
        // Returns a copy of only the used entries, so the result is empty when there are no ticks
        // and never exposes spare capacity.
        int[] result = new int[additionalCount];
        if(additionalCount > 0)
        {
            System.arraycopy(additionalTicks, 0, result, 0, additionalCount);
        }
        return result;
    }

    /**
     * Returns maximum value of the slider
     * @return max of the slider
     */
    public int getMaximum()
    {
        return getModel().getMax();
    }

    /**
     * Returns minimum value of the slider
     * @return min of the slider
     */
    public int getMinimum()
    {
        return getModel().getMin();
    }

    /**
     * returns an instance of the BoundaryModel which is the data model for a slider
     * UI.
     * @return BoundaryModel which holds slider's data model
     */
    public BoundaryModel getModel()
    {
        return slideModel;
    }

    /**
     * Returns the orientation of the slider.
     * @return Orientation of the slider
     */
    public int getOrientation()
    {
        return orientation;
    }

    /**
     * Returns the image of the thumb.
     * @return thumb image
     */
    public Image getThumbImage()
    {
        return thumbImage;
    }

    /***
     * Returns the current width of the slider thumb.
     * @return current slider thumb size
     */
    public int getThumbSize()
    {
        return thumbSize;
    }

    /**
     * Returns number of ticks used by the PSlider.
     * @return number of ticks drawn
     */
    public int getTickNumber()
    {
        return tickNumber;
    }

    /**
     * Returns the current tick size in the slider.
     * @return tick size
     */
    public int getTickSize()
    {
        return tickSize;
    }

    /**
     * Returns the image of the slider's track
     * @return track image of the slider
     */
    public Image getTrackImage()
    {
        return trackImage;
    }

    /**
     * Returns the track's image draw style.
     * @return track image draw style
     */
    public int getTrackImageDrawStyle()
    {
        return trackImageDrawStyle;
    }

    /**
     * @return int Width of the track line
     */
    public int getTrackSize()
    {
        return trackSize;
    }

    public String getUIKey()
    {
        return uiKey;
    }

    /**
     * Convenience method that simply returns the value from the BoundaryModel.
     * @return model value of the slider
     */
    public int getValue()
    {
        return getModel().getValue();
    }

    /**
     * Returns whether the model value is being adjusted, e.g. while the slider is dragged.
     * @return boolean true if the value is being adjusted. False otherwise
     */
    public boolean getValueIsAdjusting()
    {
        return getModel().isAdjusting();
    }

    /**
     * Returns a boolean value indicating whether this UI component has explicitly set
     * default values for its properties or not.
     * @return boolean indicating defaults values set
     */
    public boolean isDefaultSetNeeded()
    {
        return defaultSetNeeded;
    }

    /**
     * @return boolean <code>true</code> if slider values are displayed in inverted
     * order (from max to min).
     */
    public boolean isInverted()
    {
        return inverted;
    }

    /**
     * Return <code>true</code> if labels are painted at major tick marks.
     * @return boolean <code>true</code> if labels are displayed.
     */
    public boolean isLabelPainted()
    {
        return paintLabel;
    }

    /**
     * @return boolean <code>true</code> if the thumb snaps to the nearest tick.
     */
    public boolean isSnapToTick()
    {
        return snapToTick;
    }

    /**
     * Return <code>true</code> if ticks are displayed.
     * @return boolean <code>true</code> if tick marks are painted.
     */
    public boolean isTickPainted()
    {
        return paintTick;
    }

    /**
     * Returns whether or not the slider track is visible
     * @return boolean True if the track is painted.
     */
    public boolean isTrackPainted()
    {
        return paintTrack;
    }

    /**
     * Queries the AWTEvent to see if the internal processing of the event is required.
     * The slider requires processing of mouse wheel events.
     * @param e Event to be processed
     */
    protected void processEvent(AWTEvent e)
    {
        // The superclass handles the event first. An event it consumed is not used for scrolling.
        super.processEvent(e);
        if(e instanceof MouseEvent && !((MouseEvent)e).isConsumed())
        {
            if(PGUIUtilities.isMouseWheelSupported())
            {
                int[] mouseWheelData = PGUIUtilities.getMouseWheelData((MouseEvent)e);
                if(null != mouseWheelData)
                {
                    ((MouseEvent)e).consume();

                    int scrollType = mouseWheelData[0];
                    int amount = mouseWheelData[2];

                    // On an inverted slider the amount is negated, since values run from max to
                    // min.
                    if(isInverted())
                    {
                        amount = -amount;
                    }

                    // Scroll type 0 scrolls by unit increments; any other type scrolls by blocks.
                    scrollSlider(amount, scrollType == 0);
                }
            }
        }
    }

    /**
     * Removes an additional tick on the specified position
     * @param tick slider position
     */
    public void removeAdditionalTick(int tick)
    {
        int index = -1;
        // Only the first matching entry is removed. An absent tick leaves the list unchanged.
        for(int i = 0; i < additionalCount; i++)
        {
            if(additionalTicks[i] == tick)
            {
                index = i;
                break;
            }
        }
        if(index != -1)
        {
            // The tail is shifted left by one and the freed slot is set to -1. For example, [10,
            // 20, 30] with 20 removed becomes [10, 30, -1] with count 2.
            System.arraycopy(additionalTicks, index + 1, additionalTicks, index,
                additionalCount - index - 1);
            additionalCount--;
            additionalTicks[additionalCount] = -1;
        }
    }

    /**
     * Applications can scroll the slider
     * @param amount the scroll direction and amount
     * @param unitIncrement whether the slider is scrolled by unit increments
     */
    public void scrollSlider(int amount, boolean unitIncrement)
    {
        // Without an installed UI delegate the call does nothing.
        SliderUI ui = (SliderUI)getUI();
        if(null != ui)
        {
            ui.scrollSlider(amount, unitIncrement);
        }
    }

    /**
     * Set the desired additional ticks to the ones in the array.
     * @param additionalTicks array of integer values
     */
    public void setAdditionalTicks(int[] additionalTicks)
    {
        this.additionalTicks = additionalTicks;
        // Every slot of the given array counts as a tick. A null array gives a count of 0, and the
        // next add allocates a new array.
        additionalCount = additionalTicks != null ? additionalTicks.length : 0;
    }

    /**
     * Set whether or not this UI component has explicitly set default values for its
     * properties.
     * @param on boolean indication that default are set. False if they are not set
     */
    public void setDefaultSetNeeded(boolean on)
    {
        defaultSetNeeded = on;
    }

    /**
     * @param b if true the slider is painted inverted (from max to min).
     */
    public void setInverted(boolean b)
    {
        if(b == inverted) { return; }
        boolean old = inverted;
        inverted = b;
        firePropertyChange(INVERTED, old, b);
        revalidate();
        repaint();
    }

    /**
     * Set whether or not labels are painted at the major tick marks.
     * @see #setInverted
     * @see #setSnapToTick
     * @param b when true labels are visible
     */
    public void setLabelPainted(boolean b)
    {
        if(b == paintLabel) { return; }
        boolean old = paintLabel;
        paintLabel = b;
        firePropertyChange(LABEL_PAINTED, old, b);
        revalidate();
        repaint();
    }

    /**
     * Set the new maximum value for the slider
     * @param max new maximum value
     */
    public void setMaximum(int max)
    {
        int old = getModel().getMax();
        getModel().setMax(max);
        firePropertyChange(MAXIMUM, old, max);
    }

    /**
     * Set the new minimum value for the slider
     * @param min new minimum value
     */
    public void setMinimum(int min)
    {
        int old = getModel().getMin();
        getModel().setMin(min);
        firePropertyChange(MINIMUM, old, min);
    }

    /**
     * Set the data model for the slide components.
     */
    public void setModel(BoundaryModel m)
    {
        if(slideModel != m)
        {
            BoundaryModel oldValue = getModel();
            if(slideModel != null)
            {
                slideModel = m;
            }
            // The event fires whenever the argument differs from the current model, even when the
            // field is left as it was.
            firePropertyChange(MODEL, oldValue, m);
        }
    }

    /**
     * Set the orientation of the slider
     * @param orientation new orientation of the slider.
     */
    public void setOrientation(int orientation)
    {
        // Checked before comparison, so an invalid orientation throws even if nothing would
        // change.
        checkOrientation(orientation);
        if(this.orientation != orientation)
        {
            int old = this.orientation;
            this.orientation = orientation;
            firePropertyChange(ORIENTATION, old, orientation);
            revalidate();
            repaint();
        }
    }

    /**
     * Set the value for snapToTicks property
     * @see #setInverted boolean inverted
     * @see #setLabelPainted boolean paintLabel
     * @param b whether or not the slider should snap to ticks
     */
    public void setSnapToTick(boolean b)
    {
        if(b != snapToTick)
        {
            boolean old = snapToTick;
            snapToTick = b;
            // Only the event fires; no layout or repaint follows, unlike the visual properties.
            firePropertyChange(SNAP_TO_TICK, old, b);
        }
    }

    /**
     * Set the image to be used for the slider thumb.
     * @param thumbImage the image
     */
    public void setThumbImage(Image thumbImage)
    {
        if(this.thumbImage != thumbImage)
        {
            Image old = this.thumbImage;
            this.thumbImage = thumbImage;
            firePropertyChange(THUMB_IMAGE_CHANGED, old, thumbImage);
            revalidate();
            repaint();
        }
    }

    /**
     * Set the width of the slider thumb.
     * @param thumbSize width of the thumb
     */
    public void setThumbSize(int thumbSize)
    {
        if(thumbSize != this.thumbSize)
        {
            int old = this.thumbSize;
            this.thumbSize = thumbSize;
            firePropertyChange(THUMB_SIZE, old, thumbSize);
            revalidate();
            repaint();
        }
    }

    /**
     * Set tick number of the slider
     * @param tickNumber new number
     */
    public void setTickNumber(int tickNumber)
    {
        if(tickNumber != this.tickNumber)
        {
            int old = this.tickNumber;
            this.tickNumber = tickNumber;
            // Only the event fires here. Layout and repaint are left to listeners.
            firePropertyChange(TICK_NUMBER, old, tickNumber);
        }
    }

    /**
     * Set whether or not the tick marks should be painted. This method fires a property
     * change event named TICK_PAINTED if and only if the tickPainted changes.
     * @param b new tick painting state
     */
    public void setTickPainted(boolean b)
    {
        if(b != paintTick)
        {
            boolean old = paintTick;
            paintTick = b;
            firePropertyChange(TICK_PAINTED, old, b);
            revalidate();
            repaint();
        }
    }

    /**
     * Set the size of the slider ticks.
     * @param tickSize size of the new ticks
     */
    public void setTickSize(int tickSize)
    {
        if(this.tickSize != tickSize)
        {
            int old = this.tickSize;
            this.tickSize = tickSize;
            firePropertyChange(TICK_SIZE, old, tickSize);
            revalidate();
            repaint();
        }
    }

    /**
     * Set the image of choice for the slider's track
     * @param trackImage the image for the track
     */
    public void setTrackImage(Image trackImage)
    {
        if(this.trackImage != trackImage)
        {
            Image old = this.trackImage;
            this.trackImage = trackImage;
            firePropertyChange(TRACK_IMAGE_CHANGED, old, trackImage);
            revalidate();
            repaint();
        }
    }

    /**
     * Sets the track image drawing style
     * @param trackImageDrawStyle the new drawing style
     */
    public void setTrackImageDrawStyle(int trackImageDrawStyle)
    {
        if(this.trackImageDrawStyle != trackImageDrawStyle)
        {
            int old = this.trackImageDrawStyle;
            this.trackImageDrawStyle = trackImageDrawStyle;
            firePropertyChange(TRACK_IMAGE_DRAW_STYLE_CHANGE, old, trackImageDrawStyle);
            revalidate();
            repaint();
        }
    }

    /**
     * Set whether or not the slider track should be painted. This method fires a
     * property change event named TRACK_PAINTED if and only if the trackPainted changes.
     * @param b new track painting state
     */
    public void setTrackPainted(boolean b)
    {
        if(b != paintTrack)
        {
            boolean old = paintTrack;
            paintTrack = b;
            firePropertyChange(TRACK_PAINTED, old, b);
            // Only a repaint follows; the change does not trigger revalidation.
            repaint();
        }
    }

    /**
     * Applications can set the width of the track of the slider.
     * @param trackSize width of the track
     */
    public void setTrackSize(int trackSize)
    {
        if(this.trackSize != trackSize)
        {
            int old = this.trackSize;
            this.trackSize = trackSize;
            firePropertyChange(TRACK_SIZE, old, trackSize);
            revalidate();
            repaint();
        }
    }

    /**
     * Convenience method that simply uses the BoundaryModel to set the current value.
     * @param n set the new value of the slider
     */
    public void setValue(int n)
    {
        BoundaryModel m = getModel();
        int old = m.getValue();
        m.setValue(n);
        // The event carries the requested value, not a value read back from the model.
        firePropertyChange(VALUE, old, n);
    }

    /**
     * Set the slider model value to adjusting.
     * @param b boolean indicating adjusting state
     */
    public void setValueIsAdjusting(boolean b)
    {
        BoundaryModel m = getModel();
        boolean old = m.isAdjusting();
        // All range properties are passed back unchanged, so only the adjusting flag changes.
        m.setRangeProperties(m.getValue(), m.getExtent(), m.getMin(), m.getMax(), b);
        firePropertyChange(VALUE_IS_ADJUSTING, old, b);
    }

    /**
     * Updates the UI
     */
    public void updateUI()
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    // Custom serialization methods
    private void writeObject(ObjectOutputStream os) throws IOException
    {
        // Cleared before writing, as in PSeparator, so the serialized state records that defaults
        // are no longer needed.
        defaultSetNeeded = false;
        os.defaultWriteObject();
        if(null != ui && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }
}
