/*
 * Decodes a PNG byte stream into an AWT Image. It checks the signature and the IHDR chunk, walks
 * the remaining chunks until IEND, inflates the pixel data, undoes each row's filter and expands
 * every row into 32-bit ARGB ints in data, which MemoryImageSource then wraps. The static getImage
 * overloads share one lazily created PngLoader in decoder: each opens a buffered stream, runs the
 * instance getImage, calls resetLoader so the next image starts clean, and closes the stream. For
 * indexed images, PLTE must come before tRNS so that the transparency bytes can be merged into the
 * palette entries.
 */
package com.zalnoren.pgui.utils.imagedecoder.png;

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
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class PngLoader extends ImageDecoder {
	
	/**
	 * Set when a tRNS chunk applies to a gray or RGB image; pixels that match the transparent
	 * colour then get alpha 0 instead of 0xFF.
	 */
	private boolean has_tRNS = false;	
	/**
	 * Holds the 16-bit gray key for colour type 0, or 0xRRGGBB for 8-bit RGB; for 16-bit RGB it
	 * packs the 16-bit red and green samples.
	 */
	private int     transparentColor0;
	/**
	 * Holds only the 16-bit blue sample of a 16-bit RGB transparent colour.
	 */
	private int     transparentColor1;	

	/**
	 * The five IHDR bytes after width and height: bit depth, colour type, compression, filter
	 * method and interlace flag, in that order.
	 */
	private byte[] props;
	
	/**
	 * Clears the per-image state of the shared instance; palette must return to null, or the next
	 * image's PLTE chunk would be rejected as a duplicate.
	 */
	protected void resetLoader() {
      chunkLength = 0;
      type = 0;
      bis = null;
      windowSize = 0;
      data = null;
      transparentColor0 = 0;
      transparentColor1 = 0;	      
      has_tRNS = false;
      props = null;
      palette = null;
	}
	
	/**
	 * The instance call may set decoder to null, which is why the reset below is guarded.
	 */
	public static synchronized Image getImage(URL url) {
		if (decoder == null) {
			decoder = new PngLoader();
		}
		BufferedInputStream bis = null;
		try {			
			bis = new BufferedInputStream(url.openStream());
		} catch (java.io.IOException e) {
			System.err.println("URL not found " + e);
			if (bis != null) {
				closeStream(bis);
			}
			return null;
		}
		Image ret = decoder.getImage(bis);
		// decoder is dropped after a large image
		if (decoder != null) {
			decoder.resetLoader();
		}
		closeStream(bis);
		return ret;
	}

	public static synchronized Image getImage(InputStream is) {
		if (decoder == null) {
			decoder = new PngLoader();
		}
		BufferedInputStream bis = null;
		if (is != null) {
			bis = new BufferedInputStream(is);
			Image ret = decoder.getImage(bis);
			if (decoder != null) {
				decoder.resetLoader();
			}
			closeStream(bis);
			return ret;
		}
		return null;
	}

	public static synchronized Image getImage(String fileName) {
		if (decoder == null) {
			decoder = new PngLoader();
		}
		File file = new File(fileName);
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			System.err.println("File not found " + e);
			if (bis != null) {
				closeStream(bis);
			}
			return null;
		}
		Image ret = decoder.getImage(bis);
		if (decoder != null) {
			decoder.resetLoader();
		}
		closeStream(bis);
		return ret;
	}

	/**
	 * Close failures are swallowed because callers are already returning a result or throwing
	 * their own exception.
	 */
	public static void closeStream(BufferedInputStream bis) {
		try {
			bis.close();
		} catch (java.io.IOException e) {
		}
	}
	
	/**
	 * Any Throwable from parsing, including index errors from malformed data, is turned into the
	 * unchecked ImageFormatException after the stream is closed and the state reset. Example:
	 * 800×600 is 480000 pixels and keeps the shared decoder, while 801×600 drops it so a fresh one
	 * is built next time.
	 */
	public synchronized Image getImage(BufferedInputStream bis) {
		this.bis = bis;		
		try {
			loadImage();
		} catch (Throwable e) {
			closeStream(bis);			
			resetLoader();
			throw new ImageFormatException("Image or file corrupted! " + e.getMessage());
		}
		if (width*height > MAX_HEAP_IMAGE_SIZE) {
			decoder = null;		
		}
		// MemoryImageSource without a ColorModel reads data as default ARGB; offset 0 and scan
		// size width match the row-major layout.
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width,height,data,0,width));
	}
	
	protected void loadImage() throws IOException {
		verifyPNGSignature();
		chunkLength = readInt(bis, false);
		type = readInt(bis, false);
		// IHDR must be the first chunk, and its 13 bytes are 4 for width, 4 for height and 5 for
		// props.
		if (type != IHDR || chunkLength != 13) {
			closeStream(bis);
			throw new ImageFormatException("Missing IHDR chunk or it is not first");
		}
		width = readInt(bis, false);
		height = readInt(bis, false);
		props = new byte[5];
		bis.read(props,0,props.length);
		checkIHDRData();		
		// Skips the 4-byte CRC after IHDR; CRCs are never checked.
		bis.skip(4); //CRC 
		do {
			chunkLength = readInt(bis, false);
			type = readInt(bis, false);
			// Handlers set chunkLength to 0 after consuming the chunk body, so the skip below only
			// passes the 4-byte CRC. Unknown chunks skip their whole body plus CRC.
			switch (type) {				
				case IEND: {
					palette = null;
					return;
				}
				case PLTE: {
					// PLTE is only parsed for colour type 3; for other types it falls to the skip
					// below like an unknown chunk.
					if (props[1] == 3) { 
						if (palette != null) {
							closeStream(bis);
							throw new ImageFormatException("More than one palette present");
						}					
						readPalette(chunkLength);
						chunkLength = 0;
					}
					break;
				}
				case tRNS: {
					read_tRNS(chunkLength);
					chunkLength = 0;
					break;
				}
				case IDAT: {
					readIDAT();
					chunkLength = 0;
					break;
				}
				default: break;
			}			
			skipFully(bis, chunkLength + 4);
		} while (true);
	}
	
	/**
	 * Runs the seven Adam7 passes. Each pass decodes a sub-image whose rows and columns come from
	 * the tables, and generateRowPixels scatters its pixels into data with a column stride of
	 * colInc.
	 */
	private void decodeInterlaced(InputStream is, byte bitsPerPixel) throws IOException {
		/*Adam7 interlace method*/
        // Start row for passes 0 to 6, from ADAM-7 standard.
        byte[] rowStart = { 0, 0, 4, 0, 2, 0, 1 };

        // Start column, from ADAM-7 standard
        byte[] colStart = { 0, 4, 0, 2, 0, 1, 0 };

        // Row stride, from ADAM-7 standard
        byte[] rowInc = { 8, 8, 8, 4, 4, 2, 2 };

        // Column stride, from ADAM-7 standard.
        byte[] colInc = { 8, 8, 4, 4, 2, 2, 1 };
        
        byte pass;
        // Bytes per whole pixel, with a minimum of 1; this is the left-neighbour distance used by
        // the filters. For example, 24 bpp gives 3 and 4 bpp gives 1.
        byte count = (byte)(bitsPerPixel < 9 ? 1 : bitsPerPixel/8);
        
        for (pass = 0; pass < 7; ++pass) {
            int      rowBytes;
            int      row;

            // Number of pixels per row in this pass, rounded up. For width 5 in pass 1: (5-4+7)/8
            // = 1. For width 3: (3-4+7)/8 = 0, so the pass is skipped.
            int eachRow =
                ((width - colStart[pass] + colInc[pass] - 1) /
                 colInc[pass]);

            rowBytes = (bitsPerPixel * eachRow + 7) >> 3;

            // If, based on the above math, this rowBytes will be less than 1, this pass is skipped.
            if (rowBytes < 1) {
                continue;
            }
            
            byte[] rawRow = new byte[rowBytes];
            // A fresh zeroed array acts as the previous row, so the first row of every pass
            // filters against zeros.
            int[] curRow = new int[rowBytes];            
           
            for (row = rowStart[pass]; row < height; row += rowInc[pass]) {
                byte    col = colStart[pass];
                int filterByte = is.read();            
                readFully(is, rawRow, 0, rawRow.length);			
                curRow = filterRow(filterByte, rawRow, curRow,count);
                generateRowPixels(curRow, row, colStart[pass], colInc[pass]);
            }
        }
        // Drains the inflater stream so the compressed data is fully consumed before control
        // returns to readIDAT.
        while (is.read() != -1) {} // Read to the end
	}
	
	private void decodeImage(InputStream is) throws IOException {
		// bitsPerPixel is bit depth times channels per colour type. An 8-bit RGBA image gives 32,
		// and a 16-bit one gives 64, which still fits in a byte.
		byte bitsPerPixel = 0;
		int length = 0;
		switch (props[1]) {
			case 0: //gray
			case 3: bitsPerPixel = props[0]; break; //palette
			case 2: bitsPerPixel = (byte)(props[0] * 3); break; //RGB
			case 4: bitsPerPixel = (byte)(props[0] * 2); break; //alpha gray
			case 6: bitsPerPixel = (byte)(props[0] * 4); break; //alpha RGB
			default: break;
		}
		data = new int[width*height];
		if (props[4] == 1) {
			decodeInterlaced(is,bitsPerPixel);
			return;
		}
		
		// Packed row size in bytes, rounded up. Width 10 at 24 bpp gives 30; width 10 at 2 bpp
		// gives (20+7)>>3 = 3.
		length = (width * (int)bitsPerPixel + 7) >> 3;
		byte count = (byte)(bitsPerPixel < 9 ? 1 : bitsPerPixel/8);
		byte[] rawRow = new byte[length];
		int[] curRow = new int[length];
		int row;

		// Each stored row is one filter-type byte followed by length filtered bytes. The previous
		// reconstructed row feeds the next call.
		for (row = 0; row < height; row++) {
			int filterByte = is.read();
			readFully(is, rawRow, 0, rawRow.length);
			curRow = filterRow(filterByte, rawRow, curRow,count);
			generateRowPixels(curRow,row, (byte)0, (byte)1);
		}
	}
	
	/**
	 * Writes one reconstructed row into data, starting at row*width+start and advancing pos by
	 * step. That is 1 for plain images and the Adam7 column stride for interlaced ones.
	 */
	private void generateRowPixels(int[] curRow, int row, byte start, byte step) {
		int pos = 0;
		byte depth = props[0];
		switch (props[1]) {
			case 0: { //gray
				switch (depth) {
					case 1: case 2: case 4: {
						// Sub-byte samples are packed most significant first, 8/depth per byte.
						int pixels = 8/(int)depth;
						pos = row * width + start;
						for (int i = 0; i < curRow.length; i++) {
							for (int j = 0; j < pixels; j++) {
								int shift = curRow[i] >> (8 - (int)depth - (int)depth*j);
								int val = shift & (0xff >> (8 - (int)depth));
								// Replicates the sample bits to fill 8 bits. For depth 2, value 2
								// (binary 10) becomes 1010, then 101010, then 10101010, which is
								// 0xAA.
								for (int k = 1; k < pixels; k++)
									val = val << (int)depth | val;
								// Stops writes past the end of data.
								if (pos >= (width*height)) break;
								if (has_tRNS && (shift & (0xff >> (8 - (int)depth))) == transparentColor0) 
									data[pos] = val << 16 | val << 8 | val;
								else data[pos] = 0xFF000000 | val << 16 | val << 8 | val;
								pos += step;
							}
						}
						break;
					} 
					case 8: case 16: { //gray 8/16 bit
						pos = row * width + start;
						for (int i = 0; i < curRow.length; ) {
							// 16-bit samples combine two bytes big-endian, and the transparency
							// test compares the full 16-bit value. Only the high byte goes into
							// the output pixel: 0x12 0x34 gives val 0x1234 and v 0x12.
							int val = (depth == 8 ? curRow[i++] : curRow[i++] << 8 | curRow[i++]);
							if (has_tRNS && val == transparentColor0) {
								int v = (depth == 8 ? val : val >> 8);
								data[pos] = (((v << 16) & 0xff0000)) | ((v << 8) & 0xff00 | (v & 0xff));
							} else {
								int v = (depth == 8 ? val : val >> 8);
								data[pos] = (0xFF << 24) | (((v << 16) & 0xff0000)) | ((v << 8) & 0xff00 | (v & 0xff));
							}
							pos += step;
						}
						break;
					}
					default: break;
				}
				break;
			}	
			case 2: { //RGB
				if (depth == 8) { //RGB
					pos = row * width + start;
					for (int i = 0; i < curRow.length; ) {						
						int v = (curRow[i++] << 16) | (curRow[i++] << 8) | (curRow[i++]);	
						// On a match the alpha byte is left 0, so the pixel is fully transparent.
						if (has_tRNS && transparentColor0 == v) {
							data[pos] = v;
						} else 
							data[pos] = 0xFF000000 | v;
						pos += step;							
					}
				} else { //RGB
					pos = row * width + start;
					for (int i = 0; i < curRow.length; ) {
						// Each channel is a 16-bit big-endian sample; the output keeps only its
						// high byte.
						int v1 = ((curRow[i++] & 0xFF) << 8) | (curRow[i++] & 0xFF);	
						int v2 = ((curRow[i++] & 0xFF) << 8) | (curRow[i++] & 0xFF);	
						int v3 = ((curRow[i++] & 0xFF) << 8) | (curRow[i++] & 0xFF);	
						// Compares in the same packing read_tRNS uses: red and green in
						// transparentColor0, blue in transparentColor1.
						if (has_tRNS && transparentColor0 == ((v1<<16) | v2) &&
							transparentColor1 == v3)
							data[pos] = ((v1 << 8) & 0xff0000) | (v2 & 0xff00) | ((v3 >> 8) & 0xff);
						else
							data[pos] = 0xFF000000 | ((v1 << 8) & 0xff0000) | (v2 & 0xff00) | ((v3 >> 8) & 0xff);
						pos += step;
					}
				}
				break;
			}
			case 3: { //palette
				switch (depth) {
					case 1: case 2: case 4: {
						int shift = 8 - (int)depth;
						pos = row * width + start;
						for (int i = 0; i < curRow.length; i++) {
							for (int j = 0; j < 8/(int)depth; j++) {
								// Extracts the index at position j, most significant bits first,
								// and masks it to depth bits.
								int val = (curRow[i] >> (shift - (int)depth*j)) & (0xff >> shift);
								if (pos >= (width*height)) break;
								data[pos] = palette[val];
								pos += step;
							}
						}
						break;
					}  
					case 8: { //palette
						pos = row * width + start;
						for (int i = 0; i < curRow.length; i++) {
							// Each byte is a palette index. The entry already carries alpha,
							// opaque by default or taken from tRNS.
							data[pos] = palette[curRow[i]];
							pos += step;
						}
						break;
					}
					default: break;
				}
				break;	
			}
			case 4: { //alpha gray
				if (depth == 8) {
					pos = row * width + start;
					for (int i = 0; i < curRow.length; ) {
						// Byte pairs are gray then alpha; gray is copied into the three colour
						// bytes and alpha moves to the top byte.
						data[pos] = (curRow[i] << 16) & 0xff0000 | (curRow[i] << 8) & 0xff00 | (curRow[i++]) & 0xff
							| ((curRow[i++] << 24) & 0xff000000);
						pos += step;
					}
				} else {
					pos = row * width + start;
					for (int i = 0; i < curRow.length; ) {						 
						// Each 16-bit pixel is four bytes: gray high byte at i and alpha high byte
						// at i+2. The low bytes are dropped, and i moves 4 in total.
						data[pos] = (curRow[i] << 16) & 0xff0000 | (curRow[i] << 8) & 0xff00 | (curRow[i]) & 0xff
							| ((curRow[i+=2] << 24) & 0xff000000);	
						pos += step;
						i += 2;
					}					
				}
				break;
			}
			case 6: { //alpha RGB 
				if (depth == 8) {
					pos = row * width + start;						
					for (int i = 0; i < curRow.length; ) {
						data[pos] = ((curRow[i++] << 16) & 0xff0000 | (curRow[i++] << 8) & 0xff00 | (curRow[i++]) & 0xff
							| ((curRow[i++] << 24) & 0xff000000));						
						pos += step;
					}
				} else {
					pos = row * width + start;	
					for (int i = 0; i < curRow.length; ) {
						// Each 16-bit pixel is eight bytes, with the high bytes of red, green,
						// blue and alpha at i, i+2, i+4 and i+6. The final i += 2 completes the
						// 8-byte step.
						data[pos] = (curRow[i] << 16) & 0xff0000 | (curRow[i+=2] << 8) & 0xff00 | (curRow[i+=2]) & 0xff
							| ((curRow[i+=2] << 24) & 0xff000000);	
						pos += step;						
						i += 2;
					}	
				}
				break;
			}
			default: break;
		}
	}
	
	/**
	 * Reverses one PNG row filter into a new array, leaving newRaw unchanged. newRaw is the
	 * previous reconstructed row, and count bytes back is the left neighbour. Sub example with
	 * count 3: raw [10,20,30,5,5,5] becomes [10,20,30,15,25,35]. Results are taken mod 256.
	 */
	private int[] filterRow(int filterByte, byte[] raw, int[] newRaw, byte count) {
		int[] newrow = new int[raw.length];
		switch (filterByte) {
			case FILTER_NONE: {
				for (int i = 0; i < raw.length; i++) {
					newrow[i] = ((int)raw[i] & 0xff);
				}
				break;
			}
			case FILTER_SUB: {
				for (int i = 0; i < raw.length; i++) {
					newrow[i] = ((int)raw[i] + (i < count ? 0 : newrow[i-count])) & 0xff;
				}
				break;
			}
			case FILTER_UP: {
				for (int i = 0; i < raw.length; i++) {
					newrow[i] = ((int)raw[i] + newRaw[i]) & 0xff;
				}
				break;
			}
			case FILTER_AVERAGE: {
				// Average adds floor((left + above) / 2), where left is 0 for the first count
				// bytes.
				for (int i = 0; i < raw.length; i++) {
					newrow[i] = ((int)raw[i] + 
						((i < count ? 0 : newrow[i-count]) + newRaw[i])/2) & 0xff;
				}
				break;
			}
			case FILTER_PAETH: {
				for (int i = 0; i < raw.length; i++) {
					newrow[i] = ((int)raw[i] + getPaethPredictor(
						(i < count ? 0 : newrow[i-count]), 
						newRaw[i], (i < count ? 0 : newRaw[i-count]))) & 0xff;
				}
				break;
			}
			default: 
				closeStream(bis);
				throw new ImageFormatException("Invalid filter value " + filterByte); 
		}
		return newrow;
	}
	
	/**
	 * Picks whichever of left (a), above (b) and upper-left (c) is nearest to a+b-c, with ties
	 * going to a, then b. Example: a=10, b=20, c=15 gives p=15 and distances 5, 5 and 0, so c is
	 * returned.
	 */
	private int getPaethPredictor(int a, int b, int c) {
		int p = a + b - c;
		int pa = p > a ? p - a : a - p;
		int pb = p > b ? p - b : b - p;
		int pc = p > c ? p - c : c - p;
		
		return pa <= pb && pa <= pc ? a : (pb <= pc ? b : c);	
	}
	
	private void readPalette(int length) throws IOException {
		// A valid PLTE body holds 1 to 256 RGB triples, so the length must be a multiple of 3 and
		// at most 768. For example, length 9 gives three entries.
		if (length%3 != 0 || length < 0 || length > 256 * 3) {
			closeStream(bis);
			throw new ImageFormatException("Invalid palette");	
		}
		palette = new int[length/3];
		for (int i = 0; i < palette.length; i++) {
			// Entries start fully opaque; a later tRNS chunk can replace the alpha byte.
			palette[i] = 0xFF000000 | (bis.read() << 16) & 0xff0000 | (bis.read() << 8) & 0xff00 | (bis.read()) & 0xff;
		}
	}
	
	private void readIDAT() throws IOException {
		// The PNGInputStream receives this loader as well as the buffered stream, and the whole
		// image is decoded through the inflater here.
		PNGInputStream is = new PNGInputStream(bis,this);
		decodeImage(new InflaterInputStream(is, new Inflater()));

        // Reads away the bytes the wrapping stream still reports as available, one read at a time.
        int left = is.available();
        while (left-- > 0) { // Skip rest of chunks
            read(is);
        }
	}
	
	/**
	 * Checks the allowed bit depths for each colour type and counts channels. It then makes sure
	 * that width*height, which sizes data, and width*depth*channels+7, which sizes each packed
	 * row, both fit in an int.
	 */
	private void checkIHDRData() {
		byte depth = props[0];
		int channels = 1;
		switch (props[1]) { //color type
			case 0: { // Greyscale
				if (depth != 1 && depth != 2 && depth != 4 && depth != 8 && depth != 16) {
					closeStream(bis);
					throw new ImageFormatException("Invalid BitDepth");
				}
				channels = 1;
				break;
			}
			case 2: { // Truecolour
				if (depth != 8 && depth != 16) {
					closeStream(bis);
					throw new ImageFormatException("Invalid BitDepth");
				}
				channels = 3;
				break;
			}
			case 3: { // Indexed
				if (depth != 1 && depth != 2 && depth != 4 && depth != 8) {
					closeStream(bis);
					throw new ImageFormatException("Invalid BitDepth");
				}
				channels = 1;
				break;
			}
			case 4: { // Greyscale with alpha
				if (depth != 8 && depth != 16) {
					closeStream(bis);
					throw new ImageFormatException("Invalid BitDepth");
				}
				channels = 2;
				break;
			}
			case 6: { // Truecolour with alpha
				if (depth != 8 && depth != 16) {
					closeStream(bis);
					throw new ImageFormatException("Invalid BitDepth");
				}
				channels = 4;
				break;
			}
			default: 
				closeStream(bis);
				throw new ImageFormatException("Invalid ColorType"); 
		}
		// Only compression method 0, filter method 0 and interlace 0 or 1 are accepted.
		if (props[2] != 0 || props[3] != 0 || props[4] < 0 || props[4] > 1 ||
			height < 0 || width < 0) {
			closeStream(bis);				
			throw new ImageFormatException("Invalid IHDR data"); 
		}
		if ((long) width * (long) height > Integer.MAX_VALUE ||
			(long) width * (long) depth * (long) channels + 7 > Integer.MAX_VALUE) {
			closeStream(bis);
			throw new ImageFormatException("Invalid IHDR data");
		}
	} 
	
	private void read_tRNS(int length) throws IOException {
		// Keeps at most 256 bytes, enough for a full palette's alpha values, and skips the rest.
		// When skip returns 0, a single read moves forward, and end of stream stops the loop.
		byte[] tmp = new byte[Math.min(length, 256)];
		bis.read(tmp,0,tmp.length);
		int rest = length - tmp.length;
		while (rest > 0) {
			long n = bis.skip(rest);
			if (n <= 0) {
				if (bis.read() < 0) break;
				n = 1;
			}
			rest -= n;
		}
		has_tRNS = true;
		switch(props[1]) {
			case 0: {
				// Gray key: the first two bytes form the 16-bit sample value.
				transparentColor0 = ((tmp[0] & 0xff) << 8) | (tmp[1] & 0xff);
				break;
			}
			case 2: {
				if (props[0] == 8)
					transparentColor0 = ((tmp[1] & 0xff) << 16) | ((tmp[3] & 0xff) << 8) | (tmp[5] & 0xff);
				else {
					transparentColor0 = ((tmp[0] & 0xff) << 24) | ((tmp[1] & 0xff) << 16) | ((tmp[2] & 0xff) << 8) | (tmp[3] & 0xff);
					transparentColor1 = ((tmp[4] & 0xff) << 8)  | (tmp[5] & 0xff);
				}
				break;
			}
			case 3: {
				if (palette == null) {
					throw new ImageFormatException("Missing PLTE chunk, or it is after tRNS");
				}
				// Entries past the tRNS length stay opaque. Since the palette has at most 256
				// entries, i stays inside tmp.
				if (length > palette.length) length = palette.length;
				for (int i = 0; i < length; i++) {
					palette[i] = ((tmp[i] & 0xff) << 24) | (palette[i] & 0xffffff);
				}
				break;
			}
			// Colour types that already carry alpha ignore tRNS.
			default: {
				has_tRNS = false;
				transparentColor0 = -1;
				transparentColor1 = -1;
				break;
			}
		}
	}	
	
	private void verifyPNGSignature() throws IOException {
		// The first 8 bytes are read as two ints and compared with PNG_HEADER1 and PNG_HEADER2.
		int hd1 = readInt(bis, false);
		int hd2 = readInt(bis, false);
		if (hd1 != PNG_HEADER1 || hd2 != PNG_HEADER2) {
			closeStream(bis);
			throw new ImageFormatException("Invalid PNG signature: " + Integer.toHexString(hd1) + Integer.toHexString(hd2));
		}
	}
	
	
	/**
	 * Length and type code of the chunk currently being read.
	 */
	int chunkLength;
	int type;
	
	BufferedInputStream bis;	
	/**
	 * Instance shared by the static getImage methods; it is set to null after a large image.
	 */
	protected static PngLoader decoder;	
	private int windowSize;
	/**
	 * Output pixels in default ARGB, row-major, width*height long.
	 */
	private int[] data;
	/**
	 * 4-byte chunk type codes, compared with the int read after each chunk length.
	 */
	static final int IHDR = 0x49484452,
	       PLTE = 0x504c5445,
	       IDAT = 0x49444154, 
	       IEND = 0x49454e44, 
	       tRNS = 0x74524e53,
	       PNG_HEADER1 = 0x89504e47, 
	       PNG_HEADER2 = 0x0d0a1a0a;
	/**
	 * Pixel-count limit: images larger than this drop the shared decoder.
	 */
	final static int MAX_HEAP_IMAGE_SIZE = 480000;
	/**
	 * Values of the filter-type byte that starts each stored row.
	 */
	final static byte FILTER_NONE = 0, 
				FILTER_SUB = 1,
				FILTER_UP = 2,
				FILTER_AVERAGE = 3,
				FILTER_PAETH = 4;
}
