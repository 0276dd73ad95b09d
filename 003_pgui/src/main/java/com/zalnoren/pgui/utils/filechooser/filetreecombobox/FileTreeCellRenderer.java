/*
 * Draws each row of the file tree with a label and an icon picked from the node's
 * FileTreeNodeType. updateUI loads and caches the icons, and getTreeCellRendererComponent reads
 * each node's name and type to choose one. Folder, File and any type not listed switch between the
 * open and closed icons by the row's expanded state.
 */
package com.zalnoren.pgui.utils.filechooser.filetreecombobox;

import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.FileObject;

import java.awt.Component;

/**
*   This is the renderer for the FileTree. It is more specific than the
*   default tree cell renderer and has more icons.
*/

public class FileTreeCellRenderer extends TreeCellRendererImpl {

   /*******************************************************************
   * Global variables declaration.
   ******************************************************************/
   protected ImageIcon collapsedIcon;
   protected ImageIcon expandedIcon;
   protected ImageIcon driveIcon;
   protected ImageIcon myCompIcon;
   protected ImageIcon floppyIcon;
   protected ImageIcon workIcon;
   protected ImageIcon networkIcon;

   /*******************************************************************
   * Update UI methods.
   ******************************************************************/
   public void updateUI() {

      // The superclass is refreshed first so that getDefaultClosedIcon and getDefaultOpenIcon
      // below return the current icons. The five drive and network images are loaded from
      // resources next to the FileObject class.
      super.updateUI();
      // The icons are cached
      driveIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/hard_drive.gif"));
      floppyIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/floppy_drive.gif"));
      myCompIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/workst.gif"));
      workIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/workstation.gif"));
      networkIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/network.gif"));
      collapsedIcon = (ImageIcon)getDefaultClosedIcon();
      expandedIcon = (ImageIcon)getDefaultOpenIcon();
   }


   public Component getTreeCellRendererComponent(PTree t, Object val, boolean sel, boolean expand, boolean leaf, int row, boolean hasFocus) {

      // The superclass sets up selection and focus painting first, and the text and icon set below
      // then replace what it chose.
      super.getTreeCellRendererComponent(t, val, sel, expand, leaf, row, hasFocus);
      // The cast comes before the null check and does not fail for a null value, since casting
      // null yields null.
      TreeNodeImpl ti = (TreeNodeImpl)val;

      if(val != null) {

         FileTreeNodeType ftnt = (FileTreeNodeType)ti.getNodeData();

         if(ftnt != null) {

            setText(ftnt.name);

            String type = ftnt.type;

            // Nodes built by the workgroup constructor of FileTreeNodeType never set a type, so
            // they land here with the closed folder icon.
            if(ftnt.type == null) {
               setIcon(collapsedIcon);
            } else if("Drive".equals(type)) {
               //icon as fixed drive
               setIcon(driveIcon);
            } else if("Floppy".equals(type)) {

               //icon floppy removable drive
               setIcon(floppyIcon);
            } else if("Computer".equals(type)) {

               //icon node is my computer
               setIcon(myCompIcon);
            } else if("Network".equals(type) || "Workgroups".equals(type)) {

               //icon for network
               setIcon(networkIcon);
            } else if("Server".equals(type)) {

               //icon for server
               setIcon(workIcon);
            } else {

               // For example, a Folder node shows the open icon while expanded and the closed one
               // after collapsing.
               setIcon(expand?expandedIcon:collapsedIcon);
            }

            // A row gets an opaque background only while the tree lacks keyboard focus.
            setOpaque(!t.hasFocus());
         }

      }

      return this;
   }

}
