package com.zalnoren.pgui.text;

import static org.junit.Assert.assertEquals;

import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.table.TableCellEditorImpl;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Keys reach the text of an Editor through the actions of EditorKit.
 */
public class EditorKitTest {

    private static void type(Editor editor, char c) {
        editor.processComponentKeyEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    private static void press(Editor editor, int keyCode, int modifiers) {
        editor.processComponentKeyEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode,
                KeyEvent.CHAR_UNDEFINED));
    }

    /** Typing, deleting and moving the caret; a read-only editor takes no typing. */
    @Test
    public void typeDeleteAndMove() {
        Editor field = new PTextField();
        type(field, 'a');
        type(field, 'b');
        press(field, KeyEvent.VK_BACK_SPACE, 0);
        press(field, KeyEvent.VK_HOME, 0);
        type(field, 'x');
        assertEquals("xa", field.getText());
        field.setEditable(false);
        type(field, 'q');
        press(field, KeyEvent.VK_DELETE, 0);
        assertEquals("xa", field.getText());
    }

    /** Undoing a Backspace puts the char back where it was deleted. */
    @Test
    public void undoBackspaceRestoresCharInPlace() {
        Editor field = new PTextField();
        type(field, 'a');
        type(field, 'b');
        type(field, 'c');
        press(field, KeyEvent.VK_LEFT, 0);
        press(field, KeyEvent.VK_BACK_SPACE, 0);
        press(field, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        assertEquals("abc", field.getText());
    }

    /** Global offsets in a text area: offset 0, and the first char of a later line. */
    @Test
    public void replaceRangeByGlobalOffsets() {
        String sep = Editor.lineSeparator;
        Editor area = new PTextArea("ab" + sep + "cd");
        area.replaceRange("X", 0, 1);
        area.replaceRange("Y", 2 + sep.length(), 3 + sep.length());
        assertEquals("Xb" + sep + "Yd", area.getText());
    }

    /** A table cell editor takes a line break (Ctrl+N) only with multiline enabled. */
    @Test
    public void cellEditorLineBreakFollowsMultiline() {
        TableCellEditorImpl editor = new TableCellEditorImpl();
        press(editor, KeyEvent.VK_N, InputEvent.CTRL_MASK);
        assertEquals(1, editor.getNumberOfLines());
        editor.setMultilineEnabled(true);
        press(editor, KeyEvent.VK_N, InputEvent.CTRL_MASK);
        assertEquals(2, editor.getNumberOfLines());
    }
}
