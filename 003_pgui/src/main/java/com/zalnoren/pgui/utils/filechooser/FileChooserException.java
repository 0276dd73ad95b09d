package com.zalnoren.pgui.utils.filechooser;

/**
 * Thrown when the file chooser cannot list or reach a file or directory.
 */
public class FileChooserException extends Exception {

    /**
     * Creates an exception with the given message.
     *
     * @param message the detail message.
     */
    public FileChooserException(String message) {
        super(message);
    }
}
