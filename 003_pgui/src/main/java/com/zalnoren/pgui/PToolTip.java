package com.zalnoren.pgui;

/**
 *  Used to display informative messages for controls
 */
public class PToolTip extends PComponent {
    PComponent component;
    String     tipText;
    /**
     * Constructs a tool tip
     */
    public PToolTip() {
        // The constructor installs the delegate for the current look and feel right away.
        updateUI();
    }
    /**
     * Returns an alignment for the tool tip
     * @return alignment for the tool tip
     */
    public int getAlignment() {
        return justification;
    }
    /**
     * Returns a Component to which tool tip is attached
     * @return Component to which tool tip is attached
     */
    public PComponent getComponent() {
        return component;
    }
    /**
     * Returns a line interleave within the tool tip
     * @return line interleave
     */
    public int getLineInterleave() {
        return lineInterleave;
    }
    /**
     * Returns the text of the tip
     * @return text of the tip
     */
    public String getTipText() {
        return tipText;
    }
    /**
     * Returns the UI key for this component
     * @return uikey for this component
     */
    public String getUIKey() {
        return uiKey;
    }
    /**
     * Sets the alignment of the tool tip.
     * @param alignment An alignment
     */
    public void setAlignment(int alignment) {
        // Alignment, interleave and text all affect the tip's size, so each setter calls
        // revalidate().
        justification = alignment;
        revalidate();
    }
    /**
     * Sets PComponent
     * @param component - PComponent
     */
    void setComponent(PComponent component) {
        // This setter is package-private and does not revalidate, because the owner does not
        // change the layout.
        this.component = component;
    }
    /**
     * Sets a line interleave.
     * @param interleave line interleave
     */
    public void setLineInterleave(int interleave) {
        this.lineInterleave = interleave;
        revalidate();
    }
    /**
     * Sets a text for a PToolTip
     * @param text text
     */
    public void setTipText(String text) {
        tipText = text;
        revalidate();
    }
    /**
     * Sets new UI
     */
    public void updateUI() {
        super.updateUI();
        // super.updateUI() runs first. Then the delegate registered under getUIKey() is installed.
        setUI(UIManager.getUI(this));
    }
    protected int              lineInterleave      = 0;
    /**
     * getAlignment() returns 2 until setAlignment() changes it.
     */
    protected int              justification       = 2;
    
    private static final String uiKey              = "ToolTipUI";
}
