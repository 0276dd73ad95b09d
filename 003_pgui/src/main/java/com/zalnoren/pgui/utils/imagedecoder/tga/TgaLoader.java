/*
 * Decodes Targa (TGA) image data from a stream, file name or URL into an AWT Image. Each static
 * getImage lazily creates one shared decoder, wraps the source in a BufferedInputStream and calls
 * the instance getImage. That method runs loadImage, which reads the header, then reads or skips
 * the palette, then decodes the pixels into the int array data. The Image is then built with
 * MemoryImageSource. Afterwards the stream is closed and clearDecoder drops the pixel array. The
 * stream, palette, width, height and data are shared state on the decoder, so the helpers only
 * work while a getImage call has set bis.
 */
package com.zalnoren.pgui.utils.imagedecoder.tga;

import com.zalnoren.pgui.utils.imagedecoder.ImageDecoder;
import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TgaLoader extends ImageDecoder {
	/**
	 * Stream that every read helper in this class consumes; getImage sets it before each decode.
	 */
	BufferedInputStream bis;

	/**
	 * Created by the static getImage methods on first use and set back to null after an image
	 * larger than 480000 pixels.
	 */
	protected static TgaLoader decoder; //Shared decoder

	private int iType;

	/**
	 * ARGB pixels in row-major order with the top row first, width * height entries, which is the
	 * layout MemoryImageSource expects with offset 0 and scan width = width.
	 */
	private int[] data;
	
	/**
	 * Drops only the decoder's own reference to the pixel array; does nothing when the shared
	 * decoder was already discarded.
	 */
	protected static synchronized void clearDecoder(){
		if (decoder != null){
			decoder.data = null;
		}
	}

	/**
	 * Any IOException from close is swallowed, so callers can close on error paths without a
	 * second exception.
	 */
	public static void closeStream(BufferedInputStream bis){
		try{
			bis.close();
		} catch(IOException e){
			return;
		}
	}

	/**
	 * Any Throwable from decoding closes the stream and is rethrown as ImageFormatException, which
	 * this class throws without a throws clause and never catches, so it reaches the caller of the
	 * static methods.
	 */
	public synchronized Image getImage(BufferedInputStream bis){
		this.bis = bis;
		try{
			loadImage();
		} catch(Throwable t){
			closeStream(bis);
			throw new ImageFormatException("Image or file corrupted! " + t.getMessage());
		}
		// large images do not keep the shared decoder alive
		if (width * height > 480000){
			// For example, 800x600 is exactly 480000 and keeps the decoder, while 801x600 discards
			// it.
			decoder = null;
		}
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, data, 0, width));
	}

	/**
	 * A null stream still creates the shared decoder but returns null without decoding.
	 */
	public static synchronized Image getImage(InputStream is){
		if (decoder == null){
			decoder = new TgaLoader();
		}
		BufferedInputStream bis = null;
		if (is != null){
			bis = new BufferedInputStream(is);
			Image img = decoder.getImage(bis);
			closeStream(bis);
			clearDecoder();
			return img;
		}
		return null;
	}

	/**
	 * A missing file is reported on stderr and yields null instead of an exception.
	 */
	public static synchronized Image getImage(String fileName){
		if (decoder == null){
			decoder = new TgaLoader();
		}
		File file = new File(fileName);
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
		} catch(FileNotFoundException filenotfoundexception) {
			System.err.println("file not found " + filenotfoundexception);
			if (bis != null){
				closeStream(bis);
			}
			return null;
		}
		Image img = decoder.getImage(bis);
		closeStream(bis);
		clearDecoder();
		return img;
		
	}

	/**
	 * Failure to open the URL is reported on stderr and yields null.
	 */
	public static synchronized Image getImage(URL url) {
		if (decoder == null){
			decoder = new TgaLoader();
		}
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(url.openStream());
		} catch(IOException e) {
			System.err.println("URL not found " + e);
			if (bis != null){
				closeStream(bis);
			}
			return null;
		}
		Image img = decoder.getImage(bis);
		closeStream(bis);
		clearDecoder();
		return img;
	}

	/*
	 * returns RGB pixel data
	 * @param pixelDepth - number of bits per pixel
	 */
	private int getPixelValue(int channelBits, int pixelDepth) throws IOException{
		// Reads ceil(pixelDepth/8) bytes little-endian and splits them into three channels of
		// channelBits each, red highest and blue lowest. Each channel is scaled to 8 bits by
		// shifting left, and alpha is forced to opaque.
		int result = 0;
		// read pixelDepth no of bits from the stream
		int maxByte = (pixelDepth % 8 != 0) ? ((pixelDepth / 8) + 1) : (pixelDepth / 8);
		int rByte = 0, gByte = 0, bByte = 0;
		int rMask = (1 << channelBits) - 1;
		// For example, 24-bit bytes 0x10,0x20,0x30 give result 0x302010. An 8-bit alpha byte in a
		// 32-bit pixel lands in bits 24..31 and is dropped by the masks.
		switch (maxByte){
			case 1:
				result = read(bis);
				break;
			case 2:
				result = read(bis);
				result |= (read(bis) << 8);
				break;
			case 3:
				result = read(bis);
				result |= (read(bis) << 8);
				result |= (read(bis) << 16);
				break;
			case 4: 
				result = read(bis);
				result |= (read(bis) << 8);
				result |= (read(bis) << 16);
				result |= (read(bis) << 24);
				break;
		}
		rByte = (result >> (channelBits << 1)) & rMask;
		gByte = (result >> channelBits ) & rMask;
		bByte = result & rMask;
		// With 5-bit channels, 0x7C00 gives r = 31, and 31 << 3 = 248, so the result is
		// 0xFFF80000.
		return 0xFF000000
					| ( rByte << (8 - channelBits) << 16)
					| ( gByte << (8 - channelBits) << 8)
					| ( bByte << (8 - channelBits) );
	}
	
	/**
	 * Reads the 18-byte TGA header fields in file order, then the optional ID field, then the
	 * palette, and leaves the stream positioned at the pixel data for readImageData.
	 */
	protected void loadImage() throws IOException {
		int idLen = 0, 
			paletteType = 0, // 0 - no palette, 1 - has palette
			paletteStart = 0,
			paletteLen = 0,
			paletteEntry = 0,
			xOffset = 0, 
			yOffset = 0, 
			iDepth = 0,
			idesc = 0;

		// read image header info
		idLen = read(bis); 
		paletteType = read(bis);
		iType = read(bis);
		if (iType == 0){
			throw new ImageFormatException("No image data");
		}
		// The & 0xFFFF masks keep these 16-bit fields unsigned, in the range 0..65535.
		paletteStart = readShort(bis, true) & 0xFFFF;
		paletteLen = readShort(bis, true) & 0xFFFF;
		paletteEntry = read(bis);
		// Skips the x and y origin fields, which are not used.
		skipFully(bis, 4);
		width = readShort(bis, true) & 0xFFFF;
		height = readShort(bis, true) & 0xFFFF;
		iDepth = read(bis); // bits per pixel
		idesc = read(bis);// image descriptor
		if (idLen != 0){
			// skip idLen bytes to read the image data later
			skipFully(bis, idLen);
		}
		// A palette in a true-colour file is skipped at whole bytes per entry; for example, 256
		// entries of 24 bits skip 768 bytes. Paletted types 1 and 9 must carry a palette.
		if ((iType != 1 && iType != 9) && paletteType != 0){
			// skip the paletteLen entries of paletteEntry bits each
			skipFully(bis, (long) paletteLen * ((paletteEntry + 7) / 8));
		} else if ((iType == 1 || iType == 9) && paletteType == 1){
			// read palette
			readPalette(paletteLen, paletteEntry, paletteStart);
		} else if ((iType == 1 || iType == 9) && paletteType == 0){
			closeStream(bis);
			throw new ImageFormatException("Palette missing");
		}
		readImageData(iType, iDepth, idesc);
	}

	/**
	 * Fills data from palette indices, which are one byte when pixelDepth is 8 or less and two
	 * little-endian bytes above that. The origin bits choose the order in which stream pixels are
	 * placed into data.
	 */
	private void processPaletted(int pixelDepth, int idesc, boolean isRle) throws IOException{
		// bits 4 and 5 of the descriptor give the pixel origin
		int defaultPixOrder = (idesc & 0x30);
		// k holds the pixel count of the current RLE packet and crti the next unread index in it.
		// Both start at 0, so the first pixel fetches a packet, and packets may run across row
		// boundaries.
		int i = 0, j = 0, k = 0;
		int crti = 0;
		int crtPixel = 0;
		int[] plainData = null;
		// paletted image, special case
		switch (defaultPixOrder){
			// Bottom-left origin: rows are filled from the last row upward, each from left to
			// right.
			case 0:
				if (isRle){
					// decode RLE
					for (i = height; i > 0; i--) {
						for (j = (i - 1) * width; j < i * width; j++) {
							if (crti == k) {
								plainData = unpackPaletted(pixelDepth);
								k = plainData[128];
								crti = 0;
							}
							data[j] = plainData[crti++];
						}
					}
				} else {
					// plain image without any encoding !!!
					for (i = height; i > 0 ; i--) {
						for (j = (i - 1) * width; j < i * width; j++){
							if (pixelDepth > 8){
								crtPixel = read(bis) | (read(bis) << 8);
							} else {
								crtPixel = read(bis);
							}
							data[j] = palette[crtPixel];// palette pixel
						}
					}
				}
				break;
			// Bit 4 set: data is filled from its last element backward, so the first pixel goes to
			// the bottom-right corner.
			case 16: 
				if (isRle){
					// decode RLE
					for (i = data.length - 1; i >= 0; i--){
						if (crti == k){
							plainData = unpackPaletted(pixelDepth);
							k = plainData[128];
							crti = 0;
						}
						data[i] = plainData[crti++];
					}
				} else {
					// plain image without any encoding !!!
					for (i = data.length - 1; i >= 0; i--){
						if (pixelDepth > 8){
							crtPixel = read(bis) | (read(bis) << 8);
						} else {
							crtPixel = read(bis);
						}
						data[i] = palette[crtPixel];// palette pixel
					}
				}
				break;
			// Top-left origin: stream order matches data order.
			case 32:
				if (isRle){
					// decode RLE
					for (i = 0; i < data.length; i++){
						if (crti == k){
							plainData = unpackPaletted(pixelDepth);
							k = plainData[128];
							crti = 0;
						}
						data[i] = plainData[crti++];
					}
				} else {
					// plain image without any encoding !!!
					for (i = 0; i < data.length; i++){
						if (pixelDepth > 8){
							crtPixel = read(bis) | (read(bis) << 8);
						} else {
							crtPixel = read(bis);
						}
						data[i] = palette[crtPixel];// palette pixel
					}
				}
				break;
			// Top-right origin: rows go top-down, each filled from right to left.
			case 48:
				if (isRle){
					// decode RLE
					for (i = 0; i < height; i++){
						for (j = (i + 1) * width - 1; j >= i * width; j--){
							if (crti == k){
								plainData = unpackPaletted(pixelDepth);
								k = plainData[128];
								crti = 0;
							}
							data[j] = plainData[crti++];
						}
					}
				} else {
					// plain image without any encoding !!!
					for (i = 0; i < height; i++){
						for (j = (i + 1) * width - 1; j >= i * width; j--){
							if (pixelDepth > 8){
								crtPixel = read(bis) | (read(bis) << 8);
							} else {
								crtPixel = read(bis);
							}
							data[j] = palette[crtPixel];// palette pixel
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Same four origin orders as processPaletted, but pixels come from getPixelValue. The low four
	 * descriptor bits give the alpha bits, which are excluded when splitting the depth into three
	 * channels.
	 */
	private void processTrueColor(int pixelDepth, int idesc, boolean isRle) throws IOException{
		int rem = idesc & 0xF;
		// For example, 32 bits with 8 alpha bits give 8, 16 bits with 1 alpha bit give 5, and 24
		// bits give 8.
		int colorBitsPerChannel = (pixelDepth - rem) / 3;// depth without alpha bits
		// bits 4 and 5 of the descriptor give the pixel origin
		int defaultPixOrder = (idesc & 0x30);
		int i = 0, j = 0, k = 0;
		int crti = 0;
		int[] plainData = null;

			switch (defaultPixOrder){
				case 0:
					if (isRle){
						// decode RLE
						for (i = height; i > 0; i--){
							for (j = (i - 1) * width; j < i * width; j++){
								// Here crti holds the packet count and k the read index, the
								// reverse of processPaletted.
								if (k == crti){
									plainData = unpackTrueColor(colorBitsPerChannel, pixelDepth);
									crti = plainData[128];
									k = 0;
								}
								data[j] = plainData[k++];
							}
						}
					} else {
						// plain image without any encoding !!!
						for (i = height; i > 0; i--){
							for (j = (i - 1) * width; j < i * width; j++){
								data[j] = getPixelValue(colorBitsPerChannel, pixelDepth);
							}
						}
					}
					break;
				case 16: 
					if (isRle){
						for (i = data.length - 1; i >= 0; i--){
							if (k == crti){
								plainData = unpackTrueColor(colorBitsPerChannel, pixelDepth);
								crti = plainData[128];
								k = 0;
							}
							data[i] = plainData[k++];
						}
					} else {
						// plain image without any encoding !!!
						for (i = data.length - 1; i >= 0; i--){
							data[i] = getPixelValue(colorBitsPerChannel, pixelDepth);
						}
					}
					break;
				case 32:
					if (isRle){
						// decode RLE
						for (i = 0; i < data.length; i++){
							if (k == crti){
								plainData = unpackTrueColor(colorBitsPerChannel, pixelDepth);
								crti = plainData[128];
								k = 0;
							}
							data[i] = plainData[k++];
						}
					} else {
						// plain image without any encoding !!!
						for (i = 0; i < data.length; i++){
							data[i] = getPixelValue(colorBitsPerChannel, pixelDepth);
						}
					}
					break;
				case 48:
					if (isRle){
						// decode RLE
						for (i = 0; i < height; i++){
							for (j = (i + 1) * width - 1; j >= i * width; j--){
								if (k == crti){
									plainData = unpackTrueColor(colorBitsPerChannel, pixelDepth);
									crti = plainData[128];
									k = 0;
								}
								data[j] = plainData[k++];
							}
						}
					} else {
						// plain image without any encoding !!!
						for (i = 0; i < height; i++){
							for (j = (i + 1) * width - 1; j >= i * width; j--){
								data[j] = getPixelValue(colorBitsPerChannel, pixelDepth);
							}
						}
					}
					break;
			}	
	}

	/**
	 * Allocates data, then dispatches on the image type: 1 and 9 are colour-mapped, 2 and 10 are
	 * true-colour, and 9 and 10 are the run-length encoded variants.
	 */
	private void readImageData(int iType, int iDepth, int idesc) throws IOException{
		data = new int[width * height]; //alloc memory here
		switch (iType) {
			case 1:
				processPaletted(iDepth, idesc, false);
				break;
			case 2:
				processTrueColor(iDepth, idesc, false);
				break;
			case 3: 
			case 11: 
				closeStream(bis);
				throw new ImageFormatException("Not supported black-ang-white targa image format!");
			case 9:
				processPaletted(iDepth, idesc, true);
				break;
			case 10:
				processTrueColor(iDepth, idesc, true);
				break;
			default: 
				closeStream(bis);
				throw new ImageFormatException("Unrecognized image type: "+ iType);
		}
	}

	/**
	 * Channel width is paletteEntry/3 capped at 8, so 24 or 32 bits give 8 and 15 or 16 bits give
	 * 5. The array is sized so that a raw pixel index addresses it directly, and slots below
	 * paletteStart stay 0.
	 */
	void readPalette(int paletteLen, int paletteEntry, int paletteStart) throws IOException{
		int bitsPerChannel = (paletteEntry / 3) < 8 ? (paletteEntry / 3) : 8;
		// read paletteLen entries which contain RGB values; the first one has index paletteStart.
		palette = new int[paletteStart + paletteLen];//store RGB values
		for (int i = paletteStart; i < palette.length; i++) {
			palette[i] = getPixelValue(bitsPerChannel, paletteEntry);
		}
	}

	/**
	 * Decodes one RLE packet into a 129-slot array: the first count slots hold pixels and slot 128
	 * holds the count. A header with the high bit set is a run of one repeated pixel; otherwise
	 * count raw pixels follow.
	 */
	private int[] unpackPaletted(int iDepth) throws IOException{
		int[] result = new int[129];
		int crtByte = read(bis);
		// For example, header 0x83 is a run of 4 copies of one pixel, and 0x02 introduces 3 raw
		// pixels; the count is always between 1 and 128.
		int counts = (crtByte & 0x7F) + 1;
		int index = 0;
		int cindex = 0;
		boolean isRaw = (crtByte >> 7) == 1 ? false : true;
		result[128] = counts;
		if (isRaw){
			for (int i = 0; i < counts; i++){
				if (iDepth > 8){
					cindex = read(bis) | (read(bis) << 8);
				} else {
					cindex = read(bis);
				}
				result[i] = palette[cindex];// palette pixel
			}
		} else {
			if (iDepth > 8){
				cindex = read(bis) | (read(bis) << 8);
			} else {
				cindex = read(bis);
			}
			int crti = 0;
			while (counts-- > 0){
				result[crti++] = palette[cindex];
			}
		}
		return result;
	}

	/**
	 * Same packet layout as unpackPaletted, but each pixel is read as a direct colour through
	 * getPixelValue.
	 */
	private int[] unpackTrueColor(int colorBitsPerChannel, int iDepth) throws IOException{
		int[] result = new int[129];
		int crtByte = read(bis);
		int counts = (crtByte & 0x7F) + 1;
		int index = 0;
		boolean isRaw = (crtByte >> 7) == 1 ? false : true;
		int pixel = 0;
		result[128] = counts;
		if (isRaw){
			for (int i = 0; i < counts; i++){
				result[i] = getPixelValue(colorBitsPerChannel, iDepth);
			}
		} else {
			pixel = getPixelValue(colorBitsPerChannel, iDepth);
			int crti = 0;
			while (counts-- > 0){
				result[crti++] = pixel;
			}
		}
		return result;
	}
}
