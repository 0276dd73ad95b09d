package com.zalnoren.pgui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * A composite image of ten images. Image 0 is the whole image: it gives the size and pixels of
 * the composite where it is used as a plain image. Images 1 to 9 are the parts, row by row: the
 * top-left corner, top edge, top-right corner, left edge, centre, right edge, bottom-left corner,
 * bottom edge and bottom-right corner. The corners keep their size, the edges and the centre are
 * stretched, or tiled, over the rest. The part sizes give the component's insets. A missing image
 * counts as 0 x 0 and paints nothing.
 */
public class CompositeImageImpl extends CompositeImage {

    /** The whole image and the nine parts. */
    protected Image[] images;

    /** True if the edges and the centre are tiled instead of stretched. */
    protected boolean tiled;

    /** True if the component's border is painted as well. */
    protected boolean borderNeeded;

    /** True if the centre part is painted; otherwise the component shows through it. */
    protected boolean backgroundNeeded;

    /** True if the component may be opaque. */
    protected boolean componentOpaque;

    /**
     * @param images the whole image and the nine parts
     * @param tiled true if the edges and the centre are tiled instead of stretched
     * @param borderNeeded true if the component's border is painted as well
     * @param backgroundNeeded true if the centre part is painted
     * @param componentOpaque true if the component may be opaque
     */
    public CompositeImageImpl(Image[] images, boolean tiled, boolean borderNeeded,
            boolean backgroundNeeded, boolean componentOpaque) {
        this.images = images;
        this.tiled = tiled;
        this.borderNeeded = borderNeeded;
        this.backgroundNeeded = backgroundNeeded;
        this.componentOpaque = componentOpaque;
    }

    /** The insets are the widths of the left and right parts and the heights of the top and bottom ones. */
    public Insets getImageInsets(PComponent c) {
        return new Insets(Math.max(height(1), Math.max(height(2), height(3))),
                Math.max(width(1), Math.max(width(4), width(7))),
                Math.max(height(7), Math.max(height(8), height(9))),
                Math.max(width(3), Math.max(width(6), width(9))));
    }

    public boolean isBorderNeeded(PComponent c) {
        return borderNeeded;
    }

    public boolean isComponentOpaque(PComponent c) {
        return componentOpaque;
    }

    public void paintImage(PComponent c, Graphics g, int x, int y, int width, int height) {
        Insets in = getImageInsets(c);
        int cw = width - in.left - in.right;
        int ch = height - in.top - in.bottom;
        int right = x + width - in.right;
        int bottom = y + height - in.bottom;
        paintPart(c, g, 1, x, y, in.left, in.top);
        paintPart(c, g, 2, x + in.left, y, cw, in.top);
        paintPart(c, g, 3, right, y, in.right, in.top);
        paintPart(c, g, 4, x, y + in.top, in.left, ch);
        if (backgroundNeeded) {
            paintPart(c, g, 5, x + in.left, y + in.top, cw, ch);
        }
        paintPart(c, g, 6, right, y + in.top, in.right, ch);
        paintPart(c, g, 7, x, bottom, in.left, in.bottom);
        paintPart(c, g, 8, x + in.left, bottom, cw, in.bottom);
        paintPart(c, g, 9, right, bottom, in.right, in.bottom);
    }

    /** Paints part <code>i</code> over the area, tiled or stretched. */
    private void paintPart(PComponent c, Graphics g, int i, int x, int y, int w, int h) {
        Image part = images[i];
        if (part == null || w <= 0 || h <= 0) {
            return;
        }
        if (tiled) {
            Graphics pg = g.create();
            pg.clipRect(x, y, w, h);
            PGUIUtilities.drawTiledImage(pg, c, part, x, y, w, h);
            pg.dispose();
        } else {
            g.drawImage(part, x, y, w, h, c);
        }
    }

    private int width(int i) {
        return images[i] == null ? 0 : Math.max(0, images[i].getWidth(null));
    }

    private int height(int i) {
        return images[i] == null ? 0 : Math.max(0, images[i].getHeight(null));
    }

    public int getWidth(ImageObserver observer) {
        return images[0] == null ? -1 : images[0].getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return images[0] == null ? -1 : images[0].getHeight(observer);
    }

    public ImageProducer getSource() {
        return images[0] == null ? null : images[0].getSource();
    }

    /** A composite image is not drawn into. */
    public Graphics getGraphics() {
        throw new UnsupportedOperationException("getGraphics() is not valid for a composite image");
    }

    public Object getProperty(String name, ImageObserver observer) {
        return images[0] == null ? UndefinedProperty : images[0].getProperty(name, observer);
    }
}
