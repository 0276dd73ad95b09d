package com.zalnoren.pgui.event;

import java.awt.event.MouseAdapter;

/**
 * An empty implementation of MouseInputListener, so that a subclass overrides only the mouse and
 * mouse motion methods it needs.
 */
public abstract class MouseInputAdapter extends MouseAdapter implements MouseInputListener {
}
