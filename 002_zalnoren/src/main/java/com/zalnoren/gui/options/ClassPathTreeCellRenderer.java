/*
 * Paints classpath tree cells through CheckBoxRenderer, then colors an unselected row with a
 * darkened selection background when its top-level entry is flagged as a project dependency in the
 * panel's properties. setClasspathPanel must be called before the first cell is painted, since
 * cpPanel starts null.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.cptree.CheckBoxRenderer;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Component;

public class ClassPathTreeCellRenderer extends CheckBoxRenderer {
  
  private ClassPathPanelLogical cpPanel = null;

  public void setClasspathPanel(ClassPathPanelLogical cpPanel) {
    this.cpPanel = cpPanel;
  }

  public java.awt.Component getTreeCellRendererComponent(final PTree tree,
                                                         Object value,
                                                         final boolean isSelected,
                                                         final boolean isExpanded,
                                                         final boolean isLeaf,
                                                         final int row,
                                                         final boolean cellHasFocus) {
    
    Component node = super.getTreeCellRendererComponent(tree, value, isSelected,
                          isExpanded, isLeaf, row, cellHasFocus);
    if (!isSelected) {
      // Each call rebuilds the panel's path and selection arrays from the tree before returning
      // them.
      String[] paths = cpPanel.getClasspathProperties().getClasspaths();
      boolean[] deps = cpPanel.getClasspathProperties().getProjectDependencies();
      // find the top-level classpath node this row belongs to
      TreeNode newNode = tree.getNodeForRow(row);
      // Climbs parents until reaching the root's direct child, so files nested under an entry take
      // that entry's color.
      while (newNode.getParent() !=tree.getRoot()){
        newNode = newNode.getParent();  
      }
      
      String nodePath = newNode.getNodeData().toString();
      
      // Any Throwable, such as an index past the end of deps when it is shorter than paths, is
      // printed so painting continues.
      try {
        for (int i=0;i < paths.length; i++) {
          // The first equal path decides, and the loop stops there whether or not it is flagged.
          if (nodePath.equals(paths[i])) {
            if (deps[i]) {
              node.setForeground(UIManager.getColor("Defaults.selectionBackgroundColor").darker());
            }            
            break;
          }
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return node;
  }
}
