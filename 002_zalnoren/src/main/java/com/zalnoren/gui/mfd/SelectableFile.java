package com.zalnoren.gui.mfd;

/**
 * One entry of the modified files list: a file name and whether it is ticked.
 */
public class SelectableFile {

  private String name;
  private boolean selected;

  public SelectableFile(String name, boolean selected) {
    this.name = name;
    this.selected = selected;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
