/*
 * Paints a PProgressBar as a continuous or cell-segmented fill along its orientation, with an
 * optional tiled progress image, moving diagonal stripes in indeterminate mode, and centred text
 * drawn in two colours split at the fill edge. installUI binds the bar, registers this object as
 * its change and property listener, then loads colours, border, images and cell sizes from
 * UIManager; uninstallUI removes the listeners and the images this delegate installed.
 * stateChanged and propertyChange keep cached state (whole percent, stripe rotation, cell length
 * and spacing, indeterminate flag, progress image) in step with the bar and request repaints, and
 * paint reads that state to lay out fill, cells and text.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.BoundaryModel;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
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
 * <code>ProgressBarUI</code> default implementation.
 *
 */
public class ProgressBarUIImpl extends ComponentUIImpl implements ProgressBarUI,
        PropertyChangeListener, ChangeListener {
    /** Reference to the <code>PProgressBar</code> that this UI delegate is responsible for. */
    protected PProgressBar progressBar;
    /**
     * Copied from the bar in installDefaults and updated by the "indeterminated" property event;
     * when true the fill is always full length, cells are ignored, and each state change advances
     * the stripe rotation.
     */
    protected boolean indeterminated;
    /**
     * Cached stripe tiles for indeterminate mode, built in paintTrack2 and rebuilt only when the
     * bar's cross-axis size (height for horizontal, width for vertical) changes.
     */
    protected Image iHorizontal, iVertical;
    protected Color selectedForeground;
    protected Color unselectedForeground;
    protected Color shadowColor;
    /**
     * Shadow and highlight are the two end colours of the gradient arrays built by
     * recalculateColors.
     */
    protected Color highlightColor;
    /**
     * Both listeners are this object; they are kept in fields so uninstallListeners removes the
     * same instances that were added.
     */
    protected ChangeListener changeListener;
    protected PropertyChangeListener propertyListener;

    /**
     * Cached data model.
     */
    public BoundaryModel model;

    public static ComponentUI createUI(PComponent c) {
        return new ProgressBarUIImpl();
    }

    /**
     * Returns the filled length in pixels along the bar's axis, rounding the fraction times the
     * inner width or height; for example width 200 at 0.375 complete gives 75. Indeterminate mode
     * uses a fraction of 1, so the whole length is filled; in determinate mode a zero range
     * (maximum equal to minimum) yields 0 without scaling.
     */
    protected int getAmountFull(int width, int height) {
        int amountFull = 0;
        double perc = 1;

        if (!indeterminated) {
            perc = progressBar.getPercentComplete();
        }

        if (indeterminated
                || (progressBar.getMaximum() - progressBar.getMinimum()) != 0)
            if (isHorizontal()) {
                amountFull = (int) (Math.round(width * perc));
            } else {
                amountFull = (int) Math.round(height * perc);
            }
        return amountFull;
    }

    /**
     * Last whole percent for which stateChanged requested a repaint.
     */
    private int getCachedPercent() {
        return cachedPercent;
    }

    /**
     * Insets are not added: a horizontal bar asks for 120 wide and, with painted text and usable
     * font metrics, ascent plus descent plus 10 tall (ascent 12, descent 3 gives 25), else 20. A
     * vertical bar asks for 120 tall and string width plus 10 wide, or 20 without text.
     */
    public Dimension getPreferredSize(PComponent c) {
        Dimension result = new Dimension();
        boolean hasString = false;
        FontMetrics fontMetrics = null;

        if (progressBar.isStringPainted()) {
            Font font = progressBar.getFont();
            if (font != null
                    && (fontMetrics = progressBar.getFontMetrics(font)) != null) {
                hasString = true;
            }
        }

        if (isHorizontal()) {
            result.width = 120;
            if (hasString) {
                result.height = fontMetrics.getAscent()
                        + fontMetrics.getDescent() + 10;
            } else {
                result.height = 20;
            }
        } else {
            result.height = 120;
            String progressString = progressBar.getString();
            if (!hasString || progressString == null) {
                result.width = 20;
            } else {
                result.width = fontMetrics.stringWidth(progressString) + 10;
            }
        }

        return result;
    }

    protected Color getSelectedColor() {
        return selectedForeground;
    }

    /**
     * Centres the string in the given area and returns its baseline point; the halves are integer
     * divisions. Example: width 200, string width 50 gives x 75; height 20, font height 15,
     * descent 3 gives y 10 + 7 - 3 = 14, then translateX and translateY are added.
     */
    protected Point getStringLocation(Graphics g, String string,
            int translateX, int translateY, int width, int height) {

        FontMetrics fm = progressBar.getFontMetrics(progressBar.getFont());
        int stringWidth = fm.stringWidth(string);
        int stringHeight = fm.getHeight();

        int x = Math.round(width / 2 - stringWidth / 2);
        int y = Math.round(height / 2 + stringHeight / 2) - fm.getDescent();

        return new Point(translateX + x, translateY + y);
    }

    protected Color getUnselectedColor() {
        return unselectedForeground;
    }

    /**
     * Font and colours are applied only when the bar's default-set flag is true; otherwise the
     * flag is switched on so the next install applies them. The border and colour fields are
     * always reloaded.
     */
    protected void installDefaults(PComponent c) {
        indeterminated = progressBar.isIndeterminated();
        if (progressBar.isDefaultSetNeeded()) {
            progressBar.setFont(UIManager.getFont("ProgressBar.font"));
            progressBar.setForeground(UIManager
                    .getColor("ProgressBar.foreground"));
            progressBar.setBackground(UIManager
                    .getColor("ProgressBar.background"));
        } else {
            progressBar.setDefaultSetNeeded(true);
        }

        progressBar.setBorder(UIManager.getBorder("ProgressBar.border"));
        selectedForeground = UIManager
                .getColor("ProgressBar.selectedForeground");
        unselectedForeground = UIManager
                .getColor("ProgressBar.unselectedForeground");
        shadowColor = UIManager.getColor("ProgressBar.shadowColor");
        highlightColor = UIManager.getColor("ProgressBar.highlightColor");

        // A cell length of 0 is replaced by the UIManager value through the setter, so
        // cachedCellLength only changes in that case if the setter fires a "cellLength" event for
        // propertyChange; a nonzero value is cached directly. Cell spacing below follows the same
        // rule.
        int cellLength = progressBar.getCellLength();
        if (cellLength == 0) {
            progressBar.setCellLength(UIManager.getInt("ProgressBar.cellLength"));
        } else {
            cachedCellLength = cellLength;
        }

        int cellSpacing = progressBar.getCellSpacing();
        if (cellSpacing == 0) {
            progressBar.setCellSpacing(UIManager.getInt("ProgressBar.cellSpacing"));
        } else {
            cachedCellSpacing = cellSpacing;
        }

        model = progressBar.getModel();

        // A background image is chosen by orientation only when the bar has none, and is
        // remembered so uninstallDefaults removes only this one.
        if(progressBar.getBackgroundImage() == null){
            Image backgroundImage = isHorizontal()
                ? UIManager.getImage("ProgressBar.horizontalBackgroundImage")
                : UIManager.getImage("ProgressBar.verticalBackgroundImage");
            if(backgroundImage != null) {
                progressBar.setBackgroundImage(backgroundImage);
                installedBackgroundImage = backgroundImage;
                final String defaultDrawingStyle = (String) (isHorizontal()
                        ? UIManager.get("ProgressBar.horizontalBackgroundImageStyle")
                        : UIManager.get("ProgressBar.verticalBackgroundImageStyle"));
                progressBar.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle(defaultDrawingStyle));
            }
        }

        // The same rule applies to the progress image: a bar-supplied image is kept, otherwise the
        // orientation-specific UIManager image is set and remembered.
        progressImage = progressBar.getProgressImage();
        if (progressImage == null) {
            progressImage = isHorizontal()
                ? UIManager.getImage("ProgressBar.horizontalProgressImage")
                : UIManager.getImage("ProgressBar.verticalProgressImage");
            if (progressImage != null) {
                progressBar.setProgressImage(progressImage);
                installedProgressImage = progressImage;
            }
        }
    }

    protected void installListeners(PComponent c) {
        changeListener = this;
        progressBar.addChangeListener(changeListener);

        propertyListener = this;
        progressBar.addPropertyChangeListener(propertyListener);

    }

    /**
     * Listeners are added before installDefaults so events fired by its setters already reach
     * propertyChange; progressBar must be assigned before either call because both dereference it.
     */
    public void installUI(PComponent c) {
        super.installUI(c);
        progressBar = (PProgressBar) c;
        installListeners(c);
        installDefaults(c);
    }

    /**
     * Any orientation other than HORIZONTAL is treated as vertical here, while paintTrack2 paints
     * only for the VERTICAL and HORIZONTAL constants.
     */
    private boolean isHorizontal(){
        return progressBar.getOrientation() == PGUIConstants.HORIZONTAL;
    }

    /**
     * Works inside the insets. With a cell length of 0 or in indeterminate mode one track covers
     * the fill; otherwise whole cells are laid out along the axis, so a partial fill shows only
     * cells that fit entirely before its edge.
     */
    public void paint(Graphics g, PComponent c) {

        Insets insets = progressBar.getInsets();
        int width = progressBar.getWidth() - (insets.left + insets.right);
        int height = progressBar.getHeight() - (insets.top + insets.bottom);

        int amountFull = getAmountFull(width, height);
        if (amountFull > 0) {
            if (isHorizontal()) {
                if (cachedCellLength == 0 || indeterminated) {
                    paintTrack2(g, progressBar, insets.left, insets.top,
                            amountFull, height);
                } else {
                    boolean last = false;
                    int right = insets.left + amountFull;
                    int cellWidth = Math.min(cachedCellLength, width);
                    int i = insets.left;
                    // Example with left inset 2, width 105, full fill (right 107), cell 8, spacing
                    // 2: cells start at 2, 12, ..., 92; then i becomes 102, the next cell would
                    // end at 110, so it shrinks to 5, is painted to 107 and the loop stops. A
                    // partial fill never shrinks a cell, because right differs from the inner
                    // edge.
                    while ((i + cellWidth) <= right) {

                        // A progress image is tiled into each cell; without one paintTrack2 draws
                        // the gradient.
                        if (progressImage != null) {
                            paintProgressImage(g, progressBar, i, insets.top,
                                    cellWidth, height);
                        } else {
                            paintTrack2(g, progressBar, i, insets.top,
                                    cellWidth, height);
                        }

                        if (last) {
                            break;
                        }

                        i += cellWidth + cachedCellSpacing;
                        // shrink the last cell so it ends exactly at a full bar's edge
                        if (i < right && right == (insets.left + width)
                                && (i + cellWidth) > right) {
                            cellWidth = right - i;
                            last = true;
                        }
                    }
                }
            } else {
                if (cachedCellLength == 0 || indeterminated) {
                    paintTrack2(g, progressBar, insets.left, insets.top + height
                            - amountFull, width, amountFull);
                } else {
                    // Vertical cells grow upward from the bottom inner edge, i being the bottom of
                    // the next cell, with the same last-cell shrink applied when the fill reaches
                    // the top inset.
                    boolean last = false;
                    int top = insets.top + height - amountFull;
                    int cellHeight = Math.min(cachedCellLength, height);
                    int i = insets.top + height;
                    while ((i - cellHeight) >= top) {

                        if (progressImage != null) {
                            paintProgressImage(g, progressBar, insets.left, i
                                    - cellHeight, width, cellHeight);
                        } else {
                            paintTrack2(g, progressBar, insets.left, i
                                    - cellHeight, width, cellHeight);
                        }
                        if (last) {
                            break;
                        }

                        i -= cellHeight + cachedCellSpacing;
                        // shrink the last cell so it ends exactly at a full bar's edge
                        if (i > top && top == insets.top
                                && (i - cellHeight) < top) {
                            cellHeight = i - top;
                            last = true;
                        }
                    }
                }
            }
        }
        // The text is drawn after the fill so it lies on top of it.
        if (progressBar.isStringPainted()) {
            paintString(g, insets.left, insets.top, width, height, amountFull);
        }
    }

    /**
     * Clips to the cell so the tiled image cannot spill beyond it, then restores the previous clip
     * bounds.
     */
    protected void paintProgressImage(Graphics g, PComponent c, int x, int y,
            int width, int height) {
        Rectangle r = g.getClipBounds();
        g.clipRect(x, y, width, height);
        PGUIUtilities.drawTiledImage(g, c, progressImage, x, y, width, height);
        g.setClip(r);
    }

    /**
     * Null or empty text draws nothing. The string is drawn twice: in the selected colour clipped
     * to the filled part and in the unselected colour clipped to the rest, so its colour changes
     * exactly at the fill edge. Horizontal fills grow from the left, vertical fills from the
     * bottom.
     */
    protected void paintString(Graphics g, int x, int y, int width, int height,
            int amountFull) {
        String progressString = progressBar.getString();

        if (progressString != null && !progressString.equals("")) {
            g.setFont(progressBar.getFont());
            Point location = getStringLocation(g, progressString, x, y, width,
                    height);

            // clipRect intersects with the current clip, so the original bounds are restored after
            // each partial draw.
            Rectangle oldClip = g.getClipBounds();

            if (isHorizontal()) {
                if (amountFull >= (location.x - x)) {
                    g.setColor(getSelectedColor());
                    g.clipRect(x, y, amountFull, height);
                    g.drawString(progressString, location.x, location.y);
                    g.setClip(oldClip);
                }
                g.setColor(getUnselectedColor());
                g.clipRect(x + amountFull, y, width - amountFull, height);
            } else {
                if (amountFull < (location.y - y)) {
                    g.setColor(getUnselectedColor());
                    g.clipRect(x, y, width, height - amountFull);
                    g.drawString(progressString, location.x, location.y);
                    g.setClip(oldClip);
                }
                if (amountFull > 0) {
                    g.setColor(getSelectedColor());
                    g.clipRect(x, y + height -
                            amountFull, width, amountFull);
                }
            }

            // Draws with whatever colour and clip the branch above left set, then restores the
            // original clip.
            g.drawString(progressString, location.x, location.y);
            g.setClip(oldClip);
        }
    }

    /**
     * Gradient colours are refreshed before the size check; a width or height below 1 paints
     * nothing.
     */
    protected void paintTrack2(Graphics g, PComponent c, int x, int y, int width, int height) {
        if (progressImage == null || indeterminated) {
            recalculateColors(width, height);
        }
        if (width < 1 || height < 1)
            return;
        switch (progressBar.getOrientation()) {
        case PGUIConstants.VERTICAL:
            // Builds a width-by-width tile where pixel (i, j) takes vertColors[|(i - j) % width|],
            // forming diagonal stripes; the index stays within 0..width-1, matching the array
            // length recalculateColors keeps. Example width 4, i 1, j 3: -2 gives index 2.
            if (indeterminated) {
                if (iVertical == null
                        || iVertical.getWidth(progressBar) != width) {
                    int width2 = 0;
                    int[] pixels = new int[width * width];

                    for (int i = 0; i < width; i++) {
                        for (int j = 0; j < width; j++) {
                            width2 = i - j;
                            width2 = Math.abs(width2 % width);
                            pixels[i * width + j] = vertColors[width2].getRGB();
                        }
                    }

                    iVertical = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, width - 1, pixels, 0,
                            width))).getImage();
                }
                Rectangle r = g.getClipBounds();
                g.clipRect(x, y, width, height);
                // The tile area starts one tile before y and is one tile longer, shifted by
                // rotation modulo width, so every offset still covers the clipped area and the
                // stripes move one pixel per state change.
                PGUIUtilities.drawTiledImage(g, progressBar, iVertical, x, y - width + (rotation % width), width, width + height);
                g.setClip(r);
            } else {
                if (progressImage != null) {
                    paintProgressImage(g, c, x, y, width, height);
                } else {
                    // Without an image each column gets its own gradient colour, so the shading
                    // runs across the bar's width.
                    int lastY = y + height - 1;

                    for (int i = x; i < x + width; i++) {
                        g.setColor(vertColors[i - x]);
                        g.drawLine(i, y, i, lastY);
                    }
                }
            }
            break;

        case PGUIConstants.HORIZONTAL:
            if (indeterminated) {
                if (iHorizontal == null
                        || iHorizontal.getHeight(progressBar) != height) {
                    int width2 = 0;
                    int[] pixels = new int[height * height];

                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < height; j++) {
                            width2 = j - i;
                            width2 = Math.abs(width2 % height);
                            pixels[i * height + j] = horColors[width2].getRGB();
                        }
                    }
                    iHorizontal = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(height - 1, height, pixels, 0, height)))
                    .getImage();
                }

                Rectangle r = g.getClipBounds();
                g.clipRect(x, y, width, height);
                PGUIUtilities.drawTiledImage(g, progressBar, iHorizontal, x - height + (rotation % height), y, width + height, height);
                g.setClip(r);
            } else {
                if (progressImage != null) {
                    paintProgressImage(g, c, x, y, width, height);
                } else {
                    // Each row gets its own gradient colour, shading across the bar's height.
                    int lastX = x + width - 1;

                    for (int i = y; i < y + height; i++) {
                        g.setColor(horColors[i - y]);
                        g.drawLine(x, i, lastX, i);
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Text and cell changes repaint at once; the indeterminate flag and progress image are only
     * stored, taking effect on the next paint.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();

        if (prop.equals("string") || prop.equals("stringPainted")) {
            progressBar.repaint();
        } else if (prop.equals("cellLength")) {
            cachedCellLength = ((Integer) evt.getNewValue()).intValue();
            progressBar.repaint();
        } else if (prop.equals("cellSpacing")) {
            cachedCellSpacing = ((Integer) evt.getNewValue()).intValue();
            progressBar.repaint();
        } else if (prop.equals("indeterminated")) {
            indeterminated = (Boolean) (evt.getNewValue());
        } else if (prop.equals("progressImage")) {
            progressImage = (Image) evt.getNewValue();
        }
    }

    /**
     * Rebuilds a gradient only when it is missing or its length differs from the cross-axis size
     * it is indexed by: width for vertical bars, height for horizontal ones.
     */
    private void recalculateColors(int width, int height) {
        if (!isHorizontal()) {
            if (vertColors == null || vertColors.length != width) {
                vertColors = PGUIUtilities.getDoubleTransition(shadowColor,
                        highlightColor, vertColors, width);
            }
        } else {
            if (horColors == null || horColors.length != height) {
                horColors = PGUIUtilities.getDoubleTransition(shadowColor,
                        highlightColor, horColors, height);
            }
        }
    }

    /**
     * Stripe offset advanced by stateChanged; after 32767 the increment wraps negative and is
     * reset to 0, and paintTrack2 uses it only modulo the tile size.
     */
    private short rotation = 0;

    private void setCachedPercent(int cachedPercent) {
        this.cachedPercent = cachedPercent;
    }

    /**
     * When non-null, cells and continuous determinate fills are tiled with this image instead of
     * the gradient.
     */
    protected Image progressImage;
    /**
     * Images set by installDefaults, compared by identity on uninstall so images supplied by the
     * application are left alone.
     */
    private Image installedBackgroundImage;
    private Image installedProgressImage;

    private int cachedPercent;
    /**
     * A cell length of 0 selects the continuous fill in paint.
     */
    private int cachedCellLength;
    private int cachedCellSpacing;
    private Color[] vertColors, horColors;

    /**
     * Indeterminate mode repaints on every change to animate the stripes. Otherwise the whole
     * percent is computed with integer division, for example minimum 0, maximum 200, value 75
     * gives 7500 / 200 = 37, and a repaint is requested only when it differs from the cached
     * value; a range of 0 or less counts as 0.
     */
    public void stateChanged(ChangeEvent e) {
        if (indeterminated) {
            rotation++;
            if (rotation < 0) {
                rotation = 0;
            }
            progressBar.repaint();
        } else {
            // repaint only when the whole percentage changes
            int max = progressBar.getMaximum() - progressBar.getMinimum(), cur = getCachedPercent();
            int percent = (max > 0) ? (100 * (progressBar.getValue() - progressBar.getMinimum()))
                    / max : 0;
                    if (percent != cur) {
                        setCachedPercent(percent);
                        progressBar.repaint();
                    }
        }
    }

    /**
     * Clears the progress and background images on the bar only when they are the ones
     * installDefaults set; images the application set stay.
     */
    protected void uninstallDefaults(PComponent c) {
        // Dropping the stripe tiles and image field makes a later install rebuild them from fresh
        // state.
        iHorizontal = null;
        iVertical = null;
        progressImage = null;
        if (progressBar.getProgressImage() == installedProgressImage) {
            progressBar.setProgressImage(null);
        }
        if (progressBar.getBackgroundImage() == installedBackgroundImage) {
            progressBar.setBackgroundImage(null);
        }
        installedProgressImage = null;
        installedBackgroundImage = null;
    }

    /**
     * Removes the same instances installListeners added.
     */
    protected void uninstallListeners(PComponent c) {
        progressBar.removeChangeListener(changeListener);
        progressBar.removePropertyChangeListener(propertyListener);
    }

    /**
     * progressBar is cleared last because uninstallDefaults and uninstallListeners both
     * dereference it.
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
        uninstallDefaults(c);
        uninstallListeners(c);

        progressBar = null;
    }
}
