package com.zalnoren.gui.help.dnd;

import com.zalnoren.gui.Browser;
import com.zalnoren.gui.CBrowser;
import com.zalnoren.gui.browser.DocContainer;
import com.zalnoren.gui.browser.DocumentFrame;
import com.zalnoren.util.io.FileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Accepts files dragged onto the browser panel and its document components, and opens each regular
 * file whose extension is listed in fileExtensions.
 */
public class DNDListener implements DropTargetListener, ContainerListener{
	protected Vector fileExtensions = new Vector();
	protected Browser browser;
	/**
	 * Constructor
	 */
	public DNDListener (Browser browser, Component cmp){
		// Extensions are stored with their leading dot, so lookups compare ".html" and not "html".
		setFileExtensions();
		this.browser = browser;
		// set drop target for the attached component
		new DropTarget(browser.getPanel(),this);
		new DropTarget(cmp,this);
		// register a ContainerListener for the attached component
		browser.getPanel().addContainerListener(this);
	}

	/**
	 * Sets a list of the extensions of the acceptable files.
	 */
	private void setFileExtensions() {
		fileExtensions.addElement(".html");
		fileExtensions.addElement(".htm");
	}

	/**
	 * Checks if a file is of appropriate type.
	 */
	private boolean acceptFileExtension(String ext){
		// The match is exact and case-sensitive, so ".HTML" is not accepted.
		for (int i = 0; i < fileExtensions.size(); i++){
			if (fileExtensions.elementAt(i).equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads a URL corresponding to the dropped file to the Browser's
	 * DocContainer.
	 */
	private void filesDropped (Vector files){
		File file;
		for (int i = 0; i < files.size(); i++){
			file = (File)files.elementAt(i);
					// A dot is put in front of the extension to match the stored form. Directories
					// are skipped.
					if (file.isFile() && acceptFileExtension(new StringBuffer(".")
							.append(FileManager.getFileExtension(file.getName()))
							.toString())) {
						browser.openURL(new StringBuffer("file:///")
								.append(file).toString());
					}
				}
	}

	public void dragEnter (DropTargetDragEvent e){
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			e.acceptDrag(DnDConstants.ACTION_COPY);
		else
			e.rejectDrag();
	}

	public void dragExit (DropTargetEvent e){
	}

	public void dragOver (DropTargetDragEvent e){
	}

	public void dropActionChanged (DropTargetDragEvent e){
	}

	/**
	 * Only the file-list flavor is accepted. Any other drop, or a transfer that fails, is
	 * completed with false so the source sees the failure.
	 */
	public synchronized void drop (DropTargetDropEvent e){
		try {
			Transferable tr = e.getTransferable();
			if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				java.util.List fileList = (java.util.List)
					tr.getTransferData(DataFlavor.javaFileListFlavor);
				Iterator iterator = fileList.iterator();
				Vector files = new Vector(0);
				while (iterator.hasNext()) {
					File file = (File)iterator.next();
					files.addElement(file);
				}
				// The drop is completed before the files are opened, so the drag source is
				// released before the pages load.
				e.dropComplete(true);
				filesDropped(files);
			}
			else {
				e.getDropTargetContext().dropComplete(false);
			}
		}
		catch (IOException io) {
			e.getDropTargetContext().dropComplete(false);
		}
		catch (UnsupportedFlavorException ufException ) {
			e.getDropTargetContext().dropComplete(false);
		}
	}

	/**
	 * This method is used to process container events. When a new container
	 * is added in the registered container then this method adds a DropTarget
	 * for the new component and for each of its children. Also register
	 * ContainerListener to the new container and to its subordinate
	 * containers in case they contain others.
	 * @param e ContainerEvent
	 */
	public void componentAdded (ContainerEvent e){
		// Each added container gets drop targets on itself and its qualifying descendants, and is
		// watched in turn, so components added later also accept drops.
		Container cm = (Container)e.getChild();
		setDropTargetDeep (cm);
		// Removing first keeps a single registration if the same container is added again.
		cm.removeContainerListener(this);
		cm.addContainerListener(this);
	}

	public void componentRemoved (ContainerEvent e){
	}

	private void setDropTargetDeep (Container cm)
	{
		// Only CBrowser, DocumentFrame and DocContainer get drop targets, and the recursion
		// descends only through them.
		if (cm instanceof CBrowser
				|| cm instanceof DocumentFrame
				|| cm instanceof DocContainer) {
			new DropTarget(cm,this);
			Component comp[] = cm.getComponents();
			for (int i = 0; i < comp.length; i++){
				setDropTargetDeep ((Container)comp[i]);
			}
		}
	}
}
