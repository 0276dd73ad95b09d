package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PSlider</code>.
 */
public interface SliderUI extends ComponentUI {
    /**
     * Moves the slider's thumb one unit or one block in the given direction.
     */
    public void scrollSlider(int direction, boolean isBlockIncrement);
}
