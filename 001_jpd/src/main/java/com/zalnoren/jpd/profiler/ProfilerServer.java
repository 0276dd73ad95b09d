package com.zalnoren.jpd.profiler;

import com.zalnoren.jpd.profiler.gui.AllocSamplerImpl;
import com.zalnoren.jpd.profiler.gui.CpuSamplerImpl;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.GraphInfo;
import com.zalnoren.jpd.profiler.info.MonitorsDump;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.util.log.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * A profiler server socket to accept or generate a client soket and
 * manage communication with profiler jvm trough that sockets
 */
public class ProfilerServer implements ProfilerListener {
   
    public static final int DEFAULT_PORT = 5115;
    /**
     * Default wait for an incoming connection in start(int); a timeout of 0 or less waits
     * indefinitely.
     */
    public static final int SERVER_TIMEOUT = 5000; // ms

    public static final int MODE_NONE   = 0;
    public static final int MODE_ASCII  = 1;
    public static final int MODE_BINARY = 2;
    
    /**
     * Read from system properties, e.g. -Ddump.bin.input=true; only binary input uses them.
     */
    private boolean dump_bin_input = Boolean.getBoolean("dump.bin.input");
    private boolean dump_namespace = Boolean.getBoolean("dump.namespace");
    
    // default port value
    private int agentPort = DEFAULT_PORT;
    private int inputMode = MODE_ASCII;

    private ProfilerListener listener;
    
    // current server's input
    private ProfilerInput input; 

    private BinOutput output;

    private AllocSamplerImpl allocSampler;
    private CpuSamplerImpl cpuSampler;

    // the ServerSocket which was used to create the current port
    volatile ServerSocket ss; 
    
    public ProfilerServer(int agentPort) {
        this(agentPort, MODE_ASCII);
    }

    public ProfilerServer(ProfilerListener listener) {
        // Supplying a listener forces binary mode, since only binary input is given the listener.
        this(DEFAULT_PORT, MODE_BINARY);
        this.listener = listener;
    }
    
    public ProfilerServer(int agentPort, int inputMode) {
        this.agentPort = agentPort;
        this.inputMode = inputMode;
    }

    /**
     * Starts server listen to a agentPort
     * @throws IOException
     */    
    public void start() throws IOException {
        start(agentPort);
    }

    /**
     * Starts server listen to an arbitrary port, with the default timeout
     * @param port the port
     * @throws IOException
     */    
    public void start(int port) throws IOException {
        start(port, SERVER_TIMEOUT);
    }

    /**
     * Starts server listen to an arbitrary port
     * with the given timeout
     * @param port the port
     * @param timeout the socket timeout
     * @throws IOException
     */    
    public void start(int port, int timeout) throws IOException {
        // ss is kept in a field so shutDown can close it from another thread while accept blocks.
        ss = new ServerSocket(port);
        if (timeout > 0) {
            ss.setSoTimeout(timeout);
        }
        Socket socket;
        try {
            // On timeout accept throws SocketTimeoutException; the finally still closes ss and the
            // exception reaches the caller.
            socket = ss.accept();
        } finally {
            ss.close(); // dont accept more then one connection
            ss = null;
        }
        // Output exists only in binary mode; in other modes it stays null and getOutput returns
        // null.
        output = createOutput(socket);
        input  = createInput(socket);
        if (input != null) {
            input.setPriority(Thread.NORM_PRIORITY);
            input.start();
        }
    }

    public void start(String host, int port) throws IOException {
        Socket socket = new Socket(host, port);
        output = createOutput(socket);
        input  = createInput(socket);
        if (input != null) {
            // An outgoing connection's input thread runs one below normal priority, unlike an
            // accepted one.
            input.setPriority(Thread.NORM_PRIORITY - 1);
            input.start();
        }
    }

    public BinOutput getOutput() {
        return output;
    }

    public ProfilerNamespace getNamespace() {
        return ((input != null) && (input instanceof BinInputImpl))? 
            ((BinInputImpl)input).getNamespace() : null;
    }
    
    // shut down connection of current input
    public boolean shutDown() {
        // Returns true only when the exit command was sent. A connection reset by the peer counts
        // as already closed and is not logged.
        try {
            ServerSocket s = ss;
            if(s != null) {
                s.close(); // in case of it's waiting for accept()
            }
            if(output == null) {
                return false;
            }
            output.command_Exit();
            return true;
        } catch (IOException e) {
            if (e instanceof SocketException && (e.getLocalizedMessage().startsWith("Connection reset by peer") || e.getLocalizedMessage().startsWith("Connection reset"))) {
                return false;
            }
            Log.printDebug("SERVER.shutDown", e);
        }
        return false;
    }

    public void clear() {
        // Only drops the references; nothing is closed here.
        input = null;
        output = null;
    }
    
    private ProfilerInput createInput(Socket socket) throws IOException {
        switch (inputMode) {
            case MODE_NONE:
                return new ProfilerInputNone(socket);
           case MODE_ASCII: 
                return new ProfilerInputAscii(socket);
           case MODE_BINARY:
                // Without an outside listener the server handles events itself; the samplers exist
                // only on this path, and profilerStopped and the event methods below depend on
                // them.
                if (listener == null) {
                    allocSampler = new AllocSamplerImpl();        
                    cpuSampler = new CpuSamplerImpl();        
                    listener = this;
                }    
                BinInputImpl bin = new BinInputImpl(socket, listener);
                bin.enableLogging(dump_bin_input, dump_namespace);
                return bin;
        }
        // Unknown modes discard input.
        return new ProfilerInputNone(socket);
    }
    
    private BinOutput createOutput(Socket socket) throws IOException {
        switch (inputMode) {
           case MODE_BINARY: return new BinOutput(socket);
           default:
        }
        return null;
    }
    
    // called by input, when profiler jvm is started
    public void profilerStarted() {
    }

    // called by input, when profiler jvm support cpu/alloc profiling
    public void profilerSupport(boolean cpuMode, boolean allocSite) {
    }

    // called by input, when profiler jvm is stopped
    public void profilerStopped() {
        allocSampler.showAllocSites();
        cpuSampler.showCpuSamples();
    }

    // called by input on a profiler error
    public void profilerError() {
        shutDown();
    }

    // called by input with a profiler error
    public void profilerErrorMsg(Throwable msg) {
    }
    
    public void eventAllocSites(AllocSiteInfo[] allocSites) {
        allocSampler.eventAllocSites(allocSites);
    }

    public void eventCpuSamples(int picks, int interval, CpuSampleInfo[] classMethods) {
        cpuSampler.eventCpuSamples(picks, interval, classMethods);
    }

    public void eventHeapDump(ProfilerNamespace namespace) {
    }

    public void eventGraphInfo(GraphInfo g) {
    }

    public void eventMonitorsDump(MonitorsDump dump) {
    }

    // called by input on other events
    public void eventCommon(Object event) {
    }

    /**
     * program with arguments [port] [bin|ascii|none]
     */
    public static void main(String[] args) throws Exception {
        // Port defaults to 5115 and mode to binary; timeout 0 waits for a connection indefinitely.
        ProfilerServer server = new ProfilerServer(parsePort(args,0), parseMode(args,1));
        server.start(server.agentPort, 0);
    }
    
    private static int parsePort(String[] args, int position) {
        return (args.length > position)? Integer.parseInt(args[position]) : DEFAULT_PORT; 
    }

    private static int parseMode(String[] args, int position) {
        // Only the first character counts, in either case: "binary", "b" and "Bin" all give
        // MODE_BINARY. Missing, empty or unknown values also give binary, unlike the constructors'
        // ASCII default.
        if (args.length > position) {
            String s = args[position].trim();
            if (s.length() >= 1) {
                switch (s.charAt(0)) {
                  case 'n':
                  case 'N': return MODE_NONE;
                  case 'a':
                  case 'A': return MODE_ASCII;
                  case 'b':
                  case 'B': return MODE_BINARY;
                } 
            }
        }
        return MODE_BINARY;
    }
}
