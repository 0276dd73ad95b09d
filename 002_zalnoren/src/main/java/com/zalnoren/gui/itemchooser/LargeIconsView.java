/*
 * Presents a LargeViewMainPanel as a View. The panel is wrapped in a scroll pane and given that
 * pane's viewport, which it needs for its row width and for scrolling. Items, selection, owner and
 * listener calls are all forwarded to the panel. getPanel returns the scroll pane, so callers add
 * the scrolling wrapper, not the grid itself.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.CItemChooserPanel;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PToggleButton;

import java.awt.Component;

public class LargeIconsView implements View {
    
    private static final String name = "Large Icons"; //NLS

    private LargeViewMainPanel mainPanel;
    /**
     * Created at field initialization, so it exists before the constructor sets its tooltip.
     */
    private PToggleButton viewButton = new PToggleButton(ImageHolder.largeViewIcon);
    private PScrollPane pane;
    
    public LargeIconsView() {
        
        viewButton.setToolTipText(
                GuiResourceManager.getResourceString("LargeIconsViewToolTip", //NLS
                		             "Large Icons View")); //NLS
        
        mainPanel  = new LargeViewMainPanel();
        
        pane = new PScrollPane(mainPanel, 1, 0);
        // Must follow creation of the scroll pane. The panel reads this viewport's width to
        // compute icons per row and moves its view position when the selection changes.
        mainPanel.setParent(pane.getViewport());
    }
    
    public String getName() {
        return name;
    }

    public Component getPanel() {
        return pane;
    }

    public PToggleButton getViewButton() {
        return viewButton;
    }
    
    /**
     * Forwards to the panel, which reports -1 when it holds no icons.
     */
    public int getSelectedIndex() {
        return mainPanel.getSelectedIndex();
    }
    
    public void setSelectedIndex(int ind) {
        mainPanel.setSelectedIndex(ind);
    }
    
    public void addItems(ItemComponent[] items) {
        mainPanel.addItems(items);
    }
    
    public void removeItems(ItemComponent[] items) {
        mainPanel.removeItems(items);
    }

    public void setOwner(CItemChooserPanel owner) {
        mainPanel.setOwner(owner);
    }

    public void addSelectionListener(ViewSelectionListener l) {
        mainPanel.addSelectionListener(l);
    }

    public void removeSelectionListener(ViewSelectionListener l) {
        mainPanel.removeSelectionListener(l);
    }
    
    public void fireSelectionChanged(ViewSelectionEvent e) {
        
    }

}
