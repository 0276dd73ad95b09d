package com.zalnoren.pgui.images;

import com.zalnoren.pgui.Icon;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * <p>This class provides methods to load an icon for specified name or an Image for specified name from the GIF file. */
public class ImageLoader {
	// The loaded icons are hold by this collection
	private static Hashtable images = new Hashtable();
	
	/** Returns the cached icon or loads it from the default files.
	 * @param name the name of the icon file without extension
	 * @return the icon */
	public Icon getIcon(String name) {
		// The cache key is the name plus ".gif" and is shared by both getIcon overloads. An icon
		// first loaded from a stream is therefore returned later for that name by either overload.
		// The map is static, so all ImageLoader instances share it.
		Icon icon = (Icon)images.get(name+".gif");
		if(icon==null) {
			icon = new com.zalnoren.pgui.ImageIcon(getImage(name));
			images.put(name+".gif",icon );
		}
		return icon;
	}

	/** Returns the cached icon or loads it from the specified input stream.
	 * @param name the name of the icon file without extension
   * @param strm the input stream from where the binary content of the icon is read.
	 * @return the icon */
	public Icon getIcon(String name, InputStream strm) {
		Icon icon = (Icon)images.get(name+".gif");
		if(icon==null) {
			// The stream is read only on a cache miss. On a hit it is left unread and open.
			icon = new com.zalnoren.pgui.ImageIcon(getImage(strm));
			images.put(name+".gif",icon );
		}
		return icon;
	}
	
	/** Loads a new Image from the specified input stream.
   * @param strm the input stream from where the binary content of the icon is read.
	 * @return the image */
	public Image getImage(InputStream strm) {
		return loadImage(strm);		
	}

	/** Loads a new Image from the default files.
	 * @param name the name of the image file without extension
	 * @return the image */
	public Image getImage(String name) {
		// The resource name is resolved relative to this class's package. A missing resource gives
		// a null stream, and loadImage turns that into a null image.
		return loadImage(this.getClass().getResourceAsStream(name+".gif"));		
	}
	
	/** Loads a new Image from the specified input stream.
	 * @param strm the input stream from where the binary content of the icon is read.
	 * @return the image, or null if the stream is null or cannot be read */
	private Image loadImage(InputStream strm) {
		if(strm==null) return null;
		byte[] b=null;
		ByteArrayOutputStream out = new ByteArrayOutputStream(512);
		byte[] buf=new byte[512];
		int inbuf;
		try {
			do{
				// read returns -1 only at end of stream. A zero-byte read adds nothing and the
				// loop continues.
				inbuf = strm.read(buf);
				if(inbuf != -1){
					out.write(buf, 0, inbuf);
				}
			}while(inbuf != -1);
			b = out.toByteArray();
		} catch (IOException ioe) {
			return null;
		} finally{
			// This also closes the caller's stream.
			try{strm.close();out.close();}catch(IOException e){}
		}		
		// The whole stream is buffered first because createImage(byte[]) takes the complete
		// encoded data.
		return Toolkit.getDefaultToolkit().createImage(b);	
	}
}
