/*
 * Robolectric tests of which view fills the banner slot. When a local HTTP server answers GET for
 * the enabled page, the slot holds a WebView that has loaded the promo page. With no server
 * running, the slot holds an AdView.
 */
package com.jaltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** promo.example points at this machine through surefire's hosts file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void promoServerAnswering200ShowsThePromoPage() throws Exception {
        // Bound to port 80 because the asserted URL is plain http with no port given.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/scarey/enabled.html", exchange -> {
            // Only GET gets 200 and any other method gets 405; a length of -1 means an empty body.
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        try {
            WebView page = (WebView) Launch.banner(Launch.start());
            assertEquals("http://promo.example/scarey/", shadowOf(page).getLastLoadedUrl());
        } finally {
            // Stopped in finally, so the port is free for the next test even when the assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void noPromoServerShowsTheAdBanner() {
        assertTrue(Launch.banner(Launch.start()) instanceof AdView);
    }
}
