package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Makes the disabled look of an image: every pixel becomes gray by its brightness and is then
 * mixed half and half with the background it is shown on. Alpha is kept.
 */
public class GrayFilter extends RGBImageFilter {

    /** The background mixed in, or null for plain gray. */
    protected Color background;

    /**
     * @param background the background mixed in, or null for plain gray
     */
    public GrayFilter(Color background) {
        this.background = background;
        canFilterIndexColorModel = true;
    }

    /**
     * @param image the image
     * @param background the background the image is shown on, or null for plain gray
     * @return the disabled look of the image
     */
    public static Image createDisabledImage(Image image, Color background) {
        return Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(image.getSource(), new GrayFilter(background)));
    }

    public int filterRGB(int x, int y, int rgb) {
        int gray = (30 * ((rgb >> 16) & 0xff) + 59 * ((rgb >> 8) & 0xff) + 11 * (rgb & 0xff)) / 100;
        int r = gray, g = gray, b = gray;
        if (background != null) {
            r = (gray + background.getRed()) / 2;
            g = (gray + background.getGreen()) / 2;
            b = (gray + background.getBlue()) / 2;
        }
        return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
