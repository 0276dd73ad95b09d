package com.zalnoren.pgui;

/**
 * A small button showing an arrow that points in a direction: 1 north, 3 east, 5 south,
 * 7 west. Used by scroll bars, spinners, combo boxes and the menu bar scroll buttons.
 */
public class PArrowButton extends PButton {

    /** Key used to look up the UI of this button. */
    private static final String uiKey = "ArrowButtonUI";

    /** The direction the arrow points to. */
    protected int direction;

    /**
     * Creates an arrow button.
     *
     * @param direction the direction of the arrow
     */
    public PArrowButton(int direction) {
        super();
        setDirection(direction);
    }

    /**
     * Returns the direction of the arrow.
     *
     * @return the direction
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Returns the key that is used to look up the UI of this button.
     *
     * @return "ArrowButtonUI"
     */
    public String getUIKey() {
        return uiKey;
    }

    /**
     * Sets the direction of the arrow and repaints the button.
     *
     * @param direction the new direction
     */
    public void setDirection(int direction) {
        int old = this.direction;
        this.direction = direction;
        firePropertyChange("direction", old, direction);
        repaint();
    }
}
