package com.zalnoren.gui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;

/**
 * Pages shown in the browser's document, as the help browser shows them.
 */
public class DocumentPagesTest {

    @Test
    public void aPolygonAreaTakesThePointBelowAVertex() {
        ImageMap map = new ImageMap(null);
        map.startAreaPoly("inside.html", null);
        int[] diamond = {50, 0, 100, 50, 50, 100, 0, 50};
        for (int i = 0; i < diamond.length; i += 2)
            map.addAreaPolyVertex(diamond[i], diamond[i + 1]);
        map.finishAreaPoly();
        assertTrue(map.findLink(50, 60, 100, 100));
        assertEquals("inside.html", map.getLink());
    }

    @Test
    public void aServerErrorFailsTheLoad() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http", "localhost", server.getAddress().getPort(), "/page.html");
            new BrowserURLLoader(url).getInputStream();
            fail("no error for status 500");
        } catch (IOException e) {
        } finally {
            server.stop(0);
        }
    }
}
