/*
 * Shows a single shared About dialog that lists licence text, a product name with sub-name line,
 * and an optional icon, and has one Close button. The first getInstance call creates the dialog
 * with its parent frame, and later calls return that same object. The panel and button are built
 * lazily on the first showDialog call, so the product setters may be called before or after it.
 * Close only hides the dialog, so it can be shown again.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.about.AboutLabel;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

public class CAboutDialog extends CButtonsDialog implements ActionListener {

    Frame parent ; 
    AboutLabel aLabel ; 
    PButton aCloseButton;
    PLabel licenceInfo = new PLabel();
    PLabel productInfo = new PLabel();    

    String productName ;
    String productVersion ; 
    public static final String CLOSE_CMD = "close_cmd" ;
    
    /**
     * Shared lazily created dialog; never reset, so it lives for the rest of the program.
     */
    private static CAboutDialog instance = null ;
    
    private boolean isInit = false ;

    protected CAboutDialog(Frame parentFrame) {
        super(parentFrame,GuiResourceManager.getResourceString("AboutDialogTitle","About"), true);
        setResizable(false);
        parent = parentFrame ;
        aLabel = new AboutLabel(this) ;
    }
    
    
    /**
     * The frame is used only on the first call; later calls ignore it and return the dialog bound
     * to the first parent. Not synchronized, unlike the add-directory dialog's getInstance.
     */
    public static CAboutDialog getInstance(Frame frame) {
        if (instance == null) 
            instance = new CAboutDialog(frame); 
    	return instance ;
    }
    
    /**
     * Guarded by isInit so the panels, border and Close button are added only once; a second build
     * would add a second button and listener.
     */
    private void initIfNeeded() {
        if (isInit)
            return;
        isInit = true ;
        aLabel.updateUI() ;
        aLabel.setHorizontalAlignment(SwingConstants.CENTER) ;
        aLabel.setBorder(new EtchedBorder()) ;
    
        licenceInfo.setText("Copyright (c) Example Vendor Ltd, 1999 - 2003\n All rights reserved. Example Vendor and mBedded Builder\nare trademarks of Example Vendor Ltd");
        
        PPanel basePanel = new PPanel() ;
        PPanel infoPanel = new PPanel() ;
        
        infoPanel.setPreferredSize(new Dimension(200,90)) ;
        infoPanel.setLayout(new BorderLayout()) ;
        basePanel.setLayout(new BorderLayout()) ; 
        basePanel.add(aLabel) ;
        licenceInfo.setJustification(0) ;
        licenceInfo.setHorizontalAlignment(SwingConstants.CENTER) ;
        infoPanel.add(licenceInfo,BorderLayout.CENTER) ;
        productInfo.setHorizontalAlignment(SwingConstants.CENTER) ;
        infoPanel.add(productInfo,BorderLayout.SOUTH) ;        
        basePanel.add(infoPanel,BorderLayout.SOUTH) ;
		// The Close button is created and registered after the base panel is in place, and is made
		// the root pane default so Enter also closes the dialog.
		setBasePanel(basePanel) ;
		aCloseButton = createCloseButton() ; 
		aCloseButton.setText(GuiResourceManager.getResourceString("AboutCloseButton", "Close")) ;
		aCloseButton.setActionCommand(CLOSE_CMD) ;
		addButton(aCloseButton) ;
		aCloseButton.addActionListener(this) ;
		getRootPane().setDefaultButton(aCloseButton) ;		
    }
    
	public void showDialog() {	
	    initIfNeeded();
        // The fixed 350 by 350 size is applied on every show, replacing any size pack() chose in
        // setProductIcon.
        setSize(350,350) ;
        // With a null parent, as in main, Swing centres the dialog on the screen.
        setLocationRelativeTo(parent) ;
        setVisible(true) ; 	    
	}

    
    /**
     * Only CLOSE_CMD is handled; the dialog is hidden, not disposed, so the singleton can be
     * reshown.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand() ;
        if (cmd.equals(CLOSE_CMD)) 
            setVisible(false) ;
    }
    
    /**
     * The label always joins both fields with a space, so an unset sub-name appears as the text
     * null until setProductSubName is called, and the reverse.
     */
    public void setProductName(String name) {
        productName = name ; 
        productInfo.setText(productName +" "+productVersion) ;
    }
    
    public void setProductSubName(String subName) {
        productVersion = subName ; 
        productInfo.setText(productName +" "+productVersion) ;
    }
    
    /**
     * pack() resizes to the new icon's preferred size, but the next showDialog sets 350 by 350
     * again.
     */
    public void setProductIcon(Icon ic) {
        aLabel.setIcon(ic) ;
        pack() ;
    }
   
    /**
     * Builds a dialog with no parent directly, bypassing the singleton, and shows it.
     */
    public static void main(String[] args) {
        CAboutDialog ab = new CAboutDialog(null) ;
        ab.showDialog() ;
    }

}
