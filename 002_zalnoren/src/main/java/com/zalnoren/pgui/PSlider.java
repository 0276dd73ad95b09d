package com.zalnoren.pgui;

import com.zalnoren.pgui.ui.SliderUI;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** 
 * AWT style slider.
 */
public class PSlider extends PComponent {
	/** Whether if the track will be painted*/
	private boolean paintTrack = true;
	/** Whether if the labels will be painted*/
	private boolean paintLabel = true;
	/** Whether if the tick will be painted*/
	private boolean paintTick = true;
	/** Whether if the slider is inverted */
	private boolean inverted = false;
	/** Whether if snap the slider to the closest tick*/
	protected boolean snapToTick = true;
	/** Storing the number of ticks*/
	protected int tickNumber = 6;
	/** Storing slider orientation (0 - horizontal, 1 - vertical)*/
	protected int orientation = 0;
	/** The model for the slider.*/
	protected BoundaryModel slideModel;

	/** Property change event identifier which indicates that the tick marks will be visible.*/
	public static final String TICK_PAINTED = "tickPainted";
	/** Property change event identifier which indicates that the labels of the slider will be painted*/
	public static final String LABEL_PAINTED = "labelPainted";
	/** Property change event identifier which indicates that slider value snap to tick*/
	public static final String SNAP_TO_TICK = "snapToTick";
	/** Property change event identifier which indicates that slider orientation has changed*/
	public static final String ORIENTATION = "orientation";
	/** Property change event identifier which indicates that slider thumb size has changed*/
	public static final String THUMB_SIZE = "thumbSize";
	/** Property change event identifier which indicates that slider model has changed*/
	public static final String MODEL = "model";
	/** Property change event identifier which indicates that slider minimum has changed*/
	public static final String MINIMUM = "minimum";
	/** Property change event identifier which indicates that slider maximum has changed*/
	public static final String MAXIMUM = "maximum";
	/** Property change event identifier which indicates that slider has inverted state changed*/
	public static final String INVERTED = "inverted";
	/** Property change event identifier which indicates that slider track will be painted*/
	public static final String TRACK_PAINTED = "trackPainted";
	/** Property change event identifier which indicates that slider value has changed*/
	public static final String VALUE = "value";
	/** Property change event identifier which indicates that the number of ticks has changed*/
	public static final String TICK_NUMBER = "tickNumber";
	/** Property change event identifier which indicates whether the value of the slider is adjusting*/
	public static final String VALUE_IS_ADJUSTING = "valueIsAdjusting";
	/** Property change event identifier which indicates that the thumb image has changed.*/
	public static final String THUMB_IMAGE_CHANGED = "thumbImage";
	/** Property change event identifier which indicates that the track image has changed.*/
	public static final String TRACK_IMAGE_CHANGED = "trackImage";
	/** Property change event identifier which indicates that the track image draw style has changed.*/
	public static final String TRACK_IMAGE_DRAW_STYLE_CHANGE = "trackImageDrawStyle";

	/** Property change event identifier which indicates that the size of the tick mark rectangle has changed.*/
	public static final String TICK_SIZE = "tickSize";
	/** Property change event identifier which indicates that the size of the track rectangle has changed.*/
	public static final String TRACK_SIZE = "trackSize";

	/**
	 * Key of this slider's UI delegate. writeObject reinstalls the UI only while getUIKey() still
	 * returns this key, so a subclass that overrides getUIKey skips that step.
	 */
	private static final String uiKey = "SliderUI";


	public String getUIKey() {
		return uiKey;
	}

	/**
	 * Starts true for every new slider. writeObject clears it before the fields are written, so a
	 * deserialized slider reports that its defaults no longer need setting.
	 */
	private boolean defaultSetNeeded = true;

	/** The image of the thumb.*/
	protected Image thumbImage;
	/** The image of the track.*/
	protected Image trackImage;
	/** The track image draw style.*/
	protected int trackImageDrawStyle;

	/** The size of the track rectangle.*/
	protected int trackSize;
	/** The size of the thumb rectangle.*/
	protected int thumbSize;
	/** The size of the tick mark rectangle.*/
	protected int tickSize;

	/** Storing the location of the additional ticks*/
	protected int[] additionalTicks = new int[5];
	/** Storing the number of the additional ticks*/
	protected int additionalCount;

	/** Sets the location of the additional ticks.
     * @param additionalTicks The location of the additional ticks.*/
	public void setAdditionalTicks(int[] additionalTicks) {
		// The array is kept as given, not copied, and every slot in it counts as a tick. Passing
		// null leaves the count at zero.
		this.additionalTicks = additionalTicks;
		this.additionalCount = additionalTicks != null ? additionalTicks.length : 0;
	}

	/** Returns the location of the additional ticks.
     * @return The location of the additional ticks.*/
	public int[] getAdditionalTicks() {
		// Returns only the first additionalCount entries in a fresh array, so callers never see
		// unused slots or the internal array. With no ticks the result is an empty array, not
		// null.
		int[] res = new int[additionalCount];
		if(additionalCount > 0) {
			System.arraycopy(additionalTicks, 0, res, 0, additionalCount);
		}
		return res;
	}

	/** Adds an additional tick to be drawn.
     * @param tick The additional tick.*/
	public void addAdditionalTick(int tick) {
		// When the array is full its capacity is doubled, for example from 5 to 10 and then to 20.
		if(additionalTicks == null || additionalCount == additionalTicks.length) {
			int[] tmp = new int[Math.max(additionalCount*2, 1)];
			if(additionalCount > 0) {
				System.arraycopy(additionalTicks,0,tmp,0,additionalCount);
			}
			additionalTicks = tmp;
		}
		additionalTicks[additionalCount] = tick;
		additionalCount++;
	}

	/** Removes the additional tick.
     * @param tick The tick to be removed.*/
	public void removeAdditionalTick(int tick) {
		// Only the first matching entry is removed. A value that is not present leaves the ticks
		// unchanged.
		int idx = -1;
		for(int i = 0; i < additionalCount; i++) {
			if(additionalTicks[i] == tick) {
				idx = i;
				break;
			}
		}
		if(idx != -1) {
			// Shifts the tail one slot to the left, for example removing 20 from [10, 20, 30]
			// gives [10, 30]. The freed last slot is then set to -1.
			System.arraycopy(additionalTicks, idx + 1, additionalTicks, idx, additionalCount - idx - 1);
			additionalCount--;
			additionalTicks[additionalCount] = -1;
		}
	}

	/** Creates a PSlider component with specific orientation, minimum, maximum, value and snapToTick values.
     * @param orientation The orientation.
     * @param min The minimum value.
     * @param max The maximum value.
     * @param value The value.
     * @param snapToTick Whether if to snap the value to tick or not.*/
	public PSlider(int orientation, int min, int max, int value, boolean snapToTick) {
		// Wheel events must be enabled here, or processEvent never receives them.
		enableEvents(PGUIUtilities.getMouseWheelEventMask());

		// Checked before anything is stored, so an orientation other than 0 or 1 throws before the
		// model is created.
		checkOrientation(orientation);
		this.orientation = orientation;
		this.snapToTick = snapToTick;
		this.trackSize = 14;
		this.tickSize = 6;
		this.thumbSize = 24;
		// The model starts with an extent of 0. The minimum, maximum and value are passed on as
		// given.
		slideModel = new BoundaryModelImpl(value, 0, min, max);

		updateUI();
		revalidate();
		repaint();
	}

	/** Creates a PSlider component that is  horizontal with minimum  value 0,
	 * maximum  value 100, value 50, tick marks not snapped to ticks.*/
	public PSlider() {
		// Horizontal, range 0 to 100, value 50, no snapping to ticks.
		this(0, 0, 100, 50, false);
	}

	/** Creates a PSlider component with specific orientation,that contains horizontal values
     *  0 to 100 with an initial  value 50.
     * @param orientation The orientation.*/
	public PSlider(int orientation) {
		this(orientation, 0, 100, 50, false);
	}

	/** Updates new the user interface.*/
	public void updateUI(){
		super.updateUI();
		setUI(UIManager.getUI(this));
	}

	/** Checks the given orientation for validity (0 - horizontal, 1 - vertical).
     * @param orientation The orientation.*/
	private void checkOrientation(int orientation) {
		// Only 0 (horizontal) and 1 (vertical) are accepted; anything else throws.
		switch (orientation) {
			case 0:
			case 1:
				break;
			default:
				throw new IllegalArgumentException("Orientation must be: HORIZONTAL or VERTICAL");
		}
	}

	/** Returns the orientation of the slider.
     * @return The orientation.*/
	public int getOrientation() {
		return orientation;
	}

	/** Sets the orientation.
     * @param orientation The new orientation.*/
	public void setOrientation(int orientation) {
		checkOrientation(orientation);

		if (this.orientation != orientation) {
			int oldValue = this.orientation;
			this.orientation = orientation;
			firePropertyChange(ORIENTATION, oldValue, orientation);
			revalidate();
			repaint();
		}
	}

	/** Returns the slider model associated with the slider
	 * @return The model of the slider.*/
	public BoundaryModel getModel(){
		return slideModel;
	}

	/** Sets the new model for the slider and removes the old one.
     * @param newModel The new slider model.*/
	public void setModel(BoundaryModel newModel) {
		// Passing the current model again does nothing and fires no event.
		if (slideModel != newModel) {
			BoundaryModel oldModel = getModel();
			if (slideModel != null) {
				slideModel = newModel;
			}
			firePropertyChange(MODEL, oldModel, newModel);
		}
	}

	/** Returns the minimum value of the slider.
     * @return The minimum value.*/
	public int getMinimum() {
		return getModel().getMin();
	}

	/** Sets the minimum value of the slider.
     * @param min The new minimum value.*/
	public void setMinimum(int min) {
		// The old value is read before the change. The event carries the argument, not a value
		// read back from the model.
		int oldValue = getModel().getMin();
		getModel().setMin(min);

		firePropertyChange(MINIMUM, oldValue, min);
	}

	/** Returns the maximum value of the slider.
     * @return The maximum value.*/
	public int getMaximum() {
		return getModel().getMax();
	}

	/** Sets the maximum value of the slider.
     * @param max The new maximum value*/
	public void setMaximum(int max) {
		// As with setMinimum, the event carries the argument rather than a value read back from
		// the model.
		int oldValue = getModel().getMax();
		getModel().setMax(max);

		firePropertyChange(MAXIMUM, oldValue, max);
	}

	/** Returns the value of the slider.
     * @return The value of the slider.*/
	public int getValue() {
		return getModel().getValue();
	}

	/** Sets the value of the slider.
     * @param value The new slider value.*/
	public void setValue(int value) {
		BoundaryModel model = getModel();

		// The old value is read before the model changes. The event reports the requested value,
		// not one read back from the model.
		int oldValue = model.getValue();
		model.setValue(value);
		firePropertyChange(VALUE, oldValue, value);
	}

	/** Sets the number of ticks to be painted.
     * @param tickNumber The number of the ticks.*/
	public void setTickNumber(int tickNumber) {
		// An event fires only when the count actually changes; nothing is revalidated or repainted
		// here.
		if (tickNumber != this.tickNumber) {
			int oldValue = this.tickNumber;
			this.tickNumber = tickNumber;
			firePropertyChange(TICK_NUMBER, oldValue, tickNumber);
		}
	}

	/** Returns the current tick number.
     * @return The tick number.*/
	public int getTickNumber() {
		return tickNumber;
	}

	/** Checks if the track will be painted.
     * @return The state if the track will be painted.*/
	public boolean isTrackPainted() {
		return paintTrack;
	}

	/** Sets if to paint the track.
     * @param trackPainted The state of track painted.*/
	public void setTrackPainted(boolean trackPainted) {
		if (trackPainted != this.paintTrack) {
			boolean oldValue = this.paintTrack;
			this.paintTrack = trackPainted;
			firePropertyChange(PSlider.TRACK_PAINTED, oldValue, trackPainted);
			// Only repaints. Unlike the tick and label flags, the track flag does not trigger
			// revalidation.
			repaint();
		}
	}

	/** Checks if the ticks will be painted.
     * @return The state if to paint the ticks.*/
	public boolean isTickPainted() {
		return paintTick;
	}

	/** Sets if to paint the ticks.
     * @param paintTick The state if to paint the ticks.*/
	public void setTickPainted(boolean paintTick) {
		if (paintTick != this.paintTick) {
			boolean oldValue = this.paintTick;
			this.paintTick = paintTick;
			firePropertyChange(PSlider.TICK_PAINTED, oldValue, paintTick);
			revalidate();
			repaint();
		}
	}

	/** Checks if the labels will be painted.
     * @return The state if the labels will be painted.*/
	public boolean isLabelPainted() {
		return paintLabel;
	}

	/** Sets if to paint the labels.
     * @param paintLabel The state if to paint the labels.*/
	public void setLabelPainted(boolean paintLabel) {
		if (paintLabel != this.paintLabel) {
			boolean oldValue = this.paintLabel;
			this.paintLabel = paintLabel;
			firePropertyChange(LABEL_PAINTED, oldValue, paintLabel);
			revalidate();
			repaint();
		}
	}

	/** Returns the state of inverted.
     * @return The state of inverted.*/
	public boolean isInverted() {
		return inverted;
	}

	/** Sets the state of inverted.
     * @param inverted The state of inverted.*/
	public void setInverted(boolean inverted) {
		if (inverted != this.inverted) {
			boolean oldValue = this.inverted;
			this.inverted = inverted;
			firePropertyChange(INVERTED, oldValue, inverted);
			revalidate();
			repaint();
		}
	}

	/** Returns if the slider is adjusting the value.
     * @return The state of value is adjusting.*/
	public boolean getValueIsAdjusting() {
		return getModel().isAdjusting();
	}

	/** Sets if the slider value is adjusting.
     * @param b  The new state of value is adjusting.*/
	public void setValueIsAdjusting(boolean b) {
		BoundaryModel model = getModel();
		boolean oldValue = model.isAdjusting();
		// The model's current value, extent, minimum and maximum are passed back unchanged, so
		// only the adjusting flag changes.
		model.setRangeProperties(model.getValue(),
								 model.getExtent(),
								 model.getMin(),
								 model.getMax(),
								 b);
		firePropertyChange(PSlider.VALUE_IS_ADJUSTING,
						   oldValue,
						   b);
	}

	/** Gets the "snapToTick" property.
     * @return The value of "snapToTick" property.*/
	public boolean isSnapToTick() {
		return snapToTick;
	}

	/** Sets the "snapToTick" property.
     * @param snapToTick The new value of "snapToTick" property.*/
	public void setSnapToTick(boolean snapToTick) {
		if (snapToTick != this.snapToTick) {
			boolean oldValue = this.snapToTick;
			this.snapToTick = snapToTick;
			// Fires the event only; there is no revalidation or repaint here.
			firePropertyChange(PSlider.SNAP_TO_TICK, oldValue, snapToTick);
		}
	}

	/** Returns the size of the thumb rectangle.
	 * @return The size of the thumb rectangle.*/
	public int getThumbSize() {
	  return thumbSize;
	}

	/** Sets the size of the thumb rectangle.
     * @param thumbSize The new size of the thumb rectangle.*/
	public void setThumbSize(int thumbSize) {
		if (thumbSize != this.thumbSize) {
			int oldValue = this.thumbSize;
			this.thumbSize = thumbSize;
			firePropertyChange(THUMB_SIZE, oldValue, thumbSize);
			revalidate();
			repaint();
		}
	}

	/** Sets the size of the tick mark rectangle.
     * @param tickSize The size of the tick mark rectangle.*/
	public void setTickSize(int tickSize) {
		if (this.tickSize != tickSize) {
			int oldValue = this.tickSize;
			this.tickSize = tickSize;
			firePropertyChange(PSlider.TICK_SIZE, oldValue, tickSize);
			revalidate();
			repaint();
		}
	}

	/** Returns the size of the tick mark rectangle
	 * @return The size of the tick mark rectangle*/
	public int getTickSize() {
		return tickSize;
	}

	/** Sets the size of the track rectangle.
     * @param trackSize The size of the track rectangle.*/
	public void setTrackSize(int trackSize) {
		if (this.trackSize != trackSize) {
			int oldValue = this.trackSize;
			this.trackSize = trackSize;
			firePropertyChange(PSlider.TRACK_SIZE, oldValue, trackSize);
			revalidate();
			repaint();
		}
	}

	/** The size of the track rectangle.
     * @return The size of the track rectangle.*/
	public int getTrackSize() {
		return trackSize;
	}

	/** Returns whether the UI needs to set default properties values.
     * @return Whether the UI needs to set default properties values.*/
	public boolean isDefaultSetNeeded() {
		return defaultSetNeeded;
	}

	/** Sets whether the UI needs to set default properties values.
     * @param defaultSetNeeded Whether the UI needs to set default properties values.*/
	public void setDefaultSetNeeded(boolean defaultSetNeeded) {
		this.defaultSetNeeded = defaultSetNeeded;
	}

	/** Prepare to write component to the output stream(for serializing).
     * @param os The output stream*/
	private void writeObject(ObjectOutputStream os) throws IOException {
		// Cleared before defaultWriteObject so the written state carries false. It also stays
		// false on this live instance afterwards.
		defaultSetNeeded = false;
		os.defaultWriteObject();
		// Reinstalls the UI after writing, but only when getUIKey has not been overridden to
		// return another key.
		if(ui != null && getUIKey().equals(PSlider.uiKey)) {
			ui.installUI(this);
		}
	}

	/** Scrolls the slider.
     * @param value The value
     * @param unitScroll Whether to do a unit scroll.*/
	public void scrollSlider(int value, boolean unitScroll) {
		SliderUI ui = (SliderUI) getUI();
		// Without a UI, scrolling does nothing.
		if(ui != null) {
			ui.scrollSlider(value, unitScroll);
		}
	}

	/** Processes the events occurring on this PSlider.
     * @param e the event.*/
	protected void processEvent(AWTEvent e) {
		super.processEvent(e);
		// Only events that are not yet consumed are handled, and only when wheel support is
		// reported.
		if(e instanceof MouseEvent && !((MouseEvent)e).isConsumed() && PGUIUtilities.isMouseWheelSupported()) {
			int[] data = PGUIUtilities.getMouseWheelData((MouseEvent)e);
			// A non-null result marks a wheel event. It is consumed so that it is handled only
			// once.
			if(data != null) {
				((MouseEvent)e).consume();
				// Index 0 holds the scroll type and index 2 the amount; index 1 is not used here.
				int value = data[0], count = data[2];
				// An inverted slider reverses the wheel direction, so an amount of 3 becomes -3.
				if(isInverted()) {
					count = -count;
				}
				// scroll type 0 is a unit scroll
				scrollSlider(count, value == 0);
			}
		}
	}

	/** Sets the thumb image.
     * @param thumbImage The image for the thumb.
     * @see #getThumbImage()*/
	public void setThumbImage(Image thumbImage) {
		// Compared by identity, so passing the same image instance again fires no event.
		if(this.thumbImage != thumbImage) {
			Image oldImage = this.thumbImage;
			this.thumbImage = thumbImage;
			firePropertyChange(THUMB_IMAGE_CHANGED, oldImage, thumbImage);
			revalidate();
			repaint();
		}
	}

	/** Returns the image of the thumb.
     * @return The image of the thumb.
     * @see #setThumbImage(Image)*/
	public Image getThumbImage() {
		return this.thumbImage;
	}

	/** Sets the image of the track.
     * @param trackImage The new image of the track.
     * @see #getTrackImage()*/
	public void setTrackImage(Image trackImage) {
		if(this.trackImage != trackImage) {
			Image oldImage = this.trackImage;
			this.trackImage = trackImage;
			firePropertyChange(TRACK_IMAGE_CHANGED, oldImage, trackImage);
			revalidate();
			repaint();
		}
	}

	/** Returns the image of the track.
     * @return The image of the image of the track.
     * @see #setTrackImage(Image)*/
	public Image getTrackImage() {
		return trackImage;
	}

	/** Sets the track image draw style.
     * @param trackImageDrawStyle The new track image draw style.
     * @see #getTrackImageDrawStyle()*/
	public void setTrackImageDrawStyle(int trackImageDrawStyle) {
		// An event, revalidation and repaint happen only when the style value actually changes.
		if(this.trackImageDrawStyle != trackImageDrawStyle) {
			int oldStyle = this.trackImageDrawStyle;
			this.trackImageDrawStyle = trackImageDrawStyle;
			firePropertyChange(TRACK_IMAGE_DRAW_STYLE_CHANGE, oldStyle, trackImageDrawStyle);
			revalidate();
			repaint();
		}
	}

	/** Returns the track image draw style.
     * @return The track image draw style.
     * @see #setTrackImageDrawStyle(int)*/
	public int getTrackImageDrawStyle() {
		return trackImageDrawStyle;
	}
}
