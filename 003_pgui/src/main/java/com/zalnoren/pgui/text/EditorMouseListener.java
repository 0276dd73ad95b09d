package com.zalnoren.pgui.text;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The <code>EditorMouseListener</code> is an empty interface used to listen for the MouseEvents and
 * MouseMotionEvents which are to be delivered to the text component.
 *
 * It's used to handle the mouse actions in text in order to highlight the selection.
 */
public interface EditorMouseListener extends MouseListener, MouseMotionListener
{
}
