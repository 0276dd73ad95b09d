package com.zalnoren.pgui.utils.imagedecoder;

import java.awt.Image;

/**
 * Holds all images of one file: the frames of an animated GIF or the icons of an ICO file.
 */
public class ImageContainer {

    /** The images, in file order. */
    private Image[] images;

    /**
     * @param count the number of images
     */
    public ImageContainer(int count) {
        images = new Image[count];
    }

    /**
     * @return all images, in file order
     */
    public Image[] getAllImages() {
        return images;
    }

    /**
     * @param index the position of the image in the file
     * @return the image at that position
     */
    public Image getImageAt(int index) {
        return images[index];
    }

    /**
     * @param image the image
     * @param index the position of the image in the file
     */
    public void setImageAt(Image image, int index) {
        images[index] = image;
    }
}
