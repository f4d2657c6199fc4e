/*
 * Runs a JDK HttpServer on a free local port that answers 200 for /id and 404 for any other path,
 * with the same JSON body both times, and checks how each HttpRequestUtil overload reports the two
 * cases.
 */
package com.fennolor.sdk.core.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {
    @Test
    public void getGivesTheBodyOrTheErrorWithItsFlag() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/id");
            byte[] body = "{\"code\":0}".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> params = new HashMap<>();
            params.put("requestUrlParams", base + "/id");
            params.put("requestConnectTimeParams", "2000");
            Map<String, String> ok = HttpRequestUtil.sendGetRequest(params);
            assertEquals("0", ok.get("flag"));
            assertEquals("{\"code\":0}", ok.get("response"));

            params.put("requestUrlParams", base + "/other");
            // A 404 gives flag 1 with the status as errorCode, while the plain-URL overload gives
            // an empty string for it.
            Map<String, String> missing = HttpRequestUtil.sendGetRequest(params);
            assertEquals("1", missing.get("flag"));
            assertEquals("404", missing.get("errorCode"));
            assertEquals("", HttpRequestUtil.sendGetRequest(base + "/other"));
        } finally {
            // Stops at once, with no wait for open exchanges, even when an assertion has failed.
            server.stop(0);
        }
    }
}
