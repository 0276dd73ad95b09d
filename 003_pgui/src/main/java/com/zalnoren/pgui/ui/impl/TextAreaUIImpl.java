package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.ui.ComponentUI;

/**
 * Delegate for PTextArea, a multi-line editor. It paints and installs like EditorUIImpl.
 */
public class TextAreaUIImpl extends EditorUIImpl {
  private static TextAreaUIImpl ui = new TextAreaUIImpl();

  /**
   * One instance serves every component, as with EditorUIImpl.
   */
  public static ComponentUI createUI(PComponent c) {
    return ui;
  }
}
