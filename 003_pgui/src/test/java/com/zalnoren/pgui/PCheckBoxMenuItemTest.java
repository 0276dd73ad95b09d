package com.zalnoren.pgui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Check-box menu items in a ButtonGroup, as the help browser's Index menu holds its databases.
 */
public class PCheckBoxMenuItemTest {

    @Test
    public void tickingOneItemOfAGroupUnticksTheOther() {
        ButtonGroup group = new ButtonGroup();
        PCheckBoxMenuItem first = new PCheckBoxMenuItem("1. GUIDE, a", true);
        PCheckBoxMenuItem second = new PCheckBoxMenuItem("2. GUIDE, b");
        group.add(first);
        group.add(second);

        second.setSelected(true);
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());

        // choosing an item of the group ticks it, and does not untick it when chosen again
        first.fireActionPerformed();
        first.fireActionPerformed();
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }

    @Test
    public void addingASecondTickedItemToAGroupUnticksIt() {
        ButtonGroup group = new ButtonGroup();
        PCheckBoxMenuItem first = new PCheckBoxMenuItem("1. GUIDE, a", true);
        PCheckBoxMenuItem second = new PCheckBoxMenuItem("2. GUIDE, b", true);
        group.add(first);
        group.add(second);

        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }
}
