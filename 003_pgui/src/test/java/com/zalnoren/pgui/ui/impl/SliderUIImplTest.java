/*
 * Checks that PSlider takes its value from a model set after construction, and that once setModel
 * and updateUI have run, changes made to the previous model leave the slider's value alone.
 */
package com.zalnoren.pgui.ui.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zalnoren.pgui.BoundaryModel;
import com.zalnoren.pgui.BoundaryModelImpl;
import com.zalnoren.pgui.PSlider;

/**
 * A slider whose model the application replaces after the slider was built.
 */
public class SliderUIImplTest {

    @Test
    public void aSliderTakesANewModelBeforeItIsShown() {
        PSlider slider = new PSlider();
        slider.setModel(new BoundaryModelImpl(30, 0, 0, 100));
        assertEquals(30, slider.getValue());
    }

    @Test
    public void theReplacedModelNoLongerReachesTheSliderUI() {
        PSlider slider = new PSlider();
        BoundaryModel oldModel = slider.getModel();
        slider.setModel(new BoundaryModelImpl(30, 0, 0, 100));
        // The UI is rebuilt after the swap, so setting 20 on the old model afterwards must not
        // reach the value read through the slider.
        slider.updateUI();
        oldModel.setValue(20);
        assertEquals(30, slider.getValue());
    }
}
