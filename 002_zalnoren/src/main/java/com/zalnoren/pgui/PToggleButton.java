package com.zalnoren.pgui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A PToggleButton implements a two-state button that can be selected or 
 * deselected and provides the selected state to the application.
 *
 * <p><a name="screenshoot"></a><b>Visual appearance</b></p>
 *
 * <b>PToggleButton</b>s can display text, a image, or both. 
 * <br><img src="../doc-files/togglebutton-graphics.gif" alt="graphics">
 *
 *<p> The image below shows four toggle buttons. 
 * The first has the focus (is current). The second is disabled. 
 * The third and fourth ones are selected. The fourth one is pressed.
 * From left to right the buttons contain:
 * <dir>
 *    <p>An image.</p>
 *    <p>A text.</p>
 *    <p>Both image and text.</p>
 *    <p>Text and multiline text(text with \n)</p>
 * </dir>
 * 
 * <img src="../doc-files/togglebutton.gif" alt="sample image" height=40>
 *</p>
 * 
 * <p><a name="selected"></a>Unless the <code>ToggleButton</code> is in a 
 * <code>ButtonGroup</code> they act like checkbuttons - selecting them changes
 * their selection state, which can be checked using <code>isSelected()</code> method.</p>
 *
 * <p>If the <b>PToogleButton</>s are added in a <b>ButtonGroup</b> object, then
 *                the buttons are "radio" buttons. Only one button in a group
 *                can be selected at a time - selecting the button causes
 *                the previous selected button to be deselected.</p>
 *
 * <p>When the user selects the toggle button, it triggers an
 * ActionEvent. You can also execute code when the button is made
 * current/active,deactivated, selected/deselected. To do that you have to attach 
 * some listeners to the button. These listeners are: 
 * ButtonPropertyChangeListener, FocusListener, ItemListener.</p>
 *   
 * @see ButtonGroup
 * @see ButtonModel
 * @see javax.swing.JToggleButton
 * @see JToggleButton.ToggleButtonModel
 * @see PCheckBox
 * @see PRadioButton
 */
public class PToggleButton extends AbstractButton {
    /**
     * A key to retrive the UI delegate.
     **/
    private static final String uiKey = "ToggleButtonUI";

    /**
     * Returns a ToggleButtonUI key.
     * @return the UI key.
     */
    public String getUIKey() {
      // Subclasses that override this key are treated differently during serialization; see
      // writeObject.
      return uiKey;
    }

    /**
     * Creates an initially unselected toggle button 
     * without setting the text or image.
     */
    public PToggleButton() {
        // Null text and null icon give an empty, unselected button.
        this(null, null, false);
    }
 
    /**
     * Creates an initially unselected toggle button 
     * with the specified image but no text.
     * @param icon  the image that the button should display
     */
    public PToggleButton(Icon icon) {
        this(null, icon, false);
    }
 
    /**
     * Creates a toggle button with the specified image
     * and selection state, but no text.
     * @param icon  the image that the button should display
     * @param selected  if true, the button is initially selected;
     *                  otherwise, the button is initially unselected
     */
    public PToggleButton(Icon icon, boolean selected) {
        this(null, icon, selected);
    }
 
    /**
     * Creates an unselected toggle button with the specified text.
     * @param text  the string displayed on the button
     */
    public PToggleButton(String text) {
        this(text, null, false);
    }
 
    /**
     * Creates a toggle button with the specified text
     * and selection state.
     * @param text  the string displayed on the button
     * @param selected  if true, the button is initially selected;
     *                  otherwise, the button is initially unselected
     */
    public PToggleButton(String text, boolean selected) {
        this(text, null, selected);
    }

    /**
     * Creates a toggle button that has the specified text and image, 
     * and that initially is unselected.
     *
     * @param text  the string displayed on the button
     * @param icon  the image that the button should display
     */
    public PToggleButton(String text, Icon icon) {
        this(text, icon, false);
    }
    
    /**
     * Creates a toggle button that has the specified text, image,
     * and selection state.
     * @param text  the string displayed on the button
     * @param icon  the image that the button should display
     * @param selected  if true, the button is initially selected;
     *          otherwise, the button is initially unselected
     */
    public PToggleButton(String text, Icon icon, boolean selected) {
        // Create the model
        setModel(new ToggleButtonModel());
        // set the state
        model.setSelected(selected);
        // initialize the component
        init(text, icon);
        
        // Runs last, so the UI delegate is installed only after the model, selection state, text
        // and icon are all set.
        updateUI();
    }

    /**
     * Overriden writeObject method that fixes the ui object to
     * a normalized value  and then calls the superclass writeObject.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
	// The default fields are written before the delegate is touched.
	s.defaultWriteObject();
        // The delegate is reinstalled only while the key in effect is this class's own, so a
        // subclass that overrides getUIKey skips this step.
        if ((ui != null) && (getUIKey().equals(uiKey))) {
	    ui.installUI(this);
        }
    }
	
    /**
     * The toggle button model.
     * @see DefaultButtonModel
     */
    public static class ToggleButtonModel extends ButtonModelImpl {
        /**
         * Sets the "pressed" state.
         * @param b <code>true</code> to set the button to pressed,
         * <code>false</code> to release
         */
        public void setPressed(boolean b) {
	    // This does nothing while disabled or when the pressed state would not change, so repeated
	    // calls with the same value fire no events.
	    if ((super.isEnabled()) && (isPressed() != b)) {
                // Releasing a pressed, armed button counts as a click and toggles the selection.
                boolean changeSelection = isArmed() && !b;
                if (changeSelection) {
                    boolean s = isSelected();
                    setSelected(!s);
    		    // In a group, setSelected may leave the state unchanged, for example when clicking
    		    // the already selected radio button. The action event is then suppressed.
    		    changeSelection = s != isSelected();
                }
                // The pressed state is stored before the change event, so listeners read the new
                // value. The action event always comes after the change event.
                isPressed = b;
                super.fireStateChanged();
                if (changeSelection) {
    		    super.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, super.getActionCommand()));
                }
            }    
        }
    
	/**
	 * Sets the selection state.
	 * @param b if <code>true</code> selects the toggle button,
	 * 	     otherwise deselects it
	 */
        public void setSelected(boolean b) {
	    // When the group already reports this button as selected, both selecting and deselecting
	    // return at once with no events. A group member therefore cannot be deselected directly.
	    if (group != null) {
	        if (group.isSelected(this)) {
	            return;
                }
	        group.setSelected(this, b);
	    }
	    // The local field is kept even inside a group, although isSelected() asks the group while
	    // one is set.
	    isSelected = b;
	    super.fireStateChanged();
	    // Outside a group this fires even if the value did not change. The reported state comes
	    // from isSelected(), so inside a group it reflects the group's view.
	    super.fireItemStateChanged(new ItemEvent(this,
                                                ItemEvent.ITEM_FIRST,
                                                this, 
                                                (isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
        }

     	/**
         * Returns <code>true</code> if the toggle button is selected
         */
        public boolean isSelected() {
	    // The group's answer takes precedence over the local field.
	    if (group != null) {
	        return group.isSelected(this);
            }
            return isSelected;
        }

    } // end ToggleButtonModel
}
