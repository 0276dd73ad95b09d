/*
 * Menu item button model: setPressed ignores unchanged or disabled input, and setMnemonic stores
 * the key without notifying listeners.
 */
package com.zalnoren.pgui;

public class MenuItemModel extends ButtonModelImpl {
	public void setPressed(boolean isPressed) {
			if ((isPressed() == isPressed) || !isEnabled()) {
				return;
			}

			this.isPressed = isPressed;
			fireStateChanged();
		}
	public void setMnemonic(int key) {
			this.mnemonic = key;
		}
}
