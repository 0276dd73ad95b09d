package com.zalnoren.pgui.utils.filechooser;

import java.util.Vector;

/**
 * The paths put on the clipboard of the <code>PFileChooser</code> by cut or copy; a paste
 * reads them through <code>PFileChooser.storage</code>.
 */
public class FileChooserClipboard extends Vector {

    /**
     * @param path the path of a cut or copied file.
     */
    public void addFile(String path) {
        addElement(path);
    }
}
