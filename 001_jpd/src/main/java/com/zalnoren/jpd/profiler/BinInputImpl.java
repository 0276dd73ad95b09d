/*
 * Decodes a binary profiler stream and relays its events to a listener. run() drives one whole
 * session. It signals the start, reads the header through BinHeader, which also sets isSupported
 * and isHprofAgent on this object, and reports support. It then reads records with one reused
 * BinRecord until the stream ends, closes, and signals the stop. The read_* methods form the
 * BinInput layer over the inherited stream in, and read_id and read_ids use the identifier width
 * copied from the header. The ProfilerListener methods forward to the listener given at
 * construction, or do nothing when that listener is null.
 */
package com.zalnoren.jpd.profiler;

import com.zalnoren.jpd.profiler.binbody.BinRecord;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.GraphInfo;
import com.zalnoren.jpd.profiler.info.MonitorsDump;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespaceDefaultImpl;
import com.zalnoren.util.log.Dumpable;
import com.zalnoren.util.log.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class BinInputImpl extends ProfilerInput
    implements BinInput, ProfilerListener
{
    /**
     * Handed out by getNamespace and, when dump_namespace is set and it is Dumpable, dumped after
     * run() ends.
     */
    protected ProfilerNamespace  namespace = new ProfilerNamespaceDefaultImpl();

    /**
     * Built with this, so BinHeader.read writes isSupported and isHprofAgent straight back onto
     * this object.
     */
    protected BinHeader           header = new BinHeader(this);

    /**
     * Cleared by BinHeader.read when the header string is not the expected agent version.
     */
    public boolean               isSupported = true;
    public boolean               isHprofAgent = false;

    public boolean               allocTraces = false;
    public boolean               cpuSampling = false;

    public int                   stackTraceDepth = 3;
    /**
     * Identifier width in bytes: 4 until do_prof_header replaces it with the header value; read_id
     * and read_ids accept only 2 or 4.
     */
    public int                   sizeofID = 4;

    private ProfilerListener          listener = null;

    private boolean                dump_bin_input = false;
    private boolean                dump_namespace = false;


    public BinInputImpl(DataInputStream in, ProfilerListener listener) {
        super(in);
        this.listener = listener;
    }

    public BinInputImpl(Socket socket, ProfilerListener listener) throws IOException {
        super(socket);
        this.listener = listener;
    }


    /**
     * Call before run(): dump_bin_input prints the header and each record as it is read, and
     * dump_namespace dumps the namespace once the session ends.
     */
    public void enableLogging(boolean dump_bin_input, boolean dump_namespace) {
        this.dump_bin_input = dump_bin_input;
        this.dump_namespace = dump_namespace;
    }

    public ProfilerNamespace getNamespace() {
        return namespace;
    }

    // ProfilerListener implementation
    public void profilerStarted() { if (listener != null) listener.profilerStarted(); }
    /**
     * Each listener method checks for null, so a BinInputImpl built without a listener still
     * decodes the stream but reports nothing.
     */
    public void profilerSupport(boolean isSupported, boolean isHprof) 
    { if (listener != null) listener.profilerSupport(isSupported, isHprof); }
    public void profilerStopped() { if (listener != null) listener.profilerStopped(); }
    public void profilerError() { if (listener != null) listener.profilerError(); }
    public void profilerErrorMsg(Throwable t) { if (listener != null) listener.profilerErrorMsg(t); }
    public void eventAllocSites(AllocSiteInfo[] info) { if (listener != null) listener.eventAllocSites(info); }
    public void eventCpuSamples(int processedSamples, int interval, CpuSampleInfo[] info)
    { if (listener != null) listener.eventCpuSamples(processedSamples, interval, info); }
    public void eventHeapDump(ProfilerNamespace ns) { if (listener != null) listener.eventHeapDump(ns); }
    public void eventGraphInfo(GraphInfo info) { if (listener != null) listener.eventGraphInfo(info); }
    public void eventMonitorsDump(MonitorsDump dump) { if (listener != null) listener.eventMonitorsDump(dump); }
    public void eventCommon(Object o) { if (listener != null) listener.eventCommon(o); }

//--------------------------------------------------------------------------------
// BinInput implementation
//--------------------------------------------------------------------------------
    byte[]               bytes = new byte[2048];
    /**
     * Scratch buffers shared by read_ids and read_utf8; they grow when a request is larger and are
     * never shrunk.
     */
    int[]                ids  = new int[128];

    // current size (in bytes) of identifiers
    public int     sizeofID() {
        return sizeofID;
    }

    // skip specified number of bytes
    public void     skip(int len) throws IOException {
        // This form does not check for a negative length, unlike skip(int, boolean).
        in.skipBytes(len);
    }

    public void      skip(int len, boolean dump) throws IOException {
        // A corrupt negative length from the stream fails here as an IOException; dump only
        // controls the debug log line.
        if (len < 0) {
            throw new IOException("Negative skip bytes size");
        }
        if (dump) Log.printDebug("BIN_INPUT.skip", len + " bytes skipped");
        in.skipBytes(len);
    }

    public byte      read_u1() throws IOException {
        // All multi-byte reads here are big-endian as DataInputStream defines, and the u-prefixed
        // ones still return signed Java values, e.g. a u1 byte 0xFF comes back as -1.
        return in.readByte();
    }

    public short     read_u2() throws IOException {
        return in.readShort();
    }

    public int       read_u4() throws IOException {
        return in.readInt();
    }

    public long      read_u8() throws IOException {
        return in.readLong();
    }

    /* reads an id from the underlying network stream */
    public int       read_id() throws IOException {
        // Two-byte ids are sign-extended by readShort, so bytes 0xFF 0xFE give -2.
        if (sizeofID == 4) return in.readInt();
        if (sizeofID == 2) return in.readShort();
        throw new IOException("Illegal identifier size: " + sizeofID);
    }

    /* this one for performance reasons  */
    public int[]    read_ids(int count) throws IOException {
        // E.g. 600 ids of 4 bytes need 2400 bytes, more than the initial 2048, so a larger array
        // replaces bytes.
        if (count*sizeofID > bytes.length) bytes  = new byte[count*sizeofID];
        if (count         > ids.length)   ids = new int[count];

        // One readFully for the whole block, then decoded in memory instead of one stream call per
        // id.
        in.readFully(bytes, 0, count*sizeofID);
        int  i=0, j=0;
         
        // Use bit-shifting here to convert bytes into int and short
        if (sizeofID == 4) {
            for (j=0; j<count; j++) {
                // The top byte is not masked, so its sign carries into the result as with readInt;
                // bytes 0x00 0x00 0x01 0x02 give 258.
                ids[j] = (bytes[i++] << 24) +
                         ((bytes[i++] & 0xff) << 16) +
                         ((bytes[i++] & 0xff) << 8) +
                         (bytes[i++] & 0xff);
            }
        } else if (sizeofID == 2) {
            for (j=0; j<count; j++) {
                // Same result as readShort: bytes 0xFF 0x10 give -256 | 16 = -240.
                ids[j] = (bytes[i++] << 8) | (bytes[i++] & 0xff);
            }
        } else {
            throw new IOException("Illegal identifier size: " + sizeofID);
        }
        // The returned array is the shared ids buffer: it may be longer than count, only the first
        // count entries belong to this call, and the next read_ids overwrites them, so callers
        // must copy what they keep.
        return ids;
    }

    public boolean   read_boolean() throws IOException {
        return in.readBoolean();
    }

    public char      read_char() throws IOException {
        return in.readChar();
    }

    public float     read_float() throws IOException {
        return in.readFloat();
    }

    public double    read_double() throws IOException {
        return in.readDouble();
    }

    public byte      read_byte() throws IOException {
        return in.readByte();
    }

    public short     read_short() throws IOException {
        return in.readShort();
    }

    public int       read_int() throws IOException {
        return in.readInt();
    }

    public long      read_long() throws IOException {
        return in.readLong();
    }

    public byte[]    read_bytes(int len) throws IOException {
        // Allocates a fresh array on each call, so unlike read_ids the result can be kept.
        byte[]   bytes = new byte[len];
        in.readFully(bytes, 0, len);
        return bytes;
    }

    public void      read_bytes(byte[] b, int len) throws IOException {
        // Fills the caller's array from index 0, so b must hold at least len bytes.
        in.readFully(b, 0, len);
    }

    public String    read_utf8(int len) throws IOException {
        // Decodes from the shared bytes buffer; the new String holds its own characters, so later
        // reuse of the buffer does not change it.
        if (len > bytes.length) bytes = new byte[len];
        in.readFully(bytes, 0, len);
        return new String(bytes, 0, len, "UTF8");
    }

    /**
     * Every Throwable is caught, so close() and profilerStopped() are reached after a normal end
     * and after a failure alike.
     */
    public void run() {
        profilerStarted();
        try {
            do_prof_header();
            // The second argument is true for a supported agent or for an hprof one.
            profilerSupport(isSupported, this.isSupported || this.isHprofAgent);
            do_prof_records();
        } catch (Throwable e) {
            // A SocketException whose message starts with a connection-reset text ends the session
            // quietly, with no profilerError or profilerErrorMsg.
            if (e instanceof SocketException &&
                (e.getLocalizedMessage().startsWith("Connection reset by peer") ||
                 e.getLocalizedMessage().startsWith("Connection reset"))
               ) {
                // connection closed by the other side, not reported as an error

            } else {
                Log.printDebug("BIN_INPUT.run", e);
                profilerError();
                profilerErrorMsg(e);
            }
        }
        close();
        profilerStopped();
        // The namespace dump comes after profilerStopped, so listeners see the stop first.
        if (dump_namespace && namespace instanceof Dumpable) { 
            ((Dumpable)namespace).dump();
        }
    }

    
    protected void do_prof_header() throws IOException {
        // Must run before any record is read: sizeofID is copied from the header so that read_id
        // and read_ids use the width the agent reported.
        header.read();
        sizeofID = header.sizeOfIdentifiers;
        if (dump_bin_input) {
            header.dump();
        }
    }

    private BinRecord  rec;
    
    // reads records until the end of the stream
    protected void do_prof_records() throws IOException {
        // One BinRecord is built per run and reused for every record.
        rec = new BinRecord(this);
        while (true) {
            try {
                do_prof_record();
            } catch (EOFException eofe) {
                return;
            }
        }    
    }

    protected void do_prof_record() throws IOException {
        // With dump_bin_input, each record and its body are printed right after being read.
        rec.read();
        if (dump_bin_input) {
            rec.dump();
            rec.getBody().dump();
        }
    }
}
