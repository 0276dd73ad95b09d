package com.zalnoren.pgui.combobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.list.ListModel;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The list roll-down of a PComboBox, joined to the combo box model and editor by its UI.
 */
public class ComboBoxItemSelectableImplTest {

    private static PComboBox combo(String... items) {
        PComboBox combo = new PComboBox();
        for (String item : items) {
            combo.getModel().addElement(item);
        }
        return combo;
    }

    /** The selection follows its item when the model changes, and is cleared with it. */
    @Test
    public void selectionFollowsModelChanges() {
        PComboBox combo = combo("a", "b", "c");
        ComboBoxItemSelectable roll = combo.getRollDownElement();
        roll.setSelectedItemIndex(1);
        ListModel model = combo.getModel();
        model.insertElementAt("z", 0);
        assertEquals(2, roll.getSelectedItemIndex());
        model.removeElementAt(2);
        assertEquals(-1, roll.getSelectedItemIndex());
        assertFalse(roll.setSelectedItemIndex(3));
        assertFalse(roll.setSelectedItemIndex(-1));
    }

    /** Releasing the mouse on an item puts that item into the combo box editor. */
    @Test
    public void releaseOnItemPicksIt() {
        PComboBox combo = combo("a", "b", "c");
        Component list = combo.getRollDownElement().getComponent();
        list.setSize(100, 100);
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 5, 20, 1,
                false, MouseEvent.BUTTON1));
        assertEquals(1, combo.getRollDownElement().getSelectedItemIndex());
        assertEquals("b", combo.getEditorValue());
    }
}
