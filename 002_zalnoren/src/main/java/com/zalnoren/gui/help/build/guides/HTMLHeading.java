/*
 * Holds one heading taken from an HTML file: its anchor name, caption text, normalized nesting
 * level, numeric id, and whether the next heading nests beneath it.
 */
package com.zalnoren.gui.help.build.guides;

public class HTMLHeading {

  //Heading name
  public String name;

  //Heading caption
  public String caption;

  //Heading level
  public int level;

  //ID
  public int id;

  //Isparent
  boolean isParent;

  public HTMLHeading(String name, String caption, int level, int id, boolean isParent){
    this.name = name;
    this.caption = caption;
    this.level = level;
    this.id = id;
    this.isParent = isParent;
  }

}
