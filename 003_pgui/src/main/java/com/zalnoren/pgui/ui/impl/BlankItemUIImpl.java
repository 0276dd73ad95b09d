package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

/**
 * Delegate for PBlankItem, a plain container in a pop-up. The base delegate is all it needs: the
 * layout gives its sizes, and it paints nothing over the pop-up's background.
 */
public class BlankItemUIImpl extends ComponentUIImpl {
  private static BlankItemUIImpl blankItemUI = new BlankItemUIImpl();

  public static ComponentUI createUI(PComponent c) {
    return blankItemUI;
  }
}
