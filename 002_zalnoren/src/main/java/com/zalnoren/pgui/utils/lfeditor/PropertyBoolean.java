/*
 * Edits a boolean property with a true and a false radio button placed in one button group, one
 * above the other. The buttons are built on the first getValue or setValue; the title is read from
 * resources when the panel is constructed.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A panel for configuring boolean values in
 * the LFEditor
 */
public class PropertyBoolean 
    extends PPanel
{
    
    PRadioButton buttontrue, buttonfalse;
    ButtonGroup buttonGroup;
    String title; 
    
    /**
     * Set by init; getValue and setValue check it so the buttons exist before they are touched.
     */
    private boolean initialized = false;
    
    
    public PropertyBoolean() {
        title = PGUIResourceManager.getString("LFEditor.PropertyBoolean_propertyTitle");
    }
    

    private void init() {
        buttontrue = new PRadioButton(PGUIResourceManager.
            getString("LFEditor.PropertyBoolean_trueRadioButton"));
        buttonfalse = new PRadioButton(PGUIResourceManager.
            getString("LFEditor.PropertyBoolean_falseRadioButton"));
        buttonGroup = new ButtonGroup();
        buttonGroup.add(buttontrue);
        buttonGroup.add(buttonfalse);
        
        setLayout(new GridBagLayout());
        // The true button sits in row 0 and the false button in row 1, each with a 5-pixel inset
        // on every side except the right.
        add(buttontrue, new GridBagConstraints2(0, 0, 
                          1, 1, 0, 0, 
                          GridBagConstraints.SOUTHWEST, 
                          GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 0), 0, 0));
        add(buttonfalse, new GridBagConstraints2(0, 1, 
                           1, 1, 0, 0, 
                           GridBagConstraints.NORTHWEST, 
                           GridBagConstraints.NONE, 
                           new Insets(5, 5, 5, 0), 0, 0));
        
        initialized = true;
    }
    

    public String getTitle() {
        return title;
    }
    

    /**
     * Returns true only when the true button is selected, so it returns false if neither button
     * has been selected yet.
     */
    public boolean getValue() {
        
        if(!initialized) {
            init();
        }
        
        if(buttontrue.isSelected()) {
            return true;
        } else {
            return false;
        }
    }
    

    /**
     * Selects the button matching the value; the group is expected to clear the other one.
     */
    public void setValue(boolean value) {
        
        if(!initialized) {
            init();
        }
        
        if(value == true) {
            buttontrue.setSelected(true);
        } else {
            buttonfalse.setSelected(true);
        }    
    }     
}
