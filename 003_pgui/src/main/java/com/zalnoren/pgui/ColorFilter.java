package com.zalnoren.pgui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Multiplies the red, green and blue parts of every pixel by fixed factors and keeps its alpha.
 * Parts above 255 are cut to 255. The file chooser brightens the icons of cut files with it.
 */
public class ColorFilter extends RGBImageFilter {

    /** The factors for red, green and blue. */
    protected double red, green, blue;

    /**
     * @param red the factor for red
     * @param green the factor for green
     * @param blue the factor for blue
     */
    public ColorFilter(double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        canFilterIndexColorModel = true;
    }

    /**
     * Returns a copy of an image tinted blue, the look of a selected image.
     *
     * @param image the image, or null
     * @return the tinted image, or null for a null image
     */
    public static Image createBlueImage(Image image) {
        return new ColorFilter(0.5, 0.5, 1.0).createFilteredImage(image);
    }

    /**
     * @param image the image, or null
     * @return the image filtered by this filter, or null for a null image
     */
    public Image createFilteredImage(Image image) {
        return image == null ? null
                : Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), this));
    }

    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xff000000) | (scale(rgb >> 16, red) << 16) | (scale(rgb >> 8, green) << 8)
                | scale(rgb, blue);
    }

    /** Multiplies the low byte of <code>part</code> by <code>factor</code>, at most 255. */
    private static int scale(int part, double factor) {
        return Math.min(255, (int) ((part & 0xff) * factor));
    }
}
