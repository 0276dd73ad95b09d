package com.zalnoren.gui.editor.text;

/**
 * Pool of the styles of a styled document. The editor's documents hold plain text and take
 * their colours from the token presentations, so the pool holds no styles.
 */
public class StyleContext {
}
