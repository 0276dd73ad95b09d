package com.zalnoren.pgui;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The implementation of a Button component, with capabilities to handle both the background and the
 * icon image, including a separate background image for the pressed state.
 * <p>
 * The button is not opaque by default.
 */

public class PImageButton extends PButton {
    
    /**
     * Holds the image, which should be drawn when the button is in PRESSED state.
     */
    protected transient Image pressedBackgroundImage = null;
    
    /**
     * Caching variable, indicating if the kept <code>pressedBackgroundImage</code> is valid. It is false
     * only while a new image is being set by <code>setPressedBackgroundImage()</code>.
     */
    private boolean isPressedBackgroundImageValid;
    
    /**
     * writeObject reinstalls the UI only while getUIKey still returns this key.
     */
    private static final String uiKey = "ImageButtonUI";
    
    private ImageIcon pressedBackgroundImageIcon;
    
    /**
     * Sets the button non-opaque by default.
     */
    public PImageButton(){
        super();
        setOpaque(false);
        // Every constructor leaves the button non-opaque with background draw style IMAGE_STRETCHED.
        setBackgroundImageDrawStyle(IMAGE_STRETCHED);
    }
    
    /**
     * The constructor passing Icon.
     * @param icon the Icon design.
     * @see PImageButton#setIcon(Icon icon).
     */
    public PImageButton(Icon icon) {
        super(icon);
        setOpaque(false);
        setBackgroundImageDrawStyle(IMAGE_STRETCHED);
    }
    
    /**
     * The constructor passing text content.
     * @param text the button text content.
     * @see PImageButton#setText(String text).
     */
    public PImageButton(String text) {
        super(text);
        setOpaque(false);
        setBackgroundImageDrawStyle(IMAGE_STRETCHED);
    }
    
    /**
     * Constructor which combines the two exceeding constructors behavior.
     * @param text the button text content.
     * @param icon the button icon.
     */
    public PImageButton(String text, Icon icon) {
        super(text, icon);
        setOpaque(false);
        setBackgroundImageDrawStyle(IMAGE_STRETCHED);
    }
    
    /**
     * Returns the image, which should be drawn when the button is in pressed state.
     */
    public Image getPressedBackgroundImage(){
        return pressedBackgroundImage;
    }
    
    /**
     * Returns the pressedBackgroundImage as ImageIcon for convenience (may be used by L&F). If the 
     * property is not set returns null. This method makes the best effort to not create new 
     * ImageIcon every time but rather to maintain the existent instance and just translate
     * to it the kept pressedBackgroundImage.
     */
    public ImageIcon getPressedBackgroundImageIcon(){
        if(pressedBackgroundImage == null) return null;
        // One icon instance is reused. Later calls only point it at the current image.
        if(pressedBackgroundImageIcon == null) pressedBackgroundImageIcon = new ImageIcon(pressedBackgroundImage);
        else pressedBackgroundImageIcon.setImage(pressedBackgroundImage);
        return pressedBackgroundImageIcon;
    }
    
    public String getUIKey() {
        return uiKey;
    }

    /**
     * Determines whether the pressed background image kept by the component is in a valid state to be drawn.
     */
    public boolean isPressedBackgroundImageValid(){
        return isPressedBackgroundImageValid;
    }
    
    /**
     * Sets the image, which should be drawn when the button is in PRESSED state.
     */ 
    public void setPressedBackgroundImage(Image image){
        this.pressedBackgroundImage = image;
        // The cached icon is brought up to date before the repaint.
        getPressedBackgroundImageIcon();
        // The flag is false only while repaint() itself runs. Painting code that reads it during
        // that call treats the image as not ready.
        isPressedBackgroundImageValid = false;
        repaint();
        isPressedBackgroundImageValid = true;        
    }
    
    /**
     * Image icon to be used in pressed state.
     */    
    public void setPressedBackgroundImageIcon(ImageIcon pressedBackgroundImageIcon){
        // The icon is stored first. The call below then points it at its own image. Passing null
        // clears the image.
        this.pressedBackgroundImageIcon = pressedBackgroundImageIcon;
        setPressedBackgroundImage((pressedBackgroundImageIcon != null) ? pressedBackgroundImageIcon.getImage() : null);
    }
    
    /**
     * Reinstalls the UI on the button after it has been written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Runs only after the default fields are written.
        if(ui != null && getUIKey().equals(uiKey)) ui.installUI(this);
    }
    
    /**
     * Restores the pressed background image from the kept icon after the button has been read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if(pressedBackgroundImageIcon != null) pressedBackgroundImage = pressedBackgroundImageIcon.getImage();
    }
}
