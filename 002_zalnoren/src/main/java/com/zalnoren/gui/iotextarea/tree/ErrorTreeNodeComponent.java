package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * The ErrorTreeNodeComponent class
 */
public class ErrorTreeNodeComponent extends PPanel {
	/**
	 * The tree node represented as an icon, label and button combination
	 */
	protected TreeNode node;

	/**
	 * The text label of the component
	 */
	protected PLabel label;

	/**
	 * The active button of the component
	 */
	protected PButton button;

	/**
	 * The size of the button
	 */
	protected static int BUTTON_SIZE = 18;

	/**
	 * The pressed node button command
	 */
	protected static String CMD_NODE_BUTTON = "CMD_NODE_BUTTON";

	/**
	 * Creates a new ErrorTreeNodeComponent
	 *
	 * @param com.zalnoren.pgui.Icon  icon - The icon for the button
	 * @param com.zalnoren.pgui.PLabel label - The text label
	 * @param com.zalnoren.pgui.tree.TreeNode node - The tree node represented as an icon, label and button combination
	 */
	public ErrorTreeNodeComponent(Icon icon, PLabel label, TreeNode node) {
		// Button at WEST, label in CENTER. The button's action command lets handlers tell
		// node-button presses apart.
		super(new BorderLayout());
		button = new PButton(icon);
		button.setActionCommand(CMD_NODE_BUTTON);

		this.label = label;
		this.label.setIcon(null); //delete the icon from the text label
		this.node = node;

		add(this.label, BorderLayout.CENTER);
		// Minimum, preferred and maximum sizes are all set so that the layout keeps the button an
		// 18 by 18 square.
		button.setMaximumSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		button.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		button.setMinimumSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		add(button, BorderLayout.WEST);
	}

	/**
	 * Creates a new ErrorTreeNodeComponent
	 *
	 * @param com.zalnoren.pgui.Icon  icon - The icon for the button
	 * @param java.lang.String       caption - The label caption
	 * @param com.zalnoren.pgui.tree.TreeNode node - The tree node represented as an icon, label and button combination
	 */
	public ErrorTreeNodeComponent(Icon icon, String caption, TreeNode node) {
		// The caption is wrapped in a new label. That label's icon is cleared like any other.
		this(icon, new PLabel(caption), node);
	}

	/**
	 * Returns the tree node represented as an icon, label and button combination
	 *
	 * @return com.zalnoren.pgui.tree.TreeNode
	 */
	public TreeNode getNode() {
		return node;
	}

	/**
	 * Returns the active button of the component
	 *
	 * @return com.zalnoren.pgui.PButton
	 */
	public PButton getButton() {
		return button;
	}
} // end of ErrorTreeNodeComponent
