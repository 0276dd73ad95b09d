package com.zalnoren.pgui.utils.imagedecoder;

/**
 * Thrown by the image loaders when the data is not an image of their format or is corrupted.
 * It is unchecked, since the loaders throw it from methods that declare no exceptions.
 */
public class ImageFormatException extends RuntimeException {

    /**
     * @param message the description of the fault
     */
    public ImageFormatException(String message) {
        super(message);
    }
}
