package com.zalnoren.gui.treewizard;

import java.awt.Component;

/**
 * This interface is associated with one panel in the Wizard.
 */
public interface WizardPanel{
  /**
   * The caller is responsible that if the panel has parent to provide a
   * link to the node if there is no parent to provide a link to its child.
   * @return The id of the parent panel.
   */
  public String getName();
  /**
   * May return null, as InvisibleWizardPanel does, so callers must handle a panel without a
   * parent.
   */
  public WizardPanel getParentPanel();

  /**
   * Every panel has two components. One is used to be showed in the 
   * CardLayout when the user go through it, and is never shown and accessible
   * to the user when it is displayed. The other one is the component on which
   * there are some components that user can interact.
   */
  public Component getWizardComponent();


  /**
   * This function has parameter, which describes if the corresponding is 
   * the last panel or not. This is useful in a case when there is case when 
   * panel appends itself to another panel and after that it wants the next to 
   * be called. If it is not the las panel the appending panel has not to call
   * the linked panel at the end ,but only to shot and forward a request to
   * its parent.
   */
  public void finishPressed(boolean isLast)throws WarningException,
    ErrorException;
  /**
   * Declares no checked exceptions, unlike finishPressed, so an implementation cannot refuse
   * cancellation by throwing.
   */
  public void cancelPressed();
  public String getHelpKey();
  public void setSpecialObject(Object object);
  /**
   * Receives the panel shown before; InvisibleWizardPanel always answers false.
   */
  public boolean panelIsSelected(WizardPanel previous);
  public void panelIsDeselected(WizardPanel next);
  public void wizardClosed();
}
