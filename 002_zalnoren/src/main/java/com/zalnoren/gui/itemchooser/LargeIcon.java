/*
 * A fixed 32x32 label that draws an ImageIcon itself. While it is selected, it paints a
 * blue-filtered copy of that image instead. An ImageIcon is stored in imageIcon, and its filtered
 * copy is made once per change, so paint only picks between two images. Any other Icon type goes
 * to PLabel's own icon handling and gets no selected look. The preferred, minimum and maximum
 * sizes all return the shared 32x32 size.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.pgui.ColorFilter;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PLabel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class LargeIcon extends PLabel {

    private boolean selected = false;
    private ImageIcon imageIcon = null;
    /**
     * Rebuilt whenever imageIcon changes and null whenever imageIcon is null.
     */
    private Image selectedImage = null;
   
    /* 32 x 32 ---------------*/
    public static final Dimension size = new Dimension(32, 32); 
    
    public LargeIcon(Icon icon) {
        if (icon instanceof ImageIcon) {
            init((ImageIcon) icon);
        }
        else {
            // A non-image icon leaves imageIcon null, so paint draws nothing extra over PLabel's
            // rendering.
            super.setIcon(icon);
        }
    }

    public LargeIcon(ImageIcon imageIcon) {

        init(imageIcon);
    }

    public LargeIcon() {
    }

    /**
     * Returning true lets this label take focus, so key listeners attached by
     * LargeIconPanel.addListeners can receive events.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    private void init(ImageIcon imageIcon) {

        this.imageIcon = imageIcon;
        selectedImage = imageIcon != null ? 
                        ColorFilter.createBlueImage(imageIcon.getImage()) : null;

        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

    }

    public void setIcon(Icon icon) {
        // An argument typed as Icon but holding an ImageIcon is routed to the ImageIcon overload
        // at run time, so it gets the custom drawing.
        if (icon instanceof ImageIcon) {
            setIcon((ImageIcon) icon);
        }
        else {
            super.setIcon(icon);
        }
    }

    public void setIcon(ImageIcon icon) {

        // Clears the label's own icon so it isn't painted underneath the custom 32x32 image.
        super.setIcon(null);

        imageIcon = icon;
        selectedImage = icon != null ? 
                        ColorFilter.createBlueImage(imageIcon.getImage()) : null;

        repaint();
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    public void setEmptyIcon() {
        // Unlike setIcon(ImageIcon), this leaves PLabel's own icon as it was.
        imageIcon = (ImageIcon) ImageHolder.emptyIcon;
        selectedImage = imageIcon != null ? 
                        ColorFilter.createBlueImage(imageIcon.getImage()) : null;
        repaint();
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        repaint();
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public Dimension getMaximumSize() {
        return size;
    }

    public Dimension getMinimumSize() {
        return size;
    }

    public void paint(Graphics g) {
        super.paint(g);

        // Centers the image horizontally. For example, a width of 40 gives x = 4. The image is
        // drawn from the top edge, not centered vertically.
        int x = (getWidth() - 32) / 2;
      
        if (imageIcon != null) {
            // The image is scaled to 32x32 whatever its natural size.
            g.drawImage(this.selected ? selectedImage : imageIcon.getImage(), 
                        x, 0, 
                        32, 32, this);
        }
    }

}
