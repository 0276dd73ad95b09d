package com.zalnoren.gui.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * Colour and font style in which one kind of token is drawn. The font is the editor's font in
 * this style.
 */
public class TokenPresentation {
	private Color color;
	private int fontStyle;
	// the last base font and the font and metrics derived from it
	private Font base;
	private Font font;
	private FontMetrics metrics;

	/**
	 * @param fontStyle
	 *            Font.PLAIN, Font.BOLD, Font.ITALIC or BOLD | ITALIC
	 */
	public TokenPresentation(Color color, int fontStyle) {
		this.color = color;
		this.fontStyle = fontStyle;
	}

	public FontMetrics getFontMetrics(Font base) {
		derive(base);
		return metrics;
	}

	/**
	 * Sets the colour and the derived font on g.
	 */
	public void setGraphicsFlags(Graphics g, Font base) {
		derive(base);
		g.setFont(font);
		g.setColor(color);
	}

	private void derive(Font base) {
		if (base != this.base) {
			this.base = base;
			font = base.deriveFont(fontStyle);
			metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
		}
	}
}
