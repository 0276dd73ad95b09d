package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Most methods read model without a null check, so a model must be installed with setModel before
 * the button is used. Icon, border and color setters repaint only when the changed value is the
 * one currently shown.
 */
public class AbstractButton extends PComponent
	implements PGUIConstants, ItemSelectable {
	public static final String PAINT_BORDER = "borderPainted";
	public static final String PAINT_FOCUS = "focusPainted";
	public static final String ENABLE_ROLLOVER = "rolloverEnabled";
	public static final String FILL_CONTENT_AREA = "contentAreaFilled";
	public static final String PRESSED_BORDER = "pressedBorder";
	public static final String UNPRESSED_BORDER = "unpressedBorder";
	public static final String CHANGE_MODEL = "model";
	public static final String CHANGE_TEXT = "text";
	public static final String CHANGE_MNEMONIC = "mnemonic";
	public static final String ACTION_COMMAND = "actionCommand";
	public static final String ENABLED = "enabled";
	public static final String SELECTED = "selected";
	public static final String TEXT_ICON_GAP = "textIconGap";
	public static final String CHANGE_ICON = "icon";
	public static final String CHANGE_PRESSED_ICON = "pressedIcon";
	public static final String CHANGE_SELECTED_ICON = "selectedIcon";
	public static final String CHANGE_DISABLED_ICON = "disabledIcon";
	public static final String CHANGE_DISABLED_SELECTED_ICON =
		"disabledSelectedIcon";
	public static final String CHANGE_ROLLOVER_ICON = "rolloverIcon";
	public static final String CHANGE_ROLLOVER_SELECTED_ICON =
		"rolloverSelectedIcon";
	public static final String ICON_MOVEABLE = "iconMoveable";
	public static final String TEXT_MOVEABLE = "textMoveable";
	public static final String DEFAULT_BUTTON_BACKGROUND =
		"defaultButtonBackground";
	public static final String PRESSED_BACKGROUND = "pressedBackground";
	public static final String SHADOWED = "shadowed";
	public static final String SHADOW_COLOR = "shadowColor";
	public static final String SHADOW_DIR_X = "shadowDirX";
	public static final String SHADOW_DIR_Y = "shadowDirY";
	public static final String CHANGE_VERTICAL_TEXT_POSITION = "verticalTextPosition";
	public static final String CHANGE_HORIZONTAL_TEXT_POSITION = "horizontalTextPosition";
	public static final String CHANGE_VERTICAL_ALIGNMENT = "verticalAlignment";
	public static final String CHANGE_HORIZONTAL_ALIGNMENT = "horizontalAlignment";
	public static final String DEFAULT_CAPABLE = "defaultCapable";
	public static final String LINKED_ACTION = "linkedAction";
	public static final String JUSTIFICATION_CHANGED = "justification";

	/**
	 * Text rotation angles in degrees, clockwise from upright. Only these four are accepted by
	 * setTextRotation.
	 */
	public static final int WEST_ROTATION = 270;
	public static final int EAST_ROTATION = 90;
	public static final int NORTH_ROTATION = 0;
	public static final int SOUTH_ROTATION = 180;

	protected int textRotation = NORTH_ROTATION;
	protected ChangeEvent changeEvent;
	protected ButtonController buttonController;
	protected ButtonModel model;
	protected Action linkedAction;
	protected int justification = 2;

	private boolean borderPainted = true;
	private boolean focusPainted = true;
	private boolean rolloverEnabled = false;
	private boolean contentAreaFilled = true;
	private boolean isIconMoveable = true;
	private boolean isTextMoveable = true;
	private int shadowDirX = 1;
	private int shadowDirY = 1;
	private int textIconGap = 3;
	private int lineInterleave;
	private Color shadow;
	private Color defaultButtonBackground;
	private Color pressedBackground;
	private Border pressedBorder;
	private Border releasedBorder;
	private Icon defaultIcon;
	private Icon pressedIcon;
	private Icon disabledIcon;
	private Icon selectedIcon;
	private Icon disabledSelectedIcon;
	private Icon rolloverIcon;
	private Icon rolloverSelectedIcon;
	private Icon disabledCachedIcon;
	private Icon disabledCachedSelectedIcon;
	private int vertAlignment = 0;
	private int horAlignment = 0;
	private int vertTextPosition = 0;
	/**
	 * 11 is one of the values checkAlignment accepts for horizontal positions.
	 */
	private int horTextPosition = 11;
	private ImageIcon pressedBackgroundImageIcon;
	private Image pressedBackgroundImage;
	private String label = "";
	private boolean defaultSetNeeded = true;
	private boolean defaultCapable = true;
	/**
	 * Package-private so other classes in this package can mark the default button. This class
	 * only reads it.
	 */
	boolean defaultButton = false;
	static Class actionListenerClass;
	static Class itemListenerClass;
	static Class changeListenerClass;

	/**
	 * The layout is set first, then the icon and the text. updateUI runs last, after both
	 * properties are in place.
	 */
	protected void init(String text, Icon icon) {
		setLayout(new BorderLayout());
		if (icon != null) {
			setIcon(icon);
		}
		if (text != null) {
			setText(text);
		}
		updateUI();
	}

	/**
	 * Sets the way the button label will be aligned. The JUSTIFICATION
	 * constants that can be used for the argument value are defined in the
	 * PGUIConstants interface. The available values are LEFT, CENTER and
	 * RIGHT.
	 * 
	 * @param value
	 *            the way the button label will be aligned
	 */
	public void setJustification(int value) {
		// The comparison happens before normalization. Any value other than 2, 4 or 0 is replaced
		// by 2, which is also the initial value. An invalid value can therefore fire an event
		// whose old and new values are both 2.
		if (value != justification) {
			if (value != 2 && value != 4 && value != 0)
				value = 2;
			int oldValue = justification;
			justification = value;
			firePropertyChange(JUSTIFICATION_CHANGED, oldValue, value);
			revalidate();
			repaint();
		}
	}

	/**
	 * Returns the justification of the button label.
	 * 
	 * @return LEFT, CENTER or RIGHT
	 * 
	 * @see #setJustification(int)
	 */
	public int getJustification() {
		return justification;
	}

	/**
	 * Appends an <code>ActionListener</code> to the button.
	 * 
	 * @param l
	 *            the <code>ActionListener</code> to be added
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(actionListenerClass != null ? actionListenerClass
				: (actionListenerClass = loadClass("java.awt.event.ActionListener")), l);
	}

	/**
	 * Adds an <code>ItemListener</code> to the button.
	 * 
	 * @param l
	 *            the <code>ItemListener</code> to be added
	 */
	public void addItemListener(ItemListener l) {
		listenerList.add(itemListenerClass != null ? itemListenerClass
				: (itemListenerClass = loadClass("java.awt.event.ItemListener")), l);
	}

	/**
	 * Programmatically perform a "click". This does the same thing as if the
	 * user had pressed and released the button.
	 */
	public void doClick() {
		// Holds the button down for 85 ms.
		doClick(85);
	}

	/**
	 * Programmatically perform a "click". This does the same thing as if the
	 * user had pressed and released the button. The button will appear to be
	 * down for the time in milli seconds specified by the argument before it
	 * pops up again.
	 * 
	 * @param pressTime
	 *            the time in milli senconds to keep the button down
	 */
	public void doClick(int pressTime) {
		// A disabled button ignores programmatic clicks entirely.
		if (!model.isEnabled())
			return;
		// Arming and pressing the model makes it look and act pressed. The synchronous paint shows
		// the pressed look before the sleep blocks this thread.
		model.setArmed(true);
		model.setPressed(true);
		paintImmediately(PGUIUtilities.getRectangle(0, 0, getWidth(),
				getHeight()));
		// An interrupt only shortens the wait. The button is still released below.
		try {
			Thread.currentThread();
			Thread.sleep(pressTime);
		} catch (InterruptedException e) {
		}
		// Release happens in reverse order: pressed is cleared while the model is still armed.
		model.setPressed(false);
		model.setArmed(false);
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type. The event instance is created and passed to listeners
	 * that process event. This method is called automatically when action is
	 * performed. It is not neccessary to call it manually.
	 * 
	 * @param e
	 *            the <code>ActionEvent</code> containing the event definition
	 */
	protected void fireActionPerformed(ActionEvent e) {
		Object aobj[] = listenerList.getListenerList();
		String s = e.getActionCommand();
		if (s == null)
			s = getActionCommand();
		// 1001 is ActionEvent.ACTION_PERFORMED. The event is re-created with this button as its
		// source. A null command falls back to getActionCommand(), which in turn falls back to the
		// text.
		ActionEvent aevent = new ActionEvent(this, 1001, s, e.getModifiers());
		// The listener list holds pairs laid out as [type, listener, type, listener, ...]. Walking
		// back from length - 2 in steps of 2 visits each type slot, so the most recently added
		// listener is notified first.
		for (int i = aobj.length - 2; i >= 0; i -= 2)
			if (aobj[i] == (actionListenerClass != null ? actionListenerClass
					: (actionListenerClass = loadClass("java.awt.event.ActionListener")))) {
				((ActionListener) aobj[i + 1]).actionPerformed(aevent);
			}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type. The event instance is created and passed to listeners
	 * that process event. This method is called automatically when state is
	 * changed . It is not neccessary to call it manually.
	 * 
	 * @param itemevent
	 *            the <code>ItemEvent</code> containing the event definition
	 */
	protected void fireItemStateChanged(ItemEvent itemevent) {
		Object aobj[] = listenerList.getListenerList();
		// 701 is ItemEvent.ITEM_STATE_CHANGED. The button itself is reported as both source and
		// item, and only the state change is carried over from the model's event.
		ItemEvent event = new ItemEvent(this, 701, this, itemevent
				.getStateChange());
		for (int i = aobj.length - 2; i >= 0; i -= 2)
			if (aobj[i] == (itemListenerClass != null ? itemListenerClass
					: (itemListenerClass = loadClass("java.awt.event.ItemListener")))) {
				((ItemListener) aobj[i + 1]).itemStateChanged(event);
			}
	}

	/**
	 * Returns the action command of the button.
	 * 
	 * @return the action command of the button
	 */
	public String getActionCommand() {
		// Falls back to the button text when the model has no command, so the result is null only
		// if the text is null as well.
		String command = getModel().getActionCommand();
		if (command == null)
			command = getText();
		return command;
	}

	/**
	 * An explicit disabled icon wins. Otherwise a grayed copy of the default icon is built once,
	 * against the current background, and cached until setIcon or setBackground clears it. The
	 * result is null when the default icon is not an ImageIcon or has no image.
	 */
	public Icon getDisabledIcon() {
		if (disabledIcon == null) {
			if (disabledCachedIcon == null) {
				if (defaultIcon != null && defaultIcon instanceof ImageIcon
						&& ((ImageIcon) defaultIcon).getImage() != null)
					disabledCachedIcon = new ImageIcon(
							GrayFilter
									.createDisabledImage(
											((ImageIcon) defaultIcon)
													.getImage(),
											getBackground()));
			}
			return disabledCachedIcon;
		} else {
			return disabledIcon;
		}
	}

	/**
	 * Same scheme as getDisabledIcon, but derived from the selected icon. setSelectedIcon and
	 * setBackground clear the cache.
	 */
	public Icon getDisabledSelectedIcon() {
		if (disabledSelectedIcon == null) {
			if (disabledCachedSelectedIcon == null) {
				if (selectedIcon != null && selectedIcon instanceof ImageIcon
						&& ((ImageIcon) selectedIcon).getImage() != null)
					disabledCachedSelectedIcon = new ImageIcon(GrayFilter
							.createDisabledImage(
									((ImageIcon) selectedIcon).getImage(),
									getBackground()));
			}
			return disabledCachedSelectedIcon;
		} else {
			return disabledSelectedIcon;
		}
	}

	public int getHorizontalAlignment() {
		return horAlignment;
	}

	public int getHorizontalTextPosition() {
		return horTextPosition;
	}

	public int getLineInterleave() {
		return lineInterleave;
	}

	public Icon getIcon() {
		return defaultIcon;
	}

	public int getMnemonic() {
		return model.getMnemonic();
	}

	public ButtonModel getModel() {
		return model;
	}

	public Icon getPressedIcon() {
		return pressedIcon;
	}

	public Icon getRolloverIcon() {
		return rolloverIcon;
	}

	public Icon getRolloverSelectedIcon() {
		return rolloverSelectedIcon;
	}

	public Icon getSelectedIcon() {
		return selectedIcon;
	}

	/**
	 * Returns the color for button background when the button is pressed. The
	 * default value is <code>null</code>.
	 * 
	 * @return the color for button background when the button is pressed
	 */
	public Color getPressedBackground() {
		return pressedBackground;
	}

	/**
	 * Returns the border of the button component when the button is pressed.
	 * 
	 * @return the border of the button component when the button is pressed
	 * @see #setPressedBorder(Border)
	 */
	public Border getPressedBorder() {
		return pressedBorder;
	}

	/**
	 * Returns the border of the button component when the button is not
	 * pressed.
	 * 
	 * @return the border of the button component when the button is not pressed
	 * @see #setUnpressedBorder(Border)
	 */
	public Border getUnpressedBorder() {
		return releasedBorder;
	}

	/**
	 * Returns a one-element array holding the text when selected, and null otherwise.
	 */
	public synchronized Object[] getSelectedObjects() {
		if (isSelected()) {
			Object retObj[] = new Object[1];
			retObj[0] = label;
			return retObj;
		} else {
			return null;
		}
	}

	public String getText() {
		return label;
	}

	public int getVerticalAlignment() {
		return vertAlignment;
	}

	public int getVerticalTextPosition() {
		return vertTextPosition;
	}

	public boolean isBorderPainted() {
		// Both this button's flag and the superclass setting must be true.
		return !borderPainted || !super.isBorderPainted() ? false : true;
	}

	public boolean isContentAreaFilled() {
		return contentAreaFilled;
	}

	public boolean isFocusPainted() {
		return focusPainted;
	}

	public boolean isRolloverEnabled() {
		return rolloverEnabled;
	}

	public boolean isSelected() {
		return model.isSelected();
	}

	/**
	 * Returns the button's shadow mode.
	 * 
	 * @return true if the shadow will be drawn
	 */
	public boolean isShadowed() {
		return model.isShadowed();
	}

	protected void paintBorder(Graphics g) {
		if (isBorderPainted())
			super.paintBorder(g);
	}

	/**
	 * Removes the specified <code>ActionListener</code>.
	 * 
	 * @param l
	 *            the specified <code>ActionListener</code>
	 */
	public void removeActionListener(ActionListener l) {
		listenerList.remove(actionListenerClass != null ? actionListenerClass
				: (actionListenerClass = loadClass("java.awt.event.ActionListener")), l);
	}

	/**
	 * Removes the specified <code>ItemListener</code>.
	 * 
	 * @param l
	 *            the specified <code>ItemListener</code>
	 */
	public void removeItemListener(ItemListener l) {
		listenerList.remove(itemListenerClass != null ? itemListenerClass
				: (itemListenerClass = loadClass("java.awt.event.ItemListener")), l);
	}

	public void setActionCommand(String s) {
		String oldCommand = getModel().getActionCommand();
		getModel().setActionCommand(s);
		firePropertyChange(ACTION_COMMAND, oldCommand, s);
	}

	/**
	 * Sets if the border will be painted when the component is painted.
	 * 
	 * @param b
	 *            <code>true</code> if the border will be painted or
	 *            <code>false</code> if not
	 */
	public void setBorderPainted(boolean b) {
		if (b != borderPainted) {
			boolean oldValue = borderPainted;
			borderPainted = b;
			firePropertyChange(PAINT_BORDER, oldValue, borderPainted);
			revalidate();
			repaint();
		}
	}

	/**
	 * If <code>b</code> is true sets the button content area by the background
	 * color of the button otherwise leaves it transparent.
	 * 
	 * @param b
	 *            <code>true</code> if the content area has to be filled by
	 *            button background
	 */
	public void setContentAreaFilled(boolean b) {
		if (b != contentAreaFilled) {
			boolean oldValue = contentAreaFilled;
			contentAreaFilled = b;
			firePropertyChange(FILL_CONTENT_AREA, oldValue, contentAreaFilled);
			repaint();
		}
	}

	public void setDisabledSelectedIcon(Icon disabledselectedicon) {
		if (disabledselectedicon != disabledSelectedIcon) {
			Icon oldValue = disabledSelectedIcon;
			disabledSelectedIcon = disabledselectedicon;
			firePropertyChange(CHANGE_DISABLED_SELECTED_ICON, oldValue,
					disabledselectedicon);
			revalidate();
			// Only a disabled, selected button shows this icon. Layout is still revalidated, since
			// the icon's size may differ.
			if (!isEnabled() && isSelected())
				repaint();
		}
	}

	public void setDisabledIcon(Icon disabledicon) {
		if (disabledIcon != disabledicon) {
			Icon oldValue = disabledIcon;
			disabledIcon = disabledicon;
			firePropertyChange(CHANGE_DISABLED_ICON, oldValue, disabledIcon);
			revalidate();
			// Only a disabled button shows this icon. Layout is still revalidated, since the
			// icon's size may differ.
			if (!isEnabled())
				repaint();
		}
	}

	/**
	 * Armed is cleared only when disabling, while pressed and rollover are cleared in both
	 * directions. The component is enabled or disabled before the model. The event's old value is
	 * derived as !b, which holds because of the check above.
	 */
	public void setEnabled(boolean b) {
		if (model.isEnabled() != b) {
			if (!b)
				model.setArmed(false);
			model.setPressed(false);
			model.setRollover(false);
			super.setEnabled(b);
			model.setEnabled(b);
			firePropertyChange(ENABLED, !b, b);
			repaint();
		}
	}

	public void setFocusPainted(boolean b) {
		if (b != focusPainted) {
			boolean oldValue = focusPainted;
			focusPainted = b;
			firePropertyChange(PAINT_FOCUS, oldValue, focusPainted);
			// Focus painting only affects a focused button, so layout and repaint are skipped
			// otherwise.
			if (hasFocus()) {
				revalidate();
				repaint();
			}
		}
	}

	public void setHorizontalAlignment(int alignment) {
		checkAlignment(0, alignment);
		if (alignment != horAlignment) {
			int oldValue = horAlignment;
			horAlignment = alignment;
			firePropertyChange(CHANGE_HORIZONTAL_ALIGNMENT, oldValue,
					horAlignment);
			revalidate();
			repaint();
		}
	}

	public void setHorizontalTextPosition(int textpos) {
		checkAlignment(0, textpos);
		if (textpos != horTextPosition) {
			int oldValue = horTextPosition;
			horTextPosition = textpos;
			firePropertyChange(CHANGE_HORIZONTAL_TEXT_POSITION, oldValue,
					horTextPosition);
			revalidate();
			repaint();
		}
	}

	public void setLineInterleave(int interleave) {
		if (lineInterleave != interleave) {
			int oldValue = lineInterleave;
			lineInterleave = interleave;
			firePropertyChange("lineInterleave", oldValue, interleave);
			revalidate();
			repaint();
		}
	}

	public void setIcon(Icon defaulticon) {
		if (defaultIcon != defaulticon) {
			// The cached gray icon was derived from the old default icon.
			disabledCachedIcon = null;
			Icon oldValue = defaultIcon;
			defaultIcon = defaulticon;
			firePropertyChange(CHANGE_ICON, oldValue, defaultIcon);
			revalidate();
			repaint();
		}
	}

	public void setTextIconGap(int textIconGap) {
		if (textIconGap != this.textIconGap) {
			int oldValue = this.textIconGap;
			this.textIconGap = textIconGap;
			firePropertyChange(TEXT_ICON_GAP, oldValue, this.textIconGap);
			revalidate();
			repaint();
		}
	}

	public int getTextIconGap() {
		return textIconGap;
	}

	public void setMnemonic(int mnemonic) {
		// getMnemonic reads from the model, so a model must be installed first.
		if (mnemonic != getMnemonic()) {
			int oldValue = getMnemonic();
			model.setMnemonic(mnemonic);
			firePropertyChange(CHANGE_MNEMONIC, oldValue, mnemonic);
			revalidate();
			repaint();
		}
	}

	/**
	 * Letters are upper-cased by subtracting 32, and only codes 33 to 90 are kept. For example,
	 * 'q' (113) becomes 81, which is 'Q'. A space, control characters and anything above 90 after
	 * conversion are silently ignored.
	 */
	public void setMnemonic(char mnemonic) {
		int value = mnemonic;
		if (value >= 'a' && value <= 'z')
			value -= 32;
		if (value > 32 && value <= 90)
			setMnemonic(value);
	}

	/**
	 * Order matters here. The old model loses its listeners and owner before the swap. The
	 * property event fires once the new owner is set. A fresh ButtonController is attached only
	 * after that. A null model leaves buttonController null.
	 */
	public void setModel(ButtonModel newModel) {
		if (newModel != model) {
			ButtonModel oldValue = model;
			if (model != null) {
				model.removeChangeListener(buttonController);
				model.removeActionListener(buttonController);
				model.removeItemListener(buttonController);
				model.setOwner(null);
				buttonController.setLinkedAction(null);
				buttonController = null;
			}
			model = newModel;
			if (model != null)
				model.setOwner(this);
			firePropertyChange(CHANGE_MODEL, oldValue, newModel);
			if (model != null) {
				buttonController = new ButtonController(this);
				model.addChangeListener(buttonController);
				model.addActionListener(buttonController);
				model.addItemListener(buttonController);
				buttonController.setLinkedAction(linkedAction);
			}
			revalidate();
			repaint();
		}
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(changeListenerClass != null ? changeListenerClass
				: (changeListenerClass = loadClass("com.zalnoren.pgui.event.ChangeListener")), l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(changeListenerClass != null ? changeListenerClass
				: (changeListenerClass = loadClass("com.zalnoren.pgui.event.ChangeListener")), l);
	}

	/**
	 * One ChangeEvent is created lazily and reused for every notification, because its only
	 * content is the source.
	 */
	protected void fireStateChanged() {
		Object listeners[] = listenerList.getListenerList();
		if (changeEvent == null)
			changeEvent = new ChangeEvent(this);
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == (changeListenerClass != null ? changeListenerClass
					: (changeListenerClass = loadClass("com.zalnoren.pgui.event.ChangeListener")))) {
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
	}

	public void setPressedIcon(Icon icon) {
		if (icon != pressedIcon) {
			Icon oldValue = pressedIcon;
			pressedIcon = icon;
			firePropertyChange(CHANGE_PRESSED_ICON, oldValue, pressedIcon);
			// The pressed icon is shown only while pressed. No revalidate happens here.
			if (getModel().isPressed())
				repaint();
		}
	}

	/**
	 * Sets the color for button background when the button is pressed. The
	 * default value is <code>null</code>.
	 * 
	 * @param backgroundcolor
	 *            the color for button background when the button is pressed
	 */
	public void setPressedBackground(Color backgroundcolor) {
		if (backgroundcolor != pressedBackground) {
			Color oldValue = pressedBackground;
			pressedBackground = backgroundcolor;
			firePropertyChange(PRESSED_BACKGROUND, oldValue, backgroundcolor);
			if (model.isPressed())
				repaint();
		}
	}

	/**
	 * Sets the border of the button component when the button is pressed. This
	 * border will be set and drawn only when the button is in the pressed
	 * state.
	 * 
	 * @param border
	 *            the border to set
	 * @see #getPressedBorder()
	 */
	public void setPressedBorder(Border border) {
		if (border != pressedBorder) {
			Border oldValue = pressedBorder;
			pressedBorder = border;
			firePropertyChange(PRESSED_BORDER, oldValue, border);
			// The pressed border applies only while pressed, so layout is refreshed only then.
			if (model.isPressed()) {
				revalidate();
				repaint();
			}
		}
	}

	/**
	 * Sets the border of the button component when the button is not pressed.
	 * This border will be set and drawn only when the button is in the not
	 * pressed state.
	 * 
	 * @param border
	 *            the border to set
	 * @see #getUnpressedBorder()
	 */
	public void setUnpressedBorder(Border border) {
		if (border != releasedBorder) {
			Border oldValue = releasedBorder;
			releasedBorder = border;
			firePropertyChange(UNPRESSED_BORDER, oldValue, border);
			// The unpressed border applies only while not pressed, so layout is refreshed only
			// then.
			if (!model.isPressed()) {
				revalidate();
				repaint();
			}
		}
	}

	/**
	 * Sets the rollover state of the button. When the button currently has the
	 * rollover state its appearance changes when it is hovered over by a mouse.
	 * Otherwise mouse hovering has no effect on it.
	 * 
	 * @param b
	 *            the rollover state of the button
	 */
	public void setRolloverEnabled(boolean b) {
		if (b != rolloverEnabled) {
			boolean oldValue = rolloverEnabled;
			rolloverEnabled = b;
			firePropertyChange(ENABLE_ROLLOVER, oldValue, rolloverEnabled);
			repaint();
		}
	}

	public void setRolloverSelectedIcon(Icon rolloverselectedicon) {
		if (rolloverselectedicon != rolloverSelectedIcon) {
			Icon oldValue = rolloverSelectedIcon;
			rolloverSelectedIcon = rolloverselectedicon;
			firePropertyChange(CHANGE_ROLLOVER_SELECTED_ICON, oldValue,
					rolloverselectedicon);
			if (isSelected())
				repaint();
		}
	}

	/**
	 * Sets the rollover icon of the button.
	 * 
	 * @param rollovericon
	 *            the icon to set
	 * @see #getRolloverIcon()
	 */
	public void setRolloverIcon(Icon rollovericon) {
		if (rollovericon != rolloverIcon) {
			Icon oldValue = rolloverIcon;
			rolloverIcon = rollovericon;
			firePropertyChange(CHANGE_ROLLOVER_ICON, oldValue, rollovericon);
			// Setting a rollover icon also turns rollover on.
			setRolloverEnabled(true);
			revalidate();
			repaint();
		}
	}

	public void setSelectedIcon(Icon selectedicon) {
		if (selectedicon != selectedIcon) {
			// The cached disabled-selected icon was derived from the old selected icon.
			disabledCachedSelectedIcon = null;
			Icon oldValue = selectedIcon;
			selectedIcon = selectedicon;
			firePropertyChange(CHANGE_SELECTED_ICON, oldValue, selectedicon);
			if (isSelected())
				repaint();
		}
	}

	/**
	 * No equality check, so the event fires even when the selection did not change.
	 */
	public void setSelected(boolean b) {
		boolean oldValue = model.isSelected();
		model.setSelected(b);
		firePropertyChange(SELECTED, oldValue, b);
	}

	/**
	 * Sets the shadow mode of the button.
	 * 
	 * @param shadowed
	 *            true if the shadow will be drawn
	 */
	public void setShadowed(boolean shadowed) {
		if (shadowed != model.isShadowed()) {
			model.setShadowed(shadowed);
			firePropertyChange(SHADOWED, !shadowed, shadowed);
			repaint();
		}
	}

	/**
	 * Sets the shadow color of the button.The shadow color will be used only
	 * when the button is in shadow mode.
	 * 
	 * @param c
	 *            the shadow color
	 */
	public void setShadowColor(Color c) {
		if (c != this.shadow) {
			Color oldValue = this.shadow;
			this.shadow = c;
			firePropertyChange(SHADOW_COLOR, oldValue, this.shadow);
			if (model.isShadowed())
				repaint();
		}
	}

	/**
	 * Gets the shadow color value of the button.
	 * 
	 * @return the shadow color value
	 */
	public Color getShadowColor() {
		return this.shadow;
	}

	/**
	 * Sets the shadow offset direction along the X axis. This property can be
	 * set to 1 (the default value), -1 or 0.
	 * 
	 * @param value
	 *            the shadow offset direction along the X axis
	 */
	public void setShadowDirX(int value) {
		// Values outside -1, 0 and 1 are silently ignored. Accepted values fire even when
		// unchanged.
		if (value == -1 || value == 0
				|| value == 1) {
			int oldValue = shadowDirX;
			shadowDirX = value;
			firePropertyChange(SHADOW_DIR_X, oldValue, shadowDirX);
			if (model.isShadowed())
				repaint();
		}
	}

	/**
	 * Sets the shadow offset direction along the Y axis. This property can be
	 * set to 1 (the default value), -1 or 0.
	 * 
	 * @param value
	 *            the shadow offset direction along the Y axis
	 */
	public void setShadowDirY(int value) {
		// Same rule as setShadowDirX: only -1, 0 or 1, and no check against the current value.
		if (value == -1 || value == 0
				|| value == 1) {
			int oldValue = shadowDirY;
			shadowDirY = value;
			firePropertyChange(SHADOW_DIR_Y, oldValue, shadowDirY);
			if (model.isShadowed())
				repaint();
		}
	}

	/**
	 * Gets the shadow offset direction along the X axis.
	 * 
	 * @return the shadow offset direction along the X axis
	 */
	public int getShadowDirX() {
		return shadowDirX;
	}

	/**
	 * Gets the shadow offset direction along the Y axis.
	 * 
	 * @return the shadow offset direction along the Y axis
	 */
	public int getShadowDirY() {
		return shadowDirY;
	}

	/**
	 * Sets the text of the button.
	 * 
	 * @param text
	 *            the text of the button
	 * @see #getText()
	 */
	public void setText(String text) {
		// A null text always counts as a change, since equals is only called on non-null text.
		if (text == null || !text.equals(label)) {
			String oldValue = label;
			label = text;
			firePropertyChange(CHANGE_TEXT, oldValue, label);
			revalidate();
			repaint();
		}
	}

	public void setVerticalAlignment(int alignment) {
		checkAlignment(1, alignment);
		if (alignment != vertAlignment) {
			int oldValue = vertAlignment;
			vertAlignment = alignment;
			firePropertyChange(CHANGE_VERTICAL_ALIGNMENT, oldValue,
					vertAlignment);
			revalidate();
			repaint();
		}
	}

	public void setVerticalTextPosition(int textpos) {
		checkAlignment(1, textpos);
		if (textpos != vertTextPosition) {
			int oldValue = vertTextPosition;
			vertTextPosition = textpos;
			firePropertyChange(CHANGE_VERTICAL_TEXT_POSITION, oldValue,
					vertTextPosition);
			revalidate();
			repaint();
		}
	}

	/**
	 * Retrieve the linked Action for this button
	 */
	public Action getLinkedAction() {
		return linkedAction;
	}

	/**
	 * Sets this button to get state from the given Action object later and
	 * register as a ChangePropertyListener to observe the Action's property
	 * changes
	 * 
	 * @param a
	 *            the Action object to link up to later. This can be null.
	 */
	public void setLinkedAction(Action a) {
		if (linkedAction == a)
			return;

		Action oldValue = linkedAction;
		linkedAction = a;

		// With no model there is no controller, so the action is only stored and the button is not
		// configured from it.
		if (buttonController != null)
			buttonController.setLinkedAction(linkedAction);

		firePropertyChange(AbstractButton.LINKED_ACTION, oldValue, linkedAction);
	}

	/**
	 * Check that the passed in value is one of the valid Horizontal or Vertical
	 * values. If not, an IllegalArgumentException is thrown.
	 * 
	 * @param horV
	 *            is 0 for horizontal or 1 for vertical
	 * @param value
	 *            is the value of the proposed alignment
	 */
	protected void checkAlignment(int horV, int value) {
		// Horizontal values must be 2, 0, 4, 10 or 11, and vertical values must be 1, 0 or 3. Any
		// horV other than 0 or 1 accepts every value. Text positions are checked against the same
		// sets as alignments.
		if (horV == 0) {
			if (value != 2 && value != 0 && value != 4
					&& value != 10 && value != 11) {
				throw new IllegalArgumentException(
						"HorizontalAlignment must be one of: LEFT/CENTER/RIGHT");
			}
		} else if (horV == 1) {
			if (value != 1 && value != 0 && value != 3) {
				throw new IllegalArgumentException(
						"VerticalAlignment must be one of: TOP/CENTER/BOTTOM");
			}
		}
	}

	/**
	 * Sets whether the icon of the button will be moved along with the button
	 * contents if the mouse is pressed over the button.This method will fire a
	 * property change event to indicate that property has changed. The default
	 * value is <code>true</code>.
	 * 
	 * @param isIconMoveable
	 *            whether the icon of the button will be moved along with the
	 *            button contents if the mouse is pressed over the button
	 */
	public void setIconMoveable(boolean isIconMoveable) {
		if (this.isIconMoveable != isIconMoveable) {
			this.isIconMoveable = isIconMoveable;
			firePropertyChange(ICON_MOVEABLE, !isIconMoveable, isIconMoveable);
			// The icon offset applies only while pressed.
			if (model.isPressed()) {
				revalidate();
				repaint();
			}
		}
	}

	/**
	 * Returns whether the icon of the button will be moved along with the
	 * button contents if the mouse is pressed over the button
	 * 
	 * @return <code>true</code> if icon will be moved else <code>false</code>
	 */
	public boolean isIconMoveable() {
		return this.isIconMoveable;
	}

	/**
	 * Sets whether the text label of the button will be moved along with the
	 * button contents if the mouse is pressed over the button. This method will
	 * fire a property change event to indicate that property has changed. The
	 * default value is <code>true</code>.
	 * 
	 * @param isTextMoveable
	 *            whether the text label of the button will be moved along with
	 *            the button contents if the mouse is pressed over the button
	 */
	public void setTextMoveable(boolean isTextMoveable) {
		if (this.isTextMoveable != isTextMoveable) {
			this.isTextMoveable = isTextMoveable;
			firePropertyChange(TEXT_MOVEABLE, !isTextMoveable, isTextMoveable);
			// The text offset applies only while pressed.
			if (model.isPressed()) {
				revalidate();
				repaint();
			}
		}
	}

	/**
	 * Returns whether the text label of the button will be moved along with the
	 * button contents if the mouse is pressed over the button.
	 * 
	 * @return <code>true</code> if the text label will be moved else
	 *         <code>false</code>
	 */
	public boolean isTextMoveable() {
		return this.isTextMoveable;
	}

	/**
	 * Returns whether to call setDefaultButton method on this button or not
	 * from Frame class or Dialog class.
	 * 
	 * @return defaultSetNeeded or not
	 */
	public boolean isDefaultSetNeeded() {
		return defaultSetNeeded;
	}

	/**
	 * Sets to call setDefaultButton method on this button or not from Frame
	 * class or Dialog class.
	 * 
	 * @param defaultSetNeeded
	 */
	public void setDefaultSetNeeded(boolean defaultSetNeeded) {
		this.defaultSetNeeded = defaultSetNeeded;
	}

	/**
	 * Sets defaultSetNeeded field to false, then serializes the button.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		// The flag is cleared on this live instance, not only in the written copy, so it stays
		// false after serialization.
		defaultSetNeeded = false;
		out.defaultWriteObject();
	}

	/**
	 * Gets whether this button can be designated as the default button for a
	 * top-level component. If the value is <code>true</code> the button will be
	 * registered as default capable otherwise <code>false</code>.
	 * 
	 * @return whether this button can be designated as the default button for a
	 *         top-level component
	 * @see #setDefaultCapable(boolean)
	 * @see #isDefaultButton()
	 */
	public boolean isDefaultCapable() {
		return defaultCapable;
	}

	/**
	 * Sets whether this button can be designated as the default button for a
	 * top-level component. This method will fire a property change event to
	 * indicate that property has changed. The default value is <code>true</code>.
	 * 
	 * @param defaultCapable
	 *            whether this button can be designated as the default button
	 *            for a top-level component
	 * @see #isDefaultCapable()
	 * @see #isDefaultButton()
	 */
	public void setDefaultCapable(boolean defaultCapable) {
		if (this.defaultCapable != defaultCapable) {
			this.defaultCapable = defaultCapable;
			firePropertyChange(DEFAULT_CAPABLE, !defaultCapable, defaultCapable);
		}
	}

	/**
	 * Gets whether this button is default button against its top-level
	 * component.
	 * 
	 * @return whether this button is default button
	 */
	public boolean isDefaultButton() {
		return defaultButton;
	}

	/**
	 * Gets the color for button background when button is pressed and is
	 * default button.
	 * 
	 * @return the defaultButtonBackground
	 * @see #setDefaultButtonBackground(java.awt.Color)
	 */
	public Color getDefaultButtonBackground() {
		return defaultButtonBackground;
	}

	/**
	 * Sets the color for button background when button is pressed and is
	 * default button. This method will fire a property change event to indicate
	 * that property has changed. The default value is <code>null</code>.
	 * 
	 * @param defaultButtonBackground
	 *            the color for button background when button is pressed and is
	 *            default button
	 * @see #getDefaultButtonBackground()
	 */
	public void setDefaultButtonBackground(Color defaultButtonBackground) {
		if (defaultButtonBackground != this.defaultButtonBackground) {
			Color oldValue = this.defaultButtonBackground;
			this.defaultButtonBackground = defaultButtonBackground;
			firePropertyChange(DEFAULT_BUTTON_BACKGROUND, oldValue,
					defaultButtonBackground);
			// Repaints only when pressed.
			if (model.isPressed())
				repaint();
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append("[");
		sb.append("Text: ").append(getText());
		sb.append(", ");
		sb.append("selected: ").append(isSelected());
		sb.append("]");
		return sb.toString();
	}

	// Override
	public void updateUI() {
		// The superclass update runs before the UI delegate for this button is looked up and
		// installed.
		super.updateUI();
		setUI(UIManager.getUI(this));
	}

	public void setBackground(Color c) {
		Color col = getBackground();
		if (c != null && !c.equals(col)) {
			// cached disabled icons are grayed against the old background
			disabledCachedIcon = null;
			disabledCachedSelectedIcon = null;
		}
		super.setBackground(c);
	}

	/**
	 * 
	 * Returns the background image that will be painted when the button is
	 * pressed. The visibility state of the background image is controlled by
	 * the states of the owner button. The background image will be painted only
	 * if the pressed state is true. (Default: null).
	 * 
	 * @return the image that will be painted when the button is pressed
	 * @see #setPressedBackgroundImage(Image)
	 * @see #getPressedBackgroundImageIcon()
	 */
	public Image getPressedBackgroundImage() {
		return pressedBackgroundImage;
	}

	/**
	 * 
	 * Returns imageicon that contains the background image that will be painted
	 * when the button is pressed.
	 * 
	 * @return the icon that will be painted when the button is pressed
	 * @see #getPressedBackgroundImage()
	 * @see #setPressedBackgroundImageIcon(ImageIcon)
	 */
	public ImageIcon getPressedBackgroundImageIcon() {
		// Without an image there is never an icon. An existing icon is re-pointed at the current
		// image each time this is called.
		if (pressedBackgroundImage == null)
			// without an image there is no icon
			return null;
		if (pressedBackgroundImageIcon == null) {
			pressedBackgroundImageIcon = new ImageIcon(pressedBackgroundImage);
		} else
			// keep the existing icon in sync with the image
			pressedBackgroundImageIcon.setImage(pressedBackgroundImage);
		return pressedBackgroundImageIcon;
	}

	/**
	 * Sets the image that will be painted on the background when the button is
	 * pressed. This property will be set and painted on the button background
	 * when the button is in the "pressed" state. This method will fire a
	 * property change event to indicate that property has changed.
	 * 
	 * @param pressedBackgroundImage
	 *            the image that will be painted on the background when the
	 *            button is pressed
	 */
	public void setPressedBackgroundImage(Image pressedBackgroundImage) {
		if (this.pressedBackgroundImage != pressedBackgroundImage) {
			Image old = this.pressedBackgroundImage;
			ImageIcon oldIcon = this.pressedBackgroundImageIcon;
			this.pressedBackgroundImage = pressedBackgroundImage;
			// Creates the cached icon or updates it in place, so the icon event below carries the
			// current icon. When updated in place, the old and new values in that event are the
			// same object.
			getPressedBackgroundImageIcon();
			firePropertyChange("pressedBackgroundImage", old,
					pressedBackgroundImage);
			firePropertyChange("pressedBackgroundImageIcon",
					oldIcon, this.pressedBackgroundImageIcon);
			revalidate();
			repaint();
		}
	}

	/**
	 * Sets the icon that will be painted on the background when the button is
	 * pressed. This property will be set and painted on the button background
	 * when the button is in the "pressed" state. This method will fire a
	 * property change event to indicate that property has changed.
	 * 
	 * @param pressedBackgroundImageIcon
	 *            the icon that will be painted on the background when the
	 *            button is pressed
	 * @see #getPressedBackgroundImage()
	 */
	public void setPressedBackgroundImageIcon(
			ImageIcon pressedBackgroundImageIcon) {
		// Storing the icon first makes getPressedBackgroundImageIcon reuse this instance instead
		// of wrapping the image in a new one. If its image equals the current one, the field is
		// replaced but no event fires.
		this.pressedBackgroundImageIcon = pressedBackgroundImageIcon;
		setPressedBackgroundImage(pressedBackgroundImageIcon != null ? pressedBackgroundImageIcon
				.getImage()
				: null);
	}

	/**
	 * 
	 * Rotates the button text. Rotation is done in multiples of 90 degrees.
	 */
	public void setTextRotation(int rotation) {
		// Only multiples of 90 from 0 to 270 are accepted. A change triggers layout only. No
		// property event or explicit repaint follows.
		if (rotation == WEST_ROTATION || rotation == EAST_ROTATION
				|| rotation == NORTH_ROTATION || rotation == SOUTH_ROTATION) {
			if (rotation != textRotation) {
				textRotation = rotation;
				revalidate();
			}
		} else {
			throw new IllegalArgumentException(
					"Illegal text rotation : must be NORTH_ROTATION,"
							+ " SOUTH_ROTATION, EAST_ROTATION, or WEST_ROTATION");
		}
	}

	public int getTextRotation() {
		return textRotation;
	}

	/**
	 * Resolves a listener type by name and turns a missing class into NoClassDefFoundError. The
	 * result is cached in the static Class fields. Listener lookups compare with ==, so every add,
	 * remove and fire for one type must go through the same cached Class object.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Bridges the model to this button. Model action, item and change events are re-fired to the
	 * button's own listeners, and a linked Action's name, enabled state and icon are mirrored onto
	 * the button.
	 */
	protected class ButtonController implements ActionListener, ItemListener,
			ChangeListener, Serializable, PropertyChangeListener {
		AbstractButton b;
		Action currentAction;

		public ButtonController(AbstractButton item) {
			setTarget(item);
		}

		// ActionListener
		public void actionPerformed(ActionEvent e) {
			fireActionPerformed(e);
		}

		// ItemListener
		public void itemStateChanged(ItemEvent itemevent) {
			fireItemStateChanged(itemevent);
		}

		// ChangeListener
		public void stateChanged(ChangeEvent changeevent) {
			// The button's listeners are notified before the repaint.
			fireStateChanged();
			repaint();
		}

		/**
		 * Only three property names are mirrored onto the button. The "enabled" value must be a
		 * non-null Boolean, and the others must be a String or an Icon, or the casts fail.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();

			if (propertyName.equals("Action.name")) {
				String text = (String) evt.getNewValue();
				b.setText(text);
			} else if (propertyName.equals(ENABLED)) {
				Boolean enabledState = (Boolean) evt.getNewValue();
				b.setEnabled(enabledState.booleanValue());
			} else if (propertyName.equals("Action.icon")) {
				Icon icon = (Icon) evt.getNewValue();
				b.setIcon(icon);
				b.invalidate();
				b.repaint();
			}
		}

		public AbstractButton getTarget() {
			return b;
		}

		public void setTarget(AbstractButton b) {
			this.b = b;
		}

		public Action getLinkedAction() {
			return currentAction;
		}

		/**
		 * Changes this connector to no longer listen to its' previous Action
		 * and instead configure itself from the new Action.
		 */
		public void setLinkedAction(Action a) {
			// Enabled state, icon and text are copied from the action, and the action is added as
			// an action listener, on every call with a non-null action, even when it is already
			// current.
			if (a != null) {
				setEnabled(a.isEnabled());
				setIcon(a.getIcon());
				setText(a.getName());
				addActionListener(a);
			}
			// The remaining steps depend on whether the action differs. The old action stops being
			// observed and is removed as an action listener, and a null argument leaves nothing observed.
			if (currentAction == a)
				return;

			if (currentAction != null) {
				currentAction.removePropertyChangeListener(this);
				removeActionListener(currentAction);
			}

			if (a != null) {
				a.addPropertyChangeListener(this);
			}
			currentAction = a;
		}
	}
}
