package com.zalnoren.gui.wizard;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

import java.net.URL;
import java.util.Hashtable;

/**
 * Provides only load image function
 */
public class ImageLoader {
  Hashtable images = new Hashtable();

  /**
   * When the icon is searched it is looked first in the internal hashtable, if not 
   * present it is searched in the jar or class file. If present it is added to the hashtable.
   * Directory of the images is images/ directly under this one where corrent class is 
   * situated.
   * @param name The name of the icon without extension - it is now gif.
   */
  public Icon getIcon(String name){
    // The cache key is the relative path, e.g. name "open" gives "images/open.gif".
    Icon icon = (Icon)images.get("images/"+name+".gif");
    if (icon == null){
      // getClass() resolves against the runtime class, so a subclass looks in its own package's
      // images directory.
      URL url = this.getClass().getResource("images/"+name+".gif");
      // A missing image is not cached, so every later call searches again and returns null.
      if (url == null){
	return null;
      }
      icon = new ImageIcon(url);
      if (icon != null){
	images.put("images/"+name+".gif",icon);
      }
    }
    return icon;
  }
  
}
