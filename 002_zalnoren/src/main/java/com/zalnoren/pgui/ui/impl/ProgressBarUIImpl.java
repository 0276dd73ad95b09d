/*
 * Paints a PProgressBar as a filled region proportional to its value: a gradient track, a row of
 * fixed-length cells separated by spacing, or a tiled progress image. In indeterminate mode it
 * instead fills the whole bar with a striped tile that is shifted by a rotation counter on each
 * change event. installUI registers the delegate as change and property listener and then pulls
 * defaults from UIManager; uninstallUI reverses this and clears only the images it supplied
 * itself. Cell length, spacing, the indeterminate flag and the progress image are cached in fields
 * that propertyChange keeps current and paint reads. The optional string is drawn twice under
 * complementary clips, so text over the fill uses the selected color and the rest uses the
 * unselected color.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.BoundaryModel;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.ProgressBarUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Default implementation of all necessary methods to support the ProgressBarUI interface.
 */
public class ProgressBarUIImpl
	extends ComponentUIImpl implements ProgressBarUI, PropertyChangeListener, ChangeListener
{
	/**
	 * Set in installUI and cleared in uninstallUI; every painting and listener method dereferences
	 * it, so they only work while the delegate is installed.
	 */
	protected PProgressBar progressBar;
	protected boolean indeterminated;
	/**
	 * Stripe tiles generated for indeterminate painting, rebuilt whenever the bar thickness no
	 * longer matches their size.
	 */
	protected Image iHorizontal;
	protected Image iVertical;
	protected Color selectedForeground;
	protected Color unselectedForeground;
	protected Color shadowColor;
	protected Color highlightColor;
	protected ChangeListener changeListener;
	protected PropertyChangeListener propertyListener;
	public BoundaryModel model;
	/**
	 * Last integer percentage that triggered a repaint; stateChanged compares against it to skip
	 * redundant repaints.
	 */
	private int cachedPercent;
	/**
	 * Zero means the bar is painted as one continuous track instead of cells.
	 */
	private int cachedCellLength;
	private int cachedCellSpacing;

	/**
	 * Gradient colors with one entry per pixel across the bar's thickness: vertColors is indexed
	 * by column and horColors by row.
	 */
	private Color [] vertColors;
	private Color [] horColors;
	/**
	 * Advanced once per change event in indeterminate mode; the stripe offset is this value modulo
	 * the tile size.
	 */
	private short rotation;
	protected Image progressImage;
	/**
	 * Remember the images this delegate supplied, so uninstall removes them only if they are still
	 * set and leaves user-set images alone.
	 */
	private Image installedBackgroundImage;
	private Image installedProgressImage;


	public static ComponentUI createUI (PComponent c)
	{
		return (new ProgressBarUIImpl ());
	}

	/**
	 * Listeners are added before defaults, so any property change fired by the setters in
	 * installDefaults already reaches propertyChange.
	 */
	public void installUI (PComponent c)
	{
		super.installUI (c);
		progressBar = (PProgressBar)c;
		installListeners (c);
		installDefaults (c);
	}

	public void uninstallUI (PComponent c)
	{
		super.uninstallUI (c);
		uninstallDefaults (c);
		uninstallListeners (c);
		progressBar = null;
	}

	protected void installDefaults (PComponent c)
	{
		indeterminated = progressBar.isIndeterminated ();

		// When the flag is false, font and colors are left untouched for this install only, and
		// the flag is reset so the next install applies them.
		if (progressBar.isDefaultSetNeeded ())
		{
			progressBar.setFont (UIManager.getFont ("ProgressBar.font"));
			progressBar.setForeground (UIManager.getColor ("ProgressBar.foreground"));
			progressBar.setBackground (UIManager.getColor ("ProgressBar.background"));
		}
		else
		{
			progressBar.setDefaultSetNeeded (true);
		}

		progressBar.setBorder (UIManager.getBorder ("ProgressBar.border"));

		selectedForeground = UIManager.getColor ("ProgressBar.selectedForeground");
		unselectedForeground = UIManager.getColor ("ProgressBar.unselectedForeground");
		shadowColor = UIManager.getColor ("ProgressBar.shadowColor");
		highlightColor = UIManager.getColor ("ProgressBar.highlightColor");

		int cellLength = progressBar.getCellLength ();
		// A zero cell length counts as unset and is replaced by the UIManager value; only a
		// nonzero value is copied into the cache here.
		if (cellLength == 0)
		{
			progressBar.setCellLength (UIManager.getInt ("ProgressBar.cellLength"));
		}
		else
		{
			cachedCellLength = cellLength;
		}

		int cellSpacing = progressBar.getCellSpacing ();
		if (cellSpacing == 0)
		{
			progressBar.setCellSpacing (UIManager.getInt ("ProgressBar.cellSpacing"));
		}
		else
		{
			cachedCellSpacing = cellSpacing;
		}

		model = progressBar.getModel ();

		// A UIManager background image, chosen by orientation, is used only when the bar has none;
		// its draw style comes from the matching style key.
		Image image = progressBar.getBackgroundImage ();
		if (image == null)
		{
			image = (isHorizontal()) ?
						UIManager.getImage("ProgressBar.horizontalBackgroundImage") :
						UIManager.getImage("ProgressBar.verticalBackgroundImage");
			if (image != null)
			{
				progressBar.setBackgroundImage(image);
				installedBackgroundImage = image;

				// overriding the drawing style:
				String style = (String) ((isHorizontal()) ?
										UIManager.get ("ProgressBar.horizontalBackgroundImageStyle") :
										UIManager.get ("ProgressBar.verticalBackgroundImageStyle"));

				progressBar.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle(style));
			}
		}

		progressImage = progressBar.getProgressImage();
		if (progressImage == null)
		{
			progressImage = (isHorizontal()) ? UIManager.getImage("ProgressBar.horizontalProgressImage")
							: UIManager.getImage("ProgressBar.verticalProgressImage");

			if (progressImage != null)
			{
				progressBar.setProgressImage(progressImage);
				installedProgressImage = progressImage;
			}
		}
	}

	protected void uninstallDefaults (PComponent c)
	{
		iHorizontal = null;
		iVertical = null;

		progressImage = null;
		// Identity comparison, so an image the user set after install survives uninstall.
		if (progressBar.getProgressImage() == installedProgressImage)
		{
			progressBar.setProgressImage(null);
		}

		if (progressBar.getBackgroundImage() == installedBackgroundImage)
		{
			progressBar.setBackgroundImage(null);
		}
		installedProgressImage = null;
		installedBackgroundImage = null;
	}

	protected void installListeners (PComponent c)
	{
		// The delegate itself is the listener; the references are kept in fields so removal uses
		// the same objects.
		changeListener = this;
		progressBar.addChangeListener (changeListener);
		propertyListener = this;
		progressBar.addPropertyChangeListener(propertyListener);
	}

	protected void uninstallListeners (PComponent c)
	{
		progressBar.removeChangeListener (changeListener);
		progressBar.removePropertyChangeListener(propertyListener);
	}

	/**
	 * Indeterminate bars are always full length. Otherwise the fraction is scaled to the length
	 * along the orientation, e.g. width 200 at 0.375 gives 75. A zero min-max range gives 0.
	 */
	protected int getAmountFull (int barW, int barH) // in pixels
	{
		int amountFull = 0;

		double percentComplete = ((indeterminated) ? 1.0 : progressBar.getPercentComplete());

		if (indeterminated || (progressBar.getMaximum () - progressBar.getMinimum () != 0))
		{
			amountFull = isHorizontal() ? (int) Math.round (barW * percentComplete) :
				(int) Math.round (barH * percentComplete);
		}

		return amountFull;
	}

	/**
	 * Defaults to 120 along the bar and 20 across. With a painted string and usable font metrics
	 * the cross size fits the text plus 10, e.g. ascent 12 and descent 3 give a height of 25.
	 */
	public Dimension getPreferredSize (PComponent c)
	{
		Dimension dim = new Dimension ();

		Font f = null;
		FontMetrics fm = null;
		boolean hasCustomFont = false;
		if (progressBar.isStringPainted ())
		{
			f = progressBar.getFont();

			if (f != null)
			{
				fm = progressBar.getFontMetrics (f);
				if (fm != null)
				{
					hasCustomFont = true;
				}
			}
		}

		if (isHorizontal ())
		{
			// default horizontal progress bar;
			dim.width = 120;
			dim.height = ((hasCustomFont) ? fm.getAscent () + fm.getDescent () + 10 : 20);
		}
		else
		{
			// default vertical progress bar
			dim.height = 120;

			String string = progressBar.getString ();
			dim.width = ((hasCustomFont && string != null) ? fm.stringWidth (string)+10 : 20);
		}

		return dim;
	}

	public void paint (Graphics g, PComponent c)
	{
		Insets insets = progressBar.getInsets();
		// Painting works in the inner area that excludes the border insets.
		int w = progressBar.getWidth() - insets.left - insets.right;
		int h = progressBar.getHeight() - insets.top - insets.bottom;

		int amountFull = getAmountFull (w, h);
		// With nothing filled no track is drawn, but the string is still painted below.
		if (amountFull > 0)
		{
			if (isHorizontal ())
			{
				if ((cachedCellLength == 0) || (indeterminated) )
				{
					paintTrack2 (g, progressBar, insets.left, insets.top, amountFull, h);
				}
				else
				{
					int fullWidth = insets.left + amountFull;
					int cellWidth = Math.min(cachedCellLength, w); // never exceed the width
					// Whole cells are laid out left to right; e.g. inner width 100, cell 30 and
					// spacing 10 give cells at 0 and 40. If the bar is completely full, the 20
					// pixels left from 80 become one shortened last cell.
					int x = insets.left;
					boolean isLast = false;

					// until the bar is full and there is no room for a new cell at the end of it
					while (x + cellWidth <= fullWidth)
					{
						if (progressImage != null)
						{
							paintProgressImage(g, progressBar, x, insets.top, cellWidth, h);
						}
						else
						{
							paintTrack2 (g, progressBar, x, insets.top, cellWidth, h);
						}

						// all the remaining space at the end is filled (irrespective or this is the last cell)
						if (isLast)
						{
							break;
						}

						x += cellWidth + cachedCellSpacing;

						// A shortened final cell is only made when the fill reaches the inner
						// right edge, the next cell starts inside it, and a full cell would
						// overrun it; partial fills show only whole cells.
						if ((insets.left + w != fullWidth) || (x >= fullWidth) || (x + cellWidth <= fullWidth))
						{
							continue;
						}

						// we don't need the full cell width to fill up the remaining space:
						cellWidth = fullWidth - x;
						isLast = true;
					}
				}
			}
			else
			{
				if ((cachedCellLength == 0) || (indeterminated))
				{
					paintTrack2 (g, progressBar, insets.left, insets.top + h - amountFull, w, amountFull);
				}
				else
				{
					// Cells grow upward from the bottom edge; start is the top of the filled
					// region.
					int start = insets.top + h - amountFull;
					int cellHeight = Math.min(cachedCellLength, h);  // never exceed the height
					int y = insets.top + h;
					boolean isLast = false;

					while (y - cellHeight >= start)
					{
						if (progressImage != null)
						{
							paintProgressImage(g, progressBar, insets.left, y - cellHeight, w, cellHeight);
						}
						else
						{
							paintTrack2 (g, progressBar, insets.left, y - cellHeight, w, cellHeight);
						}

						// all the remaining space at the end is filled (irrespective or this is the last cell)
						if (isLast)
						{
							break;
						}

						y -= cellHeight + cachedCellSpacing;

						// This mirrors the horizontal rule: shorten the last cell only when the
						// fill reaches the top inset.
						if ((y <= start) || (insets.top != start) || (y - cellHeight >= start))
						{
							continue;
						}

						// we don't need the full cell height to fill up the remaining space:
						cellHeight = y - start;
						isLast = true;
					}
				}
			}
		}

		if (progressBar.isStringPainted ())
		{
			paintString (g, insets.left, insets.top, w, h, amountFull);
		}
	}

	/**
	 * The gradient is regenerated only when the required length changes: the width for vertical
	 * bars and the height for horizontal ones.
	 */
	private void recalculateColors (int vert, int hor)
	{
		if (!isHorizontal ())
		{
			if (vertColors == null || vertColors.length != vert)
			{
				vertColors = PGUIUtilities.getDoubleTransition (shadowColor, highlightColor, vertColors, vert);
			}
		}
		else
		{
			if (horColors == null || horColors.length != hor)
			{
				horColors = PGUIUtilities.getDoubleTransition (shadowColor, highlightColor, horColors, hor);
			}
		}
	}

	/**
	*	Proposed customization method [how to paint a cell from the progress image]
	**/
	protected void paintProgressImage(Graphics g, PComponent c, int x, int y, int width, int height)
	{
		// The clip is saved, narrowed to the cell and restored, so later painting is not confined
		// to this cell.
		Rectangle clip = g.getClipBounds();
		g.clipRect(x, y, width, height);
		PGUIUtilities.drawTiledImage(g, c, progressImage, x, y, width, height);
		g.setClip(clip);
	}

	protected void paintTrack2 (Graphics g, PComponent c, int x, int y, int barRectWidth,
			  int barRectHeight)
	{
		// The gradient arrays are needed only for track or stripe painting, so they are refreshed
		// before the size check.
		if (progressImage == null || indeterminated)
		{
			recalculateColors(barRectWidth, barRectHeight);
		}

		if (barRectWidth<1 || barRectHeight<1)
		{
			return;
		}

		// Orientation 0 is horizontal and 1 vertical; any other value paints nothing here.
		switch (progressBar.getOrientation())
		{
			case 0: // horizontal
				if (indeterminated)
				{
					if (iHorizontal == null || iHorizontal.getHeight(progressBar) != barRectHeight)
					{
						// Builds an n-by-n pixel array, with n the bar height, where pixel (row i,
						// column j) takes horColors[|(j-i) % n|], so colors repeat along
						// diagonals. The image is n-1 wide while rows are read with stride n.
						int[] arrayRed = new int[barRectHeight * barRectHeight];
						for (int i = 0; i < barRectHeight; i++)
						{
							for (int j = 0; j < barRectHeight; j++)
							{
								arrayRed[i * barRectHeight + j] = horColors[Math.abs((j - i) % barRectHeight)].getRGB();
							}
						}

						iHorizontal = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
										new MemoryImageSource(barRectHeight - 1, barRectHeight, arrayRed, 0, barRectHeight))).getImage();
					}

					Rectangle clip = g.getClipBounds();
					g.clipRect(x, y, barRectWidth, barRectHeight);
					// Tiling starts up to one tile left of x and shifted by rotation % n over
					// width+n, so the clip area stays covered. For example, n 20 and rotation 23
					// start at x-17.
					PGUIUtilities.drawTiledImage(g, (PComponent)progressBar, iHorizontal, x - barRectHeight + rotation % barRectHeight, y,
								barRectWidth+barRectHeight, barRectHeight);
					g.setClip(clip);

					break;
				}

			// Reached only for a non-indeterminate bar, where a progress image replaces the
			// gradient.
			if (progressImage != null)
			{
				paintProgressImage(g, c, x, y, barRectWidth, barRectHeight);
				break;
			}

			// One line per row, colored by its offset from y, gives a gradient across the
			// thickness.
			int w = x + barRectWidth - 1;

			for (int i = y; i < y + barRectHeight; i++)
			{
				g.setColor(horColors[i - y]);
				g.drawLine(x, i, w, i);
			}

			break;

			case 1: // vertical
				if (indeterminated)
				{
					if (iVertical == null || iVertical.getWidth(progressBar) != barRectWidth)
					{
						// Same diagonal tile built from vertColors with n equal to the bar width,
						// here n wide and n-1 high.
						int[] arrayRed = new int[barRectWidth * barRectWidth];
						for (int i = 0; i < barRectWidth; i++)
						{
							for (int j = 0; j < barRectWidth; j++)
							{
								arrayRed[i * barRectWidth + j] = vertColors[Math.abs((i - j) % barRectWidth)].getRGB();
							}
						}

						iVertical = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
										new MemoryImageSource(barRectWidth, barRectWidth - 1, arrayRed, 0, barRectWidth))).getImage();
					}

					Rectangle clip = g.getClipBounds();
					g.clipRect(x, y, barRectWidth, barRectHeight);
					// Shifted vertically by rotation % n over height+n, so stripes move one pixel
					// per change event.
					PGUIUtilities.drawTiledImage(g, (PComponent)progressBar, iVertical, x, y - barRectWidth + rotation % barRectWidth,
								barRectWidth, barRectHeight+barRectWidth);
					g.setClip(clip);

					break;
				}

			if (progressImage != null)
			{
				paintProgressImage(g, c, x, y, barRectWidth, barRectHeight);
				break;
			}

			int h = y + barRectHeight - 1;

			// One vertical line per column forms the gradient across the thickness.
			for (int i = x; i < x + barRectWidth; i++)
			{
				g.setColor(vertColors[i - x]);
				g.drawLine(i, y, i, h);
			}
		}
	}

	protected void paintString (Graphics g, int x, int y, int width, int height,
			    int amountFull)
	{
		String progressString = progressBar.getString ();

		// Null or empty strings are not painted.
		if ((progressString == null) || (progressString.equals("")))
		{
			return;
		}

		g.setFont(progressBar.getFont());

		Point stringPos = getStringLocation(g, progressString, x, y, width, height);
		Rectangle clip = g.getClipBounds();

		if (isHorizontal ())
		{
			// The selected-color pass runs only when the fill reaches the string's left edge; the
			// final draw then covers the unfilled remainder in the unselected color.
			if (amountFull >= stringPos.x - x)
			{
				g.setColor(getSelectedColor());
				g.clipRect(x, y, amountFull, height);
				g.drawString(progressString, stringPos.x, stringPos.y);
				g.setClip(clip);
			}

			g.setColor(getUnselectedColor());
			g.clipRect(x + amountFull, y, width - amountFull, height);
		}
		else
		{
			// The top part is drawn unselected while the fill stays below the baseline; the final
			// draw repaints the filled bottom in the selected color.
			if (amountFull < stringPos.y - y)
			{
				g.setColor(getUnselectedColor());
				g.clipRect(x, y, width, height - amountFull);
				g.drawString(progressString, stringPos.x, stringPos.y);
				g.setClip(clip);
			}

			if (amountFull > 0)
			{
				g.setColor(getSelectedColor());
				g.clipRect(x, y + height - amountFull, width, amountFull);
			}
		}

		g.drawString(progressString, stringPos.x, stringPos.y);
		g.setClip(clip);
	}

	protected Point getStringLocation (Graphics g, String s, int x, int y, int w, int h)
	{
		FontMetrics fm = progressBar.getFontMetrics(progressBar.getFont());

		int stringWidth = fm.stringWidth (s);
		int stringHeight = fm.getHeight ();

		// Integer halves are taken before rounding. Width 100 and string width 41 give dx 30;
		// height 20, font height 15 and descent 3 give a baseline dy of 14.
		int dx = Math.round ((float) (w / 2) - (float) (stringWidth / 2));
		int dy = Math.round ((float) (h / 2) + (float) (stringHeight / 2)) - fm.getDescent();

		return new Point (x + dx, y + dy);
	}

	protected Color getSelectedColor ()
	{
		return selectedForeground;
	}

	protected Color getUnselectedColor ()
	{
		return unselectedForeground;
	}

	private int getCachedPercent ()
	{
		return cachedPercent;
	}

	private void setCachedPercent (int cachedPercent)
	{
		this.cachedPercent = cachedPercent;
	}

	public void stateChanged (ChangeEvent ce)
	{
		// Indeterminate bars repaint on every event. Determinate bars repaint only when the
		// integer percentage changes, e.g. max 200 with value 51 gives 25.
		if (indeterminated)
		{
			// Masking wraps the counter back into the range 0 to 32767 rather than going negative.
			rotation = (short) ((rotation + 1) & Short.MAX_VALUE);
			progressBar.repaint();
		}
		else
		{
			int cachedPercent = getCachedPercent ();
			int max = progressBar.getMaximum() - progressBar.getMinimum();
			int percent = (max > 0) ? (int) (100 * progressBar.getValue() / max) : 0;

			// repaint only when the visible percentage changes
			if (percent != cachedPercent)
			{
				setCachedPercent (percent);
				progressBar.repaint();
			}
		}
	}

	public void propertyChange (PropertyChangeEvent evt)
	{
		String propName = evt.getPropertyName();

		// Only string and cell changes repaint here; the indeterminate flag and progress image are
		// updated in the cache without a repaint.
		if (propName.equals("string") || propName.equals("stringPainted"))
		{
			progressBar.repaint();
		}
		else if (propName.equals("cellLength"))
		{
			cachedCellLength = ((Integer) evt.getNewValue()).intValue();

			progressBar.repaint();
		}
		else if (propName.equals("cellSpacing"))
		{
			cachedCellSpacing = ((Integer) evt.getNewValue()).intValue();

			progressBar.repaint();
		}
		else if (propName.equals("indeterminated"))
		{
			indeterminated = ((Boolean) evt.getNewValue()).booleanValue();
		}
		else if (propName.equals("progressImage"))
		{
			progressImage = (Image) evt.getNewValue();
		}
	}

	private boolean isHorizontal ()
	{
		// Any orientation other than 0 is treated as vertical by layout and cell painting.
		return ((progressBar.getOrientation () == 0) ? true : false);
	}
}
