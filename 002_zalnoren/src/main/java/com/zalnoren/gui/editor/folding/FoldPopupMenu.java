package com.zalnoren.gui.editor.folding;

import com.zalnoren.gui.editor.ProTextEdit;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;

/**
 * Context menu of the folding area: collapse or expand all fold points. The items send the
 * commands "FOLD_COLLAPSE_ALL" and "FOLD_EXPAND_ALL" to the editor.
 */
public class FoldPopupMenu extends PPopupMenu {
  private PMenuItem collapseAll;
  private PMenuItem expandAll;

  public FoldPopupMenu(ProTextEdit edit) {
    collapseAll = new PMenuItem(GuiResourceManager.getResourceString("FoldCollapseAllMI", "Collapse All"));
    collapseAll.setActionCommand("FOLD_COLLAPSE_ALL");
    collapseAll.addActionListener(edit);
    add(collapseAll);
    expandAll = new PMenuItem(GuiResourceManager.getResourceString("FoldExpandAllMI", "Expand All"));
    expandAll.setActionCommand("FOLD_EXPAND_ALL");
    expandAll.addActionListener(edit);
    add(expandAll);
  }

  public void setItemsEnabled(boolean collapse, boolean expand) {
    collapseAll.setEnabled(collapse);
    expandAll.setEnabled(expand);
  }
}
