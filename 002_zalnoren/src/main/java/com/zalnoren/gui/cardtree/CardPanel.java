package com.zalnoren.gui.cardtree;

import java.awt.Component;

/**
 * Interface that defines nodes used for storing in CardTree.
 */
public interface CardPanel {
	/**
	 * Node of a CardTree. It exposes its parent, its shown component, its children and its path.
	 */
	public CardPanel getParent();
	public Component getComponent();
	public CardPanel[] getChildren();
	public String getPath();
}
