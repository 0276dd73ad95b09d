/*
 * Panel holding a debugger source-path text field and a "Has Main Class" check box. Its getters
 * and setters read and write those two controls directly.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CDebuggerOptionsPanel extends PPanel {
    
    public CDebuggerOptionsPanel ()
    {
        super();
        // Field initializers, including the borders used in `visualInit`, run after `super()` and
        // before this call, so those borders are already built.
        visualInit();
    }
    
    protected void visualInit()
    {
        setLayout(new BorderLayout());
        setBorder(emptyBorder);
        mainPanel = new PPanel(new GridBagLayout());
        sourcePathTextField = new PTextField();
        // Preferred, maximum and minimum sizes are all 300 by 19 pixels, so the field keeps that
        // size.
        sourcePathTextField.setPreferredSize(new Dimension(300, 19));
        sourcePathTextField.setMaximumSize(new Dimension(300, 19));
        sourcePathTextField.setMinimumSize(new Dimension(300, 19));
        sourcePathPanel = new PPanel(new BorderLayout());
        sourcePathPanel.setBorder(sourceBorder);
        // Placing the field at NORTH keeps it at its preferred height inside the titled border.
        sourcePathPanel.add(sourcePathTextField, BorderLayout.NORTH);
        mainClassCheckBox = new PCheckBox();
        mainClassCheckBox.setText(GuiResourceManager.getResourceString("MainClassCheckBox", "Has Main Class"));
        // Row 0 takes all the horizontal weight and stretches to the panel width. The check box on
        // row 1 keeps its natural size and sits left-aligned with a 2-pixel indent.
        mainPanel.add(sourcePathPanel,
        new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        mainPanel.add(mainClassCheckBox,
        new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 0), 0, 0));
        // Placing the grid at NORTH leaves extra vertical space below the controls rather than
        // spreading them apart.
        add(mainPanel,BorderLayout.NORTH);
    }
    
    public String getSourcePath ()
    {
        return sourcePathTextField.getText();
    }
    
    public void setSourcePath (String path)
    {
        sourcePathTextField.setText(path);
    }

    public boolean isMainClass()
    {
        return mainClassCheckBox.isSelected();
    }
    
    public void setMainClassSelected (boolean s)
    {
        mainClassCheckBox.setSelected(s);
    }
    
    private PTextField sourcePathTextField;
    private PPanel sourcePathPanel;
    private PCheckBox mainClassCheckBox;
    private PPanel mainPanel;
    Border emptyBorder = new EmptyBorder(5,5,5,5);
    Border etchedBorder = new EtchedBorder();
    /**
     * The title text comes from the resource manager under `SOURCE_PATH`, with "Source Path" given
     * as the default.
     */
    Border sourceBorder = new TitledBorder(etchedBorder, GuiResourceManager.getResourceString("SOURCE_PATH", "Source Path"));
    
}
