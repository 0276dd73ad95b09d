/*
 * Tests the help server's line protocol end to end. The test binds the help port itself, accepts
 * each connection and hands the socket to a ClientThread backed by an anonymous HelpServer. That
 * server records each request as a short string in a blocking queue instead of acting on it, and
 * its printGuides writes one fixed reply line back to the client. The tests read the queue with a
 * five-second timeout, so a missing request gives null and fails the check instead of hanging.
 */
package com.zalnoren.gui.help.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeNoException;

import com.zalnoren.gui.help.client.HelpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The help server's line protocol: a ClientThread serves what a HelpClient sends. The test holds
 * the help port, so the server it makes opens neither its socket (it prints the BindException)
 * nor a help window, and records each request instead of showing it.
 */
public class ClientThreadTest {

    /**
     * The ClientThread fills this queue from its own thread and the test thread drains it, and
     * LinkedBlockingQueue carries that handoff between the two threads.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private ServerSocket helpPort;
    private HelpServer server;

    @Before
    public void setUp() throws IOException {
        try {
            // The port stays held for the whole test and is closed in tearDown; if it is taken,
            // the test is skipped.
            helpPort = new ServerSocket(10000, 1, InetAddress.getByName(null));
        } catch (IOException e) {
            assumeNoException("the help port 10000 is in use", e);
        }
        server = new HelpServer() {
            public void showHelp(int type, String dbName) {
                requests.add("help " + type + " " + dbName);
            }
            public void showURL(String url) {
                requests.add("url " + url);
            }
            public void showRelativeURL(int type, String dbName, String url) {
                requests.add("relative " + type + " " + dbName + " " + url);
            }
            public void showKeyWord(String word) {
                requests.add("word " + word);
            }
            public void printGuides(PrintStream output) {
                output.println("guide database : User's Guide");
            }
            public void shutDownApplication() {
                requests.add("shutdown");
            }
            // Called when a ClientThread ends, so "closed" marks the end of a connection.
            public void removeClient(ClientThread client) {
                requests.add("closed");
            }
        };
    }

    @After
    public void tearDown() throws IOException {
        // helpPort is null when the bind in setUp failed, and tearDown still runs in that case.
        if (helpPort != null) {
            helpPort.close();
        }
    }

    /**
     * The client has already connected and waits in the backlog, so accept returns at once; the
     * ClientThread then serves the socket on its own thread.
     */
    private Socket serveNextClient() throws IOException {
        Socket socket = helpPort.accept();
        new ClientThread(socket, server).start();
        return socket;
    }

    private String next() throws InterruptedException {
        // Gives null after five seconds with no request, so a lost request fails the assert
        // instead of blocking the test.
        return requests.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void servesTheClientsRequests() throws Exception {
        HelpClient client = new HelpClient();
        // reconnect connects to the port this test holds, and serveNextClient accepts that
        // connection afterwards.
        client.reconnect();
        serveNextClient();

        client.showHelp(HelpClient.GUIDE_TYPE, "User's Guide");
        client.showRelativeURL(HelpClient.GUIDE_TYPE, "User's Guide", "file:/docs/a/b.html");
        client.showURL("file:/docs/c.html");
        client.showKeyWord("HeapDumpPanel");
        // Requests arrive in the order they were sent, and GUIDE_TYPE shows up as 1 in the
        // recorded string.
        assertEquals("help 1 User's Guide", next());
        assertEquals("relative 1 User's Guide file:/docs/a/b.html", next());
        assertEquals("url file:/docs/c.html", next());
        assertEquals("word HeapDumpPanel", next());

        client.getGuides();
        // The reply to getGuides comes back on the client's own input stream as the line that
        // printGuides wrote.
        BufferedReader replies = new BufferedReader(new InputStreamReader(client.getInputStream()));
        assertEquals("guide database : User's Guide", replies.readLine());

        client.shutDownServer();
        assertEquals("shutdown", next());
        // Closing the client ends its connection, and the server side then calls removeClient.
        client.close();
        assertEquals("closed", next());
    }

    @Test
    public void malformedRequestEndsTheClientAndUnknownLinesAreSkipped() throws Exception {
        Socket socket = new Socket(InetAddress.getByName(null), 10000);
        serveNextClient();
        PrintStream out = new PrintStream(socket.getOutputStream(), true);

        // An unknown command line is skipped, and commands match whatever their case, since the
        // upper-case SHOW URL still reaches showURL.
        out.println("check dump");
        out.println("SHOW URL : file:/docs/c.html");
        assertEquals("url file:/docs/c.html", next());

        // This show help line is malformed: the ClientThread ends and removes itself, so the show
        // url sent after it is never recorded.
        out.println("show help : guide : User's Guide");
        out.println("show url : file:/docs/d.html");
        assertEquals("closed", next());
        // read returning -1 shows that the server side closed the socket.
        assertEquals(-1, socket.getInputStream().read());
        // poll without a timeout returns at once, and null proves the last show url was dropped.
        assertNull(requests.poll());
        socket.close();
    }
}
