package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.ViewportUI;

/**
 * Implementation of {@link com.zalnoren.pgui.ui.ViewportUI}.
 * 
 * @see com.zalnoren.pgui.PViewport
 */
public class ViewportUIImpl extends ComponentUIImpl implements ViewportUI {

	/**
	 * An instance of the <code>ViewportUIImpl</code> class.
	 */
	private static ViewportUIImpl viewportUI = new ViewportUIImpl();

	/**
	 * Returns an instance of the <code>ViewportUIImpl</code> class.
	 * 
	 * @param c
	 *            a reference to the <code>PComponent</code> to be painted.
	 * 
	 * @return the created <code>ComponentUI</code> object.
	 */
	public static ComponentUI createUI(PComponent c) {
		// One shared instance serves all viewports. It keeps no per-component state and works only
		// on the component passed in.
		return viewportUI;
	}

	/**
	 * Loads in a plain <code>font</code>, <code>background</code>, and
	 * <code>foreground</code>.
	 * 
	 * @param c
	 *            a <code>PViewport</code> component.
	 */
	protected void installDefaults(PComponent c) {
		c.setForeground(UIManager.getColor("Viewport.foreground"));
		c.setBackground(UIManager.getColor("Viewport.background"));
		c.setFont(UIManager.getFont("Viewport.font"));
	}

	/**
	 * Installs the <code>ViewportUI</code> for the specified component.
	 * 
	 * @param c
	 *            a <code>PViewport</code> component.
	 */
	public void installUI(PComponent c) {
		// The superclass install runs before the viewport defaults are set.
		super.installUI(c);
		installDefaults(c);
	}

	/**
	 * Not implemented.
	 * 
	 * @param c
	 *            a <code>PViewport</code> component.
	 */
	protected void uninstallDefaults(PComponent c) {
	}

	/**
	 * Uninstalls <code>ViewportUI</code> for the specified component.
	 * 
	 * @param c
	 *            a <code>PViewport</code> component.
	 */
	public void uninstallUI(PComponent c) {
		super.uninstallUI(c);
	}
}
