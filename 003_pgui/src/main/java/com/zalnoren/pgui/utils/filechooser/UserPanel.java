package com.zalnoren.pgui.utils.filechooser;

import java.awt.Container;
import java.io.InputStream;

/**
 * The preview panel of the <code>PFileChooser</code> (<code>impl.UserPanelImpl</code>).
 */
public interface UserPanel {

    /** Releases the memory held by the preview. */
    void flushUsedMemory();

    /**
     * @return the name of the archive entry selected in the preview, or null.
     */
    String getSelectedEntry();

    /**
     * @return a stream on the archive entry selected in the preview, or null.
     */
    InputStream getSelectedEntryStream();

    /**
     * @return the container shown beside the file view.
     */
    Container getUserPanel();

    /**
     * Previews the selected elements.
     *
     * @param obj the selected elements, or null.
     * @param n their number.
     */
    void notifyListChange(Object[] obj, int n);

    /**
     * @param fc the chooser that shows this panel.
     */
    void setFileChooser(PFileChooser fc);

    /**
     * @param closed true when the split pane hides the panel.
     */
    void setPreviewClosed(boolean closed);

    /**
     * @param visible true when the preview is shown.
     */
    void setPreviewVisible(boolean visible);
}
