/*
 * Renders cells of a table backed by an InterpreterTableModel. Column 0 gets a new check box
 * ticked from the model's selections vector, and other columns get a label with the model's cell
 * text.
 */
package com.zalnoren.gui.options;

import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.table.TableCellRendererImpl;

import java.awt.Component;

public class CheckBoxRenderer extends TableCellRendererImpl 
{
  public Component getTableCellRendererComponent(PTable table, Object value,
                                       boolean isSelected, boolean hasFocus,
                                               int row, int column)
  {
   if (column == 0)
   {
    PCheckBox cb = new PCheckBox();
    if (row == -1) return cb; // isSelected and hasFocus are not defined
    // The row indexes the model's selections vector, whose elements must be Boolean.
    boolean b = ((Boolean)((InterpreterTableModel)table.getModel())
     .getSelectionsVector().elementAt(row)).booleanValue();
    cb.setSelected(b);
    return cb;
   }
   else
   {
    // For non-check-box columns a header-row request (-1) gets no component.
    if (row == -1) return null;
    PLabel label = new PLabel
     ((String)((InterpreterTableModel)table.getModel()).getCellValue(row,column));
    return label;
   } //if
  } //getTableCellRendererComponent()

} //class CheckBoxRenderer
