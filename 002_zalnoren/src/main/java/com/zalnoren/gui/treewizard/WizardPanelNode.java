package com.zalnoren.gui.treewizard;

import com.zalnoren.gui.cardtree.CardNode;

/**
 * Descendant of CardNode which have additional functionality - help
 * for the node and corresponding panel.
 */
public class WizardPanelNode extends CardNode{
 
  private String helpKey = null;
  private WizardPanel panelForNode = null;
  private String nodeName = null;
  
  /**
   * Costructor.
   * @param nodeName - Name that is to be showed on the TreeCell
   * @param helpKey - The associated with this node panel help key.
   * @param panelForNode - The associated with this node panel
   */
  public WizardPanelNode(String nodeName, String helpKey, WizardPanel panelForNode){
    // The -1 is passed to CardNode unchanged; its meaning is defined there.
    super(nodeName,-1);
    // The name is also kept here so that getName returns it directly.
    this.nodeName = nodeName;
    this.helpKey = helpKey;
    // A null panel or help key is stored as given; the getters then return null.
    this.panelForNode = panelForNode;
  }

  /**
   * @return associated with this node help key
   */
  public String getHelpKey(){
    return helpKey;
  }

  /**
   * @return the associated panel
   */
  public WizardPanel getPanel(){
    return panelForNode;
  }
  
  /**
   * Used to be displayed.
   * @return the node name.
   */
  public String getName(){
    return nodeName;
  }
}
