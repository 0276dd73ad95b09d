package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.Image;

/**
 * A horizontal progress bar. Value, minimum and maximum live in a <code>BoundaryModel</code>;
 * every change of the model reaches the bar's change listeners with the bar as source. The bar
 * can paint a string, be divided into cells, show an image as progress, or be indeterminate:
 * then it is always full and each <code>updateState</code> call moves its stripes on.
 */
public class PProgressBar extends PComponent {

    /** Key used to look up the UI of this progress bar. */
    private static final String uiKey = "ProgressBarUI";

    /** The model holding value, minimum and maximum. */
    protected BoundaryModel model;

    /** The orientation; 0 is horizontal. */
    protected int orientation = HORIZONTAL;

    private String string;
    private boolean stringPainted;
    private boolean indeterminated;
    private int cellLength;
    private int cellSpacing;
    private Image progressImage;
    private boolean defaultSetNeeded = true;

    /** Passes the model's change events on to the bar's listeners. */
    private final ChangeListener modelListener = new ChangeListener() {
        public void stateChanged(ChangeEvent event) {
            fireStateChanged();
        }
    };

    /**
     * Creates a progress bar from 0 to 100.
     */
    public PProgressBar() {
        this(0, 100);
    }

    /**
     * Creates a progress bar with the given range and the value at the minimum.
     *
     * @param min the minimum
     * @param max the maximum
     */
    public PProgressBar(int min, int max) {
        model = new BoundaryModelImpl(min, 0, min, max);
        model.addChangeListener(modelListener);
        updateUI();
    }

    /**
     * Adds a listener told about every change of value, minimum or maximum.
     *
     * @param listener the listener
     */
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    /** Returns the cell length in pixels; 0 paints the progress as one block. */
    public int getCellLength() {
        return cellLength;
    }

    /** Returns the gap between cells in pixels. */
    public int getCellSpacing() {
        return cellSpacing;
    }

    /** Returns the maximum. */
    public int getMaximum() {
        return model.getMax();
    }

    /** Returns the minimum. */
    public int getMinimum() {
        return model.getMin();
    }

    /** Returns the model. */
    public BoundaryModel getModel() {
        return model;
    }

    /** Returns the orientation; 0 is horizontal. */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the done part of the range, from 0.0 to 1.0. An empty range gives 0.
     *
     * @return (value - minimum) / (maximum - minimum)
     */
    public double getPercentComplete() {
        int range = model.getMax() - model.getMin();
        return range == 0 ? 0 : (double) (model.getValue() - model.getMin()) / range;
    }

    /** Returns the image painted as progress, or null. */
    public Image getProgressImage() {
        return progressImage;
    }

    /**
     * Returns the string painted on the bar. Without one set, the percentage, e.g. "37%".
     *
     * @return the string
     */
    public String getString() {
        return string != null ? string : Math.round(getPercentComplete() * 100) + "%";
    }

    /**
     * Returns the key that is used to look up the UI of this progress bar.
     *
     * @return "ProgressBarUI"
     */
    public String getUIKey() {
        return uiKey;
    }

    /** Returns the value. */
    public int getValue() {
        return model.getValue();
    }

    /**
     * Returns the defaultSetNeeded flag. When it is false the UI keeps the current font and
     * colors once.
     */
    public boolean isDefaultSetNeeded() {
        return defaultSetNeeded;
    }

    /** Returns whether the bar is indeterminate. */
    public boolean isIndeterminated() {
        return indeterminated;
    }

    /** Returns whether the string is painted. */
    public boolean isStringPainted() {
        return stringPainted;
    }

    /** Removes a change listener. */
    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    /** Sets the cell length in pixels. */
    public void setCellLength(int length) {
        int old = cellLength;
        cellLength = length;
        firePropertyChange("cellLength", old, length);
    }

    /** Sets the gap between cells in pixels. */
    public void setCellSpacing(int spacing) {
        int old = cellSpacing;
        cellSpacing = spacing;
        firePropertyChange("cellSpacing", old, spacing);
    }

    /** Sets the defaultSetNeeded flag. */
    public void setDefaultSetNeeded(boolean flag) {
        defaultSetNeeded = flag;
    }

    /** Makes the bar indeterminate or not. */
    public void setIndeterminated(boolean on) {
        boolean old = indeterminated;
        indeterminated = on;
        firePropertyChange("indeterminated", old, on);
        repaint();
    }

    /** Sets the maximum. */
    public void setMaximum(int max) {
        model.setMax(max);
    }

    /** Sets the minimum. */
    public void setMinimum(int min) {
        model.setMin(min);
    }

    /** Sets the image painted as progress; null paints the progress in colors. */
    public void setProgressImage(Image image) {
        Image old = progressImage;
        progressImage = image;
        firePropertyChange("progressImage", old, image);
        repaint();
    }

    /** Sets the string painted on the bar; null paints the percentage. */
    public void setString(String s) {
        String old = string;
        string = s;
        firePropertyChange("string", old, s);
    }

    /** Turns the painting of the string on or off. */
    public void setStringPainted(boolean on) {
        boolean old = stringPainted;
        stringPainted = on;
        firePropertyChange("stringPainted", old, on);
    }

    /** Sets the value, kept within the range by the model. */
    public void setValue(int value) {
        model.setValue(value);
    }

    /**
     * Sets the UI looked up for this progress bar.
     */
    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    /**
     * Notifies the change listeners without a change of the model. An indeterminate bar moves
     * its stripes on.
     */
    public void updateState() {
        fireStateChanged();
    }

    /**
     * Notifies the change listeners, the last added first, with this bar as source.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent event = new ChangeEvent(this);
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }
}
