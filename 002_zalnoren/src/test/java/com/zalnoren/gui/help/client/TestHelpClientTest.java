/*
 * Runs TestHelpClient in a child JVM with a temporary help home, kills the help server processes
 * that client started, and reads the client's log to check that the server was started again
 * exactly once. The log file is the only shared state: count rereads the whole file on every call,
 * and waitFor polls it until a line appears often enough. The finally block collects the
 * descendants before it kills the client, so the server processes can still be reached after their
 * parent is gone.
 */
package com.zalnoren.gui.help.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test client as the README starts it, in a VM of its own: it starts its own help server on
 * the help port, and starts it again when it stops.
 */
public class TestHelpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private long count(File log, String line) throws IOException {
        return Files.readAllLines(log.toPath()).stream().filter(line::equals).count();
    }

    private void waitFor(File log, String line, long times) throws Exception {
        // Up to 300 tries of 100 ms, about 30 seconds, and then it gives up without failing; the
        // asserts that follow report any shortfall.
        for (int i = 0; i < 300 && count(log, line) < times; i++)
            Thread.sleep(100);
    }

    @Test
    public void aStoppedServerIsStartedOnce() throws Exception {
        // Binding port 10000 on the loopback address and closing it at once only probes whether
        // the port is free; if the bind fails, assumeNoException skips the test instead of failing
        // it.
        try (ServerSocket helpPort = new ServerSocket(10000, 1, InetAddress.getByName(null))) {
        } catch (IOException e) {
            assumeNoException("the help port 10000 is in use", e);
        }
        File home = tmp.newFolder("help");
        FileWriter ini = new FileWriter(new File(home, "help.ini"));
        ini.write("[HELP_FRAME]\n[HELP_OPTIONS]\n[SHORTCUTS]\n[TIPS]\n[DATABASES]\nGUIDEs=\nAPIs=\n");
        ini.close();
        File log = tmp.newFile();
        // Uses the same java binary and classpath as the test and merges stderr into stdout in the
        // log, so every line the client or its server prints can be counted there.
        Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dhelp.home=" + home, "-Ddocs.home=" + home, "-cp", System.getProperty("java.class.path"),
                TestHelpClient.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
        try {
            waitFor(log, "output stream started", 1);
            // children() are the client's direct child processes; destroying them stops the help
            // server it started, which should log ServerStopped and a second start.
            client.children().forEach(ProcessHandle::destroy);
            waitFor(log, "output stream started", 2);
            // The pause gives an unwanted extra restart time to appear in the log, where it would
            // push the counts to three.
            Thread.sleep(2000);
            assertEquals(1, count(log, "ServerStopped"));
            assertEquals(2, count(log, "STARTING SERVER"));
            assertEquals(2, count(log, "output stream started"));
        } finally {
            // Taken before the client dies, because once the parent is gone its children can no
            // longer be found through it.
            List<ProcessHandle> servers = client.descendants().collect(Collectors.toList());
            client.destroyForcibly().waitFor();
            servers.forEach(ProcessHandle::destroyForcibly);
        }
    }
}
