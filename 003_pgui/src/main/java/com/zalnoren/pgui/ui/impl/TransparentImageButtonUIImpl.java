package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.ui.ComponentUI;

/**
 * An image button delegate that never fills the button's content area, so only the images, the
 * icon and the text are painted over the parent. The look-and-feel editor offers it, like every
 * delegate PGUILF names, as the implementation of a UI key such as "ImageButtonUI".
 */
public class TransparentImageButtonUIImpl extends ImageButtonUIImpl {
  private static TransparentImageButtonUIImpl transparentUI = new TransparentImageButtonUIImpl();

  public static ComponentUI createUI(PComponent c) {
    return transparentUI;
  }

  protected void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    b.setOpaque(false);
  }
}
