/*
 * Encodes commands to the profiler agent over a buffered DataOutputStream, and may also own the
 * socket that stream came from. Every command starts with the header from write_command: a
 * one-byte command id, a four-byte serial number and a four-byte payload length. The payload
 * follows, written with the write_* primitives. write_ready then flushes the buffer so the command
 * leaves at once. CONTROL commands share one id and pick their action with a two-byte subcode as
 * the first payload field.
 */
package com.zalnoren.jpd.profiler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class BinOutput {
    public static final int PROF_NULL_ID = 0x00;

    // commands
    public static final int PROF_CMD_GC           = 0x01;
    public static final int PROF_CMD_DUMP_HEAP    = 0x02;
    public static final int PROF_CMD_ALLOC_SITES  = 0x03;
    public static final int PROF_CMD_HEAP_SUMMARY = 0x04;
    public static final int PROF_CMD_EXIT         = 0x05;
    public static final int PROF_CMD_DUMP_TRACES  = 0x06;
    public static final int PROF_CMD_CPU_SAMPLES  = 0x07;
    public static final int PROF_CMD_CONTROL      = 0x08;

    // internal
    public static final int PROF_CMD_SUSPEND_ALL  = 0x40;
    public static final int PROF_CMD_RESUME_ALL   = 0x41;
    public static final int PROF_CMD_GRAPH_INFO   = 0x42;
    public static final int PROF_CMD_DUMP_MONITORS= 0x43;
    public static final int PROF_CMD_DUMP_ON_EXIT = 0x44;
    public static final int PROF_CMD_MONITOR_EVENTS = 0x45;
        // debug
    public static final int PROF_CMD_SET_TRIGGER  = 0x50; 

    /**
     * Bit flags for command_AllocSites that combine with OR, e.g. incremental plus force-GC is
     * 0x01 | 0x04 = 5.
     */
    public static final int PROF_SITE_DUMP_INCREMENTAL = 0x01;
    public static final int PROF_SITE_SORT_BY_ALLOC    = 0x02;
    public static final int PROF_SITE_FORCE_GC         = 0x04;

    public static final int PROF_CPU_NONE              = 0x00; // default


    protected DataOutputStream out = null;
    /**
     * Set only by the socket constructor, so only then does close() also shut the socket.
     */
    protected Socket socket = null;

    public BinOutput(DataOutputStream out) {
        this.out = out;
    }

    public BinOutput(Socket socket) throws IOException {
        // Because of the buffering, nothing reaches the socket until write_ready flushes.
        this(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())));
        this.socket = socket;
    }

    /**
     * Each resource is closed once and then set to null, so a second close() does nothing; errors
     * while closing are ignored.
     */
    public void close() {
        if (out != null) {
            try {
            out.close();
            } catch (Exception e) {}
            out = null;
        }

        if (socket != null) {
            try {
            socket.close();
            } catch (Exception e) {}
            socket = null;
        }
    }

//--------------------------------------------------------------------------------
// write methods
//--------------------------------------------------------------------------------
    public void write_u1(int val) throws IOException {
        out.writeByte(val);
    }

    public void write_u2(int val) throws IOException {
        out.writeShort(val);
    }

    public void write_u4(int val) throws IOException {
        out.writeInt(val);
    }

    public void write_u8(long val) throws IOException {
        throw new IOException("write_u8: Not implemented, yet");
    }

    public void write_id(int val) throws IOException {
        // Identifiers always go out as 4 bytes, whatever width the agent reported in its header.
        out.writeInt(val); // now 4 bytes
    }

    public void write_ids(int[] val) throws IOException {
        for (int i=0; i<val.length; i++) {
            write_id(val[i]);
        }
    }

    public void write_utf8(String val) throws IOException {
        throw new IOException("write_utf8: Not implemented, yet");
    }

    protected void write_ready() throws IOException {
        out.flush();
    }

//--------------------------------------------------------------------------------
// command writers
//--------------------------------------------------------------------------------

    // serial number sent with each command
    protected static int serialNumber = 0;


    // command header: [command id, u1] [serial number, u4] [length, u4]
    protected void write_command(int commandId, int length) throws IOException {
        // The serial number is a static counter incremented before use, so every BinOutput in the
        // process shares it and the first command carries 1.
        write_u1(commandId);
        write_u4(++serialNumber);
        // The length counts only the payload bytes after this 9-byte header.
        write_u4(length); // length
    }

    protected void write_command(int commandId) throws IOException {
        // Commands without a payload send a length of 0.
        write_command(commandId, 0);
    }

    public void command_GC() throws IOException {
        write_command(PROF_CMD_GC);
        write_ready();
    }
    
    public void command_DumpHeap() throws IOException {
        write_command(PROF_CMD_DUMP_HEAP);
        write_ready();
    }

    public void command_AllocSites(int flags, int minSize) throws IOException {
        // Payload of 2+4 bytes: the u2 flags, then the u4 minimum size.
        write_command(PROF_CMD_ALLOC_SITES, 2+4); 
        write_u2(flags);
        write_u4(minSize);
        write_ready();
    }

    public void command_AllocSites(int flags, float minTimeSize) throws IOException {
        // The float travels as its raw IEEE 754 bits in the u4 slot, e.g. 1.0f is sent as
        // 0x3F800000.
        command_AllocSites(flags, Float.floatToIntBits(minTimeSize));
    }

    public void command_HeapSummary() throws IOException {
        write_command(PROF_CMD_HEAP_SUMMARY);
        write_ready();
    }

    public void command_Exit() throws IOException {
        write_command(PROF_CMD_EXIT);
        write_ready();
    }

    /**
     * Unlike the other command writers, this one swallows IOException, so a failed write is not
     * reported to the caller.
     */
    public void command_DumpTraces() {
        try {
        write_command(PROF_CMD_DUMP_TRACES);
        write_ready();
        } catch (IOException ioe) {
            // ignored
        }
        
    }

    public void command_CpuSamples(int flags, int minTime) throws IOException {
        // Same layout as command_AllocSites: u2 flags, then a u4 minimum time.
        write_command(PROF_CMD_CPU_SAMPLES, 2+4);
        write_u2(flags);
        write_u4(minTime);
        write_ready();
    }

    public void command_CpuSamples(int flags, float minTime) throws IOException {
        command_CpuSamples(flags, Float.floatToIntBits(minTime));
    }

    /*
     * Control commands 
     */

    // enable or disable alloc_traces collection
    public void command_SetAllocTraces(boolean enable) throws IOException {
        // Subcode 1 enables and 2 disables allocation traces; the payload is just the u2 subcode.
        write_command(PROF_CMD_CONTROL, 2);
        write_u2(enable ? 1 : 2);
        write_ready();
    }

    // enable or disable cpu_samples collection
    public void command_SetCpuSampling(boolean enable, int depth) throws IOException {
        // Length 6 is the u2 subcode (3 to enable, 4 to disable) plus the depth, sent as a 4-byte
        // id.
        write_command(PROF_CMD_CONTROL, 6);
        write_u2(enable ? 3 : 4);
        write_id(depth);
        write_ready();        
    }

    // enable or disable cpu_samples collection
    public void command_SetCpuSamplingAll(boolean enable) throws IOException {
        // Same as command_SetCpuSampling with a depth of 0.
        command_SetCpuSampling(enable, (0));
    }

    // clear cpu info
    public void command_ClearCpuSampling() throws IOException {
        write_command(PROF_CMD_CONTROL, 2);
        // Subcode 5 with no further payload.
        write_u2(5);            
        write_ready();        
    }

    // clear alloc_sites info
    public void command_ClearAllocSitesInfo() throws IOException {
        write_command(PROF_CMD_CONTROL, 2);
        // Subcode 6 with no further payload.
        write_u2(6);            
        write_ready();        
    }

    public void command_SetMaxStackDepth(int depth) throws IOException {
        // Length 4 is subcode 7 plus the depth as u2, so only the low 16 bits of depth are sent.
        write_command(PROF_CMD_CONTROL, 4);
        write_u2(7);    
        write_u2(depth);
        write_ready();
    }


//--------------------------------------------------------------------------------
// Private commands
//--------------------------------------------------------------------------------
    
    public void command_Suspend() throws IOException {
        write_command(PROF_CMD_SUSPEND_ALL);
        write_ready();
    }

    public void command_Resume() throws IOException {
        write_command(PROF_CMD_RESUME_ALL);
        write_ready();
    }

    public void command_GraphInfo() throws IOException {
        write_command(PROF_CMD_GRAPH_INFO);
        write_ready();
    }

    public void command_DumpMonitors() throws IOException {
        write_command(PROF_CMD_DUMP_MONITORS);
        write_ready();
    }

    public void command_DumpOnExit() throws IOException {
        write_command(PROF_CMD_DUMP_ON_EXIT);
        write_ready();
    }

    public void command_MonitorEvents(boolean enable) throws IOException {
        write_command(PROF_CMD_MONITOR_EVENTS, 2);
        // Not a CONTROL command: a u2 flag of 1 enables and 0 disables, unlike the 1/2 pairs used
        // by the CONTROL subcodes.
        write_u2(enable ? 1 : 0);
        write_ready();
    }


//--------------------------------------------------------------------------------
// Debugging commands
//--------------------------------------------------------------------------------
    
    public void command_SetTrigger(int triggerType, int action, String clazz, String procName)
    throws IOException {
        // A null procName is sent as an empty string, and clazz is sent with dots replaced by
        // slashes.
        if (procName == null) procName = "";
        byte[] arguments1 = clazz.replace('.', '/').getBytes("UTF8");
        byte[] arguments2 = procName.getBytes("UTF8");
        int l1 = arguments1.length;
        int l2 = arguments2.length;

        // The 6 covers the two u1 fields and the two u2 length prefixes; e.g. clazz "a.B" with a
        // null procName gives 3 and 0 bytes, so the length is 9.
        write_command(PROF_CMD_SET_TRIGGER, 6+l1+l2 );

        write_u1(triggerType);
        write_u1(action);
        write_u2(l1);
        // Raw name bytes go straight to out, each after its u2 byte count.
        out.write(arguments1);
        write_u2(l2);
        out.write(arguments2);        
        write_ready();
        
    }

}
