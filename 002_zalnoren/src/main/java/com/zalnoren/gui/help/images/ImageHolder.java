/*
 * Loads every icon of the help environment into static constants, each read from a GIF file that
 * sits beside this class.
 */
package com.zalnoren.gui.help.images;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

/**
 * The icons of the help environment, loaded once from the GIF files of this package. A missing
 * file gives an empty icon.
 */
public class ImageHolder {

  /**
   * All these fields are filled in declaration order when the class is first initialized, so the
   * first use of any one icon reads every file listed here; load must stay static for these
   * initializers to call it.
   */
  public static final Icon aboutIcon = load("about.gif");
  /**
   * The back, next, refresh and stop icons each come as four files: the plain one and its
   * disabled, pressed and rollover variants.
   */
  public static final Icon back = load("back.gif");
  public static final Icon back_disabled = load("back_disabled.gif");
  public static final Icon back_pressed = load("back_pressed.gif");
  public static final Icon back_rollover = load("back_rollover.gif");
  public static final Icon bookMarkBigIcon = load("bookmark.gif");
  public static final Icon classIcon = load("class.gif");
  public static final Icon classNodeIcon = load("classnode.gif");
  public static final Icon classTreeIcon = load("classtree.gif");
  public static final Icon directoryIcon = load("directory.gif");
  public static final Icon dnArrow = load("dnarrow.gif");
  public static final Icon emptyIcon = load("empty.gif");
  public static final Icon exceptionIcon = load("exception.gif");
  public static final Icon fileIcon = load("file.gif");
  public static final Icon findIcon = load("find.gif");
  public static final Icon gcIcon = load("gc.gif");
  public static final Icon helpLogoIcon = load("helplogo.gif");
  public static final Icon interfaceIcon = load("interface.gif");
  public static final Icon leafIcon = load("leaf.gif");
  public static final Icon next = load("next.gif");
  public static final Icon next_disabled = load("next_disabled.gif");
  public static final Icon next_pressed = load("next_pressed.gif");
  public static final Icon next_rollover = load("next_rollover.gif");
  public static final Icon noIcon = load("no.gif");
  public static final Icon nodeIcon = load("node.gif");
  public static final Icon openIcon = load("open.gif");
  public static final Icon optionsIcon = load("options.gif");
  public static final Icon printBigIcon = load("print.gif");
  public static final Icon refresh = load("refresh.gif");
  public static final Icon refresh_disabled = load("refresh_disabled.gif");
  public static final Icon refresh_pressed = load("refresh_pressed.gif");
  public static final Icon refresh_rollover = load("refresh_rollover.gif");
  public static final Icon rootIcon = load("root.gif");
  public static final Icon searchIcon = load("search.gif");
  public static final Icon settingsIcon = load("settings.gif");
  public static final Icon setupIcon = load("setup.gif");
  public static final Icon stop = load("stop.gif");
  public static final Icon stop_disabled = load("stop_disabled.gif");
  public static final Icon stop_pressed = load("stop_pressed.gif");
  public static final Icon stop_rollover = load("stop_rollover.gif");
  public static final Icon welcomeIcon = load("welcome.gif");
  public static final Icon yesIcon = load("yes.gif");
  /**
   * The field name differs from its file, which is named logo.gif.
   */
  public static final Icon zalnorenLogoIcon = load("logo.gif");

  /** Returns the icon of a GIF file of this package, empty if the file is missing. */
  private static Icon load(String file) {
    // A name without a leading slash is resolved relative to this class's package, so the GIF
    // files must be packaged in the same directory as ImageHolder; a missing file makes
    // getResource return null.
    return new ImageIcon(ImageHolder.class.getResource(file));
  }
}
