/*
 * Decodes ICO and CUR data from a file path, URL or input stream into AWT images, one per
 * directory entry. The static entry points share one lazily created decoder and are synchronized
 * on the class, so one of them uses that decoder at a time. init opens the source and calls
 * getImage, which runs loadImage: it reads the header and directory, orders entries by file
 * offset, then skips forward to each entry and decodes its info header, palette, color bitmap and
 * 1 bpp mask. Images are collected in an ImageContainer, and clearDecoder drops the per-decode
 * state afterwards.
 */
package com.zalnoren.pgui.utils.imagedecoder.ico;

import com.zalnoren.pgui.utils.imagedecoder.ImageContainer;
import com.zalnoren.pgui.utils.imagedecoder.ImageDecoder;
import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;
import com.zalnoren.pgui.utils.imagedecoder.bmp.BmpHeader;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decodes windows icons. Supports different BPP and transparency.
 *
 */
public class IcoLoader extends ImageDecoder {

	/**
	 * Set by getImage and read by loadImage and every helper it calls.
	 */
	protected DataInputStream inputStream;  
	
	/** Shared IcoLoader instance, created on first use. */
	protected static IcoLoader decoder = null;
	
	protected BmpHeader bmpHeader;
	
	/**
	 * Holds the pixels from the latest readBitmap call, in row-major order with the top row first.
	 */
	protected int[] data;
	private Image cacheImage;
	IconDirEntry[] dEntries;
	int idCount;
	/**
	 * Running count of bytes consumed from the stream, used to work out how far to skip to reach
	 * the next entry's offset.
	 */
	int bytes;
	ImageContainer ii;
	
	/**
	 * Gets the image from the specified URL object.
	 * 
	 * @param url - source URL.
	 * @return Image
	 */
	public synchronized static Image getImage(URL url) {
		Image image = init(url);
		clearDecoder();
		return image;
	}

	/**
	 * Gets the image from the specified InputStream object.
	 * 
	 * @param inputStream - source input stream.
	 * @return Image
	 */
	public synchronized static Image getImage(InputStream inputStream) {
		Image image = init(inputStream);
		clearDecoder();
		return image;
	}
	
	/**
	 * Gets the image from the specified path object.
	 * 
	 * @param path - source path.
	 * @return Image
	 */
	public synchronized static Image getImage(String path) {
		Image image = init(path); 
		clearDecoder();
		return image;
	}

	public synchronized static ImageContainer getAllImages(InputStream is) {
		init(is);
		// The container must be taken before clearDecoder nulls it; if the source could not be
		// opened, ii is still null and null is returned.
		ImageContainer result = decoder.ii;
		clearDecoder();
		return result;
	}
	
	public synchronized static ImageContainer getAllImages(String path) {
		init(path);
		ImageContainer result = decoder.ii;
		clearDecoder();
		return result;
	}
	
	public synchronized static ImageContainer getAllImages(URL url) {
		init(url);
		ImageContainer result = decoder.ii;
		clearDecoder();
		return result;
	}

	
	/**
	 * A null source returns null, a String is opened as a file path and a URL through openStream;
	 * a missing file or unreachable URL also gives null.
	 */
	protected static Image init(Object obj) {
		if (decoder == null) {
			decoder = new IcoLoader();
		}
		
		DataInputStream ins = null;
		if (obj != null) {
			if (obj instanceof String) {
				try {
					ins = new DataInputStream(new BufferedInputStream(new FileInputStream(new File((String) obj))));
				} catch (FileNotFoundException fnfe) {
					if (ins != null) {
						closeStream(ins);
					}
					return null;
				}
			} else if (obj instanceof URL) {
				try {
					ins = new DataInputStream(new BufferedInputStream(((URL) obj).openStream()));
				} catch (IOException e) {
					System.err.println("URL not found " + e);
					if (ins != null) {
						closeStream(ins);
					}
					return null;
				}
			} else if (obj instanceof InputStream) {
				ins = new DataInputStream(new BufferedInputStream((InputStream) obj));
			}
		} else {
			return null;
		}
		Image image = decoder.getImage(ins);
		// Closing the DataInputStream also closes the wrapped stream, including one supplied by
		// the caller.
		closeStream(ins);
		return image;
	}

	
	protected synchronized static void clearDecoder() {
		if (decoder != null) {
			decoder.bmpHeader = null;
			decoder.data = null;
			decoder.cacheImage = null;
			decoder.dEntries = null;
			decoder.ii = null;
			decoder.palette = null;
		}
	}
	
	/**
	 * Gets the image from given input stream.
	 * 
	 * @param inputStream - the DataInputStream object.
	 * @return Image
	 */
	public synchronized Image getImage(DataInputStream inputStream) {
		this.inputStream = inputStream;
		try {
			loadImage();
		}
		catch (Throwable iofe) {
			closeStream(this.inputStream);
			throw new ImageFormatException("Image or file corrupted! " + iofe.getMessage());
		}
		// Entries are sorted by offset, so this is the image stored first in the file, not
		// necessarily the first one listed.
		return ii.getImageAt(0);
	}
	
	protected void loadImage() throws IOException {
		readShort(inputStream, true);         // idReserved
		// Masking with 0xffff makes the value unsigned; 1 marks an icon and 2 a cursor.
		int idType = (int) readShort(inputStream, true) & 0xffff;
		
		if (idType != 1 && idType != 2) {
			closeStream(inputStream);
			throw new ImageFormatException("Not an ICO or CUR file type");
		}
		idCount = (int) readShort(inputStream, true) & 0xffff;
		
		dEntries = new IconDirEntry[idCount];
		// Read in IconDirEntry fields 
		readIDE();
		
		// The header is 6 bytes and each directory entry 16, so two entries leave the stream at
		// byte 38.
		bytes = 6 + 16 * idCount;
		
		ii = new ImageContainer(idCount); 
		for (int idx = 0; idx < idCount; idx++) {
			// seek to start of icon/cursor data
			
			if (bytes < dEntries[idx].offset) {
				int toSkip = dEntries[idx].offset - bytes;
				skipFully(inputStream, toSkip);
				bytes += toSkip;
			}
			
			// read in bitmapinfoheader, rgbquad, and image data
			Image icoImage = readIcoImage(dEntries[idx]);
			ii.setImageAt(icoImage, idx);			
		}
	}

	private Image readIcoImage(IconDirEntry dirEntry) throws IOException {
		bmpHeader = new BmpHeader(inputStream);
		bmpHeader.readBitmapInfoHeader();
		
		// cCount is a signed byte, so counts of 128 and above also arrive here as negative values.
		if (dirEntry.cCount <= 0) {
			// no color count given: derive the palette size from bits per pixel
			switch (bmpHeader.bitsPerPixel) {
				// Each constant is 14 plus the palette size: 2 colors of 4 bytes give 22, 16
				// colors give 78, 256 colors give 1038, and 24 or 32 bpp have no palette.
				case 1:
					bmpHeader.bitmapOffset = (bmpHeader.size + 22);
					break;
				case 4:
					bmpHeader.bitmapOffset = (bmpHeader.size + 78);
					break;
				case 8:
					bmpHeader.bitmapOffset = (bmpHeader.size + 1038);
					break;
				case 24:
				case 32:
					bmpHeader.bitmapOffset = (bmpHeader.size + 14);
					break;
			}
		} else {
			// For example, a 40-byte header with 16 colors gives 40 + 64 + 14 = 118.
			bmpHeader.bitmapOffset = (bmpHeader.size + 4 * dirEntry.cCount + 14);
		}
		
		// palette info is optional
		readPalette();
		
		width = bmpHeader.width;
		// The stored height covers both the color bitmap and the mask, so 32x64 in the header
		// means a 32x32 image.
		height = bmpHeader.height >> 1;
		
		// read the XOR (color) bitmap
		readBitmap();
		// bitmapOffset minus 14 is the header plus palette, so a 40-byte header, 64-byte palette
		// and 32 rows of 16 bytes add 616.
		bytes += bmpHeader.bitmapOffset + height * bmpHeader.scanLineSize - 14; 
		int[] xorData = data;
		// Mask rows hold one bit per pixel padded to 4 bytes, so width 20 gives (51 / 32) << 2 =
		// 4.
		bmpHeader.scanLineSize = ((width + 31) / 32) << 2;
		// the AND mask is a 1 bpp bitmap: 0 -> black, 1 -> white
		palette = new int[]{0, 0xffffffff};
		bmpHeader.bitsPerPixel = 1;
		readBitmap();

		// apply the AND mask
		for (int x = 0; x < data.length; x++) {
			// With color 0xff102030, a mask bit of 0 keeps it opaque as is, while a bit of 1 gives
			// 0x00efdfcf, whose alpha of zero makes the pixel transparent.
			data[x] = data[x] ^ xorData[x]; 
		}
		// src ^ dst
		// 0 ^ 0 = 0
		// 0 ^ 1 = 1
		// 1 ^ 1 = 0
		// 1 ^ 0 = 1
		
		Image bmpImage = Toolkit.getDefaultToolkit().createImage(
                new MemoryImageSource(width, height, data, 0, width));
		
		// Accounts for the mask rows just read, keeping the offset arithmetic for the next entry
		// correct.
		bytes += height * bmpHeader.scanLineSize;
		return bmpImage;
	}

	/**
	 * Each 16-byte entry holds width, height, color count, a reserved byte, planes, bit count,
	 * data size and data offset.
	 */
	private void readIDE() throws IOException {
		for (int i = 0; i < idCount; i++) {
			byte bWidth = inputStream.readByte(); //bWidth
			byte bHeight = inputStream.readByte(); //bHeight
			byte bCount = inputStream.readByte(); //bCount
			inputStream.read(); //reserved
			short wPlanes = readShort(inputStream, true); // planes
			short wBitCount = readShort(inputStream,true); // bit count
			int dBytesInRes = readInt(inputStream, true); // imageSize
			int dOffset = readInt(inputStream, true); // offset
			dEntries[i] = new IconDirEntry(bWidth, bHeight, bCount, wPlanes, wBitCount, dBytesInRes, dOffset);
		}
		// sort entries by offset in the file
		boolean swapped = true;
		// Bubble sort into ascending offset order, so the stream can be read forward only; entries
		// with equal offsets keep their order.
		while (swapped) {
			swapped = false;
			for (int ii = 0; ii < idCount - 1; ii++) {
				if (dEntries[ii].offset > dEntries[ii+1].offset) {
					IconDirEntry tmp = dEntries[ii+1];
					dEntries[ii+1] = dEntries[ii];
					dEntries[ii] = tmp;
					swapped = true;
				}
			}
		}
	}

	/**
	 * A failure while closing is ignored.
	 */
	public static void closeStream(InputStream inputStream) {
		try {
			inputStream.close();
		} catch (IOException ioe) {
			//do nothing
		}
	}
	
	protected void readPalette() throws IOException {
		boolean isWinPal = true;
		
		// By the way bitmapOffset is built, this difference is the palette size in bytes.
		int sizePal = bmpHeader.bitmapOffset - 14 - bmpHeader.size;
		if (sizePal > 0) {
			// only a 12 byte (version 1.x) info header uses 3 byte palette entries
			if (bmpHeader.size < 40) {
				isWinPal = false;
			} 
			
			byte[] rgb = new byte[sizePal];
			// A 64-byte palette gives 16 four-byte entries, while 48 bytes of three-byte entries
			// also give 16.
			int nColor = isWinPal ? sizePal >> 2 : sizePal / 3;
			int sizeElem = isWinPal ? 4 : 3; 
			inputStream.readFully(rgb, 0, sizePal); 
			
			palette = new int[nColor]; 
			for (int r = 0; r < nColor; r++) {
				palette[r] = getRGB(rgb, r * sizeElem);
			}
		}
	}
	
	/**
	 * Reads bitmap (pixels).
	 * 
	 * @throws IOException
	 */
	protected void readBitmap() throws IOException {
	    int w = bmpHeader.scanLineSize;
		int bitsPerPixel = bmpHeader.bitsPerPixel;

		// The width limit keeps width + 7 from overflowing, and the product check keeps the pixel
		// array size within int range.
		if (width < 0 || height < 0 || w < 0
				|| width > Integer.MAX_VALUE - 7
				|| (long) width * height > Integer.MAX_VALUE) {
			closeStream(inputStream);
			throw new ImageFormatException("Invalid image size: " + width + "x" + height);
		}

		int pos = width * height; 
		data = new int[pos];
		byte[] m = new byte[w];
		// The 1 bpp loop writes 8 pixels per byte and the 4 bpp loop 2, overshooting width by up
		// to 7; width 10 at 1 bpp writes up to index 15.
		int[] temp = new int[width + 7];

		// scan lines are stored bottom-up
		while (pos > 0) {
			// Rows are filled from the last one upward, turning bottom-up storage into top-down
			// order.
			pos -= width;
			inputStream.readFully(m, 0, w);

			//extract RGB values for current line
			switch (bitsPerPixel) {
				case 1: {
					int k = 0;
					while (k < width) {
						// The byte is sign-extended, but only bit 7 is used, and each left shift
						// moves the next pixel's bit into that place.
						int b = m[k >>> 3];
						for (int shift = 0; shift < 8; shift++) {
							temp[k++] = palette[((b >>> 7) & 1)];
							b <<= 1;
						}
					}
					break;
				}
				case 4: {
					int k = 0;
					while (k < width) {
						int b = m[k >>> 1];
						temp[k++] = palette[((b >>> 4) & 15)];
						temp[k++] = palette[(b & 15)];
					}
					break;
				}
				case 8:
					for (int col = 0; col < width; col++) {
						// Masking with 0xFF keeps palette indices from 128 to 255 from turning
						// negative.
						temp[col] = palette[m[col] & 0xFF];
					}
					break;
				case 24: {
					int k = 0;
					for (int col = 0; col < width; col++) {
						temp[col] = getRGB(m, k);
						k += 3;
					}
					break;
				}
				case 32: {
					int k = 0;
					for (int col = 0; col < width; col++) {
						temp[col] = getRGB(m, k);
						// Pixels are 4 bytes apart; getRGB reads the first three and skips the
						// fourth.
						k += 4;
					}
					break;
				}
				default:
				    closeStream(inputStream);
				    throw  new IOException("unknown bitsPerPixel: " + bitsPerPixel);
			}

			for (int col = 0; col < width; col++) {
				data[pos + col] = temp[col];
			}
		} // while
	}

	/**
	 * Returns pixel data.
	 * 
	 * @return int[]
	 */
	public int[] getImagePixels() {
		// Returns null once clearDecoder has run.
		return data;
	}
	
	protected int getRGB(byte[] rgb, int offset) {
		// The bytes are blue, green, red with alpha forced to 0xff, so 0x30, 0x20, 0x10 give
		// 0xff102030.
		return (0xff << 24) | ((rgb[offset+2] << 16) & 0xff0000) | 
		(rgb[offset+1] << 8 & 0xff00) | (rgb[offset] & 0xff);
	}
}
