package com.zalnoren.pgui.utils.imagedecoder.tga;

import com.zalnoren.pgui.utils.imagedecoder.ImageDecoder;
import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TgaLoader extends ImageDecoder {
	BufferedInputStream bis;

	/**
	 * Targa image type.
	 */
	private int iType;

	/**
	 * Decoded image pixels.
	 */
	private int[] data;
	/**
	 * Static intance of decoder.
	 */
	protected static TgaLoader decoder;
	
	/**
	 * Loads a Targa image from a URL.
	 * @param url location of the image
	 * @return the image, or null if the URL cannot be opened
	 */
	public static synchronized Image getImage(URL url) {

		if (decoder == null)
			decoder = new TgaLoader();
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(url.openStream());
		} catch (IOException ioex) {
			System.err.println("URL not found " + ioex);
			if (bis != null) closeStream(bis);
			return null;
		}

		Image returnImage = decoder.getImage(bis);
		closeStream(bis);
		clearDecoder();
		return returnImage;
	}

	/**
	 * <p>(static)getImage</p>
	 *
	 * Creates an image from an input stream.
	 * @param stream input stream of the image
	 * @return Image object from stream
	 */
	public static synchronized Image getImage(InputStream stream) {

		if (decoder == null)
			decoder = new TgaLoader();
		BufferedInputStream bis = null;
		if (stream != null) {
			bis = new BufferedInputStream(stream);
			Image returnImage = decoder.getImage(bis);
			closeStream(bis);
			clearDecoder();
			return returnImage;
		} else
			return null;

	}
	
	/**
	 * (static)getImage
	 * @param fileName TGA image filename
	 * @return the image, or null if the file is not found
	 */
	public static synchronized Image getImage(String fileName) {

		if (decoder == null)
			decoder = new TgaLoader();
		File file = new File(fileName);
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException fnfex) {
			System.err.println("file not found " + fnfex);
			if (bis != null) closeStream(bis);
			return null;
		}

		Image returnImage = decoder.getImage(bis);
		closeStream(bis);
		clearDecoder();
		return returnImage;
	}

	protected static synchronized void clearDecoder() {
		if (decoder != null) {
			decoder.data = null;
		}
	}

	/**
	 * Closes an input stream.
	 * @param bis - the stream to be closed.
	 */
	public static void closeStream(BufferedInputStream bis) {
		try {
			bis.close();
		} catch (IOException ioex) {
		}
	}

	/**
	 * Decodes a Targa image from the given stream.
	 * @param bis stream positioned at the TGA header
	 * @return the decoded image
	 */
	public synchronized Image getImage(BufferedInputStream bis) {
		this.bis = bis;
		try {
			loadImage();
		} catch (Throwable e) {
			closeStream(bis);
			throw new ImageFormatException(
					"Image or file corrupted! " + e.getMessage());
		}
		// drop the shared decoder after large images so its buffer can be collected
		if (width * height > (400*400*3)) decoder = null;

		return Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(width, height, data, 0, width));
	}

	/**
	 * Reads the TGA header, the palette if needed, and the image data.
	 * @throws IOException 
	 */
	protected void loadImage() throws IOException {

		int bpp = 0;
		int ul = 0;
		int bMap = 0;

		// Read TGA header
		int idLength = read(bis);
		int colormapType = read(bis);
		iType = read(bis);
		if (iType == 0)
			throw new ImageFormatException("No image data");
		//03 +02
		int colormapStart = readShort(bis,true) & 0xffff;
		int colormapLength = readShort(bis,true) & 0xffff;
		int colormapEntrySize = read(bis);
		// skip x/y origin
		skipFully(4);
		
		width = readShort(bis,true) & 0xffff;
		height =  readShort(bis,true) & 0xffff;
		int pixelSize = read(bis);
		int byte17 = read(bis);

		// Skip TARGA image comment
		if (idLength != 0) {
			skipFully(idLength);
		}
		if (iType != 1 && iType != 9 && colormapType != 0) { // color map present but not used
			skipFully((long) colormapLength * ((colormapEntrySize + 7) / 8));
		} else if ((iType != 1 && iType != 9) || colormapType != 1) {
			if ((iType == 1 || iType == 9) && colormapType == 0) { // color-mapped image without palette
					closeStream(bis);
					throw new ImageFormatException("Palette missing");				
			}
		} else { // Color map present
			readPalette(colormapLength,colormapEntrySize, colormapStart);
		}

		// Read image data
		readImageData(iType,pixelSize,byte17);
	}

	private void skipFully(long n) throws IOException {
		while (n > 0) {
			long s = bis.skip(n);
			if (s <= 0) {
				if (bis.read() < 0) throw new EOFException();
				s = 1;
			}
			n -= s;
		}
	}

	private void readImageData(int iType, int pixelSize, int byte17) throws IOException {
		data = new int[width * height];
		switch (iType) {
		case 1:
			// Color-mapped image
			processPaletted(pixelSize, byte17,false);
			break;

		case 2:
			// True Color image
			processTrueColor(pixelSize,byte17,false);
			break;

		case 3:
		case 11:
			// B&W image (and compressed B&W image)
			closeStream(bis);
			throw new ImageFormatException("Not supported black-ang-white targa image format!");				

		case 9:
			// Compressed, color-mapped image
			processPaletted(pixelSize,byte17,true);
			break;

		case 10:
			// Compressed, true-color image.
			processTrueColor(pixelSize,byte17,true);
			break;

		default:
			closeStream(bis);
			throw new ImageFormatException("Unrecognized image type: "+iType);
		}
	}
	private int getPixelValue(int bitDepth,int pixelSize) throws IOException {
		int value = 0;
		int bpp = (pixelSize % 8 != 0) ? pixelSize / 8 + 1 : pixelSize / 8;
		int mask = (1 << bitDepth) - 1;
		// little-endian pixel of bpp bytes
		switch (bpp) {
		case 1:
			value = read(bis);
			break;
		case 2:
			value = read(bis) | read(bis) << 8;
			break;
		case 3:
			value = read(bis) | read(bis) << 8 | read(bis) << 16;
			break;
		case 4:
			value = read(bis) | read(bis) << 8 | read(bis) << 16 | read(bis) << 24;
			break;
		default:
			break;
		}
		// scale each channel of bitDepth bits up to 8 bits, opaque alpha
		return 0xff000000
				| ((value >> (bitDepth << 1)) & mask) << (8 - bitDepth) << 16
				| ((value >> bitDepth) & mask) << (8 - bitDepth) << 8
				| (value & mask) << (8 - bitDepth);
	}
	
	private void processTrueColor(int pixelSize, int byte17,boolean RLE) throws IOException {
		int alphaBits = byte17 & 0x0F;
		int bitDepth = (pixelSize - alphaBits) / 3;
		int imageLayout = byte17 & 0x30; 
		int ogaRLE =0;//pixels in the unpacked array
		int rleIndex = 0;//next pixel in the unpacked array
		int [] RLEBuffer = null;
		
		switch (imageLayout) {
		case 0x00:// start bottom -left
			if(RLE) {

				for (int counterRowW = height; counterRowW > 0; counterRowW--) {

					for (int i = (counterRowW - 1) * width; i < counterRowW * width; i++) {
						if (ogaRLE == rleIndex) {
							RLEBuffer = unpackTrueColor(bitDepth, pixelSize);
							ogaRLE = RLEBuffer[128];
							rleIndex = 0;
						}
						data[i] = RLEBuffer[rleIndex++];
					}
				}
			}else {// not "Run-Length Encoding"
				
				for (int counterRowW = height; counterRowW > 0; counterRowW--){
				
					for (int i =  (counterRowW -1) * width; i < counterRowW * width; i++) {
						data[i] = getPixelValue(bitDepth, pixelSize);
					}
				}
			}
			break;

		case 0x10:// start bottom -right
			if(RLE) {
				
				for(int i = data.length-1; i>=0; i--) {
					if (ogaRLE == rleIndex) {
						RLEBuffer = unpackTrueColor(bitDepth, pixelSize);
						ogaRLE = RLEBuffer[128];
						rleIndex = 0;
					}
					data[i] = RLEBuffer[rleIndex++];
				}
			}else {
				for (int i = data.length-1 ; i>=0 ; i--) 
					data[i] = getPixelValue(bitDepth, pixelSize);
			}
			break;

		case 0x20: // start top -left
			if(RLE) {
				
				for(int i = 0; i<data.length; i++) {
					if (ogaRLE == rleIndex) {
						RLEBuffer = unpackTrueColor(bitDepth, pixelSize);
						ogaRLE = RLEBuffer[128];
						rleIndex = 0;
					}
					data[i] = RLEBuffer[rleIndex++];
				}
			}else {
				for (int i = 0; i < data.length;i++) {
					data[i] = getPixelValue(bitDepth, pixelSize);	}
			}
			break;

		case 0x30: // start top -right
			if(RLE) {
				
				for(int counterRow =0; counterRow < height; counterRow++) {
					for(int i =  (counterRow + 1) *width -1; i>=counterRow * width;i--) {
						if (ogaRLE == rleIndex) {
							RLEBuffer = unpackTrueColor(bitDepth, pixelSize);
							ogaRLE = RLEBuffer[128];
							rleIndex = 0;
						}
						data[i] = RLEBuffer[rleIndex++];
					}
				}
			} else  {
				
				for (int countH = 0; countH < height;countH++)
					for(int i = (countH + 1) *width -1; i>=countH * width ;i--) {
						 data[i] = getPixelValue(bitDepth, pixelSize);
					}
			}
			break;
		}
	}

	private void processPaletted(int pixelSize, int byte17,boolean RLE) throws IOException {
		int imageLayout = byte17 & 0x30; 
		int ogaRLE =0;//pixels in the unpacked array
		int rleIndex = 0;//next pixel in the unpacked array
		int [] RLEBuffer = null;
		switch (imageLayout) {
		case 0x00:// start bottom -left
			if(RLE) { // "Run-Length Encoding"
			
				for (int i = height; i > 0 ; i--) {

					for (int k = (i - 1) * width; k < i * width; k++) {
						if (ogaRLE == rleIndex) {
							RLEBuffer = unpackPaletted(pixelSize);
							ogaRLE = RLEBuffer[128];
							rleIndex = 0;
						}
						data[k] = RLEBuffer[rleIndex++];
					}
				}
			}else {// not "Run-Length Encoding"
				
				for (int i = height; i > 0 ; i--)
					for (int k = (i - 1)*width; k < i * width; k++) {
						int entry = (pixelSize > 8) ? (read(bis) | read(bis) << 8)
								: read(bis);
						data[k] = palette[entry];
					}
			}
			break;

		case 0x10:// start bottom -right
			if(RLE) {
				
				for(int i = data.length-1; i>=0; i--) {
					if (ogaRLE == rleIndex) {
						RLEBuffer = unpackPaletted(pixelSize);
						ogaRLE = RLEBuffer[128];
						rleIndex = 0;
					}
					data[i] = RLEBuffer[rleIndex++];
				}
			}else {
				for (int i = data.length-1 ; i>=0 ; i--)  {
						int entry = (pixelSize > 8) ? (read(bis) | read(bis) << 8) : read(bis);
						data[i] = palette[entry];
				}
			}
			break;

		case 0x20: // start top -left
			if(RLE) {
				for(int i = 0; i<data.length; i++) {
					
					if (ogaRLE == rleIndex) {
						RLEBuffer = unpackPaletted(pixelSize);
						ogaRLE = RLEBuffer[128];
						rleIndex = 0;
					}
					data[i] = RLEBuffer[rleIndex++];
				}
			}else {
				for (int i = 0; i < data.length; i++) {
					int entry = (pixelSize > 8) ? (read(bis) | read(bis) << 8)
							: read(bis);
					data[i] = palette[entry];
				}
			}
			break;

		case 0x30: // start top -right
			if(RLE) {
				
				for(int i = 0; i < height; i++) {
					for(int k = (i + 1) * width - 1; k >= i * width; k--) {
						if (ogaRLE == rleIndex) {
							RLEBuffer = unpackPaletted(pixelSize);
							ogaRLE = RLEBuffer[128];
							rleIndex = 0;
						}
						data[k] = RLEBuffer[rleIndex++];
					}
				}
			}else {
				for (int i = 0; i < height; i++) {
					for (int k = (i + 1) * width - 1; k >= i * width; k--) {
						int entry = (pixelSize > 8) ? (read(bis) | read(bis) << 8)
								: read(bis);
						data[k] = palette[entry];
					}
				}
			}
			break;
		}
	}

	void readPalette(int colormapLength, int colormapEntrySize, int colormapStart ) throws IOException {
			int bitDepth = colormapEntrySize /3;
			if(bitDepth >= 8) bitDepth = 8;
			palette = new int[colormapStart + colormapLength];

			for (int i = colormapStart; i < palette.length; i++) {
				palette[i] = getPixelValue (bitDepth , colormapEntrySize);

			}
	}

	/**
	 * Unpacks one RLE packet of true-color pixels.
	 * @param bitDepth bits per color channel
	 * @param pixelSize bits per pixel
	 * @return the pixels of the packet; index 128 holds their count
	 * @throws IOException
	 */
	private int[] unpackTrueColor(int bitDepth, int pixelSize) throws IOException {
		int[] colors = new int[129];
		int RLEPackage = read(bis);
		int count = (RLEPackage & 0x7F) + 1;
		int i = 0;
		int nextCodeIsLiteral = RLEPackage >> 7 == 1 ? 0 : 1;
		colors[128] = count;
		if (nextCodeIsLiteral == 1) {// Literal Package, Raw-Header
			for (; i < count; i++)
				colors[i] = getPixelValue(bitDepth, pixelSize);
		} else { // RLE Package, RLE-Header
			int  RLEColor= getPixelValue(bitDepth, pixelSize);
			int c = 0;
			while (count-- > 0) {
				colors[c++] = RLEColor;
			}
		}
		return colors;
	}

	/**
	 * Unpacks one RLE packet of palette indexes into colors.
	 * @param pixelSize bits per palette index
	 * @return the pixels of the packet; index 128 holds their count
	 * @throws IOException
	 */
	private int[] unpackPaletted(int pixelSize) throws IOException {
		int[] colors = new int[129];
		int RLEPackage = read(bis);
		int count = (RLEPackage & 0x7F) + 1;
		int i = 0;
		int nextCodeIsLiteral = RLEPackage >> 7 == 1 ? 0 : 1;
		colors[128] = count;
		if (nextCodeIsLiteral == 1) {// Literal Package, Raw-Header
			for (; i < count; i++) {
				int entry = pixelSize > 8 ? (read(bis) | read(bis) << 8) : read(bis);
				colors[i] = this.palette[entry];
			}
		} else { // RLE Package, RLE-Header
			int RLEColor = pixelSize > 8 ? (read(bis) | read(bis) << 8) : read(bis);
			int c = 0;
			while (count-- > 0)
				colors[c++] = this.palette[RLEColor];
		}
		return colors;
	}
}
