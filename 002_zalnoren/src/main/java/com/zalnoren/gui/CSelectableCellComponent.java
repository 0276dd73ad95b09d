/*
 * Shows a checkbox on the left and a label filling the rest of a transparent panel. Text, icon,
 * colour, font and enabled settings go to the label, and the selected state goes to the checkbox.
 */
package com.zalnoren.gui;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class CSelectableCellComponent extends PPanel {

    private PCheckBox selection;
    private PLabel label = new PLabel();
    
    public CSelectableCellComponent()
    {   
        setLayout(new BorderLayout());
        // The override re-applies opacity, the 18x18 size and the alignment each time the look and
        // feel resets the checkbox.
        selection = new PCheckBox(){
            public void updateUI() {
                super.updateUI();
                setOpaque(true);
                setSize(new Dimension(18, 18));
                setPreferredSize(new Dimension(18, 18));
                setAlignmentY(0.5f);
                setAlignmentX(0.0f);
            }
        };

        setOpaque(false);
        
        setAlignmentX(0.0f);
        
        selection.setAlignmentY(0.5f);
        selection.setAlignmentX(0.0f);
        
        selection.setPreferredSize(new Dimension(18, 18));

        add(selection, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    /**
     * Keeps the panel transparent and left-aligned after a look-and-feel update.
     */
    public void updateUI() {
        super.updateUI();
        setOpaque(false);
        setAlignmentX(0.0f);
    }

    public void setIcon(Icon icon)
    {
        label.setIcon(icon);
    }
    
    public void setText(String text)
    {
        label.setText(text);
    }
    
    public void setTextOpaque(boolean isOpaque)
    {
        label.setOpaque(isOpaque);
    }
    
    public void setTextForeground(Color color)
    {
        label.setForeground(color);
    }
    
    public void setTextBackground(Color color)
    {
        label.setBackground(color);
    }
    
    public void setSelected(boolean b)
    {
        selection.setSelected(b);
    }
    
    public boolean isSelected()
    {
        return selection.isSelected();
    }


    /**
     * The null check covers a call made during superclass construction, before the label field is
     * initialized.
     */
    public void setForeground(Color fgColor) {
        if(label!=null) {
            label.setForeground(fgColor);
        }
    }

	/**
	 * Only the label is disabled; the checkbox keeps its own state.
	 */
	public void setEnabled(boolean isEnabled) {
		label.setEnabled(isEnabled);			
	}
	
	/**
	 * Uses the checkbox's current size, which its updateUI sets to 18 wide, rather than its
	 * preferred size.
	 */
	public int getCheckWidth() {
		return selection.getSize().width;
	}

    public void setFont(Font font) {
        if(font != null && label != null) {
        label.setFont(font);
        }
    }

}
