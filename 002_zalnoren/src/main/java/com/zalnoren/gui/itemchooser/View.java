/*
 * Contract for one way of showing chooser items. A view supplies its name, its component and a
 * toggle button, takes an owner, receives items to add and remove, exposes an index-based
 * selection, and accepts ViewSelectionListeners. DetailsView and LargeIconsView both implement it.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.CItemChooserPanel;
import com.zalnoren.pgui.PToggleButton;

import java.awt.Component;

public interface View {
    
    public String getName();
    
    public Component getPanel();
    public PToggleButton getViewButton();
    
    public void setOwner(CItemChooserPanel owner);
    
    public int getSelectedIndex();
    public void setSelectedIndex(int ind);

    public void addItems(ItemComponent[] items);
    public void removeItems(ItemComponent[] items);
    
    public void addSelectionListener(ViewSelectionListener l);
    public void removeSelectionListener(ViewSelectionListener l);
    
}
