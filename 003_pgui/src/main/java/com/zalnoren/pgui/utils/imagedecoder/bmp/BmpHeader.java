/*
 * Reads the BMP file header and bitmap info header from a shared DataInputStream, decoding
 * multi-byte fields as little-endian through the private read helpers. readFileHeader must run
 * before readBitmapInfoHeader, because each consumes the next bytes of the same stream. When a
 * value is rejected, the stream is closed through BmpLoader.closeStream and then an
 * ImageFormatException is thrown. The info header read also derives topDown and scanLineSize.
 */
package com.zalnoren.pgui.utils.imagedecoder.bmp;

import com.zalnoren.pgui.utils.imagedecoder.ImageFormatException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class BmpHeader {

	/**
	 * Compared against dis.readShort, which reads big-endian, so the signature bytes match in file
	 * order, unlike fields read with the little-endian helpers.
	 */
	final short FILETYPE_BM = 0x424D;

	/**
	 * These info header sizes are the only versions accepted; the first int of the info header
	 * must equal one of them.
	 */
	final short VERSION_1X = 12;

	final short VERSION_2X = 40;

	final short VERSION_3X = 64;

	public short fileType;

	public int fileSize;

	public short reserved1 = 0, reserved2 = 0;

	public int bitmapOffset, size, width, height, planes, bitsPerPixel,
			compression, iSize, colorsUsed, colorsImportant;

	public boolean topDown;

	public int scanLineSize;

	DataInputStream dis;

	public BmpHeader(DataInputStream dis) throws IOException {
		this.dis = dis;
	}

	public void readBitmapInfoHeader() throws IOException {
		// read the bitmap info header
		size = readInt();
		if (size != VERSION_1X && size != VERSION_2X && size != VERSION_3X) {
			BmpLoader.closeStream(dis);
			throw new ImageFormatException("Unsupported BMP version " + size);
		}

		// A 12-byte header stores width and height as 16-bit values and has no compression field,
		// so compression is forced to zero.
		if (size != VERSION_1X) {
			width = readInt();
			height = readInt();
		} else {
			width = readShort();
			height = readShort();
			compression = 0;
		}
		planes = readUnsignedShort(); // must be 1
		bitsPerPixel = readUnsignedShort(); // must be 1,4,8,16,24,32

		if (size != VERSION_1X) {
			compression = readInt(); // must be 0 for uncompressed, or 1,2
			iSize = readInt(); // compressed size of image, must be > 0 for
			// RLE
			dis.skipBytes(8); // ignore resolutions
			colorsUsed = readInt(); // colors used (0 for default)
			colorsImportant = readInt();
		}

		// skip the remaining header bytes of a version 3.x header
		dis.skipBytes(size == VERSION_3X ? 24 : 0);

		// the bitmap is stored bottom-up if height is positive
		topDown = !(height >= 0);
		// A negative height means rows are stored top-down, and such images are rejected.
		if (topDown) {
			BmpLoader.closeStream(dis);
			throw new ImageFormatException("Unsupported topdown BMPs");
		}
		if (width < 0) {
			BmpLoader.closeStream(dis);
			throw new ImageFormatException("Invalid BMP width " + width);
		}

		// Rows are padded to 4-byte multiples; for example, width 10 at 24 bpp gives (240 + 31) /
		// 32 = 8, times 4 = 32 bytes.
		scanLineSize = (((width * bitsPerPixel + 31) / 32) * 4);
	}

	public void readFileHeader() throws IOException {
		fileType = dis.readShort();
		if (fileType != FILETYPE_BM) {
			BmpLoader.closeStream(dis);
			throw new ImageFormatException("Not a BMP file type. Type "
					+ fileType + ", should be " + FILETYPE_BM);
		}

		fileSize = readInt();

		reserved1 = readShort();
		reserved2 = readShort();

		bitmapOffset = readInt();
	}

	/**
	 * read returns -1 at end of stream, so OR-ing the four results goes negative if any byte is
	 * missing; the bytes 0x28,0,0,0 yield 40.
	 */
	private final int readInt() throws IOException {
		int ch1 = dis.read();
		int ch2 = dis.read();
		int ch3 = dis.read();
		int ch4 = dis.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 + (ch2 << 8) + (ch3 << 16) + (ch4 << 24)));
	}

	private final short readShort() throws IOException {
		int ch1 = dis.read();
		int ch2 = dis.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		// The cast keeps the 16-bit sign, so bytes 0xFF,0xFF give -1 here but 65535 from
		// readUnsignedShort.
		return (short) ((ch1 + (ch2 << 8)));
	}

	private final int readUnsignedShort() throws IOException {
		int ch1 = dis.read();
		int ch2 = dis.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (ch1 + (ch2 << 8));
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("BMP Header: ");
		buf.append(" fileSize=").append(fileSize).append(", reserved1=")
				.append(reserved1).append(", reserved2=").append(reserved2)
				.append(", bitmapOffset=").append(bitmapOffset).append(
						", size=").append(size).append(", width=")
				.append(width).append(", height=").append(height).append(
						", planes=").append(planes).append(", bitsPerPixel=")
				.append(bitsPerPixel).append(", compression=").append(
						compression).append(", imageSize=").append(iSize)
				.append(", scanLineSize=").append(scanLineSize).append(
						", colorsUsed=").append(colorsUsed).append(
						", colorsImportant=").append(colorsImportant);
		return buf.toString();
	}
}
