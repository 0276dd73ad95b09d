/*
 * Holds the data behind one file tree node. It carries the label shown, a type string that the
 * renderer maps to an icon and FileTree uses to route expansion, and the text matched against
 * listed file names. It also keeps a flag recording whether network children were already loaded.
 * Each constructor fills a different set of fields, so any of them may be null depending on which
 * one built the node.
 */
package com.zalnoren.pgui.utils.filechooser.filetreecombobox;

import com.zalnoren.pgui.utils.filechooser.impl.FileObjectImpl;

/**
*   Represents the node's datatype. Currently it has only the following
*   types:
*
*   <ul>
*    <li> Computer
*    <li> Drive
*    <li> Floppy
*    <li> Network
*    <li> Workgroups
*    <li> Server
*    <li> Folder
*    <li> File
*   </ul>
*
*/

public class FileTreeNodeType {

   /*******************************************************************
   * Constant declaration.
   ******************************************************************/
   public static final String FILE_NODE = "File";
   public static final String FOLDER_NODE = "Folder";
   public static final String REMOVABLE_DRIVE_NODE = "Floppy";
   public static final String NON_REMOVABLE_DRIVE_NODE = "Drive";
   public static final String COMPUTER_NODE = "Computer";
   public static final String NETWORK_NODE = "Network";
   public static final String WORKGROUP_NODE = "Workgroups";
   public static final String SERVER_NODE = "Server";

   /*******************************************************************
   * Global variables declaration.
   ******************************************************************/
   public FileObjectImpl file;
   public String name;
   public String type;
   public String asString;
   public Object netFile;
   /**
    * FileTree sets this to true after a network expansion, so later expansions of the same node
    * return early without parsing again.
    */
   public boolean wasParsed;

   /*******************************************************************
   * Constructors.
   ******************************************************************/
   public FileTreeNodeType(String n, boolean isRoot) {

      name = n;
      type = COMPUTER_NODE;
      asString = n;
      file = new FileObjectImpl(n);

   }

   /**
   * Constructor for files.
   */
   public FileTreeNodeType(String p) {

      // asString keeps the argument as given, while name is only its last path element. FileTree
      // compares asString with listed file names to find children that already exist.
      asString = p;

      file = new FileObjectImpl(p);

      name = file.getName();

      // The type is fixed here by a single isDirectory check and is not refreshed later.
      if (file.isDirectory()) {

         type = FOLDER_NODE;
      } else {

         type = FILE_NODE;
      }

   }

   /**
   * Constructor for server.
   */
   public FileTreeNodeType(String obj, FileTreeNodeType parent) {

      asString = obj;

      // We assume that the object is a Server.
      file = null;

      type = SERVER_NODE;

      name = obj;

      netFile = null;

      wasParsed = false;
   }

   public FileTreeNodeType(String obj, boolean wOrF, boolean n) {

      asString = obj;
      file = null;

      // When wOrF is false, name and type both stay null.
      if (wOrF) {

         name = obj;
         type = NETWORK_NODE;

      }

      wasParsed = false;
   }

   public FileTreeNodeType(Object obj, boolean isWorkgroup) {

      asString = obj.toString();

      file = null;

      name = asString;

      netFile = null;

      wasParsed = false;

   }

   /*******************************************************************
   * Other.
   ******************************************************************/
   public String toString() {

      // FileTree joins these values with File.separator to rebuild a node's path, so the name
      // doubles as one path element.
      return name;
   }

}
