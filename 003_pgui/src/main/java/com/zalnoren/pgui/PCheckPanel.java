package com.zalnoren.pgui;

import java.awt.Component;

/**
 * A titled panel whose title is a check box. Components go into <code>getContainerPanel()</code>;
 * what the check box switches is up to the listeners of the check box.
 */
public class PCheckPanel extends PTitledPanel {

    /**
     * Creates a panel with an empty title.
     */
    public PCheckPanel() {
        this("");
    }

    /**
     * Creates a panel with a check box showing the title.
     *
     * @param title the title
     */
    public PCheckPanel(String title) {
        super(title);
    }

    /**
     * Creates the check box used as title component.
     */
    protected Component createTitleComponent() {
        return new PCheckBox();
    }

    /**
     * Returns the check box showing the title.
     *
     * @return the title check box
     */
    public PCheckBox getTitleComponent() {
        return (PCheckBox) titleComponent;
    }
}
