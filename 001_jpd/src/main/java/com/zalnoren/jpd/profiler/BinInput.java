/*
 * Declares the primitive reads a profiler stream decoder needs: fixed-width integers, identifiers
 * whose width comes from sizeofID, typed primitives, and byte or UTF-8 runs of a given length.
 * BinInputImpl implements it over a DataInputStream.
 */
package com.zalnoren.jpd.profiler;

import java.io.IOException;

public interface BinInput {
    // current size (in bytes) of identifiers
    public abstract int  sizeofID();
    public abstract void skip(int count ,boolean x) throws IOException;

    public abstract byte read_u1() throws IOException;

    public abstract short read_u2() throws IOException;

    public abstract int read_u4() throws IOException;

    public abstract long read_u8() throws IOException;

    /**
     * Reads one identifier that is sizeofID() bytes wide.
     */
    public abstract int  read_id() throws IOException;

    /**
     * Reads count identifiers in one call rather than one read per identifier.
     */
    public abstract int[] read_ids(int count) throws IOException;

    public abstract boolean read_boolean()  throws IOException;

    public abstract char read_char()  throws IOException;

    public abstract float read_float()  throws IOException;

    public abstract double read_double()  throws IOException;

    public abstract byte read_byte() throws IOException;

    public abstract short read_short() throws IOException;

    public abstract int read_int()  throws IOException;

    public abstract long read_long()  throws IOException;

    public abstract byte[] read_bytes(int count)  throws IOException;

    public abstract String read_utf8(int count) throws IOException;
}
