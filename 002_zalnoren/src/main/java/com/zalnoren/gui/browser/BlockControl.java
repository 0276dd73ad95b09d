/*
 * Mutable formatting state for a block of laid-out text: current link, alignment, indents,
 * vertical text position and the no-word-break flag.
 */
package com.zalnoren.gui.browser;

final class BlockControl
{
	String link = null;
	String linkTargetFrame = null;
	int div_align,p_align, curIndent, baseIndent, textVerticalPosition;
	boolean flagNoWordBreaks;

	BlockControl()
	{		
		p_align = 1;
		div_align = 1;
		curIndent = 0;
		baseIndent = 0;
		textVerticalPosition = 0;
		flagNoWordBreaks = false;
	}
}
