package com.zalnoren.gui.cptree.images;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

/**
 * The icons of the class path trees: methods and variables by access, packages and class
 * files. They are loaded once from the GIF files of this package; a missing file gives an empty
 * icon.
 */
public class ImageHolder {

  public static final Icon aMethodBlueIcon = load("method_blue.gif");
  public static final Icon aMethodGreenIcon = load("method_green.gif");
  public static final Icon aMethodRedIcon = load("method_red.gif");
  public static final Icon aMethodYellowIcon = load("method_yellow.gif");
  public static final Icon aVariableBlueIcon = load("variable_blue.gif");
  public static final Icon aVariableGreenIcon = load("variable_green.gif");
  public static final Icon aVariableRedIcon = load("variable_red.gif");
  public static final Icon aVariableYellowIcon = load("variable_yellow.gif");
  public static final Icon notExistsFileIcon = load("notexists.gif");
  public static final Icon packageIcon = load("package.gif");
  public static final Icon parsedFileIcon = load("parsed.gif");

  /** Returns the icon of a GIF file of this package, empty if the file is missing. */
  private static Icon load(String file) {
    return new ImageIcon(ImageHolder.class.getResource(file));
  }
}
