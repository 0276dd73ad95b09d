package com.zalnoren.pgui.utils.imagedecoder;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Decodes the LZW compressed pixel data of a GIF image. The data comes in sub-blocks, each
 * preceded by its length and ended by a block of length 0; the codes are packed from the low bit
 * on and grow from the minimum code size + 1 up to 12 bits. Pixels are handed out a row at a time,
 * and a string of pixels that runs over the end of a row is continued in the next one.
 */
public class LZWDecompressor {

    /** The number of codes of 12 bits. */
    private static final int MAX_CODES = 4096;

    private BufferedInputStream inputStream;

    /** Minimum code size given before the data. */
    private int codeSize;
    private int clearCode;
    private int endCode;

    /** The next free table entry. */
    private int available;

    /** The current width of a code in bits. */
    private int codeWidth;

    /** The previous code, or -1 after a clear code. */
    private int oldCode;

    /** The first pixel of the string of the previous code. */
    private int first;

    /** The string table: each entry is its prefix entry followed by its suffix pixel. */
    private short[] prefix = new short[MAX_CODES];
    private byte[] suffix = new byte[MAX_CODES];

    /** The pixels of the current string, last pixel at the bottom. */
    private byte[] stack = new byte[MAX_CODES + 1];
    private int top;

    /** The bits read and not used yet. */
    private int bits;
    private int bitCount;

    /** Bytes left in the current sub-block. */
    private int blockLeft;

    /** True once the block terminator is read. */
    private boolean terminated;

    /** True once the end code is read or the data runs out. */
    private boolean done;

    /**
     * @param inputStream the stream, positioned after the minimum code size
     * @param codeSize the minimum code size
     */
    public LZWDecompressor(BufferedInputStream inputStream, int codeSize) {
        reinitDecompressor(inputStream, codeSize);
    }

    /**
     * Prepares for the data of the next image.
     *
     * @param inputStream the stream, positioned after the minimum code size
     * @param codeSize the minimum code size
     */
    public void reinitDecompressor(BufferedInputStream inputStream, int codeSize) {
        this.inputStream = inputStream;
        this.codeSize = codeSize;
        clearCode = 1 << codeSize;
        endCode = clearCode + 1;
        for (int i = 0; i < clearCode; i++) {
            prefix[i] = -1;
            suffix[i] = (byte) i;
        }
        top = 0;
        bits = 0;
        bitCount = 0;
        blockLeft = 0;
        terminated = false;
        done = false;
        clearTable();
    }

    /**
     * Fills the buffer with the next pixels (colour indexes). If the data ends first, the rest of
     * the buffer is set to 0.
     *
     * @param buf the buffer for one row of pixels
     * @exception IOException if the stream ends inside a sub-block
     */
    public void decompress(byte[] buf) throws IOException {
        int i = 0;
        while (i < buf.length) {
            if (top == 0) {
                if (done) {
                    break;
                }
                int code = nextCode();
                if (code < 0 || code == endCode) {
                    done = true;
                    break;
                }
                if (code == clearCode) {
                    clearTable();
                    continue;
                }
                if (oldCode < 0) {
                    first = suffix[code] & 0xff;
                    stack[top++] = (byte) first;
                    oldCode = code;
                    continue;
                }
                int inCode = code;
                // a code not in the table yet is the previous string plus its own first pixel
                if (code >= available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clearCode) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (available < MAX_CODES) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    if (available == (1 << codeWidth) && codeWidth < 12) {
                        codeWidth++;
                    }
                }
                oldCode = inCode;
            }
            buf[i++] = stack[--top];
        }
        Arrays.fill(buf, i, buf.length, (byte) 0);
    }

    /**
     * Skips what is left of the image data, up to and including the block terminator.
     *
     * @exception IOException if the stream ends inside a sub-block
     */
    public void readFinishBlock() throws IOException {
        while (!terminated) {
            for (; blockLeft > 0; blockLeft--) {
                if (inputStream.read() < 0) {
                    throw new EOFException();
                }
            }
            nextBlock();
        }
    }

    /** Starts over with the initial code width and an empty table. */
    private void clearTable() {
        codeWidth = codeSize + 1;
        available = clearCode + 2;
        oldCode = -1;
    }

    /** Reads the length of the next sub-block; a length of 0 or the end of stream ends the data. */
    private void nextBlock() throws IOException {
        blockLeft = inputStream.read();
        if (blockLeft <= 0) {
            blockLeft = 0;
            terminated = true;
        }
    }

    /**
     * @return the next code, or -1 at the end of the data
     */
    private int nextCode() throws IOException {
        while (bitCount < codeWidth) {
            if (blockLeft == 0) {
                if (!terminated) {
                    nextBlock();
                }
                if (terminated) {
                    return -1;
                }
            }
            int b = inputStream.read();
            if (b < 0) {
                throw new EOFException();
            }
            blockLeft--;
            bits |= b << bitCount;
            bitCount += 8;
        }
        int code = bits & ((1 << codeWidth) - 1);
        bits >>>= codeWidth;
        bitCount -= codeWidth;
        return code;
    }
}
