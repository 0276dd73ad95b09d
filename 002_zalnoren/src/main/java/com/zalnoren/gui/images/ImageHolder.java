package com.zalnoren.gui.images;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

/**
 * The icons of the library's dialogs and panels, loaded once from the GIF files of this
 * package. A missing file gives an empty icon.
 */
public class ImageHolder {

  public static final Icon addFolderIcon = loadIcon(null, "addfolder.gif");
  public static final Icon addIcon = loadIcon(null, "add.gif");
  public static final Icon applyIcon = loadIcon(null, "apply.gif");
  public static final Icon browseIcon = loadIcon(null, "browse.gif");
  public static final Icon cancelIcon = loadIcon(null, "cancel.gif");
  public static final Icon defaultIcon = loadIcon(null, "reset.gif");
  public static final Icon detailsViewIcon = loadIcon(null, "detailsview.gif");
  public static final Icon downArrowIcon = loadIcon(null, "movedown.gif");
  public static final Icon editIcon = loadIcon(null, "modify.gif");
  public static final Icon emptyIcon = loadIcon(null, "empty.gif");
  public static final Icon errorLeafIcon = loadIcon(null, "errorleaf.gif");
  public static final Icon errorNodeIcon = loadIcon(null, "errornode.gif");
  public static final Icon exitIcon = loadIcon(null, "exit.gif");
  public static final Icon fileIcon = loadIcon(null, "file.gif");
  public static final Icon findIcon = loadIcon(null, "find.gif");
  public static final Icon folderIcon = loadIcon(null, "folder.gif");
  public static final Icon helpIcon = loadIcon(null, "help.gif");
  public static final Icon infoNodeIcon = loadIcon(null, "infonode.gif");
  public static final Icon largeViewIcon = loadIcon(null, "largeview.gif");
  public static final Icon newItemIcon = loadIcon(null, "new.gif");
  public static final Icon nodeFileIcon = loadIcon(null, "nodefile.gif");
  public static final Icon okIcon = loadIcon(null, "ok.gif");
  public static final Icon openIcon = loadIcon(null, "open.gif");
  public static final Icon removeIcon = loadIcon(null, "remove.gif");
  public static final Icon searchIcon = loadIcon(null, "search.gif");
  public static final Icon sortDownIcon = loadIcon(null, "sortdown.gif");
  public static final Icon sortUpIcon = loadIcon(null, "sortup.gif");
  public static final Icon startIcon = loadIcon(null, "start.gif");
  public static final Icon upArrowIcon = loadIcon(null, "moveup.gif");
  public static final Icon updateIcon = loadIcon(null, "update.gif");
  public static final Icon warnLeafIcon = loadIcon(null, "warnleaf.gif");
  public static final Icon warnNodeIcon = loadIcon(null, "warnnode.gif");
  public static final Icon zipIcon = loadIcon(null, "zip.gif");

  /**
   * Loads an icon from a file next to a class.
   *
   * @param base the class whose package holds the file, or null for this package
   * @param file the file name, e.g. "select_all.gif"
   * @return the icon, empty if the file is missing
   */
  public static Icon loadIcon(Class base, String file) {
    return new ImageIcon((base == null ? ImageHolder.class : base).getResource(file));
  }
}
