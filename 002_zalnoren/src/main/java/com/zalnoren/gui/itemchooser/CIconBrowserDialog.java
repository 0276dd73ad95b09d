/*
 * Builds a modal dialog for choosing an icon, with a path field at the top, a scrolling
 * ChooseIconPanel in the centre, and help, OK, Cancel and Browse buttons. Button clicks and the
 * Enter and Escape keys go to okAction, cancelAction and browseAction. These do nothing here and
 * are left for subclasses to fill in. The constructor is protected, so only subclasses or this
 * package can create the dialog.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.FileFilter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class CIconBrowserDialog extends CButtonsDialog implements ActionListener {
	protected ImageIcon selectedIcon = null;
	/**
	 * Shared by every dialog. Each filter's description comes from the resources and falls back to
	 * the bare extension.
	 */
	protected static FileFilter[] imageFileFilters = new FileFilter[2];
	static{
		imageFileFilters[0] = new FileFilter(GuiResourceManager.getResourceString("JPEGDescription", "jpg"), "jpg");
		imageFileFilters[1] = new FileFilter(GuiResourceManager.getResourceString("GIFDescription", "gif"), "gif");
	}

	protected Frame parentFrame;

	protected PButton okButton;
	protected PButton cancelButton;
	protected PButton browseButton;

	protected PScrollPane scrollPane;
	protected ChooseIconPanel chiPanel;
	protected PTextField pathField;

    private PPanel browsePanel;
    private PPanel basePanel;

	protected CIconBrowserDialog(Frame parent){
		super(parent, GuiResourceManager.getResourceString("ChooseIcon", "Choose Icon"), true);
		parentFrame = parent;

		okButton = createOKButton();
		cancelButton = createCancelButton();
		browseButton = new PButton(GuiResourceManager.getResourceString("Browse", "Browse"));
		browseButton.setIcon(ImageHolder.browseIcon);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		browseButton.addActionListener(this);

		scrollPane   = new PScrollPane(1, 0);
		// The scroll pane has to exist first, because the panel uses its viewport to count icons
		// per row and to scroll the selection into view.
		chiPanel     = new ChooseIconPanel(scrollPane.getViewport());
		
		scrollPane.setViewportView(chiPanel);
		pathField = new PTextField(15);
		browsePanel = new PPanel(new GridBagLayout());
		browsePanel.add(pathField, new GridBagConstraints2(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		addHelpButton();				
		addButton(okButton);
		addButton(cancelButton);
		addButton(browseButton);
	
		basePanel = new PPanel();
		basePanel.setLayout(new BorderLayout());
        
        basePanel.add(browsePanel, BorderLayout.NORTH);
		basePanel.add(scrollPane, BorderLayout.CENTER);

		setBasePanel(basePanel);
		
		getRootPane().setDefaultButton(okButton);
		setSize(480, 380);
	}
	
	
	protected void okAction(){
		
	}
	protected void cancelAction(){

		
	}
	protected void browseAction(){		
	}
	/**
	 * Enter and Escape call the same hooks as the OK and Cancel buttons, so a subclass only needs
	 * to override okAction and cancelAction.
	 */
	protected void performEnterAction(KeyEvent e) { 
		okAction();
	}
	protected void performEscapeAction(KeyEvent e) { 
		cancelAction(); 
	}
	
    /**
     * Removes the north panel that holds pathField; the icon scroll pane stays in the centre.
     */
    protected void removePathField(){
        basePanel.remove(browsePanel);
    }
        
	public void actionPerformed(ActionEvent e){
		Object src = e.getSource();
		if (src == okButton){
			okAction();
		}else if (src == cancelButton){
			cancelAction();
		}else if (src == browseButton){
			browseAction();
		}
		// After the hook for the source button runs, the event is still passed to the base dialog,
		// whichever button it came from.
		super.actionPerformed(e);
	}
}
