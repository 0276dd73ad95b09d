package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for the text editors (<code>Editor</code>,
 * <code>PTextField</code>, <code>PTextArea</code>).
 */
public interface EditorUI extends ComponentUI {
}
