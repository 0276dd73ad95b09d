/*
 * Gives an image an engraved, embossed look. As an ImageFilter it copies every incoming pixel into
 * a raster in default ARGB, and only when the producer signals completion does filterImage build
 * the result, which goes to the consumer in one block. Each pixel is compared with its upper-left
 * neighbour: nearly identical pixels become fully transparent, and the others get a brightness
 * from the brightness difference plus an optional boost, with hue and saturation taken from the
 * background colour or dropped to gray. setDimensions must come before setPixels since it
 * allocates the raster.
 */
package com.zalnoren.pgui;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

public class EngraveFilter extends ImageFilter {
    /**
     * Output is always sent in this model, matching the ARGB ints produced by filterImage.
     */
    private static ColorModel defaultRGB =
            ColorModel.getRGBdefault();
    protected int[] raster;
    protected int width, height;
    protected boolean gray;
    /**
     * Scales the extra brightness added to edge pixels; 0 leaves the brightness from the
     * difference alone.
     */
    protected float brightnessBoost;
    /**
     * When set, its hue and saturation replace each edge pixel's own, and gray is then ignored.
     */
    protected Color background;

    /**
     * Defaults: gray output and a boost of 0.2.
     */
    public EngraveFilter() {
        this(true);
    }

    public EngraveFilter(boolean gray) {
        this(gray, 0.2F);
    }

    public EngraveFilter(boolean gray, float brightnessBoost) {
        this.gray = gray;
        this.brightnessBoost = brightnessBoost;
    }


    /**
     * Returns hue, saturation and brightness, each in 0..1, for an ARGB int; alpha is dropped.
     */
    protected float[] RGBtoHSB(int rgb) {
        ColorModel cm = ColorModel.getRGBdefault();
        return Color.RGBtoHSB(
                cm.getRed(rgb), cm.getGreen(rgb),
                cm.getBlue(rgb), null);
    }


    /**
     * Works on a copy of width*height entries, each of them overwritten; pixel (0,0) is compared
     * with itself and so always cleared to 0.
     */
    protected int[] filterImage() {
        int startY = 0;
        int startX = 0;

        int size = width * height;
        int[] newRaster = new int[size];
        System.arraycopy(raster, 0, newRaster, 0, size);

        float brightness1, brightness2;

        int rgb1;
        int rgb2;

        int rgb, al1, al2;
        int nrgb;

        int directedOffset;

        int offsetDirectedX, offsetDirectedY;

        for (int row = startY; row < height; row++) {
            for (int col = startX; col < width; col++) {
                // compare with the upper-left neighbour, staying inside the image at the edges
                offsetDirectedX = -1;
                offsetDirectedY = -1;
                // Edge clamp example: at row 0, col 5 the neighbour is the left pixel (row 0, col
                // 4); at col 0 of a later row it is the pixel directly above.
                if (col == 0) {
                    offsetDirectedX = 0;
                }
                if (row == 0) {
                    offsetDirectedY = 0;
                }

                directedOffset = (width * row + col) + width * offsetDirectedY + offsetDirectedX;
                rgb = width * row + col;
                rgb1 = raster[rgb];
                rgb2 = raster[directedOffset];

                // masks for alpha
                al1 = rgb1 & 0xff000000;
                al2 = rgb2 & 0xff000000;

                float[] hsb1 = RGBtoHSB(rgb1);
                float[] hsb2 = RGBtoHSB(rgb2);
                brightness1 = hsb1[2];
                brightness2 = hsb2[2];
                boolean diff = true;
                float dH = Math.abs(hsb1[0] - hsb2[0]);
                float dS = Math.abs(hsb1[1] - hsb2[1]);
                float dB = Math.abs(hsb1[2] - hsb2[2]);
                int dA = Math.abs(al1 - al2);

                if (background != null) {
                    float[] hsbCustom = RGBtoHSB(background.getRGB());
                    hsb1[0] = hsbCustom[0];
                    hsb1[1] = hsbCustom[1];
                }
                // A pixel differing by less than 0.05 in hue, saturation and brightness from its
                // neighbour counts as flat and is cleared.
                double threshold = 0.05;
                if ((dH < threshold) && (dS < threshold) && (dB < threshold)) {
                    diff = false;
                }
                if (diff) {
                    // Maps the brightness difference from -1..1 onto 0..1 and boosts it; e.g. 0.8
                    // against 0.2 gives d = 0.8 and c = 0.8 + 0.2*0.8*1.8 = 1.088, clamped to 1,
                    // while 0.2 against 0.8 gives d = 0.2 and c = 0.248.
                    float d = (brightness1 - brightness2 + 1) / 2;
                    float c = d + (brightnessBoost * d) * (d + 1);
                    if (c > 1.0F) {
                        c = 1.0F;
                    } else if (c < 0.0F) {
                        c = 0.0F;
                    }
                    hsb1[2] = c;
                    if (gray && background == null) {
                        hsb1[1] = 0;
                    }
                    // Keeps the original pixel's alpha and takes only the RGB part of the
                    // converted colour.
                    nrgb = al1 | (Color.HSBtoRGB(hsb1[0], hsb1[1], hsb1[2]) & 0x00ffffff);
                } else {
                    nrgb = 0;
                }

                newRaster[rgb] = nrgb;
            } // next col
        } // next row
        return newRaster;
    }

    public Color getBackground() {
        return background;
    }

    /**
     * On error or abort the consumer only gets the status; otherwise the whole filtered raster is
     * delivered at once before completion.
     */
    public void imageComplete(int status) {
        if (
                (status == ImageConsumer.IMAGEERROR)
                        || (status == ImageConsumer.IMAGEABORTED)) {
            consumer.imageComplete(status);
        } else {
            int[] newRaster = filterImage();
            consumer.setPixels(0, 0, width, height,
                    defaultRGB, newRaster, 0, width);
            consumer.imageComplete(status);
        }
    }

    public void setBackground(Color c) {
        background = c;
    }

    /**
     * The incoming model is ignored because pixels are stored already converted to default RGB.
     */
    public void setColorModel(ColorModel model) {
        consumer.setColorModel(defaultRGB);
    }

    /**
     * Allocates the raster that setPixels fills, so this call has to come first.
     */
    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        raster = new int[width * height];
        consumer.setDimensions(width, height);
    }

    /**
     * Promises top-down, complete scanlines in a single pass, which holds because the image is
     * sent as one block; only the single-frame hint is passed on from the producer.
     */
    public void setHints(int hintflags) {
        consumer.setHints(
                (ImageConsumer.TOPDOWNLEFTRIGHT
                        | ImageConsumer.COMPLETESCANLINES
                        | ImageConsumer.SINGLEPASS
                        | (hintflags & ImageConsumer.SINGLEFRAME)));
    }

    /**
     * Byte pixels are colour-model indices; masking with 0xff makes them unsigned before lookup.
     * After each row the source skips scansize-w and the raster skips width-w to reach the next
     * row's start.
     */
    public void setPixels(int x, int y, int w, int h,
                          ColorModel model, byte pixels[], int off, int scansize) {
        int sbase = off;
        int dbase = y * width + x;

        for (int h1 = 0; h1 < h; h1++) {
            for (int w1 = 0; w1 < w; w1++) {
                raster[dbase++] = model.getRGB((int) pixels[sbase++] & 0xff);
            }
            sbase += scansize - w;
            dbase += width - w;
        }
    }

    public void setPixels(int x, int y, int w, int h,
                          ColorModel model, int pixels[], int off, int scansize) {
        int sbase = off;
        int dbase = y * width + x;

        // Rows in the default model are copied straight across; other models are converted one
        // pixel at a time.
        if (model == defaultRGB) {
            for (int h1 = 0; h1 < h; h1++) {
                System.arraycopy(pixels, sbase, raster, dbase, w);
                sbase += scansize;
                dbase += width;
            }
        } else {
            for (int h1 = 0; h1 < h; h1++) {
                for (int w1 = 0; w1 < w; w1++) {
                    raster[dbase++] = model.getRGB(pixels[sbase++]);
                }
                sbase += scansize - w;
                dbase += width - w;
            }
        }
    }
}
