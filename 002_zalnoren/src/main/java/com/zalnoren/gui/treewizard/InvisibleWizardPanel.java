/*
 * A WizardPanel that only carries a name: every callback does nothing, and the parent, component
 * and help key are all null, so there is nothing to display.
 */
package com.zalnoren.gui.treewizard;

import java.awt.Component;

public class InvisibleWizardPanel 
  implements WizardPanel{

  private String name = null;

  public InvisibleWizardPanel(String name){
    this.name = name;
  }

  public void cancelPressed(){}

  public void finishPressed(boolean isLast) throws WarningException,
    ErrorException{}

  public String getName(){
    return name;
  }
  
  public WizardPanel getParentPanel(){
    return null;
  }
  
  public Component getWizardComponent(){
    return null;
  }

  public String getHelpKey(){
    return null;
  }

  public void setSpecialObject(Object obj){}

  /**
   * Always returns false, whatever the previous panel was.
   */
  public boolean panelIsSelected(WizardPanel previous){
    return false;
  }

  public void panelIsDeselected(WizardPanel next){}

  public void wizardClosed(){}

}
