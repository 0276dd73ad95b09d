package com.zalnoren.pgui.utils.imagedecoder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the image loaders. It holds the size and the palette of the image being decoded and
 * reads bytes, shorts and ints in either byte order. Every read ends with an EOFException at the
 * end of the stream.
 *
 * @see ImageFormatException
 */
public abstract class ImageDecoder {

    /** Width of the decoded image in pixels. */
    protected int width;

    /** Height of the decoded image in pixels. */
    protected int height;

    /** ARGB colour table of an indexed image, or null. */
    protected int[] palette;

    /**
     * Decodes the image from the loader's stream and fills the image members.
     *
     * @exception IOException if the stream cannot be read or is corrupted
     */
    protected abstract void loadImage() throws IOException;

    /**
     * Reads one byte.
     *
     * @param in the stream to read from
     * @return the byte, 0 to 255
     * @exception EOFException at the end of the stream
     */
    protected int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Reads exactly <code>len</code> bytes into <code>buf</code> from <code>off</code> on.
     *
     * @exception EOFException if the stream ends first
     */
    protected void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    /**
     * Skips exactly <code>n</code> bytes.
     *
     * @exception EOFException if the stream ends first
     */
    protected void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                read(in);
                skipped = 1;
            }
            n -= skipped;
        }
    }

    /**
     * Reads a 16-bit value.
     *
     * @param in the stream to read from
     * @param littleEndian true if the low byte comes first
     * @return the value
     */
    protected short readShort(InputStream in, boolean littleEndian) throws IOException {
        int b1 = read(in);
        int b2 = read(in);
        return (short) (littleEndian ? (b2 << 8) | b1 : (b1 << 8) | b2);
    }

    /**
     * Reads a 32-bit value.
     *
     * @param in the stream to read from
     * @param littleEndian true if the low bytes come first
     * @return the value
     */
    protected int readInt(InputStream in, boolean littleEndian) throws IOException {
        int s1 = readShort(in, littleEndian) & 0xffff;
        int s2 = readShort(in, littleEndian) & 0xffff;
        return littleEndian ? (s2 << 16) | s1 : (s1 << 16) | s2;
    }
}
