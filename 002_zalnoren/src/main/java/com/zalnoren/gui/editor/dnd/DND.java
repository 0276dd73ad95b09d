package com.zalnoren.gui.editor.dnd;

import com.zalnoren.gui.editor.EditorComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Vector;

/**
 * Drag and drop of files onto an editor: the files dropped on the component are handed to
 * EditorComponent.filesDropped. EditorComponent creates it by name.
 */
public class DND extends DropTargetAdapter {

    private EditorComponent component;

    /**
     * Makes the editor component a drop target for files.
     * @param c the editor component
     */
    public void setComponent(EditorComponent c) {
        component = c;
        new DropTarget(c, DnDConstants.ACTION_COPY, this, true);
    }

    public void drop(DropTargetDropEvent e) {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            component.filesDropped(new Vector((List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)));
            e.dropComplete(true);
        } catch (Exception ex) {
            e.dropComplete(false);
        }
    }
}
