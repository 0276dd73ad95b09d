package com.zalnoren.pgui.border;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.UIManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Implements title border. The border will be used to draw a title
 * using style properties and is dependent on LookAndFeel.
 * <p>
 * The title is shown using a Component. Its preferredSize is used to
 * determine the space that is needed.
 * </p>
 * <p>
 * Default title color and font are specified by the LookAndFeel
 * ("TitledBorder.font" and "TitledBorder.titleColor").
 * </p>
 * <p>
 * The default border, title color and font are superseded by a custom border
 * if <code>setBorder(Border)</code> was called, by a custom title font
 * if <code>setTitleFont(Font)</code> was called or by a custom title color
 * if <code>setTitleColor(Color)</code> was called.
 * </p>
 *
 * @see Border
 * @see AbstractBorder
 */
public class TitledBorder extends AbstractBorder implements PGUIConstants {
	
	/** Specifies the border title as string */
	protected String borderTitle;
	
	/** Actual border border */
	protected Border borderType;

	/** Specifies the position of the title relative to the border. */
	protected int position =	DEFAULT_POSITION;
	
	/** Specifies whether the title will be drawn at the left, center or right part of the border. */
	protected int justification =	DEFAULT_JUSTIFICATION;
	
	/** Specifies the font */
	protected Font font;

	/** Indicates the color of the title text */
	protected Color color;
	
	/** Indicates the border's label component */
	protected Component titleComponent;

	/** Indicates the component's bounds */
	protected Rectangle componentBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);

	/**
	 * When false, paint lays out the title but does not draw it.
	 */
	protected boolean paintingTitleComponent = true;
	
	/**
	 * Set only when a non-null value is passed to the matching setter; cleared values are reset
	 * from the LookAndFeel by updateBorderUI.
	 */
	private boolean customBorder = false;
	
	private boolean customTitleFont = false;
	private boolean customTitleColor = false;
	
	private Point tLocation = new Point();

	/** Indicates that the title will be drawn above the top of the border. */
	public static final int ABOVE_TOP =		1;
	
	/** Indicates that the title will be drawn at the top of the border. */
	public static final int TOP =			2;
	
	/** Indicates that the title will be drawn below the top of the border. */
	public static final int BELOW_TOP =		3;
	
	/** Indicates that the title will be drawn above the bottom of the border. */
	public static final int ABOVE_BOTTOM =	4;
	
	/** Indicates that the title will be drawn on the bottom of the border. */
	public static final int BOTTOM =		5;
	
	/** Indicates that the title will be drawn below the border. */
	public static final int BELOW_BOTTOM =	6;
	
	/** The default position where the title is drawn: on the area occupied by the top of the border. */
	public static final int DEFAULT_POSITION =		TOP;
	
	/** The default justification - the title is drawn at the left part of the border. */
	public static final int DEFAULT_JUSTIFICATION =		2;

	protected static final int EDGE_SPACING= 				2;
	protected static final int INNER_BORDER_SPACING = 		2;
	protected static final int TEXT_Y_SPACING = 			1;
	protected static final int TEXT_X_SPACING = 			1;
	protected static final int TEXT_EDGE_OFFSET = 			EDGE_SPACING;
	
	/**
	 * Creates a TitledBorder with title and the default border.
	 * @param title the title for border 
	 */
	public TitledBorder (String title) {
		this (null, title, DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null, null);
	}

	/**
	 * Creates an empty TitledBorder specifying the border but
	 * no title.
	 * @param border border
	 */
	public TitledBorder (Border border) {
		this (border, "", DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null, null);
	}

	/**
	 * Creates a TitledBorder specifying the border and title.
	 * @param border border
	 * @param title title
	 */
	public TitledBorder (Border border, String title) {
		this (border, title, DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null, null);
	}

	/**
	 * Creates a TitledBorder specifying the border, title,
	 * justification and position.
	 * @param border border
	 * @param title title
	 * @param titleJustification justification of the title text
	 * @param titlePosition position of the title text
	 */
	public TitledBorder (Border border, String title, int titleJustification, int titlePosition) {
		this (border, title, titleJustification, titlePosition, null, null, null);
	}

	/**
	 * Creates a TitledBorder specifying the border, title,
	 * justification, position, and font.
	 * @param border border
	 * @param title title
	 * @param titleJustification justification of the title text
	 * @param titlePosition position of the title text
	 * @param titleFont font for border title
	 */
	public TitledBorder (Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		this (border, title, titleJustification, titlePosition, titleFont, null, null);
	}

	/**
	 * Creates a TitledBorder specifying the border, title,
	 * justification, position, font and color.
	 * @param border border
	 * @param title title
	 * @param titleJustification justification of the title text
	 * @param titlePosition position of the title text
	 * @param titleFont font for border title
	 * @param titleColor color of border title text
	 */
	public TitledBorder (Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
		this (border, title, titleJustification, titlePosition, titleFont, titleColor, null);
	}

	/**
	 * Creates a TitledBorder specifying the border, title,
	 * justification, position, font, color and title component.
	 * @param border border
	 * @param titleJustification justification of the title text
	 * @param titlePosition position of the title text
	 * @param titleFont title font
	 * @param titleColor title color
	 * @param title title
	 * @param textComponent component to be used to show the title
	 */
	public TitledBorder (Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor, Component textComponent) {
		// The component is set before the title: a null component is replaced here by an internal
		// PLabel, which setTitle then fills with the text.
		setTitleComponent(textComponent);
		setBorder(border);
		setTitle(title);
		setTitleFont(titleFont);
		setTitleColor(titleColor);
		setTitleJustification(titleJustification);
		setTitlePosition(titlePosition);
	}

	/**
	 * Paints the border.
	 * @param c component
	 * @param g graphics
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param width border width
	 * @param height border height
	 */
	public void paint(Component c, Graphics g, int x, int y, int width, int height) {
		// The full area before edge spacing is kept for the clip difference around the title.
		int borderX = x;
		int borderY = y;
		int borderW = width;
		int borderH = height;
		x += EDGE_SPACING;
		y += EDGE_SPACING;
		width -= EDGE_SPACING * 2;
		height -= EDGE_SPACING * 2;


		int tP = getTitlePosition();
		Component tC = getTitleComponent();
		
		if(tC != null) {
			// Font and color are pushed into the component on every paint so that its preferred
			// size and look follow the current LookAndFeel values.
			tC.setForeground(getTitleColor());
			tC.setFont(getTitleFont());
		}
		
		Dimension tSize = tC == null ? new Dimension(0, 0) : tC.getPreferredSize();
		Border bT = getBorder();
		Insets b = bT == null ? new Insets(0, 0, 0, 0) : bT.getBorderInsets(c);

		int titleX = 0;
		int titleY = 0;
		int titleW = tSize.width;
		int titleH = tSize.height;
		
		int borderGroupX = x;
		int borderGroupY = y;
		int borderGroupW = width;
		int borderGroupH = height;
		
		int groupW = width;
		
		if(tC != null && tSize.width > 0 && tSize.height > 0) {
			int spacing = titleH + TEXT_Y_SPACING;
			if(tP == ABOVE_TOP) {
				titleY = y;
				if(bT != null) {
					borderGroupY += spacing;
					borderGroupH -= spacing;
				}
			} else if(tP == BELOW_BOTTOM) {
				titleY = y + height - titleH;
				if(bT != null) {
					borderGroupH -= spacing;
				}
			} else if(tP == TOP) {
				// TOP centres the title on the top border edge. Example: b.top = 2 and titleH = 14
				// give ascentFontH = 14 and spacingAF = 0, so the title starts at y; dY = (14 - 2)
				// / 2 = 6 moves the border down 6 so its top line runs through the middle of the
				// text. If b.top is 20, spacingAF = 3 and dY = 0, so the title moves down instead.
				int ascentFontH = Math.max(b.top, titleH);
				int spacingAF = (ascentFontH - titleH) /2;
				titleY = y + spacingAF;
				if(bT != null) {
					int dY = (ascentFontH - b.top) / 2;
					borderGroupY += dY;
					borderGroupH -= dY;
				}
			} else if(tP == BOTTOM) {
				// BOTTOM mirrors TOP: the border is shortened by half of what the title exceeds
				// b.bottom, so its bottom line runs through the middle of the text.
				int descentFontH = Math.max(b.bottom, titleH);
				int spacingDF = (descentFontH - titleH) /2;
				titleY = y + (height - titleH) + spacingDF;
				if(bT != null) {
					borderGroupH -= (descentFontH - b.bottom) / 2;
				}
			} else if(tP == BELOW_TOP) {
				titleY = y + b.top + TEXT_Y_SPACING;
			} else if(tP == ABOVE_BOTTOM) {
				titleY = y + height - b.bottom - titleH - TEXT_Y_SPACING;
			}
			// Space left for the title between the border's side insets and both edge spacings;
			// left and right justification also reserve the edge offset, centre does not.
			groupW -= b.left + b.right + 2 + 2 * EDGE_SPACING;
			if(justification == 2) {
				// left
				titleX = x + b.left + TEXT_X_SPACING + TEXT_EDGE_OFFSET;
				groupW -= TEXT_EDGE_OFFSET;
			} else if(justification == 0) {
				// center
				titleX = x + b.left + (width - titleW) / 2 + TEXT_X_SPACING;
			} else if(justification == 4) {
				// right
				titleX = x + width - titleW - b.right - TEXT_X_SPACING - TEXT_EDGE_OFFSET;
				groupW -= TEXT_EDGE_OFFSET;
			}
		}

		// The title is cut to the available width, so a long title never runs past the border's
		// sides; with no title both are 0.
		int w = titleW < groupW ? titleW : groupW;

		componentBounds.setBounds(titleX, titleY, w, titleH);
		
		//If there is a title and border - paint around the title
		Rectangle clr = g.getClipBounds();
		Color c_1 = g.getColor();
		Font f_1 = g.getFont();
				
		if(bT != null) {
			//Paint around the title
			if(tC != null && tSize.width != 0 && tSize.height != 0) {

				Rectangle r0 = PGUIUtilities.getRectangle(borderX, borderY, borderW, borderH);
				// The gap left in the border starts TEXT_X_SPACING left of the title and is
				// TEXT_EDGE_OFFSET wider than it, so the border line stops just short of the text
				// on both sides.
				Rectangle r1 = PGUIUtilities.getRectangle(titleX - TEXT_X_SPACING, titleY, w + TEXT_EDGE_OFFSET, titleH);
				// The full border area minus the title gap gives the rectangles in which the
				// border may be drawn; the border is then painted once per rectangle, clipped to
				// it, so no line crosses the title.
				Rectangle[] r = PGUIUtilities.computeDifference(r0, r1);

				if(r != null && r.length > 0) {
					for(int i = 0; i < r.length; i++) {
						// Each piece is combined with the caller's clip, when there is one, so the
						// border never draws outside the area the caller allowed.
						if(clr != null) {
							PGUIUtilities.computeIntersection(clr.x, clr.y, clr.width, clr.height, r[i]);
						}
						g.setClip(r[i].x, r[i].y, r[i].width, r[i].height);
						bT.paint(c, g, borderGroupX, borderGroupY, borderGroupW, borderGroupH);
					}
				}
			} else {
				bT.paint(c, g, borderGroupX, borderGroupY, borderGroupW, borderGroupH);
			}
		}
		
		//Title		
		if(tC != null) {
			// Set title area bounds.
			tC.setBounds(titleX, titleY, w, titleH);

			// When title painting is off, the title space and the gap in the border are still
			// kept; only the component itself is not drawn.
			if(isPaintingTitleComponent()) {

				// Set the component's bounds again before painting.
				tC.setBounds(titleX, titleY, w, titleH);
				
				Rectangle clipR = PGUIUtilities.getRectangle(titleX, titleY, w, titleH);
				if(clr != null) {
					PGUIUtilities.computeIntersection(clr.x, clr.y, clr.width, clr.height, clipR);
				}
				g.setClip(clipR.x, clipR.y, clipR.width, clipR.height);
				// The component paints in its own coordinates, so the origin is moved to the title
				// position and moved back afterwards for the rest of the painting.
				g.translate(titleX, titleY);
				tC.paint(g);
				g.translate(-titleX, -titleY);
			}
		}
		
		//Restore g
		g.setFont(f_1);
		g.setColor(c_1);
		g.setClip(clr);
	}

	/**
	 * Returns the insets of the border.
	 * @param c component
	 * @return the border's insets
	 */
	public Insets getBorderInsets(Component c) {
		//For convenience non-empty insets is passed for further processing to the method.
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	/**
	 * Reinitializes the <code>insets</code> parameter
	 * with this border's current insets. 
	 * @param c the component for which this border insets value applies
	 * @param insets the <code>Insets</code> object to be reinitialized
	 * @return the <code>insets</code>
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		// A base of 2 on every side is added on top of the inner border insets and EDGE_SPACING.
		int left =	2;
		int top =	2;
		int right =	2;
		int bottom = 2;

		int tP = getTitlePosition();
		Component tC = getTitleComponent();
		
		// Done before the preferred size is read so the insets are measured with the same font
		// used for painting.
		if(tC != null) {
			tC.setForeground(getTitleColor());
			tC.setFont(getTitleFont());
		}
		
		Dimension tSize = tC == null ? new Dimension(0, 0) : tC.getPreferredSize();
		Border bT = getBorder();
		Insets b = bT == null ? new Insets(0, 0, 0, 0) : bT.getBorderInsets(c);

		if(tC != null && tSize.width > 0 && tSize.height > 0) {
			int spacing = tSize.height + TEXT_Y_SPACING;
			if(tP == ABOVE_TOP) {
				top += spacing + b.top;
				bottom += b.bottom;
			} else if(tP == BELOW_BOTTOM) {
				top += b.top;
				bottom += spacing + b.bottom;
			} else if(tP == TOP) {
				// Must match the TOP layout in paint: the larger of title height and border top is
				// reserved. Example: titleH = 14, b.top = 2 gives top = 2 + 14 + 2 = 18.
				top += Math.max(tSize.height,b.top);
				bottom += b.bottom;
			} else if(tP == BOTTOM) {
				top += b.top;
				bottom += Math.max(tSize.height, b.bottom);
			} else if(tP == BELOW_TOP) {
				top += spacing + b.top;
				bottom += b.bottom;
			} else if(tP == ABOVE_BOTTOM) {
				top += b.top;
				bottom += spacing + b.bottom;
			}
			top += EDGE_SPACING;
			bottom += EDGE_SPACING;
			left += b.left + EDGE_SPACING;
			right += b.right + EDGE_SPACING;
		} else {
			top += b.top + EDGE_SPACING;
			left += b.left + EDGE_SPACING;
			bottom += b.bottom + EDGE_SPACING;
			right += b.right + EDGE_SPACING;
		}

		// A given Insets object is filled in and returned; a new one is made only for null.
		if(insets == null) {
			insets = new Insets(top, left, bottom, right);
		} else {
			insets.top = top;
			insets.left = left;
			insets.bottom = bottom;
			insets.right = right;
		}
		return insets;
	}

	/**
	 * Returns a flag indicating an opaque border of the component.
	 * By default TitledBorder is not opaque.
	 * @return false
	 */
	public boolean isOpaque() {
		// The border does not fill its area, so whatever is behind it shows around the title.
		return false;
	}

	/**
	 * Gets the border.
	 * @return TitledBorder's border
	 */
	public Border getBorder() {
		return borderType;
	}

	/**
	 * Resets the border to the specified value. If <code>border</code> is <code>null</code>
	 * the LookAndFeel default border is used and it is no longer treated as a custom border,
	 * so it will be replaced when the border UI is updated.
	 * @param border border
	 */
	public void setBorder(Border border) {
		// A null border takes the LookAndFeel default and clears the custom flag, so
		// updateBorderUI will replace it later.
		this.customBorder = border != null;
		this.borderType = border == null ? UIManager.getBorder("TitledBorder.borderType") : border;
	}

	/**
	 * Gets the title's font.
	 * @return title's font
	 */
	public Font getTitleFont() {
		return font;
	}

	/**
	 * Resets the title's font to the value specified in argument. If <code>font</code>
	 * is <code>null</code> LookAndFeel is used to define the default font, which
	 * will be replaced when the border UI is updated.
	 * @param font title's font
	 */
	public void setTitleFont(Font font) {
		this.customTitleFont = font != null;
		this.font = font == null ? UIManager.getFont("TitledBorder.font") : font;
	}

	/**
	 * Gets title's color.
	 * @return title's color
	 */
	public Color getTitleColor() {
		return color;
	}

	/**
	 * Resets title's color to the value supplied in the argument.
	 * If color is <code>null</code> LookAndFeel is used to define the default color,
	 * which will be replaced when the border UI is updated.
	 * @param color title's color
	 */
	public void setTitleColor(Color color) {
		this.customTitleColor = color != null;
		this.color =  color == null ? UIManager.getColor("TitledBorder.titleColor") : color;
	}

	/**
	 * Gets border's title.
	 * @return border title
	 */
	public String getTitle() {
		return borderTitle;
	}

	/**
	 * Sets the title for the border. If using title component,
	 * the title of the component will be changed as well. The component
	 * may be replaced and the title will be kept.
	 * @param title border's title
	 */
	public void setTitle(String title) {
		this.borderTitle = title;
		evaluateTitleText();
	}

	/**
	 * Gets border's title position.
	 * @return position
	 */
	public int getTitlePosition() {
		return position;
	}

	/**
	 * Sets the title position of the border. The default position
	 * is <code>TOP</code>.
	 * @param pos position
	 * @see #ABOVE_TOP
	 * @see #TOP
	 * @see #BELOW_TOP
	 * @see #ABOVE_BOTTOM
	 * @see #BOTTOM
	 * @see #BELOW_BOTTOM
	 */
	public void setTitlePosition(int pos) {
		// Only ABOVE_TOP through BELOW_BOTTOM (1 to 6) are accepted.
		if(pos != ABOVE_TOP && pos != TOP && pos != BELOW_TOP && pos != ABOVE_BOTTOM
				&& pos != BOTTOM && pos != BELOW_BOTTOM && pos != DEFAULT_POSITION) {
			throw new IllegalArgumentException(String.valueOf(pos) + " is not a valid title position.");
		}
		this.position = pos;
	}

	/**
	 * Gets border's title justification. It is part of the border
	 * in which the title is to be drawn - left, right or center.
	 * @return border's title justification
	 * @see #DEFAULT_JUSTIFICATION
	 */
	public int getTitleJustification() {
		return justification;
	}

	/**
	 * Sets the title justification of the border: 2 (left), 0 (center) or 4 (right).
	 * @param just justification
	 * @see #DEFAULT_JUSTIFICATION
	 */
	public void setTitleJustification(int just) {
		// Only 2 (left), 0 (center) and 4 (right) are accepted, which are the only cases paint
		// handles.
		if(just != 2 && just != 0 && just != 4 && just != DEFAULT_JUSTIFICATION) {
			throw new IllegalArgumentException(String.valueOf(just) + " is not a valid title justification.");
		}
		this.justification = just;
	}

	/**
	 * Gets the title component of the border.
	 * @return the title component of the border
	 */
	public Component getTitleComponent() {
		return titleComponent;
	}
	
	/**
	 * Sets the title component for the border.
	 * Title text will change accordingly: if component is an AbstractButton or PLabel,
	 * its text will be reset to the border title.
	 * @param component the title component to set. If param is <code>null</code>
	 * a PLabel will be created internally to represent the title.
	 */
	public void setTitleComponent(Component component) {
		// Only a repeated non-null component is skipped; passing null always creates a new PLabel,
		// so after any setter the title component is not null.
		if(titleComponent == component && component != null) {
			return;
		}
		this.titleComponent = component;
		evaluateTitleText();
	}
	
	/**
	 * According to titleComponent's instance and the title string value - resets
	 * title text (of title component)
	 */
	protected void evaluateTitleText() {
		// Only PLabel and AbstractButton receive the title text; any other component keeps showing
		// its own content.
		if(titleComponent != null) {
			if(titleComponent instanceof PLabel) {
				((PLabel) titleComponent).setText(getTitle());
				return;
			}
			if(titleComponent instanceof AbstractButton) {
				((AbstractButton) titleComponent).setText(getTitle());
				return;
			}
		} else {
			titleComponent = new PLabel(getTitle());
		}
	}
	
	/**
	 * Returns the bounds occupied by title component.
	 * @return bounds occupied by title component
	 */
	public Rectangle getComponentBounds() {
		// The same rectangle object is updated on every paint, so it holds the bounds from the
		// last paint.
		return componentBounds;
	}
	
	/**
	 * Sets whether the title is drawn or not.
	 * Default is <code>true</code> - title is painted.
	 * @param paint false for not painting title component, true otherwise
	 */
	public void setPaintingTitleComponent(boolean paint) {
		this.paintingTitleComponent = paint;
	}

	/**
	 * Indicates if title paint feature is turned on.
	 * @return true if title's paint is enabled, false otherwise
	 */
	public boolean isPaintingTitleComponent() {
		return paintingTitleComponent;
	}
	
	/**
	 * Updates the fonts, color and border value if no specific values (through setters)
	 * were set up.
	 */
	public void updateBorderUI(Component c) {
		//Resets border's properties to the current LookAndFeel if they are not set up
		//- custom fonts/color/border will be in use.
		if(!customBorder) {
			setBorder(null);
		}
		if(!customTitleFont) {
			setTitleFont(null);
		}
		if(!customTitleColor) {
			setTitleColor(null);
		}
		// Insets depend on the font and the border, so layout is redone whenever any value follows
		// the LookAndFeel; c must then not be null.
		if((!customBorder) || (!customTitleFont) || (!customTitleColor)) {
			
			// A PComponent is revalidated; any other component is only invalidated.
			if(c instanceof PComponent) {
				((PComponent) c).revalidate();
			} else {
				c.invalidate();
			}
			c.repaint();
		}
	}

	/**
	 * Indicates the border for the component is set explicitly by the application,
	 * so the appearance of the component (its border) will not change
	 * when new LookAndFeel is installed.
	 * @return true is custom border is set for the component, false otherwise.
	 */
	public boolean isCustomBorderSet() {
		return customBorder;
	}
	
	/**
	 * Indicates the font for drawing titles' text is set explicitly by the application,
	 * so the appearance of the text (its font) will not change when new LookAndFeel is installed.
	 * @return true is custom font for element is set, false otherwise.
	 */
	public boolean isCustomTitleFontSet() {
		return customTitleFont;
	}
	
	/**
	 * Indicates that the color for drawing titles is set explicitly by the application,
	 * so the text appearance of the component will not change when new LookAndFeel is installed.
	 * @return true is custom color for element is set, false otherwise.
	 */
	public boolean isCustomTitleColorSet() {
		return customTitleColor;
	}
}
