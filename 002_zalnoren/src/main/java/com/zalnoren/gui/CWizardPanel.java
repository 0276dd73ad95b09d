package com.zalnoren.gui;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PPanel;

import java.awt.Component;
import java.awt.event.MouseEvent;

/*
* This class implements a panel used as a step of a wizard.
*/


public class CWizardPanel extends PPanel {
    protected boolean infoFilled = false;
    protected boolean displayable = true;
    protected Icon panelImg = null;
    /**
         * Buttons which this panel enables or disables.
      * The buttons are given by the application.
         */
    protected PButton nextB = null;
    protected PButton finishB = null;
    
    /**
     * The flag is only stored. Construction does not enable or disable nextButton.
     */
    public CWizardPanel(PButton nextButton, boolean infoIsFilled, String panelName) {
	infoFilled = infoIsFilled;
	nextB = nextButton;
	setName(panelName);
    }
    
    public CWizardPanel(PButton nextButton, boolean infoIsFilled, String panelName, Icon panelImage) {
	infoFilled = infoIsFilled;
	nextB = nextButton;
	setName(panelName);
	panelImg = panelImage;
    }
    /**
         *Returns true, if the info the panel should
         * contain is filled in correctly.
         *used for displaying the button enabled or
         *disabled.
	 */
    public boolean isInfoFilled() {
	return infoFilled;
    }
    
    public boolean isDisplayable() {
        return displayable;
    }
    
    public void setDisplayable(boolean displayable) {
        this.displayable = displayable;
    }
    
    /**
         * Sets the next button
         */
    public void setNextButton(PButton b) {
	nextB = b;
    }
    /**
         * Sets the finish button
         */
    public void setFinishButton(PButton b) {
	finishB = b;
    }
    
    /**
         * Sets whether the info is filled and enables or disables
         * the next button accordingly
         */
    public void setInfoFilled(boolean infoFill) {
	// Does nothing when the value is unchanged. Otherwise nextB must already be set, or this
	// throws.
	if (infoFilled != infoFill) {
	    infoFilled = infoFill;
	    nextB.setEnabled(infoFilled);
	    // The button's enabled state changes while the pointer may be over it, so a synthetic
	    // enter and exit pair makes it repaint in the new state.
	    lieButton(nextB);
	}
    }
    public void setPanelImage(Icon i) {
	panelImg = i;
    }
    public Icon getPanelImage() {
	return panelImg;
    }
    /**
         * Should be overriden by the user
         * It is supposed to clear all the information when the
         * wizard is canceled.
         */
    public void resetValues() {
    }
    
    /**
	 * Returns a string giving info about the WizardPanel
	 * Must be overriden by the user.
	 * @return a string with info
	 */
    public String getInfo() {
	return "";
    }
    
    /**
         * Sends mouse entered and exited events to the component
         * so that it refreshes its appearance.
         */
    void lieButton(Component c) {
	
	// Both events carry zero modifiers, coordinates and click count; only their type matters.
	c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(),
				0, 0, 0, 0, false));
	
	c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(),
				0, 0, 0, 0, false));
    }
}
