package com.zalnoren.pgui;

/**
 * Provide a text description for a component and notify the user
 * when the cursor is moved over the component.
 *
 */

public class PToolTip extends PComponent {

    /**
     * Extra space between text lines; it stays 0 until setLineInterleave is called.
     */
    protected int lineInterleave;
    protected int justification = 2;
    PComponent component;
    String tipText;

    private static final String uiKey = "ToolTipUI";

    /**
     *  Returns the name of the UI class that implements the
     *  L&F for this component.
     *
     * @return the string "ToolTipUI"
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    public String getUIKey() { return uiKey; }

    /**
     * Creates a tool tip.  You normally don't create tool tips
     * yourself, but get one by calling the <i>createToolTip</i>
     * method of a particular component.
     *
     * @see JComponent#createToolTip
     */
    public PToolTip() {
        updateUI();
    }

    public void updateUI() {
        super.updateUI();
        // Installs the delegate that UIManager returns for this component, looked up through
        // getUIKey.
        setUI(UIManager.getUI(this));
    }
    /**
     *  Sets the text that the tooltip displays.
     *
     * @param tipText  a string containing the text for the
     *                 tooltip
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
	// Revalidates so the tooltip size is recomputed for the new text. The interleave and alignment
	// setters do the same.
	revalidate();
    }
    
    /**
     * Returns the text that is displayed by the ToolTip
     *
     * @return the text of the tooltip as a string
     */
    public String getTipText() {
        return tipText;
    }
    
    /**
     * Sets the component for the tool tip.
     *
     * @param c  a PComponent object to associate tooltip with
     */
     void setComponent(PComponent c) {
        // Package-private, so only classes in this package can associate a tooltip with a
        // component.
        this.component = c;
    }

    /**
     * Returns the component that the tooltip is being displayed for
     *
     * @return the Component object for which the tooltip is displayed
     */
    public PComponent getComponent() {
        return component;
    }
    
    /**
     *  Returns the amount of extra space between adjacent
     *  lines of text in the tooltip.
     *
     * @return an int containing the lineInterleave space between the lines.
     */
    public int getLineInterleave() {
    	return lineInterleave;
    }

    /**
     *  Gets the tooltip justification.
     *  @return an int indicating the justification constant.
     */
    public int getAlignment() {
    	return justification;
    }

    /**
     *  Sets the amount of extra space between adjacent
     *  lines of text in the tooltip.
     *
     * @param lineInt  an int containing the value of lineInterleave
     */
    public void setLineInterleave(int lineInt) {
    	lineInterleave = lineInt;
	revalidate();
    }

    /**
     *  Sets the justification for the icon and text within the
     *  tool tip.  The alignment should be one of the following
     *  constants from the <code>SwingConstants</code> class: <code>LEFT</code>,
     *  <code>CENTER</code>, <code>RIGHT</code>.
     *
     *  @param just  The alignment to set for the tooltip
     */
    public void setAlignment(int just) {
        justification = just;
	revalidate();
    }
}
