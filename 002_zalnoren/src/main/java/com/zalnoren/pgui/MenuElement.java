/*
 * Contract for a node in a menu tree: it tracks visibility, activation and selection, knows its
 * parent, root, root path and selected child, handles mouse and key events routed to it, and
 * registers or unregisters its keyboard and mnemonic bindings.
 */
package com.zalnoren.pgui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface MenuElement {

	boolean isMenuVisible();

	void setMenuVisible( boolean v);

	boolean isMenuActivated();

	void setMenuActivated( boolean a);

	MenuElement getParentMenu();

	void setParentMenu( MenuElement p);

	boolean isMenuExpandable();

	boolean isMenuSelected();

	int getMenuLevel();

	MenuElement getMenuRoot();

	MenuElement[] getMenuRootPath();

	MenuElement getMenuSelectedChild();

	void setMenuSelectedChild( MenuElement sc);

	void fireActionPerformed();
	
	void processManagedMouseEvent( MouseEvent me);

	void processManagedKeyEvent( KeyEvent ke);

	boolean shouldSelect();
	
	void setMenuSelected( boolean sel);

	void registerMenuBindings();
	
	void unregisterMenuBindings();
	
	void registerMenuMnemonicBindings();

	void unregisterMenuMnemonicBindings();

}
