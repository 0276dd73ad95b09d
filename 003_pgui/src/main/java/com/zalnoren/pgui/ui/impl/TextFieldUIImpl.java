package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.ui.ComponentUI;

/**
 * Delegate for PTextField, a single-line editor. It paints and installs like EditorUIImpl.
 */
public class TextFieldUIImpl extends EditorUIImpl {
  private static TextFieldUIImpl ui = new TextFieldUIImpl();

  /**
   * One instance serves every component, as with EditorUIImpl.
   */
  public static ComponentUI createUI(PComponent c) {
    return ui;
  }
}
