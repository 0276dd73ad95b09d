/*
 * Callbacks for setting breakpoints and bookmarks, each given level and line.
 */
package com.zalnoren.gui.editor;

public interface MarkListener {
	public void breakPointSet(int level, int line);
	public void bookMarkSet(int level, int line);
}
