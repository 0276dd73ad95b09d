package com.zalnoren.pgui;

import com.zalnoren.pgui.images.ImageLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;

/**
 * An icon that paints an image. Every image it is given is loaded completely first, so its size
 * is known at once. A missing image, or one that fails to load, leaves the icon empty: its image
 * is null, its size 0 x 0, and it paints nothing. When serialized, the icon keeps the pixels of
 * its image.
 */
public class ImageIcon implements Icon, Serializable {

    /** The component image loading is tracked with. */
    private static final Component tracker = new Component() {
    };

    /** The image painted, or null. */
    private transient Image image;

    /**
     * @param image the image, or null for an empty icon
     */
    public ImageIcon(Image image) {
        setImage(image);
    }

    /**
     * Reads the image from a stream, in any format java.awt.Toolkit decodes. The stream is read
     * to the end and closed.
     *
     * @param in the stream, or null for an empty icon
     */
    public ImageIcon(InputStream in) {
        this(new ImageLoader().getImage(in));
    }

    /**
     * Reads the image from a file, in any format java.awt.Toolkit decodes.
     *
     * @param fileName the name of the file
     */
    public ImageIcon(String fileName) {
        this(Toolkit.getDefaultToolkit().createImage(fileName));
    }

    /**
     * Reads the image from a URL, in any format java.awt.Toolkit decodes.
     *
     * @param url the location of the image, or null for an empty icon
     */
    public ImageIcon(URL url) {
        this(url == null ? null : Toolkit.getDefaultToolkit().createImage(url));
    }

    /**
     * @return the image, or null if the icon is empty
     */
    public Image getImage() {
        return image;
    }

    /**
     * Sets the image and waits until it is loaded. An image that fails to load leaves the icon
     * empty.
     *
     * @param image the image, or null for an empty icon
     */
    public void setImage(Image image) {
        if (image != null) {
            MediaTracker mt = new MediaTracker(tracker);
            mt.addImage(image, 0);
            try {
                mt.waitForID(0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                image = null;
            }
            if ((mt.statusID(0, false) & (MediaTracker.ERRORED | MediaTracker.ABORTED)) != 0) {
                image = null;
            }
        }
        this.image = image;
    }

    public int getIconWidth() {
        return image == null ? 0 : Math.max(0, image.getWidth(null));
    }

    public int getIconHeight() {
        return image == null ? 0 : Math.max(0, image.getHeight(null));
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, c);
        }
    }

    /** Writes the size and the ARGB pixels of the image, or null pixels for an empty icon. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        int w = getIconWidth();
        int[] pixels = null;
        if (image != null) {
            pixels = new int[w * getIconHeight()];
            try {
                new PixelGrabber(image, 0, 0, w, getIconHeight(), pixels, 0, w).grabPixels();
            } catch (InterruptedException e) {
                throw new IOException(e.toString());
            }
        }
        out.writeInt(w);
        out.writeObject(pixels);
    }

    /** Rebuilds the image from the pixels written by writeObject. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int w = in.readInt();
        int[] pixels = (int[]) in.readObject();
        setImage(pixels == null ? null : Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(w, w == 0 ? 0 : pixels.length / w, pixels, 0, w)));
    }
}
