package com.zalnoren.pgui;

/**
 * A menu item that can be checked or unchecked. Choosing it toggles the check mark; in a
 * ButtonGroup choosing it checks it and unchecks the other items of the group.
 */
public class PCheckBoxMenuItem extends PMenuItem {

	private static final String uiKey = "CheckBoxMenuItemUI";

	/**
	 * Creates an unchecked item without text.
	 */
	public PCheckBoxMenuItem() {
		this(null, false);
	}

	/**
	 * Creates an unchecked item with the given text.
	 *
	 * @param text the text of the item
	 */
	public PCheckBoxMenuItem(String text) {
		this(text, false);
	}

	/**
	 * Creates an item with the given text and check state.
	 *
	 * @param text the text of the item
	 * @param selected whether the item starts checked
	 */
	public PCheckBoxMenuItem(String text, boolean selected) {
		super(text);
		setModel(new CheckBoxMenuItemModel());
		setSelected(selected);
	}

	/**
	 * Toggles the check mark (in a ButtonGroup, checks it; the model unchecks the others), then
	 * fires the action event.
	 */
	public void fireActionPerformed() {
		model.setSelected(model.getGroup() != null || !model.isSelected());
		super.fireActionPerformed();
	}

	/**
	 * @return a String that specifies the name of the L&F class that renders this component.
	 */
	public String getUIKey() {
		return uiKey;
	}
}
