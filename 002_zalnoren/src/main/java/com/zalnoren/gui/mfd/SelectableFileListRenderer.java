/*
 * Renders one SelectableFile per list row by reconfiguring and returning this same component for
 * every cell. The file's name becomes the label text and the file's own selected flag drives the
 * selectable state, while the list's row selection only changes text colors and keyboard focus
 * picks the border.
 */
package com.zalnoren.gui.mfd;

import com.zalnoren.gui.CSelectableCellComponent;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.list.ListCellRenderer;

import java.awt.Component;

public class SelectableFileListRenderer extends CSelectableCellComponent
    implements ListCellRenderer {

  protected Border noFocusBorder;
  protected Border focusBorder;
  
  public void updateUI() {
    super.updateUI();
    noFocusBorder = UIManager.getBorder("List.cellBorder");
    focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
    
  }
  
  public Component getListCellRendererComponent(PList list, Object value,
      int index, boolean isSelected, boolean hasFocus) {
    SelectableFile file = (SelectableFile)value;
    
    setText(file.getName());
    setSelected(file.isSelected());
    
    // PENDING: Need to add scrolling ability for
    // long file  names
    
    if (isSelected) {
      setTextOpaque(true);
      setTextForeground(list.getSelectionForeground());
      setTextBackground(list.getSelectionBackground());
    }
    else {
      setTextOpaque(false);
      setTextForeground(list.getForeground());
      setTextBackground(list.getBackground());
    }

    // Both borders are read from UIManager in updateUI, so a look-and-feel change swaps them.
    setBorder((hasFocus) ? focusBorder : noFocusBorder);
    
    return this;
  }
  
}
