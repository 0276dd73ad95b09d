package com.zalnoren.pgui.images;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Utility class for loading images.
 */
public class ImageLoader {

    /**
     * Hashtable for name->image conversion.
     */
    private static Hashtable images = new Hashtable();
    
    /**
     * Loads <code>Image</code> from the <code>path</code> specified 
     * in the GIF format and returns it as an object.
     * 
     * @param name - image url path
     * @return <code>Image</code> object loaded from path
     */
    public Image getImage(String name) {
        // ".gif" is always appended, so name must not carry an extension. The resource resolves
        // relative to this class's package unless name starts with '/'. A missing resource gives a
        // null stream and so a null image.
        return loadImage(getClass().getResourceAsStream(name + ".gif"));
    }

    /**
     * Loads <code>Image</code> object from the
     * <code>inputStream</code> and returns the loaded object.
     * 
     * @param inputStream the image input stream
     * @return the loaded image 
     */
    public Image getImage(InputStream inputStream) {
        return loadImage(inputStream);
    }
    
    /**
     * Loads and returns loaded image from input stream.
     * 
     * @param inputStream to read image from
     * @return loaded image, or <code>null</code> if reading fails
     */
    private Image loadImage(InputStream inputStream) {
        // A missing stream yields null rather than an exception.
        if (inputStream == null) {
            return null;
        }
        int bytesRead; // Number of bytes read by single read() call
        byte[] imageBytes = null;

        // Initialize array as buffer size
        byte[] buffer = new byte[512];

        // Create array output stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream(buffer.length);
        try {
            // Read buffer by buffer
            do {
                // A read may fill less than the 512-byte buffer; only bytesRead bytes are copied,
                // and -1 ends the loop.
                bytesRead = inputStream.read(buffer);

                // Write buffer to baos
                if (bytesRead != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
            } while (bytesRead != -1); // while more bytes are present
            
            // Retrieve array bytes as image bytes
            imageBytes = baos.toByteArray();
        } catch (IOException ex) {
            // A read failure returns null; the finally block still closes the stream.
            return null;
        } finally {
            // Close input stream and byte array output stream
            try {
                // The stream is closed here in every case, including one handed in through
                // getImage(InputStream). Close failures are ignored.
                inputStream.close();
                baos.close();
            } catch (IOException ex1) {
            }
        }
        // Decoding is left to the toolkit; bytes that are not an image are not detected here.
        return Toolkit.getDefaultToolkit().createImage(imageBytes);
    }
    
    /**
     * Loads <code>ImageIcon</code> from the <code>path</code> specified in the
     * GIF format and returns it as an object. 
     * 
     * @param name - image url path
     * @return <code>Icon</code> object loaded from path
     */
    public Icon getIcon(String name) {
        // The cache is static and shared by all ImageLoader instances, keyed by name plus ".gif".
        // The first icon stored for a name is returned from then on.
        Icon icon = (Icon) images.get(name + ".gif");        
        // Cache the image icon
        if (icon == null) {
            // getImage may return null here; the resulting icon is cached under the name all the
            // same.
            icon = new ImageIcon(getImage(name));
            images.put(name + ".gif", icon);
        }

        return icon;
    }
    
    /**
     * Loads <code>ImageIcon</code> from the <code>inputStream</code> and 
     * returns the loaded object.
     * 
     * @param name 
     *            the loading image name
     * @param inputStream
     *            the image input stream
     * @return the loaded image
     */
    public Icon getIcon(String name, InputStream inputStream) {
        // This shares its keys with getIcon(String). For a name already cached, the stream is
        // neither read nor closed.
        Icon icon = (Icon) images.get(name + ".gif");
        // Cache the icon
        if (icon == null) {
            icon = new ImageIcon(getImage(inputStream));
            images.put(name + ".gif", icon);
        }
        return icon;
    }
}
