/*
 * Draws a 6×200 pixel strip whose rows show the current hue and saturation at a lightness rising
 * from top to bottom, and marks the selected row with a black triangle. setLum rebuilds the pixels
 * only when hue or saturation change, then moves the marker. A click is clamped to a row, moves
 * the marker there and returns that row's colour.
 */
package com.zalnoren.pgui.utils.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

public class LumPanel extends AbstractColors
{
	private int[] pix;
	private Image img;
	/**
	 * Set once in the constructor with the tip at x and the base 5 pixels to its right, so the
	 * triangle points left; paintFocus rewrites only py.
	 */
	private final int[] px = new int[3];
	private int[] py = new int[3];
	private int ID = 3;
	/**
	 * Hue and sat start at 2, outside the 0..1 range that RGBtoHSL returns, so a first setLum with
	 * such values builds the image.
	 */
	private float hue = 2;
	private float sat = 2;

	public LumPanel(HSPanel hs)
	{
		columns = 6;
		rows = 200;
		pix = new int[columns*rows];
		insets = hs.getInsets();

		int x = focus.x+insets.left+columns;

		px[0] = x;
		px[1] = x+5;
		px[2] = x+5;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		drawLumImage(g);
		paintFocus(g);
	}

	public void paintFocus(Graphics g)
	{

		int y = focus.y+insets.top;

		py[0] = y;
		py[1] = y-5;
		py[2] = y+5;

		g.setColor(Color.black);
		g.fillPolygon(px, py, 3);

	}

	private void drawLumImage(Graphics g)
	{
		g.drawImage(img, insets.left, insets.top, this);
	}

	private void prepareImage(float hue, float sat)
	{
		this.hue = hue;
		this.sat = sat;

		int j = 0;

		for (int i = 0; i < rows; i++)
		{
			// Row 0 gets lum 0 and the last row lum 1. Every column of a row holds the same
			// colour, so column 0 can stand for the whole row.
			float lum = (float)i/(rows-1);

			for (int k = 0; k < columns; k++)
			{
				pix[j++] = NumPanel.HSLtoRGB(hue, sat, lum);
			}
		}

		img = createImage(
			new MemoryImageSource(columns, rows, pix, 0, columns));
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(
			columns+insets.left+insets.right,
			rows+insets.top+insets.bottom);
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	protected void setLum(float[] hsl)
	{
		if (hue != hsl[0] || sat != hsl[1])
		{
			prepareImage(hsl[0], hsl[1]);
		}
		// Lum 0.5 maps to row 100 and lum 1 to the last row, 199, the rows that show them.
		changeFocus(2, Math.round(hsl[2]*(rows-1)));
	}

	protected Color getColors()[]
	{
		return null;
	}

	protected Color getColorByClick(int x, int y)
	{
		int ly = y-insets.top;

		if (ly < 0) ly = 0;
		if (ly >= rows) ly = rows-1;

		changeFocus(2, ly);

		return new Color(pix[ly*columns]);
	}

	public void changeFocus(int ID, int y)
	{
		if (y < 0)
		{
			y = 0;
		}
		if (y >= rows)
		{
			y = rows-1;
		}

		focus.y = y;

		repaint();
	}

	protected int getID()
	{
		return ID;
	}
}
