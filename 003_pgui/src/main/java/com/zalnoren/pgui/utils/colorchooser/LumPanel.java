/*
 * Draws a vertical strip of lightness levels for one hue and saturation, with a black triangle
 * marking the selected row. setLum rebuilds the strip's pixels only when hue or saturation
 * changes, then moves the marker, and a click maps to a clamped row whose color is returned.
 */
package com.zalnoren.pgui.utils.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

public class LumPanel extends AbstractColors {
	private int[] pix;
	private Image img;
	/**
	 * Triangle x coordinates are fixed here: the tip sits just right of the strip and the base
	 * lies 5 pixels further right.
	 */
	private final int[] xs = new int[3];
	private int[] ys = new int[3];
	private int ID = 3;
	/**
	 * Hue and saturation start at 2, outside the 0..1 range the handlers produce, so the first
	 * setLum call always builds the image.
	 */
	private float hue = 2;
	private float sat = 2;

	public LumPanel(HSPanel hs) {
		columns = 6;
		rows = 200;
		pix = new int[columns * rows];
		insets = hs.getInsets();
		int temp = focus.x + insets.left + columns;
		xs[0] = temp;
		xs[1] = temp + 5;
		xs[2] = temp + 5;
	}

	public void changeFocus(int dim, int y) {
		if (y < 0) y = 0;

		if (y >= rows) y = rows - 1;

		focus.y = y;
		repaint();
	}

	private void drawLumImage(Graphics g) {
		g.drawImage(img, insets.left, insets.top, this);
	}

	protected Color getColorByClick(int x, int y) {
		y -= insets.top;
		if (y < 0) y = 0;

		if (y >= rows) y = rows - 1;

		changeFocus(2, y);
		// Every pixel in a row holds the same color, so the row's first entry is used; for
		// example, y = 100 reads pix[600].
		return new Color(pix[y * columns]);
	}

	protected Color[] getColors() {
		return null;
	}

	protected int getID() {
		return ID;
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		return new Dimension(columns + insets.left + insets.right, rows + insets.top + insets.bottom);
	}

	public void paint(Graphics g) {
		super.paint(g);
		drawLumImage(g);
		paintFocus(g);
	}

	public void paintFocus(Graphics g) {
		int y = focus.y + insets.top;
		ys[0] = y;
		ys[1] = y - 5;
		ys[2] = y + 5;
		g.setColor(Color.black);
		g.fillPolygon(xs, ys, 3);
	}

	private void prepareImage(float hue, float sat) {
		this.hue = hue;
		this.sat = sat;
		int index = 0;

		// each row shows one lightness level, from 0 at the top to 1 at the bottom
		for (int y = 0; y < rows; y++){
			float lum = (float) y / (float) (rows - 1);
			for (int x = 0; x < columns; x++){
				pix[index++] = NumPanel.HSLtoRGB(hue, sat, lum);
			}
		}
		img = createImage(new MemoryImageSource(columns, rows, pix, 0, columns));
	}

	protected void setLum(float[] hsl) {
		if (hue != hsl[0] || sat != hsl[1]) prepareImage(hsl[0], hsl[1]);
		// Lightness maps to a row index, for example 0.5 * 199 = 99.5, which rounds to row 100.
		changeFocus(2, Math.round(hsl[2] * (rows - 1)));
	}
}
