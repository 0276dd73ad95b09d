/*
 * Exercises several browser pieces outside the parser: image map polygons, the URL loader on an
 * HTTP error status, cookie scoping by the secure flag, saving a stream to a file, history
 * navigation, text search and layout around floated images. Each test builds its object directly.
 * Where a dialog or a network answer would be needed, it overrides one method or starts a local
 * server.
 */
package com.zalnoren.gui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pages shown in the browser's document, as the help browser shows them.
 */
public class DocumentPagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a minimal HTML page into the temporary folder and returns its file: URI, which the
     * history test passes to gotoLocation.
     */
    private String page(String name) throws IOException {
        File file = folder.newFile(name);
        Files.writeString(file.toPath(), "<html><body><p>" + name + "</p></body></html>");
        return file.toURI().toString();
    }

    @Test
    public void aPolygonAreaTakesThePointBelowAVertex() {
        ImageMap map = new ImageMap(null);
        map.startAreaPoly("inside.html", null);
        // Vertex pairs (50,0), (100,50), (50,100) and (0,50) form a diamond; the probed point
        // (50,60) shares its x with the top and bottom vertices and lies inside, so findLink must
        // report the area's link.
        int[] diamond = {50, 0, 100, 50, 50, 100, 0, 50};
        for (int i = 0; i < diamond.length; i += 2)
            map.addAreaPolyVertex(diamond[i], diamond[i + 1]);
        map.finishAreaPoly();
        assertTrue(map.findLink(50, 60, 100, 100));
        assertEquals("inside.html", map.getLink());
    }

    @Test
    public void aServerErrorFailsTheLoad() throws Exception {
        // Port 0 on the loopback address lets the system choose a free port; the handler answers
        // every path with status 500 and no body, which is what the -1 length means.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http", "localhost", server.getAddress().getPort(), "/page.html");
            // getInputStream must throw IOException for the 500 answer, and reaching fail means it
            // returned a stream instead; the empty catch is the passing path, and finally stops
            // the server either way.
            new BrowserURLLoader(url).getInputStream();
            fail("no error for status 500");
        } catch (IOException e) {
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSecureCookieIsNotSentOverHttp() throws Exception {
        CookieSupport cookies = new CookieSupport();
        URL login = new URL("https://localhost/login");
        // The connection reports Set-Cookie for indexes 0 to 2, with a null value at 0, a secure
        // sid cookie at 1 and a plain lang cookie at 2, all received from an https URL.
        cookies.extractCookies(login, new URLConnection(login) {
            public void connect() {
            }
            public String getHeaderFieldKey(int n) {
                return n <= 2 ? "Set-Cookie" : null;
            }
            public String getHeaderField(int n) {
                return n == 1 ? "sid=secret; secure" : n == 2 ? "lang=en" : null;
            }
        });
        URL page = new URL("http://localhost/page.html");
        // openConnection on an http URL does not connect, so the Cookie request property can be
        // read back; it must hold lang alone, because sid was marked secure and the page is plain
        // http.
        URLConnection con = page.openConnection();
        cookies.applyCookies(page, con);
        assertEquals("lang=en", con.getRequestProperty("Cookie"));
    }

    @Test
    public void aFileThatCannotBeSavedIsReported() {
        BrowserTools tools = new BrowserTools((Frame) null) {
            // The save dialog is replaced by a path inside a folder that does not exist, so
            // writing the 16 bytes fails and saveFromStream must let the IOException out.
            File getFileFromSaveDialog(String name) {
                return new File(folder.getRoot(), "missing/" + name);
            }
        };
        assertThrows(IOException.class,
                     () -> tools.saveFromStream(new ByteArrayInputStream(new byte[16]), "data.bin"));
    }

    @Test
    public void backSkipsTheEntriesOfTheShownPage() throws Exception {
        String first = page("first.html"), second = page("second.html");
        DefaultDocument doc = new DefaultDocument() {};
        // Two visits to first, then goBackward: the document still shows first and hasBackward is
        // false, so going back passes over earlier entries of the page being shown.
        doc.gotoLocation(first);
        doc.gotoLocation(first);
        doc.goBackward();
        assertEquals(first, doc.getDocumentBaseString());
        assertFalse(doc.hasBackward());

        // Second is now visited twice after first; goBackward(1) must land on first rather than on
        // the duplicate entry for second.
        doc.gotoLocation(second);
        doc.gotoLocation(second);
        doc.goBackward(1);
        assertEquals(first, doc.getDocumentBaseString());
    }

    @Test
    public void findsAPhraseThatEndsAParagraph() {
        Document doc = new Document();
        // The phrase ends exactly where the first paragraph closes; any index other than -1
        // passes, so the position itself is not checked.
        doc.parseHTMLString("<p>the quick brown fox</p><p>Next</p>");
        assertNotEquals(-1, doc.search(0, "brown fox", false, false, false, false));
    }

    @Test
    public void aTallFloatKeepsThePageTall() throws Exception {
        // Runs once with the tall image floated left and the short one right, then with the sides
        // swapped, so both float sides are covered.
        for (String side : new String[] {"left", "right"}) {
            String other = side.equals("left") ? "right" : "left";
            Document doc = new Document();
            Frame frame = new Frame();
            frame.add(doc);
            frame.setSize(600, 400);
            frame.setVisible(true);
            try {
                // The 800-pixel float sits beside a 40-pixel one on the other side; the document
                // must stay taller than 800 after the short float ends, and the width and height
                // attributes give both boxes their size.
                doc.htmlAppend("<p>Start</p><img src=\"file:/tall.gif\" align=\"" + side + "\" width=\"60\" height=\"800\">"
                               + "<img src=\"file:/short.gif\" align=\"" + other + "\" width=\"80\" height=\"40\">");
                // Layout may finish after htmlAppend returns, so the loop polls up to 100 times at
                // 20 ms, about two seconds, and stops as soon as the height passes 800.
                for (int i = 0; i < 100 && doc.getDocumentSize().height <= 800; i++)
                    Thread.sleep(20);
                assertTrue(side, doc.getDocumentSize().height > 800);
            } finally {
                frame.dispose();
            }
        }
    }
}
