package com.zalnoren.gui.helpmenu;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

import java.awt.Image;

/**
 * The icons of the Help menu and the image of the help splash screen, loaded from the GIF files
 * of this package. A missing file gives an empty icon and a null image.
 */
public class ImageHolder {

  public static final Icon aContextHelpIcon = load("contexthelp.gif");
  public static final Icon aGuideIcon = load("guide.gif");
  public static final Icon anAboutIcon = load("about.gif");
  public static final Icon anApiIcon = load("api.gif");

  /**
   * Returns the image shown by the splash screen of the help environment.
   *
   * @return the image, or null if its file is missing
   */
  public static Image getHelpSplashImage() {
    return ((ImageIcon) load("helpsplash.gif")).getImage();
  }

  private static Icon load(String file) {
    return new ImageIcon(ImageHolder.class.getResource(file));
  }
}
