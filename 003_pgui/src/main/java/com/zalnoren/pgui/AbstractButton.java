/*
 * Holds the shared state and behaviour of a button. A ButtonModel carries the pressed, armed,
 * selected, enabled, shadowed and mnemonic state, while the fields here hold icons, borders,
 * colours, text and layout settings. Each setter stores its value and announces it through
 * firePropertyChange under one of the name constants below. It then revalidates or repaints, often
 * only when the current model state makes the change visible. Model events reach the button's own
 * action, item and change listeners through the inner ButtonController, which setModel attaches to
 * each new model. An optional linked Action is kept in step both ways: its name, icon and enabled
 * state are copied onto the button, and it receives the button's action events.
 */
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

public class AbstractButton
    extends PComponent
    implements PGUIConstants, ItemSelectable
{
    /**
     * Property names that the setters below pass to firePropertyChange, so a listener can tell
     * which property changed; lineInterleave and the pressed background image properties use
     * literal names instead of a constant.
     */
    public static final String
        PAINT_BORDER         = "borderPainted",
        PAINT_FOCUS          = "focusPainted",
        ENABLE_ROLLOVER      = "rolloverEnabled",
        FILL_CONTENT_AREA    = "contentAreaFilled",
        PRESSED_BORDER       = "pressedBorder",
        UNPRESSED_BORDER     = "unpressedBorder",
        CHANGE_MODEL         = "model",
        CHANGE_TEXT          = "text",
        CHANGE_MNEMONIC      = "mnemonic",
        ACTION_COMMAND       = "actionCommand",
        ENABLED              = "enabled",
        SELECTED             = "selected",
        TEXT_ICON_GAP        = "textIconGap",
        CHANGE_ICON          = "icon",
        CHANGE_PRESSED_ICON  = "pressedIcon",
        CHANGE_SELECTED_ICON = "selectedIcon",
        CHANGE_DISABLED_ICON = "disabledIcon",
        CHANGE_DISABLED_SELECTED_ICON = "disabledSelectedIcon",
        CHANGE_ROLLOVER_ICON = "rolloverIcon",
        CHANGE_ROLLOVER_SELECTED_ICON = "rolloverSelectedIcon",

        ICON_MOVEABLE        = "iconMoveable",
        TEXT_MOVEABLE        = "textMoveable",
        DEFAULT_BUTTON_BACKGROUND =  "defaultButtonBackground",
        PRESSED_BACKGROUND = "pressedBackground",
        SHADOWED = "shadowed",
        SHADOW_COLOR = "shadowColor",
        SHADOW_DIR_X = "shadowDirX",
        SHADOW_DIR_Y = "shadowDirY",
        CHANGE_VERTICAL_TEXT_POSITION = "verticalTextPosition",
        CHANGE_HORIZONTAL_TEXT_POSITION = "horizontalTextPosition",
        CHANGE_VERTICAL_ALIGNMENT = "verticalAlignment",
        CHANGE_HORIZONTAL_ALIGNMENT = "horizontalAlignment",
        DEFAULT_CAPABLE = "defaultCapable",
        LINKED_ACTION = "linkedAction",
        JUSTIFICATION_CHANGED = "justification";

    /**
     * Rotation angles in degrees; setTextRotation accepts only these four and throws for any other
     * value.
     */
    public static final int WEST_ROTATION = 270,
                            EAST_ROTATION = 90,
                            NORTH_ROTATION = 0,
                            SOUTH_ROTATION = 180;

    /**
     * Always one of the four rotation constants, because setTextRotation rejects everything else.
     */
    protected int textRotation = NORTH_ROTATION;
    /**
     * Created on the first fireStateChanged and reused for every later notification, since its
     * only content is this button as source.
     */
    protected ChangeEvent changeEvent;
    /**
     * Bridges model events to this button's listeners and tracks the linked action; it is null
     * exactly while model is null, because setModel creates and drops it together with the model.
     */
    protected ButtonController buttonController = null;
    /**
     * Null until setModel is called; most getters and setters read it without a null check, so a
     * model must be installed before they are used.
     */
    protected ButtonModel model = null;
    /**
     * Kept even while there is no model; setModel hands it to each newly created controller.
     */
    protected Action linkedAction;
    /**
     * One of LEFT, RIGHT or CENTER; setJustification maps any other value to LEFT.
     */
    protected int justification = LEFT;

    private boolean
        borderPainted = true,
        focusPainted = true,
        rolloverEnabled = false,
        contentAreaFilled = true,
        isIconMoveable = true,
        isTextMoveable = true;
    /**
     * The shadow offsets are each limited to -1, 0 or 1 by their setters; the gap between text and
     * icon starts at 3.
     */
    private int shadowDirX = 1, shadowDirY = 1,
                textIconGap = 3, lineInterleave = 0;
    private Color
        shadow = null,
        defaultButtonBackground = null,
        pressedBackground = null;
    private Border pressedBorder = null, releasedBorder = null;
    private Icon defaultIcon = null,
                 pressedIcon = null,
                 disabledIcon = null,
                 selectedIcon = null,
                 disabledSelectedIcon = null,
                 rolloverIcon = null,
                 rolloverSelectedIcon = null,
                 disabledCachedIcon = null,
                 disabledCachedSelectedIcon = null;
    private int vertAlignment = CENTER, horAlignment = CENTER,
                vertTextPosition = CENTER, horTextPosition = TRAILING;
    /**
     * Wrapper around pressedBackgroundImage, built on demand by getPressedBackgroundImageIcon.
     */
    private ImageIcon pressedBackgroundImageIcon;
    private Image pressedBackgroundImage;
    /**
     * Starts as the empty string, but setText accepts null, so it can later hold null.
     */
    private String label = "";
    /**
     * Set to false by writeObject before the button is serialized.
     */
    private boolean defaultSetNeeded = true;
    private boolean defaultCapable = true;

    boolean defaultButton = false;
    /**
     * Listener type keys for listenerList, loaded on first use by loadClass and shared by every
     * button; the ternary in each add, remove and fire method fills them lazily.
     */
    static Class actionListenerClass, itemListenerClass, changeListenerClass;

    /**
     * Registers l under the ActionListener class key; fireActionPerformed finds listeners by
     * comparing against that same key object.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add((actionListenerClass != null)
                             ? actionListenerClass
                             : (actionListenerClass =
                                     loadClass("java.awt.event.ActionListener")), l);
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add((changeListenerClass != null)
                             ? changeListenerClass
                             : (changeListenerClass =
                                     loadClass("com.zalnoren.pgui.event.ChangeListener")), l);
    }

    public void addItemListener(ItemListener l) {
        listenerList.add((itemListenerClass != null)
                             ? itemListenerClass
                             : (itemListenerClass =
                                     loadClass("java.awt.event.ItemListener")), l);
    }

    // align: 0 = horizontal, 1 = vertical
    protected void checkAlignment(int align, int newAlign) {
	// Horizontal check: only the literal values 2, 0, 4, 10 and 11 pass, and anything else throws
	// before the caller changes any state.
	if (align == 0) {
            if(newAlign != 2 &&
               newAlign != 0 &&
               newAlign != 4 &&
               newAlign != 10 &&
               newAlign != 11)
                throw new IllegalArgumentException("HorizontalAlignment must be one of:" +
                                                   " LEFT/CENTER/RIGHT");
	}
	// Vertical check: only 1, 0 and 3 pass; an align value other than 0 or 1 checks nothing at
	// all.
	if (align == 1) {
            if( newAlign != 1 &&
                newAlign != 0 &&
                newAlign != 3
              )
                throw new IllegalArgumentException("VerticalAlignment must be one of:" +
                                                   " TOP/CENTER/BOTTOM");
	}
    }

    /**
     * Resolves a listener type by name; a missing class is rethrown as NoClassDefFoundError, an
     * unchecked Error, so the callers need no try block.
     */
    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Uses a press time of 85 milliseconds.
     */
    public void doClick() {
        doClick(85);
    }

    /**
     * Simulates a click by holding the model pressed for pressTime milliseconds on the calling
     * thread; a disabled model makes it return at once with no state change.
     */
    public void doClick(int pressTime) {
	if (!model.isEnabled())
	    return;

	model.setArmed(true);
	model.setPressed(true);
        // Draws the pressed look right away, before the thread sleeps, rather than leaving it to a
        // later queued repaint.
        paintImmediately(PGUIUtilities.getRectangle(0, 0, getWidth(), getHeight()));
	try {
	    Thread.currentThread().sleep(pressTime);
	}
	catch(InterruptedException ie) {
	    // Restores the interrupt flag so callers further up still see the interruption; the
	    // release steps below run either way.
	    Thread.currentThread().interrupt();
	}

	// Pressed is cleared before armed, so the model sees a release while it is still armed.
	model.setPressed(false);
        model.setArmed(false);
    }

    /**
     * Rebuilds the event with this button as source. The command falls back to getActionCommand
     * when the incoming one is null, and the modifiers of e are kept.
     */
    protected void fireActionPerformed(ActionEvent e) {
	Object[] listeners = listenerList.getListenerList();

	String command = e.getActionCommand();
	if (command == null)
	    command = getActionCommand();
	ActionEvent event;
        event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, e.getModifiers());

	// listenerList holds key and listener in pairs, so i steps by 2 over the key slots, walking
	// backwards from the last pair; only entries whose key is the ActionListener class are called.
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==((actionListenerClass != null)
                                    ? actionListenerClass
                                    : (actionListenerClass =
                                            loadClass("java.awt.event.ActionListener")))) {
		((ActionListener)listeners[i+1]).actionPerformed(event);
	    }	      
	}
    }

    /**
     * Sends a new ItemEvent whose source and item are both this button, keeping only the state
     * change of e.
     */
    protected void fireItemStateChanged(ItemEvent e) {
	Object[] listeners = listenerList.getListenerList();
        ItemEvent event;
        event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, e.getStateChange());
	for(int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==((itemListenerClass != null)
                                    ? itemListenerClass
                                    : (itemListenerClass =
                                            loadClass("java.awt.event.ItemListener")))) {
		((ItemListener)listeners[i+1]).itemStateChanged(event);
	    }
	}
    }

    /**
     * Unlike the other two fire methods it takes no event argument and passes the same shared
     * changeEvent to every change listener.
     */
    protected void fireStateChanged() {
	Object[] listeners = listenerList.getListenerList();
	if (changeEvent == null) {
	    changeEvent = new ChangeEvent(this);
	}
	for( int i = listeners.length-2; i>=0; i-=2 ) {
	    if (listeners[i]==((changeListenerClass != null)
                                    ? changeListenerClass
                                    : (changeListenerClass =
                                            loadClass("com.zalnoren.pgui.event.ChangeListener")))) {
		((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
	    }	      
	}
    }

    /**
     * Falls back to the text when the model has no command: a button labelled "OK" with no command
     * set reports "OK". With both null, null is returned.
     */
    public String getActionCommand() {
	String ac = getModel().getActionCommand();
	if(ac == null)
	    ac = getText();
	return ac;
    }


    public Color getDefaultButtonBackground() {
        return this.defaultButtonBackground;
    }

    /**
     * Returns the explicit disabled icon when one was set. Otherwise it builds and caches a gray
     * copy of the default icon with GrayFilter and the current background. A default icon that is
     * not an ImageIcon, or has no image, yields null.
     */
    public Icon getDisabledIcon() {
        if (disabledIcon == null) {
            if ((disabledCachedIcon == null) &&
                (defaultIcon != null) &&
                ((defaultIcon instanceof ImageIcon) &&
                ((ImageIcon)defaultIcon).getImage()!= null))
                disabledCachedIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)defaultIcon).getImage(), getBackground()));
            return disabledCachedIcon;
        }
        return disabledIcon;
    }

    /**
     * Same scheme as getDisabledIcon, deriving from selectedIcon; setSelectedIcon and
     * setBackground clear this cache.
     */
    public Icon getDisabledSelectedIcon() {
        if (disabledSelectedIcon == null) {
                if ((disabledCachedSelectedIcon == null) &&
                    (selectedIcon != null) &&
	            ((selectedIcon instanceof ImageIcon) &&
                    (((ImageIcon)selectedIcon).getImage()!= null)))
                    disabledCachedSelectedIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)selectedIcon).getImage(), getBackground()));
                return disabledCachedSelectedIcon;
        }
	return disabledSelectedIcon;
    }

    public int getHorizontalAlignment() {
        return horAlignment;
    }

    public int getHorizontalTextPosition() {
	return horTextPosition;
    }

    public Icon getIcon() {
        return defaultIcon;
    }

    public int getJustification() {
	return justification;
    }

    public int getLineInterleave() {
        return lineInterleave;
    }

    public Action getLinkedAction() {
        return linkedAction;
    }

    public int getMnemonic() {
	return model.getMnemonic();
    }

    public ButtonModel getModel() {
        return model;
    }

    public Color getPressedBackground() {
        return this.pressedBackground;
    }

    public Image getPressedBackgroundImage() {
        return this.pressedBackgroundImage;
    }

    /**
     * Wraps pressedBackgroundImage on demand and reuses an existing wrapper by swapping the image
     * in, so the same ImageIcon object comes back across calls; it is null when there is no image.
     */
    public ImageIcon getPressedBackgroundImageIcon() {
        if (pressedBackgroundImage == null)
            return null;

        if (pressedBackgroundImageIcon == null)
            pressedBackgroundImageIcon = new ImageIcon(this.pressedBackgroundImage);
        else
            pressedBackgroundImageIcon.setImage(this.pressedBackgroundImage);
        return pressedBackgroundImageIcon;
    }

    public Border getPressedBorder() {
        return this.pressedBorder;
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
     * Follows ItemSelectable: a one-element array holding the label while selected, otherwise
     * null.
     */
    public synchronized Object[] getSelectedObjects() {
        if (isSelected()) {
            Object[] objects = new Object[1];
            objects[0] = label;
            return objects;
        }
        return null;
    }

    public Color getShadowColor() {
        return this.shadow;
    }

    public int getShadowDirX() {
        return shadowDirX;
    }

    public int getShadowDirY() {
        return shadowDirY;
    }

    public String getText() {
	return label;
    }

    public int getTextIconGap() {
        return textIconGap;
    }

    public int getTextRotation() {
        return textRotation;
    }

    public Border getUnpressedBorder() {
        return this.releasedBorder;
    }

    public int getVerticalAlignment() {
	return vertAlignment;
    }

    public int getVerticalTextPosition() {
	return vertTextPosition;
    }

    /**
     * Installs a BorderLayout and applies icon and text only when given, so null arguments keep
     * the defaults of no icon and an empty label. updateUI runs last, after both are in place.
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
     * Both this button's flag and the inherited setting must be true; paintBorder relies on this
     * combined answer.
     */
    public boolean isBorderPainted() {
        return borderPainted && super.isBorderPainted();
    }

    public boolean isContentAreaFilled() {
        return contentAreaFilled;
    }

    public boolean isDefaultButton() {
	return defaultButton;
    }

    public boolean isDefaultCapable() {
	return defaultCapable;
    }

    public boolean isDefaultSetNeeded() {
        return defaultSetNeeded;
    }

    public boolean isFocusPainted() {
        return focusPainted;
    }

    public boolean isIconMoveable() {
        return isIconMoveable;
    }

    public boolean isRolloverEnabled() {
        return rolloverEnabled;

    }
    /**
     * Selection and shadowing are read from the model, not from fields here.
     */
    public boolean isSelected() {
        return model.isSelected();
    }

    public boolean isShadowed() {
        return model.isShadowed();
    }

    public boolean isTextMoveable() {
        return isTextMoveable;
    }

    protected void paintBorder(Graphics g) {
	if (isBorderPainted())
            super.paintBorder(g);
    }

    /**
     * Removal uses the same lazily loaded key as addActionListener, so the pair matches.
     */
    public void removeActionListener(ActionListener l) {
	listenerList.remove((actionListenerClass != null)
                                ? actionListenerClass
                                : (actionListenerClass =
                                        loadClass("java.awt.event.ActionListener")), l);
    }

    public void removeChangeListener(ChangeListener l) {
	listenerList.remove((changeListenerClass != null)
                                ? changeListenerClass
                                : (changeListenerClass =
                                        loadClass("com.zalnoren.pgui.event.ChangeListener")), l);
    }

    public void removeItemListener(ItemListener l) {
	listenerList.remove((itemListenerClass != null)
                                ? itemListenerClass
                                : (itemListenerClass =
                                        loadClass("java.awt.event.ItemListener")), l);
    }

    public void setActionCommand(String newActionCommand) {
	String oldActionCommand = getModel().getActionCommand();

	getModel().setActionCommand(newActionCommand);
	firePropertyChange(ACTION_COMMAND, oldActionCommand, newActionCommand);
    }

    /**
     * The gray caches depend on the background colour, so they are dropped when it really changes;
     * passing null or an equal colour keeps them.
     */
    public void setBackground(Color background) {
        Color backup = getBackground();
        if ((background != null) && (!background.equals(backup))){
            disabledCachedIcon = null;
            disabledCachedSelectedIcon = null;
        }
        super.setBackground(background);
    }
    /**
     * Revalidates as well as repaints, unlike setContentAreaFilled, which only repaints.
     */
    public void setBorderPainted(boolean b) {
        if (b != borderPainted) {
            boolean old = borderPainted;
            borderPainted = b;
            firePropertyChange(PAINT_BORDER, old, borderPainted);
            revalidate();
            repaint();
        }
    }

    public void setContentAreaFilled(boolean b) {
        if (b != contentAreaFilled) {
            boolean old = contentAreaFilled;
            contentAreaFilled = b;
            firePropertyChange(FILL_CONTENT_AREA, old, contentAreaFilled);
            repaint();
        }
    }

    /**
     * Compared by reference, so an equal but distinct Color still fires; the repaint happens only
     * while the button is not pressed.
     */
    public void setDefaultButtonBackground(Color newBackground) {
        if (newBackground != this.defaultButtonBackground) {
            Color old = this.defaultButtonBackground;
            this.defaultButtonBackground = newBackground;
            firePropertyChange(DEFAULT_BUTTON_BACKGROUND, old, newBackground);
            if (!model.isPressed()){
                repaint();
            }
        }
    }

    public void setDefaultCapable(boolean defaultCapable) {
	if(this.defaultCapable != defaultCapable) {
            this.defaultCapable = defaultCapable;
	    // The old value is passed as the negation of the new one, which holds because this branch
	    // runs only on a change.
	    firePropertyChange(DEFAULT_CAPABLE, !this.defaultCapable, this.defaultCapable);
	}
    }

    public void setDefaultSetNeeded(boolean defaultSetNeeded)
    {
        this.defaultSetNeeded = defaultSetNeeded;
    }

    public void setDisabledIcon(Icon disabledIcon) {
        if (this.disabledIcon != disabledIcon) {
            Icon old = this.disabledIcon;
	    this.disabledIcon = disabledIcon;
	    firePropertyChange(CHANGE_DISABLED_ICON, old, this.disabledIcon);
            revalidate();
	    if(!isEnabled()) {
	        repaint();
	    }
        }
    }

    public void setDisabledSelectedIcon(Icon disabledSelectedIcon) {
        if (disabledSelectedIcon != this.disabledSelectedIcon) {
            Icon old = this.disabledSelectedIcon;
	    this.disabledSelectedIcon = disabledSelectedIcon;
	    firePropertyChange(CHANGE_DISABLED_SELECTED_ICON, old, disabledSelectedIcon);
            revalidate();
	    if (!isEnabled() && isSelected()) {
	        repaint();
	    }
        }
    }

    /**
     * Disabling also disarms the model, and any change clears pressed and rollover. The component
     * is updated before the model, and the property event fires last.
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

    /**
     * Only a focused button shows the change, so layout and paint are skipped otherwise.
     */
    public void setFocusPainted(boolean focusPainted) {
        if(this.focusPainted != focusPainted) {
            boolean old = this.focusPainted;
            this.focusPainted = focusPainted;
	    firePropertyChange(PAINT_FOCUS, old, this.focusPainted);
	    if(hasFocus()) {
                revalidate();
                repaint();
            }
	}
    }

    /**
     * checkAlignment throws for a bad value before anything is stored.
     */
    public void setHorizontalAlignment(int alignment) {
	checkAlignment(0, alignment);
        if(alignment != horAlignment) {
            int old = horAlignment;
	    horAlignment = alignment;
	    firePropertyChange(CHANGE_HORIZONTAL_ALIGNMENT, old, horAlignment);
            revalidate();
            repaint();
        }
    }

    /**
     * Validated with the horizontal alignment rule, so the text position accepts the same five
     * values.
     */
    public void setHorizontalTextPosition(int alignment) {
	checkAlignment(0, alignment);
        if (alignment != horTextPosition) {
            int old = horTextPosition;
	    horTextPosition = alignment;
	    firePropertyChange(CHANGE_HORIZONTAL_TEXT_POSITION, old, horTextPosition);
            revalidate();
            repaint();
        }
    }

    /**
     * Dropping disabledCachedIcon makes getDisabledIcon gray the new icon on its next call.
     */
    public void setIcon(Icon newIcon) {
        if (defaultIcon != newIcon) {
            disabledCachedIcon = null;
            Icon old = defaultIcon;
	    defaultIcon = newIcon;
	    firePropertyChange(CHANGE_ICON, old, defaultIcon);
            revalidate();
	    repaint();
        }
    }

    /**
     * Fires on any change but revalidates and repaints only while pressed.
     */
    public void setIconMoveable(boolean iconMoveable) {
        if (this.isIconMoveable != iconMoveable) {
            this.isIconMoveable = iconMoveable;
            firePropertyChange(ICON_MOVEABLE, !iconMoveable, iconMoveable);
            if (model.isPressed()) {
                revalidate();
                repaint();
            }
        }
    }

    /**
     * Compared before the mapping below, so passing the current value returns at once; an unknown
     * value such as 99 is stored as LEFT.
     */
    public void setJustification(int newJustification) {
	if (newJustification == this.justification)
	    return;

	// unknown values fall back to LEFT
	switch(newJustification) {
	    case LEFT:
	    case RIGHT:
	    case CENTER: break;
	    default : newJustification = LEFT;
	}
        int old = this.justification;
	this.justification = newJustification;
	firePropertyChange(JUSTIFICATION_CHANGED, old, newJustification);
        revalidate();
        repaint();
    }

    public void setLineInterleave(int lineInterleave) {
        if (this.lineInterleave != lineInterleave) {
            int old = this.lineInterleave;
            this.lineInterleave = lineInterleave;
	    firePropertyChange("lineInterleave", old, lineInterleave);
            revalidate();
            repaint();
        }
    }

    /**
     * Without a model there is no controller; the action is passed on later when setModel creates
     * one.
     */
    public void setLinkedAction(Action a) 
    {
	if (this.linkedAction == a)
	    return;

        Action old = this.linkedAction;
        this.linkedAction = a;
        if (buttonController != null)
            buttonController.setLinkedAction(this.linkedAction);

        firePropertyChange(LINKED_ACTION, old, a);
    }

    /**
     * Maps a letter to its upper-case code and ignores anything outside 33 to 90. For example 'b'
     * (98) minus 32 gives 66 and is passed on as 'B', while a space (32) or '{' (123) is dropped
     * silently.
     */
    public void setMnemonic(char mnemonic)
    {
	int vk = mnemonic;
	if(vk >= 'a' && vk <='z')
	    vk -= ('a' - 'A');
	if( vk > 32 && vk <= 90)
	    setMnemonic(vk);
    }

    /**
     * Compares with the model's current mnemonic, so setting the same value fires nothing.
     */
    public void setMnemonic(int mnemonic)
    {
	if (mnemonic != getMnemonic()) {
            int old = getMnemonic();
            model.setMnemonic(mnemonic);
            firePropertyChange(CHANGE_MNEMONIC, old, mnemonic);
            revalidate();
            repaint();
        }
    }

    /**
     * Moves the controller from the old model to the new one. The old model loses the controller's
     * three listeners and its owner, and the linked action is unhooked from the old controller.
     * The property event fires after the new owner is set but before the new controller is
     * attached.
     */
    public void setModel(ButtonModel newModel) {
        if (newModel != model) {
            ButtonModel old = model;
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
	    firePropertyChange(CHANGE_MODEL, old, model);
            if (model != null) {
                buttonController = new ButtonController(this);
                model.addChangeListener(buttonController);
                model.addActionListener(buttonController);
                model.addItemListener(buttonController);
                // Re-links the stored action, which copies its enabled state, icon and name onto
                // the button.
                buttonController.setLinkedAction(linkedAction);
            }
            revalidate();
            repaint();
        }
    }

    public void setPressedBackground(Color newBackground) {
        if (newBackground != this.pressedBackground) {
            Color old = this.pressedBackground;
            this.pressedBackground = newBackground;
            firePropertyChange(PRESSED_BACKGROUND, old, newBackground);
            if (model.isPressed()) {
                repaint();
            }
        }
    }

    /**
     * Drops the wrapper when it holds a different image, then rebuilds it through the getter so
     * both events report the new values. A wrapper already holding this image, as stored by
     * setPressedBackgroundImageIcon, is kept.
     */
    public void setPressedBackgroundImage(Image pressedBackgroundImage) {
        if (this.pressedBackgroundImage != pressedBackgroundImage) {
            Image oldImage = this.pressedBackgroundImage;
            ImageIcon oldImageIcon = this.pressedBackgroundImageIcon;
            this.pressedBackgroundImage = pressedBackgroundImage;
            if (pressedBackgroundImageIcon != null
                && pressedBackgroundImageIcon.getImage() != pressedBackgroundImage)
                pressedBackgroundImageIcon = null;
            getPressedBackgroundImageIcon();
            firePropertyChange("pressedBackgroundImage",
                               oldImage, pressedBackgroundImage);
            firePropertyChange("pressedBackgroundImageIcon",
                               oldImageIcon, pressedBackgroundImageIcon);
            revalidate();
            repaint();
        }
    }

    /**
     * Stores the given wrapper first so that setPressedBackgroundImage finds its image matching
     * and keeps this very object; a null icon clears the image.
     */
    public void setPressedBackgroundImageIcon(ImageIcon icon) {
        this.pressedBackgroundImageIcon = icon;
        setPressedBackgroundImage(
                (icon != null) ? icon.getImage() : null);
    }

    public void setPressedBorder(Border newBorder) {
        if(newBorder != this.pressedBorder) {
            Border old = this.pressedBorder;
            this.pressedBorder = newBorder;
            firePropertyChange(PRESSED_BORDER, old, newBorder);
            if(model.isPressed()) {
                revalidate();
                repaint();
            }
        }
    }

    public void setPressedIcon(Icon pressedIcon) {
        if (pressedIcon != this.pressedIcon) {
            Icon old = this.pressedIcon;
            this.pressedIcon = pressedIcon;
            firePropertyChange(CHANGE_PRESSED_ICON, old, this.pressedIcon);
            if (getModel().isPressed()) {
                repaint();
            }
        }
    }

    public void setRolloverEnabled(boolean b) {
	if (b != rolloverEnabled) {
	    boolean old = rolloverEnabled;
	    rolloverEnabled = b;
	    firePropertyChange(ENABLE_ROLLOVER, old, rolloverEnabled);
	    repaint();
	}
    }

    public void setRolloverIcon(Icon rolloverIcon) {
        if (rolloverIcon != this.rolloverIcon) {
            Icon old = this.rolloverIcon;
            this.rolloverIcon = rolloverIcon;
            firePropertyChange(CHANGE_ROLLOVER_ICON, old, rolloverIcon);
            // Setting a rollover icon switches rollover on, which fires its own event and repaint.
            setRolloverEnabled(true);
            revalidate();
	    repaint();
        }
    }

    public void setRolloverSelectedIcon(Icon rolloverSelectedIcon) {
        if (rolloverSelectedIcon != this.rolloverSelectedIcon) {
            Icon old = this.rolloverSelectedIcon;
            this.rolloverSelectedIcon = rolloverSelectedIcon;
            firePropertyChange(CHANGE_ROLLOVER_SELECTED_ICON, old, rolloverSelectedIcon);
            if (isSelected()) {
               repaint();
            }
        }
    }

    /**
     * The old value is read from the model before the model is changed.
     */
    public void setSelected(boolean b) {
        boolean old = model.isSelected();
	model.setSelected(b);
	firePropertyChange(SELECTED, old, b);
    }

    public void setSelectedIcon(Icon selectedIcon) {
        if (selectedIcon != this.selectedIcon) {
            disabledCachedSelectedIcon = null;
            Icon old = this.selectedIcon;
	    this.selectedIcon = selectedIcon;
            firePropertyChange(CHANGE_SELECTED_ICON, old, selectedIcon);
            if (isSelected()) {
               repaint();
            }
        }
    }

    public void setShadowColor(Color newColor) {
        if (newColor != this.shadow){
            Color old = this.shadow;
            this.shadow = newColor;
            firePropertyChange(SHADOW_COLOR, old, this.shadow);
            if (model.isShadowed()){
                repaint();
            }
        }
    }

    /**
     * Values other than -1, 0 and 1 are ignored without an error; a valid value fires even when it
     * equals the current one.
     */
    public void setShadowDirX(int shadowDirX){
        if ((shadowDirX == - 1) || (shadowDirX == 0) || (shadowDirX == 1)) {
            int old = this.shadowDirX;
            this.shadowDirX = shadowDirX;
            firePropertyChange(SHADOW_DIR_X, old, this.shadowDirX);
            if (model.isShadowed()){
                repaint();
            }
        }
    }

    public void setShadowDirY(int shadowDirY){
        if ((shadowDirY == - 1) || (shadowDirY == 0) || (shadowDirY == 1)) {
            int old = this.shadowDirY;
            this.shadowDirY = shadowDirY;
            firePropertyChange(SHADOW_DIR_Y, old, this.shadowDirY);
            if (model.isShadowed()){
                repaint();
            }
        }
    }

    public void setShadowed(boolean shadowed) {
        if (shadowed != model.isShadowed()) {
            model.setShadowed(shadowed);
            firePropertyChange(SHADOWED, !shadowed, shadowed);
            repaint();
        }
    }

    /**
     * A null label always counts as a change, and any non-null label is compared by equals.
     */
    public void setText(String newLabel) {
        if (newLabel == null || !newLabel.equals(label)) {
            String old = label;
	    label = newLabel;
            firePropertyChange(CHANGE_TEXT, old, label);
            revalidate();
	    repaint();
        }
    }

    public void setTextIconGap(int textIconGap) {
        if (textIconGap != this.textIconGap) {
            int old = this.textIconGap;
            this.textIconGap = textIconGap;
            firePropertyChange(TEXT_ICON_GAP, old, this.textIconGap);
            revalidate();
            repaint();
        }
    }

    public void setTextMoveable(boolean textMoveable) {
        if (this.isTextMoveable != textMoveable) {
            this.isTextMoveable = textMoveable;
            firePropertyChange(TEXT_MOVEABLE, !textMoveable, textMoveable);
            if (model.isPressed()) {
                revalidate();
                repaint();
            }
        }
    }

    /**
     * Throws for any angle but the four constants; a change only revalidates and fires no property
     * event.
     */
    public void setTextRotation(int r) {
        if( r != WEST_ROTATION &&
            r != EAST_ROTATION &&
            r != NORTH_ROTATION &&
            r != SOUTH_ROTATION ) {
                throw new IllegalArgumentException("Illegal text rotation : must be NORTH_ROTATION, " +
                                                  "SOUTH_ROTATION, EAST_ROTATION, or WEST_ROTATION");
                }
	if( r != textRotation )	{
            textRotation = r;
	    revalidate();
	}
    }

    public void setUnpressedBorder(Border newBorder) {
        if(newBorder != this.releasedBorder) {
            Border old = this.releasedBorder;
            this.releasedBorder = newBorder;
            firePropertyChange(UNPRESSED_BORDER, old, this.releasedBorder);
            if(!model.isPressed()) {
                revalidate();
                repaint();
            }
        }
    }

    public void setVerticalAlignment(int alignment) {
	checkAlignment(1, alignment);
        if(alignment != vertAlignment) {
            int old = vertAlignment;
	    vertAlignment = alignment;
            firePropertyChange(CHANGE_VERTICAL_ALIGNMENT, old, vertAlignment);
            revalidate();
            repaint();
        }
    }

    public void setVerticalTextPosition(int alignment) {
	checkAlignment(1, alignment);
        if(alignment != vertTextPosition) {
            int old = vertTextPosition;
	    vertTextPosition = alignment;
            firePropertyChange(CHANGE_VERTICAL_TEXT_POSITION, old, vertTextPosition);
            revalidate();
            repaint();
        }
    }

    /**
     * Produces for example "com.zalnoren.pgui.AbstractButton[Text: OK, selected: false]", using
     * the runtime class name, so subclasses show their own name.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("[").append("Text: ").append(getText()).
           append(", selected: ").append(isSelected()).append("]");
        return sb.toString();
    }

    /**
     * After the superclass update, installs the UI delegate that UIManager supplies for this
     * component.
     */
    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    /**
     * Clears defaultSetNeeded on the live button before writing the fields, so the serialized form
     * always carries false.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        defaultSetNeeded = false;
        out.defaultWriteObject();
    }

    /**
     * An inner class, so its fire calls go to the enclosing button; the button field set through
     * setTarget is used only when applying action property changes.
     */
    protected class ButtonController
        implements ActionListener, ItemListener, ChangeListener, Serializable, PropertyChangeListener
    {
        AbstractButton button;
        Action currentAction;
        public ButtonController(AbstractButton button) {
            setTarget(button);
        }

        /**
         * Forwards model action events to the button's action listeners, which include a linked
         * action.
         */
        public void actionPerformed(ActionEvent e) {
            fireActionPerformed(e);
        }

        public Action getLinkedAction()
        {
            return currentAction;
        }

        public AbstractButton getTarget()
        {
            return button;
        }

        public void itemStateChanged(ItemEvent e) {
            fireItemStateChanged(e);
        }

        /**
         * Applies an action's name, enabled state and icon to the target button; other property
         * names are ignored. The value for "enabled" must be a Boolean.
         */
        public void propertyChange(PropertyChangeEvent e)
	{
	    String propertyName = e.getPropertyName();
	    if (propertyName.equals("Action.name"))
            {
		String text = (String) e.getNewValue();
                button.setText(text);
	    }
            else
                if (propertyName.equals("enabled"))
                {
		    Boolean enabledState = (Boolean) e.getNewValue();
		    button.setEnabled(enabledState.booleanValue());
	        }
                else
                    if (propertyName.equals("Action.icon"))
                    {
			Icon icon = (Icon) e.getNewValue();
                        button.setIcon(icon);
		        button.invalidate();
		        button.repaint();
		    }
	}

        /**
         * Copies state from a non-null action on every call, even when it is already linked, but
         * swaps listeners only when the action changes. Passing null unhooks the current action
         * and leaves the button's text, icon and enabled state as they are.
         */
        public void setLinkedAction(Action a)
        {
	    if (a != null) {
	        // setEnabled also updates the model, which always exists here because a controller is
	        // only created together with a model.
	        AbstractButton.this.setEnabled(a.isEnabled());
	        AbstractButton.this.setIcon(a.getIcon());
	        AbstractButton.this.setText(a.getName());
	    }
	    // Listeners are swapped only when the action actually changes.
	    if (currentAction == a)
		return;

	    // uninstall property listener and action listener for the current action
	    if (currentAction != null) {
		currentAction.removePropertyChangeListener(this);
		AbstractButton.this.removeActionListener(currentAction);
	    }

	    // add property and action listeners for action
	    if (a != null) {
		(a).addPropertyChangeListener(this);
		// Registering the action as an action listener is what makes it run on each click, through
		// fireActionPerformed.
		AbstractButton.this.addActionListener(a);
	    }

  	    currentAction = a;
	 
        }

        public void setTarget(AbstractButton button) {
            this.button = button;
        }

        /**
         * Forwards model state changes to the change listeners, then repaints the enclosing
         * button.
         */
        public void stateChanged(ChangeEvent e) {
            fireStateChanged();
            repaint();
        }
    }
}
