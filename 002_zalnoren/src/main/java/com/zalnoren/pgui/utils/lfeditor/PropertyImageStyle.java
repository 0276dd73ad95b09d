/*
 * Edits a background image draw style with three radio buttons in one group, built lazily on the
 * first setValue or getValue. The style strings TILED, CENTERED and STRETCHED each select a
 * button, and getValue maps the selection back, except that centered comes back as an empty
 * string.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagLayout;
import java.awt.Insets;

class PropertyImageStyle extends PPanel {
  PRadioButton imageTiled;
  PRadioButton imageCentered;
  PRadioButton imageStretched;
  String title;
  private boolean initialized = false;

  public PropertyImageStyle() {
    title = PGUIResourceManager.getString("LFEditor.PropertyImageStyle_propertyTitle");
  }

  private void init() {
    imageTiled = new PRadioButton(PGUIResourceManager
        .getString("LFEditor.PropertyImageStyle_imageTiledRadioButton"));
    imageCentered = new PRadioButton(PGUIResourceManager
        .getString("LFEditor.PropertyImageStyle_imageCenteredRadioButton"));
    imageStretched = new PRadioButton(PGUIResourceManager
        .getString("LFEditor.PropertyImageStyle_imageStretchedRadioButton"));
    ButtonGroup bg = new ButtonGroup();
    bg.add(imageTiled);
    bg.add(imageCentered);
    bg.add(imageStretched);
    setLayout(new GridBagLayout());
    add(imageTiled, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.5, 16,
        0, new Insets(5, 5, 0, 5), 0, 0));
    add(imageCentered, new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.5, 17,
        0, new Insets(5, 5, 0, 5), 0, 0));
    add(imageStretched, new GridBagConstraints2(0, 2, 1, 1, 0.5, 0.5, 18,
        0, new Insets(5, 5, 5, 5), 0, 0));
    initialized = true;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Any other style, including an empty string, selects centered, so the empty string that
   * getValue gives for centered reads back as centered.
   */
  public void setValue(String style) {
    if (!initialized) {
      init();
    }
    if (style.equals("TILED")) {
      imageTiled.setSelected(true);
    } else if (style.equals("CENTERED")) {
      imageCentered.setSelected(true);
    } else if (style.equals("STRETCHED")) {
      imageStretched.setSelected(true);
    } else {
      imageCentered.setSelected(true);
    }
  }

  /**
   * Centered yields an empty string, and so does the state with no button selected, as right after
   * init.
   */
  public String getValue() {
    if (!initialized) {
      init();
    }
    if (imageTiled.isSelected()) {
      return "TILED";
    } else if (imageCentered.isSelected()) {
      return "";
    } else if (imageStretched.isSelected()) {
      return "STRETCHED";
    } else {
      return "";
    }
  }
}
