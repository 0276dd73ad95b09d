package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PGUIResourceManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;

/**
 * Modal color dialog. Its ColorChooserUI is built lazily, on first showing or on first access to
 * the custom colors.
 */
public class PColorChooser extends PActionDialog {
	private static PColorChooser colorChooser = null;

	private ColorChooserUI cc;

	protected boolean isOK;

	private boolean isFirstTimeShowing = true;

	private Frame parent;

	private Color selectedColor;

	/**
	 * Creates or returns singleton instance of PColorChooser.
	 * 
	 * @param parent
	 *          The owner frame, used only when the instance is created.
	 * @return The shared PColorChooser instance.
	 */
	public synchronized static PColorChooser getInstance(Frame parent) {
		// parent is used only on the first call; later calls return the existing dialog whatever
		// frame they pass.
		if (colorChooser == null) {
			colorChooser = new PColorChooser(parent);
		}
		return colorChooser;
	}

	/**
	 * Creates a modal PColorChooser with the default title.
	 */
	public PColorChooser(Frame parent) {
		this(parent, PGUIResourceManager.getString(
				"PColorChooser.colorChooser"));
	}

	/**
	 * Creates a modal color chooser with passed title.
	 * 
	 * @param title
	 *          The passed dialog title.
	 */
	public PColorChooser(Frame parent, String title) {
		super(parent, title, true);
		this.parent = parent;

		isOK = false;
	}

	/**
	 * Returns the selected color.
	 * 
	 * @return The selected color.
	 */
	public Color getColor() {
		// Until the UI exists, the color is kept in selectedColor, and initUI hands it over.
		if (cc != null) {
			return cc.getColor();
		} else {
			return selectedColor;
		}
	}

	/**
	 * Sets current color.
	 * 
	 * @param color
	 *          The passed to chooser color.
	 */
	public void setColor(Color color) {
		if (cc != null) {
			cc.setColor(color);
		} else {
			selectedColor = color;
		}
	}

	/**
	 * Returns current custom colors.
	 * 
	 * @return The current custom colors.
	 */
	public Color[] getCustomColors() {
		if (cc == null) {
			initUI();
		}

		return cc.getCustomColors();
	}

	/**
	 * Sets custom colors to passed one.
	 * 
	 * @param clrs
	 *          The passed custom colors.
	 */
	public void setCustomColors(Color[] clrs) {
		if (cc == null) {
			initUI();
		}

		cc.setCustomColors(clrs);
	}

	/**
	 * The dialog is always modal; the passed value is ignored.
	 * 
	 * @param isModal
	 *          Not used.
	 */
	public void setModal(boolean isModal) {
		// Any request is turned into modal, because showColorChooserDialog relies on setVisible
		// blocking.
		super.setModal(true);
	}

	/**
	 * Factory method for PColorChooser instance.
	 * 
	 * @param parent
	 *          The dialog's parent.
	 * @return The created PColorChooser instance.
	 */
	public static PColorChooser createColorChooser(Frame parent) {
		return new PColorChooser(parent);
	}

	/**
	 * Factory method for PColorChooser instance.
	 * 
	 * @param title
	 *          The passed as parameter dialog's title.
	 * @param parent
	 *          The dialog's parent.
	 * @return The created PColorChooser instance.
	 */
	public static PColorChooser createColorChooser(Frame parent,
			String title) {
		return new PColorChooser(parent, title);
	}

	/**
	 * Accepts the selection after the user has pressed the enter key.
	 * 
	 * @param e
	 *          The key event instance.
	 */
	protected void performEnterAction(KeyEvent e) {
		isOK = true;
		setVisible(false);
	}

	protected void performEscapeAction(KeyEvent e) {
		isOK = false;
		setVisible(false);
	}

	/**
	 * Shows color chooser dialog.
	 * 
	 * @return The selected color, or null if the dialog was cancelled.
	 */
	public Color showColorChooserDialog() {
		// Blocks while the dialog is open. isOK is true only if it was closed with enter.
		setVisible(true);
		if (isOK)
			return cc.getColor();
		else
			return null;
	}

	/**
	 * Shows color chooser dialog.
	 * 
	 * @return The selected color, or null if the dialog was cancelled.
	 */
	public Color showColorChooserDialog(Color selectedColor) {

		if (cc != null) {
			cc.setColor(selectedColor);
		} else {
			this.selectedColor = selectedColor;
		}
		return showColorChooserDialog();
	}

	public boolean isOK() {
		return isOK;
	}

	public void setVisible(boolean b) {

		if (b && cc == null) {
			initUI();
		}

		if (b && isFirstTimeShowing) {
			// Packs and centers only on the first showing; later showings keep the size and
			// position the dialog had.
			pack();
			setLocationRelativeTo(parent);
			isFirstTimeShowing = false;
		}

		// Showing resets isOK, so an earlier acceptance is never reported again after a cancel.
		isOK = b ? false : isOK;

		super.setVisible(b);
	}

	private void initUI() {
		cc = new ColorChooserUI(this);
		// The pending color is handed to the UI and cleared, so getColor and setColor now go
		// through cc.
		if (selectedColor != null) {
			cc.setColor(selectedColor);
			selectedColor = null;
		}

		getRootPane().setDefaultButton(cc.okBut);
		getContentPane().add(cc);
	}

}
