package com.zalnoren.pgui.combobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.list.ListModel;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * A selection made by code is told to the item listeners when it changes, but fires no action
     * event, which stands for a value the user chose; -1 clears the selection.
     */
    @Test
    public void selectionByCodeTellsItemListenersOnly() {
        PComboBox combo = combo("a", "b", "c");
        List<Object> items = new ArrayList<>();
        List<Object> actions = new ArrayList<>();
        combo.addItemListener(e -> items.add(e.getItem()));
        combo.addActionListener(e -> actions.add(e));
        assertTrue(combo.setSelectedItemIndex(1));
        assertTrue(combo.setSelectedItemIndex(1));
        assertEquals("b", combo.getEditorValue());
        assertTrue(combo.setSelectedItemIndex(-1));
        assertEquals(-1, combo.getSelectedItemIndex());
        assertEquals(2, items.size());
        assertEquals("b", items.get(0));
        assertTrue(actions.isEmpty());
    }
}
