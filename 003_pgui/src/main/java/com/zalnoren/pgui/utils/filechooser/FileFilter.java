package com.zalnoren.pgui.utils.filechooser;

/**
 * A file filter of the <code>PFileChooser</code>: a description shown in the filter combo
 * and an extension pattern. The pattern "*" accepts all files, "!" directories only, and
 * otherwise it is a comma-separated list of extensions, e.g. "jar,zip". Directories always
 * pass; <code>FileObject.list(FileFilter)</code> applies the pattern.
 */
public class FileFilter {

    protected String description;
    protected String extension;

    /**
     * Creates a filter.
     *
     * @param description the text shown in the filter combo.
     * @param extension the extension pattern.
     */
    public FileFilter(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    /**
     * @return the extension pattern.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return the description shown in the filter combo.
     */
    public String toString() {
        return description;
    }
}
