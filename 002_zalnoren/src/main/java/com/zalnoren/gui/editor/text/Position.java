package com.zalnoren.gui.editor.text;

/**
 * Interface Position represents position in document, which shifts when there
 * is some changes in document before it. For example we have some component in
 * document and put in it some text. If there are some property before this
 * component this property should have position before text input and after it.
 */
public interface Position {

	/**
	 * Returns current position on component. Returns index in first character
	 * and empty line, in last - index after last character.
	 * 
	 * @return current position on component.
	 */
	public int getOffset();
}
