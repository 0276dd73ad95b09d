/*
 * Context menu offering Cut, Copy, Paste, Delete and Select All for one editor. The constructor
 * switches off the editor's own popup and registers this menu as the editor's mouse listener. Each
 * right- or middle-button click then recomputes which items are enabled and shows the menu at the
 * click point. Chosen items arrive in `actionPerformed` and are forwarded to the editor's editing
 * methods.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.text.Editor;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

public class CEditPopupMenu extends PPopupMenu implements MouseListener, ActionListener {
    
    public CEditPopupMenu (Editor ed)
    {
        super();
        theEditor = ed;
        // The editor's built-in popup is disabled so that only this menu appears on a right-click.
        theEditor.setPopupMenuEnabled(false);
        theEditor.addMouseListener(this);
        theEditor.deselect();
        cutItem = new PMenuItem(GuiResourceManager.getResourceString("CutMI", "Cut"));
        copyItem = new PMenuItem(GuiResourceManager.getResourceString("CopyMI", "Copy"));
        pasteItem = new PMenuItem(GuiResourceManager.getResourceString("PasteMI", "Paste"));
        delItem = new PMenuItem(GuiResourceManager.getResourceString("DelMI", "Delete"));
        allItem = new PMenuItem(GuiResourceManager.getResourceString("SelAllMI", "Select All"));
        
        cutItem.addActionListener(this);
        copyItem.addActionListener(this);
        pasteItem.addActionListener(this);
        delItem.addActionListener(this);
        allItem.addActionListener(this);
        
        // Insertion order fixes the menu order, and a separator divides Select All from the
        // editing items.
        add(cutItem);
        add(copyItem);
        add(pasteItem);
        add(delItem);
        addSeparator();
        add(allItem);
    }
    
    public CEditPopupMenu (Editor ed, Icon cutIcon, Icon copyIcon, Icon pasteIcon, Icon deleteIcon, Icon selectAllIcon)
    {
        // Builds the plain menu first, then attaches each icon that is not null. A null icon
        // leaves that item's icon unchanged.
        this(ed);
        if (cutIcon != null)
            cutItem.setIcon(cutIcon);
        if (copyIcon != null)
            copyItem.setIcon(copyIcon);
        if (pasteIcon != null)
            pasteItem.setIcon(pasteIcon);
        if (deleteIcon != null)
            delItem.setIcon(deleteIcon);
        if (selectAllIcon != null)
            allItem.setIcon(selectAllIcon);
    }
    
    public void mouseClicked (MouseEvent e)
    {
        // Disabled editors get no menu, and left-button clicks are ignored.
        if (theEditor.isEnabled())
            if (PGUIUtilities.isRightMouseButton(e) || PGUIUtilities.isMiddleMouseButton(e))
            {
                // Cut, Copy and Delete are enabled only while the editor has a selection. Paste
                // starts disabled and can only be re-enabled by the clipboard check below.
                boolean sel = theEditor.isSelecting();
                cutItem.setEnabled(sel);
                copyItem.setEnabled(sel);
                pasteItem.setEnabled(false);
                
                // Paste is enabled only when the system clipboard exists, has contents, and those
                // contents read back as a String. If reading throws either exception, Paste stays
                // disabled.
                Clipboard clb = Toolkit.getDefaultToolkit().getSystemClipboard();
                String text = null;
                if (clb != null)
                {
                    Transferable t = clb.getContents(this);
                    if (t != null)
                    {
                        try
                        {
                            Object o = t.getTransferData(DataFlavor.stringFlavor);
                            if (o != null && o instanceof String)
                                pasteItem.setEnabled(true);
                        } catch (IOException e1)
                        {
                            
                        } catch (UnsupportedFlavorException e2)
                        { // These exceptions can be safely ignored
                        }
                    }
                }
                
                delItem.setEnabled(sel);
                
                // The menu is shown relative to the editor at the click coordinates, after every
                // enable state has been set.
                show(theEditor, e.getX(), e.getY());
            }
    }
    
    public void mouseEntered (MouseEvent e)
    {
    }
    
    public void mouseExited (MouseEvent e)
    {
    }
    
    public void mousePressed (MouseEvent e)
    {
    }
    
    public void mouseReleased (MouseEvent e)
    {
    }
    
    public void actionPerformed (ActionEvent e)
    {
        Object o = e.getSource();
        // Dispatches on the identity of the source item. Of the five items this menu listens to,
        // only Delete reaches the final branch, which removes the selection by replacing it with
        // an empty string.
        if (o == cutItem)
            theEditor.cut();
        else if (o == copyItem)
            theEditor.copy();
        else if (o == pasteItem)
            theEditor.paste();
        else if (o == allItem)
            theEditor.selectAll();
        else
            theEditor.replaceSelection("");
    }
    
    private PMenuItem cutItem;
    private PMenuItem copyItem;
    private PMenuItem pasteItem;
    private PMenuItem delItem;
    private PMenuItem allItem;
    private Editor theEditor;
}
