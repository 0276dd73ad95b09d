package com.zalnoren.pgui;

import java.awt.BorderLayout;

/**
 * A plain container with a <code>BorderLayout</code>, used as a row of a combo box pop-up that
 * holds the pop-up's scroll pane. Its delegate is looked up under "BlankItemUI".
 */
public class PBlankItem extends PComponent {

    /** Key used to look up the UI of this item. */
    private static final String uiKey = "BlankItemUI";

    /**
     * Creates an empty item.
     */
    public PBlankItem() {
        setLayout(new BorderLayout());
        updateUI();
    }

    /**
     * Returns the key that is used to look up the UI of this item.
     *
     * @return "BlankItemUI"
     */
    public String getUIKey() {
        return uiKey;
    }

    /**
     * Sets the UI looked up for this item.
     */
    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }
}
