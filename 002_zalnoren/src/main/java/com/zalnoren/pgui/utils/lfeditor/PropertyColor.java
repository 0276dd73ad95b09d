/*
 * Edits a color as red, green and blue values, held in three number fields limited to 0..255,
 * beside a square swatch that shows the color. Any adjustment of a field repaints the swatch from
 * the current values. The button below opens the shared PColorChooser, seeded with the current
 * color, and writes a non-null result back through setValue. Components are built lazily on first
 * use. setLFEditor must be called before the button is pressed, because actionPerformed asks that
 * panel for the owner window.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.colorchooser.PColorChooser;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A panel for configuring color values in
 * the LFEditor. 
 */
class PropertyColor 
    extends PPanel
    implements AdjustmentListener, ActionListener
{
    
    /**
     * The three fields hold red, green and blue in that order, matching the labels beside them and
     * the array indexes 0, 1 and 2.
     */
    PScrollNumberField numberField1;
    PScrollNumberField numberField2;
    PScrollNumberField numberField3;
    PLabel label1, label2, label3;
    LineBorder lineBorder;
    PPanel colorPanel;
    PButton other;
    PColorChooser colorChooser;
    String title;
    /**
     * Used only in actionPerformed, to find the window that owns the color chooser.
     */
    LFEditorPanel lfeditor;
    
    private boolean initialized = false;
    
    
    public PropertyColor() {
        title = PGUIResourceManager.getString("LFEditor.PropertyColor_propertyTitle");
    }
    

    public void setLFEditor(LFEditorPanel lfeditor) {
        this.lfeditor = lfeditor;
    }
    

    private void init() {
        // Each field is created with a width argument of 3.
        numberField1 = new PScrollNumberField(3);
        numberField2 = new PScrollNumberField(3);
        numberField3 = new PScrollNumberField(3);
        
        numberField1.setMinimum(0);
        numberField1.setMaximum(255);
        numberField2.setMinimum(0);
        numberField2.setMaximum(255);
        numberField3.setMinimum(0);
        numberField3.setMaximum(255);
        
        numberField1.setLoop(true);
        numberField2.setLoop(true);
        numberField3.setLoop(true);
        
        label1 = new PLabel(PGUIResourceManager.
            getString("LFEditor.PropertyColor_redLabel"));
        label2 = new PLabel(PGUIResourceManager.
            getString("LFEditor.PropertyColor_greenLabel"));
        label3 = new PLabel(PGUIResourceManager.
            getString("LFEditor.PropertyColor_blueLabel"));
        
        other = new PButton(PGUIResourceManager.
            getString("LFEditor.PropertyColor_otherButton"));
        
        lineBorder = new LineBorder(Color.black);
        colorPanel = new PPanel();
        
        setLayout(new GridBagLayout());
        colorPanel.setBorder(lineBorder);
        // The swatch has a fixed preferred size of 30 by 30 and a black border so the color is
        // visible against the panel.
        colorPanel.setPreferredSize(new Dimension(30, 30));
        
        add(label1, new GridBagConstraints2(0, 0, 
                      1, 1, 0.5, 0.5, 
                      GridBagConstraints.SOUTHEAST, 
                      GridBagConstraints.NONE, 
                      new Insets(5, 5, 0, 0), 0, 0));
        add(label2, new GridBagConstraints2(0, 1, 
                      1, 1, 0.5, 0.5, 
                      GridBagConstraints.EAST, 
                      GridBagConstraints.NONE, 
                      new Insets(5, 5, 0, 0), 0, 0));
        add(label3, new GridBagConstraints2(0, 2, 
                      1, 1, 0.5, 0.5, 
                      GridBagConstraints.NORTHEAST, 
                      GridBagConstraints.NONE, 
                      new Insets(5, 5, 5, 0), 0, 0));
        add(numberField1, new GridBagConstraints2(1, 0, 
                            1, 1, 0.5, 0.5, 
                            GridBagConstraints.SOUTHWEST, 
                            GridBagConstraints.HORIZONTAL, 
                            new Insets(5, 0, 0, 0), 0, 0));
        add(numberField2, new GridBagConstraints2(1, 1, 
                            1, 1, 0.5, 0.5, 
                            GridBagConstraints.WEST, 
                            GridBagConstraints.HORIZONTAL, 
                            new Insets(5, 0, 0, 0), 0, 0));
        add(numberField3, new GridBagConstraints2(1, 2, 
                            1, 1, 0.5, 0.5, 
                            GridBagConstraints.NORTHWEST, 
                            GridBagConstraints.HORIZONTAL, 
                            new Insets(5, 0, 5, 0), 0, 0));
        // The swatch spans all three field rows in column 2, and the button below spans all three
        // columns in row 3.
        add(colorPanel, new GridBagConstraints2(2, 0, 
                          1, 3, 0.5, 0.5, 
                          GridBagConstraints.WEST, 
                          GridBagConstraints.NONE, 
                          new Insets(0, 10, 0, 0), 0, 0));
        add(other, new GridBagConstraints2(0, 3, 
                     3, 1, 0.5, 0.5, 
                     GridBagConstraints.CENTER, 
                     GridBagConstraints.NONE, 
                     new Insets(10, 5, 10, 5), 0, 0));
        
        // Listeners are added only after layout, so adjustments can arrive only once every field
        // and the swatch exist.
        numberField1.addAdjustmentListener(this);
        numberField2.addAdjustmentListener(this);
        numberField3.addAdjustmentListener(this);
        
        other.addActionListener(this);
        
        initialized = true;
    }
    

    public String getTitle() {
        return title;
    }
    

    /**
     * Builds the panel if needed and then gives the button the size shared with the dialog's
     * buttons; the flag is also set again inside init.
     */
    public void setButtonsPreferredSize(Dimension dim) {
        if(!initialized) {
            initialized = true;
            init();
        }
        other.setPreferredSize(dim);   
    }     
    

    /**
     * Expects at least three entries, in the order red, green, blue, each in 0..255, since
     * java.awt.Color rejects values outside that range. For example, {255, 128, 0} puts 255, 128
     * and 0 into the fields and paints the swatch that color.
     */
    public void setValue(int[] value) {
        if(!initialized) {
            init();
        }
        numberField1.setValue(value[0]);
        numberField2.setValue(value[1]);
        numberField3.setValue(value[2]);
        
        colorPanel.setBackground(new Color(value[0], value[1], value[2]));
    }
    

    /**
     * Returns a new three-element array read from the fields each time, so callers may change it
     * freely.
     */
    public int[] getValue() {
        if(!initialized) {
            init();
        }
        int[] value = new int[3];
        
        value[0] = numberField1.getValue();
        value[1] = numberField2.getValue();
        value[2] = numberField3.getValue();
        
        return value;
    }

    
    /**
     * Reads all three fields through getValue and repaints the swatch from them, whichever field
     * changed.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int value[] = new int[3];
        value = getValue();
        colorPanel.setBackground(new Color(value[0], value[1], value[2]));
    }
    
    
    public void actionPerformed(ActionEvent e) {
        Frame frame;
        // The chooser is owned by the editor's top-level container when it is a Frame; otherwise
        // the shared owner frame is used.
        Container parent = lfeditor.getTopParent();
        
        if(parent instanceof Frame) {
            frame = (Frame)parent;
        } else {
            frame = PGUIUtilities.getSharedOwnerFrame();
        }
        
        colorChooser = PColorChooser.getInstance(frame);
        
        int[] clr = getValue();
        Color c = new Color(clr[0], clr[1], clr[2]);
        // A null result leaves the fields and the swatch unchanged.
        c = colorChooser.showColorChooserDialog(c);
        
        if(c != null) {
            clr[0] = c.getRed();
            clr[1] = c.getGreen();
            clr[2] = c.getBlue();
            // setValue updates the three fields and the swatch together.
            setValue(clr);
        }
    }
}
