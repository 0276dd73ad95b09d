package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.ui.ComponentUI;

/**
 * Delegate for PImageButton. ButtonUIImpl already paints the background image and, while the
 * button is pressed, the pressed background image, so this delegate adds nothing to it.
 */
public class ImageButtonUIImpl extends ButtonUIImpl {
  private static ImageButtonUIImpl imageButtonUI = new ImageButtonUIImpl();

  public static ComponentUI createUI(PComponent c) {
    return imageButtonUI;
  }
}
