/*
 * Represents a key as either a typed character or a key code with modifiers, each marked as acting
 * on press or release. The static factories first consult one of two caches and store new strokes
 * there, but only for keys between MIN_ASCII and MAX_ASCII and, for key codes, only with no
 * modifier or a single SHIFT, ALT or CTRL mask; other strokes are created fresh on each call and
 * still compare equal through equals and hashCode.
 */
package com.zalnoren.pgui;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Hashtable;

public class KeyStroke implements Serializable {
	// public
	// ///////////////////////////////////////////////////////////////////////////////

	public static KeyStroke getKeyStroke(char keyChar) {
		return getKeyStroke(keyChar, false);
	}

	/**
	 * Char strokes keep keyCode 0 and modifiers 0, so they never equal a code stroke for the same
	 * key.
	 */
	public static KeyStroke getKeyStroke(char keyChar, boolean onKeyRelease) {
		KeyStroke k = null;
		if (null == (k = getCachedKeyStroke(keyChar, onKeyRelease))) {
			k = new KeyStroke();
			k.keyChar = keyChar;
			k.modifiers = 0;
			k.onKeyRelease = onKeyRelease;
			cacheCharKeyStroke(k);
		}
		return k;
	}

	public static KeyStroke getKeyStroke(int keyCode, int modifiers,
			boolean onKeyRelease) {
		KeyStroke k = null;
		if (null == (k = getCachedKeyStroke(keyCode, modifiers, onKeyRelease))) {
			k = new KeyStroke();
			k.keyCode = keyCode;
			k.modifiers = modifiers;
			k.onKeyRelease = onKeyRelease;

			cacheIntKeyStroke(k);
		}
		return k;
	}

	public static KeyStroke getKeyStroke(int keyCode, int modifiers) {
		return getKeyStroke(keyCode, modifiers, false);
	}

	/**
	 * Typed events become char strokes, pressed and released events become code strokes; any other
	 * event id yields null.
	 */
	public static KeyStroke getKeyStrokeForEvent(KeyEvent event) {
		KeyStroke res = null;
		switch (event.getID()) {
		case KeyEvent.KEY_TYPED:
			res = getKeyStroke(event.getKeyChar());
			break;
		case KeyEvent.KEY_PRESSED:
			res = getKeyStroke(event.getKeyCode(), event.getModifiers(), false);
			break;
		case KeyEvent.KEY_RELEASED:
			res = getKeyStroke(event.getKeyCode(), event.getModifiers(), true);
			break;
		default:
			break;
		}
		return res;
	}

	public char getKeyChar() {
		return keyChar;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getModifiers() {
		return modifiers;
	}

	public boolean isOnKeyRelease() {
		return onKeyRelease;
	}

	/**
	 * Example: key code 65, no modifiers, on press gives 65 + 0 + 2000000 = 2000065; equal strokes
	 * always hash alike.
	 */
	public int hashCode() {
		return keyChar + keyCode + modifiers * 1000
				+ (onKeyRelease ? 1000000 : 2000000);
	}

	public boolean equals(Object o) {
		if (o instanceof KeyStroke) {
			KeyStroke k = (KeyStroke) o;
			return (k.keyChar == keyChar && k.keyCode == keyCode
					&& k.onKeyRelease == onKeyRelease && k.modifiers == modifiers);
		}
		return false;
	}

	public String toString() {
		// A zero keyChar marks a stroke built from a key code.
		if (keyChar == '\0') {
			return "KeyCode : " + keyCode + " ; modifiers : "
					+ (KeyEvent.getKeyModifiersText(modifiers))
					+ " ; Activated on key "
					+ (onKeyRelease ? "release" : "pressed");
		} else {
			return "KeyChar : " + keyChar + " ; Activated on key "
					+ (onKeyRelease ? "release" : "pressed");
		}
	}

	// private
	// //////////////////////////////////////////////////////////////////////////////

	private KeyStroke() {
	}

	static final int MIN_ASCII = java.awt.event.KeyEvent.VK_ENTER; // 10;
	static final int MAX_ASCII = java.awt.event.KeyEvent.VK_DELETE; // 127;

	/**
	 * Both caches are read and written through the one shared cacheKey, whose hash is reset before
	 * each access, so syncLock must be held across each set-and-access pair.
	 */
	private static Hashtable charCache = new Hashtable();
	private static Hashtable intCache = new Hashtable();
	private static CacheKey cacheKey = new CacheKey();
	private static final Object syncLock = new Object();

	private static KeyStroke getCachedKeyStroke(char key, boolean onKeyRelease) {

		KeyStroke res = null;
		if (key < MIN_ASCII || key > MAX_ASCII)
			return res;

		synchronized (syncLock) {
			cacheKey.setChar(key, onKeyRelease);
			res = (KeyStroke) charCache.get(cacheKey);

		}
		return res;
	}

	private static KeyStroke getCachedKeyStroke(int key, int modifiers,
			boolean onKeyRelease) {
		KeyStroke res = null;
		if (key < MIN_ASCII || key > MAX_ASCII || getModifierIndex(modifiers) == -1)
			return res;

		synchronized (syncLock) {
			cacheKey.setCode(key, modifiers, onKeyRelease);

			res = (KeyStroke) intCache.get(cacheKey);
		}

		return res;
	}

	private static void cacheCharKeyStroke(KeyStroke k) {
		if (k.keyChar < MIN_ASCII || k.keyChar > MAX_ASCII)
			return;

		synchronized (syncLock) {
			cacheKey.setChar(k.keyChar, k.onKeyRelease);
			charCache.put(cacheKey, k);
		}
	}

	private static void cacheIntKeyStroke(KeyStroke k) {
		if (k.keyCode < MIN_ASCII || k.keyCode > MAX_ASCII
				|| getModifierIndex(k.modifiers) == -1)
			return;

		synchronized (syncLock) {

			cacheKey.setCode(k.keyCode, k.modifiers, k.onKeyRelease);
			intCache.put(cacheKey, k);
		}

	}

	private static class CacheKey {
		int hash;

		/**
		 * Example: key code 65 with SHIFT on press gives 65 + 2 * 1000 + 20000 = 22065. Codes stay
		 * at most 127 and index plus one at most 4, so release values (below 15000) never meet
		 * press values (above 21000).
		 */
		void setCode(int keyCode, int modifiers, boolean onKeyRelease) {
			hash = keyCode + (getModifierIndex(modifiers) + 1) * 1000
					+ (onKeyRelease ? 10000 : 20000);
		}

		void setChar(char c, boolean onKeyRelease) {
			hash = (int) c + (onKeyRelease ? 10000 : 20000);
		}

		public int hashCode() {
			return hash;

		}

	}

	// Only plain, SHIFT, ALT and CTRL key strokes are cached.
	private static int getModifierIndex(int modifier) {
		// Combined masks such as SHIFT with CTRL return -1, which skips caching for that stroke.
		if (modifier == 0) {
			return 0;
		}

		if (modifier == KeyEvent.SHIFT_MASK) {
			return 1;
		}

		if (modifier == KeyEvent.ALT_MASK) {
			return 2;
		}

		if (modifier == KeyEvent.CTRL_MASK) {
			return 3;
		}

		return -1;

	}

	/**
	 * Stays '\0' for code strokes; toString relies on this to choose its format.
	 */
	char keyChar;

	int keyCode;

	int modifiers;

	boolean onKeyRelease;

}
