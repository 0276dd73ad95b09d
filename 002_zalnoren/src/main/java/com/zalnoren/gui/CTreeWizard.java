/*
 * Shows wizard panels as a tree on the left and the selected panel's component on the right,
 * switched through a CardLayout. addWizardPanel puts each panel (its parent first) into the tree
 * model, the nodesInTree list and the card panel. Selecting a tree node notifies the old and new
 * panels and flips the card. showWizard hands every panel a shared object, selects lastVisible's
 * node and shows the dialog, then returns finishFlag. Finish and Cancel/Escape run the matching
 * hook on each panel in insertion order and set that flag. A panel without a component shows the
 * label card instead.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.gui.treewizard.WarningException;
import com.zalnoren.gui.treewizard.WizardPanel;
import com.zalnoren.gui.treewizard.WizardPanelNode;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class CTreeWizard extends CTreeCardDialog implements ActionListener, TreeSelectionListener
{
    private static final EtchedBorder etchedBorder = new EtchedBorder();
    /**
     * Every WizardPanelNode added, in insertion order; getNode searches it by panel identity, and
     * finish and cancel walk it in this order.
     */
    protected Vector nodesInTree = new Vector();
    /**
     * Panel whose component was last shown; the first component-bearing panel added sets it,
     * removing its node clears it, and showWizard selects its node.
     */
    protected WizardPanel lastVisible;
    protected CardLayout cardLayout;
    /**
     * Becomes true only after every panel's finishPressed returned without a WarningException.
     */
    protected boolean finishFlag = false;
    
    private PPanel labelPanel = new PPanel(new BorderLayout());
    
    /**
     * Word-wrapped label placed on the card that is shown for panels without a component.
     */
    protected PLabel inLabel = new PLabel("");
    
    protected boolean infoFilled = false;
    
//------------------------------------------------------------------------------
//                                constructor
//------------------------------------------------------------------------------
    public CTreeWizard(PFrame frame, String title) 
    {
        super(frame, title);
        // initWizard relies on treeScrollPane and basePanel, which exist only after
        // super.initDialog() runs inside it.
        initWizard();
        setSize(780, 520);
    }
    
    public void initWizard() 
    {       
	//no set options, so set base options
        if (options == null)
        {
            // Default Finish and Cancel options are set before super.initDialog() runs, and only
            // when no options were set earlier.
            options = new String[] {
            	    GuiResourceManager.getResourceString("Finish_Button", "Finish"),
            	    GuiResourceManager.getResourceString("Cancel_Button", "Cancel")
            	};
        }
	    super.initDialog();        
               
        //initializing the card layout we will use
        cardLayout = new CardLayout();
        //clear the list of added nodes
        nodesInTree.removeAllElements();
        cardPanel = new PPanel(cardLayout);
        //inLabel
        inLabel.setWordwrap(true);
        labelPanel.setBorder(etchedBorder);
        labelPanel.add(inLabel, BorderLayout.CENTER);
        // The label card is keyed by the "invisible" resource string; valueChanged shows the same
        // key for pseudo panels, so both lookups must use that resource.
        cardPanel.add(labelPanel, GuiResourceManager.getResourceString("invisible", "InvisiblePanel"));
        
        PSplitPane split =
            new PSplitPane(
                0,
                treeScrollPane,
                cardPanel);
        basePanel.add(split, BorderLayout.CENTER);
        split.setResizeLeft(false);
        split.setDividerPosition(160);
    }
	
	/**
	 * Returns false when the panel is already in the tree and throws for null. When the parent
	 * panel was just added, the method calls itself again for comp, which then finds the parent
	 * already present.
	 */
	public boolean addWizardPanel(WizardPanel comp) 
	{
		if (comp != null) 
		{	
            //there is a wizard panel with that name
            if (getNode(comp) != null)
                return false;
            
            // child is a field that the recursive call overwrites with the parent's node, so after
            // adding the parent the method starts over for comp instead of reusing child.
            child = new WizardPanelNode(comp.getName(), comp.getHelpKey(), comp);
            //has parent
			if (comp.getParentPanel() != null) 
            {
                //adding the parent to the tree
                // non nullified parent - add him
                if (addWizardPanel(comp.getParentPanel())) 
                    return addWizardPanel(comp);
                
                //parent== pseudo	
                if ((comp.getWizardComponent() == null)
					&& (getNode(comp.getParentPanel()) != rootNode)) 
				{
					throw (new IllegalArgumentException(GuiResourceManager.getResourceString("cannot_add", "Can not add invisible panel as a child.")));
				}
                
                // Parent already in the tree: comp becomes its last child.
                return addNode(child,getNode(comp.getParentPanel()));
            }
            else 
				return addNode(child, rootNode);
		}
		else 
			throw(new IllegalArgumentException(GuiResourceManager.getResourceString("add_null", "Can not add panel which is null.")));
	}
	
	public void removeAllPanels()
	{
		// Works on a copy because removeWizardPanel deletes from nodesInTree; entries already
		// removed as descendants of earlier ones are no longer found by getNode and are skipped.
		Vector v = (Vector)nodesInTree.clone();
		for (int j = 0; j < v.size(); j++)
		{
			removeWizardPanel(((WizardPanelNode)v.elementAt(j)).getPanel());
		}
	}
    
    /**
     * Scratch list shared by removeWizardPanel and fillTempWithNodes, emptied at the start of each
     * removal.
     */
    private Vector tempVector = new Vector();
    
	public void removeWizardPanel(WizardPanel comp) 
	{
		int i = 0;
		node = getNode(comp);
		if (node != null) 
		{        
            tempVector.removeAllElements();
		    // Collects the subtree children first, so for A with child B the list is [B, A] and
		    // descendants leave the model before their ancestors.
		    fillTempWithNodes(node);
			
			for (i = 0; i < tempVector.size(); i++)
			{
				WizardPanelNode treeNode = (WizardPanelNode)tempVector.elementAt(i);
				// Clearing it keeps showWizard from selecting a removed panel.
				if (treeNode.getPanel() == lastVisible)
					lastVisible = null;
				
				Component c = treeNode.getPanel().getWizardComponent();
				if (c != null)
					cardPanel.remove(c);
				
				treeModel.removeNodeFromParent(treeNode);
				int in = -1;
				if ((in = nodesInTree.indexOf(treeNode)) != -1)
					nodesInTree.removeElementAt(in);
			}		
		}
				
	}
    
    private void fillTempWithNodes(WizardPanelNode node)
    {
        for (int i = 0; i < node.getChildCount(); i++)
			fillTempWithNodes((WizardPanelNode)node.getChildAt(i));
                
		tempVector.addElement(node);
    }
    
    /**
     * Selecting lastVisible's node fires valueChanged, which shows its card; if lastVisible is
     * null, getNode passes null to selectNode.
     */
    public boolean showWizard(Object specialObject)
	{
		for (int i = 0; i < nodesInTree.size(); i++)
		{
			((WizardPanelNode)nodesInTree.elementAt(i)).getPanel().setSpecialObject(specialObject);
		}
		tree.selectNode(getNode(lastVisible));		
		setVisible(true);
		return finishFlag;
	}
    
    /////////////////////////////////////////////////////////////////////////////
    /////// ActionListener methods:
    /////////////////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e) 
	{
	    Object obj = e.getSource();
	    // Buttons are matched by identity; any other source goes to the base dialog.
	    if (obj == finishButton)
	    	finishPressed();
	    else if (obj == cancelButton) 
	    	cancelPressed();
		else
			super.actionPerformed(e);
	}
    
    public void performEscapeAction(KeyEvent e)
    {
        cancelPressed();
    }
    
    //---finishPressed
	protected void finishPressed() 
	{
		int i = 0;
		// The first WarningException stops the loop. The dialog stays open and finishFlag is
		// unchanged, and panels after the failing one are not called, although earlier ones
		// already ran finishPressed(true).
		while (i < nodesInTree.size()) 
		{
		    try
			{
				((WizardPanelNode)nodesInTree.elementAt(i)).getPanel().finishPressed(true);
				i++;
			}
			catch (WarningException we)
			{
				return;
			}
		}
		finishFlag = true;
		setVisible(false);
        
        // Every panel gets wizardClosed only after a successful finish, once the dialog is hidden.
        for (int index = 0; index < nodesInTree.size(); index ++)
        {
            ((WizardPanelNode)nodesInTree.elementAt(index)).getPanel().wizardClosed();
        }
	}
        
    //---cancelPressed
	protected void cancelPressed() 
	{
		// Cancel cannot be vetoed: every panel is told, then the dialog hides with finishFlag
		// false.
		for (int i = 0; i < nodesInTree.size(); i++)
            ((WizardPanelNode)nodesInTree.elementAt(i)).getPanel().cancelPressed();

        finishFlag = false;
        setVisible(false);
	}
        
    /////////////////////////////////////////////////////////////////////////////
    /////// TreeSelectionListener methods:
    /////////////////////////////////////////////////////////////////////////////
    public void valueChanged(TreeSelectionEvent e) 
	{
        TreeNode oldNode = e.getOldNode();
        TreeNode node = e.getNode();
        // Reselecting the same node sends no notifications.
        if (oldNode == node) { return; }
    
        WizardPanel newPanel = null;
		if (node != null)
			newPanel = ((WizardPanelNode)node).getPanel();
        
        // We should give notice that the selected panel is changing
        if (oldNode != null)
        {
           WizardPanel prevPanel = ((WizardPanelNode)oldNode).getPanel();
           // The previous panel learns which panel comes next, which is null when the selection is
           // cleared.
           prevPanel.panelIsDeselected(newPanel);
        }
        
        boolean flag = false;
        
        if (newPanel != null) 
	{
            if (newPanel.getWizardComponent() != null) 
			{
                //we should give notice that panel is already selected
				if (newPanel.panelIsSelected(lastVisible))
				{
                    // When panelIsSelected returns true, the component is re-added under the node
                    // data's string so the card key matches the one passed to show below.
                    cardPanel.remove(newPanel.getWizardComponent());
					cardPanel.add(newPanel.getWizardComponent(), node.getNodeData().toString());
					flag = true;
				}
                
                //show the new card
				cardLayout.show(cardPanel, node.getNodeData().toString());
				
				//update all the added panels if necessary, that is only the node which is highlighted is visible
				updateVisibility(newPanel);
                
                //the only thing which changes is the lastvisible node
				setLastVisible(node);					
			}
            else //CTreeDialog.PSEUDO Panel
            {
                // Pseudo panel: the label card is shown and lastVisible stays unchanged.
                cardLayout.show(cardPanel, GuiResourceManager.getResourceString("invisible", "InvisiblePanel"));
            }
            
            //enable the helpbutton if previous was disabled and now current is enabled
            treeChanged(node);   
        }
		
	}
    
	/**
     * Updates the visibility of all the Wizard panels that are added to
     * this CTreeWizard which are visible. All panels except the one toShow
     * are hidden if they were visible.
     *
     */
    protected void updateVisibility(WizardPanel toShow) 
	{
        // Hides every other panel component that is still visible, so only toShow's component can
        // remain visible.
        if (toShow != null)
		{
			WizardPanelNode pn;
			for (int i = 0; i < nodesInTree.size(); i++)
			{			
				pn = (WizardPanelNode)nodesInTree.elementAt(i);
				if ((pn.getPanel()!=toShow) && (pn.getPanel().getWizardComponent()!=null) && (pn.getPanel().getWizardComponent().isVisible()))
					pn.getPanel().getWizardComponent().setVisible(false);
			}
		}
	}
    
    /**
     * Enables/disables the help button
     *
     */
    protected void treeChanged(TreeNode node) 
	{
	    // Help is enabled only for panels with a component; node must be a non-null
	    // WizardPanelNode, which valueChanged ensures.
	    helpButton.setEnabled((((WizardPanelNode)node).getPanel().getWizardComponent()!=null));
	}
    	        
    //set last used component 
	protected void setLastVisible(TreeNode node)
	{
		lastVisible = ((WizardPanelNode)node).getPanel();
	}
    
    /**
     * Returns the treenode in the tree, or null if the WizardPanel was
     * not found
     */
    protected WizardPanelNode getNode(WizardPanel p) 
	{
        // Linear search by identity; null input or no match gives null.
        if (p != null)
		{
			WizardPanelNode wpn;
			for (int i = 0; i < nodesInTree.size(); i++)   
			{
				wpn = ((WizardPanelNode)nodesInTree.elementAt(i));
				if (wpn.getPanel() == p) 
					return wpn;
			}
			return null;
		}
		else
			return null;
    }
    
    private WizardPanelNode node;
    private WizardPanelNode child;
    private WizardPanel wizardPanel;
    
    
    private boolean addNode(WizardPanelNode child, TreeNode parent)
    {
        // Appends as the last child, then records the node in nodesInTree and registers its
        // component as a card keyed by child.getName().
        treeModel.insertNodeInto(child, parent, parent.getChildCount());
        nodesInTree.addElement(child);
               
        //lastvisible have to be updated as soon as we add a component
		//so that this component will be correctly shown in the expand of the tree
        if (child.getPanel().getWizardComponent() != null) 
		{
		    cardPanel.add(child.getPanel().getWizardComponent(), child.getName());
			// The first component-bearing panel added becomes lastVisible, so showWizard opens on
			// it unless another selection happens first.
			if (lastVisible == null)
				setLastVisible(child);
		}
                
        return true;
    }
    
    public void setInfoFilled(boolean info)
    {
		// The finish button is touched only when the value actually changes.
		if (infoFilled != info)
		{
            infoFilled = info;
            finishButton.setEnabled(infoFilled);
		}
    }
}
