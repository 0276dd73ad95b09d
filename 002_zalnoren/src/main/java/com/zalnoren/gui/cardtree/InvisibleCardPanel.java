/*
 * Plain CardPanel that holds the parent, component, children array and path passed to its
 * constructor and returns them unchanged, with no behaviour of its own.
 */
package com.zalnoren.gui.cardtree;

import java.awt.Component;

public class InvisibleCardPanel implements CardPanel {
	
	private CardPanel parent, children[];
	private Component component;
	private String path;
	
	public InvisibleCardPanel(CardPanel parent, 
							  Component c, 
							  CardPanel[] children, 
							  String path) {
		this.parent = parent;
		this.component = c;
		this.children = children;
		this.path = path;
	}	
	/* (non-Javadoc)
	 * @see com.zalnoren.gui.cardtree.CardPanel#getParent()
	 */
	public CardPanel getParent() {
		return parent;
	}

	/* (non-Javadoc)
	 * @see com.zalnoren.gui.cardtree.CardPanel#getComponent()
	 */
	public Component getComponent() {
		return component;
	}

	/* (non-Javadoc)
	 * @see com.zalnoren.gui.cardtree.CardPanel#getChildren()
	 */
	public CardPanel[] getChildren() {
		// Returns the very array given to the constructor, so changes to its elements are seen by
		// every holder.
		return children;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnoren.gui.cardtree.CardPanel#getPath()
	 */
	public String getPath() {
		return this.path;
	}
}
