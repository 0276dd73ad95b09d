package com.zalnoren.pgui.utils.imagedecoder.png;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data of consecutive IDAT chunks as one stream, to be inflated. It starts at the data
 * of the chunk whose length the loader has just read. When a chunk is used up, the CRC and header
 * of the next chunk are looked at: an IDAT chunk is read on, any other ends the stream, which is
 * then left before the CRC of the last IDAT chunk, where the loader goes on.
 */
public class PNGInputStream extends InputStream {

    private BufferedInputStream in;

    /** Data bytes left in the current chunk. */
    private int left;

    /**
     * @param in the PNG stream, positioned at the data of an IDAT chunk
     * @param loader the loader, whose chunkLength is the length of that chunk
     */
    public PNGInputStream(BufferedInputStream in, PngLoader loader) {
        this.in = in;
        left = loader.chunkLength;
    }

    /**
     * @return the data bytes left in the current chunk
     */
    public int available() {
        return left;
    }

    public int read() throws IOException {
        if (left == 0 && !nextChunk()) {
            return -1;
        }
        int b = in.read();
        if (b >= 0 && --left == 0) {
            nextChunk();
        }
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (left == 0 && !nextChunk()) {
            return -1;
        }
        int n = in.read(buf, off, Math.min(len, left));
        if (n > 0) {
            left -= n;
            if (left == 0) {
                nextChunk();
            }
        }
        return n;
    }

    /**
     * Moves on to the data of the next chunk if it is an IDAT chunk.
     *
     * @return false if the next chunk is not an IDAT chunk; the stream is then left before the
     *         CRC of the current chunk
     */
    private boolean nextChunk() throws IOException {
        while (left == 0) {
            in.mark(12);
            byte[] h = new byte[12]; // CRC, length and type
            int n = 0;
            int r;
            while (n < h.length && (r = in.read(h, n, h.length - n)) > 0) {
                n += r;
            }
            if (n < h.length || intAt(h, 8) != PngLoader.IDAT) {
                in.reset();
                return false;
            }
            left = intAt(h, 4);
        }
        return true;
    }

    /** Returns the big-endian int at <code>i</code>. */
    private static int intAt(byte[] b, int i) {
        return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
    }
}
