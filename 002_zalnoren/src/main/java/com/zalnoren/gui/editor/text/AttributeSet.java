package com.zalnoren.gui.editor.text;

/**
 * A set of named attributes for a piece of text. The editor's documents hold plain text, so
 * they are handed null where an attribute set is asked for.
 */
public interface AttributeSet {
}
