/*
 * Draws a preview square for a sample color: a panel with a titled etched border whose inner
 * top-left 50-pixel square is filled with the current sample. Its preferred and minimum sizes are
 * that square plus the border insets.
 */
package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class PreviewBox extends PPanel {
	private final int size;

	private Insets insets;

	private Color sample;

	public PreviewBox() {
		size = 50;
		TitledBorder titledBorder = new TitledBorder(new EtchedBorder(
				0), PGUIResourceManager
				.getString("PColorChooser.sampleBorderTitle"));
		titledBorder.setTitleJustification(0);
		setBorder(titledBorder);

	}

	public void paint(Graphics g) {
		super.paint(g);
		insets = getInsets();

		g.setColor(sample);
		g.fillRect(insets.left, insets.top, size, size);
	}

	public Dimension getPreferredSize() {
		insets = getInsets();
		return new Dimension(size + insets.left + insets.right, size + insets.top
				+ insets.bottom);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	protected void setSampleColor(Color color) {
		// Null is ignored, so the previous sample stays. The check compares references, so an
		// equal color held in a different Color object still repaints.
		if (color != null && color != sample) {
			sample = color;
			repaint();
		}
	}

	protected Color getSampleColor() {
		return sample;
	}

}
