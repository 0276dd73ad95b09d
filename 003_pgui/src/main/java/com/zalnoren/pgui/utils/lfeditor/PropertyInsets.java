/*
 * Shows four integer fields labelled top, left, bottom and right, in a two-column grid of labels
 * and fields. Both getValue and setValue build the components through init on their first call, so
 * either may be called first. Values pass as a four-element int array in the order top, left,
 * bottom, right, matching numberField1 to numberField4.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A view of the insets values - top, left, bottom and right.
 *
 */
class PropertyInsets extends PPanel {
    /** Integer spin fields for top, left, bottom and right. */
    PScrollNumberField numberField1;
    PScrollNumberField numberField2;
    PScrollNumberField numberField3;
    PScrollNumberField numberField4;
    
    /**
     * Captions for the four fields, created in init in the same top, left, bottom, right order.
     */
    PLabel label1;
    PLabel label2;
    PLabel label3;
    PLabel label4;
    /** The header label of this property. */
    String title;
    /** Marks whether GUI creation and layout is already performed. */
    private boolean initialized = false;

    /**
     * Creates the component and sets its title.
     *
     */
    public PropertyInsets() {
        super();
        title = PGUIResourceManager.getString("LFEditor.PropertyInsets_propertyTitle");
    }

    /**
     * Gets the header label.
     *
     * @return the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the current field values.
     *
     * @return the new value.
     */
    public int[] getValue() {
        // The fields stay null until init runs, so reading them before it would throw a
        // NullPointerException.
        if (!initialized) {
            init();
        }
        // A new array is built on each call; for example, fields showing 5, 0, 5, 0 give {5, 0, 5,
        // 0} as top, left, bottom, right.
        int[] insets = new int[4];
        insets[0] = numberField1.getValue();
        insets[1] = numberField2.getValue();
        insets[2] = numberField3.getValue();
        insets[3] = numberField4.getValue();
        return insets;
    }

    /**
     * Creates the GUI and performs its layout.
     *
     */
    private void init() {
        // No minimum or maximum is set here, unlike the integer property panel, so each field
        // keeps its own default range.
        numberField1 = new PScrollNumberField(4);
        numberField2 = new PScrollNumberField(4);
        numberField3 = new PScrollNumberField(4);
        numberField4 = new PScrollNumberField(4);
        label1 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyInsets_topLabel"));
        label2 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyInsets_leftLabel"));
        label3 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyInsets_bottomLabel"));
        label4 = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyInsets_rightLabel"));
        
        // Labels fill column 0 and fields column 1, one row per side in rows 0 to 3; the 0.5
        // weights let both columns and all rows share extra space.
        this.setLayout(new GridBagLayout());
        this.add(label1,
            new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTH, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(label2,
            new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTH, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(label3,
            new GridBagConstraints2(0, 2, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTH, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(label4,
            new GridBagConstraints2(0, 3, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTH, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        
        this.add(numberField1,
            new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTHEAST, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(numberField2,
            new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTHEAST, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(numberField3,
            new GridBagConstraints2(1, 2, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTHEAST, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(numberField4,
            new GridBagConstraints2(1, 3, 1, 1, 0.5, 0.5,
            GridBagConstraints2.SOUTHEAST, GridBagConstraints2.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        // Set last so later getValue or setValue calls skip init and do not add the components a
        // second time.
        initialized = true;
    }

    /**
     * Sets the property value.
     *
     * @param n the new value.
     */
    public void setValue(int[] n) {
        if (!initialized) {
            init();
        }
        // n must hold at least four elements: a shorter array throws
        // ArrayIndexOutOfBoundsException, a null one a NullPointerException, and any elements past
        // the fourth are ignored.
        numberField1.setValue(n[0]);
        numberField2.setValue(n[1]);
        numberField3.setValue(n[2]);
        numberField4.setValue(n[3]);
    }
}
