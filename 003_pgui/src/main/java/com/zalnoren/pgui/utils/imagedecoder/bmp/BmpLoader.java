package com.zalnoren.pgui.utils.imagedecoder.bmp;

import com.zalnoren.pgui.utils.imagedecoder.ImageDecoder;
import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Simple fast loading bitmap file
 */
public class BmpLoader extends ImageDecoder {
	protected DataInputStream inputStream;
	protected static BmpLoader decoder = null;
	protected BmpHeader bmpHeader;
	protected int[] data;
	
	private Image cacheImage = null;

	protected static synchronized void clearDecoder() {
		if (decoder != null) {
			decoder.bmpHeader = null;
			decoder.data = null;
			decoder.cacheImage = null;
			decoder.palette = null;
		}
	}

	public static void closeStream(InputStream str) {
		try {
			str.close();
		} catch (IOException e) {
		}
	}

	public synchronized Image getImage(DataInputStream str) {
		this.inputStream = str;
		try {
			loadImage();
		} catch (Throwable e) {
			closeStream(inputStream);
			clearDecoder();
			throw new ImageFormatException("Image or file corrupted! "
					+ e.getMessage());
		}
		
		// large images do not keep the shared decoder
		if (width*height > 480000) {
			decoder = null;
		}
		
		cacheImage = Toolkit.getDefaultToolkit().createImage(
							new MemoryImageSource(width, height, data, 0, width));
		return cacheImage;
	}

	/** Load image data from InputStream */
	public static synchronized Image getImage(InputStream is) {
		if (decoder == null) {
			decoder = new BmpLoader();
		}
		
		Image image = null;
		if (is != null) {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(
					is));
			image = decoder.getImage(dis);
			// cleanup
			closeStream(dis);
			clearDecoder();
		}
		
		return image;

	}

	public static synchronized Image getImage(String file) {
		if (decoder == null) {
			decoder = new BmpLoader();
		}
		
		File f = new File(file);
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(f)));
		} catch (FileNotFoundException ex1) {
			// cleanup
			System.err.println("file not found " + ex1);
			if (dis != null)
				closeStream(dis);
			return null;
		}
		Image image = decoder.getImage(dis);
		// cleanup
		closeStream(dis);
		clearDecoder();
		return image;

	}

	public static synchronized Image getImage(URL url) {
		if (decoder == null) {
			decoder = new BmpLoader();
		}
		
		DataInputStream dis = null;

		try {
			dis = new DataInputStream(new BufferedInputStream(
					url.openStream()));
		} catch (IOException ex1) {
			// cleanup
			System.err.println("URL not found " + ex1);
			if (dis != null)
				closeStream(dis);
			return null;
		}
		Image image = decoder.getImage(dis);
		// cleanup
		closeStream(dis);
		clearDecoder();
		return image;
	}

	protected int getRGB(byte[] line, int offset) {
		return (0xff000000 | (line[offset + 2] << 16) & 0xff0000
				| (line[offset + 1] << 8) & 0xff00 | line[offset] & 0xff);
	}

	private int paletteColor(int index) {
		if (palette == null || index < 0 || index >= palette.length) {
			throw new ImageFormatException("Invalid color index " + index);
		}
		return palette[index];
	}

	private void setPixel(int[][] temp, int x, int y, int color) {
		if (y < 0 || y >= height || x < 0 || x >= width) {
			throw new ImageFormatException("Pixel out of image bounds");
		}
		temp[y][x] = color;
	}

	protected void loadImage() throws IOException {
		// read headers
		bmpHeader = new BmpHeader(inputStream);
		bmpHeader.readFileHeader();
		bmpHeader.readBitmapInfoHeader();

		width = bmpHeader.width;
		height = bmpHeader.height;

		// read colormap
		readPalette();

		switch (bmpHeader.compression) {
		case 0: // no compression
			readBitmap();
			break;
		case 1: // rle 8 run length encoded 8b/px
			unpackRLE8(inputStream);
			break;
		case 2: // rle 4
			unpackRLE4(inputStream);
			break;
		default:
			closeStream(inputStream);
			throw new ImageFormatException("Unsupported compression "
					+ bmpHeader.compression);
		}

	}

	protected void readBitmap() throws IOException {
		int scanLineSize = bmpHeader.scanLineSize;
		int bPP = bmpHeader.bitsPerPixel;
		int lineOffset = 0;

		// create image - decode bitmap
		int i = width * height;

		data = new int[i];

		int bpl = scanLineSize;
		byte[] line = new byte[bpl];
		int[] rgb = new int[width + 7]; // room for pixels written past width
		// image is stored bottom to top, so scanlines fill data from the end
		while (i > 0) {
			// decode one scanline at a time
			lineOffset = 0;
			i -= width;

			inputStream.readFully(line, 0, bpl);
			switch (bPP) {
			case 32:
				break; // not supported

			case 24:
				for (int x = 0; x < width; ++x, lineOffset += 3) {
					rgb[x] = getRGB(line, lineOffset);
				}
				break;
			case 8:
				for (int x = 0; x < width; ++x) {
					rgb[x] = paletteColor(line[x] & 0xff);
				}
				break;
			case 4:
				int bi = 0;// byte index in line[]
				for (int x = 0; x < width;) {
					// 4 bits per pixel 1st is msb
					int c = line[bi++];
					rgb[x++] = paletteColor((c >>> 4) & 0xf);
					rgb[x++] = paletteColor(c & 0xf);
				}

				break;
			case 1:
				for (int x = 0; x < width;) {

					// 1 bit per pixel 1st is msb
					int c = line[x >>> 3];
					for (int bit = 0; bit < 8; bit++) {
						rgb[x++] = paletteColor((c >>> 7) & 1);
						c <<= 1;
					}
				}
				break;
			default:
				closeStream(inputStream);
				throw new IOException("unknown bitsPerPixel: " + bPP);
			}
			// copy the single scanline to image
			for (int x = 0; x < width; ++x)
				data[i + x] = rgb[x];
		}
	}

	protected void readPalette() throws IOException {
		int ctSize = bmpHeader.bitmapOffset - 14 - bmpHeader.size;
		if (ctSize > 0) {
			// read colormap 4ch per entry (for v1.x BGR - no skipped byte)
			int bytespc = bmpHeader.size >= 40 ? 4 : 3;
			byte ctable[] = new byte[ctSize];
			int ncolors = bmpHeader.size >= 40 ? (ctSize >> 2) : ctSize / 3;
			inputStream.readFully(ctable, 0, ctSize);
			// create the color palette
			palette = new int[ncolors];
			for (int i = 0; i < ncolors; i++) {
				int offset = i * bytespc;
				palette[i] = getRGB(ctable, offset);
			}
		} else {
			return;
		}
	}

	/*
	 * Decodes 4 bit run length encoded pixel data, two pixels per byte with
	 * the high nibble first.
	 */
	protected void unpackRLE4(InputStream inputStream) throws IOException {
		int y = height - 1; // curScan line
		int x = 0; // curScan pixel
		int lastX = 0;
		int S; // RLE Escape
		int tmp;

		// image data couns in x,y scanlines
		int[][] temp = new int[height][width];

		// image data also counts in pixels
		data = new int[width * height];

		while (true) {
			S = inputStream.read();
			if (S < 0) {
				closeStream(this.inputStream);
				throw new EOFException();
			}

			if (S == 0) {
				S = inputStream.read();
				if (S < 0) {
					closeStream(this.inputStream);
					throw new EOFException();
				}

				switch (S) {
				case 0:
					// end of line
					y -= 1;
					x = lastX = 0;
					break;
				case 1:
					// EOF
					int k = 0;
					for (int u = 0; u < height; u++) {
						for (int j = 0; j < width; j++) {
							data[k++] = temp[u][j];
						}
					}

					if (k < (data.length - 1)) {
						// looks like an issue -- the image didn't load
						for (int j = 0; j < data.length; j++) {
							data[j] = 0xffff0000;
						}
					}

					return;
				case 2:
					// position curScan -- movement in x&y from the current pixel
					S = inputStream.read();
					int a = inputStream.read();
					x += S;
					lastX = x;
					y -= a;
					break;
				default:
					// unpack bytes - NOT run length
					byte[] map = new byte[2];
					int num = 0; // pair index
					boolean odd = false;

					if ((S & 3) == 1 || (S & 3) == 2) {
						odd = true;
					}

					while (--S >= 0) {
						if (num == 0) {
							// read new packed pair
							tmp = inputStream.read();
							if (tmp < 0) {
								closeStream(this.inputStream);
								throw new EOFException();
							}

							map[0] = (byte) ((tmp & 0xf0) >> 4);
							map[1] = (byte) (tmp & 0xf);
						}

						if (x == width) {
							x = lastX = 0;
							y -= 1;
						}

						setPixel(temp, x++, y, paletteColor(map[num]));
						num ^= 1; // toogle bit read in 0 and 1
					}
					if (odd) {
						inputStream.read(); // Pad byte
					}

					break;
				}
			} else {
				// encoded run of S pixels
				int m = inputStream.read();
				if (m < 0) {
					closeStream(this.inputStream);
					throw new EOFException();
				}

				// pair of nibbles, high nibble first
				byte curColor[] = new byte[2];
				curColor[0] = (byte) ((m & 0xf0) >> 4);
				curColor[1] = (byte) (m & 0xf);

				int k = 0;
				while (--S >= 0) {
					if (x == width) {
						x = 0;
						lastX = 0;
						y -= 1;
					}
					setPixel(temp, x++, y, paletteColor(curColor[k]));

					// toggle between nibble[0] and nibble[1] selection
					k ^= 1;
				}
			}
		}
	}

	/*
	 * Decodes 8 bit run length encoded pixel data, one pixel per byte.
	 */
	protected void unpackRLE8(InputStream inputStream) throws IOException {
		int y = height - 1; // curScan line
		int x = 0; // curScan pixel
		int lastX = 0;
		int S; // RLE Escape
		int color;

		// image data couns in x,y scanlines
		int[][] temp = new int[height][width];

		// image data also counts in pixels
		data = new int[width * height];

		while (true) {
			S = inputStream.read();
			if (S < 0) {
				closeStream(this.inputStream);
				throw new EOFException();
			}

			if (S == 0) {
				S = inputStream.read();
				if (S < 0) {
					closeStream(this.inputStream);
					throw new EOFException();
				}

				switch (S) {
				case 0:
					// end of line
					y -= 1;
					x = lastX = 0;
					break;
				case 1:
					// EOF
					int k = 0, u, j;
					for (u = 0; u < height; u++) {
						for (j = 0; j < width; j++) {
							data[k++] = temp[u][j];
						}
					}
					if (k < (data.length - 1)) {
						// looks like an issue -- the image didn't load
						for (j = 0; j < data.length; j++) {
							data[j] = 0xffff0000;
						}
					}

					return;
				case 2:
					// position curScan -- movement in x&y from the current pixel
					S = inputStream.read();
					int a = inputStream.read();
					x += S;
					lastX = x;
					y -= a;
					break;
				default:
					boolean odd = false;

					if ((S & 1) != 0) {
						odd = true;
					}

					while (--S >= 0) {
						color = inputStream.read();

						if (color < 0) {
							closeStream(this.inputStream);
							throw new EOFException();
						}

						if (x == width) {
							x = 0;
							lastX = 0;
							y -= 1;
						}

						setPixel(temp, x++, y, paletteColor(color));
					}

					if (odd) {
						inputStream.read(); // pad byte
					}
					break;
				}
			} else {
				// encoded run of S pixels
				color = inputStream.read();

				if (color < 0) {
					closeStream(this.inputStream);
					throw new EOFException();
				}

				while (--S >= 0) {
					if (x == width) {
						x = 0;
						lastX = 0;
						y -= 1;
					}

					setPixel(temp, x++, y, paletteColor(color));
				}
			}
		}
	}
}
