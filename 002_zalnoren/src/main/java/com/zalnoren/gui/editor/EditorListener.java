/*
 * Callback told, through an EditorEvent, when an editor's state changes.
 */
package com.zalnoren.gui.editor;

public interface EditorListener {
	public void editorStateChanged(EditorEvent e);
}
